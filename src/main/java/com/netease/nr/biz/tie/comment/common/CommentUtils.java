/*
 * Helpers shared by the comment screens. Parsing turns decoded server JSON maps into CommentBean
 * threads: parseCommentList and parseCommentListByDoc both pass each comma-joined id list to
 * buildThread. buildThread reuses or fills a cache of CommentSingleBean, keyed by id, that the
 * caller owns. Votes are recorded per post id in one lazily created PreferenceStore, which
 * supportComment, againstComment, isSupported and isCommentDeletable all read and write. sendVote
 * posts each vote to a url built from the post id's doc and comment parts. The remaining methods
 * share, copy, open the news, sign reports with a 32-bit hash and read counts.
 */
package com.netease.nr.biz.tie.comment.common;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.netease.newsreader.framework.config.PreferenceStore;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.param.RequestParam;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.newarch.api.ApiUrls;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.request.RequestFactory;
import com.netease.nr.biz.comment.common.CommentHelper;
import com.netease.nr.biz.sns.ui.select.SnsSelectFragment;
import com.netease.nr.biz.tie.comment.view.CommentItemView;
import com.netease.nr.biz.tie.commentbean.CommentBean;
import com.netease.nr.biz.tie.commentbean.CommentCountResultBean;
import com.netease.nr.biz.tie.commentbean.CommentLockBean;
import com.netease.nr.biz.tie.commentbean.CommentNewsOrigBean;
import com.netease.nr.biz.tie.commentbean.CommentSingleBean;
import com.netease.nr.biz.tie.commentbean.CommentUserBean;
import com.netease.util.clipboard.ClipboardHelper;
import com.netease.util.clipboard.UrlUtils;
import com.netease.util.data.JsonUtils;
import com.netease.util.fragment.DialogFragment;
import com.netease.util.fragment.FragmentActivity;
import com.netease.util.number.NumberUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 跟贴工具类: the parts of a post id, the floors of a comment thread, parsing the comment answers of the
 * comment server, the writer's tags, voting for and against a comment, copying and the share count.
 *
 * A post id is the doc id and the comment id joined by "_", e.g. "D1_1001". A comment answer lists
 * its threads under "commentIds" (each one the comment ids from the first floor to the latest,
 * joined by ","), the comments under "comments" keyed by comment id, and the news under
 * "threadInfo"; an answer over several news lists {"docId", "commentIds"} under
 * "commentIdsAndDocId", keys its comments by docId + "_" + commentId and its news by doc id under
 * "threads".
 */
public class CommentUtils {

    /**
     * The product key of the comment server, the first path argument of its urls.
     */
    public static final String signKey = "topline";

    private static final String VOTE_SUPPORT = "support";
    private static final String VOTE_AGAINST = "against";

    /**
     * isMediaContentType compares against these by exact string, so null or any other value gives
     * false.
     */
    private static final List<String> AD_TABS = Arrays.asList("文章", "图集", "视频", "列表");

    /**
     * The votes given on this device, by post id.
     */
    private static PreferenceStore votes;

    /**
     * Synchronized so that concurrent first calls create only one store. All vote methods go
     * through here, never through the field directly.
     */
    private static synchronized PreferenceStore getVotes() {
        if (votes == null) {
            votes = new PreferenceStore(BaseApplication.getInstance(), 1, "pref_comment_vote");
        }
        return votes;
    }

    // ------------------------------------ ids ------------------------------------

    /**
     * The doc id part of a post id; a post id without "_" is a doc id by itself.
     */
    public static String getDocIdPart(String postId) {
        if (TextUtils.isEmpty(postId)) {
            return "";
        }
        // The split is at the last "_", so a doc id that itself contains "_" keeps it: "A_B_7"
        // gives the doc part "A_B" and the comment part "7". getCommentIdPart splits at the same
        // place.
        int index = postId.lastIndexOf('_');
        return index < 0 ? postId : postId.substring(0, index);
    }

    /**
     * The comment id part of a post id; empty when there is none.
     */
    public static String getCommentIdPart(String postId) {
        if (TextUtils.isEmpty(postId)) {
            return "";
        }
        int index = postId.lastIndexOf('_');
        // A post id without "_" such as "D1" gives "" here, while getDocIdPart returns "D1".
        return index < 0 ? "" : postId.substring(index + 1);
    }

    // ------------------------------------ threads ------------------------------------

    public static int getCommentCount(CommentBean bean) {
        if (bean == null || bean.getCommentList() == null) {
            return 0;
        }
        return bean.getCommentList().size();
    }

