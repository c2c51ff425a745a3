/*
 * Sends ad tracking pings and step reports. A static map from resource ID to AdInfo is filled by
 * putAdInfos and emptied by release. The public expose methods look an ad up there, or for offline
 * ads in the OfflineAdHolder's wrapper, then pick the monitor list for an event type through
 * getStat and fire each monitor URL after filling timestamp or position placeholders. The three
 * exposeStat variants share one send loop and the class-level lock, and differ in whether sent
 * monitors are removed from the list. sendStep reports preroll request steps and error codes as
 * query parameters on Global.MLOG_HOST. For online ads, putAdInfos must run before any expose or
 * step call, or the lookup yields null and the call only logs.
 */
package com.zalmefen.ad.net.tracking;

import android.text.TextUtils;

import com.zalmefen.ad.api.ShuyuAdClient;
import com.zalmefen.ad.constant.AdType;
import com.zalmefen.ad.constant.Global;
import com.zalmefen.ad.http.CommonHttpClient;
import com.zalmefen.ad.model.AdInfo;
import com.zalmefen.ad.model.AdInfoProxy;
import com.zalmefen.ad.model.AdWrapper;
import com.zalmefen.ad.model.Monitor;
import com.zalmefen.ad.model.OfflineAdHolder;
import com.zalmefen.ad.model.trueview.TrueViewModel;
import com.zalmefen.ad.model.trueview.TrueViewModelProxy;
import com.zalmefen.ad.net.request.universal.IParameter;
import com.zalmefen.ad.pojo.em.Monitors;
import com.zalmefen.ad.util.LogUtils;
import com.zalmefen.ad.util.URIUtil;
import com.zalmefen.ad.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static members, so the resource map and the lock taken by the synchronized exposeStat
 * variants are shared by every caller in the process.
 */
public class TrackingUtil {
    /**
     * SUS through EM_CLOSE are the event types passed to exposeStat and getStat. Each one selects
     * which monitor list of an AdInfo is fired. Any other value makes getStat return null, so
     * nothing is sent.
     */
    public static final int SUS = 0;// AdView ready to request ad.[only
									// preroll]
    public static final int SUE = 1;// AdView ready to play ad.[only preroll]
    public static final int SU = 2;// to play ad.
    public static final int CUM = 3;// have played ad.
    public static final int EM_CLOSE = 4;// trueview close.
    /**
     * lvs = 4
     */
    private static final String LVS = "4";
    /**
     * server error
     */
    public static String MSG_CODE_203;
    static {
        // Built once at class load as a single comma-separated string of server error names that
        // belong to step code 203, with no trailing comma.
        StringBuilder sb = new StringBuilder();
        sb.append("UUID_WHITE_LIMIT").append(",");
        sb.append("UUID_BLACK_LIMIT").append(",");
        sb.append("SITE_NOT_EXISTS").append(",");
        sb.append("SITE_UUID_BLACK_LIMIT").append(",");
        sb.append("SITE_DEVICE_BLACK_LIMIT").append(",");
        sb.append("ADVERT_NOT_EXISTS").append(",");
        sb.append("SITE_ID_ILLEGAL").append(",");
        sb.append("SITE_NOT_MATCH").append(",");
        sb.append("ADVERT_GET_FAILED").append(",");
        sb.append("ADVERT_NOT_START").append(",");
        sb.append("ADVERT_END_YET").append(",");
        sb.append("DEVICE_NOT_FOUND").append(",");
        sb.append("SITE_GET_FAILED").append(",");
        sb.append("SITE_GET_ERROR").append(",");
        sb.append("YOUKU_URL_INVALID");
        MSG_CODE_203 = sb.toString();
    }

    /**
     * sdk error
     */
    public static String MSG_CODE_204;
    static {
        // Comma-separated names of client-side failures grouped under step code 204, built the
        // same way as MSG_CODE_203.
        StringBuilder sb = new StringBuilder();
        sb.append("YOUKU_RSP_EMPTY").append(",");
        sb.append("YOUKU_HTTP_EXCEPTION").append(",");
        sb.append("YOUKU_NET_EXCEPTION").append(",");
        sb.append("YOUKU_OTHER_EXCEPTION");
        MSG_CODE_204 = sb.toString();
    }

