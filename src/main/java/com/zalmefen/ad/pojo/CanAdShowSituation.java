/*
 * Mutable pair of a description and a show flag.
 */
package com.zalmefen.ad.pojo;

/**
 * One reason for an ad plugin to show (canshow true) or not. Plugins keep them in a list and
 * compare them by identity.
 */
public class CanAdShowSituation {
	private String desc;
	private boolean canshow;

	public CanAdShowSituation(String desc, boolean canshow) {
		this.desc = desc;
		this.canshow = canshow;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public boolean isCanshow() {
		return canshow;
	}

	public void setCanshow(boolean canshow) {
		this.canshow = canshow;
	}
}
