/*
 * Holds the params of one bridge message as read-only fields, filled from the message JSON by
 * field name, since the class has getters and no setters.
 */
package com.netease.newsreader.newarch.news.detailpage.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

import java.util.Map;

/**
 * Params of the page's commonRequest message: the http method, the url and the form parameters of a
 * POST.
 */
public class CommonRequestBean implements IGsonBean, IPatchBean {

    private String method;
    private String url;
    /**
     * The values are typed Object, so under gson's default mapping a number arrives as a Double
     * and a nested object as a map.
     */
    private Map<String, Object> parameters;

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, Object> getParameters() {
        return parameters;
    }
}
