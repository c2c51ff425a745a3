/*
 * Runs a pre-roll ad request and mounts an empty ad container, with no rendering or visibility
 * logic. When the player listener receives video info, it resets, builds a test request map from
 * the player and that info, sends it through a new RequestCenterProxy, and inflates a full-size
 * container into the host view group. A successful response is kept in adInfo and both outcomes
 * are logged, but nothing reads the result. The visibility hooks, dismissAd and reset have empty
 * bodies, and isVisible always returns false.
 */
package com.zalmefen.ad.adview;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zalmefen.ad.R;
import com.zalmefen.ad.api.IAdMediaPlayer;
import com.zalmefen.ad.api.IPluginAd;
import com.zalmefen.ad.api.RequestCenterProxy;
import com.zalmefen.ad.constant.AdType;
import com.zalmefen.ad.event.IAdListener;
import com.zalmefen.ad.event.IAdPlayerListener;
import com.zalmefen.ad.event.IAdRequestListener;
import com.zalmefen.ad.model.VideoInfo;
import com.zalmefen.ad.pojo.AdInfo;
import com.zalmefen.ad.pojo.CanAdShowSituation;
import com.zalmefen.ad.pojo.scenedot.SceneDot;
import com.zalmefen.ad.util.AdRequestMapBuilder;
import com.zalmefen.ad.widget.AdReleativeLayout;

import java.util.Map;

public class PluginRequestTest extends IPluginAd {
	private IAdMediaPlayer mediaPlayer;
	private VideoInfo videoInfo;
	private AdReleativeLayout adContainer;
	private ViewGroup container;
	private IAdListener iAdListener ;
	private RequestCenterProxy requestCenterProxy ;
	private AdInfo adInfo ;
	
	/**
	 * Keeps its own copies of the arguments as well as passing them to super; container must be
	 * non-null before createAdContainer, which takes its Context from it.
	 */
	public PluginRequestTest(IAdMediaPlayer mediaPlayer,ViewGroup container,IAdListener iAdListener){
		super(mediaPlayer, container, iAdListener);
		this.mediaPlayer = mediaPlayer;
		this.iAdListener = iAdListener ;
		this.container=  container;
	}

	@Override
	public int getAdType() {
		return AdType.PREROLE;
	}
	
	@SuppressWarnings("unused")
	private void userWatchTimeFlying(int sec){
		
	}
	
	@Override
	public IAdPlayerListener getiAdPlayerListener() {
		// Returns the listener field declared below, which is the only place in this class where
		// an ad request is started.
		return iAdPlayerListener;
	}
	
	@Override
	public boolean isVisible() {
		return false;
	}


	@Override
	public void putCanShow(CanAdShowSituation canAdShowSituation) {
		
	}

	@Override
	public void removeCanShow(CanAdShowSituation canAdShowSituation,
			String removeByDesc, String removeByStartWith) {
	}

	@Override
	public void setOutCanShow(boolean canShow) {
		
	}


	@Override
	protected void setInnerCanShow(boolean canShow) {
		
	}

	@Override
	protected void setIsInShowTime(boolean isInShowTime) {
		
	}

	@Override
	public void reset() {
		
	}

	@Override
	public void release() {
		// reset has an empty body here, so release only tears down the container.
		reset();
		// The null check makes a second release harmless, because the first one sets adContainer
		// to null.
		if (adContainer != null) {
			// Detaching the size listener before removal means the removed layout no longer calls
			// back into this plugin.
			adContainer.setOnSizeChangeListener(null);
			container.removeView(adContainer);
			adContainer = null;
		}
	}

	@Override
	protected void createAdContainer() {
		// Inflates only once, so later onVideoInfoGetted calls reuse the same container.
		if(adContainer==null){
			// A null root with attachToRoot false leaves layout params to the addView call below,
			// which fills the parent in both directions.
			adContainer=(AdReleativeLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.xadsdk_layout_plugin_test, null,false);
			container.addView(adContainer, RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
			adContainer.setOnSizeChangeListener(onSizeChangeListener);
		}
	}

	@Override
	protected void prepareShowAd() {
	}

	@Override
	protected void showAd() {
	}

	@Override
	protected void hideAd() {
	}

	@Override
	public void dismissAd() {
	}

	@Override
	protected void countDownDismissAd(int sec) {
	}

	@Override
	protected void updateVisible() {
	}

	@Override
	protected boolean updateSize(int containerWidth, int containerHeight) {
		return false;
	}

	@Override
	public void setDotInfo(SceneDot sceneDotInfo) {
		
	}

	private IAdPlayerListener iAdPlayerListener =new IAdPlayerListener() {
		@Override
		public void onCurrentPositionChanged(int currentTimeMs) {}
		@Override
		public void onSeekComplete() {}
		@Override
		public void onVideoStart() {}
		@Override
		public void onVideoPause() {}
		@Override
		public void onRealVideoStart() {}
		@Override
		public void onAdBegin(int adTotalTime) {}
		@Override
		public void onAdCountUpdate(int timeLeft) {}
		@Override
		public void onAdEnd(int totalTime) {}
		@Override
		public void onPrepared() {}
		@Override
		public void onLoading() {}
		@Override
		public void onLoaded() {}
		@Override
		public void onPlayerSizeChange(boolean isFull,int cw,int ch) {}
		@Override
		public void onOrientationChanged(boolean isfull) {}
		@Override
		public void onRequestVideo(final String vid) {
			// dismissAd has an empty body in this class, so a new video request, completion or
			// error changes nothing on screen.
			dismissAd();
		}
		@Override
		public void onVideoInfoGetted(final VideoInfo vInfo,String adType) {
			// The order matters: videoInfo must be stored before the map is built from it. The
			// request is keyed by getDE(PREROLE), and the container is added after the request is
			// sent.
			reset();
			videoInfo = vInfo;
			Map<String, String> map = AdRequestMapBuilder.buildTestPre(mediaPlayer,videoInfo);
			requestCenterProxy = new RequestCenterProxy();
			requestCenterProxy.getAdByType(mediaPlayer.getDE(getAdType()),map, requestListener);
			createAdContainer();
		}
		@Override
		public void onVideoQualityChanged() {}
		@Override
		public void onComplete() {
			dismissAd();
		}
		@Override
		public void onControllerBarVisibleChanged(boolean isShow) {
			
		}
		@Override
		public void onError(int error, String msg) {
			dismissAd();
		}
	};
	
	private Runnable dismissAdRunnable = new Runnable() {
		@Override
		public void run() {
			dismissAd();
		}
	};
	
	private IAdRequestListener requestListener = new IAdRequestListener() {
		@Override
		public void onAdRequestSuccessed(AdInfo obj) {
			// The result is stored but not rendered anywhere in this class.
			adInfo = obj;
			Log.e("tester", "tester");
		}
		
		@Override
		public void onAdRequestFailed(int code, String msg) {
			Log.e("tester", "tester");
		}
	};
	
	private AdReleativeLayout.OnSizeChangeListener onSizeChangeListener = new AdReleativeLayout.OnSizeChangeListener() {
		
		@Override
		public void onSizeChanged(int cWidth, int cHeight) {
			// Hides now and posts showAd to the main looper so it runs after the current layout
			// pass; both bodies are empty here.
			hideAd();
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					showAd();
				}
			});
		}
	};
	
}
