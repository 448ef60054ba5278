/*
 * Header row of the team list. It shows the Integer header data as a follow count through
 * SportsHelper.setFollowCount.
 */
package com.netease.nr.biz.sports.add;

import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.NewsItemViewBinder;
import com.netease.nr.biz.sports.SportsHelper;
import com.nt.topline.R;

public class SportsHeaderHolder extends BaseHolder<Integer> {
    public SportsHeaderHolder(GlideRequestManager rm, ViewGroup parent){
        super(rm,parent,R.layout.jh);
    }

    @Override
    public void bindData(Integer followedCount) {
        super.bindData(followedCount);
        // A null count skips binding, so the views keep whatever they last showed.
        if (null != followedCount) {
            TextView textView = (TextView) findCachedView(R.id.acu);
            SportsHelper.setFollowCount(textView, followedCount);
            NewsItemViewBinder.applyDefaultBackground(findCachedView(R.id.ee));
        }
    }
}
