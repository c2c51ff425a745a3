/*
 * Runs one request in the background through excuteSync and reports to a single Handler with arg2
 * set to the type id. A result comes as what 10086 with obj set to the result and arg1 1 when sent
 * from progress or 0 from completion. An error comes as what 10010 with arg1 an error code and obj
 * a message. Exceptions map to codes: ParseException -2, SecurityException -3, PlayerException and
 * IOException -1 with their message, anything else 0. The success flag set in doInBackground gates
 * the later result delivery. A failed run therefore posts only its error, never also a null
 * result.
 */
package com.youku.player.base.task;

import android.os.Handler;
import android.os.Message;

import com.youku.player.base.api.RequestParam;
import com.youku.player.base.api.exception.ParseException;
import com.youku.player.base.api.exception.PlayerException;
import com.youku.player.manager.AppContext;

import java.io.IOException;

/**
 * 自定义AsyncTask。
 *
 * @param <T>
 */
public class YoukuPlayerAsyncTask<T> extends AsyncTask<Object, Object, T> {
	protected Handler mHandler;
	protected RequestParam<T> mParam;
	private boolean success = true;
	private boolean cacheFirst = false;
	protected int mType;

	/**
	 * 普通请求
	 */
	public YoukuPlayerAsyncTask(Handler handler, RequestParam<T> param) {
		this(handler, param, 0);
	}

	/**
	 * typeID 用来区分同一个handler的不同请求任务
	 */
	public YoukuPlayerAsyncTask(Handler handler, RequestParam<T> param, int typeID) {
		// A null handler leaves mHandler null, which turns every notify call into a no-op.
		if (handler != null)
			this.mHandler = handler;
		this.mParam = param;
		this.mType = typeID;
	}

	public YoukuPlayerAsyncTask<T> setCacheFirst(boolean flag) {
		this.cacheFirst = flag;
		return this;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected T doInBackground(Object... params) {
		// A task cancelled before starting skips the work and drops to success = false, returning
		// null.
		if (!isCancelled()) {
			try {
				success = true;
				return excuteSync(params);
			} catch (ParseException e) {
				e.printStackTrace();
				notifyError(-2);
			} catch (com.youku.player.base.api.exception.SecurityException e) {
				e.printStackTrace();
				notifyError(-3);
			} catch (PlayerException e) {
				e.printStackTrace();
				notifyError(-1, e.getMessage());
			} catch (IOException e) {
				e.printStackTrace();
				notifyError(-1, e.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
				notifyError(0, e.getMessage());
			}
		}

		// Reached after any caught exception or on cancellation, so onPostExecute will not post a
		// result.
		success = false;
		return null;
	}

	@Override
	protected void onProgressUpdate(Object... progress) {
		super.onProgressUpdate(progress);
		// Only progress[0] is forwarded, sent as a result with arg1 = 1.
		if (!isCancelled() && success && progress != null && progress.length > 0) {
			notifyResult(progress[0], true);
		}
	}
	
	@Override
	protected void onPostExecute(T t) {
		super.onPostExecute(t);
		if (!isCancelled() && success) {
			notifyResult(t, false);
		}
	}

	/**
	 * 默认只支持一个handler
	 */
	protected void notifyResult(Object result, boolean isFromCache) {
		if (mHandler != null) {
			// For typeID 3 finishing normally, the message is what 10086, arg1 0, arg2 3, obj the
			// result.
			Message msg = Message.obtain();
			// success message
			msg.what = 10086;
			msg.obj = result;
			msg.arg1 = isFromCache ? 1 : 0;
			msg.arg2 = this.mType;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * 默认只支持一个handler
	 */
	protected void notifyError(int errorCode) {
		notifyError(errorCode, null);
	}

	/**
	 * Called from doInBackground, so it posts from the background thread and the Handler delivers
	 * on its own thread.
	 */
	protected void notifyError(int errorCode, String msg) {
		if (mHandler != null) {
			Message msgError = Message.obtain();
			// failure message
			msgError.what = 10010;
			msgError.obj = msg;
			msgError.arg1 = errorCode;
			msgError.arg2 = this.mType;
			mHandler.sendMessage(msgError);
		}
	}

	/**
	 * Subclasses override this to change the work; exceptions it throws become the error codes
	 * mapped in doInBackground.
	 */
	public T excuteSync(Object... params) throws ParseException, com.youku.player.base.api.exception.SecurityException, PlayerException,
			IOException {
		return AppContext.getInstance().getPlayerClient().request(mParam);
	}
}