    /**
     * serverError
     */
    public static String MSG_CODE_205;
    static {
        // Comma-separated names of parameter failures grouped under step code 205.
        StringBuilder sb = new StringBuilder();
        sb.append("SYSTEM_INFO_ILLEGAL").append(",");
        sb.append("ADVERT_ID_ILLEGAL").append(",");
        sb.append("UUID_EMPTY").append(",");
        sb.append("SITE_TYPE_ILLEGAL").append(",");
        sb.append("SITE_QUERY_ILLEGAL");
        MSG_CODE_205 = sb.toString();
    }

    /**
     * server return NULL,STEP_CODE = 200
     */
    public static final int STEP_CODE_200 = 200;
    // sdk没有请求到广告及错误码
    /**
     * UUID_WHITE_LIMIT,STEP_CODE = 201
     */
    public static final int STEP_CODE_201 = 201;
    /**
     * UUID_BLACK_LIMIT,STEP_CODE = 202
     */
    public static final int STEP_CODE_202 = 202;
    /**
     * server error,STEP_CODE = 203
     */
    public static final int STEP_CODE_203 = 203;
    /**
     * sdk error,STEP_CODE = 204
     */
    public static final int STEP_CODE_204 = 204;
    /**
     * parameters error ,STEP_CODE = 205
     */
    public static final int STEP_CODE_205 = 205;
    // step
    public static final int STEP_READY = 1;
    /**
     * The STEP values go out as the sp query parameter of sendStep, and the STEP_CODE values go
     * out as its cd parameter.
     */
    public static final int STEP_AD_RESULT = 2;
    public static final int STEP_AD_RESOURCE = 3;
    // step con
    public static final int STEP_CODE_100 = 100;// AdView ready to request ad.
												// STEP_READY
    public static final int STEP_CODE_101 = 101;// SDK has request ad.
												// STEP_READY

    public static final int STEP_CODE_300 = 300;// sdk get ad and retrun to
												// AdView.
												// STEP_AD_RESOURCE
    public static final int STEP_CODE_301 = 301;// SDK get ad image resource.

    /**
     * 外网环境使用OFFICAL_MMA_CONFIG_HOST，内网环境使用TEST_MMA_CONFIG_HOST
     */
    public static final String OFFICAL_MMA_CONFIG_HOST = "http://config.ads.example/sdkconfig.xml";
    public static final String TEST_MMA_CONFIG_HOST = "http://10.103.51.104:81/sdkconfig.xml";
    private static final String TAG = "TrackingUtil";

    /**
     * Shared lookup table keyed by resource ID, used by every online expose call and by sendStep.
     * It is a plain HashMap, so entries stay until release clears them or a later putAdInfos
     * overwrites the same ID.
     */
    private static Map<String, AdInfo> adInfosByResourceId = new HashMap<String, AdInfo>();

    /**
     * Registers every AdInfo of a wrapper under its resource ID so later expose and step calls can
     * find it. A null wrapper or a null ad list is ignored without logging.
     */
    public static void putAdInfos(AdWrapper adWrapper) {
        if (null != adWrapper) {
            ArrayList<AdInfo> adInfos = adWrapper.getAllAdInfo();
            if (null != adInfos) {
                for (AdInfo adInfo : adInfos) {
                    // Ads with an empty or null resource ID are skipped because they could never
                    // be looked up. A duplicate ID replaces the earlier AdInfo, so the last
                    // wrapper registered wins.
                    if (!TextUtils.isEmpty(adInfo.getResourceID())) {
                        adInfosByResourceId.put(adInfo.getResourceID(), adInfo);
                    }
                }
            }
        }
    }

    /**
     * Returns null when the ID was never registered or release has cleared the map. Every
     * exposeStat variant turns that null into a logged no-op.
     */
    private static AdInfo getAdInfo(String resource) {
        if (adInfosByResourceId.containsKey(resource)) {
            return adInfosByResourceId.get(resource);
        }
        return null;
    }

