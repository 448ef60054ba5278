/*
 * Builds the skin picker list from header beans and two-skin rows. getDataViewType maps header
 * beans to type 53 and SkinItemBean rows to type 54, and newHolder turns each type into its
 * holder. A header shows a title and an optional rank link. A row binds up to two skin cells,
 * setting masks, text shadow, check mark and bottom overlay from each entity's skin_mask, title
 * and url, the login state, and the default-skin key saved by SkinApplyTask. Taps on the left and
 * right cells go to the primary pager as codes 1021 and 1022.
 */
package com.netease.nr.biz.pc.skin;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.base.list.group.SimpleHeaderBean;
import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.view.MyTextView;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.pc.skin.bean.SkinBean;
import com.netease.nr.biz.pc.skin.bean.SkinHeaderBean;
import com.netease.nr.biz.pc.skin.bean.SkinItemBean;
import com.netease.util.number.NumberUtils;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class SkinListAdapter extends HeaderOnlyAdapter<IListBean, Void> {

    public SkinListAdapter(GlideRequestManager glideRequests) {
        super(glideRequests);
    }

    @Override
    public int getDataViewType(int position) {
        IListBean bean = getItem(position);
        // A null item gets type -1, which newHolder does not handle, so no holder is built for it.
        if (bean == null) {
            return -1;
        } else if (bean instanceof SimpleHeaderBean) {
            // The check is on SimpleHeaderBean, but SkinHeaderViewHolder only fills views for
            // SkinHeaderBean, so other header beans get the layout with nothing bound.
            return 53; // header
        } else if (bean instanceof SkinItemBean) {
            return 54; // image item
        }
        return super.getDataViewType(position);
    }

    @Override
    public int getDataCount() {
        return super.getDataCount();
    }

    @Override
    public BaseHolder newHolder(GlideRequestManager glideRequests, ViewGroup parent, int viewType) {
        BaseHolder holder = null;
        // View types other than 53 and 54 leave holder null.
        switch (viewType) {
            case 53:
                holder = new SkinHeaderViewHolder(glideRequests, parent);
                break;
            case 54:
                holder = new SkinItemViewHolder(glideRequests, parent);
                break;
        }
        return holder;
    }

    public static class SkinHeaderViewHolder extends BaseHolder<IListBean> {

        private ThemeManager skinTheme = ThemeManager.getInstance();

        public SkinHeaderViewHolder(GlideRequestManager glideRequests, ViewGroup parent) {
            super(glideRequests, parent, R.layout.ja);
        }

        @Override
        public void bindData(IListBean data) {
            super.bindData(data);
            if (data instanceof SkinHeaderBean) {
                final SkinHeaderBean headerBean = (SkinHeaderBean) data;
                MyTextView tvTitle = findCachedView(R.id.a5y);
                tvTitle.setText(headerBean.getGroupTitle());

                TextView tvRank = findCachedView(R.id.ac4);
                // The rank link is shown only when a rank entity exists. On a tap, its URL is read
                // from the bean at that moment, and a web page opens only if the URL is non-empty.
                if (headerBean.getRankDataEntity() != null) {

                    tvRank.setText(headerBean.getRankDataEntity().getTitle());
                    tvRank.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(headerBean.getRankDataEntity().getUrl())) {
                                NewsRouter.openWeb(getContext(), headerBean.getRankDataEntity().getUrl());
                            }
                        }
                    });
                    tvRank.setVisibility(View.VISIBLE);

                } else {
                    tvRank.setVisibility(View.GONE);
                }
                // This view is hidden on every bind of a skin header.
                View vContetHead = findCachedView(R.id.el);
                vContetHead.setVisibility(View.GONE);
                skinTheme.applyTextColor(tvTitle, R.color.s4);
                skinTheme.applyTextColor(tvRank, R.color.s5);
                skinTheme.applyCompoundDrawables(tvRank, 0, 0, R.drawable.a3v, 0);
            }

        }
    }

    public static class SkinItemViewHolder extends BaseHolder<IListBean> implements View.OnClickListener {
        ThemeManager skinTheme = ThemeManager.getInstance();

        public SkinItemViewHolder(GlideRequestManager glideRequests, ViewGroup parent) {
            super(glideRequests, parent, R.layout.j9);
        }

        @Override
        public void bindData(IListBean data) {
            super.bindData(data);
            if (data instanceof SkinItemBean) {
                SkinBean.SkinDataEntity[] itemEntities = ((SkinItemBean) data).getSkinDataEntities();
                // The code reads entries 0 and 1, so it expects at least two slots. A null slot
                // marks an empty position.
                if (itemEntities != null) {
                    View vSkinLeft = findCachedView(R.id.aby);
                    vSkinLeft.setOnClickListener(this);
                    if (itemEntities[0] != null) {
                        bindSkinItem(vSkinLeft, itemEntities[0]);
                    }

                    View vSkinRight = findCachedView(R.id.abz);
                    vSkinRight.setOnClickListener(this);
                    // A missing right skin is made INVISIBLE rather than GONE, so the cell keeps
                    // its layout space and the left cell's position does not shift.
                    if (itemEntities[1] != null) {
                        bindSkinItem(vSkinRight, itemEntities[1]);
                        vSkinRight.setVisibility(View.VISIBLE);
                    } else {
                        vSkinRight.setVisibility(View.INVISIBLE);
                    }
                }
            }

        }

        /**
         * Sets up one skin cell in three stages: masks and frame from skin_mask, then the check
         * mark, then the title or bottom overlay. Each stage sets visibility in every branch it
         * covers, so a recycled cell does not keep the state of a previous skin.
         */
        private void bindSkinItem(View item, SkinBean.SkinDataEntity skinDataEntity) {

            MyTextView textView = (MyTextView) item.findViewById(R.id.cl);
            NTESImageView2 imageView = (NTESImageView2) item.findViewById(R.id.hc);
            imageView.loadImage(getGlideRequests(), skinDataEntity.getImgsrc());
            // When skin_mask is 0, the "more" mask is shown and the default mask appears only for
            // the skin titled R.string.vw. Any other skin_mask hides both masks and uses a
            // different frame drawable.
            if (skinDataEntity.getSkin_mask() == 0) {
                item.findViewById(R.id.ac3).setVisibility(View.VISIBLE);// 更多蒙板
                if (getContext().getResources().getString(R.string.vw).equals(skinDataEntity.getTitle())) {
                    item.findViewById(R.id.ac0).setVisibility(View.VISIBLE);// 默认蒙板
                    skinTheme.applyImageDrawable((ImageView) item.findViewById(R.id.ac0), R.drawable.a3u);// 默认蒙板图
                } else {
                    item.findViewById(R.id.ac0).setVisibility(View.GONE);// 默认蒙板
                }
                skinTheme.applyImageDrawable((ImageView) item.findViewById(R.id.ac2), R.drawable.a3z); // 选中框
                skinTheme.applyImageDrawable((ImageView) item.findViewById(R.id.ac3), R.drawable.a3w); // 更多蒙板图
                textView.setShadowLayer(3, 2, 2, android.R.color.transparent);
            } else {
                item.findViewById(R.id.ac3).setVisibility(View.GONE);// 更多蒙板
                item.findViewById(R.id.ac0).setVisibility(View.GONE);// 默认蒙板
                skinTheme.applyImageDrawable((ImageView) item.findViewById(R.id.ac2), R.drawable.a3y);// 选中框
                textView.setShadowLayer(3, 2, 2, R.color.s3);
            }
            skinTheme.applyTextColor(textView, R.color.s2);

            // 之前设定的默认皮肤标识
            String skinUrl = ConfigDefault.getKeyDefaultSkin();
            View vRight = item.findViewById(R.id.ac2);
            // The check mark starts hidden and is then shown for at most this one skin. Logged in
            // with no saved key: only the R.string.vw-titled skin is checked. Logged in with a
            // key: the skin whose encoded imgsrc equals the key is checked. Logged out: the
            // R.string.vw skin is checked even if a key exists.
            vRight.setVisibility(View.GONE);
            if (AccountModel.isLoggedIn()) {
                if (TextUtils.isEmpty(skinUrl)) {
                    // 默认皮肤
                    if (getContext().getResources().getString(R.string.vw).equals(skinDataEntity.getTitle())) {
                        item.findViewById(R.id.ac2).setVisibility(View.VISIBLE);
                    }
                } else {
                    if (NumberUtils.encode(skinDataEntity.getImgsrc(), "UTF-8").equals(skinUrl)) {
                        item.findViewById(R.id.ac2).setVisibility(View.VISIBLE);
                    } else {
                        item.findViewById(R.id.ac2).setVisibility(View.GONE);
                    }
                }
            } else {
                // 默认皮肤
                if (getContext().getResources().getString(R.string.vw).equals(skinDataEntity.getTitle())) {
                    item.findViewById(R.id.ac2).setVisibility(View.VISIBLE);
                }
            }

            // The bottom overlay starts visible. With a non-empty url, the title is hidden and the
            // overlay gets the hg background. Otherwise the title is shown, and the overlay stays
            // only when skin_mask is 1 and night mode is off. For example, skin_mask 1 in night
            // mode hides it.
            item.findViewById(R.id.ac1).setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(skinDataEntity.getUrl())) {
                textView.setVisibility(View.GONE);
                skinTheme.applyBackground(item.findViewById(R.id.ac1), R.drawable.hg); // 会员皮肤蒙板
            } else {
                textView.setVisibility(View.VISIBLE);
                textView.setText(skinDataEntity.getTitle());
                if (skinDataEntity.getSkin_mask() == 1) {
                    if (!skinTheme.isNightMode()) {
                        item.findViewById(R.id.ac1).setVisibility(View.VISIBLE); // 底部半透黑色蒙板
                    } else {
                        item.findViewById(R.id.ac1).setVisibility(View.GONE); // 底部半透黑色蒙板
                    }
                    skinTheme.applyBackground(item.findViewById(R.id.ac1), R.drawable.hh); // 底部半透黑色蒙板
                } else {
                    item.findViewById(R.id.ac1).setVisibility(View.GONE); // 底部半透黑色蒙板
                }
            }
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored when there is no primary pager. The left cell sends 1021 and the
            // right cell sends 1022, passing this holder.
            if (getPrimaryPager() != null) {
                switch (v.getId()) {
                    case R.id.aby:
                        getPrimaryPager().onItemBind(this, 1021);
                        break;
                    case R.id.abz:
                        getPrimaryPager().onItemBind(this, 1022);
                        break;
                }
            }
        }
    }
}
