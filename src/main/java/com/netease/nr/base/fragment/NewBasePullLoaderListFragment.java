/*
 * Adds pull-to-refresh to the loader list. The content is a PullRefreshListView (R.id.ky) with a
 * refresh header whose inner R.id.kz view is bound as a PullRefreshListener, inflating layout
 * R.layout.ct when that view is a ViewStub. The fragment itself is the list view's
 * RefreshListener. When a page arrives mid-pull, it is held in mPendingData while the header
 * finishes, then replayed through onPageLoaded from onRefreshFinished. Header text follows state
 * codes in onRefreshStateChanged and drag progress in onHeadScrolled.
 */
package com.netease.nr.base.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.newsreader.framework.util.NetworkUtils;
import com.netease.nr.base.view.PullRefreshListView;
import com.netease.nr.base.view.PullRefreshListener;
import com.netease.nr.base.view.ToastHelper;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public abstract class NewBasePullLoaderListFragment<D> extends NewBaseLoaderListFragment<D> implements
        PullRefreshListView.RefreshListener {
    protected PullRefreshListView mPullListView;
    /**
     * Read here only by getErrorType, where true blocks the delayed auto-reload.
     */
    protected boolean mIsLoadingMore = false;

    /**
     * 0 means the default header layout R.layout.cs is used.
     */
    protected int getRefreshLayoutId() {
        return 0;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cu, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mPullListView = (PullRefreshListView) view.findViewById(R.id.ky);
        // Registered under the current listKey; onDestroyView unregisters with the same key.
        mPullListView.setRefreshListener(listKey, this);

        int id = getRefreshLayoutId();
        if (id == 0) {
            id = R.layout.cs;
        }
        mPullListView.setRefreshView(id);
        View root = mPullListView.getRefreshView();
        if (root != null) {
            View innerRefresh = root.findViewById(R.id.kz);
            // The inner view is either already a listener or a ViewStub; a stub is replaced by
            // layout R.layout.ct, whose root must implement PullRefreshListener.
            if (innerRefresh instanceof PullRefreshListener) {
                PullRefreshListener listener = ((PullRefreshListener) innerRefresh);
                if (listener != null) {
                    listener.bindListView(mPullListView);
                }
            } else if (innerRefresh instanceof ViewStub) {
                ((ViewStub) innerRefresh).setLayoutResource(R.layout.ct);
                View refreshHeaderView = ((ViewStub) innerRefresh).inflate();
                PullRefreshListener listener = ((PullRefreshListener) refreshHeaderView);
                if (listener != null) {
                    listener.bindListView(mPullListView);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        if (mPullListView != null) {
            // The refresh view and listener are cleared before the reference is dropped.
            // mPendingData is discarded so a held page is not replayed into a destroyed view.
            mPullListView.setRefreshView(0);
            mPullListView.setRefreshListener(listKey, null);
            mPullListView = null;
        }
        mPendingData = null;
        super.onDestroyView();
    }

    @Override
    public void onLoadStarted(int what) {
        super.onLoadStarted(what);
        // Only what 1002 notifies the pull view that a load started.
        if (1002 == what) {
            if (mPullListView != null)
                mPullListView.notifyLoadStarted();
        }
    }

    private D mPendingData = null;

    @Override
    public void onPageLoaded(boolean refresh, D data) {
        // While a pull is active, the data is held and the refresh completed; the refresh argument
        // is unused on this branch, since onRefreshFinished later replays the data with refresh
        // true.
        boolean needScroll = mPullListView != null && mPullListView.isRefreshing();
        if (needScroll) {
            mPendingData = data;
            onPullDataReceived(data);
            mPullListView.onRefreshComplete();
        } else {
            super.onPageLoaded(refresh, data);
            mPendingData = null;
        }
    }


    @Override
    public void onRefreshStateChanged(String key, View refresher, final int heightPixels, int state) {
        TextView textView = (TextView) refresher.findViewById(R.id.l0);
        // A height of 0 resets the label to R.string.et without the recommend-tab substitution.
        if (heightPixels == 0) {
            textView.setText(R.string.et);
        }
        PullRefreshListener listener = (PullRefreshListener) refresher.findViewById(R.id.kz);
        // State 0 stops the indicator, and 3 starts it, relabels and calls onRefreshStarted.
        // States 11 and 12 only change the label; any other state leaves the label and indicator
        // unchanged.
        switch (state) {
            case 0:
                listener.setRefreshing(false);
                break;
            case 3:
                listener.setRefreshing(true);
                textView.setText(getRefreshString(R.string.ex));
                onRefreshStarted();
                break;
            case 11:
                textView.setText(getRefreshString(R.string.et));
                break;
            case 12:
                textView.setText(getRefreshString(R.string.es));
                break;
        }
    }

    public boolean isRecommendTab() {
        return false;
    }

    private String getRefreshString(int resId) {
        String resStr = getResources().getString(resId);
        // On the recommend tab, every occurrence of 刷新 in the resource text is replaced with 推荐.
        return isRecommendTab() ? resStr.replace("刷新", "推荐") : resStr;
    }

    @Override
    public boolean canRefresh(String key) {
        // A refresh is allowed only with an attached activity and an available network; offline it
        // shows a toast and refuses.
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                ToastHelper.makeToast(activity, R.string.a3m, Toast.LENGTH_SHORT).show();
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRefresh(String key) {
        // Ignored when the view is gone or the first page is still loading.
        if (getView() != null && !isLoadingFirstPage()) {
            loadMore();
            onPullRefresh();
        }
    }

    @Override
    public void onRefreshFinished(String key) {
        // If no page arrived during the pull, mPendingData is null and the hasData check in
        // onPageLoaded treats it as no data.
        onPageLoaded(true, mPendingData);
        mPendingData = null;
    }

    @Override
    public void onRefreshReset() {
    }

    @Override
    public int getErrorType(int what) {
        int type = super.getErrorType(what);
        // For what 1002 with no error, a non-empty list, no active pull and no load-more, a reload
        // is scheduled 500 ms later, replacing any pending one, and 1 is returned instead of 0.
        if (what == 1002 && type == 0 && mPullListView != null && !isListEmpty() && !mPullListView
                .isRefreshing() && !mIsLoadingMore) {
            mHandler.removeMessages(MSG_LOAD_MORE);
            mHandler.sendEmptyMessageDelayed(MSG_LOAD_MORE, 500);
            return 1;
        }
        return type;
    }

    @Override
    protected void reload() {
        // With no pull view or an empty list, a plain loadMore runs; otherwise a visible pull
        // starts only when idle, online and not already pulling.
        if (mPullListView == null || isListEmpty()) {
            super.reload();
        } else {
            if (!isRefreshing() && NetworkUtils.isNetworkAvailable(getActivity()) && !mPullListView.isRefreshing()) {
                mPullListView.startRefresh();
            }
        }
    }

    protected void onPullRefresh() {
    }

    protected void onPullDataReceived(D data) {
    }

    protected void onRefreshStarted() {
    }

    @Override
    public void onHeadScrolled(View headerView, View refreshView, int percent, int refreshY, int threshold) {
        if (mPullListView == null || mPullListView.isRefreshing()) {
            return;
        }
        View rawView = mPullListView.getPullRefreshView().findViewById(
                R.id.kz);
        PullRefreshListener listener = (PullRefreshListener) rawView;
        // Negative values are clamped to 0 before dividing. For example, refreshY 60 and threshold
        // 120 give ratio 0.5.
        int refreshYClip = Math.max(0, refreshY);
        int thresholdClip = Math.max(0, threshold);
        float ratio = (float) refreshYClip / thresholdClip;
        listener.setPercent(ratio);
        int percentClip = Math.max(0, percent);
        float percentRatio = (float) percentClip / thresholdClip;
        // Pulled past the threshold (ratio ≥ 1) with percent still within it gives state 12;
        // otherwise ratio ≤ 1 gives state 11. For example, refreshY 150, percent 100 and threshold
        // 120 give ratios 1.25 and 0.83, so state 12. Both calls pass a non-zero height so the
        // label is not reset.
        if (percentRatio <= 1.0f && ratio >= 1.0f) {
            onRefreshStateChanged("", mPullListView.getPullRefreshView(), 12, 12);
        } else if (ratio <= 1.0f) {
            onRefreshStateChanged("", mPullListView.getPullRefreshView(), 11, 11);
        }
    }

    @Override
    protected void onApplyTheme(ThemeManager tMgr, View root) {
        super.onApplyTheme(tMgr, root);
        if (mPullListView != null) {
            final View rootView = mPullListView.getPullRefreshView();
            if (rootView != null) {
                final TextView textView = (TextView) rootView.findViewById(R.id.l0);
                tMgr.applyTextColor(textView, R.color.a4);
                PullRefreshListener listener = (PullRefreshListener) rootView.findViewById(R.id.kz);
                if (listener != null) {
                    listener.applyTheme(tMgr);
                }
            }
            // The list background takes the default color of the R.color.ar color state list.
            int color = tMgr.getColorStateList(getActivity(), R.color.ar).getDefaultColor();
            mPullListView.setListBgColor(color);
        }
    }
}
