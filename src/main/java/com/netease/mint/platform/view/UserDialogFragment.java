/*
 * Shows a user's profile card in a dialog and acts on it: follow or unfollow, mention, open the
 * user's home page, report, and, for room managers, grant or remove manager rights and mute or
 * unmute. Data arrives through showUser, showSimpleUser or showInfoCard, each of which posts its
 * work to dismissHandler, where refreshUser fills the views held by UserDialogViewHolder. An info
 * card also drives the anchor badge, the manager button and the role-dependent buttons.
 * currentUser and infoCard are shared by the click handlers and the network callbacks, which
 * update them in place on success and then redraw. Management and follow results go out through
 * objectCallback, and the mention button hands the user to userCallback.
 */
package com.netease.mint.platform.view;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.mint.platform.R;
import com.netease.mint.platform.callback.AppConfig;
import com.netease.mint.platform.callback.Callback;
import com.netease.mint.platform.control.AccessTokenManager;
import com.netease.mint.platform.control.ChatManager;
import com.netease.mint.platform.control.MintSDKLoginHelper;
import com.netease.mint.platform.follow.FollowManager;
import com.netease.mint.platform.data.bean.bussiness.FollowCallBackInfo;
import com.netease.mint.platform.data.bean.bussiness.UserInfoCard;
import com.netease.mint.platform.data.bean.common.BaseBean;
import com.netease.mint.platform.data.bean.common.ChannelType;
import com.netease.mint.platform.data.bean.common.ReportType;
import com.netease.mint.platform.data.bean.common.SimpleUser;
import com.netease.mint.platform.data.bean.common.User;
import com.netease.mint.platform.data.bean.liveroombean.response.FollowAnchorResponse;
import com.netease.mint.platform.data.bean.liveroombean.response.MsgManageResponse;
import com.netease.mint.platform.data.event.EventMessage;
import com.netease.mint.platform.data.event.MsgEventType;
import com.netease.mint.platform.fresco.CustomDraweeView;
import com.netease.mint.platform.mvp.baselivefragment.LiveRoomControls;
import com.netease.mint.platform.network.NetworkApi;
import com.netease.mint.platform.network.ResponseCallback;
import com.netease.mint.platform.nim.socketdata.business.FollowAnchorData;
import com.netease.mint.platform.utils.ClickGuard;
import com.netease.mint.platform.utils.DialogUtil;
import com.netease.mint.platform.utils.LiveRoomNavigator;
import com.netease.mint.platform.utils.StringUtils;
import com.netease.mint.platform.utils.TimeUtils;
import com.netease.mint.platform.utils.ToastUtil;
import com.netease.mint.platform.utils.WealthLevelUtils;
import com.orhanobut.logger.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示用户信息卡片
 */
