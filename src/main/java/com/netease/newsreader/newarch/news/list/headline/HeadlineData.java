/*
 * Holds the headline header's data: the superclass keeps the item list and portal entries, and
 * this class adds a tip state and the tip's content. HeadlineTipHolder reads the state to choose
 * between showing and hiding the tip, and reads TipInfo to fill in the tip text and its click
 * behaviour. All fields are set from outside through plain setters, so the holder shows whatever
 * was set before the next bind.
 */
package com.netease.newsreader.newarch.news.list.headline;

import com.netease.newsreader.newarch.bean.ColumnDataBean;
import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.bean.NewsItemBean;

import java.util.List;

public class HeadlineData extends ColumnDataBean<NewsItemBean.WapPortalEntity> {
    /**
     * HeadlineTipHolder shows the tip when this is 1 and hides a shown tip when it is 0; it starts
     * at 0.
     */
    private int state;
    private TipInfo tip;

    public HeadlineData(List<IListBean> list, NewsItemBean.WapPortalEntity[] entries) {
        super(list, entries);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public TipInfo getTip() {
        return tip;
    }

    public void setTip(TipInfo tip) {
        this.tip = tip;
    }

    /**
     * Tip content and callbacks. The tip is shown only when both title and subtitle are non-empty.
     * Clicking the subtitle runs the text listener and then the action listener, but only if
     * actionEnabled is set. Clicking close runs the close listener and then the action listener
     * without checking actionEnabled.
     */
    public static class TipInfo {
        private int position;
        private String title;
        private String subtitle;
        private TextClickListener textClickListener;
        private CloseListener closeClickListener;
        private ActionListener actionListener;
        /**
         * When true, the close view is made invisible but still takes up its layout space.
         */
        private boolean closeHidden;
        private boolean actionEnabled;

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public TextClickListener getTextClickListener() {
            return textClickListener;
        }

        public void setTextClickListener(TextClickListener textClickListener) {
            this.textClickListener = textClickListener;
        }

        public CloseListener getCloseClickListener() {
            return closeClickListener;
        }

        public void setCloseClickListener(CloseListener closeClickListener) {
            this.closeClickListener = closeClickListener;
        }

        public ActionListener getActionListener() {
            return actionListener;
        }

        public void setActionListener(ActionListener actionListener) {
            this.actionListener = actionListener;
        }

        public boolean isCloseHidden() {
            return closeHidden;
        }

        public void setCloseHidden(boolean closeHidden) {
            this.closeHidden = closeHidden;
        }

        public boolean isActionEnabled() {
            return actionEnabled;
        }

        public void setActionEnabled(boolean actionEnabled) {
            this.actionEnabled = actionEnabled;
        }

        public interface TextClickListener {
            void onClick();
        }

        public interface CloseListener {
            void onClose();
        }

        public interface ActionListener {
            void onAction();
        }
    }
}
