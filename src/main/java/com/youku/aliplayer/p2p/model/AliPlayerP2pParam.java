/*
 * Holds the inputs of one P2P playback setup: the video type, the client id, the device id and an
 * extra string. The constructor sets them once and the getters read them back.
 */
package com.youku.aliplayer.p2p.model;

import com.youku.aliplayer.p2p.AliPlayerP2p;

public class AliPlayerP2pParam {
    private AliPlayerP2p.VideoType videoType;
    private String clientId;
    private String deviceId;
    private String ext;

    /**
     * No argument is checked, so any field may be null and callers must validate the values
     * themselves.
     */
    public AliPlayerP2pParam(AliPlayerP2p.VideoType videoType, String clientId, String deviceId, String ext) {
        this.videoType = videoType;
        this.clientId = clientId;
        this.deviceId = deviceId;
        this.ext = ext;
    }

    public AliPlayerP2p.VideoType getVideoType() {
        return videoType;
    }

    public String getClientId() {
        return clientId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getExt() {
        return ext;
    }
}
