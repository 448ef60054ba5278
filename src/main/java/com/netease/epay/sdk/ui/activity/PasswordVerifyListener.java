/*
 * Callback for the current-password check on VerifyPwdActivity. A successful answer opens
 * PasswordFragment in MODE_SET with the returned token, and an error runs the default handling and
 * then clears the entry grid.
 */
package com.netease.epay.sdk.ui.activity;

import com.netease.epay.sdk.net.IOnResponseListener;
import com.netease.epay.sdk.ui.fragment.PasswordFragment;
import com.netease.epay.sdk.util.DialogUtil;

import org.json.JSONObject;

/**
 * Answer of checking the current password: once right, the new password is asked for with the
 * token of the check; a wrong one clears the grid for another try.
 */
public class PasswordVerifyListener extends IOnResponseListener {

    private final VerifyPwdActivity screen;

    /**
     * activity goes to the base listener while screen is the one acted on; a caller may pass the
     * same object for both.
     */
    public PasswordVerifyListener(BaseActivity activity, VerifyPwdActivity screen) {
        super(activity);
        this.screen = screen;
    }

    @Override
    public void onResponse(JSONObject response) {
        // The token is passed on unchanged; an absent one arrives as optString's default.
        DialogUtil.show(PasswordFragment.newInstance("shortPwd", response.optString("token"),
                PasswordFragment.MODE_SET), screen);
    }

    @Override
    public void onError(int code, String message, boolean networkError) {
        super.onError(code, message, networkError);
        screen.pwdView.clearPassword();
    }
}
