/*
 * Shows a corner image ad over a video player and decides when it may be visible. When the player
 * reports new video info, the state is reset and a corner ad is requested. The request listener
 * stores the response, builds a CornerTimeList from its ATS data and prepares the image
 * asynchronously. Position callbacks count watched seconds, which trigger further requests at
 * scheduled times and open or close a display window. updateVisible combines an external flag, an
 * internal flag, that window and a list of situations, and size changes re-place the image through
 * updateSize.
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
import com.zalmefen.ad.pojo.cornertime.CornerTimeList;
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

/**
 * 角标，考虑角标同小丫组件的冲突 角标位覆盖暂停时不显示
 */
public class PluginCorner extends IPluginAd {
	private static final String TAG = "PluginCorner";
	private IAdMediaPlayer mediaPlayer;
	private ViewGroup container;
	private IAdListener iAdListener;

	// 角标容器是否可见的几种情况
	private List<CanAdShowSituation> canAdShowSituations;
	private boolean outterCanShow = true;// 是否可见，由外部控制
	private boolean innerCanShow = true;// 是否可见，由内部控制
	/**
	 * Set by userWatchTimeFlying when the watched-second count falls inside cornerTimeList's
	 * startTime to endTime window.
	 */
	private boolean isInShowTime = false;// 是否显示，基于时间

	private AdReleativeLayout adContainer;
	private AdRenderView adRenderView;

	private CornerTimeList cornerTimeList;// 角标第一次展示时间，展示时长

	/**
	 * Counts distinct whole-second positions reported, not the player position itself. A seek from
	 * 10s to 50s adds only one.
	 */
	private AtomicInteger userWatchTime = new AtomicInteger(0);// 用户观看视频时长
	/**
	 * Reset to 0, so a callback at second 0 right after reset is not counted.
	 */
	private int lastVideoPosition = 0;
	private VideoInfo videoInfo;// 视频信息
	private AdInfo adInfo;// 角标数据

	/**
	 * Zero until an image is prepared, and set back to zero by dismissAd. While zero, updateSize
	 * returns false, so showAd never makes the view visible.
	 */
	private int imgOriginalWidth; // 原始图片大小
	private int imgOriginalHeight; // 原始图片大小

	/**
	 * One object reused for every dismissal: dismissAd turns it off and adds it, and onPrepared of
	 * the next image removes it again.
	 */
	private CanAdShowSituation dismissCurrentAd;// 关闭当前广告

	/**
	 * Created per video in onVideoInfoGetted and released in reset; the scheduled requests in
	 * userWatchTimeFlying reuse it.
	 */
	private RequestCenterProxy requestCenterProxy;

	/**
	 * @param mediaPlayer
	 *            IAdMediaPlayer对象
	 * @param container
	 *            广告视图控制容器
	 * @param iAdListener
	 *            响应处理
	 */
	public PluginCorner(IAdMediaPlayer mediaPlayer, ViewGroup container, IAdListener iAdListener) {
		super(mediaPlayer, container, iAdListener);
		this.mediaPlayer = mediaPlayer;
		this.container = container;
		this.iAdListener = iAdListener;
		dismissCurrentAd = new CanAdShowSituation("dismiss", true);
		// Builds the overlay layer; later calls do nothing because createAdContainer checks
		// adContainer first.
		createAdContainer();
	}

	@Override
	public int getAdType() {
		return AdType.CORNER;
	}

	@Override
	public IAdPlayerListener getiAdPlayerListener() {
		return iAdPlayerListener;
	}

	@Override
	public boolean isVisible() {
		return adRenderView.getVisibility() == View.VISIBLE;
	}

	/**
	 * 外部其他广告可见时候可以通知到此：真实暂停界面，中贴片
	 * 
	 * @param canAdShowSituation
	 */
	@Override
	public void putCanShow(CanAdShowSituation canAdShowSituation) {
		if (canAdShowSituation != null) {
			// 角标如果是下压广告暂停时不显示(要不和暂停广告弹起冲突)
			if (adInfo != null && adInfo.VAL != null && adInfo.VAL.size() > 0
					&& adInfo.VAL.get(0).EF == 35
					&& canAdShowSituation.getDesc().equals("pausead")) {
				return;
			}
			if (canAdShowSituations == null) {
				canAdShowSituations = new ArrayList<CanAdShowSituation>();
			}
			// Duplicates are skipped. Because the list keeps the same object references, a later
			// setCanshow on a stored situation takes effect at the next updateVisible.
			if (!canAdShowSituations.contains(canAdShowSituation)) {
				canAdShowSituations.add(canAdShowSituation);
			}
			updateVisible();
		}
	}

