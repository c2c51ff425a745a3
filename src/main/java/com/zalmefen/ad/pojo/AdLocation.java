/*
 * Public-field ad rectangle; X=100 on INITWIDTH 1920 becomes 50 on a 960-wide view.
 */
package com.zalmefen.ad.pojo;

import java.io.Serializable;

/**
 * Where an ad sits, on a design of INITWIDTH x INITHEIGHT.
 */
public class AdLocation implements Serializable {
	public int X;
	public int Y;
	public int WIDTH;
	public int HEIGHT;
	public int INITWIDTH;
	public int INITHEIGHT;
}
