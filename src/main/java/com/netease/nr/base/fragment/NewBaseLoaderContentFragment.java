/*
 * Places a subclass layout under a switch between two views: the one found by R.id.kj, which is
 * given id 16711682 and styled as a loading view, and the one found by R.id.kk, which holds the
 * empty view and the subclass layout. initViews inflates the subclass layout from getLayoutId into
 * a ViewStub inside the second view. The load methods and onDataChanged then call setContentShown,
 * which shows the second view for true and the first for false. refreshEmptyState separately
 * chooses between the empty view and the subclass layout from shouldLoadOnStart, and tapping the
 * empty view reloads the first page.
 */
package com.netease.nr.base.fragment;

import android.os.Bundle;
import android.os.Handler;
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

/**
 * 封装了列表数据的BaseFragment
 */
public abstract class NewBaseLoaderContentFragment<D> extends NewBaseFragment<D> {
    /**
     * Visible while content is not shown; it carries the id 16711682 that onApplyTheme looks up.
     */
    private View contentView;
    /**
     * Visible while content is shown; parent of the empty view and of the ViewStub for the
     * subclass layout.
     */
    private View loaderView;
    private View emptyView;
    private View customContentView;

    // True if the content is currently shown, false if the progress
    // spinner is shown
    private boolean contentShown;

    /**
     * Posts focusRunnable from initViews; onDestroyView removes it so it cannot run after the
     * views are cleared.
     */
    final private Handler handler = new Handler();

    final private Runnable focusRunnable = new Runnable() {
        @Override
        public void run() {
            ((ViewGroup) loaderView).focusableViewAvailable(customContentView);
        }
    };

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ck, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        contentView = view.findViewById(R.id.kj);
        // onApplyTheme finds this view by the new id to apply the loading style.
        contentView.setId(16711682);

