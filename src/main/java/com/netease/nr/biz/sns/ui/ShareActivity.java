/*
 * Opens a share screen from any code path by packing the fragment args, title, type mask and event
 * bean into an Intent, then showing a SnsSelectFragment dialog built from those values in
 * onCreate. The extra keys used in start and read in onCreate must stay identical, or onCreate
 * silently gets nulls or the default mask of 2047.
 */
package com.netease.nr.biz.sns.ui;

import android.content.Intent;
import android.os.Bundle;

import com.netease.nr.base.activity.BaseActivity;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.biz.sns.bean.ShareEventBean;
import com.netease.nr.biz.sns.ui.select.SnsSelectFragment;
import com.netease.util.fragment.DialogFragment;

public class ShareActivity extends BaseActivity {
    public static void start(Bundle mFragmentArgs, String mTitle, int showWhich, ShareEventBean mEventBean) {
        Intent intent = new Intent(BaseApplication.getInstance(), ShareActivity.class);
        intent.putExtra("share_args", mFragmentArgs);
        intent.putExtra("share_type", showWhich);
        intent.putExtra("share_title", mTitle);
        intent.putExtra("share_event", mEventBean);
        // The Intent is started from the application context rather than an activity, and Android
        // requires FLAG_ACTIVITY_NEW_TASK for that.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.getInstance().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle mFragmentArgs = getIntent().getParcelableExtra("share_args");
        String mTitle = getIntent().getStringExtra("share_title");
        int showWhich = getIntent().getIntExtra("share_type", 2047);
        ShareEventBean mEventBean = (ShareEventBean) getIntent().getSerializableExtra("share_event");
        // The anonymous Builder returns null from buildSnsArgs, so it supplies no extra
        // per-channel args; everything else comes from the Intent extras.
        new SnsSelectFragment.Builder() {
            @Override
            public Bundle buildSnsArgs(DialogFragment dialog, String permission) {
                return null;
            }
        }.setTitle(mTitle)
                .setFragmentArgs(mFragmentArgs)
                .setShareEvent(mEventBean)
                .withShareTypeMask(showWhich)
                .show(this);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);//关闭页面打开页面的跳转动画
    }

}
