/*
 * Holds picker state in static lists shared by every screen: all shown pictures, the live
 * selection, and a copied snapshot handed to selection listeners. The open methods clear state or
 * pass it through Bundle args to picker fragments started via FragmentIntentFactory. A selection
 * change runs through dispatchSelectionChanged. It rebuilds the snapshot, calls the selection
 * listeners, then finishes the activity of each item listener that is a BaseFragment. clearAll
 * resets everything, listeners included.
 */
package com.netease.nr.biz.input;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.netease.nr.base.fragment.BaseFragment;
import com.netease.util.fragment.FragmentActivity;
import com.netease.util.fragment.FragmentIntentFactory;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.List;

public class PicsSelectManager {

    public interface ItemChangeListener {

        void onItemChanged(ImageItem item);
    }

    public interface SelectionListener {

        void onSelectionChanged(List<ImageItem> selected, boolean fromPreview);
    }

    /**
     * These lists are never replaced, only cleared and refilled, so references handed out by the
     * getters stay valid. PreviewAdapter reads allItems directly.
     */
    private static final List<ImageItem> allItems = new ArrayList<>();
    private static final List<ImageItem> selectedItems = new ArrayList<>();
    private static final List<ImageItem> selectedSnapshot = new ArrayList<>();
    private static final List<SelectionListener> selectionListeners = new ArrayList<>();
    private static final List<ItemChangeListener> itemListeners = new ArrayList<>();

    /**
     * Taken once when the class loads, so it stays the same for the life of the process.
     */
    private static final String sessionId = String.valueOf(System.currentTimeMillis());

    public static List<ImageItem> getAllItems() {
        return allItems;
    }

    /**
     * Returns the live list, so callers that edit it change the shared selection directly.
     */
    public static List<ImageItem> getSelectedItems() {
        return selectedItems;
    }

    public static List<ImageItem> getSelectedSnapshot() {
        return selectedSnapshot;
    }

    public static void openPicsSelect(Context context, int maxPicsSelect, boolean emojiSelected) {
        // Starts a new session with no items or selection; the snapshot and listeners are left as
        // they were.
        allItems.clear();
        selectedItems.clear();
        Bundle args = new Bundle();
        args.putInt("PicsSelectMaxCount", maxPicsSelect);
        args.putBoolean("EmojiSelected", emojiSelected);
        Intent intent = FragmentIntentFactory.createIntent(context, PicsSelectGridFragment.class.getName(), PicsSelectGridFragment.class.getName(), args);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.m, R.anim.u);
        }
    }

    public static void openPicsPreview(Context context, int position, int mode) {
        Bundle args = new Bundle();
        args.putInt("BundleArgsCurrentIndex", position);
        args.putInt("BundleArgsPreviewMode", mode);
        Intent intent = FragmentIntentFactory.createIntent(context, PicsSelectPreviewFragment.class.getName(), PicsSelectPreviewFragment.class.getName(), args, R.style.cs);
        context.startActivity(intent);
    }

    public static void openPicsPreviewForResult(Context context, int position, int mode, String cameraOutPath, boolean emojiSelected) {
        Bundle args = new Bundle();
        args.putInt("BundleArgsCurrentIndex", position);
        args.putInt("BundleArgsPreviewMode", mode);
        args.putString("BundleArgsCameraResultUri", cameraOutPath);
        args.putBoolean("EmojiSelected", emojiSelected);
        Intent intent = FragmentIntentFactory.createIntent(context, PicsSelectPreviewFragment.class.getName(), PicsSelectPreviewFragment.class.getName(), args, R.style.cs);
        // Only a FragmentActivity can start it, with request code 1; any other context opens
        // nothing.
        if (context instanceof FragmentActivity) {
            ((FragmentActivity) context).startActivityForResult(intent, 1);
        }
    }

    public static void addItemListener(ItemChangeListener listener) {
        itemListeners.add(listener);
    }

    public static void removeItemListener(ItemChangeListener listener) {
        itemListeners.remove(listener);
    }

    /**
     * There is no duplicate check: a listener added twice is called twice and needs two removals.
     */
    public static void addSelectionListener(SelectionListener listener) {
        selectionListeners.add(listener);
    }

    public static void removeSelectionListener(SelectionListener listener) {
        selectionListeners.remove(listener);
    }

    public static void notifySelectionChanged() {
        dispatchSelectionChanged(true);
    }

    public static void dispatchSelectionChanged(boolean fromPreview) {
        // Listeners get copies, so later edits to selectedItems do not reach them. The same
        // snapshot list goes to all listeners and is refilled on the next dispatch, so a listener
        // that keeps it should copy it.
        selectedSnapshot.clear();
        for (ImageItem item : selectedItems) {
            selectedSnapshot.add(item.copy());
        }
        for (SelectionListener listener : selectionListeners) {
            if (listener != null) {
                listener.onSelectionChanged(selectedSnapshot, fromPreview);
            }
        }
        // Runs after the listeners, so every dispatch closes any activity hosting a fragment
        // registered as an item listener.
        finishFragmentHosts();
    }

    public static void notifyItemChanged(ImageItem item) {
        for (ItemChangeListener listener : itemListeners) {
            listener.onItemChanged(item);
        }
    }

    public static String getSessionId() {
        return sessionId;
    }

    private static void finishFragmentHosts() {
        for (ItemChangeListener listener : itemListeners) {
            if (listener instanceof BaseFragment) {
                ((BaseFragment) listener).getActivity().finish();
            }
        }
    }

    /**
     * Also drops all listeners, so screens must register again after this.
     */
    public static void clearAll() {
        allItems.clear();
        selectedItems.clear();
        selectedSnapshot.clear();
        selectionListeners.clear();
        itemListeners.clear();
    }
}
