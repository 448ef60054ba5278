/*
 * Static helpers for following comment authors. They keep the local follow table and the stored
 * follow count in step with server results, parse recommendation lists, build ApiRequests for
 * follow lists, comment lists and follow actions, open the follow tab, and save follow lists in
 * the background. The parser built by requestFollowAction calls updateFollowState and
 * updateLocalFollowCount when the server replies with code 200, so local state changes while the
 * response is being parsed, not at the call site. Follow records are always stamped with
 * AccountModel's current user id as the login user.
 */
package com.netease.nr.biz.pc.commentfollow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.threadpool.ThreadPool;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.nr.base.config.ConfigCommentFollow;
import com.netease.nr.base.db.tableManager.BeanCommentFollow;
import com.netease.nr.base.db.tableManager.CommentFollowTable;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.request.core.RequestInfo;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.pc.commentfollow.bean.CommentFollowBean;
import com.netease.nr.biz.pc.commentfollow.bean.CommentFollowerBean;
import com.netease.nr.biz.pc.commentfollow.bean.FollowResultBean;
import com.netease.nr.biz.pc.commentfollow.recommend.BeanCommentFollowRecommend;
import com.netease.nr.biz.pc.main.bean.BeanProfile;
import com.netease.nr.biz.tie.comment.common.CommentUtils;
import com.netease.nr.biz.tie.comment.common.DeviceHelper;
import com.netease.nr.biz.tie.commentbean.CommentBean;
import com.netease.nr.biz.tie.commentbean.CommentSingleBean;
import com.netease.util.data.JsonUtils;
import com.netease.util.fragment.FragmentIntentFactory;
import com.netease.util.pinyin.PinyinUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跟贴关注相关逻辑处理类
 */

public class CommentFollowHelper {

    /**
     * Exposes CommentUtils.signKey under this class.
     */
    public final static String COMMENT_TAG = CommentUtils.signKey;

    /**
     * Applies a follow or unfollow to the record and the local table. Following adds one follower,
     * takes the server's userType, and updates the row, inserting it if no row matched.
     * Unfollowing lowers the follower count but never below 0; type 2 becomes 3 and is updated,
     * and type 1 becomes 0 and its row is deleted. Any other type only has its in-memory count
     * changed. Example: count 5 with type 2 becomes count 4 with type 3, and the row is updated.
     */
    public static void updateFollowState(int userType, BeanCommentFollow follow, boolean isAdd) {
        if (follow != null) {
            if (isAdd) {//关注时

                int followerCount = follow.getFollowerCount();
                follow.setFollowerCount(followerCount + 1);
                follow.setUserType(userType);

                int updateCount = CommentFollowTable.updateFollow(follow);
                // Zero updated rows means the record is not stored yet, so it is inserted instead.
                if (updateCount == 0) {
                    CommentFollowTable.saveFollow(follow);
                }

            } else {

                int followerCount = follow.getFollowerCount();
                if (followerCount > 0) {
                    follow.setFollowerCount(followerCount - 1);
                }

                if (follow.getUserType() == 2) {

                    follow.setUserType(3);
                    CommentFollowTable.updateFollow(follow);

                } else if (follow.getUserType() == 1) {

                    follow.setUserType(0);
                    CommentFollowTable.deleteFollow(follow.getLoginUserId(), follow.getFollowUserId());
                }
            }
        }
    }

    /**
     * Adjusts the stored follow count by one, reading 0 when nothing is stored. An unfollow at 0
     * leaves it at 0, so the count never goes negative.
     */
    public static void updateLocalFollowCount(boolean isAdd) {
        int follwerCount = ConfigCommentFollow.getFollowCount(0);
        if (isAdd) {
            ConfigCommentFollow.setFollowCount(follwerCount + 1);
        } else if (follwerCount > 0) {
            ConfigCommentFollow.setFollowCount(follwerCount - 1);
        }
    }

    public static void logFollowEvent(int code, String msg) {
        // Formats the line as code then message, e.g. code 500 with message "busy" gives "comment
        // follow:500-busy".
        String logMsg = "comment follow:" + code + "-" + msg;
        Logger.info("NReader", logMsg);
    }

