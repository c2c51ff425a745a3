/*
 * Turns a result JSON object into a model holding skip settings, a list of interaction-event
 * monitors and view data, and exposes the skip fields with fallbacks. convertToModel is the only
 * way to get an instance because the constructor is private. When the SKIP block is absent, the
 * getters return -1, an empty string or null.
 */
package com.zalmefen.ad.model.trueview;

import com.alibaba.fastjson.JSON;
import com.zalmefen.ad.model.Monitor;
import com.zalmefen.ad.pojo.em.Monitors;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 描述：truview广告的model对象
 *
 */
public class TrueViewModel implements Serializable {

    /**
     * skip时间点和监测地址
     */
    private SKIP skip;

    /**
     * 交互行为事件统计
     */
    private List<Monitors> event;

    /**
     * 底登过程事件统计
     */
    private VIEW view;

    /**
     * 私有构造函数，不可直接实例化
     */
    private TrueViewModel() {

    }

    /**
     * 结果json转model
     *
     * @param obj 原结果json
     * @return model对象
     */
    public static TrueViewModel convertToModel(JSONObject obj) {
        // A null input yields null rather than an empty model, so callers must check for null
        // before using the getters.
        if (obj == null) return null;

        TrueViewModel model = new TrueViewModel();
        try {
            // An absent SKIP or VIEW key passes null to the nested converter, and the getters then
            // depend on what that converter returns.
            model.skip = SKIP.convert(
                    obj.optJSONObject("SKIP"));
            model.view = VIEW.convert(obj.optJSONObject("VIEW"));
            JSONArray jaEvent = obj.optJSONArray("EVENT");
            if (jaEvent != null) {
                // The array is serialised back to a string so fastjson can bind each element to
                // Monitors. Without an EVENT key the list stays null, so getEventList can return
                // null.
                model.event = JSON.parseArray(jaEvent.toString(), Monitors.class);
            }
        } catch (JSONException e) {
            // A JSONException discards the partly filled model and yields null.
            e.printStackTrace();
            return null;
        }

        return model;
    }

    /**
     * 获取skip的时间点
     *
     * @return skip时间
     */
    public int getSkipTime() {
        return skip != null ? skip.getTime() : -1;
    }

    /**
     * 获取skip文本1
     *
     * @return skip文本1
     */
    public String getSkipText1() {
        return skip != null ? skip.getTX1() : "";
    }

    /**
     * 获取skip文本2
     *
     * @return skip文本2
     */
    public String getSkipText2() {
        return skip != null ? skip.getTX2() : "";
    }

    /**
     * 获取skip曝光ats
     *
     * @return skip曝光ats
     */
    List<Monitor> getStats() {
        return skip != null ? skip.getImps() : null;
    }

    /**
     * 获取交互行为统计
     *
     * @return 交互行为实体
     */
    public List<Monitors> getEventList() {
        return event;
    }
}
