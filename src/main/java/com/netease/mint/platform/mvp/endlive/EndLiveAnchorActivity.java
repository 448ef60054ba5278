/*
 * Shows an anchor's end-of-broadcast summary: live duration, viewer count, income and avatar, plus
 * tips on whether the replay is kept and an option to delete it. The data comes from the Intent's
 * exit data when present; otherwise it is fetched over the network, and refreshData then fills the
 * views. computeLiveState turns the exit type and live time into one of four states. Those states
 * drive the replay tips in updateSaveTips and decide whether the delete menu opens. initViews must
 * run before initListeners, since every later step writes to the views.
 */
package com.netease.mint.platform.mvp.endlive;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.mint.platform.R;
import com.netease.mint.platform.activity.BaseFragmentActivity;
import com.netease.mint.platform.callback.AppConfig;
import com.netease.mint.platform.control.AccessTokenManager;
import com.netease.mint.platform.data.bean.bussiness.AnchorStopPlayBean;
import com.netease.mint.platform.data.bean.common.CommonBean;
import com.netease.mint.platform.fresco.CustomDraweeView;
import com.netease.mint.platform.network.NetworkApi;
import com.netease.mint.platform.network.ResponseCallback;
import com.netease.mint.platform.nim.socketdata.business.AnchorExitData;
import com.netease.mint.platform.utils.DialogUtil;
import com.netease.mint.platform.utils.PreferenceHelper;
import com.netease.mint.platform.utils.StringUtils;
import com.netease.mint.platform.utils.TimeUtils;
import com.netease.mint.platform.utils.ToastUtil;
import com.netease.mint.platform.view.MenuDialog;

import java.io.Serializable;
import java.util.ArrayList;

public class EndLiveAnchorActivity extends BaseFragmentActivity implements View.OnClickListener {
    private ImageView closeView;
    private TextView endLiveView;
    private TextView liveTimeView;
    private TextView lookNumView;
    private TextView coinNumView;
    private TextView finishView;
    private TextView videoDeleteView;
    private TextView saveTipView;
    private TextView saveTimeTipView;
    /**
     * Set only by loadExitData. A non-zero exit type forces the NormalLive state and can bring up
     * a message dialog.
     */
    private AnchorExitData exitData;
    public AnchorStopPlayBean liveInfo;
    private CustomDraweeView avatarView;
    /**
     * Static, so a background URL set once applies to every later instance until it is changed.
     * When non-empty, it replaces the account avatar in refreshData.
     */
    public static String avatarBgUrl;

    @Override
    protected void initData() {
        setContentView(R.layout.mint_activity_anchor_exit);

        initViews();
    }

    /**
     * 读取 Intent 中的退出数据
     */
    public void loadExitData() {
        Intent intent = getIntent();

        if (intent != null) {
            // Anything other than an AnchorExitData under this key is ignored. exitData and
            // liveInfo then stay null, and the summary is fetched from the network instead.
            Serializable data = intent.getSerializableExtra("anchorexitbean");
            if (data instanceof AnchorExitData) {
                exitData = (AnchorExitData) data;
                liveInfo = exitData.getLiveInfo();
            }
        }
    }

    @Override
    protected void initListeners() {
        liveTimeView.setText(String.format(getString(R.string.mint_play_time), "0"));
        loadExitData();
        // Runs before the data is loaded so the tips start in a consistent state. refreshData
        // calls it again once liveInfo is known.
        updateSaveTips();
        if (liveInfo != null) {
            refreshData();
        } else {
            NetworkApi.fetchAnchorStopPlay(new ResponseCallback<AnchorStopPlayBean>() {
                @Override
                public void onSuccess(AnchorStopPlayBean anchorStopPlayBean) {
                    liveInfo = anchorStopPlayBean;
                    refreshData();
                }

                @Override
                public void onError(String msg, int code) {
                    ToastUtil.show(msg);
                }
            });
        }
    }

    public void refreshData() {
        if (liveInfo != null) {
            coinNumView.setText(TimeUtils.formatNumber(liveInfo.getIncome()) + "");
            lookNumView.setText(liveInfo.getPvTotal() + "");
            // getLiveTime is a boxed Long and may be null; the placeholder time is kept then.
            if (liveInfo.getLiveTime() != null) {
                liveTimeView.setText(String.format(getString(R.string.mint_play_time), TimeUtils.formatDuration(Long.valueOf(liveInfo.getLiveTime()))));
            }
            //加载头像
            String avatar = AccessTokenManager.getInstance().getAvatarUrl();
            // A missing or empty background URL keeps the account avatar.
            if (avatarBgUrl != null && !TextUtils.isEmpty(avatarBgUrl)) {
                avatar = avatarBgUrl;
            }
            avatarView.loadImageUrl(avatar);
            updateSaveTips();
        }
        // The dialog depends only on exitData, not on liveInfo. A non-zero exit type with a
        // non-empty message shows it each time refreshData runs.
        if (exitData != null && exitData.getExitType() != 0 && StringUtils.isNotEmpty(exitData.getMsg())) {
            DialogUtil.showMessage(EndLiveAnchorActivity.this, exitData.getMsg());
        }
    }

