/*
 * Downloads one URL to saveDir/saveName with a single HTTP GET on the thread that runs the task,
 * streaming the body into the file in CACHE_SIZE chunks. The result goes out through Task's
 * onSuccess(0) or onFail(1). Failure covers a status of 300 or more, an unknown or zero content
 * length, the file vanishing mid-copy, and any exception.
 */
package com.youku.player.base.task;

import com.youku.player.base.logger.LG;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends Task {
	public static final String TAG = "DownloadTask";
	protected String finalDownloadURL;
	private String saveDir;
	private String saveName;

	public static final int MB = 1024 * 1024;
	public static final int SDCARD_SAFE_VALUE = 100;

	public DownloadTask(String saveDir, String saveName, String downloadURL) {
		super();
		LG.d(TAG, "DownloadTask downloadURL : " + downloadURL + " ,saveDir : "
				+ saveDir + " ,saveName : " + saveName);
		this.finalDownloadURL = downloadURL;
		this.saveDir = saveDir;
		this.saveName = saveName;
	}

	@Override
	public void run(){
		super.run();
		load();
	}
	protected void load(){
		LG.d(TAG, "load");
		FileOutputStream fos = null;
		InputStream is = null;
		HttpURLConnection conn = null;
		File file = null;
		try {
			// An existing file is deleted and recreated empty; the output stream below opens in
			// append mode, so without this the new bytes would follow the old content.
			file = new File(saveDir, saveName);
			if (file.exists()) {
				file.delete();
				file.createNewFile();
			}
			URL url = new URL(finalDownloadURL);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			// The range always starts at 0, so the request asks for the whole body from the first
			// byte.
			long range = 0;
			String connectStr = "bytes=" + range + "-";
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("RANGE", connectStr);
			conn.setConnectTimeout(CONNECT_TIME_OUT);
			conn.setReadTimeout(READ_TIME_OUT);
			conn.setUseCaches(false);
			// This setter is static and changes redirect handling for every HttpURLConnection in
			// the process, not just this one.
			HttpURLConnection.setFollowRedirects(true);
			conn.setRequestProperty("Accept-Encoding", "identity");
			conn.connect();
			// Redirect responses that were not followed automatically also land here and count as
			// failures.
			if (conn.getResponseCode() >= 300) {
				onFail(1);
				LG.d(TAG, "load onFail. responseCode < 300.");
				return;
			}
			// getContentLength gives -1 when the length header is absent, so unknown-length
			// responses fail here even with a readable body.
			int contentSize = conn.getContentLength();
			if (contentSize <= 0) {
				onFail(1);
				LG.d(TAG, "load onFail contentSize <= 0");
				return;
			}
			is = conn.getInputStream();
			fos = new FileOutputStream(file, true);
			byte[] tempBytes = new byte[CACHE_SIZE];
			int readSize = 0;
			do {
				readSize = is.read(tempBytes, 0, CACHE_SIZE);
				if (readSize == -1) {
					break;
				} else {
					// Checked before every chunk; if the file is removed during the copy, the
					// download stops with onFail(1).
					if (file != null && file.exists()) {
						fos.write(tempBytes, 0, readSize);
						fos.flush();
					} else {
						onFail(1);
						LG.d(TAG, "load onFail saveFile is null.");
						return;
					}
				}
			} while (readSize != -1);
			onSuccess(0);
			LG.d(TAG, "load success");
		} catch (Exception e) {
			onFail(1);
			LG.d(TAG, "load exception : " + e.getMessage());
		} finally {
			// Close errors are swallowed, so they never change the onSuccess or onFail already
			// reported.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
