/*
 * Models one bridge message in either direction. Its params are typed by T, so each message name
 * can bind its own params bean, such as LinkBean or ShareBean. Unlike the params beans, every
 * field here has a setter, so native code can build outgoing messages as well as read incoming
 * ones.
 */
package com.netease.newsreader.newarch.news.detailpage.model;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

/**
 * One message of the page bridge (gson): {"name":"...","params":{...},"callbackId":"..."} from the
 * page, or a message the native side sends to the page. A message with a callbackId asks for an
 * answer; one with a responseId answers an earlier native message. from is the source segment of
 * the transfer:// url the message came in.
 */
public class Message<T> implements IGsonBean, IPatchBean {

    private String name;
    /**
     * T is erased at runtime, so gson needs the full generic type to fill params as a bean; parsed
     * with the raw class, params becomes a map.
     */
    private T params;
    private String callbackId;
    private String responseId;
    private String from;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public T getParams() {
        return params;
    }

    public void setParams(T params) {
        this.params = params;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getResponseId() {
        return responseId;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }
}
