/*
 * Wraps an AdInfo so code outside the model package can read its nine Monitor lists, which AdInfo
 * exposes only within the package. Each getter returns null when the wrapped AdInfo is null and
 * otherwise returns that AdInfo's own list object.
 */
package com.zalmefen.ad.model;

import java.util.ArrayList;

import org.json.JSONObject;

/** 传递给SDK外部的模型对象 */
public class AdInfoProxy {

	/**
	 * Gives outside code access to the package-private AdInfo constructor; a null argument throws
	 * InvalidParameterException.
	 */
	@Deprecated
	public static AdInfo getAdInfo(JSONObject jsonObject) {
		return new AdInfo(jsonObject);
	}

	AdInfo adInfo;

	public AdInfoProxy(AdInfo info) {
		adInfo = info;
	}

	public ArrayList<Monitor> getSU() {
		return adInfo == null ? null : adInfo.getSU();
	}

	public ArrayList<Monitor> getSUS() {
		return adInfo == null ? null : adInfo.getSUS();
	}

	public ArrayList<Monitor> getSUE() {
		return adInfo == null ? null : adInfo.getSUE();
	}

	public ArrayList<Monitor> getCUM() {
		return adInfo == null ? null : adInfo.getCUM();
	}

	public ArrayList<Monitor> getSHU() {
		return adInfo == null ? null : adInfo.getSHU();
	}

	public ArrayList<Monitor> getSUP() {
		return adInfo == null ? null : adInfo.getSUP();
	}

	public ArrayList<Monitor> getSUR() {
		return adInfo == null ? null : adInfo.getSUR();
	}

	public ArrayList<Monitor> getDUE() {
		return adInfo == null ? null : adInfo.getDUE();
	}

	public ArrayList<Monitor> getDUS() {
		return adInfo == null ? null : adInfo.getDUS();
	}
}
