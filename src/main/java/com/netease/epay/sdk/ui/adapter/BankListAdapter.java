/*
 * Shows the cards held by BankCardInfo.getCards() and marks the row whose index equals the shared
 * BizState.selectedCardIndex. The adapter keeps no copy of its own; every call reads the static
 * list and index directly.
 */
package com.netease.epay.sdk.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.netease.epay.sdk.core.BizState;
import com.netease.epay.sdk.model.BankCardInfo;

/**
 * Cards of the flow to choose from, the chosen one marked.
 */
public class BankListAdapter extends BaseAdapter {

    private final Context context;

    public BankListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return BankCardInfo.getCards().size();
    }

    @Override
    public Object getItem(int position) {
        return BankCardInfo.getCards().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Example: with selectedCardIndex 1, only the second row gets the mark. An index outside
        // the list marks no row.
        return BankRows.bind(context, convertView, parent, (BankCardInfo) getItem(position),
                position == BizState.selectedCardIndex);
    }
}
