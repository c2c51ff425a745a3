package com.zalmefen.ad.util;

import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 提供计时功能
 */
public class Timer {
    private static String CLASSTAG = "XYDTimer";
    private static final int INITIALIZED = -1;
    private static final int RUNNING = 0;
    private static final int PAUSED = 1;
    private static final int STOPPED = 2;
    private int duration;
    private int counter;
    private int period;
    private java.util.Timer timer;
    private EventHandler handler;
    /**
     * Only state is atomic. counter is changed on the timer thread and also reset from the caller.
     */
    private AtomicInteger state;
    
    /**
     * period is the tick period in milliseconds. duration is the number of ticks before completion.
     */
    public Timer(final int duration, final int period, final EventHandler handler) {
    	LogUtils.i(CLASSTAG,"duration=("+duration+")");
        this.duration = duration;
        this.counter = duration;
        this.period = period;
        this.handler = handler;
        this.timer = new java.util.Timer();
        this.state = new AtomicInteger(INITIALIZED);
        
    }
    
    /**
     * 开始
     */
    public void start() {
    	LogUtils.i(CLASSTAG,"start");
        state.set(RUNNING);
        TimerTask tt = new TimerTask() {
            @Override
            public void run() {
                if (state.get() == RUNNING) {
                    // Reports elapsed ticks from 0 to duration, then completes. For example,
                    // duration 3 gives onTimer 0, 1, 2, 3 and then onTimerComplete.
                    handler.onTimer(duration - counter);
                    if (counter > 0) {
                        counter--;
                    } else {
                        stop();
                        handler.onTimerComplete();
                    }
                }
            }
        };
        
        // The first tick fires immediately. After stop, reset gives a new timer to start on.
        timer.scheduleAtFixedRate(tt, 0, period);
    }
    
    /**
     * 停止
     */
    public void stop() {
    	LogUtils.i(CLASSTAG,"stop");
        state.set(STOPPED);
        if (timer != null) {
            timer.purge();
            timer.cancel();
            timer = null;
        }
    }
    
    /**
     * 暂停
     */
    public void pause() {
    	LogUtils.i(CLASSTAG,"pause");
        // Ticks are skipped but the schedule keeps running, and counter does not move.
        state.set(PAUSED);
    }
    
    /**
     * 重新开始
     */
    public void resume() {
    	LogUtils.i(CLASSTAG,"resume");
        state.set(RUNNING);
    }
    
    /**
     * 重置，重置后需要start才能重新开始
     */
    public void reset() {
    	LogUtils.i(CLASSTAG,"reset");
        // The scheduled task is cancelled with its timer, so the next start schedules the only task.
        state.set(INITIALIZED);
        counter = duration;
        if (timer != null) {
            timer.cancel();
        }
        timer = new java.util.Timer();
    }
    
    public interface EventHandler {
        void onTimer(int count);
        
        void onTimerComplete();
    }
}
