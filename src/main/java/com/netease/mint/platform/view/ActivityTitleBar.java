/*
 * Title bar view that inflates its own layout and reads styled XML attributes to set the
 * background color, back icon, logo, title text and which of two title text views is used. It can
 * also show a back button that finishes the hosting Activity. After construction, callers use
 * chainable setters to change the title or add a text action. Getters expose the title, action,
 * divider and back views for further changes.
 */
package com.netease.mint.platform.view;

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
import com.netease.mint.platform.utils.UIUtil;

public class ActivityTitleBar extends FrameLayout implements View.OnClickListener {

    private final View contentView;
    /**
     * Not final because the constructor may swap it for the second title view when the title
     * gravity attribute is 1.
     */
    private TextView titleView;
    private final TextView actionTextView;
    private final View actionIconView;
    private final ImageView actionIconImage;
    private final ImageView titleArrowView;
    private final View divider;
    /**
     * Set only when the first title view is used; otherwise it stays null.
     */
    private TextView subtitleView;
    private View backView;

    public ActivityTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActivityTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with this as root attaches the layout's children to this FrameLayout and
        // returns this view itself, so contentView is the bar.
        contentView = inflater.inflate(R.layout.mint_activity_title_bar, this);
        titleView = (TextView) contentView.findViewById(R.id.activity_title);
        actionTextView = (TextView) contentView.findViewById(R.id.activity_action);
        actionIconView = contentView.findViewById(R.id.activity_action_icon);
        actionIconImage = (ImageView) contentView.findViewById(R.id.activity_action_icon_img);
        titleArrowView = (ImageView) contentView.findViewById(R.id.activity_title_arrow_down);
        divider = contentView.findViewById(R.id.divider);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ActivityTitleBar, defStyle, 0);
        Drawable logoDrawable = null;
        Drawable backIcon = null;
        int tobBarBgResourceId = 0;
        String titleStr = null;
        boolean back = false;
        int titleGravity = 0;
        if (typedArray != null) {
            logoDrawable = typedArray.getDrawable(R.styleable.ActivityTitleBar_activity_logo);
            backIcon = typedArray.getDrawable(R.styleable.ActivityTitleBar_icon_back);
            // Falls back to R.color.colorPrimary, so a background color is always applied; the
            // value must be a color resource because getColor resolves it below.
            tobBarBgResourceId = typedArray.getResourceId(R.styleable.ActivityTitleBar_activity_bg_bar, R.color.colorPrimary);
            titleStr = typedArray.getString(R.styleable.ActivityTitleBar_activity_title);
            back = typedArray.getBoolean(R.styleable.ActivityTitleBar_activity_back, false);
            titleGravity = typedArray.getInteger(R.styleable.ActivityTitleBar_activity_title_gravity, 0);
            typedArray.recycle();
        }

        ImageView backIV = (ImageView) (contentView.findViewById(R.id.iv_back));
        if (contentView != null) {
            if (tobBarBgResourceId != 0) {
                contentView.setBackgroundColor(getResources().getColor(tobBarBgResourceId));
            }
        }
        if (backIcon != null) {
            backIV.setImageDrawable(backIcon);
        }

        // Gravity 1 hides the default title and uses the second view as the title. Any other value
        // keeps the default title and exposes the second view as subtitleView.
        if (titleGravity == 1) {
            titleView.setVisibility(GONE);
            titleView = (TextView) contentView.findViewById(R.id.activity_title_2);
            titleView.setVisibility(VISIBLE);
        } else {
            subtitleView = (TextView) contentView.findViewById(R.id.activity_title_2);
        }

        if (logoDrawable != null) {
            // The left padding comes from the bar's own padding plus 5 dp, not from the title's
            // padding. For example, a bar with 0 left padding gives the title dip2px(5).
            titleView.setPadding(getPaddingLeft() + UIUtil.dip2px(getContext(),5), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        }

        // 设置小图标
        titleView.setCompoundDrawablesWithIntrinsicBounds(logoDrawable, null, null, null);
        titleView.setText(titleStr);
        View backBtn = contentView.findViewById(R.id.activity_back);
        // The back button becomes visible and clickable only when activity_back is true; otherwise
        // it keeps its layout visibility.
        if (back) {
            backBtn.setVisibility(View.VISIBLE);
            backBtn.setOnClickListener(this);
        }

        // Refers to the same view as backBtn, whatever the activity_back flag is.
        backView = contentView.findViewById(R.id.activity_back);
    }


    @Override
    public void onClick(View v) {
        // Only the back button is routed here, because the constructor registers this listener on
        // nothing else.
        if (v.getId() == R.id.activity_back) {
            closeActivity();
        }
    }

    /**
     * Requires that the bar was inflated with an Activity context; any other context throws
     * ClassCastException.
     */
    public void closeActivity() {
        ((Activity) getContext()).finish();
    }

    public TextView getTitleView() {
        return titleView;
    }

    public ActivityTitleBar setTitle(String newTitle) {
        titleView.setText(newTitle);
        return this;
    }

    /**
     * Shows the action text and sends its clicks to the given listener. Returns this so calls can
     * be chained after setTitle.
     */
    public ActivityTitleBar setAction(String actionText, OnClickListener onClickListener) {
        actionTextView.setText(actionText);
        actionTextView.setOnClickListener(onClickListener);
        actionTextView.setVisibility(View.VISIBLE);
        return this;
    }

    public TextView getActionView() {
        return actionTextView;
    }

    public View getDivider(){
        return divider;
    }
    public View getBackView(){
        return backView;
    }
}
