/*
 * Dialog around a password grid, in which the mode argument picks the title, the server call and
 * the events posted. When the grid fills, onMaxLength encrypts the value and sends it. MODE_SET
 * posts to set_short_pwd.htm with the token, then announces the new password, closes and ends the
 * flow as a success. MODE_CHECK posts to validate_pwd.htm and on success posts a ShortPwdEvent for
 * opening fingerprint payment. A failed call shows the message and clears the grid for another
 * try. The close button posts a closed ShortPwdEvent for the current mode.
 */
package com.netease.epay.sdk.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.netease.epay.sdk.R;
import com.netease.epay.sdk.event.PasswordEvent;
import com.netease.epay.sdk.event.ShortPwdEvent;
import com.netease.epay.sdk.net.BaseRequest;
import com.netease.epay.sdk.net.IOnResponseListener;
import com.netease.epay.sdk.util.DialogUtil;
import com.netease.epay.sdk.util.EncryptUtil;
import com.netease.epay.sdk.util.EventBusUtil;
import com.netease.epay.sdk.util.ToastUtil;
import com.netease.epay.sdk.view.gridpwd.GridPasswordView;
import com.netease.epay.sdk.view.gridpwd.OnPasswordChangedListener;

import org.json.JSONObject;

/**
 * Password grid in a dialog, for checking the short password (MODE_CHECK, before fingerprint
 * payment opens) or setting a new one (MODE_SET, with the token of the step that allowed it).
 */
public class PasswordFragment extends DialogFragment implements OnPasswordChangedListener {

    public static final int MODE_SET = 1;
    public static final int MODE_CHECK = 2;

    private GridPasswordView pwdView;

    public static PasswordFragment newInstance(String pwdType, String token, int mode) {
        PasswordFragment fragment = new PasswordFragment();
        Bundle args = new Bundle();
        args.putString("pwdType", pwdType);
        args.putString("token", token);
        args.putInt("mode", mode);
        fragment.setArguments(args);
        fragment.setCancelable(false);
        return fragment;
    }

    /**
     * Read from the arguments on every call, so the mode survives recreation of the fragment.
     * Every check compares against MODE_SET, so any other value behaves as MODE_CHECK.
     */
    int mode() {
        return getArguments().getInt("mode");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = getActivity().getLayoutInflater().inflate(R.layout.epaysdk_frag_password, null);
        ((TextView) view.findViewById(R.id.tv_frag_title_x))
                .setText(mode() == MODE_SET ? "请设置6位数字支付密码" : "请输入支付密码");
        view.findViewById(R.id.iv_frag_close_c).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the event goes out. The event carries a false
                // result with closed set, and it is the only ShortPwdEvent here that sets closed.
                dismissAllowingStateLoss();
                ShortPwdEvent event = new ShortPwdEvent(false, mode() == MODE_SET
                        ? ShortPwdEvent.ACTION_SET_PWD : ShortPwdEvent.ACTION_OPEN_FINGERPRINT);
                event.closed = true;
                EventBusUtil.post(event);
            }
        });
        pwdView = (GridPasswordView) view.findViewById(R.id.grid_pwd);
        pwdView.setOnPasswordChangedListener(this);
        dialog.setContentView(view);
        return dialog;
    }

    @Override
    public void onMaxLength(String value) {
        // Captured before the request starts, so the callbacks still have the activity for the
        // toast and the exit, whether or not the fragment is still attached.
        final FragmentActivity activity = getActivity();
        final boolean setting = mode() == MODE_SET;
        BaseRequest request = new BaseRequest(true, true);
        // Only the encrypted value is added as a parameter. The token is added only in set mode.
        request.addParam("password", new EncryptUtil().encrypt(value));
        if (setting) {
            request.addParam("token", getArguments().getString("token"));
        }
        request.startRequest(setting ? "set_short_pwd.htm" : "validate_pwd.htm", new IOnResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                // Set mode posts the PasswordEvent with all three flags true first, then the
                // ShortPwdEvent, then closes the dialog and exits the flow as successful. Check
                // mode only posts its event and leaves the dialog open.
                if (setting) {
                    PasswordEvent event = new PasswordEvent();
                    event.passwordSet = true;
                    event.shortPwdSet = true;
                    event.finished = true;
                    EventBusUtil.post(event);
                    EventBusUtil.post(new ShortPwdEvent(true, ShortPwdEvent.ACTION_SET_PWD));
                    dismissAllowingStateLoss();
                    DialogUtil.exitSuccess(activity);
                } else {
                    EventBusUtil.post(new ShortPwdEvent(true, ShortPwdEvent.ACTION_OPEN_FINGERPRINT));
                }
            }

            @Override
            public void onError(int code, String message, boolean networkError) {
                // No event is posted on failure. Clearing the grid lets the user type again in the
                // same dialog.
                ToastUtil.show(activity, message);
                if (pwdView != null) {
                    pwdView.clearPassword();
                }
            }
        });
    }
}
