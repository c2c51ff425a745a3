/*
 * Connects a host video player to a set of ad plugins. init wires a PluginManager to the player
 * and ad container, registers playerListener on the player, and hooks the singleton
 * ShuyuAdClient's pause-ad callback. Each player event that playerListener receives is passed on
 * to every plugin's own player listener. Video info with a non-empty vid also fires an HTTP
 * request, and the parsed result goes to the scene and float plugins. Broadcasts, once enabled,
 * can dismiss scene and corner ads; release undoes each hookup and nulls the shared references.
 */
package com.zalmefen.ad.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.zalmefen.ad.adview.PluginManager;
import com.zalmefen.ad.constant.AdType;
import com.zalmefen.ad.constant.Global;
import com.zalmefen.ad.event.IAdListener;
import com.zalmefen.ad.event.IAdPlayerListener;
import com.zalmefen.ad.http.CommonHttpClient;
import com.zalmefen.ad.http.ParseDataListener;
import com.zalmefen.ad.http.async.RequestParams;
import com.zalmefen.ad.model.VideoInfo;
import com.zalmefen.ad.pojo.CanAdShowSituation;
import com.zalmefen.ad.pojo.scenedot.SceneDot;
import com.zalmefen.ad.util.LogUtils;
import com.zalmefen.ad.util.Utils;

import java.util.List;
import java.util.Map;

public class SDKAdControl implements ISDKAdControl {
	private IAdMediaPlayer mediaPlayer;
	private PluginManager pluginManager;
	private Context context;// cleared in release()
	private static final String TAG = "SDKAdControl";
	private boolean hasRegBroadCast = false;// 是否注册了广播。

	/**
	 * Runs when ShuyuAdClient receives a pause-type ad. It marks the scene and corner plugins as
	 * not allowed to show under the "pausead" situation, so both are held back while that
	 * situation stands. Any exception, including one from a plugin lookup, is swallowed so the
	 * request callback that triggered this is not interrupted.
	 */
	private ShuyuAdClient.OnPauseAdGetListener onPauseAdGetListener = new ShuyuAdClient.OnPauseAdGetListener() {
		@Override
		public void onGetted() {
			try {
				IPluginAd scenePlugin = pluginManager.getPluginByType(AdType.SCENE);
				scenePlugin.putCanShow(new CanAdShowSituation("pausead", false));

				IPluginAd cornerPlugin = pluginManager.getPluginByType(AdType.CORNER);
				cornerPlugin.putCanShow(new CanAdShowSituation("pausead", false));

			} catch (Exception e) {
				// ignored
			}
		}
	};

	@Override
	public void init(Context context, IAdMediaPlayer mediaPlayer, ViewGroup adContainer) {
		this.context = context;
		this.mediaPlayer = mediaPlayer;
		pluginManager = new PluginManager(mediaPlayer, adContainer);
		this.mediaPlayer.setPlayerListener(playerListener);

		LogUtils.de(TAG, "init");
		// 设置暂停广告展示后回调。
		ShuyuAdClient.getInstance().setOnPauseAdGetListener(onPauseAdGetListener);
	}

	@Override
	public void enableBroadCast() {
		// The flag stops a second call from registering the same receiver twice. A failed
		// registration leaves the flag false, so a later call can try again.
		if (!hasRegBroadCast && context != null) {
			try {
				LogUtils.de(TAG, "registerReceiver start");
				IntentFilter filter = new IntentFilter();
				filter.addAction("miao.video.ads.pop");
				filter.addAction("yingshi.video.ads.pop");
				context.registerReceiver(broadcastReceiver, filter);
				hasRegBroadCast = true;
				LogUtils.de(TAG, "registerReceiver success");
			} catch (Exception e) {
				LogUtils.de(TAG, "registerReceiver fail" + e.getMessage());
			}
		}
	}

