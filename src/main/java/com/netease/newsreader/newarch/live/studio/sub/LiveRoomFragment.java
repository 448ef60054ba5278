/*
 * Shows a live room's messages as a paged list under a banner header and reacts to numbered events
 * from the surrounding studio. Pages arrive either through the paging request or through event
 * 20001. Both paths go through applyPageData, which stores the roomId and nextPage that the next
 * createRequest reads. Event 20002 puts the newest room data at the top through showLiveRoom, and
 * event 20010 shows a float layer. The float layer view is kept in a field so that orientation
 * changes and its close button can hide it later.
 */
package com.netease.newsreader.newarch.live.studio.sub;

import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.newarch.api.ApiUrls;
import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.event.IEventData;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.live.LiveTextUtils;
import com.netease.newsreader.newarch.live.LiveValueUtils;
import com.netease.newsreader.newarch.live.LiveViewUtils;
import com.netease.newsreader.newarch.live.studio.data.bean.LiveHintData;
import com.netease.newsreader.newarch.live.studio.data.bean.LivePageData;
import com.netease.newsreader.newarch.live.studio.data.bean.LiveRoomData;
import com.netease.newsreader.newarch.live.studio.sub.room.LiveStudioRoomFragment;
import com.netease.newsreader.newarch.live.studio.sub.room.RoomBannerInfo;
import com.netease.newsreader.newarch.live.studio.sub.room.RoomItemData;
import com.netease.newsreader.newarch.live.studio.sub.room.adapter.AlertMessageViewHolder;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.nr.base.request.RequestFactory;
import com.nt.topline.R;

import java.util.List;

public class LiveRoomFragment extends LiveStudioRoomFragment implements View.OnClickListener {

    /**
     * Page number for the next request, copied from each applied page; hasNextPage treats 0 or
     * less as no further page.
     */
    private int nextPage;
    private String roomId;

    /**
     * Set to true once the close view is tapped; in portrait it keeps the float layer hidden.
     */
    private boolean floatShown;
    private View floatLayerView;

    @Override
    protected void onAdapterDataReady(HeaderOnlyAdapter adapter, Object list, boolean initial, boolean fromCache) {
        // Paged loads always go through applyPageData with initial set to true, whatever the
        // initial argument says.
        onPageLoaded(adapter, (LivePageData) list, initial, fromCache);
    }

    @Override
    protected boolean hasMoreData(Object list) {
        return hasNextPage((LivePageData) list);
    }

    public static LiveRoomFragment newInstance() {
        return new LiveRoomFragment();
    }

    @Override
    protected BaseRequest<LivePageData> createRequest(boolean initial) {
        // Reads roomId and nextPage as left by the last applyPageData, so each request asks for
        // the page after the one most recently applied.
        String url = String.format(ApiUrls.liveAllPageUrl, roomId, nextPage);
        return new ApiRequest<>(RequestFactory.get(url, null), LivePageData.class);
    }

    @Override
    protected int getDrawableRes() {
        return 0;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Dispatches hint data with first argument 0 once scrolling stops at the top;
                // showLiveRoom dispatches 1 when new items arrive while the list is scrolled away.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && getFirstVisiblePosition() == 0) {
                    dispatchEvent(20007, new LiveHintData(0, 101, null));
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.nu;
    }

    @Override
    protected HeaderOnlyAdapter<RoomItemData, RoomBannerInfo> newAdapter() {
        // Uses the top adapter and replaces only its header holder, so subclasses can change the
        // banner holder by overriding createRoomHolder.
        return new LiveRoomTopAdapter<RoomBannerInfo>(getRequestManager()) {
            @Override
            public BaseHolder<RoomBannerInfo> newHeaderHolder(GlideRequestManager manager, ViewGroup parent, int viewType) {
                return createRoomHolder(manager, parent);
            }
        };
    }

    protected BaseHolder<RoomBannerInfo> createRoomHolder(GlideRequestManager manager, ViewGroup parent) {
        return new AlertMessageViewHolder(manager, parent);
    }

