/*
 * Runs on an IntentService worker thread and acts on the flags that WakeUpReceiver puts on its
 * Intent. A silent_user_wakeup intent posts a notification that opens MainActivity; any other
 * intent, with push_wakeup or not, initializes the push client when push is allowed but not yet
 * registered.
 */
package com.netease.nr.biz.push.wakeup;

import android.app.IntentService;
import android.content.Intent;

import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.biz.main.MainActivity;
import com.netease.nr.biz.push.newpush.PushManager;
import com.netease.nr.biz.push.pushsdk.PushIntentService;
import com.netease.push.newpush.PushClient;
import com.netease.push.newpush.PushConfigBuilder;
import com.netease.util.app.MyApplication;
import com.nt.topline.R;

public class MyWakeUpService extends IntentService {

    public MyWakeUpService() {
        super("newsreader_rb_wakeup");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent does nothing.
        if (intent == null) {
            return;
        }

        if (intent.getBooleanExtra("silent_user_wakeup", false)) {
            // R.string.sq becomes the notification body; showWakeupNotification supplies the
            // title.
            String title = getApplication().getString(R.string.sq);
            Intent i = MainActivity.createIntent(getApplicationContext());
            WakeUpAlarms.showWakeupNotification(getApplicationContext(), title, i);
        } else if (intent.getBooleanExtra("push_wakeup", false)) {
            // Any exception from the registration check or client init is swallowed, so the
            // service ends normally and a later wakeup simply runs the same check again.
            try {
                if (PushManager.isPushAllowed() && !PushManager.isPushRegistered(this)) {
                    PushClient.getInstance().init(BaseApplication.getContext(), new PushConfigBuilder()
                            .setReceiverCallback(new MyApplication.PushReceiverCallback())
                            .setTokenCallback(new MyApplication.PushTokenCallback()), PushIntentService.class);
                }
            } catch (Exception e) {
                //ignore
            }
        } else {
            try {
                if (PushManager.isPushAllowed() && !PushManager.isPushRegistered(this)) {
                    PushClient.getInstance().init(BaseApplication.getContext(), new PushConfigBuilder()
                            .setReceiverCallback(new MyApplication.PushReceiverCallback())
                            .setTokenCallback(new MyApplication.PushTokenCallback()), PushIntentService.class);
                }
            } catch (Exception e) {
                //ignore
            }
        }
    }

}
