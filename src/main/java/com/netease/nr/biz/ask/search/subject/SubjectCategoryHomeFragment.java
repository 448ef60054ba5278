/*
 * Category home screen for subjects. It supplies its title and creates the list and search child
 * fragments through Fragment.instantiate, passing this fragment's own arguments so both children
 * receive the same extras.
 */
package com.netease.nr.biz.ask.search.subject;

import com.netease.nr.biz.subscribe.base.fragment.category.BaseCategoryHomeFragment;
import com.netease.nr.biz.subscribe.base.fragment.category.BaseCategoryListFragment;
import com.netease.nr.biz.subscribe.base.fragment.category.BaseCategorySearchFragment;
import com.nt.topline.R;

public class SubjectCategoryHomeFragment extends BaseCategoryHomeFragment {
    @Override
    protected BaseCategorySearchFragment createSearchFragment() {
        return getSearchFragment();
    }

    @Override
    protected BaseCategoryListFragment createListFragment() {
        return getListFragment();
    }

    @Override
    protected String getCategoryTitle() {
        return getString(R.string.yv);
    }

    protected SubjectCategoryListFragment getListFragment(){
        // The cast holds because the class name passed to instantiate is the same class being cast
        // to.
        return (SubjectCategoryListFragment) SubjectCategoryListFragment.instantiate(getActivity(), SubjectCategoryListFragment.class.getName(),
                getArguments());
    }

    protected SubjectCategorySearchFragment getSearchFragment(){
        return (SubjectCategorySearchFragment) SubjectCategorySearchFragment.instantiate(getActivity(), SubjectCategorySearchFragment.class.getName(),
                getArguments());
    }
}
