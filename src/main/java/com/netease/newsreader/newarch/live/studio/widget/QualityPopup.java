/*
 * Bottom sheet popup that lists stream options and marks the selected one, while a dim mask covers
 * the parent view. The popup fills the width and 40% of the screen height, so a 1920 px screen
 * gives 768 px. show() adds the mask to the parent and shows the popup at the bottom; onDismiss
 * removes the mask on every dismissal path, including outside touches. The public setters pass
 * straight through to the inner adapter, which owns the list, the selected key and the listener
 * that row holders capture when they are created.
 */
package com.netease.newsreader.newarch.live.studio.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.nr.base.activity.BaseApplication;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.live.LiveValueUtils;
import com.netease.newsreader.newarch.live.LiveViewUtils;
import com.netease.newsreader.newarch.media.model.StreamStats;
import com.netease.newsreader.newarch.media.util.VideoUtils;
import com.netease.util.system.SystemUtils;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.Formatter;
import java.util.List;

public class QualityPopup extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {

    public interface OnItemSelectedListener {
        void onItemSelected(StreamStats item, int position);
    }

    /**
     * Container that receives the mask on show and loses it on dismiss; it is also the anchor for
     * showAtLocation.
     */
    private ViewGroup parentView;
    private View maskView;
    private EpisodeAdapter adapter;

    public QualityPopup(Context context, ViewGroup parent) {
        super(context);
        setContentView(createContentView(context));
        parentView = parent;

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Height is computed once at construction, so a later change in screen size does not
        // resize this popup.
        setHeight((int) (SystemUtils.readScreenHeight(true) * 0.4f));
        setOutsideTouchable(true);
        setFocusable(true);
        // A non-null background drawable lets PopupWindow dismiss on outside touches on older
        // platform versions.
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.k3);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Mask removal hangs on this listener, so the mask is detached whether the popup closes
        // from the close button, an outside touch or a back press.
        setOnDismissListener(this);

