/*
 * Base Runnable for background tasks that holds shared timeouts and buffer sizes plus an optional
 * status listener. Subclasses call super.run() first so the thread has a Looper. onSuccess and
 * onFail both call the same onTaskStatus callback, so only the status code tells the outcome apart
 * (DownloadTask passes 0 and 1).
 */
package com.youku.player.base.task;

import android.content.Context;
import android.os.Looper;

public abstract class Task implements Runnable {
	public static final String STOP_AUTO = "stop_auto";
	public static final String STOP_MAN_MADE = "stop_man_made";
	private Context context;
	private long taskRondom = System.currentTimeMillis();
	public static final int CONNECT_TIME_OUT = 30000;
	public static final int READ_TIME_OUT = 30000;
	public static final int PROGRESS_TIME_FRESH = 3000;
	public static final int PROGRESS_DB_TIME_FRESH = 6000;
	/**
	 * 100 * 1024 = 102400 bytes, the read buffer size used per chunk by DownloadTask.
	 */
	public static final int CACHE_SIZE = 100 * 1024;
	public TaskStatusListener mTaskStatusListener;
	private String stopWay;
	private boolean isNeedNotification = false;

	public Task() {
	}

	public void setTaskStatusListener(TaskStatusListener listener) {
		mTaskStatusListener = listener;
	}

	public void onSuccess(int status) {
		if (mTaskStatusListener != null) {
			mTaskStatusListener.onTaskStatus(status);
		}
	}

	/**
	 * Identical to onSuccess; a listener must read the status value to know it failed.
	 */
	public void onFail(int status) {
		if (mTaskStatusListener != null) {
			mTaskStatusListener.onTaskStatus(status);
		}
	}

	@Override
	public void run() {
		// Worker threads need a looper before any Handler is created on them
		Looper looper = Looper.myLooper();
		// Looper.prepare throws if called twice on the same thread, so the check lets a reused
		// thread run a second task.
		if (looper == null) {
			Looper.prepare();
		}
	}

}
