/*
 * Gson data bean for a block of hot search words: a show type, a hint text and a list of entries,
 * plus the child info that IChildBean requires. Each HotWordListBean entry pairs the text to
 * display with the word actually searched. SearchHelper.addHotWord builds entries from the search
 * word alone and leaves the display text null, so HotWordAdapter then shows the search word.
 */
package com.netease.nr.biz.plugin.searchnews.bean;

import com.netease.newsreader.newarch.base.list.group.IChildBean;
import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

import java.util.List;

public class HotWordBean implements IChildBean, IGsonBean, IPatchBean {
    private int showType;
    /**
     * 提示语
     */
    private String hint;

    /**
     * 热词列表
     */
    private List<HotWordListBean> hotWordList;

    private IChildBean.ChildInfo childInfo;

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public List<HotWordListBean> getHotWordList() {
        return hotWordList;
    }

    public void setHotWordList(List<HotWordListBean> hotWordList) {
        this.hotWordList = hotWordList;
    }

    @Override
    public ChildInfo getChildInfo() {
        return childInfo;
    }

    @Override
    public void setChildInfo(ChildInfo childInfo) {
        this.childInfo = childInfo;
    }


    public static class HotWordListBean implements IGsonBean, IPatchBean {
        
        /**
         * Sets only the search word; hotWord and tag stay null until they are set.
         */
        public HotWordListBean(String searchWord) {
            this.searchWord = searchWord;
        }

        private String hotWord;// 显示热词
        private String searchWord;// 搜索词
        private String tag;

        public String getHotWord() {
            return hotWord;
        }

        public void setHotWord(String hotWord) {
            this.hotWord = hotWord;
        }

        public String getSearchWord() {
            return searchWord;
        }

        public void setSearchWord(String searchWord) {
            this.searchWord = searchWord;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }
}
