/*
 * Wraps one video view, plain or cubic, together with a pre-roll ad player, so callers drive both
 * the ad and the main content through a single IVideo. setVideoInfo parses the incoming parameters
 * into a TaoTvPlaybackInfo and routes them to one of four paths: a Youku ad list, a legacy ad, a
 * main-content fetch or preload, or a bare URI passed straight to the view. Main-content play info
 * is either parsed from the parameters or requested through MTopDataManager; every outcome is
 * turned into a success or failure message on mHandler. Those messages lead to readyToPlay,
 * onVideoError or onAdVideoError. Content playback picks a URL by definition, falls back to
 * another definition when that URL is empty, and goes through a DRM manager when a DRM token is
 * present. While the ad is unfinished, most getters and controls act on the ad player's view, and
 * afterwards on the wrapped view.
 */
package com.yunos.tv.player.media.view;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.JsonParser;
import com.intertrust.wasabi.media.PlaylistProxy;
import com.yunos.advert.sdk.core.AdSites;
import com.yunos.tv.adocache.AdoCacheClient;
import com.yunos.tv.common.common.YLog;
import com.yunos.tv.common.http.HttpConstant;
import com.yunos.tv.common.network.NetworkManager;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.ad.IAdErrorListener;
import com.yunos.tv.player.ad.IAdvertiseAction;
import com.yunos.tv.player.ad.IOnDrmInfoListener;
import com.yunos.tv.player.ad.IVideoAdPlayer;
import com.yunos.tv.player.ad.IVideoAdPlayerCallback;
import com.yunos.tv.player.ad.IVideoListener;
import com.yunos.tv.player.ad.VideoEvent;
import com.yunos.tv.player.ad.video.VideoAdPlayer;
import com.yunos.tv.player.callback.MTopVideoCallback;
import com.yunos.tv.player.config.OttSystemConfig;
import com.yunos.tv.player.data.IGetYkInfoCallback;
import com.yunos.tv.player.data.IMediaMTopInfo;
import com.yunos.tv.player.data.JsonParams;
import com.yunos.tv.player.data.MTopDataManager;
import com.yunos.tv.player.data.MTopInfoBase;
import com.yunos.tv.player.data.MTopTaoTvInfo;
import com.yunos.tv.player.data.MediaMTopParam;
import com.yunos.tv.player.data.MediaType;
import com.yunos.tv.player.data.ServerTimeDao;
import com.yunos.tv.player.data.TaoTvPlaybackInfo;
import com.yunos.tv.player.data.YkAdDataManager;
import com.yunos.tv.player.entity.TaotvVideoInfo;
import com.yunos.tv.player.error.ErrorCodes;
import com.yunos.tv.player.error.ErrorDetail;
import com.yunos.tv.player.error.ErrorType;
import com.yunos.tv.player.error.IMediaError;
import com.yunos.tv.player.error.MediaErrorFactory;
import com.yunos.tv.player.listener.OnDefinitionChangedListener;
import com.yunos.tv.player.listener.OnVideoInfoListener;
import com.yunos.tv.player.media.IBaseVideo;
import com.yunos.tv.player.media.IMediaController;
import com.yunos.tv.player.media.IMediaPlayer;
import com.yunos.tv.player.media.IVideo;
import com.yunos.tv.player.media.MediaPlayer;
import com.yunos.tv.player.tools.MTopConfig;
import com.yunos.tv.player.ut.PlayerUtHelper;
import com.yunos.tv.player.ut.vpm.VpmFormatHelper;
import com.yunos.tv.player.ut.vpm.VpmLogManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import yunos.media.drm.DrmManagerBuilder;
import yunos.media.drm.interfc.DrmManager;

/**
 * A FrameLayout that owns one inner IVideo (mVideoView) and, while an ad is due, an IVideoAdPlayer
 * built on that same view. Outer listeners are stored in fields and read only when an event fires,
 * so a setter called after playback has started still takes effect on the next event. The mutable
 * state below is read and written from callbacks and handler messages; the Handler is bound to the
 * looper of the thread that ran the constructor.
 */
public class AdVideoView extends FrameLayout implements IAdvertiseAction, IVideo {

    private static final String TAG = AdVideoView.class.getSimpleName();
    private static final boolean DEBUG = OttSystemConfig.DEBUG;
    /**
     * Remaining-time value reported by the ad player at which onAdPlayTime starts fetching or
     * prefetching the main content, so that it is ready by the time the ad ends.
     */
    private static final int AD_FINISHING_TIME = 5;
    /**
     * Posted when the main content's play info is valid. handleMessage then calls readyToPlay,
     * which starts the content only if no ad still blocks it.
     */
    private static final int MSG_PLAY_VIDEO_SUCCESS = 8193;
    /**
     * Posted whenever main-content preparation or playback fails; the error itself has already
     * been stored in mTopTaoTvInfo through requestTaoTvInfo before the message is sent.
     */
    private static final int MSG_PLAY_VIDEO_FAIL = 8194;
    /**
     * Posted when the ad cannot be loaded or played; handleMessage reports it and moves on to the
     * main content.
     */
    private static final int MSG_PLAY_AD_FAIL = 8195;

    private Context mContext;
    /**
     * Manager for the current content's play-info request. getMTopInfo cancels the previous
     * request and reuses or lazily recreates the manager; stopPlayback and release cancel it and
     * drop it.
     */
    protected MTopDataManager mTopDataManager;
    /**
     * Separate manager for the next video's preload request, so that a preload never cancels the
     * current content request and the reverse.
     */
    protected MTopDataManager mPreLoadTopDataManager;
    /**
     * Parameters of the current, non-preload content. switchVideo merges fields into it, and
     * setDefinition rewrites its definition and position before a replay.
     */
    private TaoTvPlaybackInfo mPlaybackInfo;
    /**
     * Fetched play info for the current content; null means it has not been fetched yet.
     * requestTaoTvInfo also creates it only to hold an error, so a non-null value may carry an
     * error instead of data. onAdEnded and onAdVideoError branch on whether it is null.
     */
    private MTopTaoTvInfo mTopTaoTvInfo;
    /**
     * Parameters of the video marked for preload. They are kept apart from mPlaybackInfo so that a
     * preload never replaces what is playing.
     */
    private TaoTvPlaybackInfo mPreLoadPlaybackInfo;
    /**
     * Play info fetched for the preload. It is stored even when the request failed, and
     * setDefinition reuses it to re-prefetch at the new definition.
     */
    private MTopTaoTvInfo mPreLoadTaoTvInfo;
    /**
     * Ad player for the pre-roll. A null or finished player means the view is in content mode, as
     * tested by isAdvertiseFinished.
     */
    private IVideoAdPlayer mVideoAdvertise;
    /**
     * Timestamp taken when the inner view reports state 2; it is cleared to 0 when state 3
     * follows.
     */
    private long mCdnRequestStart;
    /**
     * URL chosen for the main content by playVideoContent. setVideoInfo resets it to an empty
     * string for new content, and setDefinition replays only when it is non-empty.
     */
    private String mCurrentUrl;
    private IBaseVideo.OnFirstFrameListener mOnFirstFrameListener;
    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IBaseVideo.OnAdRemainTimeListener mOnAdRemainTimeListener;
    private IMediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
    private IMediaPlayer.OnInfoExtendListener mOnInfoExtendListener;
    private IBaseVideo.OnAudioInfoListener mOnAudioInfoListener;
    private SurfaceHolder.Callback mCallback;
    private IMediaPlayer.OnInfoListener mOnInfoListener;
    private OnDefinitionChangedListener mOnDefinitionChangedListener;
    private IBaseVideo.VideoRequestTsListener mVideoRequestTsListener;
    private IBaseVideo.VideoHttpDnsListener mVideoHttpDnsListener;
    private IAdErrorListener mAdErrorListener;
    private IVideoListener mVideoListener;
    private IVideo.VideoStateChangeListener mVideoStateChangeListener;
    private OnVideoInfoListener mOnVideoInfoListener;
    private IOnDrmInfoListener mOnDrmInfoListener;
    /**
     * DRM manager for the current DRM stream. drmVideoPlay shuts down the old one before building
     * a new one, and stopPlayback and release shut it down.
     */
    private yunos.media.drm.interfc.DrmManager mDrmManager;
    /**
     * Prefetch cache client. It is created lazily by taoTvVideoPlay only for the ADO player, so
     * preLoadTaoTvVideo prefetches nothing before the first ADO content playback; release closes
     * it.
     */
    private AdoCacheClient mCache = null;

    /**
     * The single inner view, created in the constructor. It is shared by the ad player, which
     * receives it in initAdVideoView, and by the main content.
     */
    private IVideo mVideoView;
    private MessageHandler mHandler;
    /**
     * Set by stopPlayback and cleared by setVideoInfo. A content-info response that arrives while
     * it is set is logged and dropped instead of starting playback.
     */
    private boolean isStopped = false;

    // Forwards messages to the view while it is still referenced
    protected static class MessageHandler extends Handler {
        /**
         * Held weakly so that queued messages do not keep a detached view alive; messages that
         * arrive after the view is collected are dropped.
         */
        protected WeakReference<AdVideoView> viewRef;

        public MessageHandler(AdVideoView view) {
            this.viewRef = new WeakReference<AdVideoView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            AdVideoView view = this.viewRef.get();
            if (null != view) {
                view.handleMessage(msg);
            }
        }
    }

    /**
     * Runs on the handler's looper, so all three outcomes reach the listeners on that thread,
     * whichever thread produced them.
     */
    private void handleMessage(Message msg) {
        if (msg == null) {
            YLog.w(TAG, "handleMessage msg is null");
            return;
        }
        switch (msg.what) {
        case MSG_PLAY_VIDEO_SUCCESS: {
            this.readyToPlay();
            break;
        }
        // The failure is reported only when content may play. While an ad is still running, the
        // error stays in mTopTaoTvInfo; onAdEnded later calls doPlayVideoContent, which sees the
        // error and posts this message again.
        case MSG_PLAY_VIDEO_FAIL:
            if (isCanPlayVideoContent()) {
                onVideoError();
            }
            break;

        // Prefers the ad player's own info and error. When the ad player is not a VideoAdPlayer,
        // or it has no info, a generic ADVERT_GET_ERROR data error is reported instead.
        case MSG_PLAY_AD_FAIL:
            MTopTaoTvInfo adInfo = null;
            if (mVideoAdvertise instanceof VideoAdPlayer) {
                VideoAdPlayer adVideo = (VideoAdPlayer) mVideoAdvertise;
                adInfo = adVideo.getAdTaoTvInfo();
            }
            IMediaError adError = null;
            if (adInfo != null) {
                adError = adInfo.getErrorInfo();
                onAdVideoError(adInfo, adError);
            } else {
                adError = MediaErrorFactory.create(MediaType.FROM_TAOTV, ErrorType.DATA_ERROR,
                        ErrorCodes.ADVERT_GET_ERROR);
                onAdVideoError(null, adError);
            }
            break;
        default:
            break;
        }
    }

