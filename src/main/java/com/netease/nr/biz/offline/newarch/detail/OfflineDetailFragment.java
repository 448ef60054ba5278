/*
 * Shows up to 50 offline news items stored for one column, chosen by a column id passed in the
 * fragment arguments. onCreate reads that id and sets the action bar title from the channel name.
 * loadLocal later queries the local store with the same id, so the id has to be read before any
 * load runs. Each bound item is routed through onItemClick, which does the base handling and then
 * opens the offline news detail for that item.
 */
package com.netease.nr.biz.offline.newarch.detail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.nr.biz.offline.newarch.OfflineBaseFragment;
import com.netease.nr.biz.offline.newarch.OfflineDownloader;
import com.netease.nr.biz.offline.newarch.home.OfflineNewsHolder;
import com.netease.nr.biz.offline.newarch.repo.OfflineNewsBean;
import com.netease.nr.biz.offline.newarch.repo.OfflineNewsDao;

import java.util.List;

/**
 * Offline单个栏目新闻列表页
 */
public class OfflineDetailFragment extends OfflineBaseFragment {
    /**
     * Must match the literal "ARGS_KEY_COLUMN_ID" that OfflineFragment puts into the bundle,
     * because this constant is private and not shared with it.
     */
    private static final String ARGS_KEY_COLUMN_ID = "ARGS_KEY_COLUMN_ID";
    /**
     * Stays null when the fragment has no arguments, and both the title lookup and the news query
     * then receive null.
     */
    private String columnId;

    @Override
    public void onItemBound(BaseHolder baseHolder, Object o) {
        onItemClick(baseHolder, (OfflineNewsBean) o);
    }

    @Override
    public Object loadLocal() {
        return getOfflineNews();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 显示栏目名
        if (getArguments() != null) {
            columnId = getArguments().getString(ARGS_KEY_COLUMN_ID);
        }
        String title = OfflineDownloader.getChannelName(columnId);
        // An empty channel name leaves whatever title the action bar already had.
        if (!TextUtils.isEmpty(title)) {
            setActionBarTitle(title);
        }
    }

    @Override
    protected HeaderOnlyAdapter<OfflineNewsBean, Void> newAdapter() {
        // Every row uses OfflineNewsHolder whatever the view type, because this list holds only
        // news items.
        return new HeaderOnlyAdapter<OfflineNewsBean, Void>(getRequestManager()) {

            @Override
            public BaseHolder newHolder(GlideRequestManager requestManager, ViewGroup parent, int viewType) {
                return new OfflineNewsHolder(requestManager, parent);
            }

        };
    }

    public List<OfflineNewsBean> getOfflineNews() {
        // The limit here is 50. The home page shows at most 10 per column, and its footer opens
        // this screen for the longer list.
        List<OfflineNewsBean> newsList = OfflineNewsDao.queryByColumn(columnId, 50);
        return newsList;
    }

    public void onItemClick(BaseHolder<OfflineNewsBean> holder, OfflineNewsBean item) {
        super.onItemBound(holder, item);
        // isInstance is false for null, so a null item gets the base handling but opens nothing.
        if (OfflineNewsBean.class.isInstance(item)) {
            OfflineDownloader.openNewsDetail(getContext(), item.getDocId(), item.getColumnId());
        }
    }
}
