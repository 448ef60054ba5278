/*
 * A RecyclerView that lays out up to nine images in a grid. setImages hands the Glide request
 * manager and the list to an inner adapter and picks two or three columns from the list size. The
 * adapter makes one TipImageView per cell, and each holder loads its image and sets a tip label. A
 * click on a cell reports the whole list and the clicked index through OnItemClickListener, and a
 * decoration spaces the cells evenly.
 */
package com.netease.newsreader.newarch.news.list.segment.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.newarch.image.ImageUrlBuilder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.live.LiveValueUtils;
import com.netease.newsreader.newarch.news.list.segment.bean.ImageData;
import com.netease.newsreader.newarch.news.list.segment.view.tip.TipImageView;
import com.netease.newsreader.newarch.view.RatioByWidthImageView;
import com.netease.nr.base.activity.BaseApplication;
import com.nt.topline.R;

import java.util.List;

public class MultiImageLayout extends RecyclerView {

    private ImageAdapter adapter;
    private GridLayoutManager layoutManager;

    public MultiImageLayout(Context context) {
        this(context, null);
    }

    public MultiImageLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Starts with one column; setSpanCount replaces it whenever a non-empty list is set.
        layoutManager = new GridLayoutManager(context, 1);
        setLayoutManager(layoutManager);
        addItemDecoration(new SpacingDecoration());
        adapter = new ImageAdapter();
        setAdapter(adapter);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        if (adapter != null) {
            adapter.setOnItemClickListener(listener);
        }
    }

    /**
     * The request manager is set before the list, so holders created by the redraw that setImages
     * triggers pick it up; a null or empty list clears the grid and leaves the column count as it
     * was.
     */
    public void setImages(GlideRequestManager requestManager, List<ImageData> images) {
        adapter.setRequestManager(requestManager);
        if (!LiveValueUtils.hasItems(images)) {
            adapter.setImages(null);
        } else {
            setSpanCount(images);
            adapter.setImages(images);
        }
    }

    /**
     * Expects a non-null list. Two or four images get two columns (one row, or a 2×2 block); any
     * other size, including 1, 3 and 9, gets three columns.
     */
    public void setSpanCount(List<ImageData> images) {
        int count = images.size();
        if (count == 2 || count == 4) {
            layoutManager.setSpanCount(2);
        } else {
            layoutManager.setSpanCount(3);
        }
    }

    private static class ImageAdapter extends RecyclerView.Adapter {

        /**
         * Held by reference and handed to every bound holder; setImages replaces it and redraws
         * all cells.
         */
        private List<ImageData> images;
        private OnItemClickListener listener;
        private GlideRequestManager requestManager;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return newViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((ImageViewHolder) holder, position);
        }

        public void setRequestManager(GlideRequestManager requestManager) {
            this.requestManager = requestManager;
        }

        public ImageViewHolder newViewHolder(ViewGroup parent, int viewType) {
            // The holder keeps the request manager that is current when it is created; a later
            // change reaches only new holders. The listener is refreshed on every bind.
            return new ImageViewHolder(requestManager, createTipImageView(parent.getContext()), listener);
        }

        public void bindHolder(ImageViewHolder holder, int position) {
            holder.listener = listener;
            holder.bind(images, position);
        }

        @Override
        public int getItemCount() {
            // Caps the grid at nine cells: a list of 12 images shows 9, and the ninth cell carries
            // the total-count tip from bindTipView.
            return images == null ? 0 : Math.min(images.size(), 9);
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }


        public void setImages(List<ImageData> images) {
            this.images = images;
            notifyDataSetChanged();
        }

        /**
         * Builds each cell's view: the inner image matches the cell width, wraps its height, crops
         * to fill and uses night type 1.
         */
        private TipImageView createTipImageView(Context context) {
            TipImageView rb2 = new TipImageView(context);
            RatioByWidthImageView view = rb2.getImageView();
            view.setNightType(1);
            view.setAdjustViewBounds(true);
            RelativeLayout.LayoutParams ifvParams = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(ifvParams);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return rb2;
        }

    }

    private static class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private List<ImageData> images;
        private OnItemClickListener listener;
        private GlideRequestManager requestManager;

        ImageViewHolder(GlideRequestManager requestManager, TipImageView itemView, OnItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            this.requestManager = requestManager;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Ignores the click when no listener is set or before bind has given the holder a
            // non-empty list.
            if (listener != null && LiveValueUtils.hasItems(this.images)) {
                int position = getAdapterPosition();
                // getAdapterPosition returns NO_POSITION while the adapter is mid-update, so such
                // a click is dropped rather than sent with an invalid index.
                if (position != RecyclerView.NO_POSITION) {
                    // Passes the full list, not only the nine shown cells, so a receiver can use
                    // the index against all images.
                    listener.onItemClick(new ItemClickData(this.images, position));
                }
            }
        }

        public void bind(List<ImageData> images, int position) {
            this.images = images;
            TipImageView tiv = (TipImageView) itemView;
            tiv.setVisibility(VISIBLE);
            if (LiveValueUtils.hasItems(images)) {
                ImageData data = LiveValueUtils.getItemAt(images, position);
                if (LiveValueUtils.isNotNull(data))  {
                    // Layout params are reset on every bind, so a recycled cell starts again at
                    // full width with wrap-content height.
                    tiv.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                    tiv.getImageView().setImageOptions(true, false);
                    bindTipView(images, position, tiv, data);
                    //取消原有drawable（如GifDrawable）
                    ((TipImageView) itemView).getImageView().setImageDrawable(null);
                    // A GIF is loaded from a 300×300 resized url without the holder's request
                    // manager; any other image loads its raw url through the request manager and
                    // is logged.
                    if (data.isGif()) {
                        loadResizedImage(tiv, data);
                    } else {
                        ((TipImageView) itemView).getImageView().loadImage(requestManager, data.getUrl());
                        Logger.log("MultiImageLayout", "multi load simple image :" + data.getUrl());
                    }
                    // The ratio of 1f is applied after the load call, on every bind.
                    tiv.getImageView().setRatioInternal(1f, true);
                }
            }
        }

        public void loadResizedImage(TipImageView tiv, ImageData data) {
            tiv.getImageView().loadImage(ImageUrlBuilder.resize(data.getUrl(), 300, 300));
        }

    }

    private static class SpacingDecoration extends RecyclerView.ItemDecoration {

        /**
         * Read in pixels from the application's resources once, when the decoration is created.
         */
        private int spacing = (int) BaseApplication.getInstance().getResources().getDimension(R.dimen.j3);

        public SpacingDecoration() {
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Half the spacing on each side makes the gap between adjacent cells one full spacing:
            // with 8 px, each cell gets 4 px left and right, so cells sit 8 px apart and 4 px from
            // the edges, with 8 px below each row.
            outRect.left = spacing / 2;
            outRect.right = spacing / 2;
            outRect.bottom = spacing;
        }

    }

    /**
     * Pair of image list and clicked index handed to OnItemClickListener.
     */
    public static class ItemClickData {
        private List<ImageData> images;
        private int position;

        public ItemClickData(List<ImageData> images, int position) {
            this.images = images;
            this.position = position;
        }

        public List<ImageData> getImages() {
            return images;
        }

        public int getPosition() {
            return position;
        }
    }

    /**
     * Picks a cell's tip. The ninth cell (position 8) of a list longer than nine shows the total,
     * so 12 images give "12图". Otherwise a non-empty tips string from the data is shown as is, and
     * with no tips the label is hidden. Both shown cases use the same color.
     */
    public static void bindTipView(List<ImageData> images, int position, TipImageView tiv, ImageData data) {
        if (position == 8 && images.size() > 9) {
            tiv.setTipsVisible(true);
            tiv.setTips(images.size() + "图");
            tiv.setTipsColor(R.color.rd);
        } else if (!TextUtils.isEmpty(data.getTips())) {
            tiv.setTipsVisible(true);
            tiv.setTips(data.getTips());
            tiv.setTipsColor(R.color.rd);
        } else {
            tiv.setTipsVisible(false);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(ItemClickData data);
    }

}
