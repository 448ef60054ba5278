package com.netease.nr.biz.ask.subject.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

/**
 * 话题列表里两种卡片的内容：关联专家和推荐专家
 */
public class SubjectListBean implements IGsonBean, IPatchBean {

    public static class DataBean implements IGsonBean, IPatchBean {

        public static class SubjectListDataBean implements IGsonBean, IPatchBean {

            public static class RelateExpertBean implements IGsonBean, IPatchBean {
                private String expertId;
                private String alias;

                public String getExpertId() {
                    return expertId;
                }

                public String getAlias() {
                    return alias;
                }
            }
        }

        public static class RecomendExpertBean implements IGsonBean, IPatchBean {

            public static class ExpertListBean implements IGsonBean, IPatchBean {
            }
        }
    }
}
