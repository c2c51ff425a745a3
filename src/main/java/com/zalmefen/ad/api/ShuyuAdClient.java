/*
 * A process-wide singleton entry point for requesting ads. init stores the app credentials and an
 * optional host and timeouts, sets the global context and offline directory, and picks the
 * environment from system properties. The getAd overloads build their requests from those stored
 * values; the handler-based overload also tells a registered OnPauseAdGetListener when a
 * pause-type ad arrives. Offline queries go through the shared OfflineAdHolder. release clears
 * global and singleton state, so the next getInstance returns a fresh object that needs init
 * again.
 */
package com.zalmefen.ad.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zalmefen.ad.constant.AdType;
import com.zalmefen.ad.constant.Global;
import com.zalmefen.ad.event.IAdRequestListener;
import com.zalmefen.ad.model.AdWrapper;
import com.zalmefen.ad.model.OfflineAdHolder;
import com.zalmefen.ad.net.request.ResponseHandler;
import com.zalmefen.ad.net.request.ShuyuAsyncRequest;
import com.zalmefen.ad.net.request.universal.ShuyuAdRequest;
import com.zalmefen.ad.net.request.universal.parameter.ShuyuRequestParams;
import com.zalmefen.ad.offline.OfflineAdUtil;
import com.zalmefen.ad.util.LogUtils;
import com.zalmefen.ad.util.Utils;

import java.util.ArrayList;
import java.util.Map;

/**
 * ShuYu video ad interface
 *
 */
public class ShuyuAdClient {

    /**
     * Created lazily by the synchronized getInstance and cleared by release.
     */
    private static ShuyuAdClient mInstance;
    private static final String TAG = "ShuyuAdClient";
    private String mHost;
    private String appKey = "";
    private String appSecure = "";
    private DefaultAdNotifier adNotifier;
    private IYoukuImpression mYoukuImpression;//watches impression call back.
    private IUrlConverter mUrlConverter;
    /**
     * -1 means unset. The listener-based getAd replaces a negative value with 30000 ms and stores
     * it back in the field, while the handler-based getAd passes the stored value through
     * unchanged.
     */
    private int connectTimeout = -1;
    private int readTimeout = -1;
    /**
     * A single listener slot, so setting a new listener replaces the old one. SDKAdControl sets it
     * in its init and clears it in its release.
     */
    private OnPauseAdGetListener onPauseAdGetListener;

    public IYoukuImpression getYoukuImpression() {
        return mYoukuImpression;
    }

    public void setYoukuImpresssion(IYoukuImpression youkuImpression) {
        this.mYoukuImpression = youkuImpression;
    }


    public IUrlConverter getUrlConverter() {
        return mUrlConverter;
    }

    public void setUrlConverter(IUrlConverter mUrlConverter) {
        this.mUrlConverter = mUrlConverter;
    }

    public void setOnPauseAdGetListener(OnPauseAdGetListener listener) {
        onPauseAdGetListener = listener;
    }

    public static synchronized ShuyuAdClient getInstance() {
        if (mInstance == null) {
            mInstance = new ShuyuAdClient();
        }

        return mInstance;
    }

    private ShuyuAdClient() {

    }

    /**
     * call it before getting ad , use app context.
     *
     * @param context The Application context
     */
    public void init(Context context, String appId, String secureKey, String dir) {
        // The environment check runs last and reads mUrlConverter, so a converter changes the
        // hosts only if it was set before init.
        Global.setContext(context);//set global context
        this.appKey = appId;
        this.appSecure = secureKey;
        this.setDefaultDirPath(dir);
        adNotifier = new DefaultAdNotifier();
        this.initEnvFromSystemProps();
    }

    /**
     * Stores the host and then delegates; the base init leaves mHost as set here.
     */
    public void init(Context context, String appId, String secureKey, String dir, String host) {
        mHost = host;
        LogUtils.de(TAG, "server url =" + mHost);
        this.init(context, appId, secureKey, dir);
    }

    /**call it before getting ad, use app context
     * @param context
     * @param appId
     * @param secureKey
     * @param dir
     * @param host
     * @param connectTimeout
     * @param readTimeout
     */
    public void init(Context context, String appId, String secureKey, String dir, String host, int connectTimeout, int readTimeout) {
        // Timeouts set here stay in the fields and apply to later getAd calls that don't pass
        // their own.
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.init(context, appId, secureKey, dir, host);
    }


    /**
     * Set app pid
     *
     * @param pid
     */
    public void setPid(String pid) {
        Global.pid = pid;
    }

    /**
     * default store offline ad dir
     *
     * @param dir
     */
    private void setDefaultDirPath(String dir) {
        LogUtils.d(TAG, "set Default dir path == " + dir);
        // An empty or null dir keeps whatever base path OfflineAdUtil already has.
        if (!TextUtils.isEmpty(dir)) {
            OfflineAdUtil.getInstance().setBaseDirPath(dir);
        }
    }

