/*
 * Static helpers shared by comment screens. They turn launch arguments into a
 * ParamsCommentsArgsBean, decide whether commenting is available, size nested reply items, build
 * the name, location and time strings, and assemble share bundles. Several checks read global
 * state on every call: the debug switches or the server config cache, the signed-in account, and
 * the cached profile's block list. getDefriendIds builds the list of blocked ids that
 * syncDefriendList later updates in place. showBindDialogIfNeeded stores a shown flag in the
 * account, so later calls skip the dialog.
 */
package com.netease.nr.biz.comment.common;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.netease.newsreader.newarch.ad.AdManager;
import com.netease.newsreader.newarch.ad.AppInfo;
import com.netease.newsreader.newarch.base.dialog.DialogFactory;
import com.netease.newsreader.newarch.base.dialog.simple.ButtonClickListener;
import com.netease.newsreader.newarch.base.dialog.simple.SimpleDialogHelper;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.news.column.NewsColumnModel;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.config.serverconfig.ServerConfigCache;
import com.netease.nr.base.read.ReadStatusManager;
import com.netease.nr.biz.comment.beans.NRCommentBean;
import com.netease.nr.biz.comment.beans.ParamsCommentsArgsBean;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.pc.defriend.bean.DefriendUserBean;
import com.netease.nr.biz.pc.main.ProfileManager;
import com.netease.nr.biz.pc.main.bean.BeanProfile;
import com.netease.nr.biz.tie.comment.common.CommentResponseChecker;
import com.netease.nr.biz.tie.comment.common.CommentUtils;
import com.netease.nr.biz.tie.commentbean.CommentLockBean;
import com.netease.nr.biz.tie.commentbean.CommentSingleBean;
import com.netease.nr.biz.tie.commentbean.CommentUserBean;
import com.netease.util.data.JsonUtils;
import com.netease.util.fragment.FragmentActivity;
import com.netease.util.common.DateUtils2;
import com.netease.util.common.UrlUtils;
import com.nt.topline.R;
import com.nt.topline.debug.DebugSwitches;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 封装评论相关操作
 */

public class CommentHelper {


    /**
     * A missing string key becomes null and a missing boolean becomes false. Three keys have
     * fallbacks instead: column_id falls back to the home column, profile_user_id_key to the
     * signed-in user id, and replyType to "跟贴页". The kinds list always ends with HOT, TOWER, NEW,
     * and TOP is put first only when "p" is non-empty. So a bundle with p="123" yields four kinds,
     * and one without p yields three.
     */
    public static ParamsCommentsArgsBean parseArgs(@NonNull Bundle mBundle) {
        ParamsCommentsArgsBean args = new ParamsCommentsArgsBean();
        args.setBoardId(mBundle.getString("boardid"));
        args.setDocId(mBundle.getString("docid"));
        args.setDocTitle(mBundle.getString("doctitle"));
        args.setTid(mBundle.getString("column_id", NewsColumnModel.getHomeColumnId()));
        args.setTopCommentId(mBundle.getString("p"));
        args.setShouldMarkId(mBundle.getString("read_status_id"));
        args.setUserId(mBundle.getString("profile_user_id_key", AccountModel.getUserId()));
        args.setVideoId(mBundle.getString("video_id"));
        args.setSetId(mBundle.getString("photo_set_id"));
        args.setSetChannel(mBundle.getString("photo_set_channel"));
        args.setEventFrom(mBundle.getString("param_events_from"));
        args.setReplyType(mBundle.getString("replyType", "跟贴页"));
        args.setScheme(mBundle.getBoolean("is_scheme"));
        args.setWangYiHao(mBundle.getBoolean("param_subscribe_doc"));
        args.setCommentFirst(mBundle.getBoolean("is_comment_first"));
        args.setSelectNewest(mBundle.getBoolean("isSelectNewest"));
        args.setUserComments(mBundle.getBoolean("isUserComments"));
        args.setInProfile(mBundle.getBoolean("mycomment_in_profile_key"));
        args.setShowNickname(mBundle.getBoolean("isShowNickname"));
        args.setViewPager(mBundle.getBoolean("is_in_view_pager"));
        args.setRewardKey(mBundle.getString("reward_list"));
        // getInt yields 0 when "id" is absent, so a missing reward media id is indistinguishable
        // from id 0.
        args.setRewardMediaId(mBundle.getInt("id"));
        args.setRewardHead(mBundle.getString("head"));
        args.setRewardHeadImg(mBundle.getString("head_img"));
        args.setRewardHeadTitle(mBundle.getString("reward_title"));
        args.setRewardHeadDescription(mBundle.getString("reward_description"));
        args.setHasHotAd(mBundle.getBoolean("hasAd"));
        List<CommentsConfigs.Kind> kinds = new ArrayList<>();
        if (!TextUtils.isEmpty(args.getTopCommentId())) {
            kinds.add(CommentsConfigs.Kind.TOP);
        }
        kinds.add(CommentsConfigs.Kind.HOT);
        kinds.add(CommentsConfigs.Kind.TOWER);
        kinds.add(CommentsConfigs.Kind.NEW);
        args.setKinds(kinds);
        return args;
    }

