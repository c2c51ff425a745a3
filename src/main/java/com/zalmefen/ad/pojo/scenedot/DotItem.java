/*
 * Public-field serializable bean for one scene dot.
 */
package com.zalmefen.ad.pojo.scenedot;

import com.zalmefen.ad.pojo.AdValue;

import java.io.Serializable;

/**
 * One scene dot of a video: its time window KFTS [start, end] in seconds, its scenes and products,
 * type 0 scene or 1 float, and its place (X, Y, WIDTH, HEIGHT on initWidth x initHeight).
 */
public class DotItem implements Serializable {
	/**
	 * Two entries, start then end, so {30, 45} shows the dot from 30 s to 45 s.
	 */
	public int[] KFTS;
	public String[] CSCENE;
	public String[] CPRODUCT;
	public int type;
	public int X;
	public int Y;
	public int WIDTH;
	public int HEIGHT;
	public int initWidth;
	/**
	 * X, Y, WIDTH and HEIGHT scale by the real size over initWidth and initHeight.
	 */
	public int initHeight;
	/**
	 * Not from the dot JSON: SceneDot.bindAdInfo sets the ad of this dot.
	 */
	public AdValue adValue;
}
