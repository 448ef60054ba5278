/*
 * Shows the picked pictures as image rows, followed by one add row while there are fewer than
 * maxCount. Tapping an image opens the preview screen at that index. Tapping its close button
 * removes the entry from PicsSelectManager's shared selected list, renumbers what remains,
 * dispatches the change and then tells the listener. The add row only forwards its click to the
 * listener.
 */
package com.netease.nr.biz.input;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.newsreader.newarch.live.ListUtils;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.List;

public class ImageSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ImageSelectListener {

        void onAddClick(View v);

        void onCloseClick(View v);
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {

        final NTESImageView2 image;
        final ImageView closeButton;

        public ImageViewHolder(View itemView) {
            super(itemView);
            image = (NTESImageView2) itemView.findViewById(R.id.ch);

            closeButton = (ImageView) itemView.findViewById(R.id.r6);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION means the row no longer maps to data, so the tap is ignored.
                    // Image rows come first, so pos is also the item's list index.
                    int pos = getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        PicsSelectManager.openPicsPreview(v.getContext(), pos, 1);
                    }
                }
            });
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        // The removal works on PicsSelectManager's shared list, not on items here.
                        // This adapter's rows change only if setItems was given that same list or
                        // is called again.
                        List<ImageItem> selected = PicsSelectManager.getSelectedItems();
                        // Skips a position past the end of the shared list, so a stale row cannot
                        // throw.
                        if (ListUtils.sizeOf(selected) > pos && pos >= 0) {
                            selected.remove(pos);
                            // renumber the remaining selections from 1
                            for (int i = 0; i < selected.size(); i++) {
                                // Removing the second of three items leaves selected indices 1 and
                                // 2 rather than 1 and 3.
                                ImageItem item = selected.get(i);
                                item.setSelectedIndex(i + 1);
                            }
                            // false marks the change as coming from this strip. The dispatch also
                            // copies the list for listeners and finishes the activities of
                            // fragment item listeners.
                            PicsSelectManager.dispatchSelectionChanged(false);
                        }
                    }
                    // The listener hears about every close tap, even when nothing was removed.
                    if (listener != null) {
                        listener.onCloseClick(v);
                    }
                }
            });
            ThemeManager.getInstance().applyImageDrawable(closeButton, R.drawable.a5a);
        }
    }

    class AddViewHolder extends RecyclerView.ViewHolder {

        public AddViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAddClick(v);
                    }
                }
            });
            ImageView img = (ImageView) itemView.findViewById(R.id.ch);
            ThemeManager.getInstance().applyImageDrawable(img, R.drawable.a56);
        }
    }

    private List<ImageItem> items = new ArrayList<>();
    private final int maxCount;
    private ImageSelectListener listener;

    public ImageSelectAdapter(int maxCount) {
        this.maxCount = maxCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (2 == viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.f4, parent, false);
            return new AddViewHolder(view);
        } else if (1 == viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.f3, parent, false);
            return new ImageViewHolder(view);
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only image rows are bound; the add row keeps what its holder set up once. A null entry
        // leaves the recycled image as it was.
        if (holder instanceof ImageViewHolder && position < items.size() && items.get(position) != null) {
            ((ImageViewHolder) holder).image.loadImage(items.get(position).getPath());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 items, positions 0 to 2 are images and position 3 is the add row.
        return position < items.size() ? 1 : 2;
    }

    /**
     * With maxCount 9 and 3 items there are 4 rows. With 9 items there are 9 rows and no add row.
     */
    @Override
    public int getItemCount() {
        // an extra add slot is shown while the limit is not reached
        return items.size() < maxCount ? items.size() + 1 : items.size();
    }

    public void setItems(List<ImageItem> items) {
        // Keeps the given list itself, so later changes to it show on the next bind or refresh.
        this.items = items;
        notifyDataSetChanged();
    }

    public void setListener(ImageSelectListener listener) {
        this.listener = listener;
    }
}
