/*
 * Creates independent UpsClient instances and offers an early background setup of the anti-theft
 * chain that produces ckeys.
 */
package com.youku.ups;

import android.content.Context;

import com.youku.aliplayercommon.utils.ThreadManager;
import com.youku.antitheftchain.exception.AntiTheftChainException;
import com.youku.antitheftchain.interfaces.AntiTheftChain;
import com.youku.antitheftchain.interfaces.AntiTheftChainClientType;
import com.youku.antitheftchain.interfaces.AntiTheftChainFactory;
import com.youku.ups.common.ULog;

public class UpsClientFactory {
    /**
     * Each call returns a new, uninitialized client; call init on it before making any request.
     */
    public static UpsClient createUpsClient() {
        return new UpsClientImpl();
    }

    /**
     * Returns immediately while setup runs on the shared thread pool. Failures are only logged.
     * The chain built here is a separate instance from the one each client creates lazily for its
     * ckeys.
     */
    public static void initAntiTheftChain(final Context context, final AntiTheftChainClientType antiTheftChainClientType, final String authCode) {
        ThreadManager.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                AntiTheftChain antiTheftChain = AntiTheftChainFactory.create();
                try {
                    antiTheftChain.initSecurityGuard(context, antiTheftChainClientType, authCode);
                } catch (AntiTheftChainException e) {
                    ULog.e("initSecurityGuard error:" + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }
}
