/*
 * Base live-room fragment shared by anchor and audience: it binds the chat input, gift animations,
 * activity list and user cards to the layout, and routes chat-room events from EventBus by type
 * into the message list, online list, gift animation, contribution display and exit handling.
 * initView registers with EventBus and reads the arguments, and onDestroy unregisters. Keyboard
 * state arrives from SoftKeyboardUtil and from a SoftKeyboardWatcher that is registered in
 * onResume and unregistered in onPause; both swap the bottom operator bar for the send-message
 * bar. Anchors leave by tearing down push and render and opening the anchor end page, while
 * audiences release the room and either notify the server or open a recommendation page no sooner
 * than one second after the view was built. Sharing runs from snapshotHandler, through a
 * background thread that saves a PNG, to shareHandler.
 */
package com.netease.mint.platform.mvp.baselivefragment;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.mint.platform.R;
import com.netease.mint.platform.activity.BaseFragmentActivity;
import com.netease.mint.platform.adapter.AvatarListAdapter;
import com.netease.mint.platform.adapter.AvatarViewHolder;
import com.netease.mint.platform.callback.AppConfig;
import com.netease.mint.platform.callback.Callback;
import com.netease.mint.platform.control.GiftAdvanceComponent;
import com.netease.mint.platform.control.MintSDKLoginHelper;
import com.netease.mint.platform.control.GiftLoader;
import com.netease.mint.platform.control.AccessTokenManager;
import com.netease.mint.platform.data.bean.bussiness.LiveEndRecommend;
import com.netease.mint.platform.data.bean.bussiness.LiveRoomInfo;
import com.netease.mint.platform.data.bean.bussiness.UserInfoCard;
import com.netease.mint.platform.data.bean.common.BaseBean;
import com.netease.mint.platform.data.bean.common.ChannelType;
import com.netease.mint.platform.data.bean.common.SimpleUser;
import com.netease.mint.platform.data.bean.common.User;
import com.netease.mint.platform.data.bean.liveroombean.ActivityBean;
import com.netease.mint.platform.data.bean.liveroombean.ActivityListBean;
import com.netease.mint.platform.data.bean.liveroombean.GiftListBean;
import com.netease.mint.platform.data.event.CustomAttachmentEvent;
import com.netease.mint.platform.report.RoomExitReporter;
import com.netease.mint.platform.follow.FollowManager;
import com.netease.mint.platform.mvp.audience.LiveRoomActivity;
import com.netease.mint.platform.mvp.audience.LiveRoomFragment;
import com.netease.mint.platform.network.NetworkApi;
import com.netease.mint.platform.network.ResponseCallback;
import com.netease.mint.platform.nim.socketdata.business.AnchorExitData;
import com.netease.mint.platform.nim.socketdata.business.ContributionChangeData;
import com.netease.mint.platform.nim.socketdata.business.GiftData;
import com.netease.mint.platform.nim.socketdata.business.LiveUserListData;
import com.netease.mint.platform.nim.socketdata.business.MsgManageData;
import com.netease.mint.platform.ui.CustomGridLayoutManager;
import com.netease.mint.platform.ui.GiftAnimationController;
import com.netease.mint.platform.ui.TouchRecyclerView;
import com.netease.mint.platform.utils.ToastUtil;
import com.netease.mint.platform.utils.ActivityUtils;
import com.netease.mint.platform.utils.DialogUtil;
import com.netease.mint.platform.utils.InputFilterUtil;
import com.netease.mint.platform.utils.BitmapFileUtil;
import com.netease.mint.platform.utils.LiveRoomNavigator;
import com.netease.mint.platform.utils.ClickGuard;
import com.netease.mint.platform.utils.SoftKeyboardWatcher;
import com.netease.mint.platform.utils.ShareWindowUtil;
import com.netease.mint.platform.utils.SnapshotUtil;
import com.netease.mint.platform.utils.SoftKeyboardUtil;
import com.netease.mint.platform.view.CustomAlertDialog;
import com.netease.mint.platform.view.UserDialogFragment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.orhanobut.logger.Logger;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Description：直播间基类
 */
public abstract class LiveRoomBaseFragment extends LiveRoomInfoFragment {
    public UserDialogFragment userDialogFragment = null;
    public TextView sendMessageEditText;
    /**
     * Set true only when the entry view opens the keyboard on messageContentEdit; hideSoftInput
     * clears it.
     */
    protected boolean messageInputActive;
    /**
     * Written by the keyboard change listener; the touch listener on hideSoftKeyView reads it to
     * decide whether to close the keyboard.
     */
    protected boolean keyboardShown;
    /**
     * Handed to ShareWindowUtil both for refreshing the snapshot preview and for showing the share
     * window; nothing in this class assigns it.
     */
    protected AlertDialog alertDialog;
    private View hideSoftKeyView;
    /**
     * Set at the start of initView; waitMinimumDelay measures elapsed time from this moment.
     */
    private long startTimeMillis;

