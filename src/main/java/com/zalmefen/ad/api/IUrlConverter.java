/*
 * Single-method hook that rewrites a URL before the SDK uses it.
 */
package com.zalmefen.ad.api;

/**
 * Maps the SDK's default hosts to the ones the host app uses.
 */
public interface IUrlConverter {
    String convertUrl(String url);
}
