/*
 * Holds the settings a UPS client is built from: domain, identifiers, environment and auth values,
 * Android Context, timeouts, the https flag, the anti-theft client type and an optional
 * OkHttpClient. The constructor sets every field except okHttpClient, which stays null until
 * setOkHttpClient is called. Most fields can be replaced later through setters, but serverEnv,
 * authCode and both timeouts have no setter and keep their constructor values.
 */
package com.youku.ups.model;

import android.content.Context;

import com.youku.antitheftchain.interfaces.AntiTheftChainClientType;

import okhttp3.OkHttpClient;

public class UpsClientParam {
	private String upsDomain;// UPS域名

	private String cCode;// 发送到UPS的参数

	private String utid;// 发送到UPS的参数

	private String tmallPid;// 天猫合作方PID

	private int serverEnv;// 安全环境类型

	private String appVer;// 应用版本号

	private String authCode;// 安全环境传入的authcode

	private Context context; // 防盗链需要用到AppContext

	private int connectTimeOut; // 网络超时

	private int readTimeOut; // 接收超时

	/**
	 * The constructor always overwrites this false default.
	 */
	private boolean isUseHttps = false; // 是否使用https

	/**
	 * Internal is only an initializer; the constructor replaces it with clientType, even when
	 * clientType is null.
	 */
	private AntiTheftChainClientType antiTheftChainClientType = AntiTheftChainClientType.Internal; // 防盗链传入的参数

	/**
	 * Never set by the constructor; it stays null unless setOkHttpClient is called.
	 */
	private OkHttpClient okHttpClient = null;// 传入的okHttpClient
	
	private String userAgent;

	/**
	 * serverEnv, authCode and appVer arrive in that order but are assigned in a different order.
	 * authCode and appVer are both Strings, so swapping them at a call site still compiles and
	 * passes silently.
	 */
	public UpsClientParam(Context context, String upsDomain, String cCode, String utid, String tmallPid, int serverEnv,
	        String authCode, String appVer, boolean isUseHttps, int connectTimeOut, int readTimeOut,
	        AntiTheftChainClientType clientType, String userAgent) {
		this.context = context;
		this.upsDomain = upsDomain;
		this.cCode = cCode;
		this.utid = utid;
		this.tmallPid = tmallPid;
		this.serverEnv = serverEnv;
		this.appVer = appVer;
		this.isUseHttps = isUseHttps;
		this.connectTimeOut = connectTimeOut;
		this.readTimeOut = readTimeOut;
		this.authCode = authCode;
		this.antiTheftChainClientType = clientType;
		this.userAgent = userAgent;
	}

	public String getAuthCode() {
		return authCode;
	}

	public Context getContext() {
		return context;
	}

	public String getUpsDomain() {
		return upsDomain;
	}

	public String getCCode() {
		return cCode;
	}

	public String getUtid() {
		return utid;
	}

	public int getServerEnv() {
		return serverEnv;
	}

	public String getAppVer() {
		return appVer;
	}

	public boolean isUseHttps() {
		return isUseHttps;
	}

	public int getConnectTimeOut() {
		return connectTimeOut;
	}

	public int getReadTimeOut() {
		return readTimeOut;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setUpsDomain(String upsDomain) {
		this.upsDomain = upsDomain;
	}

	public void setcCode(String cCode) {
		this.cCode = cCode;
	}

	public void setUtid(String utid) {
		this.utid = utid;
	}

	public void setAppVer(String appVer) {
		this.appVer = appVer;
	}

	public void setUseHttps(boolean useHttps) {
		this.isUseHttps = useHttps;
	}

	public String getTmallPid() {
		return tmallPid;
	}

	public void setTmallPid(String tmallPid) {
		this.tmallPid = tmallPid;
	}

	public OkHttpClient getOkHttpClient() {
		return okHttpClient;
	}

	public void setOkHttpClient(OkHttpClient okHttpClient) {
		this.okHttpClient = okHttpClient;
	}

	public AntiTheftChainClientType getAntiTheftChainClientType() {
		return antiTheftChainClientType;
	}

	public void setAntiTheftChainClientType(AntiTheftChainClientType antiTheftChainClientType) {
		this.antiTheftChainClientType = antiTheftChainClientType;
	}

	public String getUserAgent() {
		return userAgent;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}
	
}
