package com.netease.nr.biz.plugin.video;

import com.netease.nr.base.activity.SingleFragmentActivity;

/**
 * Hosts VideoPlayFragment full screen; NewsRouter opens it with the fragment in the intent.
 */
public class VideoPlayActivity extends SingleFragmentActivity {

    /**
     * True once the activity is finishing: the fragment then drops its cached resume point, since
     * the next open starts from the position it is given.
     */
    public boolean initFragment() {
        return isFinishing();
    }
}
