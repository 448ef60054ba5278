/*
 * Stand-in for the Meizu (Flyme) push SDK (com.meizu.cloud.pushsdk), which is not served: settings of
 * the notifications the SDK shows.
 */
package com.meizu.cloud.pushsdk.notification;

public class PushNotificationBuilder {
    private int statusbarIcon;

    public void setmStatusbarIcon(int statusbarIcon) {
        // The icon is only kept in this stub; the SDK shows its notifications with it.
        this.statusbarIcon = statusbarIcon;
    }
}
