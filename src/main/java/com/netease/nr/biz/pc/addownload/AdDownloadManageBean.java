/*
 * Mutable list item holding one download URL and a selection flag. The management fragment builds
 * one bean per listed download and flips the flag while in edit mode.
 */
package com.netease.nr.biz.pc.addownload;

import com.netease.newsreader.newarch.bean.IPatchBean;

public class AdDownloadManageBean implements IPatchBean {

    private boolean selected;
    private String downloadUrl;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
