/*
 * Implements the amount screen's actions on top of BankCardInfo's shared card list and
 * BizState.selectedCardIndex. init draws the header and the chosen card, refresh reloads the cards
 * and redraws, and selectCard changes the choice and redraws. next checks the amount and records
 * the business before the subclass's proceed opens the following screen.
 */
package com.netease.epay.sdk.handler;

import com.netease.epay.sdk.core.BizState;
import com.netease.epay.sdk.model.BankCardInfo;
import com.netease.epay.sdk.net.BaseRequest;
import com.netease.epay.sdk.net.IOnResponseListener;
import com.netease.epay.sdk.ui.activity.DepositWithdrawActivity;
import com.netease.epay.sdk.ui.activity.DepositWithdrawHandler;
import com.netease.epay.sdk.util.IntentUtil;
import com.netease.epay.sdk.util.ToastUtil;

import org.json.JSONObject;

/**
 * What deposit and withdrawal share on the amount screen: the chosen card, the card picker (its
 * row after the cards adds a card) and the check of the amount.
 */
abstract class TransferHandlerBase implements DepositWithdrawHandler {

    /**
     * cardFlag of a card whose details must be completed before it can be used.
     */
    static final String FLAG_INCOMPLETE = "incomplete";

    final DepositWithdrawActivity activity;

    TransferHandlerBase(DepositWithdrawActivity activity) {
        this.activity = activity;
    }

    abstract void setHeader();

    /**
     * Goes on with an amount above zero.
     */
    abstract void proceed(String amount);

    @Override
    public void init() {
        setHeader();
        BankCardInfo card = BankCardInfo.getSelectedCard();
        // With no usable card, all four card fields are cleared rather than keeping the last card
        // shown.
        if (card == null) {
            activity.showBankInfo("", "", "", "");
        } else {
            activity.showBankInfo(BankCardInfo.getBankTypeName(card.bankType), card.bankName,
                    "尾号" + card.cardTail, "单笔限额以银行为准");
        }
    }

    @Override
    public void refresh() {
        activity.showLoading("");
        new BaseRequest(true, true).startRequest("get_pay_quickPay_list.htm", new IOnResponseListener(activity) {
            @Override
            public void onResponse(JSONObject response) {
                activity.dismissLoading(null);
                // setCards resets the choice to the first card, so a refresh drops an earlier
                // selection before init redraws.
                BankCardInfo.setCards(BankCardInfo.parseList(response.optJSONArray("cards")));
                init();
            }

            @Override
            public void onError(int code, String message, boolean networkError) {
                activity.dismissLoading(null);
                // Loading is dismissed first, then the error is left to the listener's default
                // handling.
                super.onError(code, message, networkError);
            }
        });
    }

    @Override
    public void next(String amount) {
        double value;
        try {
            value = Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            // Text that is not a number counts as zero: "abc" and "0" are both refused, while
            // "12.5" goes on.
            value = 0;
        }
        if (value <= 0) {
            ToastUtil.show(activity, "请输入正确的金额");
            return;
        }
        // Recorded before proceed so the next screen can read which business led there.
        BizState.lastBizType = BizState.bizType;
        proceed(amount);
    }

    @Override
    public void chooseCard() {
        activity.showChooseCard();
    }

    @Override
    public void selectCard(int position) {
        activity.dismissPopup();
        // Any position past the cards, such as the extra row at index size, opens the add-card
        // flow instead of choosing a card.
        if (position < 0 || position >= BankCardInfo.getCards().size()) {
            IntentUtil.startAddCard(activity);
            return;
        }
        BankCardInfo card = BankCardInfo.getCards().get(position);
        if (FLAG_INCOMPLETE.equals(card.cardFlag)) {
            // An incomplete card is not selected, so the current choice stays.
            activity.showFillCardDialog();
            return;
        }
        BizState.selectedCardIndex = position;
        init();
    }
}