    /**
     * The latest floor of a thread (the comment written last), or null.
     */
    public static CommentSingleBean getLatestComment(CommentBean bean) {
        int count = getCommentCount(bean);
        // Floors are kept in list order from first to latest, so the last element is the latest.
        return count == 0 ? null : bean.getCommentList().get(count - 1);
    }

    /**
     * The comment on floor {@code floor} of a thread, floors counted from 1; null outside the thread.
     */
    public static CommentSingleBean getCommentAt(CommentBean bean, int floor) {
        // With 3 floors, floor 3 maps to index 2, and floor 0 or 4 gives null. getCommentCount is
        // 0 for a null bean or list, so the list is only read when it has elements.
        if (floor < 1 || floor > getCommentCount(bean)) {
            return null;
        }
        return bean.getCommentList().get(floor - 1);
    }

    /**
     * A copy of the thread that ends at floor {@code floor}: the thread a reply to that floor continues.
     * The thread itself is left as it is; a floor outside it gives the whole thread.
     */
    public static CommentBean truncateComments(CommentBean bean, int floor) {
        if (bean == null) {
            return null;
        }
        int count = getCommentCount(bean);
        // With 5 floors, floor 2 keeps floors 1 and 2 and sets levelNum to 2. Floor 0 or 9 keeps
        // all 5.
        int end = floor < 1 || floor > count ? count : floor;
        CommentBean truncated = new CommentBean();
        // subList is a view on the original list; copying it into a new ArrayList gives the copy
        // its own list, so adding or removing floors in one does not touch the other. The comment
        // beans themselves are shared. The count == 0 branch keeps subList from being called on a
        // null list.
        truncated.setCommentList(new ArrayList<>(count == 0 ? new ArrayList<CommentSingleBean>() : bean.getCommentList().subList(0, end)));
        // levelNum follows the copied floor count, the same rule buildThread uses.
        truncated.setLevelNum(end);
        truncated.setCommentNewsOrigBean(bean.getCommentNewsOrigBean());
        return truncated;
    }

    /**
     * A comment written on this device that the server has not listed yet: it carries the time it was
     * written here.
     */
    public static boolean isFakeComment(CommentSingleBean comment) {
        return comment != null && !TextUtils.isEmpty(comment.getFakeTimestamp());
    }

    public static boolean hasFakeLatestComment(CommentBean bean) {
        return isFakeComment(getLatestComment(bean));
    }

    // ------------------------------------ parsing ------------------------------------

    public static CommentSingleBean parseCommentSingle(Map<String, Object> map) {
        if (map == null || map.isEmpty()) {
            return null;
        }
        CommentSingleBean comment = new CommentSingleBean();
        String postId = JsonUtils.getString(map, "postId");
        String commentId = JsonUtils.getString(map, "commentId");
        comment.setPostId(postId);
        // When the answer has no "commentId", the id is taken from the post id's part after the
        // last "_".
        comment.setCommentId(!TextUtils.isEmpty(commentId) ? commentId : getCommentIdPart(postId));
        comment.setContent(JsonUtils.getString(map, "content"));
        comment.setCreateTime(JsonUtils.getString(map, "createTime"));
        // The answer's "vote" becomes the support count. Missing numbers default to 0 and a
        // missing "anonymous" to false.
        comment.setSupportNum(JsonUtils.getInt(map, "vote", 0));
        comment.setBuildLevel(JsonUtils.getInt(map, "buildLevel", 0));
        comment.setAnonymous(JsonUtils.getBoolean(map, "anonymous", false));

        Map<String, Object> userMap = JsonUtils.getMap(map, "user");
        if (userMap != null) {
            CommentUserBean user = new CommentUserBean();
            user.setUserId(JsonUtils.getString(userMap, "userId"));
            user.setNickname(JsonUtils.getString(userMap, "nickname"));
            user.setLocation(JsonUtils.getString(userMap, "location"));
            user.setAvatar(JsonUtils.getString(userMap, "avatar"));
            user.setAuthInfo(JsonUtils.getString(userMap, "authInfo"));
            user.setVipInfo(JsonUtils.getString(userMap, "vipInfo"));
            // The title list is set only when it is non-empty, so hasUserTitles treats a missing
            // list and an empty one alike.
            List<Map<String, Object>> titles = JsonUtils.getList(userMap, "titleInfo");
            if (titles != null && !titles.isEmpty()) {
                List<CommentUserBean.CommentUserTitleInfo> titleInfos = new ArrayList<>();
                for (Map<String, Object> title : titles) {
                    CommentUserBean.CommentUserTitleInfo info = new CommentUserBean.CommentUserTitleInfo();
                    info.setImage(JsonUtils.getString(title, "image"));
                    info.setUrl(JsonUtils.getString(title, "url"));
                    titleInfos.add(info);
                }
                user.setCommentUserTitleInfo(titleInfos);
            }
            comment.setUser(user);
        }

        Map<String, Object> deviceMap = JsonUtils.getMap(map, "deviceInfo");
        if (deviceMap != null) {
            CommentSingleBean.DeviceInfo deviceInfo = new CommentSingleBean.DeviceInfo();
            deviceInfo.setDeviceName(JsonUtils.getString(deviceMap, "deviceName"));
            comment.setDeviceInfo(deviceInfo);
        }

        Map<String, Object> extMap = JsonUtils.getMap(map, "ext");
        // Every parsed comment gets an ext bean. getExtTid checks its type, so an ext without type
        // "tid" reads as no source.
        comment.setExt(newCommentExt(JsonUtils.getString(extMap, "type"), JsonUtils.get(extMap, "value")));
        return comment;
    }

