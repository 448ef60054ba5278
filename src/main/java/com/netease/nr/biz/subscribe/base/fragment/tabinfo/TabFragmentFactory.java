/*
 * Maps a tab's type to the fragment class that shows it and builds that fragment with its
 * arguments. BaseTabInfoFragment's parser uses TAB_TYPES to drop other tabs before they reach this
 * class. TabPagerAdapter calls createFragment once per tab and skips null results.
 */
package com.netease.nr.biz.subscribe.base.fragment.tabinfo;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.netease.nr.biz.subscribe.base.fragment.tabinfo.bean.TabDataWrapper;
import com.netease.nr.biz.subscribe.base.fragment.tabinfo.tabs.SportsTabInfoNewsListFragment;
import com.netease.nr.biz.subscribe.base.fragment.tabinfo.tabs.TabInfoNewsListFragment;
import com.netease.nr.biz.subscribe.base.fragment.tabinfo.tabs.TabRelativeSubsListFragment;
import com.netease.nr.biz.subscribe.base.fragment.tabinfo.tabs.TabSubsDescFragment;
import com.netease.nr.biz.subscribe.base.fragment.tabinfo.tabs.TabWebViewFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * fragment的创建工厂
 */
public class TabFragmentFactory {

    /**
     * 支持的tab type列表
     */
    public static final List<String> TAB_TYPES = new ArrayList<String>() {
        {
            // A mutable list filled by an instance initializer; its entries match the branches in
            // createFragment, where all, video and live share one fragment class.
            add("all");
            add("video");
            add("live");
            add("related");
            add("abstract");
            add("url");
            add("sportsnews");
        }
    };

    /**
     * 创建fragment
     *
     * @param context            used to instantiate fragment
     * @param tabInfo            the data source to create fragment
     * @param tid                the tid passed to the fragment
     * @param loadForFirstTime   first happen
     * @param isInitialSelection 默认选中的tab
     * @return a created fragment
     */
    static Fragment createFragment(Context context, TabDataWrapper.TabInfo tabInfo,
                                   String tid, boolean isInitialSelection, boolean loadForFirstTime) {
        // Returns null for an empty tid, a null tab or a null context, and below for a type with
        // no branch; such a tab then gets no page in the adapter.
        if (TextUtils.isEmpty(tid) || tabInfo == null || context == null) {
            return null;
        }

        final Bundle bundle = new Bundle();
        final Class<? extends Fragment> clazz;

        String tabType = tabInfo.getTab_type();
        if ("all".equals(tabType) || "video".equals(tabType) || "live".equals(tabType)) {
            clazz = TabInfoNewsListFragment.class;
            // Only news list tabs get the first-load flag; the sports branch instead gets its
            // sport type and news type.
            bundle.putBoolean("news_load_for_first_time", loadForFirstTime);
        } else if ("abstract".equals(tabType)) {
            clazz = TabSubsDescFragment.class;
        } else if ("related".equals(tabType)) {
            clazz = TabRelativeSubsListFragment.class;
        } else if ("url".equals(tabType)) {
            clazz = TabWebViewFragment.class;
        } else if ("sportsnews".equals(tabType)) {
            clazz = SportsTabInfoNewsListFragment.class;
            bundle.putString("type", tabInfo.getSportType());
            bundle.putString("news_type", tabInfo.getNewsType());
        } else {
            return null;
        }
        // Keys given to every fragment type; is_first_page marks the tab the pager opens on.
        bundle.putString("tab_type", tabInfo.getTab_type());
        bundle.putString("tid", tid);
        bundle.putString("tab_name", tabInfo.getTab_name());
        bundle.putString("tab_content", tabInfo.getTab_content());
        bundle.putBoolean("is_first_page", isInitialSelection);
        // Fragment.instantiate creates the class through its no-argument constructor and attaches
        // the bundle as its arguments.
        return Fragment.instantiate(context, clazz.getName(), bundle);
    }
}
