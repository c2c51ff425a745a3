/*
 * Public accessor that reads an AdWrapper's package-private JSON from outside its package.
 */
package com.zalmefen.ad.model;

/**
 * Exposes the package-private parts of an AdWrapper outside the package, like AdInfoProxy.
 */
public class AdWrapperProxy {

	/**
	 * Package-private field, so classes in this package can reach the wrapper directly; it may be
	 * null.
	 */
	AdWrapper adWrapper;

	public AdWrapperProxy(AdWrapper wrapper) {
		adWrapper = wrapper;
	}

	/**
	 * The JSON the wrapper was parsed from; null for a null wrapper.
	 */
	public String getDataJson() {
		return adWrapper == null ? null : adWrapper.getDataJson();
	}
}
