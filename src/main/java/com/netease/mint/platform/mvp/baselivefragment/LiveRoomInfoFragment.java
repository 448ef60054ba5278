/*
 * Runs the header, audience list and chat of one live room page, with subclasses supplying the
 * user dialogs and what follows a selection or a sent message. Room details come in through the
 * liveRoomInfo field and refreshRoomInfo, or through applyRoomInfo, reached from onEnterRoom or
 * from roomCallback. applyRoomInfo copies room, anchor and announcement and joins the room as a
 * viewer, then refreshRoom redraws the header, loads the avatars, shows any waiting chat items and
 * lays the header out for the channel. The channel type from AppConfig decides which header views
 * show and how following works. onEnterRoom only acts once initViews has built chatAreaPresenter;
 * an earlier call is remembered and replayed, and release tears everything down.
 */
package com.netease.mint.platform.mvp.baselivefragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.CountDownTimer;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.mint.platform.R;
import com.netease.mint.platform.callback.AppConfig;
import com.netease.mint.platform.callback.Callback;
import com.netease.mint.platform.listener.ViewLifecycleListener;
import com.netease.mint.platform.control.AccessTokenManager;
import com.netease.mint.platform.control.ChatManager;
import com.netease.mint.platform.control.ChatRoomController;
import com.netease.mint.platform.control.MintSDKLoginHelper;
import com.netease.mint.platform.control.ShareLauncher;
import com.netease.mint.platform.follow.FollowManager;
import com.netease.mint.platform.adapter.AvatarListAdapter;
import com.netease.mint.platform.adapter.AvatarViewHolder;
import com.netease.mint.platform.data.bean.bussiness.AudienceLiveRoomInfo;
import com.netease.mint.platform.data.bean.bussiness.FollowCallBackInfo;
import com.netease.mint.platform.data.bean.bussiness.LiveRoomInfo;
import com.netease.mint.platform.data.bean.bussiness.LiveRoomUserListInfo;
import com.netease.mint.platform.data.bean.common.BaseBean;
import com.netease.mint.platform.data.bean.common.ChannelType;
import com.netease.mint.platform.data.bean.common.Room;
import com.netease.mint.platform.data.bean.common.SimpleUser;
import com.netease.mint.platform.data.bean.common.User;
import com.netease.mint.platform.data.bean.liveroombean.response.FollowAnchorResponse;
import com.netease.mint.platform.data.event.EventMessage;
import com.netease.mint.platform.data.event.MsgEventType;
import com.netease.mint.platform.fragment.UpdateFragment;
import com.netease.mint.platform.fresco.CustomDraweeView;
import com.netease.mint.platform.mvp.audience.AudienceRoomPresenter;
import com.netease.mint.platform.mvp.chatarea.ChatAreaPresenter;
import com.netease.mint.platform.mvp.chatarea.MessageListController;
import com.netease.mint.platform.mvp.share.ShareContent;
import com.netease.mint.platform.mvp.rankinfo.RankWindow;
import com.netease.mint.platform.nim.core.NIMDispatcher;
import com.netease.mint.platform.nim.core.SimpleCallback;
import com.netease.mint.platform.nim.socketdata.business.FollowAnchorData;
import com.netease.mint.platform.nim.socketdata.business.MsgManageData;
import com.netease.mint.platform.nim.socketdata.business.UserEnterData;
import com.netease.mint.platform.network.NetworkApi;
import com.netease.mint.platform.network.ResponseCallback;
import com.netease.mint.platform.network.UrlConstants;
import com.netease.mint.platform.ui.AudienceTouchRecyclerView;
import com.netease.mint.platform.utils.UIUtil;
import com.netease.mint.platform.utils.LiveRoomNavigator;
import com.netease.mint.platform.utils.ClickGuard;
import com.netease.mint.platform.utils.DialogUtil;
import com.netease.mint.platform.utils.NetworkStateUtils;
import com.netease.mint.platform.utils.PreferenceHelper;
import com.netease.mint.platform.utils.StringUtils;
import com.netease.mint.platform.utils.ToastUtil;
import com.orhanobut.logger.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses decide what selecting a user or audience member opens, what follows a sent message,
 * and how the user dialogs look; the rest of the room page is handled here.
 */
public abstract class LiveRoomInfoFragment extends UpdateFragment implements ViewLifecycleListener {
    /**
     * Read only by refreshRoomInfo, which copies the room, anchor and announcement out of it;
     * applyRoomInfo leaves this field as it is.
     */
    public LiveRoomInfo liveRoomInfo;
    protected Room room;
    protected User anchor;
    protected ChatAreaPresenter chatAreaPresenter;
    protected ChatRoomController chatRoomController;
    protected AudienceRoomPresenter audienceRoomPresenter;
    protected NetworkStateChangeReceiver networkStateReceiver;


    /**
     * Filled by updateAudienceList, which calls notifyDataSetChanged on the adapter that
     * initAudienceList gave this list.
     */
    protected final List<SimpleUser> audienceUsers = new ArrayList<>();
    protected AvatarListAdapter avatarAdapter;
    protected AudienceTouchRecyclerView avatarList;


    //header layout
    protected View closePlaceHolderApp;
    protected View closePlaceHolderSdk;
    protected RelativeLayout headLayout;
    protected View anchorInfoContainer;
    protected ImageView backButton;    // sdk only
    protected CustomDraweeView anchorAvatar;
    protected TextView anchorName;
    protected TextView anchorWatchNumber;
    protected ImageView followedAnchorView;
    protected TextView followedAnchorText;
    protected TextView contributionValues;
    protected TextView contributionValuesSdk;
    protected TextView reportView;
    protected RankWindow rankWindow;


    //room input
    protected View inputContainer;
    protected View inputBar;
    protected EditText inputEdit;
    protected TextView sendButton;

    /**
     * Copied only in refreshRoomInfo; applyRoomInfo replaces room without touching these two,
     * while liveRoomId and chatRoomId follow room on both paths.
     */
    protected int roomId;
    protected int yxRoomId;
    /**
     * Set by setUserVisible and cleared by onInvisible; showNetworkTips and showGiftGuide do
     * nothing while it is false.
     */
    protected boolean active;

