/*
 * A bound Android service that uploads stored failed-request records every two minutes and, when
 * enabled, samples app memory every three seconds into a draggable overlay. onBind creates the
 * Timer and the overlay, then schedules the tasks from a thread-pool thread. onDestroy cancels the
 * timer and removes the overlay. Each upload run loads at most batchSize rows, posts them as one
 * JSON body and deletes the loaded rows by timestamp. The memory task and the lifecycle listener
 * both depend on isSentryEnabled, which as written returns false, so only the upload task is
 * scheduled.
 */
package com.netease.thirdsdk.sentry;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Debug;
import android.os.IBinder;

import com.android.volley.AuthFailureError;
import com.netease.newsreader.framework.event.EventCenter;
import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.request.parser.PassThroughParser;
import com.netease.newsreader.framework.threadpool.ThreadPool;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.nr.base.activity.AppLifecycleNotifier;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.config.serverconfig.ServerConfigCache;
import com.netease.nr.base.db.tableManager.SentryRequestTable;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.patch.ReflectUtils;
import com.netease.thirdsdk.sentry.widget.FloatToast;
import com.netease.thirdsdk.sentry.bean.SentryModel;
import com.netease.thirdsdk.sentry.bean.SentryRequestInfoBean;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SentrySendService extends Service implements EventCenter.EventListener {
    private Timer timer;
    /**
     * Rows per upload. With no new inserts, 400 stored rows drain over three runs: 150, 150, then
     * 100.
     */
    private final int batchSize = 150;
    private final long reportIntervalMs = 120000; // 2min
    private final long memoryIntervalMs = 3000;   // 3s
    private FloatToast floatToast;
    /**
     * Memory readings in KB accepted by shouldRecord. It grows by one entry per accepted reading
     * and is never cleared.
     */
    private List<Integer> memoryHistory = new ArrayList();
    /**
     * Written by onEvent on app pause and resume. Read by MemoryMonitorTask on the Timer thread.
     */
    private boolean paused = false;

    public SentrySendService() {
    }

    @Override
    public IBinder onBind(Intent en) {
        Logger.info("SentrySendService", "onBind------");
        if (isSentryEnabled()) {
            AppLifecycleNotifier.getInstance().registerListener(this);
        }
        // A repeated onBind keeps the existing timer and overlay. scheduleTasks still runs each
        // time, so each call adds more tasks to the same timer.
        if (timer == null) {
            timer = new Timer();
        }
        if (floatToast == null) {
            floatToast = new FloatToast(BaseApplication.getInstance());
        }
        scheduleTasks();
        return null;
    }

    @Override
    public void onDestroy() {
        Logger.info("SentrySendService", "onDestroy------");
        if (isSentryEnabled()) {
            AppLifecycleNotifier.getInstance().unregisterListener(this);
        }
        if (timer != null) {
            // timer is nulled after cancelling so the runnable in scheduleTasks skips scheduling
            // if it runs after the service is destroyed.
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (floatToast != null) {
            floatToast.dismiss();
            floatToast = null;
        }
        super.onDestroy();
    }

    private void scheduleTasks() {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Scheduling happens later on a pool thread, so the timer may already have been
                // cancelled and nulled by then.
                if (timer != null) {
                    // The initial delay is 0, so the first upload runs right away and then every
                    // 120000 ms.
                    timer.scheduleAtFixedRate(new SendFailDataTask(), 0, reportIntervalMs);

                    // 内存监测任务
                    if (isSentryEnabled()) {
                        timer.scheduleAtFixedRate(new MemoryMonitorTask(), 0, memoryIntervalMs);
                    }
                }
            }
        });
    }

    /**
     * 判定是否启用 Sentry
     */
    private boolean isSentryEnabled() {
        // Constant false, so listener registration, the memory task and onEvent handling stay off.
        // The upload task checks the server-config flag instead.
        return false;
    }

    /**
     * 定时发送请求失败的信息
     */
    class SendFailDataTask extends TimerTask {
        @Override
        public void run() {
            // While the server config has reporting off, stored rows are kept and not uploaded.
            if (ServerConfigCache.getInstance().isSentryEnabled()) {
                int count = SentryRequestTable.count();
                if (count <= 0) {
                    Logger.info("SentrySendService", "no fail data in database!!!");
                } else {
                    // 避免报文太大
                    if (count >= batchSize) {
                        count = batchSize;
                    }
                    // The loaded count can differ from count(), so an empty or null list is
                    // handled again here.
                    List<SentryRequestInfoBean> beanList = SentryRequestTable.loadRequests(count);
                    if (beanList == null || beanList.isEmpty()) {
                        Logger.info("SentrySendService", "no fail data in database!!!");
                    } else {
                        final SentryModel mSentryInfo = new SentryModel();
                        mSentryInfo.registerSentryBean(beanList);

                        // getBody builds the JSON only when Volley asks for it, from the final
                        // mSentryInfo captured here.
                        ApiRequest<String> request = new ApiRequest<String>(RequestFactory2.getSentryUrl(), new PassThroughParser()) {
                            @Override
                            public byte[] getBody() throws AuthFailureError {
                                return mSentryInfo.toJson().getBytes();
                            }

                            @Override
                            public String getBodyContentType() {
                                return "application/json";
                            }

                            @Override
                            public boolean useRawBody() {
                                return true;
                            }
                        };

                        // Queuing does not wait for a reply. The rows below are deleted right
                        // after queuing, whatever the upload result.
                        VolleyManager.addRequest(request);

                        // 删除已上报的数据库记录
                        SentryRequestTable.deleteByTimestamps(beanList);
                    }
                }
            }
        }
    }

    /**
     * 内存监测任务
     */
    class MemoryMonitorTask extends TimerTask {
        @Override
        public void run() {
            // 悬浮窗未被用户关闭，或 app 处于后台时才采集
            if (floatToast == null || !floatToast.isDismissedByUser() || paused) {
                Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
                Debug.getMemoryInfo(memoryInfo);
                memoryInfo.getTotalPss();
                Integer num = 0;
                String message = null;
                try {
                    // Reads the Dalvik private-dirty size in KB. If reflection throws, num stays 0
                    // and message stays null, and show(null) leaves the old text in place.
                    num = (Integer) ReflectUtils.getFieldValue(memoryInfo, "dalvikPrivateDirty");
                    String time = new SimpleDateFormat("HH:mm:ss").format(new Date());
                    // Converts KB to MB. For example, 20992 KB gives 20.5 and a message like
                    // "14:03:07 SS-Memory:20.5M", while 20480 KB gives "20".
                    double i = num / 1024.0;
                    DecimalFormat decimalFormat = new DecimalFormat("#.##");
                    String m = decimalFormat.format(i);
                    message = time + " SS-Memory:" + m + "M";
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (floatToast != null && shouldRecord(num) && !paused) {
                    floatToast.show(message);
                    Logger.info("Memory", message);
                }
            }
        }

        /**
         * The first two readings are always accepted. After that, a reading is compared with the
         * second-to-last accepted value. With history [20000, 20300], 20400 differs by 400 and is
         * rejected, while 20600 differs by 600 and is appended.
         */
        private boolean shouldRecord(Integer num) {
            boolean result;
            int size = memoryHistory.size();
            if (size < 2) {
                memoryHistory.add(num);
                result = true;
            } else {
                Integer lastNum = memoryHistory.get(size - 2);
                if (Math.abs(num - lastNum) < 512) {
                    result = false;
                } else {
                    memoryHistory.add(num);
                    result = true;
                }
            }
            return result;
        }
    }

    /**
     * Its callbacks do nothing, for callers that bind this service without reacting to connection
     * changes.
     */
    public static class EmptyServiceConnection implements ServiceConnection {
        public EmptyServiceConnection() {
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    }

    @Override
    public void onEvent(String tag, int keyCode, int rescode, Object bolCode) {
        if (isSentryEnabled()) {
            if (AppLifecycleNotifier.isPauseKey(tag)) {
                paused = true;
                if (floatToast != null) {
                    floatToast.dismiss();
                }
            } else if (AppLifecycleNotifier.isResumeKey(tag)) {
                if (floatToast != null && !floatToast.isDismissedByUser()) {
                    floatToast.show("");
                }
                paused = false;
            }
        }
    }
}
