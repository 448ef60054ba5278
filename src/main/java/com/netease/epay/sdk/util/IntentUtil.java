/*
 * Starts the SDK's activities and writes the BizState fields those screens read. start picks the
 * first screen from BizState.bizType and records it as the launched flow. The other methods open
 * later screens, some after changing BizState.code or BizState.bizType, so those writes land
 * before the target activity reads them. Extras travel under fixed string keys that the target
 * activities must read with the same names.
 */
package com.netease.epay.sdk.util;

import android.app.Activity;
import android.content.Intent;

import com.netease.epay.sdk.core.BizState;
import com.netease.epay.sdk.core.BizType;
import com.netease.epay.sdk.net.BaseRequest;
import com.netease.epay.sdk.net.IOnResponseListener;
import com.netease.epay.sdk.ui.activity.AccountDetailActivity;
import com.netease.epay.sdk.ui.activity.AddCardFirstActivity;
import com.netease.epay.sdk.ui.activity.BalanceResponseListener;
import com.netease.epay.sdk.ui.activity.DeviceRegisterActivity;
import com.netease.epay.sdk.ui.activity.ForgetPwdHomeActivity;
import com.netease.epay.sdk.ui.activity.VerifyPwdActivity;
import com.netease.epay.sdk.ui.activity.WalletBankCardDetailActivity;
import com.netease.epay.sdk.ui.activity.WalletPayManagerActivity;
import com.netease.epay.sdk.ui.activity.WebActivity;

import org.json.JSONObject;

/**
 * Starts the SDK's screens.
 */
public class IntentUtil {

    /**
     * Request code for openPayManager; callers match it in onActivityResult.
     */
    public static final int REQUEST_PAY_MANAGER = 1001;

    /**
     * Starts the flow of BizState.bizType; it becomes the flow that launched the SDK.
     */
    public static void start(Activity activity) {
        // Set before the switch, so even the default case records the unknown type until
        // exitWithError clears it again through exit.
        BizState.launchBizType = BizState.bizType;
        switch (BizState.bizType) {
            case BizType.Epay:
            case BizType.ADD_CARD_PAY:
            case BizType.CLOSE_FINGERPRINT:
                // payments register the device first, then show the order
                activity.startActivity(new Intent(activity, DeviceRegisterActivity.class));
                break;
            case BizType.GET_BALANCE:
                // No screen is started here directly; the overview opens from the request's
                // listener.
                openWallet(activity);
                break;
            case BizType.MODIFY_PWD:
                activity.startActivity(new Intent(activity, VerifyPwdActivity.class));
                break;
            case BizType.SET_PWD:
            case BizType.FORGET_PWD:
            case BizType.IDENTIFY:
                activity.startActivity(new Intent(activity, ForgetPwdHomeActivity.class));
                break;
            case BizType.ADD_CARD:
                startAddCard(activity);
                break;
            case BizType.UPGRADE_IDENTITY:
                // Marks the mode before opening add-card; startAddCard still overwrites
                // BizState.code with ADD_CARD.
                BizState.mode = BizType.UPGRADE_IDENTITY;
                startAddCard(activity);
                break;
            default:
                // Any type not listed ends the flow at once with code -101.
                DialogUtil.exitWithError(activity, "-101", "SDK内部出现错误退出");
                break;
        }
    }

    /**
     * Loads the account ("main.htm") and opens the wallet overview with it.
     */
    private static void openWallet(final Activity activity) {
        new BaseRequest(true, false).startRequest("main.htm", new IOnResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                // The account JSON answer is turned into extras by
                // BalanceResponseListener.toExtras for the overview screen.
                Intent intent = new Intent(activity, AccountDetailActivity.class);
                intent.putExtras(BalanceResponseListener.toExtras(response));
                activity.startActivity(intent);
            }

            @Override
            public void onError(int code, String message, boolean networkError) {
                // The numeric error code becomes the event's code text, e.g. 500 becomes "500",
                // and the server's message becomes its description.
                DialogUtil.exitWithError(activity, String.valueOf(code), message);
            }
        });
    }

    /**
     * Opens the add-card screen for adding a card (code ADD_CARD).
     */
    public static void startAddCard(Activity activity) {
        // BizState.code is always ADD_CARD here, whatever bizType is, unlike startCardVerify.
        BizState.code = BizType.ADD_CARD;
        activity.startActivity(new Intent(activity, AddCardFirstActivity.class));
    }

    /**
     * Opens the forgotten-password screen for the business asked for in BizState.bizState (set or
     * forget the password); a locked start ends the whole flow on back.
     */
    public static void startSetOrForgetPwd(Activity activity, boolean locked) {
        // Copies bizState into bizType, so the biztype reported by a later exit becomes the
        // requested one.
        BizState.bizType = BizState.bizState;
        Intent intent = new Intent(activity, ForgetPwdHomeActivity.class);
        // The target screen reads the lock under this key; true for a locked start.
        intent.putExtra("forget_psw_lock", locked);
        activity.startActivity(intent);
    }

    /**
     * Verifies a bound card on the add-card screen, for the business in progress.
     */
    public static void startCardVerify(Intent source, Activity activity, String cardId, String bankName,
                                       boolean isCredit, String cardExtra, String cardFlag) {
        // The code follows the current bizType, so the add-card screen runs under the code of the
        // flow in progress.
        BizState.code = BizState.bizType;
        Intent intent = new Intent(activity, AddCardFirstActivity.class);
        if (source != null && source.getExtras() != null) {
            // The caller's extras are copied first, so the card fields put below win over any same
            // keys in them.
            intent.putExtras(source.getExtras());
        }
        intent.putExtra("epaysdk_card_id", cardId);
        intent.putExtra("epaysdk_bank_name", bankName);
        intent.putExtra("epaysdk_is_credit", isCredit);
        intent.putExtra("epaysdk_card_extra", cardExtra);
        intent.putExtra("epaysdk_card_flag", cardFlag);
        activity.startActivity(intent);
    }

    public static void openPayManager(Activity activity, boolean hasShortPwd, boolean hasProtect, boolean isProtectPass,
                                      boolean isOpenFingerprintPay, boolean isCanSetFingerprintPay) {
        Intent intent = new Intent(activity, WalletPayManagerActivity.class);
        intent.putExtra("WalletPayManagerActivity_hasShort", hasShortPwd);
        intent.putExtra("WalletPayManagerActivity_hasProtect", hasProtect);
        intent.putExtra("WalletPayManagerActivity_isProtectPass", isProtectPass);
        intent.putExtra("WalletPayManagerActivity_isOpenFingerprintPay", isOpenFingerprintPay);
        intent.putExtra("WalletPayManagerActivity_isCanSetFingerprintPay", isCanSetFingerprintPay);
        // Started for a result, so the caller gets the answer back with REQUEST_PAY_MANAGER.
        activity.startActivityForResult(intent, REQUEST_PAY_MANAGER);
    }

    public static void startBankCardDetail(Activity activity, String cardJson) {
        Intent intent = new Intent(activity, WalletBankCardDetailActivity.class);
        // The card goes as its JSON text under this key.
        intent.putExtra("goto_bank_detail_info_json", cardJson);
        activity.startActivity(intent);
    }

    /**
     * Opens a page in the SDK's web screen, which shows the page's own title.
     */
    public static void openWebPage(Activity activity, String url, String title, boolean finishCaller) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("WebActivity_h5PostUrl", url);
        activity.startActivity(intent);
        // Finishing after the start takes the caller off the back stack, so going back from the
        // page does not return to it.
        if (finishCaller) {
            activity.finish();
        }
    }
}
