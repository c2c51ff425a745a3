/*
 * Hook that receives monitor URLs together with the ad view's type.
 */
package com.zalmefen.ad.api;

/**
 * When set on ShuyuAdClient, monitor URLs are handed here instead of being requested by the SDK.
 */
public interface IYoukuImpression {
    void exposeUrl(String url, Object adViewType);
}
