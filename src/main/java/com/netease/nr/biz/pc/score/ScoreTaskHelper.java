/*
 * Awards score points for a keyed task and shows the result to the user. A ScoreAwardTask maps its
 * key to a channel and builds the request body on a thread-pool task, then sends the request once
 * that task posts back. The response transformer hands a successful profile to onProfileLoaded,
 * which updates the cached profile and posts the toast and the profile notification to the main
 * looper. The static helpers render that toast and collect the ids of exchangeable prizes from the
 * cached profile, keeping only prizes whose platform mentions android.
 */
package com.netease.nr.biz.pc.score;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.request.BaseRequest.Transformer;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.framework.net.request.parser.ObjectParser;
import com.netease.newsreader.framework.threadpool.BaseTask;
import com.netease.newsreader.framework.threadpool.ThreadPool;
import com.netease.newsreader.framework.threadpool.base.Task;
import com.netease.newsreader.framework.util.NetworkUtils;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.db.tableManager.TaskTable;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.request.core.RequestInfo;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.pc.main.ProfileManager;
import com.netease.nr.biz.pc.main.bean.BeanProfile;
import com.netease.nr.biz.pc.score.bean.AddScoreResultBean;
import com.netease.nr.biz.setting.GuideManager;
import com.netease.util.data.JsonUtils;
import com.netease.util.system.SystemUtils;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 积分任务帮助类，负责执行积分任务
 */
public class ScoreTaskHelper {

    /**
     * One award attempt. Every request it sends is tagged with the instance, so execute() can
     * cancel them, and finished turns true once a request succeeds or fails.
     */
    public static class ScoreAwardTask {

        /**
         * Only the application context is stored, so the task keeps no reference to the context
         * passed in by the caller.
         */
        private final Context context;
        private final String key;
        /**
         * forceAward lets onProfileLoaded show the result even for score_open_app_key; silent
         * suppresses only the hint path, not the toast.
         */
        private final boolean forceAward;
        private final boolean silent;

        /**
         * When null, buildRequestBody creates a ScoreRequestBody that uses the channel as the task
         * id.
         */
        private final ScoreRequestBody bodyBuilder;

        private boolean finished = false;

        /**
         * These three fields are filled by applyTaskResult from the task shown to the user.
         */
        private String taskName;//完成后需显示的文案
        private int taskCount;
        private List<Map<String, Object>> bonusList;

        public ScoreAwardTask(Context context, String key, ScoreRequestBody bodyBuilder, boolean forceAward, boolean silent) {
            this.context = context.getApplicationContext();
            this.key = key;
            this.forceAward = forceAward;
            this.bodyBuilder = bodyBuilder;
            this.silent = silent;
        }

        public ScoreAwardTask(Context context, String key, boolean forceAward) {
            this(context, key, null, forceAward, false);
        }

        public ScoreAwardTask(Context context, String key) {
            this(context, key, null, false, false);
        }

        /**
         * Only cancels requests tagged with this task in sendScoreRequest; it does not start an
         * award itself.
         */
        public void execute() {
            VolleyManager.cancelAll(this);
        }

        /**
         * Resolves the channel from ScoreTaskMapping.taskKeyMap and builds the body off the main
         * thread in doInBackground, then sends it from onPostExecute. An empty body means no
         * request is sent and finished is left unchanged; this happens when the user is not logged
         * in, the key has no channel, the network is down or the task is not eligible.
         */
        public void requestScore() {

            final String channel = JsonUtils.getString(ScoreTaskMapping.taskKeyMap, key);

            ThreadPool.submit(new BaseTask<String>() {
                @Override
                protected String doInBackground() {
                    return buildRequestBody(context, key, channel);
                }

                @Override
                protected void onPostExecute(String body) {
                    super.onPostExecute(body);
                    if (!TextUtils.isEmpty(body)) {
                        // The uptime at sending lets onProfileLoaded ignore responses handled more
                        // than 5000 ms later. finished is reset because a request is now pending.
                        sendScoreRequest(body, channel, SystemClock.uptimeMillis());
                        finished = false;
                    }
                }
            }, Task.Priority.NORMAL);
        }

        /**
         * Returns null unless there is a passport, the key maps to a channel and the network is
         * up. The key must also be score_login_key, or ProfileManager.isTaskAvailable(channel)
         * must return false.
         */
        private String buildRequestBody(Context context, String key, String channel) {

            String passport = AccountModel.getMainAccount();

            if (TextUtils.isEmpty(passport) || TextUtils.isEmpty(channel)) {
                return null;
            }

            if ((NetworkUtils.isNetworkAvailable(context)) &&
                    ("score_login_key".equals(key) ||
                            !ProfileManager.isTaskAvailable(channel))) {
                String body = null;
                // A builder passed to the constructor takes precedence; otherwise the channel
                // becomes the task id, and the login key adds the udid field.
                if (bodyBuilder != null) {
                    body = bodyBuilder.buildRequestJson(context, passport);
                } else {
                    ScoreRequestBody builder = new ScoreRequestBody(channel);
                    if ("score_login_key".equals(key)) {
                        builder.setWithUdid(true);
                    }
                    body = builder.buildRequestJson(context, passport);
                }
                // The builder already returns null on failure; an empty string is also mapped to
                // null so requestScore skips sending.
                return TextUtils.isEmpty(body) ? null : body;
            }
            return null;
        }

