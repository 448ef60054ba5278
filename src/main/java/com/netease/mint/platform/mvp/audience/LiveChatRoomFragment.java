/*
 * Drives the bottom controls of a live chat room for both the anchor and viewers, choosing which
 * buttons appear from isAnchor. Sending a gift first asks for storage permission, then runs a
 * guarded gift-list download whose result opens GiftSender's window; the stored list is also used
 * later to refresh the shown balance. Sharing fetches share info from the server and either hands
 * it to ShareLauncher on the news SDK and top-line channels or opens a share popup. Share-success
 * events from the event bus then post a share message or a screenshot-share report. The anchor's
 * more menu toggles mirroring and switches camera, saving the camera flag in preferences and
 * keeping mirror state in fields across menu openings.
 */
package com.netease.mint.platform.mvp.audience;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.mint.platform.R;
import com.netease.mint.platform.callback.AppConfig;
import com.netease.mint.platform.callback.Callback;
import com.netease.mint.platform.control.MintSDKLoginHelper;
import com.netease.mint.platform.control.ShareLauncher;
import com.netease.mint.platform.data.bean.bussiness.ShareInfoPackBean;
import com.netease.mint.platform.data.bean.common.ChannelType;
import com.netease.mint.platform.data.bean.liveroombean.GiftListBean;
import com.netease.mint.platform.data.bean.liveroombean.response.MsgShareResponse;
import com.netease.mint.platform.data.event.EventMessage;
import com.netease.mint.platform.data.event.ImageEvent;
import com.netease.mint.platform.mvp.baselivefragment.LiveRoomBaseFragment;
import com.netease.mint.platform.mvp.baselivefragment.LiveRoomControls;
import com.netease.mint.platform.mvp.share.ShareContent;
import com.netease.mint.platform.network.NetworkApi;
import com.netease.mint.platform.network.ResponseCallback;
import com.netease.mint.platform.nim.core.SimpleCallback;
import com.netease.mint.platform.utils.UIUtil;
import com.netease.mint.platform.utils.ToastUtil;
import com.netease.mint.platform.utils.DialogUtil;
import com.netease.mint.platform.utils.BitmapFileUtil;
import com.netease.mint.platform.utils.PermissionRequest;
import com.netease.mint.platform.utils.ClickGuard;
import com.netease.mint.platform.utils.ShareWindowUtil;
import com.netease.mint.platform.utils.PreferenceHelper;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LiveChatRoomFragment extends LiveRoomBaseFragment {

    private LinearLayout countdownLayout;
    private TextView waitTipView, countdownText;
    private ImageView giftButton;
    private GiftSender giftSender;
    /**
     * Last list stored by loadGiftList, including code-3000 replies; refreshGiftCount reads its
     * currency for the balance text.
     */
    private GiftListBean giftListResult;
    /**
     * Holds the "ispostpositionCamera" preference; it is reloaded each time the more menu opens
     * and flipped by the camera-switch item, which also writes the new value back.
     */
    private boolean postPositionCamera = true;
    /**
     * Current mirror state, toggled by the mirror item and reapplied by the camera switch; it
     * starts true, so the first mirror tap turns mirroring off.
     */
    private boolean mirrorEnabled = true;
    /**
     * Text put on the mirror item when the menu is rebuilt; after each mirror tap it is replaced
     * by the on or off string resource, so the label survives the popup being recreated.
     */
    private String mirrorLabel = "镜像开";
    /**
     * Whether the mirror item accepts taps; forced false whenever the stored camera flag is false,
     * and set true again only when the camera switch moves to the other side.
     */
    private boolean mirrorClickable = true;
    /**
     * When true, applyMirror shows no toast; the camera switch sets it so that reapplying the
     * mirror state there is silent, and a direct mirror tap clears it.
     */
    private boolean mirrorToastSuppressed;
    private PopupWindow bottomPopup;
    /**
     * Scales from 100% to 110% about the view's centre (pivot 0.5, 0.5 relative to itself);
     * shrinkAnimation below is the exact reverse.
     */
    final ScaleAnimation enlargeAnimation = new ScaleAnimation(1f, 1.1f, 1f, 1.1f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    final ScaleAnimation shrinkAnimation = new ScaleAnimation(1.1f, 1f, 1.1f, 1f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    final GiftListBean.GiftBean[] giftHolder = {new GiftListBean.GiftBean()};
    /**
     * Set while a gift-list request is in flight; initSendListeners returns early while it is
     * true, so taps don't start overlapping requests.
     */
    boolean giftLoading = false;
    /**
     * Gift id handed to the gift window; -1 is the value restored after the balance has been
     * refreshed.
     */
    private long pendingGiftId = -1;
    AnimatorSet giftAnimatorSet = new AnimatorSet();
    List<Animator> animators = new ArrayList<>();
    //分享
    public PopupWindow sharePopup;
    private ShareInfoPackBean shareInfoPack;

    @Override
    protected void initView(View view) {
        super.initView(view);
    }

    /**
     * Runs for 5 seconds with a tick every 161 ms and shows the remaining time rescaled to a 31..0
     * range rather than in seconds.
     */
    CountDownTimer countDownTimer = new CountDownTimer(5000, 161) {

        @Override
        public void onTick(long millisUntilFinished) {
            // Linear rescale of the remaining 5000 ms. For example, 4839 ms gives 4839*31/5000 =
            // 30 and 2500 ms gives 15. Integer division truncates, so the display reaches 0 only
            // near the end.
            long leftTime = millisUntilFinished * 31 / 5000;
            countdownText.setText("" + leftTime);
        }

        @Override
        public void onFinish() {
            // Puts the label back to "30" for the next run, hides the countdown and shows the wait
            // tip in its place.
            if (countDownTimer != null) {
                countdownText.setText("30");
                countDownTimer.cancel();
                countdownLayout.clearAnimation();
                countdownLayout.setVisibility(View.GONE);
                waitTipView.setVisibility(View.VISIBLE);
                countDownTimer.cancel();
            }
        }
    };

    @Override
    protected void initListeners(final View view) {
        // The GiftSender is built before any listener so the gift callbacks can use it. The
        // visibility block then splits the two roles: only the anchor gets the more and beauty
        // buttons, and only viewers see the gift button.
        super.initListeners(view);
        giftSender = new GiftSender();
        final ImageView moreButton = (ImageView) view.findViewById(R.id.iv_more);
        ImageView screenCaptureButton = (ImageView) view.findViewById(R.id.ic_screen_capture);
        ImageView beautyFaceButton = (ImageView) view.findViewById(R.id.beauty_face);
        View shareLiveButton = view.findViewById(R.id.share_live);
        giftButton = (ImageView) view.findViewById(R.id.sendgift_bottom);
        if (isAnchor) {
            moreButton.setVisibility(View.VISIBLE);
            beautyFaceButton.setVisibility(View.VISIBLE);
            giftButton.setVisibility(View.GONE);
            // The more menu exists only for the anchor, so its listener is attached only in this
            // branch.
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMoreMenu(moreButton);
                }
            });
        } else {
            moreButton.setVisibility(View.GONE);
            beautyFaceButton.setVisibility(View.GONE);
            giftButton.setVisibility(View.VISIBLE);
        }
        // Gifting needs external-storage write permission, asked with request code 1. The gift
        // list is loaded only from the granted callback, while a denial only sets a flag on the
        // activity.
        giftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity fragmentActivity = getActivity();
                // The permission helper and the denial flag live on LiveRoomActivity, so with any
                // other host activity the tap does nothing.
                if (fragmentActivity == null || !(fragmentActivity instanceof LiveRoomActivity)) {
                    return;
                }
                final LiveRoomActivity activity = (LiveRoomActivity) fragmentActivity;
                activity.permissionHelper = PermissionRequest.with(activity)
                        .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .onGranted(new PermissionRequest.PermissionCallback() {
                            @Override
                            protected void run() {
                                Logger.d("call() called with: AllowPermission");
                                initSendListeners(view);
                            }
                        })
                        .onDenied(new PermissionRequest.PermissionCallback() {
                            @Override
                            protected void run() {
                                activity.needPermissionDialog = true;
                            }
                        })
                        .request(1);
            }
        });
        screenCaptureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rapid repeat taps are ignored, and an available room is required before any
                // capture.
                if (ClickGuard.isFastDoubleClick()) return;
                if (!isRoomAvailable()) {
                    return;
                }
                try {
                    // The anchor captures through LiveRoomControls using the anchor's account id.
                    // A viewer gets the screenshot dialog in mode 1 with a null bitmap, and no new
                    // dialog opens while one is showing.
                    if (isAnchor) {
                        LiveRoomControls.captureScreen(roomDetail.getAnchor().getAccid());
                    } else {
                        if (alertDialog == null || !alertDialog.isShowing()) {
                            alertDialog = ShareWindowUtil.showScreenshotDialog(getActivity(), 1);
                            saveSnapshotAsync((Bitmap) null);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        shareLiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickGuard.isFastDoubleClick()) return;
                // News SDK and top-line channels request type 2 share info without the room
                // checks. The app channel needs an available room and roomInfo, and asks type 1
                // for the anchor and type 2 for viewers. Any other channel does nothing.
                if (ChannelType.MINT_NEWS_SDK == AppConfig.getChannelType() || ChannelType.MINT_TOP_LINE == AppConfig.getChannelType()) {
                    requestShareInfo(roomInfo.getRoomId(), 2);
                } else if (ChannelType.MINT_APP == AppConfig.getChannelType()) {
                    if (isRoomAvailable() && roomInfo != null) {
                        if (isAnchor) {
                            requestShareInfo(roomInfo.getRoomId(), 1);
                        } else {
                            requestShareInfo(roomInfo.getRoomId(), 2);
                        }
                    }
                }
            }
        });
    }

    private void initSendListeners(final View anchorView) {
        // A tap is dropped while a gift-list request is already running.
        if (giftLoading) {
            return;
        }
        // When gifting isn't allowed, nothing is requested and the background goes back to the
        // normal selector.
        if (!canSendGift()) {
            giftButton.setBackgroundResource(R.drawable.mint_live_room_icon_gift_selector);
        } else {
            loadGiftList(new SimpleCallback() {
                @Override
                public void onResult(boolean isSuccess, Object t) {
                    handleGift(isSuccess, (GiftListBean) t);
                }

                public void handleGift(boolean isSuccess, GiftListBean result) {
                    // The gift window opens only for a successful, non-null list; in every case
                    // that reaches this callback, the button background is reset afterwards.
                    if (isSuccess) {
                        if (ClickGuard.isFastDoubleClick()) return;
                        if (result != null) {
                            giftSender.showGiftWindow(getActivity(), anchorView, result, roomInfo, chatRoomInfo, userInfo, pendingGiftId, giftButton, false);
                        }
                    }
                    giftButton.setBackgroundResource(R.drawable.mint_live_room_icon_gift_selector);
                }
            });
        }
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public void onEventMainThread(EventMessage eventMessage) {
        super.onEventMainThread(eventMessage);
        if (eventMessage != null) {
            switch (eventMessage.getType()) {
                case PREVIEW_SHARE:
                    //分享相关
                    ToastUtil.show(eventMessage.getMessage());
                    if (getResources().getString(R.string.mint_preview_share_tips_success).equals(eventMessage.getMessage()) && roomInfo != null) {
                        if (ShareWindowUtil.shareMode == 0) {
                            sendShareMessage(roomInfo.getRoomId(), ShareWindowUtil.getSharePosition(ShareWindowUtil.shareChannel));
                            if (sharePopup != null && getActivity() != null && !getActivity().isFinishing()) {
                                sharePopup.dismiss();
                            }
                        } else if (1 == ShareWindowUtil.shareMode) {
                            sendShareReport(roomInfo.getRoomId());
                            // 分享截图
                            if (alertDialog != null && getActivity() != null && !getActivity().isFinishing()) {
                                alertDialog.dismiss();
                            }
                        }
                    }
                    break;
                // A login popup appearing closes any share popup still open.
                case LOGINPOPUPWINDOWDSHOW:
                    if (sharePopup != null) {
                        sharePopup.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onShareNotify(Object data) {
        super.onShareNotify(data);
        // A non-null payload is unboxed as the share position and posted for the current room.
        if (data != null) {
            sendShareMessage(roomInfo.getRoomId(), (int) data);
        }
    }

    public void onEventMainThread(ImageEvent imageEvent) {
        // Loads the image at the event path into a bitmap, passes it to the screenshot flow and
        // then deletes the file. While a screenshot dialog is already showing nothing happens, and
        // the file is kept.
        if (imageEvent != null) {
            String photoPath = imageEvent.getPath();
            try {
                if (alertDialog == null || !alertDialog.isShowing()) {
                    alertDialog = ShareWindowUtil.showScreenshotDialog(getActivity(), 1);
                    saveSnapshotAsync(BitmapFileUtil.loadBitmap(photoPath));
                    BitmapFileUtil.deleteFile(photoPath);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void requestShareInfo(final int roomId, final int shareType) {
        // Only code 200 counts as success; any other code, and any network failure, shows the same
        // failure toast. On SDK channels the copy's title, description and url, plus the live
        // cover and room id, go into a ShareContent for ShareLauncher. Otherwise the response is
        // kept in shareInfoPack and a share popup opens unless one is already showing.
        NetworkApi.getShareInfo(roomId, shareType, new ResponseCallback<ShareInfoPackBean>() {
            @Override
            public void onSuccess(ShareInfoPackBean response) {
                if (response.getCode() == 200) {
                    if (ChannelType.MINT_NEWS_SDK == AppConfig.getChannelType() || ChannelType.MINT_TOP_LINE == AppConfig.getChannelType()) {
                        if (response != null) {
                            ShareContent shareContent = new ShareContent();
                            shareContent.setDescription(response.getShareInfo().getCopy().getDesc());
                            shareContent.setImageUrl(roomInfo.getLiveCoverUrl());
                            shareContent.setUrl(response.getShareInfo().getCopy().getUrl());
                            shareContent.setTitle(response.getShareInfo().getCopy().getTitle());
                            shareContent.setRoomId(roomId);
                            ShareLauncher.share(getActivity(), shareContent);
                        }
                    } else {
                        if (sharePopup == null || !sharePopup.isShowing()) {
                            shareInfoPack = response;
                            sharePopup = ShareWindowUtil.showSharePopup(getActivity(), getContentView(), shareInfoPack.getShareInfo(), roomInfo.getLiveCoverUrl(), 0, new Callback() {
                                @Override
                                public void callBack(Object obj) {
                                    // Every callback message is toasted, but only the copy-link
                                    // success text closes the popup; other results leave it open
                                    // for the event-bus handler to close.
                                    if (obj != null) {
                                        ToastUtil.show(obj.toString());
                                        if (obj.toString().equals(getResources().getString(R.string.mint_copy_link_success))) {
                                            sharePopup.dismiss();
                                        }
                                    }
                                }
                            });
                        }
                    }
                } else {
                    ToastUtil.showFor(getActivity(), "分享信息获取失败");
                }
            }

            @Override
            public void onFailure(String message, int code) {
                ToastUtil.showFor(getActivity(), "分享信息获取失败");
            }
        });
    }

    public void sendShareMessage(int roomId, int sharePosition) {
        // Sends the share position used for this room to the server, passed as a string.
        NetworkApi.sendShareMessage(roomId, sharePosition + "", new ResponseCallback<MsgShareResponse>() {
            @Override
            public void onSuccess(MsgShareResponse response) {
                if (response.getCode() == 200) {

                }
            }

            @Override
            public void onFailure(String message, int code) {

            }
        });
    }

    public void sendShareReport(int roomId) {
        // Reports a screenshot share for the room to the server.
        NetworkApi.reportShare(roomId, new ResponseCallback<MsgShareResponse>() {
            @Override
            public void onSuccess(MsgShareResponse response) {
                if (response.getCode() == 200) {

                }
            }

            @Override
            public void onFailure(String message, int code) {

            }
        });
    }

    /**
     * 镜像/翻转/场控
     */
    private void showMoreMenu(final ImageView anchorView) {
        // The menu is inflated afresh on every opening, so its state comes from the fields and the
        // stored camera flag, not from an earlier view.
        View moreView = LayoutInflater.from(getActivity()).inflate(R.layout.mint_layout_live_room_more, null);
        final TextView mirrorStatusText = (TextView) moreView.findViewById(R.id.open_mirror_status);
        TextView reversalText = (TextView) moreView.findViewById(R.id.tv_reversal);
        TextView fieldControlledText = (TextView) moreView.findViewById(R.id.tv_field_controlled);
        final PopupWindow popup = new PopupWindow(moreView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        // A transparent background, together with focusable and outside-touchable, lets a tap
        // outside the popup close it.
        popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popup.update();
        // The stored flag defaults to false, so before any camera switch the mirror item starts
        // greyed out and can't be tapped.
        postPositionCamera = PreferenceHelper.getInstance().getBoolean("ispostpositionCamera", false);
        if (!postPositionCamera) {
            mirrorClickable = false;
            mirrorStatusText.setClickable(mirrorClickable);
            mirrorStatusText.setTextColor(getResources().getColor(R.color.mint_cccccc));
        }
        if (!mirrorClickable) {
            mirrorStatusText.setClickable(false);
            mirrorStatusText.setTextColor(getResources().getColor(R.color.mint_cccccc));
        } else {
            mirrorStatusText.setClickable(true);
            mirrorStatusText.setTextColor(getResources().getColor(R.color.mint_c333333));
        }
        if (!mirrorLabel.isEmpty()) {
            mirrorStatusText.setText(mirrorLabel);
        }
        //镜像
        if (mirrorClickable) {
            mirrorStatusText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A direct tap always toasts, because the suppression flag is cleared first.
                    // applyMirror gets the opposite of mirrorEnabled, and then the field flips:
                    // from the initial true, the first tap turns mirroring off and shows the off
                    // label.
                    mirrorToastSuppressed = false;
                    if (mirrorEnabled) {
                        applyMirror(false, mirrorStatusText);
                        mirrorLabel = getString(R.string.mint_text_mirror_off);
                    } else {
                        applyMirror(true, mirrorStatusText);
                        mirrorLabel = getString(R.string.mint_text_mirror_on);
                    }
                    mirrorEnabled = !mirrorEnabled;
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        popup.dismiss();
                    }
                }
            });
        }
        //场控
        fieldControlledText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveRoomControls.openFieldControl();
                popup.dismiss();
            }
        });
        //翻转
        reversalText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the stored flag was true, the mirror item is greyed out, false is saved and
                // mode 0 with mirroring disabled is applied. Otherwise the item is enabled again,
                // true is saved, mode 2 is applied and the remembered mirror state is reapplied
                // silently, because the toast flag was set above.
                mirrorToastSuppressed = true;
                LiveRoomControls.switchCamera();
                if (postPositionCamera) {
                    mirrorClickable = false;
                    mirrorStatusText.setClickable(mirrorClickable);
                    mirrorStatusText.setTextColor(getResources().getColor(R.color.mint_cccccc));
                    PreferenceHelper.getInstance().putBoolean("ispostpositionCamera", false);
                    applyCameraSettings(false, false);
                } else {
                    mirrorClickable = true;
                    mirrorStatusText.setClickable(mirrorClickable);
                    mirrorStatusText.setTextColor(getResources().getColor(R.color.mint_c333333));
                    PreferenceHelper.getInstance().putBoolean("ispostpositionCamera", true);
                    applyCameraSettings(true, true);
                    if (mirrorEnabled) {
                        applyMirror(true, mirrorStatusText);
                    } else {
                        applyMirror(false, mirrorStatusText);
                    }
                }
                // Keeps the field in step with the value just written to preferences.
                postPositionCamera = !postPositionCamera;
                if (getActivity() != null && !getActivity().isFinishing()) {
                    popup.dismiss();
                }
            }
        });
        // Drops the menu from the anchor view and shifts it up by 202 dp converted to pixels, so
        // it shows above the button.
        popup.showAsDropDown(anchorView, 0, -UIUtil.dip2px(getActivity(), 202.0f));
        // The anchor is unclickable while the menu shows, so further taps can't open more menus;
        // the dismiss listener makes it clickable again.
        if (popup.isShowing()) {
            anchorView.setClickable(false);
        }
        popup.setOnDismissListener(new PopWindowDismissListener(anchorView));
    }

    /**
     * The first flag picks mirror mode 2 when true and 0 when false; the second flag is passed
     * straight to setMirrorEnabled.
     */
    private void applyCameraSettings(boolean useFront, boolean enableMirror) {
        if (useFront) {
            LiveRoomControls.setMirrorMode(2);
        } else {
            LiveRoomControls.setMirrorMode(0);
        }
        LiveRoomControls.setMirrorEnabled(enableMirror);
    }

    private void applyMirror(boolean enable, TextView label) {
        // Uses the same mode mapping as applyCameraSettings, but one flag drives both mode and
        // enablement, with an on or off toast unless mirrorToastSuppressed is set.
        if (enable) {
            if (!mirrorToastSuppressed) {
                ToastUtil.showRes(R.string.mint_mirror_on);
            }
            LiveRoomControls.setMirrorMode(2);
        } else {
            if (!mirrorToastSuppressed) {
                ToastUtil.showRes(R.string.mint_mirror_off);
            }
            LiveRoomControls.setMirrorMode(0);
        }
        LiveRoomControls.setMirrorEnabled(enable);
    }

    /**
     * Makes the anchor that showMoreMenu disabled clickable again once its popup closes.
     */
    private class PopWindowDismissListener implements PopupWindow.OnDismissListener {

        private ImageView anchorView;

        public PopWindowDismissListener(ImageView anchorView) {
            this.anchorView = anchorView;
        }

        @Override
        public void onDismiss() {
            if (!anchorView.isClickable()) {
                anchorView.setClickable(true);
            }
        }
    }

    @Override
    protected void onMessageInputClicked() {
        // Tapping the message input closes the bottom popup, but only while the activity is alive.
        if (bottomPopup != null && getActivity() != null && !getActivity().isFinishing()) {
            bottomPopup.dismiss();
        }
    }

    @Override
    protected void refreshGiftCount(String avatar) {
        // After the base refresh, the gift list is reloaded. If GiftSender returns a balance view,
        // it shows giftListResult's currency cast to int (12.7 becomes 12), and the pending gift
        // id goes back to -1. On success this is the freshly stored list; on failure it is the
        // earlier one.
        super.refreshGiftCount(avatar);
        loadGiftList(new SimpleCallback() {
            @Override
            public void onResult(boolean isSuccess, Object t) {
                handleGift(isSuccess, (GiftListBean) t);
            }

            public void handleGift(boolean isSuccess, GiftListBean result) {
                if (giftButton != null) {
                    giftButton.setBackgroundResource(R.drawable.mint_live_room_icon_gift_selector);
                }
                if (giftSender.getBalanceView() != null && giftListResult != null) {
                    giftSender.getBalanceView().setText("" + (int) giftListResult.getcCurrency());
                    pendingGiftId = -1;
                }
            }
        });
    }

    private void loadGiftList(final SimpleCallback<GiftListBean> callback) {
        // Shows the pressed gift background and sets giftLoading before the request; both success
        // and failure clear the flag. The callback runs on failure with (false, null), or for a
        // list that neither asks for the app download nor carries code 3000, after giftList has
        // been updated.
        boolean isSDK = AppConfig.getChannelType() == ChannelType.MINT_NEWS_SDK || ChannelType.MINT_TOP_LINE == AppConfig.getChannelType();
        giftButton.setBackgroundResource(R.drawable.mint_live_room_icon_gift_p);
        giftLoading = true;
        NetworkApi.getGiftList(liveRoomId + "", isSDK, new ResponseCallback<GiftListBean>() {
            @Override
            public void onSuccess(GiftListBean giftListBean) {
                giftLoading = false;
                if (giftListBean != null) {
                    // The download prompt appears only on the news SDK and top-line channels, and
                    // the list is not stored in this case.
                    if (giftListBean.isDownLoadApp()) {
                        if (ChannelType.MINT_NEWS_SDK == AppConfig.getChannelType() || ChannelType.MINT_TOP_LINE == AppConfig.getChannelType()) {
                            DialogUtil.showConfirmDialog(getActivity(), giftListBean.getDownLoadAppMsg(), "下载薄荷APP，看更多精彩直播", false, "取消", "去下载", new Callback() {
                                @Override
                                public void callBack(Object obj) {
                                    onChoice((Boolean) obj);
                                }

                                public void onChoice(Boolean obj) {
                                    // A false choice from the dialog opens the download page with
                                    // an ACTION_VIEW intent.
                                    if (!obj) {
                                        Intent intent = new Intent();
                                        intent.setAction("android.intent.action.VIEW");
                                        Uri content_url = Uri.parse("http://download.example/app?f=sdk");
                                        intent.setData(content_url);
                                        startActivity(intent);
                                    }
                                }
                            });
                        }
                    } else {
                        giftListResult = giftListBean;
                        // Code 3000 toasts the server message and, on the app channel, starts
                        // login; the list is stored but no gift window opens.
                        if (giftListResult.getCode() == 3000) {
                            ToastUtil.show("" + giftListResult.getMsg());
                            if (AppConfig.getChannelType() == ChannelType.MINT_APP) {
                                MintSDKLoginHelper.login(getActivity(), new Callback() {
                                    @Override
                                    public void callBack(Object obj) {
                                    }
                                });
                            }
                        } else {
                            giftList = giftListBean.getGiftList();
                            callback.onResult(true, giftListBean);
                        }
                    }
                }
            }

            @Override
            public void onFailure(String e, int code) {
                giftLoading = false;
                callback.onResult(false, null);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Drops the animator references and closes the share popup so it isn't left attached once
        // the fragment is gone.
        super.onDestroy();
        if (giftAnimatorSet != null) {
            giftAnimatorSet = null;
        }
        if (animators != null) {
            animators = null;
        }
        if (sharePopup != null) {
            sharePopup.dismiss();
            sharePopup = null;
        }
    }
}
