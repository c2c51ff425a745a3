/*
 * Holds one monitoring entry read from JSON: a URL from "U", a time string from "T" and a type
 * code from "SDK" that is compared with the TYPE_ constants. Entries are built singly or in lists
 * from a JSONArray, and they round-trip through a Parcel with the same three fields.
 */
package com.zalmefen.ad.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.security.InvalidParameterException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Monitor implements Parcelable, Serializable {

    public final static int TYPE_YOUDO_API = 0;

    public final static int TYPE_MMA_SDK = 1;
    public final static int TYPE_ALIBABA_SDK = 2;
    public final static int TYPE_YOUDO_SDK = 9;

    public final static int TYPE_ORIGINAL = 10;

    private String url;
    private String time;
    private int monitiorType;

    /**
     * Missing keys give empty strings and type 0, which equals TYPE_YOUDO_API.
     */
    public Monitor(JSONObject jsonObject) {
        if (jsonObject == null) {
            throw new InvalidParameterException("invalid json data provider for Stat Bean: null");
        }
        url = jsonObject.optString("U");
        time = jsonObject.optString("T");
        monitiorType = jsonObject.optInt("SDK");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order url, time, type must match the Parcel constructor below.
        dest.writeString(url);
        dest.writeString(time);
        dest.writeInt(monitiorType);
    }

    public Monitor(Parcel source) {
        url = source.readString();
        time = source.readString();
        monitiorType = source.readInt();
    }

    /**
     * A null array yields null, but an empty array yields an empty list. Elements that are not
     * objects are skipped by the catch, so the list can be shorter than the array.
     */
    public static ArrayList<Monitor> convert(JSONArray jsonArray) {
        if (jsonArray == null) return null;
        ArrayList<Monitor> monitors = new ArrayList<>();
        if(jsonArray!= null && jsonArray.length()> 0) {
            for(int i=0;i<jsonArray.length();i++) {
                try {
                    monitors.add(new Monitor(jsonArray.getJSONObject(i)));
                } catch (Exception ignored) {

                }
            }
        }
        return monitors;
    }

    public static final Creator<Monitor> CREATOR = new Creator<Monitor>() {
        @Override
        public Monitor createFromParcel(Parcel source) {
            return new Monitor(source);
        }

        @Override
        public Monitor[] newArray(int size) {
            return new Monitor[size];
        }
    };

    public String getUrl() {
        return url;
    }

    public String getTime() {
        return time;
    }

    public int getMonitiorType() {
        return monitiorType;
    }
}