    public static CommentNewsOrigBean parseNewsOrig(Map<String, Object> docInfoMap) {
        if (docInfoMap == null || docInfoMap.isEmpty()) {
            return null;
        }
        CommentNewsOrigBean origBean = new CommentNewsOrigBean();
        origBean.setDocId(JsonUtils.getString(docInfoMap, "docId"));
        origBean.setBoardId(JsonUtils.getString(docInfoMap, "boardId"));
        origBean.setTitle(JsonUtils.getString(docInfoMap, "title"));
        origBean.setUrl(JsonUtils.getString(docInfoMap, "url"));
        return origBean;
    }

    public static CommentLockBean parseCommentLock(Map<String, Object> docInfoMap) {
        if (docInfoMap == null || docInfoMap.isEmpty()) {
            return null;
        }
        CommentLockBean lockBean = new CommentLockBean();
        lockBean.setAgainstLock(JsonUtils.getString(docInfoMap, "againstLock"));
        return lockBean;
    }

    /**
     * The threads of one news: each one from its first floor to its latest. Comments already in
     * {@code singleBeans} are taken from there, new ones are added to it; a thread whose comments are
     * all missing is left out.
     */
    public static List<CommentBean> parseCommentList(Map<String, Object> dataMap, Map<String, CommentSingleBean> singleBeans) {
        if (dataMap == null) {
            return null;
        }
        // Each entry is one thread's comma-joined comment ids. The single origBean parsed below is
        // shared by every thread of this answer.
        List<String> threads = JsonUtils.getStringList(dataMap, "commentIds");
        Map<String, Object> comments = JsonUtils.getMap(dataMap, "comments");
        CommentNewsOrigBean origBean = parseNewsOrig(JsonUtils.getMap(dataMap, "threadInfo"));
        List<CommentBean> result = new ArrayList<>();
        // The method returns null only for a null dataMap. Missing lists give an empty list, so
        // callers can tell no input from an empty answer.
        if (threads == null || comments == null) {
            return result;
        }
        for (Object thread : threads) {
            // The prefix is empty because a single-news answer keys its comments by the bare
            // comment id.
            CommentBean bean = buildThread(String.valueOf(thread), "", comments, singleBeans, origBean);
            if (bean != null) {
                result.add(bean);
            }
        }
        return result;
    }

    /**
     * The threads of an answer over several news ("commentIdsAndDocId"); {@code source} names the
     * list they are read for in the log of a malformed answer.
     */
    public static List<CommentBean> parseCommentListByDoc(Map<String, Object> dataMap, Map<String, CommentSingleBean> singleBeans, String source) {
        if (dataMap == null) {
            return null;
        }
        List<Map<String, Object>> threads = JsonUtils.getList(dataMap, "commentIdsAndDocId");
        Map<String, Object> comments = JsonUtils.getMap(dataMap, "comments");
        Map<String, Object> docs = JsonUtils.getMap(dataMap, "threads");
        List<CommentBean> result = new ArrayList<>();
        if (threads == null || comments == null) {
            android.util.Log.w("CommentUtils", source + ": no comments in the answer");
            return result;
        }
        for (Map<String, Object> thread : threads) {
            String docId = JsonUtils.getString(thread, "docId");
            // Entries without a docId are skipped, since their comment keys need the doc prefix.
            if (TextUtils.isEmpty(docId)) {
                continue;
            }
            CommentNewsOrigBean origBean = parseNewsOrig(JsonUtils.getMap(docs, docId));
            // The prefix makes keys such as "D1_1001", the same shape as a post id, in both the
            // comments map and the cache.
            CommentBean bean = buildThread(JsonUtils.getString(thread, "commentIds"), docId + "_", comments, singleBeans, origBean);
            if (bean != null) {
                result.add(bean);
            }
        }
        return result;
    }

