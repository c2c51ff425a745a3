/*
 * Fills a caller-supplied string map with the query parameters of an ad request, one group at a
 * time: fixed SDK values, per-request values, player state, video metadata and device data. The
 * public constants are the parameter keys, and each one's value equals its own name. The init
 * methods only put entries and never clear the map, so a later put with the same key overwrites
 * the earlier value. Many values pass straight from VideoInfo or DeviceInfo and can be null; the
 * corner, scene and float builders in AdRequestMapBuilder strip null entries afterwards.
 */
package com.zalmefen.ad.util;

import android.text.TextUtils;

import com.zalmefen.ad.api.IAdMediaPlayer;
import com.zalmefen.ad.constant.Global;
import com.zalmefen.ad.model.VideoInfo;

import java.util.Map;

/**
 * Each key string equals its field name, for example ps is "ps", so changing one changes the
 * parameter name sent by every builder.
 */
public class AdRequestHelp {
    public static final String ct = "ct";
    public static final String cs = "cs";
    public static final String d = "d";
    public static final String k = "k";
    public static final String td = "td";
    public static final String u = "u";
    public static final String v = "v";
    public static final String ti = "ti";
    public static final String vl = "vl";
    public static final String paid = "paid";
    public static final String s = "s";
    public static final String sid = "sid";

    public static final String p = "p";
    public static final String aw = "aw";
    public static final String rst = "rst";
    public static final String adext = "adext";
    public static final String reqid = "reqid";


    public static final String vc = "vc";
    public static final String tt = "tt";
    public static final String vr = "vr";
    public static final String vit = "vit";
    public static final String isvert = "isvert";
    public static final String lid = "lid";
    public static final String sr = "sr";
    public static final String pt = "pt";
    public static final String ft = "ft";
    public static final String site = "site";



    public static final String pid = "pid";
    public static final String wintype = "wintype";
    public static final String sver = "sver";
    public static final String vs = "vs";
    public static final String uuid = "uuid";


    public static final String avs = "avs";
    public static final String mdl = "mdl";
    public static final String dvw = "dvw";
    public static final String dvh = "dvh";
    public static final String dprm = "dprm";
    public static final String osv = "osv";
    public static final String os = "os";
    public static final String im = "im";
    public static final String isp = "isp";
    public static final String mac = "mac";
    public static final String ip = "ip";
    public static final String bd = "bd";
    public static final String bt = "bt";
    public static final String ouid = "ouid";
    public static final String net = "net";
    public static final String guid = "guid";
    public static final String lot = "lot";
    public static final String lat = "lat";

    public static final String appc = "appc";
    public static final String pn = "pn";

    public static final String utdid = "utdid";
    public static final String dq = "dq";

    public static final String ac = "ac";
    public static final String aid = "aid";
    public static final String fu = "fu";
    public static final String aaid = "aaid";
    public static final String vip = "vip";

    public static final String ss = "ss";
    public static final String emb = "emb";
    public static final String uk = "uk";
    public static final String box = "box";
    public static final String ps = "ps";
    public static final String stoken = "stoken";
    public static final String atoken = "atoken";
    public static final String ptoken = "ptoken";
    public static final String clientid = "clientid";

    public static final String atm = "atm";
    public static final String ev = "ev";
    public static final String gd = "gd";
    public static final String partnerid = "partnerid";
    public static final String pver = "pver";
    public static final String sc = "sc";
    public static final String vt = "vt";


    //静态值
    public static void initStaticConfig(Map<String, String> params) {
        // Global.pid is read when the method runs, so the map holds its value at build time.
        params.put(pid, Global.pid);
        params.put(wintype, "mdevice");
        params.put(sver, "1.1.0");
        params.put(vs, "1.0");
    }

    //请求值 多变值
    public static void initDynamicConfig(Map<String, String> params,
                                         int p_id, String aw_id, String r_id, String ext_id) {
        // p carries the ad type as decimal text; aw, rst and adext are stored as given, even when
        // empty.
        params.put(p, String.valueOf(p_id));
        params.put(aw, aw_id);
        params.put(rst, r_id);
        params.put(adext, ext_id);
        // A new request id is generated on every call, so two maps built for the same video still
        // differ in reqid.
        params.put(reqid, Utils.generateRequestId());
    }

    //视频参数
    public static void initMediaInfo(Map<String, String> params, IAdMediaPlayer player) {
        params.put(fu, player.isFullScreen() ? "1" : "0");
        // Quality codes map as follows: -1 to auto, 1 to flv, 2 to mp4 and 3 to hd2. Any other
        // code, including 0, falls back to flv. getVideoQuality is called again for each branch
        // tested, so it should return a stable value.
        if (player.getVideoQuality() == -1)
            params.put(dq, "auto");
        else if (player.getVideoQuality() == 1)
            params.put(dq, "flv");
        else if (player.getVideoQuality() == 2)
            params.put(dq, "mp4");
        else if (player.getVideoQuality() == 3)
            params.put(dq, "hd2");
        else
            params.put(dq, "flv");

        params.put(pver, "");

        // Integer division truncates to whole seconds, so 65432 ms gives "65"; buildSceneMap may
        // overwrite this ft later.
        params.put(ft, String.valueOf(player.getCurrentPosition() / 1000));//播放时刻，单位为秒
    }

