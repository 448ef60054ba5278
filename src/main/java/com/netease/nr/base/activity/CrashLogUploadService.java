/*
 * Runs on the IntentService worker thread and sends one feedback entry of type exception through
 * FeedBackHelper. The entry holds the exceptionName extra that CrashHandler sets, which is the
 * class name of the crash or of its cause. Both the success callback and the error callback kill
 * the current process, so the process ends once the upload finishes either way.
 */
package com.netease.nr.base.activity;

import android.app.IntentService;
import android.content.Intent;
import android.os.Process;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.nr.biz.fb.FeedBackHelper;
import com.netease.nr.biz.fb.bean.FeedBackLogBean;
import com.netease.nr.biz.push.newpush.feedback.BeanFeedBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * general service to upload crash log or information
 */
public class CrashLogUploadService extends IntentService {

    public CrashLogUploadService() {
        super("crash_log_upload_service");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent or an empty name sends nothing, so the process is not killed from this
        // service.
        if (intent == null || TextUtils.isEmpty(intent.getStringExtra("exceptionName"))) {
            return;
        }

        List<BeanFeedBack> dataList = new ArrayList<>();
        BeanFeedBack exceptionContent = new BeanFeedBack();
        exceptionContent.setType("exception");

        Map<String, Object> contentMap = new HashMap<>();
        contentMap.put("exceptionName", intent.getStringExtra("exceptionName"));
        exceptionContent.setContent(contentMap);
        // The list always holds exactly this one entry.
        dataList.add(exceptionContent);

        FeedBackHelper.sendFeedbackLogWithCallback(dataList, new ResponseListener<FeedBackLogBean>() {
            @Override
            public void onSuccess(int id, FeedBackLogBean response) {
                // the process is killed whether the upload succeeds or fails
                Process.killProcess(Process.myPid());
            }

            @Override
            public void onError(int id, VolleyError error) {
                Process.killProcess(Process.myPid());
            }
        });
    }
}
