/*
 * Wraps a Fragment and keeps its click count inside that fragment when the fragment implements
 * TabPositionable, so the count lives with the fragment rather than with the wrapper.
 */
package com.netease.nr.biz.subscribe.base.fragment.tabinfo.bean;

import android.support.v4.app.Fragment;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.nr.biz.subscribe.base.fragment.tabinfo.tabs.TabPositionable;

public class TabFragmentWrapper implements IGsonBean, IPatchBean {
    private Fragment mFragment;

    public TabFragmentWrapper(Fragment fragment) {
        mFragment = fragment;
    }

    public Fragment getFragment() {
        return mFragment;
    }

    public void setFragment(Fragment mFragment) {
        this.mFragment = mFragment;
    }

    public int getClickNum() {
        if (mFragment instanceof TabPositionable) {
            return ((TabPositionable) mFragment).getPosition();
        }
        // Also returned for a null fragment, because instanceof is false for null.
        return -1;
    }

    /**
     * Silently ignored for other fragments, so getClickNum still returns -1 afterwards.
     */
    public void setClickNum(int clickNum) {
        if (mFragment instanceof TabPositionable) {
            ((TabPositionable) mFragment).setPosition(clickNum);
        }
    }
}
