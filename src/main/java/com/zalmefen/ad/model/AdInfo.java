/*
 * Holds one ad parsed from a JSON object whose short keys map to its fields, including nine lists
 * of Monitor objects. convert parses an array into instances, drops entries that fail, and sorts
 * the rest by ad position. Instances can also travel in a Parcel, where writeToParcel and the
 * Parcel constructor must handle the same fields in the same order. trueViewInfo, universalParams
 * and played are not part of that format, so a copy read back from a Parcel has no trueView data
 * and no universal parameters.
 */
package com.zalmefen.ad.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmefen.ad.model.trueview.TrueViewModel;
import com.zalmefen.ad.net.request.universal.IParameter;

import java.io.Serializable;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告信息类.
 */
public class AdInfo implements Parcelable, Serializable {

	/** 点击打开方式：浏览器打开 */
	public static final int ClickJumping_BROWSER = 0;
	/** 点击打开方式：webView独立打开 */
	public static final int ClickJumping_WEBVIEW = 1;
	/** 点击打开方式：APP内置播播 */
	public static final int ClickJumping_APP_INNER_PLAY = 2;
	/** 点击打开方式：APP节目页面 */
	public static final int ClickJumping_APP_INNER_PROGRAM_PAGE = 3;
	/** 点击打开方式：APP内嵌webview */
	public static final int ClickJumping_APP_SEMINAR = 4;
	/** 点击打开方式：阿里sdk */
	public static final int ClickJumping_ALI_SDK = 5;
	/** 点击打开方式：游戏sdk */
	public static final int ClickJumping_GAME_SDK = 6;
	/** 点击打开方式：资源URI */
	public static final int ClickJumping_URI = 8;

	private boolean played;

	private String RESOURCE;// : 资源的URL
	private String RESOURCE_TYPE;// : 资源类型
	private String VDT;// : 视频广告持续时间
	private String AD_TYPE;// : 广告类型
	private ArrayList<Monitor> SU;// : 资源开始上报URL
	private ArrayList<Monitor> SUS;// :资源50%上报URL
	private ArrayList<Monitor> SUE;// : 资源100%上报URL
	private ArrayList<Monitor> CUM;// : 资源点击检测上报URL
	private ArrayList<Monitor> SHU;// : 广告展示上报
	private ArrayList<Monitor> DUS;// : 音量静音时上报URL
	private ArrayList<Monitor> DUE;// : 音量正常时上报URL
	private ArrayList<Monitor> SUP;// : 播放暂停时上报URL
	private ArrayList<Monitor> SUR;// : 播放暂停后继续播放上报URL
	private String CLICK_URL;// : 资源素材的点击链接URL
	private String VC;// : 视频合作方
	private String VT;// : 视频时间
	private String VN;// : 视频集数
	private String VSC;// : 视频时长
	private int VP;// : 视频片位
	private int AD_LENGTH;// : 广告播放时长，含片头广告，暂停广告，结束广告，默认0秒
	private int SDKID;// : 预留字段，为其他SDK的接入提供标识
	private int CLICK_REDIRECT_TYPE;// : 资源素材的打开方式
	private String BRS;// : TVC推广距离
	private String CUU;// : 资源点击跳转视频地址
	private int AD_POSITION;// : 广告位置 前贴片-1,0,暂停广告-2,1，后贴片-3,2
	private String AD_ID;// : 广告ID 返回的字段，需要原样回传
	private String videoQualityType;// : 视频清晰度类型
	private String TEXT_TITLE;// : 样式4文字标题
	private String DESC;// : 广告描述
	private String TEXT_CONTENT;// : 样式4文字内容
	private String VIDEO_ID;// : 点击跳转视频ID

	/** trueView参数，如果为null，则不是trueView广告 */
	private TrueViewModel trueViewInfo;

	private IParameter universalParams;

