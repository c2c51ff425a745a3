/*
 * Shared constants of the media utilities; only the subtitle margin field names are defined here.
 */
package com.youku.aliplayercore.media.utils;

public class Constants {
    /**
     * Column names of a subtitle's Events "Format:" line whose values are the cue's rectangle, in
     * SubtitleFormat.position order: x1, y1, x2, y2.
     */
    public static final String[] SUBTITLE_FORMAT_FIELD = {"MarginL", "MarginT", "MarginR", "MarginB"};
}
