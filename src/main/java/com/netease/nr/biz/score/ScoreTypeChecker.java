/*
 * Returns true only for the four fixed task types whose status NewUserTaskStatusContract reports
 * as finished; null, empty or other types give false. The set is built again on each call, so
 * "comment" gives true only once that task is finished.
 */
package com.netease.nr.biz.score;

import android.text.TextUtils;

import com.netease.nr.base.db.contract.NewUserTaskStatusContract;

import java.util.HashSet;

/**
 * 判断任务类型是否在积分任务之列，并查询其任务状态
 */

public class ScoreTypeChecker {

    public static boolean isScoreType(String type){
        if (TextUtils.isEmpty(type)) {
            return false;
        } else {
            HashSet<String> set = new HashSet<String>() {
                {
                    add("article");
                    add("weixin");
                    add("comment");
                    add("userinfo");
                }
            };

            if (set.contains(type)) {
                return NewUserTaskStatusContract.isTaskFinished(type);
            } else {
                return false;
            }
        }
    }
}
