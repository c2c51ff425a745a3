package com.yunos.tv.player.top;

import android.text.TextUtils;

import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.config.c;
import com.yunos.tv.player.data.BaseInfo;

import org.json.JSONObject;

/**
 * Detail playback information.
 */
public class PlaybackInfo extends BaseInfo {

    /**
     * Getters read keys from the JSON object in BaseInfo; a null object gives each getter's fixed
     * fallback, while a missing key gives the opt default, which can differ.
     */
    final protected static String TAG = PlaybackInfo.class.getSimpleName();

    public static final String TAG_ADPREV_ADF = "ad_prev_adf";

    public static final String TAG_ADPREV_ADM = "ad_prev_adm";

    public static final String TAG_ADPREV_ADP = "ad_prev_adp";

    public static final String TAG_FILED_ID = "filed_id";

    public static final String TAG_PROGRAM_ID = "program_id";

    public static final String TAG_VIDEO_NAME = "name";

    public static final String TAG_DEFINITION = "definition";

    public static final String TAG_POSITION = "position";

    public static final String TAG_VIDEO_URI = "uri";

    public static final String TAG_STOKEN = "stoken";

    public static final String TAG_PTOKEN = "ptoken";

    public static final String TAG_ATOKEN = "atoken";

    public static final String TAG_CLIENT_ID = "client_id";

    public static final String TAG_YKTK = "yktk";

    public static final String TAG_NEED_AD = "need_ad";

    public static final String TAG_VIDEO_TYPE = "video_type";

    public static final String TAG_M3U8_TIMEOUT = "m3u8_timeout";

    public static final String TAG_PRE_LOAD_VIDEO = "pre_load_video";

    public static final String TAG_DEFAULT_PRE_LOAD = "default_preload";

    public static final String TAG_BUFFER_TIMEOUT = "buffer_timeout";

    public static final String TAG_SYS_BUFFER_TIMEOUT = "sys_buffer_timeout";

    public static final String TAG_CDN_TIMEOUT = "cdn_timeout";

    public static final String TAG_UPS_TIMEOUT = "ups_timeout";

    public static final String TAG_LOADING_BUFFER_TIMEOUT = "loading_buffer_timeout";

    public static final String TAG_TS_CONNECT_TIMEOUT_ARRAY = "ts_connect_timeout_array";

    public static final String TAG_TS_READ_TIMEOUT_ARRAY = "ts_read_timeout_array";

    public static final String TAG_TS_NETWORK_DETECT_TIMEOUT = "ts_network_detect_timeout";

    public static final String TAG_TS_BUFFER_FORWARD_TIME = "ts_buffer_forward_time";

    public static final String TAG_PRELOAD_AHEAD_TIME = "preload_ahead_time";

    public static final String TAG_PAUSE_AD_PARAMS = "pause_ad_params";

    public static final String TAG_AD_VIDEO_PARAMS = "ad_video_params";

    public static final String TAG_SYSTEM_PLAYER_AD_MERGE_METHOD = "ad_merge_method";

    public static final String TAG_PACKET_BUFFER_END_RANGE = "packet_buffer_end_range";

    public static final String TAG_SYSTEM_PLAYER_USE_TS_PROXY = "system_player_use_ts_proxy";

    public static final String TAG_USE_BACKUP_URL = "use_backup_url";

    public static final int VIDEO_TYPE_VOD = 1;
    public static final int VIDEO_TYPE_LIVE = 2;
    public static final int VIDEO_TYPE_URL = 3;

    /**
     * Constructor
     */
    public PlaybackInfo() throws Exception {
    }

    /**
     * Constructor
     * @param dataSource
     */
    public PlaybackInfo(String dataSource) throws Exception {
        super(dataSource);
    }

    /**
     * get filed id
     * @return filed id
     */
    public String getFiledId() {
        JSONObject jsonObject = getJSONObject();
        return jsonObject == null ? "" : jsonObject.optString(TAG_FILED_ID);
    }

    /**
     * Has filed id
     * @return has filed id
     */
    public boolean hasVideoFiled() {
        return !TextUtils.isEmpty(getFiledId());
    }

