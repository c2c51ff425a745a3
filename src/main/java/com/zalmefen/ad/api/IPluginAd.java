/*
 * Abstract base for the plug-in mode of inserted ads. It declares the lifecycle, sizing and
 * visibility operations that a concrete ad must supply. Two show flags are declared: an outer one
 * the caller sets through setOutCanShow and an inner one subclasses set through setInnerCanShow.
 * Situation tokens are added with putCanShow and withdrawn with removeCanShow, and updateVisible,
 * showAd, hideAd and the countdown dismissal are all left to implementations.
 */
package com.zalmefen.ad.api;

import android.view.ViewGroup;

import com.zalmefen.ad.event.IAdListener;
import com.zalmefen.ad.event.IAdPlayerListener;
import com.zalmefen.ad.pojo.CanAdShowSituation;
import com.zalmefen.ad.pojo.scenedot.SceneDot;

/**
 * 插播广告的插件模式使用的接口
 */
public abstract class IPluginAd {
	
	/**
	 * The constructor ignores its player, container and listener, so a subclass must keep its own
	 * references if it needs them.
	 */
	public IPluginAd(IAdMediaPlayer player, ViewGroup container,
	                IAdListener adListener){
		
	}
	
	/**
     * 释放资源
     */
    public abstract void release();
    
    /**
     * 复位广告内部标志位
     */
    public abstract void reset();
    
    /**
     * 设置不可以显示广告的状态，由上层根据业务逻辑针对单个广告维护
     * @param can       true表示可以显示广告，false表示不可以显示
     */
    public abstract void setOutCanShow(boolean can);

    /**
     * 查询当前广告是否可见
     */
    public abstract boolean isVisible();
    
    /**
     * 销毁广告
     */
    public abstract void dismissAd();
    public abstract void setDotInfo(SceneDot dotInfo);
    /**
     * 表示当前条件是可以显示广告的
     * @param situation 下次可以显示的情景
     */
    public abstract void putCanShow(CanAdShowSituation situation);
    
    /**
     * 表示当前条件是不可以显示广告的
     * @param situation 当前 不可以显示广告的情景
     * @param subFlag 当前 不可以显示广告的情景的子情景
     * @param detail 增加的细节描述
     */
    public abstract void removeCanShow(CanAdShowSituation situation, String subFlag, String detail);

	public abstract int getAdType();
	
	
	protected abstract boolean updateSize(int width, int height);
	
	protected abstract void hideAd();
	protected abstract void showAd();
	protected abstract void countDownDismissAd(int sec);
	protected abstract void createAdContainer();
	
	protected abstract void setInnerCanShow(boolean can);
	protected abstract void updateVisible();
	protected abstract void setIsInShowTime(boolean inShowTime);
	protected abstract void prepareShowAd();

	public abstract IAdPlayerListener getiAdPlayerListener();

	
}
