/*
 * Adapts Android's MediaPlayer to the AliPlayerCore interface. Most calls go straight to the one
 * MediaPlayer created per instance, and hold, resume, changeDataSource and the parcel parameter
 * calls throw an unsupported-operation exception. setDataSource reads optional control headers: a
 * segment list, a start offset that is applied once onPrepared fires, and a buffering timeout.
 * When a segment list is given, a shared background thread polls the playback position every
 * second and reports segment changes to the info-extend listener on the main thread. The info
 * listener arms a main-thread timer on buffering start, and if the timer fires an IO error goes to
 * the error listener; stop and recycle end the polling and drop the pending timer.
 */
package com.youku.aliplayercore.impl;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.youku.aliplayercommon.moduletype.ModuleCode2SDKCode;
import com.youku.aliplayercommon.moduletype.ModuleType;
import com.youku.aliplayercommon.ut.UtHelperProxy;
import com.youku.aliplayercommon.ut.model.EventInfoMap;
import com.youku.aliplayercore.AliPlayerCore;
import com.youku.aliplayercore.exception.AliPlayerCoreException;
import com.youku.aliplayercore.media.extend.InfoExtend;
import com.youku.aliplayercore.model.OutputParameterParcel;
import com.youku.aliplayercore.model.VideoUriInfo;
import com.youku.aliplayercore.moduletype.ApcModuleType;
import com.youku.aliplayercore.ut.ApcUtHelper;
import com.youku.aliplayercore.utils.ApcLog;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;

public class AndroidPlayer implements AliPlayerCore {
    private static final String TAG = "Ap_Core_" + AndroidPlayer.class.getSimpleName();
    private static final String threadTAG = "AndroidPlayer";

    /**
     * What code for the buffering timeout on mHandler, sent delayed on buffering start and removed
     * on buffering end.
     */
    private static final int MSG_REPORT_BUFFER_ERROR = 1;

    /**
     * Static, so one value is shared by every instance: the last segment index reported by
     * checkAd, where -1 means none reported yet.
     */
    private static int mLastAdSeq = -1;

    /**
     * Segment list parsed from the headers by makeUriList, or null when the headers carry no
     * "number" entry.
     */
    private VideoUriInfo info = null;
    /**
     * Keeps the checkAd polling loop alive. setDataSource sets it when segments exist, and stop
     * and recycle clear it. It is read on the background thread.
     */
    private boolean mIsCheckAdSeq = false;
    /**
     * Static and overwritten by the "datasource_sys_bufferstart_timeout_ms" header, so a value set
     * through one instance applies to all later instances. The default is 60000 ms.
     */
    private static int BUFFER_START_TIMEOUT = 60 * 1000;

    private static final int MEDIA_INFO_EXTEND = 300;
    /**
     * Interval in milliseconds between two checkAd runs.
     */
    final private int delayMs = 1000;

    private MediaPlayer mediaPlayer;
    final private int INVALID_SEEK_POS_MS = -1;
    /**
     * Pending start offset in milliseconds from the "datasource_start_time_ms" header.
     * INVALID_SEEK_POS_MS (-1) means no seek is pending.
     */
    private int seekMs = INVALID_SEEK_POS_MS;

    private String curUrl = "";

    public AndroidPlayer() {
        ApcLog.d(TAG, "new AndroidPlayer instance");
        // The MediaPlayer lives as long as this object, and only recycle releases it.
        mediaPlayer = new MediaPlayer();
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        mediaPlayer.setDisplay(sh);
    }

    @Override
    public void setSurface(Surface surface) {
        ApcLog.d(TAG, "setSurface");
        mediaPlayer.setSurface(surface);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setVideoScalingMode(int mode) {
        mediaPlayer.setVideoScalingMode(mode);
    }

    /**
     * Preloading is not supported here: both preload calls do nothing.
     */
    @Override
    public void preLoadDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
    }

