/*
 * Holds the paying logic shared by both presenters. start() shows the pay dialog, and a
 * PasswordEvent sends the pay request. The request's answer is reposted as a PaymentEvent, which
 * handlePaymentEvent turns into either a "succ_pay_paying" bus message or a toast plus a cleared
 * password. Subclasses only choose the request path and whether the dialog asks for the password.
 * Between tries the presenter keeps nothing but the last request.
 */
package com.netease.epay.sdk.presenter;

import android.support.v4.app.Fragment;

import com.netease.epay.sdk.event.PasswordEvent;
import com.netease.epay.sdk.event.PaymentEvent;
import com.netease.epay.sdk.model.BankCardInfo;
import com.netease.epay.sdk.net.BaseRequest;
import com.netease.epay.sdk.net.IOnResponseListener;
import com.netease.epay.sdk.ui.activity.AccountDetailActivity;
import com.netease.epay.sdk.ui.activity.PayingActivity;
import com.netease.epay.sdk.ui.activity.PayingPresenter;
import com.netease.epay.sdk.ui.fragment.PayDialogFragment;
import com.netease.epay.sdk.util.DialogUtil;
import com.netease.epay.sdk.util.EventBusUtil;
import com.netease.epay.sdk.util.ToastUtil;

import org.json.JSONObject;

/**
 * Pays with the password entered on the pay dialog; the server's answer goes out as a
 * PaymentEvent. Only a successful answer ends the flow; any other answer leaves the dialog open
 * for another try.
 */
abstract class BasePayPresenter implements PayingPresenter {

    final PayingActivity activity;
    /**
     * Replaced on each password entry; only the most recent request is held.
     */
    private BaseRequest payRequest;

    BasePayPresenter(PayingActivity activity) {
        this.activity = activity;
    }

    /**
     * Request that pays.
     */
    abstract String payUrl();

    /**
     * Whether the pay dialog asks for the password (fingerprint closed).
     */
    abstract boolean isFingerprintClosed();

    @Override
    public void start() {
        DialogUtil.showDialogFragment(PayDialogFragment.newInstance(isFingerprintClosed()), activity);
    }

    @Override
    public void handlePasswordEvent(PasswordEvent event) {
        // A missing event or password sends nothing and shows no loading, so the dialog stays as
        // it was.
        if (event == null || event.password == null) {
            return;
        }
        // Loading is shown here and dismissed in handlePaymentEvent, so a PaymentEvent must arrive
        // to clear it.
        activity.showLoading("");
        payRequest = new BaseRequest(true, true);
        payRequest.addParam("password", event.password);
        // The amount is the extra that PayRequest put on the intent; when the extra is missing,
        // the value is null.
        payRequest.addParam("amount", activity.getIntent().getStringExtra("epaysdk_amount"));
        BankCardInfo card = BankCardInfo.getSelectedCard();
        // Without a selected card, the request goes out with no cardId.
        if (card != null) {
            payRequest.addParam("cardId", card.cardId);
        }
        payRequest.startRequest(payUrl(), new IOnResponseListener(activity) {
            @Override
            public void onResponse(JSONObject response) {
                // The answer is posted as an event rather than handled in place;
                // handlePaymentEvent is the receiving end.
                EventBusUtil.post(new PaymentEvent(true, SUCCESS_CODE, response.optString("retdesc")));
            }

            @Override
            public void onError(int code, String message, boolean networkError) {
                // A failure carries the server's numeric code as text and its message, which
                // handlePaymentEvent shows in a toast.
                EventBusUtil.post(new PaymentEvent(false, String.valueOf(code), message));
            }
        });
    }

    @Override
    public void handlePaymentEvent(PaymentEvent event) {
        activity.dismissLoading(null);
        if (event.success) {
            EventBusUtil.post("succ_pay_paying");
        } else {
            ToastUtil.show(activity, event.message);
            // The dialog is looked up with its class's simple name as the tag; if it is gone or of
            // another type, only the toast shows.
            Fragment dialog = activity.getSupportFragmentManager()
                    .findFragmentByTag(PayDialogFragment.class.getSimpleName());
            if (dialog instanceof PayDialogFragment) {
                ((PayDialogFragment) dialog).clearPassword();
            }
        }
    }

    @Override
    public void onPaySucceeded() {
        // the wallet overview shows the new balance when it comes back
        AccountDetailActivity.needRefresh = true;
        // Open dialogs are dismissed first, then the flow exits with success.
        DialogUtil.dismissDialogs(activity);
        DialogUtil.exitSuccess(activity);
    }
}
