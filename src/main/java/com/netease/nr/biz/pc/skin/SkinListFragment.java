/*
 * Shows a paged list of skins, two per row. createRequest fetches pages of 10, and fillSkinList
 * turns each SkinBean response into grouped list items. A refresh builds a default-skin group and
 * a main group whose header carries rank data; later pages add only skin rows. Tapping either half
 * of a row opens that skin's web link or a SkinPreviewDialogFragment. A "key_skin_changed" event,
 * registered in onCreate and removed in onDestroy, redraws the rows.
 */
package com.netease.nr.biz.pc.skin;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.netease.newsreader.framework.event.EventCenter;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.base.BaseRequestListFragment;
import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.base.list.GroupBeanUtils;
import com.netease.newsreader.newarch.base.list.group.GroupItem;
import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.request.core.RequestInfo;
import com.netease.nr.biz.pc.skin.bean.SkinBean;
import com.netease.nr.biz.pc.skin.bean.SkinHeaderBean;
import com.netease.nr.biz.pc.skin.bean.SkinItemBean;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.List;

public class SkinListFragment extends BaseRequestListFragment implements EventCenter.EventListener<Object> {
    /**
     * Casts the response to SkinBean, so every response reaching the list must be that type or
     * this cast throws.
     */
    @Override
    protected void onAdapterDataReady(HeaderOnlyAdapter adapter, Object response, boolean refresh, boolean fromCache) {
        fillSkinList(adapter, (SkinBean) response, refresh, fromCache);
    }

    @Override
    protected boolean isEmptyData(Object response) {
        // A page with fewer than 10 skins is the last one: no more loads follow it.
        return !isFullPage((SkinBean) response);
    }

    /**
     * canLoadMore always answers true here, so this method never reports an end of data by itself.
     */
    @Override
    protected boolean hasMoreData(Object response) {
        return canLoadMore((SkinBean) response);
    }

    /**
     * getLocalSkin returns null, so nothing local is shown before the network response arrives.
     */
    @Override
    public Object loadLocal() {
        return getLocalSkin();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(getString(R.string.w_));
        // This registration is paired with the unregister in onDestroy, so events stop reaching
        // the fragment once it is destroyed.
        EventCenter.getInstance().register("key_skin_changed", this);
    }

    @Override
    public void onDestroy() {
        EventCenter.getInstance().unregister("key_skin_changed", this);
        super.onDestroy();
    }

    protected void fillSkinList(HeaderOnlyAdapter<IListBean, Void> adapter, SkinBean skinBean, boolean refresh, boolean fromCache) {
        if (skinBean != null) {
            SkinHeaderBean headerBean = null;
            List<SkinBean.SkinDataEntity> skins;
            List<GroupItem> groupItems = new ArrayList<>();
            // Default skins appear only on a refresh, as a first group with its own title.
            // Following pages never add that group.
            if (refresh) {
                if ((skins = skinBean.getDefaultSkin()) != null && !skins.isEmpty()) {
                    headerBean = new SkinHeaderBean();
                    headerBean.setGroupTitle(getActivity().getResources().getString(R.string.ia));
                    final List<SkinItemBean> populars = new ArrayList<>();
                    groupSkins(skins, populars);
                    GroupItem group = new GroupItem(headerBean, populars, null);
                    groupItems.add(group);
                }
            }
            skins = skinBean.getSkinData();
            SkinBean.SkinDataEntity lastSkin = skinBean.getLastSkinData();
            // The header is reset so that, on a non-refresh page, the appended group has a null
            // header and its rows continue the existing list without a new title.
            headerBean = null;
            if (refresh) {
                headerBean = new SkinHeaderBean();
                headerBean.setGroupTitle(getActivity().getResources().getString(R.string.wa));
                headerBean.setRankDataEntity(skinBean.getRankData());
                if (skins != null && !skins.isEmpty()) {
                    // A page with fewer than 10 skins gets lastSkin appended with skin_mask set to
                    // 1. For example, 7 skins plus lastSkin make 8 entries, which become 4 rows.
                    // This adds to the response's own list.
                    if (skins.size() < 10 && lastSkin != null) {
                        lastSkin.setSkin_mask(1);
                        skins.add(lastSkin);
                    }
                } else {
                    // With no skins on a refresh, the header is still added but marked as having
                    // no children, and lastSkin is not appended.
                    headerBean.setHasChild(false);
                }
            } else {
                // On a later page, a null list becomes an empty one so that lastSkin can still be
                // appended on its own.
                if (skins == null) {
                    skins = new ArrayList<>();
                }
                if (skins.size() < 10 && lastSkin != null) {
                    lastSkin.setSkin_mask(1);
                    skins.add(lastSkin);
                }
            }
            final List<SkinItemBean> skinItems = new ArrayList<>();
            groupSkins(skins, skinItems);
            GroupItem groupItem = new GroupItem(headerBean, skinItems, null);
            groupItems.add(groupItem);
            // The headers and rows of all groups become one flat list, handed to the adapter
            // together with the refresh flag.
            List<IListBean> flattenList = GroupBeanUtils.flattenGroups((List) groupItems);
            getAdapter().setItems(flattenList, refresh);
        }
    }

