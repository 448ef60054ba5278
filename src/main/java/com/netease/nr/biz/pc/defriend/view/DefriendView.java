/*
 * Compound block button: it inflates a layout with a status label, a clickable button area, an
 * icon and a loading indicator. It keeps its own blocked flag, which picks both the style and
 * which listener callback a click sends. Presenters register for clicks and for detach, and they
 * switch the button between the loading and normal states around network calls.
 */
package com.netease.nr.biz.pc.defriend.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.util.system.SystemUtils;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

/**
 * Subclasses such as DefriendCompactView change the look by overriding setStyle, which
 * setDefriended calls on every state change.
 */
public class DefriendView extends FrameLayout implements View.OnClickListener {
    protected TextView statusText;
    protected LinearLayout defriendButton;
    protected View iconView;
    private View loadingView;
    private OnDefriendClickListener clickCallback;
    private boolean defriended;
    private OnDetachedListener detachedListener;

    public DefriendView(Context context) {
        this(context, null);
    }

    public DefriendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefriendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Runs from the constructor, so the child views exist before any setter is called. The initial
     * setDefriended(false) means a new view always starts in the unblocked style.
     */
    public void initView(Context context) {
        this.inflate(context, R.layout.e7, this);
        loadingView = findViewById(R.id.rg);
        statusText = (TextView) findViewById(R.id.ri);
        defriendButton = (LinearLayout) findViewById(R.id.rh);
        defriendButton.setOnClickListener(this);
        iconView = findViewById(R.id.rf);
        setDefriended(false);
    }

    public void setOnClickCallBack(OnDefriendClickListener listener) {
        this.clickCallback = listener;
    }

    /**
     * In both states the background and the text colour are themed; blocked shows R.string.i4 with
     * no drawable, and unblocked shows R.string.hw with a left icon.
     */
    public void setStyle(boolean defriended) {
        if (defriended) {
            statusText.setText(R.string.i4);
            statusText.setCompoundDrawables(null, null, null, null);

        } else {
            statusText.setText(R.string.hw);
            ThemeManager.getInstance().applyCompoundDrawables(statusText, R.drawable.sk, 0, 0, 0);
        }
        ThemeManager.getInstance().applyBackground(defriendButton, R.drawable.cq);
        ThemeManager.getInstance().applyTextColor(statusText, R.color.cy);
    }

    /**
     * The button is set INVISIBLE rather than GONE, so it keeps its space while the loading view
     * shows in its place.
     */
    protected void showLoading() {
        defriendButton.setVisibility(INVISIBLE);
        loadingView.setVisibility(VISIBLE);
    }

    protected void hideLoading() {
        defriendButton.setVisibility(VISIBLE);
        loadingView.setVisibility(INVISIBLE);
    }

    /**
     * Padding is reset to 10dp by 4dp on each call, before setStyle runs.
     */
    public void setDefriended(boolean defriended) {
        this.defriended = defriended;
        int paddingVer = (int) SystemUtils.dipToPx(this.getResources(), 4.0f);
        int paddingHor = (int) SystemUtils.dipToPx(this.getResources(), 10.0f);
        statusText.setPadding(paddingHor, paddingVer, paddingHor, paddingVer);
        setStyle(defriended);
    }

    @Override
    public void onClick(View v) {
        // Only the button area R.id.rh reacts. The stored flag decides the callback: blocked means
        // cancel and unblocked means block. With no callback set, clicks are ignored.
        switch (v.getId()) {
            case R.id.rh:
                if (clickCallback != null) {
                    if (defriended) {
                        clickCallback.onCancelDefriend(this);
                    } else {
                        clickCallback.onDefriend(this);
                    }
                }
                break;
        }
    }

    public void setOnDetachedListener(OnDetachedListener detachedListener) {
        this.detachedListener = detachedListener;
    }

    /**
     * The detach listener is called after the super call, so a presenter can cancel its pending
     * request.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (detachedListener != null) {
            detachedListener.onDetached();
        }
    }

    /**
     * Both listener interfaces are package-private, so only classes in this package can implement
     * them.
     */
    interface OnDefriendClickListener {
        void onDefriend(DefriendView view);

        void onCancelDefriend(DefriendView view);
    }

    interface OnDetachedListener {
        void onDetached();
    }
}
