/*
 * Handles the card list for the forgotten-password screen. An empty list sends the user to add a
 * card and closes this screen; otherwise the list is shown in a CardListAdapter and the screen's
 * content is made visible. Any error ends the whole flow with the server's code and message rather
 * than leaving the screen up.
 */
package com.netease.epay.sdk.ui.activity;

import android.view.View;

import com.netease.epay.sdk.core.BizState;
import com.netease.epay.sdk.model.BankCardInfo;
import com.netease.epay.sdk.net.IOnResponseListener;
import com.netease.epay.sdk.ui.adapter.CardListAdapter;
import com.netease.epay.sdk.util.DialogUtil;

import org.json.JSONObject;

import java.util.List;

/**
 * Answer of the card list for the forgotten-password screen: the cards to verify with, or the
 * add-card screen when the user has none.
 */
public class CardListResponseListener extends IOnResponseListener {

    private final ForgetPwdHomeActivity activity;

    public CardListResponseListener(ForgetPwdHomeActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        activity.dismissLoading(null);
        List<BankCardInfo> cards = BankCardInfo.parseList(response.optJSONArray("cards"));
        if (cards.isEmpty()) {
            // The business is copied into BizState.code before leaving, so the add-card flow runs
            // for the same business; TransferRequest copies in the other direction, from code to
            // bizType.
            BizState.code = BizState.bizType;
            activity.jumpToAddCard();
            activity.finish();
            // Returning here skips the adapter setup, so the content is never made visible on this
            // path.
            return;
        }
        activity.cardAdapter = new CardListAdapter(activity, cards);
        activity.cardList.setAdapter(activity.cardAdapter);
        // The content is made visible only here, after the adapter is in place.
        activity.findViewById(android.R.id.content).setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(int code, String message, boolean networkError) {
        activity.dismissLoading(null);
        // Exits instead of using the default error handling, so the screen does not stay open
        // without a list.
        DialogUtil.exitWithError(activity, String.valueOf(code), message);
    }
}