    @Override
    public void cancelPreLoadDataSource(){
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException, AliPlayerCoreException {
        ApcLog.markMilestoneLog(TAG, "setDataSource");

        // The "Play_End" event begun here is ended in stop, and the "Prepared" event begun below
        // is ended in onPrepared, so each measures time from setDataSource.
        ApcUtHelper.sendEventBegin("AndroidPlayer_Play_End");

        ApcUtHelper.sendEvent(this, "AndroidPlayer_Play_Start");

        ApcUtHelper.sendEventBegin("AndroidPlayer_Prepared");

        // Replaces info before MediaPlayer is touched, so malformed segment headers throw with the
        // player's data source unchanged.
        makeUriList(headers);
        if (info != null) {
            mIsCheckAdSeq = true;
            mLastAdSeq = -1;
            // sAdCheckHandler is static, so this drops pending checks posted by any instance, not
            // only this one. The fresh post then starts a single polling cycle with mLastAdSeq
            // back at -1.
            sAdCheckHandler.removeCallbacksAndMessages(null);
            postCheckAd();
        }

        // The header map only drives the logic in this method. MediaPlayer itself gets null
        // headers.
        mediaPlayer.setDataSource(context, uri, null);
        curUrl = uri.toString();

        // For example, "30000" stores 30000, and onPrepared seeks there. A non-numeric or negative
        // value throws after MediaPlayer already holds the new data source.
        if (headers != null && headers.get("datasource_start_time_ms") != null) {
            try {
                seekMs = Integer.valueOf(headers.get("datasource_start_time_ms"));
            } catch (NumberFormatException e) {
                throw new AliPlayerCoreException(AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_SetDataSource_Header_Format_Error, "DATASOURCE_HEADER_KEY_START_TIME_MS");
            }
            if (seekMs < 0) {
                throw new AliPlayerCoreException(AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_SetDataSource_Header_Format_Error, "seekMs < 0");
            }
            ApcLog.d(TAG, "setDataSource and need seek to " + seekMs);
        }

        // A non-numeric value is ignored, which keeps whatever timeout was set before, possibly
        // through another instance. A negative value such as "-5" falls back to 60000.
        if (headers != null && headers.get("datasource_sys_bufferstart_timeout_ms") != null) {
            try {
                BUFFER_START_TIMEOUT = Integer.valueOf(headers.get("datasource_sys_bufferstart_timeout_ms"));
            } catch (NumberFormatException e) {
            }

            if (BUFFER_START_TIMEOUT < 0) {
                BUFFER_START_TIMEOUT = 60 * 1000;
            }

            ApcLog.d(TAG, "set buffer start timeout:" + BUFFER_START_TIMEOUT);
        }
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        ApcLog.markMilestoneLog(TAG, "prepareAsync");
        mediaPlayer.prepareAsync();
    }

    @Override
    public void prepare() throws IOException, IllegalStateException {
        ApcLog.markMilestoneLog(TAG, "prepare");
        mediaPlayer.prepare();
    }

    @Override
    public void start() throws IllegalStateException {
        ApcLog.markMilestoneLog(TAG, "start");
        mediaPlayer.start();
    }

    @Override
    public void stop() throws IllegalStateException {
        ApcLog.d(TAG, "stop");
        // Clearing the flag makes the next queued checkAd reset mLastAdSeq and stop rescheduling.
        // The background queue itself is not cleared here.
        mIsCheckAdSeq = false;
        // Removes a pending buffering timeout, so no IO error is reported for a stopped player.
        mHandler.removeCallbacksAndMessages(null);

        ApcUtHelper.sendEventEnd(this, "AndroidPlayer_Play_End", UtHelperProxy.getEventInfoMap());

        mediaPlayer.stop();
        curUrl = "";
    }

    @Override
    public void pause() throws IllegalStateException {
        ApcLog.d(TAG, "pause");
        mediaPlayer.pause();
    }

    @Override
    public void setWakeMode(Context context, int mode) {
        mediaPlayer.setWakeMode(context, mode);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        ApcLog.d(TAG, "setScreenOnWhilePlaying " + screenOn);
        mediaPlayer.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public int getVideoWidth() {
        return mediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mediaPlayer.getVideoHeight();
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public void seekTo(int msec) throws IllegalStateException {
        ApcLog.d(TAG, "seekTo " + msec);
        mediaPlayer.seekTo(msec);
    }

    @Override
    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    @Override
    public void release() {
        ApcLog.d(TAG, "android player ignore release");
        // recycle will release
    }

    @Override
    public void reset() {
        ApcLog.d(TAG, "reset");
        mediaPlayer.reset();
    }

    @Override
    public void hold() throws AliPlayerCoreException {
        // hold, cancelHold and resume always throw; isEnableHold returns false to signal this.
        throw new AliPlayerCoreException(AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "");
    }

    @Override
    public void cancelHold() throws AliPlayerCoreException {
        throw new AliPlayerCoreException(AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "");
    }

    @Override
    public void resume() throws AliPlayerCoreException {
        throw new AliPlayerCoreException(AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "");
    }

    @Override
    public boolean isEnableHold() {
        return false;
    }

    @Override
    public boolean isSupprotChangeDataSource(){
        // Reports no support, which matches changeDataSource below always throwing.
        return false;
    }

    @Override
    public void changeDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException,
            IllegalArgumentException, SecurityException, IllegalStateException, AliPlayerCoreException {
        throw new AliPlayerCoreException(AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "");
    }

    @Override
    public void setAudioStreamType(int streamtype) {
        ApcLog.d(TAG, "setAudioStreamType " + streamtype);
        mediaPlayer.setAudioStreamType(streamtype);
    }

    @Override
    public void setLooping(boolean looping) {
        ApcLog.d(TAG, "setLooping " + looping);
        mediaPlayer.setLooping(looping);
    }

    @Override
    public boolean isLooping() {
        return mediaPlayer.isLooping();
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        mediaPlayer.setVolume(leftVolume, rightVolume);
    }

    /**
     * Both handlers are cleared and the ad check flag is cleared before the MediaPlayer is freed,
     * so no pending timeout or ad check runs against a released player.
     */
    @Override
    public void recycle() {
        ApcLog.d(TAG, "recycle call android release");
        mIsCheckAdSeq = false;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        sAdCheckHandler.removeCallbacksAndMessages(null);
        mediaPlayer.release();
    }

    @Override
    public void setAudioSessionId(int sessionId) throws IllegalArgumentException, IllegalStateException {
        mediaPlayer.setAudioSessionId(sessionId);
    }

    @Override
    public int getAudioSessionId() {
        return mediaPlayer.getAudioSessionId();
    }

    @Override
    public void attachAuxEffect(int effectId) {
        mediaPlayer.attachAuxEffect(effectId);
    }

    @Override
    public void setAuxEffectSendLevel(float level) {
        mediaPlayer.setAuxEffectSendLevel(level);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void addTimedTextSource(String path, String mimeType) throws IOException, IllegalArgumentException,
            IllegalStateException {
        mediaPlayer.addTimedTextSource(path, mimeType);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void addTimedTextSource(Context context, Uri uri, String mimeType) throws IOException,
            IllegalArgumentException, IllegalStateException {
        mediaPlayer.addTimedTextSource(context, uri, mimeType);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void addTimedTextSource(FileDescriptor fd, String mimeType) throws IllegalArgumentException,
            IllegalStateException {
        mediaPlayer.addTimedTextSource(fd, mimeType);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void addTimedTextSource(FileDescriptor fd, long offset, long length, String mimeType)
            throws IllegalArgumentException, IllegalStateException {
        mediaPlayer.addTimedTextSource(fd, offset, length, mimeType);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void selectTrack(int index) throws IllegalStateException {
        mediaPlayer.selectTrack(index);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void deselectTrack(int index) throws IllegalStateException {
        mediaPlayer.deselectTrack(index);
    }

    @Override
    public void setOnPreparedListener(final OnPreparedListener listener) {
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                ApcLog.markMilestoneLog(TAG, "onPrepared");

                ApcUtHelper.sendEventEnd(AndroidPlayer.this, "AndroidPlayer_Prepared");

                // The offset is used once: it is reset to -1 so that a later prepare does not seek
                // again unless setDataSource sets a new offset. The seek is only issued here, so
                // it may still be running when the listener is called.
                if (seekMs != INVALID_SEEK_POS_MS) {
                    seekTo(seekMs);
                    seekMs = INVALID_SEEK_POS_MS;
                }
                listener.onPrepared(AndroidPlayer.this);
            }

        });
    }

    @Override
    public void setOnCompletionListener(final OnCompletionListener listener) {
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                ApcLog.d(TAG, "onCompletion");
                listener.onCompletion(AndroidPlayer.this);
            }

        });
    }

    @Override
    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                ApcLog.markMilestoneLog(TAG, "onBufferingUpdate percent " + percent);
                listener.onBufferingUpdate(AndroidPlayer.this, percent);
            }

        });
    }

    @Override
    public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {

            @Override
            public void onSeekComplete(MediaPlayer mp) {
                ApcLog.d(TAG, "onSeekComplete");
                listener.onSeekComplete(AndroidPlayer.this);
            }

        });
    }

    @Override
    public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener listener) {
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {

            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                ApcLog.d(TAG, "onVideoSizeChanged width " + width + " height " + height);
                listener.onVideoSizeChanged(AndroidPlayer.this, width, height);
            }

        });
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setOnTimedTextListener(final OnTimedTextListener listener) {
        mediaPlayer.setOnTimedTextListener(new MediaPlayer.OnTimedTextListener() {

            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onTimedText(MediaPlayer mp, TimedText text) {
                ApcLog.d(TAG, "onTimedText");
                // Only the bounds are copied into the wrapper's TimedText; the text itself is not.
                // A null text clears the cue and is passed on as a TimedText without bounds.
                com.youku.aliplayercore.media.extend.TimedText timedText = new com.youku.aliplayercore.media.extend.TimedText();
                if (text != null) timedText.setBounds(text.getBounds());
                listener.onTimedText(AndroidPlayer.this, timedText);
            }

        });
    }

    /**
     * The listener is discarded, so no subtitle data is ever delivered.
     */
    @Override
    public void setOnSubtitleDataListener(final AliPlayerCore.OnSubtitleDataListener listener){
    }

    @Override
    public void setOnErrorListener(final OnErrorListener listener) {
        // Stored because the buffering timeout in mHandler reports through this same listener
        // rather than through MediaPlayer.
        mOnErrorListener = listener;
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                boolean handled = false;
                ApcLog.d(TAG, "onError what " + what);
                // Errors whose what equals -38 are neither reported nor forwarded, and false is
                // returned. Per the MediaPlayer contract, a false return makes MediaPlayer call
                // its completion listener.
                if (what != -38) {
                    // Only what is mapped to an SDK code, using this player's module type. extra
                    // reaches the listener unchanged, and the raw what and extra also go into the
                    // error event.
                    int aliPlayerErrorCode = ModuleCode2SDKCode.convert(getModuleType(), what);

                    EventInfoMap map = ApcUtHelper.getEventInfoMap();
                    map.put("what", String.valueOf(what));
                    map.put("extra", String.valueOf(extra));

                    ApcUtHelper.sendErrorEvent(AndroidPlayer.this, "AndroidPlayer_Error", aliPlayerErrorCode, map);
                    handled = listener.onError(AndroidPlayer.this, aliPlayerErrorCode, extra);
                }
                return handled;
            }

        });
    }

    private OnErrorListener mOnErrorListener;
    @Override
    public void setOnInfoListener(final OnInfoListener listener) {
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {

            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                ApcLog.d(TAG, "onInfo " + what);
                // Each buffering start restarts the timer, so a new start replaces an older
                // pending one. With the default, buffering that lasts 60000 ms without a
                // BUFFERING_END triggers the error. Every info event is still forwarded to the
                // listener.
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    mHandler.removeMessages(MSG_REPORT_BUFFER_ERROR);
                    mHandler.sendEmptyMessageDelayed(MSG_REPORT_BUFFER_ERROR, BUFFER_START_TIMEOUT);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    mHandler.removeMessages(MSG_REPORT_BUFFER_ERROR);
                }
                return listener.onInfo(AndroidPlayer.this, what, extra);
            }

        });
    }

    @Override
    public void setOnInfoExtendListener(OnInfoExtendListener listener){
        mOnInfoExtendListener = listener;
    }

    /**
     * Runs on the main looper. It handles the buffering timeout and also carries the info-extend
     * callbacks posted from the background thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_REPORT_BUFFER_ERROR:
                ApcLog.d(TAG, "MSG_REPORT_BUFFER_ERROR");
                // A buffering timeout is reported as MEDIA_ERROR_IO mapped to an SDK code, with
                // extra set to MEDIA_INFO_BUFFERING_START. The listener's return value is not
                // used.
                int aliPlayerErrorCode = ModuleCode2SDKCode.convert(getModuleType(), MediaPlayer.MEDIA_ERROR_IO);
                EventInfoMap map = ApcUtHelper.getEventInfoMap();
                map.put("what", String.valueOf(MediaPlayer.MEDIA_ERROR_IO));
                ApcUtHelper.sendErrorEvent(AndroidPlayer.this, "AndroidPlayer_Error", aliPlayerErrorCode, map);
                mOnErrorListener.onError(AndroidPlayer.this, aliPlayerErrorCode, MediaPlayer.MEDIA_INFO_BUFFERING_START);
                break;
            }
        }
    };

    private OnInfoExtendListener mOnInfoExtendListener;

    /**
     * One background thread and handler serve every instance. The thread is started once, when the
     * class loads, and runs all checkAd calls.
     */
    private static Handler sAdCheckHandler;
    private static HandlerThread mHandlerThread = new HandlerThread(threadTAG);
    static {
        mHandlerThread.start();
        sAdCheckHandler = new Handler(mHandlerThread.getLooper());
    }

    @Override
    public boolean setParameter(int key, Parcel value) throws AliPlayerCoreException{
        // Parcel parameters are not supported, so both setParameter and getParcelParameter always
        // throw.
        throw new AliPlayerCoreException(AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "");
    }

    @Override
    public OutputParameterParcel getParcelParameter(int key) throws AliPlayerCoreException{
        throw new AliPlayerCoreException(AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "");
    }

    /**
     * Parses the segment headers, where "number" gives the count and "uri"+i, "id"+i and
     * "durationMs"+i describe each segment. For example, number=2 with durationMs0=15000 and
     * durationMs1=30000 gives endPos {15000, 45000}. A missing uri or id is stored as null, while
     * a missing or non-numeric duration or count throws the format exception.
     */
    private void makeUriList(Map<String, String> headers) throws AliPlayerCoreException {
         // Without a usable "number" header info becomes null, which turns off segment polling in
         // setDataSource.
         if (headers == null || !headers.containsKey("number") || headers.get("number") == null)  {
             info = null;
             return ;
         }

         try {
             int uriNum = Integer.valueOf(headers.get("number"));
             info=  new VideoUriInfo();
             info.init(uriNum);

             for(int i = 0; i < uriNum; i++) {
                 info.uri[i] = headers.get("uri"+i);
                 info.id[i] = headers.get("id"+i);
                 info.duration[i]= Integer.valueOf(headers.get("durationMs"+i));
                 // end position is cumulative over all previous segments
                 info.endPos[i] = info.duration[i] +  (i==0 ? 0 : info.endPos[i-1]);
             }

         } catch (NumberFormatException | ClassCastException | NullPointerException e) {
             throw new AliPlayerCoreException(AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_SetDataSource_Header_Format_Error, "MERGE_URL_FORMAT_ERROR");
         }
    }

    /**
     * Returns the first segment whose cumulative end is at least pos. With endPos {15000, 45000},
     * 15000 gives 0, 15001 gives 1 and 50000 gives -1. -1 is also returned when info is null, so a
     * position exactly on a boundary belongs to the earlier segment.
     */
    private int findSegmentIndex(int pos) {
        if (info != null)
            for (int i = 0; i < info.endPos.length; i++)
                if (pos <= info.endPos[i]) return i;

        return -1;
    }

    /**
     * checkAd runs on the background thread, so the listener call is posted to mHandler to reach
     * it on the main thread. The arguments are captured as finals for the Runnable.
     */
    private void sendInfoExtendToMainThread(final int what, final int extra, final Object infoExtend){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mOnInfoExtendListener.onInfoExtend(AndroidPlayer.this, what, extra, infoExtend);
            }
        });
    }

    /**
     * Runs on the shared background thread every delayMs while mIsCheckAdSeq is set, and reads the
     * position from there. An info-extend event (TYPE_MSG_DATASOURCE_STATE,
     * MEDIA_INFO_EXTEND_PLAY_LIST_INFO) with the segment index goes out only when the index changes
     * to one other than -1. Clearing the flag ends the cycle and resets
     * mLastAdSeq.
     */
    private void checkAd() {
        ApcLog.d(TAG, "checkAd " + mIsCheckAdSeq + " " + android.os.Process.myTid());
        if (mIsCheckAdSeq) {
            // getCurrentPosition is called on the background thread, while other MediaPlayer calls
            // come from the caller's thread.
            int curAdSeq = findSegmentIndex(getCurrentPosition());
            if (mLastAdSeq != curAdSeq) {
                mLastAdSeq = curAdSeq;
                if (mLastAdSeq != -1) {
                    ApcLog.d(TAG, "ad change " + mLastAdSeq);
                    InfoExtend infoExtend = new InfoExtend();
                    infoExtend.setPlayNumber(mLastAdSeq);
                    sendInfoExtendToMainThread(InfoExtend.TYPE_MSG_DATASOURCE_STATE, InfoExtend.MEDIA_INFO_EXTEND_PLAY_LIST_INFO, infoExtend);
                }
            }
            // Each run schedules exactly one successor, so at most one cycle per post stays queued
            // until the flag is cleared.
            postCheckAd();
        } else {
            mLastAdSeq = -1;
        }
    }

    private void postCheckAd(){
        // The delay is delayMs (1000 ms). Because the handler is shared, the post is ordered with
        // checks from other instances.
        sAdCheckHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkAd();
            }
        }, delayMs);
    }

    @Override
    public ModuleType getModuleType() {
        // The module type selects the mapping that ModuleCode2SDKCode uses in onError and in the
        // buffering timeout.
        return ApcModuleType.ModuleType_Android_Player;
    }

}
