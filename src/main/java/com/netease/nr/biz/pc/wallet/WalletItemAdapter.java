/*
 * Binds wallet items into a three-column grid and adds blank cells so that the last row is always
 * full. getItemCount records the real item count in visibleCount, and onBindViewHolder uses it to
 * tell real positions from padding, so the count must be taken before binding, as RecyclerView
 * does. Each real cell shows the item's title and icon, an unexpired "new" or "hot" tag, and a dot
 * badge for the "wdhb" and "cj" items driven by ConfigDefault flags. It also carries the entity as
 * its view tag for the click listener.
 */
package com.netease.nr.biz.pc.wallet;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.view.MyImageView;
import com.netease.nr.biz.pc.wallet.bean.WalletItemBean;
import com.netease.nr.biz.pc.wallet.bean.WalletItemBean.WalletItemListEntity;
import com.netease.util.common.DateUtils2;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.List;

/**
 * 钱包项适配器
 */
public class WalletItemAdapter extends RecyclerView.Adapter {
    private final ThemeManager themeHelper;
    private final OnClickListener clickListener;
    /**
     * Assigned only by setItems with a non-empty list, so once filled it never goes back to null
     * or empty.
     */
    private List<WalletItemListEntity> items;
    /**
     * Real item count, updated in getItemCount; positions at or past it are padding cells.
     */
    private int visibleCount;

    public WalletItemAdapter(OnClickListener clickListener) {
        themeHelper = ThemeManager.getInstance();
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(View.inflate(parent.getContext(), R.layout.mb, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // With no items getItemCount returns 0, so this return only covers a bind arriving while
        // the list is unset.
        if (items == null || items.isEmpty()) {
            return;
        }
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        // Holders are never recycled, so each bind starts from a freshly inflated view; the
        // padding branch depends on this because it sets no text, listener or tag.
        itemHolder.setIsRecyclable(false);
        if (position < visibleCount) {
            WalletItemListEntity entity = items.get(position);
            String title = entity.getTitle();
            String imgSrc = entity.getImgsrc();
            itemHolder.titleView.setText(title);
            itemHolder.iconView.setNightType(1);
            itemHolder.iconView.loadImage(imgSrc);

            itemHolder.itemView.setOnClickListener(clickListener);
            itemHolder.itemView.setTag(entity);

            // 未失效的标签
            String tag = entity.getTag();
            if (!TextUtils.isEmpty(tag)) {
                // A tag shows only while its tag time has not expired; a tag value other than
                // "new" or "hot" leaves the tag view's visibility unchanged.
                if (DateUtils2.isNotExpired(entity.getTagTime())) {
                    if ("new".equals(tag)) {
                        itemHolder.tagView.setVisibility(View.VISIBLE);
                        themeHelper.applyBackground((View) itemHolder.tagView, R.drawable.a6u);
                    } else if ("hot".equals(tag)) {
                        itemHolder.tagView.setVisibility(View.VISIBLE);
                        themeHelper.applyBackground((View) itemHolder.tagView, R.drawable.a6t);
                    }
                } else {
                    itemHolder.tagView.setVisibility(View.GONE);
                }
            } else {
                itemHolder.tagView.setVisibility(View.GONE);
            }

            String id = entity.getId();
            // The dot is reset to INVISIBLE, which keeps its space, and only the two ids below can
            // turn it on; both flags default to false.
            itemHolder.dotView.setVisibility(View.INVISIBLE);
            // 红包角标
            if ("wdhb".equals(id)) {
                if (ConfigDefault.getSpEnvelopeDot(false)) {
                    itemHolder.dotView.setVisibility(View.VISIBLE);
                    themeHelper.applyBackground((View) itemHolder.dotView, R.drawable.gf);
                } else {
                    itemHolder.dotView.setVisibility(View.INVISIBLE);
                }
            }
            // 抽奖角标
            if ("cj".equals(id)) {
                if (ConfigDefault.getSpLotteryDot(false)) {
                    itemHolder.dotView.setVisibility(View.VISIBLE);
                    themeHelper.applyBackground((View) itemHolder.dotView, R.drawable.gf);
                } else {
                    itemHolder.dotView.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            // Padding cells get only this night-type setting and no image, title or click
            // handling.
            itemHolder.iconView.setNightType(-1);
        }

        // Dividers and the cell background are applied to every position, padding included, so the
        // grid lines continue across the last row.
        themeHelper.applyBackground(itemHolder.dividerTop, R.color.ni);
        themeHelper.applyBackground(itemHolder.dividerBottom, R.color.ni);
        themeHelper.applyBackground(itemHolder.itemView, R.drawable.it);
    }

    public void setItems(List<WalletItemListEntity> items) {
        // A null or empty list is ignored and the current items stay shown.
        if (items != null && !items.isEmpty()) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        if (items != null && !items.isEmpty()) {
            visibleCount = items.size();
            // Example: 7 items give 7 % 3 = 1, so 7 + (3 - 1) = 9 cells, with positions 7 and 8
            // blank; 6 items give exactly 6.
            if (visibleCount % 3 != 0) { // 不足3个对齐
                return visibleCount + (3 - visibleCount % 3);
            }
            return visibleCount;
        }
        return 0;
    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final NTESImageView2 iconView;
        final MyImageView tagView;
        final View dividerTop;
        final View dividerBottom;
        final MyImageView dotView;

        public ItemViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.cl);
            iconView = (NTESImageView2) view.findViewById(R.id.hc);
            tagView = (MyImageView) view.findViewById(R.id.akl);
            dividerTop = view.findViewById(R.id.ako);
            dividerBottom = view.findViewById(R.id.akn);
            dotView = (MyImageView) view.findViewById(R.id.akm);
        }
    }
}
