/*
 * Parser that returns its input string unchanged and never actually throws.
 */
package com.youku.player.base.parser;

import org.json.JSONException;

public class EmptyParser implements Parser<String> {

    @Override
    public String parse(String content) throws JSONException {
        return content;
    }
}