    // 每两个皮肤合成一行
    private void groupSkins(List<SkinBean.SkinDataEntity> rawList, List<SkinItemBean> itemList) {
        // There are (size-1)/2+1 rows, one for every two skins rounded up. For example, 5 skins
        // give i = 0..2 and the rows (0,1), (2,3), (4,null). The null second slot of an odd last
        // row is checked in onItemBind.
        if (rawList == null || rawList.isEmpty() || itemList == null) {
            return;
        }
        for (int i = 0; i <= (rawList.size() - 1) / 2; i++) {
            SkinItemBean skinItem = new SkinItemBean();
            SkinBean.SkinDataEntity[] skins = new SkinBean.SkinDataEntity[2];
            skins[0] = rawList.get(2 * i);
            if (2 * i + 1 < rawList.size()) {
                skins[1] = rawList.get(2 * i + 1);
            }
            skinItem.setSkinDataEntities(skins);
            itemList.add(skinItem);
        }
    }

    @Override
    protected HeaderOnlyAdapter<IListBean, Void> newAdapter() {
        return new SkinListAdapter(getRequestManager());
    }

    protected boolean isFullPage(SkinBean skin) {
        // A page counts as full only when it holds at least 10 skins. A null bean or a null skin
        // list counts as not full.
        return skin != null && skin.getSkinData() != null && skin.getSkinData().size() >= 10;
    }

    protected boolean canLoadMore(SkinBean response) {
        return true;
    }

    @Override
    protected BaseRequest<SkinBean> createRequest(boolean refresh) {
        // The offset is 0 on a refresh and otherwise the page index times 10, with a page size of
        // 10. For example, page index 2 requests 10 skins from offset 20.
        final RequestInfo requestInfo = RequestFactory2.createHistoryRequest(
                refresh ? 0 : getPageIndex() * 10, 10);
        BaseRequest<SkinBean> request = new ApiRequest<SkinBean>(requestInfo, new ResponseParser<SkinBean>() {
            @Override
            public SkinBean parse(String response) {
                return JsonUtils.fromJson(response, SkinBean.class);
            }
        });
        return request;
    }

    @Override
    public void onItemBind(BaseHolder holder, int id) {
        super.onItemBind(holder, id);
        SkinItemBean skin = (SkinItemBean) holder.getData();
        if (skin != null) {
            SkinBean.SkinDataEntity[] entities = skin.getSkinDataEntities();
            // Id 1021 opens the row's first skin and id 1022 its second. A null second slot, left
            // by an odd skin count, is ignored.
            if (id == 1021) {
                if (entities[0] != null) {
                    navToPreview(entities[0]);
                }
            } else if (id == 1022) {
                if (entities[1] != null) {
                    navToPreview(entities[1]);
                }
            }
        }
    }

    private void navToPreview(SkinBean.SkinDataEntity skinEntity) {
        // A skin with a url opens in the web view. Otherwise the entity goes into the "args"
        // bundle entry, which SkinPreviewDialogFragment.onCreate reads back.
        if (!TextUtils.isEmpty(skinEntity.getUrl())) {
            NewsRouter.openWeb(getContext(), skinEntity.getUrl());
        } else {
            final SkinPreviewDialogFragment fragment = new SkinPreviewDialogFragment();
            final Bundle args = new Bundle();
            args.putSerializable("args", skinEntity);
            fragment.setArguments(args);
            fragment.addToActivity(getActivity());
        }
    }

    public SkinBean getLocalSkin() {
        return null;
    }

    @Override
    public void onEvent(String tag, int action, int id, Object value) {
        switch (tag) {
            case "key_skin_changed":
                // Every other tag is ignored. A skin change only redraws the rows from the data
                // already loaded.
                getAdapter().notifyDataSetChanged();
                break;
        }
    }
}
