/*
 * Builds the parameter set for a request whose "site" must be 11 or 1, on top of UniversalParams.
 * The nested Builder collects DE, app key, app secure, host and a parameter map. It refuses to
 * build unless all of them are non-empty and the map holds "p", and only then creates the instance
 * and copies the values in through private setters. setParams adds a fresh "reqid" after the base
 * class has stamped its version fields. checkValid adds the site test to the base "p" test, so URL
 * and body generation in the base class apply both checks.
 */
package com.zalmefen.ad.net.request.universal.parameter;

import android.text.TextUtils;

import com.zalmefen.ad.util.Utils;

import java.security.InvalidParameterException;
import java.util.Map;

public class ShuyuRequestParams extends UniversalParams {

    private static final String TAG = ShuyuRequestParams.class.getSimpleName();

    /**
     * DE, app key and app secure are written once by the Builder and only read through getters;
     * mReqid is replaced on every setParams call.
     */
    private String mDE,mAppKey,mAppSecure,mReqid;

    private static final int SHUYU_SITE = 11;
    private static final int YOUKU_SITE = 1;

    private ShuyuRequestParams(){
        super();
    }

    private void setDE(String de){
        mDE = de;
    }

    public String getDE(){
        return mDE;
    }

    /**
     * Returns the JSON body from UniversalParams.getRequestBody, which runs this class's
     * checkValid and so throws InvalidParameterException when p or site fails.
     */
    public String getYouKu(){
        return super.getRequestBody();
    }

    public String getAppKey() {
        return mAppKey;
    }

    private void setAppKey(String mAppKey) {
        this.mAppKey = mAppKey;
    }

    public String getAppSecure() {
        return mAppSecure;
    }

    private void setAppSecure(String mAppSecure) {
        this.mAppSecure = mAppSecure;
    }

    @Override
    public void setParams(Map<String, String> params){
        super.setParams(params);
        // A new id is generated per call, so calling setParams twice puts a different reqid in the
        // map each time, and getRequestId returns the latest one.
        mReqid = Utils.generateRequestId();
        mParams.put("reqid",mReqid);
    }

    public String getRequestId() {
        return mReqid;
    }

    /**
     * To validate the params p and site
     * @return true - valid, false - invalid
     */
    @Override
    public boolean checkValid(){
        boolean isValid = false;
        try{
            if(mParams != null && super.checkValid()){
                String site = mParams.get("site");
                if(!TextUtils.isEmpty(site)){
                    // Integer.valueOf throws on a non-numeric site such as "abc", and the catch
                    // below turns that into false; "11" or "1" passes, "2" does not.
                    if(Integer.valueOf(site) == SHUYU_SITE || Integer.valueOf(site) == YOUKU_SITE){
                        isValid = true;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            isValid = false;
        }
        return isValid;
    }

    public static class Builder {

        private String DE;
        private String appkey;
        private String appSecure;
        private String host;
        private Map<String, String> params;

        ShuyuRequestParams shuyuRequestParams;

        public Builder(){

        }

        public Builder setAppKey(String appKey){
            this.appkey = appKey;
            return this;
        }

        public Builder setAppSecure(String appSecure){
            this.appSecure = appSecure;
            return this;
        }

        public Builder setDE(String de){
            DE = de;
            return this;
        }

        public Builder setHost(String host){
            this.host = host;
            return this;
        }

        public Builder setParams(Map<String, String> params){
            this.params = params;
            return this;
        }

        public ShuyuRequestParams build(){
            if(!checkParamsValid()){
                throw new InvalidParameterException("The parameters you have input are incomplete, please check again.");
            }
            // Validation runs before construction, so a failed build throws without creating or
            // storing an instance.
            shuyuRequestParams = new ShuyuRequestParams();
            shuyuRequestParams.setAppKey(appkey);
            shuyuRequestParams.setAppSecure(appSecure);
            shuyuRequestParams.setDE(DE);
            shuyuRequestParams.setHost(host);
            shuyuRequestParams.setParams(params);
            return shuyuRequestParams;
        }

        // to check all the params and return true / false
        private boolean checkParamsValid(){
            if(!TextUtils.isEmpty(DE)
                    && !TextUtils.isEmpty(appkey)
                    && !TextUtils.isEmpty(appSecure)
                    && !TextUtils.isEmpty(host)
                    && params != null
                    && params.get("p") != null){
                return true;
            }
            return false;
        }

        /**
         * Returns the instance from the most recent successful build, or null before any.
         */
        public ShuyuRequestParams getShuyuRequestParams(){
            return shuyuRequestParams;
        }
    }

}
