/*
 * Keeps a static map from user id to the last follow state seen in this login, fed by web pages
 * and by user actions in rooms and cards. syncAnchor applies a recorded state to an anchor and
 * clears the map when the login token changes, so stale states are dropped there. onRoomExit posts
 * a RESTART UserStateChange event, which LifecycleController holds until the page behind comes
 * back to the front. Every read and write goes through the class lock.
 */
package com.netease.mint.platform.follow;

import com.netease.mint.platform.data.bean.common.User;
import com.netease.mint.platform.data.bean.web.UserStateChange;
import com.netease.mint.platform.data.event.MintUpdateEvent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 记住本次登录中关注状态的变化（直播间、用户卡片、网页里的），让其他页面显示一致的状态
 */
public class FollowManager {
    /**
     * Holds the last follow state per user id; a later put for the same id replaces the earlier
     * one, so the newest action wins.
     */
    private static final Map<String, Boolean> following = new HashMap<>();
    /** The token the states belong to; another login starts afresh. */
    private static String token;

    private static synchronized void put(String userId, boolean follow) {
        // Null or empty ids are ignored, so a user without an id never gets an entry.
        if (userId != null && userId.length() > 0) {
            following.put(userId, follow);
        }
    }

    /** A follow made by a web page. */
    public static void follow(String userId) {
        put(userId, true);
    }

    /** An unfollow made by a web page. */
    public static void unfollow(String userId) {
        put(userId, false);
    }

    public static void onFollowed(User user) {
        onFollow(user);
    }

    public static void onFollow(User user) {
        if (user != null) {
            put(user.getUserId(), true);
        }
    }

    public static void onUnfollow(User user) {
        if (user != null) {
            put(user.getUserId(), false);
        }
    }

    public static void addFollowing(User user) {
        onFollow(user);
    }

    public static void removeFollowing(User user) {
        onUnfollow(user);
    }

    /**
     * Gives the anchor the follow state last recorded for it under the token; a new token forgets
     * the states recorded before.
     */
    public static synchronized User syncAnchor(User anchor, String loginToken) {
        // A null token counts as a change only when a token was stored. Example: with token A
        // stored, a call with B clears the map and keeps B, so the anchor gets no recorded state.
        if (loginToken == null ? token != null : !loginToken.equals(token)) {
            token = loginToken;
            following.clear();
        }
        if (anchor != null && following.containsKey(anchor.getUserId())) {
            anchor.setIsFollowing(following.get(anchor.getUserId()));
        }
        return anchor;
    }

    /**
     * Leaving a room passes the anchor's follow state on to the pages behind it, which take it
     * when they come back to the front.
     */
    public static synchronized void onRoomExit(User anchor) {
        if (anchor == null || !following.containsKey(anchor.getUserId())) {
            return;
        }
        UserStateChange change = new UserStateChange();
        change.userId = anchor.getUserId();
        change.follow = following.get(anchor.getUserId());
        EventBus.getDefault().post(new MintUpdateEvent(change, MintUpdateEvent.MintFlashType.RESTART, MintUpdateEvent.MintUpdateType.UserStateChange));
    }
}
