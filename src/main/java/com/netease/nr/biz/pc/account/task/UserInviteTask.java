/*
 * Takes an invite code from a clipboard link, sends it to the server once the user is logged in,
 * and records whether the invite was accepted. The order is: parseInviteCode fills inviteCode,
 * handleInvite submits it or sends the user to login, and submitInviteCode clears the code and
 * clipboard on a final server answer. inviteSuccess stays true until resetInviteSuccess is called.
 * resetInstance drops the singleton, so the next getInstance starts with an empty code and a false
 * flag.
 */
package com.netease.nr.biz.pc.account.task;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.ClipboardManager;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.pc.account.PhoneLoginFragment;
import com.netease.nr.biz.pc.account.bean.ResultBean;
import com.netease.util.system.SystemUtils;

import java.util.List;

public class UserInviteTask {
    private static UserInviteTask instance;
    private String inviteCode = "";
    private boolean inviteSuccess = false;

    private UserInviteTask() {}

    public static UserInviteTask getInstance() {
        if (null == instance) {
            synchronized (UserInviteTask.class) {
                instance = new UserInviteTask();
            }
        }
        return instance;
    }
    public static void resetInstance(){
        instance=null;
    }

    /**
     * Stores the code without checking its format. The 8-character check happens only at submit
     * time.
     */
    public  boolean parseInviteCode() {
        String str = SystemUtils.getClipboardText();

        if (!TextUtils.isEmpty(str)) {
            Logger.log("UserInviteTask", str);
            String preCheckStr = "topline://user/inviteuser?";

            if (str.startsWith(preCheckStr)) {
                // replace removes every occurrence of the prefix, not only the leading one.
                String code = str.replace(preCheckStr, "");

                if (!TextUtils.isEmpty(code)) {
                    // Requires exactly two parts: "invitecode=AB12CD34" yields "AB12CD34", while
                    // "invitecode=a=b" gives three parts and is rejected.
                    String strs[] = code.split("=");

                    if (strs != null && strs.length == 2 && "invitecode".equals(strs[0])) {
                        inviteCode = strs[1];
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public  boolean isInviteCodeEmpty(){
        return TextUtils.isEmpty(inviteCode);
    }

    /**
     * Does nothing while no code is stored. When the user is logged out, it skips launching login
     * if a SingleFragmentActivity already shows a PhoneLoginFragment.
     */
    public  void handleInvite(FragmentActivity activity) {
        if (!TextUtils.isEmpty(inviteCode)) {
            if (AccountModel.isLoggedIn()) {
                submitInviteCode();
            } else if (activity != null) {
                if ("SingleFragmentActivity".equals(activity.getClass().getSimpleName())) {
                    Fragment fragment = findVisibleFragment(activity);
                    if (fragment != null && fragment instanceof PhoneLoginFragment) return;
                }
                AccountModel.launchLoginFromSource(activity, false);
            }
        }
    }

    /**
     * Returns the first non-null visible fragment in list order, or null.
     */
    public  Fragment findVisibleFragment(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * Accepts exactly eight ASCII letters or digits, so "AB12CD34" passes and "AB12CD3" or
     * "AB12-D34" fails.
     */
    private boolean isValidInviteCode(String inviteCode){
       return !TextUtils.isEmpty(inviteCode) && inviteCode.matches("^[0-9A-Za-z]{8}$");
    }

    public  void submitInviteCode() {
        Logger.log("UserInviteTask", "invite code :" + inviteCode);
        // A code that fails this check is neither sent nor cleared, so it stays stored.
        if (AccountModel.isLoggedIn() && !TextUtils.isEmpty(inviteCode) && isValidInviteCode(inviteCode)) {
            ApiRequest<ResultBean> inviteRequest = new ApiRequest<>(RequestFactory2.createInviteRequest(inviteCode), new ResponseParser<ResultBean>() {
                @Override
                public ResultBean parse(String s) {
                    Logger.log("UserInviteTask", "invite resp:" + s);
                    return JsonUtils.fromJson(s, ResultBean.class);
                }
            });

            inviteRequest.setResponseListener(new ResponseListener<ResultBean>() {
                @Override
                public void onSuccess(int i, ResultBean resultBean) {
                    // Codes 200, 222 and -200 end the attempt. All three clear the code and
                    // clipboard, but only 200 and 222 mark the invite as successful. Any other
                    // code leaves inviteCode set, so a later handleInvite can try again.
                    if (resultBean != null && ("200".equals(resultBean.getCode()) || "222".equals(
                            resultBean.getCode()) || "-200".equals(resultBean.getCode()))) {
                        if ("200".equals(resultBean.getCode()) || "222".equals(resultBean.getCode())) {
                            inviteSuccess = true;
                        }
                        inviteCode = "";
                        Logger.log("UserInviteTask", "clear clipboard");
                        ClipboardManager cmb = (ClipboardManager) BaseApplication.getInstance()
                                .getSystemService(Context.CLIPBOARD_SERVICE);
                        if (cmb != null) {
                            cmb.setText("");
                        }
                    }
                }

                // An error response changes no state, so the stored code remains for a later
                // attempt.
                @Override
                public void onError(int i, VolleyError volleyError) {

                }
            });

            VolleyManager.addRequest(inviteRequest);
        }
    }

    public boolean isInviteSuccess(){
        return inviteSuccess;
    }

    public void resetInviteSuccess(){
        inviteSuccess=false;
    }
}
