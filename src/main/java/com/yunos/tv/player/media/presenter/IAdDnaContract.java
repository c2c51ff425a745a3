/*
 * Defines how a view and a presenter cooperate: the presenter loads video data for a UPS request,
 * can invalidate it and reports ATC logs, and the view receives either a consumer of the loaded
 * metadata or the failure.
 */
package com.yunos.tv.player.media.presenter;

import com.youku.aliplayer.model.VideoMeta;
import com.youku.ups.common.AtcLogType;
import com.youku.ups.model.UpsParams;
import com.yunos.tv.player.data.IVideoData;
import com.yunos.tv.player.data.m;

import java.io.IOException;

public interface IAdDnaContract {

    public interface View extends IBaseMediaView<AdDnaPresenter> {

        public void onUpsOk(IVideoData.a<VideoMeta> consumer) throws IOException;

        public void onUpsFail(Throwable throwable);
    }

    public interface AdDnaPresenter extends IBasePresenter {

        public void loadUpsVideoData(m<UpsParams> requestData, View view);

        public void invalidVideoData();

        void reportAtcLog(AtcLogType type);
    }
}
