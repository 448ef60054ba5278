/*
 * Turns comment data into a flat list of display beans: plain comments, floor chains (first,
 * middle and last items), spread markers for collapsed stretches, and markers where blocked users'
 * comments were removed. parseNewsComments and parseThreadComments parse a JSON response and pass
 * its id chains and detail maps to buildNewsComments or buildThreadComments; buildCommentItems
 * does the same from comments already in memory. All three go through getCommentsMap and
 * getCommentBean to resolve ids, then addSingleItem or addGroupItems to emit beans. Parsed
 * comments are stored in the caller's shared map and reused, and ParamsCommentsArgsBean is changed
 * along the way (lock, closed flag, emoji switch, open type, blocked flag). filterAndGroupComments
 * is a separate later pass that removes newly blocked users from an existing list, renumbers the
 * damaged floor chains through fixItemTypes, and emits each group through flushGroup.
 */
package com.netease.nr.biz.comment.common;

import android.os.Bundle;
import android.text.TextUtils;

import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.biz.comment.beans.NRBaseCommentBean;
import com.netease.nr.biz.comment.beans.NRCommentAdBean;
import com.netease.nr.biz.comment.beans.NRCommentBean;
import com.netease.nr.biz.comment.beans.NRCommentDefriendBean;
import com.netease.nr.biz.comment.beans.NRCommentGroupBean;
import com.netease.nr.biz.comment.beans.NRCommentSpreadBean;
import com.netease.nr.biz.comment.beans.ParamsCommentsArgsBean;
import com.netease.nr.biz.comment.common.CommentsConfigs.Kind;
import com.netease.nr.biz.tie.comment.common.CommentResponseChecker;
import com.netease.nr.biz.tie.commentbean.CommentLockBean;
import com.netease.nr.biz.tie.commentbean.CommentNewsOrigBean;
import com.netease.nr.biz.tie.commentbean.CommentSingleBean;
import com.netease.util.clipboard.UrlUtils;
import com.netease.util.data.JsonUtils;
import com.netease.util.number.NumberUtils;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论数据到Bean的转换逻辑
 */
public class CommentListBuilder {

