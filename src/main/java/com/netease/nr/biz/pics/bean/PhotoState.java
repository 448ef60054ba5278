/*
 * Holds a photo's position within a set (index out of total) plus a checked flag; all fields are
 * public, and checked can be set but has no getter.
 */
package com.netease.nr.biz.pics.bean;

public class PhotoState {
    public int index;
    public int total;
    public boolean checked;

    public int getIndex() {
        return index;
    }

    public void setIndex(int mIndex) {
        this.index = mIndex;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int mTotal) {
        this.total = mTotal;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
