/*
 * Shows a single row of portal entries inside a stub list item. bindContent hands the entity array
 * to bindEntities, which passes it to the base class and resizes the cached row container to hold
 * one child per entity. It then wires each child's click to the entrance listener and fills in the
 * child's icon, title and new-marker. Existing children are reused when the old and new counts
 * give the same value after halving, and are rebuilt otherwise. The entrance listener is the base
 * class's news listener, passed in by the constructor and cast back on each use.
 */
package com.netease.newsreader.newarch.news.list.ask.holder;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.holder.StubListHolder;
import com.netease.newsreader.newarch.bean.ColumnDataBean;
import com.netease.newsreader.newarch.bean.NewsItemBean;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.ListItemRouter;
import com.netease.newsreader.newarch.news.list.base.EntranceListener;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

/**
 * 一行门户入口
 */
public class WapPortalAdapter<HD extends ColumnDataBean<NewsItemBean.WapPortalEntity>> extends StubListHolder<NewsItemBean.WapPortalEntity[], HD> {

    @Override
    protected boolean isEmptyContent(@Nullable NewsItemBean.WapPortalEntity[] content) {
        // Content counts as empty when it is null or zero-length, as decided by the overridable
        // isEmptyData.
        return isEmptyData(content);
    }

    @Override
    public ListItemRouter getNewsListener() {
        return getEntranceListener();
    }

    /**
     * The cast holds because the only constructor accepts an EntranceListener and passes it to the
     * base class as the news listener.
     */
    public EntranceListener getEntranceListener() {
        return (EntranceListener) super.getNewsListener();
    }

    @Override
    protected int getStubLayoutId() {
        return R.layout.ne;
    }

    @Override
    protected void applyStubColors(View itemView) {
        super.applyStubColors(itemView);
        // The divider drawable is applied only when an item view exists.
        if(itemView != null) {
            ThemeManager.getInstance()
                    .applyDividerDrawable((LinearLayoutCompat)itemView.findViewById(R.id.ao0), R.drawable.cb);
        }
    }

    private View createItemView(LinearLayoutCompat parent, int count) {
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.nc, parent, false);
        // A width of 0 with weight 1 makes every child take an equal share of the row's width. The
        // height comes from a fixed dimension.
        LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(0,
                BaseApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.h_));
        params.weight = 1;
        params.gravity = Gravity.CENTER;
        view.setLayoutParams(params);
        return view;
    }

    /**
     * A null entity leaves the view untouched. Without an image URL, the icon comes from a local
     * resource; with one, it is loaded remotely with animation turned off. The two cases use
     * different night types.
     */
    private void bindItem(final NewsItemBean.WapPortalEntity entity, View view) {
        if(entity != null) {
            ThemeManager.getInstance()
                    .applyBackground(view, R.drawable.ao);

            NTESImageView2 imgIcon = (NTESImageView2) view.findViewById(R.id.anx);
            if(TextUtils.isEmpty(entity.getImgsrc())) {
                imgIcon.setNightType(-1);
                imgIcon.loadImageRes(entity.getImgResId());
            } else {
                imgIcon.setNightType(1);
                imgIcon.setNoAnima(true);
                imgIcon.loadImage(getGlideRequests(), entity.getImgsrc());
            }

            TextView txtTitle = (TextView) view.findViewById(R.id.any);
            txtTitle.setText(entity.getTitle());
            ImageView imgNew =  (ImageView) view.findViewById(R.id.anz);
            imgNew.setVisibility(entity.isNeedShowNews() ? View.VISIBLE : View.GONE);
            ThemeManager.getInstance().applyTextColor(txtTitle, R.color.iz);
            ThemeManager.getInstance().applyImageDrawable(imgNew, R.drawable.jc);
        }
    }

    protected boolean isEmptyData(@Nullable NewsItemBean.WapPortalEntity[] data) {
        return data == null || data.length == 0;
    }

    public void bindEntities(NewsItemBean.WapPortalEntity[] data) {
        super.bindContent(data);
        LinearLayoutCompat content = (LinearLayoutCompat) findCachedView(R.id.ao0);
        int newSize = data == null ? 0 : data.length;
        // The counts are compared after halving. Four old children and five new entries give 2 and
        // 2, so the views are kept and one more is added. Three old children and six new entries
        // give 1 and 3, so the row is cleared and six new children are created.
        if(newSize/2 != content.getChildCount() / 2) {
            content.removeAllViews();
        }
        int itemCount = content.getChildCount();
        for(int i=itemCount; i < newSize;i++) {
            content.addView(createItemView(content, newSize));
        }
        // Surplus children are trimmed from the end. Five children with four entries removes the
        // one at index 4, and null data counts as size 0, which removes every remaining child.
        int oldSize = content.getChildCount() - newSize;
        if(oldSize > 0) {
            content.removeViews(data == null ? 0 :data.length, oldSize);
        }

        for(int i=0;i < newSize;i++) {
            final NewsItemBean.WapPortalEntity entity = data[i];
            // A null entry gets neither a click listener nor content.
            if(entity == null) {
                continue;
            }
            // The index is copied into a final local so that each listener reports its own
            // position.
            final int position = i;
            content.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(getEntranceListener() != null) {
                        getEntranceListener().openEntrance(getContext(), position, entity);
                    }
                }
            });
            bindItem(data[i], content.getChildAt(i));
        }

    }

    /**
     * The row must have at least one child. Only the first entry's new-marker is toggled.
     */
    public void setFirstIconVisible(boolean visible) {
        LinearLayoutCompat content = (LinearLayoutCompat) findCachedView(R.id.ao0);
        content.getChildAt(0).findViewById(R.id.anz).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public WapPortalAdapter(GlideRequestManager glideRequests, ViewGroup parent, EntranceListener entranceListener) {
        super(glideRequests, parent, null, entranceListener);
    }

    @Override
    public void bindContent(NewsItemBean.WapPortalEntity[] content) {
        bindEntities(content);
    }
}
