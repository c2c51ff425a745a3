/*
 * Relays library-download events from whichever thread calls the on* methods to a
 * YoukuLibLoadListener, on the thread that created this object. Each public method packs its
 * arguments into a Message on the shared Handler: booleans go in arg1 as 1 or 0, and progress goes
 * in obj as a ProgressEntity. handleMessage unpacks the Message and calls the matching listener
 * method, skipping the call when the listener is null.
 */
package com.youku.player.base.solib;

import android.os.Handler;
import android.os.Message;

import com.youku.player.YoukuLibLoadListener;

public class LibLoadNotify {
	private YoukuLibLoadListener mYoukuLibLoadListener;

	public static final int MSG_ASK_FOR_DOWNLOAD = 1;
	public static final int MSG_DOWNLOAD_COMPLETE = 2;
	public static final int MSG_PROGRESS_UPDATA = 3;
	public static final int MSG_DOWNLOAD_FAILED = 4;
	public static final int MSG_DOWNLOAD_RESULT = 5;
	public static final int MSG_SOUPDATE_RESULT = 6;
	public LibLoadNotify(YoukuLibLoadListener listener){
		mYoukuLibLoadListener = listener;
	}

	/**
	 * Built with no Looper argument, so it binds to the Looper of the thread constructing
	 * LibLoadNotify; that thread must already have one or construction throws, and every listener
	 * callback runs there in send order.
	 */
	private final Handler mHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ProgressEntity progressEntity = null;
			switch (msg.what) {
			case MSG_ASK_FOR_DOWNLOAD:
				if (mYoukuLibLoadListener != null) {
					// Only arg1 == 1 reads as true; 0 or any other value gives false.
					mYoukuLibLoadListener.onAskForDownload(msg.arg1 == 1 ? true
							: false);
				}
				break;
			case MSG_DOWNLOAD_COMPLETE:
				if (mYoukuLibLoadListener != null) {
					mYoukuLibLoadListener.onDownloadComplete();
				}
				break;
			case MSG_PROGRESS_UPDATA:
				// A message with no ProgressEntity in obj is dropped rather than reported as zero
				// progress.
				progressEntity = (ProgressEntity)msg.obj;
				if (mYoukuLibLoadListener != null && progressEntity != null) {
					mYoukuLibLoadListener.onProgressUpdate(
							progressEntity.downloadedSize,
							progressEntity.totalSize);
				}
				break;
			case MSG_DOWNLOAD_FAILED:
				if (mYoukuLibLoadListener != null) {
					mYoukuLibLoadListener.onFailed();
				}
				break;
			case MSG_DOWNLOAD_RESULT:
				if (mYoukuLibLoadListener != null) {
					mYoukuLibLoadListener.onLoadResult(msg.arg1 == 1 ? true
							: false);
				}
				break;
			default:
				// Any code without a case here, including MSG_SOUPDATE_RESULT, falls through to
				// the default Handler handling.
				super.handleMessage(msg);
				break;
			}
		}
	};
	/**
	 * Carries both counts in one object because a Message's arg1 and arg2 are ints and cannot hold
	 * the two long sizes.
	 */
	public static class ProgressEntity {
		public long downloadedSize = 0;
		public long totalSize = 0;

		public ProgressEntity(long downloaded, long total) {
			this.downloadedSize = downloaded;
			this.totalSize = total;
		}
	}
	/**
	 * Returns at once; the listener sees the call later, when the Handler's thread processes the
	 * queued message.
	 */
	public void onAskForDownload(boolean isUpdate){
		if(mHander != null){
			Message msg = mHander.obtainMessage(MSG_ASK_FOR_DOWNLOAD);
			msg.arg1 = isUpdate?1:0;
			mHander.sendMessage(msg);
		}
		
	}
	public void onDownloadComplete(){
		if(mHander != null){
			Message msg = mHander.obtainMessage(MSG_DOWNLOAD_COMPLETE);
			mHander.sendMessage(msg);
		}
	}
	public void onProgressUpdate(long downloadedSize, long totalSize){
		if(mHander != null){
			Message msg = mHander.obtainMessage(MSG_PROGRESS_UPDATA, new ProgressEntity(downloadedSize,totalSize));
			mHander.sendMessage(msg);
		}
	}
	public void onFailed(){
		if(mHander != null){
			Message msg = mHander.obtainMessage(MSG_DOWNLOAD_FAILED);
			mHander.sendMessage(msg);
		}
	}
	public void onLoadResult(boolean isSuccess){
		if(mHander != null){
			Message msg = mHander.obtainMessage(MSG_DOWNLOAD_RESULT);
			msg.arg1 = isSuccess?1:0;
			mHander.sendMessage(msg);
		}
	}
}
