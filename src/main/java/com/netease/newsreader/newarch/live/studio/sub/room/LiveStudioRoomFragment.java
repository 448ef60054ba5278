/*
 * Base list screen for a live room's message stream. Subclasses turn each response into rows
 * through parseItems. parseItems records the top message, drops messages whose id is at or below
 * the tracked latest live message on first load or refresh, and converts the rest. addItems merges
 * the converted rows into the adapter, either at the end or right after an optional header. Taps
 * reported by row holders arrive as action codes and are routed to copy, browser, picture-viewer,
 * video and audio handlers. Audio goes through the shared AudioPlayerManager, which is released
 * whenever the fragment pauses.
 */
package com.netease.newsreader.newarch.live.studio.sub.room;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.netease.newsreader.newarch.base.BaseRequestListFragment;
import com.netease.newsreader.newarch.base.lazyview.ViewStubHolder;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.live.LiveValueUtils;
import com.netease.newsreader.newarch.live.studio.data.bean.LiveRoomData;
import com.netease.newsreader.newarch.live.studio.data.bean.LiveRoomMessage;
import com.netease.newsreader.newarch.live.studio.widget.MultiImageLayout;
import com.netease.newsreader.newarch.live.studio.widget.RoomActionPopup;
import com.netease.newsreader.newarch.media.listener.NoOpPlayerListener;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.pics.PicShowFragment;
import com.netease.util.fragment.FragmentIntentFactory;
import com.netease.util.system.SystemUtils;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 聊天室列表请求/解析抽象
 */

public abstract class LiveStudioRoomFragment<Data, HD> extends BaseRequestListFragment<RoomItemData, Data, HD> {

    /**
     * 状态视图图片
     *
     * @return 状态视图图片的资源ID
     */
    @DrawableRes
    protected abstract int getDrawableRes();

    /**
     * 初始状态是否有头部
     */
    protected boolean hasHeader;

    /**
     * 头部ITEM
     */
    private RoomItemData headItem;
    /**
     * 脚部Item
     */
    private RoomItemData footItem;
    /**
     * 删除的itemIds
     */
    private List<Integer> deletedItemIds;
    /**
     * 最新直播Item
     */
    private RoomItemData latestLiveItem;
    /**
     * 顶部消息
     */
    private RoomItemData topMessageItem;

    /**
     * 显示多项操作的弹窗
     */
    private RoomActionPopup messageWidget;

    @Override
    protected void initViews(View root) {
        super.initViews(root);
        // With no item animator, the notifyItemChanged calls made on every audio state change
        // redraw the row in place, with no change animation.
        getRecyclerView().setItemAnimator(null);
    }

    @Override
    public void onHolderUpdated(BaseHolder holder, Integer integer) {
        // Before the view exists or after it is gone there is nothing to measure, so the check is
        // skipped.
        if (getRecyclerView() == null || getAdapter() == null) {
            return;
        }
        // Posting defers the check until after the pending layout pass, so getHeight reflects the
        // rows that were just bound.
        getRecyclerView().post(new Runnable() {
            @Override
            public void run() {
                boolean recyclerNotFull = getRecyclerView().getHeight() < SystemUtils.getScreenHeight();
                // Auto load-more is off, so this is the only paging trigger here: a footer value
                // of 0 while the list is shorter than the screen (for example, 900 px on a 1920 px
                // screen) requests the next page.
                if (getAdapter().getFooterData() != null && getAdapter().getFooterData().intValue() == 0 && recyclerNotFull) {
                    loadNetData(false);
                }
            }
        });
    }

    @Override
    public void onFooterBind(BaseHolder dataHolder, Object extraData) {
        // The footer's extra data must be an Integer, or null; any other type fails the cast.
        onHolderUpdated(dataHolder, (Integer) extraData);
    }

    @Override
    protected boolean hasMoreData(Data listData) {
        // Any non-null response counts as having more pages, so this is the exact opposite of
        // isEmptyData.
        return LiveValueUtils.isNotNull(listData);
    }

    /**
     * No response means nothing to show.
     */
    @Override
    protected boolean isEmptyData(Data listData) {
        return !LiveValueUtils.isNotNull(listData);
    }

    @Override
    public Data loadLocal() {
        // No local cache: the first content always comes from the network request.
        return null;
    }

    @Override
    protected boolean isAutoLoadMore() {
        return false;
    }