    public DefaultAdNotifier getNotifier() {
        return adNotifier;
    }


    public ShuyuAdClient setHost(String host) {
        this.mHost = host;
        return this;
    }


    /**
     * request ad
     *
     * @param DE      ad_unit_id+ad_type+resource_sequence+slot_index
     * @param params  the request parameters.
     * @param handler the callback interface.
     */
    public void getAd(String DE, Map params, final XAdResolver.AdResolveHandler handler) {
        // An empty DE, or null params or handler, is rejected with a NullPointerException before
        // any request is built.
        if (TextUtils.isEmpty(DE) || params == null || handler == null) {
            throw new NullPointerException("ShuyuRequestParams or handler cannot be null");
        }

        ShuyuRequestParams.Builder builder = new ShuyuRequestParams.Builder();
        builder.setHost(mHost).setDE(DE).setAppKey(appKey).setAppSecure(appSecure).setParams(params);
        ShuyuRequestParams shuyuRequestParams = builder.build();

        ShuyuAdRequest request = new ShuyuAdRequest();
        request.setConnectTimeout(connectTimeout);
        request.setReadTimeout(readTimeout);
        // The caller's handler is always called first. The pause-ad listener is notified only
        // afterwards, and only for a non-null wrapper whose type is PAUSEROLE.
        request.request(shuyuRequestParams, new ResponseHandler() {
            @Override
            public void onSuccess(AdWrapper adWrapper) {
                handler.onSuccess(adWrapper);
                if (adWrapper != null && adWrapper.getAdType() == AdType.PAUSEROLE) {
                    LogUtils.de(TAG, "get pause ad");
                    if (onPauseAdGetListener != null) {
                        onPauseAdGetListener.onGetted();
                    }
                }
            }

            @Override
            public void onFail(int statusCode, String responseString) {
                handler.onFail(statusCode, responseString);
            }

            @Override
            public void onAdNotMatch(String xml) {
                handler.onAdNotMatch(xml);
            }
        });
    }

    /**request ad with the given timeouts
     * @param DE
     * @param params
     * @param handler
     * @param connectTimeout
     * @param readTimeout
     */
    public void getAd(String DE, Map params, final XAdResolver.AdResolveHandler handler, int connectTimeout, int readTimeout) {
        // Overwrites the stored timeouts, so they also affect later calls to the other overloads,
        // not just this one.
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.getAd(DE, params, handler);
    }


    /**
     * Asynchronize request ad.
     *
     * @param DE      ad_unit_id+ad_type+resource_sequence+slot_index
     * @param params  the mParams ad need.
     * @param listener the callback interface.
     */
    public void getAd(final String DE, final Map params,
                      final IAdRequestListener listener) {
        // The defaults of 30 * 1000 = 30000 ms are written back into the fields, so the
        // handler-based getAd uses them too from then on.
        if (connectTimeout < 0) {
            connectTimeout = 30 * 1000;
        }

        if (readTimeout < 0) {
            readTimeout = 30 * 1000;
        }
        // Runs asynchronously, and results reach the listener. The host, keys and DE come from the
        // stored fields and arguments.
        ShuyuAsyncRequest req = new ShuyuAsyncRequest(mHost, params, "", appKey, appSecure, DE, connectTimeout, readTimeout, listener);
        req.execute();
    }


    /**
     * check whether this ad id exists in the offline ads
     * 判断离线广告中是否存在此广告id
     * <br>Such as ∶ xml with <item id="4xxfd31ef0d3f2f5">, id attribute value is 4xxfd31ef0d3f2f5
     *
     * @param id     Must match exactly
     * @param adType ad type
     * @return true exist false not exist
     */
    public boolean checkOfflineAdAvailable(String id, int adType) {
        // Loads the offline ads of adType into the shared holder, then checks whether the loaded
        // wrapper contains the exact id. An empty id, or nothing loaded, gives false.
        if (!TextUtils.isEmpty(id)) {
            OfflineAdHolder holder = OfflineAdHolder.getInstance();
            holder.initOfflineAd(adType);
            AdWrapper adWrapper = holder.getAdWrapper();
            return adWrapper != null && adWrapper.containsId(id);
        }
        return false;
    }

    /**
     * 获取指定离线广告类型里所有item的id ( AdWrapper.ADTYPE_XXXX)
     *
     * @param adType AdWrapper.ADTYPE_XXXX
     * @return
     */
    public ArrayList<String> getAllOfflineResourceID(int adType) {
        // Returns null both for a type that Utils does not treat as offline and when no wrapper
        // loads. Callers must check for null rather than for an empty list.
        if (Utils.checkIfOfflineAd(adType)) {
            OfflineAdHolder holder = OfflineAdHolder.getInstance();
            holder.initOfflineAd(adType);
            AdWrapper adWrapper = holder.getAdWrapper();
            return adWrapper != null ? adWrapper.getAllResourceId() : null;
        }
        return null;
    }

