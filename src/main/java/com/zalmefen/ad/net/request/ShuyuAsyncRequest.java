/*
 * Runs one ad request in the background through the Taobao API client. The extra info goes in the
 * de query and the parameter map goes as JSON in the youku query. onPostExecute classifies the raw
 * response body. parseOttResponse ends in either a success call with the parsed AdInfo or a
 * failure call with a numeric code and message; the failure codes it uses are 201, 203, 204 and
 * 205. The URL, credentials and timeouts are fixed by the constructor.
 */
package com.zalmefen.ad.net.request;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.taobao.api.DefaultTaobaoClient;
import com.taobao.api.request.YunosTvAdvertSiteUnifiedGetRequest;
import com.taobao.api.response.YunosTvAdvertSiteUnifiedGetResponse;
import com.zalmefen.ad.event.IAdRequestListener;
import com.zalmefen.ad.http.async.AsyncTask;
import com.zalmefen.ad.net.response.ResponseErrorEntry;
import com.zalmefen.ad.net.tracking.TrackingUtil;
import com.zalmefen.ad.pojo.AdInfo;
import com.zalmefen.ad.pojo.shuyu.ShuyuJson;
import com.zalmefen.ad.pojo.shuyu.ShuyuResult;
import com.zalmefen.ad.util.LogUtils;

import java.util.Map;

import org.json.JSONObject;

public class ShuyuAsyncRequest extends AsyncTask<Void, Integer, YunosTvAdvertSiteUnifiedGetResponse> {

    private final String TAG = "ShuyuAdRequest";
    private String url;
    private Map<String, String> params;
    private String userAgent;
    private String appkey;
    private String appSecure;
    private String extraInfo;

    private IAdRequestListener handler;
    /**
     * Both values go to the client unchanged, and no range check is made here.
     */
    private int connectTimeout, readTimeout;


    public ShuyuAsyncRequest(String url, Map<String, String> params,String pUserAgent, String pAppkey, String pAppSecure,
                             String pExtraInfo, int pConnectTimeout, int pReadTimeout, IAdRequestListener pHandler) {
        this.url = url;
        this.params = params;
        this.userAgent = pUserAgent;
        this.handler = pHandler;
        appkey = pAppkey;
        appSecure = pAppSecure;
        extraInfo = pExtraInfo;
        connectTimeout = pConnectTimeout;
        readTimeout = pReadTimeout;
    }

    @Override
    protected YunosTvAdvertSiteUnifiedGetResponse doInBackground(Void... voids) {
        // This stays null if building or executing the request throws, and parseOttResponse then
        // reports its default failure.
        YunosTvAdvertSiteUnifiedGetResponse response = null;

        //就是一个默认的client
        DefaultTaobaoClient client = new DefaultTaobaoClient(url, appkey, appSecure, "json", connectTimeout, readTimeout);

        try {
            // parseOttResponse parses the raw getBody string itself.
            client.setNeedEnableParser(false);
            //这里如果设置成false， 会判断证书的合法性，如果设置成true，则即时证书过期、不匹配仍然进行访问。
            client.setIgnoreSSLCheck(false);
            //我们的数舆的请求handler
            YunosTvAdvertSiteUnifiedGetRequest req = new YunosTvAdvertSiteUnifiedGetRequest();
            //de参数
            req.setDeQuery(extraInfo);
            //其他的参数从map合并
            JSONObject youkuJson = new JSONObject(params);
            // The whole parameter map becomes one JSON object string. For example, a map with the
            // single entry p=7 gives {"p":"7"}.
            String youku = youkuJson.toString();
            req.setYoukuQuery(youku);

            LogUtils.de(TAG, "server url = " + url);
            LogUtils.de(TAG, "de = " + extraInfo);
            LogUtils.de(TAG, "youku = " + youku);

            //执行请求动作
            response = client.execute(req);
        } catch (Exception e) {
            // A failure, including one from execute, is only logged, and the null response then
            // goes on to onPostExecute.
            Log.e(TAG, "init parameter error" + e.getMessage());
        }
        return response;
    }

    @Override
    protected void onPostExecute(YunosTvAdvertSiteUnifiedGetResponse ottResponse) {
        super.onPostExecute(ottResponse);
        parseOttResponse(ottResponse);
    }