    @Override
    protected ViewStubHolder createStateView(View contentView) {
        // The state view is inflated lazily from a stub; only its image is customised, and retry
        // does nothing here.
        return new ViewStubHolder(contentView, R.id.kh, R.layout.nv, new ViewStubHolder.ViewStubListener() {
            @Override
            public void onInflated(View view) {

            }

            @Override
            public void onBound(View stubView) {
                // A value of 0 or less from getDrawableRes means "no image", so the state view
                // keeps its layout default.
                if (getThemeManager() != null && stubView != null && getDrawableRes() > 0) {
                    getThemeManager().applyImageDrawable((ImageView) stubView.findViewById(R.id.el), getDrawableRes());
                }
            }

            @Override
            public void onRetry() {

            }
        });
    }

    @Override
    protected void applyTheme(@NonNull ThemeManager manager, View container) {
        super.applyTheme(manager, container);
        // Applied after the base theme so this background is the one left on the container.
        ThemeManager.getInstance().applyBackground(container, R.color.ar);
    }

    @Override
    public void onViewCreated(View parentView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(parentView, savedInstanceState);
        // Pull-to-refresh is disabled for the room list. The popup created here sends its primary
        // action to copy and its secondary action to the same path as an item click.
        setPullRefreshEnabled(false);
        messageWidget = new RoomActionPopup(getContext(), new ItemActionListener());
    }

    @Override
    public void onPause() {
        // Releasing before the base pause stops any audio once the fragment leaves the foreground;
        // the next audio tap builds a new player.
        AudioPlayerManager.getInstance().release();
        super.onPause();
    }

    @Override
    public void onItemBindWithData(BaseHolder baseHolder, Object result, int action) {
        // Each code's result must be the type its handler casts to: only 2002 carries an
        // ItemClickInfo, and the others carry a RoomItemData. Codes not listed are ignored.
        switch (action) {
            case 2001:
                dispatchItemClick((RoomItemData) result);
                break;
            case 2002:
                openPicShow((MultiImageLayout.ItemClickInfo) result);
                break;
            case 2003:
                openAlbum((RoomItemData) result);
                break;
            case 2004:
                openVideo((RoomItemData) result);
                break;
            case 2005:
                openNews((RoomItemData) result);
                break;
            case 2006:
                // The adapter position at tap time is captured so that player state changes redraw
                // that row.
                playAudio((RoomItemData) result, baseHolder.getAdapterPosition());
                break;
            case 2007:
                openMessageLink((RoomItemData) result);
                break;
            case 2016:
                copyMessage(((RoomItemData) result).getMessage());
                break;
            default:
                break;
        }
    }

    private void copyMessage(String message) {
        ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // A message that fails hasText is copied as an empty string; any other message is trimmed
        // first. The toast is shown either way.
        cm.setText(!LiveValueUtils.hasText(message) ? "" : message.trim());
        ToastHelper.showToast(getActivity(), R.string.hc);
    }

    private void dispatchItemClick(RoomItemData item) {
        // Shared by the 2001 action and the popup's secondary click, so both raise the same 20005
        // event.
        dispatchEvent(20005, item);
    }

    private void openMessageLink(RoomItemData item) {
        if (!LiveValueUtils.isNotNull(item)) {
            return;
        }
        String message = item.getMessage();
        String href = item.getMessageHref();
        // Both strings must have text, because the message doubles as the page title.
        if (!LiveValueUtils.hasText(message) || !LiveValueUtils.hasText(href)) {
            return;
        }
        NewsRouter.openWebWithTitle(getContext(), href, message);
    }

    private void openPicShow(MultiImageLayout.ItemClickInfo itemData) {
        if (!LiveValueUtils.isNotNull(itemData)) {
            return;
        }
        // The picture viewer runs in its own activity, started with the bundle built from the
        // tapped image group.
        Intent intent = FragmentIntentFactory.createIntent(getContext(), PicShowFragment.class.getName(), "PicShowFragment", buildPicBundle(itemData), R.style.cs);
        getContext().startActivity(intent);
    }

    private void openNews(RoomItemData item) {
        if (!LiveValueUtils.isNotNull(item)) {
            return;
        }
        RoomItemData.News news = item.getNews();
        // Rows with no news payload are ignored. A news item with no URL is also ignored, while a
        // missing title still opens the page.
        if (!LiveValueUtils.isNotNull(news)) {
            return;
        }
        String href = news.getUrl();
        String title = news.getTitle();
        if (LiveValueUtils.hasText(href)) {
            NewsRouter.openWebWithTitle(getContext(), href, title);
        }
    }

