/*
 * Callback run with the dispatched Event for the type it was registered under.
 */
package com.zalmefen.ad.event;

public interface EventListener {
    void run(Event event);
}
