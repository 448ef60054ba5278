/*
 * Renders a hot-word block in the search results: a hint line on top and a grid of words below it.
 * The hint switches between two layouts depending on the bean's show type. The word grid is fed by
 * a HotWordAdapter that receives this holder as its click listener. A tapped word therefore comes
 * back through onItemClick, which wraps it in a SearchHotWordEventBean and hands it to the primary
 * pager with code 1031.
 */
package com.netease.nr.biz.plugin.searchnews.newsearch.holder;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.nr.biz.plugin.searchnews.abtest.ClickItemType;
import com.netease.nr.biz.plugin.searchnews.abtest.SearchItemClickListener;
import com.netease.nr.biz.plugin.searchnews.bean.HotWordBean;
import com.netease.nr.biz.plugin.searchnews.bean.SearchHotWordEventBean;
import com.netease.nr.biz.plugin.searchnews.newsearch.HotWordAdapter;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class HotWordHolder extends BaseHolder<HotWordBean> implements SearchItemClickListener {

    public HotWordHolder(GlideRequestManager manager, ViewGroup parent) {
        super(manager, parent, R.layout.hi);
    }

    @Override
    public void bindData(HotWordBean bean) {
        super.bindData(bean);
        TextView hint = findCachedView(R.id.a60);

        //根据showType是否为0设置不同的样式
        if (bean.getShowType() == 0) {
            hint.setGravity(Gravity.CENTER);
            // Show type 0 centers the hint and applies the same j1 dimension to top and bottom
            // with no side padding; any other value aligns left with an iz left inset and j0 top
            // and bottom.
            hint.setPadding(0, (int) getContext().getResources().getDimension(R.dimen.j1), 0, (int) getContext().getResources().getDimension(R.dimen.j1));
            ThemeManager.getInstance().applyBackgroundColor(hint, R.color.qq);
            ThemeManager.getInstance().applyTextColor(hint, R.color.qr);
        } else {
            hint.setGravity(Gravity.LEFT);
            hint.setPadding((int) getContext().getResources().getDimension(R.dimen.iz), (int) getContext().getResources().getDimension(R.dimen.j0), 0, (int) getContext().getResources().getDimension(R.dimen.j0));
            ThemeManager.getInstance().applyBackgroundColor(hint, R.color.qi);
            ThemeManager.getInstance().applyTextColor(hint, R.color.qj);
        }
        hint.setText(bean.getHint());

        // A new adapter is built on every bind, so a recycled holder shows only the current bean's
        // words; every click from it is reported with source HOT_FROM_SEARCH_RESULT.
        HotWordAdapter adapter = new HotWordAdapter(getContext(), bean.getHotWordList(), this, ClickItemType.HOT_FROM_SEARCH_RESULT);
        GridView gridView = findCachedView(R.id.a61);
        gridView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(String word, int position, ClickItemType clickItemType) {
        // Clicks are dropped when no primary pager is attached.
        if (getPrimaryPager() != null) {
            // The adapter position is shifted to one-based: the first grid item, position 0, is
            // reported as 1.
            SearchHotWordEventBean data = new SearchHotWordEventBean(word, clickItemType, position + 1);
            getPrimaryPager().onItemBindWithData(this, data, 1031);
        }
    }
}
