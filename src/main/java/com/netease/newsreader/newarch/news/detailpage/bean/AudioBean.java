/*
 * Groups the audio entries an article carries. The outer class has no state of its own.
 * NewsPageBean lists these entries in its video field, and both classes are Serializable so an
 * entry can travel inside a serialized article.
 */
package com.netease.newsreader.newarch.news.detailpage.bean;

import java.io.Serializable;

/**
 * The audio items of an article.
 */
public class AudioBean implements Serializable {

    /**
     * One audio item: its own doc id, the address it plays from, its title and size.
     */
    public static class AudioBeanEntity implements Serializable {

        private String docid;
        /**
         * Only docid and url_mp4 have setters; alt and size are set only by whatever builds the
         * object from data.
         */
        private String url_mp4;
        private String alt;
        private String size;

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

        /** The audio's title. */
        public String getAlt() {
            return alt;
        }

        /** The audio's size as the article gives it, e.g. "3.2M". */
        public String getSize() {
            return size;
        }
    }
}