        initViews(context);
        applyTheme();
    }

    private View createContentView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.nt, null);
    }

    private void initViews(Context context) {
        View content = getContentView();
        maskView = createMaskView(context);
        LiveViewUtils.setClickById(content, R.id.apd, this);

        RecyclerView list = (RecyclerView) content.findViewById(R.id.apf);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.addItemDecoration(new SpacingDecoration());

        adapter = new EpisodeAdapter();
        list.setAdapter(adapter);
    }

    /**
     * The mask is plain black at 20% alpha. setOnClickListener marks the view clickable even with
     * a null listener, so the mask consumes touches instead of passing them to views under it.
     */
    private View createMaskView(Context context) {
        View view = new View(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setBackgroundColor(0xff000000);
        view.setAlpha(0.2f);
        view.setOnClickListener(null);
        return view;
    }

    private void attachMask() {
        if (parentView != null && maskView != null) {
            parentView.addView(maskView);
        }
    }

    private void detachMask() {
        if (parentView != null && maskView != null) {
            parentView.removeView(maskView);
        }
    }


    private void applyTheme() {
        View view = getContentView();
        if (view != null) {
            ThemeManager manager = ThemeManager.getInstance();
            manager.applyBackground(view, R.color.hf);
            manager.applyBackground(view.findViewById(R.id.ape), R.color.hh);
            manager.applyTextColor((TextView) view.findViewById(R.id.apc), R.color.hi);
            manager.applyImageDrawable((ImageView) view.findViewById(R.id.apd), R.drawable.u3);
        }
    }

    public void show() {
        // The guard keeps a second show() call from adding the mask twice while the popup is
        // already up.
        if (!isShowing()) {
            attachMask();
            showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        }
    }


    /**
     * Null or empty lists are ignored, so the previous list stays on screen.
     */
    public void setItems(List<StreamStats> items) {
        if (LiveValueUtils.hasItems(items) && adapter != null) {
            adapter.setItems(items);
        }
    }

    public void setSelected(StreamStats item) {
        if (adapter != null) {
            adapter.setSelected(item);
        }
    }

    public void selectPosition(int position) {
        if (adapter != null) {
            adapter.selectPosition(position);
        }
    }

    /**
     * Holders copy the listener when they are created, so call this before rows are first laid
     * out; rows that already exist keep the listener they were given.
     */
    public void setListener(OnItemSelectedListener itemSelectedListener) {
        if (adapter != null) {
            adapter.setListener(itemSelectedListener);
        }
    }

    @Override
    public void onDismiss() {
        detachMask();
    }

    @Override
    public void onClick(View view) {
        // Only the close button is wired to this listener; it dismisses the popup (which detaches
        // the mask) and then reports the close event.
        switch (view.getId()) {
            case R.id.apd:
                dismiss();
                GalaxyEventReporter.reportEntrance("看点关闭");
                break;
        }
    }


    private static class EpisodeAdapter extends RecyclerView.Adapter<EpisodeViewHolder> {
        private List<StreamStats> items;
        /**
         * Selection is keyed by the item's status value, not by its position, so every row whose
         * status equals this value is drawn as selected.
         */
        private int selectedId;
        private OnItemSelectedListener listener;


        @Override
        public EpisodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(EpisodeViewHolder holder, int position) {
            bindHolder(holder, position);
        }

        public EpisodeViewHolder createHolder(ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.ns, parent, false);
            return new EpisodeViewHolder(item, listener);
        }

        public void bindHolder(EpisodeViewHolder holder, int position) {
            // getItemAt may return null for an out-of-range position; bind then leaves the row
            // unchanged.
            holder.bind(LiveValueUtils.getItemAt(items, position), selectedId);
        }

        @Override
        public int getItemCount() {
            // Returns 0 for a null or empty list.
            return LiveValueUtils.hasItems(items) ? items.size() : 0;
        }


        public void setListener(OnItemSelectedListener listener) {
            this.listener = listener;
        }

        public void setItems(List<StreamStats> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        /**
         * A null item leaves the current selection unchanged; otherwise every row is rebound so
         * the old and new selected rows both refresh.
         */
        public void setSelected(StreamStats item) {
            if (item != null) {
                selectedId = item.getStatus();
                notifyDataSetChanged();
            }

        }

        /**
         * A position that yields no item falls through setSelected's null check, so the selection
         * stays as it was.
         */
        public void selectPosition(int position) {
            setSelected(LiveValueUtils.getItemAt(items, position));
        }
    }


    private static class EpisodeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private StreamStats item;
        private OnItemSelectedListener listener;

        EpisodeViewHolder(View itemView, OnItemSelectedListener listener) {
            super(itemView);
            this.listener = listener;
            itemView.setOnClickListener(this);
        }

        public void bind(StreamStats item, int selectedId) {
            if (LiveValueUtils.isNotNull(item)) {
                this.item = item;
                ImageView icon = (ImageView) itemView.findViewById(R.id.ap_);
                TextView label = (TextView) itemView.findViewById(R.id.apa);
                TextView sub = (TextView) itemView.findViewById(R.id.apb);

                // The selected row shows its icon, uses the selected text state and is made
                // non-clickable, so tapping the current choice fires no callback.
                boolean selected = item.getStatus() == selectedId;
                LiveViewUtils.setInvisible(icon, !selected);
                label.setSelected(selected);
                sub.setSelected(selected);
                itemView.setClickable(!selected);

                // Integer.MAX_VALUE as status picks a fixed label; any other status formats
                // getByteCount through VideoUtils.formatTime.
                if (item.getStatus() == Integer.MAX_VALUE) {
                    LiveViewUtils.setText(label, "完整版");
                } else {
                    LiveViewUtils.setText(label, VideoUtils.formatTime(new StringBuilder(), new Formatter(), item.getByteCount()));
                }

                LiveViewUtils.setText(sub, item.getLabel());

                ThemeManager.getInstance().applyImageDrawable(icon, R.drawable.u4);
                ThemeManager.getInstance().applyTextColor(label, R.color.a0_);
                ThemeManager.getInstance().applyTextColor(sub, R.color.a0a);
                ThemeManager.getInstance().applyBackground(itemView, R.color.hg);
            }
        }

        @Override
        public void onClick(View v) {
            // Reports the item stored by the last successful bind together with the holder's
            // current adapter position.
            if (LiveValueUtils.isNotNull(item) && listener != null) {
                listener.onItemSelected(item, getAdapterPosition());
            }
        }
    }


    /**
     * Adds a 10 dp gap under every row, including the last one.
     */
    private static class SpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        SpacingDecoration() {
            spacing = (int) SystemUtils.dipToPx(BaseApplication.getInstance().getResources(), 10.0f);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = spacing;
        }
    }


}