    /**
     * 从原始数据中过滤拉黑用户并分组
     *
     * @param originItems     业务实体
     * @param argsBean        参数实体
     * @param defriendUserIds 拉黑UserId列表
     * @return 显示集合
     */
    public static List<NRBaseCommentBean> filterAndGroupComments(List<NRBaseCommentBean> originItems, ParamsCommentsArgsBean argsBean, List<String> defriendUserIds) {
        // formatedList is the result. gList buffers the current group from its head until the next
        // head or the end of input, so flushGroup can see how many items survived before the group
        // is emitted.
        List<NRBaseCommentBean> formatedList = new ArrayList<>();
        List<NRBaseCommentBean> gList = new ArrayList<>();
        // Null or empty input gives an empty list, not null, unlike the parse methods below.
        if (originItems == null || originItems.isEmpty()) {
            return formatedList;
        }
        // 折叠数据
        List<NRBaseCommentBean> fList = new ArrayList<>();
        // 标识当前处于分组中
        boolean gMarked = false;
        // 分组内检测到被拉黑的对象
        boolean gDefriend = false;
        // 折叠首项（与尾项为同一条评论）是否为被拉黑用户
        boolean fDefriend = false;
        // 折叠数据中存在被拉黑的对象
        boolean fHasDefriend = false;
        // 折叠数据中未被拉黑的项数
        int fValidCount = 0;
        // 拉黑项是否已经添加，多个也只显示一个
        boolean fDefriendAdded = false;
        // 折叠数据中是否已添加展开项
        boolean fSpreadAdded = false;
        // 搜索所有数据
        for (int i = 0; i < originItems.size(); i++) {
            NRBaseCommentBean item = originItems.get(i);
            // Before the first 301 head, gMarked is false and items go straight to formatedList.
            // Once a head is seen, gMarked stays true for the rest of the pass, so every later
            // grouped item is buffered in gList.
            switch (item.getItemType()) {
                // A group head closes the group buffered so far. Its flag is reset so blocked
                // items in the old group don't change the new group's empty text.
                case 301:
                    // 新的分组开始，先输出上一个分组
                    if (!gList.isEmpty()) {
                        flushGroup(formatedList, gList, gDefriend);
                    }
                    gList.add(item);
                    gDefriend = false;
                    gMarked = true;
                    break;
                case 302:
                    // defriendUserIds must not be null. A blocked plain comment is dropped, and
                    // gDefriend is set so a NEW group left with only its head shows the
                    // blocked-empty text.
                    if (!defriendUserIds.contains(((NRCommentBean) item).getCommentSingleBean().getUser().getUserId())) {
                        if (gMarked) {
                            gList.add(item);
                        } else {
                            formatedList.add(item);
                        }
                    } else {
                        gDefriend = true;
                    }
                    break;
                case 303:
                    // 折叠首项
                    fDefriend = defriendUserIds.contains(((NRCommentBean) item).getCommentSingleBean().getUser().getUserId());
                    if (!fDefriend) {
                        fValidCount++;
                        fList.add(item);
                    } else {
                        gDefriend = true;
                        fHasDefriend = true;
                    }
                    break;
                case 304:
                    // 折叠尾项，与首项为同一用户
                    if (!fDefriend) {
                        fValidCount++;
                        fList.add(item);
                    } else {
                        fHasDefriend = true;
                        gDefriend = true;
                    }
                    // The fold is now complete. If nothing in it was blocked, its items pass
                    // through unchanged. If some items were blocked but at least one survived,
                    // fixItemTypes renumbers the rest. If every item was blocked (fValidCount 0),
                    // the whole fold is dropped. Example: head A, middle B blocked, middle C, tail
                    // A gives fList [A, marker, C, A] with fValidCount 3, so it is renumbered.
                    if (gMarked) {
                        if (!fHasDefriend) {
                            gList.addAll(fList);
                        } else if (fValidCount != 0) {
                            fixItemTypes(fList, fDefriend, fSpreadAdded, argsBean);
                            if (!fList.isEmpty()) {
                                gList.addAll(fList);
                            }
                        }
                    } else if (!fHasDefriend) {
                        formatedList.addAll(fList);
                    } else if (fValidCount != 0) {
                        fixItemTypes(fList, fDefriend, fSpreadAdded, argsBean);
                        if (!fList.isEmpty()) {
                            formatedList.addAll(fList);
                        }
                    }
                    // 重置折叠标志位
                    fList.clear();
                    fValidCount = 0;
                    fSpreadAdded = false;
                    fDefriendAdded = false;
                    fDefriend = false;
                    fHasDefriend = false;
                    break;
                case 305: {
                    // 折叠中间项
                    NRCommentBean commentItem = (NRCommentBean) item;
                    if (!defriendUserIds.contains(commentItem.getCommentSingleBean().getUser().getUserId())) {
                        fValidCount++;
                        fList.add(item);
                        break;
                    }
                    fHasDefriend = true;
                    gDefriend = true;
                    if (!fDefriendAdded) {
                        // 构造拉黑项
                        NRCommentDefriendBean defriendBean = new NRCommentDefriendBean(commentItem.getCommentIds());
                        defriendBean.setDocId(commentItem.getDocId());
                        defriendBean.setKind(commentItem.getKind());
                        defriendBean.setItemType(commentItem.getItemType());
                        defriendBean.setBorderNum(commentItem.getBorderNum());
                        defriendBean.setFloorFirst(commentItem.isFloorFirst());
                        fList.add(defriendBean);
                        gDefriend = true;
                        fDefriendAdded = true;
                        fHasDefriend = true;
                    }
                    break;
                }
                case 306:
                    // 展开项只保留一个
                    if (!fSpreadAdded) {
                        NRCommentSpreadBean spreadItem = (NRCommentSpreadBean) item;
                        NRCommentSpreadBean spreadBean = new NRCommentSpreadBean(spreadItem.getCommentIds(), spreadItem.getBeforeCount(), spreadItem.getAfterCount());
                        spreadBean.setDocId(spreadItem.getDocId());
                        spreadBean.setKind(spreadItem.getKind());
                        spreadBean.setItemType(spreadItem.getItemType());
                        spreadBean.setExpanding(spreadItem.isExpanding());
                        spreadBean.setBorderNum(spreadItem.getBorderNum());
                        spreadBean.setFloorFirst(spreadItem.isFloorFirst());
                        fList.add(spreadBean);
                        fSpreadAdded = true;
                    }
                    break;
                case 307:
                    // 拉黑项只保留一个
                    if (!fDefriendAdded) {
                        fDefriendAdded = true;
                        NRCommentDefriendBean defriendItem = (NRCommentDefriendBean) item;
                        NRCommentDefriendBean defriendBean = new NRCommentDefriendBean(defriendItem.getCommentIds());
                        defriendBean.setDocId(defriendItem.getDocId());
                        defriendBean.setKind(defriendItem.getKind());
                        defriendBean.setItemType(defriendItem.getItemType());
                        defriendBean.setBorderNum(defriendItem.getBorderNum());
                        defriendBean.setFloorFirst(defriendItem.isFloorFirst());
                        fList.add(defriendBean);
                    }
                    // gDefriend is set even when a duplicate marker is skipped, so the group still
                    // counts as having blocked content.
                    gDefriend = true;
                    break;
                case 308:
                    // Type 308 is never filtered; it only follows the current grouping state.
                    if (gMarked) {
                        gList.add(item);
                    } else {
                        formatedList.add(item);
                    }
                    break;
                default:
                    // Other types are added straight to formatedList even while a group is being
                    // buffered, so they appear ahead of that group's buffered items.
                    formatedList.add(item);
                    break;
            }
        }
        // 输出最后一个分组
        if (gMarked && !gList.isEmpty()) {
            flushGroup(formatedList, gList, gDefriend);
        }
        return formatedList;
    }

    /**
     * 输出分组，分组仅剩组头时按类型处理
     *
     * @param formatedList 规范列表
     * @param gList        组列表
     * @param gDefriend    分组检测到拉黑内容
     */
    private static void flushGroup(List<NRBaseCommentBean> formatedList, List<NRBaseCommentBean> gList, boolean gDefriend) {
        // An empty buffer, or a buffer whose first entry is not a group bean, returns without
        // adding or clearing gList.
        if (gList.isEmpty()) {
            return;
        }
        NRBaseCommentBean headItem = gList.get(0);
        if (!(headItem instanceof NRCommentGroupBean)) {
            return;
        }
        // The group's Kind decides what happens when filtering has left the group short.
        Kind kind = ((NRCommentGroupBean) headItem).getKind();
        switch (kind) {
            case HOT:
                // A HOT group is always emitted. With only its head left, the head text is
                // changed. Otherwise, if the last entry is an ad and there are at most 7 entries,
                // the ad is dropped: head, 5 comments and an ad is 7 entries, so the ad goes; with
                // 8 entries it stays.
                if (gList.size() == 1) {
                    // 仅存列表头，修改组头文案
                    ((NRCommentGroupBean) headItem).setContent(BaseApplication.getInstance().getString(R.string.comment_hot_empty));
                } else if (gList.size() <= 7 && gList.get(gList.size() - 1) instanceof NRCommentAdBean) {
                    gList.remove(gList.size() - 1);
                }
                break;
            case NEW:
                // A NEW group is emitted even with only its head; the text depends on whether
                // blocked content was seen in this group.
                if (gList.size() == 1) {
                    // 仅存列表头，按分组内是否检测到被拉黑修改组头文案
                    ((NRCommentGroupBean) headItem).setContent(BaseApplication.getInstance().getString((gDefriend ? R.string.comment_new_empty_defriend : R.string.comment_new_empty)));
                }
                break;
            case TOWER:
            case TOP:
                // A TOWER or TOP group with only its head is cleared, so nothing is emitted for
                // it.
                if (gList.size() == 1) {
                    // 没有合法项，则组头不输出
                    gList.clear();
                }
                break;
            default:
        }
        // gList is cleared only after its items are copied out, because the caller reuses the same
        // list for the next group.
        if (!gList.isEmpty()) {
            formatedList.addAll(gList);
            // 将当前组所有项清空，为下一组做准备
            gList.clear();
        }
    }

