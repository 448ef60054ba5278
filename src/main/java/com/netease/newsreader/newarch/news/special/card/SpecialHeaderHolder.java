/*
 * Shows a group header with a title and an "index/total" counter, read from the header info of
 * beans that implement IHeaderBean.
 */
package com.netease.newsreader.newarch.news.special.card;

import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.list.group.IHeaderBean;
import com.netease.newsreader.newarch.base.holder.BaseItemHolder;
import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class SpecialHeaderHolder extends BaseItemHolder<IListBean> {
    public SpecialHeaderHolder(GlideRequestManager glideManager, ViewGroup parent) {
        super(glideManager, parent, R.layout.bn, null);
    }

    @Override
    public void bindData(IListBean data) {
        super.bindData(data);
        itemView.setEnabled(false);
        String header_txt = null;
        // Defaults for data that is not an IHeaderBean: the counter then reads "0/0" and the title
        // is set to null.
        int count = 0;
        int cur_count = 0;
        if(data != null && data instanceof IHeaderBean){
            count = ((IHeaderBean) data).getHeaderInfo().getGroupTotal();
            cur_count = ((IHeaderBean) data).getHeaderInfo().getGroupIndex();
            header_txt = ((IHeaderBean) data).getHeaderInfo().getTitle();
        }
        TextView countTxt = findCachedView(R.id.detail_header_count);
        if(countTxt != null){
            // For example, group index 2 and total 5 give the text "2/5". Both numbers appear
            // exactly as the header info returns them.
            countTxt.setText(cur_count + "/" + count);
        }

        TextView titleTxt = findCachedView(R.id.ig);
        if(titleTxt != null){
            titleTxt.setText(header_txt);
        }
        //设置背景
        ThemeManager.getInstance().applyBackground(itemView,R.color.sd);
        //设置字体颜色
        ThemeManager.getInstance().applyTextColor(countTxt,R.color.se);
        ThemeManager.getInstance().applyTextColor(titleTxt,R.color.se);
    }
}
