/*
 * Holds one feedback entry as a type string plus a map of content values; the map starts empty, so
 * getContent returns a non-null map until setContent replaces it.
 */
package com.netease.nr.biz.push.newpush.feedback;

import com.netease.newsreader.newarch.bean.IPatchBean;

import java.util.HashMap;
import java.util.Map;

public class BeanFeedBack implements IPatchBean {
    private String type;
    private Map<String, Object> content = new HashMap<>();

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Map<String, Object> getContent() {
        return content;
    }

    public void setContent(Map<String, Object> content) {
        this.content = content;
    }
}
