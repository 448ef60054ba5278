/*
 * Shows up to nine picture thumbnails in a grid, one cell per URL string in the given list. Each
 * cell keeps its image view in a holder stored as the view's tag and loads its URL through the
 * shared GlideRequestManager with center crop. Tapping a cell hands the whole list and that cell's
 * position to SubjectHelper.showPicSet, which applies the same nine-picture cap, so the viewer
 * opens on the picture that was tapped.
 */
package com.netease.nr.biz.ask.subject;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.nt.topline.R;

import java.util.List;

public class PicGridAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    private final List<String> picUrls;
    private GlideRequestManager imageLoader;

    public PicGridAdapter(Context context, GlideRequestManager imageLoader, List<String> picUrls) {
        this.context = context;
        this.picUrls = picUrls;
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero cells; otherwise the count is capped, so a 12-URL list
        // shows 9 cells and positions 9 to 11 are never requested.
        if (picUrls != null && !picUrls.isEmpty()) {
            return Math.min(picUrls.size(), 9);
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // A null or empty list returns null; otherwise the position is used as is, which holds
        // because getCount keeps positions inside the list.
        if (picUrls != null && !picUrls.isEmpty()) {
            return picUrls.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("checkstyle:innerassignment")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The layout is inflated only when there is no recycled view, and the holder tag lets
        // later binds skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.kb, parent, false);
            PicViewHolder viewHolder = new PicViewHolder();
            viewHolder.picView = (NTESImageView2) convertView.findViewById(R.id.afb);
            convertView.setTag(viewHolder);
        }
        PicViewHolder viewHolder = (PicViewHolder) convertView.getTag();
        if (picUrls != null) {
            String url = picUrls.get(position);
            if (!TextUtils.isEmpty(url)) {
                viewHolder.picView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                viewHolder.picView.loadImage(imageLoader,url);
                // The listener captures this call's final position, so the viewer starts at the
                // same index as this cell in picUrls.
                viewHolder.picView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SubjectHelper.showPicSet(context, position, picUrls);
                    }
                });
            }
        }
        return convertView;
    }


    /**
     * Holds the one image view of a grid cell between binds.
     */
    protected static class PicViewHolder {
        public NTESImageView2 picView;
    }

}