    /**
     * Fires the SUS monitors with no position filter (-1). An empty resource ID does nothing and
     * logs nothing.
     */
    public static void exposeSUS(int adType, String resource,
            Object adViewType) {
        if (!TextUtils.isEmpty(resource)) {
            // Offline ads are looked up in the offline holder's wrapper rather than in the shared
            // map. They use the variant that leaves sent monitors in place.
            if (Utils.checkIfOfflineAd(adType)) {
                OfflineAdHolder offlineAdHolder = OfflineAdHolder
                        .getInstance();
                // initOfflineAd must run before getAdWrapper so that the holder has loaded the
                // wrapper for this ad type. If no wrapper results, the call logs and stops.
                offlineAdHolder.initOfflineAd(adType);
                AdWrapper adWrapper = offlineAdHolder.getAdWrapper();
                if (null == adWrapper) {
                    LogUtils.e(TAG,
                            "adinfo == null,cannot find ad info on disk");
                    return;
                }
                // getAdInfoByID can return null for an ID that is not in the wrapper. exposeStat
                // then logs and returns.
                AdInfo adInfo = adWrapper.getAdInfoByID(resource);
                exposeStat(adWrapper, adInfo, SUS, -1,
                        adViewType);
            } else {
                // Screen-saver ads go through exposeStatWithNoCache, which does not remove sent
                // monitors. All other online ads use the removing variant.
                if (adType == AdType.SCREEN_SAVER) {
                    AdInfo adInfo = getAdInfo(resource);
                    exposeStatWithNoCache(adType, adInfo, SUS, -1,
                            adViewType);
                } else {
                    AdInfo adInfo = getAdInfo(resource);
                    exposeStat(adType, adInfo, SUS, adViewType);
                }
            }
            // Logged only when the resource ID was non-empty, after whichever branch ran.
            LogUtils.e(TAG, "exposeSUS" + adType);
        }
    }

    /**
     * the view has been shown to user,current only for preroll.
     * 
     * @param adType
     *            query
     * @param resource
     *            the ad resource id
     * */
    public static void exposeSUE(int adType, String resource,
            Object adViewType) {
        // Unlike exposeSUS, an empty resource ID is logged here before returning. The offline and
        // online lookups are the same as in exposeSUS.
        if (TextUtils.isEmpty(resource)) {
            LogUtils.e(TAG, "resource ID is null");
            return;
        }
        if (Utils.checkIfOfflineAd(adType)) {
            OfflineAdHolder offlineAdHolder = OfflineAdHolder
                    .getInstance();
            offlineAdHolder.initOfflineAd(adType);
            AdWrapper adWrapper = offlineAdHolder.getAdWrapper();
            if (null != adWrapper) {
                AdInfo adInfo = adWrapper.getAdInfoByID(resource);
                exposeStat(adWrapper, adInfo, SUE, -1,
                        adViewType);
            } else {
                LogUtils.e(TAG,
                        "adinfo == null,cannot find ad info on disk");
                return;
            }
        } else {
            // For online ads this takes the four-argument overload, which passes position -1, so
            // every SUE monitor with a URL is fired.
            AdInfo adInfo = getAdInfo(resource);
            exposeStat(adType, adInfo, SUE, adViewType);
        }
    }

    /**
     * current only for preroll ad.
     * 
     * @param position
     *            media current position
     * @param adType
     *            query
     * @param resource
     *            the ad resource id
     * */
    public static void exposeSU(int adType, String resource, int position,
            Object adViewType) {
        // The only expose call that passes a real playback position. Only SU monitors whose time
        // is at or below that position fire now. The rest stay in the list so a later call with a
        // larger position can fire them. There is no offline branch here.
        if (!TextUtils.isEmpty(resource)) {
            AdInfo adInfo = getAdInfo(resource);
            exposeStat(adType, adInfo, SU, position,
                    adViewType);
        } else {
            LogUtils.e(TAG, "resource ID is null");
        }
    }

    /**
     * current only for preroll ad.end of the ad play.
     * 
     * @param adType
     *            query
     * @param resource
     *            the ad resource id
     * */
    public static void exposeCUM(int adType, String resource,
            Object adViewType) {
        // Mirrors exposeSUE for the CUM event. It keeps the same split between offline wrapper
        // lookup and the shared map.
        if (TextUtils.isEmpty(resource)) {
            LogUtils.e(TAG, "resource ID is null");
            return;
        }
        if (Utils.checkIfOfflineAd(adType)) {
            OfflineAdHolder offlineAdHolder = OfflineAdHolder
                    .getInstance();
            offlineAdHolder.initOfflineAd(adType);
            AdWrapper adWrapper = offlineAdHolder.getAdWrapper();
            if (null != adWrapper) {
                AdInfo adInfo = adWrapper.getAdInfoByID(resource);
                exposeStat(adWrapper, adInfo, CUM, -1,
                        adViewType);
            } else {
                LogUtils.e(TAG,
                        "adinfo == null,cannot find ad info on disk");
                return;
            }
        } else {
            AdInfo adInfo = getAdInfo(resource);
            exposeStat(adType, adInfo, CUM, adViewType);
        }
    }

