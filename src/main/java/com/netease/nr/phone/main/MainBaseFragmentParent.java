/*
 * Base for main-page tab fragments that own an NTESActionBar. A click on the bar is forwarded as
 * event 2 through dispatchEvent, and each theme pass restyles the bar after the base theming.
 */
package com.netease.nr.phone.main;

import android.view.View;

import com.netease.newsreader.newarch.view.actionbar.NTESActionBar;
import com.netease.nr.base.fragment.BaseFragmentParent;
import com.netease.util.theme.ThemeManager;

/**
 * 首页FragmentParent基类
 */
public class MainBaseFragmentParent extends BaseFragmentParent {
    private NTESActionBar actionBar;

    /**
     * A null bar is ignored, keeping any earlier bar and its listener; MainLiveTabFragment calls
     * this from onViewCreated once the bar is in its content view.
     */
    protected void setActionBar(NTESActionBar actionBar){
        if(actionBar != null){
            this.actionBar = actionBar;
            this.actionBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dispatchEvent(2, null);
                }
            });
        }
    }

    @Override
    protected void onApplyTheme(ThemeManager tm, View contentView) {
        super.onApplyTheme(tm, contentView);

        if(actionBar != null){
            actionBar.applyTheme();
        }
    }
}
