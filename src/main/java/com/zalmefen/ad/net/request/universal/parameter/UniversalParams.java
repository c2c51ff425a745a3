/*
 * Holds a request's host and a string map and turns them into either a GET-style URL or a flat
 * JSON body. setParams must be called first: it keeps the caller's map itself, stamps the fixed
 * "sver" and "vs" values into it and parses "p" into adType. Both getURL and getRequestBody call
 * checkValid before serializing. checkValid requires a non-empty "p" and rewrites "vit" in place.
 * Subclass overrides of checkValid take effect here through dynamic dispatch.
 */
package com.zalmefen.ad.net.request.universal.parameter;

import android.text.TextUtils;

import com.zalmefen.ad.net.request.universal.IParameter;
import com.zalmefen.ad.util.AdRequestHelp;
import com.zalmefen.ad.util.LogUtils;
import com.zalmefen.ad.util.URIUtil;

import java.security.InvalidParameterException;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class UniversalParams implements IParameter {

    private static final String TAG = UniversalParams.class.getSimpleName();

    protected String mHost;
    /**
     * This is the same map object the caller passed to setParams, so every put here and in
     * checkValid also changes the caller's map, and that map must accept put.
     */
    protected Map<String, String> mParams;
    private String sver = "1.1.0";
    private String vs = "1.0";

    private int adType = -1;

    @Override
    public void setHost(String host) {
        mHost = host;
    }

    @Override
    public String getHost() {
        return mHost;
    }

    @Override
    public void setParams(Map<String, String> params){
        mParams = params;

        mParams.put("sver",sver);
        mParams.put("vs",vs);
        mParams.put("site",params.get("site"));

        // adType takes p's integer value, e.g. "7" gives 7. A non-numeric p resets it to -1, and
        // an absent p leaves the previous value, initially -1.
        if(params.get("p") != null){
            try{
                adType = Integer.valueOf(params.get("p"));
            }catch (Exception e){
                e.printStackTrace();
                adType = -1;
            }
        }
    }

    @Override
    public Map getParamsMap(){
        return mParams;
    }

    /**
     * To generate the param string, like xxxx=yyyyyy&xxxx=yyyy.
     * @return String - like xxxx=yyyyyy&xxxx=yyyy
     */
    protected String getParams() {

        // Throws instead of building a partial query when p is missing or a subclass rule fails; a
        // null map also fails here.
        if(!checkValid()){
            throw new InvalidParameterException("invalidate params");
        }

        StringBuilder sb = new StringBuilder();
        Map<String, String> params = mParams;
        if(params != null && params.size() > 0){
            Set<String> keySet = params.keySet();
            for (String key : keySet) {

                if(TextUtils.isEmpty(key)){
                    continue;
                }

                String value = params.get(key);
                sb.append(key).append("=");
                // A null or empty value still emits "key=", so the key stays present; e.g. {p=7,
                // vit=null} gives "p=7&vit=", in the map's iteration order. Values are URL-encoded.
                if (!TextUtils.isEmpty(value)) {
                    sb.append(URIUtil.encodeUrl(value));
                }
                sb.append("&");
            }

            // Strips the trailing separator left by the loop; if every key is empty, nothing was
            // appended and an empty string results.
            if(sb.length() > 0 && sb.charAt(sb.length()-1) == '&'){
                sb.deleteCharAt(sb.length()-1);
            }

        }

        return sb.toString();
    }

    @Override
    public String getURL(){
        String url;
        // An empty host yields "" without validating the parameters, so no exception can be raised
        // on this path.
        if(TextUtils.isEmpty(mHost)){
            url = "";
        }else{
            StringBuilder sb = new StringBuilder();
            sb.append(mHost);
            String payload = getParams();
            // The "?" is added only for a non-empty query, so a host whose map has only empty keys
            // comes back unchanged.
            if(!TextUtils.isEmpty(payload)){
                sb.append("?").append(payload);
            }
            url = sb.toString();
        }
        return url;
    }

    @Override
    public String getRequestBody() {
        // validate the params
        if(mParams == null){
            throw new InvalidParameterException("No parameters values.");
        }

        if(!checkValid()){
            throw new InvalidParameterException("Invalidate values.Please check your params,may be p or site");
        }

        JSONObject jsonObject = new JSONObject();

        Map<String, String> params = mParams;
        if(params != null && params.size() > 0){

            Set<String> keySet = params.keySet();
            for (String key : keySet) {

                if(TextUtils.isEmpty(key)){
                    continue;
                }

                String value = params.get(key);

                try{
                    // Null and empty values become "" so each non-empty key still appears in the
                    // JSON; a put that fails is only logged and that key is skipped.
                    if(TextUtils.isEmpty(value)){
                        value = "";
                    }
                    jsonObject.put(key,value);
                }catch (JSONException e){
                    LogUtils.d(TAG,"getParamJson() error",e);
                }
            }
        }

        return jsonObject.toString();
    }

    /**
     * To validate the param p
     * @return true - valid, false - invalid
     */
    @Override
    public boolean checkValid(){
        boolean isValid = false;
        try{
            if(mParams != null){
                String typeOfAd = mParams.get("p");

                /* normalize the vit param */
                String convertVit = AdRequestHelp.convertVit(mParams.get("vit"));
                // Each validation overwrites vit with the AdRequestHelp.convertVit result, so the
                // map changes even when the method then returns false.
                mParams.put("vit",convertVit);
                LogUtils.e(TAG,"mParams.get p == " + typeOfAd);
                if(!TextUtils.isEmpty(typeOfAd)){
                    isValid = true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.e(TAG,"Client has input an error position");
            isValid = false;
        }
        return isValid;
    }

    @Override
    public void setAdType(int adType) {
        this.adType = adType;
    }

    @Override
    public int getAdType() {
        return adType;
    }

}
