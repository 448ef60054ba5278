/*
 * Groups article info, a settings bean, a test plan and two strings into one data object with
 * plain getters and setters. It does no validation. Nested objects are stored by reference, so
 * changes made through a returned ArticleInfo, SettingBean or TestPlan show up here too.
 */
package com.netease.newsreader.newarch.news.detailpage.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

public class BasicData implements IGsonBean, IPatchBean {
    private ArticleInfo articleInfo;
    private SettingBean settings;
    private String networkType;
    private String extraCssPath;
    private TestPlan testPlan;

    @SuppressWarnings("unused")
    public ArticleInfo getArticleInfo() {
        return articleInfo;
    }

    @SuppressWarnings("unused")
    public void setArticleInfo(ArticleInfo articleInfo) {
        this.articleInfo = articleInfo;
    }

    @SuppressWarnings("unused")
    public SettingBean getSettings() {
        return settings;
    }

    @SuppressWarnings("unused")
    public void setSettings(SettingBean settings) {
        this.settings = settings;
    }

    @SuppressWarnings("unused")
    public String getNetworkType() {
        return networkType;
    }

    @SuppressWarnings("unused")
    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    /**
     * Unlike the other accessors, these carry no unused-warning suppression; they are the same
     * plain field access.
     */
    public String getExtraCssPath() {
        return extraCssPath;
    }

    public void setExtraCssPath(String extraCssPath) {
        this.extraCssPath = extraCssPath;
    }

    public TestPlan getTestPlan() {
        return testPlan;
    }

    public void setTestPlan(TestPlan testPlan) {
        this.testPlan = testPlan;
    }
}
