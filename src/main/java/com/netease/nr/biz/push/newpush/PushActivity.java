/*
 * Activity that only receives an intent: if the intent carries a non-empty template_activity_data
 * string, that string goes to PushManager.dispatchGTTemplateData, and the activity finishes inside
 * onCreate whether or not anything was dispatched.
 */
package com.netease.nr.biz.push.newpush;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.newsreader.framework.log.Logger;
import com.netease.util.fragment.FragmentActivity;

public class PushActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(logTag, "onCreate()");
        final Intent intent = getIntent();
        if(intent != null){
            final String gtTemplateMessageInActivity = intent.getStringExtra("template_activity_data");
            if(!TextUtils.isEmpty(gtTemplateMessageInActivity)){
                PushManager.getInstance().dispatchGTTemplateData(gtTemplateMessageInActivity);
            }
        }
        finish();
    }
}
