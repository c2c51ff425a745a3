/*
 * Stand-in for the ad gateway SDK's unified-get request (see DefaultTaobaoClient): the API method
 * name and its two query parameters.
 */
package com.taobao.api.request;

import java.util.HashMap;
import java.util.Map;

public class YunosTvAdvertSiteUnifiedGetRequest {

    private String deQuery;
    private String youkuQuery;

    public void setDeQuery(String deQuery) {
        this.deQuery = deQuery;
    }

    public void setYoukuQuery(String youkuQuery) {
        this.youkuQuery = youkuQuery;
    }

    /**
     * The name of the method whose answer comes under "yunos_tv_advert_site_unified_get_response".
     */
    public String getApiMethodName() {
        return "yunos.tv.advert.site.unified.get";
    }

    public Map<String, String> getTextParams() {
        Map<String, String> params = new HashMap<String, String>();
        // Unset queries stay in this map as null values, while the library's request map leaves
        // out null and empty values.
        params.put("de_query", deQuery);
        params.put("youku_query", youkuQuery);
        return params;
    }
}