    /**
     * 折叠数据中存在被拉黑的项时，重新标记各项的Type与边框
     *
     * @param fList        去除被拉黑项后的折叠列表
     * @param gMarked      首项是否为被拉黑用户，是则将尾项复制到最前面作为首项
     * @param sSpreadAdded 是否已添加展开项
     */
    private static void fixItemTypes(List<NRBaseCommentBean> fList, boolean gMarked, boolean sSpreadAdded, ParamsCommentsArgsBean args) {
        // Called only when a fold had blocked items and at least one valid item. A single survivor
        // that is a comment becomes a plain 302 item with no floor flag and no border; a single
        // survivor that is a marker empties the fold.
        if (fList.size() == 1) {
            // 只剩一项时改为普通评论
            NRBaseCommentBean firstItem = fList.get(0);
            if (firstItem instanceof NRCommentBean) {
                firstItem.setItemType(302);
                ((NRCommentBean) firstItem).setFloorFirst(false);
                ((NRCommentBean) firstItem).setBorderNum(0);
            } else {
                // 过滤掉
                fList.clear();
            }
        } else {
            // 对所有项Type重新修改
            int lastPosition = fList.size() - 1;
            // Items are renumbered by their new positions, so a trailing blocked marker is removed
            // first and the item before it becomes the last.
            NRBaseCommentBean lastItem = fList.get(lastPosition);

            if (lastItem instanceof NRCommentDefriendBean) {
                fList.remove(lastPosition);
                lastItem = fList.get(fList.size() - 1);
            }
            // If the fold now ends on a spread marker, there is no tail to expand toward, so the
            // whole fold is dropped.
            if (lastItem instanceof NRCommentSpreadBean) {
                fList.clear();
            } else {
                // Here gMarked is the caller's flag for a blocked head, in which case fList has no
                // first item. The tail is copied into a new bean at the front, so setting the
                // head's type and border does not also change the tail.
                if (gMarked && lastItem instanceof NRCommentBean) {
                    NRCommentBean origLastBean = (NRCommentBean) lastItem;
                    // 复制尾项作为首项
                    NRCommentBean firstBean = new NRCommentBean(origLastBean.getCommentId(), origLastBean.getBoardId(), origLastBean.getCommentIds());
                    firstBean.setFake(origLastBean.isFake());
                    firstBean.setCommentSingleBean(origLastBean.getCommentSingleBean());
                    firstBean.setCommentOrigBean(origLastBean.getCommentOrigBean());
                    firstBean.setCommentLockBean(origLastBean.getCommentLockBean());
                    fList.add(0, firstBean);
                }
                // Recomputed because inserting a new head moved the tail.
                lastPosition = fList.size() - 1;
                int limit;
                // Index 0 becomes 303 and the last index becomes 304, both with no border. Every
                // other comment becomes 305, and only index 1 gets the floor-first flag.
                for (int j = 0, length = fList.size(); j < length; j++) {
                    NRBaseCommentBean cBean = fList.get(j);
                    if (cBean instanceof NRCommentBean) {
                        if (j == 0) {
                            cBean.setItemType(303);
                            ((NRCommentBean) cBean).setFloorFirst(false);
                            ((NRCommentBean) cBean).setBorderNum(0);
                        } else if (j == lastPosition) {
                            cBean.setItemType(304);
                            ((NRCommentBean) cBean).setFloorFirst(false);
                            ((NRCommentBean) cBean).setBorderNum(0);
                        } else {
                            cBean.setItemType(305);
                            ((NRCommentBean) cBean).setFloorFirst(j == 1);
                            // Before a spread marker, the border counts toward the initial display
                            // count; after it, toward the tail. With displayInitNum 5 and j 2, the
                            // limit is 2. Without a spread, in a list of 6 (lastPosition 5) with j
                            // 1, the limit is 4. Either value is capped at borderMaxNum.
                            if (sSpreadAdded) {
                                limit = args.getDisplayInitNum() - 1 - j;
                            } else {
                                limit = lastPosition - j;
                            }
                            // 中间项显示的边框与边框最大条数进行对比，取较小值
                            ((NRCommentBean) cBean).setBorderNum(Math.min(limit, args.getBorderMaxNum()));
                        }
                    } else if (cBean instanceof NRCommentSpreadBean) {
                        // The before/after counts come from the new position: at j 2 in a list of
                        // 6, the counts are 2 before and 3 after.
                        cBean.setItemType(306);
                        ((NRCommentSpreadBean) cBean).setBeforeCount(j);
                        ((NRCommentSpreadBean) cBean).setAfterCount(length - j - 1);
                        ((NRCommentSpreadBean) cBean).setFloorFirst(j == 1);
                        // 加载更多边框与尾项边框的GAP对比，取较小值
                        ((NRCommentSpreadBean) cBean).setBorderNum(Math.min(lastPosition - j, args.getBorderMaxNum()));
                        // 展开项之后的边框按尾项计算
                        sSpreadAdded = false;
                    } else if (cBean instanceof NRCommentDefriendBean) {
                        // Blocked markers use the same border rule as middle comments, including
                        // the switch after a spread marker.
                        cBean.setItemType(307);
                        ((NRCommentDefriendBean) cBean).setFloorFirst(j == 1);
                        if (sSpreadAdded) {
                            limit = args.getDisplayInitNum() - 1 - j;
                        } else {
                            limit = lastPosition - j;
                        }
                        ((NRCommentDefriendBean) cBean).setBorderNum(Math.min(limit, args.getBorderMaxNum()));
                    }
                }
            }
        }
    }


