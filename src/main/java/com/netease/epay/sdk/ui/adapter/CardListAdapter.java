/*
 * Lists the cards the user can verify with and marks the row at selectedPosition. Callers change
 * selectedPosition directly, and it starts at 0. Rows are drawn by BankRows.bind, and a null card
 * list becomes an empty one.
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
 * Cards to verify the user with, one of them selected (the first at start).
 */
public class CardListAdapter extends BaseAdapter {

    /**
     * Not checked against the list size. A position past the end marks no row.
     */
    public int selectedPosition = 0;
    private final Context context;
    private final List<BankCardInfo> cards;

    public CardListAdapter(Context context, List<BankCardInfo> cards) {
        this.context = context;
        this.cards = cards == null ? new ArrayList<BankCardInfo>() : cards;
    }

    /**
     * Text that tells the card apart on the next screen, "招商银行 储蓄卡 尾号1234".
     */
    public String getCardExtra(BankCardInfo card) {
        // Puts the bank name before the BankRows.describe text, separated by a space.
        return card.bankName + " " + BankRows.describe(card);
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions give null instead of an exception.
        return position >= 0 && position < cards.size() ? cards.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return BankRows.bind(context, convertView, parent, cards.get(position), position == selectedPosition);
    }
}
