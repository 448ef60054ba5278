/*
 * Collects the coin-award network calls and their on-screen feedback. Login awards and third-party
 * account syncs share postLoginAward, timer awards go through requestTimerScore, and per-task
 * awards go through ScorePostTask; each queues an ApiRequest with VolleyManager and acts on the
 * server code inside its response parser. After an award is accepted, the task's post count in
 * CoinTaskTable goes up, the static CoinFlushListener list is notified, and a custom toast is
 * posted to the main looper after a short delay. A second static list of ResultListener hears when
 * a timer response has been parsed.
 */
package com.netease.nr.biz.score;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.callback.CallbackHelper;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.nr.base.config.explorerconfig.ExploreConfigData;
import com.netease.nr.base.config.explorerconfig.ExploreConfigManager;
import com.netease.nr.base.db.contract.NewUserTaskStatusContract;
import com.netease.nr.base.db.tableManager.CoinTaskTable;
import com.netease.nr.base.misc.FontManager;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.request.core.RequestInfo;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.pc.score.TimerScoreModel;
import com.netease.nr.biz.pc.score.bean.TimerScoreTaskResultBean;
import com.netease.nr.biz.score.bean.AddExploreScoreResultBean;
import com.netease.util.system.SystemUtils;
import com.nt.topline.R;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CoinFlushRegistry {

    /**
     * Copy-on-write lists iterate over a snapshot, so a listener may add or remove listeners
     * during notifyCoinFlushListeners without a ConcurrentModificationException.
     */
    private static final CopyOnWriteArrayList<CoinFlushListener> coinFlushListeners = new CopyOnWriteArrayList<>();
    /**
     * new Handler() binds to the calling thread's looper, so this must run on a looper thread;
     * postScoreTips calls it from the main looper. The toast appears 500 ms later.
     */
    private static void showAddScoreTips(final Context context, final int score, final String tip, final boolean first) {
        new Handler().postDelayed(new Runnable() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void run() {
                Log.d("ExploreShareTask", "showAddScoreTips");
                View view = LayoutInflater.from(context).inflate(R.layout.dc, null);
                ((TextView) view.findViewById(R.id.mx)).setText(String.format("+%s", score));
                ((TextView) view.findViewById(R.id.mw)).setText(tip);
                ((TextView) view.findViewById(R.id.my)).setText(first ? context.getResources().getText(R.string.fg) : context.getResources().getText(R.string.ff));
                Toast toast = ToastHelper.makeToast(context, view);
                toast.setGravity(Gravity.FILL, 0, 0);
                toast.show();
            }
        }, 500);
    }

    /**
     * 显示定时领取积分 吐司
     *
     * @param context
     */
    public static void showTimerScoreTips(final Context context, final int score) {
        // Bound to the main looper, so it works when called from a thread without a looper, such
        // as the timer response parser.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d("TIMER_SCORE_LOG", "showTimerScoreTaskTips");
                View view = LayoutInflater.from(context).inflate(R.layout.dj, null);
                TextView tvTimerScore = (TextView) view.findViewById(R.id.mx);
                tvTimerScore.setText(String.format("+%s", score));
                applyTimerFont(context, tvTimerScore);
                Toast toast = ToastHelper.makeToast(context, view);
                toast.setGravity(Gravity.FILL, 0, 0);
                toast.show();
            }
        }, 500);
    }

    private static void applyTimerFont(Context context, TextView tvTimerScore) {
        // The typeface comes from the font cache; if it cannot be loaded, the view keeps its
        // default font.
        Typeface type = FontManager.TypefaceCache.loadCachedTypeface(context, Typeface.NORMAL, "fonts/AlternateGothicEF-NoTwo.otf");
        if (type != null) {
            tvTimerScore.setTypeface(type);
        }
    }


    /**
     * 显示提示对话框
     */
    public static void showScoreDialog(final Context context) {
        // Uses the calling thread's looper, unlike the timer toast, so callers must be on a looper
        // thread.
        new Handler().postDelayed(new Runnable() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void run() {

                View view = LayoutInflater.from(context).inflate(R.layout.ln, null);
                TextView confirmView = (TextView) view.findViewById(R.id.ail);
                final AlertDialog scoreDialog = new AlertDialog.Builder(context)
                        .create();
                // With outside touches turned off, only the confirm button or back closes the
                // dialog.
                scoreDialog.setCanceledOnTouchOutside(false);
                // The dialog is shown first, so the size and content set below apply to the window
                // that is already on screen.
                scoreDialog.show();
                Window window = scoreDialog.getWindow();
                if (window != null) {
                    //按 267:300 的宽高比设置窗口尺寸
                    int screenWidth = SystemUtils.getScreenWidth();
                    // Example: screen width 1080 → width 1080*267/360 = 801, height 801*300/267 =
                    // 900, using integer division.
                    int width = screenWidth * 267 / 360;
                    window.setLayout(width, width * 300 / 267);
                    View decorView = window.getDecorView();
                    if (decorView != null) {
                        // The transparent decor lets only the inflated layout's own background
                        // show.
                        decorView.setBackgroundResource(android.R.color.transparent);
                    }
                }
                window.setContentView(view);

                confirmView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        scoreDialog.dismiss();
                    }
                });

            }
        }, 500);
    }

    /**
     * Returns early, without calling the callback, once the login task has been posted at least
     * once (hasPostTime 1 or more); a missing task does not stop the request.
     */
    public static void requestAddScore(final Context context, String accountId, final String usertoken, String deviceId, String channel, String mobile,
                                       String snsToken, final CallbackHelper.ObjectCallback callback) {
        final ExploreConfigData.CoinTask loginCoinTask = CoinTaskTable.loadCoinTask(accountId, "login");
        if (loginCoinTask != null && loginCoinTask.getHasPostTime() > 0) {
            return;
        }
        postLoginAward(context, RequestFactory2.createLoginAwardRequest(accountId, usertoken, deviceId, channel, mobile, snsToken),
                loginCoinTask, callback);
    }

    /**
     * Syncs a newly signed-in account, with the third-party user it signed in through (all null
     * when none), to the coin server. The callback gets null when the server took it, or the
     * server's code.
     */
    public static void syncThirdAccount(final Context context, String accountId, String deviceId, String openId,
                                        String nickName, String headImage, String unionId,
                                        final CallbackHelper.ObjectCallback callback) {
        // Unlike requestAddScore there is no post-count check, so the sync is always sent, and a
        // code 200 still raises the login task count.
        postLoginAward(context, RequestFactory2.createThirdAccountSyncRequest(accountId, deviceId, openId, nickName,
                headImage, unionId), CoinTaskTable.loadCoinTask(accountId, "login"), callback);
    }

    /**
     * All handling happens inside parse: the callback, listeners, count update and toasts are
     * driven by the "code" field, and the bean parsed from the same body is returned whatever the
     * code.
     */
    private static void postLoginAward(final Context context, RequestInfo info,
                                       final ExploreConfigData.CoinTask loginCoinTask,
                                       final CallbackHelper.ObjectCallback callback) {
        VolleyManager.addRequest(new ApiRequest<>(info, new ResponseParser<AddExploreScoreResultBean>() {
            @Override
            public AddExploreScoreResultBean parse(String raw) {
                AddExploreScoreResultBean result = null;
                try {
                    JSONObject obj = new JSONObject(raw);
                    // A missing or non-integer code throws JSONException and goes to the catch
                    // below with result still null.
                    int code = obj.getInt("code");
                    result = JsonUtils.fromJson(raw, AddExploreScoreResultBean.class);
                    switch (code) {
                        case 200:
                            Logger.log("BD_USER_LOGIN", "code = 200, registe success 首次登录成功");
                            // On 200 the callback gets null first, then listeners are told, then
                            // the login count is stored and the tip is shown.
                            CallbackHelper.deliver(callback, null);
                            notifyCoinFlushListeners();
                            if (loginCoinTask != null) {
                                // Stored in the table, so later requestAddScore calls for this
                                // account return early.
                                loginCoinTask.setHasPostTime(loginCoinTask.getHasPostTime() + 1);
                                CoinTaskTable.updateCoinTask(loginCoinTask);
                                postScoreTips(context, loginCoinTask);
                            }
                            break;
                        case 201:
                            Logger.log("BD_USER_LOGIN", "code = 201, login success 登录成功");
                            CallbackHelper.deliver(callback, null);
                            // 201 only reports success; no count change, listener call or tip.
                            break;
                        case 402:
                            // Each failure code clears the account data, hands the code to the
                            // callback as an Integer, and posts a toast.
                            AccountModel.clearAccountData(false);
                            Logger.log("BD_USER_LOGIN", "code = 402, login fail 微信账号不合法");
                            CallbackHelper.deliver(callback, Integer.valueOf(402));
                            postToast(context, R.string.a3c);
                            break;
                        case 400:
                            AccountModel.clearAccountData(false);
                            Logger.log("BD_USER_LOGIN", "code = 400, login fail 其他失败");
                            CallbackHelper.deliver(callback, Integer.valueOf(400));
                            postToast(context, R.string.a3c);
                            break;
                        case -201:
                            AccountModel.clearAccountData(false);
                            Logger.log("BD_USER_LOGIN", "code = -201, login fail 作弊导致登录失败");
                            CallbackHelper.deliver(callback, Integer.valueOf(-201));
                            postToast(context, R.string.a3e);
                            break;
                        case -202:
                            AccountModel.clearAccountData(false);
                            Logger.log("BD_USER_LOGIN", "code = -202, login fail 此账号已绑定其他设备");
                            CallbackHelper.deliver(callback, Integer.valueOf(-202));
                            postToast(context, R.string.a3f);
                            break;
                        case -203:
                            AccountModel.clearAccountData(false);
                            Logger.log("BD_USER_LOGIN", "code = -203, login fail 此设备已绑定其他账号");
                            CallbackHelper.deliver(callback, Integer.valueOf(-203));
                            postToast(context, R.string.a3g);
                            break;
                        // Any other code leaves the account alone and never calls the callback.
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A JSON failure clears the account data and shows a toast, but the callback
                    // is not called.
                    AccountModel.clearAccountData(false);
                    Logger.log("BD_USER_LOGIN", "" + e.getMessage());
                    postToast(context, R.string.a3b);
                }
                return result;
            }
        }));
    }

    /**
     * Both postToast overloads post to the main looper, so the parsers can call them from any
     * thread.
     */
    private static void postToast(final Context context, final int strResId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ToastHelper.showToast(context, context.getResources().getString(strResId));
            }
        });
    }

    private static void postToast(final Context context, final String str) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ToastHelper.showToast(context, str);
            }
        });
    }

    private static void postScoreTips(final Context context, final ExploreConfigData.CoinTask coinTask) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Runs publishScore on the main looper, which the Handler inside showAddScoreTips
                // needs.
                publishScore(context, coinTask);
            }
        });
    }

    private static void publishScore(final Context context, final ExploreConfigData.CoinTask task) {
        // isFirst is true only for the "login" task type.
        boolean isFirst = "login".equals(task.getType());
        Log.d("ExploreShareTask", "publishScore");
        // getCoin is a string parsed as an integer, for example "5" shown as "+5".
        showAddScoreTips(context, Integer.valueOf(task.getCoin()), task.getTitle(), isFirst);
    }

    public static interface CoinFlushListener {
        void onCoinFlush();
    }

    /**
     * Null and duplicate listeners are ignored; registration order is notification order.
     */
    public static void addCoinFlushListener(CoinFlushListener listener) {
        if (listener != null) {
            if (!coinFlushListeners.contains(listener)) {
                coinFlushListeners.add(listener);
            }
        }
    }

    /**
     * Removing a listener that was never added does nothing.
     */
    public static void removeCoinFlushListener(CoinFlushListener listener) {
        if (coinFlushListeners.contains(listener)) {
            coinFlushListeners.remove(listener);
        }
    }

    /**
     * Listeners are called one at a time on the calling thread, which for the award paths is the
     * thread running the response parser.
     */
    public static void notifyCoinFlushListeners() {
        for (CoinFlushListener listener : coinFlushListeners) {
            if (listener != null) {
                listener.onCoinFlush();
            }
        }
    }

    /**
     * 获取定时器积分
     */
    public static void requestTimerScore(final Context context) {
        // Only a timestamp is sent; everything else happens in the parser, which always returns
        // null.
        ApiRequest request = new ApiRequest<>(RequestFactory2.createTimestampOnlyRequest(), new ResponseParser<AddExploreScoreResultBean>() {
            @Override
            public AddExploreScoreResultBean parse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.getInt("code");
                    // getString throws if "info" or "msg" is missing, so even a 200 without them
                    // falls into the catch: a toast and no tips.
                    String info = obj.getString("info");
                    String msg = obj.getString("msg");
                    if (code == 200) {
                        // The amount shown comes from the configured timing-draw task, not from
                        // the response.
                        showTimerScoreTips(context, ExploreConfigManager.getTimingDrawCoinTask());
                        handleTimerResult(context, info);
                    } else if (code == -1101) {
                        postToast(context, msg);
                        handleTimerResult(context, info);
                    } else {
                        // Any other code only shows the server message.
                        postToast(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    postToast(context, R.string.a3m);
                }
                // Runs for every response, including error codes and JSON failures, and always
                // passes true.
                notifyResult(true);
                return null;
            }
        });
        VolleyManager.addRequest(request);
    }

    /**
     * 收到服务器数据后进行处理
     *
     * @param context
     * @param info
     */
    private static void handleTimerResult(Context context, String info) {
        // info holds a nested JSON string; its curTime is saved as the last time and drives the
        // timer state before coin listeners are told.
        TimerScoreTaskResultBean resultbean = JsonUtils.fromJson(info, TimerScoreTaskResultBean.class);
        long time = resultbean.getCurTime();
        TimerScoreModel.getInstance(context).saveLastTime(time);
        TimerScoreModel.getInstance(context).updateTimerState(time);
        notifyCoinFlushListeners();
    }

    public static interface ResultListener {
        void onResult(boolean success);
    }

    private static final CopyOnWriteArrayList<ResultListener> resultListeners = new CopyOnWriteArrayList<>();

    public static void addResultListener(ResultListener listener) {
        if (listener != null) {
            if (!resultListeners.contains(listener)) {
                resultListeners.add(listener);
            }
        }
    }

    public static void removeResultListener(ResultListener listener) {
        if (resultListeners.contains(listener)) {
            resultListeners.remove(listener);
        }
    }

    public static void notifyResult(boolean success) {
        for (ResultListener listener : resultListeners) {
            if (listener != null) {
                listener.onResult(success);
            }
        }
    }


    /**
     * Posts one coin-add for a task type and, on code 200, raises that task's stored count, shows
     * the tip and calls the callback.
     */
    public static class ScorePostTask {

        private final Context context;
        private final String taskType;
        private String accountId;
        private ScoreCallback callback;
        private boolean requested = false;
        private String value;
        private boolean pushMode;
        private ExploreConfigData.CoinTask coinTask;

        public ScorePostTask(Context context, String taskType, String value, boolean pushMode) {
            // Keeps the application context, so the pending request does not hold the caller's
            // Activity.
            this.context = context.getApplicationContext();
            this.taskType = taskType;
            this.value = value;
            this.pushMode = pushMode;
        }

        /**
         * Does nothing, and never calls the callback, when there is no main account or the task
         * type is empty.
         */
        public void post(ScoreCallback callback) {
            String accountId = AccountModel.getMainAccount();
            if (!TextUtils.isEmpty(accountId) && !TextUtils.isEmpty(this.taskType)) {
                this.callback = callback;
                this.accountId = accountId;
                if (this.pushMode) {
                    // In push mode the request type is "push", but the success path still loads
                    // and updates the task stored under taskType.
                    postRequest("push", value);
                } else {
                    postRequest(this.taskType, value);
                }
            }
        }

        private void postRequest(final String type, String value) {
            Log.d("ExploreShareTask", "postRequestCompleteTask");
            RequestInfo info = RequestFactory2.createCoinAddRequest(type, accountId, value);
            VolleyManager.addRequest(new ApiRequest<>(info, new ResponseParser<AddExploreScoreResultBean>() {
                @Override
                public AddExploreScoreResultBean parse(String raw) {
                    try {
                        JSONObject resp = new JSONObject(raw);
                        int code = resp.getInt("code");
                        if (code == 200) {
                            // The task is reloaded from the table at reply time, so the increment
                            // applies to the current stored count.
                            coinTask = CoinTaskTable.loadCoinTask(accountId, taskType);
                            notifyCoinFlushListeners();
                            if (coinTask != null) {
                                coinTask.setHasPostTime(coinTask.getHasPostTime() + 1);
                                CoinTaskTable.updateCoinTask(coinTask);
                                Log.d("ExploreShareTask", "afterAddscore");
                                postScoreTips(context, coinTask);
                            }
                            // The callback runs only on code 200, after listeners are told and the
                            // tip is posted.
                            if (callback != null) {
                                callback.onComplete();
                            }
                        } else if (code == 300) {
                            // Code 300 stores status "0" for the type that was sent, which is
                            // "push" in push mode.
                            NewUserTaskStatusContract.saveTaskStatus(type, "0");
                        }
                    } catch (JSONException e) {
                        // A JSON failure is only printed; the callback is not called.
                        e.printStackTrace();
                    }
                    return null;
                }
            }));
        }
    }
}
