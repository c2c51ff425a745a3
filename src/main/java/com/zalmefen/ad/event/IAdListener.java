/*
 * Host-side callbacks that follow an ad from the request result through render, click, skip and
 * dismissal to show completion. Each callback carries the ad type, so one listener can serve every
 * ad plugin.
 */
package com.zalmefen.ad.event;

import com.zalmefen.ad.model.CustomAdInfo;

import java.util.List;

/**
 * Callbacks of the ad plugins to the host app.
 */
public interface IAdListener {
    void onAdRequestSuccessed(int adType, List<CustomAdInfo> customAdInfos);

    void onAdRequestFailed(int adType, int errorcode, String msg);

    /**
     * @return false to keep the ad from showing
     */
    boolean onAdWantToRender(int adType, int intentCount);

    void onAdRenderSucessed(int adType, int couuse);

    void onAdRenderFailed(int adType, int couuse);

    void onAdClick(int adType, String url, int linkType, int couuse);

    void onSkipClick(int adType, int couuse);

    void onAdDismissed(int adType, int couuse);

    void onAdShowComplete(int adType, int baselineCount);
}
