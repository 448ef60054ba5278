/*
 * Favorite row with a title and tags: it binds the title like the plain row, then passes the bean
 * and a FavoriteTagStyle to NewsItemViewBinder.bindTags. FavoriteTagStyle overrides four
 * BaseNewsItemProvider callbacks and routes each to a helper keyed on the bean's skip type. Live,
 * video and photoset favorites get their own tag text and key, live ones also get a distinct color
 * and drawable, and any other type falls back to the provider's defaults.
 */
package com.netease.nr.biz.pc.favorit.newarch.holder;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.BaseNewsItemProvider;
import com.netease.newsreader.newarch.news.list.base.NewsItemViewBinder;
import com.netease.newsreader.newarch.view.TagsView;
import com.netease.nr.biz.pc.favorit.newarch.FavoriteBean;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

/**
 * "带Tag"收藏
 */
public class FavoriteTagViewHolder extends BaseFavoriteViewHolder {

    /**
     * A single style instance per holder, reused on every bind.
     */
    private FavoriteTagStyle tagStyle = new FavoriteTagStyle();

    public FavoriteTagViewHolder(GlideRequestManager mImagePlyLoader, ViewGroup parent) {
        super(mImagePlyLoader, parent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.p1;
    }

    @Override
    public void bindData(FavoriteBean data) {
        super.bindData(data);

        if (data == null) {
            return;
        }

        TextView title = (TextView) findCachedView(R.id.cl);
        String titleStr = data.getTitle();
        if (!TextUtils.isEmpty(titleStr)) {
            title.setText(titleStr);
            ThemeManager.getInstance().applyTextColor(title, R.color.em);
        }

        TagsView mTagsView = (TagsView) findCachedView(R.id.dv);
        NewsItemViewBinder.bindTags(mTagsView, data, tagStyle);

    }

    /**
     * Each override casts its Object argument to FavoriteBean, so it must only receive favorite
     * beans. Override and helper names differ: getLayoutId supplies the tag drawable and
     * getPosition the tag color.
     */
    private static class FavoriteTagStyle extends BaseNewsItemProvider {
        @Override
        public int getLayoutId(int type, Object data) {
            return tagDrawable(type, (FavoriteBean) data);
        }

        @Override
        public int getPosition(int type, Object data) {
            return tagColor(type, (FavoriteBean) data);
        }

        @Override
        public String getSkipType(Object data) {
            return tagKey((FavoriteBean) data);
        }

        @Override
        public String getTagText(Object data) {
            return tagText((FavoriteBean) data);
        }

        public String tagText(FavoriteBean bean) {
            // A switch on a null String throws NullPointerException, so the bean must carry a skip
            // type. Unknown types fall through to the provider's own text.
            switch (bean.getSkipType()) {
                case "live":
                    return "LIVE";
                case "video":
                    return "视频";
                case "photoset":
                    return "photoset";
                default:
                    return super.getTagText(bean);
            }
        }

        public String tagKey(FavoriteBean bean) {
            switch (bean.getSkipType()) {
                case "live":
                    return "live";
                case "video":
                    return "video";
                case "photoset":
                    return "photoset";
                default:
                    return super.getSkipType(bean);
            }
        }

        public int tagColor(int type, FavoriteBean bean) {
            // Only live favorites differ in color and drawable; video and photoset keep the
            // defaults.
            if ("live".equals(bean.getSkipType())) {
                return R.color.ag;
            } else {
                return super.getPosition(type, bean);
            }
        }

        public int tagDrawable(int type, FavoriteBean bean) {
            if ("live".equals(bean.getSkipType())) {
                return R.drawable.xz;
            } else {
                return super.getLayoutId(type, bean);
            }
        }

    }
}
