/*
 * A compound title bar that reads its styled XML attributes, inflates its layout into itself and
 * looks up the title, text button, icon button and back views. It then applies each attribute
 * through the same public setters that code uses. Defaults leave the text and icon buttons
 * disabled and hidden, the back view visible, and the text colour as the layout defines it.
 * Listeners and the two getters let callers wire clicks and adjust the underlying views beyond
 * what the setters cover.
 */
package com.netease.mint.platform.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.mint.platform.R;

public class TitleBarView extends FrameLayout {
    private TextView titleView;
    private TextView buttonView;
    private ImageView backView;
    private ImageView buttonIconView;

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every value is copied into a local before ta.recycle(), because a recycled TypedArray
        // must not be read again.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TitleBarView);

        String  titleText       = ta.getString(R.styleable.TitleBarView_titleText);
        String  buttonText      = ta.getString(R.styleable.TitleBarView_buttonText);
        boolean buttonEnable    = ta.getBoolean(R.styleable.TitleBarView_buttonEnable, false);
        int buttonColor         = ta.getColor(R.styleable.TitleBarView_buttonColor, 0);
        boolean buttonVisible   = ta.getBoolean(R.styleable.TitleBarView_buttonVisibility, false);
        Drawable iconDrawable   = ta.getDrawable(R.styleable.TitleBarView_iconDrawable);
        boolean iconEnable      = ta.getBoolean(R.styleable.TitleBarView_iconEnable, false);
        boolean iconVisibility  = ta.getBoolean(R.styleable.TitleBarView_iconVisibility, false);
        boolean backVisibility  = ta.getBoolean(R.styleable.TitleBarView_backVisibility, true);

        ta.recycle();

        // Passing this as root attaches the inflated views to this FrameLayout and returns it, so
        // the findViewById calls below search this bar's own children.
        ViewGroup titleBarView = (ViewGroup) inflate(getContext(), R.layout.layout_title_bar, this);
        titleView = (TextView) titleBarView.findViewById(R.id.title_tv);
        buttonView = (TextView) titleBarView.findViewById(R.id.button_tv);
        buttonIconView = (ImageView) titleBarView.findViewById(R.id.button_icon);
        backView = (ImageView) titleBarView.findViewById(R.id.back_iv);

        // The setters dereference the view fields, so they must run after the lookups above.
        setTitle(titleText);
        setButtonText(buttonText);
        setButtonEnable(buttonEnable);
        setButtonColor(buttonColor);
        setButtonVisibility(buttonVisible);
        setIconDrawable(iconDrawable);
        setIconEnable(iconEnable);
        setIconVisibility(iconVisibility);
        setBackVisibility(backVisibility);
    }

    /**
     * This only delegates to FrameLayout and adds no measuring behaviour of its own.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * The text is resolved from resources as a CharSequence, so any styling in the string resource
     * is kept.
     */
    public void setTitle(int resId) {
        titleView.setText(getResources().getText(resId));
    }

    public void setButtonText(String buttonText) {
        buttonView.setText(buttonText);
    }

    public void setIconDrawable(Drawable drawable) {
        buttonIconView.setImageDrawable(drawable);
    }

    public void setButtonEnable(boolean enable) {
        buttonView.setEnabled(enable);
    }

    public void setButtonColor(int buttonColor) {
        // Zero is the attribute default and means "keep the layout's colour". As a result, fully
        // transparent 0x00000000 cannot be applied through this method.
        if (buttonColor != 0) {
            buttonView.setTextColor(buttonColor);
        }
    }

    public void setIconEnable(boolean enable) {
        buttonIconView.setEnabled(enable);
    }

    public void setButtonVisibility(boolean buttonVisibility) {
        // GONE rather than INVISIBLE, so a hidden button takes no space in the bar.
        buttonView.setVisibility(buttonVisibility ? View.VISIBLE : View.GONE);
    }

    public void setBackVisibility(boolean backVisibility) {
        backView.setVisibility(backVisibility ? View.VISIBLE : View.GONE);
    }

    public void setIconVisibility(boolean iconVisibility) {
        buttonIconView.setVisibility(iconVisibility ? View.VISIBLE : View.GONE);
    }

    public void setButtonListener(OnClickListener l) {
        buttonView.setOnClickListener(l);
    }

    public void setIconButtonListener(OnClickListener l) {
        buttonIconView.setOnClickListener(l);
    }

    public void setBackListener(OnClickListener l) {
        backView.setOnClickListener(l);
    }

    /**
     * This exposes the live TextView, so changes made through it bypass the setters.
     */
    public TextView getButton() {
        return buttonView;
    }

    public TextView getTitle() {
        return titleView;
    }
}