        loaderView = view.findViewById(R.id.kk);
        emptyView = loaderView.findViewById(android.R.id.empty);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFirstPage();
            }
        });

        ViewStub contentStub = (ViewStub) loaderView.findViewById(R.id.kl);

        int contentResId = getLayoutId();
        // A subclass layout is required; 0 fails here at once.
        if (contentResId == 0) {
            throw new IllegalArgumentException("getLayoutId() can not return 0");
        }
        contentStub.setLayoutResource(contentResId);
        customContentView = contentStub.inflate();
        onContentViewCreated(customContentView);

        // Set to true first so that applyContentShown(false, false) sees a change and actually
        // switches to the loading view, without animation.
        contentShown = true;
        applyContentShown(false, false);

        refreshEmptyState();
        // Posted rather than run directly, so it runs after initViews returns.
        handler.post(focusRunnable);
    }

    /**
     * 完成泛型View的创建
     */
    protected void onContentViewCreated(View root) {

    }

    @Override
    protected void onApplyTheme(ThemeManager tm, View v) {
        super.onApplyTheme(tm, v);
        View loader = v.findViewById(16711682);
        if (loader != null) {
            applyLoaderTheme(tm, loader);
        }
        View empty = v.findViewById(android.R.id.empty);
        if (empty != null) {
            applyEmptyTheme(tm, empty);
        }
    }

    protected void applyLoaderTheme(ThemeManager tm, View loader) {
        LoadingViewHelper.applyLoadingStyle(getActivity(), tm, loader);
    }

    protected void applyEmptyTheme(ThemeManager tm, View empty) {
        tm.applyImageDrawable((ImageView) empty.findViewById(android.R.id.empty), R.drawable.qg);
    }

    @Override
    protected void onDataChanged() {
        // With shouldLoadOnStart true, a refresh or load in progress keeps the loading view, and
        // so does having both flags 4 and 32 set; in every other case content is shown.
        boolean preloadMode = shouldLoadOnStart();
        refreshEmptyState();
        boolean contentShown = true;
        if (preloadMode && (isRefreshing() || isLoading())) {
            contentShown = false;
        }
        if (preloadMode && contentShown && hasFlag(4) && hasFlag(32)) {
            contentShown = false;
        }
        setContentShown(contentShown);
    }

    /**
     * Control whether the content is being displayed.  You can make it not
     * displayed if you are waiting for the initial data to show in it.  During
     * this time an indefinite progress indicator will be shown instead.  Note
     * that because this view is only shown after a delay, if the data
     * in the container shows  before that delay, you may never see the content
     * view depending on the behavior of the specific container.
     *
     * @param shown If true, the container is displayed; if false, the indefinite
     *              progress indicator is shown.
     */
    public void setContentShown(boolean shown) {
        // Animates only while resumed; otherwise the views switch at once.
        if (isResumed()) {
            applyContentShown(shown, true);
        } else {
            applyContentShown(shown, false);
        }
    }

    private void applyContentShown(boolean shown, boolean animate) {
        // Both views come from initViews, so this throws before initViews has run or after
        // onDestroyView.
        if (contentView == null) {
            throw new IllegalStateException("Can't be used with a custom content view");
        }
        // Calls repeating the current state do nothing, so a running animation is not restarted.
        if (contentShown != shown) {
            contentShown = shown;
            if (shown) {
                // Without animation, leftover animations are cleared so the visibility change
                // takes effect immediately.
                if (animate) {
                    contentView.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                            android.R.anim.fade_out));
                    loaderView.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                            android.R.anim.fade_in));
                } else {
                    contentView.clearAnimation();
                    loaderView.clearAnimation();
                }
                contentView.setVisibility(View.GONE);
                loaderView.setVisibility(View.VISIBLE);
            } else {
                if (animate) {
                    contentView.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                            android.R.anim.fade_in));
                    loaderView.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                            android.R.anim.fade_out));
                } else {
                    contentView.clearAnimation();
                    loaderView.clearAnimation();
                }
                contentView.setVisibility(View.VISIBLE);
                loaderView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The callback is removed and the views are released so nothing keeps the destroyed view
        // tree.
        handler.removeCallbacks(focusRunnable);
        contentView = null;
        loaderView = null;
        emptyView = null;
        customContentView = null;
        super.onDestroyView();
    }

    protected void refreshEmptyState() {
        // The views exist only between onViewCreated and onDestroyView.
        if (getView() == null) {
            return;
        }
        // With shouldLoadOnStart true the empty view replaces the subclass layout; otherwise the
        // layout is shown and the empty view hidden.
        if (shouldLoadOnStart()) {
            customContentView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            customContentView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getErrorType(int errorKind) {
        int errorType = super.getErrorType(errorKind);
        // Any non-zero error leaves the loading view; type 2 also shows a toast with the string
        // the web fragment shows when no network is available.
        if (errorType != 0) {
            setContentShown(true);
        }

        switch (errorType) {
            case 2:
                ToastHelper.makeToast(getActivity(), R.string.a3m, Toast.LENGTH_SHORT).show();
                break;
        }

        return errorType;
    }

    @Override
    public void refresh() {
        // Before start only the parent's refresh runs; once started, the view first switches to
        // content when shouldLoadOnStart is false and to the loading view when it is true.
        if (!isStarted()) {
            super.refresh();
        } else {
            setContentShown(!shouldLoadOnStart());
            super.refresh();
        }
    }

    @Override
    public void loadFirstPage() {
        if (!isStarted()) {
            super.loadFirstPage();
        } else {
            setContentShown(!shouldLoadOnStart());
            super.loadFirstPage();
        }
    }

    @Override
    public void loadNextPage() {
        // Once started, shouldLoadOnStart true means no next page is requested at all; otherwise
        // content is shown without animation before loading.
        if (!isStarted()) {
            super.loadNextPage();
        } else {
            if (!shouldLoadOnStart()) {
                applyContentShown(true, false);
                super.loadNextPage();
            }
        }
    }

    /**
     * Must not be 0; initViews throws otherwise.
     */
    protected abstract int getLayoutId();
}