    protected UserEnterData userEnterData;
    protected String announcement = "";
    /**
     * When true, bindHeadViews swaps the follow icon for the text, updateFollowState returns at
     * once and showGiftGuide is skipped.
     */
    public boolean followHidden;
    /**
     * Set once the follow popup has been shown and never set back to false here, so the follow
     * timer shows the popup at most once per fragment.
     */
    boolean popupShown;
    /**
     * Built by controlFollowTimer, started or cancelled by updateFollowState, and set to null
     * after a follow from the popup and in release.
     */
    private CountDownTimer followTimer;
    /**
     * True until the first non-empty list arrives; that list is appended without comparing it to
     * the old one.
     */
    private boolean firstLoad = true;
    /**
     * The highest contribution shown so far, starting at 0; setContribution ignores any smaller
     * value.
     */
    private long contributionScore;
    //在audience列表下滑的时候更新列表需要最后一次的状态
    private int listScrollX;
    private int listScrollY;
    private boolean receiverRegistered = false;

    // The room and the page's parts under the names the live room pages use for them. The room
    // fields follow room and liveRoomInfo (see updateRoomFields); the views are bound in initViews.
    protected Context context;
    public boolean isAnchor;
    /**
     * True after onEnterRoom has applied the room details; onInvisible sets it back to false.
     */
    protected boolean enterRoomInfoReturned;
    protected Room liveRoom;
    protected Room roomInfo;
    protected int liveRoomId;
    protected int chatRoomId;
    protected LiveRoomInfo roomDetail;
    protected LiveRoomInfo chatRoomInfo;
    protected User userInfo;
    public MessageListController messageListController;
    protected View bottomOperatorContainer;
    protected View sendMsgContainer;
    protected EditText messageContentEdit;
    protected TextView messageSendButton;
    protected View followButton;
    protected View anchorInfoView;
    protected View closeButton;
    protected View shareButton;
    protected View dynamicButton;
    /** The dialog above the room that an @-mention closes, e.g. the rank list. */
    protected DialogFragment popupDialog;
    /**
     * Stays set after onEnterRoom uses it, so a later onEnterRoom applies the same details again.
     */
    private AudienceLiveRoomInfo pendingRoomInfo;
    /**
     * Marks an onEnterRoom call made before chatAreaPresenter existed; initViews replays it.
     */
    private boolean enterPending;


    /**
     * refreshRoomInfo runs first so room and anchor are set before the header is bound;
     * userCallback and roomCallback are field initializers, so they exist already. Listening for
     * network changes only starts five seconds after this.
     */
    protected void initComponents(View contentView) {
        refreshRoomInfo();
        bindHeadViews(contentView);
        initAudienceList(contentView);
        chatAreaPresenter = new ChatAreaPresenter(getActivity(), contentView, userCallback);
        messageListController = chatAreaPresenter.getMessageListController();
        chatRoomController = new ChatRoomController(getActivity(), roomCallback);
        registerNetworkReceiver(contentView);
    }

    /**
     * With a null liveRoomInfo the old room, anchor and ids stay, but updateRoomFields still runs
     * with null, so roomDetail and chatRoomInfo become null. A non-null liveRoomInfo must carry a
     * room, since its id is read without a check.
     */
    public void refreshRoomInfo() {
        if (liveRoomInfo != null) {
            room = liveRoomInfo.getRoom();
            anchor = liveRoomInfo.getAnchor();
            announcement = liveRoomInfo.getAnnouncement();

            roomId = room.getRoomId();
            yxRoomId = room.getYxRoomId();
        }
        updateRoomFields(liveRoomInfo);
    }

    /** Points the room's other names at the room and the given details. */
    private void updateRoomFields(LiveRoomInfo details) {
        // Both room names point at the same object; the ids are 0 when there is no room, which
        // hasValidRoom treats as no room.
        liveRoom = room;
        roomInfo = room;
        liveRoomId = room == null ? 0 : room.getRoomId();
        chatRoomId = room == null ? 0 : room.getYxRoomId();
        roomDetail = details;
        chatRoomInfo = details;
        userInfo = anchor;
    }

