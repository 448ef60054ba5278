/*
 * Carries one page of the live list as Gson maps it from the server JSON: a top header block,
 * forecast items, the main live items, hot subscription entries, special ads and a subscription
 * summary. The category fragments turn a non-empty forecast list into the data for their forecast
 * header. Any key absent from the JSON leaves its list null, not empty, so readers check for null
 * before they check for emptiness.
 */
package com.netease.newsreader.newarch.news.list.live.bean;

import com.google.gson.annotations.SerializedName;
import com.netease.newsreader.newarch.bean.IListBean;

import java.util.List;

/**
 * 直播列表数据
 */
public class LiveListBean implements IListBean {

    /**
     * Both page fields are plain ints, so a missing key reads as 0.
     */
    private int pageNo;
    private int nextPage;
    @SerializedName("top")
    private List<LiveItemBean> header;
    @SerializedName("future")
    private List<LiveItemBean> forecast;
    @SerializedName("mint_live")
    private List<LiveItemBean> list;
    @SerializedName("sublives")
    private List<LiveHotSubItemBean> subLives;//热门订阅部分
    @SerializedName("adv")
    private List<LiveSpecialAdBean> specialAds;//特殊广告内容
    private LiveSubSummaryBean subLiveSummary;

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getNextPage() {
        return nextPage;
    }

    public void setNextPage(int nextPage) {
        this.nextPage = nextPage;
    }

    public List<LiveItemBean> getHeader() {
        return header;
    }

    public void setHeader(List<LiveItemBean> header) {
        this.header = header;
    }

    public List<LiveItemBean> getForecast() {
        return forecast;
    }

    public void setForecast(List<LiveItemBean> forecast) {
        this.forecast = forecast;
    }

    public List<LiveItemBean> getList() {
        return list;
    }

    public void setList(List<LiveItemBean> list) {
        this.list = list;
    }

    public List<LiveHotSubItemBean> getSubLives() {
        return subLives;
    }

    public void setSubLives(List<LiveHotSubItemBean> subLives) {
        this.subLives = subLives;
    }

    public List<LiveSpecialAdBean> getSpecialAds() {
        return specialAds;
    }

    public void setSpecialAds(List<LiveSpecialAdBean> specialAds) {
        this.specialAds = specialAds;
    }

    public LiveSubSummaryBean getSubLiveSummary() {
        return subLiveSummary;
    }

    public void setSubLiveSummary(LiveSubSummaryBean subLiveSummary) {
        this.subLiveSummary = subLiveSummary;
    }

}