        private void sendScoreRequest(final String body, final String channel, final long time) {
            RequestInfo requestInfo;
            // Only the HuaweiLB163 channel goes through the account-info request; every other
            // channel uses the account request.
            if ("HuaweiLB163".equals(channel)) {
                requestInfo = RequestFactory2.createAccountInfoRequest(body);
            } else {
                requestInfo = RequestFactory2.createAccountRequest(body);
            }

            ApiRequest<AddScoreResultBean> request = new ApiRequest<>(requestInfo, new ObjectParser(AddScoreResultBean.class));
            request.setTransformer(new Transformer<AddScoreResultBean>() {
                @Override
                public AddScoreResultBean transform(AddScoreResultBean result) {
                    // Runs on the parsed result. fulfill is copied onto the profile because
                    // onProfileLoaded reads it from there. The profile is passed on only when code
                    // is 1, so any other code stops onProfileLoaded at its null check.
                    if (result != null) {
                        BeanProfile profile = result.getProfile();
                        if (profile != null) {
                            //将fulfill保存到Profile中
                            profile.setFulfill(result.getFulfill());
                        }
                        onProfileLoaded(result.getCode() == 1 ? profile : null, key, channel, time);
                    }
                    return result;
                }
            });
            request.setResponseListener(new ResponseListener<AddScoreResultBean>() {
                @Override
                public void onSuccess(int code, AddScoreResultBean result) {
                    finished = true;
                }

                @Override
                public void onError(int code, VolleyError error) {
                    finished = true;
                }
            });
            // Tagging with this task is what lets execute() remove the request through
            // VolleyManager.cancelAll(this).
            if (request.getTag() == null) {
                request.attachTag(this);
            }
            VolleyManager.addRequest(request);
        }

