/*
 * Shows a one-line hint whose look and click action depend on a small numeric state. showHint
 * takes event 101 to move into the state given by the event's status, and event 102 to add to the
 * count while in state 3. applyState only lets a higher visible state replace the current one,
 * while state 0 always applies. A click reports either the count or a plain hint to the listener,
 * then hides the view by returning it to state 0.
 */
package com.netease.newsreader.newarch.live.studio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.netease.newsreader.newarch.live.studio.data.bean.LiveHintData;
import com.netease.nr.base.view.MyTextView;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class LiveHintTextView extends MyTextView implements View.OnClickListener {

    /**
     * onCountClicked is used in states 2 and 3 and onHintClicked in state 1.
     */
    public interface HintClickListener {
        void onCountClicked(int count);
        void onHintClicked();
    }

    // 0 hidden, 1 and 2 plain hint, 3 hint with icon
    private int state = 0;
    /**
     * Set to -1 when moving to state 0 or 1, taken from the event data for states 2 and 3, and
     * increased by event 102 while in state 3.
     */
    private int count;

    private HintClickListener clickListener;

    public LiveHintTextView(Context context) {
        super(context);
        initStyle();
    }

    public LiveHintTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStyle();
    }

    public LiveHintTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStyle();
    }

    private void initStyle() {
        setOnClickListener(this);
        applyState(0);
    }

    /**
     * Returns whether the state changed. Worked example: from state 2, a request for 1 or 2 is
     * refused, 3 is accepted, and 0 always applies. A value above the current state but outside 0
     * to 3 passes the guard, changes nothing and returns false.
     */
    private boolean applyState(int state) {
        boolean change = false;
        // a visible state only replaces a lower one
        if (state > 0 && state <= this.state) {
            return change;
        }
        switch (state) {
            case 0:
                change = true;
                setVisibility(View.GONE);
                break;
            // State 1 falls through to the state 2 look and text, so the two differ only in what a
            // click does.
            case 1:
                change = true;
            case 2:
                change = true;
                setVisibility(View.VISIBLE);
                ThemeManager.getInstance().applyBackground((View) this, R.drawable.e0);
                ThemeManager.getInstance().applyTextColor(this, R.color.hx);
                ThemeManager.getInstance().applyCompoundDrawables(this, 0, 0, 0, 0);
                setText(getResources().getString(R.string.jw));
                break;
            case 3:
                change = true;
                setVisibility(View.VISIBLE);
                ThemeManager.getInstance().applyBackground((View) this, R.drawable.e0);
                ThemeManager.getInstance().applyTextColor(this, R.color.hx);
                ThemeManager.getInstance().applyCompoundDrawables(this, R.drawable.uk, 0, 0, 0);
                setText(getResources().getString(R.string.jx));
                break;
            default:
                break;
        }
        if (change) {
            this.state = state;
        }
        return change;
    }

    public void setHintClickCallback(HintClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void showHint(LiveHintData data) {
        if (data != null) {
            switch (data.getEventType()) {
                case 101:
                    // The count is updated only when the state actually changed, so a refused
                    // status keeps the old count.
                    if (applyState(data.getStatus())) {
                        switch (data.getStatus()) {
                            case 0:
                                count = -1;
                                break;
                            case 1:
                                count = -1;
                                break;
                            case 3:
                            case 2:
                                count = (int) data.getEventData();
                                break;
                        }
                    }
                    break;
                case 102:
                    // Example: in state 3 with count 5, a 102 event with status 3 and data 2 makes
                    // the count 7. In other states the event is ignored.
                    if (state == 3 && data.getStatus() == 3) {
                        count += (int) data.getEventData();
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (this == v) {
            if (clickListener != null) {
                switch (state) {
                    case 0:
                        // do-nothing
                        break;
                    case 2:
                    case 3:
                        clickListener.onCountClicked(count);
                        break;
                    case 1:
                        clickListener.onHintClicked();
                        break;
                    default:
                        break;
                }
            }
            // Every click hides the hint and resets the state to 0, so the next event 101 of any
            // visible status can show it again.
            applyState(0);
        }
    }
}
