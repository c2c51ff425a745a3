/*
 * Response handler whose onSuccess parses the body with Fastjson into the class given as a
 * subclass's type argument, then passes the result to onParseDataSuccess. A null result or any
 * exception is reported through onFailure with status -1, and every other callback is empty for
 * subclasses to override. The class is found from the generic superclass when the object is built,
 * so the listener has to be created as a subclass with a concrete type argument, such as an
 * anonymous class.
 */
package com.zalmefen.ad.http;

import com.alibaba.fastjson.JSON;
import com.zalmefen.ad.http.async.IResponseHandler;
import com.zalmefen.ad.util.LogUtils;

import java.lang.reflect.ParameterizedType;
import java.util.List;
import java.util.Map;

/**
 * 数据流解析监听器。
 */
public class ParseDataListener<T> implements IResponseHandler {
    //注册监听器实例带泛型的时候，拿到泛型类的实例，从而进行反序列化。
    private Class clazz = (Class) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];

    /**
     * 首次开启请求
     **/
    @Override
    public void onStart() {
    }

    /**
     * 请求结束
     **/
    @Override
    public void onFinished() {
    }

    /**
     * 请求超时
     **/
    @Override
    public void onTimeout() {
    }

    /**
     * 服务端返回 服务端请求失败
     **/
    @Override
    public void onFailure(int statusCode, Map<String, List<String>> headers, String responseString, Throwable throwable) {
    }

    /**
     * 服务端返回 服务端请求被取消
     */
    @Override
    public void onCancelled() {
    }

    /**
     * 数据传输进度
     */
    @Override
    public void onProgress(int currentBytes, int totalBytes) {
    }

    /**
     * 服务端返回 服务端请求成功
     * <p>
     * 解析Json成对象---》交给实现者去实现
     */
    @Override
    public void onSuccess(int statusCode, Map<String, List<String>> headers, String response) {

        try {
            if (response != null) {
                LogUtils.de("HttpGetRequest", response);
            }
            T result = (T) JSON.parseObject(response, clazz);
            if (result != null) {
                // Runs inside the try, so an exception thrown by onParseDataSuccess is also
                // reported as a parse failure.
                onParseDataSuccess(result);
            } else {
                LogUtils.de("HttpGetRequest", "json反序列化失败");
                onFailure(-1, null, null, new Throwable("json反序列化失败"));
            }

        } catch (Exception e) {
            onFailure(-1, null, null, new Throwable("json反序列化失败"));
            LogUtils.de("HttpGetRequest", "解析错误");
        }
    }

    public void onParseDataSuccess(T result) {

    }

}
