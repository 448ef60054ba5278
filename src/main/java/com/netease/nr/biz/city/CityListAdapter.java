/*
 * Renders a sectioned city list on top of SectionAdapter, with groups of cities under title
 * headers. Rows in section 0 use a locate layout: a progress bar, then a "locating", "failed" or
 * city-name text, depending on the item's flags. Rows in other sections show a city name with a
 * trailing icon. Each layout keeps its views in a holder stored in the view tag, so a recycled
 * view is re-themed and refilled on every bind. getItemViewType turns a flat position into section
 * and row so that recycled views only come back to the branch that built them.
 */
package com.netease.nr.biz.city;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.nr.base.adapter.SectionAdapter;
import com.netease.nr.biz.city.bean.CityItemBean;
import com.netease.util.data.Pair2;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.List;

public class CityListAdapter extends SectionAdapter<String, CityItemBean> {
    private final LayoutInflater inflater;
    private final ThemeManager themeManager;
    private final int itemPadding;

    /**
     * items pairs a group title with that group's cities and is handed to SectionAdapter, which
     * supplies getChild, getGroupTitle and isHeader used below.
     */
    public CityListAdapter(Context context, List<Pair2<String,List<CityItemBean>>> items) {
        super(items);
        this.inflater = LayoutInflater.from(context);
        this.themeManager = ThemeManager.getInstance();
        itemPadding = context.getResources().getDimensionPixelSize(R.dimen.j4);
    }

    @Override
    public View getChildView(int section, int pos, int position, View convertView, ViewGroup parent) {
        // The tag casts below assume convertView came from the same branch; getItemViewType gives
        // section 0 rows their own type so a locate view is never passed into the city-row branch
        // or the reverse.
        if(section == 0){
            if(convertView == null){
                convertView = inflater.inflate(R.layout.dz, null);
                LocateHolder holder = new LocateHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.qx);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.qw);
                holder.iconView = (ImageView) convertView.findViewById(R.id.ee);
                convertView.setTag(holder);
            }
            LocateHolder holder = (LocateHolder) convertView.getTag();
            // Theme resources are reapplied on every bind, not only when inflating, so recycled
            // views pick up a theme switch.
            themeManager.applyImageDrawable(holder.iconView, R.drawable.b5);
            themeManager.applyTextColor(holder.nameView, R.color.cm);
            holder.iconView.setVisibility(View.GONE);
            CityItemBean item = getChild(section, pos);
            // With a null item the recycled view keeps its previous text and progress-bar state.
            if(item != null){
                // The in-progress flag is checked before the failure flag, so an item with both
                // set shows the progress bar and the locating text.
                if(item.isIpquery()){
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.nameView.setText(R.string.hg);
                } else if(item.isIpquery_fail()){
                    holder.progressBar.setVisibility(View.GONE);
                    holder.nameView.setText(R.string.hf);
                } else {
                    holder.progressBar.setVisibility(View.GONE);
                    holder.nameView.setText(item.getC());
                }
            }
        } else {
            if(convertView == null){
                convertView = inflater.inflate(R.layout.e0, null);
                ItemHolder holder = new ItemHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.qx);
                holder.iconView = (ImageView) convertView.findViewById(R.id.ee);
                convertView.setTag(holder);
            }
            ItemHolder holder = (ItemHolder) convertView.getTag();
            themeManager.applyImageDrawable(holder.iconView, R.drawable.b5);
            themeManager.applyTextColor(holder.nameView, R.color.cm);
            CityItemBean item = getChild(section, pos);
            // A null item clears the text rather than leaving a recycled name behind.
            holder.nameView.setText(item != null ? item.getC() : null);
            boolean showBottomEnd = item != null && item.isO();
            // 海外城市或下一项是分组头时隐藏该图标
            if(position + 1 < getCount()){
                showBottomEnd = showBottomEnd || isHeader(position + 1);
            }
            holder.iconView.setVisibility(showBottomEnd ? View.GONE : View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public View getGroupView(int section, int pos, View convertView, ViewGroup parent) {
        if(convertView == null){
            // Header rows are inflated against parent with attachToRoot false so the parent's
            // layout params apply; child rows pass a null root.
            convertView = inflater.inflate(R.layout.e1, parent, false);
            HeaderHolder holder = new HeaderHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.ju);
            convertView.setTag(holder);
        }

        HeaderHolder holder = (HeaderHolder) convertView.getTag();
        themeManager.applyTextColor(holder.titleView, R.color.cp);
        themeManager.applyBackground(holder.titleView, R.color.co);
        holder.titleView.setText(getGroupTitle(section));
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Four types must match getItemViewType: 0 when the section is -1, 2 for row 0 of a
        // section, 3 for the locate row of section 0, and 1 for all other rows.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // positionInfo is a shared SectionAdapter field that each fillPosition call overwrites, so
        // its section and row are read immediately.
        fillPosition(positionInfo, position);
        return positionInfo.section == -1 ? 0 : (positionInfo.row == 0 ? 2 : (positionInfo.section == 0 ? 3 : 1));
    }

    /**
     * Holders cache findViewById results per inflated row; LocateHolder adds the progress bar that
     * only section 0 rows have.
     */
    private class LocateHolder {
        TextView nameView;
        ImageView iconView;
        ProgressBar  progressBar;
    }

    private class ItemHolder {
        TextView nameView;
        ImageView iconView;
    }

    private class HeaderHolder {
        TextView titleView;
    }

}
