/*
 * Binds one team row: logo, name, follower count and a follow button. The follow state is read
 * from SportsHelper by newTid. Tapping the button (R.id.uj) hands the holder to the primary
 * pager's onItemBind with action 2014, where the fragment toggles the follow. A partial rebind
 * with payload 2 refreshes only the button.
 */
package com.netease.nr.biz.sports.add;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.nr.biz.sports.SportsHelper;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.List;

public class SportsTeamHolder extends BaseHolder<SportsCategoryTeamBean> implements View.OnClickListener{
    public SportsTeamHolder(GlideRequestManager rm, ViewGroup parent){
        super(rm,parent,R.layout.kf);
    }

    @Override
    public void bindData(SportsCategoryTeamBean teamBean)
    {
        super.bindData(teamBean);

        // The follow state comes from SportsHelper's record of followed teams, not from the bean's
        // followed field.
        boolean followed = SportsHelper.isFollowed(teamBean.getNewTid());

        // 团队logo
        NTESImageView2 logoView = (NTESImageView2) findCachedView(R.id.ck);
        logoView.setNightType(1);
        logoView.setPlaceholderSrc(R.drawable.o0);
        logoView.loadImage(teamBean.getTLogo());
        // 团队名称
        TextView nameView = (TextView) findCachedView(R.id.cl);
        nameView.setText(teamBean.getTName());

        TextView orderView = (TextView) findCachedView(R.id.a9_);
        // The count is turned into a string before it is put into the y7 format.
        orderView.setText(getContext().getString(R.string.y7, "" + teamBean.getFollowNum()));

        if (followed)
            showFollowedState();
        else
            showUnfollowedState();
        View btn = findCachedView(R.id.uj);
        // The listener is set again on each bind, so a recycled view always points at this holder.
        btn.setOnClickListener(this);

        ThemeManager.getInstance().applyTextColor(orderView, R.color.pm);
        ThemeManager.getInstance().applyBackground(findCachedView(R.id.ee),R.color.pg);
        ThemeManager.getInstance().applyBackground(findCachedView(R.id.lx),R.drawable.b6);

        ThemeManager.getInstance().applyTextColor(nameView, R.color.pn);
    }

    @Override
    public void bindData(SportsCategoryTeamBean bean,@NonNull List<Object> payloads) {
        super.bindData(bean,payloads);
        // Only the first payload is read. An Integer 2 from the fragment's onEvent redraws the
        // button, and other values change nothing.
        Object data = payloads.get(0);
        switch ((Integer) data)
        {
            case 2:
                showUnfollowedState();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id)
        {
            case R.id.uj:
                getPrimaryPager().onItemBind(this, 2014);
                break;
            default:
                break;
        }
    }

    public void showFollowedState()
    {
        // R.id.ul and R.id.uk are shown one at a time: the followed state shows ul and hides uk.
        findCachedView(R.id.ul).setVisibility(View.VISIBLE);
        findCachedView(R.id.uk).setVisibility(View.GONE);
    }

    public void updateFollowCount(boolean followed)
    {
        // Example: with followNum 120, followed=true gives 121 and false gives 119. The new value
        // is stored in the bean, so later full binds show it too.
        int newCount = getData().getFollowNum() + (followed?1:-1);
        getData().setFollowNum(newCount);
        TextView textView = (TextView)findCachedView(R.id.a9_);
        textView.setText(getContext().getString(R.string.y7, ""+getData().getFollowNum()));
    }

    public void showUnfollowedState()
    {
        // Shows uk either way, then picks drawable gs if the team is followed and gp if not, so a
        // payload-2 rebind matches the current follow state.
        boolean followed = SportsHelper.isFollowed(getData().getNewTid());

        findCachedView(R.id.ul).setVisibility(View.GONE);
        findCachedView(R.id.uk).setVisibility(View.VISIBLE);
        ThemeManager.getInstance().applyImageDrawable((ImageView) findCachedView(R.id.uk), followed ? R.drawable.gs : R.drawable.gp);
    }
}
