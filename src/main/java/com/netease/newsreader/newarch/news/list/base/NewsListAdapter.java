/*
 * Backs a news list that may have a header, turning each IListBean into a numeric view type and
 * building the matching news or ad holder. Each bind adjusts dividers, first hides three optional
 * views and then, in history mode, shows them again where they apply, and tags the item view with
 * an ExposureRecord. The history position is stored through ConfigRefresh. Each setItems call in
 * history mode recomputes historyOffset by counting non-news entries, which turns the stored
 * position into an adapter index. The unlike, item and bind listeners are set by callers and are
 * checked for null before each use.
 */
package com.netease.newsreader.newarch.news.list.base;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.exposure.ExposureRecord;
import com.netease.newsreader.newarch.base.holder.AdActionHolder;
import com.netease.newsreader.newarch.base.holder.AdTemplateHolder;
import com.netease.newsreader.newarch.base.holder.AdVideoHolder;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.base.holder.BaseItemHolder;
import com.netease.newsreader.newarch.base.holder.CommentHolder;
import com.netease.newsreader.newarch.base.holder.EditorListHolder;
import com.netease.newsreader.newarch.base.holder.ImageTextHolder;
import com.netease.newsreader.newarch.base.holder.ImageAdHolder;
import com.netease.newsreader.newarch.base.holder.IntValueHolder;
import com.netease.newsreader.newarch.base.holder.LoadingStateHolder;
import com.netease.newsreader.newarch.base.holder.MatchScoreHolder;
import com.netease.newsreader.newarch.base.holder.NewsItemViewHolder;
import com.netease.newsreader.newarch.base.holder.PlainItemHolder;
import com.netease.newsreader.newarch.base.holder.SingleImageHolder;
import com.netease.newsreader.newarch.base.holder.SimpleTextHolder;
import com.netease.newsreader.newarch.base.holder.ThreePicsAdHolder;
import com.netease.newsreader.newarch.base.holder.ThreePicsHolder;
import com.netease.newsreader.newarch.base.holder.TopicHolder;
import com.netease.newsreader.newarch.bean.AdItemBean;
import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.bean.NewsItemBean;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.view.ItemDataProvider;
import com.netease.nr.base.config.ConfigRefresh;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.List;

/**
 * 新闻列表的Adapter
 */
public class NewsListAdapter<HD> extends HeaderOnlyAdapter<IListBean, HD> {
    /**
     * itemHelper is handed to every news holder, and sharedHelper to the ad holders for view types
     * 8 to 12.
     */
    private ItemDataProvider itemHelper = new NewsItemDataAccessor();
    private BaseNewsListAdModel.AdItemInfoProvider sharedHelper = new BaseNewsListAdModel.AdItemInfoProvider();

    private boolean historyMode = false;
    /**
     * Recomputed only inside setItems, and only when history mode is on and a next page exists.
     */
    private int historyOffset = 0;// 历史位置之前额外计入的非新闻条目数
    /**
     * Starts at -1 and is reloaded from ConfigRefresh by the history getters. A value of 0 or less
     * skips the offset count in setItems.
     */
    private int historyPos = -1;
    private BindCallback bindCallback;

    public NewsListAdapter(GlideRequestManager glideRequests) {
        super(glideRequests);
    }
    private UnlikeListener unlikeListener;
    private ItemListener itemListener;

    public void setBindCallback(BindCallback callback) {
        this.bindCallback = callback;
    }

    protected ItemDataProvider getItemHelper() {
        return itemHelper;
    }

    protected BaseNewsListAdModel.AdItemInfoProvider getSharedHelper() {
        return sharedHelper;
    }

    public void setHistoryMode(boolean historyMode) {
        this.historyMode = historyMode;
    }

    protected boolean isHistoryMode() {
        return historyMode;
    }

    /**
     * Moves the stored position back one: a stored 5 is persisted as 4.
     */
    public void stepHistoryBack() {
        historyPos--;
        persistHistoryPos(historyPos);
    }

    /**
     * Adds historyOffset without the header adjustment that getHistoryVisibleIndex applies.
     */
    public int loadHistoryIndex() {
        historyPos = readHistoryPos();
        return historyPos + historyOffset;
    }

    /**
     * Persists first and then caches, so a following read from ConfigRefresh returns the same
     * value.
     */
    public void setHistoryPos(int pos) {
        this.persistHistoryPos(pos);
        this.historyPos = pos;
    }

