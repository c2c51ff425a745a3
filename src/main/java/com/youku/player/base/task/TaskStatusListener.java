/*
 * Single-method callback that reports a task's integer status.
 */
package com.youku.player.base.task;

public interface TaskStatusListener {
	/**
	 * DownloadTask reports 0 on success and 1 on failure.
	 */
	void onTaskStatus(int status);
}
