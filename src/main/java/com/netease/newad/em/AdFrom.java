/*
 * Enum giving each ad source a numeric code and a display label, read back through plain getters.
 */
package com.netease.newad.em;

public enum AdFrom {
    SSP(5, "SSP"),
    CACHE(100, "缓存");


    private int from;
    private String name;

    private AdFrom(int from, String name) {
        this.from = from;
        this.name = name;
    }

    public int getFrom() {
        return from;
    }

    public String getName() {
        return name;
    }

}
