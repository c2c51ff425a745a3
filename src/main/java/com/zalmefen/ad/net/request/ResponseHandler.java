package com.zalmefen.ad.net.request;

import com.zalmefen.ad.api.XAdResolver;

/**
 * Callback of ShuyuAdRequest: the same three calls as XAdResolver.AdResolveHandler.
 */
public interface ResponseHandler extends XAdResolver.AdResolveHandler {
}
