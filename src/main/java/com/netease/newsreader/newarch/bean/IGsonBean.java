package com.netease.newsreader.newarch.bean;

/**
 * Marks a bean that Gson builds from the server's JSON.
 */
public interface IGsonBean {
}
