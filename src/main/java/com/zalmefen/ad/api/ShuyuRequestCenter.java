/*
 * Adapts a request into a call on the ShuyuAdClient singleton. getAdByType encodes every non-null
 * value of the caller's map in place with StringUtil.encodeText. It then hands the client a fixed
 * wrapper listener that forwards success and failure to whichever listener the latest getAdByType
 * call stored.
 */
package com.zalmefen.ad.api;

import com.zalmefen.ad.event.IAdRequestListener;
import com.zalmefen.ad.pojo.AdInfo;
import com.zalmefen.ad.util.StringUtil;

import java.util.Map;

public class ShuyuRequestCenter implements IRequestCenter {
    private IAdRequestListener listener;
    private IAdRequestListener requestListener = new IAdRequestListener() {
        @Override
        public void onAdRequestSuccessed(AdInfo adInfo) {
            if(listener != null){
                listener.onAdRequestSuccessed(adInfo);
            }
        }

        @Override
        public void onAdRequestFailed(int code, String msg) {
            if(listener != null){
                listener.onAdRequestFailed(code, msg);
            }
        }
    };

    @Override
    public void getAdByType(String extinfo, Map<String, String> map, IAdRequestListener listener) {
        // Each call overwrites the stored listener, so callbacks for an earlier request that is
        // still pending reach the newest listener.
        this.listener = listener;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (entry.getValue() != null) {
                map.put(entry.getKey(), StringUtil.encodeText(entry.getValue()));
            }
        }
        ShuyuAdClient.getInstance().getAd(extinfo, map, requestListener);
    }
}