    /**
     * Every view looked up here is used without a null check, so the layout must contain all of
     * these ids.
     */
    protected void bindHeadViews(final View contentView) {
        headLayout = (RelativeLayout) contentView.findViewById(R.id.livechatroom_head_layout);
        anchorInfoContainer = contentView.findViewById(R.id.mint_live_room_anchor_info_container);

        backButton = (ImageView) contentView.findViewById(R.id.mint_live_room_sdk_back);

        anchorAvatar = (CustomDraweeView) contentView.findViewById(R.id.anchor_avatar);
        anchorName = (TextView) contentView.findViewById(R.id.anchor_name);
        anchorWatchNumber = (TextView) contentView.findViewById(R.id.anchor_watch_number);
        followedAnchorView = (ImageView) contentView.findViewById(R.id.followed_anchor);
        followedAnchorText = (TextView) contentView.findViewById(R.id.tv_followed_anchor);
        contributionValues = (TextView) contentView.findViewById(R.id.contribution_values);
        contributionValuesSdk = (TextView) contentView.findViewById(R.id.contribution_values_sdk);
        reportView = (TextView) contentView.findViewById(R.id.mint_tv_live_room_report);

        // Clicks on these views reach onClick, which always calls super.onClick first and itself
        // handles only the contribution and report views.
        followedAnchorView.setOnClickListener(this);
        anchorAvatar.setOnClickListener(this);
        backButton.setOnClickListener(this);
        reportView.setOnClickListener(this);
        closePlaceHolderApp = contentView.findViewById(R.id.mint_close_place_holder_app);
        closePlaceHolderSdk = contentView.findViewById(R.id.mint_close_place_holder_sdk);
        contributionValues.setOnClickListener(this);


        //如果隐藏关注或者是SDK渠道就去掉关注按钮，显示关注文字
        if (followHidden || ChannelType.MINT_NEWS_SDK == AppConfig.getChannelType() || ChannelType.MINT_TOP_LINE == AppConfig.getChannelType()) {
            followedAnchorView.setVisibility(View.GONE);
            followedAnchorText.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Called from refreshRoom. Each part is updated only when its data is present, so an empty
     * nick keeps the old name and a missing room keeps the old watch count.
     */
    private void refreshAnchorInfo() {
        if (anchor != null) {
            if (StringUtils.isNotEmpty(anchor.getAvatar())) {
                // The avatar URL is asked for at 40 by 40, the size the header draws it at.
                anchorAvatar.loadRoundedImage(CustomDraweeView.getResizedUrl(anchor.getAvatar(), 40, 40));
            } else {
                anchorAvatar.loadResourceImage(R.drawable.mint_default_avatar);
            }
            if (StringUtils.isNotEmpty(anchor.getNick())) {
                anchorName.setText(anchor.getNick());
            }
            if (anchor.getAnchor() != null) {
                // Concatenation turns the value into the text that setContribution parses back
                // with Long.parseLong.
                setContribution("" + anchor.getAnchor().getAnchorContribution());
            }
            // Null follow data means no follow message is added to the chat, only the header is
            // set.
            updateFollowState(anchor.isFollowing(), null);

            if (ChannelType.MINT_APP == AppConfig.getChannelType()) {
                // 2分钟没关注弹出关注窗口
                controlFollowTimer(anchor.isFollowing());
            }
        }
        if (room != null) {
            setWatchNumber(room.getOnlineUserCount());
        }
    }

    /**
     * The switch has no default, so for any other channel type these views keep their current
     * visibility. The placeholders use INVISIBLE to keep their space in the layout, while GONE
     * drops a view from it.
     */
    protected void applyChannelLayout() {
        switch (AppConfig.getChannelType()) {
            case MINT_APP:
                contributionValues.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.GONE);
                contributionValuesSdk.setVisibility(View.GONE);
                closePlaceHolderApp.setVisibility(View.INVISIBLE);
                closePlaceHolderSdk.setVisibility(View.GONE);
                reportView.setVisibility(View.GONE);
                break;
            case MINT_NEWS_SDK:
            case MINT_TOP_LINE:
                backButton.setVisibility(View.VISIBLE);
                contributionValuesSdk.setVisibility(View.VISIBLE);
                contributionValues.setVisibility(View.GONE);
                closePlaceHolderApp.setVisibility(View.GONE);
                closePlaceHolderSdk.setVisibility(View.INVISIBLE);
                reportView.setVisibility(View.GONE);
                break;
        }
        applyContentVisibility();
        setHeadVisible(true);
    }

    /**
     * Searches the whole content view because these buttons live outside the header; an id that is
     * not found is skipped. Only the two SDK channels change anything: share shown, screen capture
     * and follow icon hidden.
     */
    protected void applyContentVisibility() {
        if (ChannelType.MINT_APP != AppConfig.getChannelType()) {
            //SDK渠道下去掉截图按钮
            View rootView = getContentView();
            if (rootView != null) {
                switch (AppConfig.getChannelType()) {
                    case MINT_NEWS_SDK:
                    case MINT_TOP_LINE:
                        View screenCapture = rootView.findViewById(R.id.ic_screen_capture);
                        View roomShareLive = rootView.findViewById(R.id.share_live);
                        View followedAnchor = rootView.findViewById(R.id.followed_anchor);
                        if (roomShareLive != null) {
                            roomShareLive.setVisibility(View.VISIBLE);
                        }
                        if (screenCapture != null) {
                            screenCapture.setVisibility(View.GONE);
                        }
                        if (followedAnchor != null) {
                            followedAnchor.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        }
    }

    /**
     * The null check covers calls before bindHeadViews; INVISIBLE keeps the header's space so the
     * layout below it does not move.
     */
    public void setHeadVisible(boolean visible) {
        if (headLayout != null)
            headLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }


    /**
     * Builds a horizontal avatar list whose items are bound by bindAudienceAvatar, so subclasses
     * can change binding by overriding that method.
     */
    protected void initAudienceList(View contentView) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        avatarList = (AudienceTouchRecyclerView) contentView.findViewById(R.id.audience_avatar_list);
        avatarList.setLayoutManager(linearLayoutManager);
        avatarAdapter = new AvatarListAdapter<SimpleUser>(getActivity(), R.layout.mint_avatar_layout_item, linearLayoutManager) {
            @Override
            public void bindItem(AvatarViewHolder holder, SimpleUser item) {
                bindAudienceAvatar(holder, item);
            }
        };
        avatarList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //滑动停止的时候记录坐标
                    listScrollX = recyclerView.getScrollX();
                    listScrollY = recyclerView.getScrollY();
                }
            }
        });
        // maxItemCount is read through the class name, so it is static and this limit of 500 holds
        // for every AvatarListAdapter.
        AvatarListAdapter.maxItemCount = 500;
        avatarAdapter.setData(audienceUsers);
        avatarList.setAdapter(avatarAdapter);
    }

    /**
     * The badge follows the item's position, not the user: position 0 gets gold, 1 silver, 2
     * copper, and position 5 gets an invisible badge whose space stays. The click listener is
     * replaced on each bind and reads room when tapped.
     */
    protected void bindAudienceAvatar(AvatarViewHolder holder, final SimpleUser user) {
        if (holder == null || user == null) {
            return;
        }
        View gradeImageView = holder.getView(R.id.mint_live_room_user_grade);
        int position = holder.getLayoutPosition();
        if (position < 3) {
            switch (position) {
                case 0:
                    gradeImageView.setBackgroundResource(R.drawable.mint_live_room_user_avatar_gold);
                    break;
                case 1:
                    gradeImageView.setBackgroundResource(R.drawable.mint_live_room_user_avatar_silver);
                    break;
                case 2:
                    gradeImageView.setBackgroundResource(R.drawable.mint_live_room_user_avatar_copper);
                    break;
            }
            gradeImageView.setVisibility(View.VISIBLE);
        } else {
            gradeImageView.setVisibility(View.INVISIBLE);
        }
        CustomDraweeView avatarView = (CustomDraweeView) holder.getView(R.id.audiens_avatar);
        if (StringUtils.isNotEmpty(user.getAvatar())) {
            // Nothing is loaded when the user has no avatar.
            avatarView.loadRoundedImageWithPlaceholder(CustomDraweeView.getResizedUrl(user.getAvatar(), 40, 40), R.drawable.mint_head_icon);
        }
        holder.getView(R.id.audiens_avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickGuard drops taps that come too soon after the last one; without a room
                // nothing opens.
                if (!ClickGuard.isFastClick() && room != null) {
                    onAudienceSelected(room.getRoomId(), user);
                }
            }
        });
    }

    protected abstract void onAudienceSelected(long roomId, SimpleUser user);

    /**
     * 加载观众列表
     */
    public void loadAudienceList() {
        if (room != null) {
            NetworkApi.getLiveRoomUserList("" + room.getRoomId(), new ResponseCallback<LiveRoomUserListInfo>() {
                @Override
                public void onSuccess(LiveRoomUserListInfo info) {
                    if (info != null && info.getUserList() != null) {
                        ArrayList<SimpleUser> userInfoList = info.getUserList();
                        if (userInfoList.size() > 0) {
                            updateAudienceList(userInfoList);
                        }
                    }
                }

                @Override
                public void onFailure(String errMsg, int errCode) {
                    ToastUtil.show(errMsg);
                }
            });
        }
    }

    /**
     * Called by onEnterRoom and by roomCallback, each of which then calls refreshRoom. The details
     * must carry a room, since its id is read without a check to join as a viewer, and the gift
     * guide is offered after joining.
     */
    public void applyRoomInfo(AudienceLiveRoomInfo liveRoomInfo) {
        if (liveRoomInfo != null) {
            // The parameter hides the liveRoomInfo field, which stays unchanged, and roomId and
            // yxRoomId are not updated here.
            anchor = liveRoomInfo.getAnchor();
            room = liveRoomInfo.getRoom();
            announcement = liveRoomInfo.getAnnouncement();
            userEnterData = liveRoomInfo.getEventData();
            updateRoomFields(liveRoomInfo);
            enterAudienceRoom(liveRoomInfo.getRoom().getRoomId() + "");
            showGiftGuide();
        }
    }


    /**
     * 拿到详细的房间数据后刷新界面
     */
    public void refreshRoom() {
        refreshAnchorInfo();
        loadAudienceList();
        dispatchPendingData();
        applyChannelLayout();
    }


    /**
     * The AppConfig flags are global, so each waiting item is shown once and its flag cleared.
     * With no presenter both items wait, because their flags stay set for a later call.
     */
    public void dispatchPendingData() {
        if (StringUtils.isNotEmpty(announcement)) {
            if (chatAreaPresenter == null) {
                return;
            }
            if (AppConfig.announcementPending) {
                chatAreaPresenter.showAnnouncement(announcement);
                AppConfig.announcementPending = false;
            }
        }
        if (userEnterData != null && chatAreaPresenter != null && AppConfig.userEnterPending) {
            chatAreaPresenter.showUserEnter(userEnterData);
            AppConfig.userEnterPending = false;
        }
    }

    /**
     * Concatenation makes a String, because TextView.setText(int) would treat the number as a
     * resource id.
     */
    public void setWatchNumber(int count) {
        anchorWatchNumber.setText(count + "");
    }

    /**
     * score must be a decimal number Long.parseLong accepts. With 120 shown, "100" is ignored,
     * while "150" is shown in both views and becomes the new floor; an equal value is shown again.
     */
    public void setContribution(String score) {
        String pattern = getResources().getString(R.string.mint_live_room_contribution_info);
        String patternSdk = getResources().getString(R.string.mint_live_room_contribution_info_sdk);
        if (Long.parseLong(score) >= contributionScore) {
            contributionValues.setText(String.format(pattern, score));
            contributionValuesSdk.setText(String.format(patternSdk, score));
            contributionScore = Long.parseLong(score);
        }
    }


    /**
     * Does nothing when followHidden is set. The app channel shows the icon only while not
     * following and drives the follow timer; the SDK channels switch the text and its click
     * action. A follow message goes to the chat only with data and a true state.
     */
    public void updateFollowState(boolean hasFollowed, FollowAnchorData followAnchorData) {
        if (!followHidden) {
            if (AppConfig.getChannelType() == ChannelType.MINT_APP) {
                followedAnchorView.setVisibility(hasFollowed ? View.GONE : View.VISIBLE);
                if (ChannelType.MINT_APP == AppConfig.getChannelType() && followTimer != null) {
                    if (hasFollowed) {
                        followTimer.cancel();
                    } else {
                        // start() runs the countdown again from its full length.
                        followTimer.start();
                    }
                }
                if (followAnchorData != null && hasFollowed && chatAreaPresenter != null) {
                    // chatAreaPresenter is set to null in release(), so a follow callback that
                    // arrives after release skips the chat message.
                    chatAreaPresenter.showFollowAnchor(followAnchorData);
                }
            }
            if (AppConfig.getChannelType() == ChannelType.MINT_NEWS_SDK || ChannelType.MINT_TOP_LINE == AppConfig.getChannelType()) {
                if (hasFollowed) {
                    followedAnchorText.setText("已关注");
                    // The listener is replaced on every call, so a tap unfollows while followed
                    // and follows otherwise.
                    followedAnchorText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LiveRoomInfoFragment.this.unfollowAnchor();
                        }
                    });
                } else {
                    followedAnchorText.setText("关注");
                    followedAnchorText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LiveRoomInfoFragment.this.followAnchor();
                        }
                    });
                }
                if (followAnchorData != null && hasFollowed && chatAreaPresenter != null) {
                    chatAreaPresenter.showFollowAnchor(followAnchorData);
                }
            }
        }

    }

    /**
     * After the first list, a new list of the same length is compared user id by user id at each
     * position. Old a,b,c and new a,b,c: nothing changes. New a,c,b differs at position 1, and new
     * a,b differs in length; both replace the list. Each user id must be non-null.
     */
    public void updateAudienceList(List<SimpleUser> newList) {
        if (newList == null || newList.size() == 0) {
            return;
        }
        if (firstLoad) {
            //第一次进来的时候不用对比
            audienceUsers.addAll(newList);
            avatarAdapter.notifyDataSetChanged();
            firstLoad = false;
            return;
        }

        if (audienceUsers == null) {
            return;
        }

        boolean isChange = true;
        if (newList.size() == audienceUsers.size()) {
            boolean same = true;
            for (int i = 0; i < newList.size(); i++) {
                if (!newList.get(i).getUserId().equals(audienceUsers.get(i).getUserId())) {
                    same = false;
                }
            }
            if (same) {
                isChange = false;
            }
        }
        if (isChange) {
            audienceUsers.clear();
            audienceUsers.addAll(newList);
            avatarAdapter.notifyDataSetChanged();
            // Scrolls by the offsets saved when scrolling last stopped.
            avatarList.scrollBy(listScrollX, listScrollY);
        }
    }

    /**
     * The window is built once, with the room id, and reused afterwards; with neither a window nor
     * a room nothing shows. popupDialog ends up null in that case.
     */
    protected void showRankWindow() {
        if (rankWindow != null) {
            rankWindow.show(getFragmentManager(), "rankWindow");
        } else if (room != null) {
            rankWindow = new RankWindow(room.getRoomId());
            rankWindow.setCallBack(userCallback);
            rankWindow.show(getFragmentManager(), "rankWindow");
        }
        popupDialog = rankWindow;
    }

    /**
     * checkLogin shows a toast and starts the login when no one is logged in; the chat then is not
     * opened.
     */
    protected void startPrivateChat() {
        if (checkLogin() && hasAnchorAccount()) {
            ChatManager.getInstance().openChat(getActivity(), anchor.getUserId());
        }
    }

    /**
     * Without a login this posts LOGINPOPUPWINDOWDISMISS and starts the login; the follow is not
     * retried afterwards. On success the text, toast, follow state and FollowManager are updated,
     * and a null response changes nothing.
     */
    protected void followAnchor() {
        if (!MintSDKLoginHelper.isLoggedIn()) {
            EventBus.getDefault().post(new EventMessage<>("", MsgEventType.LOGINPOPUPWINDOWDISMISS));
            MintSDKLoginHelper.login(getActivity(), null);
        } else if (anchor != null) {
            NetworkApi.followAnchor(anchor.getUserId(), new ResponseCallback<FollowAnchorResponse>() {
                @Override
                public void onSuccess(FollowAnchorResponse response) {
                    if (response != null) {
                        followedAnchorText.setText("已关注");
                        if (ChannelType.MINT_NEWS_SDK == AppConfig.getChannelType()) {
                            ToastUtil.show("关注成功\n主播下次开播会收到推送哦");
                        } else {
                            ToastUtil.show(AppConfig.getContext().getResources().getString(R.string.mint_subscribe_success));
                        }
                        updateFollowState(true, response.getEventData());
                        FollowManager.onFollowed(anchor);
                    }
                }

                @Override
                public void onFailure(String s, int i) {
                    ToastUtil.showRes(R.string.mint_subscribe_fail);
                }
            });
        }

    }

    /**
     * Without a login this only starts the login. Success ignores the response body and sets the
     * not-followed state.
     */
    protected void unfollowAnchor() {
        if (!MintSDKLoginHelper.isLoggedIn()) {
            MintSDKLoginHelper.login(getActivity(), null);
        } else if (anchor != null) {
            NetworkApi.unfollowAnchor(anchor.getUserId(), new ResponseCallback<BaseBean>() {
                @Override
                public void onSuccess(BaseBean baseBean) {
                    followedAnchorText.setText("关注");
                    ToastUtil.showRes(R.string.mint_cancel_follow_success);
                    updateFollowState(false, null);
                }

                @Override
                public void onFailure(String s, int i) {
                    ToastUtil.showRes(R.string.mint_subscribe_fail);
                }
            });
        }

    }

    /**
     * EventBus calls this on the main thread for each posted EventMessage, by the
     * onEventMainThread naming rule, once this object is registered. Types not listed here are
     * ignored.
     */
    public void onEventMainThread(EventMessage event) {
        if (event != null) {
            switch (event.getType()) {
                case LIVE_EXCHANGE_YX_LOGIN_INFO:
                    // The viewer presence is left first, then the chat room is joined again by
                    // room id.
                    leaveAudienceRoom();
                    if (chatRoomController != null && room != null) {
                        chatRoomController.joinRoom(room.getRoomId());
                    }
                    break;
                case APP_INVOKER_RECHARGE_NOTIFY:
                    onRechargeNotify(event.getMessage());
                    break;
                case APP_INVOKER_SHARE_NOTIFY:
                    onShareNotify(event.getData());
                    break;
                // Posted by NetworkStateChangeReceiver when no network is left; only the app
                // channel shows a toast.
                case NET_NO_AVAILABLE:
                    if (ChannelType.MINT_APP == AppConfig.getChannelType()) {
                        ToastUtil.show("网络出错啦 ,请检查你的网络状态");
                    }
                    break;
            }
        }
    }

    /**
     * Hands the recharge to onRechargeNotify, whose refreshGiftCount does nothing here and is for
     * subclasses to fill.
     */
    @Override
    public void recharge(String data) {
        super.recharge(data);
        onRechargeNotify(data);
        Logger.d("recharge() called with: " + data);
    }

    protected void onRechargeNotify(String s) {
        Logger.i("充值完成通知");
        refreshGiftCount(s);
    }

    protected void onShareNotify(Object s) {
        Logger.i("分享完成通知");
    }

    protected abstract void onUserSelected(long roomId, User user);

    protected abstract void onMessageSent(boolean success);


    /**
     * Returns silently, without calling callback, on empty text, a missing presenter, a room with
     * id 0 or no access token. Otherwise callback must be non-null, and the result object must be
     * a String for the cast to hold.
     */
    protected void sendMessage(String text, int msgType, final Callback callback) {
        if (StringUtils.isEmpty(text)) {
            return;
        }

        if (chatAreaPresenter == null || !hasValidRoom() || !StringUtils.isNotEmpty(AccessTokenManager.getInstance().getAccessToken())) {
            return;
        }
        // The send button stays disabled until the result arrives, which stops a second send of
        // the same text; both outcomes enable it again.
        setSendEnabled(false);
        if (chatAreaPresenter != null) {
            chatAreaPresenter.sendMessage("" + room.getRoomId(), text, msgType, new SimpleCallback() {
                @Override
                public void onResult(boolean success, Object result) {
                    handleSendResult(success, (String) result);
                }

                private void handleSendResult(boolean success, String result) {
                    if (success) {
                        onMessageSent(success);
                        callback.callBack(true);
                    } else {
                        ToastUtil.show(result);
                        callback.callBack(false);
                    }
                    setSendEnabled(true);
                }
            });
        }
    }

    /**
     * Sets both flags so the button neither looks active nor takes taps.
     */
    protected void setSendEnabled(boolean enabled) {
        if (sendButton != null) {
            sendButton.setEnabled(enabled);
            sendButton.setClickable(enabled);
        }
    }

    /**
     * Sorts results by type: a follow change is applied only when it is about the current anchor,
     * whose user id must be non-null; a management message goes to the chat; new room details are
     * applied and the page redrawn.
     */
    protected Callback<Object> roomCallback = new Callback<Object>() {
        @Override
        public void callBack(Object obj) {
            if (obj instanceof FollowCallBackInfo && anchor != null) {
                FollowCallBackInfo followCallBackInfo = (FollowCallBackInfo) obj;
                if (followCallBackInfo.getUserId().equals(anchor.getUserId())) {
                    updateFollowState(followCallBackInfo.isHasFollowed(), followCallBackInfo.getFollowAnchorData());
                }
            } else  if (obj instanceof MsgManageData && chatAreaPresenter != null) {
                chatAreaPresenter.showManageMessage((MsgManageData) obj);
            } else if (obj instanceof AudienceLiveRoomInfo) {
                LiveRoomInfoFragment.this.applyRoomInfo((AudienceLiveRoomInfo) obj);
                refreshRoom();
            }
        }
    };


    /**
     * Field initializers run in textual order, so giftAnimationHost below refers to this same
     * object. room must be set when a user arrives, since its id is read without a check.
     */
    protected Callback<User> userCallback = new Callback<User>() {
        @Override
        public void callBack(User obj) {
            handleUser(obj);
        }

        private void handleUser(User user) {
            if (user != null) {
                LiveRoomInfoFragment.this.onUserSelected(LiveRoomInfoFragment.this.room.getRoomId(), user);
            }
        }
    };


    /** Opens the card of the user whose gift banner was tapped. */
    protected Callback<User> giftAnimationHost = userCallback;
    /** Hears the results of what is done in a user's card: follows and management. */
    protected Callback<Object> objectCallback = roomCallback;

    /**
     * The presenter is built once and reused; the current access token is sent with every entry.
     */
    public void enterAudienceRoom(String roomId) {
        if (audienceRoomPresenter == null) {
            audienceRoomPresenter = new AudienceRoomPresenter();
        }
        audienceRoomPresenter.enterRoom(AccessTokenManager.getInstance().getAccessToken(), roomId);
    }


    /**
     * Setting the presenter to null means a second call does nothing and the next entry builds a
     * new presenter.
     */
    public void leaveAudienceRoom() {
        if (audienceRoomPresenter != null) {
            audienceRoomPresenter.exitRoom();
            audienceRoomPresenter = null;
        }
    }

    /**
     * Inside the delayed run the activity is checked again, since the fragment may have been
     * detached during the wait. An existing receiver object is reused.
     */
    protected void registerNetworkReceiver(View rootView) {
        if (rootView != null && getActivity() != null) {
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() { //延迟5S再注册网络监听
                    if (getActivity() != null) {
                        if (networkStateReceiver == null) {
                            networkStateReceiver = new NetworkStateChangeReceiver();
                        }
                        IntentFilter networkIntentFilter = new IntentFilter();
                        networkIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                        getActivity().registerReceiver(networkStateReceiver, networkIntentFilter);
                        receiverRegistered = true;
                    }
                }
            }, 5000);
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered,
     * which the catch absorbs; the receiver is cleared either way.
     */
    protected void unregisterNetworkReceiver() {
        if (networkStateReceiver != null && getActivity() != null) {
            try {
                receiverRegistered = true;
                getActivity().unregisterReceiver(networkStateReceiver);
                receiverRegistered = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
            networkStateReceiver = null;
        }
    }

    /**
     * A room id of 0 counts as no room, matching the 0 updateRoomFields uses when there is none.
     */
    protected boolean hasValidRoom() {
        return room != null && room.getRoomId() != 0;
    }

    protected boolean hasAnchorAccount() {
        return anchor != null && StringUtils.isNotEmpty(anchor.getUserId());
    }

    /**
     * Only while attached, visible and the shown page. The stream pull stops before the dialog
     * opens; a false answer finishes the activity and a true answer posts the event that resumes
     * pulling.
     */
    protected void showNetworkTips() {
        if (getActivity() != null && isVisible() && active) {
            EventBus.getDefault().post(new EventMessage<>("", MsgEventType.MOBILE_NET_STOP_PULL_LIVE_STREAM)); //暂停
            DialogUtil.showNetworkTipsDialog(getActivity(), getString(R.string.mint_live_room_network_state_tips), new Callback<Boolean>() {
                @Override
                public void callBack(Boolean obj) {
                    handleResult(obj);
                }

                private void handleResult(Boolean isExit) {
                    if (!isExit) {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    } else {
                        EventBus.getDefault().post(new EventMessage<>("", MsgEventType.MOBILE_NET_START_PULL_LIVE_STREAM)); //继续
                    }
                }

            });
        }
    }

    /**
     * Never on the two SDK channels. The flag is written as the guide shows, so it appears once
     * per install; the result tells whether it was shown by this call.
     */
    protected boolean checkSwitchRoomGuide() {
        boolean show = false;
        if (ChannelType.MINT_NEWS_SDK != AppConfig.getChannelType() && ChannelType.MINT_TOP_LINE != AppConfig.getChannelType()) {
            boolean hasShowGuide = PreferenceHelper.getInstance().getBoolean("HAS_SHOW_SWITCH_ROOM_GUIDE", false);
            if (!hasShowGuide) {
                DialogUtil.showGuide(getActivity(), 1);
                show = true;
                PreferenceHelper.getInstance().putBoolean("HAS_SHOW_SWITCH_ROOM_GUIDE", true);
            }
        }

        return show;
    }

    /**
     * The flag is written only when the guide is shown, so a call made while hidden or inactive
     * leaves it to the next applyRoomInfo.
     */
    protected void showGiftGuide() {
        boolean hasShowGuide = PreferenceHelper.getInstance().getBoolean("HAS_SHOW_GIFT_GUIDE", false);
        if (getActivity() != null && !hasShowGuide && !followHidden && isVisible() && active) {
            DialogUtil.showGuide(getActivity(), 2);
            PreferenceHelper.getInstance().putBoolean("HAS_SHOW_GIFT_GUIDE", true);
        }
    }

    /**
     * The locals hide the header fields of the same names, so only the popup's views are filled.
     * anchor must be set, since its avatar and nick are read without a check. Following from the
     * popup works like followAnchor, then closes the popup and drops the timer.
     */
    private void showFollowPopup(View contentView) {
        if (contentView != null) {
            View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.mint_notify_follow_anchor_layout, null);
            CustomDraweeView anchorAvatar = (CustomDraweeView) popupView.findViewById(R.id.anchor_avatar);
            TextView anchorName = (TextView) popupView.findViewById(R.id.anchor_name);
            TextView followDes = (TextView) popupView.findViewById(R.id.follow_des);
            TextView followButton = (TextView) popupView.findViewById(R.id.follow_anchor);
            final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.AnimBottom);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            popupWindow.update();
            // Placed at the bottom, raised by the navigation bar's height so the bar does not
            // cover it.
            popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, UIUtil.getNavBarHeight(getActivity()));
            anchorAvatar.loadRoundedImageWithBorder(CustomDraweeView.getResizedUrl(anchor.getAvatar(), 70, 70), 3.0F, R.color.mint_ffffff);
            anchorName.setText(anchor.getNick());
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Closing the popup in any way stops the countdown.
                    if (followTimer != null) {
                        followTimer.cancel();
                    }
                }
            });
            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!MintSDKLoginHelper.isLoggedIn()) {
                        MintSDKLoginHelper.login(getActivity(), null);
                    } else if (anchor != null) {
                        NetworkApi.followAnchor(anchor.getUserId(), new ResponseCallback<FollowAnchorResponse>() {
                            @Override
                            public void onSuccess(FollowAnchorResponse response) {
                                if (response != null) {
                                    ToastUtil.showRes(R.string.mint_subscribe_success);
                                    updateFollowState(true, response.getEventData());
                                    popupWindow.dismiss();
                                    if (followTimer != null) {
                                        followTimer.cancel();
                                        followTimer = null;
                                    }
                                    FollowManager.onFollowed(anchor);
                                }
                            }

                            @Override
                            public void onFailure(String s, int i) {
                                ToastUtil.showRes(R.string.mint_subscribe_fail);
                            }
                        });
                    }
                }
            });
            popupShown = true;
        }
    }

    /**
     * A new two-minute timer with ticks each second replaces the field on every call; it is
     * started only while not following. onFinish is empty, so the popup comes only from a tick.
     */
    private void controlFollowTimer(final boolean isFollowed) {
        followTimer = new CountDownTimer(120000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division: 1999 ms left gives 1 and shows the popup, while 999 ms gives
                // 0.
                long seconds = millisUntilFinished / 1000;
                if (seconds == 1) {
                    if (!popupShown) {
                        showFollowPopup(getView());
                    }
                    // Cancelling in the tick stops any further ticks after the popup decision.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
            }
        };
        if (followTimer != null) {
            if (isFollowed) {
                followTimer.cancel();
            } else {
                followTimer.start();
            }
        }
    }

    /**
     * Returns false after the toast and starting the login; the login result is not waited for.
     */
    protected boolean checkLogin() {
        boolean result = true;
        if (!MintSDKLoginHelper.isLoggedIn()) {
            ToastUtil.show(getString(R.string.mint_need_login_tips));
            MintSDKLoginHelper.login(getActivity(), null);
            result = false;
        }
        return result;
    }

    /**
     * Both known channels run checkLogin; any other channel type returns false.
     */
    protected boolean checkLoginForChannel() {
        boolean result = false;
        switch (AppConfig.getChannelType()) {
            case MINT_APP:
                result = checkLogin();
                break;
            case MINT_NEWS_SDK:
            case MINT_TOP_LINE:
                result = this.checkLogin();
                break;
        }
        return result;
    }

    /**
     * The avatar list and anchor info go with the channel's own contribution view; the other
     * channel's view is not touched.
     */
    protected void setAudienceVisible(boolean visible) {
        if (visible) {
            avatarList.setVisibility(View.VISIBLE);
            anchorInfoContainer.setVisibility(View.VISIBLE);
        } else {
            avatarList.setVisibility(View.GONE);
            anchorInfoContainer.setVisibility(View.GONE);
        }

        switch (AppConfig.getChannelType()) {
            case MINT_APP:
                if (visible) {
                    contributionValues.setVisibility(View.VISIBLE);
                } else {
                    contributionValues.setVisibility(View.GONE);
                }
                break;
            case MINT_NEWS_SDK:
            case MINT_TOP_LINE:
                if (visible) {
                    contributionValuesSdk.setVisibility(View.VISIBLE);
                } else {
                    contributionValuesSdk.setVisibility(View.GONE);
                }
                break;
        }

    }


    /**
     * An inner class, so it calls the fragment's methods. A switch to mobile data shows the tips,
     * limited by ClickGuard to one per burst of broadcasts; losing the network posts
     * NET_NO_AVAILABLE for onEventMainThread.
     */
    public class NetworkStateChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                if (NetworkStateUtils.isMobileNetwork(context)) {
                    if (!ClickGuard.isFastClick()) {
                        showNetworkTips();
                    }
                } else if (!NetworkStateUtils.isNetworkAvailable()) {
                    EventBus.getDefault().post(new EventMessage<>("", MsgEventType.NET_NO_AVAILABLE));
                }
            }
        }
    }


    /**
     * Each presenter and the timer are released and set to null, so callbacks that arrive later
     * see null and skip their work. The chat room is left by its yx id.
     */
    @Override
    public void release() {
        if (rankWindow != null) {
            rankWindow.release();
            rankWindow = null;
        }
        if (chatAreaPresenter != null) {
            chatAreaPresenter.release();
            chatAreaPresenter = null;
        }
        if (chatRoomController != null) {
            chatRoomController.release();
            chatRoomController = null;
        }
        if (followTimer != null) {
            followTimer.cancel();
            followTimer = null;
        }

        FollowManager.onRoomExit(anchor);
        unregisterNetworkReceiver();
        if (room != null) {
            NIMDispatcher.getInstance().exitChatRoom("" + room.getYxRoomId());
        }
    }

    /**
     * Adds only a log line to the parent's hide handling.
     */
    @Override
    protected void onFragmentHide() {
        super.onFragmentHide();
        Logger.d("onHideFragment() called with: " + "");
    }

    /**
     * Adds only a log line to the parent's show handling.
     */
    @Override
    protected void onFragmentShow() {
        super.onFragmentShow();
        Logger.d("onShowFragment() called with: " + "");

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the live room pages that read context.
        this.context = context;
    }

    /**
     * Builds the page's parts: the room, the header, the audience list and the presenters; then
     * names the header buttons that onClick handles and lays the header out for the channel. An
     * entry into the room that came before the views were ready is carried out now.
     */
    protected void initViews(View view) {
        initComponents(view);
        // The aliases point at the views bindHeadViews just found.
        followButton = followedAnchorView;
        anchorInfoView = anchorAvatar;
        closeButton = backButton;
        // bindHeadViews gives this view no listener, so it is set here for onClick to open the
        // rank window.
        contributionValuesSdk.setOnClickListener(this);
        applyChannelLayout();
        // Replays an onEnterRoom that came before chatAreaPresenter existed.
        if (enterPending) {
            onEnterRoom();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Either contribution view opens the rank window.
        if (v == contributionValues || v == contributionValuesSdk) {
            showRankWindow();
        } else if (v == reportView) {
            // The anchor's card holds the report button.
            if (room != null && anchor != null) {
                onUserSelected(room.getRoomId(), anchor);
            }
        }
    }

    //################ 进入与离开房间 ################

    /** The page became the one shown (true) or was swiped away (false). */
    public void setUserVisible(boolean visible) {
        active = visible;
    }

    /** The room the server let the viewer into; onEnterRoom shows it. */
    public void setAudienceLiveRoomInfo(AudienceLiveRoomInfo info) {
        pendingRoomInfo = info;
    }

    /**
     * Shows the room given by setAudienceLiveRoomInfo and starts taking its messages; before the
     * views exist this waits for initViews.
     */
    public void onEnterRoom() {
        // chatAreaPresenter is created in initComponents and set to null in release, so before the
        // views and after release the call is only remembered.
        if (chatAreaPresenter == null) {
            enterPending = true;
            return;
        }
        enterPending = false;
        // Without details nothing is applied and enterRoomInfoReturned keeps its value.
        if (pendingRoomInfo != null) {
            applyRoomInfo(pendingRoomInfo);
            refreshRoom();
            enterRoomInfoReturned = true;
        }
    }

    /** The page was swiped away: the viewer is no longer in its room. */
    public void onInvisible() {
        active = false;
        enterRoomInfoReturned = false;
        leaveAudienceRoom();
    }

    /** Leaves the room: the viewer's presence and the chat room. */
    protected void releaseRoom() {
        // Unlike onInvisible, this also exits the chat room by its yx id.
        leaveAudienceRoom();
        if (room != null) {
            NIMDispatcher.getInstance().exitChatRoom("" + room.getYxRoomId());
        }
    }

    protected void releaseResources() {
        release();
    }

    /** Whether leaving is held back, e.g. while something must be finished first. */
    protected boolean isExitIntercepted() {
        return false;
    }

    /** The anchor's own room comes with the page's arguments. */
    protected void initAnchorRoom() {
        // Reads the room from the liveRoomInfo field and redraws the page from it.
        refreshRoomInfo();
        refreshRoom();
    }

    protected boolean isRoomAvailable() {
        return hasValidRoom();
    }

    /** Chatting needs a login on every channel and a room. */
    protected boolean canSendMessage() {
        return checkLoginForChannel() && hasValidRoom();
    }

    /** Sending gifts needs a login on every channel and a room. */
    protected boolean canSendGift() {
        return checkLoginForChannel() && hasValidRoom();
    }

    /** While typing, the gift banners give way to the input bar. */
    protected void setBottomViewsVisible(boolean visible) {
        // INVISIBLE keeps the banners' space; ids not found in the content view are skipped.
        View root = getContentView();
        if (root == null) {
            return;
        }
        for (int id : new int[]{R.id.gift_animation_view, R.id.gift_animation_view_up}) {
            View view = root.findViewById(id);
            if (view != null) {
                view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    /** Clears what was typed after a message was sent; the chat page keeps its own input. */
    protected void clearInput(boolean resendMessage) {
        // Clears only when resendMessage is true and inputEdit has been set.
        if (resendMessage && inputEdit != null) {
            inputEdit.setText("");
        }
    }

    /** The balance changed (a recharge); pages that show it load it again. */
    protected void refreshGiftCount(String avatar) {
    }

    protected void updateOnlineCount(int count) {
        // Keeps the room's count equal to the shown one, so a later refreshAnchorInfo shows the
        // same number.
        if (room != null) {
            room.setOnlineUserCount(count);
        }
        setWatchNumber(count);
    }

    protected void updateUserList(List<SimpleUser> users) {
        updateAudienceList(users);
    }

    protected void updateContribution(String contribution) {
        setContribution(contribution);
    }

    protected void follow() {
        followAnchor();
    }

    /** The anchor's posts. */
    protected void showDynamic() {
        // Opens the anchor's page under the web base URL, with the anchor's user id as the query.
        if (anchor != null && getActivity() != null) {
            LiveRoomNavigator.open(getActivity(), UrlConstants.WEB_BASE_URL + "/dynamic?userId=" + anchor.getUserId());
        }
    }

    /** Hands the room's link to the host to share. */
    protected void share() {
        // Title, cover and link all come from the current room; without a room or an activity
        // nothing is shared.
        if (room != null && getActivity() != null) {
            ShareContent content = new ShareContent();
            content.setRoomId(room.getRoomId());
            content.setTitle(room.getName());
            content.setImageUrl(room.getLiveCoverUrl());
            content.setUrl(UrlConstants.WEB_BASE_URL + "/room?id=" + room.getRoomId());
            ShareLauncher.share(getActivity(), content);
        }
    }

    protected abstract void showUserDialog(long uid, User user);

    protected abstract void showSimpleUserDialog(long uid, SimpleUser simpleUser);
}
