/*
 * Shows a non-cancellable dialog and reports its outcome as a FingerprintEvent on the event bus.
 * Confirming calls open_fingerprint_pay.htm, and success posts FingerprintEvent(false, false). A
 * failed call shows the server message as a toast and posts FingerprintEvent(true, true). The
 * cancel button posts that same event, so listeners see a failure and a cancel alike.
 */
package com.netease.epay.sdk.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.netease.epay.sdk.event.FingerprintEvent;
import com.netease.epay.sdk.net.BaseRequest;
import com.netease.epay.sdk.net.IOnResponseListener;
import com.netease.epay.sdk.util.DialogUtil;
import com.netease.epay.sdk.util.EventBusUtil;
import com.netease.epay.sdk.util.ToastUtil;

import org.json.JSONObject;

/**
 * Last step of opening fingerprint payment, once the password was checked: confirming opens it on
 * the server. The result goes out as a FingerprintEvent.
 */
public class FingerprintTipDialog extends DialogFragment {

    public static void show(FragmentActivity activity) {
        FingerprintTipDialog dialog = new FingerprintTipDialog();
        // Back and outside touches cannot dismiss it, so every close goes through a button that
        // posts an event or starts the request.
        dialog.setCancelable(false);
        DialogUtil.show(dialog, activity);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("开通指纹支付")
                .setMessage("开通后，可使用本机已录入的指纹进行支付")
                .setPositiveButton("开通", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openOnServer(getActivity());
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EventBusUtil.post(new FingerprintEvent(true, true));
                    }
                })
                .create();
    }

    /**
     * Static, and given the activity captured at click time. The reply callbacks therefore never
     * touch the fragment, which the button click has already dismissed.
     */
    static void openOnServer(final FragmentActivity activity) {
        new BaseRequest(true, true).startRequest("open_fingerprint_pay.htm", new IOnResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                // The same two-flag constructor as the cancel and error paths, with both flags
                // false, marks success.
                EventBusUtil.post(new FingerprintEvent(false, false));
            }

            @Override
            public void onError(int code, String message, boolean networkError) {
                ToastUtil.show(activity, message);
                EventBusUtil.post(new FingerprintEvent(true, true));
            }
        });
    }
}
