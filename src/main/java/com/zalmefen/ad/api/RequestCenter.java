/*
 * Fetches ad data over HTTP through CommonHttpClient and reports the outcome to an
 * IAdRequestListener. getAdByType picks the test or release host from Global.env and reuses one
 * shared response handler. On success that handler parses the body into AdInfo with fastjson;
 * timeouts and failures are mapped to onAdRequestFailed.
 */
package com.zalmefen.ad.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zalmefen.ad.constant.Global;
import com.zalmefen.ad.event.IAdRequestListener;
import com.zalmefen.ad.http.CommonHttpClient;
import com.zalmefen.ad.http.async.IResponseHandler;
import com.zalmefen.ad.http.async.RequestParams;
import com.zalmefen.ad.pojo.AdInfo;
import com.zalmefen.ad.util.LogUtils;

import java.util.List;
import java.util.Map;

public class RequestCenter implements IRequestCenter {

    /**
     * Overwritten by every getAdByType call. If requests overlap, all responses go to whichever
     * listener was set last.
     */
    private IAdRequestListener listener;
    private IResponseHandler responseHandler = new IResponseHandler() {
        @Override
        public void onStart() {
        }

        @Override
        public void onFinished() {
        }

        @Override
        public void onTimeout() {
            // Timeouts are reported with the fixed code 100 rather than an HTTP status.
            listener.onAdRequestFailed(100, "timeout");
        }

        @Override
        public void onCancelled() {
        }

        @Override
        public void onProgress(int progress, int total) {
        }

        @Override
        public void onSuccess(int stateCode, Map<String, List<String>> headers,
                String responseString) {
            if (!TextUtils.isEmpty(responseString)) {
                LogUtils.e_long("RequestCenter", "adinfo =" + responseString);
            } else {
                LogUtils.e_long("RequestCenter", "adinfo = null");
            }
            // Parsing runs on both branches above; the emptiness check only changes what is
            // logged.
            AdInfo adInfo = JSON.parseObject(responseString, AdInfo.class);
            listener.onAdRequestSuccessed(adInfo);
        }

        @Override
        public void onFailure(int stateCode, Map<String, List<String>> headers,
                String responseString, Throwable error) {
            listener.onAdRequestFailed(stateCode, error.getMessage());
        }
    };

    @Override
    public void getAdByType(String extInfo, Map<String, String> requestParams,
            IAdRequestListener listener) {
        this.listener = listener;
        // Only ENV_YOUKU_TEST_YES uses the test host. Every other environment, including
        // ENV_YOUKU_TEST_ATM, requests from AD_HOST.
        if (Global.env == Global.ENV_YOUKU_TEST_YES) {
            // 测试调试
            CommonHttpClient.getInstance().get(Global.AD_TEST_HOST,
                    new RequestParams(requestParams), responseHandler);
        } else {
            // 发布
            CommonHttpClient.getInstance().get(Global.AD_HOST,
                    new RequestParams(requestParams), responseHandler);
        }

    }

}
