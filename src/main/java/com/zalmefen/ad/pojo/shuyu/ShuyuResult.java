/*
 * Public-field result object; model is text that must be parsed again to get the ad.
 */
package com.zalmefen.ad.pojo.shuyu;

import java.io.Serializable;

/**
 * The result of the unified response; model holds the ad JSON as text.
 */
public class ShuyuResult implements Serializable {
	public String model;
	public boolean success;
	public String from;
	public String msg_code;
	public String msg_info;
}
