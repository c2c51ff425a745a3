/*
 * fastjson target for the ad gateway's reply.
 */
package com.zalmefen.ad.pojo.shuyu;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * The ad gateway's answer: either the unified response or error_response.
 */
public class ShuyuJson implements Serializable {

	@JSONField(name = "yunos_tv_advert_site_unified_get_response")
	public Response response;

	/**
	 * With no annotation, fastjson matches the key error_response to this field by its name.
	 */
	public ErrorResponse error_response;

	public static class Response implements Serializable {
		public ShuyuResult result;
		public String request_id;
	}

	public static class ErrorResponse implements Serializable {
		public int code;
		public String msg;
		public String sub_code;
		public String sub_msg;
		public String request_id;
	}
}
