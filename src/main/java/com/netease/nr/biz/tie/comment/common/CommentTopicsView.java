/*
 * A text view that stays hidden until setup enables it. Each setTopics call then counts the '#'
 * characters in the given text: an odd count means the last topic is still open, and the text
 * after the last '#' is shown wrapped in '#'. A tap calls the listener's onTopicSelected with an
 * empty string and hides the view.
 */
package com.netease.nr.biz.tie.comment.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 话题: while the text being written ends in an open topic ("...#topic" without the closing "#"),
 * shows that topic as "#topic#"; a tap closes the topic in the text.
 */
public class CommentTopicsView extends TextView implements View.OnClickListener {

    public interface TopicsListener {
        /**
         * topic is what completes the open topic; the bar appends it and the closing "#".
         */
        void onTopicSelected(View v, String topic);
    }

    private TopicsListener listener;
    /**
     * Stays false until setup is called; until then setTopics always hides the view.
     */
    private boolean enabled;

    public CommentTopicsView(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public CommentTopicsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void setup(int mode, TopicsListener listener) {
        this.listener = listener;
        this.enabled = true;
        setOnClickListener(this);
    }

    /**
     * Shows the open topic at the end of text, or hides when there is none.
     */
    public void setTopics(String text) {
        String topic = enabled ? getOpenTopic(text) : null;
        if (TextUtils.isEmpty(topic)) {
            setVisibility(GONE);
        } else {
            setText("#" + topic + "#");
            setVisibility(VISIBLE);
        }
    }

    private static String getOpenTopic(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '#') {
                count++;
            }
        }
        // "hi #news" has one '#', so "news" is open and shows as "#news#". "#a# b" has two '#' and
        // shows nothing. Text that ends right after an odd '#' yields an empty topic, which
        // setTopics treats as none.
        if (count % 2 == 0) {
            return null;
        }
        return text.substring(text.lastIndexOf('#') + 1);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onTopicSelected(v, "");
        }
        setVisibility(GONE);
    }
}
