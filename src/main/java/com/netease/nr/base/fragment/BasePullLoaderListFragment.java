/*
 * Adds pull-to-refresh to the base list fragment. onViewCreated finds the PullRefreshListView,
 * registers this fragment as its listener under cacheKey and installs a header with an indicator.
 * A pull accepted by canRefresh calls onRefresh, which starts loadMore. A first-load result that
 * arrives while the list is still refreshing is held in pendingResult while completeRefresh is
 * requested, and onRefreshFinished later passes it to the base onLoadResult. getLoaderStatus and
 * reloadDelayed turn a queued reload of a non-empty list into a visible pull refresh.
 */
package com.netease.nr.base.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.newsreader.framework.util.NetworkUtils;
import com.netease.nr.base.view.PullRefreshIndicator;
import com.netease.nr.base.view.PullRefreshListView;
import com.netease.nr.base.view.ToastHelper;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.Map;

public class BasePullLoaderListFragment extends BaseLoaderListFragment implements
        PullRefreshListView.OnPullRefreshListener {

    /**
     * Set in onViewCreated and nulled in onDestroyView; the other uses here check it for null.
     */
    protected PullRefreshListView pullListView;
    /**
     * Holds a result that arrived mid-refresh until onRefreshFinished. It is cleared on delivery
     * and in onDestroyView.
     */
    private final PendingResult pendingResult = new PendingResult();
    /**
     * When true, getLoaderStatus no longer turns a 1002 status of 0 into a delayed pull refresh.
     */
    protected boolean autoRefreshDisabled = false;

    public BasePullLoaderListFragment() {
    }

    @Override
    public void onFirstLoadFinished(Loader loader, Object data) {
        // Goes to the final onLoadResult below, so results are held back during a refresh.
        onLoadResult(loader, (Map<String, Object>) data);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain ky, plus the ids the base initEmptyViews looks up.
        return inflater.inflate(R.layout.cu, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.pullListView = (PullRefreshListView) view
                .findViewById(R.id.ky);
        // The listener is keyed by cacheKey, and onDestroyView unregisters it with the same key,
        // so cacheKey should not change while the view exists.
        pullListView.setRefreshListener(cacheKey, this);

        int pullHeaderResId = getRefreshHeaderLayout();
        // Zero from getRefreshHeaderLayout selects the default header layout cs.
        if (pullHeaderResId == 0) {
            pullHeaderResId = R.layout.cs;
        }

        pullListView.setRefreshView(pullHeaderResId);
        View pullHeaderView = pullListView.getRefreshView();
        if (pullHeaderView != null) {
            View indicatorSlot = pullHeaderView.findViewById(R.id.kz);

            // The kz slot is either already an indicator or a ViewStub that is inflated with
            // layout ct; either way the indicator is bound to the list.
            if (indicatorSlot instanceof PullRefreshIndicator) {
                PullRefreshIndicator refreshView = (PullRefreshIndicator) indicatorSlot;
                if (refreshView != null) {
                    refreshView.bindListView(pullListView);
                }
            } else if (indicatorSlot instanceof ViewStub) {
                ((ViewStub) indicatorSlot).setLayoutResource(R.layout.ct);
                PullRefreshIndicator refreshView = (PullRefreshIndicator) ((ViewStub) indicatorSlot).inflate();
                if (refreshView != null) {
                    refreshView.bindListView(pullListView);
                }
            }

        }
    }

    protected int getRefreshHeaderLayout() {
        return 0;
    }

    @Override
    public void onDestroyView() {
        if (pullListView != null) {
            // The header is cleared and the listener unregistered before the reference is dropped.
            // Any held result is discarded so it is never delivered to a later view.
            pullListView.setRefreshView(0);
            pullListView.setRefreshListener(cacheKey, null);
            pullListView = null;
        }
        pendingResult.clear();
        super.onDestroyView();
    }

    public PullRefreshListView getPullListView() {
        return pullListView;
    }

    @Override
    public void releaseLoader(int id) {
        super.releaseLoader(id);

        // Releasing loader 1002 also resets the pull state.
        if (1002 == id && pullListView != null) {
            pullListView.resetRefresh();
        }
    }

    @Override
    public final void onLoadResult(
            Loader<Map<String, Object>> loader, Map<String, Object> data) {
        // While the list is refreshing, the result is held, onPendingData sees it and
        // completeRefresh is requested. Otherwise it is delivered at once and any held result is
        // dropped.
        if (pullListView != null && pullListView.isRefreshing()) {
            pendingResult.loader = loader;
            pendingResult.data = data;

            onPendingData(data);
            pullListView.completeRefresh();
        } else {
            deliverResult(loader, data);
            pendingResult.clear();
        }
    }

    public void deliverResult(Loader<Map<String, Object>> loader, Map<String, Object> data) {
        // Base handling; also used by onRefreshFinished for a held result.
        super.onLoadResult(loader, data);
    }

    @Override
    public void onRefreshStateChanged(String key, View refreshHeader,
                                      int previousState, int state) {
        // Leaving state 0 resets the label to et. State 3 starts the indicator, shows ex and calls
        // onLoadingStarted. States 11 and 12 come from onPullDistanceChanged and show et or es.
        TextView tv = (TextView) refreshHeader.findViewById(R.id.l0);
        if (previousState == 0) {
            tv.setText(R.string.et);
        }
        PullRefreshIndicator indicator = (PullRefreshIndicator) refreshHeader
                .findViewById(R.id.kz);

        switch (state) {
            case 0:
                indicator.setRefreshing(false);
                break;
            case 3:

                indicator.setRefreshing(true);
                tv.setText(getRefreshText(R.string.ex));
                onLoadingStarted();
                break;
            case 11:
                tv.setText(getRefreshText(R.string.et));
                break;

            case 12:
                tv.setText(getRefreshText(R.string.es));
                break;
            default:
        }
    }

    public boolean isRecommendMode() {
        return false;
    }

    private String getRefreshText(int ori) {
        // In recommend mode each 刷新 in the resource text is replaced with 推荐; otherwise the text
        // is unchanged.
        String sRet = getResources().getString(ori);
        if (isRecommendMode()) {
            sRet = sRet.replace("刷新", "推荐");
        }
        return sRet;
    }

    @Override
    public boolean canRefresh(String key) {
        FragmentActivity activity = getActivity();
        // A refresh is refused without an activity or network. The toast is shown only when an
        // activity exists.
        final boolean hasNetwork = activity != null && NetworkUtils.isNetworkAvailable(activity);
        if (activity != null && !hasNetwork) {
            ToastHelper.makeToast(activity, R.string.a3m, Toast.LENGTH_SHORT).show();
        }
        return hasNetwork && activity != null;
    }

    @Override
    public void onRefresh(String key) {
        // Ignored without a view. A refresh that is already loading is not restarted, and
        // onRefreshStarted runs only when loadMore was called.
        if (getView() == null) {
            return;
        }
        if (!isLoadingRefresh()) {
            loadMore();
            onRefreshStarted();
        }
    }

    @Override
    public void onRefreshFinished(String key) {
        deliverResult(pendingResult.loader, pendingResult.data);
        pendingResult.clear();
    }

    @Override
    public void onRefreshIdle() {
    }

    @Override
    public int getLoaderStatus(int id) {
        int result = super.getLoaderStatus(id);
        // For loader 1002 reporting 0 on a non-empty list that is not refreshing, message 1001 is
        // queued 500 ms ahead and 1 is returned instead. Earlier queued messages are removed
        // first, so repeated calls leave only one queued.
        if (id == 1002 && result == 0 && pullListView != null && !isListEmpty()
                && !pullListView.isRefreshing() && !autoRefreshDisabled) {
            handler.removeMessages(1001);
            handler.sendEmptyMessageDelayed(1001, 500);
            result = 1;
        }
        return result;
    }

    @Override
    protected void reloadDelayed() {
        // With a non-empty list, a visible pull refresh starts only if tryStartLoading() returns
        // false, network is available and no refresh is running. An empty list or a missing view
        // falls back to the base loadMore.
        if (pullListView != null && !isListEmpty()) {
            if (!tryStartLoading() && NetworkUtils.isNetworkAvailable(getActivity())
                    && !pullListView.isRefreshing()) {
                pullListView.startRefresh();
            }
        } else {
            super.reloadDelayed();
        }
    }

    @Override
    public void onPullDistanceChanged(View headerView, View indicatorView,
                                      int top, int deltaX, int deltaY) {
        if (pullListView != null && !pullListView.isRefreshing()) {
            PullRefreshIndicator pullHeaderView = (PullRefreshIndicator) pullListView
                    .getPullRefreshView().findViewById(R.id.kz);
            // percent is deltaX over deltaY, with negative values clamped to 0. Example: deltaX 60
            // and deltaY 120 give 0.5, which selects state 11. When percent reaches 1 and
            // top/deltaY is at most 1, state 12 is shown instead.
            float percent = (float) Math.max(0, deltaX) / Math.max(0, deltaY);
            pullHeaderView.setPercent(percent);
            if ((float) Math.max(0, top) / Math.max(0, deltaY) <= 1 && percent >= 1) {
                onRefreshStateChanged("",
                        pullListView.getPullRefreshView(),
                        12,
                        12);
            } else if (percent <= 1) {
                onRefreshStateChanged("",
                        pullListView.getPullRefreshView(),
                        11,
                        11);
            }
        }
    }

    @Override
    protected void applyThemeToView(ThemeManager themeManager, View view) {
        // Themes the pull header's label and indicator, and sets the list background from the
        // default color of ar.
        super.applyThemeToView(themeManager, view);
        if (pullListView != null) {
            View pullRefreshView = pullListView.getPullRefreshView();
            if (pullRefreshView != null) {
                TextView textView = (TextView) pullRefreshView
                        .findViewById(R.id.l0);
                themeManager.applyTextColor(textView, R.color.a4);
                PullRefreshIndicator refreshView = (PullRefreshIndicator) pullRefreshView
                        .findViewById(R.id.kz);
                if (refreshView != null) {
                    refreshView.applyTheme(themeManager);
                }
            }
            int bgColor = themeManager.getColorStateList(getActivity(),
                    R.color.ar).getDefaultColor();
            pullListView.setListBgColor(bgColor);
        }
    }

    /**
     * Called after onRefresh has started a load.
     */
    protected void onRefreshStarted() {
    }

    /**
     * Receives a result held during a refresh, before completeRefresh is requested.
     */
    protected void onPendingData(Map<String, Object> data) {

    }

    /**
     * Called when the header enters state 3.
     */
    protected void onLoadingStarted() {

    }

    /**
     * Mutable pair holding the loader and data of a held result; clear() sets both to null.
     */
    private static class PendingResult {
        Loader<Map<String, Object>> loader;
        Map<String, Object> data;

        void clear() {
            loader = null;
            data = null;
        }
    }
}
