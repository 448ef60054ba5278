/*
 * Shows a paged list of photo sets. createRequest builds the first-page or next-page URL. The
 * request's transformer writes each response to PhotoSetCache before returning it, and
 * onAdapterDataReady hands the list to a PhotoSetAdapter. loadLocal reads back the list cached
 * under the same photoColumnId. Later pages are keyed on the set id of the last item already in
 * the adapter, so they depend on the adapter holding earlier results, and item binding reports
 * clicks through the ExposureRecord that PhotoSetAdapter tags on each row.
 */
package com.netease.newsreader.newarch.news.list.pics;

import android.view.View;

import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.newarch.api.ApiUrls;
import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.bean.PhotoSetBean;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.base.exposure.ExposureRecord;
import com.netease.newsreader.newarch.net.ListRequest;
import com.netease.newsreader.newarch.news.list.base.BaseNewsListFragment;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.nt.topline.R;

import java.util.List;

/**
 * 图集列表
 */

public class NewarchPhotoSetFragment extends BaseNewsListFragment {

    /**
     * Cache key for PhotoSetCache and the second format argument of both list URLs.
     */
    private String photoColumnId = "54GI0096";

    /**
     * First format argument of both list URLs, and the column code passed to NewsRouter when an
     * item is handled.
     */
    private String columnCode = "0096";

    /**
     * Casts to the photo-set types and forwards to onItemClick, which runs the base onItemBound
     * before routing and reporting.
     */
    @Override
    public void onItemBound(BaseHolder holder, Object bean) {
        onItemClick((BaseHolder<PhotoSetBean>) holder, (PhotoSetBean) bean);
    }

    @Override
    protected boolean shouldProcessFloatAd() {
        return false;
    }

    @Override
    protected void onAdapterDataReady(HeaderOnlyAdapter adapter, Object result, boolean isFirstPage, boolean pageFinished) {
        updateAdapter((HeaderOnlyAdapter<PhotoSetBean, Void>) adapter, (List<PhotoSetBean>) result, isFirstPage, pageFinished);
    }

    /**
     * A null adapter is skipped; isFirstPage goes to setItems unchanged, and pageFinished is not
     * used here.
     */
    protected void updateAdapter(HeaderOnlyAdapter<PhotoSetBean, Void> adapter, List<PhotoSetBean> result, boolean isFirstPage, boolean pageFinished) {
        if (adapter != null) {
            adapter.setItems(result, isFirstPage);
        }
    }

    @Override
    protected boolean isEmptyData(Object result) {
        // Null and empty lists both count as empty data.
        return !isDataValid((List<PhotoSetBean>) result);
    }

    @Override
    protected boolean hasMoreData(Object result) {
        // Any non-empty page counts as having more data, so this is false only for a null or empty
        // page.
        return hasData((List<PhotoSetBean>) result);
    }

    @Override
    protected HeaderOnlyAdapter<PhotoSetBean, Void> newAdapter() {
        return new PhotoSetAdapter(getRequestManager());
    }

    protected boolean isDataValid(List<PhotoSetBean> result) {
        return result != null && !result.isEmpty();
    }

    protected boolean hasData(List<PhotoSetBean> result) {
        return result != null && !result.isEmpty();
    }

    /**
     * Returns the set id of the last loaded item, the cursor for the next-page URL, or null when
     * the adapter or its items are missing or empty; e.g. items with set ids 100 and 205 give
     * "205".
     */
    private String loadNetDataIfEmpty() {
        if (getAdapter() != null && getAdapter().getItems() != null && getAdapter().getItems().size() > 0) {
            List<PhotoSetBean> data = getAdapter().getItems();
            return data.get(data.size() - 1).getSetid();
        }
        return null;
    }

    @Override
    protected BaseRequest<List<PhotoSetBean>> createRequest(boolean isFirstPage) {
        String url;
        // Page index 0 uses the first-page URL, and any other index needs a cursor taken from the
        // items already loaded.
        if (getPageIndex() == 0) {
            url = String.format(ApiUrls.photoListUrl, columnCode, photoColumnId);
        } else {
            String setid = loadNetDataIfEmpty();
            // With no loaded item there is no cursor, so no request is built and null goes back to
            // the caller.
            if (setid == null)
                return null;

            url = String.format(ApiUrls.photoMoreListUrl, columnCode, photoColumnId, setid);
        }
        ListRequest request = new ListRequest(url, new BaseRequest.Transformer<List<PhotoSetBean>>() {
            @Override
            public List<PhotoSetBean> transform(List<PhotoSetBean> data) {
                // Every response, first page or later, is written to the cache under photoColumnId
                // before it reaches the adapter.
                PhotoSetCache.savePhotoSets(photoColumnId, data);
                return data;
            }
        });
        return request;
    }

    @Override
    public Object loadLocal() {
        return createAdapter();
    }

    /**
     * Only reads the stored sets for photoColumnId and builds no adapter.
     */
    public List<PhotoSetBean> createAdapter() {
        return PhotoSetCache.loadPhotoSets(photoColumnId);
    }

    public void onItemClick(BaseHolder<PhotoSetBean> holder, PhotoSetBean bean) {
        super.onItemBound(holder, bean);
        if (bean != null) {
            // Passes columnCode plus the set's id, name, clientcover1, image count and reply count
            // to the router.
            NewsRouter.playPicShow(getActivity(), columnCode, bean.getSetid(), null, bean.getSetname(), bean.getClientcover1(), bean.getImgsum(), bean.getReplynum(), true, null);
            View view;
            if (holder != null && (view = holder.getItemView()) != null) {
                // The tag is the ExposureRecord set by PhotoSetAdapter.bindRefreshTag; a row whose
                // bean was null at binding has no record, and no click is reported.
                Object object = view.getTag(R.id.ee);
                if (object != null && object instanceof ExposureRecord) {
                    GalaxyEventReporter.reportNewsListItemClick((ExposureRecord) object, "");
                }
            }
        }
    }

}