    /**
     * 评论功能是否暂停服务
     *
     * @return 返回true 说明评论功能可用，否则不可用
     */
    public static boolean isCommentAllowed() {
        boolean isAllowed;
        // In debug builds only the local debug switch decides, and the server flag is not
        // consulted at all.
        if (DebugSwitches.debugEnabled) {
            isAllowed = !DebugSwitches.isNewCommentDisabled();
        } else {
            isAllowed = !ServerConfigCache.getInstance().isNewCommentsDisabled();
        }
        return isAllowed;
    }

    /**
     * Returns one int[4] per nesting level, from the deepest level outward. For level 3 the loop
     * runs i=3,2,1, so the tops are 2*DIVIDER_HEIGHT, DIVIDER_HEIGHT and 0. Index 1 is
     * top+PADDING_MEDIUM with a balloon, or a fixed 2*PADDING_MEDIUM without one. Index 2 is
     * top+PADDING_BOTTOM. Index 3 is 2*PADDING_START, except 0 for the last entry (i == 1). A
     * level of 0 or below gives an empty list.
     */
    public static List<int[]> buildLayoutRects(int level, boolean shouldShowBaloon) {
        int multiple = CommentsConfigs.DIVIDER_HEIGHT;
        List<int[]> rects = new ArrayList<>();
        for (int i = level; i > 0; i--) {
            int[] item = new int[4];
            int top = (i - 1) * multiple;
            item[0] = top;
            item[1] = shouldShowBaloon ? top + CommentsConfigs.PADDING_MEDIUM : CommentsConfigs.PADDING_MEDIUM * 2;
            item[2] = top + CommentsConfigs.PADDING_BOTTOM;
            item[3] = i == 1 ? 0 : CommentsConfigs.PADDING_START * 2;
            rects.add(item);
        }
        return rects;
    }

    public static String getCommentText(CommentSingleBean comment) {
        return CommentUtils.getExtTid(comment);
    }

    public static boolean isCommentHidden(CommentSingleBean comment) {
        return CommentUtils.hasExtTid(comment);
    }

    /**
     * A non-empty od returns a fixed string resource at once, whatever the user is. A null user
     * yields "". An anonymous comment shows another fixed resource and is given user id "0". When
     * the commenter is the signed-in account, the locally stored nickname replaces the nickname in
     * the bean.
     */
    public static String getDisplayName(CommentSingleBean comment, CommentUserBean user, String od) {
        String displayName = "";
        if (!TextUtils.isEmpty(od)) {
            return BaseApplication.getInstance().getString(R.string.yz);
        }

        if (user == null) {
            displayName = "";
        } else {

            displayName = comment.isAnonymous() ? BaseApplication.getInstance().getString(R.string.yy) : user.getNickname();

            // 匿名评论的用户id按"0"处理
            String userId = comment.isAnonymous() ? "0" : user.getUserId();
            // The "0" guard stops anonymous comments, whose id is forced to "0", from ever
            // matching the account, even if the account id is "0".
            if (TextUtils.equals(userId, AccountModel.getUserId()) && !TextUtils.equals("0", userId)) {
                displayName = AccountModel.getNickname(BaseApplication.getInstance());
            }
        }
        return displayName;
    }

