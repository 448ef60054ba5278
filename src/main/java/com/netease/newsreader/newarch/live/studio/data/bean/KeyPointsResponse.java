/*
 * Gson bean for a video's key points, nested as result then keyPoints; each point has an int id, a
 * title, and start and end times held as strings, so they must be parsed as numbers before any
 * arithmetic.
 */
package com.netease.newsreader.newarch.live.studio.data.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

import java.util.List;

/**
 * 视频看点；起止时间以秒为单位
 */
public class KeyPointsResponse implements IGsonBean, IPatchBean {

    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result implements IGsonBean, IPatchBean {
        private List<KeyPoint> keyPoints;

        public List<KeyPoint> getKeyPoints() {
            return keyPoints;
        }
    }

    public static class KeyPoint implements IGsonBean, IPatchBean {
        private int id;
        private String title;
        private String startTime;
        private String endTime;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }
    }
}
