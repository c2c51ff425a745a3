/*
 * Generic contract that turns text content into a value of type T.
 */
package com.youku.player.base.parser;

import org.json.JSONException;

public interface Parser<T> {
    /**
     * Declares JSONException, so implementations are expected to parse with org.json.
     */
    T parse(String content) throws JSONException;
}
