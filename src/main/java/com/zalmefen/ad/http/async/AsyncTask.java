/*
 * Lightweight background task that runs its work on a shared fixed thread pool and delivers the
 * result through a Handler on the main looper.
 */
package com.zalmefen.ad.http.async;

import android.os.Handler;
import android.os.Looper;

import com.zalmefen.ad.util.ThreadPoolUtil;

/**
 * The SDK's own task: onPreExecute on the calling thread, doInBackground on ThreadPoolUtil's pool,
 * then onPostExecute on the main looper.
 */
public abstract class AsyncTask<Params, Progress, Result> {

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onCancelled() {
    }

    public final AsyncTask<Params, Progress, Result> execute(final Params... params) {
        // Runs synchronously before the job is queued, so it may touch the UI only when execute is
        // called on the main thread.
        onPreExecute();
        ThreadPoolUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // If doInBackground throws, the exception escapes the pool runnable, and
                // onPostExecute is never posted for that run.
                final Result result = doInBackground(params);
                // Posting through a Handler bound to the main looper is what moves onPostExecute
                // off the pool thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
        // Returns immediately, before doInBackground has run; each further call to execute queues
        // another run.
        return this;
    }
}
