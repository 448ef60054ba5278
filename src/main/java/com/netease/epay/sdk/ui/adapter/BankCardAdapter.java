/*
 * Lists a given set of bound bank cards, each row drawn by BankRows.bind with no selection mark. A
 * null list is replaced by an empty one in both the constructor and setData, so getCount returns 0
 * instead of failing. setData then triggers a redraw through notifyDataSetChanged.
 */
package com.netease.epay.sdk.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.netease.epay.sdk.model.BankCardInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The wallet's bound cards; positions past the cards (the footer) have no item.
 */
public class BankCardAdapter extends BaseAdapter {

    private final Context context;
    private List<BankCardInfo> cards;

    public BankCardAdapter(Context context, List<BankCardInfo> cards) {
        this.context = context;
        this.cards = cards == null ? new ArrayList<BankCardInfo>() : cards;
    }

    public void setData(List<BankCardInfo> cards) {
        this.cards = cards == null ? new ArrayList<BankCardInfo>() : cards;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null for any position outside the cards, such as a footer position the
        // list adds, instead of throwing.
        return position >= 0 && position < cards.size() ? cards.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getView has no bound check. The adapter contract calls it only for positions below
        // getCount.
        return BankRows.bind(context, convertView, parent, cards.get(position), false);
    }
}