    /**
     * Builds one recommendation from a talent-user entry, or returns null when no comment map is
     * found for the chosen comment id. The user fields come from "talentUser", the document fields
     * come from "thread", and authInfo and vipInfo come from the outer entry itself.
     */
    public static BeanCommentFollowRecommend parseRecommendBean(Map<String, Object> talentUserMap) {
        BeanCommentFollowRecommend bean = new BeanCommentFollowRecommend();

        Map<String, Object> talentUser = JsonUtils.getMap(talentUserMap, "talentUser");
        Map<String, Object> thread = JsonUtils.getMap(talentUserMap, "thread");
        Map<String, Object> commentMap = JsonUtils.getMap(talentUserMap, "comments");

        List<String> commentIds = JsonUtils.getStringList(talentUserMap, "commentIds");
        String topCommentId = null;
        // Only the first commentIds entry is used. It is split on commas and its last piece is the
        // key into "comments", e.g. "101,102,103" selects "103".
        if (commentIds != null && commentIds.size() > 0) {
            String[] split = commentIds.get(0).split(",");
            if (split != null && split.length > 0) {
                topCommentId = split[split.length - 1];
            }
        }
        Map<String, Object> topCommentMap = JsonUtils.getMap(commentMap, topCommentId);

        if (topCommentMap != null) {

            bean.setHeadPicLink(JsonUtils.getString(talentUser, "avatar"));

            String nickName = JsonUtils.getString(talentUser, "nickName");
            bean.setNickName(nickName);
            // The nickname letter is the first pinyin letter. If none is found, the whole nickname
            // is used.
            String spell = PinyinUtils.getFirstLetter(nickName);
            if (TextUtils.isEmpty(spell)) {
                bean.setNicknameLetter(nickName);
            } else {
                bean.setNicknameLetter(spell);
            }

            bean.setCommentCount(JsonUtils.getInt(talentUser, "commentCount", 0));
            bean.setFollowUserId(JsonUtils.getString(talentUser, "userId"));
            bean.setLoginUserId(AccountModel.getUserId());

            bean.setAuthInfo(JsonUtils.getString(talentUserMap, "authInfo"));
            bean.setVipInfo(JsonUtils.getString(talentUserMap, "vipInfo"));

            if (topCommentMap != null) {
                bean.setCommentContent(JsonUtils.getString(topCommentMap, "content"));
                bean.setVote(JsonUtils.getInt(topCommentMap, "vote", 0));
                bean.setCreateTime(JsonUtils.getString(topCommentMap, "createTime"));
            }

            bean.setDocTitle(JsonUtils.getString(thread, "title"));
            bean.setDocId(JsonUtils.getString(thread, "docId"));

            return bean;
        }
        return null;
    }

    /**
     * listType must be "followList" or "followerList". Any other value yields no request, and the
     * method returns null. The parser picks the bean class from the same listType and returns null
     * when the response cannot be parsed.
     */
    public static ApiRequest buildFollowListRequest(int offset, int limit, final String listType) {
        RequestInfo requestInfo = null;
        String imei = DeviceHelper.getDeviceId();
        String token = AccountModel.getToken();
        if ("followList".equals(listType)) {
            requestInfo = RequestFactory2.getFollowListRequest(offset, limit, imei, token);
        } else if ("followerList".equals(listType)) {
            requestInfo = RequestFactory2.getFollowerListRequest(offset, limit, imei, token);
        }
        return requestInfo != null ? new ApiRequest<>(requestInfo, new ResponseParser() {
            @Override
            public Object parse(String response) {
                return parseFollowList(response);
            }

            public List<BeanCommentFollow> parseFollowList(String response) {
                if ("followList".equals(listType)) {
                    CommentFollowBean result = com.netease.newsreader.framework.util.JsonUtils.fromJson(response, CommentFollowBean.class);
                    return result != null ? result.getFollowList() : null;
                } else if ("followerList".equals(listType)) {
                    CommentFollowerBean result = com.netease.newsreader.framework.util.JsonUtils.fromJson(response, CommentFollowerBean.class);
                    return result != null ? result.getFollowerList() : null;
                }
                return null;
            }
        }) : null;
    }

    /**
     * Builds a request for the follow or follower list of the given user. When nobody is logged
     * in, the device id and token are sent as empty strings instead of the current account's
     * values.
     */
    public static ApiRequest buildFollowListRequestForUser(int offset, int limit, final String listType, final String timeUserId) {
        RequestInfo requestInfo = null;
        String imei = "";
        String token = "";
        if(AccountModel.isLoggedIn()) {
            token = AccountModel.getToken();
            imei = DeviceHelper.getDeviceId();
        }

        if ("followList".equals(listType)) {
            requestInfo = RequestFactory2.getUserFollowListRequest(timeUserId, offset, limit, imei, token);
        } else if ("followerList".equals(listType)) {
            requestInfo = RequestFactory2.getUserFollowerListRequest(timeUserId, offset, limit, imei, token);
        }

        return requestInfo == null ? null : new ApiRequest<>(requestInfo, new ResponseParser() {
            @Override
            public Object parse(String response) {
                return parseFollowList(response);
            }

            public List<BeanCommentFollow> parseFollowList(String response) {
                if ("followList".equals(listType)) {
                    CommentFollowBean result = com.netease.newsreader.framework.util.JsonUtils.fromJson(response, CommentFollowBean.class);
                    return result != null ? result.getFollowList() : null;
                } else if ("followerList".equals(listType)) {
                    CommentFollowerBean result = com.netease.newsreader.framework.util.JsonUtils.fromJson(response, CommentFollowerBean.class);
                    return result != null ? result.getFollowerList() : null;
                }
                return null;
            }
        });
    }

