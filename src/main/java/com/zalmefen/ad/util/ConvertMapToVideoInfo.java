/*
 * Rebuilds a VideoInfo from a parameter map by reading the same keys that initVideoInfo writes,
 * such as v, ti, tt and vit. A null map yields a new VideoInfo with its fields left untouched.
 * Values are copied as stored, with no decoding of the text initVideoInfo encodes.
 */
package com.zalmefen.ad.util;

import com.zalmefen.ad.model.VideoInfo;

import java.util.Map;

public class ConvertMapToVideoInfo {
    public static VideoInfo getVideoInfo(Map<String, String> params) {
        VideoInfo videoInfo = new VideoInfo();
        if (params != null) {
            videoInfo.vid = getStringByKey(params, "v");
            videoInfo.title = getStringByKey(params, "ti");
            videoInfo.duration = getStringByKey(params, "vl");
            videoInfo.ct = getStringByKey(params, "ct");
            videoInfo.cs = getStringByKey(params, "cs");
            videoInfo.d = getStringByKey(params, "d");
            videoInfo.paid = getStringByKey(params, "paid");
            videoInfo.s = getStringByKey(params, "s");
            videoInfo.sid = getStringByKey(params, "sid");
            videoInfo.td = getStringByKey(params, "td");
            videoInfo.k = getStringByKey(params, "k");
            videoInfo.u = getStringByKey(params, "u");
            videoInfo.vc = getStringByKey(params, "vc");
            videoInfo.trailType = getStringByKey(params, "tt");
            videoInfo.vr = getStringByKey(params, "vr");
            videoInfo.vit = getStringByKey(params, "vit");
            videoInfo.isvert = getStringByKey(params, "isvert");
            videoInfo.lid = getStringByKey(params, "lid");
            videoInfo.sr = getStringByKey(params, "sr");
        }
        return videoInfo;
    }

    /**
     * A missing key gives "" rather than null, but a key that is present with a null value still
     * returns null.
     */
    private static String getStringByKey(Map<String, String> params, String key) {
        if (params.containsKey(key)) {
            return params.get(key);
        } else {
            return "";
        }
    }
}
