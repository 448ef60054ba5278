/*
 * Holds one popup configuration whose twelve values must all be given at construction, as there is
 * no empty constructor. Afterwards version, start, end, style, image, content and state can still
 * be changed through setters. mMinVersion, realTime, entryText, skipTo and eachPopup keep their
 * constructor values for the bean's whole life.
 */
package com.netease.nr.base.db.tableManager;

public class BeanPopupConfig {

    private String mMinVersion;
    private int version;
    private String start;
    private String end;
    private int realTime;
    private int style;
    private String image;
    private String content;
    private String entryText;
    private String skipTo;
    private int state;
    private int eachPopup;

    /**
     * Arguments go straight into fields in the listed order. Several neighbours share a type
     * (start and end are strings; realTime, style and state are ints), so a swapped argument
     * compiles and goes unnoticed.
     */
    public BeanPopupConfig(String mMinVersion, int version, String start, String end, int realTime, int style,
                           String image, String content, String entryText, String skipTo, int state, int eachPopup) {
        this.mMinVersion = mMinVersion;
        this.version = version;
        this.start = start;
        this.end = end;
        this.realTime = realTime;
        this.style = style;
        this.image = image;
        this.content = content;
        this.entryText = entryText;
        this.skipTo = skipTo;
        this.state = state;
        this.eachPopup = eachPopup;
    }

    /**
     * The accessor keeps the field's m prefix, hence the spelling getmMinVersion.
     */
    public String getmMinVersion() {
        return mMinVersion;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public int getRealTime() {
        return realTime;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getEntryText() {
        return entryText;
    }

    public String getSkipTo() {
        return skipTo;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getEachPopup() {
        return eachPopup;
    }

}
