package com.youku.aliplayer.model;

import com.youku.aliplayer.mergeurl.model.ListUrlItem;
import com.youku.aliplayer.ups.module.StreamUrlInfo;
import com.youku.aliplayer.ups.module.YoukuVipInfo;
import com.youku.aliplayer.utils.ApLog;
import com.youku.ups.UpsInfoDelegate;
import com.youku.ups.bean.DvdInfo;
import com.youku.ups.bean.StreamInfo;
import com.youku.ups.bean.StreamSeg;
import com.youku.ups.common.StreamFormatType;

import java.util.ArrayList;
import java.util.List;

public class VideoMeta {
    private final String TAG = "Ap_Api_" + getClass().getSimpleName();

    private UpsInfoDelegate upsInfoDelegate;
    private YoukuVipInfo youkuVipInfo = null;
    private List<StreamUrlInfo> streamList = null;

    public void setUpsInfoDelegate(UpsInfoDelegate upsInfoDelegate) {
        this.upsInfoDelegate = upsInfoDelegate;
    }

    public UpsInfoDelegate getUpsInfoDelegate() {
        return upsInfoDelegate;
    }

    /**
     * Returns the primary M3U8 URL of the first stream whose type equals type.name ignoring case,
     * or null when no stream matches.
     */
    public String getVideoUrlByTypeM3U8(StreamFormatType type) {
        List<StreamInfo> streamList = upsInfoDelegate.getStreamInfo();
        for (int i = 0; i < streamList.size(); i++) {
            if (type.name.equalsIgnoreCase(streamList.get(i).getStreamType())) {
                return streamList.get(i).getM3u8Url();
            }
        }
        return null;
    }

    /**
     * Same match as getVideoUrlByTypeM3U8, but reads the stream's backup M3U8 field instead of the
     * primary one.
     */
    public String getVideoBakUpUrlByTypeM3U8(StreamFormatType type) {
        List<StreamInfo> streamList = upsInfoDelegate.getStreamInfo();
        for (int i = 0; i < streamList.size(); i++) {
            if (type.name.equalsIgnoreCase(streamList.get(i).getStreamType())) {
               return streamList.get(i).m3u8_url_backup;
            }
        }
        return null;
    }

    /**
     * Emits a fixed header, then for each item an #EXTINF line with its duration in seconds and
     * its URL, and #ENDLIST after the last one. Example: items of 4000 ms and 1500 ms give
     * #EXTINF:4.0, url1, #EXTINF:1.5, url2, #ENDLIST. An empty list yields only the header, with
     * no #ENDLIST.
     */
    public String changeUrlListTUriStr(List<ListUrlItem> list) {
        StringBuilder urlBuilder = new StringBuilder();
        String playlistHeader = "aliplayer://" + "#PLSEXTM3U\n" +
                "#EXT-X-TARGETDURATION:1845733\n" +
                "#EXT-X-VERSION:2\n" +
                "#EXT-X-DISCONTINUITY\n";
        urlBuilder.append(playlistHeader);
        int step = 0;
        for (ListUrlItem item : list) {
            step++;
            // The conditional is float-typed, so a zero duration prints as 0.0; others divide by
            // 1000 in float, keeping fractions such as 1.5.
            float duration = (item.getDurationMs() == 0 ? 0 : (float) item.getDurationMs() / 1000);
            urlBuilder.append("#EXTINF:" + String.valueOf(duration) + "\n");
            urlBuilder.append(item.getUrl());
            if (step != list.size())
                urlBuilder.append("\n");
            else {
                urlBuilder.append("\n");
                urlBuilder.append("#ENDLIST");
            }
        }
        return urlBuilder.toString();
    }

    /**
     * Returns null for a null or non-H.265 format; otherwise the same result makeCdnUrlPlayList
     * builds.
     */
    public String getVideoCdnUrlByTypeH265(StreamFormatType type) {
        ApLog.d(TAG, "getVideoCdnUrlByTypeH265：", type != null ? type.name : "null");
        if (type != null) {
            if (StreamFormatType.isH265(type))
                return makeCdnUrlPlayList(type);
        }
        return null;
    }

