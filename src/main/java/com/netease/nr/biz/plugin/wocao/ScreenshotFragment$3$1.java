/*
 * Grid cell adapter for one page of a tab's drawable picker. Each cell is inflated once, and a
 * holder with its two image views is stored as the tag so later calls can reuse the cell. The
 * cell's data is a drawable resource id, which goes to the tile image through the theme manager. A
 * fixed cover drawable is laid over it. The list, offset and pager adapter are passed straight to
 * GridItemAdapter.
 */
package com.netease.nr.biz.plugin.wocao;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.nr.base.view.GridItemAdapter;
import com.netease.nr.base.view.GridPagerAdapter;
import com.nt.topline.R;

import java.util.List;

class ScreenshotFragment$3$1 extends GridItemAdapter {
    final ScreenshotFragment$3 outer;

    ScreenshotFragment$3$1(ScreenshotFragment$3 outer, List list, int offset, GridPagerAdapter pagerAdapter) {
        super(list, offset, pagerAdapter);
        this.outer = outer;
    }

    @Override
    public View getItemView(int position, Object data, View view, ViewGroup group) {
        if (view == null) {
            view = this.outer.inflater.inflate(R.layout.jm, group, false);
            ViewHolder holder = new ViewHolder();
            holder.image = (ImageView) view.findViewById(R.id.afr);
            holder.cover = (ImageView) view.findViewById(R.id.afs);
            view.setTag(holder);
        }
        ViewHolder tag = (ViewHolder) view.getTag();
        // Only Integer data is drawn; with other data, a reused cell keeps showing its previous
        // images.
        if (data instanceof Integer) {
            this.outer.theme.applyImageDrawable(tag.image, ((Integer) data).intValue());
            this.outer.theme.applyImageDrawable(tag.cover, R.drawable.x9);
        }
        return view;
    }

    /**
     * The tile image and its cover, kept as the cell's tag.
     */
    static class ViewHolder {
        ImageView image;
        ImageView cover;
    }
}
