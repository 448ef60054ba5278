/*
 * Kinds of Sina share content: plain text, image or web page.
 */
package com.netease.nr.biz.sns.util.sina.common;

public enum ShareType {
    Text,
    Image,
    WebPage
}
