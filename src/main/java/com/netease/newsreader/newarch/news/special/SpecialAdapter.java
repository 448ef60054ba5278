/*
 * Maps each special-topic bean to a numeric view type, builds the holder for that type, and binds
 * extra data on top of the base adapter's binding. getDataViewType picks the type from the bean's
 * class and type string, and sometimes from its images or live match info. createViewHolder turns
 * that number into a holder. bindItem then adds exposure tags to the item view. For timeline
 * holders it also fills in the date, index, line, dot, divider and "more" views, using the item's
 * group header and the item before it. setHeaderCount must hold the current header count so
 * exposure positions are counted from the first data row.
 */
package com.netease.newsreader.newarch.news.special;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.base.holder.BaseItemHolder;
import com.netease.newsreader.newarch.base.holder.EditorListHolder;
import com.netease.newsreader.newarch.base.holder.MatchScoreHolder;
import com.netease.newsreader.newarch.base.holder.PlainItemHolder;
import com.netease.newsreader.newarch.base.holder.SingleImageHolder;
import com.netease.newsreader.newarch.base.holder.ThreePicsHolder;
import com.netease.newsreader.newarch.base.list.group.IChildBean;
import com.netease.newsreader.newarch.base.list.group.IHeaderBean;
import com.netease.newsreader.newarch.bean.NewsItemBean;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.NewsListHelper;
import com.netease.newsreader.newarch.news.special.card.SpecialBannerHolder;
import com.netease.newsreader.newarch.news.special.card.SpecialCardPairHolder;
import com.netease.newsreader.newarch.news.special.card.SpecialDigestHolder;
import com.netease.newsreader.newarch.news.special.card.SpecialDocVoteHolder;
import com.netease.newsreader.newarch.news.special.card.SpecialFollowHolder;
import com.netease.newsreader.newarch.news.special.card.SpecialHeaderHolder;
import com.netease.newsreader.newarch.news.special.card.SpecialImageGridHolder;
import com.netease.newsreader.newarch.news.special.card.SpecialLayoutHolder;
import com.netease.newsreader.newarch.news.special.card.SpecialMapHolder;
import com.netease.newsreader.newarch.news.special.card.SpecialNaviHolder;
import com.netease.newsreader.newarch.news.special.card.SpecialSingleImageHolder;
import com.netease.newsreader.newarch.news.special.card.SpecialTitleHolder;
import com.netease.newsreader.newarch.news.special.card.SpecialVoteHolder;
import com.netease.newsreader.newarch.news.special.card.SpecialWebviewsHolder;
import com.netease.newsreader.newarch.news.special.bean.ISpecialBean;
import com.netease.newsreader.newarch.news.special.bean.SpecialCommonBean;
import com.netease.newsreader.newarch.news.special.bean.SpecialDocBean;
import com.netease.newsreader.newarch.news.special.bean.SpecialTopicBean;
import com.netease.newsreader.newarch.view.ItemDataProvider;
import com.netease.util.common.DateUtils2;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.List;

public class SpecialAdapter extends HeaderOnlyAdapter<ISpecialBean, List<SpecialCommonBean>> {
    /**
     * Subtracted from the adapter position in getChildPosition. It stays 0 until setHeaderCount is
     * called.
     */
    private int headerCount = 0;

    public SpecialAdapter(GlideRequestManager requestManager) {
        super(requestManager);
    }

    @Override
    public BaseHolder newHolder(GlideRequestManager requestManager, ViewGroup parent, int type) {
        return createViewHolder(requestManager, parent, type);
    }

