/*
 * Drives three password flows through the SDK's screens. Each test starts from a bare host
 * activity, follows every screen it starts and checks the request bodies the server received. The
 * BizState fields set before IntentUtil.start choose which flow runs, and the results collected
 * from the event bus show how it ended. Password dialogs are found by scanning the support
 * fragment manager. Digits are typed by setting the whole text of the dialog's inputView, and a
 * full code is what sends the request.
 */
package com.netease.epay.sdk;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.epay.sdk.core.AppParams;
import com.netease.epay.sdk.core.BizState;
import com.netease.epay.sdk.core.BizType;
import com.netease.epay.sdk.core.OnlyForApp;
import com.netease.epay.sdk.ui.activity.AddCard3SmsActivity;
import com.netease.epay.sdk.ui.activity.AddCardFirstActivity;
import com.netease.epay.sdk.ui.activity.FingerprintActivity;
import com.netease.epay.sdk.ui.activity.ForgetPwdHomeActivity;
import com.netease.epay.sdk.ui.activity.VerifyPwdActivity;
import com.netease.epay.sdk.ui.fragment.PasswordFragment;
import com.netease.epay.sdk.util.IntentUtil;
import com.nt.topline.testing.Await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Password flows: a forgotten password is reset by verifying a card and an SMS code, the current
 * password is checked before it changes, and fingerprint payment opens after the password.
 */
@RunWith(RobolectricTestRunner.class)
public class EpayCardAndPasswordTest extends EpayTestBase {

    /**
     * Sets the whole code in one call on the dialog's inputView, the view the flows react to once
     * all digits are in.
     */
    private void typeInGrid(DialogFragment dialog, String digits) {
        ((TextView) dialog.getDialog().findViewById(R.id.inputView)).setText(digits);
    }

    /**
     * Waits until find sees a PasswordFragment, then looks it up again because the lambda cannot
     * hand the match back. The dialog may be added only after a server answer, so a lookup right
     * away could return null.
     */
    private PasswordFragment passwordDialog(android.support.v4.app.FragmentActivity activity) {
        Await.until(() -> find(activity) != null);
        return find(activity);
    }

    private static PasswordFragment find(android.support.v4.app.FragmentActivity activity) {
        java.util.List<android.support.v4.app.Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // The null check covers getFragments returning null, which ends the loop at once and makes
        // find return null.
        for (int i = 0; fragments != null && i < fragments.size(); i++) {
            if (fragments.get(i) instanceof PasswordFragment) {
                // Returns the first match only; a second PasswordFragment in the same activity
                // would never be seen.
                return (PasswordFragment) fragments.get(i);
            }
        }
        return null;
    }

    @Test
    public void forgottenPasswordIsResetThroughACardTheSmsCodeAndANewPassword() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Both bizType and currentBizType are set because the base setup resets every BizState
        // field to -1 before each test.
        BizState.bizType = BizType.FORGET_PWD;
        BizState.currentBizType = BizType.FORGET_PWD;
        IntentUtil.start(host);

        ForgetPwdHomeActivity home = follow(host, ForgetPwdHomeActivity.class);
        ListView cards = (ListView) home.findViewById(R.id.lv_forgetpwdhome_card_list);
        Await.until(() -> cards.getAdapter() != null);
        // The list must show exactly two cards from the server before the next button is clicked.
        assertEquals(2, cards.getAdapter().getCount());
        home.findViewById(R.id.btn_forgetpwdhome_next_c).performClick();

        AddCardFirstActivity addCard = follow(home, AddCardFirstActivity.class);
        assertEquals("请输入招商银行 储蓄卡 尾号1234的完整卡号",
                ((TextView) addCard.findViewById(R.id.tv_addcardnum_top_guide)).getText().toString());
        TextView number = (TextView) addCard.findViewById(R.id.et_addcardnum_num);
        // an empty or short card number is not sent
        addCard.findViewById(R.id.btn_addcardnum_next_c).performClick();
        number.setText("6222");
        addCard.findViewById(R.id.btn_addcardnum_next_c).performClick();
        // The button is still enabled after a refused click, so a short number is caught on click,
        // not by disabling the button.
        assertTrue(addCard.findViewById(R.id.btn_addcardnum_next_c).isEnabled());
        assertTrue(server.received(HOST, "/api/query_card_info.htm").isEmpty());