    /**
     * 新闻评论的格式化处理
     *
     * @return 显示集合，数据不合法或已被锁定时为null
     */
    public static List<NRBaseCommentBean> parseNewsComments(String respStr, Kind kind, boolean isCache
            , ParamsCommentsArgsBean argsBean, Map<String, CommentSingleBean> tiePool, List<String> defriendUserIds) {
        // An empty response gives null, which callers must handle as well as an empty list.
        if (TextUtils.isEmpty(respStr)) {
            return null;
        }
        JSONObject respObj = null;
        Map<String, Object> commentsMap = null;
        // A parse error is only printed; commentsMap stays null and the method returns null below.
        try {
            respObj = new JSONObject(respStr);
            commentsMap = JsonUtils.toMap(respObj, true, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (commentsMap == null || commentsMap.isEmpty()) {
            // 没有合法数据字段，丢弃
            return null;
        }
        // A locked thread marks the args closed, disables emoji and returns null instead of a
        // list.
        if (CommentResponseChecker.isLocked(JsonUtils.getString(commentsMap, "code"))) {
            // 此贴已被锁定
            argsBean.setClosed(true);
            // The lock is set on argsBean before returning, so callers read the closed or locked
            // state from argsBean, not from the null result.
            CommentLockBean clockBean = new CommentLockBean();
            clockBean.setAgainstLock("1");
            argsBean.setLockBean(clockBean);
            argsBean.getParams().setEmojiEnable(false);
            return null;
        } else {
            // The ordered id chains, the id-to-detail map and the thread info are passed on
            // unchanged to buildNewsComments.
            List<String> commentIds = JsonUtils.getStringList(commentsMap, "commentIds");
            Map<String, Object> commentDetailMap = JsonUtils.getMap(commentsMap, "comments");
            Map<String, Object> origBeanMap = JsonUtils.getMap(commentsMap, "threadInfo");
            return buildNewsComments(commentIds, commentDetailMap, origBeanMap, kind, isCache, argsBean, tiePool, defriendUserIds);
        }
    }

    /**
     * 根据评论id分组构建{@link NRBaseCommentBean}实体
     */
    private static List<NRBaseCommentBean> buildNewsComments(List<String> commentIds, Map<String, Object> detailMap, Map<String, Object> docInfoMap,
                                                             Kind kind, boolean isCache, ParamsCommentsArgsBean argsBean, Map<String, CommentSingleBean> commonMap
            , List<String> defriendUserIds) {
        // 所在属于的新闻信息
        CommentNewsOrigBean origBean = parseOrigBean(docInfoMap);
        // The thread info is stored on argsBean even when the method returns null below for lack
        // of comments.
        argsBean.setOrigBean(origBean);
        // The open type is corrected only for TOP, or for HOT when argsBean marks a scheme launch.
        if ((Kind.HOT.equals(kind) && argsBean.isScheme()) || Kind.TOP.equals(kind)) {
            resolveOpenType(origBean, argsBean);
        }
        CommentLockBean lockBean = null;
        if (docInfoMap != null && !docInfoMap.isEmpty()) {
            // The lock is parsed only when argsBean has none yet. A lock set earlier, for example
            // by the locked branch above, is kept, and the local lockBean then stays null, so the
            // comment beans built here carry a null lock.
            if (argsBean.getLockBean() == null) {
                lockBean = parseLockBean(docInfoMap);
                argsBean.setLockBean(lockBean);
                // 根据锁定状态设置表情是否可用
                argsBean.getParams().setEmojiEnable(CommentHelper.isNotLocked(lockBean));
            }
        }
        // Returns null only after argsBean has been updated with thread and lock data.
        if (commentIds == null || commentIds.isEmpty()) {
            // 没有合法数据字段，丢弃
            return null;
        }
        if (detailMap == null || detailMap.isEmpty()) {
            return null;
        }

        List<NRBaseCommentBean> commentItems = new ArrayList<>();
        String commentId;

        // 过滤后的评论id列表
        List<String> commentIds0;
        String[] commentIdArray;
        int length;
        CommentSingleBean commentBean;
        boolean fold0;
        // 折叠处理
        boolean fold;
        Map<String, CommentSingleBean> prefix0Map;
        // Null in cache mode; it is only read inside the !isCache checks.
        List<String> fakeIdList = isCache ? null : new ArrayList<String>();
        for (String commentIdStr : commentIds) {
            if (TextUtils.isEmpty(commentIdStr)) {
                continue;
            }
            // Each entry is a comma-separated floor chain whose last id is the newest reply:
            // "11,12,13" gives length 3 and commentId "13", which addGroupItems also shows first.
            commentIdArray = commentIdStr.split(",");
            length = commentIdArray.length;
            commentId = commentIdArray[length - 1];
            // 非缓存时记录每组最后一条评论id
            if (!isCache) {
                fakeIdList.add(commentId);
            }
            // A lone id becomes one plain comment; a missing or blocked comment adds nothing.
            if (length == 1) {
                commentBean = getCommentBean(commonMap, defriendUserIds, commentId, "", detailMap, 0, null
                        , argsBean);
                addSingleItem(commentItems, commentBean, commentIdArray, kind, origBean, lockBean, argsBean, false, true);
            } else {
                fold0 = false;
                // 缓存数据不做折叠
                if (!isCache && length > argsBean.getDisplayInitNum()) {
                    fold0 = true;
                }
                fold = fold0 && length > argsBean.getDisplayBeforeNum();
                // commentIds0 is created inline and filled by getCommentsMap with the kept ids and
                // marker ids that addGroupItems walks.
                prefix0Map = getCommentsMap(commonMap, defriendUserIds, commentIdArray, "", commentIds0 = new ArrayList<>(), detailMap, null
                        , fold0, argsBean);
                addGroupItems(commentItems, prefix0Map, commentIdArray, commentIds0, kind, origBean, lockBean, fold
                        , argsBean, false, true);
            }
        }
        if (!isCache) {
            // Runs after every chain, passing the last id of each chain and the current time for
            // this docId.
            FakeCommentCache.pruneFakeComments(argsBean.getDocId(), System.currentTimeMillis(), fakeIdList);
        }
        return commentItems;
    }


    /**
     * 新闻Tab跟帖的格式化处理
     *
     * @return 显示集合，数据不合法时为null
     */
    public static List<NRBaseCommentBean> parseThreadComments(String respStr, Kind kind, boolean isCache
            , ParamsCommentsArgsBean argsBean, Map<String, CommentSingleBean> tiePool, List<String> defriendUserIds) {
        if (TextUtils.isEmpty(respStr)) {
            return null;
        }
        JSONObject respObj = null;
        Map<String, Object> commentsMap = null;
        try {
            respObj = new JSONObject(respStr);
            commentsMap = JsonUtils.toMap(respObj, true, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (commentsMap == null || commentsMap.isEmpty()) {
            // 没有合法数据字段，丢弃
            return null;
        }
        // commentIdsAndDocId pairs each chain with the doc it belongs to; threads holds the doc
        // info keyed by docId.
        List<Map<String, Object>> commentIdsAndDocId = JsonUtils.getList(commentsMap, "commentIdsAndDocId");
        Map<String, Object> commentDetailMap = JsonUtils.getMap(commentsMap, "comments");
        Map<String, Object> docMap = JsonUtils.getMap(commentsMap, "threads");
        List<NRBaseCommentBean> commentItems = buildThreadComments(commentIdsAndDocId, commentDetailMap, docMap, kind, isCache, argsBean
                , tiePool, defriendUserIds);

        return commentItems;
    }

    /**
     * 按文章分组的评论构建{@link NRBaseCommentBean}实体
     */
    private static List<NRBaseCommentBean> buildThreadComments(List<Map<String, Object>> commentIdsAndDocId
            , Map<String, Object> commentDetailMap, Map<String, Object> docMap, Kind kind, boolean isCache, ParamsCommentsArgsBean argsBean
            , Map<String, CommentSingleBean> commonMap, List<String> defriendUserIds) {
        // Null is returned when any of the three response parts is missing or empty.
        if (commentIdsAndDocId == null || commentIdsAndDocId.isEmpty()) {
            return null;
        }
        if (commentDetailMap == null || commentDetailMap.isEmpty()) {
            return null;
        }
        if (docMap == null || docMap.isEmpty()) {
            return null;
        }

        // The first unReadNum entries are marked unread: with 2, the first two entries get
        // read=false. The count also goes down for entries skipped further on.
        int unReadNum = argsBean.getUnReadNumber();
        List<String> filter0List;
        String commentIds;
        String[] commentIds1;
        String docId;
        CommentSingleBean commentBean;
        int length;
        boolean fold0;
        String prefix0;
        boolean fold;
        Map<String, CommentSingleBean> prefix0Map;
        List<String> prefix1List = isCache ? null : new ArrayList<String>();
        List<String> fakeIdList = isCache ? null : new ArrayList<String>();
        List<NRBaseCommentBean> commentItems = new ArrayList<>();
        for (Map<String, Object> jsonComment : commentIdsAndDocId) {
            boolean read = true;
            // 前面的未读数量的分组标记为未读
            if (unReadNum > 0) {
                read = false;
                unReadNum--;
            }
            commentIds = JsonUtils.getString(jsonComment, "commentIds");
            docId = JsonUtils.getString(jsonComment, "docId");
            // Entries with no ids or no docId are skipped without output.
            if (!TextUtils.isEmpty(commentIds)) {
                if (TextUtils.isEmpty(docId)) {
                    continue;
                }

                commentIds1 = commentIds.split(",");
                length = commentIds1.length;
                if (!isCache) {
                    // prefix1List and fakeIdList stay index-aligned, one docId and one last
                    // comment id per kept entry.
                    prefix1List.add(docId);
                    fakeIdList.add(commentIds1[length - 1]);
                }
                // Details in this response are keyed by docId, "_" and comment id: docId "A" and
                // id "7" look up "A_7". The shared cache uses the bare id.
                prefix0 = docId + "_";
                CommentNewsOrigBean origBean = parseOrigBean(JsonUtils.getMap(docMap, docId));

                if (length == 1) {
                    commentBean = getCommentBean(commonMap, defriendUserIds, commentIds1[0], prefix0, commentDetailMap, 0, null
                            , argsBean);
                    // Thread-tab items get no lock bean, and the read flag comes from the unread
                    // count above.
                    addSingleItem(commentItems, commentBean, commentIds1, kind, origBean, null, argsBean, false, read);
                } else {
                    fold0 = false;
                    if (!isCache && length > argsBean.getDisplayInitNum()) {
                        fold0 = true;
                    }
                    fold = fold0 && length > argsBean.getDisplayBeforeNum();
                    filter0List = new ArrayList<>();
                    prefix0Map = getCommentsMap(commonMap, defriendUserIds, commentIds1, prefix0, filter0List, commentDetailMap, null, fold0
                            , argsBean);
                    addGroupItems(commentItems, prefix0Map, commentIds1, filter0List, kind, origBean, null, fold, argsBean
                            , false, read);
                }
            }
        }
        if (!isCache) {
            // The docId list and last-id list gathered above are passed together with the current
            // time.
            FakeCommentCache.pruneFakeCommentsByIds(prefix1List, System.currentTimeMillis(), fakeIdList);
        }
        return commentItems;
    }

    /**
     * 由已有的评论数据构建显示项
     *
     * @param preloadNRBean 不为空时按其评论id数量判断是否折叠
     */
    public static List<NRBaseCommentBean> buildCommentItems(final NRCommentBean preloadNRBean, final List<CommentSingleBean> commentItems
            , Kind kind, final CommentNewsOrigBean origBean, final CommentLockBean lockBean
            , final ParamsCommentsArgsBean argsBean, Map<String, CommentSingleBean> commonMap, List<String> defriendUserIds) {
        List<NRBaseCommentBean> NRCommentItems = new ArrayList<>();

        // commentItems must not be empty, because its first entry is read unconditionally.
        int length = commentItems.size();
        String commentId = commentItems.get(0).getCommentId();
        String[] commentIds = new String[1];
        commentIds[0] = commentItems.get(0).getCommentId();
        CommentSingleBean commentBean;
        // One comment gives a plain item; every item built here is marked fake and read.
        if (length == 1) {
            commentBean = getCommentBean(commonMap, defriendUserIds, commentId, "", null, 0, commentItems
                    , argsBean);
            addSingleItem(NRCommentItems, commentBean, commentIds, kind, origBean, lockBean, argsBean, true, true);
        } else {
            commentIds = new String[length];
            for (int i = 0; i < length; i++) {
                commentIds[i] = commentItems.get(i).getCommentId();
            }
            boolean fold0 = false;
            boolean fold;
            // Folding first depends on how many comments were given, then on the preload bean's id
            // count when one is given.
            if (length > argsBean.getDisplayInitNum()) {
                fold0 = true;
            }
            fold = fold0 && length > argsBean.getDisplayBeforeNum();
            if (preloadNRBean != null) {
                int length0 = preloadNRBean.getCommentIds().size();
                fold0 = false;
                if (length0 > argsBean.getDisplayInitNum()) {
                    fold0 = true;
                }
                fold = fold0 && length0 > argsBean.getDisplayBeforeNum();
            }

            List<String> filter0List = new ArrayList<>();
            // No detail map is passed, so each comment comes from the shared map or, by position,
            // from commentItems.
            Map<String, CommentSingleBean> filter0Map = getCommentsMap(commonMap, defriendUserIds, commentIds, "", filter0List, null, commentItems
                    , fold0, argsBean);
            addGroupItems(NRCommentItems, filter0Map, commentIds, filter0List, kind, origBean, lockBean, fold, argsBean
                    , true, true);
        }
        return NRCommentItems;
    }

    /**
     * 添加单条评论
     */
    private static void addSingleItem(List<NRBaseCommentBean> NRCommentItems, final CommentSingleBean commentBean, String[] commentIds
            , Kind kind, final CommentNewsOrigBean origBean, final CommentLockBean lockBean
            , final ParamsCommentsArgsBean argsBean, boolean isFake, boolean isRead) {
        // A null bean means the comment was missing or its user blocked, so nothing is added.
        if (commentBean == null) {
            return;
        }
        List<String> commentIdList = Arrays.asList(commentIds);
        // A single comment always uses type 302, border 0 and no floor flag, and takes its id from
        // the first array entry.
        NRCommentItems.add(createCommentBean(commentIds[0], commentIdList, commentBean, 0
                , 302, false, isFake, isRead, kind, origBean, lockBean, argsBean));
    }


    /**
     * 添加一组楼层评论，最后一条评论作为首项
     *
     * @param commentsMap     首项不会为 {@link CommentsConfigs#DEFAULT_ID}
     * @param orgCommentArray 原始评论id，没有被过滤
     * @param commentIds      过滤后的评论id列表
     */
    private static void addGroupItems(List<NRBaseCommentBean> commentItems, Map<String, CommentSingleBean> commentsMap
            , String[] orgCommentArray, List<String> commentIds, Kind kind, CommentNewsOrigBean origBean, CommentLockBean lockBean
            , boolean hasFold, ParamsCommentsArgsBean argsBean, boolean isFake, boolean isRead) {
        // An empty map means getCommentsMap found nothing to show, or dropped the group because it
        // would end on a spread marker.
        if (commentsMap.isEmpty()) {
            return;
        }

        NRCommentBean commentBean;
        // Every item in the group carries the full unfiltered chain; only positions and borders
        // use the filtered list.
        List<String> commentIdList = Arrays.asList(orgCommentArray);
        int length = commentIds.size();
        int position = length - 1;
        // The last filtered id is emitted first as the 303 head. Its border is length-1-position,
        // which is 0, or displayInitNum-1-position when folded: with displayInitNum 5 and position
        // 3, that is 1.
        String commentId = commentIds.get(position);
        CommentSingleBean tieComment = commentsMap.get(commentId);
        if (tieComment != null) {
            commentBean = createCommentBean(commentId, commentIdList, tieComment, hasFold ? argsBean.getDisplayInitNum() - 1 - position : length - 1 - position
                    , 303, false, isFake, isRead, kind, origBean, lockBean, argsBean);
            commentItems.add(commentBean);
        }
        String id;
        NRCommentDefriendBean defriendBean;
        // The loop walks every filtered id, including the last one, which is emitted again as the
        // 304 tail.
        for (int i = 0; i < length; i++) {
            id = commentIds.get(i);
            // ROOT_ID stands for the one blocked marker; it gets the floor-first flag only at
            // index 0.
            if (CommentsConfigs.ROOT_ID.equals(id)) {
                if (i == 0) {
                    // 首项
                    defriendBean = createDefriendBean(commentIdList, hasFold ? argsBean.getDisplayInitNum() - 1 - i : length - 1 - i
                            , true, isRead, kind, origBean, argsBean);
                    commentItems.add(defriendBean);
                } else {
                    // 中间项
                    defriendBean = createDefriendBean(commentIdList, hasFold ? argsBean.getDisplayInitNum() - 1 - i : length - 1 - i
                            , false, isRead, kind, origBean, argsBean);
                    commentItems.add(defriendBean);
                }
            } else if (CommentsConfigs.SPECIAL_ID.equals(id)) {
                // 展开项
                NRCommentSpreadBean spreadBean = createSpreadBean(commentIdList, length - 1 - i, i, length - i - 1
                        , i == 0, isRead, kind, origBean, argsBean);
                commentItems.add(spreadBean);
                hasFold = false;
            } else {
                tieComment = commentsMap.get(id);
                if (tieComment == null) {
                    // 没有对应的评论，继续下一项
                    continue;
                }
                // The last index becomes 304 and any other becomes 305; the floor-first flag is
                // set only at index 0.
                commentBean = createCommentBean(id, commentIdList, tieComment, hasFold ? argsBean.getDisplayInitNum() - 1 - i : length - 1 - i
                        , i == length - 1 ? 304 : 305, i == 0, isFake, isRead, kind, origBean
                        , lockBean, argsBean);
                commentItems.add(commentBean);
            }
        }
    }

    /**
     * 取出一组评论id对应的评论，并生成过滤后的评论id列表
     *
     * @param mergeIds  输出过滤后的评论id，含拉黑与展开标识
     * @param origBeans 已有的评论数据，按位置取
     * @param hasFold   是否折叠
     * @return 评论id与评论的对应关系
     */
    private static Map<String, CommentSingleBean> getCommentsMap(Map<String, CommentSingleBean> commentsMap, List<String> defriendUserIds
            , String[] commentIds, String prefix, List<String> mergeIds, Map<String, Object> detailMap, List<CommentSingleBean> origBeans
            , boolean hasFold, ParamsCommentsArgsBean argsBean) {
        // mergeIds is an output list filled in chain order. The map holds only comments found and
        // not blocked.
        int length = commentIds.length;
        Map<String, CommentSingleBean> layerCommentsMap = new HashMap<>();
        String commentId;
        CommentSingleBean commentSingle;
        for (int i = 0; i < length; i++) {
            // When folding, a SPECIAL_ID is inserted at index displayBeforeNum and the index jumps
            // so only the last displayAfterNum ids follow. With length 10, before 2 and after 3:
            // ids 0 and 1, then SPECIAL, then i becomes 7 in the same pass, giving ids 7, 8 and 9.
            if (hasFold) {
                if (i == argsBean.getDisplayBeforeNum()) {
                    // 表示收缩一项
                    mergeIds.add(CommentsConfigs.SPECIAL_ID);
                    if (length - argsBean.getDisplayAfterNum() > i) {
                        // 跳过被收缩的项
                        i = length - argsBean.getDisplayAfterNum();
                    }
                }
            }
            commentId = commentIds[i];
            // The position i is passed so that by-position lookups in origBeans line up with the
            // id array.
            commentSingle = getCommentBean(commentsMap, defriendUserIds, commentId, prefix, detailMap, i, origBeans, argsBean);
            if (commentSingle != null) {
                // 直接放入ID
                mergeIds.add(commentId);
                layerCommentsMap.put(commentId, commentSingle);
            } else {
                // 填充默认
                mergeIds.add(CommentsConfigs.DEFAULT_ID);
            }
        }
        int indexDefault;
        // If nothing was found, the empty map makes addGroupItems emit nothing and the
        // placeholders are left in mergeIds.
        if (!layerCommentsMap.isEmpty()) {
            // 第一个默认标识改为拉黑标识
            indexDefault = mergeIds.indexOf(CommentsConfigs.DEFAULT_ID);
            if (indexDefault != -1) {
                mergeIds.set(indexDefault, CommentsConfigs.ROOT_ID);
            }
            // 移除其余默认标识位
            for (Iterator<String> iterator = mergeIds.iterator(); iterator.hasNext(); ) {
                commentId = iterator.next();
                if (CommentsConfigs.DEFAULT_ID.equals(commentId)) {
                    iterator.remove();
                }
            }
            // 拉黑标识在最后一项时移除
            int firstIndex = mergeIds.indexOf(CommentsConfigs.ROOT_ID);
            if (firstIndex == mergeIds.size() - 1) {
                mergeIds.remove(CommentsConfigs.ROOT_ID);
            }

            // 展开标识在最后一项时，整组不显示
            if (mergeIds.indexOf(CommentsConfigs.SPECIAL_ID) == mergeIds.size() - 1) {
                layerCommentsMap.clear();
            }
        }
        return layerCommentsMap;
    }


    /**
     * 取一条评论id对应的评论，依次从缓存、详情数据、已有列表中取；
     * 用户被拉黑时返回null
     */
    private static CommentSingleBean getCommentBean(Map<String, CommentSingleBean> commonMap, List<String> defriendUserIds
            , String commentId, String prefix, Map<String, Object> detailMap, int position, List<CommentSingleBean> tieOrigItems
            , ParamsCommentsArgsBean argsBean) {
        // Lookup order: the shared map by bare id; then the detail map by prefix plus id, with the
        // parsed result stored back in the shared map for later calls; then the given list by
        // position, which must then be a valid index.
        CommentSingleBean tieComment = commonMap.get(commentId);
        if (tieComment == null && detailMap != null && !detailMap.isEmpty()) {
            Map<String, Object> detailCommentMap = JsonUtils.getMap(detailMap, prefix + commentId);
            if (detailCommentMap != null && !detailCommentMap.isEmpty()) {
                tieComment = com.netease.nr.biz.tie.comment.common.CommentUtils.parseCommentSingle(detailCommentMap);
                // 将新的评论缓存起来
                commonMap.put(commentId, tieComment);
            }
        }
        if (tieComment == null && tieOrigItems != null && !tieOrigItems.isEmpty()) {
            tieComment = tieOrigItems.get(position);
        }
        if (tieComment != null && tieComment.getUser() != null) {
            String userId = tieComment.getUser().getUserId();
            // A user id equal to DEFAULT_ID is never treated as blocked. A blocked user gives null
            // and sets the blocked flag on argsBean.
            if (!CommentsConfigs.DEFAULT_ID.equals(userId) && defriendUserIds.contains(userId)) {
                argsBean.setHasDefriend(true);
                tieComment = null;
            }
        }
        return tieComment;
    }

    /**
     * 构建{@link NRCommentBean}实体
     */
    private static NRCommentBean createCommentBean(String commentId, List<String> commentIdList, CommentSingleBean tieComment0
            , int borderNum, int itemType, boolean isFloorFirst, boolean isFake, boolean isRead
            , Kind kind, CommentNewsOrigBean origBean, CommentLockBean lockBean, final ParamsCommentsArgsBean argsBean) {
        // The id string is turned into a long by NumberUtils. The board id given here is replaced
        // below when the doc info has its own.
        NRCommentBean commentBean = new NRCommentBean(NumberUtils.parseLong(commentId), argsBean.getBoardId(), commentIdList);
        // 单条数据
        commentBean.setCommentSingleBean(tieComment0);
        commentBean.setFloorFirst(isFloorFirst);
        // 所在属于的新闻信息
        commentBean.setCommentOrigBean(origBean);
        commentBean.setCommentLockBean(lockBean);
        // 边框数量不超过最大值
        commentBean.setBorderNum(Math.min(borderNum, argsBean.getBorderMaxNum()));
        commentBean.setFake(isFake);
        commentBean.setRead(isRead);
        // The doc and board come from the comment's own doc info when it is present and non-empty,
        // otherwise from argsBean; buildThreadComments relies on this, since each of its groups
        // belongs to a different doc.
        commentBean.setDocId((origBean != null && !TextUtils.isEmpty(origBean.getDocId())) ? origBean.getDocId() : argsBean.getDocId());
        commentBean.setBoardId(origBean != null && !TextUtils.isEmpty(origBean.getBoardId()) ? origBean.getBoardId() : argsBean.getBoardId());
        commentBean.setKind(kind);
        commentBean.setItemType(itemType);
        return commentBean;
    }

    /**
     * 构建{@link NRCommentSpreadBean}实体
     */
    private static NRCommentSpreadBean createSpreadBean(List<String> commentIdList, int borderNum, int preCount, int nextCount
            , boolean isFloorFirst, boolean isRead, Kind kind, CommentNewsOrigBean origBean, ParamsCommentsArgsBean argsBean) {
        // Marks a collapsed stretch, with counts of the items before and after it; its type is
        // always 306 and it uses the same doc/board fallback as comment beans.
        NRCommentSpreadBean spreadBean = new NRCommentSpreadBean(commentIdList, preCount, nextCount);
        spreadBean.setFloorFirst(isFloorFirst);
        // 边框数量不超过最大值
        spreadBean.setBorderNum(Math.min(borderNum, argsBean.getBorderMaxNum()));
        spreadBean.setRead(isRead);
        spreadBean.setDocId((origBean != null && !TextUtils.isEmpty(origBean.getDocId())) ? origBean.getDocId() : argsBean.getDocId());
        spreadBean.setBoardId(origBean != null && !TextUtils.isEmpty(origBean.getBoardId()) ? origBean.getBoardId() : argsBean.getBoardId());
        spreadBean.setKind(kind);
        spreadBean.setItemType(306);
        return spreadBean;
    }

    /**
     * 构建{@link NRCommentDefriendBean}实体
     */
    private static NRCommentDefriendBean createDefriendBean(List<String> commentIdList, int borderNum
            , boolean isFloorFirst, boolean isRead, Kind kind, CommentNewsOrigBean origBean, ParamsCommentsArgsBean argsBean) {
        // Stands for the removed comments of blocked users; its type is always 307 and it uses the
        // same border cap and doc/board fallback.
        NRCommentDefriendBean defriendBean = new NRCommentDefriendBean(commentIdList);
        defriendBean.setFloorFirst(isFloorFirst);
        // 边框数量不超过最大值
        defriendBean.setBorderNum(Math.min(borderNum, argsBean.getBorderMaxNum()));
        defriendBean.setRead(isRead);
        defriendBean.setDocId((origBean != null && !TextUtils.isEmpty(origBean.getDocId())) ? origBean.getDocId() : argsBean.getDocId());
        defriendBean.setBoardId(origBean != null && !TextUtils.isEmpty(origBean.getBoardId()) ? origBean.getBoardId() : argsBean.getBoardId());
        defriendBean.setKind(kind);
        defriendBean.setItemType(307);
        return defriendBean;
    }

    /**
     * 解析所属新闻信息
     */
    private static CommentNewsOrigBean parseOrigBean(Map<String, Object> docInfoMap) {
        return com.netease.nr.biz.tie.comment.common.CommentUtils.parseNewsOrig(docInfoMap);
    }

    /**
     * 解析锁定信息
     */
    private static CommentLockBean parseLockBean(Map<String, Object> docInfoMap) {
        return com.netease.nr.biz.tie.comment.common.CommentUtils.parseCommentLock(docInfoMap);
    }

    /**
     * 检测原始的打开类型与保存的打开类型，不一致时修正
     * 1、修正{@link ParamsCommentsArgsBean#getOpenType()}
     * 2、修正{@link ParamsCommentsArgsBean#getSetChannel()}
     * 3、修正{@link ParamsCommentsArgsBean#getSetId()}
     * 4、修正{@link ParamsCommentsArgsBean#getVideoId()}
     */
    private static void resolveOpenType(CommentNewsOrigBean origBean, ParamsCommentsArgsBean argsBean) {
        // Without doc info or a URL, argsBean is left unchanged.
        if (origBean == null) {
            return;
        }
        String url = origBean.getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String urlDetailType = UrlUtils.getUrlType(url);
        // 保存类型与计算出来的一致，那么不用修改
        String oldDetailType = argsBean.getOpenType();
        // The open type is updated when none was saved or the saved one differs from the type
        // derived from the URL, and the changed flag tells callers to reread it.
        if (TextUtils.isEmpty(oldDetailType) || !oldDetailType.equals(urlDetailType)) {
            argsBean.setOpenType(urlDetailType);
            argsBean.setOpenTypeChanged(true);
            // 提取出对应的参数
            Bundle extras = UrlUtils.getUrlExtras(url);
            if ("type_photo_set".equals(urlDetailType)) {
                argsBean.setSetChannel(extras.getString("photo_set_channel"));
                argsBean.setSetId(extras.getString("photo_set_id"));
            } else if ("type_video_detail".equals(urlDetailType)) {
                argsBean.setVideoId(extras.getString("video_id"));
            }
        }
    }
}
