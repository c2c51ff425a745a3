/*
 * Event carrying a type string, an integer code, a payload map and an optional error code and
 * type; the dispatcher sets its target when it sends the event.
 */
package com.zalmefen.ad.event;

import com.zalmefen.ad.constant.AdErrorCode;
import com.zalmefen.ad.constant.AdErrorType;

import java.util.HashMap;
import java.util.Map;

public class AdEvent implements Event{

    /** Dispatched on completion.
     */
    public static final String COMPLETE = "complete";
    private Object mTarget;
    public String type;
    public Map<String, Object> data;
    public int code;

    private AdErrorCode mAdErrorCode;
    private AdErrorType mAdErrorType;

    public AdEvent(String type){
        this.type = type;
        data = new HashMap<String, Object>();
    }

    /**
     * code stays 0 when any other constructor is used.
     */
    public AdEvent(String type, int code){
        this(type);
        this.code = code;
    }

    /**
     * The message is stored in data under the key "message".
     */
    public AdEvent(String type, String message){
        this(type);
        this.data.put("message", message);
    }

    /**
     * Stores the given map itself in place of the empty one, so later changes by the caller show
     * up in the event, and a null map leaves data null.
     */
    public AdEvent(String type, Map<String, Object> data){
        this(type);
        this.data = data;
    }
    @Override
    public String getType() {
        return this.type;
    }

    @Override
    public Map<String, Object> getData() {
        return this.data;
    }

    @Override
    public void setTarget(Object obj) {
        this.mTarget = obj;
    }

    @Override
    public Object getTarget() {
        return this.mTarget;
    }

    @Override
    public AdErrorCode getAdErrorCode() {
        return mAdErrorCode;
    }

    /**
     * Returns this so the error setters can be chained.
     */
    @Override
    public Event setAdErrorCode(AdErrorCode errorCode) {
        mAdErrorCode = errorCode;
        return this;
    }

    @Override
    public AdErrorType getAdErrorType() {
        return mAdErrorType;
    }

    @Override
    public Event setAdErrorType(AdErrorType adErrorType) {
        mAdErrorType = adErrorType;
        return this;
    }
}
