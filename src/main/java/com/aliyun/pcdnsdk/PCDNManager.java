/*
 * Wraps Container's native functions for callers. Every method first checks Container.runPCDN.
 * When the library isn't loaded, or the native call throws, each method returns a fallback: -1 for
 * start, -2 for stop, the original url for pcdnAddress, _default for get and -5 for set. start
 * only validates its arguments and launches PCDNStartTask on a new thread. Its 0 means the thread
 * was started, not that native startup succeeded.
 */
package com.aliyun.pcdnsdk;

import android.content.Context;

public class PCDNManager {
    /**
     * pcdn初始化
     *
     * @param context 上下文
     * @param service 服务区分
     * @param clientId 加速器使用的id
     * @param deviceId 客户端ID
     * @param parameter 缓存地址
     * @param pid 用于区分发行商统计
     * @param ext 扩展参数
     * @return 0  正常启动
     *         -1 error
     */
    public static int start(Context context, String service, String clientId, String deviceId, String parameter, String pid, String ext) {
        if (false == Container.runPCDN) return -1;
        // Only context, clientId and service are required; deviceId, parameter, pid and ext may be
        // null.
        if (context == null || clientId == null || service == null) return -1;

        // 异步启动
        try {
            // PCDNStartTask takes the arguments in a different order from this method, with
            // service last.
            new Thread(new PCDNStartTask(context, clientId, deviceId, parameter, pid, ext, service)).start();
        } catch (Exception e) {
            PCDNLog.w("PCDN_TAG", "启动"+ service +"异常");
        }

        return 0;
    }

    public static int stop(String service) {
        if (false == Container.runPCDN) return -2;
        try {
            // Passes the native return code through unchanged.
            return Container.pcdn_stop(service);
        } catch (Error e) {
            // 防止可能未发现的dll错误抛出，异常Crash
        } catch (Exception e) {
            // 防止可能未发现的dll错误抛出，异常Crash
        }
        return -2;
    }

    /**
     * pcdn做URL替换接口
     *
     * @param service 服务标识
     * @param url  原始URL
     * @return 替换后URL
     */
    public static String pcdnAddress(String service, String url, int type) {
        PCDNLog.i("PCDN_TAG", "pcdnAddress in: "+service+" "+url+" "+type);
        if (false == Container.runPCDN) return url;
        try {
            // Passes service as the tag as well.
            String result =  Container.pcdn_address(service, url, type, service);
            PCDNLog.i("PCDN_TAG", "pcdnAddress out: "+service+" "+result);
            return result;
        } catch (Error e) {
            // 防止可能未发现的dll错误抛出，异常Crash
        } catch (Exception e) {
            // 防止可能未发现的dll错误抛出，异常Crash
        }
        return url;
    }

    public static String pcdnAddress(String service, String url) {
        PCDNLog.i("PCDN_TAG", "pcdnAddress in: "+service+" "+url);
        if (false == Container.runPCDN) return url;
        try {
            // Same as the typed overload with type 0.
            String result =  Container.pcdn_address(service, url, 0, service);
            PCDNLog.i("PCDN_TAG", "pcdnAddress out: "+service+" "+result);
            return result;
        } catch (Error e) {
            // 防止可能未发现的dll错误抛出，异常Crash
        } catch (Exception e) {
            // 防止可能未发现的dll错误抛出，异常Crash
        }
        return url;
    }

    public static String pcdnAddress(String service, String url, String tag) {
        PCDNLog.i("PCDN_TAG", "pcdnAddress in: "+service+" "+url);
        if (false == Container.runPCDN) return url;
        try {
            // Uses the caller's tag with type 0; the log lines leave out the tag.
            String result =  Container.pcdn_address(service, url, 0, tag);
            PCDNLog.i("PCDN_TAG", "pcdnAddress out: "+service+" "+result);
            return result;
        } catch (Error e) {
            // 防止可能未发现的dll错误抛出，异常Crash
        } catch (Exception e) {
            // 防止可能未发现的dll错误抛出，异常Crash
        }
        return url;
    }


    /**
     * 查询模块参数接口
     *
     * @param service 模块标志
     * @param key  key
     * @param _default 默认字符缓冲
     * @return 返回字符结果，出现异常时返回默认值
     */
    public static String get(String service, String key, String _default) {
        if (false == Container.runPCDN) return _default;
        try {
            // The native call also receives the default, so it can return it when the key is
            // unknown.
            return Container.pcdn_get(service, key, _default);
        } catch (Error e) {
            // 防止可能未发现的dll错误抛出，异常Crash
        } catch (Exception e) {
            // 防止可能未发现的dll错误抛出，异常Crash
        }
        return _default;
    }

    /**
     * set参数接口
     *
     * @param service 模块标志
     * @param common 参数
     */
    public static int set(String service, String common) {
        if (false == Container.runPCDN) return -5;
        try {
            // Passes the native return code through; -5 only comes from the fallback paths below.
            return Container.pcdn_set(service, common);
        } catch (Error e) {
            // 防止可能未发现的dll错误抛出，异常Crash
        } catch (Exception e) {
            // 防止可能未发现的dll错误抛出，异常Crash
        }
        return -5;
    }
}
