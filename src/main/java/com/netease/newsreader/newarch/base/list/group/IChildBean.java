/*
 * Contract for child rows of a grouped list; each carries a ChildInfo that links it to its header
 * and its position.
 */
package com.netease.newsreader.newarch.base.list.group;

public interface IChildBean extends IGroupBean {

    ChildInfo getChildInfo();

    void setChildInfo(ChildInfo childInfo);

    class ChildInfo {

        /**
         * 所在分组的位置 从零开始
         */
        int index;

        /**
         * The header of this child's group; GroupBeanUtils sets it to the group's header bean.
         */
        IHeaderBean header;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public IHeaderBean getHeader() {
            return header;
        }

        public void setHeader(IHeaderBean header) {
            this.header = header;
        }
    }
}
