package com.zalmefen.ad.api;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.zalmefen.ad.constant.Global;
import com.zalmefen.ad.event.IAdRequestListener;
import com.zalmefen.ad.http.CommonHttpClient;
import com.zalmefen.ad.http.async.IResponseHandler;
import com.zalmefen.ad.http.async.RequestParams;
import com.zalmefen.ad.pojo.AdInfo;
import com.zalmefen.ad.util.LogUtils;
import com.zalmefen.ad.util.ResponseEntityToModule;

import java.util.List;
import java.util.Map;

public class RequestCenter implements IRequestCenter {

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
        if (Global.env == 3) {
            // 测试调试
            CommonHttpClient.getInstance().get("http://ad-test.example/adv",
                    new RequestParams(requestParams), responseHandler);
        } else {
            // 发布
            CommonHttpClient.getInstance().get("http://203.0.113.81/m",
                    new RequestParams(requestParams), responseHandler);
        }

    }
    
    
    private void testSpeed(String responseString){
    	long start = SystemClock.elapsedRealtime();
    	Log.e("speed_test", "fastjson start" + start);
    	for(int i = 0; i< 100; i++){
    		AdInfo adInfo = JSON.parseObject(responseString, AdInfo.class);
    	}
    	long end = SystemClock.elapsedRealtime();
    	Log.e("speed_test", "fastjson end" + end);
    	Log.e("speed_test", "fastjson once" + (end - start)/100);
    	
    	start = SystemClock.elapsedRealtime();
    	Log.e("speed_test", "my start" + start);
    	for(int i = 0; i< 100; i++){
    		AdInfo adInfo = ResponseEntityToModule.parseJsonToModule(
    	                responseString, AdInfo.class);
    	}
    	end = SystemClock.elapsedRealtime();
    	Log.e("speed_test", "my end" + end);
    	Log.e("speed_test", "my once" + (end - start)/100);
    }
}