    /**
     * get video uri
     * @return video uri
     */
    public String getVideoUri() {
        JSONObject jsonObject = getJSONObject();
        return jsonObject == null ? "" : jsonObject.optString(TAG_VIDEO_URI);
    }

    /**
     * Has video URI
     * @return Has video URI
     */
    public boolean hasVideoUri() {
        return !TextUtils.isEmpty(getVideoUri());
    }

    /**
     * get video name
     * @return video name
     */
    public String getVideoName() {
        JSONObject jsonObject = getJSONObject();
        return jsonObject == null ? "" : jsonObject.optString(TAG_VIDEO_NAME);
    }

    /**
     * Is video name not null
     *
     * @return Is video name not null
     */
    public boolean hasVideoName() {
        return !TextUtils.isEmpty(getVideoName());
    }

    /**
     * get type definition
     *
     * @return type definition
     */
    public int getDefinition() {
        JSONObject jsonObject = getJSONObject();
        // Missing or non-numeric values give 0, which hasDefinition counts as no definition.
        return jsonObject == null ? 0 : jsonObject.optInt(TAG_DEFINITION);
    }

    /**
     * is there definition
     * @return is there definition
     */
    public boolean hasDefinition() {
        return getDefinition() > 0;
    }

    /**
     * get position
     * @return position
     */
    public int getPosition() {
        JSONObject jsonObject = getJSONObject();
        // A missing key gives -1, which hasPosition treats as no position; 0 is a valid position.
        return jsonObject == null ? 0 : jsonObject.optInt(TAG_POSITION, -1);
    }

    /**
     * has position
     * @return has position
     */
    public boolean hasPosition() {
        return getPosition() >= 0;
    }

    /**
     * des: video type
     *
     * @return int
     */
    public int getVideoType() {
        JSONObject jsonObject = getJSONObject();
        // A missing key gives -1; hasVideoType accepts any value of 0 or more, not only the
        // VIDEO_TYPE constants.
        return jsonObject == null ? 0 : jsonObject.optInt(TAG_VIDEO_TYPE, -1);
    }

    /**
     * des: has video type
     *
     * @return boolean
     */
    public boolean hasVideoType() {
        return getVideoType() >= 0;
    }

    /**
     * get token
     * @return token
     */
    public String getYktk() {
        JSONObject jsonObject = getJSONObject();
        return jsonObject == null ? "" : jsonObject.optString(TAG_YKTK);
    }

    /**
     * has Token
     * @return has Token
     */
    public boolean hasYktk() {
        return !TextUtils.isEmpty(getYktk());
    }

    /**
     * get stoken
     * @return stoken
     */
    public String getSToken() {
        JSONObject jsonObject = getJSONObject();
        return jsonObject == null ? "" : jsonObject.optString(TAG_STOKEN);
    }

    /**
     * get ptoken
     * @return ptoken
     */
    public String getPToken() {
        JSONObject jsonObject = getJSONObject();
        return jsonObject == null ? "" : jsonObject.optString(TAG_PTOKEN);
    }

    /**
     * get client id
     * @return client id
     */
    public String getClientId() {
        JSONObject jsonObject = getJSONObject();
        return jsonObject == null ? "" : jsonObject.optString(TAG_CLIENT_ID);
    }

    /**
     * get atoken
     * @return atoken
     */
    public String getAToken() {
        JSONObject jsonObject = getJSONObject();
        return jsonObject == null ? "" : jsonObject.optString(TAG_ATOKEN);
    }

    /**
     * get program id
     * @return program id
     */
    public String getProgramId() {
        JSONObject jsonObject = getJSONObject();
        return jsonObject == null ? "" : jsonObject.optString(TAG_PROGRAM_ID);
    }

    /**
     * Is need ad
     * @return Is need ad
     */
    public boolean isNeedAd() {
        JSONObject jsonObject = getJSONObject();
        // Ads are on by default: a missing object and a missing key both give true.
        return jsonObject == null ? true : jsonObject.optBoolean(TAG_NEED_AD, true);
    }

    /**
     * get m3u8 timeout
     * @return m3u8 timeout
     */
    public int getM3u8Timeout() {
        JSONObject jsonObject = getJSONObject();
        // The 10 * 1000 = 10 000 fallback applies only without a JSON object; an object lacking
        // the key yields 0.
        return jsonObject == null ? 10 * 1000
                : jsonObject.optInt(TAG_M3U8_TIMEOUT);
    }

