/*
 * Lists PicsSelectManager's shared allItems under one leading camera row, so adapter position p
 * shows item p - 1. Each image row loads its path, writes its adapter position back into the item,
 * and shows a number badge when the item is picked. Tapping a row opens the preview at the item
 * index. The select button and the camera row forward to the listener.
 */
package com.netease.nr.biz.input;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.nt.topline.R;

import java.util.List;

public class PreviewAdapter extends RecyclerView.Adapter {

    public static interface PreviewListener {

        void onItemSelect(int pos);

        void onCameraClick();
    }

    class CameraViewHolder extends RecyclerView.ViewHolder {

        public CameraViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCameraClick();
                    }
                }
            });
        }
    }

    class PreviewViewHolder extends RecyclerView.ViewHolder {

        NTESImageView2 image;
        TextView countText;
        View selectButton;

        public PreviewViewHolder(View itemView) {
            super(itemView);
            image = (NTESImageView2) itemView.findViewById(R.id.ch);
            countText = (TextView) itemView.findViewById(R.id.u1);
            selectButton = itemView.findViewById(R.id.u2);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        // position 0 is the camera item
                        PicsSelectManager.openPicsPreview(v.getContext(), getAdapterPosition() - 1, 0);
                    }
                }
            });
            selectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION && listener != null) {
                        // Passes the adapter position, not the item index. The third image sits at
                        // position 3 while its index is 2, so the listener must subtract 1.
                        listener.onItemSelect(pos);
                    }
                }
            });
        }
    }

    /**
     * The same list object as the manager's, so edits there show here after a refresh.
     */
    private final List<ImageItem> items = PicsSelectManager.getAllItems();
    private GlideRequestManager imageLoader;
    private PreviewListener listener;

    public PreviewAdapter(GlideRequestManager loader) {
        imageLoader = loader;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view = null;
        switch (viewType) {
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.f1, parent, false);
                holder = new CameraViewHolder(view);
                break;
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.f0, parent, false);
                holder = new PreviewViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // position - 1 is the item index, so for position 3 at least 3 items must exist.
        if (holder instanceof PreviewViewHolder && items.size() > position - 1) {
            PreviewViewHolder phot = (PreviewViewHolder) holder;
            ImageItem item = items.get(position - 1);
            // Cleared to white first, so a recycled row does not keep its old picture, even when
            // the path is empty.
            phot.image.setImageResource(android.R.color.white);
            if (!TextUtils.isEmpty(item.getPath())) {
                phot.image.loadImage(imageLoader, item.getPath());
                // Stores the adapter position, which is one more than the list index.
                items.get(position - 1).setPosition(position);
                // A positive index marks a picked item. The number shown is its order, on a
                // different background than unpicked rows.
                if (item.getSelectedIndex() > 0) {
                    phot.countText.setText(String.valueOf(item.getSelectedIndex()));
                    phot.countText.setBackgroundResource(R.drawable.dt);
                } else {
                    phot.countText.setText("");
                    phot.countText.setBackgroundResource(R.drawable.ds);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // The +1 is the camera row, so an empty list still shows one row.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 1 : 2;
    }

    public void setListener(PreviewListener listener) {
        this.listener = listener;
    }
}
