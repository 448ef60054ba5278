/*
 * Row binder shared by the bank card adapters. It inflates the card item layout only when no view
 * is offered for reuse. It then fills the icon, the bank name, the type-and-tail text and the
 * selected mark. describe builds the type-and-tail text, which CardListAdapter also uses.
 */
package com.netease.epay.sdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.epay.sdk.R;
import com.netease.epay.sdk.model.BankCardInfo;
import com.netease.epay.sdk.util.DialogUtil;

/**
 * One bank card row: bank icon, bank name, "储蓄卡 尾号1234", and a mark when chosen.
 */
final class BankRows {

    private BankRows() {
    }

    static String describe(BankCardInfo card) {
        // Example: a card with tail 1234 gives its type name followed by " 尾号1234".
        return BankCardInfo.getBankTypeName(card.bankType) + " 尾号" + card.cardTail;
    }

    static View bind(Context context, View convertView, ViewGroup parent, BankCardInfo card, boolean selected) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.epaysdk_item_bankcard, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.iv_bank_icon)).setImageResource(DialogUtil.getBankIcon(context, card.bankCode));
        ((TextView) convertView.findViewById(R.id.tv_bank_name)).setText(card.bankName);
        ((TextView) convertView.findViewById(R.id.tv_bank_info)).setText(describe(card));
        // INVISIBLE rather than GONE keeps the mark's space, so marked and unmarked rows line up.
        // A reused view has its mark set again on every bind.
        convertView.findViewById(R.id.iv_selected).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
