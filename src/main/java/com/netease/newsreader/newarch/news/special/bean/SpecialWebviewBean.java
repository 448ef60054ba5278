/*
 * Read-only holder for one web page entry: the three fields are filled by the parser and only read
 * through the getters.
 */
package com.netease.newsreader.newarch.news.special.bean;

/**
 * A web page entry of a special topic: its picture, title and url.
 */
public class SpecialWebviewBean implements ISpecialBean {

    private String pic;
    private String title;
    private String url;

    public String getPic() {
        return pic;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