    private void openVideo(RoomItemData item) {
        if (!LiveValueUtils.isNotNull(item)) {
            return;
        }
        RoomItemData.Video video = item.getVideo();
        if (!LiveValueUtils.isNotNull(video)) {
            return;
        }
        String videoId = video.getVideoId();
        if (LiveValueUtils.hasText(videoId)) {
            NewsRouter.openVideo(getContext(), videoId);
        }
    }

    private void openAlbum(RoomItemData item) {
        if (!LiveValueUtils.isNotNull(item)) {
            return;
        }
        RoomItemData.Album album = item.getAlbum();
        if (!LiveValueUtils.isNotNull(album)) {
            return;
        }
        String setId = album.getSetId();
        String channelId = album.getChannelId();
        String href = album.getUrl();
        // The in-app gallery is preferred when both set and channel ids have text; otherwise the
        // album URL opens in the browser. With neither, nothing happens.
        if (LiveValueUtils.bothHaveText(setId, channelId)) {
            NewsRouter.openPicShow(getContext(), channelId, setId, null, null, null);
        } else if (LiveValueUtils.hasText(href)) {
            NewsRouter.openWeb(getContext(), href);
        }
    }

    private void playAudio(RoomItemData item, final int position) {
        if (!LiveValueUtils.isNotNull(item)) {
            return;
        }
        RoomItemData.Audio audio = item.getAudio();
        if (!LiveValueUtils.isNotNull(audio)) {
            return;
        }

        AudioPlayerManager manager = AudioPlayerManager.getInstance();
        // The tap acts as a toggle on the shared player. While anything is playing, even another
        // row's audio, the tap only stops it. Otherwise it starts this row's URL.
        if (manager.isPlaying()) {
            manager.pause();
        } else {
            // init does nothing when a player already exists, so the player is released first and
            // the listener refreshes the position of the current tap.
            manager.release();
            manager.init(getContext(), new NoOpPlayerListener() {
                @Override
                public void onStateChanged(int state) {
                    getAdapter().notifyItemChanged(position);
                }
            });
            manager.play(audio.getUrl());
        }
    }

    @NonNull
    private Bundle buildPicBundle(@NonNull MultiImageLayout.ItemClickInfo itemData) {
        // images must hold at least one entry, because the link is read from the first one.
        List<MultiImageLayout.ImageInfo> images = itemData.getImages();
        List<Map<String, String>> maps = new ArrayList<>();
        for (MultiImageLayout.ImageInfo image : images) {
            Map<String, String> map = new HashMap<>();
            // Each image becomes a one-entry map under "src", which is the list shape the viewer
            // bundle carries.
            map.put("src", image.getUrl());
            maps.add(map);
        }
        String link = images.get(0).getLink();
        int index = itemData.getPosition();
        Bundle bundle = new Bundle();
        // The cast holds because maps is an ArrayList, which is Serializable.
        bundle.putSerializable("from_newspage", (Serializable) maps);
        bundle.putInt("picset_index", index);
        bundle.putBoolean("have_relative", false);
        // Only the first image's link is passed on, and only when it has text.
        if (LiveValueUtils.hasText(link)) {
            bundle.putString("inner_ad_url", link);
        }
        return bundle;
    }

    /**
     * 获取置顶消息对象
     */
    protected RoomItemData loadNetDataIfEmpty() {
        // Returns the top message from the most recent parseItems call, and null before any
        // response has been parsed.
        return topMessageItem;
    }

    /**
     * 设置最新的直播对象
     * silently为静默追加标志
     */
    protected void setLatestLiveItem(RoomItemData item, boolean silently) {
        // The silent path only swaps the reference. The previous item keeps its latest-live flag
        // and the new one is not flagged, so only the non-silent path keeps the flag in step.
        if (silently) {
            this.latestLiveItem = item;
            return;
        }
        if (this.latestLiveItem != null) {
            this.latestLiveItem.setLatestLive(false);
        }
        this.latestLiveItem = item;
        // In the non-silent path item must be non-null, since its flag is set straight away.
        this.latestLiveItem.setLatestLive(true);
    }

    /**
     * 设置头部对象
     */
    protected void setHeadItem(RoomItemData item) {
        // Clearing the old item's flag first leaves at most one item marked as head through this
        // setter; item must be non-null.
        if (this.headItem != null) {
            this.headItem.setHead(false);
        }
        this.headItem = item;
        this.headItem.setHead(true);
    }

    /**
     * 获取头部对象
     */
    protected RoomItemData getHeadItem() {
        return headItem;
    }

