/*
 * Live-subscription variant of the category home screen. The base class asks for a search fragment
 * and a list fragment, and both are built here with Fragment.instantiate from this fragment's own
 * arguments, so the two children read the same bundle. The title shown above the categories comes
 * from a string resource.
 */
package com.netease.nr.biz.subscribe.add.fragment.live;

import android.support.v4.app.Fragment;

import com.netease.nr.biz.subscribe.add.fragment.base.BaseSubsCategoryHomeFragment;
import com.netease.nr.biz.subscribe.base.fragment.category.BaseCategoryListFragment;
import com.netease.nr.biz.subscribe.base.fragment.category.BaseCategorySearchFragment;
import com.nt.topline.R;

public class LiveSubsCategoryHomeFragment extends BaseSubsCategoryHomeFragment {
    @Override
    protected BaseCategorySearchFragment createSearchFragment() {
        return getSearchFragment();
    }

    @Override
    protected BaseCategoryListFragment createListFragment() {
        return getListFragment();
    }

    protected LiveSubsCategoryListFragment getListFragment() {
        // The activity and the argument bundle are passed straight through, so any keys the caller
        // set on this fragment reach the list child unchanged.
        return (LiveSubsCategoryListFragment) Fragment.instantiate(getActivity(), LiveSubsCategoryListFragment.class.getName(), getArguments());
    }

    protected LiveSubsCategorySearchFragment getSearchFragment() {
        return (LiveSubsCategorySearchFragment) Fragment.instantiate(getActivity(), LiveSubsCategorySearchFragment.class.getName(), getArguments());
    }

    @Override
    protected String getCategoryTitle() {
        return getString(R.string.su);
    }
}
