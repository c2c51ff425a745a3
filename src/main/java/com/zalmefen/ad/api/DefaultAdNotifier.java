/*
 * Turns numeric ad event codes into tracking calls. Every overload funnels into the five-argument
 * onAdEvent. That method ignores a null or empty resourceID, rejects update (3) and close (4)
 * events that carry no position, and dispatches by code to a protected hook. Each hook logs and
 * calls one TrackingUtil method, so a subclass can override a single hook to change what is
 * reported for that event.
 */
package com.zalmefen.ad.api;

import android.text.TextUtils;

import com.zalmefen.ad.net.tracking.TrackingUtil;
import com.zalmefen.ad.util.LogUtils;

import java.security.InvalidParameterException;

public class DefaultAdNotifier implements XAdNotifier {
    private final static String TAG = "DefaultAdNotifier";

    @Override
    public void onAdEvent(int eventType, String resourceID, int adType,
                          int percentage) {
        // Delegates with null data but keeps the position, so this is the overload callers must
        // use for events 3 and 4.
        onAdEvent(eventType, resourceID, adType, percentage, null);
    }

    @Override
    public void onAdEvent(int eventType, String resourceID, int adType) {
        // The Object cast selects the four-argument Object overload rather than the int one, so
        // events 3 and 4 are refused on this path because no position exists.
        onAdEvent(eventType, resourceID, adType, (Object) null);
    }
    
    @Override
    public void onAdEvent(int eventType, String resourceID, int adType,
                          int percentage, Object data) {
        // A null or empty resourceID turns the whole call into a silent no-op, even for invalid
        // event codes or a missing position.
        if (!TextUtils.isEmpty(resourceID)) {
            // update (3) and true-view close (4) events need a position
            if ((eventType == 3 || eventType == 4) && percentage == -1) {
                throw new InvalidParameterException("cannot call update event without position");
            }
            LogUtils.d(TAG, "eventType = " + eventType + " id == " + resourceID);
            // Only codes 0–4, 8, 41 and 42 are accepted. For example, eventType 5 with id "a1"
            // reaches default and throws InvalidParameterException. eventType 8 with percentage -1
            // is let through, because only 3 and 4 are checked above.
            switch (eventType) {
                case 0:
                    onAdBegin(adType, resourceID, data);
                    break;
                case 1:
                    onAdEnd(adType, resourceID, data);
                    break;
                case 2:
                    onAdClick(adType, resourceID, data);
                    break;
                case 3:
                    onAdUpdate(adType, resourceID, percentage, data);
                    break;
                case 4:
                    onAdClose(adType, resourceID, percentage, data);
                    break;
                case 8:
                    onMarketAdSkip(adType, resourceID, percentage, data);
                    break;
                case 41:
                    onAdResourceLoadSucc(adType, resourceID, data);
                    break;
                case 42:
                    onAdResourceLoadFail(adType, resourceID, data);
                    break;
                default:
                    throw new InvalidParameterException("Invalid event eventType: " + eventType);
            }
        }
    }

    @Override
    public void onAdEvent(int eventType, String resourceID, int adType,
                          Object data) {
        if (!TextUtils.isEmpty(resourceID)) {
            if (eventType == 3 || eventType == 4) {
                throw new InvalidParameterException("cannot call update event without position, please call onAdEvent(int eventType, String resourceID, int adType, int position) instead.");
            }
            // Passes -1 as the no-position marker. The check just above ensures this value never
            // reaches the 3 and 4 branches, which would throw on it.
            onAdEvent(eventType, resourceID, adType, -1, data);
        }
    }

    protected void onAdBegin(int type, String resourceID, Object data) {
        LogUtils.d(TAG, "on offline Ad Begin");
        TrackingUtil.exposeSUS(type, resourceID, data);
    }

    protected void onAdEnd(int type, String resourceID, Object data) {
        LogUtils.d(TAG, "on Ad End");
        TrackingUtil.exposeSUE(type, resourceID, data);
    }

    protected void onAdClick(int type, String resourceID, Object data) {
        LogUtils.d(TAG, "on Ad Click");
        TrackingUtil.exposeCUM(type, resourceID, data);
    }

    protected void onAdUpdate(int adType, String resourceID, int percentage, Object data) {
        LogUtils.d(TAG, "on Ad Update position = " + percentage);
        TrackingUtil.exposeSU(adType, resourceID, percentage, data);
    }

    protected void onAdClose(int adType, String resourceID, int position, Object data) {
        LogUtils.d(TAG, "on Ad Close");
        TrackingUtil.exposeTrueViewClosed(adType, resourceID, position, data);
    }

    protected void onMarketAdSkip(int adType, String resourceID, int percentage, Object data) {
        LogUtils.d(TAG, "on Market Ad Skip");
        TrackingUtil.exposeMarketAdSkip(adType, resourceID, percentage, data);
    }

    protected void onAdResourceLoadSucc(int adType, String resourceID, Object data) {
        // Resource-load results are sent as an ad-resource step, with code 300 for success and 301
        // for failure; the data argument is not forwarded to tracking.
        TrackingUtil.sendStep(TrackingUtil.STEP_AD_RESOURCE, TrackingUtil.STEP_CODE_300, resourceID, adType);
        LogUtils.d(TAG, "on ad resource request success");
    }

    protected void onAdResourceLoadFail(int adType, String resourceID, Object data) {
        TrackingUtil.sendStep(TrackingUtil.STEP_AD_RESOURCE, TrackingUtil.STEP_CODE_301, resourceID, adType);
        LogUtils.i(TAG, "on ad resource request fail");
    }
    
    /**
     * Calls the static TrackingUtil.release; no field of this instance is touched.
     */
    public void release(){
    	TrackingUtil.release();
    }
}