    /**
     * Overwrites the cached field on every call, so callers always see the persisted value.
     */
    public int readHistoryPos() {
        historyPos = ConfigRefresh.getHistoryPos();
        return historyPos;
    }

    public void persistHistoryPos(int pos) {
        ConfigRefresh.setHistoryPos(pos);
    }

    /**
     * Subtracts 1 when a header is present. For a stored 4 and an offset of 2, this gives 5 with a
     * header and 6 without one.
     */
    public int getHistoryVisibleIndex() {
        historyPos = readHistoryPos();
        return historyPos + historyOffset - (canLoadMore() ? 0 : 1);
    }

    public interface UnlikeListener {
        void onUnlike(NewsItemBean newsItemBean, View v, View unlikeView, int position);
    }

    public interface ItemListener {
        void onViewClick();
        void onPositionShown();
    }

    public void setUnlikeListener(UnlikeListener listener) {
        this.unlikeListener = listener;
    }

    public void setItemListener(ItemListener listener) {
        this.itemListener = listener;
    }

    public void clearItemListener() {
        this.itemListener = null;
    }

    public interface BindCallback {
        void onItemBound(IListBean item);
    }

    /**
     * Loading more is allowed exactly when no header is shown.
     */
    public boolean canLoadMore() {
        return !hasHeader();
    }

    @Override
    public boolean isEmpty() {
        // A list showing only a header is not reported as empty.
        return getDataCount() == 0 && canLoadMore();
    }

    @Override
    public void setItems(List items, boolean hasNext) {
        // When any condition fails, the previous historyOffset is kept unchanged.
        if (items != null && isHistoryMode() && hasNext) {
            historyOffset = 0;
            if (historyPos > 0) {
                int i = 0;
                // The bound is re-read on each pass and includes the growing offset, so every
                // non-news entry pushes it one further. Example: stored position 3, no header,
                // items [ad, news, news, news, news]: the bound starts at 3, the ad raises the
                // offset to 1 and the bound to 4, and the news item at index 4 is tested below.
                for (; i <= getHistoryVisibleIndex() && i < items.size(); i++) {
                    IListBean item = (IListBean) items.get(i);
                    if (!(item instanceof NewsItemBean)) {
                        historyOffset++;
                        continue;
                    }
                    if (i == getHistoryVisibleIndex()) {
                        // When the news item at the target index is a special-block start or an
                        // "item|" entry, one more slot is counted.
                        if (isSpecialStart((NewsItemBean) item) || isPlainItem((NewsItemBean) item)) {
                            historyOffset++;
                        }
                    }
                }
                // Entries past the bound that are not news are also counted, up to the next
                // NewsItemBean.
                for (; i < items.size(); i++) {
                    if (items.get(i) instanceof NewsItemBean) {
                        break;
                    }
                    historyOffset++;
                }
            }
        }
        // Runs after the offset is set, so binds triggered by the new items already use the
        // updated index.
        super.setItems(items, hasNext);
    }

    @Override
    public IntValueHolder createFooterHolder(GlideRequestManager glideRequests, ViewGroup parent, int viewType) {
        // History mode always uses a LoadingStateHolder for the footer and ignores the base footer
        // choice.
        if (isHistoryMode()) {
            return new LoadingStateHolder(parent);
        }
        return super.createFooterHolder(glideRequests, parent, viewType);
    }

    public void showLoadingFooter() {
        setFooterData(2);
    }

    @Override
    public int getDataViewType(int position) {
        // The checks run in order and the first match wins. Ads take their type from
        // BaseNewsListAdModel. News items are tested for special start, qa, subject, comment,
        // interest and book, then by content. A null item gives -1, and any other bean gives 1.
        IListBean item = getItem(position);
        if (item == null) {
            return -1;
        }
        if (item instanceof AdItemBean) {
            return BaseNewsListAdModel.getAdViewType((AdItemBean) item);
        }
        if (item instanceof NewsItemBean) {
            NewsItemBean newsItemBean = (NewsItemBean) item;
            if (isSpecialStart((NewsItemBean) item)) {
                return 6;
            } else if (isQaItem((NewsItemBean) item)) {
                return 24;
            } else if (isSubjectItem((NewsItemBean) item)) {
                return 25;
            } else if (isCommentItem((NewsItemBean) item)) {
                return 57;
            } else if (isInterestItem((NewsItemBean) item)) {
                return 58;
            } else if (isBookItem(newsItemBean)) {
                // There is no case for 53 in createNewsViewHolder, so this type is handled by its
                // default branch.
                return 53;
            } else {
                NewsItemBean.LiveInfoBean bean = newsItemBean.getLive_info();
                // Match info inside the live info takes priority over image fields.
                if (bean != null && (bean.getMatch_info() != null)) {
                    return 5;
                }
                String imageSet = newsItemBean.getImgsetUrls();
                if (!TextUtils.isEmpty(imageSet)) {
                    return 4;
                }
                // An image type of 1 is checked before a single image source, so an item with both
                // fields set becomes an editor list.
                boolean isEditorList = 1 == (newsItemBean.getImgType());
                if (isEditorList) {
                    return 3;
                } else {
                    String imgSrc = newsItemBean.getImgsrc();
                    boolean isSingleImage = !TextUtils.isEmpty(imgSrc);
                    if (isSingleImage) {
                        return 1;
                    }
                    // News items with no image source fall through to the plain layout.
                    return 2;
                }
            }
        }
        return 1;
    }

