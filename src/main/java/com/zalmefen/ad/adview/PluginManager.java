/*
 * Owns the corner, scene and floating ad plugins for one player container and passes their events
 * outward. Every plugin gets the same internal listener, which forwards each callback to the
 * listener set through setAdListener when one is set. When a corner or scene ad renders and the
 * other of the two is visible, that other plugin is dismissed. Plugins are looked up by ad type,
 * and removeAd and release both release plugins and drop them from the list.
 */
package com.zalmefen.ad.adview;

import android.content.Intent;
import android.view.ViewGroup;

import com.zalmefen.ad.api.IAdMediaPlayer;
import com.zalmefen.ad.api.IPluginAd;
import com.zalmefen.ad.constant.AdType;
import com.zalmefen.ad.constant.Global;
import com.zalmefen.ad.event.IAdListener;
import com.zalmefen.ad.model.CustomAdInfo;
import com.zalmefen.ad.util.LogUtils;
import com.zalmefen.ad.util.UIUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PluginManager {
    private final String TAG="PluginManager";
    private List<IPluginAd> pluginAds;
    private IAdListener outListener;
    private IAdListener adListener = new IAdListener() {
        @Override
        public void onAdRequestSuccessed(int adType, List<CustomAdInfo> customAdInfos) {
            if (outListener != null) {
                outListener.onAdRequestSuccessed(adType, customAdInfos);
            }
        }

        @Override
        public void onAdRequestFailed(int adType, int errorcode, String msg) {
            if (outListener != null) {
                outListener.onAdRequestFailed(adType, errorcode, msg);
            }
        }

        @Override
        public boolean onAdWantToRender(int adType, int intentCount) {
            // With no outer listener the answer defaults to true, so rendering is allowed.
            boolean canShow = true;
            if (outListener != null) {
                canShow = outListener.onAdWantToRender(adType, intentCount);
            }
            return canShow;
        }

        @Override
        public void onAdRenderSucessed(int adType, int couuse) {
            // ad types 11 and 23 are not shown at the same time
            if (adType == AdType.CORNER) {
                IPluginAd otherPlugin = getPluginByType(AdType.SCENE);
                if (otherPlugin != null && otherPlugin.isVisible()) {
                    otherPlugin.dismissAd();
                }
            }
            if (adType == AdType.SCENE) {
                IPluginAd otherPlugin = getPluginByType(AdType.CORNER);
                if (otherPlugin != null && otherPlugin.isVisible()) {
                    otherPlugin.dismissAd();
                }
            }
            // A broadcast goes out through the global context after every successful render of any
            // type, before the outer listener is told.
            Global.getContext().sendBroadcast(new Intent("yingshi.video.ads.pop"));
            if (outListener != null) {
                outListener.onAdRenderSucessed(adType, couuse);
            }
        }

        @Override
        public void onAdRenderFailed(int adType, int couuse) {
            if (outListener != null) {
                outListener.onAdRenderFailed(adType, couuse);
            }
        }

        @Override
        public void onAdClick(int adType, String url, int linkType, int couuse) {
            if (outListener != null) {
                outListener.onAdClick(adType, url, linkType, couuse);
            }
        }

        @Override
        public void onSkipClick(int adType, int couuse) {
            if (outListener != null) {
                outListener.onSkipClick(adType, couuse);
            }
        }

        @Override
        public void onAdDismissed(int adType, int couuse) {
            if (outListener != null) {
                outListener.onAdDismissed(adType, couuse);
            }
        }

        @Override
        public void onAdShowComplete(int adType, int baselineCount) {
            if (outListener != null) {
                outListener.onAdShowComplete(adType, baselineCount);
            }
        }
    };

    public PluginManager(IAdMediaPlayer mediaPlayer, ViewGroup container) {
        // The three plugins are added in a fixed order and getPluginByType returns the first
        // match, so each type resolves to the plugin created here.
        pluginAds = new ArrayList<>();
        pluginAds.add(new PluginCorner(mediaPlayer, container, adListener));
        pluginAds.add(new PluginScene(mediaPlayer, container, adListener));
        pluginAds.add(new PluginFloat(mediaPlayer, container, adListener));
        LogUtils.e(TAG,"init PluginManager");
        UIUtil.initScreenParams();
    }

    public List<IPluginAd> getPluginAds() {
        return pluginAds;
    }

    /**
     * Returns null when no plugin has that type, for example after removeAd for it or after
     * release() nulls the list.
     */
    public IPluginAd getPluginByType(int adtype) {
        if (pluginAds != null) {
            for (IPluginAd pluginAd : pluginAds) {
                if (pluginAd.getAdType() == adtype) {
                    return pluginAd;
                }
            }
        }
        return null;
    }

    /**
     * Releases and removes every plugin with the type; removing through the iterator avoids a
     * ConcurrentModificationException during the loop.
     */
    public void removeAd(int adtype) {
        if (pluginAds != null) {
            Iterator<IPluginAd> iterator = pluginAds.iterator();
            while (iterator.hasNext()) {
                IPluginAd pluginAd = iterator.next();
                if (pluginAd.getAdType() == adtype) {
                    pluginAd.release();
                    iterator.remove();
                }
            }
        }
    }

    public void onActivityPause() {

    }

    public void onActivityResume() {
    }

    public void release() {
        // After this the list is null, so getPluginByType returns null and removeAd and a second
        // release do nothing.
        if (pluginAds != null) {
            for (IPluginAd pluginAd : pluginAds) {
                pluginAd.release();
            }
            pluginAds.clear();
            pluginAds = null;
        }
        adListener = null;
    }


    /**
     * Can be set or replaced at any time, since each forwarding method reads outListener when the
     * event arrives; null stops forwarding.
     */
    public void setAdListener(IAdListener iAdListener) {
        this.outListener = iAdListener;
    }
}