    /**
     * Convenience overload that disables the position filter by passing -1.
     */
    private static void exposeStat(int adType, AdInfo adInfo, int type,
            Object adViewType) {
        exposeStat(adType, adInfo, type, -1,
                adViewType);
    }

    /**
     * Synchronized on the class together with the other two variants, so sends and list removals
     * for different ads never interleave.
     */
    private synchronized static void exposeStat(int adType, AdInfo adInfo,
            int type, int position, Object adViewType) {
        if (adInfo == null) {
            LogUtils.e(TAG, "ExposeState adInfo is null type == " + type);
            return;
        }
        // A null or empty list, which includes an unknown type, skips the loop silently.
        List<Monitor> stats = getStat(adInfo, type);
        if (stats != null && stats.size() > 0) {
            // Sent monitors are collected here and removed after the loop, because changing a
            // standard list structurally during a for-each throws ConcurrentModificationException.
            List<Monitor> delList = new ArrayList<Monitor>(stats.size());
            String url = null;
            for (Monitor stat : stats) {
                url = stat.getUrl();
                // Monitors with an empty URL, or whose time is ahead of the given position, are
                // skipped and also not queued for removal.
                if (!TextUtils.isEmpty(url)
                        && isValidPosition(stat.getTime(), position)) {
                    // 内部有效性判断
                    LogUtils.d(TAG, "monitor.SDK is " + stat.getMonitiorType());
                    if (stat.getMonitiorType() == Monitor.TYPE_YOUDO_API) {
                        // Both placeholder spellings are filled with the current epoch
                        // milliseconds. replace swaps every occurrence. Each spelling reads the
                        // clock separately, so the two values can differ by a millisecond.
                        if (url.contains("##TS##")) {
                            url = url.replace(
                                    "##TS##",
                                    String.valueOf(System.currentTimeMillis()));
                        }
                        if (url.contains("__TS__")) {
                            url = url.replace(
                                    "__TS__",
                                    String.valueOf(System.currentTimeMillis()));
                        }
                        // When the ad client singleton provides an impression handler, the URL and
                        // adViewType go to it. Otherwise a plain GET is issued through
                        // CommonHttpClient, and adViewType is not used.
                        if (ShuyuAdClient.getInstance().getYoukuImpression() != null) {
                            ShuyuAdClient.getInstance().getYoukuImpression()
                                    .exposeUrl(url, adViewType);
                            LogUtils.d(TAG, " by shuyutype: " + type
                                    + ", send: " + url);
                        } else {
                            CommonHttpClient.getInstance().get(url);
                            LogUtils.d(TAG, "type: " + type + ", send: " + url);
                            LogUtils.i(TAG, "send track " + type + " succ");
                        }
                    } else if (Monitor.TYPE_MMA_SDK == stat.getMonitiorType()) {
                        // Monitors of type TYPE_MMA_SDK are only logged here; no request is made
                        // for them in this method.
                        LogUtils.d(TAG, "type: " + type + ", send: " + url);
                        LogUtils.i(TAG, "send track MMA error");
                    }
                    // Every monitor that passed the URL and position checks is queued for removal,
                    // whatever its monitor type. That includes MMA monitors that were only logged.
                    delList.add(stat);
                }
            }
            for (Monitor mtr : delList) {
                stats.remove(mtr);
            }
        }
    }

