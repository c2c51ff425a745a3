/*
 * Covers four utilities: URIUtil's suffix parsing, copying and comparing DotAdIndex values taken
 * from a SceneDot, Timer's counting across reset and restart, and ImageRender reporting a failed
 * image once. The Timer and ImageRender tests wait with await for results made on other threads.
 * They then sleep, or run the main looper further, to show that no extra events follow.
 */
package com.zalmefen.ad.util;

import static com.zalmefen.ad.AdTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.zalmefen.ad.pojo.scenedot.DotItem;
import com.zalmefen.ad.pojo.scenedot.SceneDot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void urlSuffixIsTheTextAfterTheLastSegmentsDot() {
        // The suffix is lower-cased and the query after ? is ignored; a path ending in / or with
        // no dot in its last segment gives an empty string.
        assertEquals("mp4", URIUtil.getUrlSuffix("http://cdn.example/a/b.MP4?x=1"));
        assertEquals("", URIUtil.getUrlSuffix("http://cdn.example/a/"));
        assertEquals("", URIUtil.getUrlSuffix("http://cdn.example/a/b?x=1"));
    }

    @Test
    public void dotIndexesCompareByContents() {
        // A SceneDot with no items yields an index of size 0.
        assertEquals(0, new SceneDot().getFloatShowIndex(5).getSize());

        SceneDot dot = new SceneDot();
        DotItem item = new DotItem();
        // Keyframes at 10 and 40, so position 20 lies between them.
        item.KFTS = new int[] {10, 40};
        dot.ITEM = new ArrayList<DotItem>(Arrays.asList(item));
        DotAdIndex now = dot.getFloatShowIndex(20);
        // The copy is filled from now, and compareSend and compareShow must then report equal
        // contents even though the two are different objects.
        DotAdIndex copy = new DotAdIndex(1);
        copy.copySendFrom(now);
        copy.copyShowFrom(now);
        assertTrue(copy.compareSend(now));
        assertTrue(copy.compareShow(now));
    }

    @Test
    public void timerRunsOnceMoreAfterEachReset() throws Exception {
        List<String> events = new CopyOnWriteArrayList<String>();
        // With a count of 2, each full run fires 0, 1, 2 and then complete, as the expected list
        // shows.
        Timer timer = new Timer(2, 100, new Timer.EventHandler() {
            public void onTimer(int count) {
                events.add("" + count);
            }

            public void onTimerComplete() {
                events.add("complete");
            }
        });
        timer.start();
        await(() -> events.contains("0"));
        // A reset right after the first tick cuts that run short, so it adds only "0"; each later
        // start runs the full sequence again.
        timer.reset();
        timer.start();
        await(() -> events.contains("complete"));
        timer.reset();
        timer.start();
        await(() -> events.size() >= 9);
        // Waits past the ninth event to show that nothing more fires after complete.
        Thread.sleep(300);
        assertEquals(Arrays.asList("0", "0", "1", "2", "complete", "0", "1", "2", "complete"), events);
    }

    @Test
    public void imageThatFailsIsReportedOnce() throws Exception {
        int[] fails = new int[1];
        new ImageRender(RuntimeEnvironment.getApplication(), "http://127.0.0.1:1/absent.png", new ImageRender.ImageRenderListener() {
            public void onPrepared(Bitmap bitmap) {
            }

            public void onFail() {
                fails[0]++;
            }
        });
        await(() -> fails[0] == 1);
        // Runs 11 s of main-looper time, so any retry scheduled in that span would have raised the
        // count to 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(1, fails[0]);
    }
}
