/*
 * Mutable set of per-request play parameters that UpsInfoRequest reads when it builds the query.
 * Most strings are sent only when non-null, and h265 and zhuanti_look only when not -1. vid and
 * needad are always written, and retryCount becomes a header.
 */
package com.youku.ups.model;

public class UpsParams implements Cloneable {
	public String vid;

	public String showid = null; // 剧集的id

	public String show_videoseq = null; // 剧集的某一集的id

	public String playlist_id = null; // 列表播放的id

	public String playlist_videoseq = null; // 列表播放的某一个视频的id

	/**
	 * The initializer value 1 is replaced by -1 in the constructor, so a new instance omits h265
	 * until a caller sets it.
	 */
	public int h265 = 1; // 编码请求参数，-1表示不传

	public String language = null; // 语言

	public String media_type = null; // 媒体类型

	public String password = null; // 密码

	public String client_id = null;

	public String yktk = null;

	public String stoken = null;

	public String ptoken = null;

	public String atoken = null;

	public int zhuanti_look = -1; //专题模式标志，-1表示不传

	public String xk = null; //上一次加密版权字段，第一次为空

	public String local_vid = null; //下载本地视频VID，非下载请求为空

	public String local_time = null; //下载文件生产时间

	public String local_point = null; //下载最新点位

	public String mac = null; //终端mac

	public String network = null;

	public String brand = null;

	public String os_ver = null;

	public String app_ver = null;

	/**
	 * Always sent as "needad", so 0 goes out as "needad=0".
	 */
	public int needad = 0;

	/**
	 * Sent as the Ups-Retry header and copied into the result's retryCount.
	 */
	public int retryCount = 0;
	
	public int retryTimesInOneConnect = 0;

	public UpsParams() {
		h265 = -1;
	}

	/**
	 * Shallow copy; every field is an int or a String, so the copy shares only immutable strings.
	 * It returns null only if super.clone throws.
	 */
	@Override
	public Object clone() {
		UpsParams copy = null;
		try {
			copy = (UpsParams) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return copy;
	}
}