    /**
     * Returns null for an empty response, a missing or empty "talentUserList", or any exception
     * during parsing. Entries that parseRecommendBean rejects are skipped, so the list can be
     * shorter than the input or even empty.
     */
    public static List<BeanCommentFollowRecommend> parseRecommendList(String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        try {
            Map<String, Object> map = JsonUtils.toMap(new JSONObject(response));
            if (map != null) {
                List<Map<String, Object>> talentUserList = JsonUtils.getList(map, "talentUserList");
                if (talentUserList != null && !talentUserList.isEmpty()) {
                    List<BeanCommentFollowRecommend> list = new ArrayList<>();
                    for (Map<String, Object> talentUser : talentUserList) {
                        BeanCommentFollowRecommend data = parseRecommendBean(talentUser);
                        if (data != null) {
                            list.add(data);
                        }
                    }
                    return list;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ApiRequest buildCommentListRequest(String replyId, String boardId, String state, int pageIndex, final Map<String, CommentSingleBean> singleBeans, final String sourceId) {
        // The list key joins the three parts with underscores, e.g. "12", "news" and "0" give
        // "12_news_0".
        String key = replyId + "_" + boardId + "_" + state;
        String imei = DeviceHelper.getDeviceId();
        String token = AccountModel.getToken();
        RequestInfo requestInfo = RequestFactory2.getCommentListRequest(key, pageIndex, imei, token);
        return requestInfo == null ? null : new ApiRequest<>(requestInfo, new ResponseParser() {

            @Override
            public Object parse(String response) {
                return parseCommentList(response);
            }

            public List<CommentBean> parseCommentList(String result) {
                // false selects the flag set without the nested reply-list option when the JSON is
                // turned into a map.
                return parseCommentBeans(result, singleBeans, sourceId, false);
            }
        });
    }

    public static ApiRequest buildUserCommentsRequest(@NonNull String userId, int pic, int pageIndex, final Map<String, CommentSingleBean> singleBeans, final String sourceId) {
        RequestInfo requestInfo;
        // The logged-in user's own comments use a different request from other users' comments.
        // userId must not be null because equals is called on it.
        if(userId.equals(AccountModel.getUserId())) {
            requestInfo = RequestFactory2.getMyCommentsRequest(userId, pic, pageIndex);
        } else {
            requestInfo = RequestFactory2.getUserCommentsRequest(userId, pic, pageIndex);
        }

        return new ApiRequest<>(requestInfo, new ResponseParser() {
            @Override
            public Object parse(String break_ok) {
                return parseCommentList(break_ok);
            }

            public List<CommentBean> parseCommentList(String result) {
                return parseCommentBeans(result, singleBeans, sourceId, true);
            }
        });
    }

    /**
     * Builds a request for the comments of the given user; the response is parsed with the nested
     * reply-list option enabled.
     */
    public static ApiRequest buildTalentCommentsRequest(@NonNull String userId, int offset, int pageIndex, final Map<String, CommentSingleBean> singleBeans, final String sourceId){
        RequestInfo requestInfo = RequestFactory2.getTalentCommentsRequest(userId, offset, pageIndex);
        return new ApiRequest<>(requestInfo, new ResponseParser() {
            @Override
            public Object parse(String break_ok) {
                return parseCommentList(break_ok);
            }

            public List<CommentBean> parseCommentList(String result) {
                return parseCommentBeans(result, singleBeans, sourceId, true);
            }
        });
    }

    /**
     * hasReCommentList and its negation are passed as the two toMap flags, so exactly one of them
     * is set. A malformed response yields null.
     */
    private static List<CommentBean> parseCommentBeans(String result, final Map<String, CommentSingleBean> singleBeans, final String sourceId, boolean hasReCommentList) {
        try {
            Map<String, Object> map = JsonUtils.toMap(new JSONObject(result), hasReCommentList, !hasReCommentList);
            if (map != null) {
                return CommentUtils.parseCommentListByDoc(map, singleBeans, sourceId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void openFollowTab(Context context, int type) {
        // Opens the follow tab for the currently logged-in user.
        openFollowTabForUser(context, type, AccountModel.getUserId());
    }

    /**
     * Passes type and user id to CommentFollowTabFragment through the "param_type" and
     * "param_userid" arguments, then starts it in a new activity from context.
     */
    public static void openFollowTabForUser(Context context, int type, String timeUserId) {
        Bundle args = new Bundle();
        args.putInt("param_type", type);
        args.putString("param_userid", timeUserId);
        Intent followList = FragmentIntentFactory.createIntent(context, CommentFollowTabFragment.class.getName(), "CommentFollowTabFragment", args);
        context.startActivity(followList);
    }

    /**
     * @param deleteFirst 是否先删除当前用户该类型的关注数据
     */
    public static void saveFollowsAsync(final List<BeanCommentFollow> follows, final int userType, final boolean deleteFirst) {
        // A null list is ignored. Otherwise the list is changed on a ThreadPool thread, so the
        // caller should not modify it until the task has run.
        if (follows != null) {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    // Deletes the current user's rows of this type before saving. Long.valueOf
                    // requires the logged-in user id to be numeric.
                    if (deleteFirst) {
                        long userId = Long.valueOf(AccountModel.getUserId());
                        CommentFollowTable.deleteFollowsByTypeAndUser(userType, userId);
                    }

                    for (final BeanCommentFollow follow : follows) {

                        // Order matters: the incoming loginUserId holds the followed user's id, so
                        // it is copied into followUserId before loginUserId is overwritten with
                        // the current user.
                        follow.setFollowUserId(follow.getLoginUserId());
                        follow.setLoginUserId(AccountModel.getUserId());

                        String nickName = follow.getNickName();
                        String spell = PinyinUtils.getFirstLetter(nickName);
                        if (TextUtils.isEmpty(spell)) {
                            follow.setNicknameLetter(nickName);
                        } else {
                            follow.setNicknameLetter(spell);
                        }

                        if (follow.getUserType() == 0) {
                            follow.setUserType(userType);//未设置类型时使用传入的userType
                        }

                        // Each record is updated first, and inserted if no row matched. The second
                        // argument is true when indexOf places the record at the last position of
                        // the list.
                        int update = CommentFollowTable.updateFollowInBatch(follow, follows.indexOf(follow) == follows.size() - 1);
                        if (update == 0) {
                            CommentFollowTable.saveFollowInBatch(follow, follows.indexOf(follow) == follows.size() - 1);
                        }
                    }
                }
            });
        }
    }

    /**
     * Maps a profile onto a follow record for the current user, with the profile's follow status
     * as userType and its post total as the comment count. data must not be null.
     */
    public static BeanCommentFollow buildFollowBean(BeanProfile data) {
        BeanCommentFollow result = new BeanCommentFollow();
        result.setLoginUserId(AccountModel.getUserId());

        result.setFollowUserId(data.getUserId());
        result.setUserType(data.getFollowStatus());

        result.setHeadPicLink(data.getHead());
        String nickName = data.getNick();
        result.setNickName(nickName);
        String spell = PinyinUtils.getFirstLetter(nickName);
        if (TextUtils.isEmpty(spell)) {
            result.setNicknameLetter(nickName);
        } else {
            result.setNicknameLetter(spell);
        }

        result.setCommentCount(data.getWritePostTotal());
        result.setFollowCount(data.getFollowCount());
        result.setFollowerCount(data.getFollowerCount());
        result.setFeedCount(data.getFeedCount());

        result.setAuthInfo(data.getAuthInfo());
        result.setVipInfo(data.getVip());

        return result;
    }

    /**
     * isOnClickFollow selects a follow or an unfollow request for followerId. The parser changes
     * follow and the local count only when the server returns code 200, and uses the server's
     * follow status as the new userType.
     */
    public static ApiRequest<FollowResultBean> requestFollowAction(final boolean isOnClickFollow, String followerId, final BeanCommentFollow follow) {
        String imei = DeviceHelper.getDeviceId();
        String token = AccountModel.getToken();

        RequestInfo requestInfo;
        if (isOnClickFollow) {
            //关注
            requestInfo = RequestFactory2.getFollowRequest(followerId, imei, token);
        } else {
            requestInfo = RequestFactory2.getUnfollowRequest(followerId, imei, token);
        }
        return new ApiRequest<>(requestInfo, new ResponseParser() {
            @Override
            public Object parse(String response) {
                return parseResult(response);
            }

            public FollowResultBean parseResult(String response) {
                FollowResultBean result = com.netease.newsreader.framework.util.JsonUtils.fromJson(response, FollowResultBean.class);
                // A null or unparsable response skips both the logging and the local update, and
                // the method returns the null result as is.
                if (!TextUtils.isEmpty(response) && result != null) {
                    int code = result.getCode();
                    if (code != 200) {
                        String msg = result.getMessage();
                        logFollowEvent(code, msg);
                    } else {
                        int followState = result.getFollowStatus(); //服务器返回当前条目的最新的关注状态
                        updateFollowState(followState, follow, isOnClickFollow);
                        updateLocalFollowCount(isOnClickFollow);
                    }
                }
                return result;
            }
        });
    }

}
