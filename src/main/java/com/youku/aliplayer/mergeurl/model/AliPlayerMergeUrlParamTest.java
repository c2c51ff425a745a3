/*
 * Parameter set whose constructor replaces the inherited zero defaults with fixed cache, port and
 * time-out values.
 */
package com.youku.aliplayer.mergeurl.model;

public class AliPlayerMergeUrlParamTest extends AliPlayerMergeUrlParam {
    public AliPlayerMergeUrlParamTest() {
        cachePath = "/sdcard/firekylin-cache";
        cacheType = 1;
        cacheMaxSize = 100;
        httpPort = 57452;
        timeOut = 15;
    }
}
