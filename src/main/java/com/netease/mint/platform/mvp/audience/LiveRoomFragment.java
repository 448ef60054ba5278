/*
 * Shows one live room and enters it only while the fragment is visible to the user: becoming
 * visible adds a fresh MintVideoView, attaches a LiveChatRoomFragment child and calls the server
 * to enter the room, and becoming hidden releases the player, removes the child and leaves the
 * chat room. Arguments read in newInstance and values set through initVideoView or setCoverUrl are
 * stored first and used once the view and visibility allow. Player callbacks feed messageHandler,
 * which toggles the cover overlays and schedules stream reconnects. Broadcast receivers for
 * network, phone, home key and screen changes pause or resume playback, and onDestroyView undoes
 * every registration.
 */
package com.netease.mint.platform.mvp.audience;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.mint.platform.R;
import com.netease.mint.platform.activity.BaseFragmentActivity;
import com.netease.mint.platform.callback.AppConfig;
import com.netease.mint.platform.callback.Callback;
import com.netease.mint.platform.control.GiftAdvanceComponent;
import com.netease.mint.platform.control.MintSDKLoginHelper;
import com.netease.mint.platform.data.bean.bussiness.AudienceLiveRoomInfo;
import com.netease.mint.platform.data.bean.bussiness.LiveRoomInfo;
import com.netease.mint.platform.data.bean.common.ChannelType;
import com.netease.mint.platform.data.bean.common.CommonBean;
import com.netease.mint.platform.data.event.EventMessage;
import com.netease.mint.platform.data.event.MsgEventType;
import com.netease.mint.platform.report.RoomExitReporter;
import com.netease.mint.platform.fragment.BaseFragment;
import com.netease.mint.platform.fresco.CustomDraweeView;
import com.netease.mint.platform.network.EnvironmentType;
import com.netease.mint.platform.network.NetworkApi;
import com.netease.mint.platform.network.ResponseCallback;
import com.netease.mint.platform.nim.core.NIMDispatcher;
import com.netease.mint.platform.nim.core.NIMUtil;
import com.netease.mint.platform.player.MintVideoView;
import com.netease.mint.platform.utils.ActivityUtils;
import com.netease.mint.platform.utils.AppStateUtil;
import com.netease.mint.platform.utils.ClickGuard;
import com.netease.mint.platform.utils.DialogUtil;
import com.netease.mint.platform.utils.LiveRoomNavigator;
import com.netease.mint.platform.utils.LoginPopupHelper;
import com.netease.mint.platform.utils.NetworkStateUtils;
import com.netease.mint.platform.utils.PreferenceHelper;
import com.netease.mint.platform.utils.ShareWindowUtil;
import com.netease.mint.platform.utils.StringUtils;
import com.netease.mint.platform.utils.ToastUtil;
import com.netease.mint.platform.utils.UIUtil;
import com.netease.mint.platform.view.clearscreen.OnClearScreenListener;
import com.netease.mint.platform.view.clearscreen.View.RelativeRootView;
import com.netease.neliveplayer.NELivePlayer;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.orhanobut.logger.Logger;

import de.greenrobot.event.EventBus;

import java.io.Serializable;

import retrofit2.Call;

/**
 * The fragment is its own player listener: setupPlayer in the enter-room callback passes this, so
 * completion, parse errors, errors and info codes arrive here and are routed to the private
 * handlers further down.
 */
