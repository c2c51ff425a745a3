/*
 * Mutable bean with three int fields and plain getters and setters. Every field stays 0 until its
 * setter is called, so a fresh instance reads as all zeros.
 */
package com.youku.aliplayercore.media.extend;

/**
 * DTS audio information read from the player's info file by ApcUtils.parseDTSInfo.
 */
public class DTSInformation {
    private int streamType;
    private int totalApre;
    private int HPS_hint;

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public int getTotalApre() {
        return totalApre;
    }

    public void setTotalApre(int totalApre) {
        this.totalApre = totalApre;
    }

    public int getHPS_hint() {
        return HPS_hint;
    }

    public void setHPS_hint(int HPS_hint) {
        this.HPS_hint = HPS_hint;
    }
}
