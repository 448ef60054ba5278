/*
 * Binds a non-clickable list item that shows one of two content sets. When the callback supplies a
 * special logo URL, the logo block is shown with the code image and an optional second icon, and
 * the other two blocks are hidden. Otherwise the logo block is hidden, and the subtitle block plus
 * a three-part themed block are shown. Each block is skipped on its own when its view is absent,
 * and the ee image is themed in both cases.
 */
package com.netease.newsreader.newarch.base.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.view.ItemDataProvider;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class ImageTextHolder extends BaseItemHolder<IListBean> {

    public ImageTextHolder(GlideRequestManager glideRequestManager, ViewGroup parent, ItemDataProvider<IListBean> dataProvider) {
        super(glideRequestManager, parent, R.layout.bf, dataProvider);
    }

    @Override
    public void bindData(IListBean itemData) {
        super.bindData(itemData);

        itemView.setEnabled(false);
        View codeLayout = findCachedView(R.id.du);
        View normalLayout = findCachedView(R.id.dn);
        View mbLayout = findCachedView(R.id.g8);

        // A null callback and an empty URL both select the second branch, since TextUtils.isEmpty
        // treats null and "" alike.
        String codeUrl = getCallback() != null ? getCallback().getSpecialLogo(itemData) : null;
        if (!TextUtils.isEmpty(codeUrl)) {
            if (codeLayout != null) {
                codeLayout.setVisibility(View.VISIBLE);
                NTESImageView2 codeIv = (NTESImageView2) findCachedView(R.id.hl);
                if (codeIv != null) {
                    codeIv.loadImage(getGlideRequests(), codeUrl);
                }

                NTESImageView2 favIv = (NTESImageView2) findCachedView(R.id.hm);
                if (favIv != null) {
                    // The second icon has its own URL from getSpecialAdLogo and is hidden when
                    // that URL is empty, even while the logo block is shown.
                    String favIconUrl = getCallback() != null ? getCallback().getSpecialAdLogo(itemData) : null;
                    if (!TextUtils.isEmpty(favIconUrl)) {
                        favIv.setVisibility(View.VISIBLE);
                        favIv.loadImage(getGlideRequests(), favIconUrl);
                    } else {
                        favIv.setVisibility(View.GONE);
                    }
                }
            }
            if (normalLayout != null) {
                normalLayout.setVisibility(View.GONE);
            }
            if (mbLayout != null) {
                mbLayout.setVisibility(View.GONE);
            }
        } else {
            if (codeLayout != null) {
                codeLayout.setVisibility(View.GONE);
            }

            if (normalLayout != null) {
                normalLayout.setVisibility(View.VISIBLE);

                TextView view = ((TextView) findCachedView(R.id.cl));
                if (view != null) {
                    // The subtitle from the callback becomes the text of the cl view here, drawn
                    // with a themed colour and a left compound drawable.
                    String rank = getCallback() != null ? getCallback().getSubtitle(itemData) : null;
                    view.setText(rank);
                    ThemeManager.getInstance().applyTextColor(view, R.color.a3);
                    ThemeManager.getInstance().applyCompoundDrawables(view, R.drawable.xt, 0, 0, 0);
                }
            }
            if (mbLayout != null) {
                mbLayout.setVisibility(View.VISIBLE);

                // The outer two parts share colour jj, and the middle part uses ji.
                ThemeManager.getInstance().applyBackground(findCachedView(R.id.f6), R.color.jj);
                ThemeManager.getInstance().applyBackground(findCachedView(R.id.f7), R.color.ji);
                ThemeManager.getInstance().applyBackground(findCachedView(R.id.f8), R.color.jj);
            }
        }

        // Applied after both branches, so this image is themed whichever block is shown.
        ThemeManager.getInstance().applyImageDrawable((ImageView) findCachedView(R.id.ee), R.drawable.b5);
    }
}
