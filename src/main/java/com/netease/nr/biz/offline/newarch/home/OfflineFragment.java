/*
 * Home screen for offline reading. It groups locally stored news by channel and shows each channel
 * as a header, up to 10 news rows and a view-more footer, and it drives the offline download flow.
 * A download starts from the options-menu action, or after a load on Wi-Fi when nothing is stored
 * or the last download is at least a day old; off Wi-Fi a confirmation dialog comes first.
 * OfflineManager callbacks, registered in onCreate and removed in onDestroy, reload the list on
 * progress and dismiss the popup.
 */
package com.netease.nr.biz.offline.newarch.home;

import android.support.v7.app.AppCompatActivity;

import android.support.v7.app.ActionBar;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.util.NetworkUtils;
import com.netease.newsreader.newarch.base.DataLoader;
import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.dialog.DialogFactory;
import com.netease.newsreader.newarch.base.dialog.simple.ButtonClickListener;
import com.netease.newsreader.newarch.base.dialog.simple.SimpleDialogHelper;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.base.lazyview.ViewStubHolder;
import com.netease.newsreader.newarch.base.list.GroupBeanUtils;
import com.netease.newsreader.newarch.base.list.group.GroupItem;
import com.netease.newsreader.newarch.base.list.group.IChildBean;
import com.netease.newsreader.newarch.base.list.group.IFooterBean;
import com.netease.newsreader.newarch.base.list.group.IHeaderBean;
import com.netease.newsreader.newarch.base.list.group.IGroupBean;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.offline.newarch.OfflineBaseFragment;
import com.netease.nr.biz.offline.newarch.OfflineDownloader;
import com.netease.nr.biz.offline.newarch.OfflineManager;
import com.netease.nr.biz.offline.newarch.detail.OfflineDetailFragment;
import com.netease.nr.biz.offline.newarch.repo.OfflineNewsBean;
import com.netease.nr.biz.offline.newarch.repo.OfflineNewsDao;
import com.netease.util.fragment.ClickActionProvider;
import com.netease.util.fragment.FragmentActivity;
import com.netease.util.fragment.FragmentIntentFactory;
import com.netease.util.net.NetUtils;
import com.netease.util.system.StatusBarTint;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Offline 首页
 */
public class OfflineFragment extends OfflineBaseFragment implements OfflineManager.OfflineListener, ClickActionProvider.ActionCallback {
    /**
     * Created lazily by getPopup and reused. It is dismissed in onDestroy and after each progress
     * callback.
     */
    private OfflinePopup popup;
    /**
     * Set only when the user accepts the confirmation dialog. Once true, onOfflineStart stops
     * asking for the rest of this fragment's life.
     */
    private boolean downloadConfirmed;

    @Override
    public void onItemBound(BaseHolder baseHolder, Object o) {
        // Every bound item goes through onItemClick, which does the base handling and then opens
        // the detail screen or the column screen.
        onItemClick(baseHolder, (IGroupBean) o);
    }

    @Override
    protected void onAdapterDataReady(HeaderOnlyAdapter adapter, Object adapterData, boolean refreshed, boolean refresh) {
        // Routes the loaded list into this class's applyLoadResult override, which adds the
        // auto-download check.
        applyLoadResult(adapter, (List<IGroupBean>) adapterData, refreshed, refresh);
    }

    @Override
    public Object loadLocal() {
        return getOfflineGroups();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed so that onCreateOptionsMenu is called and the download action appears.
        setHasOptionsMenu(true);
        setActionBarTitle(BaseApplication.getInstance().getString(R.string.oz));
        // The offline flag is set while this screen exists and cleared again in onDestroy, so the
        // two calls must stay paired.
        ConfigDefault.setOfflineStatus(true);
        // Paired with removeOfflineListener in onDestroy.
        OfflineManager.addOfflineListener(this);
    }


    @Override
    public void onDestroy() {
        ConfigDefault.setOfflineStatus(false);
        OfflineManager.removeOfflineListener(this);
        // The popup exists only if getPopup has run, hence the null check.
        if (popup != null) {
            popup.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.i, menu);

        MenuItem downloadItem = menu.findItem(R.id.ax1);
        // The download item is drawn by a custom action provider whose content view is a themed
        // text label. This fragment is passed as its ActionCallback, and onActionSelected starts
        // the download flow.
        MenuItemCompat.setActionProvider(downloadItem, new ClickActionProvider(getContext(), R.id.ax1, this) {
            @Override
            public View createContentView() {
                View contentView = LayoutInflater.from(getContext()).inflate(R.layout.or, null, false);
                TextView itemView = (TextView) contentView.findViewById(R.id.le);
                itemView.setText(R.string.qg);
                // When getThemeManager returns null, the label keeps its layout color.
                if (OfflineFragment.this.getThemeManager() != null) {
                    OfflineFragment.this.getThemeManager().applyTextColor(itemView, R.color.x8);
                }
                return contentView;
            }
        });
    }

