/*
 * Sends ad monitor URLs as HTTP GETs through CommonHttpClient and buffers them while there is no
 * connection. Only monitors with SDK code 0 are handled, and other codes are skipped. Any
 * exception stops the loop silently.
 */
package com.zalmefen.ad.util;

import com.zalmefen.ad.http.CommonHttpClient;
import com.zalmefen.ad.pojo.Monitor;

import java.util.ArrayList;
import java.util.List;

/**
 * 羊刀通用汇报管理器
 */

public class ReportManager {
    /**
     * Created on the first offline report and kept for the life of the process. It is emptied the
     * next time a report runs while hasInternet is true.
     */
    private static List<String> cachedUrl;

    public static void reportShowMonitor(List<Monitor> monitors) {
        try {
            if (monitors != null && monitors.size() > 0) {
                for (Monitor monitor : monitors) {
                    switch (monitor.SDK) {
                        case 0:
                            if (monitor != null && monitor.U != null) {
                                if (monitor.U.contains("##TS##")) {
                                    // Replaces every "##TS##" with the current epoch milliseconds.
                                    // For example, "…&t=##TS##" becomes "…&t=" followed by the
                                    // millisecond count. The monitor's own field is overwritten,
                                    // so the placeholder is gone if the monitor is reported again.
                                    monitor.U = monitor.U.replace("##TS##", String.valueOf(System.currentTimeMillis()));
                                }
                                if (DeviceInfo.hasInternet()) {
                                    // 有网络时先补发缓存的地址
                                    if (cachedUrl != null && cachedUrl.size() > 0) {
                                        // Buffered URLs go out before the current one, in the
                                        // order they were cached.
                                        for (String u : cachedUrl) {
                                            CommonHttpClient.getInstance().get(u);
                                        }
                                        // Cleared after the loop so each buffered URL is sent
                                        // once.
                                        cachedUrl.clear();
                                    }
                                    CommonHttpClient.getInstance().get(monitor.U);
                                } else {
                                    if (cachedUrl == null) {
                                        cachedUrl = new ArrayList<>();
                                    }
                                    // Offline URLs already carry the timestamp taken at report
                                    // time, not at send time.
                                    cachedUrl.add(monitor.U);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {

        }
    }

}
