/*
 * Public-field pair of an index and a time, both set by the constructor.
 */
package com.zalmefen.ad.pojo.cornertime;

/**
 * One entry of a corner ad's ATS schedule.
 */
public class CornerTimeItem {
	public int index;
	public int time;

	public CornerTimeItem(int index, int time) {
		this.index = index;
		this.time = time;
	}
}
