/*
 * Builds the room's share UI: a bottom panel of channels, and a screenshot dialog that first shows
 * empty, then gets its picture and channel row. A channel click records the mode and channel in
 * shared static fields and hands a ShareContent to ShareLauncher. The link channel copies instead
 * of sharing. Channel entries are plain TextViews built from ShareItem values.
 */
package com.netease.mint.platform.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.mint.platform.R;
import com.netease.mint.platform.callback.Callback;
import com.netease.mint.platform.control.ShareLauncher;
import com.netease.mint.platform.data.bean.bussiness.ShareFromNetInfo;
import com.netease.mint.platform.data.bean.bussiness.ShareInfoBean;
import com.netease.mint.platform.mvp.share.ShareContent;
import com.netease.mint.platform.mvp.share.ShareItem;

/**
 * 直播间的分享面板与截图分享窗口
 */
public class ShareWindowUtil {
    /** 0 shares the room, 1 shares a screenshot. */
    public static int shareMode;
    /** The channel last picked. */
    public static ShareItem shareChannel;

    public static int getSharePosition(ShareItem item) {
        // A null item maps to position 0.
        return item == null ? 0 : item.getIndex();
    }

    /**
     * True only when the package manager knows the name; NameNotFoundException gives false.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The screenshot window; the picture comes later through updateSnapshot. */
    public static AlertDialog showScreenshotDialog(Activity activity, int mode) {
        shareMode = mode;
        View view = View.inflate(activity, R.layout.mint_dialog_screenshot, null);
        // Created and shown without a picture; updateSnapshot and showShareWindow fill it once the
        // screenshot is ready.
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).create();
        dialog.show();
        return dialog;
    }

    public static void updateSnapshot(AlertDialog dialog, Bitmap snapshot) {
        // A picture that arrives after the dialog was closed is dropped.
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        ImageView preview = (ImageView) dialog.findViewById(R.id.mint_screenshot_preview);
        if (preview != null) {
            preview.setImageBitmap(snapshot);
        }
    }

    /**
     * Puts the share channels under the screenshot; a channel hands the saved picture to the
     * host, and the callback gets the hint to show.
     */
    public static void showShareWindow(AlertDialog dialog, final Activity activity, ShareInfoBean info, final String filePath,
                                       Bitmap snapshot, final Callback<Object> callback) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        // Sets the preview before adding the channels, so the picture shows first.
        updateSnapshot(dialog, snapshot);
        LinearLayout channels = (LinearLayout) dialog.findViewById(R.id.mint_share_channels);
        if (channels == null) {
            return;
        }
        // Cleared first, so a second call does not add a second row of channels.
        channels.removeAllViews();
        for (final ShareItem item : ShareItem.values()) {
            // The link channel is left out; every other channel shares the saved image file.
            if (item == ShareItem.Share_Url) {
                continue;
            }
            channels.addView(channelView(activity, item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareChannel = item;
                    ShareContent content = new ShareContent();
                    content.setImagePath(filePath);
                    ShareLauncher.share(activity, content);
                    if (callback != null) {
                        // The callback always receives null here.
                        callback.callBack(null);
                    }
                }
            }));
        }
    }

    /** The room's share panel at the bottom of the page, one entry per channel. */
    public static PopupWindow showSharePopup(final Activity activity, View parent, final ShareInfoBean info, final String coverUrl,
                                             final int mode, final Callback callback) {
        View view = View.inflate(activity, R.layout.mint_layout_share_popup, null);
        // Focusable and touchable outside, so the back key or a tap outside closes the panel.
        final PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popup.setOutsideTouchable(true);
        LinearLayout channels = (LinearLayout) view.findViewById(R.id.mint_share_channels);
        for (final ShareItem item : ShareItem.values()) {
            channels.addView(channelView(activity, item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mode and channel are set on each click, not when the panel opens.
                    shareMode = mode;
                    shareChannel = item;
                    // A null info gives no channel text; the share then carries only the cover.
                    ShareFromNetInfo net = info == null ? null : channelInfo(info, item);
                    // The link channel copies the channel's URL when there is one, reports the
                    // copy hint through the callback, and returns without calling ShareLauncher.
                    if (item == ShareItem.Share_Url) {
                        if (net != null) {
                            ActivityUtils.copyToClipboard(activity, net.getUrl());
                        }
                        if (callback != null) {
                            callback.callBack(activity.getString(R.string.mint_copy_link_success));
                        }
                        return;
                    }
                    // Other channels send the cover with that channel's title, description and
                    // URL. The panel stays open after the share starts.
                    ShareContent content = new ShareContent();
                    content.setImageUrl(coverUrl);
                    if (net != null) {
                        content.setTitle(net.getTitle());
                        content.setDescription(net.getDesc());
                        content.setUrl(net.getUrl());
                    }
                    ShareLauncher.share(activity, content);
                }
            }));
        }
        popup.showAtLocation(parent, Gravity.BOTTOM, 0, UIUtil.getNavBarHeight(activity));
        return popup;
    }

    private static ShareFromNetInfo channelInfo(ShareInfoBean info, ShareItem item) {
        // Share_Url and any item not listed fall to default and use the copy info.
        switch (item) {
            case WX_Friend:
                return info.getWechat_friend();
            case WX_Circle:
                return info.getWechat_timeline();
            case QQ_Friend:
                return info.getQq();
            case QQ_Zone:
                return info.getQq_zone();
            case Share_Weibo:
                return info.getWeibo();
            default:
                return info.getCopy();
        }
    }

    private static View channelView(Context context, ShareItem item, View.OnClickListener listener) {
        TextView view = new TextView(context);
        view.setText(item.getName());
        view.setGravity(Gravity.CENTER);
        // The icon sits above the text, as the top compound drawable.
        view.setCompoundDrawablesWithIntrinsicBounds(0, item.getSourceId(), 0, 0);
        // Zero width with weight 1 makes the channels split the row evenly.
        view.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        view.setOnClickListener(listener);
        return view;
    }
}
