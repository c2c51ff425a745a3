/*
 * Stand-in for the ad gateway SDK's unified-get response (see DefaultTaobaoClient): the raw body,
 * and the error fields when the body carries "error_response".
 */
package com.taobao.api.response;

import org.json.JSONObject;

public class YunosTvAdvertSiteUnifiedGetResponse {

    private final String body;
    private String errorCode;
    private String msg;
    private String subCode;
    private String subMsg;

    public YunosTvAdvertSiteUnifiedGetResponse(String body) {
        this.body = body;
        try {
            JSONObject error = new JSONObject(body).optJSONObject("error_response");
            if (error != null) {
                errorCode = error.optString("code");
                msg = error.optString("msg");
                subCode = error.optString("sub_code");
                subMsg = error.optString("sub_msg");
            }
        } catch (Exception notJson) {
            // a body that is not JSON is left to the caller
        }
    }

    public String getBody() {
        return body;
    }

    public boolean isSuccess() {
        // Here any error_response, even one without a code, counts as a failure, while the
        // library's response checks that both the error code and the sub code are empty.
        return errorCode == null;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getMsg() {
        return msg;
    }

    public String getSubCode() {
        return subCode;
    }

    public String getSubMsg() {
        return subMsg;
    }
}
