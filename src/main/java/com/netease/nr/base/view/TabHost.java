/*
 * Extends the platform TabHost so that setting the tab that is already current also notifies a
 * listener, before the normal setCurrentTab handling runs.
 */
package com.netease.nr.base.view;

import android.content.Context;
import android.util.AttributeSet;

public class TabHost extends android.widget.TabHost{
    public TabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabHost(Context context) {
        super(context);
    }

    private OnSameTabSelectedListener listener;

    public void setOnSameTabSelectedListener(OnSameTabSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void setCurrentTab(int index) {
        // Checked before super changes the tab, so getCurrentTab() still holds the old index.
        if (listener != null && index == getCurrentTab()) {
            listener.onRefreshNewsTab();
        }
        super.setCurrentTab(index);
    }

    public interface OnSameTabSelectedListener {
        void onRefreshNewsTab();
    }

}
