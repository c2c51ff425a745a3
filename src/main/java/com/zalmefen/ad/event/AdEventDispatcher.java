/*
 * Keeps listeners for each event type string and calls them in registration order when an event of
 * that type is dispatched.
 */
package com.zalmefen.ad.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdEventDispatcher implements EventDispatcher {
    /**
     * A type key is present only while its list holds a listener, because removal drops emptied
     * lists.
     */
    protected Map<String, List<EventListener>> eventListeners;

    /**
     * removeAllListeners is what creates the map, so it must run before any other method.
     */
    public AdEventDispatcher() {
        removeAllListeners();
    }

    @Override
    public void addEventListener(String type, EventListener listener) {
        if (type == null || listener == null) return;

        // Removing first keeps each listener once per type; adding a listener that is already
        // present moves it to the end of the call order.
        this.removeEventListener(type, listener);

        List<EventListener> listeners = eventListeners.get(type);
        if (listeners == null) {
            listeners = new ArrayList<EventListener>();
            eventListeners.put(type, listeners);
        }

        listeners.add(listener);
    }

    @Override
    public boolean hasEventListener(String type) {
        List<EventListener> listeners = eventListeners.get(type);
        return listeners != null && !listeners.isEmpty();
    }

    @Override
    public void removeEventListener(String type, EventListener listener) {
        if (type == null || listener == null) return;

        List<EventListener> listeners = eventListeners.get(type);
        if (listeners != null) {
            listeners.remove(listener);
            if (listeners.isEmpty())
                eventListeners.remove(type);
        }
    }

    @Override
    public void removeEventListeners(String type) {
        eventListeners.remove(type);
    }

    @Override
    public void removeAllListeners() {
        eventListeners = new HashMap<String, List<EventListener>>();
    }

    @Override
    public void dispatchEvent(Event event) {
        if (event == null) return;

        event.setTarget(this);
        List<EventListener> listeners = eventListeners.get(event.getType());

        if (listeners != null) {
            // Calling from a copy lets a listener add or remove listeners during dispatch without
            // disturbing the loop; a listener removed mid-dispatch still gets this event.
            EventListener[] listenerArray = new EventListener[listeners.size()];
            listeners.toArray(listenerArray);

            // An exception thrown by a listener propagates out and skips the listeners after it.
            for (EventListener theListener : listenerArray)
                theListener.run(event);
        }
    }

    @Override
    public void dispose() {
        removeAllListeners();
    }
}
