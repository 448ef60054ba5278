/*
 * Inflates an overlay layout holding a close button, a countdown area and a title, and lets
 * callers show or hide the button and countdown and subscribe to close clicks. A click on the
 * close button goes to every registered CloseListener, and reset drops them all, so listeners must
 * be added again after a reset. While the view is attached to a window it is registered with
 * ThemeManager, whose applyTheme callback recolors the title.
 */
package com.netease.newsreader.newarch.media.component.external;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.newsreader.newarch.media.component.GestureView;
import com.netease.newsreader.newarch.media.Player;
import com.netease.nr.base.view.MyTextView;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.concurrent.CopyOnWriteArraySet;

public class BaseAdDecorationComp extends FrameLayout implements View.OnClickListener, AdDecorationListener, GestureView, ThemeManager.ThemeListener {

    private MyTextView closeButton;

    private LinearLayout countDownLayout;

    private TextView titleView;

    /**
     * A copy-on-write set ignores duplicate registrations and iterates over a snapshot, so a
     * callback that triggers reset does not break the loop in onClick.
     */
    private CopyOnWriteArraySet<AdDecorationListener.CloseListener> closeListeners;

    public BaseAdDecorationComp(@NonNull Context context) {
        this(context, null);
    }

    public BaseAdDecorationComp(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseAdDecorationComp(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The three views below are looked up in the freshly inflated layout, so inflation must
        // come first or findViewById would find nothing.
        inflate(context, R.layout.fe, this);
        closeButton = (MyTextView) findViewById(R.id.ud);
        countDownLayout = (LinearLayout) findViewById(R.id.uf);
        titleView = (TextView) findViewById(R.id.uh);
        closeButton.setOnClickListener(this);
        closeListeners = new CopyOnWriteArraySet<>();
    }

    public void bindMedia(Player player) {
    }

    @Override
    public void dispatchEvent(int eventType, Object arg) {
    }

    @Override
    public boolean handleTouch(MotionEvent ev) {
        return false;
    }

    @Override
    public void reset() {
        closeListeners.clear();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with removal in onDetachedFromWindow, so theme callbacks arrive
        // only while the view is attached.
        ThemeManager.getInstance().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        ThemeManager.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }


    @Override
    public void applyTheme(boolean isNightMode) {
        boolean isNight = ThemeManager.getInstance().isNightMode();
        ThemeManager.getInstance().applyTextColor(titleView, R.color.ps);
    }

    public void addListener(AdDecorationListener.CloseListener listener) {
        closeListeners.add(listener);
    }

    public void setCloseBtnVisibility(boolean isVisible) {
        // GONE rather than INVISIBLE, so a hidden button gives up its layout space.
        closeButton.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void setCountDownVisibility(boolean isVisible) {
        countDownLayout.setVisibility(isVisible ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ud:
                for (AdDecorationListener.CloseListener listener : closeListeners) {
                    listener.onCloseClicked();
                }
                break;
        }
    }
}