    @Override
    public int getDataViewType(int position) {
        ISpecialBean item = getItem(position);
        if (item == null)
            return -1;
        if (item instanceof SpecialCommonBean) {
            SpecialCommonBean commonBean = (SpecialCommonBean) item;

            String type = commonBean.getType();
            // Common beans map only these six type strings. Any other string gives -1, and
            // createViewHolder has no case for -1, so it leaves the holder null.
            return "banner".equals(type) ? 47
                    : "custom_type_push".equals(type) ? 52
                    : "custom_type_introduce".equals(type) ? 48
                    : "custom_type_navi".equals(type) ? 49
                    : "custom_type_webview".equals(type) ? 50
                    : "custom_type_footer".equals(type) ? 51
                    : -1;
        } else if (item instanceof SpecialTopicBean)
            return 32;
        else if (item instanceof SpecialDocBean) {
            String type = ((SpecialDocBean) item).getType();
            // Plain news and nested special entries both use the text-only type 2.
            if ("news".equals(type) || "special".equals(type))
                return 2;
            if ("imgnews".equals(type)) {
                SpecialDocBean doc = (SpecialDocBean) item;
                List<NewsItemBean.ImgextraBean> imgextra = doc.getImgextra();
                NewsItemBean.LiveInfoBean liveInfo = doc.getLive_info();
                // Match info has priority. An imgnews item with match info gets 5 even if it also
                // has extra images, then extra images give 4, then image type 1 gives 3. Otherwise
                // a non-empty imgsrc gives 1 and a missing one gives 2.
                if ((liveInfo != null ? liveInfo.getMatch_info() : null) != null)
                    return 5;
                if (imgextra != null && !imgextra.isEmpty())
                    return 4;
                if (doc.getImgType() == 1)
                    return 3;
                return !TextUtils.isEmpty(doc.getImgsrc()) ? 1 : 2;
            }

            if ("photoset".equals(type) || "video".equals(type))
                return 37;
            // Timeline children choose one of the four layout types 43 to 46 from their own
            // content, through getTopicItemType.
            if ("timeline".equals(type))
                return getTopicItemType((SpecialDocBean) item);

            if ("vote".equals(type))
                return 38;
            if ("PK".equals(type))
                return 39;
            if ("map".equals(type))
                return 40;

            if ("circle".equals(type))
                return 41;
            if ("activity".equals(type))
                return 42;
        }

        // Any doc type not listed above, and any non-null bean of another class, falls back to the
        // plain item type 2.
        return 2;
    }

    public BaseItemHolder createViewHolder(GlideRequestManager requestManager, ViewGroup parent, int type) {
        BaseItemHolder holder = null;
        // Types 43 to 46 all build a SpecialLayoutHolder and differ only in the layout resource.
        // bindItem relies on that class to run the timeline binding. Types 1 to 5 are the shared
        // list holders, and they take the provider in listener.
        switch (type) {
            case 43:
                holder = new SpecialLayoutHolder(requestManager, parent, R.layout.bz, listener);
                break;
            case 44:
                holder = new SpecialLayoutHolder(requestManager, parent, R.layout.c0, listener);
                break;
            case 46:
                holder = new SpecialLayoutHolder(requestManager, parent, R.layout.c2, listener);
                break;
            case 45:
                holder = new SpecialLayoutHolder(requestManager, parent, R.layout.c1, listener);
                break;
            case 37:
                holder = new SpecialCardPairHolder(requestManager, parent);
                break;
            case 39:
                holder = new SpecialVoteHolder(requestManager, parent);
                break;
            case 38:
                holder = new SpecialDocVoteHolder(requestManager, parent);
                break;
            case 40:
                holder = new SpecialMapHolder(requestManager, parent);
                break;
            case 42:
                holder = new SpecialImageGridHolder(requestManager, parent, listener);
                break;
            case 52:
                holder = new SpecialFollowHolder(requestManager, parent);
                break;
            case 48:
                holder = new SpecialDigestHolder(requestManager, parent);
                break;
            case 49:
                holder = new SpecialNaviHolder(requestManager, parent);
                break;
            case 32:
                holder = new SpecialHeaderHolder(requestManager, parent);
                break;
            case 50:
                holder = new SpecialWebviewsHolder(requestManager, parent);
                break;
            case 41:
                holder = new SpecialBannerHolder(requestManager, parent, listener);
                break;
            case 47:
                holder = new SpecialSingleImageHolder(requestManager, parent);
                break;
            case 51:
                holder = new SpecialTitleHolder(requestManager, parent);
                break;

            case 1:
                // The layout is chosen when the holder is created, so a holder keeps that layout
                // for as long as it is reused.
                holder = new SingleImageHolder(requestManager, parent, getLayoutRes(), listener);
                break;
            case 2:
                holder = new PlainItemHolder(requestManager, parent, listener);
                break;
            case 3:
                holder = new EditorListHolder(requestManager, parent, listener);
                break;
            case 4:
                holder = new ThreePicsHolder(requestManager, parent, listener);
                break;
            case 5:
                holder = new MatchScoreHolder(requestManager, parent, listener);
                break;
            default:
                break;
        }

        return holder;
    }

