/*
 * Gives every page a fixed order of hooks and the swipe-back gesture. onCreate applies the theme
 * before super so the window is made with it, then calls setupActionBar, initTitle and
 * onInitViews, and every setContentView calls setupToolbar and initTitleBar. Touches go first to
 * the TouchInterceptor, then to the DispatchTouchListener, then to handleSlideBack. Once a drag is
 * clearly rightward, handleSlideBack cancels the touch for the views below and moves a lazily made
 * PageSlider, whose progress comes back through onSlideChanged. finish() starts the launch intent
 * when the start_main extra is set and the page is the root of its task.
 */
package com.netease.nr.base.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.netease.newsreader.base.slide.AttachedSlider;
import com.netease.newsreader.base.slide.SlideProgressListener;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.newarch.view.actionbar.ActionMenuItemBean;
import com.netease.newsreader.newarch.view.actionbar.NTESActionBar;
import com.netease.util.fragment.FragmentActivity;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.List;

/**
 * Base activity of the app's pages: theme and window background, title, touch listeners, swipe-back (the page
 * follows a finger that drags it to the right and finishes when let go past 40% of the
 * width) and the "start_main" extra (a page opened from outside starts the app's main screen when it closes).
 */
public class BaseActivity extends FragmentActivity implements SlideProgressListener {

    /**
     * Boolean extra that finish() reads; it is set only through withStartMain.
     */
    private static final String EXTRA_START_MAIN = "start_main";

    /**
     * Sees each touch before the page does; returning true consumes it.
     */
    public interface DispatchTouchListener {
        boolean onDispatchTouchEvent(MotionEvent event);
    }

    /**
     * Sees each touch before the page does; returning true consumes it.
     */
    public interface TouchInterceptor {
        boolean onDispatchTouch(MotionEvent event);
    }

    /**
     * Simple name of the concrete subclass, not of BaseActivity.
     */
    protected final String tag = getClass().getSimpleName();

    /**
     * The title bar that setTitleText writes to and applyTheme recolours; null until bindActionBar
     * gives it a value.
     */
    private NTESActionBar boundActionBar;
    private DispatchTouchListener dispatchTouchListener;
    private TouchInterceptor touchInterceptor;

    /**
     * Made on the first accepted slide and kept for the life of the page.
     */
    private PageSlider slider;
    private GestureDetector flingDetector;
    /**
     * System touch slop in pixels, read in onCreate; a horizontal drag must pass it before the
     * slide starts.
     */
    private int touchSlop;
    /**
     * Raw screen coordinates of the down event; lastX is the raw x of the previous move, so each
     * move slides the page by its own delta.
     */
    private float downX;
    private float downY;
    private float lastX;
    /**
     * sliding means the page follows the finger for the rest of this touch; slideBlocked means
     * this touch was ruled out and is no longer tested.
     */
    private boolean sliding;
    private boolean slideBlocked;

    /**
     * Marks the intent so that the page it opens starts the main screen when it closes as the last page of its
     * task.
     */
    public static Intent withStartMain(Intent intent) {
        // A null intent is returned unchanged, so callers can chain the call without a check.
        if (intent != null) {
            intent.putExtra(EXTRA_START_MAIN, true);
        }
        return intent;
    }

    /**
     * Wraps an intent sent from outside a running page (alarm, notification) so that the page starts the main
     * screen when it closes.
     */
    public static Intent wrapIntent(Intent intent) {
        return withStartMain(intent);
    }