    public static boolean isUserBlocked(CommentUserBean user) {
        return CommentUtils.hasVipInfo(user);
    }

    public static String getAccountName() {
        return AccountModel.getAccountName();
    }

    public static String getAccountId() {
        return AccountModel.getAccountId();
    }

    /**
     * user must be non-null because its nickname is read unconditionally. An anonymous nickname
     * gives false. Otherwise the result is true only when auth info is non-empty, and showTopLine
     * forces false in every case.
     */
    public static boolean shouldShowAuthInfo(CommentUserBean user, boolean showTopLine) {
        boolean shouldShowAuthInfo = false;

        if (CommentUtils.isAnonymousNickname(user.getNickname())) {
            shouldShowAuthInfo = false;
        } else if (!TextUtils.isEmpty(user.getAuthInfo())) {
            shouldShowAuthInfo = true;
        }

        if (showTopLine) {
            shouldShowAuthInfo = false;
        }
        return shouldShowAuthInfo;
    }

    /**
     * Follows the same pattern as shouldShowAuthInfo, using user titles instead of auth info.
     * isHideAuthInfo overrides the result to false.
     */
    public static boolean shouldShowUserTag(CommentUserBean user, boolean isHideAuthInfo) {
        boolean shouldShow = false;
        if (CommentUtils.isAnonymousNickname(user.getNickname())) {
            shouldShow = false;
        } else if (CommentUtils.hasUserTitles(user)) {
            shouldShow = true;
        }

        if (isHideAuthInfo) {
            shouldShow = false;
        }
        return shouldShow;

    }

    public static int getMinValue(int first, int secend) {
        int value = Math.min(first, secend);
        return value;
    }

    /**
     * Picks one of two base widths depending on the balloon, then subtracts
     * count*(txtSpace+expand). For example, a base of 300px with txtSpace 4 and expand 6 at count
     * 2 gives 300-20=280. Nothing clamps the result, so a large count can drive it to zero or
     * below.
     */
    public static int getItemWidth(int count, boolean shouldShowBaloon) {
        Resources resouces = BaseApplication.getInstance().getResources();
        int txtSpace = resouces.getDimensionPixelSize(R.dimen.jq);
        int commentWidth;
        if (shouldShowBaloon) {
            commentWidth = resouces.getDimensionPixelSize(R.dimen.jl);
        } else {
            commentWidth = resouces.getDimensionPixelSize(R.dimen.jj);
        }
        int expand = resouces.getDimensionPixelSize(R.dimen.jr);
        commentWidth -= count * (txtSpace + expand);
        return commentWidth;
    }

    @ColorRes
    public static int getNameColor(CommentUserBean user, String ti) {
        int type = CommentUtils.getUserTagType(user, ti);
        if (type == 1) {
            return R.color.ud;
        } else if (type == 2 || type == 3) {
            return R.color.uc;
        } else {
            return R.color.ub;
        }
    }

    /**
     * Produces "location  device  date" with two-space separators. For location L, device D and
     * date T the result is "L  D  T", and without a device it is "L  T". user must be non-null.
     * Because these are string concatenations, a null location or a null create time appears as
     * "null".
     */
    public static String getLocationAndTime(CommentSingleBean comment, CommentUserBean user) {
        String device = "";

        // A hidden comment shows a fixed resource string in place of the device name. Otherwise
        // the device name is added only when device info exists and its name is non-empty.
        if (isCommentHidden(comment)) {
            device = "  " + BaseApplication.getInstance().getString(R.string.z0);
        } else {
            CommentSingleBean.DeviceInfo deviceInfo = comment.getDeviceInfo();
            if (deviceInfo != null) {
                String deviceName = deviceInfo.getDeviceName();
                if (!TextUtils.isEmpty(deviceName)) {
                    device = device + "  " + deviceName;
                }
            }
        }

        String location = user.getLocation();
        String time = comment.getCreateTime();
        String date = "";
        // Only a non-empty time is formatted; an empty or null time is passed through as is.
        if (!TextUtils.isEmpty(time)) {
            date = DateUtils2.formatTime(time);
        } else {
            date = time;
        }

        return location + device + "  " + date;
    }

