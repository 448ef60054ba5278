/*
 * Shows the gold-coin goods as a grouped list: each group header shows a title string, and each
 * child row holds up to two goods side by side. getChildView reuses recycled row views through
 * holders kept in the view tag, reapplies theme colors on every bind, then fills each of the two
 * cells from the row array. A null entry in the array hides its cell. getGroupView binds the
 * header title as HTML and hides the header when its group has no rows.
 */
package com.netease.nr.biz.pc.account.task;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.newsreader.newarch.glide.GlideHelper;
import com.netease.nr.base.adapter.GroupedListAdapter;
import com.netease.nr.base.view.MyImageView;
import com.netease.nr.base.view.MyTextView;
import com.netease.nr.biz.pc.account.bean.GoldGoodsBean;
import com.netease.util.data.Pair2;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.List;

/**
 * 金币商品列表适配器
 */
public class GoldTaskAdapter extends GroupedListAdapter<String, GoldGoodsBean.GoldItemBean[]> {

    private final ThemeManager themeHelper;

    private final Context context;

    private final LayoutInflater inflater;


    public GoldTaskAdapter(Context context, List<Pair2<String, List<GoldGoodsBean.GoldItemBean[]>>> data) {
        super(data);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.themeHelper = ThemeManager.getInstance();
    }

    /**
     * View references for one product cell: its clickable container, image, name and price text.
     */
    private class ItemHolder {
        private View itemView;
        private MyImageView image;
        private MyTextView nameView, priceView;
    }

    /**
     * Holder for a whole child row. items has exactly two slots, which matches the rows of at most
     * two goods built by MyGoldTaskFragment.groupItems.
     */
    private class GroupHolder {

        private View row, divider, header;

        private final ItemHolder[] items = new ItemHolder[2];
    }

    private class HeaderHolder {
        private MyTextView titleView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, int count, View convertView, ViewGroup parent) {
        GroupHolder holder = null;
        GoldGoodsBean.GoldItemBean[] item = getChildItem(groupPosition, childPosition);
        // A fresh row is inflated and its holder is stored in the view tag; a recycled row gets
        // the holder back from the tag, so the findViewById lookups run only once per row view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gh, null);
            holder = new GroupHolder();
            ItemHolder[] items = holder.items;
            holder.row = convertView.findViewById(R.id.y6);
            holder.divider = convertView.findViewById(R.id.y1);
            holder.header = convertView.findViewById(R.id.y5);
            // The two cell ids are bound in this order, so item[0] always lands in the cell with
            // the first id and item[1] in the one with the second.
            int[] rows = new int[]{R.id.rz, R.id.s0};
            for (int i = 0; i < rows.length; i++) {
                View sub = convertView.findViewById(rows[i]);
                items[i] = new ItemHolder();
                items[i].itemView = sub;
                items[i].image = (MyImageView) sub.findViewById(R.id.y2);
                items[i].nameView = (MyTextView) sub.findViewById(R.id.y3);
                items[i].priceView = (MyTextView) sub.findViewById(R.id.y4);
            }

            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        // The row itself is not clickable; taps are handled by the listeners set on each cell
        // below.
        convertView.setClickable(false);

        // Theme colors are applied on every bind, not just on inflate, so recycled rows pick up a
        // theme change made after they were created.
        themeHelper.applyBackground(holder.header, R.color.me);
        themeHelper.applyBackgroundColor(holder.row, R.color.mq);
        themeHelper.applyBackgroundColor(holder.divider, R.color.mq);
        for (int i = 0; i < holder.items.length; i++) {
            themeHelper.applyTextColor(holder.items[i].nameView, R.color.mf);
            themeHelper.applyTextColor(holder.items[i].priceView, R.color.mt);
        }

        if (item != null) {
            if (item != null && item.length > 0) {
                // Indexes holder.items by the row array's index, so a row array must have at most
                // two entries.
                for (int i = 0; i < item.length; i++) {

                    final GoldGoodsBean.GoldItemBean img = item[i];
                    if (img != null) {
                        holder.items[i].itemView.setVisibility(View.VISIBLE);
                        final String url = img.getImage();
                        final String name = img.getName();
                        final String jumpurl = img.getUrl();
                        final int cost = img.getCost();
                        double cash = img.getCash();
                        holder.items[i].image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        GlideHelper.loadImage(holder.items[i].image, url);

                        // An empty name leaves the recycled cell's previous text in place; an empty
                        // jump URL clears its previous click handler.
                        if (!TextUtils.isEmpty(name)) {
                            holder.items[i].nameView.setText(name);
                        }

                        if (!TextUtils.isEmpty(jumpurl)) {
                            holder.items[i].itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    TaskHelper.openPrizeDetail(context, jumpurl);
                                }
                            });
                        } else {
                            holder.items[i].itemView.setOnClickListener(null);
                        }

                        // For example, cost 100 and cash 2.5 use the format that shows both
                        // values, while cash 0 uses the cost-only format.
                        if (cash != 0) {
                            holder.items[i].priceView.setText(context.getString(R.string.p_, cost, cash));

                        } else {
                            holder.items[i].priceView.setText(context.getString(R.string.pa, cost));

                        }

                    } else {
                        // A null second entry comes from an odd item count, for example the fifth
                        // of five goods. The cell is made INVISIBLE rather than GONE, so it keeps
                        // its space in the row, and its old click handler is dropped.
                        holder.items[i].itemView.setVisibility(View.INVISIBLE);
                        holder.items[i].itemView.setOnClickListener(null);
                    }
                }
            }
        }
        return convertView;
    }

    @Override
    public View getGroupView(int groupPosition, int whatFlag, View convertView, ViewGroup parent) {
        HeaderHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ge, null);
            holder = new HeaderHolder();
            holder.titleView = (MyTextView) convertView.findViewById(R.id.xo);
            convertView.setTag(holder);
        } else {
            holder = (HeaderHolder) convertView.getTag();
        }
        themeHelper.applyBackgroundColor(convertView, R.color.md);
        themeHelper.applyTextColor(holder.titleView, R.color.mc);
        // A group with no rows has its header collapsed rather than removed, because the adapter
        // still asks for a view at that position.
        if (getChildrenCount(groupPosition) == 0) {
            convertView.setVisibility(View.GONE);
        } else {
            convertView.setVisibility(View.VISIBLE);
            String title = getGroupTitle(groupPosition);
            // Titles may contain markup, for example the personal title with the formatted coin
            // count, so they are parsed as HTML before being shown.
            holder.titleView.setText(Html.fromHtml(title));
        }
        return convertView;
    }

}
