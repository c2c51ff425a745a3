package com.zalmefen.ad.constant;

/**
 * Error types for AD
 */
public class AdErrorType {
    /**
     * Errors in the ad parameters.
     */
    public static AdErrorType AD_PARAMETER = new AdErrorType("0", "AD_PARAMETER");

    /**
     * Errors occurring while requesting ads.
     */
    public static AdErrorType AD_REQUESTING = new AdErrorType("100", "AD_REQUESTING");

    /**
     * Errors occurring while parsing the ad response.
     */
    public static AdErrorType AD_RESPONSE_PARSING = new AdErrorType("200", "AD_RESPONSE_PARSING");

    /**
     * Errors occurring while requesting creative assets.
     */
    public static AdErrorType AD_CREATIVE_ASSET_REQUESTING = new AdErrorType("300", "AD_CREATIVE_ASSET_REQUESTING");

    /**
     * Errors occurring while rendering creative assets.
     */
    public static AdErrorType AD_CREATIVE_ASSET_RENDERING = new AdErrorType("400", "AD_CREATIVE_ASSET_RENDERING");

    /**
     * Errors occurring due to an invalid or an unsupported VAST Version
     */
    public static AdErrorType AD_VAST_VERSION = new AdErrorType("210", "AD_VAST_VERSION");

    /**
     * Errors occurring while parsing VAST.
     */
    public static AdErrorType AD_VAST_PARSING = new AdErrorType("220", "AD_VAST_PARSING");
    /**
     * Unknown internal error.
     */
    public static AdErrorType UNKNOWN = new AdErrorType("999", "UNKNOWN");

    /**
     * Types are strings; AD_VAST_VERSION "210" and AD_VAST_PARSING "220" sit between
     * AD_RESPONSE_PARSING "200" and "300". These constants are static but not final, so they can
     * be reassigned.
     */
    private String mMessage;
    private String mType;
    /**
     * Optional nested type, null until set.
     */
    private AdErrorType mAdErrorType;

    public AdErrorType(String type, String message) {
        mType = type;
        mMessage = message;
    }

    /**
     * Get the actual message.
     */
    public String getMessage() {
        return mMessage;
    }

    /**
     * Get the associated error type.
     */
    public String getType() {
        return mType;
    }

    public AdErrorType getAdErrorType() {
        return mAdErrorType;
    }

    /**
     * Stores the nested type that getAdErrorType returns.
     */
    public void setAdErrorCode(AdErrorType adErrorType) {
        mAdErrorType = adErrorType;
    }
}
