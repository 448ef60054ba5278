/*
 * Dialog fragment on BaseDialogFragment2 that registers as its own click listener; its onClick
 * takes no action.
 */
package com.netease.nr.biz.gift;

import android.view.View;

import com.netease.newsreader.newarch.base.dialog.base.BaseDialogFragment2;

public class OpenPacketDialogFragment extends BaseDialogFragment2 implements View.OnClickListener{
    private float scale = 2;
    private int spanCount = 2;

    @Override
    public void onClick(View v) {

    }
}