    @Override
    public void onActionSelected(int actionId) {
        // actionId is not checked, so every action that reaches here starts the download flow.
        loadNetDataIfEmpty();
    }

    @Override
    protected void applyLoadResult(HeaderOnlyAdapter adapter, List adapterData, boolean refreshed, boolean refresh) {
        super.applyLoadResult(adapter, adapterData, refreshed, refresh);

        Logger.debug("NR-----Offline----", "OfflineFragment ----------- updateAdapterData()--------- response size --------:" + adapterData);

        // Prompts only on Wi-Fi: an empty or null list, or a non-empty one whose last download is
        // at least 24 hours old, shows the popup. Off Wi-Fi nothing happens here.
        if (NetUtils.isWifiConnected(getContext())) {
            if (adapterData == null || adapterData.isEmpty()) {
                showPopup();
            } else if (isDownloadDue()) {
                showPopup();
            }
        }

    }

    @Override
    protected HeaderOnlyAdapter<IGroupBean, Void> newAdapter() {
        return new OfflineAdapter(getRequestManager());
    }

    /**
     * Rebuilt from the local store on every load; see buildGroups.
     */
    public List<IGroupBean> getOfflineGroups() {
        return buildGroups();
    }

    public void onItemClick(BaseHolder<IGroupBean> holder, IGroupBean item) {
        // The base handling runs first for every item type, before any navigation.
        super.onItemBound(holder, item);
        // News rows open their detail by doc id and column id, and footers open the column list.
        // Headers get only the base handling.
        if (OfflineNewsBean.class.isInstance(item)) {
            OfflineDownloader.openNewsDetail(getContext(), ((OfflineNewsBean) item).getDocId(), ((OfflineNewsBean) item).getColumnId());
        } else if (OfflineFooterBean.class.isInstance(item)) {
            // 点击查看更多，将该栏目id传递到OfflineDetailFragment中，去OfflineDetailFragment中查询数据库显示该栏目下的Offline新闻列表
            String columnId = ((OfflineFooterBean) item).getFooterInfo().getColumnId();

            Bundle bundle = new Bundle();
            // The key literal must equal OfflineDetailFragment's private ARGS_KEY_COLUMN_ID, which
            // that fragment reads in onCreate.
            bundle.putString("ARGS_KEY_COLUMN_ID", columnId);
            // Builds a fragment-hosting intent that names OfflineDetailFragment by class and
            // carries the bundle with the column id.
            Intent intent = FragmentIntentFactory.createIntent(getContext(), OfflineDetailFragment.class.getName(), "OfflineDetailFragment", bundle);
            // 再开启一个Activity
            getContext().startActivity(intent);
        }

    }


    /**
     * Integer division truncates, so the result turns true only after a full 86400 seconds. For
     * example, 90,000,000 ms since the last download gives 90,000 s and 1 day, which is true;
     * 86,000,000 ms gives 86,000 s and 0 days, which is false. A stored time of 0 makes the span
     * the whole epoch time, so a download is due, while a stored time later than now gives a
     * negative span and false.
     */
    private boolean isDownloadDue() {
        //当前时间,得到的是毫秒数
        long currentTime = System.currentTimeMillis();

        //上次Offline下载的时间 ：offlineEndTime
        long offlineEndTime = ConfigDefault.getOfflineLastDownloadTime(0L);

        //offlineEndTime 到 当前时间对应的秒数
        long seconds = (currentTime - offlineEndTime) / 1000;

        //认为每24小时过期一次，一天 = 24 * 60 * 60 = 86400
        long days = seconds / 86400;

        return days >= 1;
    }

