/*
 * Home screen for the ntes subscription categories. The base class asks for a search fragment and
 * a list fragment, and both are created with Fragment.instantiate from this fragment's own
 * arguments. The list child therefore receives the same bundle, including any "fromid" key it
 * reads in onCreate. The title comes from a string resource.
 */
package com.netease.nr.biz.subscribe.add.fragment.ntes;

import android.support.v4.app.Fragment;

import com.netease.nr.biz.subscribe.add.fragment.base.BaseSubsCategoryHomeFragment;
import com.netease.nr.biz.subscribe.base.fragment.category.BaseCategoryListFragment;
import com.netease.nr.biz.subscribe.base.fragment.category.BaseCategorySearchFragment;
import com.nt.topline.R;

public class NtesSubsCategoryHomeFragment extends BaseSubsCategoryHomeFragment {
    @Override
    protected BaseCategorySearchFragment createSearchFragment() {
        return getSearchFragment();
    }

    @Override
    protected BaseCategoryListFragment createListFragment() {
        return getListFragment();
    }

    protected NtesSubsCategoryListFragment getListFragment() {
        // Passing getArguments() is what carries the "fromid" value into the list fragment's
        // bundle.
        return (NtesSubsCategoryListFragment) Fragment.instantiate(getActivity(), NtesSubsCategoryListFragment.class.getName(), getArguments());
    }

    protected NtesSubsCategorySearchFragment getSearchFragment() {
        return (NtesSubsCategorySearchFragment) Fragment.instantiate(getActivity(), NtesSubsCategorySearchFragment.class.getName(), getArguments());
    }

    @Override
    protected String getCategoryTitle() {
        return getString(R.string.sv);
    }
}