    @Override
    protected void bindItem(BaseHolder<ISpecialBean> holder, int position) {
        // The base binding runs first, then the timeline views, then the exposure tags. The tags
        // overwrite the item view's tags on each bind.
        super.bindItem(holder, position);

        if (holder instanceof SpecialLayoutHolder)
            bindTimelineView((SpecialLayoutHolder) holder, position);

        bindTags(holder, position);
    }

    /**
     * Returns early for out-of-range positions and for vote, doc vote, map, banner and image grid
     * holders. It also returns for any bean that is not a SpecialDocBean, so those rows get no
     * exposure record here.
     */
    private void bindTags(BaseHolder holder, int position) {
        if (holder == null || holder.getItemView() == null || !(position >= 0 && position < getDataCount()))
            return;

        if (holder instanceof SpecialDocVoteHolder)
            return;
        if (holder instanceof SpecialVoteHolder)
            return;
        if (holder instanceof SpecialMapHolder)
            return;
        if (holder instanceof SpecialBannerHolder)
            return;
        if (holder instanceof SpecialImageGridHolder)
            return;

        ISpecialBean item = getItem(position);
        if (!(item instanceof SpecialDocBean))
            return;

        SpecialDocBean doc = (SpecialDocBean) item;
        // Card pair rows show two entries. The item gets a record under one tag id and its first
        // sub item gets a record under a second tag id.
        if (holder instanceof SpecialCardPairHolder) {
            String key = "";
            String keyType = "";
            if ("photoset".equals(doc.getType())) {
                // A photoset key joins channel id and set id with a pipe, so channel "c1" and set
                // "s9" give "c1|s9". A video key is the video id alone.
                key = ((SpecialDocBean) item).getChannelid() + "|" + ((SpecialDocBean) item).getSetid();
                keyType = "photo";
            } else if ("video".equals(doc.getType())) {
                key = ((SpecialDocBean) item).getVid();
                keyType = "video";
            }
            // No record is set when the type is neither photoset nor video, or when the key is
            // empty.
            if (!TextUtils.isEmpty(key))
                holder.getItemView().setTag(R.id.ee, new com.netease.newsreader.newarch.base.exposure.ExposureRecord(doc.getRefreshId(), key, keyType, getChildPosition(doc, position), null));


            if (doc.getSubItems() != null && !doc.getSubItems().isEmpty()) {
                // Only the first sub item is recorded. Its record uses the parent's child
                // position, not a position of its own.
                SpecialDocBean subItem = doc.getSubItems().get(0);
                if (subItem != null) {
                    String subKey = "";
                    String subKeyType = "";
                    if ("photoset".equals(subItem.getType())) {
                        subKey = subItem.getChannelid() + "|" + subItem.getSetid();
                        subKeyType = "photo";
                    } else if ("video".equals(subItem.getType())) {
                        subKey = subItem.getVid();
                        subKeyType = "video";
                    }

                    if (!TextUtils.isEmpty(subKey))
                        holder.getItemView().setTag(R.id.vb, new com.netease.newsreader.newarch.base.exposure.ExposureRecord(subItem.getRefreshId(), subKey, subKeyType, getChildPosition(doc, position), null));
                }
            }
        } else {
            // The record key is the skip id, or the docid when there is no skip id. A missing skip
            // type becomes an empty string, and nothing is tagged if both ids are empty.
            String skipId = !TextUtils.isEmpty(doc.getSkipID()) ? doc.getSkipID() : doc.getDocid();
            String skipType = !TextUtils.isEmpty(doc.getSkipType()) ? doc.getSkipType() : "";

            if (!TextUtils.isEmpty(skipId))
                holder.getItemView().setTag(R.id.ee, new com.netease.newsreader.newarch.base.exposure.ExposureRecord(doc.getRefreshId(), skipId, skipType, getChildPosition(doc, position), null));
        }
    }

    /**
     * Converts an adapter position into a position among data rows within the grouped list. For
     * position 7 and headerCount 1 the result is 6. If the item's group header reports a group
     * total of 3 and a group index of 2, the group index is also subtracted, giving 4. When the
     * group total is 1, or any link in the child-header chain is null, only headerCount is
     * removed.
     */
    private int getChildPosition(SpecialDocBean doc, int position) {
        int pos = position - headerCount;

        if (doc != null) {
            IChildBean.ChildInfo childInfo = doc.getChildInfo();
            if (childInfo != null) {
                IHeaderBean header = childInfo.getHeader();
                if (header != null) {
                    IHeaderBean.HeaderInfo headerInfo = header.getHeaderInfo();
                    if (headerInfo != null) {
                        int groupTotalCount = headerInfo.getGroupTotal();
                        if (groupTotalCount != 1) {
                            int groupIndex = headerInfo.getGroupIndex();
                            pos = pos - groupIndex;
                        }
                    }
                }
            }
        }
        return pos;
    }