	@Override
	public void disableBroadCast() {
		// The flag is cleared even if unregistering throws, so a later enableBroadCast can
		// register again.
		if (hasRegBroadCast) {
			try {
				LogUtils.de(TAG,"unregisterReceiver Start");
				context.unregisterReceiver(broadcastReceiver);
				LogUtils.de(TAG,"unregisterReceiver Success");
			} catch (Exception e) {
				LogUtils.de(TAG,"unregisterReceiver:" + e.getMessage());
			}
			hasRegBroadCast=false;
		}
	}

	@Override
	public void dismissAllAd() {
		for (IPluginAd pluginAd : pluginManager.getPluginAds()) {
			pluginAd.dismissAd();
		}
	}

	@Override
	public void dismissAd(int adType) {
		// An ad type with no plugin, where the manager returns null, is ignored.
		IPluginAd pluginAd = pluginManager.getPluginByType(adType);
		if (pluginAd != null) {
			pluginAd.dismissAd();
		}
	}

	@Override
	public void setAdCanShowByType(int adType, boolean show) {
		// Sets the plugin's externally controlled show flag. This is separate from the
		// per-situation flags set through putCanShow.
		IPluginAd pluginAd = pluginManager.getPluginByType(adType);
		if (pluginAd != null) {
			pluginAd.setOutCanShow(show);
		}
	}

	@Override
	public boolean isAdShowing(int adType) {
		// Returns false when no plugin exists for the type, so a caller cannot tell an unknown
		// type from a hidden ad.
		IPluginAd pluginAd = pluginManager.getPluginByType(adType);
		if (pluginAd != null) {
			return pluginAd.isVisible();
		}
		return false;
	}

	@Override
	public void setAdListener(IAdListener adListener) {
		// Null-checked, so a call before init or after release only logs.
		if (pluginManager != null) {
			pluginManager.setAdListener(adListener);
		}
		LogUtils.de(TAG,"setAdListener");
	}

	@Override
	public void onActivityPause() {
		pluginManager.onActivityPause();
		LogUtils.de(TAG,"onActivityPause");
	}

	@Override
	public void onActivityResume() {
		pluginManager.onActivityResume();
		LogUtils.de(TAG,"onActivityResume");
	}

	@Override
	public void onActivityDestroy() {
		// Destroy is handled entirely by release, so an activity that forwards this callback need
		// not call release itself.
		release();
		LogUtils.de(TAG,"onActivityDestroy");
	}

	@Override
	public void release() {
		// Plugins are released first. The receiver is then unregistered while context is still
		// set, since disableBroadCast uses it. Only after that are the player listener detached
		// and the context dropped. Clearing the pause-ad listener on the singleton stops it from
		// keeping a reference to this instance after release.
		if (pluginManager != null) {
			pluginManager.release();
			pluginManager = null;
		}
		disableBroadCast();
		if (mediaPlayer != null) {
			mediaPlayer.setPlayerListener(null);
			mediaPlayer = null;

		}
		if (context != null) {
			context = null;
		}
		ShuyuAdClient.getInstance().setOnPauseAdGetListener(null);
		LogUtils.de(TAG,"release");
	}

