/*
 * Shows one-off tip popups on the home screen, gated by enabled flags, status values and counters
 * read and written through ConfigDefault. The public show methods check those gates and then
 * register a one-time pre-draw listener on an anchor view. When the anchor is about to draw, the
 * listener works out a screen position and createPopupForKey picks a builder by key. Each builder
 * inflates the tip layout, updates the guide's stored state and schedules an automatic dismiss on
 * a main-thread handler. Only one popup is held at a time in popupWindow, and building a new one
 * first dismisses the old one.
 */
package com.netease.nr.biz.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.config.NewColumnGuideConfig;
import com.netease.util.system.SystemUtils;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

/**
 * NewsReader
 * <p/>
 * 主页的引导UI显示工具类
 */
public class GuideManager {

    /**
     * The application context when created through getInstance; it is used for inflating layouts
     * and reading resources.
     */
    private Context context;
    /**
     * The single guide popup currently shown; each builder replaces it and dismissPopup clears it.
     */
    private PopupWindow popupWindow;
    /**
     * Every builder removes this callback and posts it again, so only the most recent timer can
     * dismiss the popup.
     */
    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismissPopup();
        }
    };

    private static GuideManager instance = null;
    /**
     * Bound to the main looper, so the delayed dismiss runs on the UI thread whichever thread
     * created the manager.
     */
    private Handler handler = null;

    public GuideManager(Context context) {
        this.context = context;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Lazily creates the shared instance with the application context. The show methods route
     * their popups through this instance even when they are called on another one.
     */
    public static GuideManager getInstance() {
        if (null == instance) {
            synchronized (GuideManager.class) {
                if (null == instance) {
                    instance = new GuideManager(BaseApplication.getInstance());
                }
            }
        }
        return instance;
    }

    private int getGuideStatus(String key) {
        // A guide with no stored status reads as 0.
        return ConfigDefault.getGuideStatusByType(key, 0);
    }

    public void setGuideStatus(String key, int point) {
        ConfigDefault.setGuideStatusByType(key, point);
    }

    public boolean isGuideEnabled(String key) {
        // A guide with no stored flag reads as enabled, so every guide is on until something turns
        // it off.
        return ConfigDefault.getGuideByType(key, true);
    }

    public void setGuideEnabled(String key, boolean enabled) {
        ConfigDefault.setGuideByType(key, enabled);
    }

    /**
     * APP启动引导，更改视手势向右滑引导
     */
    public void onAppLaunch() {
        // 统计启动APP的次数
        int count = ConfigDefault.getLaunchAppCount(0);
        // The launch count only rises while it is below 9, so the stored value stops at 9; for
        // example, 8 becomes 9, and after that it stays at 9.
        if (count < 9) {
            count++;
            ConfigDefault.setLaunchAppCount(count);
        }

        // 重置顶部更多入口的红点状态
        if (getGuideStatus("guide_more_key") == 2) {
            // Status 2, which updateMoreGuideCount sets once its counter reaches 19, falls back to
            // 1 on each launch, while status 3 is left as it is.
            setGuideStatus("guide_more_key", 1);
        }

        // 手势右滑引导
        setGuideStatus("guide_gesture_slide_state_key", 1);

        // 图文页增加右上角的分享引导
        setGuideStatus("guide_newspage_share_state_key", 1);
    }

    /**
     * 提示tie引导
     */
    public void showTieGuide(View title, FragmentActivity activity) {
        // The flag is turned off as soon as the listener is registered, so this guide is tried
        // only once even if the anchor never draws and the popup never appears.
        if (isGuideEnabled("guide_tie_key")) {

            int[] fixedPosition = new int[2];
            // The fixed point is the screen width minus the g5 dimension across, and the status
            // bar height plus the dd dimension plus 6 px down. It replaces the anchor-based
            // position in PreDrawListener.
            fixedPosition[0] = SystemUtils.getScreenWidth() - context.getResources().getDimensionPixelSize(R.dimen.g5);
            fixedPosition[1] = SystemUtils.getStatusBarHeight(activity)
                    + context.getResources().getDimensionPixelSize(R.dimen.dd) + 3
                    + 3;
            GuideManager.getInstance().showGuideAt("guide_tie_key", title, fixedPosition);

            setGuideEnabled("guide_tie_key", false);
        }
    }

    /**
     * 点击“更多”提示引导蒙板
     */
    public void showMoreGuide(View more, FragmentActivity activity) {

        // 打开更多页面的次数
        int count = ConfigDefault.getGuideMoreCount(0);

        // Makes sure a single call schedules at most one of the two guides.
        boolean shown = false;
        // The gesture guide needs at least 5 recorded more-page openings, the flag still on, and a
        // state other than 3. createGestureSlidePopup sets state 3 and onAppLaunch resets it to 1,
        // so this guide can appear at most once per launch.
        if(count>=5 && isGuideEnabled("guide_gesture_slide_key")
                && getGuideStatus("guide_gesture_slide_state_key") != 3) {
            // 显示手势滑动引导
            shown = showGestureSlideGuide(more, activity);
        }

        // 图文页增加右上角的分享引导，仅在未显示手势滑动引导时
        if(!shown && count>=23 && isGuideEnabled("guide_newspage_share_key")
                && getGuideStatus("guide_newspage_share_state_key") != 3) {
            // As the sum in updateMoreGuideCount shows, that counter can only pass 19 after the
            // more guide's status has reached 3, so the threshold of 23 is reached only after
            // that.
            showNewsPageShareGuide(more, (Activity)activity);
        }
    }

    /**
     * 展示手势滑动引导
     *
     * @param more 更多蒙层
     * @return 是否展示了手势滑动引导
     */
    private boolean showGestureSlideGuide(View more, FragmentActivity activity) {

        // With the stored show count at 0 or 1 the guide is allowed, so it can be scheduled twice
        // in all: count 0 shows it and becomes 1, 1 shows it and becomes 2, and 2 turns it off.
        if(canShowGuide("guide_gesture_slide_count_key")) {
            // 手势右滑引导

            int[] fixedPosition = new int[2];
            fixedPosition[0] = context.getResources().getDimensionPixelSize(R.dimen.g4);
            // The y position reuses the g4 inset and adds the status bar height and the dd
            // dimension.
            fixedPosition[1] = fixedPosition[0]
                    + SystemUtils.getStatusBarHeight(activity)
                    + context.getResources().getDimensionPixelSize(R.dimen.dd);

            GuideManager.getInstance().showGuideAt("guide_gesture_slide_key", more, fixedPosition);

            // The count goes up when the listener is registered, not when the popup is actually
            // built.
            incrementGuideShowCount("guide_gesture_slide_count_key");

            // True means a popup was scheduled for the next pre-draw, not that it is already on
            // screen.
            return true;
        }

        return false;
    }

    /**
     * 展示分享引导
     *
     * @param more 更多蒙层
     */
    private void showNewsPageShareGuide(View more, Activity activity) {

        if(canShowGuide("guide_newspage_share_count_key")) {
            int[] fixedPosition = new int[2];
            fixedPosition[0] = SystemUtils.getScreenWidth() - context.getResources().getDimensionPixelSize(R.dimen.g5);
            fixedPosition[1] = SystemUtils.getStatusBarHeight(activity)
                    + context.getResources().getDimensionPixelSize(R.dimen.dd);

            GuideManager.getInstance().showGuideAt("guide_newspage_share_key", more, fixedPosition);

            incrementGuideShowCount("guide_newspage_share_count_key");
        }
    }

    private boolean canShowGuide(String guideKey) {
        boolean can = false;
        // 展示指定次数后不再显示
        int count = ConfigDefault.getGuideShowCountByType(guideKey, 0);
        // Once a guide has been shown twice, its enabled flag is also turned off, so later
        // isGuideEnabled checks reject it before this method is reached.
        if(count>1) {
            if("guide_gesture_slide_count_key".equals(guideKey)) {
                setGuideEnabled("guide_gesture_slide_key", false);
            } else if("guide_newspage_share_count_key".equals(guideKey)) {
                setGuideEnabled("guide_newspage_share_key", false);
            }
        } else {
            can = true;
        }
        return can;
    }

    /**
     * A key with no stored count starts at 0, so the first call stores 1.
     */
    private void incrementGuideShowCount(String guideKey) {
        int count = ConfigDefault.getGuideShowCountByType(guideKey, 0);
        ConfigDefault.setGuideShowCountByType(guideKey, count + 1);
    }

    /**
     * 点“订阅”时候引导蒙板
     */
    public void showSubsGuide(View more) {
        // No fixed position is given, so the popup sits at the bottom centre of the anchor. The
        // flag is turned off only in createSubsPopup, once the popup is actually built.
        if (isGuideEnabled("guide_subs_key")) {
            GuideManager.getInstance().showGuide("guide_subs_key", more);
        }
    }

    /**
     * 更新更多引导蒙板的引导次数累计的数值
     */
    public void updateMoreGuideCount() {

        int point = getGuideStatus("guide_more_key");
        int count = ConfigDefault.getGuideMoreCount(0);

        // Until the status is 3, the counter grows to 19 and then stops while the status moves to
        // 2. For example, count 18 with status 1 gives count 19; the next call sets status 2 and
        // keeps 19. After status 3, the counter grows on every call.
        if (point != 3) {
            if (count >= 19) {
                setGuideStatus("guide_more_key", 2);
            } else {
                setGuideStatus("guide_more_key", 1);
                ConfigDefault.setGuideMoreCount(count + 1);
            }
        } else {
            ConfigDefault.setGuideMoreCount(count + 1);
        }
    }

    private void addPreDrawListener(final String key, final View anchorView,
                                    final View xAnchorView, final View yAnchorView,
                                    final View targetView, final int[] fiexedPosition) {
        // The location is read in the pre-draw pass rather than now, so the anchor has been laid
        // out and measured by then.
        anchorView.getViewTreeObserver().addOnPreDrawListener(
                new PreDrawListener(key, anchorView, xAnchorView, yAnchorView, targetView, fiexedPosition));
    }

    /**
     * 展示自定位的指定引导
     */
    private void showGuideAt(String key, View anchorView, int[] fiexedPosition) {

        addPreDrawListener(key, anchorView, null, null, null, fiexedPosition);
    }

    /**
     * 展示引导
     */
    public void showGuide(String key, View anchorView) {

        addPreDrawListener(key, anchorView, null, null, null, null);
    }

    /**
     * Returns null when ThemeManager is unavailable or the key matches no builder.
     */
    private PopupWindow createPopupForKey(String key, int[] location, View anchor) {

        // Dismissing first keeps at most one guide popup on screen and cancels its pending timer.
        dismissGuide();

        ThemeManager tm = ThemeManager.getInstance();
        if (tm == null) {
            return null;
        }
        boolean isNightMode = tm.isNightMode();

        PopupWindow pw = null;
        if ("guide_danmaku_key".equals(key)) {
            pw = createDanmakuPopup(location, anchor, isNightMode);
        } else if ("guide_gesture_slide_key".equals(key)) {
            pw = createGestureSlidePopup(location, anchor, isNightMode);
        } else if ("guide_more_key".equals(key)) {
            pw = createMorePopup(location, anchor, isNightMode);
        } else if ("guide_newspage_share_key".equals(key)) {
            pw = createNewsPageSharePopup(location, anchor, isNightMode);
        } else if ("guide_tie_key".equals(key)) {
            pw = createTiePopup(location, anchor, isNightMode);
        } else if ("guide_subs_key".equals(key)) {
            pw = createSubsPopup(location, anchor, isNightMode);
        }   else if ("guide_new_column_key".equals(key)) {
            pw = createNewColumnPopup(location, anchor, isNightMode);
        }
        return pw;

    }

    /**
     * The danmaku tip has a triangle, is right-aligned and turns its own flag off when built.
     */
    private PopupWindow createDanmakuPopup(int[] location, View anchor, boolean isNightMode) {
        View view = LayoutInflater.from(context).inflate(R.layout.ey, null);
        setTipView(view, R.drawable.tl, R.string.j7, isNightMode);

        popupWindow = createPopupWindow(anchor, view, location, true, false);
        setGuideEnabled("guide_danmaku_key", false);

        handler.removeCallbacks(dismissRunnable);
        // 2000 ms after being built, whatever popup is current then is dismissed.
        handler.postDelayed(dismissRunnable, 2000);
        return popupWindow;
    }

    /**
     * No triangle and left-aligned. State 3 makes showMoreGuide skip this guide until onAppLaunch
     * sets the state back to 1.
     */
    private PopupWindow createGestureSlidePopup(int[] location, View anchor, boolean isNightMode) {
        View view = LayoutInflater.from(context).inflate(R.layout.ey, null);
        setTipView(view, R.drawable.tm, R.string.j8, isNightMode);

        popupWindow = createPopupWindow(anchor, view, location, false, true);
        setGuideStatus("guide_gesture_slide_state_key", 3);

        handler.removeCallbacks(dismissRunnable);
        handler.postDelayed(dismissRunnable, 2000);
        return popupWindow;
    }

    private PopupWindow createNewsPageSharePopup(int[] location, View anchor, boolean isNightMode) {
        View view = LayoutInflater.from(context).inflate(R.layout.ey, null);
        setTipView(view, R.drawable.to, R.string.jd, isNightMode);

        // Has a triangle and is right-aligned. State 3 blocks this guide in showMoreGuide until
        // the next launch resets it.
        popupWindow = createPopupWindow(anchor, view, location, true, false);
        setGuideStatus("guide_newspage_share_state_key", 3);

        handler.removeCallbacks(dismissRunnable);
        handler.postDelayed(dismissRunnable, 2000);
        return popupWindow;
    }

    private PopupWindow createMorePopup(int[] location, View anchor, boolean isNightMode) {
        View view = LayoutInflater.from(context).inflate(R.layout.ey, null);
        setTipView(view, R.drawable.tn, R.string.j9, isNightMode);

        popupWindow = createPopupWindow(anchor, view, location, true, false);

        // 隐藏“更多”引导红点
        setGuideStatus("guide_more_key", 3);

        handler.removeCallbacks(dismissRunnable);
        handler.postDelayed(dismissRunnable, 2000);
        return popupWindow;
    }

    /**
     * No triangle and right-aligned. No flag is changed here because showTieGuide has already
     * turned the guide off.
     */
    private PopupWindow createTiePopup(int[] location, View anchor, boolean isNightMode) {
        View view = LayoutInflater.from(context).inflate(R.layout.ey, null);
        setTipView(view, R.drawable.tp, R.string.jg, isNightMode);

        popupWindow = createPopupWindow(anchor, view, location, false, false);

        handler.removeCallbacks(dismissRunnable);
        handler.postDelayed(dismissRunnable, 2000);
        return popupWindow;
    }

    private PopupWindow createSubsPopup(int[] location, View anchor, boolean isNightMode) {
        View view = LayoutInflater.from(context).inflate(R.layout.ey, null);
        // A drawable id of 0 puts no icon beside the text.
        setTipView(view, 0, R.string.jf, isNightMode);
        popupWindow = createPopupWindow(anchor, view, location, true, false);
        setGuideEnabled("guide_subs_key", false);
        handler.removeCallbacks(dismissRunnable);
        handler.postDelayed(dismissRunnable, 2000);
        return popupWindow;
    }

    /**
     * Builds nothing and returns null when the configured message is empty. The local variable
     * hides the field, so the field is set explicitly through this.
     */
    private PopupWindow createNewColumnPopup(int[] location, View anchor, boolean isNightMode) {
        PopupWindow popupWindow = null;

        if (!TextUtils.isEmpty(NewColumnGuideConfig.getMessage())) {
            View view = LayoutInflater.from(context).inflate(R.layout.ey, null);
            setTipContent(view, 0, NewColumnGuideConfig.getMessage(), isNightMode, R.drawable.ww);

            // Uses the me animation style and moves the popup 10 dp further left than the usual
            // placement.
            this.popupWindow = createPopupWindowWithAnim(anchor, view, location, true, false,
                    R.style.me, (int) SystemUtils.dipToPx(context.getResources(), 10));

            handler.removeCallbacks(dismissRunnable);
            // This tip stays for 3000 ms instead of the 2000 ms the other tips use.
            handler.postDelayed(dismissRunnable, 3000);
            popupWindow = this.popupWindow;
        }
        return popupWindow;
    }

    @SuppressLint("ResourceAsColor")
    private void setTipView(View view, int id, int resId, boolean isNightMode) {
        String tips = BaseApplication.getInstance().getString(resId);
        setTipContent(view, id, tips, isNightMode, 0);
    }

    @SuppressLint("ResourceAsColor")
    private void setTipContent(View view, int id, String tips, boolean isNightMode, int displayStyle) {
        ThemeManager tm = ThemeManager.getInstance();
        TextView msg = (TextView) view.findViewById(R.id.u0);
        if (null != msg) {
            msg.setText(tips);
            if (tm != null) {
                int dsStyle = R.drawable.tk;
                if (displayStyle != 0) {
                    dsStyle = displayStyle;
                }
                tm.applyImageDrawable((ImageView) view.findViewById(R.id.ty), dsStyle);
                tm.applyBackground(view.findViewById(R.id.tz), R.drawable.dn);
                tm.applyTextColor(msg, R.color.fx);
                tm.applyCompoundDrawables(msg, id, 0, 0, 0);
            } else {
                // An id of 0 here clears the left compound drawable.
                msg.setCompoundDrawablesWithIntrinsicBounds(id, 0, 0, 0);
            }
        }
    }

    private int[] getViewLocation(View view) {
        int[] local = new int[2];
        view.getLocationOnScreen(local);
        int[] location = new int[2];
        // 取View底边的水平中点
        location[0] = local[0] + view.getMeasuredWidth() / 2;
        location[1] = local[1] + view.getMeasuredHeight();
        return location;
    }

    /**
     * 增加图片引导
     */
    private PopupWindow createPopupWindow(View anchor, View content, int[] location, boolean hasUpTriangle, boolean alignLeft) {
        // No animation override and no extra left shift.
        return createPopupWindowWithAnim(anchor, content, location, hasUpTriangle, alignLeft, 0, 0);
    }

    private PopupWindow createPopupWindowWithAnim(View anchor, View content, int[] location, boolean hasUpTriangle, boolean alignLeft, int anim, int offsetLessX) {
        PopupWindow popupWindow = new PopupWindow(content);
        popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A positive animation id wins; otherwise the style depends on the alignment: ma for left,
        // mb for right.
        if(anim > 0) {
            popupWindow.setAnimationStyle(anim);
        } else {
            if (alignLeft) {
                popupWindow.setAnimationStyle(R.style.ma);
            } else {
                popupWindow.setAnimationStyle(R.style.mb);
            }
        }
        content.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Measuring with UNSPECIFIED gives the content's natural width w before the popup is
        // shown.
        content.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        int w = content.getMeasuredWidth();

        int x = location[0];
        int y = location[1];

        int offset = 0;
        if (hasUpTriangle) {
            ImageView imageView = (ImageView)content.findViewById(R.id.ty);
            imageView.setVisibility(View.VISIBLE);
            // offset is the triangle's own width, and 0 when there is no triangle.
            offset = imageView.getDrawable().getIntrinsicWidth();
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) imageView
                    .getLayoutParams();
            if (alignLeft) {
                // The triangle sits offset px from the popup's left edge, and the popup starts 1.5
                // × offset left of x. With offset 20 the popup starts at x−30 and the triangle
                // spans x−10 to x+10, centred on x.
                lp.leftMargin = offset;
            } else {
                // 如果超出屏幕宽度，则需要调整三角形的定位位置
                int screenWidth = SystemUtils.getScreenWidth();
                // The popup's right edge sits at x + 1.5 × offset, and a left margin of w − 2 ×
                // offset centres the triangle on x.
                int tmp = x + offset * 3 / 2;
                int more = 0;
                // When that right edge passes the screen width, the triangle moves right by the
                // overflow minus 5 dp. For example, screen 1080, x 1070, offset 20 and 5 dp = 15
                // px give an overflow of 20 and a shift of 5. The popup's own x does not change.
                if (tmp > screenWidth) {
                    int tmp2 = tmp - screenWidth;
                    more = tmp2
                            - (int) SystemUtils.dipToPx(context.getResources(), 5);
                }
                lp.leftMargin = w - 2 * offset + more;
            }
        }

        if(alignLeft) {
            // offsetLessX moves the whole popup further left; it is 0 except for the new-column
            // tip.
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x + (-offset - offset / 2) - offsetLessX, y);
        } else {
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x + (offset * 3 / 2 - w) - offsetLessX, y);
        }
        popupWindow.setTouchable(true);
        return popupWindow;
    }

    public void dismissGuide() {
        // Removing the timer first stops a stale callback from later dismissing a newer popup.
        handler.removeCallbacks(dismissRunnable);
        dismissPopup();
    }

    private void dismissPopup() {
        if (null != popupWindow) {
            try {
                // Any exception from dismiss is logged and swallowed, and the field is cleared
                // either way.
                popupWindow.dismiss();
            } catch (Exception e) {
                Log.e("DEBUG", "PopupWindow dismiss error.");
            }
        }
        popupWindow = null;
    }

    /**
     * A one-time listener that turns an anchor view into a screen position and then builds the
     * popup for its key.
     */
    class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {

        private final String key;
        private final View anchorView;
        private final View xAnchorView;
        private final View yAnchorView;
        private final View targetView;
        private final int[] fiexedPosition;

        public PreDrawListener(final String key, final View anchorView,
                               final View xAnchorView, final View yAnchorView,
                               final View targetView, final int[] fiexedPosition) {
            this.key = key;
            this.anchorView = anchorView;
            this.xAnchorView = xAnchorView;
            this.yAnchorView = yAnchorView;
            this.targetView = targetView;
            this.fiexedPosition = fiexedPosition;
        }

        @Override
        public boolean onPreDraw() {

            // Removed before anything else, so it runs only once even if building the popup
            // throws.
            anchorView.getViewTreeObserver().removeOnPreDrawListener(this);

            // The starting point is the anchor's bottom centre. The x and y anchor views replace
            // single coordinates, and a fixed position replaces both. Every call in this class
            // passes null for the x, y and target views.
            int[] location = getViewLocation(anchorView);

            int[] tmp = new int[2];
            int x = 0, y = 0;
            if (xAnchorView != null) {
                xAnchorView.getLocationOnScreen(tmp);
                x = tmp[0];
            }
            if (yAnchorView != null) {
                yAnchorView.getLocationOnScreen(tmp);
                y = tmp[1];
            }

            // A coordinate of 0 counts as unset, so an anchor view at exactly 0 on screen is
            // ignored.
            if (x != 0) {
                location[0] = x;
            }

            if (y != 0) {
                location[1] = y;
            }

            if (fiexedPosition != null && fiexedPosition.length > 1) {
                location[0] = fiexedPosition[0];
                location[1] = fiexedPosition[1];
            }

            try {
                // A null result from createPopupForKey overwrites the field. An exception is only
                // logged, which leaves the field cleared by the dismiss at the start of
                // createPopupForKey, or unchanged if it threw before then.
                popupWindow = createPopupForKey(key, location, targetView != null ? targetView : anchorView);
            } catch (Exception e) {
                e.printStackTrace();
                // 只打出log，不作抛出
                Log.e("DEBUG", "Show popupwindow is error.");
            }

            // Returning false cancels this one drawing pass, so the anchor draws on the next
            // frame.
            return false;
        }
    }
}
