/*
 * Mutable holder of video request fields, all public strings that callers set directly; td starts
 * as "0" and every other field starts null.
 */
package com.zalmefen.ad.model;

public class VideoInfo {

    public String vid;
    public String de;
    public String d;
    public String k;
    public String vc;
    public String s;
    public String u;
    public String lid;
    public String stoken;
    public String vip;
    public String sid;
    public String title;
    public String duration;
    public String td = "0";
    public String cs;
    public String sr;
    public String vit;
    public String isvert;
    public String paid;
    public String site;
    public String appc;
    public String vr;
    public String clientid;
    public String atoken;
    public String ptoken;
    public String trailType;
    public String uk;
    public String ct;
}
