/*
 * Holds one entry of a city list as plain fields with getters and setters and no logic. Nothing
 * here checks any value, so every string may be null and every flag stays false until it is set.
 */
package com.netease.nr.biz.city.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

/**
 * One city of the server's city list: province (p), city name (c), ad code (m), English name (e),
 * hot city (h) and overseas (o). ipquery and ipquery_fail mark the placeholder rows of the
 * location group (locating, locating failed).
 */
public class CityItemBean implements IGsonBean, IPatchBean {

    private String p;
    private String c;
    private String m;
    private String e;
    private boolean h;
    private boolean o;
    /**
     * Both location flags start false, so an ordinary city row is one where neither is set. The
     * class does not stop both being true at once, so a caller that reads them must decide which
     * one wins.
     */
    private boolean ipquery;
    private boolean ipquery_fail;

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    public String getC() {
        return c;
    }

    public void setC(String c) {
        this.c = c;
    }

    public String getM() {
        return m;
    }

    public void setM(String m) {
        this.m = m;
    }

    public String getE() {
        return e;
    }

    public void setE(String e) {
        this.e = e;
    }

    /**
     * h and o are independent flags, so as far as this class is concerned a city can be hot and
     * overseas at the same time.
     */
    public boolean isH() {
        return h;
    }

    public void setH(boolean h) {
        this.h = h;
    }

    public boolean isO() {
        return o;
    }

    public void setO(boolean o) {
        this.o = o;
    }

    public boolean isIpquery() {
        return ipquery;
    }

    public void setIpquery(boolean ipquery) {
        this.ipquery = ipquery;
    }

    public boolean isIpquery_fail() {
        return ipquery_fail;
    }

    public void setIpquery_fail(boolean ipquery_fail) {
        this.ipquery_fail = ipquery_fail;
    }
}
