/*
 * Settings holder with a cache path, cache type, cache size limit, HTTP port and time-out, each
 * read and written through a plain getter and setter.
 */
package com.youku.aliplayer.mergeurl.model;

public class AliPlayerMergeUrlParam {
    /**
     * Fields are protected, which lets a subclass such as AliPlayerMergeUrlParamTest preset them
     * in its constructor; the int fields all start at 0.
     */
    protected String cachePath = "/sdcard/firekylin-cache";
    protected int cacheType = 0;
    protected int cacheMaxSize = 0;
    protected int httpPort = 0;
    protected int timeOut = 0;

    public String getCachePath() {
        return cachePath;
    }

    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    public int getCacheType() {
        return cacheType;
    }

    public void setCacheType(int cacheType) {
        this.cacheType = cacheType;
    }

    public int getCacheMaxSize() {
        return cacheMaxSize;
    }

    public void setCacheMaxSize(int cacheMaxSize) {
        this.cacheMaxSize = cacheMaxSize;
    }

    public int getHttpPort() {
        return httpPort;
    }

    public void setHttpPort(int httpPort) {
        this.httpPort = httpPort;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }
}