    //视频参数
    public static void initVideoInfo(Map<String, String> params, VideoInfo video) {
        // A null or empty site defaults to "1".
        if (!TextUtils.isEmpty(video.site)) {
            params.put(site, video.site);
        } else {
            params.put(site, "1");
        }
        // Free-text fields go through StringUtil.encodeText. Ids, tokens and flags are put raw and
        // can be null when VideoInfo leaves them unset.
        params.put(v, StringUtil.encodeText(video.vid));
        params.put(ti,StringUtil.encodeText(video.title));
        params.put(vl,video.duration);
        params.put(ct, StringUtil.encodeText(video.ct));
        params.put(cs, StringUtil.encodeText(video.cs));
        params.put(d,StringUtil.encodeText(video.d));
        params.put(paid,video.paid);
        // s is fixed at "0" whatever video.s holds, even though ConvertMapToVideoInfo fills
        // video.s from this same key.
        params.put(s, "0");
        params.put(sid,video.sid);
        params.put(td, video.td);
        params.put(k,StringUtil.encodeText(video.k));

        params.put(u,StringUtil.encodeText(video.u));
        params.put(vc,video.vc);
        params.put(tt,video.trailType);
        params.put(vr,video.vr);
        // vit is normalized through convertVit, which never returns null.
        params.put(vit,convertVit(video.vit));
        // A null or empty isvert defaults to "0".
        if(TextUtils.isEmpty(video.isvert)){
            params.put(isvert,"0");
        }else {
            params.put(isvert, video.isvert);
        }
        params.put(lid,video.lid);
        params.put(sr,video.sr);

        params.put(ptoken,video.ptoken);
        params.put(stoken,video.stoken);
        params.put(atoken,video.atoken);
        params.put(clientid,video.clientid);
        params.put(uk,video.uk);
        params.put(vip,video.vip);

        params.put(appc, video.appc);
    }

    //视频类型名称或数字转换为vit编号，数字大于0时直接使用
    public static String convertVit(String strVit){
        // The result starts at "0", which is also the result for null, for unmatched labels and
        // for text that is not a number.
        String sVit = "0";
        if(strVit!=null){
            // Each known label maps to a fixed code from 0 to 9. The numeric parse below still
            // runs for every non-null input.
            if(strVit.equals("未知")){
                sVit = "0";
            }else if(strVit.equals("未传")){
                sVit = "1";
            }else if(strVit.equals("正片")){
                sVit = "2";
            }else if(strVit.equals("预告片")){
                sVit = "3";
            }else if(strVit.equals("花絮")){
                sVit = "4";
            }else if(strVit.equals("普通视频")){
                sVit = "5";
            }else if(strVit.equals("资讯")){
                sVit = "6";
            }else if(strVit.equals("MV")){
                sVit = "7";
            }else if(strVit.equals("首映式")){
                sVit = "8";
            }else if (strVit.equals("伪正片")){
                sVit = "9";
            }
            int vitNumber = -1;
            try{
                // A parse failure is swallowed, leaving vitNumber at -1 so the label result
                // stands.
                vitNumber = Integer.parseInt(strVit);
            }catch (Exception e){
            }

            // A positive number overrides any label result, so "12" gives "12", while "0" or "-3"
            // leave sVit at "0".
            if(vitNumber>0) sVit = vitNumber+"";
        }


        return sVit;
    }

    public static void initDeviceInfo(Map<String, String> params) {
        // ac, ouid and aaid are always sent empty. The other values are read from DeviceInfo at
        // call time, with numbers turned into text by String.valueOf.
        params.put(ac, "");
        params.put(os, DeviceInfo.getOS());
        params.put(bd, DeviceInfo.getBrand());
        params.put(bt, "tv");
        params.put(guid,DeviceInfo.getGUID());
        params.put(net,String.valueOf(DeviceInfo.getNetType()));
        params.put(ouid,"");
        params.put(isp,DeviceInfo.getISP());
        params.put(mac,DeviceInfo.getMac());
        params.put(avs,DeviceInfo.getAppVersionName());
        params.put(mdl,DeviceInfo.getMdl());
        params.put(dvw,String.valueOf(DeviceInfo.getScreenWidth()));
        params.put(dvh,String.valueOf(DeviceInfo.getScreenHeight()));
        params.put(dprm,String.valueOf(DeviceInfo.getDprm()));
        params.put(osv,DeviceInfo.getOSVersion());
        params.put(im, DeviceInfo.getIMEI());
        params.put(pn, DeviceInfo.getPackageName());
        params.put(aid, DeviceInfo.getAndroidId());
        // The literal "ss" equals AdRequestHelp.ss, so this fills the same key.
        params.put("ss",String.valueOf(DeviceInfo.getScreenInch()));
        params.put(aaid, "");
        params.put(utdid, StringUtil.encodeText(DeviceInfo.getUtdid()));
        params.put(box, String.valueOf(DeviceInfo.checkPlatformType()));
        params.put(uuid, DeviceInfo.getUUID());
        // This block must stay after the puts above. When Global.env matches the test constant, it
        // overwrites bt, os and osv so the request reports a phone running Android 6.0.0.
        if(Global.env == Global.ENV_YOUKU_TEST_YES){
            params.put(bt,"phone");
            params.put(os, "Android");
            params.put(osv,"6.0.0");
        }
    }
}
