/*
 * Binds one search hit: its title is shown with keywords highlighted through AskConcernHelper, and
 * theme colors are applied to the row background and the title text.
 */
package com.netease.nr.biz.ask.search.ask;

import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.nr.biz.ask.search.bean.SubjectSearchResultBean;
import com.netease.nr.biz.ask.ask.AskConcernHelper;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

/**
 * 描述：搜索页面 搜索结果
 */
public class AskSearchResultHolder extends BaseHolder<SubjectSearchResultBean.SearchResultEntity.ResultEntity> {

    public AskSearchResultHolder(GlideRequestManager requestManager, ViewGroup parent) {
        super(requestManager, parent, R.layout.kd);
    }

    @Override
    public void bindData(SubjectSearchResultBean.SearchResultEntity.ResultEntity data) {
        // Calls super first so the base holder handles the new data before the views are filled
        // in.
        super.bindData(data);
        String name = data.getTitle();
        AskConcernHelper.highlightKeywords((TextView) findCachedView(R.id.cl), name);
        // Colors are reapplied on every bind, so a recycled row picks up the current theme.
        ThemeManager.getInstance().applyBackgroundColor(findCachedView(R.id.ee), R.color.tk);
        ThemeManager.getInstance().applyTextColor((TextView) findCachedView(R.id.cl), R.color.tl);
    }
}
