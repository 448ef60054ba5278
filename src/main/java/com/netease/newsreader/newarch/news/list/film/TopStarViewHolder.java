/*
 * Binds the header row that carries the star billboard. It first binds the base portal content
 * through super. If the TopStarData holds a TopStarBean, it then shows the billboard layout with a
 * formatted title, up to three stars and themed backgrounds and lines. With no bean, the layout is
 * hidden. A click on the billboard forwards the bean to the entrance controller at position 0.
 */
package com.netease.newsreader.newarch.news.list.film;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.holder.WapPortalHolder;
import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.bean.PagedBean;
import com.netease.newsreader.newarch.bean.TopStarData;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.OtherEntranceItemController;
import com.netease.newsreader.newarch.view.ItemDataProvider;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.nr.biz.pc.skin.bean.TopStarBean;
import com.netease.nr.biz.plugin.topstar.TopStarManager;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.List;

public class TopStarViewHolder extends WapPortalHolder {

    /**
     * A separate reference kept for the billboard click. The same controller is also handed to
     * super.
     */
    private OtherEntranceItemController entranceListener;

    @Override
    public void bindData(Object data) {
        // Both generic overloads cast to TopStarData and route to the typed bindData. Any other
        // bean type throws ClassCastException.
        bindData((TopStarData) data);
    }

    @Override
    public void bindData(PagedBean b2) {
        bindData((TopStarData) b2);
    }

    public TopStarViewHolder(GlideRequestManager manager, ViewGroup parent, ItemDataProvider<IListBean> dataProvider, OtherEntranceItemController entranceListener) {
        // The layout resource and the controller are given to the portal holder base.
        super(manager, parent, R.layout.n6, dataProvider, entranceListener);
        this.entranceListener = entranceListener;
    }

    public void bindData(TopStarData data) {
        // super runs first, so the base content is bound even for null or empty data.
        super.bindData(data);
        // For null or empty data, nothing below runs and the billboard's visibility is left
        // unchanged.
        if (data != null && !data.isEmpty()) {

            LinearLayout topStarLayout = (LinearLayout) findCachedView(R.id.a62);
            final TopStarBean topStar = data.getTopStar();
            // The bean is null when the fragment's flag was off, when the extra area was not
            // visible, or when the cache read produced nothing.
            if (topStar == null) {
                topStarLayout.setVisibility(View.GONE);
            } else {
                topStarLayout.setVisibility(View.VISIBLE);

                // The listener is replaced on every bind and captures this bind's bean. The
                // position passed is always 0.
                topStarLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (entranceListener != null) {
                            entranceListener.openOtherEntrance(getContext(), 0, topStar);
                        }
                    }
                });
                ThemeManager.getInstance().applyBackground(topStarLayout, R.drawable.te);

                ImageView bgLine = (ImageView) findCachedView(R.id.a64);
                ThemeManager.getInstance().applyBackground((View) bgLine, R.drawable.a3k);


                View titleBar = findCachedView(R.id.ane);
                ThemeManager.getInstance().applyBackground(titleBar, R.color.fq);
                TextView title = (TextView) findCachedView(R.id.and);
                // TopStarManager derives the title text from the bean.
                String topStarTitle = TopStarManager.formatTopStarTitle(topStar);
                title.setText(topStarTitle);
                ThemeManager.getInstance().applyTextColor(title, R.color.fq);

                NTESImageView2 img1 = (NTESImageView2) findCachedView(R.id.anf);
                ImageView img1Bg = (ImageView) findCachedView(R.id.ang);
                TextView name1 = (TextView) findCachedView(R.id.anh);

                // Slots 1, 2 and 3 map to star list indexes 0, 1 and 2 inside bindStar.
                bindStar(img1, name1, topStar, 1);
                ThemeManager.getInstance().applyBackground((View) img1Bg, R.drawable.tf);

                NTESImageView2 img2 = (NTESImageView2) findCachedView(R.id.anj);
                ImageView img2Bg = (ImageView) findCachedView(R.id.ank);
                TextView name2 = (TextView) findCachedView(R.id.anl);
                bindStar(img2, name2, topStar, 2);
                ThemeManager.getInstance().applyBackground((View) img2Bg, R.drawable.th);

                NTESImageView2 img3 = (NTESImageView2) findCachedView(R.id.ann);
                ImageView img3Bg = (ImageView) findCachedView(R.id.ano);
                TextView name3 = (TextView) findCachedView(R.id.anp);
                bindStar(img3, name3, topStar, 3);
                ThemeManager.getInstance().applyBackground((View) img3Bg, R.drawable.tg);


                View line1 = findCachedView(R.id.anq);
                ThemeManager.getInstance().applyBackground(line1, R.color.fn);

                View line2 = findCachedView(R.id.ani);
                ThemeManager.getInstance().applyBackground(line2, R.color.fo);

                View line3 = findCachedView(R.id.anm);
                ThemeManager.getInstance().applyBackground(line3, R.color.fo);
            }
        }
    }


    /**
     * Fills one slot from the star at index position minus 1. It returns early for a null bean, a
     * position below 1, a null or too-short list, or a null entry. In those cases the slot keeps
     * whatever it showed before. Example: with two stars, position 3 fails the size check (2 < 3),
     * so slot 3 is not touched.
     */
    private void bindStar(NTESImageView2 viewById, TextView name, TopStarBean topStarBean, int position) {
        if (topStarBean == null || position < 1) {
            return;
        }
        List<TopStarBean.StarListEntity> starList = topStarBean.getStarList();
        if (starList == null || starList.size() < position) {
            return;
        }
        TopStarBean.StarListEntity starListEntity = starList.get(position - 1);
        if (starListEntity == null) {
            return;
        }

        if (name != null) {
            if (!TextUtils.isEmpty(starListEntity.getName())) {
                name.setText(starListEntity.getName());
            } else {
                // An empty name clears the text instead of leaving the previous star's name.
                name.setText("");
            }
        }
        if (viewById != null) {
            // The night type is set before any image load.
            viewById.setNightType(1);
            // With an empty head URL, no load is started and the view keeps its current image.
            if (!TextUtils.isEmpty(starListEntity.getHead())) {
                viewById.loadImage(starListEntity.getHead());
            }
        }
        ThemeManager.getInstance().applyTextColor(name, R.color.fp);
    }
}