	/**
	 * Handles the two actions registered in enableBroadCast: the first dismisses the scene and
	 * corner ads, and the second is only logged.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("miao.video.ads.pop")) {
				dismissAd(AdType.SCENE);
				dismissAd(AdType.CORNER);
			} else if (action.equals("yingshi.video.ads.pop")) {
				LogUtils.de("jdoe", "yinshi ad show broadcast");
			}
		}
	};

	/**
	 * Passes each player callback to every plugin's own IAdPlayerListener, in the manager's list
	 * order. It relies on pluginManager being non-null; release detaches this listener from the
	 * player before the manager is gone.
	 */
	private IAdPlayerListener playerListener = new IAdPlayerListener() {

		@Override
		public void onOrientationChanged(boolean isFullScreen) {
			for (IPluginAd pluginAd : pluginManager.getPluginAds()) {
				pluginAd.getiAdPlayerListener().onOrientationChanged(isFullScreen);
			}
			LogUtils.de(TAG,"IAdPlayerListener,onOrientationChanged,"+isFullScreen);
		}

		@Override
		public void onControllerBarVisibleChanged(boolean isShow) {
			for (IPluginAd pluginAd : pluginManager.getPluginAds()) {
				pluginAd.getiAdPlayerListener().onControllerBarVisibleChanged(isShow);
			}
			LogUtils.de(TAG,"IAdPlayerListener,onControllerBarVisibleChanged,"+isShow);
		}

		@Override
		public void onAdBegin(int adIndex) {
			for (IPluginAd pluginAd : pluginManager.getPluginAds()) {
				pluginAd.getiAdPlayerListener().onAdBegin(adIndex);

			}
			LogUtils.de(TAG,"IAdPlayerListener,onAdBegin,"+adIndex);
		}

		@Override
		public void onAdCountUpdate(int count) {
			for (IPluginAd pluginAd : pluginManager.getPluginAds()) {
				pluginAd.getiAdPlayerListener().onAdCountUpdate(count);
			}
		}

		@Override
		public void onAdEnd(int endCode) {
			for (IPluginAd pluginAd : pluginManager.getPluginAds()) {
				pluginAd.getiAdPlayerListener().onAdEnd(endCode);
			}
			LogUtils.de(TAG,"IAdPlayerListener,onAdEnd,");
		}

		@Override
		public void onComplete() {
			for (IPluginAd pluginAd : pluginManager.getPluginAds()) {
				pluginAd.getiAdPlayerListener().onComplete();
			}
			LogUtils.de(TAG,"IAdPlayerListener,onComplete,");
		}

		@Override
		public void onCurrentPositionChanged(int curPosition) {
			for (IPluginAd pluginAd : pluginManager.getPluginAds()) {
				pluginAd.getiAdPlayerListener().onCurrentPositionChanged(curPosition);
			}
		}

		@Override
		public void onError(int what, String msg) {
			for (IPluginAd pluginAd : pluginManager.getPluginAds()) {
				pluginAd.getiAdPlayerListener().onError(what, msg);
			}
			LogUtils.de(TAG,"IAdPlayerListener,onError,");

		}

		@Override
		public void onLoaded() {
			for (IPluginAd pluginAd : pluginManager.getPluginAds()) {
				pluginAd.getiAdPlayerListener().onLoaded();
			}
			LogUtils.de(TAG,"IAdPlayerListener,onLoaded,");
		}

		@Override
		public void onLoading() {
			for (IPluginAd pluginAd : pluginManager.getPluginAds()) {
				pluginAd.getiAdPlayerListener().onLoading();
			}
			LogUtils.de(TAG,"IAdPlayerListener,onLoading,");
		}

		@Override
		public void onPrepared() {
			for (IPluginAd pluginAd : pluginManager.getPluginAds()) {
				pluginAd.getiAdPlayerListener().onPrepared();
			}
			LogUtils.de(TAG,"IAdPlayerListener,onPrepared,");
		}

		@Override
		public void onRealVideoStart() {
			for (IPluginAd pluginAd : pluginManager.getPluginAds()) {
				pluginAd.getiAdPlayerListener().onRealVideoStart();
			}
			LogUtils.de(TAG,"IAdPlayerListener,onRealVideoStart,");
		}

		@Override
		public void onSeekComplete() {
			for (IPluginAd pluginAd : pluginManager.getPluginAds()) {
				pluginAd.getiAdPlayerListener().onSeekComplete();
			}
			LogUtils.de(TAG,"IAdPlayerListener,onSeekComplete,");
		}

		@Override
		public void onVideoInfoGetted(VideoInfo videoInfo,String tag) {
			for (IPluginAd pluginAd : pluginManager.getPluginAds()) {
				pluginAd.getiAdPlayerListener().onVideoInfoGetted(videoInfo,tag);
			}
			LogUtils.de(TAG,"IAdPlayerListener,onVideoInfoGetted,");
			// Only a non-null info with a non-empty vid triggers the dot request. The request
			// carries the vid, a fresh request id from Utils and custom=1, and goes to
			// Global.SCENEDOT_HOST, which ShuyuAdClient may have changed during its init. The
			// response is parsed as SceneDot and delivered to parseDataListener.
			if (videoInfo != null && !TextUtils.isEmpty(videoInfo.vid)) {// 填充打点。
				RequestParams params = new RequestParams();
				params.put("vid", videoInfo.vid);
				params.put("rid", Utils.generateRequestId());
				params.put("custom", "1");
				String dotUrl = Global.SCENEDOT_HOST;
				LogUtils.de(TAG, "dot original" + dotUrl);
				CommonHttpClient.getInstance().get(dotUrl, params,
						SceneDot.class, parseDataListener);
			}
		}

		@Override
		public void onPlayerSizeChange(boolean isfull, int width, int high) {
			for (IPluginAd pluginAd : pluginManager.getPluginAds()) {
				pluginAd.getiAdPlayerListener().onPlayerSizeChange(isfull, width, high);
			}
			LogUtils.de(TAG,"IAdPlayerListener,onPlayerSizeChange,"+isfull);
		}

		@Override
		public void onVideoStart() {
			for (IPluginAd pluginAd : pluginManager.getPluginAds()) {
				pluginAd.getiAdPlayerListener().onVideoStart();
			}
			LogUtils.de(TAG,"IAdPlayerListener,onVideoStart,");
		}

		@Override
		public void onVideoPause() {
			for (IPluginAd pluginAd : pluginManager.getPluginAds()) {
				pluginAd.getiAdPlayerListener().onVideoPause();
			}
			LogUtils.de(TAG,"IAdPlayerListener,onVideoPause,");
		}

		@Override
		public void onVideoQualityChanged() {
			for (IPluginAd pluginAd : pluginManager.getPluginAds()) {
				pluginAd.getiAdPlayerListener().onVideoQualityChanged();
			}
			LogUtils.de(TAG,"IAdPlayerListener,onVideoQualityChanged,");
		}

		@Override
		public void onRequestVideo(String vid) {
			for (IPluginAd pluginAd : pluginManager.getPluginAds()) {
				pluginAd.getiAdPlayerListener().onRequestVideo(vid);
			}
			LogUtils.de(TAG,"IAdPlayerListener,onRequestVideo,"+vid);
		}
	};
	/**
	 * Receives the parsed SceneDot from the request above and logs failures. A result that arrives
	 * after release is dropped by the pluginManager null check.
	 */
	private ParseDataListener<SceneDot> parseDataListener = new ParseDataListener<SceneDot>() {

		@Override
		public void onParseDataSuccess(SceneDot data) {
			super.onParseDataSuccess(data);
			if (pluginManager != null) {
				if (data != null) {
					// the second plugin gets its own copy of the dot info
					String dotJson = JSON.toJSONString(data);
					SceneDot dotCopy = JSON.parseObject(dotJson, SceneDot.class);
					LogUtils.de(TAG,"scenedot:" + dotJson);
					IPluginAd dotPlugin = pluginManager
							.getPluginByType(AdType.SCENE);
					IPluginAd dotCopyPlugin = pluginManager
							.getPluginByType(AdType.FLOAT);
					dotPlugin
							.setDotInfo(data);
					dotCopyPlugin
							.setDotInfo(dotCopy);
				}
			}

		}

		@Override
		public void onFailure(int statusCode, Map<String, List<String>> headers,
				String responseString, Throwable throwable) {
			super.onFailure(statusCode, headers, responseString, throwable);
			// A null response text becomes an empty string, and the throwable's message is
			// appended. For example, status 500 with null text and message "timeout" logs
			// "scenedot:code:500,err:,throwable:timeout".
			if (responseString == null) {
				responseString = "";
			}
			if (throwable != null && throwable.getMessage() != null) {
				responseString += ",throwable:" + throwable.getMessage();
			}
			LogUtils.de(TAG,"scenedot:code:" + statusCode + ",err:" + responseString);
		}

	};

}
