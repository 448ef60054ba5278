/*
 * Builds, stores and expires placeholder comments per document. addFakeComment builds a
 * placeholder for the current account and hands it to every registered ReplyClickListener.
 * saveFakeComment later stores a comment list in ConfigFake on a pool thread, under the document's
 * "fake_" key, tagged with a start time, a lifetime and a comment id. getFakeComments first drops
 * expired entries across all keys, then parses the document's remaining entries back into beans,
 * and pruneFakeComments drops entries once a given time has passed or their comment ids are
 * listed.
 */
package com.netease.nr.biz.comment.common;

import android.content.Context;
import android.text.TextUtils;

import com.netease.newsreader.framework.threadpool.ThreadPool;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.config.ConfigFake;
import com.netease.nr.biz.comment.beans.NRBaseCommentBean;
import com.netease.nr.biz.comment.beans.NRCommentBean;
import com.netease.nr.biz.comment.beans.NRCommentDefriendBean;
import com.netease.nr.biz.comment.beans.NRCommentSpreadBean;
import com.netease.nr.biz.comment.callback.ReplyClickListener;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.tie.comment.common.CommentUtils;
import com.netease.nr.biz.tie.commentbean.CommentSingleBean;
import com.netease.nr.biz.tie.commentbean.CommentUserBean;
import com.netease.util.number.NumberUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * FakeCommentCache 模拟评论缓存操作类
 */
public class FakeCommentCache {

    /**
     * Shared static registry. addListener skips a listener that is already present by equals, and
     * a listener stays registered until removeListener is called with it.
     */
    private static final List<ReplyClickListener> LISTENERS = new ArrayList<>();
    /**
     * Used only by buildFakeCommentBean, to stamp createTime with the current local time.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static void addListener(ReplyClickListener listener) {
        if(!LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void removeListener(ReplyClickListener listener) {
        LISTENERS.remove(listener);
    }

    /**
     * A null or empty docId yields an empty list. Otherwise the key gets the "fake_" prefix unless
     * the id already contains it anywhere, so "123" reads "fake_123". The purge over all keys runs
     * first, using the current time.
     */
    public static List<NRBaseCommentBean> getFakeComments(String docId) {
        purgeExpiredFakeComments();
        List<NRBaseCommentBean> dataList = new ArrayList<>();
        if (!TextUtils.isEmpty(docId)) {
            if (!docId.contains("fake_")) {
                docId = "fake_" + docId;
            }
            dataList = loadFakeComments(docId);
        }
        return dataList;
    }

    /**
     * Applies the same commentTime and paramsList to each non-empty id; a null or empty list does
     * nothing.
     */
    public static void pruneFakeCommentsByIds(List<String> fakeCommentIdList, long commentTime, List<String> paramsList) {
        if (fakeCommentIdList != null && !fakeCommentIdList.isEmpty()) {
            for (String docId : fakeCommentIdList) {
                if (!TextUtils.isEmpty(docId)) {
                    pruneFakeComments(docId, commentTime, paramsList);
                }
            }
        }
    }

    /**
     * commentTime acts as the current time: an entry survives only while commentTime is below its
     * start plus its lifetime and its comment id is not in paramsList. docId must not be null,
     * because contains is called on it directly.
     */
    public static void pruneFakeComments(String docId, long commentTime, List<String> paramsList) {
        if (!docId.contains("fake_")) {
            docId = "fake_" + docId;
        }
        removeStaleFakeEntries(docId, commentTime, paramsList);
    }

    public static void clearFakeComments() {
        ConfigFake.removeAll();
    }

    /**
     * Nothing is stored here. The placeholder is appended to replyAtBeanList, which is the
     * caller's own list when it is non-null, and every listener receives that list. replyThreadId
     * becomes the placeholder's post id. An empty docId skips both the build and the
     * notifications.
     */
    public static void addFakeComment(Context context, String docId, String commentContent, NRCommentBean replyComment, List<CommentSingleBean> replyAtBeanList, CommentSingleBean.CommentExtBean ext, String replyThreadId) {
        if (!TextUtils.isEmpty(docId)) {
            CommentSingleBean singleBean = buildFakeCommentBean(context, commentContent, docId, replyThreadId, ext);
            if(replyAtBeanList == null) {
                replyAtBeanList = new ArrayList<>();
            }
            replyAtBeanList.add(singleBean);
            Iterator<ReplyClickListener> iterator = LISTENERS.iterator();
            while (iterator.hasNext()) {
                iterator.next().onReplyAction(docId, replyComment, replyAtBeanList);
            }
        }
    }