    public static List<CommentBean> parseCommentJson(String body, Map<String, CommentSingleBean> singleBeans) {
        if (TextUtils.isEmpty(body)) {
            return null;
        }
        try {
            // Invalid JSON returns null, the same as an empty body, while valid JSON without the
            // thread keys gives an empty list.
            return parseCommentList(JsonUtils.toMap(new JSONObject(body), true, false), singleBeans);
        } catch (JSONException e) {
            return null;
        }
    }

    private static CommentBean buildThread(String commentIds, String keyPrefix, Map<String, Object> comments,
                                           Map<String, CommentSingleBean> singleBeans, CommentNewsOrigBean origBean) {
        if (TextUtils.isEmpty(commentIds)) {
            return null;
        }
        List<CommentSingleBean> floors = new ArrayList<>();
        // trim allows spaces after the commas: "1001, 1002" gives the keys "1001" and "1002".
        for (String commentId : commentIds.split(",")) {
            String key = keyPrefix + commentId.trim();
            // The cache is checked first, so a comment that appears in several threads, such as an
            // early floor quoted by many replies, is parsed once and shared as one object. Newly
            // parsed comments are stored for later threads and later calls.
            CommentSingleBean comment = singleBeans != null ? singleBeans.get(key) : null;
            if (comment == null) {
                comment = parseCommentSingle(JsonUtils.getMap(comments, key));
                if (comment != null && singleBeans != null) {
                    singleBeans.put(key, comment);
                }
            }
            // Ids without a comment are dropped, so levelNum counts only the comments found: ids
            // "1,2,3" with 2 missing give two floors and levelNum 2.
            if (comment != null) {
                floors.add(comment);
            }
        }
        if (floors.isEmpty()) {
            return null;
        }
        CommentBean bean = new CommentBean();
        bean.setCommentList(floors);
        bean.setLevelNum(floors.size());
        bean.setCommentNewsOrigBean(origBean);
        return bean;
    }

    // ------------------------------------ extension ------------------------------------

    public static CommentSingleBean.CommentExtBean newCommentExt(String type, Object value) {
        CommentSingleBean.CommentExtBean ext = new CommentSingleBean.CommentExtBean();
        ext.setType(type);
        ext.setValue(value);
        return ext;
    }

    /**
     * The subscription source a comment was written for ("tid" extension), or empty.
     */
    public static String getExtTid(CommentSingleBean comment) {
        // Only an ext of type "tid" with a non-null value counts. The value goes through
        // String.valueOf, so a number becomes its digits.
        if (comment == null || comment.getExt() == null || !"tid".equals(comment.getExt().getType())
                || comment.getExt().getValue() == null) {
            return "";
        }
        return String.valueOf(comment.getExt().getValue());
    }

    public static boolean hasExtTid(CommentSingleBean comment) {
        return !TextUtils.isEmpty(getExtTid(comment));
    }

    // ------------------------------------ writer ------------------------------------

    /**
     * A writer without a nickname is shown as the anonymous reader.
     */
    public static boolean isAnonymousNickname(String nickname) {
        return TextUtils.isEmpty(nickname);
    }

    public static boolean hasVipInfo(CommentUserBean user) {
        return user != null && !TextUtils.isEmpty(user.getVipInfo());
    }

    public static boolean hasUserTitles(CommentUserBean user) {
        return user != null && user.getCommentUserTitleInfo() != null && !user.getCommentUserTitleInfo().isEmpty();
    }

    /**
     * 1 for a subscription source, 2 for a VIP, 3 for a writer with an authentication, 0 otherwise.
     */
    public static int getUserTagType(CommentUserBean user, String extTid) {
        // The order decides ties. A "tid" source wins even for an anonymous writer. An empty
        // nickname otherwise gives 0. VIP comes before authentication, so a VIP who also has
        // authInfo gets 2.
        if (!TextUtils.isEmpty(extTid)) {
            return 1;
        }
        if (user == null || isAnonymousNickname(user.getNickname())) {
            return 0;
        }
        if (hasVipInfo(user)) {
            return 2;
        }
        return TextUtils.isEmpty(user.getAuthInfo()) ? 0 : 3;
    }