    private void parseOttResponse(YunosTvAdvertSiteUnifiedGetResponse ottResponse) {
        // The defaults are code 201 with the default message, and any path that assigns nothing
        // else reports these, a null response for example.
        int errorCode = 201;
        String errorMsg = "\u672a\u77e5\u5f02\u5e38";
        AdInfo adInfo = null;
        try {
            if (ottResponse == null) {
                //判断空
                errorCode = 201;
                errorMsg = "\u672a\u77e5\u5f02\u5e38";
            } else {
                LogUtils.de(TAG, "shuyu response body:"+ottResponse.getBody());
                //判断业务是否成功
                ShuyuJson obj = JSON.parseObject(ottResponse.getBody(), ShuyuJson.class);
                if (obj == null) {
                    errorCode = 203;
                    errorMsg = "json\u89e3\u6790\u5931\u8d25";
                } else {
                    // isSuccess comes from the client response object, and both branches read the
                    // parsed body.
                    if (ottResponse.isSuccess()) {
                        if (obj.response != null) {
                            ShuyuResult result = obj.response.result;
                            String requestId = obj.response.request_id;
                            if (result != null && result.model != null) {
                                // The model field is itself a JSON string, so it is parsed a
                                // second time into AdInfo.
                                adInfo = JSON.parseObject(result.model, AdInfo.class);
                                if (adInfo == null) {
                                    //验证广告是否解析出来了
                                    errorCode = 203;
                                    errorMsg = "json\u89e3\u6790\u5931\u8d25";
                                } else {
                                    // Success needs either a YOUKU result flagged as successful or
                                    // a non-null ATS on the ad. For example, success false with
                                    // from "YOUKU" still yields 200 when ATS is set.
                                    if ((result.success == true && "YOUKU".equals(result.from)) || adInfo.ATS != null) {
                                        errorCode = 200;
                                        errorMsg = "";
                                    } else {
                                        //跟数舆沟通留的字段
                                        String msgCode = result.msg_code;
                                        // The msg code is checked against the three TrackingUtil
                                        // sets in order, so a code found in more than one set
                                        // takes the first match. An empty or unmatched code gives
                                        // 201. For example, with success false, ATS null and a
                                        // msg_code found only in MSG_CODE_204, the failure
                                        // callback receives 204.
                                        if(!TextUtils.isEmpty(msgCode)){
                                            if (TrackingUtil.MSG_CODE_203.contains(msgCode)) {
                                                errorCode = 203;
                                            } else if (TrackingUtil.MSG_CODE_204.contains(msgCode)) {
                                                errorCode = 204;
                                            } else if (TrackingUtil.MSG_CODE_205.contains(msgCode)) {
                                                errorCode = 205;
                                            } else {
                                                errorCode = 201;
                                            }
                                        }else{
                                            errorCode = 201;
                                        }
                                        String msgInfo = result.msg_info;
                                        ResponseErrorEntry.UnifiedBuilder builder = new ResponseErrorEntry.UnifiedBuilder();
                                        // The message combines the msg code, the msg info and the
                                        // request id, which lets a failure be traced back to the
                                        // server request.
                                        errorMsg = builder.setMsgCode(msgCode)
                                                .setMsgInfo(msgInfo)
                                                .setRequestId(requestId)
                                                .build();
                                    }
                                }
                            } else {
                                errorCode = 201;
                                errorMsg = "\u672a\u77e5\u5f02\u5e38";
                            }
                        } else if (obj.error_response != null) {
                            ResponseErrorEntry.ErrorBuilder builder = new ResponseErrorEntry.ErrorBuilder();
                            errorMsg = builder.setCode(String.valueOf(obj.error_response.code))
                                    .setSubCode(obj.error_response.sub_code)
                                    .setMsg(obj.error_response.msg)
                                    .setSubMsg(obj.error_response.sub_msg)
                                    .setRequestId(obj.error_response.request_id)
                                    .build();
                            errorCode = 201;
                        } else {
                            errorCode = 201;
                            errorMsg = "\u672a\u77e5\u5f02\u5e38";
                        }
                    } else {
                        // The transport failed, so the message is built from error_response and
                        // the code is 201.
                        ResponseErrorEntry.ErrorBuilder builder = new ResponseErrorEntry.ErrorBuilder();
                        errorMsg = builder.setCode(String.valueOf(obj.error_response.code))
                                .setSubCode(obj.error_response.sub_code)
                                .setMsg(obj.error_response.msg)
                                .setSubMsg(obj.error_response.sub_msg)
                                .setRequestId(obj.error_response.request_id)
                                .build();
                        errorCode = 201;
                    }
                }
            }
        } catch (Exception e) {
            // An exception keeps whatever code and message were assigned before it, and the
            // callback below still runs with them.
            Log.e("devtag", "", e);
        }
        // Success is reported only when the code is 200 and an AdInfo exists; every other outcome
        // goes to onAdRequestFailed.
        if(errorCode == 200 && adInfo!=null){
            handler.onAdRequestSuccessed(adInfo);
        }else{
            handler.onAdRequestFailed(errorCode, errorMsg);
        }
        LogUtils.de(TAG, "error code =" + errorCode);
        LogUtils.de(TAG, "error info =" + errorMsg);
        if (adInfo!=null) {
            LogUtils.e_long(TAG, "adinfo =" + adInfo.toString());
        }
    }
}
