/*
 * Checks that DigitalAudioManager's Parcel holds -1 in both of its int fields when its source file
 * is absent.
 */
package com.youku.aliplayercore.media.extend;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DigitalAudioManagerTest {

    /** The digital_raw path is fixed in the code; no such file exists off the device. */
    @Test
    public void withoutTheDigitalRawFileBothValuesStayUnset() {
        Parcel parcel = new DigitalAudioManager().getDigitalParcel();
        // Rewinding to position 0 is needed because reads start at the current position, which
        // sits past the written data.
        parcel.setDataPosition(0);
        assertEquals(-1, parcel.readInt());
        assertEquals(-1, parcel.readInt());
    }
}