    // ------------------------------------ actions ------------------------------------

    /**
     * Votes for the comment the item shows, once per comment: counts the vote in, keeps it on this
     * device and sends it. False when the comment was voted for already.
     */
    public static boolean supportComment(Context context, CommentItemView item) {
        CommentSingleBean comment = item != null ? item.getComment() : null;
        // "Voted for already" means the stored value under the post id is "support". Both kinds of
        // vote share that one entry, so whichever was stored last is what isSupported and
        // isCommentDeletable both see.
        if (comment == null || isSupported(comment)) {
            return false;
        }
        // The mark is stored and the count raised before the request goes out, and the answer is
        // never read back, so the local state does not depend on the server's reply.
        getVotes().putString(comment.getPostId(), VOTE_SUPPORT);
        // The count is raised locally so the item can show the new number without a reload.
        comment.setSupportNum(comment.getSupportNum() + 1);
        sendVote(ApiUrls.commentUpvoteUrl, comment);
        return true;
    }

    public static boolean isSupported(CommentSingleBean comment) {
        return comment != null && VOTE_SUPPORT.equals(getVotes().getString(comment.getPostId(), ""));
    }

    /**
     * Votes against a comment, once per comment; false when it was voted against already.
     */
    public static boolean againstComment(Context context, CommentSingleBean comment) {
        // isCommentDeletable is false once "against" is stored, which makes a second vote against
        // return false here.
        if (comment == null || !isCommentDeletable(comment)) {
            return false;
        }
        getVotes().putString(comment.getPostId(), VOTE_AGAINST);
        sendVote(ApiUrls.commentAgainstUrl, comment);
        return true;
    }

    /**
     * Whether the vote against the comment is still open: it has not been voted against here.
     */
    public static boolean isCommentDeletable(CommentSingleBean comment) {
        // A null comment gives false, so getCommentSummary on null shows the "done" label.
        return comment != null && !VOTE_AGAINST.equals(getVotes().getString(comment.getPostId(), ""));
    }

    /**
     * The label of the vote against in a comment's menu.
     */
    public static String getCommentSummary(Context context, CommentSingleBean comment) {
        return context.getString(isCommentDeletable(comment) ? com.nt.topline.R.string.comment_against
                : com.nt.topline.R.string.comment_against_done);
    }

    private static void sendVote(String urlFormat, CommentSingleBean comment) {
        String postId = comment.getPostId();
        // The format receives signKey, the doc part and the comment part in that order: post id
        // "D1_1001" gives "topline", "D1" and "1001".
        String url = String.format(urlFormat, signKey, getDocIdPart(postId), getCommentIdPart(postId));
        // The parser returns the body unchanged, and nothing here reads the result.
        VolleyManager.addRequest(new ApiRequest<>(RequestFactory.post(url, new ArrayList<RequestParam>()), new ResponseParser<String>() {
            @Override
            public String parse(String json) {
                return json;
            }
        }));
    }

    /**
     * Tells the comment server that a comment was shared, to count the share.
     */
    public static void requestCommentOperation(String boardId, String postId) {
        // An empty post id sends nothing, and a null board is sent as an empty string.
        if (TextUtils.isEmpty(postId)) {
            return;
        }
        List<RequestParam> params = new ArrayList<>();
        params.add(new RequestParam("board", boardId == null ? "" : boardId));
        params.add(new RequestParam("threadid", getDocIdPart(postId)));
        params.add(new RequestParam("postid", getCommentIdPart(postId)));
        VolleyManager.addRequest(new ApiRequest<>(RequestFactory.post(ApiUrls.updateShareCountUrl, params), new ResponseParser<String>() {
            @Override
            public String parse(String json) {
                return json;
            }
        }));
    }

    /**
     * Counts the share of a comment that is shared from its news page.
     */
    public static void setSharePostId(String docId, String postId) {
        if (!TextUtils.isEmpty(postId)) {
            requestCommentOperation(null, postId);
        }
    }

