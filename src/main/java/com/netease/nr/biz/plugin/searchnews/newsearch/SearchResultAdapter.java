/*
 * Maps mixed search results (news, stars, encyclopedia entries, topics, hot-word cards, headers)
 * to holder types and attaches exposure records to their row views. getDataViewType picks a
 * numeric view type from the bean's class, and newHolder builds the matching holder. While typing
 * news rows it also records the first and highest news position, which getExposedCount reads and
 * the reset methods clear. bindItem binds through the base class and then tags the row via
 * attachItemTag, which reads the fragment's qid through a weak reference. News holders read their
 * fields through the shared SearchNewsDataProvider.
 */
package com.netease.nr.biz.plugin.searchnews.newsearch;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.base.holder.EditorListHolder;
import com.netease.newsreader.newarch.base.holder.PlaceholderHolder;
import com.netease.newsreader.newarch.base.holder.PlainItemHolder;
import com.netease.newsreader.newarch.base.holder.SingleImageHolder;
import com.netease.newsreader.newarch.base.holder.ThreePicsHolder;
import com.netease.newsreader.newarch.base.exposure.ExposureRecord;
import com.netease.newsreader.newarch.base.list.group.EmptyHeaderBean;
import com.netease.newsreader.newarch.base.list.group.IChildBean;
import com.netease.newsreader.newarch.base.list.group.IHeaderBean;
import com.netease.newsreader.newarch.base.list.group.SimpleHeaderBean;
import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.BaseNewsItemProvider;
import com.netease.newsreader.newarch.news.list.base.NewsListHelper;
import com.netease.newsreader.newarch.view.ItemDataProvider;
import com.netease.nr.base.read.ReadStatusManager;
import com.netease.nr.biz.plugin.searchnews.bean.HotWordBean;
import com.netease.nr.biz.plugin.searchnews.bean.SearchBaikeBean;
import com.netease.nr.biz.plugin.searchnews.bean.SearchNewsBean;
import com.netease.nr.biz.plugin.searchnews.bean.SearchStarBean;
import com.netease.nr.biz.plugin.searchnews.bean.SearchTopicBean;
import com.netease.nr.biz.plugin.searchnews.newsearch.holder.HotWordHolder;
import com.netease.nr.biz.plugin.searchnews.newsearch.holder.SearchBaikeHolder;
import com.netease.nr.biz.plugin.searchnews.newsearch.holder.SimpleHeaderHolder;
import com.netease.nr.biz.plugin.searchnews.newsearch.holder.StarHolder;
import com.netease.nr.biz.plugin.searchnews.newsearch.holder.TopicListHolder;
import com.netease.nr.biz.plugin.searchnews.newsearch.holder.TopicSubscribeHolder;
import com.netease.util.common.DateUtils2;
import com.nt.topline.R;

import java.lang.ref.WeakReference;

/**
 * 类描述：搜索结果列表
 */

public class SearchResultAdapter extends HeaderOnlyAdapter<IListBean, Void> {
    /**
     * One provider instance is shared by every news holder; it reads fields from news result
     * beans.
     */
    private ItemDataProvider provider = new SearchNewsDataProvider();
    /**
     * Highest adapter position seen for a news result; -1 means none since the last reset.
     */
    private int maxPosition = -1;
    /**
     * First adapter position at which a news result was typed; -1 means none since the last reset.
     */
    private int firstPosition = -1;
    /**
     * Held weakly so the adapter does not keep the fragment alive; the fragment may be gone when a
     * row is bound.
     */
    private WeakReference<SearchResultListFragment> fragmentRef;