        /**
         * Does nothing without a profile, key or channel; otherwise the cached profile is always
         * updated. The toast and notification follow only when the key is not score_open_app_key
         * (or forceAward is set) and at most 5000 ms of uptime passed since sending. For example,
         * sent at 10000 and handled at 16000 gives 6000, so nothing is shown.
         */
        private void onProfileLoaded(final BeanProfile profile, final String key, final String channel, final long time) {

            if (profile == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(channel)) {
                return;
            }

            ProfileManager.updateCachedProfile(profile, channel);

            if ((isNotOpenAppKey(key) || forceAward) && SystemClock.uptimeMillis() - time <= 5000) {

                // For score_login_key no stored task is looked up. This locally built task is
                // shown instead, with the R.string.kj name, addcoin 163 and count 1.
                final BeanProfile.TasksBean newTask = new BeanProfile.TasksBean();
                newTask.setName(BaseApplication.getInstance().getString(R.string.kj));
                newTask.setAddcoin(163);
                newTask.setCount(1);
                newTask.setMaxCount(1);

                final BeanProfile.TasksBean task = !key.equals("score_login_key") ? TaskTable.findById(channel) : newTask;

                // Bonus maps are fetched only when all of these hold: the key is not login,
                // open-app, vote or jfq; the device runs API 14 or later; and the first-show score
                // task guide is enabled. Otherwise the list is null.
                final List<Map<String, Object>> bonus = !"score_login_key".equals(key) && !"score_open_app_key".equals(key) &&
                        !"score_vote_key".equals(key) && !"score_jfq_key".equals(key) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                        && GuideManager.getInstance().isGuideEnabled("guide_score_task_first_show_key") ?
                        ProfileManager.getScoreTaskMaps(channel) : null;

                // Read after updateCachedProfile above and handed to saveProfile inside the
                // main-looper runnable, where the toast and the profile notification both run.
                final BeanProfile cachedProfile = ProfileManager.getCachedProfile();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        applyTaskResult(task, bonus, profile.getFulfill());
                        saveProfile(cachedProfile);
                    }
                });
            }
        }

        /**
         * A null task, for example a channel with no TaskTable entry, shows nothing. A fulfill of
         * 0 shows the toast; any other fulfill goes to showScoreHint unless silent is set.
         */
        private void applyTaskResult(BeanProfile.TasksBean task, List<Map<String, Object>> bonus, int fulfill) {
            if (task != null) {
                taskName = task.getName();
                taskCount = task.getCount();
                bonusList = bonus;

                if (fulfill == 0) {
                    showScoreToast(context, task.getAddcoin(), taskName, taskCount, bonusList);
                } else {
                    if (!silent) {
                        showScoreHint(context,
                                taskName,
                                Integer.toString(task.getAddcoin()),
                                Integer.toString(fulfill));
                    }
                }
            }
        }

        /**
         * Notifies profile listeners only when a profile exists and the user is logged in; the
         * login key also clears the first-login flag.
         */
        private void saveProfile(BeanProfile profile) {
            if (profile != null && AccountModel.isLoggedIn()) {
                if (key.equals("score_login_key")) {
                    ConfigDefault.setFirstLogin(false);
                }
                AccountModel.notifyProfileChanged(profile);
            }
        }

        /**
         * Starts false and stays false if no request was ever sent; only the response listener
         * sets it to true.
         */
        public boolean isFinished() {
            return finished;
        }
    }

    /**
     * Used by onProfileLoaded: true for every key except score_open_app_key.
     */
    private static boolean isNotOpenAppKey(String key) {
        return !"score_open_app_key".equals(key);
    }

    /**
     * Shows the custom toast 500 ms later through a Handler bound to the calling thread's looper,
     * so the caller needs a Looper; the main-looper runnable in onProfileLoaded provides one. Only
     * a count of 1 with addcoin above 0 produces a toast, e.g. "+163" for the login task. The
     * Lollipop branch colours both texts with b8 and adds the rg drawable.
     */
    private static void showScoreToast(final Context context, final int addcoin, String taskName, int count, List<Map<String, Object>> bonusList) {
        new Handler().postDelayed(new Runnable() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void run() {
                final ThemeManager theme = ThemeManager.getInstance();
                View customView = LayoutInflater.from(context).inflate(R.layout.db, null);
                if (count == 1 && addcoin > 0) {
                    if (SystemUtils.isLollipopOrLater()) {
                        ((TextView) (customView.findViewById(R.id.mx))).setText(String.format("+%s", addcoin));
                        ((TextView) (customView.findViewById(R.id.mw))).setText(taskName);
                        theme.applyTextColor((TextView) (customView.findViewById(R.id.mx)), R.color.b8);
                        theme.applyTextColor((TextView) (customView.findViewById(R.id.mw)), R.color.b8);
                        theme.applyCompoundDrawables((TextView) (customView.findViewById(R.id.mx)), R.drawable.rg, 0, 0, 0);
                    } else {
                        ((TextView) (customView.findViewById(R.id.mx))).setText(String.format("+%s", addcoin));
                        ((TextView) (customView.findViewById(R.id.mw))).setText(taskName);
                        theme.applyTextColor((TextView) (customView.findViewById(R.id.mx)), R.color.o7);
                        theme.applyTextColor((TextView) (customView.findViewById(R.id.mw)), R.color.a0);
                    }

                    ToastHelper.makeToast(context, customView).show();
                }
            }
        }, 500L);
    }

    private static void showScoreHint(Context context, String taskName, String addcoin, String fulfill) {
        return;
    }

    /**
     * 获取所有可兑换的奖品ID
     */
    public static ArrayList<String> getExchangeablePrizeIds() {
        // Collects the ids of android prizes whose exchange flag is the string "1". It returns an
        // empty list, never null, when there are none.
        List<BeanProfile.PrizesBean> prizes = getAndroidPrizes();
        ArrayList<String> ids = new ArrayList<>();
        if (prizes != null && !prizes.isEmpty()) {
            for (BeanProfile.PrizesBean prize : prizes) {
                if ("1".equals(prize.getExchange())) {
                    ids.add(prize.getId());
                }
            }
        }
        return ids;
    }

    /**
     * 获取android的礼品列表信息
     *
     * @return android的礼品列表信息
     */
    private static List<BeanProfile.PrizesBean> getAndroidPrizes() {
        // Prizes with no platform, or whose platform lacks "android", are removed through the
        // iterator of the list the cached profile returns rather than copied into a new list.
        // Returns null when there is no cached profile or no prize list.
        final BeanProfile profile = ProfileManager.getCachedProfile();
        List<BeanProfile.PrizesBean> prizes = null;
        if (profile != null) {
            prizes = profile.getPrizes();
            if (prizes != null && !prizes.isEmpty()) {
                Iterator<BeanProfile.PrizesBean> iterator = prizes.iterator();
                while (iterator.hasNext()) {
                    String platform = iterator.next().getPlatform();
                    if (TextUtils.isEmpty(platform) || !platform.contains("android")) {
                        iterator.remove();
                    }
                }
            }
        }

        return prizes;
    }
}
