/*
 * Turns one subtitle sample held in a Parcel into a track index, a start time, a duration and raw
 * text. It then derives display bounds and filtered text through ApcUtils, using a SubtitleFormat
 * the caller supplies. The constructor throws IllegalArgumentException when the Parcel holds no
 * data. SubtitleFormat starts with defaults of 384 by 288 and a four-slot position array. The
 * subtitle header is static, so it is shared by every instance.
 */
package com.youku.aliplayercore.media.extend;

import android.graphics.Rect;
import android.os.Parcel;

import com.youku.aliplayercore.utils.ApcUtils;

/**
 * Subtitle parse/filter manager class
 */

public final class SubtitleData {
    private static final String TAG = "Ap_Core_" + SubtitleData.class.getSimpleName();

    public static class FilterSubtitle {
        public String subtitle;
        public Rect rect;
    }

    public static class SubtitleFormat {
        public ScreenDisplayerProperty screenDprop;

        public float defaultX;
        public float defaultY;

        public int eventCount;

        public String subtitleHeader;

        public int[] position;

        /**
         * The position array is zero-filled until the caller sets its four entries.
         */
        public SubtitleFormat() {
            position = new int[4];
            defaultX = 384;
            defaultY = 288;
        }
    }

    private Rect mRect;
    private int mTrackIndex;
    private long mStartTimeUs;
    private long mDurationUs;
    private byte[] mData;
    private byte[] fullSubtitleText;
    /**
     * Static, so setSubtitleHeader on any instance changes the value that every instance returns.
     */
    private static String subtitleHeader;

    private SubtitleFormat mFormat;

    public SubtitleData(Parcel parcel, SubtitleFormat format) {
        // parseParcel fails only on an empty Parcel; a sample with no text still succeeds, and
        // then mRect and mData stay null.
        if (!parseParcel(parcel, format)) {
            throw new IllegalArgumentException("parseParcel() fails");
        }
    }

    public Rect getBonds() {
        return mRect;
    }

    public int getTrackIndex() {
        return mTrackIndex;
    }

    public long getStartTimeUs() {
        return mStartTimeUs;
    }

    public long getDurationUs() {
        return mDurationUs;
    }

    public byte[] getData() {
        return mData;
    }

    private boolean parseParcel(Parcel parcel, SubtitleFormat format) {
        // Rewinds so reading starts at the first field no matter where the writer left the
        // position.
        parcel.setDataPosition(0);
        if (parcel.dataAvail() == 0) {
            return false;
        }
        boolean ret = false;
        // The do-while(false) lets the break skip text filtering for empty text while ret is still
        // true.
        do {
            mFormat = format;
            // The field order int, int, long, long, byte array must match the order the writer
            // used.
            parcel.readInt(); // type, not used
            mTrackIndex = parcel.readInt();
            mStartTimeUs = parcel.readLong();
            mDurationUs = parcel.readLong();
            fullSubtitleText = parcel.createByteArray();
            ret = true;
            if (fullSubtitleText == null || fullSubtitleText.length <= 0)
                break;
            // new String decodes these bytes with the platform default charset.
            byte[] textBuf = new byte[fullSubtitleText.length];
            System.arraycopy(fullSubtitleText, 0, textBuf, 0, fullSubtitleText.length);
            // Bounds are computed first because filterSubtitleText takes the rectangle as input.
            mRect = ApcUtils.filterSubtitleRect(new String(textBuf), mFormat);
            mData = ApcUtils.filterSubtitleText(new String(textBuf), mFormat, mRect);
        } while (false);
        return ret;
    }

    public byte[] getFullSubtitleText() {
        return fullSubtitleText;
    }


    public void setFullSubtitleText(byte[] fullSubtitleText) {
        this.fullSubtitleText = fullSubtitleText;
    }

    public String getSubtitleHeader() {
        return SubtitleData.subtitleHeader;
    }

    public void setSubtitleHeader(String subtitleHeader) {
        SubtitleData.subtitleHeader = subtitleHeader;
    }

}