    /**
     * Callers should set this before items bind, because bindTags reads it while it builds each
     * exposure record.
     */
    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }

    /**
     * Extra images give 43, else a single imgsrc gives 44, else a digest gives 46, else 45. A null
     * item gives -1.
     */
    private int getTopicItemType(SpecialDocBean item) {
        if (item == null)
            return -1;

        List<NewsItemBean.ImgextraBean> imgextra = item.getImgextra();
        int type;

        if (imgextra != null && !imgextra.isEmpty())
            type = 43;
        else if (!TextUtils.isEmpty(item.getImgsrc()))
            type = 44;
        else if (!TextUtils.isEmpty(item.getDigest()))
            type = 46;
        else
            type = 45;

        return type;
    }

    private void bindTimelineView(final SpecialLayoutHolder holder, int position) {
        if (holder == null || !(position >= 0 && position < getDataCount()))
            return;

        // The item's group header is cast to SpecialTopicBean, and that header supplies the time
        // format for the whole group.
        SpecialDocBean item = (SpecialDocBean) getItem(position);
        SpecialTopicBean topicItem = item == null || item.getChildInfo() == null ? null : (SpecialTopicBean) item.getChildInfo().getHeader();
        int showFormat = topicItem == null ? 2 : topicItem.getShowformat();
        String timeformat = topicItem == null ? null : topicItem.getTimeformat();
        // Only a "datetime" format, in any case, splits occurtime with splitDateTime. Any other or
        // empty format uses splitDate.
        boolean isDetail = !TextUtils.isEmpty(timeformat) && timeformat.equalsIgnoreCase("datetime") ? true : false;
        String pTime = item == null ? null : item.getOccurtime();
        // occurtime split into three display parts
        String[] timeParts = {"", "", ""};
        // If occurtime is empty, all three parts stay empty strings, so the views below show blank
        // text.
        if (!TextUtils.isEmpty(pTime)) {
            if (isDetail)
                DateUtils2.splitDateTime(pTime, timeParts);
            else
                DateUtils2.splitDate(pTime, timeParts);
        }

        boolean hasHiddenItems = hasHiddenItems(holder);
        // type is the child's index inside its group, or -1 without child info. childCount comes
        // from the header info, or -1 when that chain is incomplete.
        int type = getChildType(item);
        int childCount = getHeaderValue(item);

        ThemeManager manger = ThemeManager.getInstance();

        TextView date = (TextView) holder.findCachedView(R.id.ja);
        if (date != null) {
            // The date can only show for children after the first. It shows only when this item's
            // first time part parses to a smaller integer than the previous item's first part. For
            // example, with "5" here and "7" before it, the date shows; with "7" and "7", it does
            // not. The index-0 child, and any child whose previous item has no occurtime, hides
            // it.
            boolean visible = type > 0 ? true : false;
            if (visible) {
                SpecialDocBean preItem = (SpecialDocBean) getItem(position - 1);
                pTime = preItem == null ? null : preItem.getOccurtime();
                if (!TextUtils.isEmpty(pTime)) {
                    String[] preParts = {"", "", ""};
                    if (isDetail)
                        DateUtils2.splitDateTime(pTime, preParts);
                    else
                        DateUtils2.splitDate(pTime, preParts);
                    visible = !TextUtils.isEmpty(timeParts[0]) && !TextUtils.isEmpty(preParts[0])
                            && Integer.parseInt(timeParts[0]) < Integer.parseInt(preParts[0]) ? true : false;
                } else {
                    visible = false;
                }
            }

            // The text is set even when the view is hidden.
            date.setVisibility(visible ? View.VISIBLE : View.GONE);
            date.setText(timeParts[0]);
            manger.applyTextColor(date, R.color.a4);
        }

        TextView index = (TextView) holder.findCachedView(R.id.j9);
        if (index != null) {
            // The first child in a group shows a fixed string in its own color instead of the
            // second time part.
            if (type == 0) {
                index.setText(R.string.nm);
                manger.applyTextColor(index, R.color.kl);
            } else {
                index.setText(timeParts[1]);
                manger.applyTextColor(index, R.color.a4);
            }
        }

        TextView indexSuffix = (TextView) holder.findCachedView(R.id.j_);
        if (indexSuffix != null) {
            // The suffix shows only for non-first children with a datetime format. It is also
            // hidden for the layout that getTopicItemType gives to children with no images and no
            // digest.
            boolean visible = type != 0 && isDetail && holder.getLayoutRes() != R.layout.c1 ? true : false;
            indexSuffix.setVisibility(visible ? View.VISIBLE : View.GONE);
            indexSuffix.setText(timeParts[2]);
            manger.applyTextColor(indexSuffix, R.color.a4);
        }

        View line = holder.findCachedView(R.id.j6);
        if (line != null) {
            boolean visible = type != 0 ? true : false;
            // INVISIBLE rather than GONE keeps the line's space on the first child, so the views
            // after it stay aligned.
            line.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            manger.applyBackground(line, R.color.kk);
        }

        ImageView dot = (ImageView) holder.findCachedView(R.id.j7);
        if (dot != null) {
            boolean beImportant = item == null ? false : ("y".equalsIgnoreCase(item.getImportant()) ? true : false);
            // The first child always gets its own dot drawable. Later children get one of two
            // drawables, depending on whether important equals "y" in any case.
            if (type == 0)
                manger.applyImageDrawable(dot, R.drawable.f5);
            else
                manger.applyImageDrawable(dot, beImportant ? R.drawable.f3 : R.drawable.f4);
        }

        View divider = holder.findCachedView(R.id.j8);
        if (divider != null) {
            // The divider hides only on the last child of a group with no hidden items. For
            // example, with childCount 4, index 3 and no hidden items it is GONE.
            boolean visible = !hasHiddenItems && type == childCount - 1 ? false : true;
            divider.setVisibility(visible ? View.VISIBLE : View.GONE);
            manger.applyBackground(divider, R.color.kk);
        }

        TextView more = (TextView) holder.findCachedView(R.id.j4);
        if (more != null) {
            // The "more" view is the divider's opposite on the last child: it shows only when the
            // group's header has hidden items.
            boolean visible = hasHiddenItems && type == childCount - 1 ? true : false;
            more.setVisibility(visible ? View.VISIBLE : View.GONE);
            manger.applyTextColor(more, R.color.an);
            manger.applyBackground(more, R.drawable.bl);

            // The listener is replaced on every bind. A click forwards code 1017 and this holder
            // to the holder's primary pager, and does nothing if there is no pager.
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.getPrimaryPager() != null)
                        holder.getPrimaryPager().onItemBind(holder, 1017);
                }
            });
        }
    }

    /**
     * Finds the item from the holder's own data position rather than from a passed position. It is
     * true only when the item's topic header has a non-empty hidden-item list.
     */
    private boolean hasHiddenItems(SpecialLayoutHolder holder) {
        if (holder == null)
            return false;

        ISpecialBean item = getItem(getDataPosition(holder));
        if (item == null || !(item instanceof SpecialDocBean))
            return false;

        SpecialTopicBean topicItem = ((SpecialDocBean) item).getChildInfo() == null ? null : (SpecialTopicBean) ((SpecialDocBean) item).getChildInfo().getHeader();
        return topicItem == null || topicItem.getHiddenItems() == null || topicItem.getHiddenItems().isEmpty() ? false : true;
    }

    /**
     * Returns the child's index within its group header, which bindTimelineView compares with 0
     * and childCount - 1.
     */
    private int getChildType(SpecialDocBean item) {
        if (item == null || item.getChildInfo() == null)
            return -1;

        return item.getChildInfo().getIndex();
    }

    /**
     * Returns the group's child count, or -1 when any link from item to header info is missing. A
     * count of -1 never matches a real index, so the last-child checks fail.
     */
    private int getHeaderValue(SpecialDocBean item) {
        if (item == null || item.getChildInfo() == null || item.getChildInfo().getHeader() == null || item.getChildInfo().getHeader().getHeaderInfo() == null)
            return -1;

        return item.getChildInfo().getHeader().getHeaderInfo().getChildCount();
    }

    private int getLayoutRes() {
        // The single-image layout depends on NewsListHelper.isRpicChannel() when the holder is
        // created.
        return NewsListHelper.isRpicChannel() ? R.layout.ba : R.layout.b_;
    }

    /**
     * One provider instance is shared by every holder created with a listener, so it must not keep
     * per-item state.
     */
    private ItemDataProvider listener = new SpecialDocDataProvider();
}