    /**
     * Opens the share dialog for one comment. The dialog's arguments carry the comment's post id,
     * page addresses, picture and title; the fragment, when it is a SnsArgsBuilder, turns them
     * into each channel's share arguments.
     */
    public static void shareComment(final Fragment fragment, String postId, String boardId, String title) {
        // The method returns without showing anything when the fragment is null or detached, or
        // when its activity is not the FragmentActivity that show needs.
        if (fragment == null || !(fragment.getActivity() instanceof FragmentActivity)) {
            return;
        }
        new SnsSelectFragment.Builder() {
            @Override
            public Bundle buildSnsArgs(DialogFragment dialog, String type) {
                // A fragment that is not a SnsArgsBuilder yields null arguments for every channel.
                return fragment instanceof SnsSelectFragment.SnsArgsBuilder
                        ? ((SnsSelectFragment.SnsArgsBuilder) fragment).buildSnsArgs(dialog, type) : null;
            }
        }.withDefaultTypes()
                .setArgs(CommentHelper.buildShareBundle(postId, boardId, title))
                .setTargetFragment(fragment)
                .show((FragmentActivity) fragment.getActivity());
    }

    public static void copyToClipboard(String content) {
        // Empty content leaves the clipboard as it was.
        if (!TextUtils.isEmpty(content)) {
            ClipboardHelper.getInstance().setClipText("comment", content);
        }
    }

    /**
     * Opens the news a thread was written on.
     */
    public static void openOriginalNews(Context context, CommentBean bean) {
        if (bean != null) {
            openNewsUrl(context, bean.getCommentNewsOrigBean());
        }
    }

    public static void openNewsUrl(Context context, CommentNewsOrigBean origBean) {
        // Nothing opens unless the news has a non-empty url.
        if (context != null && origBean != null && !TextUtils.isEmpty(origBean.getUrl())) {
            UrlUtils.openUrl(context, origBean.getUrl());
        }
    }

    /**
     * The token a report carries: a short hash over what is reported and by whom.
     */
    public static String signReport(String api, String boardId, String commentId, String reason, String docId, String docTitle, String account) {
        StringBuilder sb = new StringBuilder();
        // Every part is followed by '|' and a null counts as empty, so ("a", null) and (null, "a")
        // sign different strings: "a||" and "|a|".
        for (String part : new String[]{api, boardId, commentId, reason, docId, docTitle, account}) {
            sb.append(part == null ? "" : part).append('|');
        }
        // The 32-bit result is shown as unsigned hex without leading zeros, so a negative hash
        // gives 8 digits and a small one fewer.
        return Integer.toHexString(murmur3(sb.toString().getBytes(Charset.forName("UTF-8"))));
    }

    private static int murmur3(byte[] data) {
        int h = 0x9747b28c;
        int length = data.length;
        int blocks = length / 4;
        // Each 4-byte block is read little-endian: the bytes 01 02 03 04 give k = 0x04030201.
        for (int i = 0; i < blocks; i++) {
            int k = (data[i * 4] & 0xff) | (data[i * 4 + 1] & 0xff) << 8 | (data[i * 4 + 2] & 0xff) << 16 | (data[i * 4 + 3] & 0xff) << 24;
            h ^= mixK(k);
            h = Integer.rotateLeft(h, 13) * 5 + 0xe6546b64;
        }
        int k = 0;
        // The cases fall through on purpose. With 3 leftover bytes all three are xored into k at
        // their shifted places before a single mix; a length that is a multiple of 4 skips this
        // step.
        switch (length & 3) {
            case 3:
                k ^= (data[blocks * 4 + 2] & 0xff) << 16;
            case 2:
                k ^= (data[blocks * 4 + 1] & 0xff) << 8;
            case 1:
                k ^= data[blocks * 4] & 0xff;
                h ^= mixK(k);
            default:
                break;
        }
        // The byte length is mixed in, so inputs that differ only by trailing zero bytes give
        // different hashes. The shift-xor and multiply steps that follow scramble the bits of h.
        h ^= length;
        h ^= h >>> 16;
        h *= 0x85ebca6b;
        h ^= h >>> 13;
        h *= 0xc2b2ae35;
        h ^= h >>> 16;
        return h;
    }

    /**
     * The multiplications wrap around in 32-bit int arithmetic, and the hash depends on that
     * wrapping rather than on exact products.
     */
    private static int mixK(int k) {
        k *= 0xcc9e2d51;
        k = Integer.rotateLeft(k, 15);
        return k * 0x1b873593;
    }

    // ------------------------------------ others ------------------------------------

    /**
     * Whether comments opened from this entrance show the comment ads.
     */
    public static boolean isMediaContentType(String eventsFrom) {
        return AD_TABS.contains(eventsFrom);
    }

    public static int getTotalCount(CommentCountResultBean bean) {
        // A null bean gives 0.
        return bean == null ? 0 : NumberUtils.parseInt(bean.getTcount());
    }
}
