/*
 * Keeps comments created on this device in ConfigFake storage, keyed by document id, for a limited
 * time. createComment builds a CommentBean thread from a new single comment and an optional
 * parent, tells registered listeners at once, then appends the bean's JSON to that document's
 * stored array on a ThreadPool thread. getCachedComments first runs purgeExpired over every stored
 * document, dropping entries whose latest comment has outlived its time limit, then returns what
 * is left with the newest first. clearAll wipes the whole store.
 */
package com.netease.nr.biz.tie.comment.common;

import android.content.Context;
import android.text.TextUtils;

import com.netease.newsreader.framework.threadpool.ThreadPool;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.config.ConfigFake;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.tie.commentbean.CommentBean;
import com.netease.nr.biz.tie.commentbean.CommentSingleBean;
import com.netease.nr.biz.tie.commentbean.CommentUserBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于创建 CommentBean 对象
 */

public class CommentBeanFactory {

    /**
     * Called synchronously, on the thread that calls createComment, before the new comment is
     * written to storage.
     */
    public interface Listener {
        void onPendingCommentAdded(CommentBean commentBean);
    }

    /**
     * Static and shared by every caller. Listeners stay registered until unregister.
     */
    private static final List<Listener> listeners = new ArrayList<>();

    /**
     * Duplicates are found with contains, so registering the same listener twice still gives one
     * callback per comment.
     */
    public static void register(Listener listener) {
        if(!listeners.contains(listener))
            listeners.add(listener);
    }

    public static void unregister(Listener listener) {
        listeners.remove(listener);
    }