    @Override
    public BaseHolder newHolder(GlideRequestManager glideRequests, ViewGroup parent, int viewType) {
        return createNewsViewHolder(glideRequests, parent, viewType);
    }

    public BaseItemHolder createNewsViewHolder(GlideRequestManager glideRequests, ViewGroup parent, int viewType) {
        BaseItemHolder holder;
        // Unmatched values, including -1 and 53, reach the default branch and get a
        // SingleImageHolder.
        switch (viewType) {
            case 1:
                holder = new SingleImageHolder(glideRequests, parent, getNewsLayoutRes(), itemHelper);
                break;
            case 2:
                holder = new PlainItemHolder(glideRequests, parent, itemHelper);
                break;
            case 3:
                holder = new EditorListHolder(glideRequests, parent, itemHelper);
                break;
            case 4:
                holder = new ThreePicsHolder(glideRequests, parent, itemHelper);
                break;
            case 5:
                holder = new MatchScoreHolder(glideRequests, parent, itemHelper);
                break;
            case 6:
                holder = new ImageTextHolder(glideRequests, parent, itemHelper);
                break;
            case 8:
                holder = new AdTemplateHolder(glideRequests, parent, getAdLayoutRes(), sharedHelper);
                break;
            case 9:
                holder = new AdActionHolder(glideRequests, parent, sharedHelper);
                break;
            case 10:
                holder = new ThreePicsAdHolder(glideRequests, parent, sharedHelper);
                break;
            case 11:
                holder = new AdVideoHolder(glideRequests, parent, sharedHelper);
                break;
            case 12:
                holder = new ImageAdHolder(glideRequests, parent, sharedHelper);
                break;
            case 24://问吧
                holder = new NewsItemViewHolder(glideRequests, parent, itemHelper);
                break;
            case 25:
                holder = new TopicHolder(glideRequests, parent, itemHelper);
                break;
            case 57:
                holder = new CommentHolder(glideRequests, parent, itemHelper);
                break;
            case 58:
                holder = new SimpleTextHolder(glideRequests, parent, itemHelper);
                break;
            default:
                holder = new SingleImageHolder(glideRequests, parent, getNewsLayoutRes(), itemHelper);
                break;
        }
        return holder;
    }

    protected int getNewsLayoutRes() {
        // The news and ad layouts both change when NewsListHelper reports the current channel with
        // isRpicChannel.
        return NewsListHelper.isRpicChannel() ? R.layout.ba : R.layout.b_;
    }

    protected int getAdLayoutRes() {
        return NewsListHelper.isRpicChannel() ? R.layout.a5 : R.layout.a4;
    }

    @Override
    public BaseHolder newFooterHolder(GlideRequestManager glideRequests, ViewGroup parent, int viewType) {
       return createFooterHolder(glideRequests,parent,viewType);
    }

    @Override
    protected void bindItem(BaseHolder holder, int position) {
        // The base bind runs first. The three optional views are then hidden on every bind, so a
        // recycled holder does not keep views shown for an earlier position. History mode shows
        // them again only where they apply.
        super.bindItem(holder, position);
        updateDividerVisibility(holder, position);
        View textView = holder.findCachedView(R.id.fe);
        if (textView != null) {
            textView.setVisibility(View.GONE);
        }
        textView = holder.findCachedView(R.id.g9);
        if (textView != null) {
            textView.setVisibility(View.GONE);
        }
        textView = holder.findCachedView(R.id.ga);
        if (textView != null) {
            textView.setVisibility(View.GONE);
        }
        if (isHistoryMode() && holder instanceof BaseItemHolder) {
            bindHistoryItem((BaseItemHolder) holder, position);
        }
        bindItemTag(holder, position);
        if (bindCallback != null) {
            // The callback runs last, after all view changes for this position.
            bindCallback.onItemBound(getItem(position));
        }
    }

