/*
 * A TaggedSlidingTabLayout whose only change is the default tab view. Each default tab is inflated
 * from layout d1 and sized to wrap its content horizontally and fill the strip vertically.
 */
package com.netease.nr.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.nt.topline.R;

public class MyMsgTaggedSlidingTabLayout extends TaggedSlidingTabLayout
{
    public MyMsgTaggedSlidingTabLayout(Context context)
    {
        super(context);
    }

    public MyMsgTaggedSlidingTabLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MyMsgTaggedSlidingTabLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected View createDefaultTabView(Context ctx)
    {
        // Inflated with no parent, so the LinearLayout params are set explicitly to control the
        // tab's width and height.
        View v = View.inflate(ctx, R.layout.d1, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        return v;
    }
}