    /**
     * Runs the same send loop as the adType variant, but the list returned by getStat is left
     * unchanged. This variant is used for offline ads.
     */
    private synchronized static void exposeStat(AdWrapper adWrapper,
            AdInfo adInfo, int type, int position,
            Object adViewType) {
        if (adInfo == null) {
            LogUtils.e(TAG, "ExposeState adInfo is null type == " + type);
            return;
        }
        List<Monitor> stats = getStat(adInfo, type);
        if (stats != null && stats.size() > 0) {
            String url = null;
            for (Monitor stat : stats) {
                url = stat.getUrl();
                if (!TextUtils.isEmpty(url)
                        && isValidPosition(stat.getTime(), position)) {
                    // 内部有效性判断
                    LogUtils.d(TAG, "monitor.SDK is " + stat.getMonitiorType());
                    if (stat.getMonitiorType() == Monitor.TYPE_YOUDO_API) {
                        if (url.contains("##TS##")) {
                            url = url.replace(
                                    "##TS##",
                                    String.valueOf(System.currentTimeMillis()));
                        }
                        if (url.contains("__TS__")) {
                            url = url.replace(
                                    "__TS__",
                                    String.valueOf(System.currentTimeMillis()));
                        }
                        if (ShuyuAdClient.getInstance().getYoukuImpression() != null) {
                            ShuyuAdClient.getInstance().getYoukuImpression()
                                    .exposeUrl(url, adViewType);
                            LogUtils.d(TAG, " by shuyutype: " + type
                                    + ", send: " + url);
                        } else {
                            CommonHttpClient.getInstance().get(url);
                            LogUtils.d(TAG, "type: " + type + ", send: " + url);
                            LogUtils.i(TAG, "send track " + type + " succ");
                        }
                    } else if (Monitor.TYPE_MMA_SDK == stat.getMonitiorType()) {
                        LogUtils.d(TAG, "type: " + type + ", send: " + url);
                        LogUtils.i(TAG, "send track MMA error");
                    }
                }
            }
        }
    }

    /**
     * Identical send loop used only for screen-saver ads. Sent monitors are not removed from the
     * list.
     */
    private synchronized static void exposeStatWithNoCache(int adType,
            AdInfo adInfo, int type, int position,
            Object adViewType) {
        if (adInfo == null) {
            LogUtils.e(TAG, "ExposeState adInfo is null type == " + type);
            return;
        }
        List<Monitor> stats = getStat(adInfo, type);
        if (stats != null && stats.size() > 0) {
            String url = null;
            for (Monitor stat : stats) {
                url = stat.getUrl();
                if (!TextUtils.isEmpty(url)
                        && isValidPosition(stat.getTime(), position)) {
                    // 内部有效性判断
                    LogUtils.d(TAG, "monitor.SDK is " + stat.getMonitiorType());
                    if (stat.getMonitiorType() == Monitor.TYPE_YOUDO_API) {
                        if (url.contains("##TS##")) {
                            url = url.replace(
                                    "##TS##",
                                    String.valueOf(System.currentTimeMillis()));
                        }
                        if (url.contains("__TS__")) {
                            url = url.replace(
                                    "__TS__",
                                    String.valueOf(System.currentTimeMillis()));
                        }
                        if (ShuyuAdClient.getInstance().getYoukuImpression() != null) {
                            ShuyuAdClient.getInstance().getYoukuImpression()
                                    .exposeUrl(url, adViewType);
                            LogUtils.d(TAG, " by shuyu type: " + type
                                    + ", send: " + url);
                        } else {
                            CommonHttpClient.getInstance().get(url);
                            LogUtils.d(TAG, "type: " + type + ", send: " + url);
                            LogUtils.i(TAG, "send track " + type + " succ");
                        }
                    } else if (Monitor.TYPE_MMA_SDK == stat.getMonitiorType()) {
                        LogUtils.d(TAG, "type: " + type + ", send: " + url);
                        LogUtils.i(TAG, "send track MMA error");
                    }
                }
            }
        }
    }

    /**
     * @param adInfo
     * @param type
     * @return
     */
    private static List<Monitor> getStat(AdInfo adInfo, int type) {
        // Picks the monitor list for an event type. SUS, SUE, SU and CUM read it through an
        // AdInfoProxy, and EM_CLOSE reads it from the true-view model. A null AdInfo or an
        // unmatched type yields null.
        if (adInfo == null) {
            return null;
        }
        AdInfoProxy adInfoProxy = null;
        List<Monitor> monitors = null;
        switch (type) {
        case SUS:
            adInfoProxy = new AdInfoProxy(adInfo);
            monitors = adInfoProxy.getSUS();
            break;
        case SUE:
            adInfoProxy = new AdInfoProxy(adInfo);
            monitors = adInfoProxy.getSUE();
            break;
        case SU:
            adInfoProxy = new AdInfoProxy(adInfo);
            monitors = adInfoProxy.getSU();
            break;
        case CUM:
            adInfoProxy = new AdInfoProxy(adInfo);
            monitors = adInfoProxy.getCUM();
            break;
        case EM_CLOSE:
            // The proxy is built even when the true-view model is null, but its stats are only
            // read after the model is checked. An ad without true-view data therefore returns
            // null.
            TrueViewModel tv = adInfo.getTrueViewInfo();
            TrueViewModelProxy trueViewModelProxy = new TrueViewModelProxy(tv);
            if (tv != null && trueViewModelProxy.getStats() != null) {
                monitors = trueViewModelProxy.getStats();
            }
            break;
        }
        return monitors;
    }

