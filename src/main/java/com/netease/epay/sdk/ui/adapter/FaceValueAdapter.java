/*
 * Picker rows for face values: the title is the amount with 元 appended, and the description is the
 * value's desc text.
 */
package com.netease.epay.sdk.ui.adapter;

import android.content.Context;

import com.netease.epay.sdk.model.CardFaceValue;

/**
 * Face values of a kind of top-up card, "100元".
 */
public class FaceValueAdapter extends CardAdapterBase {

    public FaceValueAdapter(Context context) {
        super(context);
    }

    @Override
    String titleOf(Object item) {
        // Example: an amount of 50 gives the title "50元".
        return ((CardFaceValue) item).amount + "元";
    }

    @Override
    String descOf(Object item) {
        // A null or empty desc hides the second line.
        return ((CardFaceValue) item).desc;
    }
}
