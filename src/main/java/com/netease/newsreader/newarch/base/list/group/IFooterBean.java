/*
 * Contract for group footer rows; FooterInfo declares no fields.
 */
package com.netease.newsreader.newarch.base.list.group;

public interface IFooterBean extends IGroupBean {

    FooterInfo getFooterInfo();

    void setFooterInfo(FooterInfo footerInfo);

    class FooterInfo {

    }
}
