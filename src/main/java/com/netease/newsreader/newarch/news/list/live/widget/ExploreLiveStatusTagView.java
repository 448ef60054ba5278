/*
 * A text view that starts out hidden, so it takes no layout space until a caller makes it visible.
 */
package com.netease.newsreader.newarch.news.list.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ExploreLiveStatusTagView extends TextView {
    public ExploreLiveStatusTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }
}
