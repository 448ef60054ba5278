/*
 * Tracks when a box can next be opened and tells one listener whether it is available.
 * requestSignBox stops any countdown and sends a network request; the parser reads the "info"
 * object and posts its last-open time and server time to the main thread. onSignBoxResponse turns
 * these into the time remaining: it either reports the box available now or reports it unavailable
 * and starts a Timer that reports it available when the time is up. nextOpenTime holds the
 * absolute deadline of that countdown so checkNotify can report a deadline that has passed;
 * stopTimer clears it.
 */
package com.netease.nr.biz.pc.score;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.volley.Request;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.request.CommonRequest;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.biz.pc.score.bean.SignBoxResultBean;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OpenBox Manager
 */

public class OpenBoxManager {
    /**
     * Created on first getInstance and cleared by release, after which getInstance builds a fresh
     * manager with no listener.
     */
    private static OpenBoxManager instance;

    private Timer timer;

    public interface OpenBoxListener {
        void onStateChanged(boolean visible);
    }

    private OpenBoxListener listener;

    //状态恢复时候用
    private long nextOpenTime = -1;

    private OpenBoxManager() {
    }

    public static OpenBoxManager getInstance() {
        if (instance == null) {
            instance = new OpenBoxManager();
        }
        return instance;
    }

    public void release() {
        // Cancels a running countdown too, so it cannot reach the listener after the release.
        stopTimer();
        instance = null;
    }

    /**
     * begin timer
     *
     * @param ms : milliseconds
     */
    public void startTimer(long ms) {
        // An absolute wall-clock deadline, which checkNotify compares against the current time.
        nextOpenTime = System.currentTimeMillis() + ms;
        Log.d("OPEN_BOX_LOG", " --- startTimer --- ");
        // A new Timer each time, since stopTimer cancels the previous one and a cancelled Timer
        // cannot schedule again.
        timer = new Timer();
        TimerTask mTimerTask = new TimerTask() {
            @Override
            public void run() {
                Log.d("OPEN_BOX_LOG", "mTimerTask  atTime flushTaskTab true ");
                // The timer and the listener are handled on the main thread, where startTimer and
                // stopTimer are called.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Clears the deadline and ends the timer thread before reporting, so a
                        // later checkNotify does not report again for this countdown.
                        stopTimer();
                        if (listener != null) {
                            listener.onStateChanged(true);
                        }
                    }
                });
            }
        };
        // The only run happens after ms milliseconds.
        timer.schedule(mTimerTask, ms);
    }

    public void checkNotify() {
        // Fires only while a countdown deadline is set and already past; it does not clear the
        // deadline, so every call after that reports again until stopTimer runs.
        if (nextOpenTime > 0 && System.currentTimeMillis() > nextOpenTime && listener != null) {
            listener.onStateChanged(true);
        }
    }

    public void stopTimer() {
        Log.d("OPEN_BOX_LOG", " --- stopTimer --- ");
        nextOpenTime = -1;
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    public void requestOpenBox() {
        requestSignBox();
    }

    public void requestSignBox() {
        // Stopping first means an older countdown cannot report while the new response is pending.
        stopTimer();
        Request<SignBoxResultBean> signBoxRequest = new CommonRequest<SignBoxResultBean>(
                RequestFactory2.createTaskRequest(),
                new ResponseParser<SignBoxResultBean>() {
                    @Override
                    public SignBoxResultBean parse(String json) {
                        return parseSignBox(json);
                    }

                    public SignBoxResultBean parseSignBox(String response) {
                        SignBoxResultBean mNewsBoxBean = null;
                        try {
                            JSONObject json = new JSONObject(response);
                            // A JSONException here is caught and null is returned without posting,
                            // so the listener hears nothing for this request.
                            String info = json.getString("info");
                            mNewsBoxBean = JsonUtils.fromJson(info, SignBoxResultBean.class);
                            final long lastOpenTime = mNewsBoxBean.getLastOpenTime();
                            final long currentTime = mNewsBoxBean.getTime();
                            // The parse step runs on a network thread; the listener and the timer
                            // are handled on the main thread.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    onSignBoxResponse(lastOpenTime, currentTime);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return mNewsBoxBean;
                    }
                });
        VolleyManager.add(signBoxRequest);
    }

    public void onSignBoxResponse(long lastOpenTime, long currentTime) {
        // the box can be opened again two hours after the last opening
        long mRemainTime = 7200000L - (currentTime - lastOpenTime);
        Log.d("OPEN_BOX_LOG", "requestSignBox  parseNetworkResponse, lastTime = " + lastOpenTime + ", currentTime = " + currentTime
                + ", mRemainTime = " + mRemainTime);
        // Example: last open 1,000,000 ms and server time 4,600,000 ms give 7,200,000 - 3,600,000
        // = 3,600,000 ms left, so the box is reported unavailable and a one-hour countdown starts;
        // 8,000,000 ms elapsed gives a negative value and an immediate true.
        if (mRemainTime <= 0) {
            // A listener must be set before a response arrives, since both branches call it
            // directly.
            listener.onStateChanged(true);
        } else {
            listener.onStateChanged(false);
            startTimer(mRemainTime);
        }
    }

    /**
     * Replaces any earlier listener; the manager keeps only one.
     */
    public void setListener(OpenBoxListener openBoxListener) {
        listener = openBoxListener;
    }

}
