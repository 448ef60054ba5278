/*
 * Hosts a category list child and a search-result child in one container and swaps between them as
 * the user types into the top search box. After a state restore, onCreate finds both children
 * again by tag. onViewCreated then attaches both children with the search child hidden. Every text
 * change is trimmed and passed to search, which shows the results child for non-empty text and the
 * list child for empty text, and always forwards the keyword to the search child. currentFragment
 * records which child is visible, so a back press while results show clears the box instead of
 * leaving the page.
 */
package com.netease.nr.biz.subscribe.base.fragment.category;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.netease.newsreader.newarch.base.BaseFragment2;
import com.netease.nr.biz.subscribe.add.view.SearchEditText;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

/**
 * 包括搜索和分类列表的主Fragment
 */
public abstract class BaseCategoryHomeFragment extends BaseFragment2 {

    /**
     * 分类列表
     */
    private BaseCategoryListFragment listFragment;
    /**
     * 搜索结果列表
     */
    private BaseCategorySearchFragment searchFragment;
    /**
     * 当前显示的Fragment
     */
    private Fragment currentFragment;
    /**
     * 顶部搜索框
     */
    private SearchEditText searchEditText;

    @Override
    protected int getLayoutId() {
        return R.layout.cc;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a restore, the FragmentManager already holds both children, so they are recovered
        // by the same tags switchFragment uses; without this the getters would create new
        // instances, isAdded would be false, and second copies would be added to the container.
        if (null != savedInstanceState) {//处理fragment复用
            listFragment = (BaseCategoryListFragment) getFragmentManager().findFragmentByTag("category_list_fragment");
            searchFragment = (BaseCategorySearchFragment) getFragmentManager().findFragmentByTag("search_result_fragment");
        }
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        searchEditText = (SearchEditText) view.findViewById(R.id.k1);
        searchEditText.setSearchTextChangeCallback(new SearchEditText.SearchTextChangeCallback() {
            @Override
            public void onBeforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onAfterTextChanged(Editable s) {
                // Trimming makes a box holding only spaces count as empty, which returns to the
                // category list.
                String keyword = s.toString().trim();
                search(keyword);
            }
        });
        setActionBarTitle(getCategoryTitle());
        //初始化时先添加搜索结果列表，再将其隐藏
        switchFragment(null, getSearchFragment(), "search_result_fragment");
        // The previous call added the search child with nothing hidden; this one hides it and adds
        // the list, so both stay attached and later switches only hide and show. currentFragment
        // ends as the list child.
        switchFragment(getSearchFragment(), getListFragment(), "category_list_fragment");
        applyTheme(true);
    }

    /**
     * 获取ListFragment
     */
    private BaseCategoryListFragment getListFragment() {
        // Created on first use and then reused, so onCreate's restored instance wins over a new
        // one.
        if (null == listFragment) {
            listFragment = createListFragment();
        }
        return listFragment;
    }

    /**
     * 创建BaseCategoryListFragment
     */
    protected abstract BaseCategoryListFragment createListFragment();


    /**
     * 获取搜索结果列表SearchFragment
     */
    private BaseCategorySearchFragment getSearchFragment() {
        if (null == searchFragment) {
            searchFragment = createSearchFragment();
        }
        return searchFragment;
    }

    /**
     * 创建BaseCategorySearchFragment
     */
    protected abstract BaseCategorySearchFragment createSearchFragment();

    /**
     * 获取页面title
     */
    protected abstract String getCategoryTitle();

    /**
     * 搜索结果显示时，返回时清空搜索框
     */
    @Override
    protected boolean onBackPressed() {
        // Returning true consumes the back press and keeps the page open; any other state falls
        // through to the base handling.
        if (null != currentFragment) {
            if (currentFragment == searchFragment) {
                searchEditText.clearText();
                return true;
            }
        }
        return super.onBackPressed();
    }

    /**
     * Fragment的切换
     *
     * @param oldFragment 需要隐藏的fragment
     * @param newFragment 需要显示的fragment
     */
    private void switchFragment(Fragment oldFragment, Fragment newFragment, String flagTag) {
        // currentFragment is updated before the commit, so it reflects the requested child right
        // away. With oldFragment null, only newFragment is added or shown. Otherwise oldFragment
        // is hidden in the same transaction. commitAllowingStateLoss avoids the exception a plain
        // commit throws after the state is saved, at the cost of the change possibly not being
        // kept.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        currentFragment = newFragment;
        if (null == oldFragment) {
            if (!newFragment.isAdded()) {
                ft.add(R.id.k2, newFragment, flagTag).commitAllowingStateLoss();
            } else {
                ft.show(newFragment).commitAllowingStateLoss();
            }
        } else {
            if (!newFragment.isAdded()) {
                ft.hide(oldFragment).add(R.id.k2, newFragment, flagTag).commitAllowingStateLoss();
            } else {
                ft.hide(oldFragment).show(newFragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * 关键字查询
     */
    private void search(String keyword) {
        // Example: typing "a" shows the results child; deleting back to "" shows the list and
        // hides the keyboard. In both cases the keyword, even empty, still goes to searchKeyword,
        // which clears the results for empty text.
        if (!TextUtils.isEmpty(keyword)) {
            switchFragment(getListFragment(), getSearchFragment(), "search_result_fragment");
        } else {
            switchFragment(getSearchFragment(), getListFragment(), "category_list_fragment");
            hideSoftInput();
        }
        getSearchFragment().searchKeyword(keyword);
    }

    @Override
    protected void applyTheme(@NonNull ThemeManager themeManager, View contentView) {
        super.applyTheme(themeManager, contentView);
        // searchEditText is assigned only in onViewCreated, so it is null until the view exists.
        if (null != searchEditText) {
            searchEditText.applyTheme(themeManager);
        }
    }

    /**
     * 隐藏输入法
     */
    private void hideSoftInput() {
        // The keyboard is dismissed through the search box's window token, so the box must already
        // be attached.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imm && null != searchEditText) {
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }
    }
}
