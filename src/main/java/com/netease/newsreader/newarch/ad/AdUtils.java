/*
 * Independent static ad utilities that keep no state. They join strings, check for DSP info, and
 * decide from a saved date and the network type whether an ad counts as due. They also build cache
 * paths for ad videos and images, delete expired video files and open the ad show page.
 */
package com.netease.newsreader.newarch.ad;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.util.NetworkUtils;
import com.netease.newsreader.newarch.bean.AdItemBean;
import com.netease.nr.base.util.FileNameUtils;
import com.netease.nr.base.util.FilePathProvider;
import com.netease.nr.biz.ad.AdShowFragment;
import com.netease.util.bitmap.FileUtils;
import com.netease.util.fragment.FragmentIntentFactory;
import com.netease.util.common.DateUtils2;
import com.netease.util.net.NetUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AdUtils {

    /**
     * Joins the arguments with commas; null or empty input gives "". Null elements are written as
     * "null", so ("a", null) gives "a,null".
     */
    public static String  joinStrings(String... args){
        String result = "";
        if(args != null && args.length != 0){
            StringBuilder sb = new StringBuilder(String.valueOf(args[0]));
            for(int i = 1; i < args.length; i++){
                sb.append(",").append(args[i]);
            }
            result = sb.toString();
        }
        return result;
    }

     /**
      * True only when ad info exists and the DSP type is positive.
      */
     public static boolean hasDsp(AdItemBean item){
         return item != null &&item.getAdInfo() != null && item.getDspType() > 0;
     }

    /**
     * 根据本地保存的日期字符串 lastday 判断此次广告请求是否有效，
     * wifi 下间隔为 7 天，否则为 2 天
     */
    public static boolean isAdShownWithinInterval(final Context context, String lastday, boolean isWifiDividedIntoNoWifi) {
        boolean isAddisplay = false;
        boolean isToday = false;
        // Returns false when there is no network or no saved date. On Wi-Fi the interval is 7
        // days. Off Wi-Fi it is 2 days, unless isWifiDividedIntoNoWifi is set, in which case the
        // result is false.
        if (NetworkUtils.isNetworkAvailable(context) && !TextUtils.isEmpty(lastday)) {
            SimpleDateFormat dateformat = null;
            Date date = null;
            int dayIntervalTime = 0;
            if (NetUtils.isWifiConnected(context)) {
                dayIntervalTime = 7;
            } else {
                if(isWifiDividedIntoNoWifi){
                    return false;
                }
                dayIntervalTime = 2;
            }


            try {
                dateformat = new SimpleDateFormat("yyyy-MM-dd");
                date = dateformat.parse(lastday);
                isToday = DateUtils.isToday(date.getTime());
                // A saved date of today gives true. An earlier date gives true only when
                // DateUtils2.isWithinDays says it is not within the interval. A date that cannot
                // be parsed leaves the result false.
                if (!isToday) {
                    isAddisplay = !DateUtils2.isWithinDays(date.getTime(), System.currentTimeMillis(), dayIntervalTime);
                } else {
                    isAddisplay = isToday;
                }
            } catch (ParseException ex) {
            }

        }
        return isAddisplay;
    }

    public static boolean isAdAvailable(final Context context) {
        return NetworkUtils.isNetworkAvailable(context) && NetUtils.isWifiConnected(context);
    }

    /**
     * Logs and then deletes each path in turn; a null or empty list does nothing.
     */
    public static void clearExpiredVideos(List<String> paths) {
        if(paths != null && !paths.isEmpty()) {
            for(String path : paths) {
                Logger.info("AdUtils", "NR_AD: prefetchVideo clearExpiredVideos: " + path);
                FileUtils.deleteFile(path);
            }
        }
    }

    public static String  getVideoCachePath(String videoUrl){
        // The file name comes from FileNameUtils.toSafeUrl, whereas image paths use
        // getFileNameFromUrl. An empty URL yields null.
        return TextUtils.isEmpty(videoUrl) ? null : FilePathProvider.getVideoCacheDir() + FileNameUtils.toSafeUrl(videoUrl);
    }

    public static void openAdShowPage(Context context, boolean isMainTabActivity) {
        Bundle extra = new Bundle();
        // param_from_where tells the show page whether the caller is the main tab activity.
        extra.putBoolean("param_from_where",isMainTabActivity);
        Intent intent = FragmentIntentFactory.createIntent(context, AdShowFragment.class.getName(), "", extra);
        context.startActivity(intent);
    }

    public static String getImageCachePath(String imageUrl) {
        return TextUtils.isEmpty(imageUrl) ? null : FilePathProvider.getImageCacheDir() + FileNameUtils.getFileNameFromUrl(imageUrl);
    }


}
