/*
 * Public-field serializable bean for one ad monitor.
 */
package com.zalmefen.ad.pojo;

import java.io.Serializable;

/**
 * One monitor URL of an ad: U is the URL, T the time, SDK the kind (0 is sent by the SDK itself).
 */
public class Monitor implements Serializable {
	public String U;
	public String T;
	public int SDK;
}
