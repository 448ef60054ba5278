/*
 * Declares only empty nested classes, DataBean, RecomendExpertBean and ExpertListBean, with no
 * fields or methods. They act as type names for the recommended-expert card and carry no data of
 * their own.
 */
package com.netease.nr.biz.ask.subject.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

/**
 * 话题列表中推荐专家卡片的内容
 */
public class SubjectListBean implements IGsonBean, IPatchBean {

    public static class DataBean implements IGsonBean, IPatchBean {

        public static class RecomendExpertBean implements IGsonBean, IPatchBean {

            /**
             * 卡片里的一位专家；列表只按人数选用一人或两人的卡片
             */
            public static class ExpertListBean implements IGsonBean, IPatchBean {
            }
        }
    }
}
