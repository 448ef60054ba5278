/*
 * Base adapter for the two-line picker rows. Subclasses supply the title and description of each
 * item, and this class inflates or reuses the row and fills both lines. Data arrives only through
 * setData, which swaps a null list for an empty one and redraws. The list is untyped, so each
 * subclass casts items to its own type.
 */
package com.netease.epay.sdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.epay.sdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the top-up card pickers: a title and a description line.
 */
public abstract class CardAdapterBase extends BaseAdapter {

    private final Context context;
    private List data = new ArrayList();

    CardAdapterBase(Context context) {
        this.context = context;
    }

    public void setData(List data) {
        this.data = data == null ? new ArrayList() : data;
        notifyDataSetChanged();
    }

    /**
     * Called once for each row as it is bound, with the object at that position.
     */
    abstract String titleOf(Object item);

    abstract String descOf(Object item);

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.epaysdk_item_double_line, parent, false);
        }
        Object item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_item_title)).setText(titleOf(item));
        String desc = descOf(item);
        TextView descView = (TextView) convertView.findViewById(R.id.tv_item_desc);
        descView.setText(desc);
        // A null or empty description hides the second line, so an item such as a card type shows
        // only its title. A reused row gets its visibility set again each time.
        descView.setVisibility(desc == null || desc.length() == 0 ? View.GONE : View.VISIBLE);
        return convertView;
    }
}
