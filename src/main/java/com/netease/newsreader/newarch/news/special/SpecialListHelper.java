/*
 * Turns a parsed special-list response into display data and supports folding long timeline
 * topics. normalizeSpecialList must run first: it stamps a refresh id on head pictures, merges the
 * four topic lists into topics, drops empty topics and docs, groups docs per topic type, sorts by
 * index and clears the extra lists. buildTopicItems then turns each topic and its docs into a
 * group and flattens them into one list, and getTopicNames builds the topic names.
 * collectHiddenItems and expandHiddenItems remove and reinsert timeline children in that flat
 * list, sharing state through the header's hidden-items list and child count. Vote totals and the
 * per-special push flag are also read and written here, the flag through the stored favorite
 * record.
 */
package com.netease.newsreader.newarch.news.special;

import android.text.TextUtils;

import com.netease.newsreader.newarch.base.list.GroupBeanUtils;
import com.netease.newsreader.newarch.base.list.group.GroupItem;
import com.netease.newsreader.newarch.base.list.group.IFooterBean;
import com.netease.newsreader.newarch.base.list.group.IHeaderBean;
import com.netease.newsreader.newarch.news.special.bean.ISpecialBean;
import com.netease.newsreader.newarch.news.special.bean.SpecialCommonBean;
import com.netease.newsreader.newarch.news.special.bean.SpecialDocBean;
import com.netease.newsreader.newarch.news.special.bean.SpecialListBean;
import com.netease.newsreader.newarch.news.special.bean.SpecialTopicBean;
import com.netease.nr.biz.pc.favorit.newarch.FavoriteBean;
import com.netease.nr.biz.pc.favorit.newarch.provider.FavoriteDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SpecialListHelper {

    /**
     * 格式化专题列表，合并子栏目，补全字段
     *
     * @param source 原始数据
     */
    public static void normalizeSpecialList(SpecialListBean source) {
        if (source == null) {
            return;
        }
        // refreshId添加到头图数据上
        String refreshId = String.valueOf(System.currentTimeMillis());
        applyRefreshId(source, refreshId);
        // 合并专题子栏目
        List<SpecialTopicBean> topics = mergeTopics(source);
        // 补全专题数据
        prepareTopics(topics, refreshId);
        sortTopicsByIndex(topics);
        // 结果写回source
        source.setTopics(topics);
        // Clearing the merged lists means a second normalization finds nothing extra to append, so
        // topics are not duplicated.
        source.setTopicslatest(null);
        source.setTopicspatch(null);
        source.setTopicsplus(null);
    }

    private static void applyRefreshId(SpecialListBean source, String refreshId) {
        if (source != null) {
            List<SpecialCommonBean> headPics = source.getHeadpics();
            if (headPics != null && !headPics.isEmpty()) {
                for (SpecialCommonBean headPic : headPics) {
                    if (headPic != null) {
                        headPic.setRefreshId(refreshId);
                    }
                }
            }
        }
    }

    /**
     * Appends latest, patch and plus, in that order, to source's own topics list in place, keeping
     * duplicates; a new list is made only when topics is null.
     */
    private static List<SpecialTopicBean> mergeTopics(SpecialListBean source) {
        List<SpecialTopicBean> results;
        if (source == null) {
            results = null;
        } else {
            results = source.getTopics();
            if (results == null) {
                results = new ArrayList<>();
            }
            List<SpecialTopicBean> other;
            other = source.getTopicslatest();
            if (other != null && !other.isEmpty()) {
                results.addAll(other);
            }
            other = source.getTopicspatch();
            if (other != null && !other.isEmpty()) {
                results.addAll(other);
            }
            other = source.getTopicsplus();
            if (other != null && !other.isEmpty()) {
                results.addAll(other);
            }
        }
        return results;
    }

    /**
     * Drops null topics and topics left without docs, including those whose docs were all null,
     * copies each topic's type onto its docs and sets the refresh id only on docs that lack one.
     */
    private static void prepareTopics(List<SpecialTopicBean> topics, String refreshId) {
        if (topics == null || topics.isEmpty()) {
            return;
        }
        String type;
        SpecialTopicBean topic;
        List<SpecialDocBean> docs;
        Iterator<SpecialTopicBean> iterator = topics.iterator();
        while (iterator.hasNext()) {
            topic = iterator.next();
            if (topic == null) {
                iterator.remove();
                continue;
            }
            // 地图栏目补数据
            prepareMapTopic(topic);
            docs = topic.getDocs();
            if (docs == null || docs.isEmpty()) {
                iterator.remove();
                continue;
            }
            type = topic.getType();
            Iterator<SpecialDocBean> iter = docs.iterator();
            while (iter.hasNext()) {
                SpecialDocBean doc = iter.next();
                if (doc == null) {
                    iter.remove();
                } else {
                    // The doc type is overwritten with the topic type, which openSpecialDoc later
                    // dispatches on.
                    doc.setType(type);
                    if (TextUtils.isEmpty(doc.getRefreshId())) {
                        doc.setRefreshId(refreshId);
                    }
                }
            }
            if (docs.isEmpty()) {
                iterator.remove();
                continue;
            }
            // Topics of any other type keep their docs as a flat list.
            if ("photoset".equals(type) || "video".equals(type)) {
                // 图集/视频两两一组
                groupDocsIntoSubItems(docs, 2);
            } else if ("circle".equals(type) || "activity".equals(type)) {
                // 圈子/活动：一个Topic下面的元素作为一组
                groupDocsIntoSubItems(docs, docs.size());
            }
        }
    }

    /**
     * Needs both mapinfo and mapdesc; any existing docs are replaced by one doc holding them, and
     * the topic's copies are cleared so the data lives only in the doc.
     */
    private static void prepareMapTopic(SpecialTopicBean topic) {
        if (topic == null || !"map".equals(topic.getType())) {
            return;
        }
        String mapInfo = topic.getMapinfo();
        String mapDesc = topic.getMapdesc();
        if (TextUtils.isEmpty(mapInfo) || TextUtils.isEmpty(mapDesc)) {
            return;
        }
        SpecialDocBean doc = new SpecialDocBean();
        doc.setMapinfo(mapInfo);
        doc.setMapdesc(mapDesc);
        List<SpecialDocBean> docs = new ArrayList<>();
        docs.add(doc);
        topic.setDocs(docs);
        topic.setMapinfo(null);
        topic.setMapdesc(null);
    }

    /**
     * 合并分组，使Item成为headItem的子元素
     *
     * @param source    原始分组
     * @param groupSize 分组大小 （每组Item数量）
     */
    private static void groupDocsIntoSubItems(List<SpecialDocBean> source, int groupSize) {
        // Turns every groupSize-th doc into a head and moves the docs after it into its subItems,
        // e.g. 5 docs with groupSize 2 leave [d0, d2, d4] with d1 under d0, d3 under d2 and d4
        // without children. A single doc or groupSize 1 is left unchanged.
        if (source == null || source.isEmpty() || source.size() == 1 || groupSize == 1) {
            return;
        }
        // Size before removals; index counts only non-null docs, and reaching the last one closes
        // a short final group.
        int originCount = source.size();
        SpecialDocBean head = null;
        int index = 0;
        List<SpecialDocBean> subItemList = new ArrayList<>();
        Iterator<SpecialDocBean> iterator = source.iterator();
        while (iterator.hasNext()) {
            SpecialDocBean doc = iterator.next();
            if (doc == null) {
                iterator.remove();
            } else {
                if (index % groupSize == 0) {
                    // head
                    head = doc;
                    subItemList.clear();
                } else {
                    // child
                    subItemList.add(doc);
                    iterator.remove();
                    if ((index % groupSize == groupSize - 1 || index == originCount - 1) && head != null) {
                        // A copy is stored because subItemList is cleared and reused for the next
                        // head.
                        head.setSubItems(new LinkedList<SpecialDocBean>(subItemList));
                    }
                }
                index++;
            }
        }
    }

    // timeline栏目子项超过3个时，把位置>=3的子项折叠起来
    public static void collectHiddenItems(List<ISpecialBean> items) {
        // Only the first timeline header found decides the outcome: a child count of 3 or less, or
        // missing header info (treated as -1), returns at once. Docs seen before any timeline
        // header are ignored.
        if (items != null && !items.isEmpty()) {
            SpecialTopicBean headerItem = null;
            boolean isTimeline = false;
            int mCount = 0;
            List<SpecialDocBean> hiddenItems = new ArrayList<>();
            Iterator<ISpecialBean> iterator = items.iterator();
            while (iterator.hasNext()) {
                ISpecialBean item = iterator.next();
                if (item == null) {
                    continue;
                }
                if (item instanceof SpecialTopicBean) {
                    SpecialTopicBean topicItem = (SpecialTopicBean) item;
                    if ("timeline".equals(topicItem.getType())) {
                        headerItem = topicItem;
                        isTimeline = true;
                        if (headerItem.getHeaderInfo() != null) {
                            mCount = headerItem.getHeaderInfo().getChildCount();
                        } else {
                            mCount = -1;
                        }
                        if (mCount <= 3) {
                            return;
                        }
                    }
                } else if (item instanceof SpecialDocBean && isTimeline) {
                    SpecialDocBean docBean = (SpecialDocBean) item;
                    int position = -1;
                    if (docBean.getChildInfo() != null) {
                        position = docBean.getChildInfo().getIndex();
                    }
                    // Child positions are zero-based, so with a child count of 5 the children at 3
                    // and 4 are removed from the list and kept on the header.
                    if (position >= 3) {
                        hiddenItems.add(docBean);
                        iterator.remove();
                        // 正好到最后
                        if (position == mCount - 1) {
                            headerItem.setHiddenItems(hiddenItems);
                            if (headerItem.getHeaderInfo() != null) {
                                headerItem.getHeaderInfo().setChildCount(mCount - hiddenItems.size());
                            }
                            return;
                        }
                    }
                }
            }
        }
    }

    // 跟 collectHiddenItems 配套的方法，把隐藏的数据重新加入 adapter 的 items
    public static void expandHiddenItems(List<ISpecialBean> items, int position) {
        // position is the index of a doc in the flat list; the header is found through that doc's
        // childInfo, and its hidden items are inserted right after position.
        if (items == null || items.isEmpty() || position < 0 || position >= items.size()) {
            return;
        }
        ISpecialBean itemBean = items.get(position);
        if (itemBean == null || !(itemBean instanceof SpecialDocBean)) {
            return;
        }
        SpecialDocBean docBean = (SpecialDocBean) itemBean;
        SpecialTopicBean headerItemBean = docBean.getChildInfo() == null ? null : (SpecialTopicBean) docBean.getChildInfo().getHeader();
        List<SpecialDocBean> hiddenItems = headerItemBean == null ? null : headerItemBean.getHiddenItems();
        if (hiddenItems == null || hiddenItems.isEmpty()) {
            return;
        }
        items.addAll(position + 1, hiddenItems);
        // Clearing the list makes a repeated expand a no-op, and the child count is restored, e.g.
        // 3 + 2 = 5.
        headerItemBean.setHiddenItems(null);
        IHeaderBean.HeaderInfo headerInfo = headerItemBean.getHeaderInfo();
        if (headerInfo != null) {
            int count = headerInfo.getChildCount();
            headerInfo.setChildCount(count + hiddenItems.size());
        }
    }

    private static void sortTopicsByIndex(List<SpecialTopicBean> topics) {
        if (topics == null || topics.size() <= 1) {
            return;
        }
        Collections.sort(topics, new Comparator<SpecialTopicBean>() {
            @Override
            public int compare(SpecialTopicBean lhs, SpecialTopicBean rhs) {
                // Ascending by index; Collections.sort is stable, so topics with equal index keep
                // their merge order.
                return lhs.getIndex() - rhs.getIndex();
            }
        });
    }

    /**
     * shortname is preferred over tname, and topics with neither are skipped, so the list can be
     * shorter than topics; null when there are no topics.
     */
    public static List<String> getTopicNames(SpecialListBean data) {
        List<String> results = null;
        if (data != null) {
            List<SpecialTopicBean> topics = data.getTopics();
            if (topics != null && !topics.isEmpty()) {
                results = new ArrayList<>();
                for (SpecialTopicBean topic : topics) {
                    if (topic != null) {
                        String name = topic.getShortname();
                        if (TextUtils.isEmpty(name)) {
                            name = topic.getTname();
                        }
                        if (!TextUtils.isEmpty(name)) {
                            results.add(name);
                        }
                    }
                }
            }
        }
        return results;
    }

    public static List<ISpecialBean> buildTopicItems(SpecialListBean data) {
        List<ISpecialBean> results = null;
        if (data != null) {
            List<SpecialTopicBean> topics = data.getTopics();
            if (topics != null && !topics.isEmpty()) {
                List<GroupItem<SpecialTopicBean, List<SpecialDocBean>, IFooterBean>> groupItems = new ArrayList<>();
                for (SpecialTopicBean topic : topics) {
                    if (topic != null) {
                        List<SpecialDocBean> children = topic.getDocs();
                        // The topic's docs move into the group and are cleared on the topic, so
                        // building again from the same topics yields groups with null children.
                        topic.setGroupTitle(topic.getTname());
                        topic.setDocs(null);
                        GroupItem<SpecialTopicBean, List<SpecialDocBean>, IFooterBean> item = new GroupItem<>(topic, children, null);
                        groupItems.add(item);
                    }
                }
                if (!groupItems.isEmpty()) {
                    results = GroupBeanUtils.flattenGroups((List) groupItems);
                }
            }
        }
        return results;
    }

    /**
     * Sums num over the vote items of a "vote" doc, counting null items as 0, e.g. 12 and 30 give
     * 42; other types give 0.
     */
    public static int countVotes(SpecialDocBean item) {
        int result = 0;
        if (item != null && "vote".equals(item.getType())) {
            List<SpecialDocBean.VoteitemBean> voteItems = item.getVoteitem();
            if (voteItems != null && !voteItems.isEmpty()) {
                for (SpecialDocBean.VoteitemBean voteItem : voteItems) {
                    int votes = voteItem != null ? voteItem.getNum() : 0;
                    result += votes;
                }
            }
        }
        return result;
    }

    /**
     * True only when a favorite of kind "special" exists for the id and has push set; an id that
     * is not a favorite gives false.
     */
    public static boolean isSpecialPushEnabled(String specialId) {
        boolean enable = false;
        if (!TextUtils.isEmpty(specialId)) {
            FavoriteBean bean = FavoriteDao.findFavorite(specialId, "special");
            if (bean != null && bean.isSpecialPush()) {
                enable = true;
            }
        }
        return enable;
    }

    /**
     * Only an existing favorite is updated and written back through FavoriteDao.insert; for an id
     * with no favorite nothing is stored.
     */
    public static void setSpecialPushEnabled(String specialId, boolean enable) {
        if (!TextUtils.isEmpty(specialId)) {
            FavoriteBean bean = FavoriteDao.findFavorite(specialId, "special");
            if (bean != null) {
                bean.setSpecialPush(enable);
                FavoriteDao.insert(bean);
            }
        }
    }
}
