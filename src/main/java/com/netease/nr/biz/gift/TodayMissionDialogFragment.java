/*
 * Dialog fragment on BaseDialogFragment2 acting as a click listener whose onClick does nothing.
 */
package com.netease.nr.biz.gift;

import android.view.View;

import com.netease.newsreader.newarch.base.dialog.base.BaseDialogFragment2;

public class TodayMissionDialogFragment extends BaseDialogFragment2 implements View.OnClickListener{
    @Override
    public void onClick(View v) {

    }
}
