/*
 * Builds the category list for live subscriptions. The left column comes from subscriptions
 * already stored in the local table, mapped to name/id pairs. The right column is filled from
 * SubscribeLoader, either from its cached list for a category id or through a network loader. The
 * paging arguments the base class supplies are ignored, so each category is fetched as one whole
 * request.
 */
package com.netease.nr.biz.subscribe.add.fragment.live;

import com.netease.nr.base.db.tableManager.SubsTable;
import com.netease.nr.biz.subscribe.add.bean.AddSubsListBean;
import com.netease.nr.biz.subscribe.add.bean.SubsRequestWrapperBean;
import com.netease.nr.biz.subscribe.add.fragment.base.BaseSubsCategoryListFragment;
import com.netease.nr.biz.subscribe.base.fragment.category.bean.CategoryLeftListBean;
import com.netease.nr.biz.subscribe.base.fragment.category.request.CategoryRightListRequest;
import com.netease.nr.biz.subscribe.data.SubscribeLoader;

import java.util.ArrayList;
import java.util.List;

public class LiveSubsCategoryListFragment extends BaseSubsCategoryListFragment {
    @Override
    protected CategoryRightListRequest<SubsRequestWrapperBean, AddSubsListBean> resetLoadingState(boolean needLoadMore) {
        // needLoadMore is not used; every reset builds a loader for the fixed category id "1",
        // whatever category is currently selected.
        return SubscribeLoader.createCategoryLoader("1");
    }

    @Override
    protected CategoryRightListRequest<SubsRequestWrapperBean, AddSubsListBean> createRequest(boolean reset, String cid, int page) {
        // reset and page are dropped, so asking for page 3 of a cid builds the same request as
        // page 0.
        return SubscribeLoader.createCategoryLoader(cid);
    }

    @Override
    protected List<CategoryLeftListBean> createAdapter() {
        // Stays null, not an empty list, when the table has no entries; the base class has to
        // treat null as "no left categories".
        List<CategoryLeftListBean> items = null;
        List<AddSubsListBean> dataBeanList = SubsTable.loadNamedSubs();
        if (dataBeanList != null && !dataBeanList.isEmpty()) {
            items = new ArrayList<>();
            for (AddSubsListBean bean : dataBeanList) {
                // Each stored bean becomes one left entry, using its collection name as the label
                // and its collection id as the cid later passed to createRequest and
                // loadRightCategories.
                items.add(new CategoryLeftListBean(bean.getCollectionName(), bean.getCollectionId()));
            }
        }
        return items;
    }

    @Override
    protected List<AddSubsListBean> loadRightCategories(String cid) {
        return SubscribeLoader.loadAddSubsList(cid);
    }
}
