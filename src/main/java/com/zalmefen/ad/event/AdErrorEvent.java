package com.zalmefen.ad.event;

public class AdErrorEvent extends AdEvent{

    /** Dispatched when any error occurred while processing the ads content.
     */
    public static final String ERROR = "error";

    /**
     * Sets only type and code; data starts as an empty map with no "message" entry.
     */
    public AdErrorEvent(String type, int code) {
        super(type, code);
    }
}
