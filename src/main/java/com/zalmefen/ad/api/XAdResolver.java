/*
 * Groups the resolve callback: success with a wrapper, failure with a status and body, or a
 * mismatch with the raw XML.
 */
package com.zalmefen.ad.api;

import com.zalmefen.ad.model.AdWrapper;

public interface XAdResolver {

    /**
     * Callback of ShuyuAdClient.getAd(DE, params, handler).
     */
    interface AdResolveHandler {
        void onSuccess(AdWrapper adWrapper);

        void onFail(int statusCode, String responseString);

        void onAdNotMatch(String xml);
    }
}
