/*
 * Backs a grid of share channels. Each list entry is a map whose "name", "icon" and "type" values
 * fill a row with a title, a themed icon and a badge that is shown only for the "screenshot" type.
 * Rows are inflated once and then reused through a ViewHolder kept as the view tag.
 */
package com.netease.nr.biz.sns.ui.select;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.netease.nr.base.view.MyTextView;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.List;
import java.util.Map;

public class SnsSelectAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Each map must hold "name", "icon" as an Integer drawable resource and "type"; getView relies
     * on all three.
     */
    private List<Map<String, Object>> items;
    final private ThemeManager themeHelper;

    public SnsSelectAdapter(Context context, List<Map<String, Object>> data) {
        items = data;
        inflater = LayoutInflater.from(context);
        themeHelper = ThemeManager.getInstance();
    }

    @Override
    public int getCount() {
        // A null list throws here, because the list is used as passed to the constructor.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public Map<String, Object> getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are not used, so every row reports 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        Map<String, Object> item = getItemAt(position);
        if (convertView == null) {
            // Inflated without a parent, so the row root's layout params are not resolved against
            // the grid.
            convertView = inflater.inflate(R.layout.jf, null);
            holder = new ViewHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.ck);
            holder.titleView = (MyTextView) convertView.findViewById(R.id.le);
            holder.screenshotBadge = (ImageView) convertView.findViewById(R.id.acj);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A missing key or a non-Integer icon throws in this block. The catch resets the row to an
        // empty title, no image and a hidden badge, so a reused view never keeps a previous item's
        // content.
        try {
            holder.titleView.setText(item.get("name").toString());
            themeHelper.applyTextColor(holder.titleView, R.color.ow);
            themeHelper.applyImageDrawable(holder.iconView, (Integer) item.get("icon"));
            // equals is called on the stored value, so a null "type" throws and falls through to
            // the catch.
            if (item.get("type").equals("screenshot")) {
                holder.screenshotBadge.setVisibility(View.VISIBLE);
                themeHelper.applyImageDrawable(holder.screenshotBadge, R.drawable.a81);
            } else {
                // The badge is hidden explicitly because a recycled view may still show it from an
                // earlier screenshot row.
                holder.screenshotBadge.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            holder.iconView.setImageBitmap(null);
            holder.titleView.setText("");
            holder.screenshotBadge.setVisibility(View.GONE);
        }
        return convertView;
    }

    private static class ViewHolder {
        public MyTextView titleView;
        public ImageView iconView;
        public ImageView screenshotBadge;
    }
}