public class UserDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    /**
     * View references for the inflated layout, null until bindViews runs; refreshUser and
     * bindInfoCard check isAdded before touching them.
     */
    UserDialogViewHolder holder = null;
    //单击事件的有效间隔
    int clickInterval = 200;
    /**
     * URL last loaded into the avatar view; refreshUser compares against it so redrawing the same
     * user does not reload the image through the placeholder again.
     */
    String lastAvatarUrl = null;
    /**
     * The user on the card, replaced by every show method and applyInfoCard and mutated in place
     * by the follow callbacks, which read it when the response arrives.
     */
    User currentUser;
    /**
     * Room used for the mute and unmute requests; set by showSimpleUser and applyInfoCard.
     */
    private long roomId;
    /**
     * Manager-view data for the shown user, null until showInfoCard runs; showManagerMenu does
     * nothing without it, and successful manage actions flip its flags.
     */
    private UserInfoCard infoCard;
    /**
     * Created on first use and reused; its items are replaced each time the menu opens.
     */
    private ManagerDialog managerDialog;

    /**
     * Receives two kinds of objects: the event data of a successful manage action, or a
     * FollowCallBackInfo after a follow change, so a receiver has to tell them apart by type.
     */
    private Callback<Object> objectCallback;
    /**
     * Receives the current user when the mention button is tapped; with no callback set, that
     * button does nothing.
     */
    private Callback<User> userCallback;

    public void setObjectCallback(Callback<Object> objectCallback) {
        this.objectCallback = objectCallback;
    }

    public void setUserCallback(Callback<User> userCallback) {
        this.userCallback = userCallback;
    }

    /**
     * Ignores a show that comes less than clickInterval ms after the last show or after the last
     * dismiss; for example, with a dismiss at 1000 ms, a show at 1150 ms fails 1150 < 1200 and is
     * dropped.
     */
    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        long now = System.currentTimeMillis();
        if (now - startTime < clickInterval || (now < (endTime + clickInterval))) {
            return;
        }
        startTime = now;
        super.show(fragmentManager, tag);
    }

    /**
     * A dismiss is honoured only once clickInterval ms have passed since the last show, so a show
     * at 0 ms followed by a dismiss at 100 ms leaves the dialog open and endTime unchanged.
     */
    @Override
    public void dismiss() {
        long now = System.currentTimeMillis();
        if (now - startTime >= clickInterval) {
            endTime = now;
            super.dismiss();
        }
    }

    /**
     * Wires every clickable view to onClick, then posts a refresh so a user set before the views
     * existed is drawn once binding has finished.
     */
    @Override
    public void bindViews(View root) {
        holder = new UserDialogViewHolder(root);
        holder.managerButton.setOnClickListener(this);
        holder.homeText.setOnClickListener(this);
        holder.ownInfoText.setOnClickListener(this);
        holder.reportButton.setOnClickListener(this);
        holder.reportText.setOnClickListener(this);

        holder.atHimButton.setOnClickListener(this);
        holder.subscribeButton.setOnClickListener(this);

        dismissHandler.post(new Runnable() {
            @Override
            public void run() {
                refreshUser(currentUser, false);
            }
        });

    }


    /**
     * Stores the user at once so click handlers see it, then posts the redraw; if the fragment is
     * not yet added, refreshUser returns early and the refresh posted from bindViews draws the
     * user later.
     */
    public void showUser(final User user) {
        currentUser = user;
        dismissHandler.post(new Runnable() {
            @Override
            public void run() {
                refreshUser(user, false);
            }
        });
    }

    /**
     * @param manageStatus 管理员身份
     */
    private void refreshUser(User user, boolean manageStatus) {
        // Assigned before the guard, so the user is kept even when nothing can be drawn yet.
        currentUser = user;

        if (!isAdded() || user == null) {
            return;
        }
        // The user number is concatenated to a String and substituted into the mint_number format
        // resource.
        holder.numberText.setText(String.format(getResources().getString(R.string.mint_number), user.getUserNum() + ""));
        holder.atHimButton.setVisibility(View.VISIBLE);

        // 0 hides the gender icon, 1 and 2 pick the men or women drawable; any other non-zero
        // value leaves the icon visible with whatever background it had before.
        final int sex = user.getSex();
        if (sex == 0) {
            holder.genderIcon.setVisibility(View.GONE);
        } else {
            holder.genderIcon.setVisibility(View.VISIBLE);
        }

        if (sex == 1) {
            holder.genderIcon.setBackgroundResource(R.drawable.mint_icon_men);
        } else if (sex == 2) {
            holder.genderIcon.setBackgroundResource(R.drawable.mint_icon_women);
        }

        // The fan count uses followedCount, while the subscription count on the next line uses
        // followCount.
        updateFanCount(user);

        holder.subscriptNumText.setText(String.format(AppConfig.getContext().getString(R.string.mint_subscribe_num), TimeUtils.formatCount(user.getFollowCount()) + ""));

        // Same URL as last time, for example refreshing one user after a follow, skips the reload;
        // a new URL or the first draw loads a 300 by 251 thumbnail over the bg_default
        // placeholder.
        boolean changeAvatarPlaceholder = true;
        if (lastAvatarUrl != null && user.getAvatar().equals(lastAvatarUrl)) {
            changeAvatarPlaceholder = false;
        }

        if (changeAvatarPlaceholder) {
            holder.avatarView.loadImageWithPlaceholder(CustomDraweeView.getThumbnailUrl(user.getAvatar(), 300, 251), R.drawable.bg_default);
            lastAvatarUrl = user.getAvatar();
        }

        holder.nickText.setText(user.getNick());

        // Null or empty intro falls back to the mint_intro string.
        String intro = user.getIntro();
        if (intro == null || TextUtils.isEmpty(intro)) {
            //no intro or intro value is ""
            intro = getString(R.string.mint_intro);
        }
        holder.introText.setText(intro);

        // WealthLevelUtils fills the badge text, and the badge is shown only for a wealth level
        // above zero.
        int wealthLevel = user.getWealthLevel();

        WealthLevelUtils.bind(holder.ageText, user);

        if (wealthLevel > 0) {
            holder.ageText.setVisibility(View.VISIBLE);
        } else {
            holder.ageText.setVisibility(View.GONE);
        }

        // Refreshes the follow button label from currentUser.isIsFollowing.
        updateSubscribeButton();
    }

    /**
     * Also used by the follow callbacks, so the fan number changes from the locally adjusted count
     * without fetching the user again.
     */
    private void updateFanCount(User user) {
        holder.fanNumText.setText(String.format(AppConfig.getContext().getString(R.string.mint_fan_num), TimeUtils.formatCount(user.getFollowedCount()) + ""));
    }

    /**
     * Records the room before drawing, so later mute requests use this room id.
     */
    public void showSimpleUser(final SimpleUser user, long roomId) {
        this.roomId = roomId;
        applySimpleUser(user);
    }

    /**
     * Only user id, avatar, intro, nick and wealth level are copied; sex, user number, follow
     * counts and following state stay at whatever a new User holds.
     */
    private void applySimpleUser(final SimpleUser user) {
        final User u = new User();
        u.setUserId(user.getUserId());
        u.setAvatar(user.getAvatar());
        u.setIntro(user.getIntro());
        u.setNick(user.getNick());
        u.setWealthLevel(user.getWealthLevel());
        currentUser = u;
        dismissHandler.post(new Runnable() {
            @Override
            public void run() {
                refreshUser(u, false);
            }
        });
    }

    /**
     * Defers the whole apply step, including the roomId assignment, to dismissHandler.
     */
    public void showInfoCard(final UserInfoCard card, final long roomId) {
        dismissHandler.post(new Runnable() {
            @Override
            public void run() {
                applyInfoCard(card, roomId);
            }
        });
    }

    /**
     * 管理员功能，管理员类型
     */
    private void applyInfoCard(final UserInfoCard card, final long roomId) {
        // A null card still overwrites roomId and clears infoCard, but currentUser keeps its
        // previous value.
        this.roomId = roomId;
        infoCard = card;
        if (infoCard != null) {
            currentUser = infoCard.getTargetUser();
            // Before the fragment is added the card is only stored; the refresh posted from
            // bindViews later draws the user fields from currentUser, not the card-specific views.
            if (isAdded()) {
                bindInfoCard();
            }
        }

    }

    /**
     * Draws the user fields through refreshUser first, then the card-specific parts: anchor badge,
     * manager button and role buttons.
     */
    private void bindInfoCard() {
        Logger.d("loadInfoCard() called with: ");
        refreshUser(currentUser, true);
        if (infoCard != null) {
            if (isAdded()) {
                // The small rounded avatar, a 40 by 40 thumbnail, appears only when the card names
                // a target anchor user.
                if (infoCard.getTargetAnchorUser() != null) {
                    holder.gradeAvatarLayout.setVisibility(View.VISIBLE);
                    holder.minAvatarView.loadRoundedImage(CustomDraweeView.getThumbnailUrl(infoCard.getTargetAnchorUser().getAvatar(), 40, 40));
                } else {
                    holder.gradeAvatarLayout.setVisibility(View.GONE);
                }
                // The manager button is set from isIfShowManager and then again from
                // isIfShowPermission below; the second check decides, and updateRoleButtons may
                // still hide it.
                if (infoCard.isIfShowManager()) {
                    holder.managerButton.setVisibility(View.VISIBLE);
                } else {
                    holder.managerButton.setVisibility(View.GONE);
                }

                if (infoCard != null) {
                    if (infoCard.isIfShowPermission()) {
                        holder.managerButton.setVisibility(View.VISIBLE);
                    } else {
                        holder.managerButton.setVisibility(View.GONE);
                    }
                }
                // The card's user counts as self only when its id equals the logged-in user id
                // from AccessTokenManager; a null user or a null id means not self.
                User user = currentUser;
                String currentUserId = AccessTokenManager.getInstance().getUserId();
                boolean isSelf = false;
                if (user == null || user.getUserId() == null || !currentUserId.equals(user.getUserId())) {
                    isSelf = false;
                } else {
                    isSelf = true;
                }
                updateRoleButtons(isSelf);
            }
        }
    }

    /**
     * 用户（包括主播）本人或不同角色的按钮显示逻辑
     */
    private void updateRoleButtons(boolean isSelf) {
        // Per-channel button layout; a channel type not listed here leaves every button as it was.
        switch (AppConfig.getChannelType()) {
            case MINT_NEWS_SDK:
            case MINT_TOP_LINE:
                // In the news and top-line channels the bottom bar, own-info link, manager button
                // and report text are always hidden, and reporting goes through the icon button,
                // shown only for other users.
                holder.splitView.setVisibility(View.INVISIBLE);
                holder.bottomLayout.setVisibility(View.GONE);
                holder.ownInfoText.setVisibility(View.GONE);
                holder.managerButton.setVisibility(View.GONE);
                holder.reportText.setVisibility(View.GONE);

                if (isSelf) {
                    holder.reportButton.setVisibility(View.GONE);
                } else {
                    holder.reportButton.setVisibility(View.VISIBLE);
                }
                break;
            case MINT_APP:
                // In the app channel the report icon is always hidden; the user's own card shows
                // only the own-info link, while another user's card shows the bottom bar and
                // report text and leaves the manager button as bindInfoCard set it.
                holder.reportButton.setVisibility(View.GONE);
                if (isSelf) {
                    holder.bottomLayout.setVisibility(View.GONE);
                    holder.ownInfoText.setVisibility(View.VISIBLE);
                    holder.managerButton.setVisibility(View.GONE);
                    holder.reportText.setVisibility(View.GONE);
                } else {
                    holder.ownInfoText.setVisibility(View.GONE);
                    holder.bottomLayout.setVisibility(View.VISIBLE);
                    holder.reportText.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onDialogReady(Dialog dialog) {
        super.onDialogReady(dialog);
        // Touching outside closes the dialog, and the window uses the CustomDialogAnimation style.
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().getAttributes().windowAnimations = R.style.CustomDialogAnimation;
    }

    @Override
    public int getLayoutId() {
        return R.layout.mint_dialog_user;
    }

    /**
     * Looks up each view of mint_dialog_user once and sets the initial visibility of the bottom
     * bar and the report text.
     */
    public static class UserDialogViewHolder {
        public CustomDraweeView avatarView;
        public TextView managerButton;
        public View rootView;
        public TextView subscriptNumText;
        public TextView fanNumText;
        public FrameLayout gradeAvatarLayout;
        public CustomDraweeView minAvatarView;
        public TextView nickText;
        public ImageView genderIcon;
        public TextView ageText;
        public TextView numberText;
        public TextView introText;
        public TextView subscribeButton;
        public TextView atHimButton;
        public TextView ownInfoText;
        public TextView homeText;
        public ImageButton reportButton;
        public LinearLayout bottomLayout;
        public TextView reportText;
        public View splitView;

        public UserDialogViewHolder(View view) {
            rootView = view;
            avatarView = (CustomDraweeView) view.findViewById(R.id.cdv_avatar);
            managerButton = (TextView) view.findViewById(R.id.tv_manager);
            subscriptNumText = (TextView) view.findViewById(R.id.tv_subscript_num);
            fanNumText = (TextView) view.findViewById(R.id.tv_fan_num);
            gradeAvatarLayout = (FrameLayout) view.findViewById(R.id.fl_user_grade_avatar);
            minAvatarView = (CustomDraweeView) view.findViewById(R.id.cdv_min_avatar);
            nickText = (TextView) view.findViewById(R.id.tv_nick);
            genderIcon = (ImageView) view.findViewById(R.id.iv_gender);
            ageText = (TextView) view.findViewById(R.id.tv_age);
            numberText = (TextView) view.findViewById(R.id.mint_number);
            introText = (TextView) view.findViewById(R.id.tv_des);
            subscribeButton = (TextView) view.findViewById(R.id.tv_subscript);
            atHimButton = (TextView) view.findViewById(R.id.tv_at_him);
            homeText = (TextView) view.findViewById(R.id.tv_home);
            bottomLayout = (LinearLayout) view.findViewById(R.id.ll_bottom);
            // Same channel rule as updateRoleButtons, applied up front so the bar is already right
            // before any card is drawn.
            if (AppConfig.getChannelType() == ChannelType.MINT_NEWS_SDK || ChannelType.MINT_TOP_LINE == AppConfig.getChannelType()) {
                bottomLayout.setVisibility(View.GONE);
            } else {
                bottomLayout.setVisibility(View.VISIBLE);
            }

            ownInfoText = (TextView) view.findViewById(R.id.tv_own_info);
            reportButton = (ImageButton) view.findViewById(R.id.mint_ib_report);
            reportText = (TextView) view.findViewById(R.id.mint_tv_report);

            // Hidden until updateRoleButtons shows it for another user in the app channel.
            reportText.setVisibility(View.GONE);
            splitView = view.findViewById(R.id.v_split);
        }
    }

    /**
     * Dispatches on view id; the home and own-info views share one path, as do the report icon and
     * report text.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_subscript) {
            toggleFollow();
        } else if (v.getId() == R.id.tv_at_him) {
            // The dialog is dismissed before the user is handed over, though dismiss is skipped if
            // it comes within clickInterval of show.
            if (userCallback != null) {
                dismiss();
                userCallback.callBack(currentUser);
            }
        } else if (v.getId() == R.id.tv_home || v.getId() == R.id.tv_own_info) {
            // Opens the home page through an implicit intent with the action string below, passing
            // the shown user's id as targetUserId.
            if (currentUser != null) {
                dismiss();
                Intent ownHome = new Intent();
                ownHome.setAction("com.netease.mint.mvp.userpage.UserPageAnchorActivity");
                ownHome.putExtra("targetUserId", currentUser.getUserId());
                startActivity(ownHome);
            }
        } else if (v.getId() == R.id.tv_manager) {
            showManagerMenu();
        } else if (v.getId() == R.id.mint_ib_report || v.getId() == R.id.mint_tv_report) {
            // Fast repeated taps are dropped by ClickGuard before any login check.
            if (!ClickGuard.isFastClick()) {
                // Without a login, posts LOGINPOPUPWINDOWDISMISS, starts the SDK login with a
                // callback that does nothing, and shows a please-login toast; no report is sent.
                if (!MintSDKLoginHelper.isLogin()) {
                    EventBus.getDefault().post(new EventMessage<String>("", MsgEventType.LOGINPOPUPWINDOWDISMISS));
                    MintSDKLoginHelper.login(getActivity(), new Callback() {
                        @Override
                        public void callBack(Object o) {

                        }
                    });
                    ToastUtil.show(getResources().getString(R.string.mint_please_login));
                } else {
                    // The news and top-line channels report straight through reportUser with the
                    // other_reason type, while the app channel hands the user id to ChatManager's
                    // report screen.
                    switch (AppConfig.getChannelType()) {
                        case MINT_NEWS_SDK:
                        case MINT_TOP_LINE:
                            reportUser(ReportType.other_reason.getType(), currentUser.getUserId());
                            break;
                        case MINT_APP:
                            ChatManager.getInstance().openReport(getActivity(), currentUser.getUserId());
                            break;
                    }
                }
            }
        }
    }

    /**
     * Returns silently for an empty report type or user id, and also when the target is the
     * logged-in user.
     */
    private void reportUser(final String reportType, final String userId) {
        if (StringUtils.isEmpty(reportType) || StringUtils.isEmpty(userId)) {
            return;
        }
        // 未登录移动直播SDK
        if (!MintSDKLoginHelper.isLogin()) {
            ToastUtil.show(getString(R.string.mint_need_login_tips));
            EventBus.getDefault().post(new EventMessage<String>("", MsgEventType.LOGINPOPUPWINDOWDISMISS));
            MintSDKLoginHelper.login(getActivity(), null);
        } else {
            // 该用户是自己
            if (userId.equals(AccessTokenManager.getInstance().getUserId())) {
                return;
            }
            //弹出确认框
            DialogUtil.showConfirmDialog(getActivity(), getString(R.string.mint_confirm_report), new Callback() {
                @Override
                public void callBack(Object o) {
                    onConfirm((Boolean) o);
                }

                public void onConfirm(Boolean confirmed) {
                    // On success the server's message is shown if a response came back; on failure
                    // the failure message is shown.
                    NetworkApi.reportUser(reportType, userId, new ResponseCallback<BaseBean>() {
                        @Override
                        public void onSuccess(BaseBean response) {
                            if (response != null) {
                                ToastUtil.show(response.getMsg());
                            }
                        }

                        @Override
                        public void onFailure(String msg, int code) {
                            ToastUtil.show(msg);
                        }
                    });
                }
            });
        }
    }

    /**
     * Builds the manager menu from the current infoCard flags every time it opens, so after a
     * successful action flips a flag, the next opening offers the opposite action.
     */
    private void showManagerMenu() {
        if (infoCard != null) {
            if (managerDialog == null) {
                managerDialog = new ManagerDialog();
            }
            // At most two items are added, manager first and mute second; if both show flags are
            // false, the dialog opens with an empty list.
            List<MenuDialog.MenuItem> items = new ArrayList<>();
            // A current manager gets the reset entry, anyone else the grant entry, and each entry
            // sends its request for the user shown at tap time.
            if (infoCard.isIfShowManager()) {
                MenuDialog.MenuItem item;
                if (infoCard.isIfManager()) {
                    String string = getResources().getString(R.string.mint_reset_manager);
                    item = new MenuDialog.MenuItem(string, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (currentUser != null) {
                                NetworkApi.removeManager(currentUser.getUserId(), new ResponseCallback<MsgManageResponse>() {
                                    @Override
                                    public void onSuccess(final MsgManageResponse response) {
                                        dispatchManageResult(response);
                                        // Only code 200 clears the manager flag and tells
                                        // LiveRoomControls of the reset; the server message is
                                        // shown in any case.
                                        if (response.getCode() == 200) {
                                            infoCard.setIfManager(false);
                                            LiveRoomControls.onManagerReset();
                                        }
                                        ToastUtil.show(response.getMsg());
                                    }

                                    @Override
                                    public void onFailure(String msg, int code) {
                                        ToastUtil.show(msg);
                                    }
                                });
                            }
                        }
                    });
                } else {
                    String string = getResources().getString(R.string.mint_set_manager);
                    item = new MenuDialog.MenuItem(string, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (currentUser != null) {
                                NetworkApi.setManager(currentUser.getUserId(),
                                        new ResponseCallback<MsgManageResponse>() {
                                            @Override
                                            public void onSuccess(MsgManageResponse response) {
                                                dispatchManageResult(response);
                                                // Code 200 marks the user as a manager, so the next
                                                // menu offers reset.
                                                if (response.getCode() == 200) {
                                                    infoCard.setIfManager(true);
                                                }
                                                ToastUtil.show(response.getMsg());
                                            }

                                            @Override
                                            public void onFailure(String msg, int code) {
                                                ToastUtil.show(msg);
                                            }
                                        });
                            }
                        }
                    });
                }
                items.add(item);
            }

            // Mute entries use roomId, so the card must have been applied with the right room
            // before the menu is opened.
            if (infoCard.isIfShowShutup()) {
                MenuDialog.MenuItem item;

                if (infoCard.isIfShutup()) {
                    String string = getResources().getString(R.string.mint_cancel_shutup);
                    item = new MenuDialog.MenuItem(string, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (currentUser != null) {
                                NetworkApi.cancelShutup(roomId, currentUser.getUserId(), new ResponseCallback<MsgManageResponse>() {
                                    @Override
                                    public void onSuccess(MsgManageResponse response) {
                                        dispatchManageResult(response);
                                        // Unmute checks the response for null before reading the
                                        // code; the mute callback below reads the code without
                                        // that check.
                                        if (response != null && response.getCode() == 200) {
                                            infoCard.setIfShutup(false);
                                        }
                                        ToastUtil.show(response.getMsg());

                                    }

                                    @Override
                                    public void onFailure(String msg, int code) {

                                        ToastUtil.show(msg);

                                    }
                                });

                            }

                        }
                    });
                } else {
                    String shutup = getResources().getString(R.string.mint_shutup);
                    item = new MenuDialog.MenuItem(shutup, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (currentUser != null) {
                                NetworkApi.shutup(roomId, currentUser.getUserId(), new ResponseCallback<MsgManageResponse>() {
                                    @Override
                                    public void onSuccess(MsgManageResponse response) {
                                        dispatchManageResult(response);
                                        if (response.getCode() == 200) {
                                            // Code 200 marks the user as muted, so the next menu
                                            // offers cancel.
                                            infoCard.setIfShutup(true);
                                        }
                                        ToastUtil.show(response.getMsg());

                                    }

                                    @Override
                                    public void onFailure(String msg, int code) {
                                        ToastUtil.show(msg);
                                    }
                                });
                            }
                        }
                    });
                }
                items.add(item);
            }
            managerDialog.setItems(items);
            managerDialog.show(getFragmentManager(), "managerDialog");
        }
    }

    /**
     * No-op while currentUser is null; otherwise the label follows the following flag.
     */
    private void updateSubscribeButton() {
        if (currentUser != null) {
            if (currentUser.isIsFollowing()) {
                holder.subscribeButton.setText(AppConfig.getContext().getString(R.string.mint_subscribed));
            } else {
                holder.subscribeButton.setText(AppConfig.getContext().getString(R.string.mint_add_subscript));
            }
        }
    }

    /**
     * Forwards the event data only when the code is 200, event data is present and a callback is
     * set; anything else is dropped without a message.
     */
    public void dispatchManageResult(MsgManageResponse response) {
        if (response != null && response.getEventData() != null && response.getCode() == 200 && objectCallback != null) {
            objectCallback.callBack(response.getEventData());
        }
    }

    /**
     * Packs the user id, its following state and the socket data (null after an unfollow) into a
     * FollowCallBackInfo for objectCallback.
     */
    public void dispatchFollowResult(User u, FollowAnchorData data) {
        if (u != null) {
            FollowCallBackInfo callBackInfo = new FollowCallBackInfo();
            callBackInfo.setUserId(u.getUserId());
            callBackInfo.setHasFollowed(u.isFollowing());
            callBackInfo.setFollowAnchorData(data);
            if (objectCallback != null) {
                objectCallback.callBack(callBackInfo);
            }
        }
    }

    /**
     * Sends a follow or unfollow request depending on currentUser's following flag, after three
     * guards: fast taps, no user, and LiveRoomNavigator.shouldIntercept for the activity.
     */
    private void toggleFollow() {
        if (ClickGuard.isFastClick()) {
            return;
        }

        if (currentUser == null) {
            return;
        }

        if (LiveRoomNavigator.shouldIntercept(getActivity())) {
            return;
        }
        if (!currentUser.isIsFollowing()) {
            NetworkApi.followAnchor(currentUser.getUserId(), new ResponseCallback<FollowAnchorResponse>() {
                @Override
                public void onSuccess(FollowAnchorResponse response) {
                    if (response != null) {
                        // On code 200 the local state is updated rather than refetched: following
                        // becomes true and the fan count goes up by one, for example from 99 to
                        // 100, before the views, objectCallback and FollowManager are told.
                        if (response.getCode() == 200) {
                            currentUser.setIsFollowing(true);
                            currentUser.setFollowedCount(currentUser.getFollowedCount() + 1);
                            updateFanCount(currentUser);
                            updateSubscribeButton();
                            dispatchFollowResult(currentUser, response.getEventData());
                            FollowManager.onFollow(currentUser);
                        } else {
                            // Any other code, or a network failure, only shows the
                            // subscribe-failure toast and leaves the state unchanged.
                            ToastUtil.show(AppConfig.getContext().getString(R.string.mint_subscribe_fail));
                        }
                    }
                }

                @Override
                public void onFailure(String msg, int code) {
                    ToastUtil.show(AppConfig.getContext().getString(R.string.mint_subscribe_fail));
                }
            });
        } else {
            NetworkApi.unfollowAnchor(currentUser.getUserId(), new ResponseCallback<BaseBean>() {
                @Override
                public void onSuccess(BaseBean response) {
                    // On code 200 the flag is cleared and the fan count goes down by one, for
                    // example from 100 to 99; dispatchFollowResult then receives null socket data.
                    if (response.getCode() == 200) {
                        currentUser.setIsFollowing(false);
                        currentUser.setFollowedCount(currentUser.getFollowedCount() - 1);
                        updateFanCount(currentUser);
                        updateSubscribeButton();
                        dispatchFollowResult(currentUser, null);
                        FollowManager.onUnfollow(currentUser);
                    } else {
                        // Any other code, or a failure, shows the cancel-subscribe failure toast
                        // and changes nothing.
                        ToastUtil.show(getResources().getString(R.string.mint_cancel_subscribe_fail));
                    }
                }

                @Override
                public void onFailure(String msg, int code) {
                    ToastUtil.show(getResources().getString(R.string.mint_cancel_subscribe_fail));
                }
            });
        }
    }
}
