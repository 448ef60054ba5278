/*
 * Builds three header groups, one of them with a null child list, flattens them with
 * GroupBeanUtils.flattenGroups and checks both the flat order and the header and child info that
 * flattening writes back onto each bean. It then continues one group through fillChildInfo,
 * starting from an existing child's info. Group numbering counts only the groups that are kept.
 * Child numbering starts at 0 inside each group.
 */
package com.netease.newsreader.newarch.base.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.netease.newsreader.newarch.base.list.group.GroupItem;
import com.netease.newsreader.newarch.base.list.group.IChildBean;
import com.netease.newsreader.newarch.base.list.group.IFooterBean;
import com.netease.newsreader.newarch.base.list.group.IGroupBean;
import com.netease.newsreader.newarch.base.list.group.IHeaderBean;
import com.netease.newsreader.newarch.base.list.group.SimpleHeaderBean;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GroupBeanUtilsTest {

    /**
     * Minimal IChildBean whose only state is the ChildInfo that the utilities assign to it.
     */
    static class Child implements IChildBean {
        ChildInfo info;

        @Override
        public ChildInfo getChildInfo() {
            return info;
        }

        @Override
        public void setChildInfo(ChildInfo childInfo) {
            info = childInfo;
        }
    }

    @Test
    public void groupsFlattenInOrderWithTheirPositionsAndBrokenGroupsAreDropped() {
        SimpleHeaderBean first = new SimpleHeaderBean().setGroupTitle("Today");
        SimpleHeaderBean broken = new SimpleHeaderBean().setGroupTitle("No children");
        SimpleHeaderBean second = new SimpleHeaderBean().setGroupTitle("Yesterday");
        Child a = new Child(), b = new Child(), c = new Child();
        List<GroupItem<? extends IHeaderBean, List<? extends IChildBean>, ? extends IFooterBean>> groups = new ArrayList<>();
        groups.add(new GroupItem<IHeaderBean, List<? extends IChildBean>, IFooterBean>(first, Arrays.asList(a, b), null));
        // A group with null children is expected to vanish entirely: it adds nothing to the flat
        // list and takes no group number.
        groups.add(new GroupItem<IHeaderBean, List<? extends IChildBean>, IFooterBean>(broken, null, null));
        groups.add(new GroupItem<IHeaderBean, List<? extends IChildBean>, IFooterBean>(second, Arrays.asList(c), null));

        List<? extends IGroupBean> flat = GroupBeanUtils.flattenGroups(groups);

        assertEquals(Arrays.<IGroupBean>asList(first, a, b, second, c), flat);
        // Group indexes start at 1 and skip the dropped group, so "Yesterday" is 2 rather than 3,
        // and the total is 2.
        assertEquals(1, first.getHeaderInfo().getGroupIndex());
        assertEquals(2, second.getHeaderInfo().getGroupIndex());
        assertEquals(2, first.getHeaderInfo().getGroupTotal());
        assertEquals(2, first.getHeaderInfo().getChildCount());
        // Child indexes count from 0 within their group: a is 0 and b is 1.
        assertEquals(1, b.getChildInfo().getIndex());
        assertSame(second, c.getChildInfo().getHeader());

        // children appended later continue the numbering of their group
        Child d = new Child(), e = new Child();
        // Starting from b's info (index 1 under "Today"), d takes index 2 and e takes index 3, and
        // both get b's header.
        GroupBeanUtils.fillChildInfo(b.getChildInfo(), Arrays.asList(d, e));
        assertEquals(3, e.getChildInfo().getIndex());
        assertSame(first, d.getChildInfo().getHeader());
    }
}
