/*
 * Contract for an ad request's parameters. The host, query map and ad type go in, a full URL or
 * request body comes out, and checkValid reports whether the parameters are valid.
 */
package com.zalmefen.ad.net.request.universal;

import java.util.Map;

/**
 * The parameters of one ad request: the host and the query map, as a URL or a JSON body.
 */
public interface IParameter {
    void setHost(String host);

    String getHost();

    void setParams(Map<String, String> params);

    Map getParamsMap();

    String getURL();

    String getRequestBody();

    boolean checkValid();

    void setAdType(int adType);

    int getAdType();
}
