/*
 * Builds a SpecialNewsListFragment whose arguments carry the special id and a special_simple flag
 * set to true; every other behaviour comes from the parent class.
 */
package com.netease.newsreader.newarch.live.studio.sub;

import android.os.Bundle;

import com.netease.newsreader.newarch.news.special.SpecialNewsListFragment;

/**
 * 简化版专题列表fragment
 */

public class ExtraSpecialListFragment extends SpecialNewsListFragment {

    public static ExtraSpecialListFragment newInstance(String specialId) {
        Bundle args = new Bundle();
        args.putString("specialId", specialId);

        args.putBoolean("special_simple", true);//简化版

        ExtraSpecialListFragment fragment = new ExtraSpecialListFragment();
        fragment.setArguments(args);
        return fragment;
    }

}
