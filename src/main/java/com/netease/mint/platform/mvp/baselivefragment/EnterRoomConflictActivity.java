/*
 * Shows a screen saying a live room can't be entered, with a tip text and a background image taken
 * from the launching Intent, and closes when the back view is clicked. initData sets the layout,
 * initViews looks up the views, and initListeners reads the extras into them, so the views must be
 * found before initListeners runs.
 */
package com.netease.mint.platform.mvp.baselivefragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.netease.mint.platform.R;
import com.netease.mint.platform.activity.BaseFragmentActivity;
import com.netease.mint.platform.fresco.CustomDraweeView;
import com.netease.mint.platform.utils.StringUtils;

public class EnterRoomConflictActivity extends BaseFragmentActivity {


    private TextView tipsView;
    private TextView backView;
    private CustomDraweeView backgroundView;
    private Intent intent;
    private String conflictTips;
    private String avatarBg;
    @Override
    protected void initData() {
        setContentView(R.layout.mint_layout_live_room_cant_enter);
    }

    @Override
    protected void initViews() {
        tipsView = (TextView) findViewById(R.id.mint_cant_enter_tips);
        backView = (TextView) findViewById(R.id.mint_cant_enter_back);
        backgroundView = (CustomDraweeView) findViewById(R.id.mint_cant_enter_background);

    }

    @Override
    protected void initListeners() {
        // Either extra may be missing. A null or empty value leaves the layout's own text or image
        // in place.
        intent = getIntent();
        if (null != intent) {
            conflictTips = intent.getStringExtra("conflict_tips");
            avatarBg = intent.getStringExtra("avatar_bg");
        }
        if (StringUtils.isNotEmpty(conflictTips))
            tipsView.setText(conflictTips);
        if (StringUtils.isNotEmpty(avatarBg))
            backgroundView.loadImageUrl(avatarBg);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == backView)
            finish();
    }
}
