/*
 * Shows live images in a grid. A single image uses one column, and any larger count uses three
 * columns. Four images are laid out as two rows of two by padding the grid to six cells and hiding
 * the third cell of each row. Each cell is a RatioByWidthImageView whose width and aspect ratio
 * come from the image size and from dimension resources. Taps are mapped back to the index in the
 * original list before they reach the OnItemClickListener. SpaceItemDecoration adds a gap to the
 * left of every cell outside the first column and below every cell.
 */
package com.netease.newsreader.newarch.live.studio.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.live.LiveValueUtils;
import com.netease.newsreader.newarch.view.RatioByWidthImageView;
import com.netease.nr.base.activity.BaseApplication;
import com.nt.topline.R;

import java.util.List;

public class MultiImageLayout extends RecyclerView {
    /**
     * setImages switches the span count between 1 and 3.
     */
    private GridLayoutManager layoutManager;

    private ImageAdapter adapter;

    public MultiImageLayout(Context context) {
        this(context, null);
    }

    public MultiImageLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiImageLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        layoutManager = new GridLayoutManager(context, 1);
        setLayoutManager(layoutManager);
        addItemDecoration(new SpaceItemDecoration());
        adapter = new ImageAdapter();
        setAdapter(adapter);
    }

    /**
     * Each holder copies the listener when it is created, so holders that already exist keep the
     * listener they had. Set it before images are shown.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        if (adapter != null) {
            adapter.setListener(listener);
        }
    }

    /**
     * A null or empty list clears the adapter and leaves the span count as it was. The loader is
     * stored on the adapter, which hands it only to holders it creates afterwards.
     */
    public void setImages(GlideRequestManager imageLoader, List<ImageInfo> images) {
        adapter.setImageLoader(imageLoader);
        if (!LiveValueUtils.hasItems(images)) {
            adapter.setImages((List<ImageInfo>) null);
        } else {
            if (images.size() == 1) {
                layoutManager.setSpanCount(1);
            } else {
                layoutManager.setSpanCount(3);
            }
            adapter.setImages(images);
        }
    }

    /**
     * Read only when a holder is created. When true, even images with a known size get the fixed
     * gp width at a 1:1 ratio.
     */
    public void setUseDefaultImageRatio(boolean useDefault) {
        if (adapter != null) {
            adapter.setDefaultRatio(useDefault);
        }
    }

    private static class ImageAdapter extends RecyclerView.Adapter {
        private List<ImageInfo> images;
        private OnItemClickListener listener;
        private GlideRequestManager imageLoader;
        private boolean defaultRatio = false;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((ImageViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public void setImageLoader(GlideRequestManager imageLoader) {
            this.imageLoader = imageLoader;
        }

        public ImageViewHolder createHolder(ViewGroup parent, int viewType) {
            return new ImageViewHolder(imageLoader, createImageView(parent.getContext()), listener, defaultRatio);
        }

        public void bindHolder(ImageViewHolder holder, int position) {
            holder.bindImage(images, position);
        }

        @Override
        public int getItemCount() {
            // Four images become six cells so they fill two three-column rows. Cells 0, 1, 3 and 4
            // show images 0, 1, 2 and 3, and bindImage hides cells 2 and 5. Any other count is
            // used as it is, and a null list gives 0.
            return images == null ? 0 : (images.size() == 4 ? 6 : images.size());
        }

        public void setListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        /**
         * Stores the list by reference and redraws every cell.
         */
        public void setImages(List<ImageInfo> images) {
            this.images = images;
            notifyDataSetChanged();
        }

        public void setDefaultRatio(boolean defaultRatio) {
            this.defaultRatio = defaultRatio;
        }

        /**
         * Every cell starts at full width with wrap-content height and center crop. bindImage then
         * replaces the layout params for each image.
         */
        private RatioByWidthImageView createImageView(Context context) {
            RatioByWidthImageView imageView = new RatioByWidthImageView(context);
            imageView.setNightType(1);
            imageView.setAdjustViewBounds(true);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }
    }

    /**
     * Keeps the list it last bound, so that a tap can report the whole list together with the
     * tapped index.
     */
    private static class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private List<ImageInfo> images;
        private OnItemClickListener listener;
        private GlideRequestManager imageLoader;
        private boolean defaultRatio;

        ImageViewHolder(GlideRequestManager imageLoader, RatioByWidthImageView itemView, OnItemClickListener listener, boolean defaultRatio) {
            super(itemView);
            this.listener = listener;
            this.imageLoader = imageLoader;
            this.defaultRatio = defaultRatio;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener == null) {
                return;
            }
            if (LiveValueUtils.hasItems(images)) {
                int pos = getAdapterPosition();
                if (pos != -1) {
                    // Undoes the four-image padding: cell 3 reports index 2 and cell 4 reports
                    // index 3, while cells 0 and 1 keep their own index. A position of -1 means
                    // the holder has left the adapter, so the tap is dropped.
                    listener.onItemClick(new ItemClickInfo(images, images.size() == 4 && pos >= 3 ? pos - 1 : pos));
                }
            }
        }

        public void bindImage(List<ImageInfo> images, int pos) {
            this.images = images;
            RatioByWidthImageView imageView = (RatioByWidthImageView) itemView;
            ImageInfo imageInfo;
            // Visibility is reset first because a recycled holder may have been hidden as cell 2
            // or cell 5.
            imageView.setVisibility(View.VISIBLE);
            if (LiveValueUtils.hasItems(images)) {
                if (images.size() == 4) {
                    // Four images fill two rows of the three-column grid; cells 2 and 5 stay hidden.
                    imageInfo = LiveValueUtils.getItemAt(images, pos >= 3 ? pos - 1 : pos);
                    if (pos == 2 || pos == 5) {
                        imageView.setVisibility(View.GONE);
                    }
                } else {
                    imageInfo = LiveValueUtils.getItemAt(images, pos);
                }
                if (LiveValueUtils.isNotNull(imageInfo)) {
                    float w = imageInfo.width;
                    float h = imageInfo.height;
                    // Images flagged as default ratio fill the cell width at 1:1. Images with a
                    // missing or non-positive size get the fixed gp width at 1:1, and so does
                    // every image while the layout-wide default ratio is on. All other images are
                    // sized by adjustImageSize.
                    if (imageInfo.isDefaultRatio()) {
                        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        imageView.setRatioInternal(1.0f, false);
                        imageView.setRatioInternal(1.0f, true);
                    } else {
                        // The form !(w > 0) also catches NaN, which a test of w <= 0 would let
                        // through.
                        if (!(w > 0) || !(h > 0) || defaultRatio) {
                            float width = imageView.getContext().getResources().getDimension(R.dimen.gp);
                            imageView.setLayoutParams(new ViewGroup.LayoutParams((int) width, ViewGroup.LayoutParams.WRAP_CONTENT));
                            imageView.setRatioInternal(1.0f, false);
                            imageView.setRatioInternal(1.0f, true);
                        } else {
                            adjustImageSize(imageView, w, h);
                        }
                    }
                    ((RatioByWidthImageView) itemView).loadImage(imageLoader, imageInfo.url);
                }
            }
        }
    }

    /**
     * Keeps the width-to-height ratio between bounds built from dimension resources. Portrait or
     * square images (ratio ≤ 1) get width gp and a ratio no lower than go/gp. Landscape images get
     * width gm and a ratio capped at gm/gn. For example, if go were half of gp, a 300×900 image
     * (ratio 0.33) would be raised to 0.5, while a 600×800 image (ratio 0.75) would keep 0.75.
     */
    private static void adjustImageSize(RatioByWidthImageView imageView, float w, float h) {
        float ratio = w / h;
        if (ratio <= 1.0f) {
            float min = imageView.getContext().getResources().getDimension(R.dimen.go);
            float max = imageView.getContext().getResources().getDimension(R.dimen.gp);
            float maxRatio = min / max;
            if (ratio >= maxRatio) {
                imageView.setLayoutParams(new ViewGroup.LayoutParams((int) max, ViewGroup.LayoutParams.WRAP_CONTENT));
                imageView.setRatioInternal(ratio, true);
            } else {
                imageView.setLayoutParams(new ViewGroup.LayoutParams((int) max, ViewGroup.LayoutParams.WRAP_CONTENT));
                imageView.setRatioInternal(maxRatio, true);
            }
        } else {
            float min = imageView.getContext().getResources().getDimension(R.dimen.gn);
            float max = imageView.getContext().getResources().getDimension(R.dimen.gm);
            float maxRatio = max / min;
            if (ratio < maxRatio) {
                imageView.setLayoutParams(new ViewGroup.LayoutParams((int) max, ViewGroup.LayoutParams.WRAP_CONTENT));
                imageView.setRatioInternal(ratio, true);
            } else {
                imageView.setLayoutParams(new ViewGroup.LayoutParams((int) max, ViewGroup.LayoutParams.WRAP_CONTENT));
                imageView.setRatioInternal(maxRatio, true);
            }
        }
    }

    private static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpaceItemDecoration() {
            // The spacing is read once from the application resources when the decoration is
            // built.
            spacing = (int) BaseApplication.getInstance().getResources().getDimension(R.dimen.lv);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            GridLayoutManager manager = (GridLayoutManager) parent.getLayoutManager();
            int count = manager.getSpanCount();
            int pos = parent.getChildLayoutPosition(view);
            // A cell whose layout position is a multiple of the span count starts a row and gets
            // no left gap. With three columns, cells 0 and 3 get 0 and the others get the spacing.
            // Every cell also gets the spacing below it.
            if (pos % count == 0) {
                outRect.left = 0;
            } else {
                outRect.left = spacing;
            }
            outRect.bottom = spacing;
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(ItemClickInfo itemClickInfo);
    }

    /**
     * Carries the full image list and the index within that list, not the grid cell position.
     */
    public static class ItemClickInfo {
        private List<ImageInfo> images;
        private int position;

        public ItemClickInfo(List<ImageInfo> images, int position) {
            this.images = images;
            this.position = position;
        }

        public List<ImageInfo> getImages() {
            return images;
        }

        public int getPosition() {
            return position;
        }
    }

    /**
     * bindImage reads width and height to size the cell, and defaultRatio forces a full-width 1:1
     * cell.
     */
    public static class ImageInfo {
        private String url;
        private float width;
        private float height;
        private boolean defaultRatio;
        private String link;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setWidth(float width) {
            this.width = width;
        }

        public void setHeight(float height) {
            this.height = height;
        }

        public boolean isDefaultRatio() {
            return defaultRatio;
        }

        public void setDefaultRatio(boolean defaultRatio) {
            this.defaultRatio = defaultRatio;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }
    }
}
