/*
 * Lets header code show any entry from just a title and a url.
 */
package com.netease.newsreader.newarch.bean;

/**
 * An entrance shown in a list header: its title and the url (or key) it opens.
 */
public interface IEntranceBean {

    String getEntranceTitle();

    String getEntranceUrl();
}
