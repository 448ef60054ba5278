/*
 * Plain-text favorite row: it adds the R.layout.p2 body to the base frame and, after the base
 * binding of background and checkbox, sets the title with its theme color.
 */
package com.netease.nr.biz.pc.favorit.newarch.holder;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.nr.biz.pc.favorit.newarch.FavoriteBean;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

/**
 * "纯文本"收藏
 */
public class FavoriteSimpleViewHolder extends BaseFavoriteViewHolder {
    public FavoriteSimpleViewHolder(GlideRequestManager mImagePlyLoader, ViewGroup parent) {
        super(mImagePlyLoader, parent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.p2;
    }

    @Override
    public void bindData(FavoriteBean data) {
        super.bindData(data);

        // A null bean still gets the base binding before this early return.
        if (data == null) {
            return;
        }

        TextView title = (TextView) findCachedView(R.id.cl);
        // An empty title leaves the TextView's earlier text and color untouched.
        String titleStr = data.getTitle();
        if (!TextUtils.isEmpty(titleStr)) {
            title.setText(titleStr);
            ThemeManager.getInstance().applyTextColor(title, R.color.en);
        }
    }
}
