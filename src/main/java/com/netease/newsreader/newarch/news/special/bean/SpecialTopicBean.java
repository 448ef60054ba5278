/*
 * Holds one topic section's data as plain fields with getters and setters, extending a simple
 * header bean and implementing ISpecialBean so it can be grouped, listed, patched and serialized.
 * Its two lists hold SpecialDocBean items, and no method here fills, copies or checks them, so
 * setters store the given list reference and getters return it unchanged, null included.
 */
package com.netease.newsreader.newarch.news.special.bean;

import com.netease.newsreader.newarch.base.list.group.SimpleHeaderBean;

import java.util.List;

public class SpecialTopicBean extends SimpleHeaderBean implements ISpecialBean {
    /**
     * index defaults to 0 until setIndex is called, and nothing here checks its range.
     */
    private int index;

    private String type;
    private String tname;
    private String shortname;
    private int showformat;
    private String timeformat;
    private String mapinfo;
    private String mapdesc;
    /**
     * hiddenItems and docs are separate lists of the same element type, and setting one never
     * touches the other.
     */
    private List<SpecialDocBean> hiddenItems;
    private List<SpecialDocBean> docs;

    /**
     * numbers is stored on its own; setNumbers does not derive it from the size of either list.
     */
    private int numbers;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTname() {
        return tname;
    }

    public void setTname(String tname) {
        this.tname = tname;
    }

    public String getShortname() {
        return shortname;
    }

    public void setShortname(String shortname) {
        this.shortname = shortname;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getShowformat() {
        return showformat;
    }

    public String getTimeformat() {
        return timeformat;
    }

    public void setTimeformat(String timeformat) {
        this.timeformat = timeformat;
    }

    public String getMapinfo() {
        return mapinfo;
    }

    public void setMapinfo(String mapinfo) {
        this.mapinfo = mapinfo;
    }

    public String getMapdesc() {
        return mapdesc;
    }

    public void setMapdesc(String mapdesc) {
        this.mapdesc = mapdesc;
    }

    public List<SpecialDocBean> getDocs() {
        return docs;
    }

    public void setDocs(List<SpecialDocBean> docs) {
        this.docs = docs;
    }

    public List<SpecialDocBean> getHiddenItems() {
        return hiddenItems;
    }

    public void setHiddenItems(List<SpecialDocBean> hiddenItems) {
        this.hiddenItems = hiddenItems;
    }

    public int getNumbers() {
        return numbers;
    }

    public void setNumbers(int numbers) {
        this.numbers = numbers;
    }
}