    /**
     * 网络请求数据
     */
    private void loadNetDataIfEmpty() {

        // No connection shows a toast and stops. Wi-Fi goes straight to the popup, and any other
        // connection asks first through showDownloadConfirm.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            ToastHelper.showToast(getContext(), R.string.a3m);
        } else {
            if (NetUtils.isWifiConnected(getContext())) {
                showPopup();
            } else {
                showDownloadConfirm();
            }
        }
    }

    private void showPopup() {
        // The activity's decor view is the popup's anchor. It stays null when there is no
        // activity, and the check below then skips the popup.
        ViewGroup anchorView = getActivity() != null ? (ViewGroup) getActivity().getWindow().getDecorView() : null;
        // The popup is shown only when the anchor, the fragment view and the activity all exist
        // and the fragment is added and not detached.
        if (anchorView != null && getView() != null && getActivity() != null && isAdded() && !isDetached()) {
            getPopup().show(anchorView, getView());
        }
    }

    private OfflinePopup getPopup() {
        if (popup == null) {
            popup = new OfflinePopup(getContext());
        }
        return popup;
    }

    private void showDownloadConfirm() {
        // Shown from two places: from loadNetDataIfEmpty when not on Wi-Fi, and from
        // onOfflineStart until the user has confirmed once.
        DialogFactory.simple()
                .setTitle((CharSequence) getString(R.string.qp))
                .setContent(getString(R.string.qo))
                .setListener(new ButtonClickListener() {
                    @Override
                    public boolean onPositiveClick(SimpleDialogHelper helper) {
                        // Recorded before the popup is shown, so any later onOfflineStart skips
                        // this dialog.
                        downloadConfirmed = true;
                        showPopup();
                        return false;
                    }

                    @Override
                    public boolean onNegativeClick(SimpleDialogHelper helper) {
                        // Declining changes no state, so the next onOfflineStart asks again.
                        return false;
                    }
                }).show(getActivity());
    }

    /**
     * 将OfflineColumn和OfflineNews按栏目分组，组装数据，适用于offline主页的分组显示
     */
    private List<IGroupBean> buildGroups() {
        // For each channel id, up to 10 stored news items are fetched, and channels with none get
        // no header or footer. The header takes the channel name and the update time of the first
        // item in the query result, and the footer keeps the column id for the view-more click.
        // GroupBeanUtils.flattenGroups then turns the groups into the flat list that
        // OfflineAdapter types by interface.
        List<String> columns = OfflineDownloader.getChannelIds();

        List<GroupItem<? extends IHeaderBean, List<? extends IChildBean>, ? extends IFooterBean>> groupItemList = new ArrayList<>();

        for (String columnId : columns) {
            List<OfflineNewsBean> newsList = OfflineNewsDao.queryByColumn(columnId, 10);
            if (!newsList.isEmpty()) {

                GroupItem item = new GroupItem<OfflineHeaderBean, List<OfflineNewsBean>, OfflineFooterBean>(new OfflineHeaderBean(OfflineDownloader.getChannelName(columnId), newsList.get(0).getUpdateTime()), newsList, new OfflineFooterBean(columnId));
                groupItemList.add(item);
            }
        }

        return (List<IGroupBean>) GroupBeanUtils.flattenGroups(groupItemList);
    }

    @Override
    protected ViewStubHolder createStateView(View container) {
        // The empty-state view is inflated into R.id.kh. onBound themes its image on each bind,
        // and onInflated and onRetry do nothing.
        return new ViewStubHolder(container, R.id.kh, R.layout.p3, new ViewStubHolder.ViewStubListener() {

            @Override
            public void onInflated(View inflatedView) {

            }

            @Override
            public void onBound(View inflatedView) {
                // Skips theming when the theme manager or the inflated view is missing.
                if (getThemeManager() != null && inflatedView != null) {
                    getThemeManager().applyImageDrawable((ImageView) inflatedView.findViewById(R.id.el), R.drawable.zn);
                }
            }

            @Override
            public void onRetry() {
            }
        });
    }

    @Override
    protected boolean onBackPressed() {
        // While the download popup is showing, back asks OfflineManager to finish and the press is
        // consumed. Otherwise the base handling applies.
        if (getPopup().isShowing()) {
            OfflineManager.notifyFinish();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onOfflineStart() {
        // Asks for confirmation on each start until the user has accepted once.
        if (!downloadConfirmed) {
            showDownloadConfirm();
        }
    }

    @Override
    public void onOfflineFinish() {
    }

    @Override
    public void onOfflineProgress(final int progress) {
        // A positive progress reloads the local data and, once the result arrives, updates the tag
        // text with the progress value. Zero or below shows a toast instead, and in both cases the
        // popup is then dismissed.
        if (progress > 0) {
            loadLocalData(new DataLoader.ResultCallback<List<IGroupBean>>() {

                @Override
                public void onResult(List<IGroupBean> data) {
                    onTagChanged(getString(R.string.qi, progress));
                }
            });
        } else {
            ToastHelper.showToast(getContext(), R.string.qh);
        }

        // An IllegalArgumentException from dismiss is caught and ignored, so the callback still
        // completes.
        try {
            getPopup().dismiss();
        } catch (IllegalArgumentException e) {

        }
    }

    @Override
    protected void applyTheme(@NonNull ThemeManager themeManager, View containView) {
        super.applyTheme(themeManager, containView);

        // Tints the status bar and the action bar after the base theme, but only when the hosting
        // activity supplies them.
        StatusBarTint statusBarTint = getStatusBarTint();
        if (statusBarTint != null) {
            statusBarTint.setTintColor(themeManager.getColorStateList(getActivity(), R.color.b1).getDefaultColor());
        }
        if (getActionBar() != null) {
            getActionBar().setBackgroundDrawable(themeManager.getDrawable(getContext(), R.drawable.an));
        }
    }

    /**
     * Returns null unless the fragment is hosted by an AppCompatActivity.
     */
    private ActionBar getActionBar() {
        return getActivity() instanceof AppCompatActivity ? ((AppCompatActivity) getActivity()).getSupportActionBar() : null;
    }

    /**
     * Returns null unless the fragment is hosted by the app's FragmentActivity.
     */
    public StatusBarTint getStatusBarTint() {
        if (getActivity() instanceof FragmentActivity) {
            return ((FragmentActivity) getActivity()).getStatusBarTint();
        }
        return null;
    }


}
