/*
 * Tests for ApcUtils helpers: reading numbers from a DTS info file, deleting an app data
 * directory, turning an int into an IPv4 string, and checking for an active network. Robolectric
 * provides the app context, the ConnectivityManager shadow and the directory from getDir.
 */
package com.youku.aliplayercore.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.youku.aliplayercore.media.extend.DTSInformation;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ApcUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void parseDTSInfoReadsTheInfoFile() throws Exception {
        File info = folder.newFile("dts_info");
        // Each line starts with a key and the number follows it directly. In "ApreCnt3
        // presentations" the text after the 3 is ignored.
        Files.write(info.toPath(), "codec dts\nStreamType2\nApreCnt3 presentations\nHPSHint1\n".getBytes());
        DTSInformation dts = ApcUtils.parseDTSInfo(info.getPath());
        assertEquals(2, dts.getStreamType());
        assertEquals(3, dts.getTotalApre());
        assertEquals(1, dts.getHPS_hint());
        // A path that does not exist gives null rather than an exception.
        assertNull(ApcUtils.parseDTSInfo(new File(folder.getRoot(), "absent").getPath()));
    }

    @Test
    public void deleteDataDirFileReportsADirectoryThatStillHoldsFiles() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = context.getDir("pb", Context.MODE_PRIVATE);
        Files.write(new File(dir, "pb.xml").toPath(), "<pb/>".getBytes());
        // A directory that still holds a file is reported as not deleted.
        assertFalse(ApcUtils.deleteDataDirFile(context, "pb"));
        new File(dir, "pb.xml").delete();
        // Once the file is removed, the same call deletes the empty directory and returns true.
        assertTrue(ApcUtils.deleteDataDirFile(context, "pb"));
        assertFalse(dir.exists());
    }

    @Test
    public void intToIpReadsTheHighByteFirst() {
        assertEquals("127.0.0.1", ApcUtils.intToIp(0x7F000001));
        // 0xFF0000FE is negative as an int, yet the top byte still prints as 255, so each byte is
        // read unsigned.
        assertEquals("255.0.0.254", ApcUtils.intToIp(0xFF0000FE));
    }

    @Test
    public void isNetworkAvailableFollowsTheActiveNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric's default state reports a connected active network. Clearing it makes the
        // check return false.
        assertTrue(ApcUtils.isNetworkAvailable(context));
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(ApcUtils.isNetworkAvailable(context));
    }
}
