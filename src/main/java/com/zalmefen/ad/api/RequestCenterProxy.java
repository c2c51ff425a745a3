/*
 * Chooses a request backend once, at construction, and relays its results to a caller's listener
 * that can be detached. Both getAdByType overloads store the caller's listener and hand the
 * backend a fixed internal listener. That internal listener forwards only while outListener is
 * non-null, so release silences pending responses without cancelling them.
 */
package com.zalmefen.ad.api;

import com.zalmefen.ad.constant.Global;
import com.zalmefen.ad.event.IAdRequestListener;
import com.zalmefen.ad.pojo.AdInfo;

import java.util.Map;

public class RequestCenterProxy {

    private IRequestCenter requestCenter;

    private IAdRequestListener outListener;

    public RequestCenterProxy() {
        // Both test environments use RequestCenter; any other Global.env value uses
        // ShuyuRequestCenter. The choice holds for the lifetime of this instance.
        if (Global.env == Global.ENV_YOUKU_TEST_YES || Global.env == Global.ENV_YOUKU_TEST_ATM) {
            requestCenter = new RequestCenter();
        } else {
            requestCenter = new ShuyuRequestCenter();
        }

    }

    public void getAdByType(String extraInfo, Map<String, String> requestParams,
            IAdRequestListener listener) {
        this.outListener = listener;
        requestCenter.getAdByType(extraInfo, requestParams, requestListener);
    }

    public void getAdByType(Map<String, String> requestParams,
            IAdRequestListener listener) {
        this.outListener = listener;
        // Passes an empty extra-info string for callers that have none.
        requestCenter.getAdByType("", requestParams, requestListener);
    }

    private IAdRequestListener requestListener = new IAdRequestListener() {

        @Override
        public void onAdRequestSuccessed(AdInfo info) {
            if (outListener != null) {
                outListener.onAdRequestSuccessed(info);
            }
        }

        @Override
        public void onAdRequestFailed(int errorCode, String errorMsg) {
            if (outListener != null) {
                outListener.onAdRequestFailed(errorCode, errorMsg);
            }
        }
    };

    public void release() {
        outListener = null;
    }

}
