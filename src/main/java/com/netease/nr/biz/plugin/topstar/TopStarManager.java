/*
 * Fetches the star ranking and formats a title for it. requestTopStar queues a request whose
 * parser turns the response JSON into a TopStarBean and saves it to ObjectStorage under
 * "top_star", so other code reads the result from storage rather than from a return value.
 * formatTopStarTitle builds "roundName(start-end)" from the bean's two dates and drops the year
 * when both dates fall in the current year.
 */
package com.netease.nr.biz.plugin.topstar;

import android.text.TextUtils;

import com.android.volley.Request;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.storage.ObjectStorage;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.request.core.RequestInfo;
import com.netease.nr.biz.pc.skin.bean.TopStarBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 明星榜单数据的请求与标题格式化
 */
public class TopStarManager {

    public static void requestTopStar(){

        RequestInfo requestInfo = RequestFactory2.createSkinListRequest();

        // parse delegates to parseTopStar, which stores the bean as a side effect before returning
        // it.
        VolleyManager.add((Request) new ApiRequest(requestInfo, new ResponseParser() {
            @Override
            public Object parse(String responseString) {
                return parseTopStar(responseString);
            }

            public TopStarBean parseTopStar(String responseString) {
                TopStarBean topStarBean = null;
                // An empty or null response yields null and leaves any previously saved bean
                // untouched.
                if (TextUtils.isEmpty(responseString)) {
                    return topStarBean;
                }
                topStarBean = JsonUtils.fromJson(responseString, TopStarBean.class);
                // Only a successfully parsed bean replaces the stored one.
                if (topStarBean != null) {
                    ObjectStorage.save(BaseApplication.getInstance(), "top_star", topStarBean);
                }

                return topStarBean;
            }
        }));
    }

    public static String formatTopStarTitle(TopStarBean topStarBean) {
        if (topStarBean == null) {
            return "";
        }
        // Input dates must be in yyyy-MM-dd form; the output uses dots, with or without the year.
        SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat fullDateSpf = new SimpleDateFormat("yyyy.MM.dd");
        SimpleDateFormat shortDateSpf = new SimpleDateFormat("MM.dd");

        String title = "";
        // The calendar is read for the current year first, then reused to pull out each date's
        // year.
        Calendar calendar = Calendar.getInstance();
        int curYear = calendar.get(Calendar.YEAR);
        String start = topStarBean.getStartDate();
        String end = topStarBean.getEndDate();
        try {
            Date startDate = spf.parse(start);
            calendar.setTime(startDate);
            int startYear = calendar.get(Calendar.YEAR);
            Date endDate = spf.parse(end);
            calendar.setTime(endDate);
            int endYear = calendar.get(Calendar.YEAR);

            String startDateStr;
            String endDateStr;
            // Example: for start 03-01 and end 03-07 in the current year, the title is
            // "roundName(03.01-03.07)". If either date falls in another year, both dates keep
            // their year in yyyy.MM.dd form.
            if (curYear == startYear && curYear == endYear) {
                startDateStr = shortDateSpf.format(startDate);
                endDateStr = shortDateSpf.format(endDate);
            } else {
                startDateStr = fullDateSpf.format(startDate);
                endDateStr = fullDateSpf.format(endDate);
            }

            title = topStarBean.getRoundName() + "(" + startDateStr + "-" + endDateStr + ")";
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return title;
    }
}
