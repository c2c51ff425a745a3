/*
 * Request verb choice for the ad HTTP layer.
 */
package com.zalmefen.ad.http.async;

public enum HttpMethod {
    GET, POST
}
