/*
 * Builds and drives a comment input panel inside a caller's container. The constructor inflates
 * the layout, wires an optional horizontal picture strip to PicsSelectManager and an optional
 * paged emoji grid, then adds the panel to the container. Clicks, picture selection changes and
 * emoji taps are passed to the single InputPanelListener, which may be null. Show and hide take
 * effect after a 100 ms delay, so isShowing reflects a change only once the posted task has run.
 */
package com.netease.nr.biz.tie.comment.common;

import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.biz.input.ImageItem;
import com.netease.nr.biz.input.ImageSelectAdapter;
import com.netease.nr.biz.input.PicsSelectManager;
import com.netease.nr.biz.input.emoji.EmojiGroup;
import com.netease.nr.biz.input.emoji.EmojiHelper;
import com.netease.nr.biz.input.emoji.EmojiInfo;
import com.netease.nr.biz.input.emoji.EmojiLayout;
import com.netease.util.fragment.FragmentActivity;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.List;

public class CommentInputView implements ImageSelectAdapter.ImageSelectListener, PicsSelectManager.SelectionListener, EmojiLayout.EmojiClickListener {

    public interface InputPanelListener {
        void onClose(View view);

        void onAdd(View view);

        void onPicsChanged(List<ImageItem> items, boolean animate);

        void onEmojiSelected(EmojiInfo emojiInfo);
    }

    private final FragmentActivity activity;
    private final ViewGroup container;

    private final InputUIParams uiParams;
    private final ThemeManager themeManager;
    private final int barType;
    private final InputPanelListener listener;

    private View rootView;
    private RecyclerView picRecyclerView;
    private ImageSelectAdapter picAdapter;
    private EmojiLayout emojiLayout;
    private View toolbarView;
    private Handler handler;

    /**
     * The views are built here, so the panel is attached to the container as soon as the object
     * exists.
     */
    public CommentInputView(FragmentActivity activity, ViewGroup container, InputUIParams uiParams, int barType, InputPanelListener listener) {
        this.activity = activity;
        this.container = container;
        this.uiParams = uiParams;
        this.themeManager = ThemeManager.getInstance();
        this.barType = barType;
        this.listener = listener;
        initViews();
    }

    private void initViews() {
        this.rootView = LayoutInflater.from(activity).inflate(R.layout.la, null, false);
        this.picRecyclerView = (RecyclerView) rootView.findViewById(R.id.sn);
        // The picture strip is set up only when the layout has it and uiParams enables it;
        // otherwise picAdapter stays null.
        if (picRecyclerView != null && uiParams.isPicSelectorEnable()) {
            picAdapter = new ImageSelectAdapter(uiParams.getPicsMaxCount());
            picAdapter.setListener(this);
            picRecyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
            picRecyclerView.setAdapter(picAdapter);
            PicsSelectManager.addSelectionListener(this);
            // The global selection state in PicsSelectManager is cleared when the hosting activity
            // is destroyed.
            activity.addDestroyListener(new FragmentActivity.DestroyListener() {
                @Override
                public void onActivityDestroy(FragmentActivity fragmentActivity) {
                    PicsSelectManager.clearAll();
                }
            });
        }
        this.emojiLayout = (EmojiLayout) rootView.findViewById(R.id.ai9);
        if (emojiLayout != null && uiParams.isEmojiSelectorEnable()) {
            List<EmojiGroup> emojiPages = buildEmojiPages();
            emojiLayout.setEmojiGroups(emojiPages);
            emojiLayout.setEmojiCallback(this);
        }
        this.toolbarView = rootView.findViewById(R.id.ai_);
        container.addView(rootView);
    }

    // Splits the emojis into pages of 21 each
    private List<EmojiGroup> buildEmojiPages() {
        // The page count rounds up: 50 emojis give (49 / 21) + 1 = 3 pages, covering 0–20, 21–41
        // and 42–49. An empty list still gives one page with an empty sublist, because -1 / 21 is
        // 0 in integer division.
        List<EmojiInfo> emojis = EmojiHelper.getEmojis();
        final int pages = (emojis.size() - 1) / 21 + 1;
        List<EmojiGroup> emojiGroups = new ArrayList<>();
        for (int i = 0; i < pages; i++) {
            int start = i * 21;
            int end = (i + 1) * 21;
            if (end >= emojis.size()) {
                end = emojis.size();
            }
            // Each page is a subList view of the list returned by EmojiHelper, not a copy.
            List<EmojiInfo> subList = emojis.subList(start, end);
            emojiGroups.add(createEmojiPage(i, BaseApplication.getInstance().getString(R.string.zg), i, pages, subList, 0));
        }
        return emojiGroups;
    }

