/*
 * Binds a row of portal entries, each shown as an icon, a title, a subtitle and a small indicator
 * inside one LinearLayoutCompat from the stub layout. bindContent and isEmptyContent override
 * StubListHolder hooks. bindContent goes to bindPortalEntities, which first lets the parent bind.
 * It then makes the container hold one child per entry, with the child layout chosen by the entry
 * count, and binds each non-null entry with a click listener. A click hides that child's indicator
 * and opens the entry through the EntranceListener.
 */
package com.netease.newsreader.newarch.base.holder;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.newsreader.newarch.bean.ColumnDataBean;
import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.bean.NewsItemBean;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.EntranceListener;
import com.netease.newsreader.newarch.news.list.base.ListItemRouter;
import com.netease.newsreader.newarch.view.ItemDataProvider;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class WapPortalHolder<HD extends ColumnDataBean<NewsItemBean.WapPortalEntity>> extends StubListHolder<NewsItemBean.WapPortalEntity[], HD> {

    public WapPortalHolder(GlideRequestManager glideRequestManager, ViewGroup parent, ItemDataProvider<IListBean> dataProvider, EntranceListener listener) {
        super(glideRequestManager, parent, dataProvider, listener);
    }

    public WapPortalHolder(GlideRequestManager glideRequestManager, ViewGroup parent, int resId, ItemDataProvider<IListBean> dataProvider, EntranceListener listener) {
        super(glideRequestManager, parent, resId, dataProvider, listener);
    }

    /**
     * Casts the listener held by the parent to EntranceListener; getNewsListener returns this as
     * well, so both names give the same object.
     */
    public EntranceListener initStub() {
        return (EntranceListener) super.getNewsListener();
    }

    @Override
    public ListItemRouter getNewsListener() {
        return initStub();
    }

    @Override
    protected int getStubLayoutId() {
        return R.layout.ne;
    }

    @Override
    public void bindContent(@Nullable NewsItemBean.WapPortalEntity[] data) {
        bindPortalEntities(data);
    }

    @Override
    protected boolean isEmptyContent(@Nullable NewsItemBean.WapPortalEntity[] data) {
        // Null and zero-length arrays both count as empty.
        return isEmptyPortals(data);
    }

    @Override
    protected void applyStubColors(View stub) {
        super.applyStubColors(stub);

        if (stub != null) {
            LinearLayoutCompat layout = (LinearLayoutCompat) stub.findViewById(R.id.ao0);
            ThemeManager.getInstance().applyDividerDrawable(layout, R.drawable.es);
        }
    }

    private View createItemView(LinearLayoutCompat layout, int layoutSize) {
        View child;
        // layoutSize is the total entry count, not the child index. Fewer than 4 entries use
        // R.layout.oc and 4 or more use R.layout.od, so all children in a row share one layout.
        if (layoutSize < 4) {
            child = LayoutInflater.from(getContext()).inflate(R.layout.oc, layout, false);
        } else {
            child = LayoutInflater.from(getContext()).inflate(R.layout.od, layout, false);
        }

        // Width 0 with weight 1 makes the children split the row width equally; the height comes
        // from dimension h_.
        LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(0,
                BaseApplication.getInstance().getResources().getDimensionPixelSize(
                        R.dimen.h_));
        params.weight = 1;
        params.gravity = Gravity.CENTER;
        child.setLayoutParams(params);

        return child;
    }


    void bindItem(NewsItemBean.WapPortalEntity portalEntity, View view) {
        if (portalEntity != null) {
            NTESImageView2 iconView = (NTESImageView2) view.findViewById(R.id.anx);

            //如果用户设置的图片为空的话就用自带的图片
            if (TextUtils.isEmpty(portalEntity.getImgsrc())) {
                // Without a URL, the entry's bundled resource is shown with night type -1; with a
                // URL, the image loads through Glide with night type 1 and no animation.
                iconView.setNightType(-1);
                iconView.loadImageRes(portalEntity.getImgResId());
            } else {
                iconView.setNightType(1);
                iconView.setNoAnima(true);
                iconView.loadImage(getGlideRequests(), portalEntity.getImgsrc());
            }

            TextView titleView = (TextView) view.findViewById(R.id.any);
            titleView.setText(portalEntity.getTitle());

            TextView subtitleView = (TextView) view.findViewById(R.id.ar1);
            subtitleView.setText(portalEntity.getSubtitle());

            ImageView newsIconView = (ImageView) view.findViewById(R.id.anz);
            // The indicator shows only when isNeedShowNews is true; clicking the entry hides it
            // again.
            newsIconView.setVisibility(portalEntity.isNeedShowNews() ? View.VISIBLE : View.GONE);

            ThemeManager.getInstance().applyTextColor(titleView, R.color.iz);
            ThemeManager.getInstance().applyTextColor(subtitleView, R.color.iy);
            ThemeManager.getInstance().applyImageDrawable(newsIconView, R.drawable.jc);
            ThemeManager.getInstance().applyBackground(view, R.drawable.b6);
        }
    }


    protected boolean isEmptyPortals(@Nullable NewsItemBean.WapPortalEntity[] portalEntities) {
        return portalEntities == null || portalEntities.length == 0;
    }

    public void bindPortalEntities(final NewsItemBean.WapPortalEntity[] portalEntities) {
        super.bindContent(portalEntities);

        final int count = portalEntities == null ? 0 : portalEntities.length;
        final LinearLayoutCompat container = (LinearLayoutCompat) findCachedView(R.id.ao0);

        // Children built for the other size class are all discarded, because the layout choice
        // depends on the count. For example, 3 existing children and 5 entries clear the row and
        // build 5 od children, while 4 existing children and 6 entries keep them and add 2.
        if ((count < 4 && container.getChildCount() >= 4) || (count >= 4 && container.getChildCount() < 4)) {
            container.removeAllViews();
        }

        // Every entry gets a child, a null one too, so the bind loop below finds child i for entry i.
        for (int i = container.getChildCount(); i < count; ++i) {
            View child = createItemView(container, count);
            container.addView(child);
        }

        // Surplus children are trimmed from the end: 7 children and 5 entries remove 2 starting at
        // index 5, and 0 entries remove every child.
        final int childCount = container.getChildCount() - count;
        if (childCount > 0) {
            container.removeViews(portalEntities == null ? 0 : portalEntities.length, childCount);
        }

        for (int i = 0; i < count; ++i) {
            final NewsItemBean.WapPortalEntity entity = portalEntities[i];
            // A null entry is skipped here, so its child keeps whatever listener and content it
            // already had, if any.
            if (entity == null) continue;
            // Copied into a final variable so the listener holds this entry's index, and the same
            // index is passed to openEntrance.
            final int position = i;
            container.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    container.getChildAt(position).findViewById(R.id.anz).setVisibility(View.GONE);
                    // The indicator is hidden before the listener check, so it goes away even when
                    // there is no listener.
                    if (getNewsListener() != null) {
                        initStub().openEntrance(getContext(), position, entity);
                    }
                }
            });
            bindItem(portalEntities[i], container.getChildAt(i));
        }
    }


}
