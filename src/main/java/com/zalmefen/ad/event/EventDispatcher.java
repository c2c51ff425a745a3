/*
 * Registry of EventListeners keyed by event type string. Listeners can be removed singly, by type
 * or all at once, and the registry dispatches Events and can be disposed.
 */
package com.zalmefen.ad.event;

public interface EventDispatcher {
    void addEventListener(String type, EventListener listener);

    boolean hasEventListener(String type);

    void removeEventListener(String type, EventListener listener);

    void removeEventListeners(String type);

    void removeAllListeners();

    void dispatchEvent(Event event);

    void dispose();
}
