package com.netease.newsreader.newarch.news.detailpage.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

/**
 * The test plan part of the page's basic data. The app runs no test plan, so it has no fields and
 * goes to the page as an empty object when set.
 */
public class TestPlan implements IGsonBean, IPatchBean {
}
