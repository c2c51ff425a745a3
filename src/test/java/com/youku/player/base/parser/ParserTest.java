/*
 * Checks that JSONParser fills a class's public fields from JSON text, that EmptyParser returns
 * its input unchanged, and that malformed text makes JSONParser throw JSONException.
 */
package com.youku.player.base.parser;

import static org.junit.Assert.assertEquals;

import org.json.JSONException;
import org.junit.Test;

public class ParserTest {
    public static class Stream {
        public String name;
        public int size;
    }

    @Test
    public void jsonParserFillsTheClassAndEmptyParserReturnsTheText() throws Exception {
        String json = "{\"name\":\"mp4hd\",\"size\":2048}";
        Stream stream = new JSONParser<Stream>(Stream.class).parse(json);
        assertEquals("mp4hd", stream.name);
        assertEquals(2048, stream.size);
        assertEquals(json, new EmptyParser().parse(json));
    }

    @Test(expected = JSONException.class)
    public void jsonParserThrowsItsDeclaredExceptionOnMalformedText() throws Exception {
        // Text that is not JSON makes the parser throw rather than return an empty object.
        new JSONParser<Stream>(Stream.class).parse("not a subtitle file");
    }
}