	/**
	 * Package-private, and a null input throws InvalidParameterException. Missing keys do not
	 * throw: optString gives an empty string and optInt gives 0, so an empty JSON object yields
	 * empty strings and zero numbers.
	 */
	AdInfo(JSONObject info) {
		if (info == null) {
			throw new InvalidParameterException("invalid json provider: null");
		}
		RESOURCE = info.optString("RS");
		RESOURCE_TYPE = info.optString("RST");
		VDT = info.optString("VDT");
		AD_TYPE = info.optString("AT");

		// optJSONArray returns null when the key is absent or not an array; Monitor.convert
		// decides what list that becomes.
		SU = Monitor.convert(info.optJSONArray("SU"));
		SUS = Monitor.convert(info.optJSONArray("SUS"));
		SUE = Monitor.convert(info.optJSONArray("SUE"));
		CUM = Monitor.convert(info.optJSONArray("CUM"));
		SHU = Monitor.convert(info.optJSONArray("SHU"));
		DUS = Monitor.convert(info.optJSONArray("DUS"));
		DUE = Monitor.convert(info.optJSONArray("DUE"));
		SUP = Monitor.convert(info.optJSONArray("SUP"));
		SUR = Monitor.convert(info.optJSONArray("SUR"));

		trueViewInfo = TrueViewModel.convertToModel(info.optJSONObject("EM"));

		CLICK_URL = info.optString("CU");
		VC = info.optString("VC");
		VT = info.optString("VT");
		AD_LENGTH = info.optInt("AL");
		SDKID = info.optInt("SDKID");
		// 默认值:浏览器打开0
		CLICK_REDIRECT_TYPE = info.optInt("CUF");
		VN = info.optString("VN");
		VSC = info.optString("VSC");
		VP = info.optInt("VP");
		BRS = info.optString("BRS");
		CUU = info.optString("CUU");
		// PST is the key that convert sorts by.
		AD_POSITION = info.optInt("PST");
		AD_ID = info.optString("IE");
		VIDEO_ID = info.optString("VID");
		videoQualityType = info.optString("VQT");
		TEXT_TITLE = info.optString("TI");
		DESC = info.optString("DESC");
		TEXT_CONTENT = info.optString("TX");
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(RESOURCE);
		dest.writeString(RESOURCE_TYPE);
		dest.writeString(VDT);
		dest.writeString(AD_TYPE);

		// writeList writes each element as a generic Parcel value, so Monitor must be a type
		// Parcel can write that way; the Parcel constructor reads these lists back with
		// readArrayList.
		dest.writeList(SU);
		dest.writeList(SUS);
		dest.writeList(SUE);
		dest.writeList(CUM);
		dest.writeList(SHU);
		dest.writeList(DUS);
		dest.writeList(DUE);
		dest.writeList(SUP);
		dest.writeList(SUR);

		dest.writeString(CLICK_URL);
		dest.writeString(VC);
		dest.writeString(VT);
		// 写入顺序须与 AdInfo(Parcel) 的读取顺序一致
		dest.writeString(VN);
		dest.writeString(VSC);
		dest.writeInt(VP);
		dest.writeInt(AD_LENGTH);
		dest.writeInt(SDKID);
		dest.writeInt(CLICK_REDIRECT_TYPE);
		dest.writeString(BRS);
		dest.writeString(CUU);
		dest.writeInt(AD_POSITION);
		dest.writeString(AD_ID);
		dest.writeString(VIDEO_ID);
		dest.writeString(videoQualityType);
		dest.writeString(TEXT_TITLE);
		dest.writeString(DESC);
		dest.writeString(TEXT_CONTENT);
	}

	/**
	 * Reads in exactly the order writeToParcel writes. A new field must be added at the same
	 * position in both methods, or every later field is read from the wrong slot.
	 */
	public AdInfo(Parcel in) {
		RESOURCE = in.readString();
		RESOURCE_TYPE = in.readString();
		VDT = in.readString();
		AD_TYPE = in.readString();
		// Monitor's class loader is passed so the list elements can be recreated as Monitor
		// objects.
		SU = in.readArrayList(Monitor.class.getClassLoader());
		SUS = in.readArrayList(Monitor.class.getClassLoader());
		SUE = in.readArrayList(Monitor.class.getClassLoader());
		CUM = in.readArrayList(Monitor.class.getClassLoader());
		SHU = in.readArrayList(Monitor.class.getClassLoader());
		DUS = in.readArrayList(Monitor.class.getClassLoader());
		DUE = in.readArrayList(Monitor.class.getClassLoader());
		SUP = in.readArrayList(Monitor.class.getClassLoader());
		SUR = in.readArrayList(Monitor.class.getClassLoader());

		CLICK_URL = in.readString();
		VC = in.readString();
		VT = in.readString();
		VN = in.readString();
		VSC = in.readString();
		VP = in.readInt();

		AD_LENGTH = in.readInt();
		SDKID = in.readInt();
		CLICK_REDIRECT_TYPE = in.readInt();
		BRS = in.readString();
		CUU = in.readString();
		AD_POSITION = in.readInt();
		AD_ID = in.readString();
		VIDEO_ID = in.readString();

		videoQualityType = in.readString();
		TEXT_TITLE = in.readString();
		DESC = in.readString();
		TEXT_CONTENT = in.readString();

	}

