/*
 * Builds the sorted parameter maps for corner, scene and float ad requests. Each builder creates a
 * TreeMap and lets AdRequestHelp fill it in the order per-request, static, device, player, then
 * video. It then adds its type-specific keys, removes entries whose value is null, and logs the
 * query string with the three tokens masked. Because a later put overwrites an earlier one, the
 * order matters: values such as im or ft replace what the helpers set. The two test builders start
 * from a fixed JSON sample or a fresh map and return null if anything throws.
 */
package com.zalmefen.ad.util;

import com.zalmefen.ad.api.IAdMediaPlayer;
import com.zalmefen.ad.constant.AdType;
import com.zalmefen.ad.http.async.QueryString;
import com.zalmefen.ad.model.VideoInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class AdRequestMapBuilder {
    private static final String TAG = "AdRequestMapBuilder";

    /**
     * 作用：创建角标广告请求参数
     *
     * @param player    调用角标广告所在的player
     * @param videoInfo 调用角标广告所在的视频数据
     * @return 请求参数
     */
    public static Map<String, String> buildCornerMap(IAdMediaPlayer player, VideoInfo videoInfo, int ps,
                                                     int vt) {
        // A TreeMap keeps keys in natural String order, so the logged query string lists
        // parameters sorted by name.
        Map<String, String> params = new TreeMap<String, String>();

        // Corner requests use ad type CORNER with aw "a", rst "img" and an empty adext.
        AdRequestHelp.initDynamicConfig(params, AdType.CORNER, "a", "img", "");
        AdRequestHelp.initStaticConfig(params);
        AdRequestHelp.initDeviceInfo(params);
        AdRequestHelp.initMediaInfo(params, player);
        AdRequestHelp.initVideoInfo(params, videoInfo);
        //clean
        List<String> keys = new ArrayList<String>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() == null)
                keys.add(entry.getKey());
        }
        for (String key : keys)
            params.remove(key);

        // ps is added after the cleanup; it is built from an int, so it is never null.
        params.put(AdRequestHelp.ps, ps + "");
        // The log shows a masked copy, while the returned map keeps the real token values.
        LogUtils.e(TAG, "buildCornerMap,http://203.0.113.10/m?" + maskTokens(params));
        return params;
    }

    public static Map<String, String> buildSceneMap(IAdMediaPlayer player,
                                                    VideoInfo videoInfo, int pt, int ps, int vt,
                                                    String[] sc_array, String[] gd_array) {
        Map<String, String> params = new TreeMap<String, String>();
        AdRequestHelp.initDynamicConfig(params, AdType.SCENE, "a", "img", "");
        AdRequestHelp.initStaticConfig(params);
        AdRequestHelp.initDeviceInfo(params);
        AdRequestHelp.initMediaInfo(params, player);
        AdRequestHelp.initVideoInfo(params, videoInfo);

        // sc is first set to empty so the key is present even when sc_array is null or empty.
        // Otherwise the elements are joined with commas, so {"a","b","c"} becomes "a,b,c".
        params.put(AdRequestHelp.sc, "");
        if (sc_array != null && sc_array.length > 0) {
            String sc = sc_array[0];
            if (sc_array.length > 1) {
                for (int i = 1; i < sc_array.length; i++) {
                    sc += "," + sc_array[i];
                }
            }
            params.put(AdRequestHelp.sc, sc);
        }

        // gd follows the same rule as sc, joining gd_array with commas or staying empty.
        params.put(AdRequestHelp.gd, "");
        if (gd_array != null && gd_array.length > 0) {
            String gd = gd_array[0];
            if (gd_array.length > 1) {
                for (int i = 1; i < gd_array.length; i++) {
                    gd += "," + gd_array[i];
                }
            }
            params.put(AdRequestHelp.gd, gd);
        }

        // pt is sent in double form, so 45 becomes "45.0", whereas the ft override below uses the
        // plain int text "45".
        params.put(AdRequestHelp.pt, String.valueOf((double) pt));
        params.put(AdRequestHelp.ps, ps + "");
        params.put(AdRequestHelp.vt, vt + "");

        // When ps is not -1 and the playback second is before pt, ft is replaced by pt. At 30500
        // ms with pt 45, 30 < 45, so ft becomes "45". At 50000 ms, ft keeps the "50" from
        // initMediaInfo.
        if (ps != -1) {
            if (player.getCurrentPosition() / 1000 < pt) {
                params.put(AdRequestHelp.ft, pt + "");
            }
        }

        // This overwrites the IMEI that initDeviceInfo put under im with a fixed value.
        params.put(AdRequestHelp.im, "000000000000000");
        // _t_ is the current Unix time in whole seconds.
        params.put("_t_", (System.currentTimeMillis() / 1000) + "");

        //clean
        List<String> keys = new ArrayList<String>();
        // Here the cleanup runs after every put, so nulls from the helpers are all dropped before
        // logging.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() == null)
                keys.add(entry.getKey());
        }
        for (String key : keys)
            params.remove(key);
        LogUtils.e(TAG, "buildSceneMap,http://203.0.113.10/m?" + maskTokens(params));
        return params;
    }

    /**
     * @param player    视频宿主
     * @param videoInfo 视频基本信息
     * @param gd_array  gd参数
     * @return 请求参数
     */
    public static Map<String, String> buildFloatMap(IAdMediaPlayer player,
                                                    VideoInfo videoInfo, int ps, int vt,
                                                    String[] sc_array, String[] gd_array) {
        //24-浮层广告
        Map<String, String> params = new TreeMap<String, String>();
        // Float requests follow the scene builder with ad type FLOAT, but they send no pt and
        // never override ft. ft therefore stays at the playback second from initMediaInfo.
        AdRequestHelp.initDynamicConfig(params, AdType.FLOAT, "a", "img", "");
        AdRequestHelp.initStaticConfig(params);
        AdRequestHelp.initDeviceInfo(params);
        AdRequestHelp.initMediaInfo(params, player);
        AdRequestHelp.initVideoInfo(params, videoInfo);

        params.put(AdRequestHelp.sc, "");
        if (sc_array != null && sc_array.length > 0) {
            String sc = sc_array[0];
            if (sc_array.length > 1) {
                for (int i = 1; i < sc_array.length; i++) {
                    sc += "," + sc_array[i];
                }
            }
            params.put(AdRequestHelp.sc, sc);
        }

        params.put(AdRequestHelp.gd, "");
        if (gd_array != null && gd_array.length > 0) {
            String gd = gd_array[0];
            if (gd_array.length > 1) {
                for (int i = 1; i < gd_array.length; i++) {
                    gd += "," + gd_array[i];
                }
            }
            params.put(AdRequestHelp.gd, gd);
        }

        params.put(AdRequestHelp.ps, ps + "");
        params.put(AdRequestHelp.vt, vt + "");

        params.put(AdRequestHelp.im, "000000000000000");
        params.put("_t_", (System.currentTimeMillis() / 1000) + "");

        //clean
        List<String> keys = new ArrayList<String>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() == null)
                keys.add(entry.getKey());
        }
        for (String key : keys)
            params.remove(key);
        LogUtils.e(TAG, "buildFloatMap,http://203.0.113.10/m?" + maskTokens(params));
        return params;
    }

    //日志中隐藏token的值
    private static String maskTokens(Map<String, String> params) {
        // Copying into a new TreeMap leaves params untouched, so the masking affects only the log
        // text.
        Map<String, String> masked = new TreeMap<String, String>(params);
        for (String key : new String[]{AdRequestHelp.ptoken, AdRequestHelp.stoken, AdRequestHelp.atoken}) {
            // Only tokens already present are masked; an absent token is not added.
            if (masked.containsKey(key))
                masked.put(key, "***");
        }
        return QueryString.implode2(masked);
    }

    public static Map<String, String> buildTestConer(IAdMediaPlayer mediaPlayer, VideoInfo videoInfo, int ps) {
        // Unlike the other builders, this uses a HashMap and skips the null cleanup. Key order is
        // therefore unspecified, and null values from VideoInfo can remain.
        Map<String, String> params = new HashMap<String, String>();
        try {
            String json = "{\"td\":\"0\",\"stoken\":\"\",\"client_id\":\"\",\"vip\":\"0\",\"guid\":\"0123456789abcdef0123456789abcdef\",\"paid\":\"0\",\"uuid\":\"0123456789ABCDEF0123456789ABCDEF\",\"utdid\":\"EXAMPLEUTDID000000000000\",\"fu\":\"0\",\"avs\":\"5.5.1.3\",\"v\":\"XMTgxMjQ2ODAxMg==\",\"im\":\"\",\"adext\":\"\",\"wintype\":\"mdevice\",\"aaid\":\"\",\"mdl\":\"TVADSDK_Device\",\"pid\":\"YOUR_PID\",\"uk\":\"0\",\"mac\":\"020000000001\",\"cs\":\"2034\",\"bd\":\"Xiaomi\",\"pver\":\"1.8.8.2-SNAPSHOT\",\"dq\":\"mp4\",\"isvert\":\"0\",\"bt\":\"tv\",\"vs\":\"1.0\",\"pn\":\"com.example.tv\",\"aid\":\"0123456789abcde\",\"vr\":\"0\",\"osv\":\"5.1\",\"s\":\"307685\",\"reqid\":\"s1496741716207FLsqw6\",\"site\":\"1\",\"ct\":\"c\",\"sver\":\"1.1.0\",\"u\":\"10000000\",\"sid\":\"fedcba9876543210fedcba9876543210\",\"lid\":\"\",\"p\":\"7\",\"atoken\":\"\",\"ti\":\"七月与安生-1马思纯情窦初开\",\"vl\":\"1636\",\"aw\":\"a\",\"dvw\":\"1080\",\"dvh\":\"1920\",\"net\":\"1000\",\"ptoken\":\"\",\"rst\":\"m3u8\",\"os\":\"Android\",\"k\":\"七月与安生\",\"ip\":\"\",\"dprm\":\"320\"}";


            JSONObject jsonObjectTest = new JSONObject(json);
            Iterator<String> it = jsonObjectTest.keys();
            while (it.hasNext()) {
                String key = it.next();
                // Every value in the sample is a string. The cast would throw ClassCastException
                // for any other JSON type, and the catch turns that into a null result.
                String value = (String) jsonObjectTest.get(key);
                params.put(key, value);
            }

            // These calls overwrite the sample's matching keys. Static and device keys keep their
            // sample values, because those helpers are not called here.
            AdRequestHelp.initDynamicConfig(params, AdType.CORNER, "a", "img", "");
            AdRequestHelp.initMediaInfo(params, mediaPlayer);
            AdRequestHelp.initVideoInfo(params, videoInfo);

            return params;
        } catch (Exception e) {
            // Any exception is logged with its message, and the method then returns null.
            LogUtils.d("a", e.getMessage());
        }
        return null;
    }

    public static Map<String, String> buildTestPre(IAdMediaPlayer mediaPlayer, VideoInfo videoInfo) {
        Map<String, String> map = null;
        try {
            String json = "{\"td\":\"0\",\"stoken\":\"\",\"client_id\":\"\",\"vip\":\"0\",\"guid\":\"0123456789abcdef0123456789abcdef\",\"paid\":\"0\",\"uuid\":\"0123456789ABCDEF0123456789ABCDEF\",\"utdid\":\"EXAMPLEUTDID000000000000\",\"fu\":\"0\",\"avs\":\"5.5.1.3\",\"v\":\"XMTgxMjQ2ODAxMg==\",\"im\":\"\",\"adext\":\"\",\"wintype\":\"mdevice\",\"aaid\":\"\",\"mdl\":\"TVADSDK_Device\",\"pid\":\"YOUR_PID\",\"uk\":\"0\",\"mac\":\"020000000001\",\"cs\":\"2034\",\"bd\":\"Xiaomi\",\"pver\":\"1.8.8.2-SNAPSHOT\",\"dq\":\"mp4\",\"isvert\":\"0\",\"bt\":\"tv\",\"vs\":\"1.0\",\"pn\":\"com.example.tv\",\"aid\":\"0123456789abcde\",\"vr\":\"0\",\"osv\":\"5.1\",\"s\":\"307685\",\"reqid\":\"s1496741716207FLsqw6\",\"site\":\"1\",\"ct\":\"c\",\"sver\":\"1.1.0\",\"u\":\"10000000\",\"sid\":\"fedcba9876543210fedcba9876543210\",\"lid\":\"\",\"p\":\"7\",\"atoken\":\"\",\"ti\":\"七月与安生-1马思纯情窦初开\",\"vl\":\"1636\",\"aw\":\"a\",\"dvw\":\"1080\",\"dvh\":\"1920\",\"net\":\"1000\",\"ptoken\":\"\",\"rst\":\"m3u8\",\"os\":\"Android\",\"k\":\"七月与安生\",\"ip\":\"\",\"dprm\":\"320\"}";


            JSONObject jsonObjectTest = new JSONObject(json);
            // The sample is parsed into params, but the returned map is built separately, from the
            // five helper calls alone.
            Map<String, String> params = new TreeMap<String, String>();
            Iterator<String> it = jsonObjectTest.keys();
            while (it.hasNext()) {
                String key = it.next();
                String value = (String) jsonObjectTest.get(key);
                params.put(key, value);
            }

            map = new TreeMap<String, String>();

            AdRequestHelp.initDynamicConfig(map, AdType.PREROLE, "a", "m3u8", "");
            AdRequestHelp.initMediaInfo(map, mediaPlayer);
            AdRequestHelp.initVideoInfo(map, videoInfo);
            // Static and device values come after the video ones here; none of their keys overlap,
            // so this order gives the same map.
            AdRequestHelp.initStaticConfig(map);
            AdRequestHelp.initDeviceInfo(map);


            // Both maps are turned into JSON strings; only map is returned.
            JSONObject jsonObjectTest1 = new JSONObject(params);
            String json01 = jsonObjectTest1.toString();
            JSONObject jsonObjectTest2 = new JSONObject(map);
            String json02 = jsonObjectTest2.toString();

        } catch (Exception e) {
            LogUtils.d("a", e.getMessage());
            // map is reset so that a partly filled map is never returned after a failure.
            map = null;
        }
        return map;
    }
}
