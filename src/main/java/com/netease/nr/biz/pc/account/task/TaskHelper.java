/*
 * Static helpers for the score-task screens. They open the prize page, total the coins across a
 * task list, read the profile-complete flag from the cached profile, and load a bundled default
 * task list. They also map a task id to its detail string array and start that task's detail
 * screen. openTaskDetail relies on getTaskDetailArray for the detail text and on ScoreTaskMapping
 * for the screen class.
 */
package com.netease.nr.biz.pc.account.task;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.nr.biz.pc.main.ProfileManager;
import com.netease.nr.biz.pc.main.bean.BeanProfile;
import com.netease.nr.biz.pc.score.ScoreTaskMapping;
import com.netease.util.fragment.FragmentIntentFactory;
import com.netease.util.number.NumberUtils;
import com.nt.topline.R;

import java.util.List;

public class TaskHelper {

    /**
     * Opens the URL full-screen with a fixed title, and the bundle turns off the browser menu.
     */
    public static void openPrizeDetail(Context context, String url) {
        Bundle params = new Bundle();
        params.putBoolean("menu_browser", false);//原fragment,传递出browser菜单开关参数
        NewsRouter.openWebFull(context, url,"\u5956\u54c1\u8be6\u60c5",params);
    }

    /**
     * Returns two totals: index 0 adds addcoin for tasks whose count is not "0" (done), and index
     * 1 adds it for every non-null task. For example, tasks (addcoin 10, count 1) and (addcoin 5,
     * count 0) give [10, 15]. A null or empty list gives [0, 0].
     */
    public static int[] sumCoins(List<BeanProfile.TasksBean> tasksBeans) {
        int[] sumCoins = new int[2];

        if (tasksBeans == null || tasksBeans.size() == 0) {
            return sumCoins;
        }

        for (int i = 0; i < tasksBeans.size(); i++) {
            BeanProfile.TasksBean tasksBean = tasksBeans.get(i);

            if (tasksBean != null) {
                int addcoin = tasksBean.getAddcoin();
                String countStr = String.valueOf(tasksBean.getCount());

                if (!TextUtils.isEmpty(countStr) && !countStr.equals("0")) {
                    sumCoins[0] = sumCoins[0] + addcoin;
                }

                sumCoins[1] = sumCoins[1] + addcoin;
            }
        }

        return sumCoins;
    }
    /**
     * True only when a cached profile exists and its fulComplete value equals 1.
     */
    public static boolean isProfileComplete() {
        BeanProfile bean= ProfileManager.getCachedProfile();
        return bean!= null && bean.getFulComplete()==1;
    }
    /**
     * Returns null when the asset text is empty. Otherwise it returns whatever the JSON parser
     * yields for a TasksBean list.
     */
    public static List<BeanProfile.TasksBean> loadDefaultTasks() {
        String jsonStr = NumberUtils.readAsset("default_gold_task.txt");
        return TextUtils.isEmpty(jsonStr) ? null : JsonUtils.fromJson(jsonStr, new TypeToken<List<BeanProfile.TasksBean>>() {
        });
    }
    /**
     * Maps the id to a key through taskKeyMap, then maps the key to one of nine string-array
     * resources. It returns null when the key is not a task name or is not among the nine.
     */
    public static String[] getTaskDetailArray(Context context, String id) {
        int resId = 0;
        String key = com.netease.util.data.JsonUtils.getString(ScoreTaskMapping.taskKeyMap, id);

        if (ScoreTaskMapping.isTaskName(key)) {
            if ("score_open_app_key".equals(key)) {
                resId = R.array.score_open_app_detail;
            } else if ("score_sharenews_key".equals(key)) {
                resId = R.array.score_sharenews_detail;
            } else if ("score_post_key".equals(key)) {
                resId = R.array.score_post_detail;
            } else if ("score_vote_key".equals(key)) {
                resId = R.array.score_vote_detail;
            } else if ("score_local_key".equals(key)) {
                resId = R.array.score_local_detail;
            } else if ("score_subject_key".equals(key)) {
                resId = R.array.score_subject_detail;
            }
            else if ("score_subject_write_key".equals(key)) {
                resId = R.array.score_subject_write_detail;
            }
            else if ("score_qa_read_key".equals(key)) {
                resId = R.array.score_qa_read_detail;
            } else if ("score_task_video_read_key".equals(key)) {
                resId = R.array.score_task_video_read_detail;
            }

        }

        return resId == 0 ? null : context.getResources().getStringArray(resId);
    }
    /**
     * Packs the task's fields into the bundle, with accomplish true when count is above 0 and
     * detail possibly null. No screen starts when the id has no fragment class mapped. tasksBean
     * must be non-null.
     */
    public static void openTaskDetail(Context context, BeanProfile.TasksBean tasksBean) {
        String taskName = tasksBean.getName();
        String taskId = tasksBean.getId();
        Bundle bundle = new Bundle();
        bundle.putString("id", taskId);
        bundle.putBoolean("accomplish", tasksBean.getCount() > 0);
        bundle.putString("name", taskName);
        bundle.putString("priority", String.valueOf(tasksBean.getPriority()));
        bundle.putInt("addcoin", tasksBean.getAddcoin());
        bundle.putInt("addpoint", tasksBean.getAddpoint());
        bundle.putStringArray("detail", getTaskDetailArray(context, taskId));
        bundle.putString("msg", tasksBean.getMsg());
        bundle.putString("status", tasksBean.getStatus());
        bundle.putString("count", String.valueOf(tasksBean.getCount()));
        Class taskFragment = ScoreTaskMapping.getFragmentClass(taskId);

        if (taskFragment != null) {
            context.startActivity(FragmentIntentFactory.createIntent(context, taskFragment.getName(), "ScoreTaskDetailFragment", bundle));
        }
    }
}
