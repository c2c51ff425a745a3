/*
 * Holds one parsed ad response: the slot id from "P", the "VAL" entries as AdInfo objects, a skip
 * flag, embedded entries, an integer list and several optional strings. An instance is built from
 * a JSON string or JSONObject, from a single AdInfo, or from a Parcel. The lookup methods all scan
 * adInfos, so they return null, zero or false when it is null. Parceling writes eight fields in a
 * fixed order that the Parcel constructor reads back in the same order. VEDSC, VELK and the raw
 * JSON text are not parceled, so they come back null after a round trip.
 */
package com.zalmefen.ad.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据包，保存一片广告的全部数据
 */
public class AdWrapper implements Parcelable, Serializable {

	private static final String TAG = "AdWrapper";
	/**
	 * Parsing this gives a slot id of -1 and an empty VAL list, so getAdCount returns 0 and
	 * canSkipAd returns true because SKIP is 1.
	 */
	public static final String EMPTY = "{\"SKIP\":1,\"PS\":0,\"P\":-1,\"VAL\":[],\"VER\":\"3.0\"}";

	public static final Creator<AdWrapper> CREATOR = new Creator<AdWrapper>() {
		@Override
		public AdWrapper createFromParcel(Parcel source) {
			return new AdWrapper(source);
		}

		@Override
		public AdWrapper[] newArray(int size) {
			return new AdWrapper[size];
		}
	};

	/**
	 * 缓存的广告位ID，-1表示尚未解析或解析失败
	 */
	private int mAdTypeId = -1;
	/**
	 * 广告位ID
	 */
	private String adType;

	private String JS;

	/**
	 * 所有广告resource的数据源
	 */
	private ArrayList<AdInfo> adInfos;

	/**
	 * 不存在和非1都是不能跳过广告
	 */
	private String SKIP;

	private ArrayList<AdInfo> EMBED;

	private ArrayList<Integer> ATS;

	private String RSALL;

	private String REQID;

	private String VEDSC;

	private String VELK;


	private String dataJsonStr;

	/**
	 * Reads in exactly the order writeToParcel writes, so a field added to one must be added at
	 * the same place in the other.
	 */
	public AdWrapper(Parcel source) {
		adType = source.readString();
		JS = source.readString();
		adInfos = source.readArrayList(AdInfo.class.getClassLoader());
		SKIP = source.readString();
		EMBED = source.readArrayList(AdInfo.class.getClassLoader());
		ATS = source.readArrayList(Integer.class.getClassLoader());
		RSALL = source.readString();
		REQID = source.readString();
	}

	public AdWrapper(AdInfo adInfo) {
		adInfos = new ArrayList<>();
		adInfos.add(adInfo);
	}

	/**
	 * Only "P" and "VAL" are required; a missing one throws JSONException. Missing optional
	 * strings become empty strings, and a missing "ATS" becomes an empty list.
	 */
	public AdWrapper(String json) throws JSONException {
		dataJsonStr = json;
		JSONObject jsonDataProvider = new JSONObject(json);
		adType = jsonDataProvider.getString("P");
		JS = jsonDataProvider.optString("JS");
		adInfos = AdInfo.convert(jsonDataProvider.getJSONArray("VAL"));
		SKIP = jsonDataProvider.optString("SKIP");
		EMBED = AdInfo.convert(jsonDataProvider.optJSONArray("EMBED"));
		ATS = convertIntArray(jsonDataProvider.optJSONArray("ATS"));
		RSALL = jsonDataProvider.optString("RSALL");
		REQID = jsonDataProvider.optString("REQID");
		VEDSC = jsonDataProvider.optString("VEDSC");
		VELK = jsonDataProvider.optString("VELK");
	}

