/*
 * Parses the skip section of a TrueView ad from JSON into private fields that are read through
 * getters. The static convert is the only code that fills them.
 */
package com.zalmefen.ad.model.trueview;

import com.zalmefen.ad.model.Monitor;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The skip part of a TrueView ad: {"T": skip time, "TX1", "TX2": skip texts, "IMP": monitors}.
 */
public class SKIP implements Serializable {

    private int time;
    private String TX1;
    private String TX2;
    private ArrayList<Monitor> imps;

    /**
     * Null gives null; a skip part without its time "T" throws JSONException.
     */
    public static SKIP convert(JSONObject obj) throws JSONException {
        if (obj == null) return null;
        SKIP skip = new SKIP();
        // getInt requires "T" and also accepts a numeric string; a missing or non-numeric "T"
        // aborts with JSONException.
        skip.time = obj.getInt("T");
        // optString yields "" for a missing key, so the texts are never null after convert.
        skip.TX1 = obj.optString("TX1");
        skip.TX2 = obj.optString("TX2");
        // optJSONArray gives null for a missing "IMP", and that null is passed to Monitor.convert
        // as it is.
        skip.imps = Monitor.convert(obj.optJSONArray("IMP"));
        return skip;
    }

    public int getTime() {
        return time;
    }

    public String getTX1() {
        return TX1;
    }

    public String getTX2() {
        return TX2;
    }

    public ArrayList<Monitor> getImps() {
        return imps;
    }
}
