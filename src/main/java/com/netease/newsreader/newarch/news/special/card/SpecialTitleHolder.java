/*
 * Shows a section title for a special-topic bean and hides the row when the title is null or
 * empty.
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

public class SpecialTitleHolder extends BaseItemHolder<SpecialCommonBean> {
    public SpecialTitleHolder(GlideRequestManager glideManager, ViewGroup parent) {
        super(glideManager, parent, R.layout.bm);
    }
    @Override
    public void bindData(SpecialCommonBean data) {
        super.bindData(data);
        itemView.setEnabled(false);
        String title = data != null ? data.getTitle() : null;
       if(TextUtils.isEmpty(title)){
           itemView.setVisibility(View.GONE);
       }else {
           itemView.setVisibility(View.VISIBLE);
           TextView titleTv = findCachedView(R.id.ie);
           if(titleTv != null){
               titleTv.setText(title);
               // The theme color is applied only when the title is shown and the title view
               // exists.
               ThemeManager.getInstance().applyTextColor(titleTv,R.color.sc);
           }
       }

    }
}
