/*
 * Implements the P2P contract on top of PCDNManager. A debug system property read once in the
 * constructor can put every call into a bypass mode that only logs and returns the input or
 * default. start stores the parameter object, and stop, getP2pUrl and getVersion act only while it
 * is held, so they need start to have run first.
 */
package com.youku.aliplayer.p2p.impl;

import android.content.Context;

import com.youku.aliplayer.exception.AliPlayerException;
import com.youku.aliplayer.p2p.AliPlayerP2p;
import com.youku.aliplayer.p2p.model.AliPlayerP2pParam;
import com.youku.aliplayer.utils.ApLog;
import com.youku.aliplayercore.utils.ApcUtils;
import com.aliyun.pcdnsdk.PCDNManager;

public class AliPlayerP2pImpl implements AliPlayerP2p {
    private static final String TAG = "Ap_Api_AliPlayerP2p";
    private boolean p2pOn = true;
    private AliPlayerP2pParam param = null;

    public AliPlayerP2pImpl() {
        // A property value of 0 keeps P2P on; any other value turns it off for this instance's
        // lifetime.
        if (ApcUtils.getIntSystemProperties("debug.firekylin.p2p_close") == 0) {
            p2pOn = true;
        } else {
            p2pOn = false;
        }
    }

    @Override
    public void start(final Context context, AliPlayerP2pParam p2pParam) throws AliPlayerException {
        if (p2pOn) {
            // A null parameter is rejected only when P2P is on; in bypass mode it is ignored.
            if (p2pParam == null)
                throw new AliPlayerException(AliPlayerException.ErrorCode.AliPlayerP2p_Param_Error, "");
            ApLog.d(TAG, "start AliPlayerP2pParam " + p2pParam);
            param = p2pParam;
            // The application context is passed rather than the caller's context; the two null
            // arguments are fixed.
            PCDNManager.start(context.getApplicationContext(), p2pParam.getVideoType().getValue(), p2pParam.getClientId(), p2pParam.getDeviceId(), null, null, p2pParam.getExt());
        } else {
            ApLog.i(TAG, "start AliPlayerP2p bypass!");
        }

    }

    @Override
    public void stop() {
        if (p2pOn && param != null) {
            ApLog.i(TAG, "stop");
            // stop and getP2pUrl use the video type that start was given.
            PCDNManager.stop(param.getVideoType().getValue());
            // Clearing param makes later getP2pUrl calls return the CDN URL unchanged until start
            // is called again.
            param = null;
        } else {
            ApLog.i(TAG, "stop AliPlayerP2p bypass!");
        }
    }

    @Override
    public String getP2pUrl(String cdnUrl) {
        // Without P2P or a started session the CDN URL is returned as is.
        String retUrl = cdnUrl;
        if (p2pOn && param != null) {
            ApLog.i(TAG, "getP2pUrl url ", cdnUrl);
            retUrl = PCDNManager.pcdnAddress(param.getVideoType().getValue(), cdnUrl);
            return retUrl;
        } else {
            ApLog.i(TAG, "getP2pUrl AliPlayerP2p bypass!");
        }
        return retUrl;
    }

    @Override
    public String getVersion() throws AliPlayerException {
        // Not started yields an empty string; param is set only while P2P is on, so bypass mode
        // also ends here.
        if (param == null)
            return "";
        return getParams(param.getVideoType(), "version", "");
    }

    @Override
    public String getParams(AliPlayerP2p.VideoType videoType, String key, String defVal) {
        String value = defVal;
        if (p2pOn) {
            // videoType must be non-null here, as it is dereferenced for logging.
            ApLog.d(TAG, "getParams videoType ", videoType.toString(), " key ", key);
            value = PCDNManager.get(videoType.getValue(), key, defVal);
        } else {
            ApLog.d(TAG, "getParams AliPlayerP2p bypass!");
        }
        return value;
    }

    @Override
    public int setParams(AliPlayerP2p.VideoType videoType, String value) {
        // Bypass mode reports 0 without calling the engine.
        int retCode = 0;
        if (p2pOn) {
            ApLog.d(TAG, "setParams");
            retCode = PCDNManager.set(videoType.getValue(), value);
        } else {
            ApLog.d(TAG, "setParams AliPlayerP2p bypass!");
        }
        return retCode;
    }

    /**
     * Starts a background thread that every 5 seconds logs the nine listed engine keys for the
     * given video type; the loop never ends, and an interrupt only prints a stack trace. Always
     * returns true.
     */
    private boolean startDumpThread(final AliPlayerP2p.VideoType videoType) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                final String[] params = {"version", "cache-mode", "max-disk-size",
                        "max-memory-size", "upload-switch", "max-upload-bandwidth",
                        "total-download-from-cdn", "total-download-from-p2p", "total-upload-size"};

                Thread.currentThread().setName("DumpP2PInfo");
                while (true) {
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    String value = "";
                    for (String key : params) {
                        value += key + ":" + getParams(videoType, key, "") + "  ";
                    }
                    ApLog.d(TAG, "AliPlayerP2p Thread:" + Thread.currentThread().getId() + "  current params:" + value);
                }

            }
        });

        t.start();
        return true;
    }

}
