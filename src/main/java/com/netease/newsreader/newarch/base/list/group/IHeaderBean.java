/*
 * Contract for group header rows; each carries a HeaderInfo holding a title and counts that
 * GroupBeanUtils.flattenGroups fills in.
 */
package com.netease.newsreader.newarch.base.list.group;

public interface IHeaderBean extends IGroupBean {

    HeaderInfo getHeaderInfo();

    void setHeaderInfo(HeaderInfo headerInfo);

    class HeaderInfo {

        String title;

        /**
         * Number of groups in the flattened list; it is written into every header after
         * flattening.
         */
        int groupTotal;
        /**
         * One-based position of the group, so the first group gets 1.
         */
        int groupIndex;
        /**
         * Size of the group's child list at flattening time.
         */
        int childCount;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getGroupTotal() {
            return groupTotal;
        }

        public void setGroupTotal(int groupTotal) {
            this.groupTotal = groupTotal;
        }

        public int getGroupIndex() {
            return groupIndex;
        }

        public void setGroupIndex(int groupIndex) {
            this.groupIndex = groupIndex;
        }

        public int getChildCount() {
            return childCount;
        }

        public void setChildCount(int childCount) {
            this.childCount = childCount;
        }
    }
}
