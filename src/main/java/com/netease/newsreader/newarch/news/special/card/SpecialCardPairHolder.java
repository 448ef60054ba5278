/*
 * Shows two special-topic cards side by side: the bound bean fills the first card and the first of
 * its sub-items fills the second. Any further sub-items are not shown. bindData picks the beans
 * and sets visibility, and bindCard fills one card's video badge, cover, title, click handling and
 * theme colors. A card with no bean is made INVISIBLE rather than GONE, so it still keeps its
 * place in the layout.
 */
package com.netease.newsreader.newarch.news.special.card;

import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.holder.BaseItemHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.NewsItemViewBinder;
import com.netease.newsreader.newarch.news.special.bean.SpecialDocBean;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.List;

public class SpecialCardPairHolder extends BaseItemHolder<SpecialDocBean> {
    public SpecialCardPairHolder(GlideRequestManager glideManager, ViewGroup parent) {
        super(glideManager, parent, R.layout.bq);
    }

    @Override
    public void bindData(SpecialDocBean data) {
        super.bindData(data);
        itemView.setEnabled(false);
        List<SpecialDocBean> subItems;
        //固定占个位置，才能不乱
        View card_1 = findCachedView(R.id.il);
        if (card_1 != null) {
            if (data != null) {
                card_1.setVisibility(View.VISIBLE);
                bindCard(card_1, data);
            } else {
                card_1.setVisibility(View.INVISIBLE);
            }
        }

        View card_2 = findCachedView(R.id.im);
        if (card_2 != null) {
            SpecialDocBean subItemBean = null;
            // Only index 0 of the sub-items is read. A null bean or an empty sub-item list leaves
            // the second card invisible.
            subItems = data != null ? data.getSubItems() : null;
            if (subItems != null && !subItems.isEmpty()) {
                subItemBean = subItems.get(0);
            }
            if (subItemBean != null) {
                card_2.setVisibility(View.VISIBLE);
                bindCard(card_2, subItemBean);
            } else {
                card_2.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * The card view must contain the badge, image and title ids, because those lookups are cast
     * and used without null checks.
     */
    private void bindCard(View card, final SpecialDocBean bean) {
        if (card != null) {
            if (bean == null) {
                card.setVisibility(View.INVISIBLE);
            } else {
                String type = bean.getType();
                String coverUrl = bean.getCover();
                String title = bean.getTitle();
                //视频标志
                ImageView videoIcon = (ImageView) card.findViewById(R.id.dx);
                // The "video" literal comes first, so a null type hides the badge instead of
                // throwing.
                videoIcon.setVisibility("video".equals(type) ? View.VISIBLE : View.GONE);
                //图片
                NTESImageView2 imgv = (NTESImageView2) card.findViewById(R.id.ch);
                imgv.loadImage(getGlideRequests(), coverUrl);

                //标题
                TextView titleView = (TextView) card.findViewById(R.id.cl);
                titleView.setText(title);

                //点击事件
                card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        // Each card captures its own bean, so each card sends that bean to the
                        // primary pager with the value 3.
                        if(getPrimaryPager() != null)
                        {
                            getPrimaryPager().onItemBindWithData(SpecialCardPairHolder.this, bean, 3);
                        }
                    }
                });

                //背景融入
                NewsItemViewBinder.applyCardBackground((CardView) findCachedView(R.id.in));

                //视频标志和字体颜色
                ThemeManager themeManager = ThemeManager.getInstance();
                // Applied each time a card is bound, after the shared card background above, so
                // both cards get the same theme treatment.
                themeManager.applyImageDrawable(videoIcon, R.drawable.a40);
                themeManager.applyTextColor(titleView, R.color.sh);
            }
        }
    }
}
