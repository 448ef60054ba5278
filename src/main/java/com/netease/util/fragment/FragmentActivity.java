/*
 * Base activity of the app's pages. Theme changes come from ThemeManager between onPostCreate and
 * onDestroy and recolour the status bar. The back key, up navigation and activity results become
 * numbered events that dispatchEvent offers to every added fragment, children first, and then to
 * the activity itself. The map that retain listeners fill in
 * onRetainCustomNonConfigurationInstance is read in the next instance's onCreate and handed out by
 * name. A right fling goes back when both gesture flags are on.
 */
package com.netease.util.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.netease.newsreader.newarch.base.event.ActivityResultEventData;
import com.netease.newsreader.newarch.base.event.EventReceiver;
import com.netease.newsreader.newarch.base.event.IEventData;
import com.netease.util.system.StatusBarTint;
import com.netease.util.theme.ThemeManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base activity of the app: theme listening, status bar tint, events sent to the fragments
 * (1 back key, 2 action bar click, 6 activity result, and the numbered events of the pages),
 * fragment state kept across recreation, and the swipe-back gesture.
 */
public class FragmentActivity extends AppCompatActivity implements EventReceiver, ThemeManager.ThemeListener {

    /**
     * Simple name of the runtime class, so subclasses log under their own name.
     */
    protected final String logTag = getClass().getSimpleName();

    private final List<RetainListener> retainListeners = new ArrayList<RetainListener>();
    private final List<DestroyListener> destroyListeners = new ArrayList<DestroyListener>();
    /**
     * Set only when this instance replaces one destroyed for a configuration change; entries are
     * removed as they are taken.
     */
    private Map<String, Object> retainedState;

    private StatusBarTint statusBarTint;
    private GestureDetector gestureDetector;
    private boolean gestureEnabled;
    /**
     * The right gesture starts enabled, but gestureEnabled starts false, so swipe-back needs
     * enableGesture first.
     */
    private boolean rightGestureEnabled = true;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the state is already there while super.onCreate restores
        // the fragments.
        Object last = getLastCustomNonConfigurationInstance();
        if (last instanceof Map) {
            retainedState = (Map<String, Object>) last;
        }
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Removing the title and laying the content out behind the status bar must happen before a
        // content view is set, which is why this is done in onCreate.
        if (intent != null && intent.getBooleanExtra(FragmentIntentFactory.KEY_IMMERSIVE, false)) {
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        if (StatusBarTint.isSupported()) {
            statusBarTint = StatusBarTint.with(this);
            // The tint gets the plain resource colour here, and applyTheme replaces it with the
            // themed colour once listening starts.
            statusBarTint.setColor(getResources().getColor(getStatusBarColorRes()));
        }
    }

    /**
     * Starts listening to the theme once the page's own onCreate has made its views: adding the listener applies the
     * theme at once.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getThemeManager().addListener(this);
    }

    @Override
    protected void onDestroy() {
        // Removing the listener first stops theme callbacks from reaching a destroyed activity.
        getThemeManager().removeListener(this);
        // Listeners already called in finish were cleared then, so each registered listener is
        // called at most once.
        notifyDestroyListeners();
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // after finish, so that the fragments may set the exit transition
        for (Fragment f : getAddedFragments()) {
            if (f instanceof DestroyListener) {
                ((DestroyListener) f).onActivityDestroy(this);
            }
        }
        notifyDestroyListeners();
    }

    private void notifyDestroyListeners() {
        // The copy is iterated after the list is cleared, so a listener may register others during
        // its call, and a second notification finds nothing.
        List<DestroyListener> listeners = new ArrayList<DestroyListener>(destroyListeners);
        destroyListeners.clear();
        for (DestroyListener l : listeners) {
            l.onActivityDestroy(this);
        }
    }

    private List<Fragment> getAddedFragments() {
        List<Fragment> out = new ArrayList<Fragment>();
        // getFragments can hold null slots and may itself be null, hence both checks.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment f : fragments) {
                if (f != null && f.isAdded()) {
                    out.add(f);
                }
            }
        }
        return out;
    }

    public ThemeManager getThemeManager() {
        return ThemeManager.getInstance();
    }

    @Override
    public final void applyTheme(boolean manual) {
        applyTheme(getThemeManager());
    }

    /**
     * Called when the activity starts listening and at every day/night switch.
     */
    protected void applyTheme(ThemeManager themeManager) {
        if (statusBarTint != null) {
            // getColorStateList resolves the colour for the current day or night mode, and its
            // default colour is used for the bar.
            statusBarTint.setColor(themeManager.getColorStateList(this, getStatusBarColorRes()).getDefaultColor());
        }
    }

    public StatusBarTint getStatusBarTint() {
        return statusBarTint;
    }

    public int getStatusBarColorRes() {
        // Subclasses override this to give the bar their own colour. It is read in onCreate and
        // again at every theme change.
        return android.R.color.black;
    }

    public void setWindowBackground(int colorRes) {
        getWindow().setBackgroundDrawableResource(colorRes);
    }

    public void enableActionBarInit() {
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public void showActionBar() {
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.show();
        }
    }

    /**
     * Shows a title on the given action bar (the activity's own one when null).
     */
    public void showStyledTitle(String title, ActionBar bar) {
        showStyledTitle(title, 0, 0, bar);
    }

