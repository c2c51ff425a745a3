/*
 * Starts the pcdn service of one name through the native Container.pcdn_start call. It passes the
 * app's private files directory as the data path and the domain taken from PCDNConfig. It logs the
 * integer result, and it catches any Throwable so that a native failure is logged and does not
 * take the thread down.
 */
package com.aliyun.pcdnsdk;

import android.content.Context;

/**
 * 异步启动pcdn：在工作线程中调用 Container.pcdn_start
 */
public class PCDNStartTask implements Runnable {
    private static final String TAG = "PCDN_StartTask";

    private Context context;
    private String clientId;
    private String deviceId;
    private String parameter;
    private String pid;
    private String ext;
    private String service;

    public PCDNStartTask(Context context, String clientId, String deviceId, String parameter, String pid, String ext, String service) {
        this.context = context;
        this.clientId = clientId;
        this.deviceId = deviceId;
        this.parameter = parameter;
        this.pid = pid;
        this.ext = ext;
        this.service = service;
    }

    @Override
    public void run() {
        try {
            // getFilesDir is the app's private internal storage, and its absolute path is handed
            // to the native side as its data directory.
            String dataPath = context.getFilesDir().getAbsolutePath();
            // The result is only logged, so a failed start leaves no state behind in this class.
            int result = Container.pcdn_start(service, clientId, deviceId, dataPath, pid, ext, PCDNConfig.getPcdnDomain(), "", parameter);
            PCDNLog.i(TAG, "pcdn_start " + service + " result: " + result);
        } catch (Throwable t) {
            // 防止可能未发现的dll错误抛出，异常Crash
            PCDNLog.e(TAG, "pcdn_start " + service + " error\n" + PCDNLog.toString(t));
        }
    }
}
