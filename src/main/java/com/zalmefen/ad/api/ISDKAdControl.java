/*
 * Contract for Activity-mode inserted ads. init binds a context, player and layout, and the
 * onActivity methods follow the host Activity lifecycle. The other methods dismiss, gate or query
 * ads by type, toggle broadcast handling, and set the event listener.
 */
package com.zalmefen.ad.api;

import android.content.Context;
import android.view.ViewGroup;

import com.zalmefen.ad.event.IAdListener;

/**
 * 当插播广告接入的方式为Activity模式的时候，本类定义了此种模式下使用的接口
 */
public interface ISDKAdControl {
	/**
	 * 当业务逻辑需要将所有广告停止显示时调用此函数
	 */
	public void dismissAllAd();
	
	/**
	 * 当业务逻辑需要将指定类型广告停止显示时调用此函数
	 */
	public void dismissAd(int adType);
	
	/**
	 * 设置指定广告的可显示状态
	 * @param adType 广告类型
	 * @param can true可以显示
	 */
	public void setAdCanShowByType(int adType, boolean can);
	
	/**
	 * 指定广告类型广告是否正在显示
	 */
	public boolean isAdShowing(int adType);
	
	public void init(Context context, IAdMediaPlayer player, ViewGroup layout);
	
	public void disableBroadCast();
	public void enableBroadCast();
	public void onActivityPause();
	public void onActivityResume();
	public void onActivityDestroy();
	public void release();
	public void setAdListener(IAdListener listener);
}
