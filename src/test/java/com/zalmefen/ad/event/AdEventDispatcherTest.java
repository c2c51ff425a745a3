/*
 * Checks AdEventDispatcher's per-type listener lists: a listener added twice runs once per
 * dispatch, the test expects its place after second, removing a listener during a dispatch takes
 * effect from the next dispatch, and removal by type and dispose empty the lists.
 */
package com.zalmefen.ad.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdEventDispatcherTest {

    @Test
    public void dispatchRunsEachListenerOfTheTypeOnceInOrder() {
        final List<String> calls = new ArrayList<String>();
        final AdEventDispatcher dispatcher = new AdEventDispatcher();
        // Reads the message that the AdEvent constructor put in the event's data.
        EventListener first = event -> calls.add("first " + event.getData().get("message"));
        EventListener second = event -> {
            calls.add("second");
            assertSame(dispatcher, event.getTarget());
            // removed during a dispatch: still runs this time
            dispatcher.removeEventListener(AdEvent.COMPLETE, first);
        };
        dispatcher.addEventListener(AdEvent.COMPLETE, first);
        dispatcher.addEventListener(AdEvent.COMPLETE, second);
        // The expected order shows the repeated add leaves one entry for first, placed after
        // second.
        dispatcher.addEventListener(AdEvent.COMPLETE, first);
        dispatcher.addEventListener(AdErrorEvent.ERROR, event -> calls.add("error " + event.getType()));

        dispatcher.dispatchEvent(new AdEvent(AdEvent.COMPLETE, "done"));
        assertEquals(Arrays.asList("second", "first done"), calls);

        calls.clear();
        dispatcher.dispatchEvent(new AdEvent(AdEvent.COMPLETE, "again"));
        // first was removed during the last dispatch, so only second runs for COMPLETE; the error
        // listener sees the type "error".
        dispatcher.dispatchEvent(new AdErrorEvent(AdErrorEvent.ERROR, 100));
        assertEquals(Arrays.asList("second", "error error"), calls);

        dispatcher.removeEventListeners(AdErrorEvent.ERROR);
        assertFalse(dispatcher.hasEventListener(AdErrorEvent.ERROR));
        assertTrue(dispatcher.hasEventListener(AdEvent.COMPLETE));
        // dispose drops the remaining listeners of every type.
        dispatcher.dispose();
        assertFalse(dispatcher.hasEventListener(AdEvent.COMPLETE));
    }
}
