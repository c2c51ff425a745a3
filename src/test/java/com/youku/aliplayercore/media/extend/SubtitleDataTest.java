/*
 * These tests check that ApcUtils.parseSubtitleFormat reads the reference frame size and the
 * Events column layout from a header Parcel. A SubtitleData cue then uses that format to split a
 * dialogue line into its text and a bounding rectangle. Override tags are stripped from the text,
 * and a \pos tag moves the rectangle.
 */
package com.youku.aliplayercore.media.extend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.os.Parcel;

import com.youku.aliplayercore.utils.ApcUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SubtitleDataTest {
    private static final String HEADER = "[Script Info]\nPlayResX: 1920\nPlayResY: 1080\n\n[Events]\n"
            + "Format: Layer, Start, End, Style, Actor, MarginL, MarginR, MarginT, MarginB, Effect, Text\n";

    /**
     * The layout is an int 0, the track index, start and end times as longs, then the text as a
     * byte array. The header and the cues share this layout.
     */
    private static Parcel parcel(int track, String text) {
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(0);
        parcel.writeInt(track);
        parcel.writeLong(1000000L);
        parcel.writeLong(2000000L);
        parcel.writeByteArray(text.getBytes());
        return parcel;
    }

    @Test
    public void eventsFormatGivesEachCueItsTextAndRectangle() {
        SubtitleData.SubtitleFormat format = ApcUtils.parseSubtitleFormat(parcel(0, HEADER), RuntimeEnvironment.getApplication());
        assertEquals(1920f, format.defaultX, 0f);
        assertEquals(1080f, format.defaultY, 0f);
        // The Format line lists 11 column names, so each event line is split into 11 fields.
        assertEquals(11, format.eventCount);
        // These are the column indexes of MarginL, MarginT, MarginR and MarginB, counting from
        // Layer as 0, so the order is left, top, right, bottom.
        assertArrayEquals(new int[]{5, 7, 6, 8}, format.position);

        // The text is taken as everything after the tenth comma, so the comma in "Hello, world" is
        // kept. The margins 10, 20, 30 and 40 become left 10, top 30, right 20, bottom 40.
        SubtitleData cue = new SubtitleData(parcel(2, "0,0:00:01.00,0:00:03.00,Default,,10,20,30,40,,Hello, world"), format);
        assertEquals(2, cue.getTrackIndex());
        assertEquals("Hello, world", new String(cue.getData()));
        assertEquals(new Rect(10, 30, 20, 40), cue.getBonds());

        // TimedText keeps the same text and bounds without changing them.
        TimedText timedText = new TimedText();
        timedText.setSubtitleText(new String(cue.getData()));
        timedText.setBounds(cue.getBonds());
        assertEquals("Hello, world", timedText.getText());
        assertEquals(new Rect(10, 30, 20, 40), timedText.getBounds());
    }

    @Test
    public void aPositionTagPlacesTheCueOnA1280x720FrameAndIsStripped() {
        SubtitleData.SubtitleFormat format = ApcUtils.parseSubtitleFormat(parcel(0, HEADER), RuntimeEnvironment.getApplication());
        SubtitleData cue = new SubtitleData(parcel(0, "0,0:00:03.00,0:00:04.00,Default,,0,0,0,0,,{\\an8}{\\pos(192,108)}Hi\\Nthere"), format);
        // Both tags in braces are removed, and \N becomes a newline.
        assertEquals("Hi\nthere", new String(cue.getData()));
        // x 192 of 1920 is 128 of 1280, in the left half of the 320 pixel wide screen.
        assertEquals(new Rect(1, 1, 128, 72), cue.getBonds());
    }
}