    public static boolean isResponseSuccess(Map map) {
        // Reads the "code" entry of the parsed response map and leaves the success rule to
        // CommentResponseChecker.
        return CommentResponseChecker.isSuccess(JsonUtils.get(map, "code"));
    }

    public static boolean isCommentDeletable(CommentSingleBean comment) {
        return CommentUtils.isCommentDeletable(comment);
    }

    public static String getCommentSummary(Context context, CommentSingleBean comment) {
        return CommentUtils.getCommentSummary(context, comment);
    }


    public static void removeComment(String originPostId) {
        CommentUtils.copyToClipboard(originPostId);
    }

    public static Bundle buildShareBundle(String docId, String boardId,String shareTitle) {
        // docId carries both a document part and a comment part. The two parts are split here and,
        // together with boardId, build one share URL. The wap and www variants and the webshot
        // picture URL are then derived from it. The bundle keeps the unsplit docId under "postid".
        String hpostid = CommentUtils.getDocIdPart(docId);
        String commentId = CommentUtils.getCommentIdPart(docId);
        String share_url = String.format("http://comment.news.example/%s/%s/%s.html", boardId, hpostid, commentId);
        String wap_share_url = UrlUtils.buildUrlReplacingWww(share_url, "wap");
        String pc_share_url = UrlUtils.buildUrlReplacingWww(share_url, "www");
        String share_pic = UrlUtils.buildWebshotUrl(boardId, hpostid, commentId);
        Bundle bdl = new Bundle();
        bdl.putString("share_wap_url", wap_share_url);
        bdl.putString("share_www_url", pc_share_url);
        bdl.putString("share_title", shareTitle);
        bdl.putString("share_pic", share_pic);
        bdl.putString("postid", docId);
        bdl.putString("boardid", boardId);
        return bdl;
    }

    public static void markAsRead(String readStatusId) {
        ReadStatusManager.markRead(readStatusId);
    }

    public static String getAppChannel() {
        return AppInfo.getChannel();
    }

    public static String getDefaultPageSize() {
        // The page size is returned as a string, ready to be used directly as a request parameter.
        return "50";
    }

    public static boolean isNotListTab(String tab) {
        // Returns true when tab is not a media content type, when no ad manager instance is
        // available, or when tab equals "列表". It returns false only for a media-type tab other
        // than "列表" while an ad manager exists.
        return !CommentUtils.isMediaContentType(tab) || (AdManager.getInstance(false) == null) || "列表".equals(tab);
    }

    public static List<String> getDefriendIds(String currentUserId) {
        // The list is empty when commenting is disallowed or when no profile or block list is
        // cached. Otherwise it keeps the profile's order and drops the current user's id and any
        // repeats.
        List<String> ids = new ArrayList<>();
        if (isCommentAllowed()) {
            BeanProfile profile = ProfileManager.getProfile();
            if (profile != null) {
                List<DefriendUserBean> users = profile.getDefriendUserList();
                if (users != null && !users.isEmpty()) {
                    for (DefriendUserBean user : users) {
                        String defriendId = user.getUserId();
                        if (!TextUtils.equals(currentUserId, defriendId) && !ids.contains(defriendId)) {
                            ids.add(defriendId);
                        }
                    }
                }
            }
        }

        return ids;
    }

