/*
 * Binds a celebrity card from a SearchStarBean.ResultEntity: a themed header row, an avatar, a
 * name, a rank badge, a summary and a follow label. The holder registers itself as the click
 * listener on the header row and on the star block. onClick forwards those two taps to the primary
 * pager through onItemBind as codes 1028 and 1029, with no data attached. The bean's vote flag
 * picks the follow label text and whether the rank badge is shown.
 */
package com.netease.nr.biz.plugin.searchnews.newsearch.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.newsreader.newarch.view.RatioByWidthLinearLayout;
import com.netease.nr.base.view.MyTextView;
import com.netease.nr.biz.plugin.searchnews.bean.SearchStarBean;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class StarHolder extends BaseHolder<IListBean> implements View.OnClickListener {

    public StarHolder(GlideRequestManager manager, ViewGroup parent) {
        super(manager, parent, R.layout.hn);
    }

    @Override
    public void onClick(View v) {
        // Only the two views given this listener in bindData reach the cases; any other id falls
        // through to default and does nothing.
        switch (v.getId()) {
            case R.id.a63:
                // Taps are ignored while no primary pager is set.
                if (getPrimaryPager() != null) {
                    getPrimaryPager().onItemBind(this, 1028);
                }
                break;
            case R.id.a67:
                if (getPrimaryPager() != null) {
                    getPrimaryPager().onItemBind(this, 1029);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void bindData(IListBean data) {
        super.bindData(data);

        // Other bean types skip binding, so the views keep their previous content.
        if (data instanceof SearchStarBean.ResultEntity) {
            SearchStarBean.ResultEntity bean = (SearchStarBean.ResultEntity) data;

            RatioByWidthLinearLayout top = (RatioByWidthLinearLayout) findCachedView(R.id.a62);
            ThemeManager.getInstance().applyBackground(top, R.drawable.a3h);

            LinearLayout title = (LinearLayout) findCachedView(R.id.a63);
            // The listener is set again on every bind; a repeated set simply replaces the same
            // listener.
            title.setOnClickListener(this);

            ImageView titleIcon = (ImageView) findCachedView(R.id.a64);
            ThemeManager.getInstance().applyBackground(titleIcon, R.drawable.a3k);

            View divider = findCachedView(R.id.a66);
            ThemeManager.getInstance().applyBackground(divider, R.color.qx);

            ImageView titleArrow = (ImageView) findCachedView(R.id.a65);
            ThemeManager.getInstance().applyBackground(titleArrow, R.drawable.a3g);

            RelativeLayout star = (RelativeLayout) findCachedView(R.id.a67);
            star.setOnClickListener(this);

            FrameLayout starIconBackground = (FrameLayout) findCachedView(R.id.a68);
            ThemeManager.getInstance().applyBackground(starIconBackground, R.drawable.a3i);

            NTESImageView2 starIcon = (NTESImageView2) findCachedView(R.id.a69);
            starIcon.loadImage(getGlideRequests(), bean.getHead());
            starIcon.setNightType(0);

            MyTextView starName = (MyTextView) findCachedView(R.id.a6a);
            starName.setText(bean.getName());
            ThemeManager.getInstance().applyTextColor(starName, R.color.qy);

            FrameLayout starVoteBackground = (FrameLayout) findCachedView(R.id.a6b);
            ThemeManager.getInstance().applyBackground(starVoteBackground, R.drawable.a3j);

            MyTextView starVote = (MyTextView) findCachedView(R.id.a6c);
            // The rank is turned into a string and substituted into the uz format string, for
            // example rank 5 becomes the argument "5".
            starVote.setText(getContext().getString(R.string.uz, String.valueOf(bean.getRank())));
            ThemeManager.getInstance().applyTextColor(starVote, R.color.qz);

            MyTextView starInfo = (MyTextView) findCachedView(R.id.a6e);
            starInfo.setText(bean.getSummary());
            ThemeManager.getInstance().applyTextColor(starInfo, R.color.r0);

            MyTextView starFollow = (MyTextView) findCachedView(R.id.a6d);
            ThemeManager.getInstance().applyTextColor(starFollow, R.color.qw);
            ThemeManager.getInstance().applyBackground(starFollow, R.drawable.h8);

            // Flag 0 shows label ux and hides the rank badge with GONE; any other value shows
            // label uy and makes the badge visible. Both branches set visibility, so a recycled
            // card never carries over the previous state.
            if (bean.getVoteFlag() == 0) {
                starFollow.setText(getContext().getString(R.string.ux));
                starVoteBackground.setVisibility(View.GONE);
            } else {
                starFollow.setText(getContext().getString(R.string.uy));
                starVoteBackground.setVisibility(View.VISIBLE);
            }
        }
    }
}
