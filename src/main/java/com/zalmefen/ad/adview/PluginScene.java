/*
 * Shows one image ad over the video at moments described by a SceneDot. The player listener turns
 * the playback position into whole seconds, and videoPositionChanged compares the send, show and
 * refresh indices for that second with the last ones seen: a new send index fires an ad request, a
 * new show index switches isInShowTime, and a new refresh index dismisses the current ad. A
 * successful response loads the first item's RS into an AdRenderView; once it renders, the dismiss
 * block is lifted. Whether the view is shown is decided in updateVisible, from three flags plus
 * every CanAdShowSituation in the list, and each setter recomputes it at once. onVideoInfoGetted
 * calls reset, which clears sceneDot, so dot info only takes effect when setDotInfo follows the
 * video info.
 */
package com.zalmefen.ad.adview;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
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
import com.zalmefen.ad.pojo.AdLocation;
import com.zalmefen.ad.pojo.CanAdShowSituation;
import com.zalmefen.ad.pojo.scenedot.SceneDot;
import com.zalmefen.ad.util.AdRequestMapBuilder;
import com.zalmefen.ad.util.LogUtils;
import com.zalmefen.ad.util.ReportManager;
import com.zalmefen.ad.util.UIUtil;
import com.zalmefen.ad.widget.AdReleativeLayout;
import com.zalmefen.ad.widget.AdRenderView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class PluginScene extends IPluginAd {
	private final String TAG="PluginScene";
	
	private IAdMediaPlayer mediaPlayer;
	private VideoInfo videoInfo;
	private AdReleativeLayout adContainer;
	private ViewGroup container;
	private IAdListener iAdListener ;
	private RequestCenterProxy requestCenterProxy ;
	private SceneDot sceneDot;
	private List<CanAdShowSituation> canAdShowSituations;//一个广告是否应该显示的逻辑状态，由不同类控制，
	private AdRenderView adRenderView;
	private AdInfo adInfo ;
	/**
	 * The rendered image's size; 0 means no image is ready, and updateSize refuses to place the
	 * view while either value is 0.
	 */
	private int imgOriginalWidth;
	private int imgOriginalHeight;
	private int lastVideoPosition=0;
	/**
	 * Counts changes of whole second, not elapsed time: positions 10.2s, 10.8s and 11.1s add one,
	 * and a seek from 11s to 60s also adds one.
	 */
	private AtomicInteger userWatchTime = new AtomicInteger(0);
	
	/**
	 * Last indices returned by getSceneShowIndex; -1 makes the first real index count as a change.
	 */
	private AtomicInteger lastShowInx =new AtomicInteger(-1);
	private AtomicInteger lastSendInx =new AtomicInteger(-1);
	private AtomicInteger lastFreshInx =new AtomicInteger(-1);// -1 is init
	private boolean outterCanShow =true;
	private boolean innerCanShow=true;
	/**
	 * Starts false, so nothing can show until a show index above -1 is reached.
	 */
	private boolean isInShowTime=false;
	/**
	 * One instance is reused for every dismiss: it is put and removed rather than replaced, and
	 * its desc is rewritten per request id.
	 */
	private CanAdShowSituation dismissCurrentAd;
	
	public PluginScene(IAdMediaPlayer mediaPlayer,ViewGroup container,IAdListener iAdListener){
		super(mediaPlayer, container, iAdListener);
		this.mediaPlayer = mediaPlayer;
		this.container=  container;
		this.iAdListener = iAdListener ;
		canAdShowSituations = new ArrayList<CanAdShowSituation>();
		this.dismissCurrentAd= new CanAdShowSituation("dismiss", true);
	}

	@Override
	public int getAdType() {
		return AdType.SCENE;
	}
	
	@Override
	public IAdPlayerListener getiAdPlayerListener() {
		return iAdPlayerListener;
	}
	
	@Override
	public boolean isVisible() {
		return adRenderView!=null&&adRenderView.getVisibility()==View.VISIBLE;
	}


	@Override
	public void putCanShow(CanAdShowSituation canAdShowSituation) {
		// Null input is ignored and duplicates are not added, but visibility is still recomputed,
		// because dismissAd changes the object's flag before putting it again.
		if (canAdShowSituation != null) {
			if (canAdShowSituations == null) {
				canAdShowSituations = new ArrayList<CanAdShowSituation>();
			}
			if (!canAdShowSituations.contains(canAdShowSituation)) {
				canAdShowSituations.add(canAdShowSituation);
			}
			updateVisible();
		}
	}

	@Override
	public void removeCanShow(CanAdShowSituation canAdShowSituation,
			String removeByDesc, String removeByStartWith) {
		// All three removal modes can apply in one call; any exception is swallowed, and
		// updateVisible still runs afterwards.
		try {
			if (canAdShowSituation != null && canAdShowSituations != null && canAdShowSituations.contains(canAdShowSituation)) {
				canAdShowSituations.remove(canAdShowSituation);
			}
			
			if (removeByDesc != null && canAdShowSituations != null) {
				// Matches are collected first and removed afterwards, because removing during a
				// for-each over the list would throw ConcurrentModificationException.
				List<CanAdShowSituation> needRemoves = new ArrayList<CanAdShowSituation>();
				for(CanAdShowSituation canAdShow : canAdShowSituations){
					if(canAdShow.getDesc()!=null&&canAdShow.getDesc().equals(removeByDesc)){
						needRemoves.add(canAdShow);
					}
				}
				for(CanAdShowSituation canAdShow : needRemoves){
					canAdShowSituations.remove(canAdShow);
				}
			}
			
			if (removeByStartWith != null && canAdShowSituations != null) {
				List<CanAdShowSituation> needRemoves = new ArrayList<CanAdShowSituation>();
				for(CanAdShowSituation canAdShow : canAdShowSituations){
					// Matches on contains, not a prefix: a desc of "x_dismiss" matches "dismiss".
					if(canAdShow.getDesc()!=null&&canAdShow.getDesc().contains(removeByStartWith)){
						needRemoves.add(canAdShow);
					}
				}
				for(CanAdShowSituation canAdShow : needRemoves){
					canAdShowSituations.remove(canAdShow);
				}
			}
		} catch (Exception e) {
		}
		updateVisible();
	}

	@Override
	public void setOutCanShow(boolean canShow) {
		this.outterCanShow = canShow;
		updateVisible();
	}


	@Override
	protected void setInnerCanShow(boolean canShow) {
		this.innerCanShow=canShow;
		updateVisible();
	}

	@Override
	protected void setIsInShowTime(boolean isInshowTime) {
		this.isInShowTime = isInshowTime;
		updateVisible();
	}
	
	@Override
	public void reset() {
		// Clears per-video state; setting all three indices back to -1 makes the next position
		// count as a change for each of them.
		lastVideoPosition=0;
		userWatchTime.set(0);
		this.adInfo=null;
		videoInfo=null;
		sceneDot=null;
		lastShowInx.set(-1);
		lastSendInx.set(-1);
		lastFreshInx.set(-1);
		imgOriginalWidth =0;
		imgOriginalHeight=0;
		if(requestCenterProxy!=null){
			requestCenterProxy.release();
			requestCenterProxy = null;
		}
		// setIsInShowTime(false) hides the view through updateVisible; setInnerCanShow(true)
		// recomputes, and the view stays hidden because show time is off.
		setIsInShowTime(false);
		setInnerCanShow(true);
		if(canAdShowSituations!=null)
			canAdShowSituations.clear();
		// A fresh list drops every situation from the previous video, including the dismiss one.
		canAdShowSituations=new ArrayList<CanAdShowSituation>();
	}

	@Override
	public void release() {
		
		reset();
		// Turning inner showing off after reset keeps the view hidden during teardown.
		setInnerCanShow(false);
		try {
			iAdListener=null;
			mediaPlayer=null;
			canAdShowSituations=null;
			adContainer.setOnSizeChangeListener(null);
			onSizeChangeListener=null;
			container.removeView(adContainer);
			adContainer=null;
			
			iAdPlayerListener=null;
			requestListener=null;
		} catch (Exception e) {
			//release do not care!
		}
	}

	@Override
	protected void createAdContainer() {
		// The render view starts GONE, so it only appears through showAd.
		if(adContainer==null){
			adContainer=(AdReleativeLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.xadsdk_layout_plugin_scene, null,false);
			container.addView(adContainer, RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
			adRenderView = (AdRenderView) adContainer.findViewById(R.id.adImg);
			adRenderView.setVisibility(View.GONE);
			adContainer.setOnSizeChangeListener(onSizeChangeListener);
		}
	}

	@Override
	protected void prepareShowAd() {
		//多个广告只取第一个。
		if(adInfo==null||adInfo.VAL==null||adInfo.VAL.isEmpty())//没东西不用请求
			return;
		String rs = adInfo.VAL.get(0).RS;
		if (TextUtils.isEmpty(rs))
			return;
		// Index 0 and type "img" are passed for the single item. The listener renders the image,
		// records its size, then removes the dismiss situation, which calls updateVisible; with
		// the size now known, updateSize can succeed.
		adRenderView.prepareAsync(0, rs, "img", new AdRenderView.AdRenderListener() {
			@Override
			public void onPrepared(int inx) {
				adRenderView.render();
				imgOriginalHeight=adRenderView.getRsHeight();
				imgOriginalWidth = adRenderView.getRsWidth();
				removeCanShow(dismissCurrentAd, null, null);
			}
		});
	}

	@Override
	protected void showAd() {
		// Acts only when the view is not yet visible, so the show report and listener callback
		// fire once per hide and show cycle.
		if(adContainer!=null&&adRenderView!=null&&adRenderView.getVisibility()!=View.VISIBLE){
			// If updateSize fails (no ad or no image size yet), the view stays hidden and nothing
			// is reported; a later updateVisible tries again.
			if(updateSize(adContainer.getWidth(), adContainer.getHeight())){
				adRenderView.setVisibility(View.VISIBLE);
				if (adInfo != null&& adInfo.VAL != null&& adInfo.VAL.size() > 0&& adInfo.VAL.get(0).SUS != null)
					ReportManager.reportShowMonitor(adInfo.VAL.get(0).SUS);
				if (iAdListener != null) {
					iAdListener.onAdRenderSucessed(AdType.SCENE,0);
				}
			}
			
		}
	}

	@Override
	protected void hideAd() {
		if(adRenderView!=null&&adRenderView.getVisibility()!=View.GONE)
			adRenderView.setVisibility(View.GONE);
	}

	@Override
	public void dismissAd() {
		// The dismiss situation is set false, tagged with the request id and put, which hides the
		// view. The image is then cleared and its size zeroed, so updateSize fails until the next
		// image is prepared.
		dismissCurrentAd.setCanshow(false);
		if(adInfo!=null&&!TextUtils.isEmpty(adInfo.REQID))
			dismissCurrentAd.setDesc("dismiss_"+adInfo.REQID);
		putCanShow(dismissCurrentAd);
		if(adRenderView!=null){
			adRenderView.clear();
			imgOriginalHeight=0;
			imgOriginalWidth=0;
		}
	}

	@Override
	protected void countDownDismissAd(int sec) {
		
	}

	@Override
	protected void updateVisible() {
		// ANDs every situation's flag, and an empty list counts as true: videoad(true) with
		// dismiss_x(false) gives false, and the view is hidden.
		boolean canShow=true;
		if(canAdShowSituations!=null&&canAdShowSituations.size()>0){
			for(CanAdShowSituation canshow:canAdShowSituations){
				canShow=canShow&&canshow.isCanshow();
				LogUtils.de(TAG, "updateVisible"+canshow.getDesc()+","+canshow.isCanshow());
			}
		}
		LogUtils.de(TAG, "updateVisible,out:"+outterCanShow+",in:"+innerCanShow+",inshowtime:"+isInShowTime);
		if(outterCanShow&&innerCanShow&&isInShowTime&&canShow){
			showAd();
		}else{
			hideAd();
		}
	}

	@Override
	protected boolean updateSize(int containerWidth, int containerHeight) {
		// Returns false without touching the layout unless there is an item, a container, a render
		// view and a known image size.
		if(adInfo!=null&&adInfo.VAL!=null&&adInfo.VAL.size()>0&&adContainer!=null&&imgOriginalWidth>0&&imgOriginalHeight>0&&adRenderView!=null){
			AdLocation adLocation = adInfo.VAL.get(0).LOT;
			// With no location, or a non-positive initial size, the position is computed from the
			// image's original size and the container size; otherwise it comes from LOT.
			if(adLocation==null||adLocation.INITHEIGHT<=0||adLocation.INITWIDTH<=0){
				RelativeLayout.LayoutParams params = UIUtil.caculateSceneLocation((RelativeLayout.LayoutParams) adRenderView.getLayoutParams(), imgOriginalWidth, imgOriginalHeight, containerWidth, containerHeight);
				adRenderView.setLayoutParams(params);
				// requestLayout is posted to the main looper so it runs after the current pass,
				// since updateSize can be called from a size-change callback.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						adRenderView.requestLayout();
					}
				});
			}else{
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adRenderView.getLayoutParams();
				params = UIUtil.caculateLocation(adLocation, params, containerWidth,
						containerHeight);
				adRenderView.setLayoutParams(params);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						adRenderView.requestLayout();
					}
				});
			}
			return true;
		}
		return false;
	}

	@Override
	public void setDotInfo(SceneDot sceneDotInfo) {
		// remainSceneAd is called on the new dot, then the first scene ad is requested at once
		// with index 0's sc and gd values. A null dot still sends a request, with null for both
		// values.
		sceneDot = sceneDotInfo;
		if (sceneDot != null) {
			sceneDot.remainSceneAd();
		}
		Map<String, String> map = AdRequestMapBuilder.buildSceneMap(mediaPlayer,videoInfo,0,-1,0,sceneDot == null ? null : sceneDot.getScByInx(0),sceneDot == null ? null : sceneDot.getGdByInx(0));
		
		// The previous proxy is released before it is replaced.
		if(requestCenterProxy!=null)
			requestCenterProxy.release();
		requestCenterProxy = new RequestCenterProxy();
		requestCenterProxy.getAdByType(mediaPlayer.getDE(getAdType()),map, requestListener);
		createAdContainer();
	}
	
	private IAdPlayerListener iAdPlayerListener =new IAdPlayerListener() {
		@Override
		public void onCurrentPositionChanged(int currentTimeMs) {
			// Converts milliseconds to whole seconds: 12500 gives 12.
			int sec=currentTimeMs/1000;
			if(lastVideoPosition!=sec){
				userWatchTime.incrementAndGet();
				lastVideoPosition=sec;
			}
			videoPositionChanged(sec);
		}
		
		@Override
		public void onSeekComplete() {
		}
		
		@Override
		public void onVideoStart() {
			// Drops any situation whose desc is exactly "pausead". If a video ad had blocked the
			// scene ad, its flag is set back to true and it is removed.
			removeCanShow(null, "pausead", null);
			if(!videoadSituation.isCanshow()){
				videoadSituation.setCanshow(true);
				LogUtils.de(TAG, "videoad put canshow true");
				removeCanShow(videoadSituation, null, null);
			}
		}
		
		@Override
		public void onVideoPause() {
		}
		
		@Override
		public void onRealVideoStart() {
		}
		
		@Override
		public void onAdBegin(int adTotalTime) {
			// While a video ad plays, the videoad situation is false and in the list, so the scene
			// ad is hidden.
			videoadSituation.setCanshow(false);
			putCanShow(videoadSituation);
		}
		
		@Override
		public void onAdCountUpdate(int timeLeft) {
			// The same object is already in the list, so it is not put again, and visibility is
			// not recomputed here.
			videoadSituation.setCanshow(false);
		}
		
		@Override
		public void onAdEnd(int totalTime) {
		}
		
		@Override
		public void onPrepared() {
		}
		
		@Override
		public void onLoading() {
		}
		
		@Override
		public void onLoaded() {
		}
		
		@Override
		public void onPlayerSizeChange(boolean isFull,int cw,int ch) {
			// Uses cached screen sizes only when UIUtil marks them usable; otherwise resizing is
			// left to onSizeChangeListener.
			if(UIUtil.isCachedSizeUseFull()){
				if(isFull){
					updateSize(UIUtil.bigScreen.x, UIUtil.bigScreen.y);
				}else{
					updateSize(UIUtil.smallScreen.x, UIUtil.smallScreen.y);
				}
			}
		}
		
		@Override
		public void onOrientationChanged(boolean isfull) {
		}
		
		@Override
		public void onRequestVideo(final String vid) {
			// A new video request, completion and error all turn inner showing off; it only
			// returns to true through reset on the next onVideoInfoGetted.
			setInnerCanShow(false);
		}
		
		@Override
		public void onVideoInfoGetted(final VideoInfo vInfo,String adType) {
			reset();
			videoInfo=vInfo;
		}
		
		@Override
		public void onVideoQualityChanged() {
		}
		
		@Override
		public void onComplete() {
			setInnerCanShow(false);
		}
		
		@Override
		public void onControllerBarVisibleChanged(boolean isShow) {
			
		}
		
		// Declared inside the anonymous listener, so all of its callbacks share this one
		// situation.
		private CanAdShowSituation videoadSituation = new CanAdShowSituation("videoad",true);
		@Override
		public void onError(int error, String msg) {
			setInnerCanShow(false);
		}
	};
	
	private IAdRequestListener requestListener = new IAdRequestListener() {
		@Override
		public void onAdRequestSuccessed(AdInfo obj) {
			adInfo = obj;
			// prepareShowAd returns early when there are no items or RS is empty, and the view
			// then stays hidden.
			prepareShowAd();
		}
		
		@Override
		public void onAdRequestFailed(int code, String msg) {
			LogUtils.de(TAG, msg);
		}
	};
	
	private AdReleativeLayout.OnSizeChangeListener onSizeChangeListener = new AdReleativeLayout.OnSizeChangeListener() {
		
		@Override
		public void onSizeChanged(int cWidth, int cHeight) {
			// Waits 100 ms when cached sizes are in use and 20 ms otherwise, then reads the
			// container's size at run time rather than the callback values; the null checks cover
			// a release that happens during the delay.
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					if(container!=null&&adContainer!=null)
						updateSize(container.getWidth(), container.getHeight());
				}
			}, UIUtil.isCachedSizeUseFull()?100:20);
		}
	};
	
	private void videoPositionChanged(int positionSecond) {
		if(sceneDot!=null){
			// Three indices for this second, in the order send, show, refresh.
			int[] sceneShowInx = sceneDot.getSceneShowIndex(positionSecond);
			int sendInx = sceneShowInx[0];
			int showInx = sceneShowInx[1];
			int freshShowInx = sceneShowInx[2];
			
			if(lastFreshInx.get()!=freshShowInx){
				// Dismisses only when the previous refresh index was a real one, so the first
				// position after reset just records the index.
				if(lastFreshInx.get()>-1){
					dismissAd();
				}
				lastFreshInx.set(freshShowInx);
				LogUtils.de(TAG, "refresh inx different and dissmiss");
			}
			
			{
				if(lastSendInx.get()!=sendInx){
					lastSendInx.set(sendInx);
					LogUtils.de(TAG, "send time "+positionSecond);
					// Requests only for real indices. With send index 2, getTimeByInx(2) returning
					// -1 and a position of 95, pt becomes 95; vt is the count of watched seconds.
					if (lastSendInx.get() > -1) {
						int pt = sceneDot.getTimeByInx(lastSendInx.get());
						if (pt == -1) {
							pt = positionSecond;
						}
						int vt = positionSecond;
						if (userWatchTime != null) {
							vt = userWatchTime.get();
						}
						Map<String, String> map = AdRequestMapBuilder.buildSceneMap(mediaPlayer,videoInfo,pt,0,vt,sceneDot.getScByInx(lastSendInx.get()),sceneDot.getGdByInx(lastSendInx.get()));
						if(requestCenterProxy!=null)
							requestCenterProxy.release();
						requestCenterProxy = new RequestCenterProxy();
						//请求时，应该重置原来的adInfo，否则如果隐藏adview，则下次显示的仍然是原来广告，这是错误的。
						this.adInfo=null;
						requestCenterProxy.getAdByType(mediaPlayer.getDE(getAdType()),map, requestListener);
					}
				}
			}
			{
				// Show time turns on for any index above -1 and off at -1: show indices -1, 3, 3,
				// -1 turn it on at the second value and off at the fourth.
				if(lastShowInx.get()!=showInx){
					LogUtils.de(TAG, "show time "+positionSecond);
					lastShowInx.set(showInx);
					if (lastShowInx.get() > -1) {
						setIsInShowTime(true);
					}else{
						setIsInShowTime(false);
					}
				}
			}
			
		}
	}
	
	
}
