/*
 * List item holder that binds a news item: title and tags through NewsItemViewBinder, up to two
 * wenba blocks, a reply count, and themed backgrounds and colours. The wenba entries and the count
 * come from the holder's callback. With no callback, both blocks hide and the count is zero. Every
 * bind re-fetches views through findCachedView and reapplies ThemeManager styling, so a reused
 * holder is fully restyled.
 */
package com.netease.newsreader.newarch.base.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.bean.NewsItemBean;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.NewsItemViewBinder;
import com.netease.newsreader.newarch.view.ItemDataProvider;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.newsreader.newarch.view.TagsView;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class NewsItemViewHolder extends BaseItemHolder<IListBean> {

    public NewsItemViewHolder(GlideRequestManager glideRequests, ViewGroup parent, ItemDataProvider<IListBean> provider) {
        super(glideRequests, parent, R.layout.aw, provider);
    }

    @Override
    public void bindData(IListBean data) {
        super.bindData(data);
        // Reapplied on every bind so the current theme shows on recycled rows.
        ThemeManager.getInstance().applyBackground(this.itemView, R.drawable.b6);
        NewsItemViewBinder.bindTitle((TextView) findCachedView(R.id.cl), data, getCallback());
        NewsItemViewBinder.bindTags((TagsView) findCachedView(R.id.dv), data, getCallback());
        bindWenba(data);
        bindCommentCount(data);
        applyThemeColors();
    }

    private void bindWenba(IListBean data) {
        // Declared outside the null check, but filled only from the second wenba entry.
        String title1 = null;
        if (data != null) {
            // Entry 0 feeds the first block: its image and the text for the icon label.
            Object info1 = getCallback() != null ? getCallback().getWenbaInfoAt(data, 0) : null;
            String img1 = null;
            String icon1 = null;
            // Visibility below tests only that info1 is non-null, so an entry of another type
            // shows the block with a null image and text.
            if (info1 != null && info1 instanceof NewsItemBean.WenbaInfoBean) {
                img1 = ((NewsItemBean.WenbaInfoBean) info1).getImg();
                icon1 = ((NewsItemBean.WenbaInfoBean) info1).getText();
            }

            // Entry 1 feeds the second block; its text goes to the title view.
            Object info2 = getCallback() != null ? getCallback().getWenbaInfoAt(data, 1) : null;
            String img2 = null;
            if (info2 != null && info2 instanceof NewsItemBean.WenbaInfoBean) {
                img2 = ((NewsItemBean.WenbaInfoBean) info2).getImg();
                title1 = ((NewsItemBean.WenbaInfoBean) info2).getText();
            }

            View wenba1 = findCachedView(R.id.gc);
            // A layout without this container returns null, and the block is skipped.
            if (wenba1 != null) {
                if (info1 != null) {
                    // Once the container exists, the image and label inside are cast and used
                    // without null checks.
                    wenba1.setVisibility(View.VISIBLE);
                    ((NTESImageView2) findCachedView(R.id.gd)).loadImage(getGlideRequests(), img1);
                    TextView tv_icon1 = (TextView) findCachedView(R.id.ge);
                    tv_icon1.setText(icon1);
                    ThemeManager.getInstance().applyTextColor(tv_icon1, R.color.gc);
                } else {
                    wenba1.setVisibility(View.GONE);
                }
            }

            View wenba2 = findCachedView(R.id.gf);
            if (wenba2 != null) {
                if (info2 != null) {
                    wenba2.setVisibility(View.VISIBLE);
                    NTESImageView2 imv_wenba = (NTESImageView2) findCachedView(R.id.gg);
                    imv_wenba.loadImage(getGlideRequests(), img2);
                    TextView tv_title = (TextView) findCachedView(R.id.gh);
                    tv_title.setText(title1);
                    // Unlike the first block, the second block's image also gets a themed
                    // background.
                    ThemeManager.getInstance().applyBackground(imv_wenba, R.drawable.ff);
                    ThemeManager.getInstance().applyTextColor(tv_title, R.color.gc);
                } else {
                    wenba2.setVisibility(View.GONE);
                }
            }
        }
    }

    private void bindCommentCount(IListBean data) {
        // Zero when there is no callback, which hides both count views.
        int count = getCallback() != null ? getCallback().getReplyCount(data) : 0;
        TextView commentCount = (TextView) findCachedView(R.id.gm);
        TextView commentChange = (TextView) findCachedView(R.id.gl);
        if (commentCount != null) {
            commentCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            // Text is set even when hidden. For example, a count of 12 shows "12"; a count of 0
            // hides the view, which still holds "0".
            commentCount.setText("" + count);
        }
        if (commentChange != null) {
            commentChange.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }

        // Colours are applied whatever the count, so views hidden now are already themed when
        // shown later.
        ThemeManager.getInstance().applyTextColor(commentCount, R.color.a2);
        ThemeManager.getInstance().applyTextColor(commentChange, R.color.a2);
        ThemeManager.getInstance().applyTextColor((TextView) findCachedView(R.id.gk), R.color.a2);
        // The drawable goes in the third of four positions, with 0 in the others.
        ThemeManager.getInstance().applyCompoundDrawables((TextView) findCachedView(R.id.gk), 0, 0, R.drawable.xb, 0);
    }

    private void applyThemeColors() {
        View wenba1 = findCachedView(R.id.g8);
        // Each container found gets the same backgrounds on the same three child ids, so the two
        // look alike.
        if (wenba1 != null) {
            ThemeManager.getInstance().applyBackground(wenba1.findViewById(R.id.f6), R.color.jj);
            ThemeManager.getInstance().applyBackground(wenba1.findViewById(R.id.f7), R.color.ji);
            ThemeManager.getInstance().applyBackground(wenba1.findViewById(R.id.f8), R.color.jj);
        }
        View wenba2 = findCachedView(R.id.ej);
        if (wenba2 != null) {
            ThemeManager.getInstance().applyBackground(wenba2.findViewById(R.id.f6), R.color.jj);
            ThemeManager.getInstance().applyBackground(wenba2.findViewById(R.id.f7), R.color.ji);
            ThemeManager.getInstance().applyBackground(wenba2.findViewById(R.id.f8), R.color.jj);
        }
        // The same drawable on two image views, reapplied on each bind so theme changes reach
        // recycled rows.
        ThemeManager.getInstance().applyImageDrawable((ImageView) findCachedView(R.id.gb), R.drawable.b5);
        ThemeManager.getInstance().applyImageDrawable((ImageView) findCachedView(R.id.gi), R.drawable.b5);
    }
}
