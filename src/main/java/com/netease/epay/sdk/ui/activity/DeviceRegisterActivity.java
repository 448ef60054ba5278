/*
 * Shows a loading page while the device is registered. On API 23 and above, registration waits for
 * READ_PHONE_STATE: if the permission is missing it is requested, and registration runs one second
 * after it is granted. A denial exits with -105. Back exits with -100. A non-zero code from the
 * registration listener exits with that code and message.
 */
package com.netease.epay.sdk.ui.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.netease.epay.sdk.R;
import com.netease.epay.sdk.net.DeviceRegisterRequest;
import com.netease.epay.sdk.net.DeviceResponseListener;
import com.netease.epay.sdk.util.DialogUtil;
import com.netease.epay.sdk.util.TimedTask;
import com.netease.epay.sdk.util.ToastUtil;

/**
 * 注册设备activity
 */
public class DeviceRegisterActivity extends BaseActivity {
    DeviceRegisterRequest registerRequest;
    /**
     * 监听设备注册请求结果
     */
    private DeviceResponseListener registerListener = new DeviceResponseListener() {

        public void onResponse(int errorCode,
                               String errorDesc) {
            // Only failures are handled here; a zero code leaves this listener without any action.
            if (errorCode != 0) {
                DialogUtil.exitWithError(DeviceRegisterActivity.this,
                        "" + errorCode,
                        errorDesc);
            }

        }
    };

    @Override
    void onEmptyHook() {

    }

    @Override
    public void onBackPressed() {
        DialogUtil.exitWithError(this, "-100", "用户手动退出该业务");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.epaysdk_actv_paying);
        showLoading("");
        registerRequest = new DeviceRegisterRequest(this, registerListener, true);
        // Runtime permission checks exist only from API 23; older versions register at once.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                registerRequest.register();
            } else {
                // The request code 10001 is matched again in onRequestPermissionsResult.
                requestPermissions(
                        new String[]{Manifest.permission.READ_PHONE_STATE}, 10001);
            }
        } else {
            registerRequest.register();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResult) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResult);
        if (requestCode == 10001) {
            // Only one permission was requested, so only the first result is checked. An empty
            // result array, as from a cancelled request, counts as a denial.
            if (grantResult.length > 0 && grantResult[0] == PackageManager.PERMISSION_GRANTED) {// 允许授权
                needCheckOnResume = false;
                // After a grant, registration runs through TimedTask with a 1000 ms delay instead
                // of immediately.
                new TimedTask(1000, new TimedTask.TimedTaskCallBack() {

                    public void onTaskFinished() {
                        registerRequest.register();
                    }
                }).execute();
            } else {// 拒绝授权
                ToastUtil.show(DeviceRegisterActivity.this, "权限不足，支付失败");
                DialogUtil.exitWithError(this, "-105",
                        "android 6.0+，用户未授予足够的权限");
            }

        }

    }
}
