/*
 * Pairs a URL with the list of photo entries that belong to it, both supplied through the
 * constructor and replaceable through setters. The list reference is stored as given, so later
 * changes the caller makes to that list show through getmPhotos.
 */
package com.netease.nr.biz.pics.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

import java.util.List;

public class PhotosExBean implements IGsonBean,IPatchBean  {

    private String mUrl;

    private List<PicSetBean.PhotosBean> mPhotos;

    public PhotosExBean(String url,List<PicSetBean.PhotosBean> photosBean){
      mUrl = url;
      mPhotos = photosBean;
    }

    public String getmUrl() {
        return mUrl;
    }

    public void setmUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public List<PicSetBean.PhotosBean> getmPhotos() {
        return mPhotos;
    }

    public void setmPhotos(final List<PicSetBean.PhotosBean> mPhotos) {
        this.mPhotos = mPhotos;
    }
}
