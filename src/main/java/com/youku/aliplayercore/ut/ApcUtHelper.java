/*
 * Gives the player core a static front end over UtHelperProxy for reporting analytics events. It
 * defines event names for the native and Android player paths and keys for event arguments.
 * Overloads that take no EventInfoMap build one through getEventInfoMap, which merges the shared
 * ApcContext arguments into the map the proxy supplies. Overloads that receive an EventInfoMap
 * pass it to the proxy unchanged. sendEventBegin sends only the event type; the sendEventEnd
 * overloads are the ones that carry argument data.
 */
package com.youku.aliplayercore.ut;

import com.youku.aliplayercommon.moduletype.ModuleTypeAble;
import com.youku.aliplayercommon.ut.UtHelperProxy;
import com.youku.aliplayercommon.ut.model.EventInfoMap;
import com.youku.aliplayercore.ut.model.ApcContext;

import java.util.Map;

public class ApcUtHelper {
    /**
     * Values passed as eventType; the names with an AliPlayer prefix belong to the native player
     * path, and those with an AndroidPlayer prefix belong to the system player path.
     */
    public static final String UT_EVENT_NAME_ALI_PLAYER_ERROR = "AliPlayer_Error"; // AliPlayer 错误 -> ali类型
    public static final String UT_EVENT_NAME_ALI_PLAYER_FIRST_FRAME = "AliPlayer_First_Frame";// 首帧时间 -> ali类型
    public static final String UT_EVENT_NAME_ALI_PLAYER_KEYFRAME0 = "AliPlayer_Keyframe0"; //关键帧0时间片段
    public static final String UT_EVENT_NAME_ALI_PLAYER_PLAY_START = "AliPlayer_Play_Start";// 播放开始 -> ali类型
    public static final String UT_EVENT_NAME_ALI_PLAYER_PLAY_END = "AliPlayer_Play_End";// 播放结束 -> ali类型
    public static final String UT_EVENT_NAME_ALI_PLAYER_STREAMING_BLOCK = "AliPlayer_Streaming_Block";// 卡顿发生 -> ali类型
    public static final String UT_EVENT_NAME_ALI_PLAYER_PREPARED = "AliPlayer_Prepared"; //播放器准备完成时间 -> ali类型
    public static final String UT_EVENT_NAME_ALI_PLAYER_SO_LOAD_FAIL = "AliPlayer_So_Load_Fail"; //加载so失败的type -> ali类型
    public static final String UT_EVENT_NAME_ALI_PLAYER_AV_SYNC = "AliPlayer_Av_Sync";   //视频是否音视频同步 -> ali类型
    public static final String UT_EVENT_NAME_ALI_PLAYER_TS_INFO = "AliPlayer_Ts_Info"; //TS信息 -> ali类型
    public static final String UT_EVENT_NAME_ANDROID_PLAYER_ERROR = "AndroidPlayer_Error"; // 错误 -> Android player类型
    public static final String UT_EVENT_NAME_ANDROID_PLAYER_PLAY_START = "AndroidPlayer_Play_Start";// 播放开始 -> Android player类型
    public static final String UT_EVENT_NAME_ANDROID_PLAYER_PLAY_END = "AndroidPlayer_Play_End";// 播放结束 -> Android player类型
    public static final String UT_EVENT_NAME_ANDROID_PLAYER_PREPARED = "AndroidPlayer_Prepared"; //播放器准备完成时间 -> Android player类型
    public static final String UT_EVENT_NAME_CONFIG_MANAGER_EXCEPTION = "ConfigManager_Exception";

    /**
     * Keys for entries in an EventInfoMap's argument map.
     */
    public static final String UT_EVENT_KEY_WHAT = "what";
    public static final String UT_EVENT_KEY_EXTRA = "extra";
    public static final String UT_EVENT_KEY_HTTP_HEADER = "httpHeader";
    public static final String UT_EVENT_KEY_URL = "url";
    public static final String UT_EVENT_KEY_CONFIG_MANAGER_INFO = "configManagerException"; //其他信息

    /**
     * Fetches a map from the proxy and lets ApcContext merge its arguments into it. The result is
     * then stored back with setMap, so the map that mergeArgs returns is the one that gets sent.
     */
    public static EventInfoMap getEventInfoMap(){
        EventInfoMap map = UtHelperProxy.getEventInfoMap();
        Map<String, String> args = map.getMap();
        // ApcContext is a singleton, so the merge uses whatever context state is current at the
        // time of the call.
        args = ApcContext.getInstance().mergeArgs(args);
        map.setMap(args);
        return map;
    }

    /**
     * Keyed by an int rather than a ModuleTypeAble; context arguments are merged as in the
     * overload below.
     */
    public static void sendEvent(int what, String eventType) {
        UtHelperProxy.getInstance().sendEvent(what, eventType, getEventInfoMap());
    }

    public static void sendEvent(ModuleTypeAble moduleTypeAble, String eventType){
        UtHelperProxy.getInstance().sendEvent(moduleTypeAble, eventType, getEventInfoMap());
    }

    /**
     * The given eventInfo is forwarded without a merge, so ApcContext arguments are included only
     * if the caller built it with getEventInfoMap.
     */
    public static void sendEvent(ModuleTypeAble moduleTypeAble, String eventType, EventInfoMap eventInfo){
        UtHelperProxy.getInstance().sendEvent(moduleTypeAble, eventType, eventInfo);
    }

    /**
     * Error reports also skip the merge; build eventInfo with getEventInfoMap to include context
     * arguments.
     */
    public static void sendErrorEvent(ModuleTypeAble moduleTypeAble, String errorType, int errorCode, EventInfoMap eventInfo){
        UtHelperProxy.getInstance().sendErrorEvent(moduleTypeAble, errorType, errorCode, eventInfo);
    }

    /**
     * Passes only the event type, so any argument data has to be supplied through a sendEventEnd
     * overload for the same eventType.
     */
    public static void sendEventBegin(String eventType){
        UtHelperProxy.getInstance().sendEventBegin(eventType);
    }

    /**
     * Builds a merged map, as sendEvent does, when the caller supplies none.
     */
    public static void sendEventEnd(ModuleTypeAble moduleTypeAble, String eventType) {
        UtHelperProxy.getInstance().sendEventEnd(moduleTypeAble, eventType, getEventInfoMap());
    }

    public static void sendEventEnd(ModuleTypeAble moduleTypeAble, String eventType, EventInfoMap eventInfo) {
        UtHelperProxy.getInstance().sendEventEnd(moduleTypeAble, eventType, eventInfo);
    }
}
