/*
 * Wraps a CommentInputView and turns its four callbacks into PanelListener calls, renaming the
 * picture ones: a close on a picture becomes onPicsUpdated and an add becomes onPicsSelect. The
 * constructor builds the input view with this panel as its listener and hides it at once, so the
 * panel starts closed until show is called. Every other public method hands straight on to the
 * input view, which owns all the state; the panel keeps only the two references.
 */
package com.netease.nr.biz.tie.comment.common;

import android.view.View;
import android.view.ViewGroup;

import com.netease.nr.biz.input.ImageItem;
import com.netease.nr.biz.input.emoji.EmojiGroup;
import com.netease.nr.biz.input.emoji.EmojiInfo;
import com.netease.util.fragment.FragmentActivity;

import java.util.List;

/**
 * The panel under the comment input bar: the chosen pictures (remove one, add more) and the emoji
 * pages. It hosts a {@link CommentInputView} in the bar and tells the bar what is picked there.
 */
public class EmojiPanel implements CommentInputView.InputPanelListener {

    /**
     * What the bar hears from the panel.
     */
    public interface PanelListener {
        void onEmojiSelected(EmojiInfo item);

        /**
         * A picture was taken out of the chosen ones.
         */
        void onPicsUpdated(View view);

        /**
         * More pictures are asked for.
         */
        void onPicsSelect(View view);

        void onPicsChanged(List<ImageItem> pics, boolean isFull);
    }

    private final CommentInputView inputView;
    private final PanelListener listener;

    /**
     * The listener is stored before the input view is built, so a callback the view makes while it
     * is being constructed already finds it.
     */
    public EmojiPanel(FragmentActivity activity, ViewGroup container, InputUIParams uiParams, int mode, PanelListener listener) {
        this.listener = listener;
        this.inputView = new CommentInputView(activity, container, uiParams, mode, this);
        inputView.hidePanel();
    }

    public void setPicsVisibility(int visibility) {
        inputView.setPicListVisibility(visibility);
    }

    public void setEmojiVisibility(int visibility) {
        inputView.setEmojiVisibility(visibility);
    }

    public void refresh() {
        inputView.applyTheme();
    }

    public void clearEmojis() {
        inputView.resetEmojiSelection();
    }

    /**
     * More emoji pages (downloaded stickers) after the built-in ones.
     */
    public void setEmojis(List<EmojiGroup> emojis) {
        inputView.addEmojiPages(emojis);
    }

    public void show() {
        inputView.showPanel();
    }

    public void dismiss() {
        inputView.hidePanel();
    }

    public boolean isOpen() {
        return inputView.isShowing();
    }

    /**
     * The sticker chosen to go with the comment, or null.
     */
    public EmojiInfo getSelectedEmoji() {
        return inputView.getSelectedSticker();
    }

    /**
     * True only when a sticker is picked; chosen pictures do not count here.
     */
    public boolean hasContent() {
        return inputView.hasSelectedSticker();
    }

    @Override
    public void onClose(View view) {
        if (listener != null) {
            listener.onPicsUpdated(view);
        }
    }

    @Override
    public void onAdd(View view) {
        if (listener != null) {
            listener.onPicsSelect(view);
        }
    }

    /**
     * The boolean arrives as animate and is handed on unchanged as the listener's isFull.
     */
    @Override
    public void onPicsChanged(List<ImageItem> items, boolean animate) {
        if (listener != null) {
            listener.onPicsChanged(items, animate);
        }
    }

    /**
     * Each forwarding callback checks the listener, so with a null listener the events are
     * dropped.
     */
    @Override
    public void onEmojiSelected(EmojiInfo emojiInfo) {
        if (listener != null) {
            listener.onEmojiSelected(emojiInfo);
        }
    }
}