    /**
     * whether to preload
     * @return preload or not
     */
    public boolean isPreLoad() {
        JSONObject jsonObject = getJSONObject();
        // A missing object or key both give false.
        return jsonObject == null ? false : jsonObject
                .optBoolean(TAG_PRE_LOAD_VIDEO);
    }

    /**
     * get default preload, default false
     * @return preload or not
     */
    public boolean getDefaultPreLoad() {
        JSONObject jsonObject = getJSONObject();
        return jsonObject == null ? false : jsonObject.optBoolean(TAG_DEFAULT_PRE_LOAD);
    }

    /**
     * get buffer timeout
     * @return buffer timeout
     */
    public int getBufferTimeout() {
        JSONObject jsonObject = getJSONObject();
        return jsonObject == null ? 0 : jsonObject.optInt(TAG_BUFFER_TIMEOUT);
    }

    /**
     * Buffer timeout
     * @return Buffer timeout
     */
    public int getSysBufferTimeout() {
        JSONObject jsonObject = getJSONObject();
        int ret = jsonObject == null ? 0 : jsonObject.optInt(TAG_SYS_BUFFER_TIMEOUT);
        // Zero or negative, including a missing key or object, falls back to 5 * 60 * 1000 = 300
        // 000.
        return ret <= 0 ? 5 * 60 * 1000 : ret;
    }

    /**
     * Cdn timeout
     * @return Cdn timeout
     */
    public int getCdnTimeout() {
        JSONObject jsonObject = getJSONObject();
        // 15 000 only without a JSON object; a missing key yields 0.
        return jsonObject == null ? 15 * 1000 : jsonObject
                .optInt(TAG_CDN_TIMEOUT);
    }

    /**
     * UPS timeout
     * @return UPS timeout
     */
    public int getUpsTimeout() {
        JSONObject jsonObject = getJSONObject();
        // 10 000 only without a JSON object; a missing key yields 0.
        return jsonObject == null ? 10 * 1000 : jsonObject
                .optInt(TAG_UPS_TIMEOUT);
    }

    /**
     * Get ADF
     * @return ADF
     */
    public String getADF() {
        JSONObject jsonObject = getJSONObject();
        return jsonObject == null ? "" : jsonObject.optString(TAG_ADPREV_ADF);
    }

    /**
     * Get ADM
     * @return ADM
     */
    public String getADM() {
        JSONObject jsonObject = getJSONObject();
        return jsonObject == null ? "" : jsonObject.optString(TAG_ADPREV_ADM);
    }

    /**
     * Get ADP
     * @return ADP
     */
    public String getADP() {
        JSONObject jsonObject = getJSONObject();
        return jsonObject == null ? "" : jsonObject.optString(TAG_ADPREV_ADP);
    }

    /**
     * fill in missing tokens from the latest token info
     */
    public void updateTokenInfo() {
        // Only fills keys that are absent, so tokens already set are never overwritten; nothing
        // changes when no token info is available.
        OTTPlayer.b tInfo = OTTPlayer.getTokenInfo();
        if (tInfo != null) {
            if (!hasValue(TAG_PTOKEN)) {
                putValue(TAG_PTOKEN, tInfo.a);
            }
            if (!hasValue(TAG_STOKEN)) {
                putValue(TAG_STOKEN, tInfo.b);
            }
            if (!hasValue(TAG_ATOKEN)) {
                putValue(TAG_ATOKEN, tInfo.c);
            }
            if (!hasValue(TAG_YKTK)) {
                putValue(TAG_YKTK, tInfo.e);
            }
            if (!hasValue(TAG_CLIENT_ID)) {
                putValue(TAG_CLIENT_ID, tInfo.d);
            }
        }
    }

    /**
     * get ts connect timeout array
     * @return ts Connect Timeout Array
     */
    public String getTsConnectTimeoutArray() {
        JSONObject jsonObject = getJSONObject();
        return jsonObject == null ? "" : jsonObject
                .optString(TAG_TS_CONNECT_TIMEOUT_ARRAY);
    }