    private RelativeLayout bottomLayout;
    private LinearLayout sendMessageLayout;

    /**
     * Its bottom margin is 10 while the keyboard is shown and 60 when it is hidden, so gift
     * animations sit above the input area.
     */
    private RelativeLayout giftAnimationView;
    private RelativeLayout giftAnimationViewUp;
    private GiftAnimationController giftAnimationController;

    /**
     * Only read in clearInput; this class never assigns it, so clearing happens only if a subclass
     * or superclass sets it.
     */
    private EditText inputText;

    /***礼物大图动画效果*/
    private GiftAdvanceComponent giftAdvanceComponent;

    public List<GiftListBean.GiftBean> giftList = new ArrayList<>();

    /**
     * Hidden while in input mode and shown again when input mode ends.
     */
    private TouchRecyclerView activityListView;

    /**
     * 美颜按钮
     */
    private ImageView beautyFaceButton;

    /**
     * 监听键盘弹起收起
     */
    private SoftKeyboardWatcher layoutChangeHelper = new SoftKeyboardWatcher();


    /**
     * Must be set before captureSnapshot, shareSnapshot or a type-1 gift on the app or top-line
     * channels, since those calls use the component without a null check.
     */
    public void setGiftAdvanceComponent(GiftAdvanceComponent giftAdvanceComponent) {
        this.giftAdvanceComponent = giftAdvanceComponent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mint_livechatroom_fragment;
    }

