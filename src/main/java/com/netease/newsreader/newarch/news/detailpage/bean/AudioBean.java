package com.netease.newsreader.newarch.news.detailpage.bean;

import java.io.Serializable;

/**
 * The audio items of an article.
 */
public class AudioBean implements Serializable {

    /**
     * One audio item: its own doc id and the address it plays from.
     */
    public static class AudioBeanEntity implements Serializable {

        private String docid;
        private String url_mp4;

        public String getDocid() {
            return docid;
        }

        public void setDocid(String docid) {
            this.docid = docid;
        }

        public String getUrl_mp4() {
            return url_mp4;
        }

        public void setUrl_mp4(String url_mp4) {
            this.url_mp4 = url_mp4;
        }
    }
}