    /**
     * True when the playback info declares neither an ad video nor an ad URL, or when the ad
     * player is absent or finished. A null mPlaybackInfo with an unfinished ad gives false.
     */
    private boolean isCanPlayVideoContent() {
        if ((mPlaybackInfo != null && !mPlaybackInfo.hasAdVideo() && !mPlaybackInfo
                .hasAdVideoUrl()) || isAdvertiseFinished()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Second gate after a success message: the content starts only if no ad is still pending.
     * Otherwise the ad's own end or error path starts it later.
     */
    private void readyToPlay() {
        if (isCanPlayVideoContent()) {
            this.playVideoContent();

        } else {
            YLog.w(TAG, "readyToPlay fail");
        }
    }

    /**
     * isCubicMode chooses VideoViewCubic over VideoView for the inner view. The ad player and the
     * listeners are attached later, when info arrives through setVideoInfo.
     */
    public AdVideoView(Context context, boolean isCubicMode) {
        super(context);
        mContext = context;
        mHandler = new MessageHandler(this);
        if (isCubicMode) {
            mVideoView = new VideoViewCubic(context);

        } else {
            mVideoView = new VideoView(context);

        }
    }

    /**
     * Forwarded only when the ad player is a VideoAdPlayer; before any ad is set up, or after it
     * has been released, the value is dropped. setAlbumName and setShowId below behave the same
     * way.
     */
    public void setAlbumId(String aid) {
        if (mVideoAdvertise instanceof VideoAdPlayer) {
            VideoAdPlayer adVideo = (VideoAdPlayer) mVideoAdvertise;
            adVideo.setAlbumId(aid);
        }
    }

    public void setAlbumName(String aname) {
        if (mVideoAdvertise instanceof VideoAdPlayer) {
            VideoAdPlayer adVideo = (VideoAdPlayer) mVideoAdvertise;
            adVideo.setAlbumName(aname);
        }
    }

    /**
     * Returns null when there is no VideoAdPlayer, for example after the ad has been released by
     * playVideoContent.
     */
    public YkAdDataManager getYkAdDataManager() {
        YkAdDataManager ykAdDataManager = null;
        if (mVideoAdvertise instanceof VideoAdPlayer) {
            VideoAdPlayer adVideo = (VideoAdPlayer) mVideoAdvertise;
            ykAdDataManager = adVideo.getYkAdDataManager();
        }
        return ykAdDataManager;
    }

    public void setShowId(String showId) {
        if (mVideoAdvertise instanceof VideoAdPlayer) {
            VideoAdPlayer adVideo = (VideoAdPlayer) mVideoAdvertise;
            adVideo.setShowId(showId);
        }
    }

    /**
     * Installs the forwarding listeners shared by ad and content playback on the inner view. Each
     * forwarder reads its outer listener field at event time and logs when it is null. isAd is
     * captured once, so the buffering hook for the ad must be reinstalled, as playVideoContent
     * does, before content playback.
     */
    private void prepareVideoViewListenerBase(final boolean isAd) {
        if (null != mVideoView) {

            mVideoView.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(Object mp, int percent) {
                    // A buffering report above 99 percent, that is 100, while the ad is unfinished
                    // tells the ad player that its stream is fully buffered. In legacy ad mode
                    // that triggers the content prefetch in onAdBufferedComplete.
                    if (isAd && (percent > 99) && !isAdvertiseFinished()) {
                        mVideoAdvertise.onBufferedComplete();
                    }
                    if (null != mOnBufferingUpdateListener) {
                        mOnBufferingUpdateListener.onBufferingUpdate(mp, percent);
                    } else {
                        YLog.w(TAG, "mOnBufferingUpdateListener is null");
                    }
                }
            });

            mVideoView
                    .setOnVideoStateChangeListener(new IVideo.VideoStateChangeListener() {

                        @Override
                        public void onStateChange(int what) {
                            // State 2 starts the timing, and a later state 3 consumes it and
                            // resets the start to 0, so a repeated state 3 is not timed again.
                            if (what == 2) {
                                mCdnRequestStart = System.currentTimeMillis();
                            }
                            if (what == 3 && mCdnRequestStart > 0) {
                                long span = System.currentTimeMillis() - mCdnRequestStart;
                                mCdnRequestStart = 0;
                            }
                            if (null != mVideoStateChangeListener) {
                                mVideoStateChangeListener.onStateChange(what);
                            } else {
                                YLog.w(TAG, "mVideoStateChangeListener is null");
                            }
                        }

                    });

            mVideoView
                    .setOnVideoSizeChangeListener(new IMediaPlayer.OnVideoSizeChangedListener() {
                        @Override
                        public void onVideoSizeChanged(Object mp, int width, int height) {
                            if (null != mOnVideoSizeChangedListener) {
                                mOnVideoSizeChangedListener.onVideoSizeChanged(mp, width, height);
                            } else {
                                YLog.w(TAG, "mOnVideoSizeChangedListener is null");
                            }
                        }
                    });
            mVideoView.setOnInfoExtendListener(new IMediaPlayer.OnInfoExtendListener() {

                @Override
                public boolean onInfoExtend(Object obj, int what, int extra, Object object) {
                    boolean ret = false;
                    if (null != mOnInfoExtendListener) {
                        ret = mOnInfoExtendListener.onInfoExtend(obj, what, extra, object);
                    } else {
                        YLog.w(TAG, "mOnInfoExtendListener is null");
                    }

                    return ret;
                }
            });
            mVideoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {

                @Override
                public boolean onInfo(Object obj, int what, int extra) {
                    boolean ret = false;
                    if (null != mOnInfoListener) {
                        ret = mOnInfoListener.onInfo(obj, what, extra);
                    } else {
                        YLog.w(TAG, "mOnInfoListener is null");
                    }
                    return ret;
                }
            });
            mVideoView.setOnAudioInfoListener(new IBaseVideo.OnAudioInfoListener() {
                @Override
                public void onAudioInfo(int what) {
                    if (null != mOnAudioInfoListener) {
                        mOnAudioInfoListener.onAudioInfo(what);
                    } else {
                        YLog.w(TAG, "mOnAudioInfoListener is null");
                    }
                }
            });

            // The surface callback is forwarded silently, without a log, when no outer callback is
            // set.
            mVideoView.setSurfaceCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    if (null != mCallback) {
                        mCallback.surfaceCreated(holder);
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                    if (null != mCallback) {
                        mCallback.surfaceChanged(holder, format, width, height);
                    }
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    if (null != mCallback) {
                        mCallback.surfaceDestroyed(holder);
                    }
                }
            });

            mVideoView.setOnVideoRequestTsListener(new IBaseVideo.VideoRequestTsListener() {

                @Override
                public void onRequestTs(Object requestUri) {
                    if (null != mVideoRequestTsListener) {
                        mVideoRequestTsListener.onRequestTs(requestUri);
                    } else {
                        YLog.w(TAG, "mVideoRequestTsListener is null");
                    }
                }
            });

            mVideoView.setOnVideoHttpDnsListener(new IBaseVideo.VideoHttpDnsListener() {

                @Override
                public void onHttpDns(long duration) {
                    if (null != mVideoHttpDnsListener) {
                        mVideoHttpDnsListener.onHttpDns(duration);
                    } else {
                        YLog.w(TAG, "mVideoHttpDnsListener is null");
                    }
                }
            });

        } else {
            YLog.w(TAG, "prepareVideoViewListener mVideoView is null");
        }
    }

    /**
     * Adds the content-only listeners on top of the shared ones, with isAd false so that buffering
     * no longer signals the ad player. Called for content playback and for the bare-URI path.
     */
    private void prepareVideoViewListener() {
        if (null != mVideoView) {
            prepareVideoViewListenerBase(false);
            mVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(Object mp) {
                    if (null != mOnCompletionListener) {
                        mOnCompletionListener.onCompletion(mp);
                    } else {
                        YLog.w(TAG, "mOnCompletionListener is null");
                    }
                }
            });
            mVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(Object mp) {
                    // Closes the VPM timing for preparation. isCDN is set to "3" only if no other
                    // step has set the flag before.
                    VpmLogManager.getInstance().setPrepared(false);
                    VpmLogManager.getInstance().endTiming();
                    if (!VpmLogManager.getInstance().hasCdnFlag()) {
                        VpmLogManager.getInstance().putValue("isCDN", "3");
                    }
                    if (null != mOnPreparedListener) {
                        mOnPreparedListener.onPrepared(mp);
                    } else {
                        YLog.w(TAG, "mOnPreparedListener is null");
                    }
                }
            });
            // Returns false for a null error, or when no outer error listener is set, leaving the
            // inner view to handle it. When the network is down, checkNetwork has already stored a
            // network error and posted the failure, so the original error is dropped. Otherwise
            // the error overwrites any stored error, and the failure goes out later through
            // onVideoError.
            mVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaError error) {
                    VpmLogManager.getInstance().endTiming();
                    if (null == error) {
                        return false;
                    }
                    if (!checkNetwork()) {
                        return true;
                    }
                    if (null != mOnErrorListener) {
                        requestTaoTvInfo().setMediaError(error);
                        mHandler.sendEmptyMessage(MSG_PLAY_VIDEO_FAIL);

                    } else {
                        return false;
                    }
                    return true;
                }
            });
            mVideoView.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete() {
                    if (null != mOnSeekCompleteListener) {
                        mOnSeekCompleteListener.onSeekComplete();
                    } else {
                        YLog.w(TAG, "mOnSeekCompleteListener is null");
                    }
                }
            });

            mVideoView.setOnFirstFrameListener(new IBaseVideo.OnFirstFrameListener() {
                @Override
                public void onFirstFrame() {
                    if (null != mOnFirstFrameListener) {
                        mOnFirstFrameListener.onFirstFrame();
                    } else {
                        YLog.w(TAG, "mOnFirstFrameListener is null");
                    }
                }
            });

            mVideoView.setOnDefinitionChangedListener(new OnDefinitionChangedListener() {
                @Override
                public void onDefinitionChange(boolean isAuto, int definition) {
                    if (null != mOnDefinitionChangedListener) {
                        mOnDefinitionChangedListener.onDefinitionChange(isAuto, definition);
                    } else {
                        YLog.w(TAG, "mOnDefinitionChangedListener is null");
                    }
                }
            });

        } else {
            YLog.w(TAG, "prepareVideoViewListener mVideoView is null");
        }
    }

    /**
     * Detaches every listener, including the surface callback, so events from a stopped view, or
     * from the ad's use of the shared view, do not reach the outer listeners. playVideoContent
     * calls it before reinstalling the content listeners.
     */
    private void resetVideoListener() {
        if (mVideoView != null) {
            mVideoView.setOnBufferingUpdateListener(null);
            mVideoView.setOnCompletionListener(null);
            mVideoView.setOnPreparedListener(null);
            mVideoView.setOnVideoStateChangeListener(null);

            mVideoView.setOnVideoSizeChangeListener(null);
            mVideoView.setOnInfoExtendListener(null);
            mVideoView.setOnInfoListener(null);
            mVideoView.setOnErrorListener(null);
            mVideoView.setOnSeekCompleteListener(null);
            mVideoView.setOnAudioInfoListener(null);
            mVideoView.setOnFirstFrameListener(null);
            mVideoView.setSurfaceCallback(null);
            mVideoView.setOnVideoRequestTsListener(null);
            mVideoView.setOnVideoHttpDnsListener(null);
            mVideoView.setOnDefinitionChangedListener(null);
        } else {
            YLog.w(TAG, "resetVideoListener mVideoView is null");
        }
    }

    /**
     * Releases any previous ad player, installs the ad-mode listeners, and builds a fresh
     * VideoAdPlayer on the shared inner view. The view is cast to VideoView here.
     */
    private void initAdVideoView(Context context, IVideo videoView) {
        if (mVideoAdvertise != null) {
            mVideoAdvertise.releasePlayer();
            mVideoAdvertise = null;
        }

        // The block above leaves mVideoAdvertise null, so this branch runs on every call.
        if (null == mVideoAdvertise) {
            prepareVideoViewListenerBase(true);

            mVideoAdvertise = new VideoAdPlayer(context, (VideoView) videoView);

        }
    }

    /**
     * Checks the ad player first. If the ad is absent, finished or not paused, the inner view's
     * pause state decides.
     */
    @Override
    public boolean isPause() {

        boolean isPause = false;
        if (!this.isAdvertiseFinished()) {
            isPause = mVideoAdvertise.isPause();
        }

        if (!isPause && mVideoView != null) {
            isPause = mVideoView.isPause();

        }

        return isPause;
    }

    @Override
    public boolean isInPlaybackState() {
        // getCurrentVideoView gives the ad's view while the ad is unfinished and the inner view
        // otherwise. Most of the delegating getters below follow this pattern and return a neutral
        // value when no view exists.
        IVideo videoView = getCurrentVideoView();
        if (videoView != null) {
            return videoView.isInPlaybackState();
        } else {
            return false;
        }
    }

    @Override
    public int getCurrentState() {
        IVideo videoView = getCurrentVideoView();
        if (videoView != null) {
            return videoView.getCurrentState();
        } else {
            YLog.w(TAG, "getCurrentState video view is null");
            return 0;
        }
    }

    @Override
    public int getTargetState() {
        IVideo videoView = getCurrentVideoView();
        if (videoView != null) {
            return videoView.getTargetState();
        } else {
            YLog.w(TAG, "getTargetState video view is null");
            return 0;
        }
    }

    /**
     * Only VideoView and VideoViewCubic can report this; any other view type, or none, gives
     * false.
     */
    public boolean isAdoPlayer() {
        IVideo videoView = getCurrentVideoView();
        if (videoView instanceof VideoView) {
            return ((VideoView) videoView).isAdoPlayer();
        }else if(videoView instanceof VideoViewCubic){
            return ((VideoViewCubic) videoView).isAdoPlayer();
        }else {
            return false;
        }
    }

    @Override
    public int getErrorCode() {
        IVideo videoView = getCurrentVideoView();
        if (videoView != null) {
            return videoView.getErrorCode();
        } else {
            return 0;
        }
    }

    /**
     * The player's message comes first. If it is empty, the error stored in the fetched play info
     * is used, which covers failures that happen before the player has anything, such as request
     * or URL errors.
     */
    @Override
    public String getErrorMsg() {
        IVideo videoView = getCurrentVideoView();
        String errorMsg = null;
        if (videoView != null) {
            errorMsg = videoView.getErrorMsg();
        }
        if (TextUtils.isEmpty(errorMsg) && mTopTaoTvInfo != null) {
            IMediaError error = mTopTaoTvInfo.getErrorInfo();
            if (error != null) {
                errorMsg = error.getErrorMsg();
            }
        }
        return errorMsg;
    }

    @Override
    public String getErrorReason() {
        IVideo videoView = getCurrentVideoView();
        String errorReason = null;
        if (videoView != null) {
            errorReason = videoView.getErrorReason();
        }
        if (TextUtils.isEmpty(errorReason) && mTopTaoTvInfo != null) {
            IMediaError error = mTopTaoTvInfo.getErrorInfo();
            if (error != null) {
                errorReason = error.getErrorReason();
            }
        }
        return errorReason;
    }

    /**
     * While the ad is unfinished, the ad player's view is used, cast to VideoView. If that is
     * null, or the ad is done, the inner view is returned instead.
     */
    private IVideo getCurrentVideoView() {

        IVideo currentVideoView = null;
        if ((!this.isAdvertiseFinished())) {
            currentVideoView = (VideoView) mVideoAdvertise.getVideoView();
        }

        if (currentVideoView == null) {
            currentVideoView = mVideoView;
        }

        return currentVideoView;

    }

    @Override
    public IMediaController getMediaController() {
        IMediaController mediaController = null;
        IVideo videoView = getCurrentVideoView();
        if (videoView != null) {
            mediaController = videoView.getMediaController();
        } else {
            YLog.w(TAG, "getMediaController videoView is null");
        }
        return mediaController;
    }

    @Override
    public void setMediaController(IMediaController controller) {
        IVideo videoView = getCurrentVideoView();
        if (videoView != null) {
            videoView.setMediaController(controller);
        } else {
            YLog.w(TAG, "setMediaController videoView is null");
        }
    }

    /**
     * Always applies to the inner view, regardless of the ad state, unlike the delegating setters
     * that use getCurrentVideoView.
     */
    @Override
    public void setDimensionMode(int mode) {
        mVideoView.setDimensionMode(mode);
    }

    @Override
    public void setOnVideoStateChangeListener(IVideo.VideoStateChangeListener listener) {
        this.mVideoStateChangeListener = listener;

    }

    /**
     * Null or empty text is not JSON. Any exception thrown by Gson's parser is logged and gives
     * false, so callers such as parseParams then treat the parameters as invalid.
     */
    private boolean isJson(String content) {
        boolean isJson = false;
        if (!TextUtils.isEmpty(content)) {
            JsonParser parser = new JsonParser();
            try {
                parser.parse(content);
                isJson = true;
            } catch (Exception e) {
                YLog.w(TAG, Log.getStackTraceString(e));

            }
        }
        return isJson;
    }

    /**
     * Merges the given parameters into mPlaybackInfo without starting playback. It returns false
     * only when no playback info exists even after the merge.
     */
    public boolean switchVideo(Object... object) {
        parseSwitchVideoParams(object);
        boolean ret = true;
        if (mPlaybackInfo == null) {
            YLog.w(TAG, "switchVideo invalid params! params:" + object);
            ret = false;
        } else {
            if (DEBUG) {
                YLog.d(TAG, "switchVideo adVideo is " + mPlaybackInfo.toString());
            }
        }
        return ret;
    }

    @Override
    public int getVideoViewType() {
        return 0;
    }

    /**
     * Clears isStopped and any earlier preload before parsing. A preload item is stored only in
     * mPreLoadPlaybackInfo; regular content replaces mPlaybackInfo and clears mCurrentUrl, so
     * setDefinition will not replay a URL from the previous video.
     */
    @Override
    public void setVideoInfo(Object... object) {
        isStopped = false;
        mPreLoadPlaybackInfo = null;
        TaoTvPlaybackInfo tmpBackInfo = parseParams(object);
        if (tmpBackInfo == null) {
            YLog.w(TAG, "setVideoInfo invalid params! params:" + object);
        } else {
            if (DEBUG) {
                YLog.d(TAG, "setVideoInfo adVideo is " + tmpBackInfo.toString());
            }

            if (tmpBackInfo.isPreLoad()) {
                mPreLoadPlaybackInfo = tmpBackInfo;
                this.setVideoInfo(mPreLoadPlaybackInfo);
            } else {
                mCurrentUrl = "";
                mPlaybackInfo = tmpBackInfo;
                this.setVideoInfo(mPlaybackInfo);
            }
        }

    }

    /**
     * Routes by the first matching rule. Non-preload info that needs an ad and has Youku ad
     * parameters takes the Youku ad list path. Failing that, non-preload info that needs an ad and
     * has any legacy ad field takes the legacy ad path. Failing that, a field id or embedded play
     * info leads to a preload fetch or to content. A bare URI goes straight to the view.
     */
    private void setVideoInfo(TaoTvPlaybackInfo playbackInfo) {
        if (!playbackInfo.isPreLoad() && playbackInfo.hasYkAdParams()
                && playbackInfo.isNeedAd()) {
            initAdVideoView(mContext, mVideoView);
            // Both ad paths clear the old play info, so onAdEnded and onAdVideoError see null and
            // fetch fresh content info through playVideoContent.
            mTopTaoTvInfo = null;
            this.playYkAdVideoContent(playbackInfo);

        } else if (!playbackInfo.isPreLoad()
                && playbackInfo.isNeedAd()
                && ((playbackInfo.hasAdVideo() || playbackInfo.hasAdVideoUrl() || playbackInfo
                        .hasAdPlayInfo()))) {
            initAdVideoView(mContext, mVideoView);
            mTopTaoTvInfo = null;
            this.preparePlayAdTaoTvVideo(playbackInfo);
        } else if (playbackInfo.hasVideoFiled() || playbackInfo.hasVideoPlayInfo()) {
            if (playbackInfo.isPreLoad()) {
                // A preload goes ahead only with the ADO player and when the system config enables
                // preloading; otherwise it is logged and dropped.
                if (getMediaPlayerType() == MediaPlayer.Type.ADO_PLAYER && OttSystemConfig.isPreLoadVideo()) {
                    YLog.d(TAG, "preLoad video .........");
                    requestPreLoadVideo(playbackInfo);
                } else {
                    YLog.e(TAG, "preLoad video not load, PlayGlobal.isPreLoadVideo condition is fail");
                }
            } else {
                this.preparePlayTaoTvVideo(playbackInfo);
            }

        } else if (playbackInfo.hasVideoUri() && getCurrentVideoView() != null) {
            // The bare-URI path skips the play-info request: the content listeners are installed
            // and the whole playback info string is handed to the current view.
            prepareVideoViewListener();
            if (!VpmLogManager.getInstance().hasCdnFlag()) {
                VpmLogManager.getInstance().putValue("isCDN", "4");
            }
            getCurrentVideoView().setVideoInfo(playbackInfo.toString());

        }
    }

    /**
     * A JSON string that can be merged into an existing mPlaybackInfo overwrites only the keys it
     * contains, for example {"definition":3} changes only the definition. params[0] is then
     * replaced with the merged JSON. A TaoTvPlaybackInfo object replaces mPlaybackInfo outright,
     * and exceptions are logged and swallowed.
     */
    private void parseSwitchVideoParams(Object... params) {
        if (params == null || params.length == 0) {
            YLog.w(TAG, "setVideoInfo error params! params is empty");
            return;
        }
        try {
            if (params[0] instanceof String && isJson((String) params[0])) {
                TaoTvPlaybackInfo playbackInfo = new TaoTvPlaybackInfo((String) params[0]);
                if (mPlaybackInfo == null) {
                    mPlaybackInfo = playbackInfo;
                } else {
                    if (playbackInfo != null) {
                        if (playbackInfo.hasValue("filed_id")) {
                            mPlaybackInfo.putValue("filed_id",
                                    playbackInfo.getFiledId());
                        }
                        if (playbackInfo.hasValue("name")) {
                            mPlaybackInfo.putValue("name",
                                    playbackInfo.getVideoName());
                        }
                        if (playbackInfo.hasValue("definition")) {
                            mPlaybackInfo.putValue("definition",
                                    playbackInfo.getDefinition());
                        }
                        if (playbackInfo.hasValue("position")) {
                            mPlaybackInfo.putValue("position",
                                    playbackInfo.getPosition());
                        }
                        if (playbackInfo.hasValue("uri")) {
                            mPlaybackInfo.putValue("uri", playbackInfo.getVideoUri());
                        }
                        if (playbackInfo.hasValue("charge")) {
                            mPlaybackInfo.putValue("charge",
                                    playbackInfo.isCharge());
                        }
                        if (playbackInfo.hasValue("ad_filed_id")) {
                            mPlaybackInfo.putValue("ad_filed_id",
                                    playbackInfo.getAdFiledId());
                        }
                        if (playbackInfo.hasValue("ad_definition")) {
                            mPlaybackInfo.putValue("ad_definition",
                                    playbackInfo.getADDefinition());
                        }
                        if (playbackInfo.hasValue("ad_position")) {
                            mPlaybackInfo.putValue("ad_position",
                                    playbackInfo.getADPosition());
                        }
                        if (playbackInfo.hasValue("pause_uri")) {
                            mPlaybackInfo.putValue("pause_uri",
                                    playbackInfo.getPauseUri());
                        }
                        if (playbackInfo.hasValue("ad_url")) {
                            mPlaybackInfo.putValue("ad_url",
                                    playbackInfo.getAdVideoUrl());
                        }
                        if (playbackInfo.hasValue("ad_play_info")) {
                            mPlaybackInfo.putValue("ad_play_info",
                                    playbackInfo.getAdPlayInfo());
                        }
                        if (playbackInfo.hasValue("video_play_info")) {
                            mPlaybackInfo.putValue("video_play_info",
                                    playbackInfo.getVideoPlayInfo());
                        }

                        // Writes the merged result back into the caller's array, so anything that
                        // reads params[0] after the call sees the complete info.
                        params[0] = mPlaybackInfo.toString();
                    }
                }
            } else if (params[0] instanceof TaoTvPlaybackInfo) {
                mPlaybackInfo = (TaoTvPlaybackInfo) params[0];
            }

        } catch (Exception e) {
            YLog.w(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Returns null for an empty array, a string that is not JSON, any other argument type, or a
     * parsing exception. setVideoInfo then only logs.
     */
    private TaoTvPlaybackInfo parseParams(Object... params) {
        if (params == null || params.length == 0) {
            YLog.w(TAG, "setVideoInfo error params! params is empty");
            return null;
        }
        TaoTvPlaybackInfo ret = null;
        try {
            if (params[0] instanceof String && isJson((String) params[0])) {
                ret = new TaoTvPlaybackInfo((String) params[0]);
            } else if (params[0] instanceof TaoTvPlaybackInfo) {
                ret = (TaoTvPlaybackInfo) params[0];
            }

        } catch (Exception e) {
            YLog.w(TAG, Log.getStackTraceString(e));
        }

        return ret;
    }

    /**
     * Youku ad entry. With embedded play info the ad list loads at once, and because setVideoInfo
     * has just cleared mTopTaoTvInfo, no duration is written. Otherwise the content info is
     * requested first with isAd true, and its handlePost loads the ad list with that info, so the
     * duration can be added. Exceptions become a network or MTOP_NODATA content error.
     */
    public void playYkAdVideoContent(TaoTvPlaybackInfo playbackInfo) {
        try {
            if (playbackInfo == null) {
                YLog.w(TAG, "preparePlayTaoTvVideo param is null.");
                return;
            }
            if (playbackInfo.hasVideoPlayInfo()) {
                YLog.d(TAG, "playYkAdVideoContent: hasVideoPlayInfo ------> preparePlayAdYkVideo");
                preparePlayAdYkVideo(playbackInfo, mTopTaoTvInfo);
            } else {
                YLog.d(TAG, "playYkAdVideoContent: requestTaotvVideoInfo");
                requestTaoTvVideoInfo(playbackInfo, true);
            }

        } catch (Exception e) {
            if (!NetworkManager.isNetworkAvailable(mContext)) {
                requestTaoTvInfo().setMediaError(
                        MediaErrorFactory.create(MediaType.FROM_TAOTV, ErrorType.NETWORK_ERROR,
                                        ErrorCodes.NETWORK_UNAVAILABLE, 0, e));
            } else {
                requestTaoTvInfo().setMediaError(
                        MediaErrorFactory.create(MediaType.FROM_TAOTV, getErrorType(), ErrorCodes.MTOP_NODATA, 0, e));
            }
            mHandler.sendEmptyMessage(MSG_PLAY_VIDEO_FAIL);
            YLog.w(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Writes the content duration into the ad parameters, hooks remaining-time reports into
     * onAdPlayTime, loads the Youku ad list and registers the callbacks that hand over to content.
     * A thrown exception is stored on the ad player's own info, and the ad-fail path then starts
     * the content.
     */
    private void preparePlayAdYkVideo(TaoTvPlaybackInfo playbackInfo, MTopTaoTvInfo taoTvInfo) {
        try {
            YLog.d(TAG, "preparePlayAdYkVideo: ");
            updatePlaybackInfo(playbackInfo, taoTvInfo);
            mVideoAdvertise.setOnAdRemainTimeListener(new IBaseVideo.OnAdRemainTimeListener() {

                @Override
                public void onAdRemainTime(int remainTime) {
                    AdVideoView.this.onAdPlayTime(remainTime);

                }
            });
            mVideoAdvertise.loadYkAdList(playbackInfo, "");
            mVideoAdvertise.addVideoAdPlayerCallback(new IVideoAdPlayerCallback() {

                @Override
                public void onAdStart() {
                    // Tells the outer video listener that the pre-roll ad has started.
                    if (null != mVideoListener) {
                        mVideoListener.onVideoStart(true, AdSites.PROGRAM_PRE);
                    }

                }

                @Override
                public void onAdVolumeChanged(int volumnChange) {

                }

                @Override
                public void onAdLoaded(boolean isSuccess, int timeLengthMills, Object adlist,
                        AdSites positin) {

                }

                @Override
                public void onAdError(IMediaMTopInfo error, IMediaError errobj) {
                    if (errobj != null) {
                        int errorCode = errobj.getCode();
                        String errorMsg = errobj.getErrorMsg();
                        YLog.w(TAG, "onAdError error info code = " + errorCode + " msg = "
                                + errorMsg);
                    }
                    // The error is only logged here; the handler message defers to onAdVideoError,
                    // which reports it, stops the ad and starts the content.
                    mHandler.sendEmptyMessage(MSG_PLAY_AD_FAIL);

                }

                @Override
                public void onAdEvent(IMediaMTopInfo info, VideoEvent videoEvent) {

                    if (null != mVideoListener) {
                        mVideoListener.onVideoEvent(info, videoEvent);
                    }
                }

                @Override
                public void onAdEnded() {

                    // Completion is reported with the current player, followed by the stop event
                    // for the pre-roll. Then, if the content info has not been fetched,
                    // playVideoContent releases the ad and fetches it; otherwise
                    // doPlayVideoContent posts success or failure depending on the stored error.
                    if (null != mOnCompletionListener) {
                        mOnCompletionListener.onCompletion(getIMediaPlayer());
                    } else {
                        YLog.w(TAG, "mOnCompletionListener is null");
                    }

                    if (null != mVideoListener) {
                        mVideoListener.onVideoStop(true, AdSites.PROGRAM_PRE);
                    }
                    if (mTopTaoTvInfo == null) {
                        AdVideoView.this.playVideoContent();
                    } else {
                        doPlayVideoContent();
                    }

                }

                @Override
                public void onAdBufferedComplete() {
                    if (mTopTaoTvInfo == null) {

                    }

                }

                @Override
                public void onAdPause() {

                }

                @Override
                public void onAdPrepared(Object mp) {
                    // The ad's preparation is reported to the outer prepared listener with the
                    // current player rather than the callback's argument.
                    if (null != mOnPreparedListener) {
                        mOnPreparedListener.onPrepared(AdVideoView.this.getIMediaPlayer());
                    } else {
                        YLog.w(TAG, "mOnPreparedListener is null");
                    }

                }

                @Override
                public boolean onAdClicked(View view, KeyEvent event) {

                    // Key presses on the ad go to the outer video listener, which decides whether
                    // they are consumed; with no listener they are not.
                    if (mVideoListener != null) {
                        return mVideoListener.onAdClicked(view, event);
                    }
                    return false;
                }

                @Override
                public void onInsertAdPlay() {

                }

                @Override
                public void onInsertAdWillPlay() {

                }

                @Override
                public void onAdFirstFrame() {
                    if (null != mOnFirstFrameListener) {
                        mOnFirstFrameListener.onFirstFrame();
                    }

                }

            });

        } catch (Exception e) {
            if (mVideoAdvertise instanceof VideoAdPlayer) {
                VideoAdPlayer adVideo = (VideoAdPlayer) mVideoAdvertise;
                MTopTaoTvInfo adInfo = adVideo.requestAdTaoTvInfo();
                if (!NetworkManager.isNetworkAvailable(mContext)) {
                    adInfo.setMediaError(MediaErrorFactory.create(MediaType.FROM_TAOTV, ErrorType.NETWORK_ERROR,
                            ErrorCodes.NETWORK_UNAVAILABLE, 0, e));
                } else {
                    adInfo.setMediaError(MediaErrorFactory.create(MediaType.FROM_TAOTV, getErrorType(),
                            ErrorCodes.MTOP_NODATA, 0, e));
                }
                mHandler.sendEmptyMessage(MSG_PLAY_AD_FAIL);
            }
            YLog.w(TAG, Log.getStackTraceString(e));
        }

    }

    /**
     * Legacy ad entry. It mirrors preparePlayAdYkVideo, but calls loadAd with the playback info
     * and writes no duration. It also starts the content fetch as soon as the ad reports that it
     * is fully buffered.
     */
    private void preparePlayAdTaoTvVideo(TaoTvPlaybackInfo playbackInfo) {
        try {
            mVideoAdvertise.setOnAdRemainTimeListener(new IBaseVideo.OnAdRemainTimeListener() {

                @Override
                public void onAdRemainTime(int remainTime) {
                    AdVideoView.this.onAdPlayTime(remainTime);

                }
            });
            mVideoAdvertise.loadAd(playbackInfo);
            mVideoAdvertise.addVideoAdPlayerCallback(new IVideoAdPlayerCallback() {

                @Override
                public void onAdStart() {
                    if (null != mVideoListener) {
                        mVideoListener.onVideoStart(true, AdSites.PROGRAM_PRE);
                    }

                }

                @Override
                public void onAdVolumeChanged(int volumnChange) {

                }

                @Override
                public void onAdLoaded(boolean isSuccess, int timeLengthMills, Object adlist,
                        AdSites positin) {

                }

                @Override
                public void onAdError(IMediaMTopInfo error, IMediaError errobj) {
                    if (errobj != null) {
                        int errorCode = errobj.getCode();
                        String errorMsg = errobj.getErrorMsg();
                        YLog.w(TAG, "onAdError error info code = " + errorCode + " msg = "
                                + errorMsg);
                    }
                    mHandler.sendEmptyMessage(MSG_PLAY_AD_FAIL);

                }

                @Override
                public void onAdEvent(IMediaMTopInfo info, VideoEvent videoEvent) {

                    if (null != mVideoListener) {
                        mVideoListener.onVideoEvent(info, videoEvent);
                    }
                }

                @Override
                public void onAdEnded() {

                    // Same hand-over as the Youku path: completion, then the stop event, then
                    // either fetch-and-play or the stored-info success or failure message.
                    if (null != mOnCompletionListener) {
                        mOnCompletionListener.onCompletion(AdVideoView.this.getIMediaPlayer());
                    } else {
                        YLog.w(TAG, "mOnCompletionListener is null");
                    }

                    if (null != mVideoListener) {
                        mVideoListener.onVideoStop(true, AdSites.PROGRAM_PRE);
                    }
                    if (mTopTaoTvInfo == null) {
                        AdVideoView.this.playVideoContent();
                    } else {
                        doPlayVideoContent();
                    }

                }

                @Override
                public void onAdBufferedComplete() {
                    if (mTopTaoTvInfo == null) {
                        // Once the ad is fully buffered, and if the content info has not been
                        // fetched yet, the request starts early. The content is then often ready
                        // by the time the ad ends.
                        preparePlayTaoTvVideo(mPlaybackInfo);
                    }

                }

                @Override
                public void onAdPause() {

                }

                @Override
                public void onAdPrepared(Object mp) {
                    if (null != mOnPreparedListener) {
                        mOnPreparedListener.onPrepared(AdVideoView.this.getIMediaPlayer());
                    } else {
                        YLog.w(TAG, "mOnPreparedListener is null");
                    }

                }

                @Override
                public boolean onAdClicked(View view, KeyEvent event) {
                    if (mVideoListener != null) {
                        return mVideoListener.onAdClicked(view, event);
                    }
                    return false;
                }

                @Override
                public void onInsertAdPlay() {

                }

                @Override
                public void onInsertAdWillPlay() {

                }

                @Override
                public void onAdFirstFrame() {
                    if (null != mOnFirstFrameListener) {
                        mOnFirstFrameListener.onFirstFrame();
                    }

                }

            });

        } catch (Exception e) {
            if (mVideoAdvertise instanceof VideoAdPlayer) {
                VideoAdPlayer adVideo = (VideoAdPlayer) mVideoAdvertise;
                MTopTaoTvInfo adInfo = adVideo.requestAdTaoTvInfo();
                if (!NetworkManager.isNetworkAvailable(mContext)) {
                    adInfo.setMediaError(MediaErrorFactory.create(MediaType.FROM_TAOTV, ErrorType.NETWORK_ERROR,
                            ErrorCodes.NETWORK_UNAVAILABLE, 0, e));
                } else {
                    adInfo.setMediaError(MediaErrorFactory.create(MediaType.FROM_TAOTV, getErrorType(),
                            ErrorCodes.MTOP_NODATA, 0, e));
                }
                mHandler.sendEmptyMessage(MSG_PLAY_AD_FAIL);
            }
            YLog.w(TAG, Log.getStackTraceString(e));
        }

    }

    /**
     * Creates an empty info object if needed so that an error can be stored. doPlayVideoContent
     * then sees the error and fails, instead of treating null as not fetched.
     */
    private MTopTaoTvInfo requestTaoTvInfo() {
        if (mTopTaoTvInfo == null) {
            mTopTaoTvInfo = new MTopTaoTvInfo();
        }
        return mTopTaoTvInfo;
    }

    /**
     * Maps the current player type to an error category: SYSTEM_PLAYER gives SYSTEM_PLAYER_ERROR,
     * and every other type, including the ADO default, gives ADO_PLAYER_ERROR.
     */
    private ErrorType getErrorType() {
        MediaPlayer.Type type = getMediaPlayerType();
        ErrorType errorType = ErrorType.ADO_PLAYER_ERROR;
        if (type == MediaPlayer.Type.SYSTEM_PLAYER) {
            errorType = ErrorType.SYSTEM_PLAYER_ERROR;
        }
        return errorType;
    }

    /**
     * Embedded play info is parsed on the spot and validated through doPlayVideoContent. Without
     * it, the info is requested, and handlePost takes the same step. A parse or request exception
     * becomes a network error when the network is down, or MTOP_NODATA otherwise.
     */
    private void preparePlayTaoTvVideo(TaoTvPlaybackInfo playbackInfo) {
        try {
            if (playbackInfo == null) {
                YLog.w(TAG, "preparePlayTaoTvVideo param is null.");
                return;
            }
            if (playbackInfo.hasVideoPlayInfo()) {
                mTopTaoTvInfo = new MTopTaoTvInfo();
                mTopTaoTvInfo.parseFromJson(playbackInfo.getVideoPlayInfo());
                this.doPlayVideoContent();
            } else {
                requestTaoTvVideoInfo(playbackInfo, false);
            }

        } catch (Exception e) {
            if (!NetworkManager.isNetworkAvailable(mContext)) {
                requestTaoTvInfo().setMediaError(
                        MediaErrorFactory.create(MediaType.FROM_TAOTV, ErrorType.NETWORK_ERROR,
                                        ErrorCodes.NETWORK_UNAVAILABLE, 0, e));
            } else {
                requestTaoTvInfo().setMediaError(
                        MediaErrorFactory.create(MediaType.FROM_TAOTV, getErrorType(), ErrorCodes.MTOP_NODATA, 0, e));
            }
            mHandler.sendEmptyMessage(MSG_PLAY_VIDEO_FAIL);
            YLog.w(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * 获取video信息的参数设置，videoId和相应的系统参数
     *
     * @param filedId
     *            videoId
     * @param token
     *            用于生成systemInfo
     */
    private MediaMTopParam prepareRequestTaoTvInfoParam(String filedId, String token) throws Exception {
        // The body is a JSON object holding the video id plus systemInfo as a nested JSON string,
        // for example {"videoId":"v1","systemInfo":"{...}"}. The id and the token are also copied
        // onto the param fields.
        JSONObject obj = new JSONObject();
        obj.put("videoId", filedId);
        JSONObject systemInfo = OttSystemConfig.getSystemInfoObject(token, null);
        obj.put("systemInfo", systemInfo.toString());
        MediaMTopParam param = createMediaMTopParam(MTopConfig.getAppId(), MTopConfig.VIDEO_PLAY_API, obj.toString(),
                OTTPlayer.getMTopAppKey(), OTTPlayer.getMTopAppSecret());
        param.videoId = filedId;
        param.token = token;
        return param;
    }

    /**
     * Every play-info request shares the configured API version and the encode, session and login
     * flags; only the app id, API name, body, key and secret vary.
     */
    private MediaMTopParam createMediaMTopParam(String appId, String name, String data,
            String key, String secret) {
        return new MediaMTopParam(appId, MTopConfig.API_VERSION, name, key, secret, data, MTopConfig.NEED_ECODE,
                MTopConfig.NEED_SESSION, MTopConfig.NEED_LOGIN, null);
    }

    // 通过mtop接口获取下一个video的信息，用于预加载
    private void requestPreLoadVideo(TaoTvPlaybackInfo playbackInfo) {

        final String filedId = playbackInfo.getFiledId();
        final String token = playbackInfo.getToken();
        // Preload callback: errors, pre-execution, cancel and progress updates are ignored, and
        // the result passes through unchanged. The request goes through the preload manager, so it
        // does not cancel the current content request.
        final MTopVideoCallback<MTopTaoTvInfo> callback = new MTopVideoCallback<MTopTaoTvInfo>() {

            @Override
            public MediaMTopParam beforeDoProgress() {
                MediaMTopParam param = null;
                try {
                    param = prepareRequestTaoTvInfoParam(filedId, token);
                    // The server time for the ADO player is fetched and attached before the
                    // request is signed. If building the parameters throws, null is returned for
                    // the request.
                    long serverTime = ServerTimeDao.getServerTime(mContext, MediaPlayer.Type.ADO_PLAYER);
                    param.serverTime = serverTime;
                    if (DEBUG) {
                        YLog.w(TAG, "beforeDoProgress ServerTimeDao.getServerTime = " + serverTime);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    param = null;
                }
                return param;
            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onPre() throws Exception {

            }

            @Override
            public void onPost(boolean isSuccess, MTopTaoTvInfo resultObject) {
                handlePost(isSuccess, resultObject);

            }

            @Override
            public void onCancel(boolean isSuccess) {

            }

            @Override
            public MTopTaoTvInfo doProgress(MTopTaoTvInfo info) throws Exception {
                return processInfo(info);
            }

            @Override
            public void onUpdate(Object... values) throws Exception {

            }

            public MTopTaoTvInfo processInfo(MTopTaoTvInfo info) throws Exception {
                return info;
            }

            public void handlePost(boolean isSuccess, MTopTaoTvInfo resultObject) {
                YLog.d(TAG, "requestPreLoadVideo preload next isSuccess=" + isSuccess);
                // The result is stored even on failure, so a later setDefinition may try to
                // prefetch from an unsuccessful response; the prefetch itself runs only on
                // success.
                mPreLoadTaoTvInfo = resultObject;
                if (isSuccess) {
                    preLoadTaoTvVideo(resultObject);
                }

            }
        };
        getPreLoadMTopInfo(HttpConstant.HttpMethod.GET, callback, MTopTaoTvInfo.class);
    }

    // 通过mtop接口获取当前video的播放信息
    private void requestTaoTvVideoInfo(final TaoTvPlaybackInfo playbackInfo,
            final boolean isAd) throws Exception {

        // A null input throws, so callers' catch blocks turn it into a content error and a failure
        // message.
        if (playbackInfo == null) {
            YLog.w(TAG, "requestTaoTvVideoInfo playbackInfo is null.");
            throw new NullPointerException("requestTaoTvVideoInfo playbackInfo is null.");
        }

        // Binds this view to the UT helper before the request, and marks the VPM video-info phase
        // as not yet requested.
        PlayerUtHelper.getInstance().bindVideoView(this);

        final String filedId = playbackInfo.getFiledId();
        final String token = playbackInfo.getToken();

        VpmLogManager.getInstance().setVideoInfoRequested(false);
        final MTopVideoCallback<MTopTaoTvInfo> callback = new MTopVideoCallback<MTopTaoTvInfo>() {

            @Override
            public MediaMTopParam beforeDoProgress() {
                MediaMTopParam param = null;
                try {
                    param = prepareRequestTaoTvInfoParam(filedId, token);
                    long serverTime = ServerTimeDao.getServerTime(mContext, MediaPlayer.Type.ADO_PLAYER);
                    param.serverTime = serverTime;
                    if (DEBUG) {
                        YLog.w(TAG, "beforeDoProgress ServerTimeDao.getServerTime = " + serverTime);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    param = null;
                }
                return param;
            }

            // An ErrorDetail supplies its code and extra; any other exception gives 0 for both.
            // The error is stored as AUTH_ERROR and the failure message is posted, whatever the ad
            // state.
            @Override
            public void onError(Exception e) {
                if (DEBUG) {
                    YLog.w(TAG, "onError e = " + Log.getStackTraceString(e));
                }

                VpmLogManager.getInstance().endTiming();
                VpmLogManager.getInstance().setVideoInfoReceived(false);
                int errorCode = 0;
                int extra = 0;
                if (e instanceof ErrorDetail) {
                    ErrorDetail detail = (ErrorDetail) e;
                    errorCode = detail.getCode();
                    extra = detail.getExtra();
                }
                requestTaoTvInfo().setMediaError(
                        MediaErrorFactory.create(MediaType.FROM_TAOTV, ErrorType.AUTH_ERROR, errorCode, extra));
                mHandler.sendEmptyMessage(MSG_PLAY_VIDEO_FAIL);

            }

            @Override
            public void onPre() throws Exception {
                if (DEBUG) {
                    YLog.w(TAG, "onPre...");
                }
            }

            @Override
            public void onPost(boolean isSuccess, MTopTaoTvInfo resultObject) {
                handlePost(isSuccess, resultObject);
            }

            @Override
            public void onCancel(boolean isSuccess) {
                if (DEBUG) {
                    YLog.w(TAG, "onCancel isSuccess = " + isSuccess);
                }
            }

            @Override
            public MTopTaoTvInfo doProgress(MTopTaoTvInfo info) throws Exception {
                return processInfo(info);
            }

            @Override
            public void onUpdate(Object... values) throws Exception {
                if (DEBUG) {
                    YLog.w(TAG, "values = " + values);
                }
            }

            public MTopTaoTvInfo processInfo(MTopTaoTvInfo info) throws Exception {
                return info;
            }

            // The result is stored even when isSuccess is false, so a failed fetch leaves whatever
            // info, possibly carrying an error, the manager returned. If stopPlayback ran
            // meanwhile, nothing further happens. Otherwise the ad path loads the ad list with
            // this info, and the content path validates it.
            public void handlePost(boolean isSuccess, MTopTaoTvInfo resultObject) {
                VpmLogManager.getInstance().setVideoInfoReceived(false);
                mTopTaoTvInfo = resultObject;
                YLog.d(TAG, "onPost() called with: isSuccess = [" + isSuccess + "], resultObject = ["
                        + resultObject + "], " + "isad=" + isAd);

                if (isStopped) {
                    Log.d(TAG, "requestTaoTvVideoInfo onPost called when isStopped");
                } else {
                    if (isAd) {
                        preparePlayAdYkVideo(playbackInfo, mTopTaoTvInfo);
                    } else {
                        doPlayVideoContent();
                    }
                }
            }
        };

        getMTopInfo(HttpConstant.HttpMethod.GET, callback, MTopTaoTvInfo.class);
    }

    // 把正片时长(秒)写入广告请求参数的vl字段
    private void updatePlaybackInfo(final TaoTvPlaybackInfo playbackInfo,
            final MTopTaoTvInfo taoTvInfo) {
        // Needs both the playback info with a JSON body and the fetched info; otherwise the ad
        // parameters are left as they are.
        if (playbackInfo == null || taoTvInfo == null || playbackInfo.getJSONObject() == null) {
            return;
        }
        try {
            String playerParams = playbackInfo.getYkAdParamsStr();
            JSONObject playerParamsObj = new JSONObject(playerParams);
            // Written only for a positive duration. For example, 5400000 becomes vl 5400 through
            // integer division by 1000. Parse failures are logged and the parameters stay
            // unchanged.
            int videoDuration = taoTvInfo.getDuration();
            if (playerParamsObj != null && videoDuration > 0) {
                playerParamsObj.put("vl", (videoDuration / 1000)); // 正片的长度
                playbackInfo.putValue("ad_video_params",
                        playerParamsObj.toString());
            }

        } catch (Exception e) {
            YLog.w(TAG, "updatePlaybackInfo failed, e=" + e.toString());
        }
    }

    // 根据当前video信息是否有错误，发送播放成功或失败的消息
    private void doPlayVideoContent() {
        // Valid means fetched and carrying no error. A null mTopTaoTvInfo also counts as invalid,
        // in which case onVideoError passes a null error to the outer listener.
        boolean isValid = mTopTaoTvInfo != null && mTopTaoTvInfo.getErrorInfo() == null;

        if (isValid) {
            mHandler.sendEmptyMessage(MSG_PLAY_VIDEO_SUCCESS);
        } else {
            mHandler.sendEmptyMessage(MSG_PLAY_VIDEO_FAIL);
        }

    }

    /**
     * Plays stored info after checking that the current request was not cancelled and that the
     * data is not empty. It resolves the definition and start position from mPlaybackInfo, applies
     * the trial limit, chooses a URL with fallback, and then plays through DRM or plainly,
     * reporting the definition actually used.
     */
    private void playVideoContent(MTopTaoTvInfo taoTvInfo) {
        if (isCancelled(mTopDataManager) || taoTvInfo == null
                || taoTvInfo.isDataEmpty()) {
            YLog.w(TAG, "playVideoContent mTopTaoTvInfo is invalid");
            return;
        }

        // Without playback info, definition 2 (url720tv) and position 0 are used.
        int definition = mPlaybackInfo == null ? 2
                : mPlaybackInfo.getDefinition();
        int position = mPlaybackInfo == null ? 0 : mPlaybackInfo.getPosition();

        if (taoTvInfo.getDataResult() != null) {
            int trialPoint = taoTvInfo.getDataResult().trialPoint;

            if (!isBuy(taoTvInfo)) {
                // For content not bought, a start position at or past a non-zero trial point
                // restarts from 0. For example, with trialPoint 360000 and position 400000 the
                // playback starts at 0, while position 100000 is kept.
                if (trialPoint != 0 && position >= trialPoint) {
                    YLog.w(TAG, "position change from " + position + " to 0");
                    position = 0;
                } else {
                    YLog.w(TAG, "position = " + position);
                }
            }

            String uri = getUriFromSourceInfo(taoTvInfo.getDataResult(), definition);
            String drmToken = getDrmTokenFromSourceInfo(taoTvInfo.getDataResult());

            boolean isChangedDefinition = false;
            // When the requested definition has no URL, getFirstUriIndexFromSourceInfo picks
            // another. For example, definition 4 with an empty url2160tv but a filled url1080tv
            // gives 3, and the listener is told that the definition changed.
            if (isEmptySourceInfo(uri)) {
                int searchDefinition = getFirstUriIndexFromSourceInfo(taoTvInfo.getDataResult(),
                        definition);
                uri = getUriFromSourceInfo(taoTvInfo.getDataResult(), searchDefinition);
                YLog.w(TAG, "playVideoContent uriInfo is empty, use search definition = "
                        + searchDefinition);
                isChangedDefinition = (searchDefinition != definition);
                definition = searchDefinition;
            }

            VpmLogManager.getInstance().putValue("v_format", VpmFormatHelper.toVideoFormat(definition));

            mCurrentUrl = uri;
            // With no URL at all, MTOP_GETURL_FAIL is stored and the failure is posted; the plain
            // playback branch below then logs instead of playing.
            if (TextUtils.isEmpty(uri)) {
                requestTaoTvInfo().setMediaError(
                        MediaErrorFactory.create(MediaType.FROM_TAOTV, getErrorType(), ErrorCodes.MTOP_GETURL_FAIL, 0));
                mHandler.sendEmptyMessage(MSG_PLAY_VIDEO_FAIL);
            }

            // A non-empty DRM token sends the URL through the DRM manager; otherwise the URL is
            // played directly with the low-quality URL and the VR extension info.
            if (!isDrmTokenEmpty(drmToken)) {
                drmVideoPlay(uri, getHttpDnsFromInfo(taoTvInfo), drmToken, getMediaPlayerType(),
                        position);
                if (mOnDefinitionChangedListener != null) {
                    mOnDefinitionChangedListener.onDefinitionChange(isChangedDefinition, definition);
                }
            } else {
                if (!TextUtils.isEmpty(uri)) {
                    taoTvVideoPlay(uri, getHttpDnsFromInfo(taoTvInfo), getMediaPlayerType(),
                            definition, position, getLowQualityUrl(taoTvInfo.getDataResult()),
                            taoTvInfo.getVrExtInfo());

                    if (mOnDefinitionChangedListener != null) {
                        mOnDefinitionChangedListener.onDefinitionChange(isChangedDefinition, definition);
                    }
                } else {
                    YLog.w(TAG, "playVideoContent uriInfo is empty");
                }
            }
        } else {
            YLog.w(TAG, "data result is null");
        }

    }

    /**
     * Counts as bought when the order status is "1" or "2", or when the content is not a trial.
     * Any other type, or null, gives false, so the trial point then applies.
     */
    private boolean isBuy(final MTopInfoBase info) {
        if (info != null && info instanceof MTopTaoTvInfo) {
            MTopTaoTvInfo taoTvInfo = (MTopTaoTvInfo) info;
            if ((!TextUtils.isEmpty(taoTvInfo.getOrderStatus()) && (taoTvInfo.getOrderStatus()
                    .equals("1") || taoTvInfo.getOrderStatus().equals("2")))
                    || !taoTvInfo.isTrial()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a playlist-style HTTPDNS tag. For example, method m, dns d and uri u give
     * #EXT-X-HTTPDNS:VERSION=1.0,METHOD=m, DNS=d, URI="u". With no HttpDns data the result is an
     * empty string, and callers then skip setHttpDNS.
     */
    private String getHttpDnsFromInfo(final MTopTaoTvInfo info) {
        MTopTaoTvInfo.HttpDns httpDns = null;
        String httpDnsParams = "";
        if (info != null) {
            httpDns = info.getHttpDns();
        } else {
            YLog.w(TAG, "getHttpDnsFromInfo MTopTaoTvInfo is null");
        }
        if (httpDns != null) {
            httpDnsParams = "#EXT-X-HTTPDNS:VERSION=1.0," + "METHOD=" + httpDns.method
                    + ", DNS=" + httpDns.dns + ", URI=\"" + httpDns.uri
                    + "\"";
        }
        return httpDnsParams;
    }

    /**
     * Has a side effect on failure: it stores a NETWORK_UNAVAILABLE error and posts the failure
     * message, so callers only need to return when it gives false.
     */
    private boolean checkNetwork() {
        if (!NetworkManager.isNetworkAvailable(mContext)) {
            YLog.w(TAG, "taoTvVideoPlay network error! NetworkManager" +
                    ".isNetworkAvailable() is false!");
            requestTaoTvInfo().setMediaError(
                    MediaErrorFactory.create(MediaType.FROM_TAOTV, ErrorType.NETWORK_ERROR,
                            ErrorCodes.NETWORK_UNAVAILABLE, 0));
            mHandler.sendEmptyMessage(MSG_PLAY_VIDEO_FAIL);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Prefetches the preload video through the cache with id, name, offset, quality and low-URL
     * headers. It runs only with the ADO player, preload playback info, fetched data and an
     * existing cache, and only for non-DRM streams. The URL follows the same fallback as playback,
     * except that definition 5 always uses autoUrl.
     */
    private void preLoadTaoTvVideo(MTopTaoTvInfo result) {

        IVideo videoView = mVideoView;
        if (videoView == null || result == null || mPreLoadPlaybackInfo == null) {
            YLog.w(TAG, "preLoadTaoTvVideo mVideoView == null || info==null");
            return;
        }

        if (videoView.getMediaPlayerType() != MediaPlayer.Type.ADO_PLAYER) {
            return;
        }

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("video-id", mPreLoadPlaybackInfo.getFiledId());
        headers.put("video-name", mPreLoadPlaybackInfo.getVideoName());
        headers.put("video-offset", mPreLoadPlaybackInfo.getPosition() + "");
        headers.put("video-quality",
                getDefinitionString(mPreLoadPlaybackInfo.getDefinition()));
        headers.put("video-low-url", getLowQualityUrl(result.getDataResult()));
        if (OttSystemConfig.DEBUG) {
            YLog.d(TAG, "preLoadTaoTvVideo headers=" + headers.toString());
        }

        try {
            MTopTaoTvInfo.DataResult dataInfo = result.getDataResult();
            if (dataInfo != null && TextUtils.isEmpty(dataInfo.drmToken)) {
                if (mCache != null) {
                    int definition = mPreLoadPlaybackInfo.getDefinition();
                    String uri = getUriFromSourceInfo(result.getDataResult(), definition);

                    if (TextUtils.isEmpty(uri)) {
                        int searchDefinition = getFirstUriIndexFromSourceInfo(
                                result.getDataResult(), definition);
                        uri = getUriFromSourceInfo(result.getDataResult(), searchDefinition);
                        YLog.d(TAG, "preLoadTaoTvVideo: definition=" + searchDefinition);
                    }
                    // Definition 5 overrides any fallback result with autoUrl, even when autoUrl
                    // is empty.
                    if (definition == 5) {
                        uri = dataInfo.autoUrl;
                    }
                    if (OttSystemConfig.DEBUG) {
                        YLog.d(TAG, "preload url=" + uri + " ;def=" + definition);
                    }
                    mCache.prefetchDataSource(uri, headers);
                } else {
                    YLog.e(TAG, "preLoadTaoTvVideo: mcache == null");
                }
            } else {
                YLog.w(TAG, "preload drm, info=" +
                        (dataInfo == null ? "null" :
                                " drmtoken isEmpty= " + TextUtils.isEmpty(dataInfo.drmToken)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays a plain URL on the inner view after the network check. The ADO player receives one
     * JSON with the URL, the start time and the descriptive headers, and starts at that offset
     * itself. Other players receive only the URL and are then sought to a positive position. The
     * view is started unless it already reports state 3, and HTTPDNS is applied last when present.
     */
    private void taoTvVideoPlay(String uri, String httpDns, MediaPlayer.Type type, int definition,
            int position, String qualityUri, String vrExtInfo) {

        IVideo videoView = mVideoView;
        if (videoView == null) {
            return;
        }
        if (!checkNetwork()) {
            return;
        }

        JsonParams videoInfoParams = new JsonParams();
        videoInfoParams.put("vrExtInfo", vrExtInfo);

        if (videoView.getMediaPlayerType() == MediaPlayer.Type.ADO_PLAYER) {
            if (mPlaybackInfo != null) {
                videoInfoParams.put("vid", mPlaybackInfo.getFiledId());
                videoInfoParams.put("name", mPlaybackInfo.getVideoName());
                videoInfoParams.put("video-quality",
                        getDefinitionString(mPlaybackInfo.getDefinition()));
                videoInfoParams.put("video-low-url", qualityUri);
            }
            videoInfoParams.put("uri", uri);
            videoInfoParams.put("starttime", position);
            if (mCache == null) {
                // The cache is created on first ADO playback with the application context, so it
                // outlives no activity; release closes it.
                mCache = new AdoCacheClient(mContext.getApplicationContext());
            }
            if (!VpmLogManager.getInstance().hasCdnFlag()) {
                VpmLogManager.getInstance().putValue("isCDN", "4");
            }
            VpmLogManager.getInstance().setSourceSet(false);

            videoView.setVideoInfo(videoInfoParams.toString());

        } else {
            if (DEBUG) {
                YLog.d(TAG, "uri=" + uri + " definition=" + definition + " position="
                        + position);
            }
            videoInfoParams.put("uri", uri);
            if (!VpmLogManager.getInstance().hasCdnFlag()) {
                VpmLogManager.getInstance().putValue("isCDN", "4");
            }
            VpmLogManager.getInstance().setSourceSet(false);
            videoView.setVideoInfo(videoInfoParams.toString());
            if (position > 0) {
                videoView.seekTo(position);
                YLog.i(TAG, "taoTvVideoPlay seek to:" + position);
            }

        }

        if (videoView.getCurrentState() != 3) {
            videoView.start();
        }
        if (!TextUtils.isEmpty(httpDns)) {
            videoView.setHttpDNS(httpDns);
        }

    }

    /**
     * Shutdown errors are logged and swallowed. The field keeps its reference, and drmVideoPlay
     * overwrites it with a new manager.
     */
    public void releaseDrm() {
        try {
            if (mDrmManager != null) {
                mDrmManager.shutDown();
            }
        } catch (Exception e) {
            YLog.w(TAG, Log.getStackTraceString(e));
        }

    }

    /**
     * Builds a DRM manager for the URL and requests an HLS playback URL for the token
     * asynchronously. The ADO player gets the new URL with a start time, while other players get
     * the URL and then a seek. Failures while building the URL, in the error listener or from an
     * exception all store an error and post the failure message.
     */
    private void drmVideoPlay(String uri, final String httpDns, String drmToken, final MediaPlayer.Type type,
            final int position) {
        IVideo videoView = mVideoView;
        if (videoView == null) {
            return;
        }
        if (!checkNetwork()) {
            return;
        }

        try {
            if (mVideoListener != null) {
                // Video events mark the DRM phases: DRM_MAKE_URL before the request and DRM_PLAY
                // once the URL has been handed to the view.
                mVideoListener.onVideoEvent(mTopTaoTvInfo, VideoEvent.DRM_MAKE_URL);
            }

            if (!VpmLogManager.getInstance().hasCdnFlag()) {
                VpmLogManager.getInstance().putValue("isCDN", "4");
            }
            // Both listeners are set before makeUrl, so errors and info raised while the URL is
            // built are reported. The previous manager is shut down before it is replaced.
            releaseDrm();
            mDrmManager = new DrmManagerBuilder(uri, mContext).build();
            mDrmManager.setOnDrmErrorListener(new DrmManager.DrmErrorListener() {
                @Override
                public void onErrorListener(DrmManager dm, int type, int result, Object obj) {

                    requestTaoTvInfo().setMediaError(
                            MediaErrorFactory.create(MediaType.FROM_TAOTV, ErrorType.DRM_PLAY_ERROR, type,
                                    result,
                                    obj == null ? "" : obj.toString()));
                    mHandler.sendEmptyMessage(MSG_PLAY_VIDEO_FAIL);
                }
            });

            mDrmManager.setOnDrmInfoListener(new DrmManager.DrmInfoListener() {
                @Override
                public void onInfoListener(DrmManager dm, int arg0, int arg1, int arg2) {
                    if (null != mOnDrmInfoListener) {
                        mOnDrmInfoListener.onInfo(dm, arg0, arg1, arg2);
                    }
                }

            });

            mDrmManager.makeUrl(drmToken, PlaylistProxy.MediaSourceType.HLS,
                    new PlaylistProxy.MediaSourceParams(), new DrmManager.ICallBack() {

                        @Override
                        public void onComplete(Uri newUri, int errorCode) {
                            // A null or empty result URI counts as a failure and keeps the
                            // returned errorCode as the DRM_MAKE_URL_ERROR code.
                            if (newUri == null || newUri.toString().length() <= 0) {

                                YLog.w(TAG, "drmManager Exception:errorCode=" + errorCode);
                                requestTaoTvInfo().setMediaError(
                                        MediaErrorFactory.create(MediaType.FROM_TAOTV,
                                                ErrorType.DRM_MAKE_URL_ERROR, errorCode, 0));
                                mHandler.sendEmptyMessage(MSG_PLAY_VIDEO_FAIL);
                            } else {

                                JsonParams videoInfoParams = new JsonParams();
                                if (type == MediaPlayer.Type.ADO_PLAYER) {
                                    videoInfoParams.put("uri", newUri);
                                    videoInfoParams.put("starttime", position);
                                    VpmLogManager.getInstance().setSourceSet(false);
                                    mVideoView.setVideoInfo(videoInfoParams.toString());
                                } else {
                                    videoInfoParams.put("uri", newUri);
                                    VpmLogManager.getInstance().setSourceSet(false);
                                    mVideoView.setVideoInfo(videoInfoParams.toString());
                                    mVideoView.seekTo(position);
                                }

                                if (!TextUtils.isEmpty(httpDns)) {
                                    mVideoView.setHttpDNS(httpDns);
                                }

                                if (mVideoListener != null) {
                                    mVideoListener.onVideoEvent(mTopTaoTvInfo,
                                            VideoEvent.DRM_PLAY);
                                }
                            }

                        }
                    });
        } catch (Exception e) {
            YLog.w(TAG, "drmManager Exception = " + Log.getStackTraceString(e));
            requestTaoTvInfo().setMediaError(
                    MediaErrorFactory.create(MediaType.FROM_TAOTV, getErrorType(), ErrorCodes.DRM_INIT, 0));
            mHandler.sendEmptyMessage(MSG_PLAY_VIDEO_FAIL);
        }
    }

    private boolean isDrmTokenEmpty(String drmToken) {
        return TextUtils.isEmpty(drmToken);
    }

    /**
     * A null result gives an empty token, which selects plain playback.
     */
    private String getDrmTokenFromSourceInfo(MTopTaoTvInfo.DataResult dataResult) {
        if (dataResult == null) {
            return "";
        }
        return dataResult.drmToken;
    }

    private boolean isEmptySourceInfo(String uri) {
        return TextUtils.isEmpty(uri);
    }

    /**
     * Maps definitions 0 to 4 to url480, url720, url720tv, url1080tv and url2160tv. Definition 5
     * gives autoUrl only when there is no DRM token. Any other value, or missing URL data, gives
     * an empty string, and an unset field gives null.
     */
    private String getUriFromSourceInfo(MTopTaoTvInfo.DataResult dataResult, int definition) {
        String uri = "";
        if (dataResult == null || dataResult.urls == null) {
            return uri;
        }

        switch (definition) {
        case 0:
            uri = dataResult.urls.url480;
            break;
        case 1:
            uri = dataResult.urls.url720;
            break;
        case 2:
            uri = dataResult.urls.url720tv;
            break;
        case 3:
            uri = dataResult.urls.url1080tv;
            break;
        case 4:
            uri = dataResult.urls.url2160tv;
            break;
        case 5:
            if (TextUtils.isEmpty(dataResult.drmToken)) {
                uri = dataResult.autoUrl;
            }
            break;
        }

        return uri;
    }

    /**
     * Returns the first non-empty URL from the lowest definition upward, then autoUrl. For
     * example, an empty url480 and a filled url720 give url720. The result can be null or empty
     * when nothing is available.
     */
    private String getLowQualityUrl(MTopTaoTvInfo.DataResult result) {
        String uri = null;
        uri = getUriFromSourceInfo(result, 0);
        if (TextUtils.isEmpty(uri)) {
            uri = getUriFromSourceInfo(result, 1);
            if (TextUtils.isEmpty(uri)) {
                uri = getUriFromSourceInfo(result, 2);
                if (TextUtils.isEmpty(uri)) {
                    uri = getUriFromSourceInfo(result, 3);
                    if (TextUtils.isEmpty(uri)) {
                        uri = getUriFromSourceInfo(result, 4);
                        if (TextUtils.isEmpty(uri)) {
                            uri = result != null ? result.autoUrl : null;
                            if (TextUtils.isEmpty(uri)) {

                            }
                        }
                    }
                }
            }
        }
        return uri;
    }

    /**
     * Gives the quality label sent in headers and JSON; an unknown definition gives an empty
     * string.
     */
    private String getDefinitionString(int defintion) {

        String definitionStr = "";
        switch (defintion) {
        case 5:
            definitionStr = "auto";
            break;
        case 1:
            definitionStr = "v720";
            break;
        case 0:
            definitionStr = "v480";
            break;
        case 3:
            definitionStr = "v1080tv";
            break;
        case 2:
            definitionStr = "v720tv";
            break;
        case 4:
            definitionStr = "v2160tv";
            break;
        default:
            break;
        }

        return definitionStr;
    }

    // Searches downwards from the requested definition, then upwards, for the first non-empty url
    private int getFirstUriIndexFromSourceInfo(MTopTaoTvInfo.DataResult sourceInfo, int definition) {
        // Without URL data, definition 0 is returned, and getUriFromSourceInfo then yields an
        // empty URL for it.
        if (sourceInfo == null || sourceInfo.urls == null) {
            return 0;
        }

        // Keys 0 to 4, plus 5 when there is no DRM token, are contiguous, so valueAt(i) is the URL
        // for definition i.
        SparseArray<String> videoUrls = new SparseArray<String>();
        videoUrls.put(0, sourceInfo.urls.url480);
        videoUrls.put(1, sourceInfo.urls.url720);
        videoUrls.put(2, sourceInfo.urls.url720tv);
        videoUrls.put(3, sourceInfo.urls.url1080tv);
        videoUrls.put(4, sourceInfo.urls.url2160tv);

        if (isDrmTokenEmpty(sourceInfo.drmToken)) {
            videoUrls.put(5, sourceInfo.autoUrl);
        }

        final int size = videoUrls.size();

        // Auto (5) is usable only by the ADO player without DRM; otherwise it is replaced by -1,
        // which the next step turns into 2.
        if (getMediaPlayerType() != MediaPlayer.Type.ADO_PLAYER || !TextUtils.isEmpty(sourceInfo.drmToken)) {
            if (definition == 5) {
                definition = -1;
                if (DEBUG) {
                    YLog.w(TAG, "getFirstUriIndexFromSourceInfo path1 change index 5 to -1");
                }
            }
        }

        if (definition < 0) {
            definition = 2;
        }

        // Scans down from the requested definition, then up. For example, requesting 3 with only
        // url720tv and url2160tv filled gives 2. With 0 to 3 empty and url2160tv filled, it gives
        // 4. With nothing filled, the result is 0.
        if (definition >= 0) {
            for (int i = definition; i >= 0; i--) {
                if (!TextUtils.isEmpty(videoUrls.valueAt(i))) {
                    return i;
                } else {
                    YLog.w(TAG, String.format("getFirstUriIndexFromSourceInfo " +
                            "videoUrls[%d] is empty", i));
                    continue;
                }
            }
            for (int i = definition + 1; i < size; i++) {
                if (!TextUtils.isEmpty(videoUrls.valueAt(i))) {
                    return i;
                } else {
                    YLog.w(TAG, String.format("getFirstUriIndexFromSourceInfo " +
                            "videoUrls[%d] is empty", i));
                    continue;
                }
            }
        }
        return 0;
    }

    /**
     * Creates the two managers lazily. They are nulled again by stopPlayback and release, so the
     * next request gets fresh instances.
     */
    private void requestDataManager() {
        if (mTopDataManager == null) {
            mTopDataManager = new MTopDataManager(mContext);
        }

        if (mPreLoadTopDataManager == null) {
            mPreLoadTopDataManager = new MTopDataManager(mContext);
        }
    }

    /**
     * While the ad is unfinished, this sets the type on the ad's view rather than directly on the
     * content view.
     */
    @Override
    public void setMediaPlayerType(MediaPlayer.Type type) {
        IVideo videoView = getCurrentVideoView();
        if (videoView != null) {
            videoView.setMediaPlayerType(type);
        } else {
            YLog.w(TAG, "setMediaPlayerType videoView is null");
        }

    }

    @Override
    public MediaPlayer.Type getMediaPlayerType() {
        IVideo videoView = getCurrentVideoView();
        if (videoView != null) {
            return videoView.getMediaPlayerType();
        } else {
            YLog.w(TAG, "getMediaPlayerType videoView is null");
            // With no view, the ADO player is assumed, which also makes getErrorType give
            // ADO_PLAYER_ERROR.
            return MediaPlayer.Type.ADO_PLAYER;
        }

    }

    /**
     * A null ad player counts as finished, so content mode is the default before any ad is set up
     * and after the ad has been released.
     */
    private boolean isAdvertiseFinished() {
        return mVideoAdvertise == null || mVideoAdvertise.isFinished();
    }

    /**
     * An unfinished ad resumes ad playback instead of starting the content. The content start is
     * reported to the video listener only if the inner view is then in a playback state.
     */
    @Override
    public void start() {
        if (!isAdvertiseFinished()) {
            playAd();
        } else {
            if (null != mVideoView) {
                mVideoView.start();
                if (mVideoView.isInPlaybackState() && mVideoListener != null) {
                    mVideoListener.onVideoStart(false, null);
                }
            }
        }

    }

    @Override
    public void resume() {
        if (!isAdvertiseFinished()) {
            playAd();
        } else if (null != mVideoView) {
            mVideoView.resume();
        }

    }

    /**
     * Only a playing ad is paused through the ad player; otherwise, including while the ad is
     * unfinished but not playing, the inner view is paused.
     */
    @Override
    public void pause() {
        if (isAdPlaying()) {
            if (mVideoAdvertise != null) {
                mVideoAdvertise.pauseAd();
            }
        } else if (null != mVideoView) {
            mVideoView.pause();
        }
    }

    /**
     * isStopped is set first, so any request response still in flight is dropped. Then the
     * listeners are detached, the ad is stopped but not released, both requests are cancelled, DRM
     * is shut down, the view is stopped and the managers are dropped. The next setVideoInfo clears
     * isStopped.
     */
    @Override
    public void stopPlayback() {
        isStopped = true;
        this.resetVideoListener();
        if (mVideoAdvertise != null) {
            mVideoAdvertise.stopAd();
        }
        cancelMTopInfo(mTopDataManager);
        cancelMTopInfo(mPreLoadTopDataManager);
        releaseDrm();

        if (null != mVideoView) {
            mVideoView.stopPlayback();

            if (mVideoListener != null) {
                mVideoListener.onVideoStop(false, null);
            }
        }
        if (mTopDataManager != null) {
            mTopDataManager = null;
        }

        if (mPreLoadTopDataManager != null) {
            mPreLoadTopDataManager = null;
        }
    }

    @Override
    public void preloadDataSource() {

    }

    /**
     * Also releases the ad player and closes the prefetch cache, which stopPlayback keeps;
     * isStopped is not set here.
     */
    @Override
    public void release() {
        cancelMTopInfo(mTopDataManager);
        cancelMTopInfo(mPreLoadTopDataManager);
        releaseDrm();
        this.resetVideoListener();
        if (mVideoAdvertise != null) {
            mVideoAdvertise.releasePlayer();
            mVideoAdvertise = null;
        }
        if (mCache != null) {
            mCache.close();
            mCache = null;
        }
        if (null != mVideoView) {
            mVideoView.release();
        }
        if (mTopDataManager != null) {
            mTopDataManager = null;
        }
        if (mPreLoadTopDataManager != null) {
            mPreLoadTopDataManager = null;
        }
    }

    @Override
    public boolean isPlaying() {

        // A playing ad counts as playing, whatever state the inner view is in.
        if (this.isAdPlaying()) {
            return true;
        }
        boolean isPlaying = false;
        if (null != mVideoView) {
            isPlaying = mVideoView.isPlaying();
        }
        return isPlaying;
    }

    /**
     * Seeking is refused while an ad plays and when the inner view is not in a playback state;
     * both cases are only logged.
     */
    @Override
    public void seekTo(int msec) {
        if (isAdPlaying()) {
            YLog.w(TAG, "seek to fail when ad playing");
        } else if (null != mVideoView && mVideoView.isInPlaybackState()) {
            mVideoView.seekTo(msec);
        } else {
            YLog.w(TAG, "seek to fail, because video view is null or is not playing");
        }
    }

    @Override
    public int getDuration() {
        IVideo videoView = getCurrentVideoView();
        if (videoView != null) {
            return videoView.getDuration();
        } else {
            return 0;
        }
    }

    @Override
    public int getCurrentPosition() {
        IVideo videoView = getCurrentVideoView();
        if (videoView != null) {
            return videoView.getCurrentPosition();
        } else {
            return 0;
        }
    }

    @Override
    public int getVideoWidth() {
        IVideo videoView = getCurrentVideoView();
        if (videoView != null) {
            return videoView.getVideoWidth();
        } else {
            return 0;
        }
    }

    @Override
    public int getVideoHeight() {
        IVideo videoView = getCurrentVideoView();
        if (videoView != null) {
            return videoView.getVideoHeight();
        } else {
            return 0;
        }
    }

    @Override
    public View getPlayerView() {
        IVideo videoView = getCurrentVideoView();
        if (videoView != null) {
            return videoView.getPlayerView();
        } else {
            return null;
        }
    }

    @Override
    public SurfaceView getSurfaceView() {
        IVideo videoView = getCurrentVideoView();
        if (videoView != null) {
            return videoView.getSurfaceView();
        } else {
            return null;
        }
    }

    /**
     * Records the new definition and position, then replays only if a content URL has already been
     * chosen. doPlayVideoContent posts success, readyToPlay then calls playVideoContent, which
     * re-resolves the URL with the updated definition and position. The preload is re-prefetched
     * at the same definition.
     */
    @Override
    public void setDefinition(int definition, int positon) {

        if (mPlaybackInfo != null) {
            mPlaybackInfo.putValue("definition", definition);
            mPlaybackInfo.putValue("position", positon);
            YLog.d(TAG, "setDefinition position = " + positon);
        } else {
            YLog.e(TAG, "playbackInfo is null please invoke setVideoInfo before");
        }
        YLog.d(TAG, "setDefinition mCurrentUrl=" + mCurrentUrl);
        if (!TextUtils.isEmpty(mCurrentUrl)) {
            if (mTopTaoTvInfo != null) {
                doPlayVideoContent();
            } else {
                YLog.e(TAG, "taoTvInfo is null please invoke preparePlayTaoTvVideo before");
            }

            // reset pre load
            if (mPreLoadPlaybackInfo != null) {
                mPreLoadPlaybackInfo.putValue("definition", definition);
                mPreLoadPlaybackInfo.putValue("position", positon);
                preLoadTaoTvVideo(mPreLoadTaoTvInfo);
            } else {
                YLog.e(TAG, "mPreLoadPlaybackInfo == null");
            }

        }
    }

    @Override
    public void setDimension(int w, int h) {
        IVideo videoView = getCurrentVideoView();
        if (videoView != null) {
            videoView.setDimension(w, h);
        } else {
            YLog.w(TAG, "setDimension videoView is null");
        }
    }

    @Override
    public void setStretch(boolean isStretch) {
        IVideo videoView = getCurrentVideoView();
        if (videoView != null) {
            videoView.setStretch(isStretch);
        } else {
            YLog.w(TAG, "setStretch videoView is null");
        }
    }

    /**
     * False while an ad is playing or when there is no inner view; canSeekForward and
     * canSeekBackward apply the same rule.
     */
    @Override
    public boolean canPause() {
        boolean canPause = false;
        if (!isAdPlaying() && (null != mVideoView)) {
            canPause = mVideoView.canPause();
        }
        return canPause;
    }

    @Override
    public boolean canSeekForward() {
        boolean canSeekForward = false;
        if (!isAdPlaying() && (null != mVideoView)) {
            canSeekForward = mVideoView.canSeekForward();
        }
        return canSeekForward;

    }

    @Override
    public boolean canSeekBackward() {
        boolean canSeek = false;
        if (!isAdPlaying() && (null != mVideoView)) {
            canSeek = mVideoView.canSeekBackward();
        }
        return canSeek;
    }

    @Override
    public int getAudioType() {
        IVideo videoView = getCurrentVideoView();
        if (videoView != null) {
            return videoView.getAudioType();
        } else {
            YLog.w(TAG, "getAudioType videoView is null");
            return 0;
        }
    }

    @Override
    public long getRadio() {
        IVideo videoView = getCurrentVideoView();
        if (videoView != null) {
            return videoView.getRadio();
        } else {
            YLog.w(TAG, "getRadio videoView is null");
            return 0L;
        }
    }

    @Override
    public long getBitRate() {
        IVideo videoView = getCurrentVideoView();
        if (videoView != null) {
            return videoView.getBitRate();
        } else {
            YLog.w(TAG, "getBitRate videoView is null");
            return 0L;
        }
    }

    @Override
    public int getErrorExtend() {
        IVideo videoView = getCurrentVideoView();
        if (videoView != null) {
            return videoView.getErrorExtend();
        } else {
            YLog.w(TAG, "getErrorExtend videoView is null");
            return 0;
        }
    }

    @Override
    public Object getErrorInfoExtend() {
        IVideo videoView = getCurrentVideoView();
        if (videoView != null) {
            return videoView.getErrorInfoExtend();
        } else {
            YLog.w(TAG, "getErrorInfoExtend videoView is null");
            return null;
        }
    }

    /**
     * Requires an unfinished ad player that also reports that it is playing.
     */
    @Override
    public boolean isAdPlaying() {

        return !isAdvertiseFinished() && mVideoAdvertise.playing();
    }

    @Override
    public int getAdRemainTime() {
        // Gives 0 once the ad is finished or absent.
        return isAdvertiseFinished() ? 0 : mVideoAdvertise.getAdRemainTime();
    }

    @Override
    public void onActivityResume(Activity activity) {
        IVideo videoView = getCurrentVideoView();
        if (videoView != null) {
            videoView.onActivityResume(activity);
        } else {
            YLog.w(TAG, "onActivityResume videoView is null");
        }
    }

    @Override
    public void onActivityStop(Activity activity) {
        IVideo videoView = getCurrentVideoView();
        if (videoView != null) {
            videoView.onActivityStop(activity);
        } else {
            YLog.w(TAG, "onActivityStop videoView is null");
        }
    }

    @Override
    public void setOnVideoSizeChangeListener(
            IMediaPlayer.OnVideoSizeChangedListener listener) {
        this.mOnVideoSizeChangedListener = listener;

    }

    @Override
    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener) {
        this.mOnBufferingUpdateListener = listener;

    }

    @Override
    public void setOnInfoExtendListener(IMediaPlayer.OnInfoExtendListener listener) {
        this.mOnInfoExtendListener = listener;

    }

    @Override
    public void setOnAudioInfoListener(IBaseVideo.OnAudioInfoListener listener) {
        this.mOnAudioInfoListener = listener;

    }

    @Override
    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        this.mOnPreparedListener = listener;

    }

    @Override
    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        this.mOnErrorListener = listener;

    }

    @Override
    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        this.mOnInfoListener = listener;

    }

    @Override
    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        this.mOnCompletionListener = listener;

    }

    @Override
    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener) {
        this.mOnSeekCompleteListener = listener;

    }

    @Override
    public void setOnFirstFrameListener(IBaseVideo.OnFirstFrameListener listener) {
        this.mOnFirstFrameListener = listener;

    }

    @Override
    public void setOnAdRemainTimeListener(IBaseVideo.OnAdRemainTimeListener listener) {
        this.mOnAdRemainTimeListener = listener;

    }

    @Override
    public void setSurfaceCallback(SurfaceHolder.Callback callback) {
        mCallback = callback;

    }

    @Override
    public void setIgnoreDestroy(boolean isIgnore) {
        IVideo videoView = getCurrentVideoView();
        if (videoView != null) {
            videoView.setIgnoreDestroy(isIgnore);
        } else {
            YLog.w(TAG, "setIgnoreDestroy videoView is null");
        }
    }

    @Override
    public boolean getIgnoreDestroy() {
        IVideo videoView = getCurrentVideoView();
        if (videoView != null) {
            return videoView.getIgnoreDestroy();
        } else {
            YLog.w(TAG, "getIgnoreDestroy videoView is null");
            return false;
        }
    }

    @Override
    public void setOnDefinitionChangedListener(
            OnDefinitionChangedListener onDefinitionChangedListener) {
        this.mOnDefinitionChangedListener = onDefinitionChangedListener;

    }

    @Override
    public void setOnVideoInfoListener(OnVideoInfoListener onVideoInfoListener) {
        this.mOnVideoInfoListener = onVideoInfoListener;

    }

    @Override
    public String getCodecInfo() {
        IVideo videoView = getCurrentVideoView();
        if (videoView != null) {
            return videoView.getCodecInfo();
        } else {
            YLog.w(TAG, "getCodecInfo videoView is null");
            return "";
        }
    }

    @Override
    public long getSourceBitrate() {
        IVideo videoView = getCurrentVideoView();
        if (videoView != null) {
            return videoView.getSourceBitrate();
        } else {
            YLog.w(TAG, "getSourceBitrate videoView is null");
            return 0;
        }
    }

    @Override
    public String getNetSourceURL() {
        IVideo videoView = getCurrentVideoView();
        if (videoView != null) {
            return videoView.getNetSourceURL();
        } else {
            YLog.w(TAG, "getNetSourceURL videoView is null");
            return "";
        }
    }

    @Override
    public String getHttpHeader() {
        IVideo videoView = getCurrentVideoView();
        if (videoView != null) {
            return videoView.getHttpHeader();
        } else {
            YLog.w(TAG, "getHttpHeader videoView is null");
            return "";
        }
    }

    @Override
    public void setHttpDNS(String strData) {
        IVideo videoView = getCurrentVideoView();
        if (videoView != null) {
            videoView.setHttpDNS(strData);
        } else {
            YLog.w(TAG, "setHttpDNS videoView is null");
        }
    }

    @Override
    public void setNetAdaption(String strData) {
        IVideo videoView = getCurrentVideoView();
        if (videoView != null) {
            videoView.setNetAdaption(strData);
        } else {
            YLog.w(TAG, "setNetAdaption videoView is null");
        }
    }

    @Override
    public void setOnVideoRequestTsListener(IBaseVideo.VideoRequestTsListener listener) {
        this.mVideoRequestTsListener = listener;

    }

    @Override
    public void setOnVideoHttpDnsListener(IBaseVideo.VideoHttpDnsListener listener) {
        this.mVideoHttpDnsListener = listener;

    }

    @Override
    public IMediaPlayer getIMediaPlayer() {
        IVideo videoView = getCurrentVideoView();
        if (videoView != null) {
            return videoView.getIMediaPlayer();
        } else {
            YLog.w(TAG, "getIMediaPlayer videoView is null");
            return null;
        }
    }

    /**
     * Called from the current-content manager's authority callback unless that request was
     * cancelled. On success with non-empty data, the info is stored and a TaotvVideoInfo carrying
     * the raw info and the pause-ad parameters is sent to the info listener. The info is stored
     * even when no listener is set.
     */
    @Override
    public void onAuthorityResult(boolean isSuccess, MTopInfoBase info) {
        if (isSuccess) {
            if (info instanceof MTopTaoTvInfo) {
                mTopTaoTvInfo = (MTopTaoTvInfo) info;
                if (mTopTaoTvInfo != null && !mTopTaoTvInfo.isDataEmpty()) {
                    if (null != mOnVideoInfoListener) {
                        String program_id = mTopTaoTvInfo.getDataResult().programId;
                        YLog.d(TAG, "onVideoInfoReady programId=" + program_id);
                        TaotvVideoInfo vinfo = mTopTaoTvInfo.convert2VideoInfo();
                        vinfo.setExtra(mTopTaoTvInfo);
                        if (mPlaybackInfo != null) {
                            vinfo.setPauseParams(mPlaybackInfo.getPauseAdParams());
                        }
                        mOnVideoInfoListener.onVideoInfoReady(vinfo);
                    }
                } else {
                    YLog.d(TAG, "onAuthorityResult info is empty");
                }
            }
        } else {
            YLog.w(TAG, "onAuthority false");
        }
    }

    @Override
    public boolean isCanSkipAd() {
        // Skipping is possible only while the ad plays, and then the ad player decides.
        return (isAdPlaying() && mVideoAdvertise != null) ? mVideoAdvertise.isCanSkipAd() : false;
    }

    @Override
    public void setViewDirection(double dAngX, double dAngY) {
        // VR view angle calls always target the inner view; with no view, the angle counts as
        // reset.
        if (mVideoView != null) {
            mVideoView.setViewDirection(dAngX, dAngY);
        }
    }

    @Override
    public boolean isAngleReset() {
        return mVideoView != null ? mVideoView.isAngleReset() : true;
    }

    /**
     * Reports the stored error, or null when no info has been fetched, to the outer error
     * listener.
     */
    private void onVideoError() {
        if (null != mOnErrorListener) {
            mOnErrorListener
                    .onError(mTopTaoTvInfo == null ? null : mTopTaoTvInfo.getErrorInfo());
        } else {
            YLog.w(TAG, "onError mVideoErrorListener is null");
        }
    }

    private void onAdVideoError(IMediaMTopInfo ad, IMediaError error) {
        if (mAdErrorListener != null) {
            // The listener receives the error passed in: the ad's own error info, or the generic
            // ad error when there is no ad info.
            mAdErrorListener.onAdError(ad, error);
        }
        // After the listener, the ad is stopped and the pre-roll stop event is sent. The content
        // then starts in the same way as after a normal ad end.
        if (mVideoAdvertise != null) {
            mVideoAdvertise.stopAd();
        }
        YLog.d(TAG, "onAdVideoError play content video");

        if (null != mVideoListener) {
            mVideoListener.onVideoStop(true, AdSites.PROGRAM_PRE);
        }
        if (mTopTaoTvInfo == null) {
            AdVideoView.this.playVideoContent();
        } else {
            doPlayVideoContent();
        }
    }

    private void cancelMTopInfo(MTopDataManager manager) {
        if (manager != null) {
            manager.cancel();
        }
    }

    /**
     * A missing manager counts as not cancelled.
     */
    private boolean isCancelled(MTopDataManager manager) {
        boolean isCancelled = false;
        if (manager != null) {
            isCancelled = manager.isCancelled();
        }
        return isCancelled;
    }

    /**
     * While an ad plays, the ad's VideoView gets the key first. Otherwise, or if the ad does not
     * consume it, the media controller is tried with argument 1. Only when neither consumes the
     * key does the FrameLayout default handle it.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean isConsumed = true;
        if (isAdPlaying()) {
            View videoView = getPlayerView();
            if (videoView instanceof VideoView && videoView.dispatchKeyEvent(event)) {
                return isConsumed;
            }
        }

        if (!(getMediaController() != null && getMediaController().dispatchKeyEvent(1, event))) {
            isConsumed = super.dispatchKeyEvent(event);
        }
        return isConsumed;
    }

    private <T extends MTopInfoBase> void getMTopInfo(HttpConstant.HttpMethod method,
            MTopVideoCallback<T> callback, Class<T> cls) {
        // Cancelling first keeps at most one current-content request active, so a late response
        // from the previous video is not delivered.
        cancelMTopInfo(mTopDataManager);
        requestDataManager();
        mTopDataManager.setPreLoad(false);
        YLog.d(TAG, "advideoview void getMTopInfo");
        mTopDataManager
                .setMTopInfoCallback(new MTopDataManager.MTopInfoCallback() {

                    // The authority result is forwarded only for a non-null MTopInfoBase and only
                    // while this manager has not been cancelled.
                    @Override
                    public void onAuthority(boolean isSuccess, Object info) {
                        if (info != null && info instanceof MTopInfoBase
                                && !isCancelled(mTopDataManager)) {
                            onAuthorityResult(isSuccess, (MTopInfoBase) info);
                        }
                    }
                });
        mTopDataManager.requestMTopInfo(MediaType.FROM_TAOTV, method, callback, cls);
    }

    private <T extends MTopInfoBase> void getPreLoadMTopInfo(HttpConstant.HttpMethod method,
            MTopVideoCallback<T> callback, Class<T> cls) {
        // Unlike getMTopInfo, no authority callback is registered here, so preload results never
        // reach onAuthorityResult or the info listener.
        cancelMTopInfo(mPreLoadTopDataManager);
        requestDataManager();

        mPreLoadTopDataManager.setPreLoad(true);
        YLog.d(TAG, "advideoview getPreLoadMTopInfo void getMTopInfo");

        mPreLoadTopDataManager
                .requestMTopInfo(MediaType.FROM_TAOTV, method, callback, cls);
    }

    /**
     * Hands over to the content: the ad player is released, which makes isAdvertiseFinished true,
     * and the listeners are reinstalled in content mode. Then the stored info is played or, if
     * none is stored, it is fetched first.
     */
    @Override
    public void playVideoContent() {
        if (mVideoAdvertise != null) {
            mVideoAdvertise.releasePlayer();
            mVideoAdvertise = null;
        }
        this.resetVideoListener();
        prepareVideoViewListener();

        if (mTopTaoTvInfo != null) {
            this.playVideoContent(mTopTaoTvInfo);
        } else {
            this.preparePlayTaoTvVideo(mPlaybackInfo);
        }

    }

    /**
     * When the remaining time equals AD_FINISHING_TIME and no content info is stored, the content
     * fetch and a preload request for the same playback info are started. If the info is already
     * stored, a prefetch is attempted instead. Every report is forwarded to the remaining-time
     * listener.
     */
    @Override
    public void onAdPlayTime(int time) {
        if (time == AD_FINISHING_TIME) {
            if (mTopTaoTvInfo == null) {
                preparePlayTaoTvVideo(mPlaybackInfo);
                requestPreLoadVideo(mPlaybackInfo);
            } else {
                YLog.d(TAG, "onAdPlayTime tao tv info prepared");
                preLoadTaoTvVideo(mTopTaoTvInfo);
            }
        } else {
            YLog.d(TAG, "onAdPlayTime time = " + time);
        }
        if (null != mOnAdRemainTimeListener) {
            mOnAdRemainTimeListener.onAdRemainTime(time);
        } else {
            YLog.w(TAG, "onAdPlayTime mOnAdRemainTimeListener is null");
        }
    }

    @Override
    public void loadPauseAd(IGetYkInfoCallback listener) {

    }

    @Override
    public void playAd() {
        // Does nothing but log once the ad is finished or absent.
        if (!isAdvertiseFinished()) {
            mVideoAdvertise.playAd();
        } else {
            YLog.w(TAG, "playAd mVideoAdvertise is null");
        }

    }

    public IAdErrorListener getAdErrorListener() {
        return mAdErrorListener;
    }

    public void setAdErrorListener(IAdErrorListener adErrorListener) {
        this.mAdErrorListener = adErrorListener;
    }

    public IVideoListener getVideoListener() {
        return mVideoListener;
    }

    @Override
    public void setVideoListener(IVideoListener listener) {
        this.mVideoListener = listener;
    }

    public void setDrmInfoListener(IOnDrmInfoListener listener) {
        this.mOnDrmInfoListener = listener;
    }

    public void setFullScreenPlayTime(long playTime) {
        if (mVideoAdvertise != null) {
            VideoAdPlayer adVideo = (VideoAdPlayer) mVideoAdvertise;
            adVideo.setFullScreenPlayTime(playTime);
        }
    }

    @Override
    public void performAdSkipClick() {
        if (mVideoAdvertise instanceof VideoAdPlayer) {
            VideoAdPlayer adVideo = (VideoAdPlayer) mVideoAdvertise;
            adVideo.performAdSkipClick();
        }
    }

    @Override
    public String getAdReqParams() {
        // Gives the Youku ad parameters of the current content, including vl once
        // updatePlaybackInfo has written it, or null without playback info.
        return mPlaybackInfo == null ? null : mPlaybackInfo
                .getYkAdParamsStr();
    }

    /**
     * Gives the ad's URL while an unfinished VideoAdPlayer exists, and otherwise the chosen
     * content URL, which is an empty string between setVideoInfo and URL selection.
     */
    public String getCurrentPlayUrl() {
        String url = null;
        if (!isAdvertiseFinished() && mVideoAdvertise instanceof VideoAdPlayer) {
            VideoAdPlayer adVideo = (VideoAdPlayer) mVideoAdvertise;
            url = adVideo.getCurrentPlayUrl();
        } else {
            YLog.w(TAG, "playAd mVideoAdvertise is null");
            url = mCurrentUrl;
        }

        return url;
    }
}
