/*
 * Holds one static helper that scans an article's image list for a share picture.
 */
package com.netease.newsreader.newarch.news.detailpage;

import android.text.TextUtils;

import com.netease.newsreader.newarch.news.detailpage.bean.NewsPageBean;

import java.util.List;

/**
 * Small article helpers that need nothing beyond the article bean.
 */
public class DetailPageUtils {

    /**
     * The picture a share of the article shows: its first still picture, the same one the share
     * bundle of the detail page picks. Icons, pictures of a photo set and gifs are passed over;
     * "" when the article has none.
     */
    public static String getShareImage(NewsPageBean bean) {
        String imageUrl = "";
        List<NewsPageBean.ImgEntity> imgList = bean != null ? bean.getImg() : null;
        if (imgList != null) {
            for (NewsPageBean.ImgEntity img : imgList) {
                // Example: images [icon, photo-set picture, x.gif, y.jpg] give y.jpg. A null bean,
                // a null list and null entries are all tolerated.
                if (img != null && !img.isIcon() && TextUtils.isEmpty(img.getPhotosetID())
                        && !TextUtils.isEmpty(img.getSrc()) && !img.getSrc().endsWith("gif")) {
                    imageUrl = img.getSrc();
                    break;
                }
            }
        }
        return imageUrl;
    }
}
