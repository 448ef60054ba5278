/*
 * Click handler for a cell in a tab's picker grid. A tap puts the cell's drawable on the
 * screenshot's overlay image and closes the caption editor. It then sets the caption to the title
 * at the cell's data position and records that position as the pager adapter's selection. When the
 * tap lands in a tab other than the one holding the selection, the old tab is marked in the
 * fragment's shared map so that onTabChanged clears its highlight, and this tab becomes the
 * current one.
 */
package com.netease.nr.biz.plugin.wocao;

import android.view.View;
import android.widget.AdapterView;

import com.netease.nr.base.view.GridItemAdapter;
import com.netease.nr.base.view.GridPagerAdapter;
import com.nt.topline.R;

class ScreenshotFragment$3$2 implements AdapterView.OnItemClickListener {
    final ScreenshotFragment$3 outer;
    final GridItemAdapter adapter;

    ScreenshotFragment$3$2(ScreenshotFragment$3 outer, GridItemAdapter adapter) {
        this.outer = outer;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            int intValue = (Integer) this.adapter.getItem(position);
            if (ScreenshotFragment.getImageView(this.outer.fragment) != null) {
                this.outer.theme.applyImageDrawable(ScreenshotFragment.getImageView(this.outer.fragment), intValue);
            }
            // Closing the editor before the title is set means edited text, which closing copies
            // into the caption, cannot overwrite the title afterwards.
            ScreenshotFragment.updateModifyStatus(this.outer.fragment, false);
            // The data position indexes one title array shared by all tabs; when it is out of
            // range, the caption stays as it was but the selection still moves.
            int tabIndex = this.adapter.getDataPosition(position);
            if (ScreenshotFragment.getTextView(this.outer.fragment) != null
                    && ScreenshotFragment.getTabTitles(this.outer.fragment) != null && tabIndex >= 0
                    && tabIndex < ScreenshotFragment.getTabTitles(this.outer.fragment).length) {
                ScreenshotFragment.getTextView(this.outer.fragment).setText(ScreenshotFragment.getTabTitles(this.outer.fragment)[tabIndex]);
                this.outer.theme.applyTextColor(ScreenshotFragment.getTextView(this.outer.fragment), R.color.dt);
            }
            GridPagerAdapter tabAdapter = (GridPagerAdapter) this.outer.indicator.getAdapter();
            if (tabAdapter != null) {
                tabAdapter.setSelectedPosition(tabIndex);
                tabAdapter.notifyDataSetChanged();
                // The previously selected tab must clear its highlight when shown again.
                if (!this.outer.tabId.equals(ScreenshotFragment.getCurrentTab(this.outer.fragment))) {
                    // The marker is keyed by the tab that held the selection; onTabChanged only
                    // tests that its value is a non-empty string.
                    ScreenshotFragment.getTabAdapters(this.outer.fragment)
                            .put(ScreenshotFragment.getCurrentTab(this.outer.fragment), "needUpdate");
                    ScreenshotFragment.setCurrentTab(this.outer.fragment, this.outer.tabId);
                }
            }
        } catch (Exception e) {
        }
    }
}
