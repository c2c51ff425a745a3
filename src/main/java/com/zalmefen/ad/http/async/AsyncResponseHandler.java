/*
 * Gives each callback declared here an empty body, so a subclass overrides only the events it
 * needs and silently ignores the rest.
 */
package com.zalmefen.ad.http.async;

import java.util.List;
import java.util.Map;

public abstract class AsyncResponseHandler implements IResponseHandler {

	public AsyncResponseHandler() {
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onFinished() {

	}

	@Override
	public void onTimeout() {

	}

	@Override
	public void onCancelled() {

	}

	@Override
	public void onProgress(int cur, int count) {

	}

	@Override
	public void onSuccess(int statusCode, Map<String, List<String>> headers, String response) {

	}

	@Override
	public void onFailure(int statusCode, Map<String, List<String>> headers, String responseString, Throwable throwable) {

	}
}
