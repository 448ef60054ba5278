/*
 * Describes a network request that a web page asks the app to send. Gson fills the fields from the
 * page's JSON, and the getters are the only way to read them.
 */
package com.netease.nr.biz.news.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

/**
 * A network request a web page asks the app to send (gson): its name, the http method ("get" or
 * "post"), the url and, for a post, the parameters as a JSON object text.
 */
public class NetRequestBean implements IGsonBean, IPatchBean {

    private String name;
    private String method;
    private String url;
    /**
     * Meant only for a post. A get request carries nothing here, so this may be null.
     */
    private String param;

    public String getName() {
        return name;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public String getParam() {
        return param;
    }
}
