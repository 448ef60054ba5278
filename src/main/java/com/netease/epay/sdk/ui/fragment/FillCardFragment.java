/*
 * Dialog telling the user that the chosen card's details are incomplete. Its confirm button starts
 * the add-card screen through IntentUtil. Its cancel button only closes the dialog.
 */
package com.netease.epay.sdk.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.netease.epay.sdk.util.IntentUtil;

/**
 * Asks the user to complete the card's details, which is done by adding the card again.
 */
public class FillCardFragment extends DialogFragment {

    public static FillCardFragment newInstance() {
        return new FillCardFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("补全银行卡信息")
                .setMessage("该银行卡信息不完整，请补全后使用")
                .setPositiveButton("去补全", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A detached fragment has no activity to start from, so the click then
                        // does nothing.
                        if (getActivity() != null) {
                            IntentUtil.startAddCard(getActivity());
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }
}
