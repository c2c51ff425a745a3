package com.youku.player.base.parser;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;

public class JSONParser<T> implements Parser<T> {
    private Class<?> clazz;
    
    public JSONParser(Class<?> clazz) {
        this.clazz = clazz;
    }
    
    @Override
    public T parse(String content) throws JSONException {
        T t = null;
        // Null content or class yields null; the cast is unchecked, so a wrong class fails later
        // at the caller.
        if (content != null && clazz != null) {
            t = (T) JSON.parseObject(content, clazz);
        }
        return t;
    }

}
