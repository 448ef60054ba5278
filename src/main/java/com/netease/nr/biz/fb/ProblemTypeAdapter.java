/*
 * List adapter that shows a list of problem-type strings as themed text rows. It keeps the list
 * passed in, not a copy, and getView reads from it on every bind.
 */
package com.netease.nr.biz.fb;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.List;

public class ProblemTypeAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private List<String> items;
    private final ThemeManager themeHelper;

    public ProblemTypeAdapter(Context context, List<String> items) {
        super();
        this.items = items;
        inflater = LayoutInflater.from(context);
        themeHelper = ThemeManager.getInstance();
    }

    public List<String> getItems() {
        return items;
    }

    /**
     * A null list is ignored. The list is always swapped in, but notifyDataSetChanged is called
     * only when isReverse is true, so otherwise visible rows update only at the next refresh.
     */
    public void setItems(List<String> items, boolean isReverse) {
        if (items != null) {
            this.items = items;
            if (isReverse) {
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // A position past the end returns null instead of throwing.
        if (items != null && position < items.size()) {
            return items.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.eu, null);
            holder.text = (TextView) convertView.findViewById(R.id.tg);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // String.valueOf turns a null item into the text "null".
        String text = String.valueOf(getItem(position));

        if (holder.text != null) {
            holder.text.setText(text);
            // Background and text colour are reapplied on every bind so that recycled rows follow
            // theme changes.
            themeHelper.applyBackground((View) holder.text, R.drawable.dj);
            themeHelper.applyTextColor(holder.text, R.color.f6);
        }

        return convertView;
    }

    private static class ViewHolder {
        private TextView text;
    }
}