	/**
	 * Lets Parcel-based code recreate AdInfo objects and arrays of them through the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<AdInfo> CREATOR = new Parcelable.Creator<AdInfo>() {
		@Override
		public AdInfo createFromParcel(Parcel source) {
			return new AdInfo(source);
		}

		@Override
		public AdInfo[] newArray(int size) {
			return new AdInfo[size];
		}
	};

	/**
	 * Always returns a list; it is empty for a null or empty array.
	 */
	public static ArrayList<AdInfo> convert(JSONArray jsonArray) {
		ArrayList<AdInfo> infos = new ArrayList<AdInfo>();
		if (jsonArray != null) {
			if (jsonArray.length() > 0) {

				for (int i = 0; i < jsonArray.length(); i++) {
					try {
						// optJSONObject gives null for an element that is not an object. The
						// constructor then throws, and the catch skips that element, so one bad
						// entry does not drop the others.
						infos.add(new AdInfo(jsonArray.optJSONObject(i)));
					} catch (Exception e) {
						continue;
					}
				}
			}
		}

		// Sorts ascending by getAdPosition, e.g. positions 2, 0, 1 come out as 0, 1, 2.
		// Collections.sort is stable, so ads with equal positions keep their array order.
		Collections.sort(infos, new Comparator<AdInfo>() {

			@Override
			public int compare(AdInfo lhs, AdInfo rhs) {
				return lhs.getAdPosition() - rhs.getAdPosition();
			}
		});
		return infos;
	}

	public void setUniversalParams(IParameter params) {
		universalParams = params;
	}

	public IParameter getUniversalParams() {
		return universalParams;
	}

	public String getResourceURL() {
		return RESOURCE;
	}

	/**
	 * 素材类型
	 */
	public String getResourceType() {
		return RESOURCE_TYPE;
	}

	String getAdType() {
		return AD_TYPE;
	}

	public String getClickURL() {
		return CLICK_URL;
	}

	public int getAdLength() {
		return AD_LENGTH;
	}

	/**
	 * Compare the result with the ClickJumping_ constants. 0, the value when CUF is missing,
	 * equals ClickJumping_BROWSER.
	 */
	public int getClickEventType() {
		return CLICK_REDIRECT_TYPE;
	}

	public String getResourceID() {
		return AD_ID;
	}

	public TrueViewModel getTrueViewInfo() {
		return trueViewInfo;
	}

	public boolean isTureViewAd() {
		return trueViewInfo != null;
	}

	public String getVideoQualityType() {
		return videoQualityType;
	}

	public int getAdPosition() {
		return AD_POSITION;
	}

	String getTextTitle() {
		return TEXT_TITLE;
	}

	String getTextContent() {
		return TEXT_CONTENT;
	}

	/**
	 * 广告描述
	 */
	String getDescription() {
		return DESC;
	}

	/**
	 * 点击跳转的视频id或资源地址
	 */
	public String getClickRedirectVideoID() {
		return CUU;
	}

	String getVideoID() {
		return VIDEO_ID;
	}

	/**
	 * Package-private, so code outside this package reaches the monitor lists through AdInfoProxy.
	 * Returns the stored list itself, so a caller's changes alter this ad.
	 */
	ArrayList<Monitor> getSU() {
		return SU;
	}

	ArrayList<Monitor> getSUS() {
		return SUS;
	}

	ArrayList<Monitor> getSUE() {
		return SUE;
	}

	ArrayList<Monitor> getCUM() {
		return CUM;
	}

	ArrayList<Monitor> getSHU() {
		return SHU;
	}

	ArrayList<Monitor> getSUP() {
		return SUP;
	}

	ArrayList<Monitor> getSUR() {
		return SUR;
	}

	ArrayList<Monitor> getDUE() {
		return DUE;
	}

	ArrayList<Monitor> getDUS() {
		return DUS;
	}
}