    @Override
    protected void initView(View view) {
        // Taken before anything else so the one-second minimum used by waitMinimumDelay starts
        // when the view is first built.
        startTimeMillis = System.currentTimeMillis();
        super.initView(view);
        // Lets both onEventMainThread methods receive events; onDestroy unregisters, so the pair
        // must stay balanced.
        EventBus.getDefault().register(this);
        hideSoftKeyView = view.findViewById(R.id.hide_softkey_view);
        sendMessageEditText = (TextView) view.findViewById(R.id.sendmessage_editText);
        giftAnimationView = (RelativeLayout) view.findViewById(R.id.gift_animation_view);
        giftAnimationViewUp = (RelativeLayout) view.findViewById(R.id.gift_animation_view_up);
        // The controller gets both the lower and the upper gift container, plus the host and
        // activity from this fragment.
        giftAnimationController = new GiftAnimationController(giftAnimationView,
                giftAnimationViewUp,
                giftAnimationHost,
                getActivity());
        bottomLayout = (RelativeLayout) view.findViewById(R.id.livechatroom_bottom_layout);

        sendMessageLayout = (LinearLayout) view.findViewById(R.id.livechat_send_message_layout);

        // These bar, edit and send fields are inherited; they are assigned here because the rest
        // of the class and the keyboard listeners dereference them.
        bottomOperatorContainer = view.findViewById(R.id.mint_live_room_bottom_operator_container);
        sendMsgContainer = view.findViewById(R.id.mint_live_room_send_msg_container);
        messageContentEdit = (EditText) view.findViewById(R.id.mint_live_room_message_content);
        messageSendButton = (TextView) view.findViewById(R.id.mint_live_room_message_send);
        activityListView = (TouchRecyclerView) view.findViewById(R.id.activity_list);
        // Caps a typed chat message at 80 characters; the @-mention path in userCallback applies
        // its own limit of 40.
        messageContentEdit.setFilters(InputFilterUtil.getLengthFilters(80));
        beautyFaceButton = (ImageView) view.findViewById(R.id.beauty_face);

        //设置发送消息回车事件
        messageContentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's Send action sends; any other action returns false so the IME
                // handles it.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendChatMessage();
                    handled = true;
                }
                return handled;
            }
        });

        // The fragment must be created with an argument bundle carrying "isAnchor" and
        // "liveRoomInfo"; without a bundle this line throws a NullPointerException, and loadData
        // relies on isAnchor being set here.
        Bundle arguments = getArguments();
        isAnchor = arguments.getBoolean("isAnchor");
        liveRoomInfo = (LiveRoomInfo) arguments.getSerializable("liveRoomInfo");
    }

    @Override
    protected void initListeners(final View view) {
        super.initListeners(view);
        initViews(view);
        initSendListeners(view);
        beautyFaceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // Uses the outer root view passed to initListeners, not the clicked button.
            LiveRoomControls.onBeautyFaceClick(view);
            }
        });
        // Keyboard visibility drives the gift-area margin and, on hide, restores the operator bar
        // in place of the send bar.
        SoftKeyboardUtil.setOnKeyboardChangeListener(view, new SoftKeyboardUtil.OnKeyboardChangeListener() {
            @Override
            public void onKeyboardShown() {
                ActivityUtils.setMargin(giftAnimationView, true, 0, 0, 0, 10);
                keyboardShown = true;
                if (messageListController != null) {
                    // Both keyboard transitions scroll the message list back to position 0.
                    messageListController.getRecyclerView().scrollToPosition(0);
                }
            }

            @Override
            public void onKeyboardHidden() {
                keyboardShown = false;
                ActivityUtils.setMargin(giftAnimationView, true, 0, 0, 0, 60);
                // Only restores the bars when both containers were found in the layout.
                if (bottomOperatorContainer != null && sendMsgContainer != null) {
                    bottomOperatorContainer.setVisibility(View.VISIBLE);
                    sendMsgContainer.setVisibility(View.GONE);
                    if (messageListController != null) {
                        messageListController.getRecyclerView().scrollToPosition(0);
                    }
                }
            }
        });


        // Returns false so the touch still reaches views beneath; it only closes the keyboard when
        // one is shown.
        hideSoftKeyView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (keyboardShown) {
                    SoftKeyboardUtil.hideSoftInput(getContentView());
                }
                return false;
            }
        });

    }

    @Override
    protected void initData() {
        super.initData();
        // Runs after super.initData and relies on activityListView having been found in initView.
        setupActivityList();
    }

    @Override
    protected void loadData() {
        super.loadData();

        // Only the anchor gets the extra room setup; for an audience loadData adds nothing beyond
        // the superclass.
        if (isAnchor) {//主播进入直播间
            initAnchorRoom();
        }

    }


    /**
     * Drops the event when it or liveRoom is null, when an audience member has not yet received
     * the enter-room reply (see setWaitingFlag), or when its room id differs; for example room
     * 1001 ignores a message tagged 1002.
     */
    public void onEventMainThread(CustomAttachmentEvent event) {
        if (event == null ||
                liveRoom == null) {
            return;
        }
        if (!isAnchor && !enterRoomInfoReturned) {
            return;
        }
        if (liveRoom.getRoomId() != event.getData().getMsgRoomId()) {
            return;
        }
        switch (event.getType()) {
            case anchor_exit:
                AnchorExitData data = (AnchorExitData) event.getData();
                // An anchor leaves only when the exit type is nonzero; an exit type of 0 is
                // ignored for the anchor, while an audience member always goes through
                // handleAnchorExit.
                if (isAnchor) {
                    if (data.getExitType() != 0) {
                        exitAnchorRoom(data);
                    }
                } else {
                    handleAnchorExit(data);
                }
                break;
            // These chat-style types go straight to the message list with no further handling.
            case item_guard:
            case user_rank_change:
            case msg_manage:
            case msg_chat:
            case msg_follow:
            case msg_share:
            case user_enter:
                if (messageListController != null) {
                    messageListController.addMessage(event);
                }
                break;
            case live_user_list:
                LiveUserListData liveUserListData = (LiveUserListData) event.getData();
                if (liveUserListData != null) {
                    // Both the count and the list come from the same payload; a null payload
                    // changes neither.
                    updateOnlineCount(liveUserListData.getOnlineCount());
                    updateUserList(liveUserListData.getUserList());
                }
                break;
            // Gifts are handled only when the message list exists: type 0 plays the normal
            // animation, type 1 also loads the large advance animation on the app and top-line
            // channels, and any other type is only listed.
            case msg_gift:
                if (messageListController != null) {
                    messageListController.addMessage(event);
                    GiftData giftData = (GiftData) event.getData();
                    if (giftData != null) {
                        if (giftData.getGift().getType() == 0) {
                            giftAnimationController.showGift(giftData);
                        } else if (giftData.getGift().getType() == 1) {
                            giftAnimationController.showGift(giftData);
                            if (AppConfig.getChannelType() == ChannelType.MINT_APP || AppConfig.getChannelType() == ChannelType.MINT_TOP_LINE) {
                                giftAdvanceComponent.loadAdvanceGiftByUrl(giftData.getGift().getAdvanceUrl());
                            }
                        }
                    }
                }
                break;
            case anchor_warning://主播警告信息
                // Only an anchor sees the warning, and only when the payload is MsgManageData; the
                // dialog's callback does nothing, so it just needs acknowledging.
                if (event.getData() instanceof MsgManageData && isAnchor) {
                    MsgManageData msgData = (MsgManageData) event.getData();
                    DialogUtil.showDialog(getActivity(), "", msgData.getMsg(), true, "确定", "", new Callback<Boolean>() {
                        @Override
                        public void callBack(Boolean data) {
                        }
                    });
                }
                break;
            case contribution_change:
                ContributionChangeData contributionChangeData = (ContributionChangeData) event.getData();
                if (contributionChangeData != null) {
                    // The contribution value is converted to a string by concatenation before
                    // display.
                    updateContribution(contributionChangeData.getContribution() + "");
                }
                break;
            default:
                break;
        }

    }


    /**
     * Management messages posted directly on the bus, outside CustomAttachmentEvent, are added to
     * the list without the room-id or waiting checks above.
     */
    public void onEventMainThread(MsgManageData data) {
        if (data != null && messageListController != null) {
            messageListController.addManageMessage(data);
        }

    }


    /**
     * The entry view is a plain TextView: tapping it calls the subclass hook and, if
     * canSendMessage allows, opens the keyboard on the real edit field.
     */
    private void initSendListeners(View view) {
        if (view == null || sendMessageEditText == null) {
            return;
        }
        sendMessageEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMessageInputClicked();
                if (canSendMessage()) {
                    ActivityUtils.showSoftInput(messageContentEdit);
                    messageInputActive = true;
                }
            }
        });

        messageSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendChatMessage();
            }
        });
    }

    /**
     * An empty field shows a tip (suppressed on repeated clicks), a logged-out user is sent to
     * login, and otherwise the text without line breaks is sent; only a successful send clears the
     * field. The length check is on the raw text, before line breaks are removed.
     */
    private void sendChatMessage() {
        if (messageContentEdit == null) {
            return;
        }
        if (messageContentEdit.getText().length() == 0) {
            if (!ClickGuard.isRepeatClick()) {
                ToastUtil.show(getString(R.string.mint_msg_empty_tips));
            }
        } else if (!MintSDKLoginHelper.isLogin()) {
            MintSDKLoginHelper.login(getActivity(), null);
        } else {
            //发送过滤掉"\r"或"\n"之后
            sendMessage(stripLineBreaks(messageContentEdit.getText().toString()), 0, new Callback<Boolean>() {
                @Override
                public void callBack(Boolean data) {
                    if (data) {
                        messageContentEdit.setText("");
                    // After these two calls the @-mention buffer is empty, so the next mention
                    // starts from scratch.
                    pendingMessage.append("....");
                    pendingMessage.setLength(0);

                }
                }
            });
        }
    }

    /**
     * 过滤掉"\r"或"\n"
     */
    private String stripLineBreaks(String message) {
        // "hi\r\nthere" becomes "hithere"; line breaks are removed without inserting spaces.
        String result = message.replaceAll("\\r", "").replaceAll("\\n", "");
        return result;
    }


    /**
     * Called on every tap of the entry view, before the canSendMessage check.
     */
    protected abstract void onMessageInputClicked();


    /**
     * Input mode hides the operator bar, the superclass's bottom views and the activity list and
     * shows the send bar; leaving input mode reverses each of these.
     */
    private void switchInputMode(Boolean isInputMode) {
        if (isInputMode) {
            bottomOperatorContainer.setVisibility(View.GONE);
            sendMsgContainer.setVisibility(View.VISIBLE);
            setBottomViewsVisible(false);
            if (activityListView != null) {
                activityListView.setVisibility(View.GONE);
            }
        } else {
            bottomOperatorContainer.setVisibility(View.VISIBLE);
            sendMsgContainer.setVisibility(View.GONE);
            setBottomViewsVisible(true);
            if (activityListView != null) {
                activityListView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 监听键盘高度变化
     */
    private Callback<Boolean> inputModeCallback = new Callback<Boolean>() {
        // Invoked by SoftKeyboardWatcher; it does nothing until the bars are bound and while the
        // content view is gone.
        @Override
        public void callBack(Boolean isInputMode) {
            if (bottomOperatorContainer == null || sendMsgContainer == null || getContentView() == null) {
                return;
            }
            switchInputMode(isInputMode);
        }
    };

    /**
     * Set by handleAnchorExit, posted by waitMinimumDelay and cleared when it runs; it is shared
     * state between the exit path and onResume.
     */
    Runnable exitRunnable = null;

    /**
     * Audience path when the anchor ends the live: the room is released at once, but the
     * recommendation page is prepared only when a recommend list arrived; without one nothing
     * further happens here.
     */
    private void handleAnchorExit(AnchorExitData data) {
        releaseRoom();
        if (data != null && data.getRecommendList() != null) {
            final LiveEndRecommend recommend = new LiveEndRecommend();
            recommend.setRecommendList(data.getRecommendList());
            if (anchor != null) {
                recommend.setAnchor(anchor);
            }
            exitRunnable = new Runnable() {
                @Override
                public void run() {
                    // Finishes the activity first and then navigates using the same activity
                    // reference, passing the current room id.
                    getActivity().finish();
                    LiveRoomNavigator.toLiveEndRecommend(getActivity(), recommend, liveRoom.getRoomId());
                    exitRunnable = null;
                }
            };
            // When the activity is not started the runnable is only stored; onResume posts it
            // later through waitMinimumDelay.
            if (LiveRoomActivity.isStarted) {
                waitMinimumDelay();
            }
        }
    }

    /**
     * Delays the exit so it happens no sooner than one second after initView: 300 ms elapsed posts
     * after 700 ms, while 2500 ms elapsed is capped to 1000 and posts immediately.
     */
    private void waitMinimumDelay() {
        long delayMillis = System.currentTimeMillis() - startTimeMillis;
        if (delayMillis > 1000) {
            delayMillis = 1000;
        }
        delayHandler.postDelayed(exitRunnable, 1000 - delayMillis);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getView() == null) {
            return;
        }

        // The root view needs focus in touch mode so its key listener receives the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        // The key listener is attached 200 ms after resuming and re-checks the view, since it may
        // be gone by then.
        getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getView() != null) {
                    getView().setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

                            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                            }
                            // Back is consumed on key-up only; key-down events fall through and
                            // return false.
                            if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    handleBackPressed();
                                    return true;
                                }
                            }
                            return false;
                        }
                    });
                }
            }
        }, 200);
        // Posts any exit runnable that handleAnchorExit stored while the activity was not started.
        waitMinimumDelay();
        if (anchor != null && MintSDKLoginHelper.isLogin()) {
            // Refreshes the anchor's follow state with the current token whenever a logged-in user
            // returns to the room.
            anchor = FollowManager.syncAnchor(anchor, AccessTokenManager.getInstance().getToken());
            updateFollowState(anchor.isFollowing(), null);
        }
        if (layoutChangeHelper != null) {
            // Paired with the unregister in onPause so keyboard callbacks stop while paused.
            layoutChangeHelper.register(getContentView(), sendMessageLayout, inputModeCallback);
        }
        hideSoftInput();
    }

    @Override
    public void onPause() {
        hideSoftInput();
        // Removes the back-key listener that onResume attaches, so a paused fragment does not
        // react to back.
        getView().setOnKeyListener(null);
        if (layoutChangeHelper != null) {
            layoutChangeHelper.unregister(getContentView());
        }
        super.onPause();
    }

    @Override
    protected void clearInput(boolean resendMessage) {
        if (resendMessage) {
            if (inputText != null) {
                inputText.setText("");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every click closes the keyboard before the specific action runs.
        super.onClick(v);
        hideSoftInput();
        if (v == followButton) {
            follow();
        } else if (v == anchorInfoView) {
            if (liveRoom != null && anchor != null) {
                showUserDialog(liveRoom.getRoomId(), anchor);
            }
        } else if (v == dynamicButton) {
            showDynamic();
        } else if (v == closeButton) {
            // The exit report is sent only on the news-SDK and top-line channels, and only when a
            // room is loaded.
            if (liveRoom != null && (ChannelType.MINT_NEWS_SDK == AppConfig.getChannelType() ||
                    ChannelType.MINT_TOP_LINE == AppConfig.getChannelType())) {
                RoomExitReporter.reportExit(liveRoom.getRoomId());
            }
            exitLiveRoom();
        } else if (v == shareButton) {
            share();
        }
    }

    public void exitLiveRoom() {
        hideSoftInput();
        // When isExitIntercepted returns true nothing else happens here: the server is not
        // notified and the activity stays open.
        if (!isExitIntercepted()) {
            notifyUserExit();
            getActivity().finish();
        }
    }


    /**
     * 通知服务器用户退出直播间
     */
    public void notifyUserExit() {
        // The room is released locally before the server call; the server result is only logged,
        // so a failed notice does not stop the exit.
        releaseRoom();
        if (liveRoom != null) {
            NetworkApi.liveRoomUserExit(AccessTokenManager.getInstance().getToken(), liveRoom.getRoomId() + "", new ResponseCallback<BaseBean>() {

                @Override
                public void onSuccess(BaseBean data) {
                    Logger.i("liveRoomUserExit，success===" + data.getMsg());
                }

                @Override
                public void onError(String message, int errorCode) {
                    Logger.i("liveRoomUserExit,onError===" + message);
                }
            });
        }
    }


    /**
     * 显示用户弹层
     */
    @Override
    protected void showUserDialog(final long uid, User user) {
        // Creates a dialog with the basic user data, shows it unless the activity is invalid or
        // the dialog is already added, then attaches callbacks and fetches the full info card. The
        // card is applied only if the dialog's activity is a created BaseFragmentActivity; errors
        // are ignored and the basic data stays. The timestamp gives each dialog tag a distinct
        // value.
        hideSoftInput();
        if (user != null) {
            final UserDialogFragment dialog = new UserDialogFragment();
            dialog.showUser(user);
            if (this == null
                    || BaseFragmentActivity.isActivityInvalid(getActivity())) {
                return;
            }
            if (!dialog.isAdded()) {
                dialog.show(getFragmentManager(), "userDialog" + System.currentTimeMillis());
            }
            dialog.setObjectCallback(objectCallback);
            dialog.setUserCallback(userCallback);

            NetworkApi.getUserInfoCard(uid, user.getUserId(), new ResponseCallback<UserInfoCard>() {
                @Override
                public void onSuccess(UserInfoCard data) {
                    FragmentActivity activity = dialog.getActivity();
                    if (activity == null
                            || !(activity instanceof BaseFragmentActivity)
                            || !((BaseFragmentActivity) activity).isCreated()) {
                        return;
                    }
                    dialog.showInfoCard(data, uid);
                }

                @Override
                public void onError(String message, int errorCode) {

                }
            });
        }
    }

    @Override
    protected void showSimpleUserDialog(final long uid, SimpleUser simpleUser) {
        // Unlike showUserDialog this path neither hides the keyboard nor checks isAdded before
        // showing.
        if (simpleUser != null) {
            final UserDialogFragment dialog = new UserDialogFragment();
            dialog.showSimpleUser(simpleUser, uid);
            if (getActivity() == null
                    || BaseFragmentActivity.isActivityInvalid(getActivity())) {
                return;
            }
            dialog.show(getFragmentManager(), "userDialog" + System.currentTimeMillis());
            dialog.setObjectCallback(objectCallback);
            dialog.setUserCallback(userCallback);
            NetworkApi.getUserInfoCard(uid, simpleUser.getUserId(), new ResponseCallback<UserInfoCard>() {
                @Override
                public void onSuccess(UserInfoCard data) {
                    FragmentActivity activity = dialog.getActivity();
                    if (activity == null
                            || !(activity instanceof BaseFragmentActivity)
                            || !((BaseFragmentActivity) activity).isCreated()) {
                        return;
                    }
                    dialog.showInfoCard(data, uid);
                }

                @Override
                public void onError(String message, int errorCode) {

                }
            });
        }
    }

    /**
     * 显示是否结束直播弹窗(主播)
     */
    public void showEndLiveDialog() {

        // Only anchors get the confirmation; "yes" leads to exitAnchorRoom with null data, so the
        // end page opens without exit details.
        if (isAnchor) {
            CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getContext());
            builder.setMessage(getString(R.string.mint_if_end_live));

            builder.setPositiveButton(getResources().getString(R.string.mint_yes),
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            exitAnchorRoom((AnchorExitData) null);
                            dialog.dismiss();
                        }
                    });

            builder.setNegativeButton(getResources().getString(R.string.mint_no),
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            hideSoftInput();
                        }
                    });
            // Shown through the child fragment manager, so the dialog belongs to this fragment.
            builder.create().show(getChildFragmentManager(), "test");
        }
    }


    /**
     * 主播退出直播间
     */
    protected void exitAnchorRoom(AnchorExitData data) {
        // Tears down beauty engine, local render, push handler, push callback and chat room in
        // that order, then opens the anchor end page; the activity is finished in every case, even
        // when not an anchor.
        if (isAnchor) {//主播退出时

            LiveRoomControls.closeBeautyEngine();

            LiveRoomControls.removeLocalRender();


            LiveRoomControls.quitPushHandler();

            LiveRoomControls.unregisterPushCallback();

            NIMClient.getService(ChatRoomService.class).exitChatRoom(chatRoomId + "");

            LiveRoomNavigator.toAnchorLiveEnd(getActivity(), data);

        }
        getActivity().finish();
    }

    public void setWaitingFlag(boolean enterRoomInfoReturned) {
        // Gates onEventMainThread for audiences: until this is set true, their room events are
        // dropped.
        this.enterRoomInfoReturned = enterRoomInfoReturned;
    }

    public void hideSoftInput() {
        // Does nothing when the edit field has not been bound, and then messageInputActive is left
        // as it was.
        if (messageContentEdit != null) {
            SoftKeyboardUtil.hideSoftInput(messageContentEdit);
            messageInputActive = false;
        }
    }

    /**
     * 处理返回键的点击
     */
    protected void handleBackPressed() {
        // Back hides the keyboard, then asks the anchor to confirm ending, while an audience
        // member leaves directly.
        hideSoftInput();
        if (isAnchor) {
            showEndLiveDialog();
        } else {
            exitLiveRoom();
        }
    }

    //活动列表
    private void setupActivityList() {
        // Vertical grid with scrolling disabled, so all activity entries are laid out at once.
        CustomGridLayoutManager layoutManager = new CustomGridLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setScrollEnabled(false);
        activityListView.setLayoutManager(layoutManager);
        // The adapter is attached before its data arrives; a failed request leaves the list empty.
        final AvatarListAdapter<ActivityBean> adapter = new AvatarListAdapter<ActivityBean>(getActivity(), R.layout.item_activity_list, layoutManager) {
            @Override
            public void convert(AvatarViewHolder holder, final ActivityBean activityBean) {
                if (activityBean != null) {
                    holder.setImage(R.id.cu_activity_image, activityBean.getImage(), 76, 44);
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (ClickGuard.isFastClick()) {
                                return;
                            }
                            String activityH5Url = activityBean.getUrl();
                            if (!activityH5Url.startsWith("mint")) { //如果是外链需要拼上房间id
                                if (liveRoom != null) {
                                    if (activityH5Url.contains("?")) {
                                        activityH5Url += "&roomId=" + liveRoom.getRoomId(); //房间id
                                    } else {
                                        activityH5Url += "?roomId=" + liveRoom.getRoomId(); //房间id
                                    }
                                }
                            }
                            // The adjusted link is written back into the bean; only links starting
                            // with "http" are then opened.
                            activityBean.setUrl(activityH5Url);
                            if (activityH5Url.startsWith("http")) {
                                RoomExitReporter.openUrl(context, activityH5Url);

                            }

                        }
                    });
                }
            }
        };
        NetworkApi.getActivityList(new ResponseCallback<ActivityListBean>() {
            @Override
            public void onSuccess(ActivityListBean data) {
                adapter.setData(data.getActivity());
            }

            @Override
            public void onError(String message, int errorCode) {

            }
        });
        activityListView.setAdapter(adapter);
    }


    /**
     * Created when the fragment is constructed, on that thread's looper; waitMinimumDelay posts
     * the exit runnable to it.
     */
    Handler delayHandler = new Handler();

    /**
     * An anchor's snapshot is the bitmap passed in; an audience member's comes from the parent's
     * video view, returning null when it has none. The parent must be a LiveRoomFragment. Drawing
     * caches on the gift component and room-id view are enabled here and only disabled in
     * shareSnapshot.
     */
    public Bitmap captureSnapshot(Bitmap videoscreen) {
        if (isAnchor) {
        } else {
            if (((LiveRoomFragment) getParentFragment()).videoView == null) {
                return null;
            }
            videoscreen = ((LiveRoomFragment) getParentFragment()).videoView.getSnapshotBitmap();
        }
        giftAdvanceComponent.setDrawingCacheEnabled(true);
        ((LiveRoomFragment) getParentFragment()).tvRoomId.setDrawingCacheEnabled(true);
        Bitmap giftBitmap = giftAdvanceComponent.getDrawingCache();
        Bitmap tvRoomIdBitmap = ((LiveRoomFragment) getParentFragment()).tvRoomId.getDrawingCache();
        return SnapshotUtil.mergeSnapshot(getActivity(), videoscreen, giftBitmap, tvRoomIdBitmap);
    }

    /**
     * 异步保存截图并交给分享处理
     */


    protected Handler snapshotHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                final Bitmap snapShotBitmap = msg.getData().getParcelable("snapShotBitmap");
                ShareWindowUtil.updateSnapshot(alertDialog, snapShotBitmap);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String filePath;
                        String path;
                        if (getActivity().getExternalCacheDir() != null) {
                            filePath = getActivity().getExternalCacheDir().getPath();
                            path = filePath + "/";
                        } else {
                            filePath = GiftLoader.cachePath;
                            path = filePath + "/";
                        }
                        String fileName = "bohe.png";
                        // After this both filePath and path plus fileName name the same file: the
                        // directory, a slash, then bohe.png.
                        filePath += '/' + "bohe.png";
                        BitmapFileUtil.saveBitmap(snapShotBitmap, path, fileName);

                        Message shareMessage = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("snapShotBitmap", snapShotBitmap);
                        shareMessage.obj = filePath;
                        shareMessage.setData(bundle);
                        shareHandler.sendMessage(shareMessage);
                    }
                }).start();
            }
        }
    };

    /**
     * Posts the capture onto snapshotHandler's looper, which then sends itself the message that
     * starts saving and sharing.
     */
    public void saveSnapshotAsync(final Bitmap videoscreen) throws IOException {
        snapshotHandler.post(new Runnable() {
            @Override
            public void run() {
                Bitmap snapShotBitmap = captureSnapshot(videoscreen);
                Message msgShare = new Message();
                Bundle bundle = new Bundle();
                bundle.putParcelable("snapShotBitmap", snapShotBitmap);
                msgShare.setData(bundle);
                snapshotHandler.sendMessage(msgShare);
            }
        });
    }

    /**
     * 分享直播间
     */
    protected Handler shareHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                Bitmap snapshot = msg.getData().getParcelable("snapShotBitmap");
                String filePath = (String) msg.obj;
                shareSnapshot(snapshot, filePath);
            }
        }
    };

    public void shareSnapshot(Bitmap snapshot, String filePath) {
        // Any non-null result from the share window is shown as a toast.
        ShareWindowUtil.showShareWindow(alertDialog, getActivity(), null, filePath, snapshot, new Callback<Object>() {
            @Override
            public void callBack(Object data) {
                if (data != null) {
                    ToastUtil.show(data.toString());
                }
            }
        });
        // Turns off the drawing caches that captureSnapshot enabled.
        giftAdvanceComponent.setDrawingCacheEnabled(false);
        ((LiveRoomFragment) getParentFragment()).tvRoomId.setDrawingCacheEnabled(false);
    }

    //在输入框中@选中的用户
    Callback userCallback = new Callback<User>() {
        @Override
        public void callBack(User data) {
            if (data != null) {
                if (canSendMessage()) {
                    LiveRoomControls.hidePanels();
                    if (popupDialog != null) {
                        popupDialog.dismiss();
                    }
                    sendMsgContainer.setVisibility(View.VISIBLE);
                    bottomOperatorContainer.setVisibility(View.GONE);
                    messageContentEdit.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ActivityUtils.showSoftInput(messageContentEdit);
                        }
                    }, 100);
                }
                if (pendingMessage.length() + data.getNick().length() > 40) {
                    ToastUtil.show("输入字符不能超过40字");
                } else {
                    pendingMessage.append("@" + data.getNick() + " ");
                    messageContentEdit.setText(pendingMessage.toString());
                    messageContentEdit.setSelection(messageContentEdit.length());
                }
            }
        }
    };
    /**
     * Holds the mentions built by userCallback; emptied after a successful send.
     */
    StringBuilder pendingMessage = new StringBuilder();


    @Override
    public void onDestroy() {
        // Releases the room and resources before resetting flags and unregistering from EventBus,
        // and calls super last.
        releaseRoom();
        releaseResources();

        if (isAnchor) {
            isAnchor = false;
        }
        if (liveRoomInfo != null) {
            liveRoomInfo = null;
        }
        hideSoftInput();
        Logger.d("onDestroy: unregister");
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }


    @Override
    protected void onUserSelected(long roomId, User user) {
        // Selections from the shared list code open the full user dialog.
        showUserDialog(roomId, user);
    }

    @Override
    protected void onAudienceSelected(long roomId, SimpleUser user) {
        // Audience selections carry only a SimpleUser, so the lighter dialog path is used.
        showSimpleUserDialog(roomId, user);
    }

    @Override
    protected void onMessageSent(boolean success) {
        // Hides the keyboard whether or not the send succeeded.
        hideSoftInput();
    }

    /** The viewer or anchor is about to leave: the keyboard goes first. */
    public void prepareLeave() {
        hideSoftInput();
    }

    /** The anchor asked to leave: asks whether to end the live. */
    public void anchorLeave() {
        showEndLiveDialog();
    }

    /**
     * Same as the close button's exit, without the channel report.
     */
    public void audienceLeave() {
        exitLiveRoom();
    }

    /** Leaves the room before another room is shown in its place. */
    public void exitChatRoom() {
        releaseRoom();
    }
}