	@Override
	public void removeCanShow(CanAdShowSituation canAdShowSituation, String reason, String prefix) {
		// Removes situations three ways: the exact object, any whose desc equals reason, and any
		// whose desc contains prefix. Exceptions are swallowed, so updateVisible still runs.
		try {
			if (canAdShowSituation != null) {
				if (canAdShowSituations != null && canAdShowSituations.contains(canAdShowSituation)) {
					canAdShowSituations.remove(canAdShowSituation);
				}
			}
			if (reason != null) {
				if (canAdShowSituations != null) {
					// Matches are collected first and removed afterwards, because removing inside
					// the for-each would throw ConcurrentModificationException.
					List<CanAdShowSituation> needRemoves = new ArrayList<CanAdShowSituation>();
					for (CanAdShowSituation canAdShow : canAdShowSituations) {
						if (canAdShow.getDesc() != null && canAdShow.getDesc().equals(reason)) {
							needRemoves.add(canAdShow);
						}
					}
					for (CanAdShowSituation canAdShow : needRemoves) {
						canAdShowSituations.remove(canAdShow);
					}
				}
			}
			if (prefix != null) {
				if (canAdShowSituations != null) {
					List<CanAdShowSituation> needRemoves = new ArrayList<CanAdShowSituation>();
					for (CanAdShowSituation canAdShow : canAdShowSituations) {
						// Uses contains, not startsWith, so a prefix of "dismiss" also matches
						// "dismiss_" plus a request id.
						if (canAdShow.getDesc() != null && canAdShow.getDesc().contains(prefix)) {
							needRemoves.add(canAdShow);
						}
					}
					for (CanAdShowSituation canAdShow : needRemoves) {
						canAdShowSituations.remove(canAdShow);
					}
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
		this.innerCanShow = canShow;
		updateVisible();
	}

	@Override
	protected void setIsInShowTime(boolean isInShowTime) {
		this.isInShowTime = isInShowTime;
		LogUtils.de(TAG, "setIsInShowTime:" + isInShowTime);
		updateVisible();
	}

	/**
	 * 重置角标：视频切换或者换个p
	 */
	@Override
	public void reset() {
		// adInfo is kept, but nulling cornerTimeList makes userWatchTimeFlying return early until
		// a new response builds a schedule. Each setter below also calls updateVisible.
		this.lastVideoPosition = 0;
		userWatchTime.set(0);
		videoInfo = null;
		if (requestCenterProxy != null) {
			requestCenterProxy.release();
			requestCenterProxy = null;
		}
		setIsInShowTime(false);// 把角标标记为非可显示，需要请求新的角标
		setInnerCanShow(true);
		cornerTimeList = null;
	}

	@Override
	public void release() {
		reset();
		// After reset has set innerCanShow to true, turning it off here hides the image before the
		// references are dropped.
		setInnerCanShow(false);
		try {
			iAdListener = null;
			mediaPlayer = null;
			canAdShowSituations = null;
			adContainer.setOnSizeChangeListener(null);
			onSizeChangeListener = null;
			container.removeView(adContainer);
			adContainer = null;
			iAdPlayerListener = null;
			requestListener = null;
		} catch (Exception e) {

		}
	}

	/**
	 * 用戶观看中流：发送请求
	 */
	private void userWatchTimeFlying(int time) {
		if (cornerTimeList == null) {
			return;
		}
		// Example: if the schedule's currentTime is 30, the 30th counted second sends a request
		// with currentInx, and next() advances to the following slot.
		if (time >= cornerTimeList.currentTime) {// 如果达到展示条件，请求角标然后展示
			Map<String, String> map = AdRequestMapBuilder.buildCornerMap(mediaPlayer, videoInfo,
					cornerTimeList.currentInx, mediaPlayer.getCurrentPosition() / 1000);
			requestCenterProxy.getAdByType(mediaPlayer.getDE(AdType.CORNER), map, requestListener);
			cornerTimeList.next();// 下次请求时间
		}
		// Example: if AL is 10 and the image is prepared at watch time 31, the window is 31 to 41
		// inclusive.
		if (cornerTimeList.startTime > -1 && cornerTimeList.endTime > -1
				&& time >= cornerTimeList.startTime && time <= cornerTimeList.endTime) {
			if (!isInShowTime) {
				setIsInShowTime(true);
			}
		} else {
			// Clearing the window to -1 keeps it closed until the next onPrepared sets a new one.
			cornerTimeList.startTime = -1;
			cornerTimeList.endTime = -1;
			if (isInShowTime) {
				setIsInShowTime(false);
			}
		}
	}

	/**
	 * 创建角标容器：video size change时位置改变
	 */
	@Override
	protected void createAdContainer() {
		if (adContainer == null) {
			// The layout is inflated without a parent and then added with MATCH_PARENT in both
			// directions. The image starts GONE, so isVisible is false until showAd runs.
			adContainer = (AdReleativeLayout) LayoutInflater.from(container.getContext()).inflate(
					R.layout.xadsdk_layout_plugin_corner, null, false);
			// The corner layer fills the container.
			container.addView(adContainer, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			adRenderView = (AdRenderView) adContainer.findViewById(R.id.adImg);
			adRenderView.setVisibility(View.GONE);
			adContainer.setOnSizeChangeListener(onSizeChangeListener);
		}
	}

	/**
	 * 准备角标图片
	 */
	@Override
	protected void prepareShowAd() {
		// Only the first VAL entry is used. Rendering, size capture and the window all happen in
		// onPrepared, after the asynchronous load.
		if (adInfo != null && adInfo.VAL != null && !adInfo.VAL.isEmpty()) {
			String rs = adInfo.VAL.get(0).RS;
			if (!TextUtils.isEmpty(rs)) {
				adRenderView.prepareAsync(0, rs, "img", new AdRenderView.AdRenderListener() {

					@Override
					public void onPrepared(int inx) {
						adRenderView.render();
						imgOriginalHeight = adRenderView.getRsHeight();
						imgOriginalWidth = adRenderView.getRsWidth();
						if (cornerTimeList != null && adInfo != null && adInfo.VAL != null && adInfo.VAL.size() > 0) {
							// AL is added to the current watch count as a number of counted
							// seconds, so the window starts when loading finishes.
							if (adInfo.VAL.get(0).AL > 0) {
								cornerTimeList.startTime = userWatchTime.get();
								cornerTimeList.endTime = cornerTimeList.startTime + adInfo.VAL.get(0).AL;
							} else {// 否则默认一直显示
								cornerTimeList.startTime = 0;
								cornerTimeList.endTime = Integer.MAX_VALUE;
							}
						}
						// Dropping the dismissal situation lets the new image show. removeCanShow
						// ends with updateVisible, so the show decision is made right away.
						removeCanShow(dismissCurrentAd, "", null);
					}
				});
			}
		}
	}

	/**
	 * 条件都满足时展示在画面上
	 */
	@Override
	protected void showAd() {
		// The impression report and onAdRenderSucessed fire only on a GONE-to-VISIBLE change, and
		// only when updateSize could place the image. Otherwise the view stays hidden and nothing
		// is reported.
		if (adRenderView != null && adRenderView.getVisibility() != View.VISIBLE) {
			if (updateSize(adContainer.getWidth(), adContainer.getHeight())) {
				adRenderView.setVisibility(View.VISIBLE);
				if (adInfo != null && adInfo.VAL != null && adInfo.VAL.size() > 0 && adInfo.VAL.get(0).SUS != null) {
					ReportManager.reportShowMonitor(adInfo.VAL.get(0).SUS);
				}
				if (iAdListener != null) {
					iAdListener.onAdRenderSucessed(AdType.CORNER, 0);
				}
			}
		}
	}

	/**
	 * 隐藏角标
	 */
	@Override
	protected void hideAd() {
		if (adRenderView != null) {
			if (isVisible()) {
				adRenderView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void dismissAd() {
		// The desc is tagged with the request id. putCanShow then hides the corner, and zeroing
		// the sizes blocks updateSize until another image is prepared.
		dismissCurrentAd.setCanshow(false);
		if (adInfo != null && !TextUtils.isEmpty(adInfo.REQID)) {
			dismissCurrentAd.setDesc("dismiss_" + adInfo.REQID);
		}
		putCanShow(dismissCurrentAd);
		if (adRenderView != null) {
			adRenderView.clear();
			imgOriginalHeight = 0;
			imgOriginalWidth = 0;
		}
	}

	@Override
	protected void countDownDismissAd(int adCount) {
		// 不实现
	}

	/**
	 * 结合各种因素决定是否实际可见
	 */
	@Override
	protected void updateVisible() {
		boolean canShow = true;
		if (canAdShowSituations != null && canAdShowSituations.size() > 0) {
			for (CanAdShowSituation canshow : canAdShowSituations) {
				// A logical AND over all situations: once it is false, it stays false, but the
				// loop keeps going so every entry is logged.
				canShow = canShow ? canshow.isCanshow() : false;
				LogUtils.de(TAG, "updateVisible" + canshow.getDesc() + "," + canshow.isCanshow());
			}
		}
		LogUtils.de(TAG, "updateVisible,out:" + outterCanShow + ",in:" + innerCanShow + ",inshowtime:"
				+ isInShowTime);
		if (outterCanShow && innerCanShow && isInShowTime && canShow) {
			showAd();
			LogUtils.de(TAG, "updateVisible showAd");
		} else {
			hideAd();
			LogUtils.de(TAG, "updateVisible hideAd");
		}
	}

	/**
	 * 根据画中画事件或者video
	 * size事件进行角标定位：下压角标和普通角标的定位不同
	 * 
	 * @param w 画中画父布局宽度
	 * @param h 画中画父布局高度
	 */
	@Override
	protected boolean updateSize(int w, int h) {
		// Needs a response and a prepared image size. EF 35 uses the press-down placement;
		// otherwise LOT with positive initial sizes decides the placement; if not, a default
		// corner placement from the image size is used.
		if (adInfo != null && adInfo.VAL != null && adInfo.VAL.size() > 0 && adContainer != null
				&& imgOriginalWidth > 0 && imgOriginalHeight > 0 && adRenderView != null) {
			if (adInfo.VAL.get(0).EF == 35) {
				RelativeLayout.LayoutParams params = UIUtil.caculateXiaYaLocation(
						(RelativeLayout.LayoutParams) adRenderView.getLayoutParams(),
						imgOriginalWidth, imgOriginalHeight, w, h);
				adRenderView.setLayoutParams(params);
				// requestLayout is posted to the main looper, so it runs on the UI thread after
				// the current work, whichever thread called this.
				new Handler(Looper.getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						adRenderView.requestLayout();
					}
				});
				return true;
			} else {
				AdLocation adLocation = adInfo.VAL.get(0).LOT;
				if (adLocation != null && adLocation.INITHEIGHT > 0 && adLocation.INITWIDTH > 0) {
					RelativeLayout.LayoutParams params = UIUtil.caculateLocation(adLocation,
							(RelativeLayout.LayoutParams) adRenderView.getLayoutParams(), w, h);
					adRenderView.setLayoutParams(params);
					new Handler(Looper.getMainLooper()).post(new Runnable() {

						@Override
						public void run() {
							adRenderView.requestLayout();
						}
					});
					return true;
				} else {
					RelativeLayout.LayoutParams params = UIUtil.caculateCornerLocation(
							(RelativeLayout.LayoutParams) adRenderView.getLayoutParams(), imgOriginalWidth,
							imgOriginalHeight, w, h);
					adRenderView.setLayoutParams(params);
					new Handler(Looper.getMainLooper()).post(new Runnable() {

						@Override
						public void run() {
							adRenderView.requestLayout();
						}
					});
					return true;
				}
			}
		}
		return false;
	}

	private IAdPlayerListener iAdPlayerListener = new IAdPlayerListener() {
		// Shared by the callbacks below. onAdBegin turns it off and adds it, and onVideoStart
		// turns it back on and removes it. onAdCountUpdate only turns it off, which matters only
		// while it is in the list.
		private CanAdShowSituation videoadSituation = new CanAdShowSituation("videoad", true);

		@Override
		public void onPrepared() {
		}

		@Override
		public void onSeekComplete() {
		}

		@Override
		public void onRealVideoStart() {
		}

		@Override
		public void onAdCountUpdate(int second) {
			videoadSituation.setCanshow(false);
		}

		@Override
		public void onVideoPause() {
		}

		@Override
		public void onVideoStart() {
			// Playback resuming drops every "pausead" situation.
			removeCanShow(null, "pausead", null);
			if (!videoadSituation.isCanshow()) {
				videoadSituation.setCanshow(true);
				LogUtils.de(TAG, "videoad put canshow true");
				removeCanShow(videoadSituation, null, null);
			}
		}

		@Override
		public void onVideoQualityChanged() {
		}

		@Override
		public void onCurrentPositionChanged(int position) {
			// Example: 12345 ms becomes 12; further callbacks within second 12 do not add to the
			// watch count.
			position /= 1000;// 精确到秒
			if (lastVideoPosition != position) {// 相同的位置不重复派发
				userWatchTimeFlying(userWatchTime.incrementAndGet());
				lastVideoPosition = position;
			}
		}

		@Override
		public void onLoading() {
		}

		@Override
		public void onLoaded() {
		}

		@Override
		public void onOrientationChanged(boolean isFullScreen) {
		}

		@Override
		public void onPlayerSizeChange(boolean isFullScreen, int width, int height) {
			LogUtils.de(TAG, "onVideoInfoGetted:0");
			// Cached screen sizes are used only when UIUtil reports them usable; otherwise nothing
			// is repositioned here.
			if (UIUtil.isCachedSizeUseFull()) {
				if (isFullScreen) {
					updateSize(UIUtil.bigScreen.x, UIUtil.bigScreen.y);
				} else {
					updateSize(UIUtil.smallScreen.x, UIUtil.smallScreen.y);
				}
			}
		}

		@Override
		public void onRequestVideo(String vid) {
			// 请求视频时关闭角标展示
			setInnerCanShow(false);
		}

		@Override
		public void onComplete() {
			// 关闭角标展示
			setInnerCanShow(false);
		}

		@Override
		public void onError(int code, String msg) {
			// 关闭角标展示
			setInnerCanShow(false);
		}

		@Override
		public void onAdBegin(int adIndex) {
			videoadSituation.setCanshow(false);
			putCanShow(videoadSituation);
			LogUtils.de(TAG, "videoad put canshow false");

		}

		@Override
		public void onAdEnd(int endCode) {

		}

		@Override
		public void onControllerBarVisibleChanged(boolean isVisible) {

		}

		@Override
		public void onVideoInfoGetted(VideoInfo vInfo, String from) {
			LogUtils.de(TAG, "onVideoInfoGetted:0");
			// reset runs first so the previous proxy is released before a new one is created. The
			// first request uses index -1 and the current position in seconds.
			reset();
			LogUtils.de(TAG, "onVideoInfoGetted:reset");
			videoInfo = vInfo;
			LogUtils.de(TAG, "onVideoInfoGetted:videoInfo");
			Map<String, String> map = AdRequestMapBuilder.buildCornerMap(mediaPlayer, videoInfo, -1, mediaPlayer
					.getCurrentPosition() / 1000);
			LogUtils.de(TAG, "onVideoInfoGetted:buildCornerMap");
			requestCenterProxy = new RequestCenterProxy();
			LogUtils.de(TAG, "onVideoInfoGetted:RequestCenterProxy");
			String de = mediaPlayer.getDE(AdType.CORNER);
			LogUtils.de(TAG, "DE is:" + de);
			LogUtils.de(TAG, "onVideoInfoGetted:getDE," + de);
			requestCenterProxy.getAdByType(de, map, requestListener);
			LogUtils.de(TAG, "onVideoInfoGetted:getAdByType");
		}

	};

	private IAdRequestListener requestListener = new IAdRequestListener() {

		@Override
		public void onAdRequestSuccessed(AdInfo obj) {
			// adInfo is replaced even by a null response.
			adInfo = obj;
			if (adInfo != null) {
				if (adInfo.ATS != null && !adInfo.ATS.isEmpty()) {
					// The schedule is built once per video because reset nulls it; later responses
					// reuse the existing schedule.
					if (cornerTimeList == null) {
						cornerTimeList = new CornerTimeList(adInfo.ATS);
					}
				}
				prepareShowAd();// 准备角标广告显示
			}
		}

		@Override
		public void onAdRequestFailed(int errorCode, String message) {
		}
	};

	private AdReleativeLayout.OnSizeChangeListener onSizeChangeListener = new AdReleativeLayout.OnSizeChangeListener() {
		@Override
		public void onSizeChanged(final int w, final int h) {
			LogUtils.de(TAG, "onSizeChanged");
			// The delayed update reads the container's size rather than w and h. It waits 100 ms
			// when cached sizes are usable, 20 ms otherwise. refreshScreenParams records the new
			// size immediately, before that update runs.
			LogUtils.de(TAG, "isfull:" + mediaPlayer.isFullScreen() + ",w:" + w + ",h:" + h);
			// 延迟更新角标位置
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

				@Override
				public void run() {
					if (container != null) {
						updateSize(container.getWidth(), container.getHeight());
					}
				}
			}, UIUtil.isCachedSizeUseFull() ? 100 : 20);
			UIUtil.refreshScreenParams(w, h, mediaPlayer.isFullScreen());// 记录视频的宽高
		}
	};

	@Override
	public void setDotInfo(SceneDot dotInfo) {
		//do nothing
	}
}
