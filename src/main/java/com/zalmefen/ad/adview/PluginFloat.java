/*
 * Shows floating ads over a video player, each during a time window given by a scene dot item.
 * setDotInfo stores the dots, requests an ad through a RequestCenterProxy and inflates the
 * overlay. The request listener then binds the returned AdInfo to the dots and hands them to the
 * MultiAdRenderView. Position callbacks from the player listener drive per-item prepare, show and
 * hide as playback moves through each window. Overlay visibility is recomputed by updateVisible
 * after every change to the outer flag, the inner flag or the list of show situations, and all
 * three must allow it.
 */
package com.zalmefen.ad.adview;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.zalmefen.ad.pojo.scenedot.DotItem;
import com.zalmefen.ad.pojo.scenedot.SceneDot;
import com.zalmefen.ad.util.AdRequestMapBuilder;
import com.zalmefen.ad.util.DotAdIndex;
import com.zalmefen.ad.util.LogUtils;
import com.zalmefen.ad.util.UIUtil;
import com.zalmefen.ad.widget.AdReleativeLayout;
import com.zalmefen.ad.widget.MultiAdRenderView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class PluginFloat extends IPluginAd {
    private final String TAG = "PluginFloat";
    private AdReleativeLayout adContainer;
    private IAdMediaPlayer mediaPlayer;
    private ViewGroup container;
    private IAdListener iAdListener;
    private List<CanAdShowSituation> canAdShowSituations;
    /**
     * Last whole second seen by onCurrentPositionChanged; it starts at 0, so a first report at
     * second 0 does not count as watch time.
     */
    private int lastVideoPosition = 0;
    /**
     * Counts how often the reported second changed, not elapsed seconds: a seek from 10 to 300
     * adds one, just as 10 to 11 does.
     */
    private AtomicInteger userWatchTime = new AtomicInteger(0);
    private AdInfo adInfo;
    private CanAdShowSituation dismissCurrentAd;
    /**
     * Set in onVideoInfoGetted and read by setDotInfo when it builds the request map.
     */
    private VideoInfo videoInfo;
    private SceneDot sceneDot;//打点信息
    private MultiAdRenderView multiAdRenderView;
    /**
     * Per-item edge flags sized to the dot item count in setDotInfo; reset() does not clear it, so
     * it is only replaced when a non-empty dot list arrives.
     */
    private DotAdIndex lastDotAdIndex;
    private RequestCenterProxy requestCenterProxy;
    private boolean outterCanShow = true;//是否open显示
    /**
     * Lowered when the video completes or errors, or when a new video is requested; raised again
     * by reset() or by a successful ad request.
     */
    private boolean innerCanShow = true;
    private boolean isInShowTime = false;

    public PluginFloat(IAdMediaPlayer mediaPlayer, ViewGroup container, IAdListener iAdListener) {
        super(mediaPlayer, container, iAdListener);
        this.mediaPlayer = mediaPlayer;
        this.container = container;
        this.iAdListener = iAdListener;
        canAdShowSituations = new ArrayList<>();
        // One situation object reused by every dismissAd call; reset() drops it from the list by
        // replacing the list.
        dismissCurrentAd = new CanAdShowSituation("dismiss", true);
    }

    @Override
    public int getAdType() {
        return AdType.FLOAT;
    }

    @Override
    public IAdPlayerListener getiAdPlayerListener() {
        return iAdPlayerListener;
    }

    @Override
    public boolean isVisible() {
        return multiAdRenderView != null && multiAdRenderView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void putCanShow(CanAdShowSituation canAdShowSituation) {
        // Duplicates are skipped through contains, so putting an object already in the list only
        // recomputes visibility, which is how a flag changed in place on that object takes effect.
        if (canAdShowSituation != null) {
            if (canAdShowSituations == null) {
                canAdShowSituations = new ArrayList<>();
            }
            if (!canAdShowSituations.contains(canAdShowSituation)) {
                canAdShowSituations.add(canAdShowSituation);
            }
            updateVisible();
        }
    }

    @Override
    public void removeCanShow(CanAdShowSituation canAdShowSituation, String desc, String desstartswith) {
        try {
            if (canAdShowSituation != null && canAdShowSituations != null && canAdShowSituations.contains(canAdShowSituation)) {
                canAdShowSituations.remove(canAdShowSituation);
            }
            if (desc != null && canAdShowSituations != null) {
                List<CanAdShowSituation> needRemoves = new ArrayList<>();
                for (CanAdShowSituation canAdShow : canAdShowSituations) {
                    if (canAdShow.getDesc() != null && canAdShow.getDesc().equals(desc)) {
                        needRemoves.add(canAdShow);
                    }
                }
                for (CanAdShowSituation canAdShow : needRemoves) {
                    canAdShowSituations.remove(canAdShow);
                }
            }
            if (desstartswith != null && canAdShowSituations != null) {
                List<CanAdShowSituation> needRemoves = new ArrayList<>();
                for (CanAdShowSituation canAdShow : canAdShowSituations) {
                    if (canAdShow.getDesc() != null && canAdShow.getDesc().contains(desstartswith)) {
                        needRemoves.add(canAdShow);
                    }
                }
                for (CanAdShowSituation canAdShow : needRemoves) {
                    canAdShowSituations.remove(canAdShow);
                }
            }
        } catch (Exception e) {

        }
        updateVisible();
    }

    @Override
    public void setOutCanShow(boolean isShow) {
        outterCanShow = isShow;
        updateVisible();
    }

    @Override
    protected void setInnerCanShow(boolean isShow) {
        innerCanShow = isShow;
        updateVisible();
    }

    @Override
    protected void setIsInShowTime(boolean isInShowTime) {
        this.isInShowTime = isInShowTime;
        updateVisible();
    }

    @Override
    public void reset() {
        if (multiAdRenderView != null) {
            multiAdRenderView.dismissAll();
            multiAdRenderView.reset();
        }
        lastVideoPosition = 0;
        userWatchTime.set(0);
        adInfo = null;
        videoInfo = null;
        sceneDot = null;
        if(requestCenterProxy!=null){
            requestCenterProxy.release();
            requestCenterProxy=null;
        }
        setIsInShowTime(false);
        setInnerCanShow(true);
        if (canAdShowSituations != null) {
            canAdShowSituations.clear();
        }
        canAdShowSituations = new ArrayList<>();
    }

    @Override
    public void release() {
        reset();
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

    @Override
    protected void createAdContainer() {
        // Inflated only once. The layer covers the whole container.
        if (adContainer == null) {
            adContainer = (AdReleativeLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.xadsdk_layout_plugin_float, null, false);
            container.addView(adContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            multiAdRenderView = (MultiAdRenderView) adContainer.findViewById(R.id.adRenderView);
            adContainer.setOnSizeChangeListener(onSizeChangeListener);
        }
    }

    @Override
    protected void prepareShowAd() {
    }

    @Override
    protected void showAd() {
        if (multiAdRenderView != null && multiAdRenderView.getVisibility() != View.VISIBLE) {
            multiAdRenderView.setVisibility(View.VISIBLE);
            updateSize(adContainer.getWidth(), adContainer.getHeight());
        }
    }

    @Override
    protected void hideAd() {
        if (multiAdRenderView != null && multiAdRenderView.getVisibility() != View.GONE) {
            multiAdRenderView.setVisibility(View.GONE);
        }
    }

    @Override
    public void dismissAd() {
        dismissCurrentAd.setCanshow(false);
        if (adInfo != null && !TextUtils.isEmpty(adInfo.REQID)) {
            dismissCurrentAd.setDesc("dismiss" + "_" + adInfo.REQID);
        }
        putCanShow(dismissCurrentAd);
    }

    @Override
    protected void countDownDismissAd(int seconds) {

    }

    @Override
    protected void updateVisible() {
        boolean canShow = true;
        //判断是否有其他因素会影响视频广告的显示

        if (canAdShowSituations != null && canAdShowSituations.size() > 0) {
            // Once any situation is false, canShow stays false for the rest of the loop: flags
            // true, false, true give true, false, false. A null or empty list leaves it true.
            for (CanAdShowSituation canshow : canAdShowSituations) {
                if (canshow.isCanshow() && canShow) {
                    canShow = true;
                } else {
                    canShow = false;
                }
                LogUtils.de(TAG, "updateVisible" + canshow.getDesc() + "," + canshow.isCanshow());
            }
        }
        LogUtils.de(TAG, "updateVisible,out:" + outterCanShow + ",in:" + innerCanShow + ",inshowtime:" + isInShowTime);
        // The outer flag, the inner flag and every situation must all allow showing.
        if (outterCanShow && innerCanShow && canShow) {
            showAd();
        } else {
            hideAd();
        }
    }

    @Override
    protected boolean updateSize(int containerWidth, int containerHeight) {
        if (multiAdRenderView != null) {
            multiAdRenderView.updateAllSize(containerWidth, containerHeight);
        }
        return false;
    }

    /**
     * Waits on the main looper (100 ms when cached screen sizes are usable, otherwise 20 ms), then
     * sizes to the parent container's dimensions at that moment rather than the w and h passed in.
     */
    private AdReleativeLayout.OnSizeChangeListener onSizeChangeListener = new AdReleativeLayout.OnSizeChangeListener() {
        @Override
        public void onSizeChanged(int w, int h) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (container != null) {
                        updateSize(container.getWidth(), container.getHeight());
                    }
                }
            }, UIUtil.isCachedSizeUseFull() ? 100 : 20);
        }
    };

    @Override
    public void setDotInfo(SceneDot info) {
        sceneDot = info;
        if (sceneDot != null) {
            sceneDot.remainFloatAd();
        }
        if (sceneDot != null && sceneDot.ITEM != null && sceneDot.ITEM.size() > 0) {
            lastDotAdIndex = new DotAdIndex(sceneDot.ITEM.size());
        }
        Map<String, String> map= AdRequestMapBuilder.buildFloatMap(mediaPlayer,
                videoInfo,0,0,
                sceneDot == null ? null : sceneDot.getScByInx(0),sceneDot == null ? null : sceneDot.getGdByInx(0));
        if(requestCenterProxy!=null){
            requestCenterProxy.release();
        }
        requestCenterProxy=new RequestCenterProxy();
        requestCenterProxy.getAdByType(mediaPlayer.getDE(AdType.FLOAT),map,requestListener);
        // The overlay is created here, so multiAdRenderView exists before position callbacks call
        // prepareByInx, showByInx or hideByInx.
        createAdContainer();
    }

    private IAdRequestListener requestListener = new IAdRequestListener() {
        @Override
        public void onAdRequestSuccessed(AdInfo adinfo) {
            adInfo = adinfo;
            if(sceneDot!=null&&adInfo!=null){
                sceneDot.bindAdInfo(adInfo);
            }
            if(multiAdRenderView!=null){
                multiAdRenderView.setSceneDot(sceneDot);
            }
            // Raises the inner flag lowered by onRequestVideo, onComplete or onError.
            setInnerCanShow(true);
        }

        @Override
        public void onAdRequestFailed(int errorcode, String msg) {
        }
    };

    /**
     * Each dot item with a two-element KFTS window [start, end] in seconds has two edge-triggered
     * flags. The send flag is raised once on entering [start-5, end] and calls prepareByInx; the
     * show flag is raised once on entering [start, end] and calls showByInx, and leaving that
     * range calls hideByInx. For KFTS [30, 40]: second 25 prepares item i, 30 shows it, and 41
     * hides it and clears both flags, so seeking back before 25 and playing forward repeats the
     * cycle.
     */
    private void videoPositionChanged(int positionSecond) {
        if (sceneDot != null && sceneDot.ITEM != null && sceneDot.ITEM.size() > 0&&sceneDot.isHasBindAdInfo()) {
            List<DotItem> items = sceneDot.ITEM;
            if (items != null && items.size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).KFTS != null && items.get(i).KFTS.length == 2) {
                        // prepare the ad 5 seconds before its time window starts
                        if (positionSecond >= items.get(i).KFTS[0] - 5 && positionSecond <= items.get(i).KFTS[1]) {
                            if (lastDotAdIndex.getLastSendInx()[i] == 0) {
                                lastDotAdIndex.getLastSendInx()[i] = 1;
                                multiAdRenderView.prepareByInx(i);
                            }
                        } else {
                            if (lastDotAdIndex.getLastSendInx()[i] == 1) {
                                lastDotAdIndex.getLastSendInx()[i] = 0;
                            }
                        }
                        if (positionSecond >= items.get(i).KFTS[0] && positionSecond <= items.get(i).KFTS[1]) {
                            if (lastDotAdIndex.getLastShowInx()[i] == 0) {
                                lastDotAdIndex.getLastShowInx()[i] = 1;
                                //显示
                                multiAdRenderView.showByInx(i);
                            }
                        } else {
                            if (lastDotAdIndex.getLastShowInx()[i] == 1) {
                                lastDotAdIndex.getLastShowInx()[i] = 0;
                                multiAdRenderView.hideByInx(i);
                            }
                        }
                    }
                }
            }
        }
    }

    private IAdPlayerListener iAdPlayerListener = new IAdPlayerListener() {
        // Hide entry for the player's own video ads: onAdBegin puts it with false, and
        // onVideoStart sets it back to true and removes it.
        private CanAdShowSituation videoadSituation = new CanAdShowSituation("videoad", true);

        @Override
        public void onLoading() {

        }

        @Override
        public void onLoaded() {

        }

        @Override
        public void onPrepared() {

        }

        @Override
        public void onComplete() {
            setInnerCanShow(false);
        }

        @Override
        public void onError(int errorCode, String errormsg) {
            setInnerCanShow(false);
        }

        @Override
        public void onVideoStart() {
            // Any situation whose desc is pausead is lifted whenever playback starts.
            removeCanShow(null, "pausead", null);
            if (!videoadSituation.isCanshow()) {
                videoadSituation.setCanshow(true);
                LogUtils.de(TAG, "videoad put canshow true");
                removeCanShow(videoadSituation, null, null);
            }
        }

        @Override
        public void onRealVideoStart() {

        }

        @Override
        public void onSeekComplete() {

        }

        @Override
        public void onCurrentPositionChanged(int positionInMilliSecond) {
            // Integer division truncates: 12,999 ms is second 12.
            int positionSecond = positionInMilliSecond / 1000;
            if (lastVideoPosition != positionSecond) {
                userWatchTime.incrementAndGet();
                lastVideoPosition = positionSecond;
            }
            videoPositionChanged(positionSecond);
        }

        @Override
        public void onVideoPause() {

        }

        @Override
        public void onVideoQualityChanged() {

        }

        @Override
        public void onAdBegin(int total) {
            videoadSituation.setCanshow(false);
            putCanShow(videoadSituation);
        }

        @Override
        public void onAdEnd(int total) {
        }

        @Override
        public void onAdCountUpdate(int currentAdIndex) {
            // Changes the flag in place without putting the object again, so the change shows only
            // at the next visibility recomputation.
            videoadSituation.setCanshow(false);
        }

        @Override
        public void onControllerBarVisibleChanged(boolean visible) {
        }

        @Override
        public void onVideoInfoGetted(VideoInfo vinfo, String data) {
            // reset() clears videoInfo, so the new info must be stored after it.
            reset();
            videoInfo = vinfo;
        }

        @Override
        public void onRequestVideo(String vid) {
            setInnerCanShow(false);
        }



        @Override
        public void onOrientationChanged(boolean isFullScreen) {
        }

        @Override
        public void onPlayerSizeChange(boolean isFull, int width, int height) {
            // Only runs when the cached screen sizes are usable; otherwise sizing is left to the
            // overlay's size-change listener.
            if (UIUtil.isCachedSizeUseFull()) {
                if (isFull) {
                    updateSize(UIUtil.bigScreen.x, UIUtil.bigScreen.y);
                } else {
                    updateSize(UIUtil.smallScreen.x, UIUtil.smallScreen.y);
                }
            }
        }
    };

}
