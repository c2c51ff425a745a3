/*
 * Parses the view section of a TrueView ad and keeps only its impression monitor list.
 */
package com.zalmefen.ad.model.trueview;

import com.zalmefen.ad.model.Monitor;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view part of a TrueView ad: {"IMP": monitors}.
 */
public class VIEW implements Serializable {

    private ArrayList<Monitor> imps;

    /**
     * Null gives null.
     */
    public static VIEW convert(JSONObject obj) throws JSONException {
        if (obj == null) return null;
        VIEW view = new VIEW();
        // optJSONArray gives null for a missing or non-array "IMP", and that null goes to
        // Monitor.convert as it is.
        view.imps = Monitor.convert(obj.optJSONArray("IMP"));
        return view;
    }
}
