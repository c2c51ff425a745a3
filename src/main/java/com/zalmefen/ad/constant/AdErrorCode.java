package com.zalmefen.ad.constant;

/**
 * Error codes for AD
 */
public class AdErrorCode {
    /**
     * Missing value
     */
    public static final AdErrorCode MISSING_PARAMETER = new AdErrorCode("100", "MISSING_PARAMETER");

    /**
     * Invalid slot.
     */
    public static final AdErrorCode INVALID_SLOT = new AdErrorCode("110", "INVALID_SLOT");

    /**
     * Parsing error.
     */
    public static final AdErrorCode PARSING_ERROR = new AdErrorCode("120", "PARSING_ERROR");

    /**
     * An error with a 3rd party component.
     */
    public static final AdErrorCode THE_3RD_PARTY_COMPONENT = new AdErrorCode("130", "THE_3RD_PARTY_COMPONENT");

    /**
     * Network
     */
    public static final AdErrorCode NETWORK = new AdErrorCode("140", "NETWORK");

    /**
     * Unsupported 3p feature.
     */
    public static final AdErrorCode UNSUPPORTED_3P_FEATURE = new AdErrorCode("150", "UNSUPPORTED_3P_FEATURE");

    /**
     * Invalid value.
     */
    public static final AdErrorCode INVALID_VALUE = new AdErrorCode("160","INVALID_VALUE");

    /**
     * Unmatched slot size.
     */
    public static final AdErrorCode UNMATCHED_SLOT_SIZE = new AdErrorCode("170", "UNMATCHED_SLOT_SIZE");

    /**
     * IO error.
     */
    public static final AdErrorCode IO = new AdErrorCode("180", "IO_ERROR");

    /**
     * Unknown error.
     */
    public static final AdErrorCode UNKNOWN = new AdErrorCode("190", "UNKNOWN");

    /**
     * Permission denied.
     */
    public static final AdErrorCode PERMISSION_DENY = new AdErrorCode("200","PERMISSION_DENY");

    /**
     * Ad request timed out
     */
    public static final AdErrorCode TIMEOUT = new AdErrorCode("210", "TIMEOUT");

    /**
     * No ad available
     */
    public static final AdErrorCode NO_AD_AVAILABLE = new AdErrorCode("220", "NO_AD_AVAILABLE");

    /**
     * The Version of VAST XML isn't supported
     */
    public static final AdErrorCode INVALID_VERSION = new AdErrorCode("230","INVALID_VERSION");

    /**
     * Codes run from "100" upward in steps of 10 and are strings, not numbers.
     */
    public static final AdErrorCode HTML5_RECEIVE = new AdErrorCode("240","HTML5_RECEIVE");

    /**
     * The message need not match the constant name: IO carries "IO_ERROR".
     */
    private String mMessage;
    private String mCode;
    /**
     * Optional nested code, null until setAdErrorCode is called. The constants are shared
     * instances, so setting it on one changes it for every user of that constant.
     */
    private AdErrorCode mAdErrorCode;

    /**
     * Initialize with code and message.
     */
    public AdErrorCode(String code, String message) {
        mCode = code;
        mMessage = message;
    }

    /**
     * Get the actual message.
     */
    public String getMessage() {
        return mMessage;
    }

    /**
     * Get the associated error code.
     */
    public String getCode() {
        return mCode;
    }

    public AdErrorCode getAdErrorCode() {
        return mAdErrorCode;
    }

    public void setAdErrorCode(AdErrorCode adErrorCode) {
        mAdErrorCode = adErrorCode;
    }
}
