/*
 * Reads a red-packet link from the clipboard and keeps its raw query string and type. After login,
 * it opens a web page built from both. parseRedPacketUrl fills redPacketParams and redPacketType,
 * and handleRedPacket opens the page at once or sends the user to login. openRedPacket finishes
 * the job, and clearRedPacket then empties both fields and the clipboard. resetInstance drops the
 * singleton so the next getInstance starts with null fields.
 */
package com.netease.nr.biz.pc.account.task;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;

import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.newarch.api.ApiUrls;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.pc.account.PhoneLoginFragment;
import com.netease.util.system.SystemUtils;

import java.util.List;

public class UserOpenRedPacketTask {
    private static UserOpenRedPacketTask instance;
    private String redPacketParams;
    private String redPacketType;

    private UserOpenRedPacketTask() {
    }

    public static UserOpenRedPacketTask getInstance() {
        if (null == instance) {
            synchronized (UserOpenRedPacketTask.class) {
                instance = new UserOpenRedPacketTask();
            }
        }
        return instance;
    }
    public static void resetInstance(){
        instance=null;
    }
    /**
     * Stores the text after the prefix as redPacketParams before splitting it. For example,
     * "type=gold&id=7" keeps the whole string and sets the type to "gold". When several type pairs
     * appear, the last one wins.
     */
    public  boolean parseRedPacketUrl() {
        String str = SystemUtils.getClipboardText();
        if (!TextUtils.isEmpty(str)) {
            Logger.log("UserOpenRedPacketTask", str);
            String preCheckStr = "topline://action/openredpacket?";
            if (str.startsWith(preCheckStr)) {
                redPacketParams = str.substring(preCheckStr.length());
                if (!TextUtils.isEmpty(redPacketParams)) {
                    String values[] = redPacketParams.split("&");

                    if (values != null && values.length != 0 ) {
                        for (String s : values) {
                            if (TextUtils.isEmpty(s)) {
                                continue;
                            }
                            String value[] = s.split("=");
                            if (value != null && value.length >= 2) {
                                if (TextUtils.equals(value[0],"type")) {
                                    redPacketType = value[1];
                                }
                            }
                        }
                        // redPacketType is not reset at the start of a parse, so a type from an
                        // earlier parse survives until clearRedPacket. "redpacket" is used only
                        // when the field is empty.
                        if (TextUtils.isEmpty(redPacketType)) {
                            redPacketType = "redpacket"; //default
                        }
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Does nothing while no params are stored. When the user is logged out, it skips launching
     * login if a SingleFragmentActivity already shows a PhoneLoginFragment.
     */
    public void handleRedPacket(FragmentActivity activity) {
        if (!TextUtils.isEmpty(redPacketParams)) {
            if (AccountModel.isLoggedIn()) {
                openRedPacket(activity);
            } else if (activity != null) {
                if ("SingleFragmentActivity".equals(activity.getClass().getSimpleName())) {
                    Log.d("OPEN_APP_LOG", "UserOPenRedPacketTask doOpenRedBoxLogic in SingleFragmentActivity");
                    Fragment fragment = findVisibleFragment(activity);
                    if (fragment != null && fragment instanceof PhoneLoginFragment) {
                        Log.d("OPEN_APP_LOG", "UserOPenRedPacketTask doOpenRedBoxLogic in PhoneLoginFragment");
                        return;
                    }
                }
                Log.d("OPEN_APP_LOG", "UserOPenRedPacketTask doOpenRedBoxLogic goto login");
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

    public void openRedPacket(Context context) {
        if (AccountModel.isLoggedIn() && !TextUtils.isEmpty(redPacketParams)) {
            // The type fills the format slot, and the raw params are appended after "&". With
            // params "type=gold&id=7", the URL is the formatted base plus "&type=gold&id=7", so
            // the type appears twice.
            String url = String.format(ApiUrls.weixinHtmlUrl, redPacketType) + "&" + redPacketParams;
            NewsRouter.openWeb(context, SystemUtils.appendTimestamp(url));
            clearRedPacket();
        }
    }

    /**
     * Emptying both fields makes handleRedPacket and openRedPacket no-ops, and emptying the
     * clipboard stops the next parse from matching the same link.
     */
    public  void clearRedPacket() {
        redPacketType = "";
        redPacketParams= "";
        Logger.log("UserOpenRedPacketTask", "clear clipboard");
        ClipboardManager cmb = (ClipboardManager) BaseApplication.getInstance()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        if (cmb != null) {
            cmb.setText("");
        }
    }

}