    /**
     * 设置尾部对象
     */
    protected void setFootItem(RoomItemData item) {
        if (this.footItem != null) {
            this.footItem.setFoot(false);
        }
        // The foot item's time is what getLastTimeMs hands to the converter when paging.
        this.footItem = item;
        this.footItem.setFoot(true);
    }

    /**
     * 添加列表项
     */
    public final void addItems(List<RoomItemData> items, boolean loadMore) {
        // Nothing happens without an adapter or when there are no new items.
        if (getAdapter() == null || !LiveValueUtils.hasItems(items)) {
            return;
        }
        List<RoomItemData> datas = null;
        if (LiveValueUtils.hasItems(getAdapter().getItems())) {
            // Working on a copy leaves the adapter's current list untouched until setItems
            // replaces it.
            datas = new ArrayList<>(getAdapter().getItems());
        } else {
            datas = new ArrayList<>();
        }
        if (loadMore) {
            datas.addAll(items);
        } else {
            // With hasHeader set, new rows go right after the header. Example: with [H, A, B] and
            // new [X, Y], a refresh gives [H, X, Y, A, B] and load-more gives [H, A, B, X, Y].
            // When hasHeader is set, the list must already hold the header, because inserting at
            // index 1 into an empty list throws.
            datas.addAll(hasHeader ? 1 : 0, items);
        }
        // Subclasses see the merged list before the adapter does, so changes they make to it are
        // what gets shown.
        onItemsUpdated(datas, loadMore);
        getAdapter().setItems(datas, true);
    }

    protected void onItemsUpdated(List<RoomItemData> updatedItems, boolean isLoadMore) {

    }

    /**
     * 解析列表项
     *
     * @param data           消息解析对象
     * @param isLoadingMore  是否加载更多
     * @param shouldHasClock 是否添加时间戳
     */
    protected List<RoomItemData> parseItems(LiveRoomData data, boolean isLoadingMore, boolean shouldHasClock) {
        List<RoomItemData> result = null;
        if (LiveValueUtils.isNotNull(data)) {
            // Both values are replaced on every non-null response, not merged with earlier ones.
            deletedItemIds = data.getDeleteItemIds();
            topMessageItem = RoomItemConverter.fromTopLiveMessage(data.getTopMessage());
            List<LiveRoomMessage> messages = data.getMessages();
            if (!isLoadingMore) {
                //首次加载或者下拉刷新时，删除老版本数据
                removeOldMessages(messages);
            }
            if (LiveValueUtils.hasItems(messages)) {
                // When paging, the converter gets the foot item's time, or Long.MAX_VALUE if there
                // is none; on first load or refresh it always gets Long.MAX_VALUE.
                result = RoomItemConverter.fromLiveMessages(messages, isLoadingMore ? getLastTimeMs() : Long.MAX_VALUE, shouldHasClock);
            }
        }
        return result;
    }

    /**
     * 删除旧版本消息
     */
    private void removeOldMessages(@NonNull List<LiveRoomMessage> messages) {
        if (LiveValueUtils.hasItems(messages)) {
            // With no tracked latest item the threshold stays 0, so only messages with ids of 0 or
            // below are dropped.
            int liveMsgId = 0;
            if (LiveValueUtils.isNotNull(latestLiveItem)) {
                liveMsgId = latestLiveItem.getLiveMsgId();
            }
            for (Iterator<LiveRoomMessage> iterator = messages.iterator(); iterator.hasNext(); ) {
                LiveRoomMessage message = iterator.next();
                // This mutates the response's own list. Example: latest live id 120 and incoming
                // ids 118, 120, 125 leave only 125. The iterator's remove avoids a
                // ConcurrentModificationException.
                if (message.getId() <= liveMsgId) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 获取最后一条消息的时间戳
     */
    protected long getLastTimeMs() {
        long timeMs = Long.MAX_VALUE;
        // A missing foot item, or one whose time is 0 or negative, yields Long.MAX_VALUE.
        if (footItem != null && footItem.getTimeMs() > 0) {
            timeMs = footItem.getTimeMs();
        }
        return timeMs;
    }

    /**
     * Null items are ignored. The primary action copies the message text, and the secondary one
     * raises the same event as tapping the row.
     */
    private final class ItemActionListener implements RoomActionPopup.RoomActionListener {

        @Override
        public void onPrimaryClick(RoomItemData item) {
            if (!LiveValueUtils.isNotNull(item)) {
                return;
            }
            copyMessage(item.getMessage());
        }

        @Override
        public void onSecondaryClick(RoomItemData item) {
            if (!LiveValueUtils.isNotNull(item)) {
                return;
            }
            dispatchItemClick(item);
        }
    }
}