    public static void saveFakeComment(final String docId, final List<NRBaseCommentBean> dataList, final CommentSingleBean resultBean) {
        ThreadPool.execute(new Runnable() {
            public void run() {
                if (dataList != null && !dataList.isEmpty()) {
                    // 缓存格式：评论列表json_时间戳,有效期,评论id
                    String listString = JsonUtils.toJson(dataList);
                    listString = listString + "_" + resultBean.getFakeTimestamp();
                    // Lifetime in milliseconds: 60000 when the ext type is empty, 10000 otherwise.
                    // resultBean and its ext must be non-null.
                    long expireTime = TextUtils.isEmpty(resultBean.getExt().getType()) ? 60L * 1000l : 10000L;
                    // Example: list JSON "[...]" with timestamp 5000, lifetime 60000 and comment
                    // id 42 gives "[...]_5000,60000,42". Readers split at the last underscore, so
                    // the timestamp, lifetime and id must not contain an underscore.
                    String expireInfo = listString + "," + expireTime + "," + resultBean.getCommentId();
                    String saveKey = docId;
                    if (!saveKey.contains("fake_")) {
                        saveKey = "fake_" + saveKey;
                    }

                    JSONArray cacheArray = null;
                    // The stored value is a JSON array of such entry strings. If the stored value
                    // cannot be parsed, a fresh array replaces it, and its old entries are lost.
                    String cacheJson = ConfigFake.getStringByDocId(saveKey, null);
                    if (!TextUtils.isEmpty(cacheJson)) {
                        try {
                            cacheArray = new JSONArray(cacheJson);
                        } catch (Exception e) {
                            ;
                        }
                    }

                    if (cacheArray == null) {
                        cacheArray = new JSONArray();
                    }

                    // Appending keeps entries in save order, and loadFakeComments reads them back
                    // to front.
                    cacheArray.put(expireInfo);
                    ConfigFake.setStringByDocId(saveKey, cacheArray.toString());
                }
            }
        });
    }

    /**
     * Passes the current time and an empty id list, so only lifetime expiry removes entries. Keys
     * without the prefix are looked up with "fake_" added.
     */
    private static void purgeExpiredFakeComments() {
        Map<String, ?> fakeMap = ConfigFake.getAll();
        if (fakeMap != null && fakeMap.size() != 0) {
            Iterator<String> keySet = fakeMap.keySet().iterator();
            long now = System.currentTimeMillis();
            while (keySet.hasNext()) {
                String docId = keySet.next();
                if (!docId.contains("fake_")) {
                    docId = "fake_" + docId;
                }

                if (!TextUtils.isEmpty(docId)) {
                    removeStaleFakeEntries(docId, now, new ArrayList());
                }
            }
        }
    }