    /**
     * 根据直播时长判断回放的保存情况并更新提示
     */
    private void updateSaveTips() {
        int state = computeLiveState();
        switch (state) {
            case NormalLive:
                saveTimeTipView.setVisibility(View.INVISIBLE);
                saveTipView.setVisibility(View.INVISIBLE);
                videoDeleteView.setVisibility(View.INVISIBLE);
                break;
            case ShortPlay:
                saveTimeTipView.setVisibility(View.VISIBLE);
                saveTipView.setVisibility(View.GONE);
                videoDeleteView.setVisibility(View.INVISIBLE);
                saveTimeTipView.setText(AppConfig.getContext().getString(R.string.mint_replay_time_short));
                break;
            case CanSaveVideo:
                saveTimeTipView.setVisibility(View.INVISIBLE);
                saveTipView.setVisibility(View.VISIBLE);
                videoDeleteView.setVisibility(View.VISIBLE);
                break;
            case LongPlay:
                saveTimeTipView.setVisibility(View.VISIBLE);
                saveTipView.setVisibility(View.VISIBLE);
                videoDeleteView.setVisibility(View.VISIBLE);
                saveTimeTipView.setText(AppConfig.getContext().getString(R.string.mint_replay_time_over));
                break;
            default:
                break;
        }

        // This test relies on the order of the state constants and covers both CanSaveVideo and
        // LongPlay.
        if (state >= CanSaveVideo) {
            // The flag defaults to true and is written false right after the toast. The save tip
            // is therefore shown once, and not again while the stored flag stays false.
            if (PreferenceHelper.getInstance().getBoolean("KEY_VIDEO_SAVE", true)) {
                ToastUtil.show(EndLiveAnchorActivity.this, AppConfig.getContext().getString(R.string.mint_video_save_tip), Toast.LENGTH_SHORT);
                PreferenceHelper.getInstance().putBoolean("KEY_VIDEO_SAVE", false);
            }
        }
    }

    @Override
    protected void initViews() {
        closeView = (ImageView) findViewById(R.id.mint_iv_close);
        endLiveView = (TextView) findViewById(R.id.tv_end_live_room);
        liveTimeView = (TextView) findViewById(R.id.tv_live_time);
        lookNumView = (TextView) findViewById(R.id.tv_look_num);
        coinNumView = (TextView) findViewById(R.id.tv_coin_num);
        finishView = (TextView) findViewById(R.id.tv_finish);
        videoDeleteView = (TextView) findViewById(R.id.tv_video_delete);
        saveTipView = (TextView) findViewById(R.id.tv_save_tip);
        saveTimeTipView = (TextView) findViewById(R.id.tv_save_time_tip);
        avatarView = (CustomDraweeView) findViewById(R.id.cdv_avatar);
        finishView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        videoDeleteView.setOnClickListener(this);
        videoDeleteView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_finish) {
            finish();
        } else if (id == R.id.mint_iv_close) {
            finish();
        } else if (id == R.id.tv_video_delete) {
            final int state = computeLiveState();
            // Only the two saving states open the menu. Both need a non-null liveInfo, which
            // deleteReplay reads.
            if (state >= CanSaveVideo) {
                ArrayList<MenuDialog.MenuItem> items = new ArrayList<>();
                MenuDialog.MenuItem menuItem1 = new MenuDialog.MenuItem(AppConfig.getContext().getString(R.string.mint_confirm_delete), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteReplay();
                    }
                });
                items.add(menuItem1);
                MenuDialog deleteDialog = new MenuDialog();
                deleteDialog.setItems(items);
                deleteDialog.show(getSupportFragmentManager(), "tag");
            }
        }
    }

    private void deleteReplay() {
        NetworkApi.deleteReplay(liveInfo.getReplayId(), new ResponseCallback<CommonBean>() {
            @Override
            public void onSuccess(CommonBean commonBean) {
                // The reply can arrive after the screen has closed, so nothing is touched when the
                // activity is no longer valid.
                if (isActivityInvalid(EndLiveAnchorActivity.this))
                    return;
                // A reply with any code other than 200 goes to onError, which shows its message.
                if (commonBean.getCode() == 200) {
                    ToastUtil.show(AppConfig.getContext(), commonBean.getMsg());
                    // Hides the delete button and both tips, so the removed replay can't be
                    // deleted again from this screen.
                    videoDeleteView.setVisibility(View.INVISIBLE);
                    saveTipView.setVisibility(View.INVISIBLE);
                    saveTimeTipView.setVisibility(View.INVISIBLE);
                } else {
                    onError(commonBean.getMsg(), commonBean.getCode());
                }
            }

            @Override
            public void onError(String msg, int code) {
                ToastUtil.show(AppConfig.getContext(), msg);
            }
        });
    }

    /**
     * The order of these values matters: later states compare greater, and both updateSaveTips and
     * onClick test state >= CanSaveVideo.
     */
    private static final int NormalLive = 0;
    private static final int ShortPlay = 1;
    private static final int CanSaveVideo = 2;//可以保存视频
    private static final int LongPlay = 3;//超过8个小时

    /**
     * 计算当前的直播状态
     */
    private int computeLiveState() {
        int state = NormalLive;
        // A non-zero exit type or a missing live time gives NormalLive. Otherwise the time is
        // compared with 300 and 28800 (five minutes and eight hours if counted in seconds): 120
        // gives ShortPlay, 300 and 28800 both give CanSaveVideo, and 30000 gives LongPlay.
        if (exitData == null || exitData.getExitType() == 0) {
            if (liveInfo != null && liveInfo.getLiveTime() != null) {
                long time = liveInfo.getLiveTime();
                if (time < 5 * 60) {
                    state = ShortPlay;
                } else if (time > 8 * 60 * 60) {
                    state = LongPlay;
                } else {
                    state = CanSaveVideo;
                }
            } else {
                state = NormalLive;
            }
        } else {
            state = NormalLive;
        }
        return state;
    }

    @Override
    protected void onDestroy() {
        exitData = null;
        super.onDestroy();
    }
}
