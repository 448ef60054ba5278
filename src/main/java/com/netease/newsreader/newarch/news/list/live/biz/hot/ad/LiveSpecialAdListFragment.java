/*
 * Shows a paged list of live items for one collection, opened through launch with a numeric column
 * id and a title string. launch puts both into the fragment arguments under collection keys, along
 * with a fixed column id, and starts nothing when the title is empty. loadLocal yields null, and
 * network pages are built by createRequest from the classify URL. Items are drawn by
 * LiveClassifyAdapter, with no header holder, no dividers and a themed list background.
 */
package com.netease.newsreader.newarch.news.list.live.biz.hot.ad;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.newarch.api.ApiUrls;
import com.netease.newsreader.newarch.base.holder.BaseItemHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.news.list.live.base.BaseLiveListFragment;
import com.netease.newsreader.newarch.news.list.live.base.LiveListRequest;
import com.netease.newsreader.newarch.news.list.live.bean.LiveListBean;
import com.netease.newsreader.newarch.news.list.live.biz.classify.LiveClassifyAdapter;
import com.netease.util.fragment.FragmentIntentFactory;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class LiveSpecialAdListFragment extends BaseLiveListFragment {

    @Override
    public Object loadLocal() {
        return getLocalListBean();
    }

    /**
     * Fixed column id that launch stores under the "columnId" argument key.
     */
    private static final String LIVE_AD_COLUMNID = "LIVE00000000";
    /**
     * Starts the screen through FragmentIntentFactory. TextUtils.isEmpty treats null and "" alike,
     * so either value for cardData starts nothing.
     */
    public static void launch(Context context,int columnId, String cardData) {
        if (!TextUtils.isEmpty(cardData)) {
            Bundle bundle = new Bundle();
            bundle.putString("ARG_KEY_COLLECTION_ID", String.valueOf(columnId));
            bundle.putString("ARG_KEY_COLLECTION_NAME", cardData);
            bundle.putString("columnId",LIVE_AD_COLUMNID);
            context.startActivity(FragmentIntentFactory.createIntent(context, LiveSpecialAdListFragment.class.getName(),"LiveSpecialAdListFragment", bundle));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is set only for non-empty cardData; otherwise the action bar title is left as
        // it is.
        if(!TextUtils.isEmpty(cardData)) {
            setActionBarTitle(cardData);
        }
    }

    @NonNull
    @Override
    protected HeaderOnlyAdapter createAdapter() {
        return new LiveClassifyAdapter(this, getColumnId());
    }

    @Override
    protected String getColumnId() {
        // Prefixes the column id with LIVE, so a columnId of 5 gives "LIVE5"; createAdapter builds
        // LiveClassifyAdapter with this value.
        return !TextUtils.isEmpty(String.valueOf(columnId)) ? String.format("LIVE%s", String.valueOf(columnId)) : "";
    }

    @Override
    protected BaseItemHolder<Void> createHeaderHolder(GlideRequestManager glideRequestManager, ViewGroup parent) {
        // Returns null, so no header view holder is created for this list.
        return null;
    }

    @Override
    protected BaseRequest<LiveListBean> createRequest(boolean isRefreshRequest) {
        // The page number in the URL is one more than getPageIndex(), so index 0 requests page 1.
        String url = String.format(ApiUrls.classifyUrl, String.valueOf(columnId), getPageIndex() + 1);
        return new LiveListRequest(url, this);
    }

    /**
     * Always null, so loadLocal yields no cached list.
     */
    public LiveListBean getLocalListBean() {
        return null;
    }

    @Override
    protected boolean shouldShowDivider() {
        return false;
    }

    @Override
    protected void applyTheme(@NonNull ThemeManager manager, View view) {
        super.applyTheme(manager, view);
        manager.applyBackground(getRecyclerView(), R.color.i5);
    }
}
