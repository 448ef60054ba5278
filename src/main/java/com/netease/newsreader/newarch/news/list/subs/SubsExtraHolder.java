/*
 * Renders the daily recommendation block in the subscription list. bindData themes the header
 * strips and title row, picks the subtitle text from the bean's fromID, and wires the title row to
 * open the full recommendation page. It then fills a horizontal container with recommended
 * sources, and each source cell opens that source's page by tid. Views come through findCachedView
 * from the R.layout.c9 item layout, and all theming goes through ThemeManager.
 */
package com.netease.newsreader.newarch.news.list.subs;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.holder.BaseItemHolder;
import com.netease.newsreader.newarch.bean.SubsRecommendBean;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.nr.biz.subscribe.data.SubscribeLoader;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.List;

public class SubsExtraHolder extends BaseItemHolder<NtesSubsListModel.ExtraSubsBean> {

    public SubsExtraHolder(GlideRequestManager glide, ViewGroup parent) {
        super(glide, parent, R.layout.c9);
    }

    @Override
    public void bindData(final NtesSubsListModel.ExtraSubsBean nbean) {
        themeHeaderTop();
        themeHeaderBottom();

        ThemeManager.getInstance().applyBackground(findCachedView(R.id.jw), R.drawable.cz);
        TextView tvSubTitle = (TextView) findCachedView(R.id.ju);
        // Only one fromID selects R.string.t7; the other listed id and any other value, including
        // null, show R.string.t5.
        if ("T1449126525962".equals(nbean.getFromID())) {
            tvSubTitle.setText(R.string.t5);
        } else if ("T1414142214384".equals(nbean.getFromID())) {
            tvSubTitle.setText(R.string.t7);
        } else {
            tvSubTitle.setText(R.string.t5);
        }
        ThemeManager.getInstance().applyTextColor((TextView) findCachedView(R.id.ju), R.color.kf);
        ThemeManager.getInstance().applyCompoundDrawables((TextView) findCachedView(R.id.ju), R.drawable.xt, 0, 0, 0);
        ThemeManager.getInstance().applyTextColor((TextView) findCachedView(R.id.jv), R.color.ke);
        ThemeManager.getInstance().applyCompoundDrawables((TextView) findCachedView(R.id.jv), 0, 0,  R.drawable.a3o, 0);
        ThemeManager.getInstance().applyBackground(findCachedView(R.id.jt), R.drawable.b6);
        // Tapping the title row opens the daily recommendation page for the bean's fromID.
        setChildClickListener(R.id.jt, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (nbean != null) {
                    NewsRouter.openDailyRecommendSubs(getContext(), nbean.getFromID());
                }
            }
        });

        bindRecommendItems(nbean);
    }

    /**
     * Themes the three strips inside the top header view, and does nothing when the layout lacks
     * that view.
     */
    private void themeHeaderTop() {
        View v = findCachedView(R.id.g8);
        if (v != null) {
            ThemeManager.getInstance().applyBackground(v.findViewById(R.id.f6), R.color.jj);
            ThemeManager.getInstance().applyBackground(v.findViewById(R.id.f7), R.color.ji);
            ThemeManager.getInstance().applyBackground(v.findViewById(R.id.f8), R.color.jj);
        }
    }

    /**
     * Themes the same three strips for the bottom header, plus the R.id.ee image looked up on the
     * holder's own views.
     */
    private void themeHeaderBottom() {
        View v = findCachedView(R.id.ej);
        if (v != null) {
            ThemeManager.getInstance().applyBackground(v.findViewById(R.id.f6), R.color.jj);
            ThemeManager.getInstance().applyBackground(v.findViewById(R.id.f7), R.color.ji);
            ThemeManager.getInstance().applyBackground(v.findViewById(R.id.f8), R.color.jj);
            ThemeManager.getInstance().applyImageDrawable((ImageView) findCachedView(R.id.ee), R.drawable.b5);
        }
    }

    private void bindRecommendItems(NtesSubsListModel.ExtraSubsBean bean) {
        if (bean == null) {
            return;
        }

        List<SubsRecommendBean> subses = bean.getDailyRecommendSubs();
        if (subses != null && !subses.isEmpty()) {
            LinearLayout container = (LinearLayout) findCachedView(R.id.dw);
            if (container != null) {
                // Clearing first keeps a rebound, recycled holder from stacking cells left over
                // from the previous bean.
                container.removeAllViewsInLayout();
                LayoutInflater inflater = LayoutInflater.from(getContext());
                // The cap counts list indexes, not shown cells, so skipped entries within the
                // first four are not replaced: with six items and an empty tid at index 1, cells
                // are made for indexes 0, 2 and 3 only.
                int lastIndex = 4;
                for (int i = 0; i < lastIndex && i < subses.size() ; i++) {
                    SubsRecommendBean recommendBean = subses.get(i);
                    if (recommendBean == null) {
                        continue;
                    }
                    // Kept final so the click listener can open this source by tid.
                    final String tid = recommendBean.getTid();
                    if (TextUtils.isEmpty(tid)) {
                        continue;
                    }

                    View v = inflater.inflate(R.layout.c_, null);

                    ((TextView) v.findViewById(R.id.jy)).setText(recommendBean.getTname());
                    ThemeManager.getInstance().applyTextColor((TextView) v.findViewById(R.id.jy), R.color.kf);

                    NTESImageView2 iconView = (NTESImageView2) v.findViewById(R.id.jx);
                    // The icon URL is resolved from the tid together with the item's topic icons.
                    String icon = SubscribeLoader.resolveIconUrl(tid, recommendBean.getTopic_icons());
                    iconView.loadImage(getGlideRequests(), icon);

                    ThemeManager.getInstance().applyBackground(v, R.drawable.b6);
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NewsRouter.openSubsSource(getContext(), tid);
                        }
                    });

                    // Zero width with weight 1 makes the cells share the container width equally.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            0,
                            LinearLayout.LayoutParams.MATCH_PARENT, 1f);
                    container.addView(v, params);
                }
            }
        }

    }
}
