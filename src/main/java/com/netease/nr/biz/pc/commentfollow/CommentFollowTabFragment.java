/*
 * Hosts two CommentFollowListFragment pages in a ViewPagerForSlider, both for the same
 * "param_userid". Page 0 passes "param_type" 0 and page 1 passes 1, and the list fragment turns
 * these into its two list types. The page shown first follows this fragment's own "param_type": 1
 * selects page 1 and any other value selects page 0. Page titles switch to the own-account strings
 * only when userId equals the logged-in id.
 */
package com.netease.nr.biz.pc.commentfollow;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nr.base.fragment.BaseFragment;
import com.netease.nr.base.view.ViewPagerForSlider;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.util.fragment.FragmentStatePagerAdapterImpl;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class CommentFollowTabFragment extends BaseFragment {
    private ViewPagerForSlider viewPager;
    /**
     * Kept across view recreation, because onViewCreated builds it only when it is null; the pager
     * view itself is looked up again each time.
     */
    private FragmentStatePagerAdapterImpl pagerAdapter;

    private int type;
    private String userId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableThemeTracking();
        // The title joins, with "/", the same two strings the pages use as titles for the
        // logged-in user's own tabs.
        setTitle(getString(R.string.rw) + "/" + getString(R.string.rv));
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pz, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            type = args.getInt("param_type", 0);
            // userId must be set before setAdapter, because createFragment reads this field when
            // the pages are built.
            userId = args.getString("param_userid");
        }
        if (pagerAdapter == null) {
            pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        }
        viewPager = (ViewPagerForSlider) view.findViewById(R.id.h2);
        viewPager.setAdapter(pagerAdapter);
        if (type == 1) {
            selectTab(1);
        } else {
            selectTab(0);
        }
    }


    @Override
    public void onDestroyView() {
        if (viewPager != null) {
            viewPager = null;
        }
        super.onDestroyView();
    }

    /**
     * Does nothing before onViewCreated or after onDestroyView, when viewPager is null.
     */
    public void selectTab(int tab) {
        if (viewPager != null) {
            viewPager.setCurrentItem(tab);
        }
    }

    @Override
    protected void onApplyTheme(ThemeManager tm, View content) {
        super.onApplyTheme(tm, content);
        viewPager.applyTheme(tm);
    }

    private class TabPagerAdapter extends FragmentStatePagerAdapterImpl {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment createFragment(int position) {
            Bundle args = new Bundle();
            if (position == 0) {
                args.putInt("param_type", 0);
            } else if (position == 1) {
                args.putInt("param_type", 1);
            }
            args.putString("param_userid", userId);//用户的关注、粉丝
            return Fragment.instantiate(getActivity(), CommentFollowListFragment.class.getName(), args);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            //根据userId修改标题
            if (position == 0) {
                // With a null userId the comparison is false, so both pages get the other-user
                // titles.
                if (AccountModel.getUserId().equals(userId)) {
                    return CommentFollowTabFragment.this.getString(R.string.rw);
                } else {
                    return CommentFollowTabFragment.this.getString(R.string.s2);
                }
            } else {
                if (AccountModel.getUserId().equals(userId)) {
                    return CommentFollowTabFragment.this.getString(R.string.rv);
                } else {
                    return CommentFollowTabFragment.this.getString(R.string.s0);
                }
            }
        }

        @Override
        public void onPrimaryItemChanged(ViewGroup container, int position, Object object, Object oldPrimaryItem) {
        }
    }

}
