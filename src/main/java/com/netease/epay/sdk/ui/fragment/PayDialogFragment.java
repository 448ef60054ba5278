/*
 * Builds the pay dialog from three sources. The isClose argument picks the title. The host
 * activity's epaysdk_amount intent extra gives the amount. BankCardInfo.getSelectedCard gives the
 * payment method, and balance is shown when no card is selected. A full grid posts the encrypted
 * password as a PasswordEvent and leaves the dialog open. The caller wipes the grid through
 * clearPassword.
 */
package com.netease.epay.sdk.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.netease.epay.sdk.R;
import com.netease.epay.sdk.event.PasswordEvent;
import com.netease.epay.sdk.model.BankCardInfo;
import com.netease.epay.sdk.util.DialogUtil;
import com.netease.epay.sdk.util.EncryptUtil;
import com.netease.epay.sdk.util.EventBusUtil;
import com.netease.epay.sdk.view.gridpwd.GridPasswordView;
import com.netease.epay.sdk.view.gridpwd.OnPasswordChangedListener;

/**
 * The pay dialog: amount, the card paid with, and the password grid. A full password goes out
 * encrypted as a PasswordEvent; closing the dialog ends the flow as cancelled by the user.
 */
public class PayDialogFragment extends DialogFragment implements OnPasswordChangedListener {

    private GridPasswordView pwdView;

    /**
     * isClose: fingerprint payment is closed, so only the password is asked for.
     */
    public static PayDialogFragment newInstance(boolean isClose) {
        PayDialogFragment fragment = new PayDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean("isClose", isClose);
        fragment.setArguments(args);
        fragment.setCancelable(false);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = getActivity().getLayoutInflater().inflate(R.layout.epaysdk_frag_pay, null);
        // A missing argument bundle counts as false, so the title then asks for a fingerprint or
        // the password.
        boolean isClose = getArguments() != null && getArguments().getBoolean("isClose");
        ((TextView) view.findViewById(R.id.tv_frag_title_x)).setText(isClose ? "请输入支付密码" : "请验证指纹或输入支付密码");
        String amount = getActivity().getIntent().getStringExtra("epaysdk_amount");
        ((TextView) view.findViewById(R.id.tv_pay_amount)).setText(amount == null ? "" : "¥" + amount);
        BankCardInfo card = BankCardInfo.getSelectedCard();
        ((TextView) view.findViewById(R.id.tv_pay_method)).setText(card == null ? "余额"
                : card.bankName + BankCardInfo.getBankTypeName(card.bankType) + "(" + card.cardTail + ")");
        view.findViewById(R.id.iv_frag_close_c).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                // Closing always ends the flow with code -100 and the user-exit message, whatever
                // step the payment had reached.
                DialogUtil.exitWithError(getActivity(), "-100", "用户手动退出该业务");
            }
        });
        pwdView = (GridPasswordView) view.findViewById(R.id.grid_pwd);
        pwdView.setOnPasswordChangedListener(this);
        dialog.setContentView(view);
        return dialog;
    }

    @Override
    public void onMaxLength(String value) {
        // The dialog neither closes nor sends a request here. Whoever handles the event does the
        // rest.
        EventBusUtil.post(new PasswordEvent(new EncryptUtil().encrypt(value)));
    }

    public void clearPassword() {
        // pwdView is set only in onCreateDialog, so a call before the dialog is built does
        // nothing.
        if (pwdView != null) {
            pwdView.clearPassword();
        }
    }
}
