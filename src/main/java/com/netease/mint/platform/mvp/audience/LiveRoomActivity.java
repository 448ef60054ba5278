/*
 * Hosts live-room playback and picks one of two layouts by channel type. On the news and top-line
 * channels it shows one LiveRoomFragment for the requested room once an access token or chat login
 * is ready; on other channels it builds a vertical pager over a fetched list of live rooms.
 * EventBus events drive the single-room flow: a login-success event adds the fragment, and
 * CHANGE_LIVE_ROOM fetches a random other room, which messageHandler swaps in. A static activity
 * stack keeps only the newest instance alive, and onDestroy resets shared static state once the
 * last instance is gone. initRoom uses the views looked up in initData, so initData must run
 * first.
 */
package com.netease.mint.platform.mvp.audience;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.mint.platform.R;
import com.netease.mint.platform.activity.BaseFragmentActivity;
import com.netease.mint.platform.activity.LivePlayerBaseActivity;
import com.netease.mint.platform.callback.AppConfig;
import com.netease.mint.platform.callback.Callback;
import com.netease.mint.platform.control.MintSDKLoginHelper;
import com.netease.mint.platform.control.ShareLauncher;
import com.netease.mint.platform.control.AccessTokenManager;
import com.netease.mint.platform.data.bean.bussiness.AccessTokenBean;
import com.netease.mint.platform.data.bean.bussiness.LiveRoomList;
import com.netease.mint.platform.data.bean.common.ChannelType;
import com.netease.mint.platform.data.bean.common.Room;
import com.netease.mint.platform.data.bean.liveroombean.NewsListBean;
import com.netease.mint.platform.data.bean.liveroombean.NewsListItemBean;
import com.netease.mint.platform.data.event.EventMessage;
import com.netease.mint.platform.fresco.CustomDraweeView;
import com.netease.mint.platform.network.ApiConfig;
import com.netease.mint.platform.network.NetworkApi;
import com.netease.mint.platform.network.ResponseCallback;
import com.netease.mint.platform.nim.core.NIMUtil;
import com.netease.mint.platform.report.RoomExitReporter;
import com.netease.mint.platform.ui.CustomVerticalViewPager;
import com.netease.mint.platform.ui.viewpager.YViewPager;
import com.netease.mint.platform.utils.StringUtils;
import com.netease.mint.platform.utils.ToastUtil;
import com.netease.mint.platform.utils.ActivityUtils;
import com.netease.mint.platform.utils.DeviceUtils;
import com.netease.mint.platform.utils.DialogUtil;
import com.netease.mint.platform.utils.LiveActivityHelper;
import com.netease.mint.platform.utils.PermissionRequest;
import com.netease.mint.platform.utils.PermissionSettingUtil;
import com.netease.mint.platform.view.CustomAlertDialog;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class LiveRoomActivity extends LivePlayerBaseActivity {
    // 帮助管理权限
    public PermissionRequest.ResultHandler permissionHelper;
    /**
     * Set true in onStart and false in onStop; being static, it reflects whichever instance
     * changed it last.
     */
    public static boolean isStarted = false;
    public int currentPosition;
    /**
     * Reset to zero in onDestroy only when no instance remains on the stack.
     */
    public static int liveRoomCount = 0;
    /**
     * Stays true until the first LIVE_ROOM_YX_LOGIN_SUCCESS; after that, login events are ignored,
     * so the login event adds a fragment at most once.
     */
    private boolean pendingLogin = true;
    private TextView reminderView;
    private ImageView backButton, leaveButton;
    private LinearLayout contentLayout;
    private CustomVerticalViewPager viewPager;
    /**
     * In pager mode this holds the entry room plus at most 11 other live rooms fetched by
     * loadLiveRooms.
     */
    private List<Room> roomList;
    /**
     * Page selected before the current one; its fragment is told to show its background when the
     * user swipes away.
     */
    private int lastPosition;
    private Context context;
    private Room currentRoom;
    public LiveRoomPagerAdapter pagerAdapter;
    private Timer timer;
    /**
     * In single-room mode this never holds more than one fragment: addFragment adds only when it
     * is empty, and messageHandler clears it before adding the replacement.
     */
    private List<LiveRoomFragment> fragments;
    private LiveRoomFragment currentFragment;
    private Map<Integer, LiveRoomFragment> fragmentMap;
    /**
     * Written by loadRecommendedRoom's callback and read by messageHandler when it switches rooms.
     */
    private NewsListItemBean recommendedRoom;
    /**
     * A no-argument Handler binds to the looper of the thread that creates it, here the activity's
     * main thread, so the fragment swap runs on the UI thread whatever thread the network callback
     * used.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            // No recommendation, or an activity already finishing or destroyed, means there is
            // nothing to switch to.
            if (recommendedRoom == null || BaseFragmentActivity.isActivityInvalid(LiveRoomActivity.this)) {
                return;
            }
            AppConfig.liveRoomExited = true;
            // Updating roomId lets later exit reports, and the next recommendation's exclusion
            // check, refer to the new room.
            roomId = recommendedRoom.getRoomId();
            Bundle bundle = new Bundle();
            bundle.putInt("roomId", roomId);
            // Acts only in single-room mode; in pager mode nothing adds to fragments, so the list
            // stays empty and the message is ignored.
            if (fragments != null && fragments.size() == 1) {

                // Leaves the old room's chat before its fragment is replaced, so the session does
                // not outlive the view.
                if (currentFragment.mLiveChatRoomFragment != null) {

                    currentFragment.mLiveChatRoomFragment.exitChatRoom();
                }

                currentFragment = LiveRoomFragment.newInstance(bundle);
                // commitAllowingStateLoss lets the swap go through even after onSaveInstanceState,
                // at the cost of losing it if the activity is restored.
                getSupportFragmentManager().beginTransaction().replace(R.id.mint_content_liveroomactivity, currentFragment).commitAllowingStateLoss();
                fragments.clear();
                fragments.add(currentFragment);
            }
        }
    };
    /**
     * Public flag set from outside; onResume shows the settings dialog once, then clears it.
     */
    public boolean needPermissionDialog;
    private int roomId;
    private CustomDraweeView backgroundView;
    private CustomAlertDialog permissionDialog;
    private String coverUrl;

    @Override
    protected void initData() {
        setContentView(R.layout.mint_liveroom_activity);
        context = this;
        // Registration here is matched by unregister in onDestroy; without it, the login and
        // CHANGE_LIVE_ROOM events would never arrive.
        EventBus.getDefault().register(this);
        LiveActivityHelper.attach(this);

        backgroundView = (CustomDraweeView) findViewById(R.id.mint_iv_bg_liveroom_activity);
        reminderView = (TextView) findViewById(R.id.mint_tv_reminder_liveroom_activity);
        contentLayout = (LinearLayout) findViewById(R.id.mint_content_liveroomactivity);
        backButton = (ImageView) findViewById(R.id.mint_live_room_sdk_back_liveroomactivity);
        leaveButton = (ImageView) findViewById(R.id.leave_liveroom_liveroomactivity);
        leaveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });
    }

    @Override
    protected void initListeners() {
        fragments = new ArrayList<>();
        if (!checkNetwork()) {
            finish();
        } else {

            checkCpuArchitecture();
            // Older live-room instances are finished before this room starts loading, so only one
            // room plays at a time.
            finishOtherActivities();
            initRoom();
        }
    }

    /**
     * With this EventBus library, a method named onEventMainThread is invoked on the main thread
     * for each posted EventMessage.
     */
    public void onEventMainThread(EventMessage msg) {
        if ((ChannelType.MINT_NEWS_SDK == AppConfig.getChannelType() || ChannelType.MINT_TOP_LINE == AppConfig.getChannelType())) {


            if (msg != null && pendingLogin) {

                switch (msg.getType()) {
                    case LIVE_ROOM_YX_LOGIN_SUCCESS:
                        NIMUtil.loggerNIMStatus();
                        backButton.setVisibility(View.GONE);
                        // If a login callback already added the fragment, addFragment's size check
                        // makes this call a no-op.
                        addFragment();
                        pendingLogin = false;
                        break;
                    case LIVE_ROOM_YX_LOGIN_FAIL:
                        ToastUtil.showToast(getString(R.string.mint_net_work_un_available_tips));
                        break;
                    default:
                        break;
                }
            }

        }

        // CHANGE_LIVE_ROOM is handled in every channel mode, but the resulting swap in
        // messageHandler only acts when a single fragment is shown.
        switch (msg.getType()) {
            case CHANGE_LIVE_ROOM: {
                loadRecommendedRoom();
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        ShareLauncher.onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * 添加view
     */
    private void addFragment() {
        // Both the login callbacks and the login event can reach this; only the first call, with
        // the list empty and the activity valid, adds a fragment.
        if (!BaseFragmentActivity.isActivityInvalid(this) && (fragments != null && fragments.size() < 1)) {
            Bundle bundle = new Bundle();
            bundle.putInt("roomId", roomId);
            currentFragment = LiveRoomFragment.newInstance(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.mint_content_liveroomactivity, currentFragment).commitAllowingStateLoss();
            fragments.add(currentFragment);
        }
    }

    /**
     * 结束其他直播间
     */
    private void finishOtherActivities() {
        // Each registered instance is told to finish, but it is removed from the stack only in its
        // own onDestroy, so the list may briefly hold both old and new instances.
        if (LiveRoomActivityStack.activities.size() != 0) {
            for (int i = 0; i < LiveRoomActivityStack.activities.size(); i++) {
                LiveRoomActivityStack.activities.get(i).finish();
            }
        }
        LiveRoomActivityStack.activities.add(this);
    }

    /**
     * 初始化view
     */
    public void initRoom() {
        roomList = new ArrayList<>();
        timer = new Timer();
        fragmentMap = new HashMap<>();

        // A missing extra gives 0, which skips adding an initial entry room to roomList.
        roomId = getIntent().getIntExtra("roomId", 0);
        coverUrl = getIntent().getStringExtra("coverUrl");

        if (coverUrl != null) {
            backgroundView.loadImageWithPlaceholderCrop(coverUrl, R.drawable.mint_bg_liveroom);
        }

        if (roomId != 0) {
            roomList.add(new Room().setRoomId(roomId));
        }
        if (ChannelType.MINT_NEWS_SDK != AppConfig.getChannelType() && ChannelType.MINT_TOP_LINE != AppConfig.getChannelType()) {
            viewPager = new CustomVerticalViewPager(this);
            viewPager.setId(ActivityUtils.generateViewId());
            contentLayout.addView(viewPager);
            leaveButton.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);
            // Requests page 1 with 20 rooms; setupViewPager then shows the entry room alone until
            // the response arrives.
            loadLiveRooms(1, 20);
            setupViewPager();
        } else {
            backButton.setVisibility(View.VISIBLE);
            leaveButton.setVisibility(View.GONE);
            RoomExitReporter.reportEnter(roomId);
            // Compares the SDK's cached accountId with the host's login state. If neither side is
            // logged in, a stored token or session is reused, otherwise an anonymous login runs.
            // If the host logged in without a cached id, or the ids differ, the session is cleared
            // and a token login runs. If a cached id exists but the host logged out, the session
            // is cleared and an anonymous login runs. Matching ids reuse the current session
            // directly.
            if (MintSDKLoginHelper.accountId == null && StringUtils.isEmpty(MintSDKLoginHelper.getAccountName()) && !MintSDKLoginHelper.isLoggedIn()) {
                backButton.setVisibility(View.GONE);
                AccessTokenManager manager = AccessTokenManager.getInstance();
                String accId = manager.getAccountId();
                String token = manager.getToken();
                manager.getAccessToken();
                // && binds tighter than ||, so this is true when both accId and token are set, or
                // when a session token alone is set.
                if (!StringUtils.isEmpty(accId) && !StringUtils.isEmpty(token) || !StringUtils.isEmpty(manager.getSessionToken())) {
                    addFragment();
                } else {
                    loginAnonymously();
                }
            } else if ((MintSDKLoginHelper.accountId == null && StringUtils.isNotEmpty(MintSDKLoginHelper.getAccountName()) && MintSDKLoginHelper.isLoggedIn())) {
                logout();
                loginWithToken();
            } else if ((MintSDKLoginHelper.accountId != null && StringUtils.isEmpty(MintSDKLoginHelper.getAccountName()) && !MintSDKLoginHelper.isLoggedIn())) {
                logout();
                loginAnonymously();
            } else if ((MintSDKLoginHelper.accountId != null && StringUtils.isNotEmpty(MintSDKLoginHelper.getAccountName()) && MintSDKLoginHelper.isLoggedIn()) &&
                    (MintSDKLoginHelper.accountId.equals(MintSDKLoginHelper.getAccountName()) && MintSDKLoginHelper.accountName.equals(MintSDKLoginHelper.getUserId()))) {
                // The back button stays visible only in branches that call logout and log in
                // again, so the user can leave while waiting; the login-success event hides it
                // later.
                backButton.setVisibility(View.GONE);
                addFragment();
            } else {
                logout();
                loginWithToken();
            }
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ChannelType.MINT_NEWS_SDK == AppConfig.getChannelType() || ChannelType.MINT_TOP_LINE == AppConfig.getChannelType()) {
                    // Exit is reported only on the news channels, pairing with reportEnter in
                    // initRoom.
                    RoomExitReporter.reportExit(roomId);
                }
                finish();
            }
        });
    }

    private void loginWithToken() {
        // Adds the fragment only when the response code is 200; any other code leaves the screen
        // without a room fragment.
        AccessTokenManager.getInstance().requestAccessToken(MintSDKLoginHelper.getUserId(), MintSDKLoginHelper.getAccountName(), MintSDKLoginHelper.LoginType.token.getType(), MintSDKLoginHelper.getSessionId(), MintSDKLoginHelper.getAccessKey(), new Callback() {
            @Override
            public void callBack(Object result) {
                handleAccessToken((AccessTokenBean) result);
            }

            public void handleAccessToken(AccessTokenBean bean) {
                if (bean.getCode() == 200) {
                    addFragment();
                }
            }
        });
    }

    private void loginAnonymously() {
        // Anonymous login sends no account name and empty session and key values, in the same
        // callback pattern as loginWithToken.
        AccessTokenManager.getInstance().requestAccessToken(MintSDKLoginHelper.getUserId(), null, MintSDKLoginHelper.LoginType.anon.getType(), "", "", new Callback() {
            @Override
            public void callBack(Object result) {
                handleAccessToken((AccessTokenBean) result);
            }

            public void handleAccessToken(AccessTokenBean bean) {
                if (bean.getCode() == 200) {
                    addFragment();
                }
            }
        });
    }

    private void logout() {
        // Clears the cached token and any chat login, so the following requestAccessToken starts
        // from an empty session.
        AccessTokenManager.getInstance().setAccessToken((AccessTokenBean) null);
        if (NIMUtil.isNIMClientLogin()) {
            NIMUtil.NIMLogout();
        }
    }


    /**
     * 初始化viewpager
     */
    private void setupViewPager() {
        pagerAdapter = new LiveRoomPagerAdapter(getSupportFragmentManager(), currentPosition, roomList);
        viewPager.setAdapter(pagerAdapter);
        // Starting from the middle page leaves room to swipe in either direction for
        // practical purposes. currentPosition is set only after the adapter is built, so the
        // adapter gets the earlier value. loadLiveRooms later pushes the middle value through
        // setCurrentPosition.
        currentPosition = LiveRoomPagerAdapter.MIDDLE_PAGE;
        lastPosition = LiveRoomPagerAdapter.MIDDLE_PAGE;
        viewPager.setCurrentItem(LiveRoomPagerAdapter.MIDDLE_PAGE);
        viewPager.setDirection(0);
        viewPager.addOnPageChangeListener(new YViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                // getFragment is called with the page being left, so the outgoing room shows its
                // background.
                pagerAdapter.getFragment(lastPosition).showBackground();

                lastPosition = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }


            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }


    /**
     * 获取直播房间列表
     */
    private void loadLiveRooms(int pageNumber, int pageSize) {
        NetworkApi.getLiveRoomList(pageNumber, pageSize, new ResponseCallback<LiveRoomList>() {
            @Override
            public void onSuccess(LiveRoomList liveRooms) {
                // A null response keeps the list as it was; a failure does nothing, leaving the
                // pager on the entry room.
                if (liveRooms != null) {
                    roomList.clear();
                    for (int i = 0; i < liveRooms.getDataList().size(); i++) {
                        // Keeps only rooms that are live and differ from the entry room. The break
                        // happens once the size passes 10, so at most 11 are kept.
                        if (liveRooms.getDataList().get(i).isLiving() && roomId != liveRooms.getDataList().get(i).getRoomId()) {
                            roomList.add(liveRooms.getDataList().get(i));
                            if (roomList.size() > 10) {
                                break;
                            }
                        }
                    }

                    Room room = new Room();
                    room.setRoomId(roomId);
                    room.setLiveCoverUrl(coverUrl);
                    // Starts the pager at MIDDLE_PAGE and maps pages to rooms by index
                    // modulo the list size. Inserting the entry room at MIDDLE_PAGE % (size+1) puts it
                    // on the starting page once it is added. For example, with 11 other rooms the
                    // size becomes 12, and 1000 % 12 = 4, so the entry room sits at index 4.
                    roomList.add(LiveRoomPagerAdapter.MIDDLE_PAGE % (roomList.size()+1), room);
                    // Hands the adapter the middle-page position that was set after it was built,
                    // then refreshes. The placeholder background, reminder and leave button are
                    // hidden once real pages exist.
                    pagerAdapter.setCurrentPosition(currentPosition);
                    pagerAdapter.refresh();
                    reminderView.setVisibility(View.GONE);
                    backgroundView.setVisibility(View.GONE);
                    leaveButton.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(String failureMsg, int code) {
            }

        });
    }


    /**
     * 获取房间列表，然后随机取一个作为推荐的直播间
     */
    private void loadRecommendedRoom() {
        NetworkApi.getNewsList(new ResponseCallback<NewsListBean>() {
            @Override
            public void onSuccess(NewsListBean newsListBean) {
                if (!newsListBean.getMint_live().isEmpty()) {
                    Log.i("zx",newsListBean.getMint_live().get(0).getRoomName());
                }
                // Shuffling, then taking the first room whose id differs from the current one,
                // makes the choice random. If none differs, recommendedRoom keeps its previous
                // value, and messageHandler returns if that is null.
                Collections.shuffle(newsListBean.getMint_live());
                for (int i = 0; i < newsListBean.getMint_live().size(); i++) {
                    if (newsListBean.getMint_live().get(i).getRoomId() != roomId) {
                        recommendedRoom = newsListBean.getMint_live().get(i);
                        break;
                    }
                }

                // Sent even when no new room was found; messageHandler then decides whether to
                // switch.
                messageHandler.sendEmptyMessage(0);
            }

            @Override
            public void onFailure(String failureMsg, int code) {
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        isStarted = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (needPermissionDialog) {
            CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
            builder.setMessage(getResources().getString(R.string.mint_please_setting_permission));
            builder.setPositiveButton(getString(R.string.mint_sure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    PermissionSettingUtil.openAppSettings(LiveRoomActivity.this);
                }
            });
            builder.setNegativeButton(getString(R.string.mint_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // The dialog is created once and then reused on later resumes; setCancelable(false)
            // forces a choice between the two buttons.
            if (permissionDialog == null) {
                permissionDialog = builder.create();
            }
            permissionDialog.setCancelable(false);
            permissionDialog.show(getSupportFragmentManager(), "dialog_permission");
            needPermissionDialog = false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // permissionHelper must be set before a permission request completes, since its result is
        // forwarded here.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStarted = false;
    }

    @Override
    protected void onDestroy() {

        EventBus.getDefault().unregister(this);
        LiveActivityHelper.detach(this);
        if (currentRoom != null) {
            NIMClient.getService(ChatRoomService.class).exitChatRoom("" + currentRoom.getYxRoomId());
        }
        // Removing itself before checking the size means the reset below runs only when no newer
        // instance has registered.
        LiveRoomActivityStack.activities.remove(this);
        // Resets the shared room count and API config when this room closes. This is static state,
        // so it is left alone while a newer room is already open.
        if (LiveRoomActivityStack.activities.size() == 0) {
            AppConfig.liveRoomExited = true;
            liveRoomCount = 0;
            ApiConfig.reset();
        }
        super.onDestroy();
    }

    /**
     * On an x86 device a confirm dialog warns the user, and a true result finishes the activity.
     */
    public void checkCpuArchitecture() {
        NIMUtil.loggerNIMStatus();
        if (DeviceUtils.isX86Cpu()) {
            DialogUtil.showConfirmDialog(this, getString(R.string.mint_cpu_x86_tips), new Callback() {
                @Override
                public void callBack(Object result) {
                    handleResult((Boolean) result);
                }

                public void handleResult(Boolean result) {
                    if (result)
                        LiveRoomActivity.this.finish();
                }

            }, false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // A back press on the news channels reports the exit before default handling closes the
        // activity, matching the back button's behaviour.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && (ChannelType.MINT_NEWS_SDK == AppConfig.getChannelType() || ChannelType.MINT_TOP_LINE == AppConfig.getChannelType())){
            RoomExitReporter.reportExit(roomId);
        }

        return super.onKeyDown(keyCode, event);
    }
}
