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

    private SameTabSelectedListener listener;

    public void setOnSameTabSelectedListener(SameTabSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void setCurrentTab(int index) {
        // Reselecting the current tab notifies the listener before the superclass handles the
        // call. A real tab change never triggers it.
        if (listener != null && index == getCurrentTab()) {
            listener.onSameTabSelected();
        }
        super.setCurrentTab(index);
    }

    public interface SameTabSelectedListener {
        void onSameTabSelected();
    }

}
