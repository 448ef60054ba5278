/*
 * Base row for the favorites list: it inflates a shared frame, fills its ViewStub with the layout
 * each subclass names, then themes the background and shows a selection checkbox that follows
 * FavoriteManager's batch mode and selected set. Each instance registers itself as a count
 * listener when it is built, so selection changes reach every live row.
 */
package com.netease.nr.biz.pc.favorit.newarch.holder;

import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.nr.base.view.MyCheckBox;
import com.netease.nr.biz.pc.favorit.newarch.FavoriteBean;
import com.netease.nr.biz.pc.favorit.newarch.FavoriteManager;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

/**
 * 收藏页面ViewHolder基类
 */
public abstract class BaseFavoriteViewHolder extends BaseHolder<FavoriteBean> implements FavoriteManager.CountListener {
    public BaseFavoriteViewHolder(GlideRequestManager mImagePlyLoader, ViewGroup parent) {
        super(mImagePlyLoader, parent, R.layout.oy);
        // getLayoutResId runs here, inside the base constructor and before subclass fields are
        // assigned, so an override must return a constant and not read instance state.
        ViewStub mViewStub = (ViewStub) findCachedView(R.id.asf);
        if (mViewStub != null) {
            mViewStub.setLayoutResource(getLayoutResId());
            mViewStub.inflate();
        }
        FavoriteManager.addCountListener(this);
    }

    @Override
    public void bindData(FavoriteBean data) {
        super.bindData(data);
        ThemeManager.getInstance().applyBackground(itemView, R.drawable.db);

        // The checkbox is not clickable, so its state changes only through this bind and
        // onCountChanged, following FavoriteManager.
        MyCheckBox mCheckBox = (MyCheckBox) findCachedView(R.id.ua);
        mCheckBox.setButtonDrawable(ThemeManager.getInstance().getDrawable(getContext(), R.drawable.bb));
        mCheckBox.setVisibility(FavoriteManager.isBatchMode() ? View.VISIBLE : View.GONE);
        mCheckBox.setChecked(FavoriteManager.isSelected(data));
        mCheckBox.setClickable(false);
    }

    /**
     * 选择列表变化
     */
    @Override
    public void onCountChanged(int size) {
        // A count change clears the check mark directly, without a full rebind.
        MyCheckBox mCheckBox = (MyCheckBox) findCachedView(R.id.ua);
        mCheckBox.setVisibility(size == 2 ? View.VISIBLE : View.GONE);
        mCheckBox.setChecked(false);
    }

    /**
     * 获取具体收藏样式的LayoutId
     *
     * @return
     */
    @LayoutRes
    protected abstract int getLayoutResId();
}