public class LiveRoomFragment extends BaseFragment implements NELivePlayer.OnCompletionListener, NELivePlayer.OnErrorListener, NELivePlayer.OnInfoListener, NELivePlayer.OnVideoParseErrorListener,Serializable {
    private CustomDraweeView bgImageView;
    private TextView reminderText;
    private FrameLayout chatRoomContainer;
    private View exitTipView;
    private ImageView leaveImageView;
    public ImageView mSDKBack0ImageView;
    private View fragmentView;
    /**
     * Set in onPause and cleared in onResume; the screen receiver reads it so unlocking the device
     * does not restart playback while the fragment is paused.
     */
    private boolean inBackground;
    private  RelativeRootView relativeRootView;
    private com.netease.mint.platform.view.clearscreen.ClearScreenController clearScreenController;
    private CustomDraweeView blurBgView;
    protected NetworkChangeReceiver networkReceiver;
    /**
     * Set when the player reports error code -10000 while there is no connection;
     * NetworkChangeReceiver reconnects once the connection returns and then clears it.
     */
    private boolean pendingNetworkReconnect;
    private boolean pausedByShare;
    private String pullUrl;
    /**
     * Starts false and is switched only by the mobile-network start and stop events;
     * handleReconnect pauses the player after each reconnect unless it is true.
     */
    private boolean mobileNetPulling;
    /**
     * Becomes true when the login notice countdown ends, so onResume can still create the login
     * popup if the countdown ended without one being shown.
     */
    private boolean loginNoticeDue;
    private CountDownTimer loginNoticeTimer;
    private PopupWindow loginPopupWindow;
    private  CountDownTimer windowTimer;
    public LiveChatRoomFragment mLiveChatRoomFragment;
    public TextView tvRoomId;
    public MintVideoView videoView;
    public LiveRoomInfo liveRoomInfo;
    private AudienceLiveRoomInfo audienceRoomInfo;
    public boolean isAnchor;
    /**
     * -1 marks a room not yet known; both initVideoView overloads ignore -1, and
     * audienceEnterLiveRoom rejects 0 with a toast.
     */
    private int roomId = -1;
    private String coverUrl;
    private int shareNotifyType;
    private Call<?> enterRoomCall;
    private GiftAdvanceComponent giftComponent;
    private Handler handler;
    private boolean homeKeyAllowed;
    /**
     * Lets the GONE message start windowTimer at most once per fragment instance.
     */
    private boolean firstTimerPending = true;
    private boolean visibleToUser;
    /**
     * Cleared by the GOTOLOGIN event and set back in onResume; the countdown's onFinish only shows
     * the login popup while it is true.
     */
    private boolean loginPopupEnabled = true;
    private ImageView changeRoomButton;
    public ImageView ivLeaveRoom;
    /**
     * Registered in onViewCreated and unregistered in onDestroyView; an idle call state restarts
     * the video and a ringing one pauses it, while an active call leaves the player as it is.
     */
    private BroadcastReceiver phoneStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.PHONE_STATE")) {
                TelephonyManager telephony =(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                switch (telephony.getCallState()) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        Logger.i("yd", "[Broadcast]电话挂断");
                        if(videoView != null){
                            videoView.start();
                        }
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                        Logger.i("yd", "[Broadcast]电话挂断");
                        if(videoView != null){
                            videoView.pause();
                        }
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        Logger.i("yd", "[Broadcast]通话中");
                        break;
                    default:
                        break;
                }
            }
        }
    };


    /**
     * Calls readArguments directly as well as setArguments, so roomId, isAnchor and liveRoomInfo
     * are already set before the fragment is attached or its view is built.
     */
    public static LiveRoomFragment newInstance(Bundle bundle){
        LiveRoomFragment liveRoomFragment = new LiveRoomFragment();
        liveRoomFragment.setArguments(bundle);
        liveRoomFragment.readArguments(bundle);
        return liveRoomFragment;
    }

    /**
     * A null bundle leaves roomId at -1, isAnchor false and liveRoomInfo null.
     */
    private void readArguments(Bundle bundle) {
        if(bundle != null){
            roomId = bundle.getInt("roomId");
            isAnchor = bundle.getBoolean("isAnchor");
            liveRoomInfo = (LiveRoomInfo) bundle.getSerializable("liveRoomInfo");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both receivers are registered on the activity from here and removed in onDestroyView;
        // getActivity() already returns the host after super.onAttach.
        registerHomeKeyReceiver();
        registerScreenReceiver();
        homeKeyAllowed = true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mint_liveroom_fragment_layout;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // From this point onEventMainThread receives events; the matching unregister is at the end
        // of onDestroyView.
        EventBus.getDefault().register(this);
        fragmentView = view;
        handler = new Handler();
        relativeRootView = (RelativeRootView) view.findViewById(R.id.relativeRootView);
        bgImageView = (CustomDraweeView) view.findViewById(R.id.iv_bg_liveroom_fragment);
        reminderText = (TextView) view.findViewById(R.id.mint_tv_reminder_liveroom_fragment);
        tvRoomId = (TextView) view.findViewById(R.id.mint_live_room_roomId);
        ivLeaveRoom = (ImageView) view.findViewById(R.id.leave_liveroom);
        mSDKBack0ImageView = (ImageView)view.findViewById(R.id.mint_live_room_sdk_back0_liveroomactivity);
        leaveImageView = (ImageView)view.findViewById(R.id.leave0_liveroom_liveroomactivity);
        leaveImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        mSDKBack0ImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the MINT_NEWS_SDK and MINT_TOP_LINE channels report the exit before
                // finishing; the other back button finishes without reporting.
                if(ChannelType.MINT_NEWS_SDK == AppConfig.getChannelType() || ChannelType.MINT_TOP_LINE == AppConfig.getChannelType()){
                    RoomExitReporter.reportExit(roomId);
                }
                getActivity().finish();
            }
        });
        if(ChannelType.MINT_NEWS_SDK == AppConfig.getChannelType() || ChannelType.MINT_TOP_LINE == AppConfig.getChannelType()) {
            mSDKBack0ImageView.setVisibility(View.VISIBLE);
            leaveImageView.setVisibility(View.GONE);
        }else{
            mSDKBack0ImageView.setVisibility(View.GONE);
            leaveImageView.setVisibility(View.VISIBLE);
        }
        blurBgView = (CustomDraweeView) view.findViewById(R.id.iv0_bg_liveroom_fragment);
        exitTipView = view.findViewById(R.id.mint_rl_exit_tip);
        exitTipView.findViewById(R.id.tv_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // In anchor mode the room code comes from liveRoomInfo passed in the arguments, so that
        // value must be present whenever isAnchor is true; all audience overlays are hidden.
        if(isAnchor) {
            tvRoomId.setText( getString(R.string.mint_live_room_code) + " " + liveRoomInfo.getRoom().getRoomId());
            tvRoomId.setVisibility(View.VISIBLE);
            ivLeaveRoom.setVisibility(View.VISIBLE);
            bgImageView.setVisibility(View.GONE);
            reminderText.setVisibility(View.GONE);
            blurBgView.setVisibility(View.GONE);
            exitTipView.setVisibility(View.GONE);
            leaveImageView.setVisibility(View.GONE);
            mSDKBack0ImageView.setVisibility(View.GONE);
        }
        ivLeaveRoom.setOnClickListener(this);
        tvRoomId.setOnClickListener(this);
        giftComponent = (GiftAdvanceComponent) view.findViewById(R.id.advance_gift_view);
        giftComponent.updateConfiguration(getResources().getConfiguration());
        changeRoomButton = (ImageView) view.findViewById(R.id.iv_change_liveroom);
        changeRoomButton.setOnClickListener(this);
        // Ten seconds with one-second ticks that do nothing; it is only started by the GONE
        // message, and when it ends it records that the window was shown, both in preferences and
        // in AppConfig.
        windowTimer = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }
            @Override
            public void onFinish() {
                PreferenceHelper.getInstance().putBoolean("showMintWindow",true);
                AppConfig.mintWindowShown = true;
            }
        };

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bgImageView and blurBgView are used just below, so the views from initView must already
        // be found when the base call returns.
        fragmentView =  super.onCreateView(inflater, container, savedInstanceState);
        if(getActivity() == null || getActivity().isFinishing()){
            return fragmentView;
        }
        if(coverUrl != null) {
            bgImageView.loadImage(coverUrl, R.drawable.mint_bg_liveroom);
            blurBgView.loadImage(coverUrl, R.drawable.mint_bg_liveroom);
        }
        // The first visible page builds its player and chat child here; fragments that become
        // visible later do the same work in setUserVisibleHint.
        if(getUserVisibleHint()) {
            if (videoView ==null) {
                // The chat child is added before addVideoView, and the enter-room success callback
                // needs both mLiveChatRoomFragment and videoView to be set.
                if(getActivity() != null && !getActivity().isFinishing()) {
                    chatRoomContainer = (FrameLayout) fragmentView.findViewById(R.id.livechatroom_fragmlayout);
                    mLiveChatRoomFragment = new LiveChatRoomFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isAnchor", isAnchor);
                    bundle.putSerializable("liveRoomInfo", liveRoomInfo);
                    mLiveChatRoomFragment.setArguments(bundle);
                    mLiveChatRoomFragment.setGiftAdvanceComponent(giftComponent);
                    giftComponent.updateConfiguration(getResources().getConfiguration());
                    mLiveChatRoomFragment.setUserVisible(getUserVisibleHint());
                    getChildFragmentManager().beginTransaction().add(R.id.livechatroom_fragmlayout,
                            mLiveChatRoomFragment).commitAllowingStateLoss();
                    setupClearScreen();
                }
                addVideoView();

                // Only the MINT_NEWS_SDK and MINT_TOP_LINE channels enter the room from here; for
                // other channels the room is entered through initVideoView or setUserVisibleHint.
                if(ChannelType.MINT_NEWS_SDK == AppConfig.getChannelType() || ChannelType.MINT_TOP_LINE == AppConfig.getChannelType()) {
                    if (videoView != null) {
                        videoView.setPauseInBackground(true);
                    }
                    audienceEnterLiveRoom(roomId);
                }

            }
        }

        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The receiver object is created once and reused if the view is rebuilt; it is registered
        // here and unregistered in onDestroyView.
        if(networkReceiver == null) {
            networkReceiver = new NetworkChangeReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        getActivity().registerReceiver(networkReceiver, filter);

        IntentFilter filterPhoneState = new IntentFilter();
        filterPhoneState.addAction("android.intent.action.PHONE_STATE");
        // Integer.MAX_VALUE gives this filter the highest priority when the phone-state broadcast
        // is delivered in order.
        int mPriority = Integer.MAX_VALUE;
        filterPhoneState.setPriority(mPriority);
        getActivity().registerReceiver(phoneStateReceiver, filterPhoneState);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // visibleToUser is only written here; the rest of the class calls getUserVisibleHint()
        // instead.
        visibleToUser = isVisibleToUser;
        if(getActivity() == null ||getActivity().isFinishing()) {
            return;
        }
        // Visibility can change before the view exists; in that case only the hint is stored, and
        // onCreateView builds the page if it is visible.
        if(isVisibleToUser && fragmentView!= null) {
            if(coverUrl != null) {
                bgImageView.loadImage(coverUrl, R.drawable.mint_bg_liveroom);
                blurBgView.loadImage(coverUrl, R.drawable.mint_bg_liveroom);
            }
            // addVideoView makes a new player each time this branch runs, and videoView always
            // refers to the most recent one.
            addVideoView();
            Log.i("zx","true");
            if(getActivity() != null && !getActivity().isFinishing()) {
                chatRoomContainer = (FrameLayout) fragmentView.findViewById(R.id.livechatroom_fragmlayout);
                mLiveChatRoomFragment = new LiveChatRoomFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isAnchor", isAnchor);
                bundle.putSerializable("liveRoomInfo", liveRoomInfo);
                mLiveChatRoomFragment.setArguments(bundle);
                mLiveChatRoomFragment.setUserVisible(getUserVisibleHint());
                mLiveChatRoomFragment.setGiftAdvanceComponent(giftComponent);
                giftComponent.updateConfiguration(getResources().getConfiguration());
                getChildFragmentManager().beginTransaction().add(R.id.livechatroom_fragmlayout,
                        mLiveChatRoomFragment).commit();
                setupClearScreen();
            }
            // roomId may still be -1 here when initVideoView has not supplied it;
            // audienceEnterLiveRoom sends any value except 0 to the server.
            audienceEnterLiveRoom(roomId);
        }else{
            removeVideoView();
            if(mLiveChatRoomFragment != null) {
                mLiveChatRoomFragment.onInvisible();
            }
            // audienceRoomInfo is set as soon as the enter response arrives, even if the page was
            // hidden meanwhile, so the chat room is left with the room id from the last response.
            if(audienceRoomInfo != null) {
                Log.i("zx","isVisibleToUser: false 云信退出直播间");
                NIMClient.getService(ChatRoomService.class).exitChatRoom(""+audienceRoomInfo.getRoom().getYxRoomId());
            }
            Log.i("zx","false");
            if(getActivity() != null && !getActivity().isFinishing()) {
                // Removing the child and nulling the field means the next visible pass always
                // attaches a new LiveChatRoomFragment.
                if (getChildFragmentManager() != null && getChildFragmentManager().beginTransaction() != null && mLiveChatRoomFragment != null) {
                    getChildFragmentManager().beginTransaction().remove(mLiveChatRoomFragment).commit();
                    mLiveChatRoomFragment = null;
                }
            }
            // The chat container is removed from the clear-screen views and the cover is shown
            // again, so a page swiped back into view starts from the cover.
            resetClearScreen();
            showBackground();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        inBackground = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        inBackground = false;
        loginPopupEnabled = true;
        // A popup that was shown before and dismissed keeps its reference, so while the user is
        // still not logged in it is shown again after 300 ms; the event is posted before showing,
        // and failures are ignored.
        if (loginPopupWindow != null && !MintSDKLoginHelper.isLogin()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        EventBus.getDefault().post(new EventMessage<>("", MsgEventType.LOGINPOPUPWINDOWDSHOW));
                        loginPopupWindow.showAtLocation(getContentView(), Gravity.BOTTOM, 0, UIUtil.getNavBarHeight(getActivity()));
                    } catch (Exception e) {
                    }
                }
            }, 300);

        }else if(loginPopupWindow == null && loginNoticeDue && !MintSDKLoginHelper.isLogin()) {
            // Covers the case where the countdown ended without creating the popup, for example
            // after GOTOLOGIN cleared loginPopupEnabled; the popup is created now with the room
            // deep link for roomId.
            try {
                EventBus.getDefault().post(new EventMessage<>("", MsgEventType.LOGINPOPUPWINDOWDSHOW));
                loginPopupWindow = LoginPopupHelper.showLoginPopup(getActivity(), getContentView(), "mint:///room?id=" + roomId);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        // The statements below undo onAttach, initView and onViewCreated: the four receivers, the
        // EventBus registration, the timers, the popup, the player and the chat child.
        AppConfig.liveRoomDestroyed = true;
        getActivity().unregisterReceiver(networkReceiver);
        getActivity().unregisterReceiver(phoneStateReceiver);
        // The counter on LiveRoomActivity is decremented once per destroyed view.
        LiveRoomActivity.liveRoomCount--;
        // Only the reference is dropped; a reply that arrives afterwards still runs the callback,
        // which checks getUserVisibleHint and getActivity before touching the UI.
        enterRoomCall = null;
        removeVideoView();
        if(getActivity() != null && !getActivity().isFinishing()) {
            if (getChildFragmentManager() != null && getChildFragmentManager().beginTransaction() != null && mLiveChatRoomFragment != null) {
                // commitAllowingStateLoss lets the removal go through even when the activity has
                // already saved its state during teardown.
                getChildFragmentManager().beginTransaction().remove(mLiveChatRoomFragment).commitAllowingStateLoss();
                mLiveChatRoomFragment = null;
            }
        }
        if(isAnchor) {
            isAnchor = false;
        }
        if(liveRoomInfo != null) {
            liveRoomInfo = null;
        }
        // The chat room is left only when an enter response with a room was received, using the id
        // the server returned.
        if(audienceRoomInfo != null && audienceRoomInfo.getRoom() != null) {
            NIMClient.getService(ChatRoomService.class).exitChatRoom(""+audienceRoomInfo.getRoom().getYxRoomId());
            Log.i("zx","onDestroy: 云信退出直播间");
        }
        unregisterHomeKeyReceiver();
        unregisterScreenReceiver();
        if(windowTimer != null){
            windowTimer.cancel();
            windowTimer = null;
        }

        if(loginNoticeTimer != null) {
            loginNoticeTimer.cancel();
            loginNoticeTimer = null;
        }

        if(loginPopupWindow != null) {
            loginPopupWindow.dismiss();
            loginPopupWindow = null;
        }
        // Unregistered before super.onDestroyView, so no event reaches the handler once the views
        // are going away.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The chat child is told to prepare first and then takes the anchor or audience leave
        // path; with no child attached the tap does nothing.
        if(v.getId() == R.id.leave_liveroom) {
            if(mLiveChatRoomFragment != null) {
                mLiveChatRoomFragment.prepareLeave();
                if(isAnchor) {
                    mLiveChatRoomFragment.anchorLeave();
                }else {
                    mLiveChatRoomFragment.audienceLeave();
                }
            }
        }else if(v.getId() == R.id.mint_live_room_roomId) {
            copyRoomId(tvRoomId);
        }else if(v.getId() == R.id.iv_change_liveroom) {
            // The room change itself is handled by whoever subscribes to CHANGE_LIVE_ROOM; this
            // fragment only posts the request.
            EventBus.getDefault().post(new EventMessage<>("CHAGE_LIVE_ROOM",MsgEventType.CHANGE_LIVE_ROOM));
        }

    }

    /**
     * Each call builds a new controller over relativeRootView. Only channels other than
     * MINT_NEWS_SDK and MINT_TOP_LINE make the chat container clearable; the listener they install
     * has empty callbacks.
     */
    private void setupClearScreen() {
        if (relativeRootView != null) {
            clearScreenController = new com.netease.mint.platform.view.clearscreen.ClearScreenController(AppConfig.getAppContext(), relativeRootView);
            if(ChannelType.MINT_NEWS_SDK == AppConfig.getChannelType() || ChannelType.MINT_TOP_LINE == AppConfig.getChannelType()){
                clearScreenController.removeClearView(chatRoomContainer);
            }else{
                clearScreenController.addClearView(chatRoomContainer);
                clearScreenController.setOnClearScreenListener(new OnClearScreenListener() {
                    @Override
                    public void onClearScreen() {
                    }

                    @Override
                    public void onRestoreScreen() {

                    }
                });
            }

        }
    }

    /**
     * Both branches remove the chat container from the clearable views, so after hiding, no
     * channel leaves it registered with the new controller.
     */
    private void resetClearScreen() {
        if (relativeRootView != null) {
            clearScreenController = new com.netease.mint.platform.view.clearscreen.ClearScreenController(AppConfig.getAppContext(), relativeRootView);
            if(ChannelType.MINT_NEWS_SDK == AppConfig.getChannelType() || ChannelType.MINT_TOP_LINE == AppConfig.getChannelType()){
                clearScreenController.removeClearView(chatRoomContainer);
            }else{
                clearScreenController.removeClearView(chatRoomContainer);
            }
        }
    }

    /**
     * The player is added only when the root view is a FrameLayout, at index 0 so every other
     * child is drawn above it; for any other root type videoView stays as it was.
     */
    public void addVideoView(){
        if(fragmentView instanceof FrameLayout) {
            videoView = new MintVideoView(getActivity());
            ((FrameLayout) fragmentView).addView(videoView, 0);
        }
    }

    /**
     * release_resource is called before the view is detached, and the field is set to null so
     * later null checks treat the page as having no player.
     */
    public void removeVideoView(){
        if(fragmentView instanceof FrameLayout && videoView != null) {
            videoView.release_resource();
            ((FrameLayout) fragmentView).removeView(videoView);
            videoView = null;
        }
    }

    /**
     * Stores the room id, then enters at once only if a player exists and the page is visible;
     * otherwise the stored id is used by the next visible pass. A value of -1 is ignored.
     */
    public void initVideoView(int roomId){
        if(roomId != -1) {
            this.roomId = roomId;
            if(videoView != null && getUserVisibleHint()) {
                audienceEnterLiveRoom(roomId);
            }
        }
    }

    /**
     * Same as the single-argument overload but also stores coverUrl, which onCreateView and
     * setUserVisibleHint load into the two background views.
     */
    public void initVideoView(int roomId,String coverUrl){
        if(roomId != -1) {
            this.roomId = roomId;
            this.coverUrl = coverUrl;
            if(videoView != null && getUserVisibleHint()) {
                audienceEnterLiveRoom(roomId);
            }
        }
    }

    /**
     * tvRoomId is not null-checked but is found in initView together with the two views that are
     * checked.
     */
    public void showBackground(){
        if(bgImageView != null && reminderText != null) {
            bgImageView.setVisibility(View.VISIBLE);
            reminderText.setVisibility(View.VISIBLE);
            tvRoomId.setVisibility(View.GONE);
        }
    }

    public void setRoomId(int roomId){
        this.roomId = roomId;
    }

    /**
     * The URL is always stored; it is loaded now only if the views exist, otherwise the next view
     * creation or visible pass loads it.
     */
    public void setCoverUrl(String url){
        coverUrl =url;
        if(coverUrl != null && blurBgView != null && bgImageView != null) {
            bgImageView.loadImage(coverUrl, R.drawable.mint_bg_liveroom);
            blurBgView.loadImage(coverUrl, R.drawable.mint_bg_liveroom);
        }
    }


    /**
     * Nothing happens while the page is hidden. A room id of 0 only shows a toast; any other id
     * starts the enter request, whose reply arrives asynchronously and therefore checks visibility
     * again at each step.
     */
    public void audienceEnterLiveRoom(final int roomId){
        if(getUserVisibleHint()) {
            if (roomId == 0) {
                ToastUtil.show(R.string.mint_live_room_info_error_tips);
            } else {
                enterRoomCall = NetworkApi.enterRoom("" + roomId,new ResponseCallback<AudienceLiveRoomInfo>() {
                    @Override
                    public void onSuccess(final AudienceLiveRoomInfo response) {
                        // The response is kept before the visibility check so that hiding or
                        // destroying the page can leave the chat room even if the UI was never
                        // updated.
                        if (response != null) {
                            audienceRoomInfo = response;
                            if(getUserVisibleHint()) {
                                // An invalid payload finishes the activity; a valid one is only
                                // acted on when the host is a LiveRoomActivity.
                                if (!validLiveRoomInfo(response) && getActivity() != null) {
                                    getActivity().finish();
                                }else {
                                    LiveRoomActivity activity = (getActivity() instanceof LiveRoomActivity) ? (LiveRoomActivity) getActivity() : null;
                                    if (activity != null) {
                                        // Codes 200, 1011 and 1007 count as entered; any other
                                        // code shows the server message in the exit tip instead.
                                        if (response.getCode() == 200 || response.getCode() == 1011 || response.getCode() == 1007) {
                                            Logger.i("LiveRoomFragment===enterLiveRoom：success");
                                            // An audience member who enters a room that is not
                                            // live is sent to the live-end page and the room
                                            // activity is finished; anchors always continue.
                                            if (!response.getRoom().isLiving() && !isAnchor) {
                                                LiveRoomNavigator.openLiveEnd(getActivity(), response.getRoom().getRoomId(), response.getAnchor());
                                                getActivity().finish();
                                            } else {
                                                if(getUserVisibleHint()) {
                                                    if (NIMUtil.isNIMClientLogin()) {

                                                    }
                                                    blurBgView.setVisibility(View.GONE);
                                                    exitTipView.setVisibility(View.GONE);
                                                    leaveImageView.setVisibility(View.GONE);
                                                    mSDKBack0ImageView.setVisibility(View.GONE);
                                                    // The pull URL is kept in pullUrl and handed to the
                                                    // player with this fragment as listener, so the
                                                    // callbacks below start arriving once start() runs.
                                                    pullUrl = response.getPullUrl();
                                                    videoView.setupPlayer(LiveRoomFragment.this, pullUrl);
                                                    videoView.setBufferStrategy(1);
                                                    if(getUserVisibleHint()) {
                                                        videoView.start();
                                                        if(getUserVisibleHint()) {
                                                            handleChatRoomLogin(response);
                                                            mLiveChatRoomFragment.setAudienceLiveRoomInfo(response);
                                                            mLiveChatRoomFragment.onEnterRoom();
                                                            tvRoomId.setText(getString(R.string.mint_live_room_code) + " " + response.getRoom().getRoomId());
                                                            tvRoomId.setVisibility(View.VISIBLE);
                                                            updateLeaveButton();
                                                            // Only the online environment uses the server's
                                                            // delay; any other environment waits 5 seconds. With
                                                            // getLoginNoticeTime() of 30 the timer runs for 30 *
                                                            // 1000 = 30000 ms and ticks every 1000 ms.
                                                            int loginNoticeCountDown = AppConfig.environment.equals(EnvironmentType.online) ? response.getLoginNoticeTime() : 5;
                                                            // Cancelling the previous timer keeps repeated
                                                            // enters from queuing several login notices.
                                                            if (loginNoticeTimer != null) {
                                                                loginNoticeTimer.cancel();
                                                                loginNoticeTimer = null;
                                                            }
                                                            // A logged-in user gets no timer, so
                                                            // loginNoticeTimer stays null and the start below is
                                                            // skipped.
                                                            if (!MintSDKLoginHelper.isLogin()) {
                                                                loginNoticeTimer = new CountDownTimer(loginNoticeCountDown * 1000, 1000) {
                                                                    @Override
                                                                    public void onTick(long millisUntilFinished) {

                                                                    }

                                                                    @Override
                                                                    public void onFinish() {
                                                                        // loginNoticeDue is set whether or not the popup
                                                                        // appears, which lets onResume show it later.
                                                                        if (!MintSDKLoginHelper.isLogin() && loginPopupEnabled) {
                                                                            loginPopupWindow = LoginPopupHelper.showLoginPopup(getActivity(), getContentView(), "mint:///room?id=" + roomId);
                                                                        }
                                                                        loginNoticeDue = true;
                                                                    }
                                                                };
                                                            }
                                                            if (loginNoticeTimer != null) {
                                                                loginNoticeTimer.start();
                                                            }
                                                            // Cleared only after a successful enter on a visible
                                                            // page; in other paths the reference stays until
                                                            // onDestroyView.
                                                            enterRoomCall = null;
                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            ((TextView) exitTipView.findViewById(R.id.mint_tv0_reminder_liveroom_fragment)).setText(response.getMsg());
                                            // Both back buttons are hidden, so the exit tip's own
                                            // button is the way out.
                                            exitTipView.setVisibility(View.VISIBLE);
                                            leaveImageView.setVisibility(View.GONE);
                                            mSDKBack0ImageView.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        // Code -1 is only logged and the page stays open; any other failure shows
                        // the message and finishes the activity unless the pair is exactly
                        // "success" with 200.
                        if (-1 == code)
                            Logger.i("msg==" + msg + "；code==" + code);
                        else {
                            Logger.i("LiveRoomFragment===enterLiveRoom：fail");
                            if (!"success".equals(msg) || 200 != code) {
                                ToastUtil.show(msg);
                                if(getActivity() != null) {
                                    getActivity().finish();
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * A response is valid only with an anchor whose user id is not empty and a room whose id is
     * not 0; a null response, anchor or room fails the check.
     */
    public boolean validLiveRoomInfo(AudienceLiveRoomInfo response) {
        return response != null
                && response.getAnchor() != null && !StringUtils.isEmpty(response.getAnchor().getUserId())
                && response.getRoom() != null && response.getRoom().getRoomId() != 0;
    }


    //相当于onLogin事件（也可以理解为聊天室系统的初始化）
    private void handleChatRoomLogin(final AudienceLiveRoomInfo roomInfo) {
        // A code other than 200 or 1007 toasts and finishes the activity, but the code still goes
        // on; 1011 then opens the live-end page, and 1007 falls through to entering the chat room.
        if (roomInfo.getCode() != 200 && roomInfo.getCode() != 1007) {
            // This branch does not return, so the checks below still run after finish().
            ToastUtil.show(roomInfo.getMsg());
            getActivity().finish();
        }
        if (roomInfo.getCode() == 1011) {
            LiveRoomNavigator.openLiveEnd(getActivity(), roomInfo.getRoom().getRoomId(), roomInfo.getAnchor());
            getActivity().finish();
        } else {
            // When the chat client is not yet logged in, the room is entered only from the login
            // callback and only if that login succeeds; a failed login leaves the chat room
            // unentered.
            if (!NIMUtil.isNIMClientLogin()) {
                NIMUtil.isLoginSDKIm(new Callback<Boolean>(){
                    @Override
                    public void callBack(Boolean isLoginSuccess) {
                        if(isLoginSuccess){
                            NIMDispatcher.getInstance().enterIntoChatRoom(""+roomInfo.getRoom().getYxRoomId());                        }
                    }
                });
            }else{
                NIMDispatcher.getInstance().enterIntoChatRoom(""+roomInfo.getRoom().getYxRoomId());
            }
        }

    }

    /**
     * EventBus calls methods named onEventMainThread on the main thread, so the views can be used
     * directly; delivery lasts from the register in initView until the unregister in
     * onDestroyView.
     */
    public void onEventMainThread(EventMessage event) {
        Log.i("zx","收到消息");
        if(event == null) {
            return;
        }
        switch (event.getType()) {
            // The two mobile-network events also set mobileNetPulling, which decides whether
            // handleReconnect leaves the stream paused.
            case MOBILE_NET_STOP_PULL_LIVE_STREAM:
                if(videoView != null) {
                    mobileNetPulling = false;
                    videoView.pause();
                }
                break;
            case MOBILE_NET_START_PULL_LIVE_STREAM:
                if(videoView != null) {
                    mobileNetPulling = true;
                    videoView.start();
                }
                break;
            case LIVE_VIDEO_PAUSE:
                // Plain pause and start requests are honoured only for the MINT_APP channel.
                if(ChannelType.MINT_APP == AppConfig.getChannelType() && videoView != null) {
                    videoView.pause();
                }
                break;
            case LIVE_VIDEO_START:
                if(ChannelType.MINT_APP == AppConfig.getChannelType() && videoView != null) {
                    videoView.start();
                }
                break;
            case APP_INVOKER_SHARE_BEGIN_NOTIFY:
                if((ChannelType.MINT_NEWS_SDK == AppConfig.getChannelType()|| ChannelType.MINT_TOP_LINE == AppConfig.getChannelType())&& videoView != null) {
                    // The event data must be an Integer; only the value 1 pauses, and
                    // manualPause(true) is set before pause().
                    shareNotifyType = (Integer) event.getData();
                    if(shareNotifyType == 1) {
                        videoView.manualPause(true);
                        videoView.pause();
                        pausedByShare=true;
                    }
                }
                break;
            case APP_INVOKER_SHARE_WEIBO_NOTIFY://sina weibo
                if((ChannelType.MINT_NEWS_SDK == AppConfig.getChannelType()|| ChannelType.MINT_TOP_LINE == AppConfig.getChannelType())&& videoView != null) {
                    // Clears the manual pause before starting again, reversing the share-begin
                    // case.
                    videoView.manualPause(false);
                    videoView.start();
                    pausedByShare = false;
                }
                break;
            case LIVE_EXCHANGE_YX_LOGIN_INFO:
                // dismiss() keeps the popup reference, so onResume shows the popup again while the
                // user is still not logged in.
                if(loginPopupWindow != null) {
                    loginPopupWindow.dismiss();
                }
                break;
            case LOGINPOPUPWINDOWDISMISS:
                if(loginPopupWindow != null) {
                    loginPopupWindow.dismiss();
                }
                break;
            case GOTOLOGIN:
                // Stops the pending countdown from showing the popup; onResume turns it back on.
                loginPopupEnabled = false;
                break;
            case VIDEO_RELEASE_END:
                Log.i("zx","播放器释放资源结束");
                break;
        }
    }

    @Override
    public void onCompletion(NELivePlayer nelivePlayer) {
        onVideoCompletion();
    }

    @Override
    public void onVideoParseError(NELivePlayer player) {
        handleReconnect();
    }

    @Override
    public boolean onError(NELivePlayer nelivePlayer, int what, int extra) {
        // Only the what code is used; extra is ignored by both error and info handling.
        return onPlayerError(what);
    }

    @Override
    public boolean onInfo(NELivePlayer nelivePlayer, int what, int extra) {
        return onPlayerInfo(what);
    }


    private void onVideoCompletion() {
        handleReconnect();
    }

    /**
     * Only -10000 is handled and returns true: the cover and reminder are shown, then the stream
     * reconnects at once when online, or the reconnect is left to NetworkChangeReceiver. Other
     * codes return false.
     */
    private boolean onPlayerError(int what) {
        switch (what) {
            case -10000:
                sendMessage(LiveRoomFragment.THIRTY_TIP);
                if (NetworkStateUtils.isConnected()) {
                    handleReconnect();
                } else {
                    pendingNetworkReconnect = true;
                }
                break;
            default:
                return false;
        }

        return true;
    }


    /**
     * These four values are message what codes for messageHandler and are not view visibility
     * constants.
     */
    public static final int GONE = 0;
    public static final int FIVE_IIP = 1;
    public static final int THIRTY_TIP = 2;
    public static final int ChangeStream = 3;
    /**
     * Counts ChangeStream reconnects; it goes back to 0 only after passing MAX_RECONNECT_NUM.
     */
    public int reconnectNum = 0;
    public static int MAX_RECONNECT_NUM = 30;

    /**
     * 重连消息的延迟毫秒数
     */
    public static final long delayMillis = 1000L;

    /**
     * With no player nothing happens. After the reconnect the player is paused unless
     * mobileNetPulling is true, so the stream only resumes after a
     * MOBILE_NET_START_PULL_LIVE_STREAM event.
     */
    private void handleReconnect() {
        Logger.d("handleReconnect() called with: ");
        if (videoView != null) {
            videoView.reconnect();
            if(!mobileNetPulling) {
                videoView.pause();
            }
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that built the fragment; messages arriving after the activity is invalid are dropped.
     */
    private final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (BaseFragmentActivity.isActivityInvalid(getActivity())) {
                return;
            }
            switch (msg.what) {
                case THIRTY_TIP:
                    if(getUserVisibleHint()) {
                        // THIRTY_TIP shows the cover and the reminder, FIVE_IIP shows only the
                        // reminder and GONE hides both; each applies only while the page is
                        // visible.
                        bgImageView.setVisibility(View.VISIBLE);
                        reminderText.setVisibility(View.VISIBLE);
                    }
                    break;
                case FIVE_IIP:
                    if(getUserVisibleHint()) {
                        bgImageView.setVisibility(View.GONE);
                        reminderText.setVisibility(View.VISIBLE);
                    }
                    break;
                case GONE:
                    if(getUserVisibleHint()) {
                        bgImageView.setVisibility(View.GONE);
                        reminderText.setVisibility(View.GONE);
                        // windowTimer starts only when the preference is still false and this
                        // instance has not started it; it does not restart after its first start.
                        if (!PreferenceHelper.getInstance().getBoolean("showMintWindow", false) && firstTimerPending) {
                            windowTimer.start();
                            firstTimerPending =false;
                        }
                    }
                    break;
                case ChangeStream:
                    if (videoView != null) {
                        // The counter is raised before the check: at 30 a message makes it 31,
                        // which is over MAX_RECONNECT_NUM, so it returns to 0 without
                        // reconnecting, and the next message reconnects as count 1.
                        reconnectNum++;
                        if (reconnectNum > MAX_RECONNECT_NUM) {
                            reconnectNum = 0;
                        } else {
                            videoView.reconnect();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Codes 3 and 10002 toggle a single pending ChangeStream message: if one is already queued it
     * is cancelled, otherwise one is queued for delayMillis, so two such codes within one second
     * cancel each other. Code 3 also hides the cover.
     */
    private boolean onPlayerInfo(int what) {

        switch (what) {
            case 3:
                sendMessage(LiveRoomFragment.GONE);
                if (messageHandler.hasMessages(LiveRoomFragment.ChangeStream)) {
                    messageHandler.removeMessages(LiveRoomFragment.ChangeStream);
                    break;
                }
                messageHandler.sendEmptyMessageDelayed(LiveRoomFragment.ChangeStream, delayMillis);

                break;
            case 701:
                // 701 shows only the reminder and 702 hides it again, through the FIVE_IIP and
                // GONE messages.
                sendMessage(LiveRoomFragment.FIVE_IIP);
                break;
            case 702:
                sendMessage(LiveRoomFragment.GONE);
                break;
            case 10002:
                if (messageHandler.hasMessages(LiveRoomFragment.ChangeStream)) {
                    messageHandler.removeMessages(LiveRoomFragment.ChangeStream);
                    break;
                }
                messageHandler.sendEmptyMessageDelayed(LiveRoomFragment.ChangeStream, delayMillis);
                break;
            default:
                break;
        }

        // The method returns false for every code, including the ones it acts on.
        return false;
    }

    /**
     * The three helpers post to messageHandler, so their work always runs on its looper.
     */
    public void sendMessage(int what) {
        messageHandler.sendEmptyMessage(what);
    }

    /**
     * Like sendMessage but delayed by duration milliseconds; removeMessages cancels any pending
     * message with the same code.
     */
    public void sendMessageDelayed(int what, long duration) {
        messageHandler.sendMessageDelayed(messageHandler.obtainMessage(what), duration);
    }

    public void removeMessages(int what) {
        messageHandler.removeMessages(what);
    }

    /**
     * Acts only on a connectivity action, only while connected, and only when an error set
     * pendingNetworkReconnect; clearing the flag makes later changes do nothing until the next
     * error.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                return;
            }

            if (!NetworkStateUtils.isConnected() || !pendingNetworkReconnect) {
                return;
            }

            if (videoView != null) {
                videoView.reconnect();
            }
            pendingNetworkReconnect = false;
        }
    }

    /**
     * 复制房间号到剪切板
     */
    protected void copyRoomId(TextView onDoubleTapedView) {
        // A null view or empty text is ignored. The label prefix that the enter callback writes is
        // stripped, so a text made of the label, a space and 12345 copies just 12345.
        if (onDoubleTapedView != null) {
            String copiedRoomId = onDoubleTapedView.getText().toString();
            String str = getString(R.string.mint_live_room_code) + " ";
            if (StringUtils.isNotEmpty(copiedRoomId)) {
                if (copiedRoomId.startsWith(str)) {
                    copiedRoomId = copiedRoomId.substring(str.length());
                }
                // A second tap within the ClickGuard interval does nothing.
                if (!ClickGuard.isFastDoubleClick()) {
                    // MINT_APP copies with a confirmation text, while MINT_NEWS_SDK and
                    // MINT_TOP_LINE copy and then offer a dialog whose text depends on whether the
                    // com.netease.mint package is installed.
                    if(ChannelType.MINT_APP == AppConfig.getChannelType()) {
                        ActivityUtils.copyToClipboard(tvRoomId.getContext(), copiedRoomId, "已复制到剪贴板");
                    }
                    if(ChannelType.MINT_NEWS_SDK == AppConfig.getChannelType() || ChannelType.MINT_TOP_LINE == AppConfig.getChannelType()) {
                        ActivityUtils.copyToClipboard(tvRoomId.getContext(), copiedRoomId);
                        if(ShareWindowUtil.isAppInstalled(getActivity(),"com.netease.mint")){
                            DialogUtil.showDialog(getActivity(), "薄荷号已复制","打开薄荷APP，看更多精彩直播", false, "取消", "打开薄荷", new Callback<Boolean>() {
                                @Override
                                public void callBack(Boolean startDownload) {
                                    // The dialog callback acts when it receives false: an
                                    // installed app is opened on this room through its deep link,
                                    // otherwise a browser chooser opens the download page;
                                    // failures to start are ignored.
                                    if (!startDownload) {
                                        if(ShareWindowUtil.isAppInstalled(getActivity(),"com.netease.mint")){
                                            // The link uses the roomId field, not the text that
                                            // was copied.
                                            Uri uri = Uri.parse("mint:///room?id="+roomId);
                                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                            try {
                                                getActivity().startActivity(intent);
                                            }
                                            catch (Exception e) {
                                            }
                                        }else{
                                            Intent intent = new Intent();
                                            intent.setAction("android.intent.action.VIEW");
                                            Uri content_url = Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.netease.mint");
                                            intent.setData(content_url);
                                            try {
                                                startActivity(Intent.createChooser(intent, "请选择浏览器"));
                                            }
                                            catch (Exception e) {
                                            }
                                        }
                                    }
                                }
                            });
                        }else {
                            DialogUtil.showDialog(getActivity(), "薄荷号已复制", "下载薄荷APP，看更多精彩直播", false, "\u53d6\u6d88", "\u53bb\u4e0b\u8f7d", new Callback<Boolean>() {
                                public void callBack(Boolean startDownload) {
                                    // Same false-means-act rule as the dialog above, but the
                                    // download page is opened without a chooser or exception
                                    // handling.
                                    if (!startDownload ) {
                                        Intent intent = new Intent();
                                        intent.setAction("android.intent.action.VIEW");
                                        Uri content_url = Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.netease.mint");
                                        intent.setData(content_url);
                                        startActivity(intent);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * Only MINT_APP shows the leave button; the SDK channels make it INVISIBLE so it keeps its
     * space in the layout, and other channels leave it unchanged.
     */
    private void updateLeaveButton() {
        switch (AppConfig.getChannelType()) {
            case MINT_APP:
                ivLeaveRoom.setVisibility(View.VISIBLE);
                break;
            case MINT_TOP_LINE:
            case MINT_NEWS_SDK:
                ivLeaveRoom.setVisibility(View.INVISIBLE);
                break;
            default:
        }
    }

    /**
     * Registered in onAttach. A close-system-dialogs broadcast whose reason is the home key clears
     * homeKeyAllowed and, one second later, posts LIVE_HOME for MINT_NEWS_SDK and MINT_TOP_LINE
     * channels through the handler from initView.
     */
    private  BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        final String SYSTEM_DIALOG_REASON_KEY = "reason";
        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                // Other reasons for closing system dialogs are ignored.
                if(reason != null && reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                    homeKeyAllowed = false;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(ChannelType.MINT_NEWS_SDK == AppConfig.getChannelType() || ChannelType.MINT_TOP_LINE == AppConfig.getChannelType()){
                                EventBus.getDefault().post(new EventMessage<>("Home_pressed",MsgEventType.LIVE_HOME));
                            }
                        }
                    }, 1000);
                }
            }
        }
    };


    private void registerHomeKeyReceiver() {
    // Registered on the activity, so it needs an attached fragment; onAttach calls it after
    // super.onAttach.
    IntentFilter filter =new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        getActivity().registerReceiver(homeKeyReceiver,filter);
    }

    private void unregisterHomeKeyReceiver(){
        // Unregistering needs the same activity that registered it, so onDestroyView calls this
        // while getActivity() is still set.
        getActivity().unregisterReceiver(homeKeyReceiver);
    }


    /**
     * Turning the screen off pauses playback. It resumes only on unlock, and only when the app is
     * in the foreground and the fragment is not paused; turning the screen on alone does nothing.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        private String action = null;
        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) { //开屏时不处理
            } else if (Intent.ACTION_SCREEN_OFF.equals(action))   { //锁屏
                if(videoView != null){
                    videoView.pause();
                }
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) { // 解锁
                if(videoView != null && AppStateUtil.isForeground(getContext()) && !inBackground){
                    videoView.start();
                }
            }
        }

    };
    /**
     * The three screen actions are registered on one filter so that the single receiver sees all
     * of them.
     */
    private void registerScreenReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        getActivity().registerReceiver(screenReceiver, filter);
    }

    /**
     * Paired with registerScreenReceiver in onAttach and called from onDestroyView.
     */
    private void unregisterScreenReceiver(){
        getActivity().unregisterReceiver(screenReceiver);
    }
}
