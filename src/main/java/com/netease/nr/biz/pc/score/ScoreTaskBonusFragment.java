/*
 * A BaseFragment whose only addition is a click handler with an empty body.
 */
package com.netease.nr.biz.pc.score;

import android.view.View;

import com.netease.nr.base.fragment.BaseFragment;

public class ScoreTaskBonusFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public void onClick(View v) {
    }
}
