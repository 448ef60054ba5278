/*
 * Holds one picture set as gson fills it from the reply, with one nested PhotosBean per picture.
 * Unlike the read-only beans, nearly every field here has a setter, so callers can build or adjust
 * a set after parsing. In PhotosBean, imgtitle and panoImgurl have no setters.
 */
package com.netease.nr.biz.pics.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

import java.util.List;

/**
 * A picture set as the photo api sends it (gson): its ids, name, cover, share url, ad url and
 * pictures.
 */
public class PicSetBean implements IGsonBean, IPatchBean {

    private String postid;
    private String boardid;
    private String setname;
    private String cover;
    private String url;
    private String clientadurl;
    /**
     * Null when the reply has no photos. The getter returns the stored list itself, not a copy, so
     * changes made through it alter this bean.
     */
    private List<PhotosBean> photos;

    public String getPostid() {
        return postid;
    }

    public void setPostid(String postid) {
        this.postid = postid;
    }

    public String getBoardid() {
        return boardid;
    }

    public void setBoardid(String boardid) {
        this.boardid = boardid;
    }

    public String getSetname() {
        return setname;
    }

    public void setSetname(String setname) {
        this.setname = setname;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getClientadurl() {
        return clientadurl;
    }

    public void setClientadurl(String clientadurl) {
        this.clientadurl = clientadurl;
    }

    public List<PhotosBean> getPhotos() {
        return photos;
    }

    /**
     * Replaces the whole list by reference; passing null clears it.
     */
    public void setPhotos(List<PhotosBean> photos) {
        this.photos = photos;
    }

    /**
     * One picture of the set: its url (and a panorama url for a panorama picture), its title and
     * the note shown under it.
     */
    public static class PhotosBean implements IGsonBean, IPatchBean {

        /**
         * Only imgurl and note can be replaced after parsing; imgtitle cannot.
         */
        private String imgurl;
        private String imgtitle;
        private String note;
        /**
         * Has no setter, so only parsing fills it; it stays null when the reply omits it.
         */
        private String panoImgurl;

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public String getImgtitle() {
            return imgtitle;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public String getPanoImgurl() {
            return panoImgurl;
        }
    }
}
