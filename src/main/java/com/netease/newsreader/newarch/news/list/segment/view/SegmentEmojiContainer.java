/*
 * A frame holding three SegmentEmojiItemView children inflated from one layout. It keeps
 * references to all three so that a single vote callback can be handed to each of them. The
 * callback's emojiType argument is how a listener tells which item changed.
 */
package com.netease.newsreader.newarch.news.list.segment.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.nt.topline.R;

public class SegmentEmojiContainer extends FrameLayout {

    private SegmentEmojiItemView firstItem;
    private SegmentEmojiItemView secondItem;
    private SegmentEmojiItemView thirdItem;

    public SegmentEmojiContainer(@NonNull Context context) {
        this(context, null);
    }

    public SegmentEmojiContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SegmentEmojiContainer(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // The layout is attached to this view, so the returned root is the container itself and
        // the lookups search its newly inflated children.
        View root = inflate(context, R.layout.m0, this);
        firstItem = (SegmentEmojiItemView) root.findViewById(R.id.ajr);
        secondItem = (SegmentEmojiItemView) root.findViewById(R.id.ajp);
        thirdItem = (SegmentEmojiItemView) root.findViewById(R.id.ajq);
    }

    /**
     * 设置表情投票结果反馈回调
     *
     * @param listener 回调方法
     */
    public void setSegmentActionCallback(SegmentEmojiActionListener listener) {
        // Passing null clears the callback on all three items; votes then still toggle on screen,
        // but no listener is told.
        firstItem.setSegmentActionCallback(listener);
        secondItem.setSegmentActionCallback(listener);
        thirdItem.setSegmentActionCallback(listener);
    }

    /**
     * 绑定所需数据（当前为空实现）
     */
    public void bind(String docId, int emojiType, int count, int voteStatus, boolean nightModel) {
    }

}
