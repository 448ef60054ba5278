/*
 * Adds two things to the base page: the volume keys control the media stream, and a connectivity
 * check shows a toast when offline.
 */
package com.netease.mint.platform.activity;

import android.media.AudioManager;
import android.os.Bundle;

import com.netease.mint.platform.R;
import com.netease.mint.platform.utils.NetworkStateUtils;
import com.netease.mint.platform.utils.ToastUtil;

/**
 * 播放直播流的页面的基类：音量键调节媒体音量；没有网络时提示
 */
public abstract class LivePlayerBaseActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the volume keys already act on media when the init steps
        // run.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        super.onCreate(savedInstanceState);
    }

    /** True when there is a connection; otherwise tells the user and returns false. */
    protected boolean checkNetwork() {
        if (NetworkStateUtils.isConnected()) {
            return true;
        }
        ToastUtil.show(R.string.mint_net_work_un_available_tips);
        return false;
    }
}
