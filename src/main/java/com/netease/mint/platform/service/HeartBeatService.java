/*
 * A bound Android service that sends a heartbeat request through NetworkApi once a minute for as
 * long as the service exists. onCreate starts the Timer and onDestroy stops it, so the timer's
 * lifetime follows the service's. The request's success and failure callbacks are both empty, so
 * responses have no effect. Binding returns a HeartBeatBinder with no methods.
 */
package com.netease.mint.platform.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.netease.mint.platform.data.bean.common.BaseBean;
import com.netease.mint.platform.network.NetworkApi;
import com.netease.mint.platform.network.ResponseCallback;

import java.util.Timer;
import java.util.TimerTask;

public class HeartBeatService extends Service {

    /**
     * 心跳服务
     */
    private Timer timer;
    private TimerTask timerTask;

    @Override
    public IBinder onBind(Intent intent) {
        // A new binder is created for each bind; it carries no state or methods.
        return new HeartBeatBinder();
    }

    public class HeartBeatBinder extends Binder {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        startHeartBeat();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopHeartBeat();
    }

    public void startHeartBeat() {
        // Only creates a timer when none exists, so repeated calls while running do not stack up
        // extra heartbeats.
        if (timer == null) {
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    //心跳接口
                    NetworkApi.sendHeartBeat(new ResponseCallback<BaseBean>() {
                        @Override
                        public void onSuccess(BaseBean baseBean) {

                        }

                        @Override
                        public void onFailure(String err, int code) {

                        }
                    });


                }
            };
            // The first send is after 1000 ms and then every 60000 ms, on the Timer's own
            // background thread rather than the main thread.
            timer.schedule(timerTask, 1000, 1000 * 60);
        }
    }


    public void stopHeartBeat() {
        // Both are nulled after cancelling because a cancelled java.util.Timer cannot be scheduled
        // again; this lets startHeartBeat build a fresh one.
        if (timer != null) {
            timerTask.cancel();
            timer.cancel();
            timerTask = null;
            timer = null;
        }
    }
}
