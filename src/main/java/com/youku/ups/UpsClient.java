/*
 * Contract for fetching playback info for a video against a list of codec abilities, with the
 * result handed to a listener, plus ATC log reporting; init must be called before any request.
 */
package com.youku.ups;

import com.youku.ups.ability.FormatAbility;
import com.youku.ups.common.AtcLogType;
import com.youku.ups.model.OnRequestUpsInfoListerner;
import com.youku.ups.model.UpsClientParam;
import com.youku.ups.model.UpsParams;

import java.util.List;

public interface UpsClient {
    /**
     * 初始化Client
     */
    void init(UpsClientParam param);

    /**
     * 请求播放信息
     */
    void requesetUpsInfo(String vid, List<FormatAbility> formatAblityList, OnRequestUpsInfoListerner listener);

    /**
     * 请求播放信息
     */
    void requesetUpsInfo(UpsParams upsParams, List<FormatAbility> formatAblityList, OnRequestUpsInfoListerner listener);

    /**
     * 上报atc log
     */
    void reportAtcLog(AtcLogType atcLogType);
}
