/*
 * Read-only view of one parsed playback-info response, with its sections (user, video, streams,
 * payment, trial, album and others) exposed through getters. The client passes one to the listener
 * on success, and also on a server-reported error, so callers can inspect the response in both
 * cases.
 */
package com.youku.ups;

import com.youku.ups.bean.AlbumInfo;
import com.youku.ups.bean.Controller;
import com.youku.ups.bean.DvdInfo;
import com.youku.ups.bean.FeeInfo;
import com.youku.ups.bean.NetworkCode;
import com.youku.ups.bean.Playlog;
import com.youku.ups.bean.PreviewInfo;
import com.youku.ups.bean.ShowInfo;
import com.youku.ups.bean.StreamInfo;
import com.youku.ups.bean.StreamSeg;
import com.youku.ups.bean.TicketInfo;
import com.youku.ups.bean.Token;
import com.youku.ups.bean.TrialInfo;
import com.youku.ups.bean.UploaderInfo;
import com.youku.ups.bean.UpsCkeyInfo;
import com.youku.ups.bean.UpsErrorInfo;
import com.youku.ups.bean.UserInfo;
import com.youku.ups.bean.VideoInfo;
import com.youku.ups.bean.VideosListInfo;
import com.youku.ups.bean.VipInfo;
import com.youku.ups.bean.VipPayInfo;
import com.youku.ups.bean.ZpdPayInfo;
import com.youku.ups.common.StreamFormatType;
import com.youku.ups.model.UpsTimeCosts;

import java.util.List;

public interface UpsInfoDelegate {
    UserInfo getUserInfo();
    VideoInfo getVideoInfo();
    NetworkCode getNetworkCode();
    VideosListInfo getVideosListInfo();
    ShowInfo getShowInfo();
    Controller getController();
    Playlog getPlaylog();
    TicketInfo getTicketInfo();
    Token getToken();
    DvdInfo getDvdInfo();
    PreviewInfo getPreviewInfo();
    VipPayInfo getVipPayInfo();
    UpsErrorInfo getErrorInfo();
    List<StreamInfo> getStreamInfo();
    List<StreamSeg> getStreamSegByType(StreamFormatType streamFormatType);
    List<StreamInfo> getOriginStreamInfo();
    UploaderInfo getUploaderInfo();
    TrialInfo getTrialInfo();
    VipInfo getVipInfo();
    FeeInfo getFeeInfo();
    UpsCkeyInfo getUpsCkeyInfo();
    ZpdPayInfo getZpdPayInfo();
    AlbumInfo getAlbumInfo();
    /**
     * Holds the ckey generation, network, server and JSON parsing times for the request that
     * produced this response.
     */
    UpsTimeCosts getUpsTimeCosts();
}
