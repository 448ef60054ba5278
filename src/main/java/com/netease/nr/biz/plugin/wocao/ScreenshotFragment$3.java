/*
 * Pager adapter behind one tab of the picker, where each page is a five-column grid of drawable
 * ids. It holds the tab's tag, the fragment, the inflater, the theme and the pager, and the cell
 * adapter and click listener reach these through their outer reference. Each time a page view is
 * requested, it builds a fresh grid with its own cell adapter and click listener.
 */
package com.netease.nr.biz.plugin.wocao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.netease.nr.base.view.GridPagerAdapter;
import com.netease.nr.base.view.ViewPagerWithIndicator;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.List;

class ScreenshotFragment$3 extends GridPagerAdapter {
    final ScreenshotFragment fragment;
    final LayoutInflater inflater;
    final ViewPagerWithIndicator indicator;
    final ThemeManager theme;
    final String tabId;

    ScreenshotFragment$3(ScreenshotFragment fragment, Context context, List list, LayoutInflater inflater,
                         ViewPagerWithIndicator indicator, ThemeManager theme, String tabId) {
        super(context, list);
        this.fragment = fragment;
        this.inflater = inflater;
        this.indicator = indicator;
        this.theme = theme;
        this.tabId = tabId;
    }

    @Override
    public View getView(List<Integer> list, int position, ViewGroup group) {
        View view = this.inflater.inflate(R.layout.jn, group, false);
        GridView gridView = (GridView) view.findViewById(R.id.aft);
        // The offset is the page index times five, so page 2 starts at 10; the pager's adapter
        // passed along is this instance, set in getTabContentView.
        ScreenshotFragment$3$1 itemAdapter = new ScreenshotFragment$3$1(this, list, position * 5, (GridPagerAdapter) this.indicator.getAdapter());
        gridView.setNumColumns(5);
        gridView.setAdapter(itemAdapter);
        gridView.setOnItemClickListener(new ScreenshotFragment$3$2(this, itemAdapter));
        return view;
    }
}
