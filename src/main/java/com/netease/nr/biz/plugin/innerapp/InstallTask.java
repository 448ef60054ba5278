/*
 * Runs the installer off the main thread. doInBackground copies the bundle, and onPostExecute, on
 * the main thread, launches installation only if the copy reported success. The installer is
 * created in doInBackground and kept in a field so that onPostExecute uses the same instance.
 */
package com.netease.nr.biz.plugin.innerapp;

import android.content.Context;
import android.os.AsyncTask;

/**
 * 释放并安装内置安装包的后台任务
 */
public class InstallTask extends AsyncTask<Void, Integer, Boolean> {

    private final Context context;
    private InnerAppInstaller installer;

    public InstallTask(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    protected Boolean doInBackground(Void[] params) {
        installer = new InnerAppInstaller();
        return installer.copyBundleToStorage(context);
    }


    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (installer != null && result) {
            installer.installApk(context);
        }
    }
}
