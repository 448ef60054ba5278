/*
 * FrameLayout subclass that adds the two standard constructors and no layout or drawing behavior
 * of its own.
 */
package com.netease.nr.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FloorView extends FrameLayout {

    public FloorView(Context context) {
        super(context);
    }

    public FloorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
