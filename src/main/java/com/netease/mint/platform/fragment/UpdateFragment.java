/*
 * Fragment base that also acts as a UserStateListener, giving each listener callback an empty
 * default so subclasses override only what they need. A LifecycleController bound to this fragment
 * is created after the parent builds or reuses the view. It receives onResume, and in
 * onDestroyView it is released and cleared, so each new view gets a fresh controller.
 */
package com.netease.mint.platform.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.mint.platform.control.LifecycleController;
import com.netease.mint.platform.data.bean.bussiness.AccessTokenBean;
import com.netease.mint.platform.data.bean.web.UserStateChange;
import com.netease.mint.platform.listener.UserStateListener;
import com.orhanobut.logger.Logger;

public abstract class UpdateFragment extends BaseFragment implements UserStateListener{
    private LifecycleController lifecycleHelper;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rtn = super.onCreateView(inflater, container, savedInstanceState);
        lifecycleHelper = new LifecycleController(this);
        return  rtn;
    }

    @Override
    public void onDestroyView() {
        // Clearing the field after release keeps a later onResume from reaching a released
        // controller.
        if(lifecycleHelper != null) {
            lifecycleHelper.release();
            lifecycleHelper = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(lifecycleHelper != null) {
            lifecycleHelper.onResume();
        }
    }

    @Override
    public void onStateChanged(String state) {

    }

    @Override
    public void onLoginCancel() {

    }

    @Override
    public void onLogin(AccessTokenBean user) {

    }

    @Override
    public void onLogout() {

    }

    @Override
    public void onUserStateChange(UserStateChange userStateChange) {

    }

    @Override
    public void recharge(String desc) {
        // Only logs; the desc argument is not part of the message.
        Logger.d("recharge() called with: "    );
    }
}
