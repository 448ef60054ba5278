/*
 * Shows a bottom login prompt as a PopupWindow for viewers who are not logged in. The login button
 * closes the prompt and starts the host login through MintSDKLoginHelper; the close button only
 * closes it. The popup is returned so the caller can dismiss it, for example when the page goes
 * away.
 */
package com.netease.mint.platform.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.netease.mint.platform.R;
import com.netease.mint.platform.control.MintSDKLoginHelper;

/**
 * 未登录观众的登录提示条，显示在页面底部
 */
public class LoginPopupHelper {

    /**
     * Shows the prompt over the parent view; its login button starts the host's login. backUri is
     * the room's link, which the host has already from the login call's activity.
     */
    public static PopupWindow showLoginPopup(final Activity activity, View parent, final String backUri) {
        View content = View.inflate(activity, R.layout.mint_layout_login_popup, null);
        // Not focusable, so the page beneath keeps key and touch input while the prompt shows.
        final PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // A tap outside does not close it; only its two buttons do.
        popup.setOutsideTouchable(false);
        content.findViewById(R.id.mint_login_popup_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closed first, so the prompt is not left over the page when the login screen
                // returns.
                popup.dismiss();
                MintSDKLoginHelper.login(activity, null);
            }
        });
        content.findViewById(R.id.mint_login_popup_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        // Lifted by the navigation bar height so the bottom prompt is not hidden behind that bar.
        popup.showAtLocation(parent, Gravity.BOTTOM, 0, UIUtil.getNavBarHeight(activity));
        return popup;
    }
}