    /**
     * Returns null without notifying anyone or storing anything when docId is empty. Otherwise it
     * returns the new bean at once, while the write to storage may still be pending.
     */
    public static CommentBean createComment(final Context context, final String docId, final String content, final CommentBean parentCommentBean, final CommentSingleBean.CommentExtBean extBean, final String postId) {
        if (TextUtils.isEmpty(docId))
            return null;

        final CommentBean tie = createCommentTree(context, docId, content, parentCommentBean, extBean, postId);

        // Listeners see the comment before it is stored, so a getCachedComments call made from a
        // callback may not include it yet.
        for (Listener listener : listeners) {
            listener.onPendingCommentAdded(tie);
        }

        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Serializing and the read-modify-write of the stored array run off the caller's
                // thread. If the JSON cannot be parsed, jsonObject stays null and nothing is
                // appended, but the array is still written back.
                String json = JsonUtils.toJson(tie);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String commentTrees = ConfigFake.getStringByDocId(docId, null);
                JSONArray array = null;
                if (!TextUtils.isEmpty(commentTrees)) {
                    try {
                        // A stored value that is not a valid JSON array is dropped here, and the
                        // write below replaces it with an array that holds only the new comment.
                        array = new JSONArray(commentTrees);
                    } catch (Exception e) {

                    }
                }

                if (array == null)
                    array = new JSONArray();
                if (jsonObject != null)
                    array.put(jsonObject);

                ConfigFake.setStringByDocId(docId, array.toString());
            }
        });

        return tie;
    }

    /**
     * Treats every key in ConfigFake as a document id and skips empty keys. The current time is
     * taken once, so every document is judged against the same instant.
     */
    public static void purgeExpired() {
        Map<String, ?> all = ConfigFake.getAll();
        if (all == null || all.size() == 0)
            return;

        Set<String> docIds = all.keySet();
        Iterator<String> iterator = docIds.iterator();
        long currentTimeMillis = new Date().getTime();
        while (iterator.hasNext()) {
            String docId = iterator.next();
            if (TextUtils.isEmpty(docId))
                continue;
            purgeExpiredForDoc(docId, currentTimeMillis);
        }
    }

    /**
     * Rebuilds the document's array from the entries still inside their time limit and writes it
     * back only when something was dropped; an empty result removes the key. Returns whether
     * storage changed. If the stored string is not a JSON array at all, the outer catch leaves
     * dirty false and storage untouched.
     */
    private static boolean purgeExpiredForDoc(String docId, long currentTimeMillis) {
        boolean dirty = false;
        if (TextUtils.isEmpty(docId))
            return dirty;

        String commentTrees = ConfigFake.getStringByDocId(docId, null);
        JSONArray array = new JSONArray();
        if (!TextUtils.isEmpty(commentTrees)) {
            try {
                JSONArray tempArray = new JSONArray(commentTrees);
                dirty = false;
                for (int i = 0; i < tempArray.length(); i++) {
                    JSONObject object = tempArray.getJSONObject(i);
                    if (object != null) {
                        try {
                            // Any failure while reading one entry, such as a null ext or a
                            // timestamp that is not a number, marks the entry for removal instead
                            // of keeping it.
                            CommentBean commentBean = JsonUtils.fromJson(object.toString(), CommentBean.class);
                            if (commentBean != null) {
                                CommentSingleBean latestComment = CommentUtils.getLatestComment(commentBean);
                                if (latestComment != null) {
                                    // Entries whose latest comment has an ext type expire after 10
                                    // seconds, others after 60. Example: a fake timestamp of
                                    // 1000000 with no type gives a limit of 1060000, so the entry
                                    // is kept at 1050000 and dropped at 1060000.
                                    long threshold = !TextUtils.isEmpty(latestComment.getExt().getType()) ? (10 * 1000) : (60 * 1000);
                                    if (currentTimeMillis < Long.valueOf(latestComment.getFakeTimestamp()) + threshold) {
                                        array.put(object);
                                    } else {
                                        dirty = true;
                                    }
                                } else {
                                    dirty = true;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            dirty = true;
                        }
                    }
                }
            } catch (Exception e) {

            }
        }

        // 需要更新
        if (dirty) {
            if (array.length() > 0)
                ConfigFake.setStringByDocId(docId, array.toString());
            else
                ConfigFake.removeByDocId(docId);
        }

        return dirty;
    }

    /**
     * Purges expired entries for all documents first, then parses this document's array.
     * createComment appends, so the stored order is oldest first, and the backward loop returns
     * the newest first. If parsing fails partway, the beans already added are still returned.
     */
    public static List<CommentBean> getCachedComments(String docId) {
        purgeExpired();

        List<CommentBean> result = new ArrayList<>();

        String commentTrees = ConfigFake.getStringByDocId(docId, null);
        if (!TextUtils.isEmpty(commentTrees)) {
            try {
                JSONArray array = new JSONArray(commentTrees);
                for (int i = array.length() - 1; i >= 0; i--) {
                    JSONObject object = array.getJSONObject(i);
                    if (object != null) {
                        CommentBean commentBean = JsonUtils.fromJson(object.toString(), CommentBean.class);
                        if (commentBean != null)
                            result.add(commentBean);
                    }
                }
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * When the parent has a latest comment, the new thread copies the parent's whole comment list,
     * appends the new comment and sits one level deeper. For example, a parent at level 2 with two
     * comments gives level 3 with three. Otherwise the result is a fresh level-1 thread that holds
     * only the new comment.
     */
    private static CommentBean createCommentTree(Context context, String docId, String content, CommentBean parentCommentBean, CommentSingleBean.CommentExtBean extBean, String realPostId) {
        CommentSingleBean singleBean = buildSingleComment(context, content, docId, realPostId, extBean);
        CommentBean tie = new CommentBean();
        try {
            if (parentCommentBean != null) {

                CommentSingleBean latestComment = CommentUtils.getLatestComment(parentCommentBean);
                if (latestComment != null) {
                    ArrayList<CommentSingleBean> list = new ArrayList<>();
                    List<CommentSingleBean> commentList = parentCommentBean.getCommentList();
                    list.addAll(commentList);
                    list.add(singleBean);
                    tie.setCommentList(list);

                    tie.setLevelNum(parentCommentBean.getLevelNum() + 1);

                }
            }

            // Also covers a parent whose level plus one is still below 1: the partly built bean is
            // replaced by a fresh level-1 thread.
            if (tie.getLevelNum() < 1) {

                tie = new CommentBean();

                List<CommentSingleBean> list = new ArrayList<>();
                list.add(singleBean);
                tie.setLevelNum(1);
                tie.setCommentList(list);
            }
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        }

        return tie;
    }

    /**
     * Fills a single comment from the current account with the user, a support count of zero, a
     * formatted creation time and the epoch-millisecond fake timestamp that purgeExpiredForDoc
     * reads later.
     */
    private static CommentSingleBean buildSingleComment(Context context, String content, String docId, String realPostId, CommentSingleBean.CommentExtBean extBean) {
        CommentSingleBean singleBean = new CommentSingleBean();

        String nickName = AccountModel.getNickName(context);
        String headImg = AccountModel.getHeadImg();
        String settingNickName = ConfigDefault.getSettingNickName("");
        // When the stored nickname setting begins with the character '0', the nickname and avatar
        // are blanked. VIP info below needs a non-empty nickname, so it is then left off as well.
        if (!TextUtils.isEmpty(settingNickName) && "0".equals(settingNickName.substring(0, 1))) {
            nickName = "";
            headImg = "";
        }

        // One Date feeds both the readable creation time and the fake timestamp, so the two always
        // agree.
        final Date date = new Date();

        CommentUserBean user = new CommentUserBean();
        user.setNickname(nickName);
        user.setLocation("手机网友");
        user.setUserId(AccountModel.getUserId());

        if (!TextUtils.isEmpty(headImg)) {
            user.setAvatar(headImg);
        }
        if (AccountModel.isVip() && !TextUtils.isEmpty(nickName)) {
            user.setVipInfo(ConfigDefault.getAccountVIP(""));
        }
        singleBean.setUser(user);
        singleBean.setSupportNum(0);
        singleBean.setCreateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
        singleBean.setContent(content);

        singleBean.setFakeTimestamp(String.valueOf(date.getTime()));

        if (extBean != null)
            singleBean.setExt(extBean);

        // With no real post id, the post id is the document id plus a fixed suffix, so docId abc
        // gives abc_-999, and the comment id is that suffix.
        if (!TextUtils.isEmpty(realPostId)) {
            singleBean.setPostId(realPostId);
            singleBean.setCommentId(CommentUtils.getCommentIdPart(realPostId));
        } else {
            singleBean.setPostId(docId + "_" + "-999");
            singleBean.setCommentId("-999");
        }

        //设置DeviceInfo信息
        if (AccountModel.hasDeviceInfo()) {
            CommentSingleBean.DeviceInfo deviceInfo = new CommentSingleBean.DeviceInfo();
            deviceInfo.setDeviceName(AccountModel.getDeviceId());
            singleBean.setDeviceInfo(deviceInfo);
        }

        return singleBean;
    }

    public static void clearAll() {
        ConfigFake.removeAll();
    }
}
