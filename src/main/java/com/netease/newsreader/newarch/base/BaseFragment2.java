/*
 * Base fragment for the app's pages, tying several services to the fragment lifecycle. A
 * DurationTimer is started in onCreate and is resumed and paused with the page. The theme listener
 * is registered in onViewCreated and removed in onDestroyView. Requests tagged with this fragment
 * are cancelled in onDestroy. Events arrive through isEventTarget and onEvent, and subclasses fill
 * in getLayoutId, initViews, applyTheme and onBackPressed.
 */
package com.netease.newsreader.newarch.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.newarch.base.event.EventReceiver;
import com.netease.newsreader.newarch.base.event.IEventData;
import com.netease.newsreader.newarch.galaxy.timer.DurationTimer;
import com.netease.newsreader.newarch.glide.GlideHelper;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.util.fragment.FragmentActivity;
import com.netease.util.theme.ThemeManager;

/**
 * Base page fragment: inflates getLayoutId, calls initViews and applyTheme once the view exists
 * and again at every day/night switch, receives the activity's events (1 is the back key) and
 * cancels its own requests when destroyed.
 */
public abstract class BaseFragment2 extends Fragment implements EventReceiver, ThemeManager.ThemeListener {

    private GlideRequestManager requestManager;

    /**
     * Counts the time the page is in front of the user, from creation, without the time it is
     * paused.
     */
    private final DurationTimer stayTimer = new DurationTimer();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The timer is started once per fragment instance; onResume and onPause below only resume
        // and pause it.
        stayTimer.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        stayTimer.resume();
    }

    @Override
    public void onPause() {
        // The timer is paused before super.onPause, so the call to the parent is not counted in
        // the stay time.
        stayTimer.pause();
        super.onPause();
    }

    protected DurationTimer getStayDuration() {
        return stayTimer;
    }

    /**
     * The page's id in analytics; null when the page has none.
     */
    protected String getPageId() {
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        // A layout id of 0 gives no view, and then the framework does not call onViewCreated, so
        // initViews and the theme listener are skipped.
        return layoutId != 0 ? inflater.inflate(layoutId, container, false) : null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews runs before the first applyTheme, so subclass views already exist when colours
        // are applied.
        initViews(view);
        getThemeManager().addListener(this);
        applyTheme(getThemeManager(), view);
    }

    @Override
    public void onDestroyView() {
        // The listener is removed here to match the addListener in onViewCreated; otherwise a
        // theme switch would reach a fragment without a view.
        getThemeManager().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Requests sent through sendRequest carry this fragment as their tag.
        VolleyManager.cancelAll(this);
        super.onDestroy();
    }

    /**
     * 0 means the subclass builds its view in onCreateView itself.
     */
    protected int getLayoutId() {
        return 0;
    }

    protected void initViews(View rootView) {
    }

    public ThemeManager getThemeManager() {
        return ThemeManager.getInstance();
    }

    @Override
    public final void applyTheme(boolean manual) {
        // Theme switches can arrive while the view is gone; the null check skips those, and
        // onViewCreated applies the theme anew when the view returns.
        if (getView() != null) {
            applyTheme(getThemeManager(), getView());
        }
    }

    protected void applyTheme(@NonNull ThemeManager themeManager, View contentView) {
    }

    public GlideRequestManager getRequestManager() {
        // The Glide manager is created on first use and then reused for the life of the fragment.
        if (requestManager == null) {
            requestManager = GlideHelper.with(this);
        }
        return requestManager;
    }

    /**
     * A request without a tag gets this fragment as its tag, so onDestroy cancels it.
     */
    public void sendRequest(BaseRequest request) {
        if (request != null) {
            // A request that already has a tag keeps it, so VolleyManager.cancelAll(this) in
            // onDestroy does not cancel it. A null request is ignored.
            if (request.getTag() == null) {
                request.attachTag(this);
            }
            VolleyManager.addRequest((Request) request);
        }
    }

    public void setActionBarTitle(String title) {
        // A FragmentActivity shows a styled title; any other activity gets its plain title set,
        // and a detached fragment does nothing.
        if (getActivity() instanceof FragmentActivity) {
            ((FragmentActivity) getActivity()).showStyledTitle(title, null);
        } else if (getActivity() != null) {
            getActivity().setTitle(title);
        }
    }

    /**
     * Sends an event through the activity to the fragments that take it.
     */
    public boolean dispatchEvent(int event, IEventData data) {
        // When the fragment is detached or its activity is not a FragmentActivity, nothing is sent
        // and false is returned.
        if (getActivity() instanceof FragmentActivity) {
            return ((FragmentActivity) getActivity()).dispatchEvent(event, data);
        }
        return false;
    }

    /**
     * Only a shown page takes events, so a page hidden in a pager does not consume the back key.
     */
    @Override
    public boolean isEventTarget(int event, IEventData data) {
        // All three must hold: the fragment is attached, is not hidden by a transaction, and is
        // the visible page of its pager.
        return isAdded() && !isHidden() && getUserVisibleHint();
    }

    @Override
    public boolean onEvent(int event, IEventData data) {
        // Any event other than 1 is left unhandled and returns false.
        if (event == 1) {
            return onBackPressed();
        }
        return false;
    }

    /**
     * @return true when the page handled the back key itself
     */
    protected boolean onBackPressed() {
        return false;
    }

    /**
     * Called when the page's tab is selected again; true means it was handled.
     */
    protected boolean onTabReselected() {
        // The default returns false, so the caller goes on with its own handling.
        return false;
    }
}
