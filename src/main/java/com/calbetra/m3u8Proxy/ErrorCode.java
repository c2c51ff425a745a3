/*
 * Lists status codes for an m3u8 proxy, each with a number and a text. 90x codes are for the
 * playlist request, 92x for ts segments, 93x for errors while running, and 999 marks the end.
 */
package com.calbetra.m3u8Proxy;

public enum ErrorCode {
    PROXY_M3U8_OK(900,"proxy m3u8 file status ok"),
    PROXY_M3U8_IS_EMPTY(901, "proxy m3u8 file status ok, list connect is empty"),
    PROXY_M3U8_REQUEST_EXCEPTION(902, "proxy m3u8 url request error"),

    PROXY_M3U8_NOT_M3U8M_FILE(906, "proxy m3u8 request content is not m3u8"),
    PROXY_M3U8_BACKUP_OK(907, "proxy backup m3u8 url request ok"),
    PROXY_M3U8_BACKUP_EXCEPTION(908, "proxy backup m3u8 url request exception"),

    PROXY_TS_REQ_OK(920, "proxy ts file status ok"),
    PROXY_TS_REQ_ERROR(921, "proxy ts file request error. code is not 200"),
    PROXY_TS_REQ_EXCEPTION(922, "proxy ts file request exception"),
    PROXY_TS_REQ_WRITE_EXCEPTION(923, "proxy ts file write exception"),
    PROXY_TS_REQ_READ_EXCEPTION(924, "proxy ts file read exception"),

    PROXY_RUNNING_INNER_ERROR(930, "proxy running inner error"),
    PROXY_RUNNING_M3U8_ERROR(931, "proxy running m3u8 error"),
    PROXY_RUNNING_TS_ERROR_(932, "proxy running ts error"),

    PARSE_END(999, "proxy finish");


    private final int requestStatus;
    private final String description;

    ErrorCode(int requestStatus, String description) {
        this.requestStatus = requestStatus;
        this.description = description;
    }

    /**
     * Scans values() in order and returns null for an unknown number, e.g. lookup(920) gives
     * PROXY_TS_REQ_OK and lookup(903) gives null.
     */
    public static ErrorCode lookup(int requestStatus) {
        for (ErrorCode errorCode : ErrorCode.values()) {
            if (errorCode.getRequestStatus() == requestStatus) return errorCode;
        }
        return null;
    }

    /**
     * Prefixes the number, e.g. "900 proxy m3u8 file status ok".
     */
    public String getDescription() {
        return requestStatus + " " + description;
    }

    public int getRequestStatus() {
        return requestStatus;
    }

    /**
     * The number as text, e.g. "999" for PARSE_END.
     */
    public String getRequestStatusStr() {
        return String.valueOf(requestStatus);
    }
}
