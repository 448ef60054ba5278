/*
 * Installs a silently downloaded package when its notification is tapped. Intents with any other
 * action are ignored, the path extra must name an existing file, and then the install intent from
 * UpdateHelper is started.
 */
package com.netease.nr.biz.update.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.netease.newsreader.framework.log.Logger;
import com.netease.nr.biz.update.UpdateHelper;

import java.io.File;

/**
 * 点击静默下载完成的更新通知：安装已下载的安装包
 */
public class UpdatePushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !"com.nt.topline.update.receiver".equals(intent.getAction())) {
            return;
        }
        String apkPath = intent.getStringExtra("params_apk_path");
        // An empty path or a file that is gone is logged and dropped, rather than starting an
        // install with nothing to open.
        if (TextUtils.isEmpty(apkPath) || !new File(apkPath).exists()) {
            Logger.error("UpdatePushReceiver", "apk missing: " + apkPath);
            return;
        }
        context.startActivity(UpdateHelper.createInstallIntent(apkPath));
    }
}
