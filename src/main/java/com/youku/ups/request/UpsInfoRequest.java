/*
 * Sends one UPS info request and turns the JSON reply into a RequestResult. request builds a query
 * URL from UpsGetInfo and its params, adds User-Agent and Ups-Retry headers, and runs it through a
 * RequestClient from RequestClientFactory. It then records network and parse times, copies the
 * server-reported cost, and stores the parsed data as upsInfo. Parse failures are turned into a
 * JSON_SYNTAX error instead of being thrown. setTimeout replaces the client, so later calls use
 * the new timeouts.
 */
package com.youku.ups.request;

import android.os.SystemClock;

import com.youku.ups.bean.Result;
import com.youku.ups.common.ErrorCode;
import com.youku.ups.common.ULog;
import com.youku.ups.common.UpsUtil;
import com.youku.ups.common.UrlUtil;
import com.youku.ups.request.client.RequestClient;
import com.youku.ups.request.client.RequestClientFactory;
import com.youku.ups.request.model.JsonParser;
import com.youku.ups.request.model.RequestData;
import com.youku.ups.request.model.RequestResult;
import com.youku.ups.request.model.UpsGetInfo;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

public class UpsInfoRequest {
	/**
	 * Default for the two timeout fields. The constructor hands its own timeouts straight to the
	 * factory without storing them, so the fields keep this value until setTimeout succeeds.
	 */
	private static final int DEFAULT_TIMEOUT = 10000;
	private static final String DEFAULT_UA = "";
	protected int mConnectTimeOut = DEFAULT_TIMEOUT;
	protected int mReadTimeOut = DEFAULT_TIMEOUT;
	protected String mUserAgent = DEFAULT_UA;

	private RequestClient requestClient;
	private OkHttpClient okHttpClient;

	public UpsInfoRequest(OkHttpClient okHttpClient, int connectTimeout, int readTimeout, String userAgent) {
		this.okHttpClient = okHttpClient;
		requestClient = RequestClientFactory.createRequestClient(okHttpClient, connectTimeout, readTimeout);
		// setUserAgent ignores null, so inside this class mUserAgent stays non-null and the
		// User-Agent header is always added.
		setUserAgent(userAgent);
	}

	public void setUserAgent(String userAgent) {
		if (userAgent != null)
			mUserAgent = userAgent;
	}

	/**
	 * 设置超时
	 */
	public void setTimeout(int connectTimeOut, int readTimeOut) {
		// Both values must be positive, or nothing changes. A valid pair rebuilds the client
		// around the same okHttpClient.
		if (connectTimeOut > 0 && readTimeOut > 0) {
			mConnectTimeOut = connectTimeOut;
			mReadTimeOut = readTimeOut;
			requestClient = RequestClientFactory.createRequestClient(okHttpClient, mConnectTimeOut, mReadTimeOut);
		}
	}

	/**
	 * 请求UPS接口，并将返回的json解析为UpsInfo对象
	 */
	public RequestResult request(UpsGetInfo upsGetInfo) {
		RequestData requestData = new RequestData();
		Map<String, String> headers = new HashMap<String, String>();
		if (mUserAgent != null) {
			headers.put("User-Agent", mUserAgent);
		}
		// Reports the retry count to the server, with 0 on the first attempt.
		headers.put("Ups-Retry", String.valueOf(upsGetInfo.params.retryCount));
		requestData.url = makeUrl(upsGetInfo);
		requestData.headers = headers;
		// elapsedRealtime is monotonic, so netCostTs covers only execute and is not skewed by
		// wall-clock changes.
		long netStartTs = SystemClock.elapsedRealtime();
		RequestResult requestResult = requestClient.execute(requestData);
		requestResult.netCostTs = SystemClock.elapsedRealtime() - netStartTs;
		requestResult.retryCount = upsGetInfo.params.retryCount;

		if (requestResult.isSuccess) {
			try {
				long jsonStartTs = SystemClock.elapsedRealtime();
				Result result = JsonParser.parseJson(requestResult.data);
				requestResult.jsonParserCostTs = SystemClock.elapsedRealtime() - jsonStartTs;
				// Scales the parsed cost by 1000 and truncates, so a cost of 0.0125 becomes 12.
				requestResult.serverCostTs = (long) (result.cost * 1000.0F);
				ULog.d("netCostTs:", String.valueOf(requestResult.netCostTs));
				ULog.d("json parse Done, json cost:", String.valueOf(requestResult.jsonParserCostTs));
				ULog.d("json parse Done, server cost:", String.valueOf(requestResult.serverCostTs));
				requestResult.upsInfo = result.data;
			} catch (Exception e) {
				ULog.e(e.getMessage());
				requestResult.isSuccess = false;
				requestResult.code = ErrorCode.JSON_SYNTAX.code;
				requestResult.msg = ErrorCode.JSON_SYNTAX.msg + e.getMessage();
				requestResult.upsInfo = null;
			}
		} else {
			// Keeps the code and message the client supplied; only upsInfo is cleared.
			requestResult.upsInfo = null;
		}
		return requestResult;
	}// End request

