/*
 * Keeps one process-wide timestamp, `lastShowTime`, measured with `SystemClock.elapsedRealtime`.
 * `refreshShowTime` updates it on the first call, on any call made with an AdActivity, and
 * otherwise only once more than `minIntervalMillis` has passed.
 */
package com.netease.patch;

import android.app.Activity;
import android.os.SystemClock;

import com.netease.nr.biz.ad.AdActivity;

/***
 * 时间戳管控
 * desc:  进入广告页或超过最小间隔时刷新时间戳
 *
 * */
public class ActivityPatcher {

    /**
     * -1 marks that no time has been recorded yet; real values are milliseconds since boot,
     * including deep sleep.
     */
    public static long lastShowTime = -1;


    /***
     * 最小间隔，默认 10 分钟
     * */
    public static long minIntervalMillis = 1000 * 60 * 10;


    /***
     * 更新时间戳
     * */
    public static void refreshShowTime(Activity activity){
        //1.当前传入的 activity 为 AdActivity ;
        //2.距上次已超过 minIntervalMillis ;  第一次调用时直接记录
        if(lastShowTime == -1){
            lastShowTime = SystemClock.elapsedRealtime();
        }else if(isIntervalExpired(activity)){
            lastShowTime = SystemClock.elapsedRealtime();
        }
    }

    /***
     * 间隔是否达到时间了（广告页总是视为已达到）
     * */
    private static boolean isIntervalExpired(Activity activity){
        // With the 10-minute default of 600000 ms and a last time of 1000000, a non-ad call at
        // 1500000 gives 500000 ≤ 600000 and returns false, while a call at 1700000 returns true.
        if(!(activity instanceof AdActivity) && (SystemClock.elapsedRealtime() - lastShowTime ) <= minIntervalMillis){
                return false;
        }else{
             return true;
        }
    }
}