    protected void onPageLoaded(HeaderOnlyAdapter<RoomItemData, RoomBannerInfo> adapter, LivePageData livePage, boolean initial, boolean fromCache) {
        applyPageData(livePage, true);
    }

    protected boolean hasNextPage(LivePageData livePage) {
        // Paging stops when the server reports no next page or the last page had no messages. For
        // example, nextPage 0 gives false even if messages came back.
        return nextPage > 0 && LiveValueUtils.isNotNull(livePage) && LiveValueUtils.hasItems(livePage.getMessages());
    }

    @Override
    public boolean isEventTarget(int what, IEventData data) {
        // Accepts every event; onEvent filters by code.
        return true;
    }

    @Override
    public boolean onEvent(int what, IEventData data) {
        switch (what) {
            case 20001:
                // Event pages are applied as non-initial, so their first item also becomes the
                // latest live item.
                applyPageData((LivePageData) data, false);
                updateAdapter((LivePageData) data);
                showLoadingView(false);
                updateRoomInfo((LivePageData) data);
                break;
            case 20002:
                showLiveRoom((LiveRoomData) data);
                // Re-applies the current header so its enabled flag follows the items just added.
                refreshRoom((RoomBannerInfo) getAdapter().getHeaderData());
                break;
            case 20008:
                getRecyclerView().scrollToPosition(0);
                break;
            case 20010:
                showFloatLayer((LivePageData.FloatLayer) data);
                break;
        }
        // The superclass still sees every event, including the ones handled here.
        return super.onEvent(what, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (LiveValueUtils.isNotNull(floatLayerView)) {
            // Landscape always hides the layer. Portrait hides it only if it was closed, so a
            // closed layer stays gone after rotation.
            boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
            if (landscape) {
                LiveViewUtils.setGone(floatLayerView, true);
            } else {
                LiveViewUtils.setGone(floatLayerView, floatShown);
            }
        }
    }

    private void showFloatLayer(LivePageData.FloatLayer data) {
        if (LiveValueUtils.isNotNull(data)) {
            String floatUrl = data.getFloatUrl();
            String iconUrl = data.getIconUrl();
            // Both URLs are required: the icon is shown, and the float URL is kept in the image
            // view's tag for onClick to open.
            if (LiveValueUtils.bothHaveText(floatUrl, iconUrl)) {
                floatLayerView = LiveViewUtils.findView(getView(), R.id.apg);
                if (LiveValueUtils.isNotNull(floatLayerView)) {
                    LiveViewUtils.setGone(floatLayerView, false);
                    NTESImageView2 imageView = (NTESImageView2) floatLayerView.findViewById(R.id.aph);
                    ImageView closeView = (ImageView) floatLayerView.findViewById(R.id.ace);
                    // Click listeners, including the close view's, are attached only when the
                    // image view is found.
                    if (imageView != null) {
                        LiveViewUtils.setImageUrl(imageView, getRequestManager(), iconUrl);
                        LiveViewUtils.setClick(imageView, this);
                        LiveViewUtils.setClick(closeView, this);
                        imageView.setTag(floatUrl);
                    }
                }
            }
        }
    }

    protected void showLiveRoom(LiveRoomData data) {
        if (LiveValueUtils.isNotNull(data)) {
            List<RoomItemData> allItems = parseItems(data, false, true);
            if (LiveValueUtils.hasItems(allItems)) {
                removeOldMessages(allItems);
                // The first parsed item becomes both the head item and the latest live item.
                setHeadItem(allItems.get(0));
                setLatestLiveItem(allItems.get(0), false);
                addItems(allItems, false);
                // Shows the new-content hint only when the top of the list is out of view.
                if (getFirstVisiblePosition() > 0) {
                    dispatchEvent(20007, new LiveHintData(1, 101, null));
                }
            }
        }
    }

    private void removeOldMessages(List<RoomItemData> allItems) {
        // Compares the newest head with the last of the incoming items. For example, a head at
        // 1,000,000 ms and a last item at 1,030,000 ms are 30,000 ms apart, so the head hides its
        // time. A negative difference leaves the head unchanged.
        RoomItemData last = LiveValueUtils.getLastItem(allItems);
        RoomItemData head = getHeadItem();
        if (LiveValueUtils.bothNotNull(head, last)) {
            long time = last.getTimeMs() - head.getTimeMs();
            // less than a minute apart: the head item does not show its own time
            if (time >= 0 && time < 60000L) {
                head.setShowTime(false);
            }
        }
    }

    private void applyPageData(LivePageData livePage, boolean initial) {
        if (LiveValueUtils.isNotNull(livePage)) {
            // These two fields drive createRequest, so they must be updated before the next page
            // load.
            roomId = livePage.getRoomId();
            nextPage = livePage.getNextPage();
            List<RoomItemData> allItems = parseItems(livePage, true, true);
            if (LiveValueUtils.hasItems(allItems)) {
                if (!initial) {
                    setLatestLiveItem(allItems.get(0), true);
                }
                // The last parsed item becomes the foot item.
                setFootItem(allItems.get(allItems.size() - 1));
                addItems(allItems, initial);
            }
        }
    }

    private void updateRoomInfo(LivePageData livePage) {
        // Acts only while the room has not started. A banner is built only when the adapter has no
        // header data and the page has a single or multi video.
        if (LiveValueUtils.isNotNull(livePage) && !LiveTextUtils.isStarted(livePage)) {
            RoomBannerInfo banner = getAdapter() == null ? null : (RoomBannerInfo) getAdapter().getHeaderData();
            boolean hasContent = livePage.getVideo() != null || livePage.getMultiVideo() != null;
            if (!LiveValueUtils.isNotNull(banner) && hasContent) {
                banner = new RoomBannerInfo();
                banner.setTitle(livePage.getRoomId());
                banner.setSubtitle(livePage.getRoomName());
                banner.setImageUrl(livePage.getRoomDes());
                banner.setLinkUrl(livePage.getStartDate());
            }
            refreshRoom(banner);
        }
    }

    private void refreshRoom(RoomBannerInfo banner) {
        if (LiveValueUtils.isNotNull(banner)) {
            // The banner is enabled only while the adapter has data items; getAdapter must not
            // be null here.
            banner.setEnabled(!getAdapter().getItems().isEmpty());
            setHeaderData(banner);
        }
    }

    @Override
    protected void onItemsUpdated(List items, boolean initial) {
        // Runs only for non-initial updates. A header entry at index 0 is removed so that only
        // room items are grouped, and loadNetDataIfEmpty's result is then put back at index 0.
        // hasHeader records whether it was inserted.
        super.onItemsUpdated(items, initial);
        if (LiveValueUtils.hasItems(items) && !initial) {
            if (hasHeader) {
                items.remove(0);
            }
            updateGroupHeaders(items);
            if (LiveValueUtils.isNotNull(loadNetDataIfEmpty())) {
                items.add(0, loadNetDataIfEmpty());
                hasHeader = true;
            } else {
                hasHeader = false;
            }
        }
    }

    private void updateGroupHeaders(@NonNull List<RoomItemData> items) {
        // Grouping starts from a fixed section label, so leading items in that section get no
        // group header.
        String lastSection = "\u76f4\u64ad\u4e2d";
        for (RoomItemData item : items) {
            // An item starts a group when its section differs from the current group's section.
            // For example, sections A, A, B give true, false, true. After an item with an empty
            // section, no later item is flagged.
            if (LiveValueUtils.hasText(lastSection) && !lastSection.equals(item.getSection())) {
                item.setShowGroup(true);
                lastSection = item.getSection();
            } else {
                item.setShowGroup(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ace:
                if (floatLayerView != null) {
                    LiveViewUtils.setGone(floatLayerView, true);
                    floatShown = true;
                }
                break;
            case R.id.aph:
                // The tag holds the float URL set by showFloatLayer.
                NewsRouter.openWeb(getContext(), String.valueOf(v.getTag()));
                break;
        }
    }
}
