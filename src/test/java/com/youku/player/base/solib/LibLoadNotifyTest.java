/*
 * Checks that LibLoadNotify passes each YoukuLibLoadListener event on to the wrapped listener.
 * Events raised on a worker thread must reach the listener on the thread that created the
 * notifier, in the order they were raised, once the main looper runs.
 */
package com.youku.player.base.solib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.youku.player.YoukuLibLoadListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LibLoadNotifyTest {

    @Test
    public void forwardsEachEventOnTheThreadThatCreatedIt() throws Exception {
        List<String> events = new ArrayList<>();
        Thread main = Thread.currentThread();
        LibLoadNotify notify = new LibLoadNotify(new YoukuLibLoadListener() {
            private void add(String event) {
                // An event that arrives on any other thread is marked "off thread:", so the final
                // list shows whether every call was passed to the main thread.
                events.add(Thread.currentThread() == main ? event : "off thread: " + event);
            }

            public void onAskForDownload(boolean isUpdate) { add("ask " + isUpdate); }

            public void onDownloadComplete() { add("complete"); }

            public void onProgressUpdate(long downloadedSize, long totalSize) { add(downloadedSize + "/" + totalSize); }

            public void onFailed() { add("failed"); }

            public void onLoadResult(boolean isSuccess) { add("loaded " + isSuccess); }
        });
        Thread worker = new Thread(() -> {
            notify.onAskForDownload(true);
            // Sizes beyond the int range check that both longs pass through without being cut
            // short.
            notify.onProgressUpdate(5000000000L, 6000000000L);
            notify.onDownloadComplete();
            notify.onFailed();
            notify.onLoadResult(false);
        });
        worker.start();
        worker.join();
        // join ensures every event has been posted before idle runs them. Without the idle, the
        // list would still be empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("ask true", "5000000000/6000000000", "complete", "failed", "loaded false"), events);
    }
}
