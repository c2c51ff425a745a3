/*
 * Contract for a P2P layer: start it with a context and parameters, map CDN URLs to P2P ones, read
 * or write settings per video type, then stop it.
 */
package com.youku.aliplayer.p2p;

import android.content.Context;

import com.youku.aliplayer.exception.AliPlayerException;
import com.youku.aliplayer.p2p.model.AliPlayerP2pParam;

public interface AliPlayerP2p {
    void start(Context context, AliPlayerP2pParam param) throws AliPlayerException;
    String getP2pUrl(String cdnUrl);
    void stop();
    String getVersion() throws AliPlayerException;
    String getParams(VideoType videoType, String key, String value);
    int setParams(VideoType videoType, String value);

    enum VideoType {
        /**
         * The string value, not the constant name, is what the implementation passes to the
         * engine; DOWNLOAD sends "down".
         */
        VOD ("vod"),
        LIVE("live"),
        DOWNLOAD("down");

        private String value = "null";
        VideoType(String value) {
            this.value = value;
        }
        public String getValue() {
            return value;
        }
    }
}
