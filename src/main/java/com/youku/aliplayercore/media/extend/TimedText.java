package com.youku.aliplayercore.media.extend;

import android.graphics.Rect;
import android.os.Parcel;

/**
 * Structure of a subtitle. It contains subtitle's text and its display
 * bounds.
 */

public class TimedText {
    /**
     * All fields start null or zero, and nothing is read from a Parcel, so each value must be set
     * through its setter.
     */
    private String mSubtitleText;
    private Rect mTextBounds;
    private long mDurationUs;
    private String fullSubtitleText;
    /**
     * Kept per instance, unlike SubtitleData, whose header is static and shared by all instances.
     */
    private String subtitleHeader;

    public String getFullSubtitleText() {
        return fullSubtitleText;
    }

    public void setFullSubtitleText(String fullSubtitleText) {
        this.fullSubtitleText = fullSubtitleText;
    }

    public String getSubtitleHeader() {
        return subtitleHeader;
    }

    public void setSubtitleHeader(String subtitleHeader) {
        this.subtitleHeader = subtitleHeader;
    }
    /**
     * Creates a TimedText object with null text and null bounds.
     */
    public TimedText() {}

    /**
     * Creates a TimedText object; the given Parcel is not read.
     */
    public TimedText(Parcel parcel) {
    }


    /**
     * Get the text of this TimedText object.
     *
     * @return the subtitle text, or null if none was set.
     */
    public String getText() {
        return mSubtitleText;
    }

    /**
     * Set the subtitle text of this TimedText object.
     */
    public void setSubtitleText(String text) {
        mSubtitleText = text;
    }

    /**
     * Get the bounds of the text.
     *
     * @return the text's bounds, or null if none were set.
     */
    public Rect getBounds() {
        return mTextBounds;
    }

    /**
     * Set the boundary of the TimedText object.
     */
    public void setBounds(Rect bounds) {
        mTextBounds = bounds;
    }

    public long getDurationUs() {
        return mDurationUs;
    }

    public void setDurationUs(long time) {
        mDurationUs = time;
    }
}
