/*
 * Groups the types shared by the emoji presenter and its view: a view callback that receives built
 * emoji groups, a mutable holder for the title the request is built from, and a lifecycle whose
 * start and stop drive loading.
 */
package com.netease.newsreader.newarch.live.share;

import com.netease.newsreader.newarch.live.base.LiveInputView;
import com.netease.newsreader.newarch.live.base.LiveLifecycle;
import com.netease.nr.biz.input.emoji.EmojiGroup;

import java.util.List;

/**
 * 表情 契约类
 */
public interface LiveEmojiContract {

    /**
     * 视图接口
     */
    interface LiveEmojiView extends LiveInputView {

        /**
         * 展示表情
         *
         * @param mEmojiGroups
         */
        void showEmojis(List<EmojiGroup> mEmojiGroups);
    }

    /**
     * 模型,提供请求表情所用的标题
     */
    class EmojiTitleHolder {
        private String title;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * 生命周期接口
     */
    interface LiveEmojiLifecycle extends LiveLifecycle {
    }
}
