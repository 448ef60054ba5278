package com.netease.newsreader.newarch.news.list.segment.bean;

/**
 * Share item bean; count starts at 1 rather than 0 when nothing sets it.
 */
public class SegmentShareData {
    private String id;
    private String title;
    private String subtitle;
    private String url;
    private String source;
    /**
     * Defaults to 1, so an unset share item reports one.
     */
    private int count = 1;
    private boolean selected;
    private String extra;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Stored only; this class exposes no getter for it.
     */
    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
