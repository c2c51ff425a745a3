/*
 * Eagerly created singleton that forwards SDK setup to ShuyuAdClient and keeps the Context from
 * init so other code can fetch it later.
 */
package com.zalmefen.ad.api;

import android.content.Context;

import com.zalmefen.ad.util.LogUtils;

public class AdSdkManager {
	private Context context;
    private static final AdSdkManager ourInstance = new AdSdkManager();

    public static AdSdkManager getInstance() {
        return ourInstance;
    }

    private AdSdkManager() {
    }
    
    /**
     * Sets the pid on ShuyuAdClient before calling its init, then stores the context; getContext
     * returns null until init has run.
     */
    public void init(Context context, String pid, String appKey, String appSecure, String dirPath, String host){
        LogUtils.e("AdSdkManager", "AdSdkManager init");
        ShuyuAdClient.getInstance().setPid(pid);
        ShuyuAdClient.getInstance().init(context, appKey, appSecure, dirPath, host);
        this.context = context;
    }
    
    public Context getContext(){
    	return this.context;
    }
    
    public static String getVersion(){
    	return "0.0.0.13";
    }
    
}
