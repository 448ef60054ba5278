/*
 * Adapts special-list beans for the generic news item provider by casting each untyped item to
 * SpecialCommonBean and delegating to a public helper, so any other item type throws
 * ClassCastException. Title and image come straight from the bean, every item is enabled, and only
 * the tag is remapped before display.
 */
package com.netease.newsreader.newarch.news.special;

import com.netease.newsreader.newarch.news.list.base.BaseNewsItemProvider;
import com.netease.newsreader.newarch.news.special.bean.SpecialCommonBean;

public class SpecialCommonItemMapper extends BaseNewsItemProvider {
    @Override
    public String getTagText(Object item) {
        return resolveTag((SpecialCommonBean) item);
    }

    @Override
    public String getImageUrl(Object item) {
        return extractImgsrc((SpecialCommonBean) item);
    }

    @Override
    public String getTitle(Object item) {
        return extractTitle((SpecialCommonBean) item);
    }

    @Override
    public boolean isEnabled(Object item) {
        return isValid((SpecialCommonBean) item);
    }

    public String extractTitle(SpecialCommonBean item) {
        return item.getTitle();
    }

    public String extractImgsrc(SpecialCommonBean item) {
        return item.getImgsrc();
    }

    /**
     * Always true, so isEnabled never hides an item.
     */
    public boolean isValid(SpecialCommonBean item) {
        return true;
    }

    /**
     * "link" and "book" become empty so no tag shows, "doc" is replaced by the bean's doctag,
     * "videospecial" becomes "special", and any other value, null included, passes through
     * unchanged.
     */
    public String resolveTag(SpecialCommonBean item) {
        String tag = item.getTag();
        if ("link".equals(tag) || "book".equals(tag)) {
            tag = "";
        } else if ("doc".equals(tag)) {
            tag = item.getDoctag();
        } else if("videospecial".equals(tag)) {
            tag = "special";
        }
        return tag;
    }
}
