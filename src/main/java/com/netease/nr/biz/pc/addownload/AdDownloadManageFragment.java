/*
 * Shows the ad downloads held by AdDownloadManageModel as a list and lets the user select several
 * of them in an edit mode. No network request is made: loadLocal reads the model's map,
 * onAdapterDataReady turns the URLs into beans, and the adapter binds each row with a payload
 * telling the holder whether edit mode is on. The options-menu action toggles edit mode, which
 * shows the bar holding the select-all and delete texts. Row clicks and those texts change the
 * beans' selected flags and refresh both labels. An event fired when the number of downloads
 * changes reloads the list.
 */
package com.netease.nr.biz.pc.addownload;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.newsreader.framework.event.EventCenter;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.newarch.base.BaseRequestListFragment;
import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.cache.CacheStrategy;
import com.netease.newsreader.newarch.base.cache.NoCacheStrategy;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.utils.CollectionUtils;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.view.ViewUtils;
import com.netease.util.fragment.ClickActionProvider;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AdDownloadManageFragment extends BaseRequestListFragment<AdDownloadManageBean, List<String>, Void>
        implements View.OnClickListener, EventCenter.EventListener, ClickActionProvider.ActionCallback {

    private View listContainer;
    private View editBar;
    private TextView selectAllText;
    private TextView deleteText;
    private View leftDivider;
    private View rightDivider;
    /**
     * True while the edit bar is shown. Rows are bound with payload 4 then and 5 otherwise, and
     * selection flags are only toggled in this mode.
     */
    private boolean editMode = false;
    /**
     * Read by onCreateOptionsMenu. It is kept even when the fragment has no activity, so the next
     * menu rebuild still applies it.
     */
    private boolean menuVisible = true;

    @Override
    public List<String> loadLocal() {
        // Already filtered and sorted newest first by getDownloadUrls.
        List<String> urls = getDownloadUrls();
        return urls;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pe;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        listContainer = rootView.findViewById(R.id.d8);
        editBar = rootView.findViewById(R.id.atf);
        selectAllText = (TextView) rootView.findViewById(R.id.ati);
        deleteText = (TextView) rootView.findViewById(R.id.atj);
        leftDivider = rootView.findViewById(R.id.ath);
        rightDivider = rootView.findViewById(R.id.atg);
        selectAllText.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        // createRequest returns no request, so there is nothing for a pull to refresh with.
        setPullRefreshEnabled(false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        setActionBarTitle(BaseApplication.getInstance().getString(R.string.a3s));
        // Paired with the removal in onDestroyView, so the listener lives only as long as the
        // view.
        EventCenter.getInstance().addListener("key_ad_download_num_changed", this);
    }

    @Override
    public void onDestroyView() {
        EventCenter.getInstance().removeListener("key_ad_download_num_changed", this);
        super.onDestroyView();
    }

    /**
     * Collects the URL of every model entry except those with status 1006 or 1007 and orders them
     * newest first by addTime. The model's map is read again inside the comparator for both URLs
     * being compared.
     */
    public List<String> getDownloadUrls() {
        List<String> urls = new ArrayList<>();
        for (Map.Entry<String, AdDownloadManageModel.AdDlBean> entry : AdDownloadManageModel.getAllDownloads().entrySet()) {
            if (entry.getValue().extra.status == 1006
                    || entry.getValue().extra.status == 1007) {
                //安装包已丢失(1006)以及已安装(1007)的任务不显示
                continue;
            }
            urls.add(entry.getKey());
        }

        Collections.sort(urls, new Comparator<String>() {

            @Override
            public int compare(String o1, String o2) {
                // Later addTime sorts first: with o1 at 1000 and o2 at 3000 the result is 2000,
                // which is positive, so o2 comes before o1.
                long result = AdDownloadManageModel.getAllDownloads().get(o2).extra.addTime - AdDownloadManageModel.getAllDownloads().get(o1).extra.addTime;
                // A long difference can't be cast to int without loss. A difference of
                // 5,000,000,000 is clamped to 1, so only the sign survives.
                if (Math.abs(result) > (long) (Integer.MAX_VALUE)) {
                    return result > 0 ? 1 : -1;
                } else {
                    return (int) result;
                }
            }
        });


        return urls;
    }

    @Override
    protected BaseRequest<List<String>> createRequest(boolean isRefresh) {
        return null;
    }

    @Override
    protected void onAdapterDataReady(HeaderOnlyAdapter<AdDownloadManageBean, Void> adapter, List<String> result, boolean isRefresh, boolean isNet) {
        // Skips empty URLs and any URL no longer in the model, so every bean maps to a live entry.
        List<AdDownloadManageBean> beans = new ArrayList<>();
        for (String u : result) {
            if (TextUtils.isEmpty(u) || AdDownloadManageModel.getAllDownloads().get(u) == null) {
                continue;
            }
            AdDownloadManageBean dl = new AdDownloadManageBean();
            dl.setDownloadUrl(u);
            beans.add(dl);
        }

        // New data leaves edit mode first, which also clears the selection on the old beans before
        // they are replaced.
        if (editMode) {
            toggleEditMode();
        }
        // An empty list hides the edit menu item.
        setOptionsMenuVisible(CollectionUtils.isNotEmpty(beans));

        getAdapter().setItems(beans, true);
    }

    public void setOptionsMenuVisible(boolean visible) {
        menuVisible = visible;
        if (getActivity() != null) {
            // Makes the activity rebuild its menu, which calls onCreateOptionsMenu again.
            getActivity().supportInvalidateOptionsMenu();
        }
    }

    @Override
    protected HeaderOnlyAdapter<AdDownloadManageBean, Void> newAdapter() {
        return new HeaderOnlyAdapter<AdDownloadManageBean, Void>(getRequestManager()) {
            @Override
            public BaseHolder newHolder(GlideRequestManager requestManager, ViewGroup parent, int type) {
                return new AdDownloadViewHolder(requestManager, parent);
            }

            @Override
            protected void bindItem(BaseHolder<AdDownloadManageBean> holder, int position) {
                // Payload 4 in edit mode, 5 otherwise. toggleEditMode calls notifyDataSetChanged,
                // so every row is rebound with the new payload.
                List<Object> payloads = new ArrayList<>();
                payloads.add(editMode ? 4 : 5);
                holder.bindData(getItem(position), payloads);
            }
        };
    }


    @Override
    public void onItemBind(BaseHolder holder, int id) {
        super.onItemBind(holder, id);
        switch (id) {
            // Hands the URL to onDownloadClick with no WiFi question, no ad bean, no reporting and
            // no launch of an installed package.
            case 4001:
                AdDownloadManageModel.onDownloadClick(getContext(), ((AdDownloadManageBean) holder.getData()).getDownloadUrl(),
                        0, false, null, false, false);
                break;
            case 4002:
                // Outside edit mode this id does nothing.
                if (editMode) {
                    AdDownloadManageBean b = (AdDownloadManageBean) holder.getData();
                    b.setSelected(!b.isSelected());
                    // Rebinds only this row with payload 8, then refreshes the select-all and
                    // delete labels from the new count.
                    getAdapter().notifyItemChanged(holder.getAdapterPosition(), 8);
                    loadNetDataIfEmpty();
                    updateDeleteButton();
                }
                break;
        }
    }

    @Override
    protected boolean isEmptyData(List<String> result) {
        // Never reports empty, so an empty result still goes through onAdapterDataReady and the menu
        // gets hidden there.
        return false;
    }


    @Override
    protected boolean hasMoreData(List<String> result) {
        // Any non-empty result counts as more data.
        return CollectionUtils.isNotEmpty(result);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The select-all text.
            case R.id.ati:
                createAdapter();
                break;
            // The delete text: passes the selected URLs on and reloads.
            case R.id.atj:
                loadInitialData();
                break;
        }

    }

    @Override
    protected boolean onBackPressed() {
        // Back first leaves edit mode and consumes the press; only outside edit mode does it reach
        // the base class.
        if (editMode) {
            toggleEditMode();
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * Gathers the URLs of the selected beans, passes them in one batch to
     * AdDownloadManageModel.startDownloads and reloads the list from the model. The iterator runs
     * over a copy, so the adapter's own list stays as it is until the reload replaces it.
     */
    private void loadInitialData() {
        Iterator<AdDownloadManageBean> it = new ArrayList<>(getAdapter().getItems()).iterator();
        ArrayList<String> urls = new ArrayList<>();
        while (it.hasNext()) {
            AdDownloadManageBean b = it.next();
            if (b.isSelected()) {
                urls.add(b.getDownloadUrl());
                it.remove();
            }
        }
        AdDownloadManageModel.startDownloads(getContext(), urls);
        loadLocalData(null);
    }

    /**
     * Selects all when not everything is selected, otherwise clears all. With 3 rows and 2
     * selected, every flag becomes true; with 3 of 3 selected, every flag becomes false. With no
     * rows 0 equals 0, so nothing changes except the labels.
     */
    private void createAdapter() {
        boolean selectAll = getSelectedCount() == getAdapter().getDataCount();
        List<AdDownloadManageBean> beans = getAdapter().getItems();
        if (CollectionUtils.isNotEmpty(beans)) {
            for (AdDownloadManageBean b : beans) {
                b.setSelected(!selectAll);
            }
        }
        // Payload 8 over the whole range, the same partial rebind that a single row toggle uses.
        getAdapter().notifyItemRangeChanged(0, getAdapter().getItemCount(), 8);
        loadNetDataIfEmpty();
        updateDeleteButton();
    }

    /**
     * Sets the select-all label: a40 when the selected count equals the row count, a41 otherwise.
     */
    private void loadNetDataIfEmpty() {
        if (selectAllText != null) {
            selectAllText.setText(getSelectedCount() == getAdapter().getDataCount() ? R.string.a40 : R.string.a41);
        }
    }

    /**
     * With nothing selected, the delete text shows a43 in color ye and is disabled. Otherwise it
     * shows a42 formatted with the count, in color yb, and is enabled.
     */
    private void updateDeleteButton() {
        int selectedCount = getSelectedCount();
        String deleteButtonText = selectedCount == 0 ? BaseApplication.getInstance().getString(R.string.a43) :
                BaseApplication.getInstance().getString(R.string.a42, selectedCount);
        int textColorId = selectedCount == 0 ? R.color.ye : R.color.yb;
        ThemeManager.getInstance().applyTextColor(deleteText, textColorId);
        ViewUtils.setText(deleteText, deleteButtonText);
        if (deleteText != null) {
            deleteText.setEnabled(selectedCount != 0);
        }
    }

    /**
     * Counts the selected beans in the adapter; the result is 0 for an empty or missing list.
     */
    private int getSelectedCount() {
        List<AdDownloadManageBean> beans = getAdapter().getItems();
        int selectCount = 0;
        if (CollectionUtils.isNotEmpty(beans)) {
            for (AdDownloadManageBean b : beans) {
                selectCount += b.isSelected() ? 1 : 0;
            }
        }
        return selectCount;
    }

    @Override
    protected CacheStrategy createCacheStrategy(String tag) {
        // The list is only read from the local downloads: that read is always valid, and no net
        // refresh follows it.
        return new NoCacheStrategy() {
            @Override
            public boolean isValid() {
                return true;
            }

            @Override
            public boolean needsRefresh() {
                return false;
            }
        };
    }

    @Override
    protected void applyTheme(@NonNull ThemeManager manager, View container) {
        super.applyTheme(manager, container);
        if (container != null) {
            ThemeManager.getInstance().applyTextColor(selectAllText, R.color.yd);
            ThemeManager.getInstance().applyTextColor(deleteText, R.color.a0l);
            ThemeManager.getInstance().applyBackground(leftDivider, R.color.yf);
            ThemeManager.getInstance().applyBackground(rightDivider, R.color.yf);
        }
    }

    /**
     * Labels are refreshed before the selection is cleared on leaving edit mode, but the bar is
     * hidden by then. On entering, the counts start at 0 because the previous exit cleared every
     * flag.
     */
    private void toggleEditMode() {
        editMode = !editMode;
        if (editBar != null) {
            editBar.setVisibility(editMode ? View.VISIBLE : View.GONE);
        }
        updateDeleteButton();
        loadNetDataIfEmpty();
        if (!editMode) {
            List<AdDownloadManageBean> beans = getAdapter().getItems();
            if (CollectionUtils.isNotEmpty(beans)) {
                for (AdDownloadManageBean b : beans) {
                    b.setSelected(false);
                }
            }
        }
        // Full rebind, so every row picks up the new edit payload.
        getAdapter().notifyDataSetChanged();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.f, menu);

        //实现view点击
        final MenuItem adDownloadItem = menu.findItem(R.id.awx);
        // The view is built together with the menu, so its in/im label reflects editMode at that
        // moment. onActionSelected rebuilds the menu to flip the label.
        MenuItemCompat.setActionProvider(adDownloadItem, new ClickActionProvider(getContext(), R.id.awx, this) {
            @Override
            public View createContentView() {
                View v = LayoutInflater.from(getContext()).inflate(R.layout.ni, null, false);
                TextView adDownload = (TextView) v.findViewById(R.id.le);
                adDownload.setText(editMode ? R.string.in : R.string.im);
                if (AdDownloadManageFragment.this.getThemeManager() != null) {
                    AdDownloadManageFragment.this.getThemeManager().applyTextColor(adDownload, R.color.e_);
                }
                return v;
            }
        });
        // Follows menuVisible, which onAdapterDataReady sets; supportInvalidateOptionsMenu rebuilds
        // the menu to apply it.
        adDownloadItem.setVisible(menuVisible);
    }

    @Override
    public void onActionSelected(int actionId) {
        toggleEditMode();
        if (getActivity() != null) {
            getActivity().supportInvalidateOptionsMenu();
        }
    }

    @Override
    public void onEvent(String event, int id, int type, Object o) {

        switch (event) {
            case "key_ad_download_num_changed":
                // Any change in the download count reloads the list. That reload also leaves edit
                // mode in onAdapterDataReady.
                loadLocalData(null);
                break;
        }
    }
}
