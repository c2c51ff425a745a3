/*
 * These tests build InfoExtend from the ";"-separated text form and from the matching Parcel, and
 * run the same getter checks on both. Each text field carries a kind prefix: 1$ for an int, 2$ for
 * a long, 3$ for a string. In the Parcel these become writeInt, writeLong and writeByteArray. The
 * first two ints choose the message kind, and that decides which getters the remaining fields
 * fill.
 */
package com.youku.aliplayercore.media.extend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class InfoExtendTest {

    /** Decodes the text form and the Parcel form of one message, and checks both. */
    private static void decode(String text, Object[] fields, Consumer<InfoExtend> check) {
        Parcel parcel = Parcel.obtain();
        for (Object field : fields) {
            // Field types must match the text prefixes exactly. An int where a long is expected
            // would shift every later read.
            if (field instanceof Integer) {
                parcel.writeInt((Integer) field);
            } else if (field instanceof Long) {
                parcel.writeLong((Long) field);
            } else {
                parcel.writeByteArray(((String) field).getBytes());
            }
        }
        check.accept(new InfoExtend(text, null));
        check.accept(new InfoExtend(parcel, null));
        // Both checks run before the recycle, because the Parcel cannot be used once it is
        // recycled.
        parcel.recycle();
    }

    @Test
    public void decodesEachMessageKindFromTextAndParcel() {
        decode("1$301;1$411;1$503", new Object[]{301, 411, 503},
                info -> assertEquals(503, info.getNetServerStatus()));
        // In the 302 messages the text form has an extra 1$1 before the string that the Parcel
        // list does not have, and both still decode alike. The "eac3" codec sets the plus flag
        // only.
        decode("1$302;1$413;1$1;3$audio track 0: codec:eac3", new Object[]{302, 413, "audio track 0: codec:eac3"}, info -> {
            assertTrue(info.isDolbyPlusAudio());
            assertFalse(info.isDolbyAudio());
            assertEquals("audio track 0: codec:eac3", info.getAudioCodecInfoAll());
        });
        decode("1$302;1$415;1$1;3$video,1920x1080,codec: hevc ,25fps", new Object[]{302, 415, "video,1920x1080,codec: hevc ,25fps"}, info -> {
            // The codec is the text between "codec:" and the next comma, trimmed, so "codec: hevc
            // ," gives "hevc".
            assertEquals("hevc", info.getVideoCodecInfo());
            assertEquals("video,1920x1080,codec: hevc ,25fps", info.getVideoCodecInfoAll());
        });
        // A 402 message reads a long ratio first, then an int progress value.
        decode("1$304;1$402;2$123456;1$42", new Object[]{304, 402, 123456L, 42}, info -> {
            assertEquals(123456L, info.getCurrentDownRatio());
            assertEquals(42, info.getProgressPrecent());
        });
        decode("1$304;1$412;1$-1;1$7", new Object[]{304, 412, -1, 7}, info -> {
            assertEquals(-1, info.getAbnormalMainCode());
            assertEquals(7, info.getAbnormalSubCode());
        });
        // When the first field of a 414 message is 0, it holds the segment number and then longs.
        // The first long is the send time, the fourth the bit rate and the sixth the length,
        // followed by the host string.
        decode("1$304;1$414;1$0;1$7;2$1;2$2;2$3;2$4;2$5;2$6;2$99;3$cdn.example",
                new Object[]{304, 414, 0, 7, 1L, 2L, 3L, 4L, 5L, 6L, "cdn.example"}, info -> {
            assertEquals(7, info.getTsSegmentNumber());
            assertEquals(1L, info.getTsFirstSendTime());
            assertEquals(4L, info.getTsBitRate());
            assertEquals(6L, info.getTsLength());
            assertEquals("cdn.example", info.getTsIp());
        });
        // When the first field is 1, it holds an error code, an index and a retry count, then the
        // CDN address as an int. 2130706433 is 0x7F000001, which is read high byte first as
        // 127.0.0.1. A long bandwidth follows.
        decode("1$304;1$414;1$1;1$404;1$3;1$2;1$2130706433;2$800", new Object[]{304, 414, 1, 404, 3, 2, 2130706433, 800L}, info -> {
            assertEquals(1, info.getTsDownInfoType());
            assertEquals(404, info.getTsDownErrorCode());
            assertEquals(3, info.getTsDownErrorIndex());
            assertEquals(2, info.getTsDownReTryCount());
            assertEquals("127.0.0.1", info.getTsDownCdnIp());
            assertEquals(800L, info.getTsDownErrorBW());
        });
        // When the first field is 2, the next int is read as a DNS code, and negative codes stay
        // negative.
        decode("1$304;1$414;1$2;1$-3", new Object[]{304, 414, 2, -3}, info -> assertEquals(-3, info.getTsDownDnsCode()));
        decode("1$304;1$417;1$5", new Object[]{304, 417, 5}, info -> assertEquals(5, info.getPlayNumber()));
        decode("1$304;1$418;1$1;1$9", new Object[]{304, 418, 1, 9}, info -> {
            assertEquals(1, info.getChangeDataSourceResult());
            assertEquals(9, info.getChangeDataSourceTag());
        });
        decode("1$305;1$410;2$4000000", new Object[]{305, 410, 4000000L},
                info -> assertEquals(4000000L, info.getCurrentVideoBitRate()));
        decode("1$307;1$416;3$drift 40ms", new Object[]{307, 416, "drift 40ms"},
                info -> assertEquals("drift 40ms", info.getAvSyncMsg()));
    }

    @Test
    public void audioTrackInfoWithoutItsMarkerSetsNoFlagAndIsStillRead() {
        decode("1$302;1$413;1$1;3$codec:ac3, 48000Hz, 6ch", new Object[]{302, 413, "codec:ac3, 48000Hz, 6ch"}, info -> {
            assertFalse(info.isDolbyAudio() || info.isDolbyPlusAudio() || info.isDtsAudio());
            assertEquals("codec:ac3, 48000Hz, 6ch", info.getAudioCodecInfoAll());
        });
        // An empty codec string still decodes, and it sets none of the audio flags.
        decode("1$302;1$413;1$1;3$", new Object[]{302, 413, ""},
                info -> assertFalse(info.isDolbyAudio() || info.isDolbyPlusAudio() || info.isDtsAudio()));
    }

    @Test
    public void aTextFieldOfAnotherTagReadsAsZeroAndTheNullMarkerAsNull() {
        InfoExtend info = new InfoExtend("1$304;1$402;1$123456;1$42", null);
        // The ratio is declared as 2$. Sending it as 1$ makes that getter read 0, while the next
        // field is still read correctly as 42.
        assertEquals(0L, info.getCurrentDownRatio());
        assertEquals(42, info.getProgressPrecent());
        // The string "n*u*l*l" is read back as null, not as text.
        assertNull(new InfoExtend("1$307;1$416;3$n*u*l*l", null).getAvSyncMsg());
    }
}
