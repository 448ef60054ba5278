/*
 * Detects shakes from accelerometer events, vibrates briefly and notifies listeners. Samples
 * closer than 80 ms, or within 2000 ms of the last reported shake, are dropped; the rest yield a
 * magnitude scaled by the sample interval. A shake needs two strong samples. The first sets
 * pendingConfirm and schedules a Handler task to clear it after 1000 ms; a second strong sample
 * before then fires the listeners. start and stop register with the sensor manager and reset this
 * state.
 */
package com.netease.util.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Vibrator;

import java.util.ArrayList;
import java.util.List;

public class ShakeDetector implements SensorEventListener {

    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Vibrator vibrator;
    /**
     * True between the first strong sample and either its confirmation or the 1000 ms timeout.
     */
    private boolean pendingConfirm;
    private boolean listening;
    private final Context context;
    private final List<Listener> listeners = new ArrayList<Listener>();
    private long lastSampleTime;
    private long lastShakeTime;
    /**
     * new Handler() binds to the Looper of the constructing thread, so the detector must be
     * created on a thread that has one.
     */
    private final Handler handler = new Handler();
    private final Runnable resetPending = new Runnable() {
        @Override
        public void run() {
            pendingConfirm = false;
        }
    };

    public interface Listener {
        void onShake();
    }

    public ShakeDetector(Context context) {
        // Only the application context is kept, so the detector holds no Activity.
        this.context = context.getApplicationContext();
        initSensors();
    }

    private void initSensors() {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (null != sensorManager)
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }


    /**
     * currently use low-pass filter
     */
    @Override
    public void onSensorChanged(SensorEvent evt) {
        if (!listening) {
            return;
        }

        long curr = System.currentTimeMillis();
        long timeDiff = curr - lastSampleTime;
        long shakeDiff = curr - lastShakeTime;


        // While pending, 100 ms is subtracted, so a sample must come at least 180 ms after the
        // previous one. The reduced value is also the divisor below, so 200 ms real counts as 100.
        if (pendingConfirm) {
            // 摇晃后会重复频繁地抖动手机，2次通知的间隔可能小于80ms
            // 摇晃后1000ms确认当前摇晃动作，并重置pendingConfirm标记
            // 并屏蔽掉摇晃后的频繁抖动
            timeDiff -= 100;
        }//end if


        if (timeDiff < 80 || shakeDiff < 2000) {
            return;
        }

        lastSampleTime = curr;

        float x = evt.values[0];
        float y = evt.values[1];
        float z = evt.values[2];

        // Isolate the force of gravity with the low-pass filter, starting from zero gravity.
        // 低通滤波器的alpha的, 值可以由 t / (t + dT)计算之, 其中t表示滤波器的时间常数(timeconstant), 而dT则是事件交付速率
        float alpha = 0.1f;
        // With the gravity estimate starting at zero, each component is just 10% of the reading,
        // so the linear acceleration is 90% of it.
        float gravityX = x * alpha + 0.0f * (1.0f - alpha);
        float gravityY = y * alpha + 0.0f * (1.0f - alpha);
        float gravityZ = z * alpha + 0.0f * (1.0f - alpha);

        // Remove the gravity contribution with the high-pass filter.
        float linearAccelX = x - gravityX;
        float linearAccelY = y - gravityY;
        float linearAccelZ = z - gravityZ;

        // The magnitude is divided by elapsed milliseconds and multiplied by 10000. For example, a
        // magnitude of 18 over 100 ms gives 1800, above the 1500 threshold.
        double acceleration = Math.sqrt(linearAccelX * linearAccelX
                + linearAccelY * linearAccelY + linearAccelZ * linearAccelZ)
                / timeDiff * 10000;
        if (acceleration <= 0) {
            acceleration = 0;
        }

        if (acceleration >= 1500) {
            if (!pendingConfirm) {
                // 确认摇晃，并重置标记
                pendingConfirm = true;
                handler.removeCallbacks(resetPending);
                handler.postDelayed(resetPending, 1000);
            } else {
                // 已成功通知最近一次的摇晃事件，不再通知新事件
                handler.removeCallbacks(resetPending);
                pendingConfirm = false;

                if (vibrator != null) {
                    vibrator.cancel();
                    vibrator.vibrate(100);
                }
                // Recording the shake time blocks further detection for 2000 ms.
                lastShakeTime = curr;
                // Listeners are called in the order they were added; the list is iterated without
                // a lock.
                for (Listener s : listeners) {
                    s.onShake();
                }
            }
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void start() {
        if (listening || accelerometer == null || sensorManager == null) {
            return;
        }

        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        listening = true;
        pendingConfirm = false;
        // A timeout left from a previous session is cancelled so it cannot clear the flag during
        // the new one.
        handler.removeCallbacks(resetPending);
    }

    public void stop() {
        if (!listening || accelerometer == null || sensorManager == null) {
            return;
        }
        sensorManager.unregisterListener(this);
        listening = false;
        // Clearing the timestamps lets the first samples after a restart pass the 80 ms and 2000
        // ms gates.
        lastShakeTime = 0;
        lastSampleTime = 0;
        pendingConfirm = false;
        handler.removeCallbacks(resetPending);
    }

    public void addListener(Listener listener) {
        if (null != listener) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        if (null != listener) {
            listeners.remove(listener);
        }
    }
}