    public SearchResultAdapter(GlideRequestManager requestManager, SearchResultListFragment fragment) {
        super(requestManager);
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public BaseHolder newHolder(GlideRequestManager requestManager, ViewGroup parent, int viewType) {
        // Any view type not in the switch leaves holder as null, so getDataViewType must only
        // return the listed values.
        BaseHolder holder = null;
        switch (viewType) {
            case 2:
                holder = new PlainItemHolder(requestManager, parent, R.layout.hk, provider);
                break;
            case 35:
                holder = new SearchBaikeHolder(requestManager, parent);
                break;
            case 61:
                holder = new HotWordHolder(requestManager, parent);
                break;
            case 60:
                holder = new TopicListHolder(requestManager, parent);
                break;
            case 59:
                holder = new TopicSubscribeHolder(requestManager, parent);
                break;
            case 32:
                holder = new SimpleHeaderHolder(requestManager, parent);
                break;
            case 55:
                holder = new StarHolder(requestManager, parent);
                break;
            case 1:
                holder = new SingleImageHolder(requestManager, parent, getLayoutId(), provider);
                break;
            case 4:
                holder = new ThreePicsHolder(requestManager, parent, R.layout.hj, provider);
                break;
            case 3:
                holder = new EditorListHolder(requestManager, parent, R.layout.hg, provider);
                break;
            case -1:
                holder = new PlaceholderHolder(requestManager, parent);
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public int getDataViewType(int position) {
        // Besides choosing the type, this records news positions, so exposure counts depend on
        // which rows the list asks to type.
        int viewType = -1;

        IListBean itemBean = getItem(position);
        if (itemBean == null) {
            viewType = -1;
        } else if (itemBean instanceof SimpleHeaderBean) {
            viewType = 32;
        } else if (itemBean instanceof SearchStarBean.ResultEntity) {
            viewType = 55;
        } else if (itemBean instanceof SearchBaikeBean) {
            viewType = 35;
        } else if (itemBean instanceof EmptyHeaderBean) {
            // Empty headers share the -1 type with null items and get a PlaceholderHolder.
            viewType = -1;
        } else if (itemBean instanceof SearchNewsBean.ResultEntity) {
            SearchNewsBean.ResultEntity bean = (SearchNewsBean.ResultEntity) itemBean;
            // 记录新闻结果出现的首个位置与最大位置
            if (firstPosition < 0) {
                firstPosition = position;
            }
            if (position > maxPosition) {
                maxPosition = position;
            }
            String imgType = bean.getImgType();
            // The image type picks the layout: "triple" gives 4 (three pictures), "big" gives 3,
            // "simple" gives 1 (single image), and any other value, including null, gives 2 (plain
            // item).
            if ("triple".equals(imgType)) {
                viewType = 4;
            } else if ("big".equals(imgType)) {
                viewType = 3;
            } else if ("simple".equals(imgType)) {
                viewType = 1;
            } else {
                viewType = 2;
            }
        } else if (itemBean instanceof SearchTopicBean) {
            SearchTopicBean topicBean = (SearchTopicBean) itemBean;
            // A topic with position -1 uses the subscribe holder (59); any other position uses the
            // topic list holder (60).
            if (topicBean.getPos() == -1) {
                viewType = 59;
            } else {
                viewType = 60;
            }
        } else if (itemBean instanceof HotWordBean) {
            viewType = 61;
        } else {
            // Any unlisted bean type falls back to the plain news item type.
            viewType = 2;
        }

        return viewType;

    }

    @Override
    protected void bindItem(BaseHolder<IListBean> holder, int position) {
        super.bindItem(holder, position);
        attachItemTag(holder, position);
    }

    private void attachItemTag(BaseHolder holder, int position) {
        // Placeholders, simple headers and positions outside the data range get no exposure tag.
        if (holder == null || holder.getItemView() == null ||
                position < 0 || position >= getDataCount() ||
                holder instanceof PlaceholderHolder ||
                holder instanceof SimpleHeaderHolder) {
            return;
        }
        IListBean listBean = getItem(position);
        // Star and encyclopedia results are not tagged here.
        if (listBean == null || listBean instanceof SearchStarBean.ResultEntity || listBean instanceof SearchBaikeBean) {
            return;
        }

        SearchResultListFragment fragment = fragmentRef != null ? fragmentRef.get() : null;
        // The refresh id is the fragment's qid; an empty id is used if the
        // fragment is gone.
        String refreshId = fragment != null ? fragment.getQid() : "";
        // docId stays empty for bean types not matched below, and the final check then skips
        // tagging.
        String docId = "";
        String skipType = "";
        int groupPosition = 0;
        if (listBean instanceof SearchTopicBean) {
            if (holder instanceof TopicSubscribeHolder) {
                docId = "topiclist_acc";
                skipType = "topiclist_acc";
                // Both topic holders use the same value as docId and skipType, and the group
                // position is counted from the topic's header.
                groupPosition = adjustPositionByHeader(position, ((SearchTopicBean) listBean).getChildInfo());
            }
            if (holder instanceof TopicListHolder) {
                skipType = "topiclist_blu";
                groupPosition = adjustPositionByHeader(position, ((SearchTopicBean) listBean).getChildInfo());
                docId = "topiclist_blu";
            }
        } else if (listBean instanceof HotWordBean) {
            skipType = "hotcard";
            groupPosition = adjustPositionByHeader(position, ((HotWordBean) listBean).getChildInfo());
            docId = "hotcard";
        } else if (listBean instanceof SearchNewsBean.ResultEntity) {
            SearchNewsBean.ResultEntity resultEntity = (SearchNewsBean.ResultEntity) listBean;
            // The skip id wins over the doc id when both are present; an empty skip type becomes
            // "".
            docId = TextUtils.isEmpty(resultEntity.getSkipID()) ? resultEntity.getDocid() : resultEntity.getSkipID();
            skipType = TextUtils.isEmpty(resultEntity.getSkipType()) ? "" : resultEntity.getSkipType();
            groupPosition = adjustPositionByHeader(position, ((SearchNewsBean.ResultEntity) listBean).getChildInfo());
        }

        // A row is tagged only when a doc id was found; the record keeps the qid, doc id, skip
        // type and position within the group.
        if (!TextUtils.isEmpty(docId)) {
            holder.getItemView().setTag(R.id.ee, new ExposureRecord(refreshId, docId, skipType, groupPosition, ""));
        }
    }

    /**
     * Turns an adapter position into a position within the group: for example, position 5 with a
     * header group index of 3 gives 2. If the child info, its header or the header info is null,
     * the position is returned unchanged.
     */
    public int adjustPositionByHeader(int position, IChildBean.ChildInfo childInfo) {
        if (childInfo != null) {
            IHeaderBean headerBean = childInfo.getHeader();
            if (headerBean != null) {
                IHeaderBean.HeaderInfo headerInfo = headerBean.getHeaderInfo();
                if (headerInfo != null) {
                    return position - headerInfo.getGroupIndex();
                }
            }
        }
        return position;
    }

    /**
     * Clears only the highest position; firstPosition is reset separately through
     * resetFirstPosition.
     */
    public void resetMaxPosition() {
        maxPosition = -1;
    }

    /**
     * Counts news rows from the first to the highest typed position: first 3 and max 7 give 7 - 3
     * + 1 = 5. With no news row recorded it returns 0.
     */
    public int getExposedCount() {
        return firstPosition < 0 ? 0 : maxPosition - firstPosition + 1;
    }

    public int getFirstPosition() {
        return firstPosition;
    }

    public void resetFirstPosition() {
        firstPosition = -1;
    }

    /**
     * Every method casts the item to a news result bean, so this provider is only passed to the
     * news holders in newHolder.
     */
    private static class SearchNewsDataProvider extends BaseNewsItemProvider {
        @Override
        public boolean isHighlighted(Object itemBean) {
            SearchNewsBean.ResultEntity newsBean = (SearchNewsBean.ResultEntity) itemBean;
            // A row is highlighted when its doc id is marked as read.
            return ReadStatusManager.isRead(newsBean.getDocid());
        }

        @Override
        public String getSkipType(Object itemBean) {
            return ((SearchNewsBean.ResultEntity) itemBean).getSkipType();
        }

        @Override
        public String getSkipId(Object itemBean) {
            return ((SearchNewsBean.ResultEntity) itemBean).getSkipID();
        }

        @Override
        public String getTagText(Object itemBean) {
            SearchNewsBean.ResultEntity newsBean = (SearchNewsBean.ResultEntity) itemBean;
            String tagLabel = newsBean.getTag();
            // The tag "live" is replaced with a fixed label; any other tag is returned unchanged,
            // including null.
            if ("live".equals(newsBean.getTag())) {
                tagLabel = "直播回顾";
            }
            return tagLabel;
        }

        @Override
        public boolean isEnabled(Object itemBean) {
            return true;
        }

        @Override
        public String getHighlightStartTag(Object itemBean) {
            // Title highlights are marked with <em> and </em> pairs.
            return "<em>";
        }

        @Override
        public String getHighlightEndTag(Object itemBean) {
            return "</em>";
        }

        @Override
        public boolean isVideo(Object itemBean) {
            return true;
        }

        @Override
        public int getHighlightColorRes(Object itemBean) {
            return R.color.qv;
        }

        @Override
        public String getTitle(Object itemBean) {
            return ((SearchNewsBean.ResultEntity) itemBean).getTitle();
        }

        @Override
        public String getJoinedImageUrls(Object itemBean) {
            SearchNewsBean.ResultEntity item = (SearchNewsBean.ResultEntity) itemBean;
            // Joins the non-empty URLs, each followed by a comma, so the result keeps a trailing
            // comma: ["a", "", "b"] gives "a,b,". A null list gives "".
            StringBuffer sb = new StringBuffer();
            if (item.getImgurl() != null) {
                for (String url : item.getImgurl()) {
                    if (!TextUtils.isEmpty(url)) {
                        sb.append(url).append(",");
                    }
                }
            }
            return sb.toString();
        }

        @Override
        public String getSource(Object itemBean) {
            SearchNewsBean.ResultEntity newsBean = (SearchNewsBean.ResultEntity) itemBean;
            // Builds "source  time", with two spaces between them, or the time alone when the
            // source is empty.
            String time = DateUtils2.format(newsBean.getPtime(), "yyyy-MM-dd HH:mm:ss");
            String source = newsBean.getSource();
            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(source)) {
                builder.append(source).append("  ");
            }
            builder.append(time);
            return builder.toString();
        }


        @Override
        public String getImageUrl(Object itemBean) {
            // Returns the first non-empty URL, or "" when there is none or the list is null.
            String imageUrl = "";
            if (((SearchNewsBean.ResultEntity) itemBean).getImgurl() != null) {
                for (String url : ((SearchNewsBean.ResultEntity) itemBean).getImgurl()) {
                    if (!TextUtils.isEmpty(url)) {
                        imageUrl = url;
                        break;
                    }
                }
            }
            return imageUrl;
        }

        @Override
        public int getImageCount(Object itemBean) {
            return ((SearchNewsBean.ResultEntity) itemBean).getImgsum();
        }

        @Override
        public int getReplyCount(Object itemBean) {
            return ((SearchNewsBean.ResultEntity) itemBean).getReplyCount();
        }
    }

    private int getLayoutId() {
        // Single-image rows use one of two layouts depending on NewsListHelper.isRpicChannel().
        if (NewsListHelper.isRpicChannel()) {
            return R.layout.hm;
        }
        return R.layout.hl;
    }
}
