/*
 * Produces the JSON text of a server-style reply, either a success wrapper or an error wrapper,
 * from values set on two fluent builders. The static strings supply the key names that both
 * builders share, such as request_id. Each build call creates a fresh JSONObject from the
 * builder's current fields. A builder can therefore be built again and yields the same text until
 * a setter changes a field.
 */
package com.zalmefen.ad.net.response;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseErrorEntry {

    /**
     * These keys are public and not final, so reassigning one changes the JSON that every later
     * build produces.
     */
    public static String resposeTypeSucc = "yunos_tv_advert_site_unified_get_response";
    public static String resposeTypeError = "error_response";

    public static String result = "result";
    public static String request_id = "request_id";
    public static String model = "model";
    public static String msg_code = "msg_code";
    public static String msg_info = "msg_info";
    public static String success = "success";

    public static String code = "code";
    public static String msg = "msg";
    public static String sub_code = "sub_code";
    public static String sub_msg = "sub_msg";

    public static class UnifiedBuilder {

        /**
         * All fields start as empty strings or false, so an unset field is still written, e.g.
         * msg_code becomes "".
         */
        private String mRequestId = "";
        private String mModel = "";
        private String mMsgCode = "";
        private String mMsgInfo = "";
        private boolean mSuccess = false;

        public UnifiedBuilder(){

        }

        public UnifiedBuilder setRequestId(String requestId){
            mRequestId = requestId;
            return this;
        }

        public UnifiedBuilder setMsgCode(String msgCode){
            mMsgCode = msgCode;
            return this;
        }

        public UnifiedBuilder setMsgInfo(String msgInfo){
            mMsgInfo = msgInfo;
            return this;
        }

        /**
         * 请求成功标志位,
         * 请求成功设置为true
         * 请求失败设置为false
         */
        public UnifiedBuilder setSuccess(boolean success){
            mSuccess = success;
            return this;
        }

        /**
         * Nests as {success key: {result: {model, msg_code, msg_info, success}, request_id}};
         * mModel has no setter, so model is always written as "".
         */
        public String build(){
            JSONObject json = new JSONObject();
            try {

                JSONObject mainObject = new JSONObject();

                JSONObject results = new JSONObject();
                // A null passed to a setter drops that key, since JSONObject.put with a null value
                // removes the mapping instead of storing it.
                results.put(model,mModel);
                results.put(msg_code,mMsgCode);
                results.put(msg_info,mMsgInfo);
                results.put(success,mSuccess);

                mainObject.put(result,results);
                mainObject.put(request_id,mRequestId);

                json.put(resposeTypeSucc,mainObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json.toString();
        }
    }

    public static class ErrorBuilder{

        private String mCode = "";
        private String mMsg  = "";
        private String mSubCode = "";
        private String mSubMsg = "";
        private String mRequestId = "";

        /**
         * 错误码
         */
        public ErrorBuilder setCode(String code){
            mCode = code;
            return this;
        }

        /**
         * 错误信息
         */
        public ErrorBuilder setMsg(String msg){
            mMsg = msg;
            return this;
        }

        /**
         * 服务器 error sub code
         */
        public ErrorBuilder setSubCode(String subCode){
            mSubCode = subCode;
            return this;
        }

        /**
         * 错误描述
         */
        public ErrorBuilder setSubMsg(String subMsg){
            mSubMsg = subMsg;
            return this;
        }

        /**
         * 返回结果中的request_id参数
         */
        public ErrorBuilder setRequestId(String requestId){
            mRequestId = requestId;
            return this;
        }

        /**
         * Writes {error_response: {code, msg, sub_code, sub_msg, request_id}}, a single flat inner
         * object, unlike the success form's nested result.
         */
        public String build(){

            JSONObject json = new JSONObject();
            try {

                JSONObject mainObject = new JSONObject();
                mainObject.put(code,mCode);
                mainObject.put(msg,mMsg);
                mainObject.put(sub_code,mSubCode);
                mainObject.put(sub_msg,mSubMsg);
                mainObject.put(request_id,mRequestId);

                json.put(resposeTypeError,mainObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json.toString();
        }
    }
}
