/*
 * An ad event: a type string, a data map, a target object, and an error code and error type. The
 * error setters return the event itself, so calls can be chained.
 */
package com.zalmefen.ad.event;

import com.zalmefen.ad.constant.AdErrorCode;
import com.zalmefen.ad.constant.AdErrorType;

import java.util.Map;

public interface Event {
    String getType();

    Map<String, Object> getData();

    void setTarget(Object obj);

    Object getTarget();

    AdErrorCode getAdErrorCode();

    Event setAdErrorCode(AdErrorCode errorCode);

    AdErrorType getAdErrorType();

    Event setAdErrorType(AdErrorType adErrorType);
}
