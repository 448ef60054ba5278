/*
 * Three channel kinds as bare constants with no attached data.
 */
package com.netease.mint.platform.data.bean.common;

public enum ChannelType {
    MINT_APP,
    MINT_NEWS_SDK,
    MINT_TOP_LINE;
}
