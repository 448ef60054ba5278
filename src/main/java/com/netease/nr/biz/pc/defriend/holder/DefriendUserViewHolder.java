/*
 * Binds one blocked-user row: it fills a round avatar, the nickname and a "blocked" date line, and
 * applies theme colours and backgrounds. Each bind also builds a fresh DefriendPresenter around
 * the row's DefriendView, so the button's clicks go through that presenter.
 */
package com.netease.nr.biz.pc.defriend.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.newsreader.framework.util.CollectionUtils;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.view.RatioByWidthImageView;
import com.netease.nr.base.view.MyTextView;
import com.netease.nr.biz.pc.defriend.bean.DefriendUserBean;
import com.netease.nr.biz.pc.defriend.view.DefriendPresenter;
import com.netease.nr.biz.pc.defriend.view.DefriendView;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

/**
 * Row holder for DefriendUserBean items; it gets its item view from layout R.layout.ea through
 * BaseHolder and reads its children with findCachedView.
 */
public class DefriendUserViewHolder extends BaseHolder<DefriendUserBean> {
    private final ThemeManager themeManager;
    private Context context;

    public DefriendUserViewHolder(Context context, GlideRequestManager glideRequestManager, ViewGroup parent) {
        super(glideRequestManager, parent, R.layout.ea);
        this.themeManager = ThemeManager.getInstance();
        this.context = context;
    }

    @Override
    public void bindData(DefriendUserBean data) {
        super.bindData(data);
        if (data != null) {
            // The avatar is set to a 1:1 ratio and drawn as a circle; the night-mode placeholder
            // is set first and replaced below in day mode.
            RatioByWidthImageView headerView = (RatioByWidthImageView) findCachedView(R.id.rq);
            headerView.setWHRatio(1.0f);
            headerView.setRoundAsCircle(true);
            headerView.setPlaceholderSrc(R.drawable.ng);
            MyTextView nameView = (MyTextView) findCachedView(R.id.rs);
            MyTextView timeView = (MyTextView) findCachedView(R.id.rt);
            // A new presenter is made on every bind and registers itself as the view's click and
            // detach listener, so it replaces the presenter from the row's earlier binding. It
            // gets this row's user and starts in the blocked state, because every row here is an
            // already-blocked user.
            DefriendPresenter presenter = new DefriendPresenter(context, (DefriendView) findCachedView(R.id.rr));
            presenter.setUser(data);
            presenter.setDefriended(true);
            themeManager.applyTextColor(timeView, R.color.d1);
            themeManager.applyTextColor(nameView, R.color.d8);
            ImageView forwardArrow = (ImageView) findCachedView(R.id.ee);
            themeManager.applyImageDrawable(forwardArrow, R.drawable.b5);
            String header = data.getAvatar();
            // Day mode swaps in R.drawable.a5s as the placeholder, and this must happen before
            // loadImage so the swapped placeholder is the one in use.
            if (!themeManager.isNightMode()) {
                headerView.setPlaceholderSrc(R.drawable.a5s);
            }
            headerView.loadImage(header);
            nameView.setText(data.getNickName());
            String time = data.getDefriendCreateTime();
            if (!TextUtils.isEmpty(time)) {
                // keep only the date part of the timestamp
                String[] strings = time.split(" ");
                // A time made only of spaces splits to an empty array, so this check keeps
                // strings[0] in range. For "<date> <time>" the first element is the date, and the
                // row shows it followed by the blocked suffix.
                if (!CollectionUtils.isEmpty(strings)) {
                    timeView.setText(strings[0] + " 被屏蔽");
                }
            }
            // Row background goes through ThemeManager, like the colours above.
            ThemeManager.getInstance().applyBackground(itemView, R.drawable.b6);
        }
    }
}