    /**
     * @param time
     * @param position
     * @return true if position is -1 or not less than the monitor time
     */
    private static boolean isValidPosition(String time, int position) {
        // Position -1 means no filtering, and every monitor passes. For any other position the
        // monitor's time string must parse as an int.
        boolean result = true;
        if (position != -1) {
            try {
                // For example, with time "5", position 3 fails and position 5 or 7 passes.
                int t = Integer.valueOf(time);
                if (position >= t) {
                    result = true;
                } else {
                    result = false;
                }
            } catch (Exception e) {
                // A time that is null or not numeric throws on parsing, and the exception is
                // caught here. Such a monitor never fires while a position is given.
                result = false;
            }
        }
        return result;
    }

    /**
     * come true view closed
     * 
     * @param adInfo
     * 
     */
    private static void exposeTrueViewClosed(AdInfo adInfo,
            int closed, Object adViewType) {
        // A closed value of 0 or less is treated like a missing ad: it logs and sends nothing.
        // This path applies no position filter and does not use the impression handler.
        if (adInfo != null && closed > 0) {
            List<Monitor> stats = getStat(adInfo, EM_CLOSE);
            if (stats != null && stats.size() > 0) {
                List<Monitor> delList = new ArrayList<Monitor>(stats.size());
                String url = null;
                for (Monitor stat : stats) {
                    url = stat.getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        // For example, with closed = 15, every "##VE##" in the URL becomes "15".
                        if (url.contains("##VE##")) {
                            url = url.replace("##VE##",
                                    String.valueOf(closed));
                        }
                        LogUtils.d(TAG, "Stat.TYPE_YOUDO_API == stat.SDK is "
                                + (stat.getMonitiorType() == Monitor.TYPE_YOUDO_API));
                        // Only TYPE_YOUDO_API monitors are requested.
                        if (stat.getMonitiorType() == Monitor.TYPE_YOUDO_API) {
                            CommonHttpClient.getInstance().get(url);
                            LogUtils.d(TAG, "type: 4, send: " + url);
                            LogUtils.i(TAG, "send track trueview succ");
                        }
                        // Every monitor with a non-empty URL is removed after the loop, including
                        // ones of other types that were not sent, so each close is reported once
                        // per list.
                        delList.add(stat);
                    }
                }
                for (Monitor mtr : delList) {
                    stats.remove(mtr);
                }
            }
        } else {
            LogUtils.e(TAG,
                    "Error: ExposeState adInfo is null or closed is position <= 0");
            return;
        }
    }

    /**
     * 主要用于trueview广告点击叉时上报点击行为
     * 
     * @param adType
     * @param resource
     * @param closed
     *            :快进关闭时的位置
     */
    public static void exposeTrueViewClosed(int adType, String resource,
            int closed, Object adViewType) {
        // Public entry for the true-view close event. It resolves the ad from the shared map only,
        // with no offline branch, and adType is not read.
        if (!TextUtils.isEmpty(resource)) {
            AdInfo adInfo = getAdInfo(resource);
            exposeTrueViewClosed(adInfo, closed, adViewType);
        } else {
            LogUtils.e(TAG, "resource ID is null");
        }
    }

    /**
     * 主要用于告知服务器点击广告包中的第三方广告跳过链接
     * 
     * @param adType
     * @param resource
     * @param skip
     *            :快进关闭时的位置
     */
    public static void exposeMarketAdSkip(int adType, String resource,
            int skip, Object adViewType) {
        // The whole body sits in a try block, so any runtime exception while walking the event
        // list is logged and swallowed.
        try {
            if (!TextUtils.isEmpty(resource)) {
                AdInfo adInfo = getAdInfo(resource);
                // Needs a registered ad and a skip value above 0, and the ad must also carry a
                // true-view event list. Otherwise nothing is sent.
                if (adInfo != null && skip > 0) {
                    // 再取出点击包中的第三方广告监测跳过链接跳过广告包中第三方广告链接
                    if (adInfo.getTrueViewInfo() != null
                            && adInfo.getTrueViewInfo().getEventList() != null) {
                        List<Monitors> monitorsList = adInfo.getTrueViewInfo()
                                .getEventList();
                        if (monitorsList.size() > 0) {
                            List<Monitors> delMonitorsList = new ArrayList<Monitors>();
                            for (Monitors monitors : monitorsList) {
                                // Only groups whose IMP list is non-empty are processed and later
                                // removed. Null groups and groups with an empty list stay in the
                                // event list.
                                if (monitors != null && monitors.IMP != null
                                        && monitors.IMP.size() > 0) {
                                    List<com.zalmefen.ad.pojo.Monitor> impMonitors = monitors.IMP;
                                    List<com.zalmefen.ad.pojo.Monitor> delMonitorList = new ArrayList<com.zalmefen.ad.pojo.Monitor>();
                                    for (com.zalmefen.ad.pojo.Monitor m : impMonitors) {
                                        if (m != null && m.U != null) {
                                            String curl = m.U;
                                            if (!TextUtils.isEmpty(curl)) {
                                                // The skip position fills "##VE##" the same way
                                                // closed does in exposeTrueViewClosed. For example,
                                                // skip = 8 turns "##VE##" into "8".
                                                if (curl.contains("##VE##")) {
                                                    curl = curl.replace(
                                                            "##VE##",
                                                            String.valueOf(skip));
                                                }
                                                // Only TYPE_YOUDO_API entries are requested, always
                                                // through CommonHttpClient and never through the
                                                // impression handler.
                                                if (m.SDK == Monitor.TYPE_YOUDO_API) {
                                                    CommonHttpClient
                                                            .getInstance().get(
                                                                    curl);
                                                    LogUtils.d(TAG,
                                                            "type: 8, send: "
                                                                    + curl);
                                                    LogUtils.i(TAG,
                                                            "send track market_ad_skip succ");
                                                }
                                            }
                                            // Any monitor with a non-null URL field is queued for
                                            // removal, even when that URL is empty or was not
                                            // sent.
                                            delMonitorList.add(m);
                                        }
                                    }
                                    for (com.zalmefen.ad.pojo.Monitor mtr : delMonitorList) {
                                        impMonitors.remove(mtr);
                                    }
                                    // The whole group is queued for removal after its IMP entries
                                    // have been handled, so a second skip call finds nothing to
                                    // send.
                                    delMonitorsList.add(monitors);
                                }
                            }
                            for (Monitors mtr : delMonitorsList) {
                                monitorsList.remove(mtr);
                            }
                        }
                    }
                } else {
                    LogUtils.e(TAG,
                            "Error: ExposeState adInfo is null or closed is position <= 0");
                    return;
                }
            } else {
                LogUtils.e(TAG, "resource ID is null");
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "send track market_ad_skip error," + e.getMessage());
            return;
        }
    }

    /**
     * Step reporting keyed by one resource ID, and only for preroll ads. An empty ID returns
     * without logging. Offline ads are reported directly from here. Online ads are wrapped as a
     * one-ad wrapper and passed to the IParameter overload.
     */
    public static void sendStep(int step, int errCode, String resourceId,
            int adType) {
        if (!TextUtils.isEmpty(resourceId)) {
            if (adType == AdType.PREROLE) {
                // The offline branch reads both the wrapper and the request parameters that the
                // offline holder stored for this ad type.
                if (Utils.checkIfOfflineAd(adType)) {
                    OfflineAdHolder offlineAdHolder = OfflineAdHolder
                            .getInstance();
                    offlineAdHolder.initOfflineAd(adType);
                    AdWrapper adWrapper = offlineAdHolder.getAdWrapper();
                    Map<String, String> params = offlineAdHolder.getParams();
                    // Returns early unless the resource ID exists in the offline wrapper, so ie
                    // always names an ad the holder knows.
                    if (null == adWrapper
                            || null == adWrapper.getAdInfoByID(resourceId)) {
                        LogUtils.e(TAG, "Error:The adWrapper is null");
                        return;
                    }
                    Map<String, String> paramsForMlog = new HashMap<String, String>();
                    paramsForMlog.put("lvs", LVS);
                    paramsForMlog.put("sp", String.valueOf(step));
                    paramsForMlog.put("bt", "2");
                    paramsForMlog.put("appid", "sya");

                    // errCode goes out as cd and step goes out as sp. Here ie is the single
                    // resource ID, not a list.
                    paramsForMlog.put("cd", String.valueOf(errCode));
                    paramsForMlog.put("ie", resourceId);

                    // The os, avs and sid values are copied across only when stored parameters
                    // exist. The site parameter is renamed to st.
                    if (!params.isEmpty()) {
                        paramsForMlog.put("os", params.get("os"));
                        paramsForMlog.put("avs", params.get("avs"));
                        paramsForMlog.put("sid", params.get("sid"));
                        paramsForMlog.put("st", params.get("site"));
                    }
                    // p carries the ad's position within the ad break, read from the offline
                    // AdInfo.
                    AdInfo curAdInfo = adWrapper.getAdInfoByID(resourceId);
                    if (null != curAdInfo) {
                        paramsForMlog.put("p",
                                String.valueOf(curAdInfo.getAdPosition()));
                    }
                    // The collected pairs are appended as query parameters to Global.MLOG_HOST,
                    // and the result is sent as a fire-and-forget GET.
                    String url = URIUtil.addParameters(Global.MLOG_HOST,
                            paramsForMlog, false);
                    CommonHttpClient.getInstance().get(url);
                    LogUtils.d(TAG, "step:" + step + ", send: " + url);
                    LogUtils.i(TAG, "step:" + step);
                } else {
                    // An online ID that is not in the shared map sends no step and logs nothing.
                    AdInfo curAdInfo = getAdInfo(resourceId);
                    if (null != curAdInfo) {
                        AdWrapper adWrapper = new AdWrapper(curAdInfo);
                        // The universal parameters stored on the AdInfo supply os, avs, sid and
                        // site to the overload below.
                        IParameter parameter = curAdInfo.getUniversalParams();
                        sendStep(step, errCode, parameter, adWrapper, adType);
                    }
                }
            } else {
                LogUtils.e(TAG, "not pre role ad");
            }
        }
    }

    public static void sendStep(int step, int errCode, IParameter parameter,
            AdWrapper ads, int adType) {
        // Builds the same step report as the offline branch. It takes its parameters from the
        // IParameter map and lists every ad of the wrapper in ie.
        if (adType == AdType.PREROLE) {
            Map<String, String> paramsForMlog = new HashMap<String, String>();
            paramsForMlog.put("lvs", LVS);
            paramsForMlog.put("sp", String.valueOf(step));
            paramsForMlog.put("bt", "2");
            paramsForMlog.put("appid", "sya");

            paramsForMlog.put("cd", String.valueOf(errCode));
            // A null parameter or a null map leaves os, avs, sid and st out of the URL.
            if (null != parameter && null != parameter.getParamsMap()) {
                Map<String, String> params = parameter.getParamsMap();
                paramsForMlog.put("os", params.get("os"));
                paramsForMlog.put("avs", params.get("avs"));
                paramsForMlog.put("sid", params.get("sid"));
                paramsForMlog.put("st", params.get("site"));
            }
            // Resource IDs are joined with commas and the trailing comma is removed below. For
            // example, IDs a and b give "a,b," and then "a,b". With no ads, ie is empty.
            StringBuilder vids = new StringBuilder();
            if (null != ads && null != ads.getAllAdInfo()) {
                for (AdInfo adInfo : ads.getAllAdInfo()) {
                    if (null != adInfo) {
                        vids.append(adInfo.getResourceID()).append(",");
                    }
                }
                // p is set only when the wrapper holds exactly one ad, because a single position
                // cannot describe several ads.
                if (ads.getAllAdInfo().size() == 1) {
                    paramsForMlog.put("p", String.valueOf(ads.getAllAdInfo()
                            .get(0).getAdPosition()));
                }
            }
            if (vids.length() > 0) {
                vids.deleteCharAt(vids.length() - 1); // 先将最后一个逗号删去
            }
            paramsForMlog.put("ie", vids.toString());
            String url = URIUtil.addParameters(Global.MLOG_HOST,
                    paramsForMlog, false);
            CommonHttpClient.getInstance().get(url);
            LogUtils.d(TAG, "step:" + step + ", send: " + url);
            LogUtils.i(TAG, "step:" + step);
        } else {
            LogUtils.e(TAG, "not pre role ad");
        }
    }

    /**
     * Empties the shared map. Online expose and step calls made after this log or do nothing until
     * putAdInfos runs again, while offline lookups are unaffected.
     */
    public static void release() {
        adInfosByResourceId.clear();
    }
}
