/*
 * Pairs a name with an int count; both are set once in the constructor and, with no setters, stay
 * fixed.
 */
package com.netease.newsreader.newarch.live.studio.data.message;

public class NameCount{
    private String name;
    private int count;

    public NameCount(String name, int count) {
        this.name = name;
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }
}