    /**
     * Walks entries from the last saved to the first, so newer saves come first, while comments
     * inside one entry keep their order. Cutting at the last underscore strips the
     * "_start,lifetime,id" tail and leaves the list JSON.
     */
    private static List<NRBaseCommentBean> loadFakeComments(String key) {
        List<NRBaseCommentBean> dataList = new ArrayList<>();
        String cacheJson = ConfigFake.getStringByDocId(key, (String) null);
        if (!TextUtils.isEmpty(cacheJson)) {
            try {
                JSONArray cacheArray = new JSONArray(cacheJson);
                for (int i = cacheArray.length() - 1; i >= 0; --i) {
                    String comments = cacheArray.optString(i);
                    if (!TextUtils.isEmpty(comments)) {
                        int first = comments.lastIndexOf("_");
                        comments = comments.substring(0, first);
                        JSONArray commentJsonArray = new JSONArray(comments);
                        for (int j = 0; j < commentJsonArray.length(); ++j) {
                            JSONObject jsonObject = commentJsonArray.optJSONObject(j);
                            if (jsonObject != null) {
                                NRBaseCommentBean bean;
                                // itemType 307 and 306 select the two special bean classes. Any
                                // other value, including a missing itemType, which optInt reads as
                                // 0, parses as NRCommentBean.
                                if (jsonObject.optInt("itemType") == 307) {
                                    bean = JsonUtils.fromJson(jsonObject.toString(), NRCommentDefriendBean.class);
                                } else if (jsonObject.optInt("itemType") == 306) {
                                    bean = JsonUtils.fromJson(jsonObject.toString(), NRCommentSpreadBean.class);
                                } else {
                                    bean = JsonUtils.fromJson(jsonObject.toString(), NRCommentBean.class);
                                }
                                if (bean != null) {
                                    dataList.add(bean);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A parse failure stops the walk but keeps the beans already added, so the caller
                // may get a partial list.
                e.printStackTrace();
            }
        }
        return dataList;
    }

    /**
     * Rebuilds the array from the entries that are still live. For example, an entry with start
     * 5000 and lifetime 10000 survives at currentTime 14999 and is dropped at 15000.
     */
    private static void removeStaleFakeEntries(String key, long currentTime, List<String> paramsList) {
        boolean needUpdate = false;
        String cacheJson = ConfigFake.getStringByDocId(key, (String) null);
        if (!TextUtils.isEmpty(cacheJson)) {
            JSONArray updateArray = new JSONArray();
            try {
                JSONArray jsonArray = new JSONArray(cacheJson);
                for (int i = 0; i < jsonArray.length(); ++i) {
                    String entry = jsonArray.optString(i);
                    if (!TextUtils.isEmpty(entry)) {
                        int index = entry.lastIndexOf("_");
                        String addTime = entry.substring(index + 1);
                        String[] temp = addTime.split(",");
                        long addLong = NumberUtils.parseLong(temp[0]);
                        long expireLong = NumberUtils.parseLong(temp[1]);
                        String commentId = temp[2];
                        if (currentTime < addLong + expireLong && !paramsList.contains(commentId)) {
                            updateArray.put(entry);
                        }
                    }
                }
                // Only a change in the entry count triggers a write; an empty result removes the
                // key instead of storing "[]".
                if (updateArray.length() != jsonArray.length()) {
                    needUpdate = true;
                }
            } catch (Exception e) {
                // Any parse error, such as an entry missing its lifetime or id part, leaves
                // needUpdate false, so the stored value stays unchanged.
                ;
            }

            if (needUpdate) {
                if (updateArray.length() > 0) {
                    ConfigFake.setStringByDocId(key, updateArray.toString());
                } else {
                    ConfigFake.removeByDocId(key);
                }
            }
        }
    }

    private static CommentSingleBean buildFakeCommentBean(Context context, String content, String docId, String fakeCommentId, CommentSingleBean.CommentExtBean commentExtBean) {
        // A stored setting nickname starting with "0" marks the comment as anonymous. An anonymous
        // comment gets an empty nickname and avatar, user id "0", and no auth or VIP info.
        String cipherNickName = ConfigDefault.getSettingNickName("");
        boolean commentFeed = false;
        if (!TextUtils.isEmpty(cipherNickName)) {
            commentFeed = "0".equals(cipherNickName.substring(0, 1));
        }
        CommentSingleBean item = new CommentSingleBean();
        String nameExt = commentFeed ? "" : AccountModel.getNickName(context);
        String imgePathExt = commentFeed ? "" : AccountModel.getHeadImg();
        String user_idExt = commentFeed ? "0" : AccountModel.getUserId();
        CommentUserBean userBean = new CommentUserBean();
        userBean.setNickname(nameExt);
        // The location is always the fixed label 手机网友, whatever the account.
        userBean.setLocation("手机网友");
        userBean.setUserId(user_idExt);
        if (!TextUtils.isEmpty(imgePathExt)) {
            userBean.setAvatar(imgePathExt);
        }
        // Auth info takes precedence over VIP info, so at most one of them is set.
        if (AccountModel.hasAuthInfo() && !commentFeed) {
            userBean.setAuthInfo(ConfigDefault.getAccountAuthinfo(""));
        } else if (AccountModel.isVip() && !commentFeed) {
            userBean.setVipInfo(ConfigDefault.getAccountVIP(""));
        }
        item.setUser(userBean);
        item.setAnonymous(commentFeed);
        item.setSupportNum(0);
        item.setCreateTime(DATE_FORMAT.format(new Date()));
        item.setContent(content);
        // Millisecond creation time. saveFakeComment reads getFakeTimestamp from its result bean
        // as the entry's start time.
        item.setFakeTimestamp(String.valueOf(System.currentTimeMillis()));
        if (commentExtBean != null) {
            item.setExt(commentExtBean);
        }
        // With a thread id, the post id is that id and the comment id is the part that
        // CommentUtils.getCommentIdPart extracts. Without one, docId "abc" gives post id
        // "abc_-999" and comment id "-999".
        if (!TextUtils.isEmpty(fakeCommentId)) {
            item.setPostId(fakeCommentId);
            String csCommentId = CommentUtils.getCommentIdPart(fakeCommentId);
            item.setCommentId(csCommentId);
        } else {
            item.setPostId(docId + "_" + -999);
            item.setCommentId("" + -999);
        }
        if (AccountModel.hasDeviceInfo()) {
            CommentSingleBean.DeviceInfo deviceInfo = new CommentSingleBean.DeviceInfo();
            deviceInfo.setDeviceName(AccountModel.getDeviceId());
            item.setDeviceInfo(deviceInfo);
        }
        return item;
    }

}
