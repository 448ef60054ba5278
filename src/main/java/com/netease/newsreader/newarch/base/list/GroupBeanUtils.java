/*
 * Flattens grouped list data into one list of header, child and footer beans and stamps each bean
 * with position data. flattenGroups writes the child count, a one-based group index and the total
 * group count into each header's HeaderInfo. It also links every child to its header with a
 * zero-based index. fillChildInfo continues that numbering for children added after an existing
 * child.
 */
package com.netease.newsreader.newarch.base.list;

import com.netease.newsreader.framework.util.CollectionUtils;
import com.netease.newsreader.newarch.base.list.group.GroupItem;
import com.netease.newsreader.newarch.base.list.group.IChildBean;
import com.netease.newsreader.newarch.base.list.group.IFooterBean;
import com.netease.newsreader.newarch.base.list.group.IGroupBean;
import com.netease.newsreader.newarch.base.list.group.IHeaderBean;

import java.util.ArrayList;
import java.util.List;

public class GroupBeanUtils {

    /**
     * Returns a new list, which is empty for null or empty input. Null items, and items whose
     * header or child list is null, are skipped and not counted. Example: group A with 2 children
     * and a footer, then group B with 1 child and no footer, give [A, a0, a1, footerA, B, b0]. A
     * gets groupIndex 1 and B gets 2, and both get groupTotal 2.
     */
    public static List<? extends IGroupBean> flattenGroups(List<GroupItem<? extends IHeaderBean, List<? extends IChildBean>, ? extends IFooterBean>> groups) {
        List<IGroupBean> results = new ArrayList<>();
        if (groups == null || groups.isEmpty()) {
            return results;
        }

        IHeaderBean parent;
        List<? extends IChildBean> children;
        IFooterBean tail;
        int groupTotal = 0;
        int groupCount = 0;
        List<IHeaderBean> headers = new ArrayList<>();
        for (GroupItem<? extends IHeaderBean, List<? extends IChildBean>, ? extends IFooterBean> item : groups) {
            if (item == null) {
                continue;
            }
            parent = item.header;
            children = item.data;
            tail = item.footer;
            if (parent == null || children == null) {
                continue;
            }

            // A header without HeaderInfo gets a new one attached. An existing HeaderInfo is
            // reused, so its title is kept and only the counts are overwritten.
            IHeaderBean.HeaderInfo headerInfo = parent.getHeaderInfo();
            if (headerInfo == null) {
                headerInfo = new IHeaderBean.HeaderInfo();
                parent.setHeaderInfo(headerInfo);
            }
            headerInfo.setChildCount(children.size());
            headerInfo.setGroupIndex(++groupCount);
            results.add(parent);
            headers.add(parent);

            int childCount = 0;
            // Each child gets a fresh ChildInfo that replaces any earlier one. Children must be
            // non-null, because each one is dereferenced.
            for (IChildBean child : children) {
                IChildBean.ChildInfo childInfo = new IChildBean.ChildInfo();
                childInfo.setHeader(parent);
                childInfo.setIndex(childCount++);
                child.setChildInfo(childInfo);
            }

            results.addAll(children);
            if (tail != null) {
                results.add(tail);
            }
        }

        // The total is known only after every group has been seen, so a second pass writes it into
        // each recorded header.
        if (!headers.isEmpty()) {
            groupTotal = headers.size();
            for (IHeaderBean header : headers) {
                header.getHeaderInfo().setGroupTotal(groupTotal);
            }
        }
        return results;
    }

    /**
     * Gives each child the anchor's header and the next index after the anchor's index. Example:
     * an anchor with index 4 and three children yields 5, 6 and 7. The header's childCount is not
     * changed. A null anchor or an empty list does nothing.
     */
    public static void fillChildInfo(IChildBean.ChildInfo anchor, List<? extends IChildBean> children) {
        if (anchor == null || CollectionUtils.isEmpty(children)) {
            return;
        }
        int startIndex = anchor.getIndex();
        int childIndex;
        for (IChildBean bean : children) {
            IChildBean.ChildInfo childInfo = new IChildBean.ChildInfo();
            childInfo.setHeader(anchor.getHeader());
            childIndex = startIndex + 1;
            childInfo.setIndex(childIndex);
            bean.setChildInfo(childInfo);
            startIndex = childIndex;
        }
    }
}
