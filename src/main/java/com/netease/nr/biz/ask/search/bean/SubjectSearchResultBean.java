/*
 * Holds one search response split into two independent sections: ask for experts and subject for
 * subjects. Each section is a SearchResultEntity with its own result page and its own
 * nextCursorMark, so the two can be paged separately. All classes are plain holders with no
 * checks.
 */
package com.netease.nr.biz.ask.search.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

import java.util.List;

/**
 * 搜索问吧专家（ask）和话题（subject）的结果；nextCursorMark 用来取下一页
 */
public class SubjectSearchResultBean implements IGsonBean, IPatchBean {

    /**
     * ask has only a getter, while subject also has a setter, so only the subject section can be
     * replaced in code.
     */
    private SearchResultEntity ask;
    private SearchResultEntity subject;

    public SearchResultEntity getAsk() {
        return ask;
    }

    public SearchResultEntity getSubject() {
        return subject;
    }

    public void setSubject(SearchResultEntity subject) {
        this.subject = subject;
    }

    public static class SearchResultEntity implements IGsonBean, IPatchBean {
        private String nextCursorMark;
        /**
         * Either section, or its result list, may be null when the response omits it. Check both
         * before reading result or nextCursorMark.
         */
        private List<ResultEntity> result;

        public String getNextCursorMark() {
            return nextCursorMark;
        }

        public List<ResultEntity> getResult() {
            return result;
        }

        public void setResult(List<ResultEntity> result) {
            this.result = result;
        }

        /**
         * 一个结果：专家或话题的 id、名称（可带 &lt;em&gt; 标出的关键词）和头像
         */
        public static class ResultEntity implements IGsonBean, IPatchBean {
            private String id;
            private String title;
            private String url;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
