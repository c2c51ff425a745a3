/*
 * Callback contract for the player library's lifecycle: a download request, progress, completion
 * or failure, and the final load result.
 */
package com.youku.player;

/**
 * Told of the player library's download and load; LibLoadNotify calls it on the thread that
 * created the notifier.
 */
public interface YoukuLibLoadListener {
	void onAskForDownload(boolean isUpdate);

	void onDownloadComplete();

	void onProgressUpdate(long downloadedSize, long totalSize);

	void onFailed();

	void onLoadResult(boolean isSuccess);
}
