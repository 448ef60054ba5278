/*
 * Listens for a feedback-received broadcast, then in the background requests replies for the
 * stored feedback ids, saves them and posts a notification. One new reply opens its detail screen
 * and several open the feedback list, while an unread state also enables a plugin switch.
 */
package com.netease.nr.biz.fb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.threadpool.ThreadPool;
import com.netease.newsreader.framework.util.CollectionUtils;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.biz.plugin.switches.PluginSwitch;
import com.netease.util.notification2.PushNotifications;

import java.util.List;

/**
 * 意见反馈后台通知监听器
 */
public class FeedBackReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Any other action is ignored; the fetch itself runs on ThreadPool rather than inside
        // onReceive.
        if ("com.netease.newsreader.feedback.FEEDBACK_RECEIVED".equals(intent.getAction())) {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    fetchReplies(context);
                }
            });
        }
    }

    public void fetchReplies(final Context context) {

        final String fids = FeedBackHelper.getFeedbackIds();

        // No stored ids, or the value "0", means there is nothing to ask about, so no request is
        // sent.
        if (TextUtils.isEmpty(fids) || fids.equals("0")) {
            return;
        }

        // Saving and notifying happen inside parse itself, right after the JSON is read; no
        // response listener is set on the request.
        final ApiRequest<FeedBackReplyBean> request = new ApiRequest<FeedBackReplyBean>(RequestFactory2.createFeedbackFidsRequest(fids), new ResponseParser<FeedBackReplyBean>() {
            @Override
            public FeedBackReplyBean parse(String reply) {
                final FeedBackReplyBean bean = JsonUtils.fromJson(reply, FeedBackReplyBean.class);
                notifyReplies(bean, context);
                return bean;
            }
        });

        VolleyManager.add(request);
    }

    private void notifyReplies(FeedBackReplyBean bean, Context context) {

        // Returns the ids that got new replies; a null or empty result posts no notification,
        // though the plugin switch may still be enabled from the unread state.
        final List<String> newReplyList = FeedBackHelper.saveReplyFeedbacks(bean);

        FeedBackDateUtils.FeedBackState state = FeedBackHelper.getFeedbackState(context);
        if (null != state && state.hasUnread) {
            PluginSwitch.setPluginEnabled(10003, true);
        }

        if (!CollectionUtils.isEmpty(newReplyList)) {
            final Intent intent = new Intent();

            if (newReplyList.size() > 1) {
                intent.setClass(context, FeedBackList.class);
                postNotification(context, intent);
            } else if (newReplyList.size() == 1) {
                intent.setClass(context, FeedBackDetailList.class);
                intent.putExtra("fid", newReplyList.get(0));
                postNotification(context, intent);
            }
        }
    }

    private void postNotification(Context context, Intent intent) {
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching pending intent and replaces
        // its extras, such as fid, with the newest ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        PushNotifications.showRecoveryPush(pendingIntent);
    }
}
