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
        // at the caller. Malformed content throws the declared JSONException.
        if (content != null && clazz != null) {
            try {
                t = (T) JSON.parseObject(content, clazz);
            } catch (com.alibaba.fastjson.JSONException e) {
                throw new JSONException(e.getMessage());
            }
        }
        return t;
    }

}
