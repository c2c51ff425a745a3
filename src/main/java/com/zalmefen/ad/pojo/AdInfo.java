/*
 * Serializable holder for an ad response whose public fields are set and read directly by other
 * code; toString renders it as JSON through fastjson, or "" on failure.
 */
package com.zalmefen.ad.pojo;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.List;

public class AdInfo implements Serializable{
	
	public List<String>ATS;	//广告展示时间
	public int FG;
	public int SKIP;
	public int PS;

	/**
	 * SceneDot.bindAdInfo matches these entries to scene items by their SC.
	 */
	public List<AdValue> VAL;
	public List<AdValue> EMBED;	//植入广告 
	public List<AdValue> SEED;	//种子广告 
	public List<AdValue> JS;
	public List<AdValue> BAK;
	
	public int P;
	public String REQID;
	public String VELK;	
	public String VEDSC;
	public String VER;

	public String toString() {
		String res = "";
		try {
			res = JSON.toJSON(this).toString();
		} catch (Exception e) {
		}
		return res;
	}
}