    /**
     * A special item shows its top divider (g8) unless the item before it is a bottom item. The
     * first item always shows it. Any other item hides its divider (ee) when the next item is
     * special.
     */
    private void updateDividerVisibility(BaseHolder bh, int index) {
        if (bh == null) {
            return;
        }
        if (isSpecialItem(getItem(index))) {
            View divider = bh.findCachedView(R.id.g8);
            if (divider == null) {
                return;
            }
            if (index > 0) {
                if (isBottomItem(getItem(index - 1))) {
                    divider.setVisibility(View.GONE);
                } else {
                    divider.setVisibility(View.VISIBLE);
                }
            } else {
                divider.setVisibility(View.VISIBLE);
            }
        } else {
            View divider = bh.findCachedView(R.id.ee);
            if (divider == null) {
                return;
            }
            // The last data item has no next item, so its divider is left as it is.
            if (index < getDataCount() - 1) {
                if (isSpecialItem(getItem(index + 1))) {
                    divider.setVisibility(View.GONE);
                }
            }
        }
    }

    private void bindHistoryItem(BaseItemHolder holder, int pos) {
        applyHistoryMark(holder, pos);
        bindUnlikeButton(holder, pos);
    }

    private void applyHistoryMark(BaseItemHolder holder, int pos) {
        // Only the position returned by getHistoryVisibleIndex gets the label, and that index is
        // read again from ConfigRefresh on every bind.
        if (holder == null || pos != getHistoryVisibleIndex()) {
            return;
        }
        NewsItemViewBinder.bindSpecialLabel(holder, getItem(pos), holder.getCallback());
        holder.setChildClickListener(R.id.fe, viewClickListener);
        if (itemListener != null) {
            // This fires on every bind of the history position, so it can run more than once.
            itemListener.onPositionShown();
        }
    }

