/*
 * Category list for ntes subscriptions. The left column is built from SubscribeColumnModel's
 * default list, and the right column is paged through column loaders. When the screen is opened
 * from one particular source column id, fillCategories moves the left selection to the category
 * whose name matches a string resource and forces a first load of the right side. Before the base
 * class fills the adapter, the wrapper is adjusted, and afterwards the selection and the optional
 * load are applied.
 */
package com.netease.nr.biz.subscribe.add.fragment.ntes;

import android.os.Bundle;

import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.nr.biz.subscribe.add.bean.AddSubsListBean;
import com.netease.nr.biz.subscribe.add.bean.SubsRequestWrapperBean;
import com.netease.nr.biz.subscribe.add.fragment.base.BaseSubsCategoryListFragment;
import com.netease.nr.biz.subscribe.base.fragment.category.CategoryLeftAdapter;
import com.netease.nr.biz.subscribe.base.fragment.category.bean.CategoryLeftListBean;
import com.netease.nr.biz.subscribe.base.fragment.category.bean.CategoryWrapper;
import com.netease.nr.biz.subscribe.base.fragment.category.request.CategoryRightListRequest;
import com.netease.nr.biz.subscribe.data.SubscribeLoader;
import com.netease.nr.biz.subscribe.column.cache.SubscribeColumnModel;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.List;

public class NtesSubsCategoryListFragment extends BaseSubsCategoryListFragment {
    /**
     * 来源栏目id
     */
    private String fromId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // Needs a non-null argument bundle; the home fragment passes its own arguments when it
        // instantiates this class.
        fromId = bundle.getString("fromid");
    }


    /**
     * Example: the list view is empty, and the wrapper has 5 left items and 10 right items.
     * shouldLoadMore starts false because the right list is non-empty. If fromId matches and the
     * target name is at index 3, the right list is cleared, index becomes 3 and shouldLoadMore
     * becomes true, so item 3 is selected and loaded.
     */
    @Override
    protected void fillCategories(HeaderOnlyAdapter adapter, CategoryWrapper categoryWrapper, boolean needLoadMore, boolean isLocalCache) {
        //列表还没有内容，且数据里没有右部内容时，需要加载右部数据
        boolean shouldLoadMore = (listView == null || listView.getAdapter() == null || listView.getAdapter().getCount() == 0)
                && categoryWrapper != null
                && (categoryWrapper.getRightList() == null || categoryWrapper.getRightList().isEmpty());
        // Defaults to the first left entry when there is no matching source column or no matching
        // name.
        int index = 0;
        //来源栏目为“T1414142214384”时，默认定位到名称为R.string.st的订阅点，并加载右部数据
        if (categoryWrapper != null) {
            List<CategoryLeftListBean> leftItems = categoryWrapper.getLeftList();
            if (leftItems != null) {
                // Only this one source column id triggers the jump; any other id, or null, keeps
                // index 0.
                if ("T1414142214384".equals(fromId)) {
                    String sid = getString(R.string.st);
                    for (int i = 0; i < leftItems.size(); i++) {
                        if (sid.equals(leftItems.get(i).getName())) {
                            // The wrapper's right list is dropped unless the match is already the
                            // first entry, so the base fill does not put those rows beside a
                            // different selected category.
                            if (i != 0) {
                                categoryWrapper.setRightList(null);
                            }
                            index = i;
                            // Set even at index 0, which forces a fresh load of the right side
                            // whenever the target category is found.
                            shouldLoadMore = true;
                            break;
                        }
                    }
                }
            }
        }
        // Must run before the selection below, because it installs the adapter that the cast to
        // CategoryLeftAdapter relies on.
        super.fillCategories(adapter, categoryWrapper, needLoadMore, isLocalCache);
        if (categoryWrapper != null && categoryWrapper.getLeftList() != null) {
            // Scrolls to the chosen entry and marks it as selected in the adapter, so the
            // highlight and the list position agree.
            listView.setSelection(index);
            ((CategoryLeftAdapter) listView.getAdapter()).setSelectedPosition(index); //默认选中项
            if (shouldLoadMore) {
                loadForFirstTime();
            }
        }
    }

    @Override
    protected boolean isAutoLoadMore() {
        // Enables automatic paging of the right list as the user scrolls.
        return true;
    }

    @Override
    protected CategoryRightListRequest<SubsRequestWrapperBean, AddSubsListBean> resetLoadingState(boolean needLoadMore) {
        return SubscribeLoader.createRecommendCategoryLoader();
    }

    @Override
    protected CategoryRightListRequest<SubsRequestWrapperBean, AddSubsListBean> createRequest(boolean reset, String cid, int page) {
        // Unlike the live variant, the page number and the reset flag reach the loader, so the
        // right column is paged per column id.
        return SubscribeLoader.createColumnLoader(cid, page, reset);
    }

    @Override
    protected List<CategoryLeftListBean> createAdapter() {
        List<CategoryLeftListBean> items = null;
        // Null or empty results leave items null, so the base class receives no left categories.
        List<AddSubsListBean> dataBeanList = SubscribeColumnModel.loadDefaultSubsList();
        if (dataBeanList != null && !dataBeanList.isEmpty()) {
            items = new ArrayList<>();
            for (AddSubsListBean bean : dataBeanList) {
                // The label is the bean's cname and the id is its subscription category id, which
                // later becomes the cid for createRequest and loadRightCategories.
                items.add(new CategoryLeftListBean(bean.getCname(), bean.getSubsCategoryId()));
            }
        }
        return items;
    }

    @Override
    protected List<AddSubsListBean> loadRightCategories(String cid) {
        return SubscribeColumnModel.loadSubsList(cid);
    }
}
