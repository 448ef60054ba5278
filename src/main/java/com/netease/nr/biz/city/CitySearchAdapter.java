/*
 * List adapter for city search results, each row showing one city name in the same row layout and
 * theme as the main city list. The rows come from cityItems, which getItems hands out as the live
 * list rather than a copy, so whoever changes it must also notify the adapter. Filtering is done
 * by the Filter passed in, which getFilter returns unchanged.
 */
package com.netease.nr.biz.city;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nr.biz.city.bean.CityItemBean;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.List;

public class CitySearchAdapter extends BaseAdapter implements Filterable{
    private final LayoutInflater inflater;
    private final ThemeManager themeManager;

    /**
     * Order here is the display order; getCount, getItem and getView all read this same list.
     */
    private final List<CityItemBean> cityItems = new ArrayList<>();
    private final Filter cityFilter;

    public CitySearchAdapter(Context context, Filter filter){
        this.inflater = LayoutInflater.from(context);
        this.cityFilter = filter;
        themeManager = ThemeManager.getInstance();
    }

    @Override
    public int getCount() {
        return cityItems.size();
    }

    @Override
    public Object getItem(int position) {
        return getCityItem(position);
    }

    /**
     * A position outside the list throws IndexOutOfBoundsException, as List.get does.
     */
    public CityItemBean getCityItem(int position) {
        return cityItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across filter results.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = inflater.inflate(R.layout.e0, null);
            CityHolder holder = new CityHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.qx);
            holder.iconView = (ImageView) convertView.findViewById(R.id.ee);
            convertView.setTag(holder);
        }
        CityHolder holder = (CityHolder) convertView.getTag();
        // Theme resources are reapplied on every bind so recycled rows follow theme changes.
        themeManager.applyImageDrawable(holder.iconView, R.drawable.b5);
        themeManager.applyTextColor(holder.nameView, R.color.cm);
        CityItemBean item = getCityItem(position);
        // A null item leaves the recycled row showing its previous name.
        if(item != null) {
            holder.nameView.setText(item.getC());
        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return cityFilter;
    }

    public List<CityItemBean> getItems(){
        return cityItems;
    }

    private class CityHolder{
        TextView nameView;
        ImageView iconView;
    }

}
