/*
 * Two-line picker rows for top-up card types, each showing only the type's name.
 */
package com.netease.epay.sdk.ui.adapter;

import android.content.Context;

import com.netease.epay.sdk.model.RechargeCardType;

/**
 * Kinds of top-up card.
 */
public class CardTypeAdapter extends CardAdapterBase {

    public CardTypeAdapter(Context context) {
        super(context);
    }

    @Override
    String titleOf(Object item) {
        return ((RechargeCardType) item).name;
    }

    @Override
    String descOf(Object item) {
        // Returning null makes CardAdapterBase hide the second line for every type.
        return null;
    }
}
