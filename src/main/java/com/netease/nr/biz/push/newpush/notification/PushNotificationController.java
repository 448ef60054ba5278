/*
 * Turns a PushBean into a system notification through PushNotifications. show chooses among three
 * paths: a styled layout when the bean has a layout image URL and layout type 1 or 2, a
 * notification with a downloaded 80x80 icon when it has an icon URL, and a plain notification
 * otherwise. Image downloads run on ThreadPool through Glide, and their failures are logged inside
 * the task instead of reaching the caller. Each notification carries a PendingIntent that
 * broadcasts the bean to PushManager.PushReceiver. showApiPush is a separate entry point that
 * shows an icon notification and falls back to the bundled icon.
 */
package com.netease.nr.biz.push.newpush.notification;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.bumptech.glide.Priority;
import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.threadpool.ThreadPool;
import com.netease.newsreader.newarch.glide.GlideDownloadTask;
import com.netease.newsreader.newarch.glide.GlideHelper;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.biz.push.newpush.PushBean;
import com.netease.nr.biz.push.newpush.PushManager;
import com.netease.util.bitmap.BitmapUtils;
import com.netease.util.notification2.PushNotifications;
import com.netease.util.system.SystemUtils;
import com.nt.topline.R;

public class PushNotificationController {

    public static void show(PushBean pushBean){
        if(pushBean == null){
            Logger.debug("PushNotificationController", "showPushMsg beanPush == null");
            return;
        }

        // These catches cover only the work done on the calling thread; errors inside the
        // background tasks are caught within those tasks.
        try {
            if (hasStyledLayout(pushBean)) {
                showStyledNotification(pushBean);
            } else if (hasIconUrl(pushBean)) {
                showWithRemoteIcon(pushBean);
            } else {
                notifyNotification(pushBean, null);
            }
        } catch (SecurityException e) {
            Logger.error("SecurityException", "java.lang.SecurityException: Binder invocation to an incorrect interface");
        } catch (NoSuchMethodError e) {
            Logger.error("NoSuchMethodError", "java.lang.NoSuchMethodError: Landroid/app/Notification$Builder;.access$300");
        }
    }

    private static void showWithRemoteIcon(final PushBean pushBean){
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The icon is downloaded to a file at 80x80 and decoded at that size. An empty
                    // path leaves bigIcon null, and the notification is still shown without an
                    // icon.
                    String imgPath = new GlideDownloadTask(GlideHelper.getRequestManager(), pushBean.getIconUrl()).load().priority(Priority.IMMEDIATE).downloadFile(80, 80);
                    Bitmap bigIcon = null;
                    if (!TextUtils.isEmpty(imgPath)) {
                        bigIcon = BitmapUtils.decodeSampledBitmap(imgPath, 80, 80, Bitmap.Config.ARGB_8888);
                    }
                    notifyNotification(pushBean, bigIcon);
                } catch (Exception e) {
                    Logger.error("PushNotificationController", "showNotification bigIcon exception:" + e.toString());
                }
            }
        });
    }

    private static boolean hasIconUrl(PushBean pushBean) {
        return !TextUtils.isEmpty(pushBean.getIconUrl());
    }

    public static void showApiPush(final PushBean pushBean) {
        if(pushBean == null){
            return;
        }

        // Without an icon URL, the notification is posted on the calling thread with the default
        // icon.
        if(TextUtils.isEmpty(pushBean.getIconUrl())){
            PushNotifications.showIconNotification(createPendingIntent(pushBean), loadDefaultIcon(), pushBean);
        } else {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        String imgPath = new GlideDownloadTask(GlideHelper.getRequestManager(), pushBean.getIconUrl()).load().priority(Priority.IMMEDIATE).downloadFile(80, 80);
                        Bitmap bigIcon = null;
                        // A failed download and a failed decode both fall back to the bundled
                        // icon, so a missing image does not drop the notification.
                        if (TextUtils.isEmpty(imgPath)) {
                            bigIcon = loadDefaultIcon();
                        } else {
                            bigIcon = BitmapUtils.decodeSampledBitmap(imgPath, 80, 80, Bitmap.Config.ARGB_8888);
                            if (bigIcon == null) {
                                bigIcon = loadDefaultIcon();
                            }
                        }


                        PushNotifications.showIconNotification(createPendingIntent(pushBean), bigIcon, pushBean);
                        Logger.debug("PushNotificationController",
                                "paltform=" + pushBean.getPlatform() + ",title=" + pushBean.getTitle() + ",showNotification");
                    } catch (Exception e) {
                        Logger.error("PushNotificationController", "showNotification bigIcon exception:" + e.toString());
                    }
                }
            });
        }
    }

    private static void notifyNotification(PushBean pushBean, Bitmap bitmap) {
        PushNotifications.showNotification(createPendingIntent(pushBean), bitmap, pushBean);
        Logger.debug("PushNotificationController", "paltform=" + pushBean.getPlatform() + ",title=" + pushBean.getTitle() + ",showNotification");
    }

    private static void showStyledNotification(final PushBean pushBean) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The layout image is loaded as a Bitmap at screen width, with the height left
                    // unbounded.
                    Bitmap bitmap = new GlideDownloadTask(GlideHelper.getRequestManager(), pushBean.getLayoutImageUrl()).load().priority(Priority.IMMEDIATE).asBitmap().get(SystemUtils.getScreenWidth(), Integer.MAX_VALUE);
                    // If the image can't be loaded, the push is still shown as a plain
                    // notification without a picture.
                    if (bitmap == null) {
                        PushNotificationController.notifyNotification(pushBean, null);
                    } else if (pushBean.getLayoutType() == 1) {
                        PushNotifications.showNormalLayoutNotification(createPendingIntent(pushBean), bitmap, pushBean);
                    } else if (pushBean.getLayoutType() == 2) {
                        PushNotifications.showPictureLayoutNotification(createPendingIntent(pushBean), bitmap, pushBean);
                    }
                } catch (Exception e) {
                    Logger.error("PushNotificationController", e.toString());
                }
            }
        });
    }

    private static PendingIntent createPendingIntent(PushBean bean){
        final BaseApplication context = BaseApplication.getInstance();

        // The current time is reduced into int range; for example, 1,700,000,000,000 ms gives
        // 1,700,000,000,000 − 791 × 2,147,483,647 = 1,340,435,223.
        int requestCode = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
        Intent intent = new Intent(context, PushManager.PushReceiver.class);
        intent.putExtra("bean_push", bean);
        intent.setAction("com.nt.topline.push.receiver");

        // With FLAG_UPDATE_CURRENT, a PendingIntent with the same request code would have its
        // extras replaced. The time-based code keeps each notification's bean separate unless two
        // are built in the same millisecond.
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static Bitmap loadDefaultIcon() {
        Bitmap icon = null;
        try {
            // A drawable that is not a BitmapDrawable throws ClassCastException here; it is
            // caught, and the result stays null.
            icon = ((BitmapDrawable) BaseApplication.getInstance().getResources().getDrawable(R.drawable.zl))
                    .getBitmap();
        } catch (Exception e) {
            Logger.exception(PushNotificationController.class.getSimpleName(), e);
        }
        return icon;
    }

    /**
     * Null-safe, unlike hasIconUrl; any layout type other than 1 or 2 falls through to the icon or
     * plain path.
     */
    private static boolean hasStyledLayout(PushBean pushBean) {
        return pushBean != null && !TextUtils.isEmpty(pushBean.getLayoutImageUrl()) && (pushBean.getLayoutType() == 1
                || pushBean.getLayoutType() == 2);
    }
}