	/**
	 * Starts from UrlUtil.UPS_DOMAIN and writes parameters in a fixed order, with ckey written raw
	 * and all others encoded. ckey, client_ip, client_ts, utid, ccode, vid and needad always
	 * appear, with an empty value when blank. The other parameters are added only when non-null or
	 * not -1. The URL ends with a trailing '&'.
	 */
	private String makeUrl(UpsGetInfo upsGetInfo) {
		StringBuilder builder = new StringBuilder(UrlUtil.UPS_DOMAIN + "/ups/get.json?");
		try {
			UpsUtil.addParamWithOutUrlEncode(builder, "ckey", upsGetInfo.ckey);
			UpsUtil.addParam(builder, "client_ip", upsGetInfo.client_ip);
			UpsUtil.addParam(builder, "client_ts", upsGetInfo.client_ts);
			UpsUtil.addParam(builder, "utid", upsGetInfo.utid);
			UpsUtil.addParam(builder, "ccode", upsGetInfo.ccode);

			UpsUtil.addParam(builder, "vid", upsGetInfo.params.vid);

			if (upsGetInfo.tmallPid != null) {
				UpsUtil.addParam(builder, "tmall_pid", upsGetInfo.tmallPid);
			}
			if (upsGetInfo.params.showid != null) {
				UpsUtil.addParam(builder, "showid", upsGetInfo.params.showid);
			}
			if (upsGetInfo.params.show_videoseq != null) {
				UpsUtil.addParam(builder, "show_videoseq", upsGetInfo.params.show_videoseq);
			}
			if (upsGetInfo.params.playlist_id != null) {
				UpsUtil.addParam(builder, "playlist_id", upsGetInfo.params.playlist_id);
			}
			if (upsGetInfo.params.playlist_videoseq != null) {
				UpsUtil.addParam(builder, "playlist_videoseq", upsGetInfo.params.playlist_videoseq);
			}
			// -1 is the omit marker that the UpsParams constructor sets by default.
			if (upsGetInfo.params.h265 != -1) {
				UpsUtil.addParam(builder, "h265", String.valueOf(upsGetInfo.params.h265));
			}
			if (upsGetInfo.params.language != null) {
				UpsUtil.addParam(builder, "language", upsGetInfo.params.language);
			}
			if (upsGetInfo.params.media_type != null) {
				UpsUtil.addParam(builder, "media_type", upsGetInfo.params.media_type);
			}
			if (upsGetInfo.params.password != null) {
				UpsUtil.addParam(builder, "password", upsGetInfo.params.password);
			}
			if (upsGetInfo.params.client_id != null) {
				UpsUtil.addParam(builder, "client_id", upsGetInfo.params.client_id);
			}
			// User 字段
			if (upsGetInfo.params.ptoken != null) {
				UpsUtil.addParam(builder, "ptoken", upsGetInfo.params.ptoken);
			}

			if (upsGetInfo.params.stoken != null) {
				UpsUtil.addParam(builder, "stoken", upsGetInfo.params.stoken);
			}
			//yktk超过6位时去掉前5个字符
			if (upsGetInfo.params.yktk != null && upsGetInfo.params.yktk.length() > 6) {
				UpsUtil.addParam(builder, "yktk", upsGetInfo.params.yktk.substring(5));
			}

			if (upsGetInfo.params.atoken != null) {
				UpsUtil.addParam(builder, "atoken", upsGetInfo.params.atoken);
			}

			if (upsGetInfo.params.zhuanti_look != -1) {
				UpsUtil.addParam(builder, "zhuanti_look", String.valueOf(upsGetInfo.params.zhuanti_look));
			}

			if (upsGetInfo.params.xk != null) {
				UpsUtil.addParam(builder, "xk", upsGetInfo.params.xk);
			}

			if (upsGetInfo.params.local_vid != null) {
				UpsUtil.addParam(builder, "local_vid", upsGetInfo.params.local_vid);
			}

			if (upsGetInfo.params.local_time != null) {
				UpsUtil.addParam(builder, "local_time", upsGetInfo.params.local_time);
			}

			if (upsGetInfo.params.local_point != null) {
				UpsUtil.addParam(builder, "local_point", upsGetInfo.params.local_point);
			}

			if (upsGetInfo.params.mac != null) {
				UpsUtil.addParam(builder, "mac", upsGetInfo.params.mac);
			}

			if (upsGetInfo.params.network != null) {
				UpsUtil.addParam(builder, "network", upsGetInfo.params.network);
			}

			if (upsGetInfo.params.brand != null) {
				UpsUtil.addParam(builder, "brand", upsGetInfo.params.brand);
			}

			if (upsGetInfo.params.os_ver != null) {
				UpsUtil.addParam(builder, "os_ver", upsGetInfo.params.os_ver);
			}

			if (upsGetInfo.params.app_ver != null) {
				UpsUtil.addParam(builder, "app_ver", upsGetInfo.params.app_ver);
			}

			// Sent unconditionally, so the default 0 appears on every URL.
			UpsUtil.addParam(builder, "needad", String.valueOf(upsGetInfo.params.needad));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url = builder.toString();
		ULog.d("ups url:", url);
		return url;
	}
}