    /**
     * @param color title colour, 0 keeps the action bar's own colour
     * @param gravity kept for callers; the action bar lays out its title itself
     */
    public void showStyledTitle(String title, int color, int gravity, ActionBar bar) {
        if (bar == null) {
            bar = getSupportActionBar();
        }
        if (bar == null) {
            // With no action bar at all, the window title is set and the colour is not used.
            setTitle(title);
            return;
        }
        CharSequence text = title;
        // A colour span over the whole title sets its colour. An empty title or colour 0 passes
        // the plain text, so 0 cannot be chosen as a colour.
        if (color != 0 && !TextUtils.isEmpty(title)) {
            SpannableString span = new SpannableString(title);
            span.setSpan(new ForegroundColorSpan(color), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text = span;
        }
        bar.setTitle(text);
    }

    // ---- events ----

    public boolean dispatchEventType(int event) {
        return dispatchEvent(event, null);
    }

    /**
     * Sends the event to the visible fragments (children first) that take it, then to the
     * activity itself. Returns whether one of them handled it.
     */
    public boolean dispatchEvent(int event, IEventData data) {
        if (dispatchToFragments(getSupportFragmentManager(), event, data)) {
            return true;
        }
        // The activity is the last receiver, and its default onEvent returns false, so unhandled
        // events fall back to the caller; onBackPressed, for example, then runs the default back.
        return isEventTarget(event, data) && onEvent(event, data);
    }

    private static boolean dispatchToFragments(FragmentManager fm, int event, IEventData data) {
        if (fm == null || fm.getFragments() == null) {
            return false;
        }
        // The list is copied because a handler may add or remove fragments while the event runs.
        for (Fragment f : new ArrayList<Fragment>(fm.getFragments())) {
            if (f == null || !f.isAdded()) {
                continue;
            }
            // Children are asked before their parent, so the innermost fragment gets the back key
            // first, and the first true ends the whole dispatch.
            if (dispatchToFragments(f.getChildFragmentManager(), event, data)) {
                return true;
            }
            if (f instanceof EventReceiver) {
                EventReceiver r = (EventReceiver) f;
                if (r.isEventTarget(event, data) && r.onEvent(event, data)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onEvent(int event, IEventData data) {
        return false;
    }

    @Override
    public boolean isEventTarget(int event, IEventData data) {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Event 1 lets fragments take the back key; only when none handles it does the activity go
        // back as usual.
        if (!dispatchEventType(1)) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Event 2 is offered first. Unhandled up navigation acts like back, which then offers
        // event 1. Returning true tells the action bar the press was handled either way.
        if (!dispatchEventType(2)) {
            onBackPressed();
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Event 6 carries the request code, result code and intent. Every result is offered, after
        // super has done its own routing.
        dispatchEvent(6, new ActivityResultEventData(requestCode, resultCode, data));
    }

    // ---- retained state ----

    public void addRetainListener(RetainListener l) {
        // contains uses equals, so a listener added twice is kept once.
        if (l != null && !retainListeners.contains(l)) {
            retainListeners.add(l);
        }
    }

    public void removeRetainListener(RetainListener l) {
        retainListeners.remove(l);
    }

    public void addDestroyListener(DestroyListener l) {
        if (l != null && !destroyListeners.contains(l)) {
            destroyListeners.add(l);
        }
    }

    /**
     * Hands out, once, the state a listener saved under this name before the activity was
     * recreated.
     */
    @SuppressWarnings("unchecked")
    public Map<String, Object> takeRetainedState(String name) {
        if (retainedState == null || name == null) {
            return null;
        }
        // remove makes the state single-use: a second call with the same name returns null. Values
        // that are not maps also return null.
        Object state = retainedState.remove(name);
        return state instanceof Map ? (Map<String, Object>) state : null;
    }

    private Map<String, Object> collectRetainedState() {
        Map<String, Object> state = new HashMap<String, Object>();
        // All listeners write into one map, so two listeners using the same name overwrite each
        // other, and the later one in registration order wins.
        for (RetainListener l : new ArrayList<RetainListener>(retainListeners)) {
            l.onRetainState(state);
        }
        return state;
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // The returned map is what getLastCustomNonConfigurationInstance gives the next instance
        // in onCreate.
        return collectRetainedState();
    }

    // ---- swipe gesture ----

    public void enableGesture() {
        gestureEnabled = true;
    }

    public void disableGesture() {
        gestureEnabled = false;
    }

    public boolean isGestureEnabled() {
        return gestureEnabled;
    }

    public void enableRightGesture() {
        rightGestureEnabled = true;
    }

    public void disableRightGesture() {
        rightGestureEnabled = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Both flags must be set. The detector is built on the first touch that needs it.
        if (gestureEnabled && rightGestureEnabled) {
            if (gestureDetector == null) {
                gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                        if (e1 == null || e2 == null) {
                            return false;
                        }
                        float dx = e2.getX() - e1.getX();
                        // dx and dy are measured from the down event, and velocity is in pixels
                        // per second. For example, dx 300 and dy 100 at 1500 goes back, while dy
                        // 200 fails the 2-to-1 ratio; a leftward swipe never goes back.
                        float dy = e2.getY() - e1.getY();
                        // a quick, mostly horizontal swipe to the right goes back
                        if (dx > 0 && Math.abs(dx) > 2 * Math.abs(dy) && velocityX > 1000) {
                            onBackPressed();
                            return true;
                        }
                        return false;
                    }
                });
            }
            // A fling that went back consumes this touch event, so the views below do not receive
            // it.
            if (gestureDetector.onTouchEvent(ev)) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Saves state under the fragment's name; the activity hands it back after recreation.
     */
    public interface RetainListener {
        /**
         * Each listener puts in one entry under its name, normally a map of its own values.
         * takeRetainedState returns that entry, and drops it as null if it is not a map.
         */
        void onRetainState(Map<String, Object> state);
    }

    public interface DestroyListener {
        void onActivityDestroy(FragmentActivity activity);
    }
}
