/*
 * Result of one IRequestCenter ad request: either the parsed AdInfo or an error code and message.
 */
package com.zalmefen.ad.event;

import com.zalmefen.ad.pojo.AdInfo;

public interface IAdRequestListener {
    void onAdRequestSuccessed(AdInfo adInfo);

    void onAdRequestFailed(int errorCode, String errorMsg);
}
