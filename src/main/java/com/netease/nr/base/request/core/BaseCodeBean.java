/*
 * Holds the result code of an answer in one string field, with a plain getter and setter; nothing
 * here checks or parses the value.
 */
package com.netease.nr.base.request.core;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

/**
 * An answer that carries only a result code ("1" for success).
 */
public class BaseCodeBean implements IGsonBean, IPatchBean {

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