    /**
     * Any non-null format goes to makeCdnUrlPlayList; null returns null without touching the
     * delegate.
     */
    public String getVideoCdnUrlByType(StreamFormatType type) {
        ApLog.d(TAG, "getVideoCdnUrlByType：", type != null ? type.name : "null");
        if (type != null) {
            return makeCdnUrlPlayList(type);
        }
        return null;
    }

    /**
     * Only the first matching stream is used. Segments with a null CDN URL are skipped, so if all
     * are null the result is a header-only playlist; a stream with no segment list falls back to
     * its M3U8 URL. Null means no stream matched.
     */
    private String makeCdnUrlPlayList(StreamFormatType type) {
        List<StreamInfo> streamInfoList = upsInfoDelegate.getStreamInfo();
        for (int i = 0; i < streamInfoList.size(); i++) {
            if (type.name.equalsIgnoreCase(streamInfoList.get(i).getStreamType())) {
                List<StreamSeg> segs = streamInfoList.get(i).getSegs();
                if (segs != null) {
                    List<ListUrlItem> list = new ArrayList<>();
                    for (StreamSeg seg : segs) {
                        if (seg.getCdnUrl() != null) {
                            ListUrlItem item = new ListUrlItem();
                            item.setUrl(seg.getCdnUrl());
                            item.setDurationMs(seg.getTotalMillisecondsVideo());
                            list.add(item);
                        }
                    }
                    return changeUrlListTUriStr(list);
                } else {
                    return streamInfoList.get(i).getM3u8Url();
                }
            }
        }
        return null;
    }

    /**
     * Built on the first call from the delegate's user and VIP info, each copied only when
     * present; later calls return the cached object.
     */
    public YoukuVipInfo getYoukuVipInfo() {
        if (youkuVipInfo == null) {
            youkuVipInfo = new YoukuVipInfo();
            if (upsInfoDelegate.getUserInfo() != null) {
                youkuVipInfo.setUserId(upsInfoDelegate.getUserInfo().getUid());
                youkuVipInfo.setVip(upsInfoDelegate.getUserInfo().isVip());
            }
            if (upsInfoDelegate.getVipInfo() != null) {
                youkuVipInfo.setSkipAd(upsInfoDelegate.getVipInfo().isAd());
                youkuVipInfo.setNote(upsInfoDelegate.getVipInfo().getNote());
                youkuVipInfo.setNotSkipAdReason(upsInfoDelegate.getVipInfo().getReason());
            }
        }
        return youkuVipInfo;
    }

    /**
     * Built once and cached. Head and tail times default to -1; if the head fails to parse both
     * stay -1, and if only the tail fails the parsed head is kept. Every stream gets the same
     * times.
     */
    private List<StreamUrlInfo> getStreamUrlInfoList() {
        if (streamList == null) {
            streamList = new ArrayList<>();
            List<StreamInfo> streams = upsInfoDelegate.getStreamInfo();
            int headTime = -1;
            int tailTime = -1;
            DvdInfo dvdInfo = upsInfoDelegate.getDvdInfo();
            if (dvdInfo != null) {
                try {
                    headTime = Integer.parseInt(dvdInfo.getHead());
                    tailTime = Integer.parseInt(dvdInfo.getTail());
                } catch (NumberFormatException nfe) {
                    ApLog.w(TAG, "Integer parseInt error");
                    tailTime = -1;
                }
            }
            if (streams != null) {
                for (StreamInfo stream : streams) {
                    StreamUrlInfo urlInfo = new StreamUrlInfo();
                    urlInfo.setStreamFormatType(StreamFormatType.getTypeByName(stream.getStreamType()));
                    urlInfo.setHeadTime(headTime);
                    urlInfo.setTailTime(tailTime);
                    urlInfo.setM3u8Url(stream.getM3u8Url());
                    urlInfo.setSegs(stream.getSegs());
                    streamList.add(urlInfo);
                }
            }
        }

        return streamList;
    }
}