    /**
     * 同步当前session与黑名单的差异
     *
     * @param currentIds
     * @param currentUserId
     * @return true表示有改变
     */
    public static boolean syncDefriendList(List<String> currentIds, String currentUserId) {
        // Mutates currentIds in place. Additions and removals are detected as in the existing
        // comments. On any change the list is replaced by the profile's ids in profile order.
        // Example: current [a,b] with profile [a,c] has c new, so the result is [a,c]. Current
        // [a,b] with profile [a] has b missing, so the result is [a]. An empty or null profile
        // list clears the list and reports a change only if it was non-empty. A null profile
        // returns false.
        boolean changed = false;
        if (isCommentAllowed()) {
            // The current user's id is dropped before the profile check, but this removal alone is
            // never reported as a change.
            currentIds.remove(currentUserId);
            BeanProfile profile = ProfileManager.getProfile();
            if (profile != null) {
                List<DefriendUserBean> users = profile.getDefriendUserList();
                if (users != null && !users.isEmpty()) {
                    List<String> de = new ArrayList<>();
                    for (DefriendUserBean user : users) {
                        String defriendId = user.getUserId();
                        if (!TextUtils.equals(currentUserId, defriendId)) {
                            de.add(defriendId);
                            // Additions are detected here; ids removed from the profile are
                            // detected after the loop.
                            if (!changed && !currentIds.contains(defriendId)) {
                                changed = true;
                            }

                        }
                    }

                    if (!changed && !de.containsAll(currentIds)) {
                        changed = true;
                    }

                    if (changed) {
                        currentIds.clear();
                        currentIds.addAll(de);
                    }
                } else {
                    changed = !currentIds.isEmpty();
                    if (changed) {
                        currentIds.clear();
                    }
                }
            }
        }

        return changed;
    }

    public static boolean isAgainstLocked(NRCommentBean bean) {
        // True only when the bean, its lock bean and an against-lock value of exactly "1" are all
        // present.
        return bean != null && bean.getCommentLockBean() != null && TextUtils.equals(bean.getCommentLockBean().getAgainstLock(), "1");
    }

    public static boolean isNotLocked(CommentLockBean bean) {
        // Works as the inverse test on a lock bean: a null bean or any against-lock value other
        // than "1" counts as not locked.
        return bean == null || TextUtils.isEmpty(bean.getAgainstLock()) || !TextUtils.equals("1", bean.getAgainstLock());
    }

    /**
     * Shows the dialog only when the server enables binding, the account is not bind-certified and
     * the shown flag is unset. The flag is set right after showing, before the user answers, so
     * cancelling also prevents later prompts. The return value says whether the dialog was shown.
     */
    public static boolean showBindDialogIfNeeded(@NonNull FragmentActivity context, @NonNull BindCallback callback) {
        boolean show = false;

        boolean bindCertEnabled = ServerConfigCache.getInstance().isTieBindCertEnabled();
        boolean bindCerted = AccountModel.isBindCerted();
        boolean bindDialogShowed = AccountModel.isBindDialogShown();

        if (!bindDialogShowed && bindCertEnabled && !bindCerted) {
            show = true;

            showBindDialog(context, callback);
            AccountModel.setBindDialogShown(true);
        }
        return show;
    }

    public static void showBindDialog(@NonNull FragmentActivity context, @NonNull final BindCallback callback) {
        // Shows the dialog unconditionally, without reading or setting the shown flag. A popup
        // event is reported on display and again for whichever button is pressed.
        GalaxyEventReporter.reportPopup("绑定弹窗_弹窗");
        DialogFactory.simple()
                .setTitleRes(R.string.i3)
                .setContentRes(R.string.i1)
                .setPositiveTitle(BaseApplication.getInstance().getString(R.string.i2))
                .setListener(new ButtonClickListener() {
                    @Override
                    public boolean onPositiveClick(SimpleDialogHelper helper) {
                        GalaxyEventReporter.reportPopup("绑定弹窗_绑定赚金币");
                        // Only the positive button reaches the caller; the negative button just
                        // reports its event.
                        callback.onConfirm();
                        return false;
                    }

                    @Override
                    public boolean onNegativeClick(SimpleDialogHelper helper) {
                        GalaxyEventReporter.reportPopup("绑定弹窗_取消绑定");
                        return false;
                    }
                }).show(context);

    }

    /**
     * Receives the positive-button press of the bind dialog so the caller can start binding.
     */
    public interface BindCallback {
        void onConfirm();
    }


}
