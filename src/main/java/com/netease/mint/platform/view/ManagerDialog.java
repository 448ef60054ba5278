/*
 * Menu dialog that, after MenuDialog's bottom placement, stops outside touches from cancelling it.
 */
package com.netease.mint.platform.view;

import android.app.Dialog;

public class ManagerDialog extends MenuDialog {

	@Override
	public void onDialogReady(Dialog dialog) {
		super.onDialogReady(dialog);
		dialog.setCanceledOnTouchOutside(false);
	}
}