	/**
	 * Given null, nothing is set and adInfos stays null, which the count and lookup methods treat
	 * as no ads.
	 */
	public AdWrapper(JSONObject json) throws JSONException {
		if (json != null) {
			dataJsonStr = json.toString();
			JSONObject jsonDataProvider = json;
			adType = jsonDataProvider.getString("P");
			JS = jsonDataProvider.optString("JS");
			adInfos = AdInfo.convert(jsonDataProvider.getJSONArray("VAL"));
			SKIP = jsonDataProvider.optString("SKIP");
			EMBED = AdInfo.convert(jsonDataProvider.optJSONArray("EMBED"));
			ATS = convertIntArray(jsonDataProvider.optJSONArray("ATS"));
			RSALL = jsonDataProvider.optString("RSALL");
			REQID = jsonDataProvider.optString("REQID");
			VEDSC = jsonDataProvider.optString("VEDSC");
			VELK = jsonDataProvider.optString("VELK");
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(adType);
		dest.writeString(JS);
		dest.writeList(adInfos);
		dest.writeString(SKIP);
		dest.writeList(EMBED);
		dest.writeList(ATS);
		dest.writeString(RSALL);
		dest.writeString(REQID);
	}

	/**
	 * Never returns null. Elements that cannot be read as int are dropped, so ["3","x",5] gives
	 * [3,5].
	 */
	private ArrayList<Integer> convertIntArray(JSONArray jsonArray) {
		ArrayList<Integer> integers = new ArrayList<>();
		if(jsonArray!= null && jsonArray.length()> 0) {
			for(int i=0;i<jsonArray.length();i++) {
				try {
					integers.add(jsonArray.getInt(i));
				} catch (JSONException ignored) {

				}
			}
		}
		return integers;
	}

	String getDataJson() {
		return dataJsonStr;
	}

	public ArrayList<AdInfo> getAllAdInfo() {
		return adInfos;
	}

	/**
	 * 获取广告位ID
	 *
	 * @return 广告位ID值，解析失败时为-1
	 */
	public int getAdType() {
		// A result of -1 is never cached, so a slot id that fails to parse, or is really -1, is
		// parsed again on every call.
		if(mAdTypeId != -1) return mAdTypeId;
		try {
			mAdTypeId = Integer.valueOf(adType);
		} catch (Exception e) {
			e.printStackTrace();
			mAdTypeId = -1;
		}
		return mAdTypeId;
	}

	/**
	 * 根据资源号ID查找广告信息类
	 */
	public AdInfo getAdInfoByID(String resourceID) {
		if (!TextUtils.isEmpty(resourceID) && adInfos != null)
			for (AdInfo data : adInfos)
				if (data.getResourceID().equals(resourceID)) return data;
		return null;
	}

	/**
	 * 根据资源位置id查找广告信息类
	 */
	public AdInfo getAdInfoByPosition(int adPosition) {
		if (adInfos != null)
		for (AdInfo data : adInfos)
			if (data.getAdPosition() == adPosition) return data;
		return null;
	}

	/**
	 * 获取当前包含的广告数量
	 *
	 * @return 返回当前包含广告总数
	 */
	public int getAdCount() {
		return adInfos != null ? adInfos.size() : 0;
	}

	/**
	 * 判断是否包含Id
	 *
	 * @param id 资源id
	 * @return 是否包含指定id
	 */
	public boolean containsId(String id) {
		if (adInfos != null && !TextUtils.isEmpty(id))
			for (AdInfo adInfo : adInfos)
				if (adInfo.getResourceID().equals(id))
					return true;
		return false;
	}

	/**
	 * 得到所有的资源位ID
	 */
	public ArrayList<String> getAllResourceId() {
		// Returns null rather than an empty list when there are no entries. Null entries and
		// entries with empty resource ids are left out, so the result can be shorter than
		// getAdCount.
		if (adInfos != null && adInfos.size() != 0) {
			ArrayList<String> strings = new ArrayList<>(adInfos.size());
			for (AdInfo adInfo : adInfos) {
				if (adInfo != null && !TextUtils.isEmpty(adInfo.getResourceID()))
					strings.add(adInfo.getResourceID());
			}
			return strings;
		} else return null;
	}

	/**
	 * 判断是否能跳过广告
	 */
	public boolean canSkipAd() {
		// Only the exact string "1" allows skipping; null, empty or any other value means the ad
		// cannot be skipped.
		return TextUtils.isEmpty(SKIP) ? false : SKIP.equals("1");
	}

	public String getRsAll() {
		return RSALL;
	}

	/**
	 * 得到资源包的请求id
	 */
	public String getReqId() {
		return REQID;
	}

	public String getVEDSC() {
		return VEDSC;
	}

	public void setVEDSC(String VEDSC) {
		this.VEDSC = VEDSC;
	}

	public String getVELK() {
		return VELK;
	}

	public void setVELK(String VELK) {
		this.VELK = VELK;
	}
}
