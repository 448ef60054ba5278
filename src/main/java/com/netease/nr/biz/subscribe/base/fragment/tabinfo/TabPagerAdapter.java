/*
 * Pager adapter that turns a list of tab infos into child fragments and titles. setTabs copies the
 * infos, builds one fragment per tab through TabFragmentFactory, and swaps in the new list before
 * notifying the pager. The page count follows the fragment list, while titles are read from
 * tabInfos by position. Each page also carries a click count, set to 0 when the page first becomes
 * primary.
 */
package com.netease.nr.biz.subscribe.base.fragment.tabinfo;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.netease.nr.biz.subscribe.base.fragment.tabinfo.bean.TabDataWrapper;
import com.netease.nr.biz.subscribe.base.fragment.tabinfo.bean.TabFragmentWrapper;
import com.netease.util.fragment.FragmentStatePagerAdapterImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于tab切换的Adapter
 */
public class TabPagerAdapter extends FragmentStatePagerAdapterImpl {
    /**
     * Null until the first setTabs; it can be shorter than tabInfos when the factory returns null
     * for a tab.
     */
    private List<TabFragmentWrapper> fragmentWrappers;//fragment列表

    private List<TabDataWrapper.TabInfo> tabInfos = new ArrayList<>();//tabInfos;

    private Context context;

    private String tid;//tag_id;

    public TabPagerAdapter(Context context, FragmentManager manager, String tagId) {
        super(manager);
        this.context = context;
        this.tid = tagId;
    }

    /**
     * 设置tab需要展示的数据
     * 1.同步设置List<TabInfo>
     * 2.根据tab创建fragment， 更新界面
     */
    public void setTabs(List<TabDataWrapper.TabInfo> tabInfos, int selectedIndex) {
        updateTabInfos(tabInfos);

        List<TabFragmentWrapper> wrappers = new ArrayList<>();
        // Only the first tab's flag depends on the selection: with selectedIndex 2 and three tabs
        // the flags are false, true, true, and with selectedIndex 0 all are true.
        boolean needLoadData = selectedIndex == 0;//第一个界面需要看看需不需要自动刷新处理
        for (int i = 0; i < tabInfos.size(); i++) {
            Fragment fragment = TabFragmentFactory.createFragment(
                    context, tabInfos.get(i), tid, selectedIndex == i, needLoadData);
            if (fragment != null) {
                wrappers.add(new TabFragmentWrapper(fragment));
            }
            needLoadData = true;//处理完第一个界面后，正常刷新后面的界面
        }

        updateFragments(wrappers);
    }


    /**
     * 刷新fragment列表
     *
     * @param fragmentWrappers the new fragment list
     */
    private void updateFragments(List<TabFragmentWrapper> fragmentWrappers) {
        if (this.fragmentWrappers != null) {
            // The old list is cleared before the reference is replaced, so anything still holding
            // it sees it empty.
            this.fragmentWrappers.clear();//清空原列表
        }
        this.fragmentWrappers = fragmentWrappers;
        notifyDataSetChanged();
    }

    private void updateTabInfos(List<TabDataWrapper.TabInfo> tabInfos) {
        this.tabInfos.clear();
        this.tabInfos.addAll(tabInfos);
    }

    @Override
    public Fragment createFragment(int position) {
        // A missing list or a position at or past the end gives null instead of throwing.
        return fragmentWrappers != null && position < fragmentWrappers.size() ?
                fragmentWrappers.get(position).getFragment() : null;
    }

    public int getClickNum(int position) {
        // -1 signals that no page exists at that position.
        return fragmentWrappers != null && position < fragmentWrappers.size() ?
                fragmentWrappers.get(position).getClickNum() : -1;
    }

    @Override
    public int getCount() {
        return fragmentWrappers == null ? 0 : fragmentWrappers.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabInfos.get(position) != null ? tabInfos.get(position).getTab_name() : "";
    }

    @Override
    public void onPrimaryItemChanged(ViewGroup container, int position, Object oldItem, Object newItem) {
        super.onPrimaryItemChanged(container, position, oldItem, newItem);
        // A negative click count becomes 0 the first time the page is primary; counts at 0 or
        // above are left unchanged.
        if (fragmentWrappers.get(position).getClickNum() < 0)
            fragmentWrappers.get(position).setClickNum(0);
    }

    public List<TabDataWrapper.TabInfo> getTabInfos() {
        return tabInfos;
    }
}
