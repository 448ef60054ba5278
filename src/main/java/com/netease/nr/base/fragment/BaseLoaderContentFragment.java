/*
 * Inflates a fixed shell with two sibling areas and switches between them as loading starts and
 * ends. One area is the view held in contentView, which is themed with the loading style; the
 * other is a state container holding an empty view and the subclass layout, which is inflated from
 * getLayoutId into a ViewStub. The naming is inverted: setContentShown(true) makes the state
 * container visible and hides contentView. executeTask, reloadFirstPage and onUpdateUi choose the
 * area from isLoadMoreEnabled and the loader state, and every result callback brings the state
 * container back.
 */
package com.netease.nr.base.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.netease.nr.base.view.LoadingViewHelper;
import com.netease.nr.base.view.ToastHelper;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.Map;

public class BaseLoaderContentFragment extends BaseFragment {
    private View contentView;
    private View stateContainer;
    private View emptyView;
    private View stubView;

    private boolean contentShown;

    private final Handler handler = new Handler();

    /**
     * Posted once the views exist, so the focus hint reaches stateContainer after the current
     * message. onDestroyView removes it before the view fields are nulled.
     */
    private final Runnable focusRunnable = new Runnable() {

        @Override
        public void run() {
            ((ViewGroup) stateContainer).focusableViewAvailable(stubView);
        }

    };

    @Override
    public void onLoadMoreLoaded(Loader loader, Object data) {
        onLoadMoreDataLoaded(loader, (Map) data);
    }

