/*
 * Drives a countdown to the next full hour for a timed coin reward. fetchTimerList stops any
 * countdown and requests the task status; the parser stores the result, caches the raw info string
 * and calls updateTimerState, which compares the server time with the last claim time kept in
 * SharedPreferences. When a coin is claimable the listener is told to show it. When the last claim
 * falls in the same hour, the listener instead gets a countdown string, and a CountDownTimer
 * refreshes it every second until it finishes and marks the coin claimable again. One shared
 * instance holds all of this state.
 */
package com.netease.nr.biz.pc.score;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.biz.pc.score.bean.TimerScoreListResultBean;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class TimerScoreModel {

    /**
     * getInstance creates the instance lazily and replaces appContext on every call, so the
     * SharedPreferences methods use the latest context; release() drops the instance but keeps
     * appContext.
     */
    private static TimerScoreModel instance;
    private static Context appContext;

    private TimerScoreModel() {

    }

    public static TimerScoreModel getInstance(Context context) {
        if (instance == null) {
            instance = new TimerScoreModel();
        }

        appContext = context;

        return instance;
    }

    public void release() {
        instance = null;
    }

    private TimerScoreListResultBean scoreListResult = null;

    private OnFlushTimerScoreListener listener;

    /**
     * The timer is built inside a post to the main looper because CountDownTimer needs a Looper on
     * the thread that constructs it. The timerRunning check inside the post keeps a second timer
     * from starting while one runs. remainingSeconds must already be set, as updateTimerState does
     * before calling this.
     */
    public void startTimer() {
        Log.d("TIMER_SCORE_LOG", " --- ExploreScoreModel startTimer --- ");
        //在主线程中启动CountDownTimer
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if(!timerRunning) {
                        timer = new ScoreCountDownTimer(remainingSeconds * 1000, 1000);
                        timer.start();
                        timerRunning = true;
                    }
                }
            });
    }

    private ScoreCountDownTimer timer;

    /**
     * True from the moment startTimer's post creates a timer until the next stopTimer.
     */
    boolean timerRunning = false;
    
    /**
     * 1 means the coin can be claimed; 2 means a countdown to the next hour is running. It starts
     * at 1 and returns to 1 when the countdown finishes.
     */
    private int timeType = 1;

    private boolean enabled = false;

    public int getTimeType() {
        return timeType;
    }

    public void stopTimer() {
        Log.d("TIMER_SCORE_LOG", " --- stopTimer --- ");

        timerRunning = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

    }

    /**
     * Written with commit(), which stores synchronously. Until something is saved, getLastTime
     * returns -1, which resolveTimeType treats as never claimed.
     */
    public void saveLastTime(long lastTime) {
        SharedPreferences preferences = appContext.getSharedPreferences("time_coin_task", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("time_coin_task_last_time", lastTime);
        editor.commit();
    }

    public long getLastTime() {
        SharedPreferences preferences = appContext.getSharedPreferences("time_coin_task", Context.MODE_PRIVATE);

        return preferences.getLong("time_coin_task_last_time", -1);
    }

    public void fetchTimerList(){

        // Stopping first keeps an old countdown from ticking while the new status is fetched; the
        // parser then updates the state as a side effect.
        stopTimer();
        VolleyManager.addRequest(new ApiRequest(RequestFactory2.createTaskStatusRequest(), new ResponseParser() {
            @Override
            public Object parse(String body) {
                return parseTimerList(body);
            }

            public TimerScoreListResultBean parseTimerList(String body) {
                try {
                    // Only the "info" string is parsed into the bean. On JSONException,
                    // scoreListResult keeps its previous value and that is returned. The raw info
                    // is cached through ConfigDefault only after the state update succeeds.
                    JSONObject jsonObject = new JSONObject(body);
                    String info = jsonObject.getString("info");
                    scoreListResult = JsonUtils.fromJson(info, TimerScoreListResultBean.class);
                    updateTimerState(scoreListResult.getCurTime());
                    // 缓存定时积分结果
                    ConfigDefault.setTimerTaskResult(info);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return scoreListResult;
            }
        }));
    }

    /**
     * Formats in the default time zone and splits on colons, e.g. 14:30:15 becomes ["14", "30",
     * "15"]; hours range from 00 to 23.
     */
    public String[] splitTime(long millons) {
        String pattern = "HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        String time = sdf.format(millons);
        String[] split = time.split(":");
        return split;
    }

    public String formatDateTime(long millons){
        String pattern = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(millons);

    }

    /**
     * Chooses the state from the server time and the saved last claim. No saved time, or a later
     * day, month or year, gives 1; the same hour of day gives 2; any other hour gives 1. Only the
     * -1 branch and the same-hour branch update nextHour. Example: last claim at 14:05 and server
     * time 14:40 on the same day gives 2 with nextHour 15.
     */
    public int resolveTimeType(long millons) {

        long mLast = getLastTime();

        String[] currentTime = splitTime(millons);

        int current_hour = Integer.parseInt(currentTime[0]);

        String[] lastTime = splitTime(mLast);
        int last_hour = Integer.parseInt(lastTime[0]);

        Log.d("TIMER_SCORE_LOG", "000 server返回当前时间： " + formatDateTime(millons) + ", " + currentTime[0] + currentTime[1] + currentTime[2]
                + ", 上次时间：" + formatDateTime(mLast) + "， " + lastTime[0] + lastTime[1] + lastTime[2]);

        int type;
        if (mLast == -1) {
            //未领取过定时积分，同第一次定时积分任务处理
            type = 1;
            computeNextHour(millons);
            Log.d("TIMER_SCORE_LOG", "1111 server返回当前时间 " + currentTime[0] + currentTime[1] + currentTime[2] + "]，"
                    + " nextHour: " + nextHour + ", type:" +type);
        } else if (isOverOneDay(millons, mLast)) {
            //跟上次领取时间比较超过一天显示显示第一次领取定时积分处理
            type = 1;
            Log.d("TIMER_SCORE_LOG", "2222 server返回当前时间 超过1天：" + currentTime[0] + currentTime[1] + currentTime[2] + "， "
                    + "上次领取时间：" + lastTime[0] + lastTime[1] + lastTime[2] + "， nextHour: " + nextHour + ", type:" +type);
        } else {
            if(current_hour == last_hour) {
                type = 2;
                computeNextHour(millons);
                Log.d("TIMER_SCORE_LOG", "3333 server返回当前时间：" + currentTime[0] + currentTime[1] + currentTime[2] + "， "
                        + "上次领取时间：" + lastTime[0] + lastTime[1] + lastTime[2] + "， nextHour: " + nextHour + ", type:" + type);
            }else {
                type = 1;
                //跨时(第一次领取定时积分)处理
                Log.d("TIMER_SCORE_LOG", "4444 server返回当前时间 ：" + currentTime[0] + currentTime[1] + currentTime[2] + "， "
                        + "上次领取时间：" + lastTime[0] + lastTime[1] + lastTime[2] + "， nextHour: " + nextHour + ", 默认type:" + type );
            }
        }
        return type;

    }

    // 是否已超过1天
    private boolean isOverOneDay(long mCurnetMi, long mLastMi) {
        // True when the current day, month or year number is greater than the last one, each
        // compared on its own; e.g. current day 12 against last day 11 gives true.
        String currentTime = formatDateTime(mCurnetMi);
        String CurrenteTimeSplit = currentTime.split(" ")[0];
        String cDate[] = CurrenteTimeSplit.split("-");

        String lastTime = formatDateTime(mLastMi);
        String lastTimeSplit = lastTime.split(" ")[0];
        String lDate[] = lastTimeSplit.split("-");

        return Integer.parseInt(cDate[2]) > Integer.parseInt(lDate[2]) || Integer.parseInt(cDate[1]) > Integer.parseInt(lDate[1])
                || Integer.parseInt(cDate[0]) > Integer.parseInt(lDate[0]);

    }

    private int nextHour = -1;
    
    /**
     * Adds one to the hour of serverTime: hour 14 gives 15, and hour 23 gives 24, which
     * secondsUntilHour turns into 86400, the end of the day.
     */
    public int computeNextHour(long serverTime) {
        int newHour = -1;
        String[] timeSplit = splitTime(serverTime);
        int currentHour = Integer.parseInt(timeSplit[0]);
        if (currentHour + 1 > 24) {
            newHour = 1;
        } else {
            newHour = currentHour + 1;
        }

        nextHour = newHour;

        return newHour;

    }

    private long remainingSeconds;

    /**
     * Subtracts the seconds already passed in the day from nextHour * 3600; e.g. 14:30:15 with
     * nextHour 15 gives 54000 - 52215 = 1785 seconds.
     */
    public long secondsUntilHour(int nextHour, final long serverTime) {
        //当前时间秒数
        String[] tSplit = splitTime(serverTime);
        long linTime1 = Long.parseLong(tSplit[0]);
        if (linTime1 == 24) {
            linTime1 = 0;
        }

        long linTime2 = Long.parseLong(tSplit[1]) ;

        long linTime3 = Long.parseLong(tSplit[2]);

        long cSeconds = linTime1 * 3600 + linTime2 * 60 + linTime3;

        //下一个H点的秒数
        long nSeconds = nextHour * 3600;
        long seconds = nSeconds - cSeconds;
        return seconds;

    }


    /**
     * For type 1 the listener is told to show the coin from scoreListResult, which is dereferenced
     * here, so it must be non-null. For type 2, remainingSeconds is stored and its formatted
     * countdown sent before the timer starts.
     */
    public void updateTimerState(long serverTime) {

        timeType = resolveTimeType(serverTime);
        if (timeType == 1) {
            Log.d("TIMER_SCORE_LOG", "mTimeType: " + timeType + ", 通知首页显示领取金币");
            if(listener != null)
                listener.onFlushTimerScore(true,scoreListResult.getCoin(),null);

        } else if (timeType == 2) {
            Log.d("TIMER_SCORE_LOG", "mTimeType: " + timeType + ", 通知首页显示倒计时" + ", nextHour: " + nextHour);
            remainingSeconds = secondsUntilHour(nextHour, serverTime);
            if(listener != null)
                listener.onFlushTimerScore(false,0,formatCountdown(remainingSeconds) );

            startTimer();
        }

    }

    /**
     * Each one-second tick sends the remaining whole seconds as a countdown. On finish the timer
     * clears itself, switches to type 1 and reports the coin, or 0 when no result was parsed.
     */
    private class ScoreCountDownTimer extends CountDownTimer {

        public ScoreCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Log.d("TIMER_SCORE_LOG", "ScoreCountDownTimer at time flush timescore view");
            if(listener != null)
                listener.onFlushTimerScore(false,0,  formatCountdown(millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            Log.d("TIMER_SCORE_LOG", "ScoreCountDownTimer at time flush timescore view");
            stopTimer();
            timeType = 1;
            if(listener != null)
                listener.onFlushTimerScore(true, scoreListResult != null ? scoreListResult.getCoin() : 0, null);
        }

    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Below one hour the result is mm:ss, e.g. 1785 gives "29:45". From one to nine hours it is
     * 0h:mm:ss, e.g. 3725 gives "01:02:05".
     */
    private String formatCountdown(long seconds) {
        long hour = seconds / 3600;
        long minute = (seconds - hour * 3600) / 60;
        long second = (seconds - hour * 60 * 60) % 60;

        StringBuilder builder = new StringBuilder();
        
        //小于一小时，显示为分：秒
        if (hour == 0) {
            builder.append(minute >= 10 ? ("" + minute) : ("0" + minute));
            builder.append(":");
            builder.append(second >= 10 ? ("" + second) : ("0" + second));
        } else {
            //大于一小时不到10小时， 显示为 0小时:分钟:秒
            if (hour >= 10) {
                builder.append("" + hour);
            } else {
                builder.append("0");
                builder.append(hour);
                builder.append(":");
                builder.append(minute >= 10 ? ("" + minute) : ("0" + minute));
                builder.append(":");
                builder.append(second >= 10 ? ("" + second) : ("0" + second));
            }
        }

        return builder.toString();
    }

    public void setListener(OnFlushTimerScoreListener listener) {
        Log.d("TIMER_SCORE_LOG", " ------ ******* setOnFlushTimerScoreViewListener ***** -------");
        this.listener = listener;
    }

    public void notifyListener(boolean showFlag, int score, String content){
        if(listener != null){
            listener.onFlushTimerScore(showFlag, score, content);
        }
    }

    /**
     * In every call in this class, showFlag true comes with a claimable coin amount and null
     * content, and false comes with score 0 and a countdown string.
     */
    public interface  OnFlushTimerScoreListener{
        public void onFlushTimerScore(boolean showFlag, int score, String content);
    }
}
