/*
 * Click listener that runs onLoggedInClick only when checkLogin passes, and otherwise calls
 * onNotLoggedIn, which opens login; subclasses may override either.
 */
package com.netease.nr.base.misc;

import android.content.Context;
import android.view.View;

import com.netease.nr.biz.pc.account.AccountModel;

/**
 * 登录检查点击处理器
 * 如果登录，则执行onLoggedInClick方法
 */
public abstract class LoginGuardClickListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		if (checkLogin(v)) {
			onLoggedInClick(v);
		} else {
			onNotLoggedIn(v);
		}
	}

	public boolean checkLogin(View v) {
		return AccountModel.isLoggedIn();
	}

	public void onNotLoggedIn(View v) {
		// A view without a context makes the click do nothing.
		Context ctx = v.getContext();
		if (ctx != null) {
			AccountModel.launchLogin(ctx, "");
		}
	}

	public abstract void onLoggedInClick(View v);
}