        number.setText("6222021234567890");
        addCard.findViewById(R.id.btn_addcardnum_next_c).performClick();
        // Waiting for sign_card.htm, which comes after query_card_info.htm in this flow, makes
        // sure a query request exists when lastBody reads it; with none, lastBody would fail on
        // index -1.
        awaitRequest("sign_card.htm", 1);
        String query = lastBody("query_card_info.htm");
        // The card query carries the typed number, the card id c001 and bizType modifyPwd, even
        // though the flow was started as FORGET_PWD.
        assertTrue(query, query.contains("\"cardNo\":\"6222021234567890\"") && query.contains("\"cardId\":\"c001\"")
                && query.contains("\"bizType\":\"modifyPwd\""));
        // The SMS screen is started only after the server answers, so the test waits for a started
        // activity before reading the bank line.
        Await.until(() -> shadowOf(addCard).peekNextStartedActivity() != null);
        assertEquals("招商银行 储蓄卡，单笔限额5万元",
                ((TextView) addCard.findViewById(R.id.tv_support_bank_infos)).getText().toString());

        AddCard3SmsActivity sms = follow(addCard, AddCard3SmsActivity.class);
        awaitRequest("send_sms.htm", 1);
        sms.findViewById(R.id.btn_done).performClick();
        // Clicking done before any code is typed only shows a toast; the test then types six
        // digits and expects the button enabled.
        assertEquals("请输入短信验证码", ShadowToast.getTextOfLatestToast());
        ((TextView) sms.findViewById(R.id.et_input_sms)).setText("246810");
        assertTrue(sms.findViewById(R.id.btn_done).isEnabled());
        sms.findViewById(R.id.btn_done).performClick();
        awaitRequest("verify_sms.htm", 1);
        assertTrue(lastBody("verify_sms.htm").contains("\"smsCode\":\"246810\""));

        // The new-password dialog is hosted by the SMS screen; typing six digits sends
        // set_short_pwd.htm with the token token-sms rather than the SMS code.
        typeInGrid(passwordDialog(sms), "135790");
        awaitRequest("set_short_pwd.htm", 1);
        assertTrue(lastBody("set_short_pwd.htm").contains("\"token\":\"token-sms\""));
        Await.until(() -> !results.isEmpty());
        assertTrue(results.get(0).isSucc);
        assertEquals(BizType.FORGET_PWD, results.get(0).biztype);
        // One success event with biztype FORGET_PWD ends the flow, and all three screens of it are
        // finishing together.
        assertTrue(sms.isFinishing() && addCard.isFinishing() && home.isFinishing());
    }

    @Test
    public void currentPasswordIsCheckedOnlyWhenAllSixDigitsAreTyped() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Only bizType is set here, so currentBizType keeps the -1 from the base setup.
        BizState.bizType = BizType.MODIFY_PWD;
        IntentUtil.start(host);
        VerifyPwdActivity verify = follow(host, VerifyPwdActivity.class);
        TextView input = (TextView) verify.findViewById(R.id.inputView);

        // Five digits send nothing; the sixth sends validate_pwd.htm, and the count of exactly one
        // below proves the five-digit text made no request.
        input.setText("12345");
        input.setText("123456");
        awaitRequest("validate_pwd.htm", 1);
        assertEquals(1, server.received(HOST, "/api/validate_pwd.htm").size());
        // The body must not contain the typed digits in plain form, so the password travels in
        // another form.
        assertFalse(lastBody("validate_pwd.htm").contains("123456"));
        assertNotNull(passwordDialog(verify));
    }

    @Test
    public void fingerprintPaymentOpensAfterThePasswordAndNeedsASession() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppParams.sessionId = null;
        // Without a session id, openFingerprint posts code -101 before it returns and starts no
        // screen, so results can be read at once.
        new OnlyForApp().openFingerprint(host, true);
        assertEquals("-101", results.get(0).code);
        assertEquals(null, shadowOf(host).getNextStartedActivity());

        AppParams.sessionId = "session-1";
        new OnlyForApp().openFingerprint(host, true);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(FingerprintActivity.class.getName(), started.getComponent().getClassName());
        // this device reads no fingerprints: only the hint is shown
        assertEquals(0, started.getIntExtra("flag", -1));

        // The flag is changed on the same intent before it is opened, so the screen comes up with
        // the password dialog the test types into next.
        started.putExtra("flag", 1);
        FingerprintActivity fingerprint = open(FingerprintActivity.class, started);
        typeInGrid(passwordDialog(fingerprint), "123456");
        awaitRequest("validate_pwd.htm", 1);
        // Once the password is checked, an alert asks for confirmation, and only its positive
        // button sends open_fingerprint_pay.htm.
        Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        awaitRequest("open_fingerprint_pay.htm", 1);
        // The first entry is the -101 from the call without a session, so the success is the
        // second one.
        Await.until(() -> results.size() > 1);
        assertTrue(results.get(1).isSucc);
        assertEquals(BizType.OPEN_FINGERPRINT, results.get(1).biztype);
        assertTrue(fingerprint.isFinishing());
        // the finished screen closing reports nothing more
        destroy(fingerprint);
        // Two entries remain: the -101 and the success, with nothing added when the screen was
        // destroyed.
        assertEquals(2, results.size());
    }
}
