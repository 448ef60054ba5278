/*
 * Click handler bound to one bank code: a tap shows a TipDialogFragment titled with that code and
 * filled with the current text of the screen's supportBankInfos view.
 */
package com.netease.epay.sdk.ui.activity;

import android.view.View;

import com.netease.epay.sdk.ui.dialog.TipDialogFragment;
import com.netease.epay.sdk.util.DialogUtil;

/**
 * Tap on the tip under the card number: shows what the hint says about the bank in full.
 */
public class BankInfoCallback implements View.OnClickListener {

    private final AddCardFirstActivity activity;
    private final String bankCode;

    public BankInfoCallback(AddCardFirstActivity activity, String bankCode) {
        this.activity = activity;
        this.bankCode = bankCode;
    }

    @Override
    public void onClick(View v) {
        // The text is read when the tap happens, not when the handler is built, so it reflects
        // whatever the hint shows at that moment; the false argument is passed to
        // TipDialogFragment as is.
        DialogUtil.show(TipDialogFragment.newInstance("银行卡说明(" + bankCode + ")",
                activity.supportBankInfos.getText(), false), activity);
    }
}