    /**
     * release resource
     */
    public void release() {
        // Clears the global context, the offline caches and the notifier. Nulling mInstance makes
        // the next getInstance build a new client with empty keys and -1 timeouts, so init must
        // run again. Fields left on this instance are discarded along with it.
        Global.setContext(null);
        OfflineAdUtil.getInstance().release();
        OfflineAdHolder.getInstance().release();
        if (adNotifier != null) {
            adNotifier.release();
            adNotifier = null;
        }
        mYoukuImpression = null;
        mInstance = null;
    }

    /**
     * set log level
     * 设置是否打印log
     *
     * @param isDebug true debug log level
     *                false release log level
     */
    public void setDebug(boolean isDebug) {
        Global.setDebug(isDebug);
    }

    // picks the ad environment from system properties
    private void initEnvFromSystemProps() {
        // A "sandbox" value selects the test environment and switches the dot host; any other
        // value selects the official environment.
        String flag = Utils.getSystemString("debug.advert.env");
        if (flag.equals("sandbox")) {
            Global.SCENEDOT_HOST = "http://val.atm06.sandbox.example/dot";
            Global.env = Global.ENV_SHUYU_TEST;
            LogUtils.de(TAG, "ENV_SHUYU_TEST");
            // Debug logging is switched on ten seconds later, posted to the main thread, rather
            // than at once.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Global.setDebug(true);
                }
            }, 10 * 1000);
        } else {
            Global.env = Global.ENV_SHUYU_OFFICIAL;
            LogUtils.de(TAG, "ENV_SHUYU_OFFICIAL");
        }
        // A value of 1 overrides whatever the first branch chose, for example sandbox plus this
        // flag ends in the ATM test environment. The third property is read only in this case, and
        // when it is 1 it picks the YES test environment instead.
        int useYoukuRestUrl = Utils.getSystemInt("debug.shuyu.youku.url", 0);
        if (useYoukuRestUrl == 1) {
            Global.SCENEDOT_HOST = "http://val.atm06.sandbox.example/dot";
            Global.env = Global.ENV_YOUKU_TEST_ATM;
            LogUtils.de(TAG, "ENV_YOUKU_TEST_ATM");
            useYoukuRestUrl = Utils.getSystemInt("debug.iyes.youku.url", 0);
            if (useYoukuRestUrl == 1) {
                Global.env = Global.ENV_YOUKU_TEST_YES;
                LogUtils.de(TAG, "ENV_YOUKU_TEST_YES");
            }
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Global.setDebug(true);
                }
            }, 10 * 1000);
        }
        // Only the official environment rewrites the hosts here. Both the dot URL and the log URL
        // pass through mUrlConverter, and if a converted result still contains the original
        // domain, that domain is replaced by a fixed one. Without a converter, the existing Global
        // values are kept and only logged.
        if (Global.env == Global.ENV_SHUYU_OFFICIAL) {
            if (mUrlConverter != null) {
                Global.SCENEDOT_HOST = mUrlConverter.convertUrl("http://val.atm.youku.com/dot");
                Global.MLOG_HOST = mUrlConverter.convertUrl("http://count.atm.youku.com/mlog");
                LogUtils.de(TAG, "convert mlog:" + Global.MLOG_HOST);
                LogUtils.de(TAG, "convert dot:" + Global.SCENEDOT_HOST);
                if (Global.SCENEDOT_HOST.contains("youku.com")) {
                    Global.SCENEDOT_HOST = Global.SCENEDOT_HOST.replace("youku.com", "cp31.ott.braletor.net");
                    LogUtils.de(TAG, "convert by jdoe dot:" + Global.SCENEDOT_HOST);
                }
                if (Global.MLOG_HOST.contains("youku.com")) {
                    Global.MLOG_HOST = Global.MLOG_HOST.replace("youku.com", "cp31.ott.braletor.net");
                    LogUtils.de(TAG, "convert by jdoe mlog:" + Global.MLOG_HOST);
                }
            } else {
                LogUtils.de(TAG, "getUrlConverter is null");
                LogUtils.de(TAG, "convert mlog:" + Global.MLOG_HOST);
                LogUtils.de(TAG, "convert dot:" + Global.SCENEDOT_HOST);
            }
        }

    }

    /**
     * Called with no arguments from the handler-based getAd after a pause-type ad has been
     * delivered to the caller's handler.
     */
    public interface OnPauseAdGetListener {
        void onGetted();
    }
}
