/*
 * Notifier through which the host reports ad events to the SDK. Four overloads add an optional
 * percentage, an optional data object, or both to the event type, resource id and ad type.
 */
package com.zalmefen.ad.api;

/**
 * Ad events reported by the host: 0 begin, 1 end, 2 click, 3 update, 4 true-view close, 8 market
 * ad skip, 41 resource loaded, 42 resource failed.
 */
public interface XAdNotifier {
    void onAdEvent(int eventType, String resourceID, int adType);

    void onAdEvent(int eventType, String resourceID, int adType, int percentage);

    void onAdEvent(int eventType, String resourceID, int adType, Object data);

    void onAdEvent(int eventType, String resourceID, int adType, int percentage, Object data);
}
