/*
 * Supplies the label strings a news list shows for an item, with BeanVideo handled specially: the
 * Object-typed entry points cast and forward to the IListBean overloads, and each of those checks
 * for BeanVideo before deferring to NewsListItemInfoProvider.
 */
package com.netease.newsreader.newarch.news.list.video;

import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.news.list.base.NewsListItemInfoProvider;
import com.netease.nr.base.db.tableManager.BeanVideo;

/**
 * 为视频条目提供标题、封面等文本，其余条目沿用父类逻辑.
 */

public class VideoItemTextProvider extends NewsListItemInfoProvider {

    /**
     * The Object overloads only cast; a non-IListBean argument throws ClassCastException, while
     * null reaches the typed overload, fails the instanceof check and goes to the parent.
     */
    @Override
    public String getTagText(Object item) {
        return getTagText((IListBean) item);
    }

    @Override
    public String getImageUrl(Object item) {
        return getImageUrl((IListBean) item);
    }

    @Override
    public String getTitle(Object item) {
        return getTitle((IListBean) item);
    }

    @Override
    public String getSubtitle(Object item) {
        return getSubtitle((IListBean) item);
    }

    @Override
    public String getTitle(IListBean item) {
        if (item instanceof BeanVideo) {
            return ((BeanVideo) item).getTitle();
        }

        return super.getTitle(item);
    }

    @Override
    public String getImageUrl(IListBean item) {
        if (item instanceof BeanVideo) {
            return ((BeanVideo) item).getCover();
        }

        return super.getImageUrl(item);
    }

    @Override
    public String getSubtitle(IListBean item) {
        if (item instanceof BeanVideo) {
            return ((BeanVideo) item).getDescription();
        }

        return super.getSubtitle(item);
    }

    @Override
    public String getTagText(IListBean item) {
        if (item instanceof BeanVideo) {
            // A constant, so every BeanVideo gets the same tag whatever its data; tag and skip
            // type are the only video values not read from the bean.
            return "视频";
        }

        return super.getTagText(item);
    }

    @Override
    public String getSkipType(IListBean item) {
        if (item instanceof BeanVideo) {
            return "video";
        }

        return super.getSkipType(item);
    }
}
