/*
 * A title bar view that inflates its layout into itself and configures it from the
 * ActivityTitleBar styleable attributes: icon, title text, back-button visibility and title
 * gravity. When gravity is 1, the second title view replaces the first as titleView. Otherwise the
 * second title view is kept as subTitleView. A back click finishes the hosting Activity, and
 * getters expose the title, divider and back views.
 */
package com.netease.mint.platform.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.mint.platform.R;

public class CommonTitleBar extends FrameLayout implements View.OnClickListener {
    /**
     * inflate with this as the root and attach set to true returns this view, so rootView is the
     * bar itself.
     */
    private final View rootView;
    private TextView titleView;
    private TextView subTitleView;
    private View backView;
    private final TextView actionText;
    private final View actionIcon;
    private final ImageView actionIconImage;
    private final ImageView titleArrow;
    private final View divider;

    /**
     * There is no context-only constructor, so the bar is built with an AttributeSet, as when
     * inflated from XML.
     */
    public CommonTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.mint_layout_gallery_operate, this);
        titleView = (TextView) rootView.findViewById(R.id.activity_title);
        actionText = (TextView) rootView.findViewById(R.id.activity_action);
        actionIcon = rootView.findViewById(R.id.activity_action_icon);
        actionIconImage = (ImageView) rootView.findViewById(R.id.activity_action_icon_img);
        titleArrow = (ImageView) rootView.findViewById(R.id.activity_title_arrow_down);
        divider = rootView.findViewById(R.id.divider);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ActivityTitleBar,
                defStyleAttr, 0);

        // These defaults apply when no attributes are available: no icon, a null title, the back
        // button hidden, and gravity 0.
        Drawable titleIcon = null;
        String titleStr = null;
        boolean showBack = false;
        int titlePosition = 0;

        if (typedArray != null) {
            titleIcon = typedArray.getDrawable(R.styleable.ActivityTitleBar_activity_logo);
            titleStr = typedArray.getString(R.styleable.ActivityTitleBar_activity_title);
            showBack = typedArray.getBoolean(R.styleable.ActivityTitleBar_activity_back, false);
            titlePosition = typedArray.getInteger(R.styleable.ActivityTitleBar_activity_title_gravity,0);
            // Recycled only after every attribute has been read, since the TypedArray must not be
            // used once recycled.
            typedArray.recycle();
        }

        // titleView is reassigned here, so the later icon and text calls, and getTitleView, all
        // target the centered view.
        if(titlePosition == 1){ //居中
            titleView.setVisibility(View.GONE);
            titleView = (TextView) rootView.findViewById(R.id.activity_title_2);
            titleView.setVisibility(View.VISIBLE);
        }else{
            subTitleView = (TextView) rootView.findViewById(R.id.activity_title_2);
        }

        // Puts the icon to the left of the text; a null icon leaves no left drawable.
        titleView.setCompoundDrawablesWithIntrinsicBounds(titleIcon, null, null, null);
        titleView.setText(titleStr);

        // This local variable shadows the field. The click listener is attached only when showBack
        // is true, so a hidden back view does not finish the Activity.
        if (showBack) {
            View backView = rootView.findViewById(R.id.activity_back);
            backView.setVisibility(View.VISIBLE);
            backView.setOnClickListener(this);
        }

        // The field is assigned in every case, so getBackView returns the view even when it is
        // hidden.
        backView = rootView.findViewById(R.id.activity_back);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.activity_back) {
            finishActivity();
        }
    }

    /**
     * Requires the view's context to be an Activity; otherwise the cast throws.
     */
    public void finishActivity() {
        ((Activity) getContext()).finish();
    }

    public TextView getTitleView() {
        return titleView;
    }

    public View getDivider() {
        return divider;
    }

    public View getBackView() {
        return backView;
    }
}