    @Override
    public void onRefreshLoaded(Loader loader, Object data) {
        onRefreshDataLoaded(loader, (Map) data);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ck, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        contentView = view.findViewById(R.id.kj);
        // Gives the view a fixed id so that onApplyTheme can find it again by the same number.
        contentView.setId(16711682);

        stateContainer = view.findViewById(R.id.kk);
        emptyView = stateContainer.findViewById(android.R.id.empty);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty view restarts loading from the first page.
                reloadFirstPage();
            }
        });

        ViewStub stub = (ViewStub) stateContainer.findViewById(R.id.kl);

        // Subclasses must override getLayoutId, because the default of 0 throws here during
        // onViewCreated.
        int nLayoutId = getLayoutId();
        if (nLayoutId == 0) {
            throw new IllegalArgumentException("getLayoutId() can not return 0");
        }
        stub.setLayoutResource(nLayoutId);

        stubView = stub.inflate();
        onContentInflated(stubView);
        // Set to true first so the equality guard in setContentShownInternal does not skip the
        // next call. That call then forces contentView visible and the state container gone.
        contentShown = true;

        setContentShownInternal(false, false);
        updateEmptyState();

        handler.post(focusRunnable);
    }

    protected void onContentInflated(View view) {
    }

    @Override
    protected void onApplyTheme(ThemeManager themeManager, View view) {
        super.onApplyTheme(themeManager, view);
        // Looks the views up by id rather than through fields, so it works on any view passed in
        // and skips views that are missing.
        View contentView = view.findViewById(16711682);
        if (contentView != null) {
            applyContentTheme(themeManager, contentView);
        }
        View emptyView = view.findViewById(android.R.id.empty);
        if (emptyView != null) {
            applyEmptyTheme(themeManager, emptyView);
        }
    }

    protected void applyContentTheme(ThemeManager themeManager, View contentView) {
        LoadingViewHelper.applyLoadingStyle(getActivity(), themeManager, contentView);
    }

    protected void applyEmptyTheme(ThemeManager themeManager, View emptyView) {
        themeManager.applyImageDrawable((ImageView) emptyView.findViewById(android.R.id.empty), R.drawable.qg);
    }

    @Override
    protected void onUpdateUi() {
        boolean isLoadMoreEnabled = isLoadMoreEnabled();
        boolean bNeedShowContent = true;
        updateEmptyState();
        // Worked cases: with load more disabled the value is true, which shows the state
        // container. With it enabled during a refresh or load the value is false, which leaves
        // contentView visible. Enabled and idle gives true, unless both flags checked below are
        // set.
        if (!isLoadMoreEnabled || isLoadMoreEnabled && !(isRefreshing() || isLoading())) {
            bNeedShowContent = true;
        } else {
            bNeedShowContent = false;
        }
        if (isLoadMoreEnabled && bNeedShowContent && hasFlag(4) && hasFlag(32)) {
            bNeedShowContent = false;
        }
        // Animates only while resumed; otherwise the switch happens instantly.
        if (isResumed()) {
            setContentShownAnimated(bNeedShowContent);
        } else {
            setContentShown(bNeedShowContent);
        }
    }

    public void setContentShownAnimated(boolean bShown) {
        setContentShownInternal(bShown, true);
    }

    public void setContentShown(boolean bShown) {
        setContentShownInternal(bShown, false);
    }

    private void setContentShownInternal(boolean bShown, boolean bAnimate) {
        // Calls after onDestroyView, when the fields are null, throw here. A repeated state
        // returns early, so animations are not restarted.
        if (contentView == null) {
            throw new IllegalStateException("Can't be used with a custom content view");
        }
        if (contentShown == bShown) {
            return;
        }
        contentShown = bShown;
        // true hides contentView and shows stateContainer, and false does the opposite. The
        // animations only fade; visibility changes at once either way.
        if (bShown) {
            if (bAnimate) {
                contentView.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
                stateContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
            } else {
                contentView.clearAnimation();
                stateContainer.clearAnimation();
            }
            contentView.setVisibility(View.GONE);
            stateContainer.setVisibility(View.VISIBLE);
        } else {
            if (bAnimate) {
                contentView.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
                stateContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
            } else {
                contentView.clearAnimation();
                stateContainer.clearAnimation();
            }
            contentView.setVisibility(View.VISIBLE);
            stateContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacks(focusRunnable);

        contentView = null;
        stateContainer = null;
        emptyView = null;
        stubView = null;
        super.onDestroyView();
    }

    protected int getLayoutId() {
        return 0;
    }

    protected void updateEmptyState() {
        // Skipped when there is no view. With load more enabled, the empty view replaces the
        // subclass layout; otherwise the layout shows and the empty view is hidden.
        if (getView() != null) {
            boolean isLoadMoreEnabled = isLoadMoreEnabled();
            if (isLoadMoreEnabled) {
                stubView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                stubView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getLoaderStatus(int cursor) {
        int nStatus = super.getLoaderStatus(cursor);
        // Any non-zero status shows the state container, and status 2 also raises a toast.
        if (nStatus != 0) {
            setContentShownAnimated(true);
        }
        if (nStatus == 2) {
            ToastHelper.makeToast(getActivity(), R.string.a3m, Toast.LENGTH_SHORT).show();
        }
        return nStatus;
    }

    @Override
    public void onRefreshDataLoaded(Loader<Map<String, Object>> loader, Map<String, Object> data) {
        // Runs the parent's success or error dispatch, then always shows the state container,
        // whatever the outcome.
        super.onRefreshDataLoaded(loader, data);
        if (isResumed()) {
            setContentShownAnimated(true);
        } else {
            setContentShown(true);
        }
    }

    @Override
    public void onRefreshSuccess(Loader<Map<String, Object>> loader, Map<String, Object> data) {

    }

    @Override
    public void onRefreshError(int errorCode, Loader<Map<String, Object>> loader, Map<String, Object> data) {
        // Same short toast as BaseFragment; errorCode is ignored.
        ToastHelper.makeToast(getActivity(), R.string.eh, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLoadMoreDataLoaded(Loader<Map<String, Object>> loader, Map<String, Object> data) {
        // The parent runs the success or error hook and updatePaging.
        super.onLoadMoreDataLoaded(loader, data);
        if (isResumed()) {
            setContentShownAnimated(true);
        } else {
            setContentShown(true);
        }
    }

    @Override
    public void onLoadMoreSuccess(Loader<Map<String, Object>> loader, Map<String, Object> data) {

    }

    @Override
    public void onLoadMoreError(int errorCode, Loader<Map<String, Object>> loader, Map<String, Object> data) {
        ToastHelper.makeToast(getActivity(), R.string.eh, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void executeTask() {
        // Before the fragment has started, the parent's task runs with no view switching.
        if (!isStarted()) {
            super.executeTask();
        } else {
            boolean isLoadMoreEnabled = isLoadMoreEnabled();
            boolean bNeedShowContent = true;
            // The condition short-circuits. With load more disabled, bNeedShowContent stays true
            // and the state container is shown. With it enabled, the assignment inside the
            // condition sets it to false, so contentView is shown before the task runs.
            if (!isLoadMoreEnabled || isLoadMoreEnabled && (bNeedShowContent = false)) {
            }
            if (isResumed()) {
                setContentShownAnimated(bNeedShowContent);
            } else {
                setContentShown(bNeedShowContent);
            }
            super.executeTask();
        }
    }

    @Override
    public void reloadFirstPage() {
        if (!isStarted()) {
            super.reloadFirstPage();
        } else {
            boolean isLoadMoreEnabled = isLoadMoreEnabled();
            boolean bNeedShowContent = true;
            // Same switch as executeTask: load more enabled leaves contentView visible and
            // disabled shows the state container, before the first page reloads.
            if (!isLoadMoreEnabled || isLoadMoreEnabled && (bNeedShowContent = false)) {
            }
            if (isResumed()) {
                setContentShownAnimated(bNeedShowContent);
            } else {
                setContentShown(bNeedShowContent);
            }
            super.reloadFirstPage();
        }
    }

    @Override
    public void loadMore() {
        if (!isStarted()) {
            super.loadMore();
        } else {
            // Once started, the parent's loadMore runs only when isLoadMoreEnabled() is false,
            // after the state container is shown without animation. When it is true, the call does
            // nothing.
            if (!isLoadMoreEnabled()) {
                setContentShown(true);
                super.loadMore();
            }
        }
    }
}