    /**
     * get ts read timeout array
     * @return ts read Timeout Array
     */
    public String getTsReadTimeoutArray() {
        JSONObject jsonObject = getJSONObject();
        return jsonObject == null ? "" : jsonObject
                .optString(TAG_TS_READ_TIMEOUT_ARRAY);
    }

    /**
     * get ts network detect timeout
     * @return ts Network Detect Timeout
     */
    public int getTsNetworkDetectTimeout() {
        JSONObject jsonObject = getJSONObject();
        // 30 000 only without a JSON object; a missing key yields 0.
        return jsonObject == null ? 30 * 1000 : jsonObject
                .optInt(TAG_TS_NETWORK_DETECT_TIMEOUT);
    }

    /**
     * get ts buffer forward time
     * @return ts Buffer Forward Time
     */
    public int getTsBufferForwardTime() {
        JSONObject jsonObject = getJSONObject();
        // 20 000 only without a JSON object; a missing key yields 0.
        return jsonObject == null ? 20 * 1000 : jsonObject
                .optInt(TAG_TS_BUFFER_FORWARD_TIME);
    }

    /**
     * get preload ahead time
     * @return preload Ahead Time
     */
    public int getPreloadAheadTime() {
        JSONObject jsonObject = getJSONObject();
        // 30 000 only without a JSON object; a missing key yields 0.
        return jsonObject == null ? 30 * 1000 : jsonObject
                .optInt(TAG_PRELOAD_AHEAD_TIME);
    }

    /**
     * Get ad params
     *
     * @return ad params
     */
    public YkAdTopParams getYkAdParams() {
        JSONObject jsonObject = getJSONObject();
        YkAdTopParams params = null;
        try {
            // Parse errors are printed and swallowed, so callers get null instead of an exception.
            params = new YkAdTopParams.a(jsonObject.optString(TAG_AD_VIDEO_PARAMS)).a();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * get ad params
     * @return ad params
     */
    public String getYkAdParamsStr() {
        JSONObject jsonObject = getJSONObject();
        return jsonObject == null ? "" : jsonObject.optString(TAG_AD_VIDEO_PARAMS);
    }

    /**
     * whether exsit ad params
     * @return ad params
     */
    public boolean hasYkAdParams() {
        JSONObject jsonObject = getJSONObject();
        // True whenever the ad params string is non-empty; it is not parsed here, so getYkAdParams
        // can still return null.
        return jsonObject != null && !TextUtils.isEmpty(jsonObject.optString(TAG_AD_VIDEO_PARAMS));
    }

    public boolean getRemoteSystemPlayerMergeLocal() {
        JSONObject jsonObject = getJSONObject();
        // True when the object or key is missing or the value is 1; any other integer gives false.
        return jsonObject == null ? true : jsonObject.optInt(TAG_SYSTEM_PLAYER_AD_MERGE_METHOD, 1) == 1;
    }

    public String getPacketBufferEndRange() {
        JSONObject jsonObject = getJSONObject();
        return jsonObject == null ? "" : jsonObject.optString(TAG_PACKET_BUFFER_END_RANGE);
    }

    /**
     * Whether system player uses ts proxy. default false.
     *
     * @return system player use ts proxy or not. default false.
     */
    public boolean getSystemPlayerUseTsProxy() {
        JSONObject jsonObject = getJSONObject();
        boolean useTsProxy = jsonObject == null ? false : jsonObject.optBoolean(TAG_SYSTEM_PLAYER_USE_TS_PROXY, false);
        // The JSON value, default false, is passed to c.a with the key "debug.ts.proxy", and that
        // result is returned.
        return c.a("debug.ts.proxy", useTsProxy);
    }

    /**
     * Whether to use backup url. default true.
     *
     * @return use backup url or not. default true.
     */
    public boolean getUseBackupUrl() {
        JSONObject jsonObject = getJSONObject();
        boolean useBackupUrl = jsonObject == null ? true : jsonObject.optBoolean(TAG_USE_BACKUP_URL, true);
        // Same as above with key "debug.ottsdk.backup_url" and default true.
        return c.a("debug.ottsdk.backup_url", useBackupUrl);
    }

}
