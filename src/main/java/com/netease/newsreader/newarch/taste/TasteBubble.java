/*
 * A tappable label bubble with two states, normal and expanded. setState records the state, scales
 * the view to 1 or 1.2, restyles it through applyState and then tells the listener. Clicks toggle
 * with animation, and setData sets the state from the label's saved choice without animation. The
 * fade-in, bounce and loading-target helpers read the current state so they end at the right
 * scale.
 */
package com.netease.newsreader.newarch.taste;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nt.topline.R;

/**
 * 口味测试中的一个标签气泡：点击在普通(0)和选中展开(1)两种状态间切换
 */
public class TasteBubble extends FrameLayout implements View.OnClickListener {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_EXPANDED = 1;

    /**
     * Scale of an expanded bubble; every animation that returns to rest uses it, so a bounce on an
     * expanded bubble peaks at 1.2 × 1.08 ≈ 1.3.
     */
    private static final float EXPANDED_SCALE = 1.2f;

    public interface OnStateChangeListener {
        /**
         * @param isExpanded 气泡是否为选中展开状态
         * @param view 状态改变的气泡
         * @param byClick 是否由用户点击引起
         */
        void onStateChanged(boolean isExpanded, View view, boolean byClick);
    }

    private final TextView textView;
    private TasteData.Category data;
    private int state = STATE_NORMAL;
    private int bubbleNum;
    /**
     * Gates startBubbleAnimation; it is false by default, so a bubble bounces only after
     * setBubbleActive(true).
     */
    private boolean bubbleActive;
    private OnStateChangeListener onStateChangeListener;

    public TasteBubble(Context context) {
        this(context, null);
    }

    public TasteBubble(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TasteBubble(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(this);
        // Applied once here so a new bubble shows the normal background and colors before any data
        // arrives.
        applyState();
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.onStateChangeListener = listener;
    }

    public int getBubbleNum() {
        return bubbleNum;
    }

    public void setBubbleNum(int bubbleNum) {
        this.bubbleNum = bubbleNum;
    }

    /**
     * 设置标签；之前已选过的标签以选中状态显示
     */
    public void setData(TasteData.Category data) {
        this.data = data;
        textView.setText(data != null ? data.getName() : null);
        // The listener fires here too, with byClick false, so listeners can tell a saved choice
        // being loaded from a tap.
        setState(data != null && data.isSelected() ? STATE_EXPANDED : STATE_NORMAL, false, false);
    }

    public TasteData.Category getData() {
        return data;
    }

    /**
     * 选中的标签，未选中时为null
     */
    public TasteData.Category getSelectData() {
        return state == STATE_EXPANDED ? data : null;
    }

    public int getState() {
        return state;
    }

    /**
     * @param state 0普通 1选中展开
     * @param animate 是否以动画过渡大小
     * @param byClick 是否由用户点击引起
     */
    public void setState(int state, boolean animate, boolean byClick) {
        this.state = state;
        float scale = state == STATE_EXPANDED ? EXPANDED_SCALE : 1f;
        if (animate) {
            // setListener(null) clears any listener an earlier showWithAnimation or bounce left on
            // the view's animator; otherwise that listener would fire again at the end of this
            // animation.
            animate().scaleX(scale).scaleY(scale).setDuration(200).setListener(null).start();
        } else {
            setScaleX(scale);
            setScaleY(scale);
        }
        applyState();
        // The listener is told even when the state did not change, for example when setData runs
        // on a bubble that is already normal.
        if (onStateChangeListener != null) {
            onStateChangeListener.onStateChanged(state == STATE_EXPANDED, this, byClick);
        }
    }

    private void applyState() {
        boolean expanded = state == STATE_EXPANDED;
        setBackgroundResource(expanded ? R.drawable.oi : R.drawable.ob);
        textView.setTextColor(expanded ? Color.WHITE : Color.DKGRAY);
        // Selecting the text view lets any state-based drawables or colors on it follow the
        // expanded state.
        textView.setSelected(expanded);
    }

    @Override
    public void onClick(View v) {
        setState(state == STATE_EXPANDED ? STATE_NORMAL : STATE_EXPANDED, true, true);
    }

    public boolean isBubbleActive() {
        return bubbleActive;
    }

    public void setBubbleActive(boolean bubbleActive) {
        this.bubbleActive = bubbleActive;
    }

    /**
     * loading元素飞向的目标点：气泡在窗口中的中心
     */
    public float[] getLoadingAniTargetCenter() {
        int[] location = new int[2];
        getLocationInWindow(location);
        // Example: a bubble placed at window position (100, 300) that is 200 wide and 80 high
        // gives (200, 340).
        return new float[]{location[0] + getWidth() / 2f, location[1] + getHeight() / 2f};
    }

    /**
     * loading元素到达时的大小：气泡的宽高
     */
    public int[] getLoadingAniTargetViewSize() {
        // getWidth and getHeight are the laid-out size and ignore scale, so an expanded bubble
        // still reports 200×80 while drawn at 240×96.
        return new int[]{getWidth(), getHeight()};
    }

    /**
     * 由小到大淡入显示气泡
     */
    public void showWithAnimation(long duration, Animator.AnimatorListener listener) {
        setVisibility(View.VISIBLE);
        // Starts transparent at half size and grows to the state's scale, so an expanded bubble
        // ends at 1.2 rather than 1.
        setAlpha(0f);
        setScaleX(0.5f);
        setScaleY(0.5f);
        float scale = state == STATE_EXPANDED ? EXPANDED_SCALE : 1f;
        animate().alpha(1f).scaleX(scale).scaleY(scale).setDuration(duration).setListener(listener).start();
    }

    /**
     * 气泡出现后轻轻跳动一次，提示可以点击
     */
    public void startBubbleAnimation() {
        if (!bubbleActive) {
            return;
        }
        final float scale = state == STATE_EXPANDED ? EXPANDED_SCALE : 1f;
        animate().scaleX(scale * 1.08f).scaleY(scale * 1.08f).setDuration(200).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The nested animation sets its listener to null. The animator keeps its listener
                // between animations, so leaving this one attached would start the shrink again at
                // every end and loop forever.
                animate().scaleX(scale).scaleY(scale).setDuration(200).setListener(null).start();
            }
        }).start();
    }
}