    private void bindUnlikeButton(BaseItemHolder holder, int pos) {
        if (holder == null || pos < 0 || pos >= getDataCount()) {
            return;
        }
        IListBean bean = getItem(pos);
        // Only news items with a non-empty unlike reason list get the unlike views.
        if (bean == null || !(bean instanceof NewsItemBean)) {
            return;
        }
        NewsItemBean newsItemBean = (NewsItemBean) bean;
        if (newsItemBean.getUnlikeReason() == null || newsItemBean.getUnlikeReason().isEmpty()) {
            return;
        }
        ImageView unlike = (ImageView) holder.findCachedView(R.id.g9);
        if (unlike != null) {
            unlike.setVisibility(View.VISIBLE);
            ThemeManager.getInstance().applyImageDrawable(unlike, R.drawable.a30);
        }

        // The click handler uses the icon view as found at bind time, which may be null, and the
        // bound position, not the current one.
        final ImageView unlikeView = unlike;
        final int position = pos;
        View unlikeBtn = holder.findCachedView(R.id.ga);
        if (unlikeBtn != null) {
            unlikeBtn.setVisibility(View.VISIBLE);
            holder.setChildClickListener(R.id.ga, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (unlikeListener != null) {
                        unlikeListener.onUnlike(newsItemBean, holder.itemView, unlikeView, position);
                    }
                }
            });
        }

    }

    /**
     * Shared by every history label. itemListener is read at click time, so clearItemListener
     * stops later callbacks.
     */
    private View.OnClickListener viewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (itemListener != null) {
                itemListener.onViewClick();
            }
        }
    };

    protected void bindItemTag(BaseHolder holder, int pos) {
        // Holders with no item view and out-of-range positions are skipped, so no tag is written
        // for them.
        if (holder == null || holder.getItemView() == null || pos < 0 || pos >= getDataCount())
            return;
        IListBean bean = getItem(pos);
        if (bean == null) {
            return;
        }
        if (bean instanceof NewsItemBean) {
            NewsItemBean nbean = (NewsItemBean) bean;
            // skipID is preferred over docid, and empty skip type or interest values become empty
            // strings.
            String docId = (!TextUtils.isEmpty(nbean.getSkipID())) ? nbean.getSkipID() : nbean.getDocid();
            String rec = (!TextUtils.isEmpty(nbean.getSkipType())) ? nbean.getSkipType() : "";
            String effectReason = (!TextUtils.isEmpty(nbean.getInterest())) ? nbean.getInterest() : "";
            holder.getItemView().setTag(R.id.ee, new ExposureRecord(nbean.getRefreshId(), docId, rec, pos, effectReason));
        } else if (bean instanceof AdItemBean) {
            AdItemBean abean = (AdItemBean) bean;
            // Ads record their ad id with the fixed type "ad" and an empty reason.
            holder.getItemView().setTag(R.id.ee, new ExposureRecord(abean.getRefreshId(), abean.getAdId(), "ad", pos, ""));
        }
    }

    private boolean isSpecialStart(NewsItemBean newsItemBean) {
        if (newsItemBean != null) {
            String skipType = newsItemBean.getSkipType();
            String extra = newsItemBean.getExtra();
            // Both conditions are required: a skip type of "special" and an extra string starting
            // with "start|".
            if ("special".equals(skipType) && !TextUtils.isEmpty(extra) && extra.startsWith("start|")) {
                return true;
            }
        }
        return false;
    }

    private boolean isEndItem(NewsItemBean newsItemBean) {
        if (newsItemBean != null) {
            String extra = newsItemBean.getExtra();
            // Matches on the "end|" prefix alone, whatever the skip type.
            if (!TextUtils.isEmpty(extra) && extra.startsWith("end|")) {
                return true;
            }
        }
        return false;
    }

    private boolean isPlainItem(NewsItemBean newsItemBean) {
        if (newsItemBean != null) {
            String extra = newsItemBean.getExtra();
            // Matches on the "item|" prefix alone. setItems uses it to count one extra history
            // slot.
            if (!TextUtils.isEmpty(extra) && extra.startsWith("item|")) {
                return true;
            }
        }
        return false;
    }

    private boolean isQaItem(NewsItemBean newsItemBean) {
        if (newsItemBean == null) {
            return false;
        }
        String skipType = newsItemBean.getSkipType();
        // A "qa" skip type alone is not enough: the wenba info must also be non-null and
        // non-empty.
        if ("qa".equals(skipType) && newsItemBean.getWenba_info() != null && !newsItemBean.getWenba_info().isEmpty()) {
            return true;
        }
        return false;
    }

    private boolean isSubjectItem(NewsItemBean newsItemBean) {
        if (newsItemBean == null) {
            return false;
        }
        String skipType = newsItemBean.getSkipType();
        // Subject items also need non-empty huati info.
        if ("subject".equals(skipType) && newsItemBean.getHuati_info() != null && !newsItemBean.getHuati_info().isEmpty()) {
            return true;
        }
        return false;
    }

    private boolean isCommentItem(NewsItemBean newsItemBean) {
        if (newsItemBean == null) {
            return false;
        }
        String skipType = newsItemBean.getSkipType();
        // Comment items also need non-null comment info.
        if ("comment".equals(skipType) && newsItemBean.getCommentInfo() != null) {
            return true;
        }
        return false;
    }

    private boolean isInterestItem(NewsItemBean newsItemBean) {
        if (newsItemBean == null) {
            return false;
        }
        String skipType = newsItemBean.getSkipType();
        // The skip type alone decides this case.
        return "interest".equals(skipType);
    }

    private boolean isBookItem(NewsItemBean newsItemBean) {
        if (newsItemBean == null) {
            return false;
        }
        String skipType = newsItemBean.getSkipType();
        // Book items also need a non-empty skipID and title.
        if ("book".equals(skipType) && !TextUtils.isEmpty(newsItemBean.getSkipID()) && !TextUtils.isEmpty(newsItemBean.getTitle())) {
            return true;
        }
        return false;
    }


    private boolean isSpecialItem(IListBean item) {
        if (item instanceof NewsItemBean) {
            // Special items are the ones that carry their own top divider in
            // updateDividerVisibility.
            return (isSpecialStart((NewsItemBean) item)) || (isQaItem((NewsItemBean) item))
                    || (isSubjectItem((NewsItemBean) item));
        }
        return false;
    }

    private boolean isBottomItem(IListBean item) {
        if (item instanceof NewsItemBean) {
            // Bottom items hide the top divider of a special item that follows them.
            return (isEndItem((NewsItemBean) item))
                    || (isQaItem((NewsItemBean) item)) || (isSubjectItem((NewsItemBean) item));
        }
        return false;
    }

}
