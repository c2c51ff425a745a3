/*
 * Fetches playback info for a video on a worker thread and delivers the outcome to a listener on
 * the main thread. Each request first gets a ckey from the anti-theft chain under a lock on the
 * client. It then builds a UpsGetInfo from that ckey and the client parameters and runs the HTTP
 * request, with optional retries. The result is sorted into transport failure, server-reported
 * error or success. Requests record the current ckey and video id before the network call and the
 * response after it, and the ATC reports read those fields.
 */
package com.youku.ups;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.youku.aliplayercommon.moduletype.ModuleCode2SDKCode;
import com.youku.aliplayercommon.moduletype.ModuleType;
import com.youku.aliplayercommon.moduletype.ModuleTypeAble;
import com.youku.aliplayercommon.ut.UtHelperProxy;
import com.youku.aliplayercommon.ut.model.EventInfoMap;
import com.youku.aliplayercommon.utils.ThreadManager;
import com.youku.antitheftchain.exception.AntiTheftChainException;
import com.youku.antitheftchain.interfaces.AntiTheftChain;
import com.youku.antitheftchain.interfaces.AntiTheftChainFactory;
import com.youku.antitheftchain.interfaces.AntiTheftChainParam;
import com.youku.ups.ability.FormatAbility;
import com.youku.ups.bean.UpsInfo;
import com.youku.ups.common.AtcLogType;
import com.youku.ups.common.CodecType;
import com.youku.ups.common.ErrorCode;
import com.youku.ups.common.ErrorCodeType;
import com.youku.ups.common.ULog;
import com.youku.ups.common.UpsUtil;
import com.youku.ups.common.UrlUtil;
import com.youku.ups.model.OnRequestUpsInfoListerner;
import com.youku.ups.model.UpsClientParam;
import com.youku.ups.model.UpsParams;
import com.youku.ups.model.UpsTimeCosts;
import com.youku.ups.moduletype.UpsModuleType;
import com.youku.ups.request.UpsInfoRequest;
import com.youku.ups.request.model.RequestResult;
import com.youku.ups.request.model.UpsGetInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpsClientImpl implements UpsClient, ModuleTypeAble {
    /**
     * Created by the first generateCkey call and reused by later ones; only touched inside the
     * lock held around that call.
     */
    private AntiTheftChain antiTheftChain;

    /**
     * Response of the latest request that came back with no server error, or null after a failed
     * one; makeAtcLogProperties reports nothing while it is null.
     */
    private UpsInfo mCurrentUpsInfo;
    private String mCurrentCkey;
    private String mCurrentVideoId;

    /**
     * Codec list used when a request passes null; filled by createDefaultAbility during init.
     */
    private List<FormatAbility> mDefaultFormatAbility = new ArrayList<>();
    /**
     * Static, so every client instance posts its listener callbacks through the same main-looper
     * handler.
     */
    private static Handler sHandler = new Handler(Looper.getMainLooper());
    private UpsClientParam mParam;
    /**
     * clientIp is looked up on the first request and cached. clientTs is rewritten by every
     * generateCkey call and read back under the same lock.
     */
    private String clientIp, clientTs;
    private UpsInfoRequest mUpsInfoRequest;

    /**
     * Running attempt number sent as params.retryCount; it carries over between requests unless a
     * request starts numbering again.
     */
    private int mRetryCount = 0;

    @Override
    public void init(UpsClientParam param) {
        mParam = param;
        UrlUtil.UPS_DOMAIN = (param.isUseHttps() ? "https://" : "http://")
                + (UpsUtil.isBlank(param.getUpsDomain()) ? "ups.video-service.example" : param.getUpsDomain());
        createDefaultAbility();
        // Timeouts and user agent are fixed at this point; changing them takes another init.
        mUpsInfoRequest = new UpsInfoRequest(param.getOkHttpClient(), mParam.getConnectTimeOut(), mParam.getReadTimeOut(), mParam.getUserAgent());
    }

    /**
     * Enables H263, H264 and H265; because H265 is on, a request using this default list asks for
     * h265.
     */
    private void createDefaultAbility() {
        FormatAbility h263Ablility = new FormatAbility();
        h263Ablility.codecType = CodecType.H263;
        h263Ablility.isEnable = true;

        FormatAbility h264Ablility = new FormatAbility();
        h264Ablility.codecType = CodecType.H264;
        h264Ablility.isEnable = true;

        FormatAbility h265Ablility = new FormatAbility();
        h265Ablility.codecType = CodecType.H265;
        h265Ablility.isEnable = true;

        mDefaultFormatAbility.add(h263Ablility);
        mDefaultFormatAbility.add(h264Ablility);
        mDefaultFormatAbility.add(h265Ablility);
    }

    @Override
    public void requesetUpsInfo(String vid, List<FormatAbility> formatAblityList, OnRequestUpsInfoListerner listener) {
        // Without UpsParams a request makes a single attempt and restarts attempt numbering at 0.
        requesetUpsInfo(vid, null, formatAblityList, listener);
    }

    @Override
    public void requesetUpsInfo(UpsParams upsParams, List<FormatAbility> formatAblityList, OnRequestUpsInfoListerner listener) {
        // upsParams must not be null here, since its vid is read directly; the request also
        // adjusts its retry fields.
        requesetUpsInfo(upsParams.vid, upsParams, formatAblityList, listener);
    }

    @Override
    public void reportAtcLog(AtcLogType atcLogType) {
        ULog.d("reportAtcLog:", String.valueOf(atcLogType));
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("EVENT_ATC_LOG");
        builder.setEventPage("PAGE_ATC");
        builder.setDurationOnEvent(0);
        // Properties come from the latest request's recorded state; before any successful request
        // the map is empty.
        builder.setProperties(makeAtcLogProperties(atcLogType.type));
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    /**
     * Returns at once; all work runs on the shared thread pool and the listener is called back on
     * the main thread.
     */
    private void requesetUpsInfo(final String videoId, final UpsParams upsParams, final List<FormatAbility> formatAbilityList, final OnRequestUpsInfoListerner listener) {
        ULog.markMilestoneLog("requesetUpsInfo");
        ThreadManager.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Resolved once per client and reused by every later request.
                if(clientIp == null) {
                    clientIp = UpsUtil.getIPAddress(true);
                }

                // Times only ckey generation, including the chain setup on the first call.
                long ckeyCostTime = SystemClock.elapsedRealtime();
                String ckey, ckeyTs;
                // generateCkey sets clientTs; the lock keeps another request from setting it (or
                // creating the chain) before this request reads it.
                synchronized (UpsClientImpl.this) {
                    ckey = generateCkey(videoId);
                    ckeyTs = clientTs;
                }
                ckeyCostTime = SystemClock.elapsedRealtime() - ckeyCostTime;
                ULog.d("generateCkey Done");

                // Set before the network call, so ATC reports made while a request is in flight
                // already see this ckey and video id.
                mCurrentCkey = ckey;
                mCurrentVideoId = videoId;

                UpsGetInfo upsGetInfo = new UpsGetInfo(ckey, clientIp, ckeyTs, mParam.getUtid(), videoId, mParam.getCCode(), mParam.getTmallPid());
                // A caller's list, even an empty one, replaces the defaults; only null selects
                // them.
                List<FormatAbility> formatAblityList = formatAbilityList != null ? formatAbilityList : mDefaultFormatAbility;

                if (upsParams != null) {
                    // The request carries upsParams.clone(), while the retry bookkeeping below
                    // works on the caller's object.
                    upsGetInfo.params = (UpsParams) upsParams.clone();
                }

                // An H265 entry sets h265 only while it is enabled.
                for (FormatAbility formatAbility : formatAblityList) {
                    if (formatAbility.codecType == CodecType.H265 && formatAbility.isEnable) {
                        ULog.d("upsInfoRequest need h265");
                        upsGetInfo.params.h265 = 1;
                        break;
                    }
                }

                // Caps retries at 5, so at most 6 attempts; the capped value is written back into
                // the caller's UpsParams.
                if (upsParams != null && upsParams.retryTimesInOneConnect > 5) {
                    upsParams.retryTimesInOneConnect = 5;
                }

                // No params or retryCount 0 restarts numbering. Any other retryCount continues
                // from the previous request's count; e.g. after 3 earlier attempts it sends 3, 4
                // and so on.
                if (upsParams == null || upsParams.retryCount == 0) {
                    mRetryCount = 0;
                }

                // Without request params only a single attempt is made
                RequestResult result;
                do {
                    ULog.d("doUpsInfoRequest:", String.valueOf(upsParams != null ? upsParams.retryTimesInOneConnect : 0));
                    // Each attempt is tagged with the running count before it is sent, e.g. a
                    // fresh request's attempts carry 0, 1, 2.
                    upsGetInfo.params.retryCount = mRetryCount;
                    mRetryCount ++;
                    result = doUpsInfoRequest(upsGetInfo);
                    // Stops on success, or after one attempt when there are no params, which the
                    // while condition below needs.
                    if (result.isSuccess || upsParams == null) break;
                    upsParams.retryTimesInOneConnect--;
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } while(upsParams.retryTimesInOneConnect >= 0);

                // No parsed body means a transport or parsing failure; header text, when present,
                // is used as the error message in place of msg.
                if (result.upsInfo == null) {
                    ULog.e("doUpsInfoRequest fail, has error:" + result.code + ";msg:" + result.msg);
                    mCurrentUpsInfo = null;
                    String errorMsg = result.headers != null ? result.headers : result.msg;
                    sendUpsErrorEventToUt(result.code, errorMsg, result.url, result.retryCount);
                    ErrorCodeType errorCodeType = ErrorCodeType.HTTP_ERROR;
                    // Only the JSON syntax and IO exception codes count as local; every other code
                    // is reported as HTTP_ERROR.
                    if (result.code == ErrorCode.JSON_SYNTAX.code || result.code == ErrorCode.IO_EXCEPTION.code) {
                        errorCodeType = ErrorCodeType.LOCAL_ERROR;
                    }
                    sendFailResultToMainThread(listener, errorCodeType, result.code, errorMsg, null);
                } else if(result.upsInfo.error != null && result.upsInfo.error.code != 0) {
                    ULog.e("doUpsInfoRequest onSuccess,but has error:" + result.upsInfo.error.code);
                    mCurrentUpsInfo = null;
                    int errorCode = result.upsInfo.error.code;
                    String errorMsg = result.upsInfo.error.note;
                    sendUpsErrorEventToUt(errorCode, errorMsg, result.url, result.retryCount);
                    // Combines the ckey time measured here with the network, server and JSON parse
                    // times from the result.
                    UpsTimeCosts upsTimeCosts = new UpsTimeCosts(ckeyCostTime, result.netCostTs, result.serverCostTs, result.jsonParserCostTs);
                    UpsInfoDelegateImpl upsInfoDelegate = new UpsInfoDelegateImpl(result.upsInfo, formatAblityList, upsTimeCosts);
                    sendFailResultToMainThread(listener, ErrorCodeType.UPS_ERROR, errorCode, errorMsg, upsInfoDelegate);
                } else {
                    ULog.d("doUpsInfoRequest onSuccess");
                    // Only this branch sets the current info, which is what makes later ATC logs
                    // non-empty.
                    mCurrentUpsInfo = result.upsInfo;
                    UpsTimeCosts upsTimeCosts = new UpsTimeCosts(ckeyCostTime, result.netCostTs, result.serverCostTs, result.jsonParserCostTs);
                    UpsInfoDelegateImpl upsInfoDelegate = new UpsInfoDelegateImpl(result.upsInfo, formatAblityList, upsTimeCosts);
                    sendSuccResultToMainThread(listener, upsInfoDelegate);
                }
            }
        });
    }

    private void sendSuccResultToMainThread(final OnRequestUpsInfoListerner listener, final UpsInfoDelegateImpl upsInfoDelegate) {
        // Runs the listener on the main thread, whichever pool thread finished the request.
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRequestSucc(upsInfoDelegate);
            }
        });
    }

    private void sendFailResultToMainThread(final OnRequestUpsInfoListerner listener, final ErrorCodeType errorCodeType, final int code, final String msg, final UpsInfoDelegate upsInfoDelegate) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRequestFail(errorCodeType, code, msg, upsInfoDelegate);
            }
        });
    }

    private RequestResult doUpsInfoRequest(UpsGetInfo upsGetInfo) {
        return mUpsInfoRequest.request(upsGetInfo);
    }

    private String generateCkey(final String vid) {
        // If initSecurityGuard throws, the error is only logged and the same chain is still used
        // for getCkey.
        if (antiTheftChain == null) {
            antiTheftChain = AntiTheftChainFactory.create();
            try {
                antiTheftChain.initSecurityGuard(mParam.getContext(), mParam.getAntiTheftChainClientType(), mParam.getAuthCode());
            } catch (AntiTheftChainException e) {
                ULog.e("initSecurityGuard error:" + e.getMessage());
                e.printStackTrace();
            }
        }

        // Seconds since the epoch as an int, e.g. 1700000000123 ms gives "1700000000". The same
        // value goes into the ckey parameters and, through clientTs, into UpsGetInfo.
        clientTs = String.valueOf((int) (System.currentTimeMillis() / 1000));

        AntiTheftChainParam antiTheftChainParam = new AntiTheftChainParam();
        antiTheftChainParam.setContext(mParam.getContext());
        antiTheftChainParam.setServerEnv(mParam.getServerEnv());
        antiTheftChainParam.setAntiTheftChainClientType(mParam.getAntiTheftChainClientType());
        antiTheftChainParam.setClientIP(clientIp);
        antiTheftChainParam.setClientTs(clientTs);
        antiTheftChainParam.setCcode(mParam.getCCode());
        antiTheftChainParam.setVid(vid);
        antiTheftChainParam.setAuthCode(mParam.getAuthCode());
        antiTheftChainParam.setUtid(mParam.getUtid());

        // Preset key that is returned when getCkey throws, so the request still goes out with a
        // ckey.
        String ckey = "7B19C0AB12633B22E7FE81271162026020570708D6CC189E4924503C49D243A0DE6CD84A766832C2C99898FC5ED31F3709BB3CDD82C96492E721BDD381735026";
        try {
            ckey = antiTheftChain.getCkey(antiTheftChainParam);
        } catch (AntiTheftChainException e) {
            ULog.e("generateCkey meets error:" + e.getMessage());
            // A ckey failure is reported twice, once as an SDK error event and once as an ATC log.
            sendCkeyErrorEventToUt(e.getErrorCode(), e.getMessage());
            reportAtcCkeyLog(e.getErrorCode(), e.getMessage());
        }
        ULog.d("generateCkey:", ckey);
        return ckey;
    }

    private Map<String, String> makeAtcLogProperties(int logType) {
        Map<String, String> map = new HashMap<String, String>();
        // With no current info the map is returned empty, so the report carries only its event
        // name and page.
        if (mCurrentUpsInfo != null) {
            map.put("utdid", mParam.getUtid());
            if(mCurrentUpsInfo.ups != null) {
                map.put("psid", mCurrentUpsInfo.ups.psid);
                map.put("ups_client_netip", mCurrentUpsInfo.ups.ups_client_netip);
            } else {
                map.put("psid", "");
                map.put("ups_client_netip", "");
            }

            map.put("ckey", mCurrentCkey);
            map.put("vid", mCurrentVideoId);
            map.put("log_type", String.valueOf(logType));
            map.put("ccode", mParam.getCCode());
            if(mCurrentUpsInfo.user != null) {
                map.put("uid", mCurrentUpsInfo.user.uid);
                map.put("vip", String.valueOf(mCurrentUpsInfo.user.vip ? 1 : 0));
            } else {
                map.put("uid", "");
                map.put("vip", "0");
            }
            return map;
        }
        return map;
    }


    private void sendUpsErrorEventToUt(int errorCode, String errorMsg, String url, int retryCount) {
        EventInfoMap eventInfoMap = UtHelperProxy.getEventInfoMap();
        // Converts the raw code into the SDK code space for this module's type before reporting.
        int module_error = ModuleCode2SDKCode.convert(getModuleType(), errorCode);
        eventInfoMap.put("errorMsg", errorMsg);
        eventInfoMap.put("url", url);
        eventInfoMap.put("Ups-Retry", String.valueOf(retryCount));
        UtHelperProxy.getInstance().sendErrorEvent(this, "AliPlayer_Ups_Error", module_error, eventInfoMap);
    }

    private void sendCkeyErrorEventToUt(int errorCode, String errorMsg) {
        EventInfoMap eventInfoMap = UtHelperProxy.getEventInfoMap();
        int module_error = ModuleCode2SDKCode.convert(getModuleType(), errorCode);
        eventInfoMap.put("errorMsg", errorMsg);

        eventInfoMap.put("ckey_server_env", String.valueOf(mParam.getServerEnv()));
        eventInfoMap.put("ckey_client_type", String.valueOf(mParam.getAntiTheftChainClientType()));
        eventInfoMap.put("ckey_auth_code", mParam.getAuthCode());
        eventInfoMap.put("ckey_ccode", mParam.getCCode());
        eventInfoMap.put("ckey_utid", mParam.getUtid());
        eventInfoMap.put("ckey_client_ip", clientIp);
        // Both values are the ones the failing ckey call used, since this runs inside generateCkey
        // under the lock.
        eventInfoMap.put("ckey_client_ts", clientTs);

        UtHelperProxy.getInstance().sendErrorEvent(this, "AliPlayer_Ups_Ckey_Error", module_error, eventInfoMap);
    }

    /**
     * 上报CKEY 错误日志
     */
    public void reportAtcCkeyLog(int errorCode, String errorMsg) {
        // Called from generateCkey while the client lock is held, and can also be called directly.
        ULog.d("reportAtcCkeyLog:", String.valueOf(errorCode));
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("EVENT_ATC_LOG");
        builder.setEventPage("PAGE_ATC");
        builder.setDurationOnEvent(0);
        builder.setProperties(makeAtcCkeyLogProperties(errorCode, errorMsg));
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    // AtcLog 上报日志，Ckey相关
    private Map<String, String> makeAtcCkeyLogProperties(int errorCode, String errorMsg) {
        Map<String, String> map = new HashMap<String, String>();
        String errorCodeAndMsg;
        if (errorMsg != null) {
            // Code and message are joined with no separator, e.g. 12 and "timeout" give
            // "12timeout".
            errorCodeAndMsg = errorCode + errorMsg;
        } else {
            errorCodeAndMsg = String.valueOf(errorCode);
        }
        map.put("ccode", mParam.getCCode());
        map.put("error_msg", errorCodeAndMsg);
        map.put("vid", mCurrentVideoId);
        map.put("utdid", mParam.getUtid());
        map.put("log_type", String.valueOf(AtcLogType.CKEY_ERROR.type));
        // Reports the preset key in every case, never a generated one.
        map.put("ckey", "7B19C0AB12633B22E7FE81271162026020570708D6CC189E4924503C49D243A0DE6CD84A766832C2C99898FC5ED31F3709BB3CDD82C96492E721BDD381735026");
        map.put("ver", mParam.getAppVer());

        return map;
    }

    @Override
    public ModuleType getModuleType() {
        // Used by both error events to convert codes through ModuleCode2SDKCode.
        return UpsModuleType.ModuleType_Ups;
    }
}
