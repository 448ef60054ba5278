/*
 * Page base that owns a LifecycleController for its whole lifetime and turns the UserStateListener
 * calls into hooks a subclass can override. A cancelled login goes to onRefreshed, a login goes to
 * onTokenRefresh with the new token, and a user state change goes to onUserStateChanged. The other
 * listener calls do nothing unless overridden.
 */
package com.netease.mint.platform.activity;

import android.os.Bundle;

import com.netease.mint.platform.control.LifecycleController;
import com.netease.mint.platform.data.bean.bussiness.AccessTokenBean;
import com.netease.mint.platform.data.bean.web.UserStateChange;
import com.netease.mint.platform.listener.UserStateListener;

/**
 * 需要随用户状态刷新的页面：登录取消时 onRefreshed，拿到新凭证时 onTokenRefresh，关注状态变化时 onUserStateChanged
 */
public abstract class UpdateActivity extends BaseFragmentActivity implements UserStateListener {
    private LifecycleController lifecycleController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Made before super.onCreate so the controller exists when the init steps run.
        lifecycleController = new LifecycleController(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (lifecycleController != null) {
            lifecycleController.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        if (lifecycleController != null) {
            // Released and nulled before super.onDestroy; the null checks keep later lifecycle
            // calls from touching it.
            lifecycleController.release();
            lifecycleController = null;
        }
        super.onDestroy();
    }

    public void onRefreshed() {
    }

    public void onTokenRefresh(AccessTokenBean accessTokenBean) {
    }

    public void onUserStateChanged(UserStateChange userStateChange) {
    }

    @Override
    public void onStateChanged(String state) {
    }

    @Override
    public void onLoginCancel() {
        onRefreshed();
    }

    @Override
    public void onLogin(AccessTokenBean user) {
        onTokenRefresh(user);
    }

    @Override
    public void onLogout() {
    }

    @Override
    public void onUserStateChange(UserStateChange userStateChange) {
        onUserStateChanged(userStateChange);
    }

    @Override
    public void recharge(String desc) {
    }
}
