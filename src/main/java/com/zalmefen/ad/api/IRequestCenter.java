/*
 * Ad fetch by extra info and request parameters, answered through an IAdRequestListener.
 */
package com.zalmefen.ad.api;

import com.zalmefen.ad.event.IAdRequestListener;

import java.util.Map;

public interface IRequestCenter {
    void getAdByType(String extInfo, Map<String, String> requestParams, IAdRequestListener listener);
}
