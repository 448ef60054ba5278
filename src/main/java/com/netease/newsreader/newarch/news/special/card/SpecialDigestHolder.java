/*
 * Shows a special-topic digest as an indented block of text and hides the whole row when the bean
 * has no digest.
 */
package com.netease.newsreader.newarch.news.special.card;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.holder.BaseItemHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.special.bean.SpecialCommonBean;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class SpecialDigestHolder extends BaseItemHolder<SpecialCommonBean> {

    public SpecialDigestHolder(GlideRequestManager glideManager, ViewGroup parent) {
        super(glideManager, parent, R.layout.bo);
    }

    @Override
    public void bindData(SpecialCommonBean data) {
        super.bindData(data);
        itemView.setEnabled(false);
        // A null bean is treated like an empty digest, so the row becomes GONE.
        String digest = data != null ? data.getDigest() : null;
        TextView content = findCachedView(R.id.ij);
        if (!TextUtils.isEmpty(digest)) {

            itemView.setVisibility(View.VISIBLE);
            //设置半角空格的东西
            String whiteSpace = "          ";
            if (content != null) {
                // The run of spaces is added in front of the text to indent its start. Only this
                // view's text changes; the digest stored in the bean stays the same.
                content.setText(whiteSpace + digest);
            }
        } else {
            itemView.setVisibility(View.GONE);
        }

        //设置背景和字体颜色
        ThemeManager themeManager = ThemeManager.getInstance();
        // The theme background and text colors are applied even when the row is hidden, so the row
        // is already themed if a later bind shows it.
        themeManager.applyBackground(findCachedView(R.id.ih), R.color.sf);
        themeManager.applyTextColor((TextView) findCachedView(R.id.ii), R.color.sg);
        themeManager.applyTextColor(content, R.color.sg);
    }
}
