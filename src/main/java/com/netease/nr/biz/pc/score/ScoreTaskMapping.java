/*
 * Maps each local score task key ("score_..._key") to its server task key and back, in one map
 * holding both directions. A lookup with either side of a pair returns the other side. isScoreKey
 * and isTaskName run the same check and are true only when the key is non-empty and its mapped
 * value is non-empty, so both accept keys from either side. getFragmentClass ignores its argument
 * and returns ScoreTaskFragment for every task.
 */
package com.netease.nr.biz.pc.score;

import android.text.TextUtils;

import com.netease.util.data.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 积分任务和唯一Key的对应，一个任务只对应一个key
 */
public class ScoreTaskMapping {
    public final static Map<String, Object> taskKeyMap = new HashMap<>();

    //原始任务key与服务端key双向对应
    static {
        taskKeyMap.put("score_open_app_key", "task_open");  //开启应用
        taskKeyMap.put("score_sharenews_key", "task_share"); //分享新闻
        taskKeyMap.put("score_vote_key", "task_vote"); //投票
        taskKeyMap.put("score_post_key", "task_reply"); //跟帖留言
        taskKeyMap.put("score_jfq_key", "task_jfq"); //积分墙
        taskKeyMap.put("score_local_key", "task_read_local"); //订阅本地新闻
        taskKeyMap.put("score_login_key", "HuaweiLB163"); //华为手机用户登录
        taskKeyMap.put("score_subject_key", "task_qa"); //参与答题
        taskKeyMap.put("score_subject_write_key", "task_subject_write"); //回答问题
        taskKeyMap.put("score_qa_read_key", "task_qa_read"); //阅读问答频道
        taskKeyMap.put("score_task_video_read_key", "task_video_read"); //阅读视频

        // Reverse entries; a new task needs both its forward and reverse entries, or lookups
        // starting from the server key find nothing.
        taskKeyMap.put("task_open", "score_open_app_key");  //开启应用
        taskKeyMap.put("task_share", "score_sharenews_key"); //分享新闻
        taskKeyMap.put("task_vote", "score_vote_key"); //投票
        taskKeyMap.put("task_reply", "score_post_key"); //跟帖留言
        taskKeyMap.put("task_jfq", "score_jfq_key"); //积分墙
        taskKeyMap.put("task_read_local", "score_local_key"); //订阅本地新闻
        taskKeyMap.put("HuaweiLB163", "score_login_key"); //华为手机用户登录
        taskKeyMap.put("task_qa", "score_subject_key"); //参与答题
        taskKeyMap.put("task_subject_write", "score_subject_write_key"); //回答问题
        taskKeyMap.put("task_qa_read", "score_qa_read_key"); //阅读问答频道
        taskKeyMap.put("task_video_read", "score_task_video_read_key"); //阅读视频
    }

    public static boolean isScoreKey(String key) {
        // Example: "task_vote" maps to "score_vote_key", so it is true; "score_vote_key" is true
        // as well, through its forward entry.
        return !TextUtils.isEmpty(key) && !TextUtils.isEmpty(JsonUtils.getString(taskKeyMap, key));
    }

    public static boolean isTaskName(String taskName) {
        return !TextUtils.isEmpty(taskName) && !TextUtils.isEmpty(JsonUtils.getString(taskKeyMap, taskName));
    }

    public static Class getFragmentClass(String taskKey){
        return ScoreTaskFragment.class;
    }

}
