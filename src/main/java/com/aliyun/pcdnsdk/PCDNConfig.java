/*
 * Holds the acceleration domain and report URL behind getters, plus fixed names for the VOD, live
 * and container files and the config key for the version.
 */
package com.aliyun.pcdnsdk;

public class PCDNConfig {

    private static String PCDN_DOMAIN = "alicdn.com";
    private static String REPORT_URL = "http://pss.alicdn.com/iku/log/acc";

    public static String getPcdnDomain() {
        return PCDN_DOMAIN;
    }

    public static String getReportUrl() {
        return REPORT_URL;
    }

    public static final String PCDN_VOD_FILE_NAME = "pcdn_vod_acc";
    public static final String PCDN_LIVE_FILE_NAME = "pcdn_live_acc";
    public static final String PCDN_CONTAINER_FILE_NAME= "pcdn_container";  // pcdn核心加速库

    public static final String CFG_VERSION = "version";
}