    private EmojiGroup createEmojiPage(int position, String name, int currentItem, int totalItems, List<EmojiInfo> emojis, int rows) {
        EmojiGroup emojiGroup = new EmojiGroup();
        emojiGroup.setPosition(position);
        emojiGroup.setName(name);
        emojiGroup.setCurrentItem(currentItem);
        emojiGroup.setTotalItems(totalItems);
        emojiGroup.setEmojis(emojis);
        emojiGroup.setRows(rows);
        return emojiGroup;
    }

    /**
     * The Handler is created on the first show or hide call and binds to that thread's Looper, so
     * that first call must come from a thread that has one.
     */
    public void showPanel() {
        if (this.handler == null) {
            this.handler = new Handler();
        }
        // Tasks run in the order they were posted, so when show and hide are called close
        // together, the last call wins.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (rootView != null) {
                    rootView.setVisibility(View.VISIBLE);
                }
            }
        }, 100);
    }

    public void hidePanel() {
        if (this.handler == null) {
            this.handler = new Handler();
        }
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (rootView != null) {
                    rootView.setVisibility(View.GONE);
                }
            }
        }, 100);
    }

    /**
     * Bar type 5 passes true as the emoji layout's theme flag and gives the toolbar 0.4 alpha with
     * the night_u8 background; any other type uses u8. The early return keeps the night background
     * from being overwritten.
     */
    public void applyTheme() {
        if (emojiLayout != null && uiParams.isEmojiSelectorEnable()) {
            emojiLayout.applyTheme(themeManager, barType == 5);
        }
        if (toolbarView != null) {
            if (barType == 5) {
                this.toolbarView.setAlpha(0.4f);
                this.themeManager.applyBackground(this.toolbarView, R.color.night_u8);
                return;
            }
            this.themeManager.applyBackground(this.toolbarView, R.color.u8);
        }
    }

    @Override
    public void onCloseClick(View view) {
        if (listener != null) {
            listener.onClose(view);
        }
    }

    @Override
    public void onAddClick(View view) {
        if (listener != null) {
            listener.onAdd(view);
        }
    }

    /**
     * The strip is refreshed before the listener is told, so the listener finds the adapter
     * already holding the new items.
     */
    @Override
    public void onSelectionChanged(List<ImageItem> items, boolean animate) {
        if (picAdapter != null) {
            picAdapter.setItems(items);
        }
        if (listener != null) {
            listener.onPicsChanged(items, animate);
        }
    }

    @Override
    public void onEmojiClick(EmojiInfo info) {
        if (listener != null) {
            listener.onEmojiSelected(info);
        }
    }

    public void setPicListVisibility(int visibility) {
        if (this.picRecyclerView != null) {
            this.picRecyclerView.setVisibility(visibility);
        }
    }

    public void resetEmojiSelection() {
        if (this.emojiLayout != null) {
            this.emojiLayout.clearSelection();
        }
    }

    /**
     * Puts the built-in emoji pages at the front of the caller's list, changing that list, then
     * shows the result. A null or empty list leaves the layout unchanged.
     */
    public void addEmojiPages(List<EmojiGroup> pages) {
        if (this.emojiLayout != null && pages != null && !pages.isEmpty()) {
            pages.addAll(0, this.buildEmojiPages());
            emojiLayout.setEmojiGroups(pages);
        }
    }

    public void setEmojiVisibility(int visibility) {
        if (emojiLayout != null) {
            emojiLayout.setVisibility(visibility);
        }
    }

    public EmojiInfo getSelectedSticker() {
        return this.emojiLayout != null ? this.emojiLayout.getSelectedSticker() : null;
    }

    /**
     * A sticker counts only once it is downloaded, even though getSelectedSticker can return one
     * that is not.
     */
    public boolean hasSelectedSticker() {
        return emojiLayout != null && emojiLayout.getSelectedSticker() != null && emojiLayout.getSelectedSticker().isDownloaded();
    }

    public boolean isShowing() {
        return rootView != null && rootView.getVisibility() == View.VISIBLE;
    }
}