    /**
     * Marks an intent that launched the app from outside.
     */
    public static void handleLaunchIntent(Intent intent) {
        // The extra is put on the same object, so the return value is not needed here.
        withStartMain(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so that a theme a subclass sets is in force when the window
        // is made.
        applyTheme();
        super.onCreate(savedInstanceState);
        touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        setupActionBar();
        // Hides the support action bar only for pages that opt out, and only when there is one.
        if (!shouldShowTitleBar() && getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        initTitle();
        onInitViews();
    }

    @Override
    protected void onDestroy() {
        // Cancels the requests tagged with this page; sendRequest tags untagged requests this way.
        VolleyManager.cancelAll(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        handlePendingLink();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Both overloads run the same step once the view exists, so toolbars and title bars in the
        // new layout can be found.
        onContentViewSet();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onContentViewSet();
    }

    private void onContentViewSet() {
        setupToolbar();
        initTitleBar();
    }

    /**
     * Sets the window theme, before the window is made; the theme of the manifest is kept by default.
     */
    protected void applyTheme() {
    }

    /**
     * The style to apply for a theme id: a style listed in ThemeRegistry, else the application's theme.
     */
    protected int getThemeResId(int theme) {
        // A resId of 0 means no style is listed, so the application's theme is used instead.
        int resId = ThemeRegistry.styleMap.get(theme);
        return resId != 0 ? resId : getApplicationInfo().theme;
    }

    /**
     * Sets up the action bar of the page, once the window exists.
     */
    protected void setupActionBar() {
    }

    /**
     * Makes the title bar of the content view the page's action bar, with a back button.
     */
    protected void setupActionBar(NTESActionBar actionBar) {
        // A null bar is ignored, which leaves any bar bound earlier in place.
        if (actionBar != null) {
            actionBar.initBackStyle();
            bindActionBar(actionBar);
        }
    }

    /**
     * Makes a title bar of the content view the page's action bar: titles set on the page show in it, and it
     * follows the theme.
     */
    protected void bindActionBar(NTESActionBar actionBar) {
        // Assigned even when null, so binding null unbinds the bar and setTitleText falls back to
        // showStyledTitle.
        boundActionBar = actionBar;
        if (actionBar != null) {
            actionBar.applyTheme();
            CharSequence title = getTitle();
            // A title already set on the page, such as its label, is copied into the bar; an empty
            // one leaves the bar's text as the layout set it.
            if (title != null && title.length() > 0) {
                setBoundTitle(title);
            }
        }
    }

    private boolean setBoundTitle(CharSequence title) {
        // Returns false when no bar is bound or its R.id.cc is not a TextView, so the caller can
        // choose another way to show the title.
        View view = boundActionBar != null ? boundActionBar.findViewById(R.id.cc) : null;
        if (view instanceof TextView) {
            ((TextView) view).setText(title);
            return true;
        }
        return false;
    }

    /**
     * The header of the page's content, if it has one.
     */
    protected View getHeaderView() {
        return null;
    }

    /**
     * The comment bar of the page, if it has one.
     */
    protected View getCommentBarView() {
        return null;
    }

    /**
     * The items of the page's action menu, if it has one.
     */
    protected List<ActionMenuItemBean> getActionMenuItems() {
        return null;
    }

    /**
     * Sends a request that lives as long as the page: it is cancelled when the page is destroyed.
     */
    public void sendRequest(BaseRequest request) {
        if (request != null) {
            // A request that already has a tag keeps it; only untagged requests get this page as
            // their tag.
            if (request.getTag() == null) {
                request.attachTag(this);
            }
            VolleyManager.addRequest(request);
        }
    }

    /**
     * Sets up a toolbar of the content view, each time a content view is set.
     */
    protected void setupToolbar() {
    }

    /**
     * Sets the title of the action bar, once the window exists.
     */
    protected void initTitle() {
    }

    /**
     * Sets the title of a title bar in the content view, each time a content view is set.
     */
    protected void initTitleBar() {
    }

    /**
     * Sets up the views of the page, once the window exists.
     */
    protected void onInitViews() {
    }

    /**
     * Opens a link that waits to be opened; runs at each resume.
     */
    protected void handlePendingLink() {
    }

    protected boolean shouldShowTitleBar() {
        return true;
    }

    /**
     * Both int overloads resolve the string and then go through setTitleText(CharSequence).
     */
    public void setActionBarTitle(int resId) {
        setTitleText(getString(resId));
    }

    public void setTitleText(int resId) {
        setTitleText(getString(resId));
    }

    /**
     * Shows the title in the bound title bar, else in the action bar.
     */
    public void setTitleText(CharSequence title) {
        if (!setBoundTitle(title)) {
            // A null title is passed on as null rather than turned into a string.
            showStyledTitle(title != null ? title.toString() : null, null);
        }
    }

    public Context getHostContext() {
        return this;
    }

    /**
     * The colour resource of the window background; 0 keeps the theme's.
     */
    public int getBackgroundColor() {
        return R.color.base_page_background;
    }

    public int getBackgroundColorRes() {
        return getBackgroundColor();
    }

    @Override
    protected void applyTheme(ThemeManager themeManager) {
        super.applyTheme(themeManager);
        if (boundActionBar != null) {
            // Recolours the bound bar so that it matches the new theme.
            boundActionBar.applyTheme();
        }
        // A 0 from getBackgroundColorRes leaves the window background as the theme set it;
        // otherwise the default colour of the ThemeManager colour list becomes a plain
        // ColorDrawable.
        int colorRes = getBackgroundColorRes();
        if (colorRes != 0) {
            getWindow().setBackgroundDrawable(new ColorDrawable(
                    themeManager.getColorStateList(this, colorRes).getDefaultColor()));
        }
        // The subclass hook runs last, after the bar and the window background are done.
        onApplyTheme(themeManager);
    }

    /**
     * Called after the page applied a theme.
     */
    public void onApplyTheme(ThemeManager themeManager) {
    }

    // ---- intents ----

    @Override
    public void finish() {
        Intent intent = getIntent();
        // For example, a page opened from a notification as the only page in its task starts the
        // launch intent before it finishes, so the user lands on the main screen; a page with
        // other pages below it just finishes.
        if (intent != null && intent.getBooleanExtra(EXTRA_START_MAIN, false) && isTaskRoot()) {
            Intent main = getPackageManager().getLaunchIntentForPackage(getPackageName());
            // Without a launch intent for the package, the page simply finishes.
            if (main != null) {
                startActivity(main);
            }
        }
        super.finish();
    }

    // ---- touches ----

    public void setDispatchTouchListener(DispatchTouchListener listener) {
        dispatchTouchListener = listener;
    }

    public void setTouchInterceptor(TouchInterceptor interceptor) {
        touchInterceptor = interceptor;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The interceptor goes first, then the listener. If either returns true the event stops
        // there, and neither the slide gesture nor the views see it.
        if (touchInterceptor != null && touchInterceptor.onDispatchTouch(ev)) {
            return true;
        }
        if (dispatchTouchListener != null && dispatchTouchListener.onDispatchTouchEvent(ev)) {
            return true;
        }
        // Checked only on ACTION_DOWN, so the choice holds for the whole touch.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // the swipe-to-go-back gesture only for touches the page lets go
            if (canHandleBack(ev)) {
                enableRightGesture();
            } else {
                disableRightGesture();
            }
        }
        // A slide event that handleSlideBack consumes is not passed to the views below.
        if (handleSlideBack(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Whether the back gesture may start with this touch.
     */
    protected boolean canHandleBack(MotionEvent event) {
        return true;
    }

    /**
     * Whether this page can be swiped back at all.
     */
    protected boolean isSwipeBackEnabled() {
        return true;
    }

    /**
     * Whether the page may be swiped back now.
     */
    protected boolean canSlideBack() {
        return true;
    }

    /**
     * Whether a swipe back may start with this touch.
     */
    protected boolean canSlideBack(MotionEvent event) {
        return canSlideBack();
    }

    /**
     * A quick swipe to the left; returns whether the page took it.
     */
    protected boolean interceptLeftFling() {
        return false;
    }

    /**
     * The page moved while it is swiped back: its left and top edge.
     */
    public void onPageSlide(int left, int top) {
    }

    /**
     * Slides the page out to the right, then finishes it; finishes at once when the page cannot slide.
     */
    protected void finishWithAnimation() {
        // Animates out only when a slider exists, has a layout and may slide. Otherwise finish()
        // runs at once, as it does when the page was never dragged, because the slider is made
        // only on the first slide.
        if (slider != null && slider.getLayout() != null && slider.canSlide()) {
            slider.animateOpen();
        } else {
            finish();
        }
    }

    @Override
    public void onSlideChanged(int offset, int range) {
        onPageSlide(offset, 0);
        // An offset that reaches range means the page has slid fully off. isFinishing prevents a
        // second finish, and the zero transition means no exit animation plays after the slide.
        if (range > 0 && offset >= range && !isFinishing()) {
            finish();
            overridePendingTransition(0, 0);
        }
    }

    private boolean handleSlideBack(MotionEvent ev) {
        // Made on the first touch and kept; it sees every event, including those the slide
        // consumes.
        if (flingDetector == null) {
            flingDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    if (e1 != null && e2 != null) {
                        float dx = e2.getX() - e1.getX();
                        float dy = e2.getY() - e1.getY();
                        // A fling counts only when it moves left, goes more than twice as far
                        // horizontally as vertically, and is faster than 1000 px/s. For example,
                        // dx -300, dy 100 and velocityX -1500 qualify; dy 200 does not.
                        if (dx < 0 && Math.abs(dx) > 2 * Math.abs(dy) && velocityX < -1000) {
                            return interceptLeftFling();
                        }
                    }
                    return false;
                }
            });
        }
        flingDetector.onTouchEvent(ev);
        // Raw coordinates keep the offsets right while the content under the finger moves with the
        // slide.
        float x = ev.getRawX();
        float y = ev.getRawY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                lastX = x;
                sliding = false;
                // Decided at down: a page that cannot be swiped back blocks the slide for the
                // whole touch.
                slideBlocked = !isSwipeBackEnabled() || !canSlideBack(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!sliding && !slideBlocked) {
                    float dx = x - downX;
                    float dy = y - downY;
                    // The slide starts when the drag goes right past the touch slop and is more
                    // than twice as wide as tall. For example, with a slop of 16, dx 20 and dy 8
                    // start it, while dx 20 and dy 12 do not.
                    if (dx > touchSlop && Math.abs(dx) > 2 * Math.abs(dy)) {
                        // the views below stop seeing this touch before the page starts to move
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        // The copy goes through super, so it skips this class's listeners and
                        // slide logic, and it is recycled after use.
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                        // attachSlider reports whether the page may slide; if it may not, this
                        // touch is blocked from trying again.
                        sliding = attachSlider();
                        slideBlocked = !sliding;
                    } else if (Math.abs(dy) > touchSlop || dx < -touchSlop) {
                        slideBlocked = true;
                    }
                }
                if (sliding) {
                    // Moves the page by the delta since the previous move, so the content follows
                    // the finger.
                    slider.slideBy(x - lastX);
                    lastX = x;
                    return true;
                }
                lastX = x;
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (sliding) {
                    sliding = false;
                    View layout = slider.getLayout();
                    // For example, on a layout 1080 px wide, the page finishes once its content
                    // left passes 432 px; otherwise it slides back into place.
                    if (layout != null && slider.getLayout().getContentLeft() > 0.4f * layout.getWidth()) {
                        finishWithAnimation();
                    } else {
                        slider.animateClose();
                    }
                    return true;
                }
                return false;
            default:
                // Other actions, such as extra pointers, are consumed only while sliding.
                return sliding;
        }
    }

    /**
     * The slider is made and attached once; later calls only ask canSlide again.
     */
    private boolean attachSlider() {
        if (slider == null) {
            slider = new PageSlider();
            slider.attachToActivity();
        }
        return slider.canSlide();
    }

    /**
     * Moves this page's window content to the right while it is swiped back.
     */
    private class PageSlider extends AttachedSlider {

        PageSlider() {
            super(BaseActivity.this, BaseActivity.this);
        }

        @Override
        public boolean canSlide() {
            // Uses the same checks that handleSlideBack makes at down, so the slider and the
            // gesture agree.
            return isSwipeBackEnabled() && canSlideBack();
        }

        @Override
        protected void drawContent(Canvas canvas) {
            // the page below is not drawn: the window background shows through
        }
    }
}
