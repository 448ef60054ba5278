/*
 * Backs a list whose first row is a header built from the subject in dataBean, and whose other
 * rows come from items. In "news" mode, items holds timeline maps; in any other mode, it holds
 * talk beans. setShowType and the tab methods decide what fills items. Tab taps fetch talks
 * through the fragment, and the response either replaces items through handleMoreTalks or falls
 * back to cached lists on error. Support state is a map from talk id to flag, persisted to
 * ObjectCache under "subject_supported" on the thread pool and restored by loadSupportMap. The
 * fragment sends the requests, toggles auto-load and the empty state, and launches the single-talk
 * screen.
 */
package com.netease.nr.biz.ask.subject;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.framework.cache.ObjectCache;
import com.netease.newsreader.framework.threadpool.ThreadPool;
import com.netease.newsreader.framework.threadpool.ThreadTask;
import com.netease.newsreader.framework.threadpool.base.Task;
import com.netease.newsreader.framework.util.NetworkUtils;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.glide.GlideDownloadTask;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.NewsItemViewBinder;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.request.core.BaseCodeMsgBean;
import com.netease.nr.base.request.core.RequestInfo;
import com.netease.nr.base.view.MyImageView;
import com.netease.nr.base.view.MyTextView;
import com.netease.nr.biz.ask.ask.AskConcernHelper;
import com.netease.nr.biz.ask.bean.AskSubjectNewsBean;
import com.netease.nr.biz.ask.subject.bean.SubjectDetailBean;
import com.netease.nr.biz.ask.subject.bean.SubjectDetailMoreBean;
import com.netease.nr.biz.ask.subject.bean.SubjectTalkItemBean;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.tie.comment.common.CommentContentView;
import com.netease.util.data.JsonUtils;
import com.netease.util.fragment.FragmentIntentFactory;
import com.netease.util.common.DateUtils2;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SubjectDetailAdapter extends BaseAdapter {

    /**
     * getItemViewType uses these three values. Only position 0 gets ITEM_HEADER. Every other row
     * gets ITEM_SECTION or ITEM_SUBJECT from showType alone, so all non-header rows share one type
     * at any moment.
     */
    static final int ITEM_HEADER = 0;
    static final int ITEM_SECTION = 1;
    static final int ITEM_SUBJECT = 2;

    /**
     * Rows after the header: list position p shows items.get(p - 1). Entries are
     * SubjectTalkItemBean in talk mode or timeline Map objects in news mode, and getView casts
     * them according to the current view type.
     */
    private final List<Object> items = new ArrayList<>();
    private final Context context;
    private final View.OnClickListener clickListener;
    /**
     * One animator is shared by all rows. It is bound only when a talk bean carries the
     * support-animation flag during a bind.
     */
    private final AskConcernHelper.SupportAnimator supportAnimator = new AskConcernHelper.SupportAnimator();

    private final LayoutInflater inflater;
    private final SubjectDetailFragment fragment;
    private final SubjectDetailBean.DataBean dataBean;
    private final ThemeManager themeManager;
    /**
     * Maps a talk id to a boolean supported flag and is read with JsonUtils.getBoolean defaulting
     * to false. It stays null until getSupportMap, markSupported or setSupportMap assigns it, so
     * readers must tolerate null.
     */
    private Map<String, Object> supportMap;
    /**
     * Filled only by prependTalk. isEmptyTalks consults it so that a talk added locally makes the
     * talk view count as non-empty even when the server lists were empty.
     */
    private final List<SubjectTalkItemBean> talkList = new ArrayList<>();
    private String followState;
    /**
     * Either "news" or "talk" in practice and null until setShowType runs. Most checks test only
     * for "news", so a null value behaves like talk mode in getView, appendTalks and updateTalks.
     */
    private String showType;
    private String subjectId;
    private ApiRequest<Boolean> supportRequest;
    private ApiRequest<SubjectDetailMoreBean> moreRequest;
    private Task supportTask;
    private Task loadSupportTask;
    /**
     * Last non-empty hot-tab list received from the network. fillTalksFromCache prefers it over
     * dataBean's hot list.
     */
    private List<SubjectTalkItemBean> hotTalks = new ArrayList<>();
    /**
     * Last non-empty latest-tab list received from the network. fillTalksFromCache prefers it over
     * dataBean's latest list.
     */
    private List<SubjectTalkItemBean> latestTalks = new ArrayList<>();
    /**
     * Holds "latest_tab" or "hot_tab". Outside loadMoreTalks, any value other than "hot_tab" is
     * treated as the latest tab.
     */
    private String currentTab = "latest_tab";
    /**
     * While true, the header hides the follow button (INVISIBLE, so it keeps its space) and shows
     * the progress view in its place.
     */
    private boolean loadingVisible = false;
    private GlideRequestManager imageLoader;

    /**
     * Stores collaborators only; showType starts null, so setShowType must be called before rows
     * beyond the header appear in a chosen mode.
     */
    public SubjectDetailAdapter(Context context, GlideRequestManager glideRequest, SubjectDetailFragment fragment, SubjectDetailBean.DataBean dataBean, View.OnClickListener clickListener) {
        this.context = context;
        this.fragment = fragment;
        this.dataBean = dataBean;
        this.inflater = LayoutInflater.from(context);
        this.clickListener = clickListener;
        this.themeManager = ThemeManager.getInstance();
        this.imageLoader = glideRequest;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the three type constants, letting ListView keep a separate recycle pool for
        // header, section and talk rows.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with showType "news", position 0 is header and positions 1..n are ITEM_SECTION.
        // With "talk" or null they are ITEM_SUBJECT.
        return position == 0 ? ITEM_HEADER : ("news".equals(showType) ? ITEM_SECTION : ITEM_SUBJECT);
    }

    @Override
    public int getCount() {
        // No rows without dataBean; otherwise one header row plus one row per item. Example: 3
        // items give 4 rows, and an empty list gives just the header.
        return dataBean == null ? 0 : (items == null || items.isEmpty() ? 1 : items.size() + 1);
    }

    @Override
    public Object getItem(int position) {
        // Returns the backing entry only for non-header positions inside 1..items.size(). The
        // header and out-of-range positions yield null.
        return ((ITEM_SUBJECT == getItemViewType(position) || ITEM_SECTION == getItemViewType(position)) && items != null && !items.isEmpty() && position > 0 && position <= items.size()) ? items.get(position - 1) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public String getCurrentTab() {
        return currentTab;
    }

    public String getShowType() {
        return showType;
    }

    public void setFollowState(String followState) {
        // Empty or unchanged values are ignored, so a redraw happens only on a real change. The
        // header treats "1" as followed and anything else as not followed.
        if (!TextUtils.isEmpty(followState) && !followState.equals(this.followState)) {
            this.followState = followState;
            notifyDataSetChanged();
        }
    }

    public void setLoadingVisible(boolean visible) {
        // Always redraws, because the header reads loadingVisible each time it is rebuilt.
        this.loadingVisible = visible;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View retView = convertView;
        // The talk and section branches reuse convertView through holders. The header branch
        // ignores convertView and builds a new header on every call.
        if (ITEM_SUBJECT == getItemViewType(position)) {
            // A holder is created only for a freshly inflated row. Recycled rows of the same view
            // type already carry their TalkHolder as the tag.
            if (convertView == null) {
                retView = inflater.inflate(R.layout.jt, parent, false);
                TalkHolder holder = new TalkHolder();
                holder.cardView = (CardView) retView.findViewById(R.id.aef);
                holder.avatarView = (NTESImageView2) retView.findViewById(R.id.adu);
                holder.nameView = (TextView) retView.findViewById(R.id.aer);
                holder.contentView = (CommentContentView) retView.findViewById(R.id.dm);
                holder.expandView = (ImageView) retView.findViewById(R.id.ov);
                holder.collapseView = (ImageView) retView.findViewById(R.id.ow);
                holder.singlePicView = (NTESImageView2) retView.findViewById(R.id.aes);
                holder.picGridView = (MyPicGridView) retView.findViewById(R.id.u3);
                holder.timeView = (TextView) retView.findViewById(R.id.pj);
                holder.discussCountView = (TextView) retView.findViewById(R.id.pm);
                holder.supportCountView = (TextView) retView.findViewById(R.id.ei);
                holder.discussIconView = (ImageView) retView.findViewById(R.id.aeg);
                holder.supportIconView = (ImageView) retView.findViewById(R.id.eh);
                holder.supportLayout = retView.findViewById(R.id.pl);
                holder.moreIconView = (ImageView) retView.findViewById(R.id.ee);
                retView.setTag(holder);
            }
            final TalkHolder holder = (TalkHolder) retView.getTag();
            final SubjectTalkItemBean talk = (SubjectTalkItemBean) getItem(position);
            String headPicUrl = talk.getUserHeadPicUrl();
            // Round avatar: a remote image with a placeholder while loading, or a fixed local
            // drawable when the URL is empty.
            holder.avatarView.setRoundAsCircle(true);
            if (!TextUtils.isEmpty(headPicUrl)) {
                holder.avatarView.setPlaceholderSrc(R.drawable.a5s);
                holder.avatarView.loadImage(imageLoader, headPicUrl);
            } else {
                holder.avatarView.setImageDrawable(context.getResources().getDrawable(R.drawable.a5r));
            }
            holder.nameView.setText(talk.getUserName());

            final String content = talk.getContent();
            if (!TextUtils.isEmpty(content)) {
                holder.contentView.setVisibility(View.VISIBLE);
                holder.contentView.setTextWithEmoji(content);
                // The content view gets line counts 10 and 11 and the expand icon as its related
                // view, which it can toggle itself.
                holder.contentView.setExpandLineCount(10);
                holder.contentView.setNeedExpandLineCount(11);
                holder.contentView.setRelativeView(holder.expandView);
            } else {
                holder.contentView.setVisibility(View.GONE);
            }

            // Expansion state lives on the talk bean rather than the view, so a recycled row shows
            // each talk's own state.
            if (talk.isContentExpanded()) {
                holder.contentView.setExpand(true);
                holder.collapseView.setVisibility(View.VISIBLE);
            } else {
                holder.contentView.setExpand(false);
                holder.collapseView.setVisibility(View.GONE);
            }
            // Listeners are reattached on every bind so they capture this row's talk. Each click
            // flips the bean flag only when it differs, then redraws to apply it.
            holder.expandView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!talk.isContentExpanded()) {
                        talk.setContentExpanded(true);
                        notifyDataSetChanged();
                    }
                }
            });
            holder.collapseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (talk.isContentExpanded()) {
                        talk.setContentExpanded(false);
                        notifyDataSetChanged();
                    }
                }
            });


            final List<String> picUrls = talk.getPicurl();
            if (picUrls != null && !picUrls.isEmpty()) {
                // A single picture gets a box sized from its aspect ratio with the longer side
                // fixed to the squareSide dimension; two or more pictures go to the grid instead.
                if (picUrls.size() == 1) {///只有一张图
                    SubjectTalkItemBean.ExtBean ext = talk.getExt();
                    int picHeight = ext.getPicHeight();
                    int picWidth = ext.getPicWidth();
                    int squareSide = context.getResources().getDimensionPixelSize(R.dimen.jf);
                    ViewGroup.LayoutParams params = holder.singlePicView.getLayoutParams();

                    // Example with squareSide 300: a 600x300 picture gives whScale 2, so width 300
                    // and height 150. A 300x600 picture gives 0.5, so height 300 and width 150. A
                    // ratio of exactly 1 takes the second branch and stays square, and a
                    // non-positive height falls back to a square box.
                    if (picHeight > 0) {
                        float whScale = (float) picWidth / picHeight;
                        if (whScale > 1) {//宽图
                            params.width = squareSide;
                            params.height = (int) (squareSide / whScale);
                        } else {//长图
                            params.height = squareSide;
                            params.width = (int) (squareSide * whScale);
                        }
                    } else {
                        params.height = squareSide;
                        params.width = squareSide;
                    }
                    // The existing params object is edited in place and set back so the view lays
                    // out with the new size.
                    holder.singlePicView.setLayoutParams(params);
                    String picUrl = picUrls.get(0);
                    if (!TextUtils.isEmpty(picUrl)) {
                        holder.singlePicView.setVisibility(View.VISIBLE);
                        holder.singlePicView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        holder.singlePicView.loadImage(imageLoader, picUrl);

                        holder.singlePicView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the picture viewer at index 0 with the whole URL list.
                                SubjectHelper.showPicSet(context, 0, picUrls);
                            }
                        });
                    } else {
                        holder.singlePicView.setVisibility(View.GONE);
                    }
                    holder.picGridView.setVisibility(View.GONE);
                } else {
                    // A new grid adapter is created on every bind with this talk's URL list.
                    PicGridAdapter adapter = new PicGridAdapter(context, imageLoader, picUrls);
                    holder.picGridView.setAdapter(adapter);
                    holder.singlePicView.setVisibility(View.GONE);
                    holder.picGridView.setVisibility(View.VISIBLE);
                }
            } else {
                holder.picGridView.setVisibility(View.GONE);
                holder.singlePicView.setVisibility(View.GONE);
            }

            // Formats the creation time through DateUtils2 with the "yyyy-MM-dd" pattern.
            holder.timeView.setText(DateUtils2.formatTime(context, talk.getCTime(), "yyyy-MM-dd"));
            holder.discussCountView.setText(String.valueOf(talk.getDiscussCount()));

            final String talkId = talk.getTalkId();
            // The animation flag is read first and then cleared on the bean. The support animation
            // therefore plays on the first bind after the flag is set, and later binds of the same
            // talk skip it.
            int count = talk.getSupportCount();
            boolean supportedAnimation = talk.isSupportedAnimation();
            if (talk != null) {
                talk.setSupportedAnimation(false);
            }
            // For a supported talk with a zero count, the shown count is 9 for a VIP account and 1
            // otherwise. Example: count 0 with a non-VIP account shows "1", while count 5 shows
            // "5" either way.
            if (JsonUtils.getBoolean(supportMap, talkId, false)) {
                int shownCount = count == 0 ? (AccountModel.isVip() ? 9 : 1) : count;
                holder.supportCountView.setText(String.valueOf(shownCount));
                themeManager.applyImageDrawable(holder.supportIconView, R.drawable.t2);

                //支持的动画
                if (supportedAnimation) {
                    // The animator receives the parent's ViewTreeObserver and the raw count, not
                    // shownCount.
                    supportAnimator.bind(parent.getViewTreeObserver(), holder.supportIconView, holder.supportCountView, count);
                }
            } else {
                holder.supportCountView.setText(String.valueOf(count));
                themeManager.applyImageDrawable(holder.supportIconView, R.drawable.t1);
            }
            // The talk id is stored as a tag on the count view and the discuss icon so the shared
            // clickListener can tell which talk was tapped.
            holder.supportCountView.setTag(talkId);

            holder.discussIconView.setOnClickListener(clickListener);
            holder.discussIconView.setTag(talkId);

            // Acts only when this talk is not yet marked and the network is up. The order is:
            // update the bean through SubjectHelper, request a redraw, record and persist the
            // flag, then send the request.
            holder.supportLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (supportMap == null || !JsonUtils.getBoolean(supportMap, talkId, false)) {
                        if (NetworkUtils.isNetworkAvailable(context)) {
                            SubjectHelper.addSupport(talk);
                            notifyDataSetChanged();
                            markSupported(talkId);
                            requestSupport(context, talkId);
                        }
                    }
                }
            });
            // Opens the single-talk screen with request code 0. It passes the talk id, the raw
            // list position (which includes the header, so the item index is position - 1) and the
            // support map. getSupportMap guarantees the map is non-null.
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (talk != null) {
                        String talkId = talk.getTalkId();
                        Bundle args = new Bundle();
                        args.putString("args_talkId", talkId);
                        args.putInt("args_subject_position", position);
                        args.putSerializable("args_subject_support_map", (Serializable) getSupportMap());
                        Intent detailIntent = FragmentIntentFactory.createIntent(context, SubjectDetailSingleFragment.class.getName(), "SubjectDetailSingleFragment", args);
                        fragment.startActivityForResult(detailIntent, 0);
                    }
                }
            });

            // Theme colors and drawables are reapplied on each bind so a theme change followed by
            // a redraw recolors recycled rows.
            themeManager.applyBackground(holder.cardView, R.color.u);
            themeManager.applyTextColor(holder.nameView, R.color.bi);
            themeManager.applyTextColor(holder.nameView, R.color.bi);
            themeManager.applyTextColor(holder.contentView, R.color.bh);
            themeManager.applyTextColor(holder.timeView, R.color.bi);
            themeManager.applyTextColor(holder.supportCountView, R.color.bj);
            themeManager.applyTextColor(holder.discussCountView, R.color.bj);
            themeManager.applyImageDrawable(holder.discussIconView, R.drawable.rr);
            themeManager.applyImageDrawable(holder.expandView, R.drawable.rt);
            themeManager.applyImageDrawable(holder.collapseView, R.drawable.rx);
            themeManager.applyImageDrawable(holder.moreIconView, R.drawable.s3);
            themeManager.applyCompoundDrawables(holder.discussCountView, R.drawable.rs, 0, 0, 0);
        } else if (ITEM_SECTION == getItemViewType(position)) {
            // The title color is applied only when the section row is first inflated, unlike the
            // talk branch, which reapplies theme on each bind.
            if (convertView == null) {
                retView = inflater.inflate(R.layout.jx, parent, false);
                SectionHolder holder = new SectionHolder();
                holder.titleView = (MyTextView) retView.findViewById(R.id.aen);
                holder.container = (LinearLayout) retView.findViewById(R.id.aeo);
                retView.setTag(holder);
                retView.setOnClickListener(null);
                themeManager.applyTextColor(holder.titleView, R.color.sy);
            }
            Object objItem = retView.getTag();
            // The instanceof check keeps the cast safe when the tag is not a SectionHolder.
            if (objItem instanceof SectionHolder) {
                SectionHolder holder = (SectionHolder) retView.getTag();
                holder.container.removeAllViews();
                Object holderItem = getItem(position);
                // A timeline entry is a map from time label to a list of part maps. Only its first
                // entry is used. Each part map's first entry gives a section name and its news
                // list, and every news item becomes one child row.
                if (holderItem instanceof Map) {
                    Iterator it = ((Map) holderItem).entrySet().iterator();
                    if (it.hasNext()) {
                        Map.Entry timeMap = (Map.Entry) it.next();//一个时间分组最多只有一个元素
                        String timeStr = String.valueOf(timeMap.getKey());
                        holder.titleView.setText(timeStr);
                        List<Map<String, List<AskSubjectNewsBean>>> partMapList = (List<Map<String, List<AskSubjectNewsBean>>>) timeMap.getValue();
                        if (partMapList != null && !partMapList.isEmpty()) {
                            for (Map<String, List<AskSubjectNewsBean>> partMap : partMapList) {
                                // Section and news views are inflated and appended on every bind,
                                // after the container has been cleared, so a recycled section view
                                // drops the children it got earlier.
                                View sectionView = inflater.inflate(R.layout.jv, parent, false);
                                MyTextView sectionNameView = (MyTextView) sectionView.findViewById(R.id.ael);
                                themeManager.applyTextColor(sectionNameView, R.color.sw);

                                LinearLayout newsContainer = (LinearLayout) sectionView.findViewById(R.id.aei);
                                ImageView sectionMoreView = (ImageView) sectionView.findViewById(R.id.aeh);
                                Iterator<Map.Entry<String, List<AskSubjectNewsBean>>> partMapEt = partMap.entrySet().iterator();
                                if (partMapEt.hasNext()) {
                                    Map.Entry<String, List<AskSubjectNewsBean>> partItem = partMapEt.next();
                                    String partNameStr = String.valueOf(partItem.getKey());
                                    sectionNameView.setText(partNameStr);

                                    List<AskSubjectNewsBean> newsList = partItem.getValue();
                                    if (newsList != null) {
                                        for (final AskSubjectNewsBean news : newsList) {
                                            View newsItemView = inflater.inflate(R.layout.jw, parent, false);
                                            MyTextView newsTitleView = (MyTextView) newsItemView.findViewById(R.id.aem);
                                            ImageView newsMoreView = (ImageView) newsItemView.findViewById(R.id.ee);
                                            final String docId = news.getDocid();
                                            final String skipType = news.getSkipType();
                                            final String skipId = news.getSkipId();
                                            newsTitleView.setText(news.getTitle());
                                            newsContainer.addView(newsItemView);
                                            // Routing prefers skipType with docId and skipId,
                                            // falls back to opening the news page by docId, and
                                            // does nothing when both are empty. The related-click
                                            // event is reported either way.
                                            newsItemView.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (!TextUtils.isEmpty(skipType)) {
                                                        NewsRouter.openBySkipType(context, docId, skipType, skipId);
                                                    } else if (!TextUtils.isEmpty(docId)) {
                                                        NewsRouter.openNewsPage(context, docId);
                                                    }
                                                    GalaxyEventReporter.reportPageRelateClick("话题相关新闻");
                                                }
                                            });
                                            themeManager.applyTextColor(newsTitleView, R.color.sx);
                                            themeManager.applyImageDrawable(newsMoreView, R.drawable.c2);
                                            themeManager.applyBackground(newsItemView, R.drawable.b4);
                                        }
                                    }
                                }
                                themeManager.applyImageDrawable(sectionMoreView, R.drawable.ht);
                                holder.container.addView(sectionView);
                            }
                        }
                    }
                }
            }
        } else {
            // The header is rebuilt each time position 0 is bound, so its listeners and state
            // reflect the current fields.
            retView = createHeaderView(dataBean);
        }

        return retView;
    }

    /**
     * Inflates the header without attaching it to a parent and binds all of it from the subject.
     * When the subject is null nothing is inflated.
     */
    private View createHeaderView(SubjectDetailBean.DataBean dataBean) {
        View headerView = null;
        SubjectDetailBean.DataBean.SubjectBean bean = dataBean.getSubject();
        boolean isEmpty = false;
        if (bean != null) {
            headerView = inflater.inflate(R.layout.jr, null, false);
            headerView.setOnClickListener(null);

            // In news mode the empty panel follows whether items is empty, but bindTimeline still
            // gets isEmpty false. In talk mode isEmptyTalks decides both. Any other showType
            // leaves isEmpty false and skips the visibility step.
            if ("news".equals(showType)) {
                if (items == null || items.isEmpty()) {
                    isEmpty = false;
                    applyShowTypeVisibility(headerView, true);
                } else {
                    isEmpty = false;
                    applyShowTypeVisibility(headerView, false);
                }
            } else if ("talk".equals(showType)) {
                isEmpty = isEmptyTalks(dataBean);
                applyShowTypeVisibility(headerView, isEmpty);
            }

            // subjectId is set only here, and loadMoreTalks reads it. The header must therefore
            // have been bound once for tab requests to carry this subject's id.
            subjectId = bean.getSubjectId();
            TextView titleView = (TextView) headerView.findViewById(R.id.adx);
            TextView descView = (TextView) headerView.findViewById(R.id.ady);
            String titleStr = bean.getName();
            String descStr = bean.getAlias();
            titleView.setText("# " + titleStr + " #");
            descView.setText(descStr);
            TextView followView = (TextView) headerView.findViewById(R.id.adz);
            // Only "1" gets the followed text and styling. Null or any other value gets the
            // unfollowed look.
            if ("1".equals(followState)) {
                followView.setText(context.getString(R.string.gu));
                themeManager.applyTextColor(followView, R.color.bm);
                themeManager.applyBackground(followView, R.drawable.c7);
                themeManager.applyCompoundDrawables(followView, R.drawable.rv, 0, 0, 0);
            } else {
                followView.setText(context.getString(R.string.go));
                themeManager.applyTextColor(followView, R.color.bl);
                themeManager.applyBackground(followView, R.drawable.c6);
                themeManager.applyCompoundDrawables(followView, R.drawable.ru, 0, 0, 0);
            }

            View progressView = headerView.findViewById(R.id.oq);
            if (loadingVisible) {
                followView.setVisibility(View.INVISIBLE);
                progressView.setVisibility(View.VISIBLE);
            } else {
                followView.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.INVISIBLE);
            }
            // Follow taps go to the shared listener supplied by the owner.
            followView.setOnClickListener(clickListener);

            String picUrl = bean.getPicurl();
            MyImageView picView = (MyImageView) headerView.findViewById(R.id.om);
            if (!TextUtils.isEmpty(picUrl)) {
                picView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The header picture is loaded only for a non-empty URL; otherwise the view keeps
                // whatever the layout gives it.
                GlideDownloadTask downloadTask = new GlideDownloadTask(imageLoader, picUrl);
                downloadTask.loadInto(picView);
            }

            LinearLayout talkLayout = (LinearLayout) headerView.findViewById(R.id.ae1);
            LinearLayout newsLayout = (LinearLayout) headerView.findViewById(R.id.ae4);
            ImageView talkMore = (ImageView) headerView.findViewById(R.id.ae7);
            // Runs after applyShowTypeVisibility, so in news mode the auto-load switch set here is
            // the one that stands.
            bindTimeline(headerView, showType, isEmpty);

            // These two areas switch the header between talk and news mode. switchShowType ignores
            // a tap on the mode already shown.
            talkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchShowType("talk");
                }
            });
            newsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchShowType("news");
                }
            });

            List<AskSubjectNewsBean> relatedNews = bean.getRelatedNews();
            SubjectDetailBean.DataBean.SubjectBean.RelateExpertBean relateExpert = bean.getRelateExpert();
            CardView relatedContainer = (CardView) headerView.findViewById(R.id.ae9);
            TextView relatedTitle = (TextView) headerView.findViewById(R.id.ae8);
            LinearLayout relatedLayout = (LinearLayout) headerView.findViewById(R.id.ae_);
            // The related block appears when there is an expert or at least one related news item.
            // An expert takes precedence, and related news is shown only when no expert exists.
            if ((relatedNews != null && !relatedNews.isEmpty()) || relateExpert != null) {
                if (relateExpert != null) {
                    relatedTitle.setText(context.getString(R.string.yl));
                    View expertItemView = inflater.inflate(R.layout.jy, null, false);

                    MyTextView expertTag = (MyTextView) expertItemView.findViewById(R.id.aep);
                    expertTag.setText(context.getString(R.string.ir));
                    themeManager.applyBackground(expertTag, R.drawable.a4c);
                    themeManager.applyTextColor(expertTag, R.color.u);

                    MyTextView expertDesc = (MyTextView) expertItemView.findViewById(R.id.px);
                    expertDesc.setText(relateExpert.getAlias());
                    themeManager.applyTextColor(expertDesc, R.color.sz);

                    MyTextView expertName = (MyTextView) expertItemView.findViewById(R.id.ot);
                    expertName.setText(relateExpert.getName());
                    themeManager.applyTextColor(expertName, R.color.t0);

                    MyTextView expertFollowCount = (MyTextView) expertItemView.findViewById(R.id.pz);
                    String expertConcernCount = relateExpert.getConcernCount();
                    // The follower count passes through AskConcernHelper.formatCount before being
                    // placed into the format string.
                    expertFollowCount.setText(String.format(context.getString(R.string.gn), AskConcernHelper.formatCount(expertConcernCount)));
                    themeManager.applyTextColor(expertFollowCount, R.color.c1);

                    MyTextView expertStateText = (MyTextView) expertItemView.findViewById(R.id.aeq);
                    String expertState = relateExpert.getExpertState();
                    // Only states "1", "2" and "0" get a label. Any other value hides both the
                    // label and the divider next to it.
                    if ("1".equals(expertState)) {
                        expertStateText.setText(context.getString(R.string.h6));
                    } else if ("2".equals(expertState)) {
                        expertStateText.setText(context.getString(R.string.h7));
                    } else if ("0".equals(expertState)) {
                        expertStateText.setText(context.getString(R.string.h8));
                    } else {
                        expertStateText.setVisibility(View.GONE);
                        View dividerExpert = expertItemView.findViewById(R.id.gb);
                        dividerExpert.setVisibility(View.GONE);
                    }
                    final String expertId = relateExpert.getExpertId();
                    expertItemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NewsRouter.openAskDetail(context, expertId);
                        }
                    });
                    relatedLayout.addView(expertItemView);

                    View expertMore = expertItemView.findViewById(R.id.ee);
                    View divider = expertItemView.findViewById(R.id.gb);
                    themeManager.applyBackgroundColor(expertMore, R.color.c2);
                    themeManager.applyBackgroundColor(divider, R.color.c2);
                } else {
                    if (relatedNews != null && !relatedNews.isEmpty()) {
                        relatedTitle.setText(context.getString(R.string.gy));
                        // At most two related news rows are added.
                        int childCount = Math.min(relatedNews.size(), 2);
                        for (int i = 0; i < childCount; i++) {
                            View newsItemView = inflater.inflate(R.layout.dr, null, false);
                            ImageView thumbView = (ImageView) newsItemView.findViewById(R.id.pr);
                            TextView titleNewsView = (TextView) newsItemView.findViewById(R.id.pn);
                            TextView commentNewsView = (TextView) newsItemView.findViewById(R.id.pp);
                            ImageView picNewsView = (ImageView) newsItemView.findViewById(R.id.pq);
                            titleNewsView.setText(relatedNews.get(i).getTitle());
                            themeManager.applyTextColor(titleNewsView, R.color.bt);
                            themeManager.applyImageDrawable(thumbView, R.drawable.aw);
                            themeManager.applyBackground(newsItemView, R.drawable.b6);

                            final String docId = relatedNews.get(i).getDocid();
                            final String skipType = relatedNews.get(i).getSkipType();
                            final String skipId = relatedNews.get(i).getSkipId();
                            relatedLayout.addView(newsItemView);
                            // The last row hides its thumb view but keeps its space. Example: with
                            // two items, row 0 shows it and row 1 hides it. With one item, that
                            // single row hides it.
                            if (i == childCount - 1) {
                                thumbView.setVisibility(View.INVISIBLE);
                            } else {
                                thumbView.setVisibility(View.VISIBLE);
                            }
                            // The tag starts from defaults. Special types and "live" set a text
                            // label; "video" and "photoset" keep an empty label and change only
                            // the icon. Because the empty-label check follows, a skip type
                            // matching none of these shows just the default icon with no text.
                            if (!TextUtils.isEmpty(skipType)) {
                                String tagStr = "";
                                int tagPicId = R.drawable.xy;
                                int tagColorId = R.color.ah;
                                if (NewsItemViewBinder.isSpecialType(skipType)) {
                                    tagStr = context.getString(R.string.nd);
                                    tagPicId = R.drawable.y6;
                                    tagColorId = R.color.al;
                                } else if ("live".equals(skipType)) {
                                    tagStr = context.getString(R.string.mj);
                                    tagPicId = R.drawable.xy;
                                    tagColorId = R.color.ah;
                                } else if ("video".equals(skipType)) {
                                    tagStr = "";
                                    tagPicId = R.drawable.y8;
                                } else if ("photoset".equals(skipType)) {
                                    tagStr = "";
                                    tagPicId = R.drawable.y5;
                                }

                                if (TextUtils.isEmpty(tagStr)) {
                                    commentNewsView.setVisibility(View.GONE);
                                    picNewsView.setVisibility(View.VISIBLE);
                                    themeManager.applyImageDrawable(picNewsView, tagPicId);
                                } else {
                                    commentNewsView.setVisibility(View.VISIBLE);
                                    picNewsView.setVisibility(View.GONE);
                                    commentNewsView.setText(tagStr);
                                    themeManager.applyTextColor(commentNewsView, tagColorId);
                                    themeManager.applyBackground(commentNewsView, tagPicId);
                                }
                            } else {
                                commentNewsView.setVisibility(View.GONE);
                                picNewsView.setVisibility(View.GONE);
                            }

                            newsItemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!TextUtils.isEmpty(skipType)) {
                                        NewsRouter.openBySkipType(context, docId, skipType, skipId);
                                    } else if (!TextUtils.isEmpty(docId)) {
                                        NewsRouter.openNewsPage(context, docId);
                                    }
                                    GalaxyEventReporter.reportPageRelateClick("话题相关新闻");
                                }
                            });
                        }
                    }
                }
            } else {
                relatedContainer.setVisibility(View.GONE);
                relatedTitle.setVisibility(View.GONE);
            }

            MyTextView latestView = (MyTextView) headerView.findViewById(R.id.p4);
            MyTextView hotView = (MyTextView) headerView.findViewById(R.id.p3);
            ImageView tabCursor = (ImageView) headerView.findViewById(R.id.p5);
            // Highlights whichever tab currentTab names; every header rebuild restores the
            // highlight from the field.
            applyTabStyle(headerView, currentTab);

            MyTextView talkCountView = (MyTextView) headerView.findViewById(R.id.aee);
            String talkCount = String.valueOf(bean.getTalkCount());
            // Builds the talk-count label by putting the count in front of a fixed suffix.
            String talkText = String.format("%s讨论", talkCount);
            talkCountView.setText(talkText);

            // Tab taps go through selectTab, which fetches fresh data from the network instead of
            // reading the cached lists.
            latestView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab("latest_tab");
                }
            });
            hotView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab("hot_tab");
                }
            });
            themeManager.applyImageDrawable(talkMore, R.drawable.c2);
            themeManager.applyTextColor(titleView, R.color.sv);
            themeManager.applyTextColor(descView, R.color.su);
            themeManager.applyTextColor(talkCountView, R.color.bo);
            themeManager.applyTextColor(relatedTitle, R.color.bo);
            themeManager.applyCompoundDrawables(relatedTitle, R.drawable.ry, 0, 0, 0);
            themeManager.applyImageDrawable(tabCursor, R.drawable.c9);
            themeManager.applyBackground(relatedContainer, R.color.u);
        }
        return headerView;
    }

    /**
     * Adds to the rows without redrawing or updating the per-tab caches. The caller must call
     * notifyDataSetChanged. News mode and empty input are ignored.
     */
    public void appendTalks(List<SubjectTalkItemBean> talks) {
        if (!"news".equals(showType)) {
            if (talks == null || talks.isEmpty()) return;
            if (items != null) {
                items.addAll(talks);
            }
        }
    }

    /**
     * Replaces the rows with a response and remembers it as the cache for the given tab; a tab
     * other than "hot_tab" fills latestTalks. Empty lists are ignored, so the caches only ever
     * hold non-empty lists.
     */
    private void updateTalks(List<SubjectTalkItemBean> talks, String tab) {
        if (!"news".equals(showType)) {
            if (talks == null || talks.isEmpty()) return;
            if ("hot_tab".equals(tab)) {
                hotTalks = talks;
            } else {
                latestTalks = talks;
            }
            if (items != null) {
                items.clear();
                items.addAll(talks);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Handles a successful page response. An empty list clears the rows and disables further
     * loading. A non-empty list replaces the rows and enables loading only when the size is a
     * multiple of 10. Example: 10 or 20 talks enable it and record the last talk id as the tab
     * cursor, while 7 talks disable it.
     */
    private void handleMoreTalks(SubjectDetailMoreBean bean, String tab) {
        if (fragment == null) return;
        if (bean != null) {
            List<SubjectTalkItemBean> talks = bean.getData();
            if (talks == null || talks.isEmpty()) {
                if (items != null) {
                    items.clear();
                }
                fragment.updateEmptyState(false);
                notifyDataSetChanged();
            } else {
                updateTalks(talks, tab);
                int size = talks.size();
                if (size % 10 > 0) {
                    fragment.updateEmptyState(false);
                } else {
                    fragment.updateEmptyState(true);
                    int lastIndex = size - 1;
                    String lastId = talks.get(lastIndex).getTalkId();
                    fragment.setTabCursor(currentTab, lastId);
                }
            }
        } else {
            fragment.updateEmptyState(false);
        }

        // The finished request is cleared so the next loadMoreTalks starts from a clean slot.
        if (moreRequest != null) {
            moreRequest.cancel();
            moreRequest = null;
        }
    }

    /**
     * A new talk goes to the top of both talkList and the visible rows and shows at once. News
     * mode and null input are ignored.
     */
    public void prependTalk(SubjectTalkItemBean bean) {
        if (!"news".equals(showType) && bean != null) {
            talkList.add(0, bean);
            if (items != null) {
                items.add(0, bean);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * True only when dataBean is non-null and its hot list, its latest list and talkList are all
     * null or empty. A null dataBean yields false. The local lists hide the same-named fields, so
     * network caches are not consulted.
     */
    public boolean isEmptyTalks(SubjectDetailBean.DataBean dataBean) {
        boolean isEmpty = false;
        if (dataBean != null) {
            List<SubjectTalkItemBean> hotTalks = dataBean.getHotList();
            List<SubjectTalkItemBean> latestTalks = dataBean.getLatestList();

            if ((latestTalks == null || latestTalks.isEmpty()) && (hotTalks == null || hotTalks.isEmpty())
                    && (talkList == null || talkList.isEmpty())) {
                isEmpty = true;
            }
        }

        return isEmpty;
    }

    /**
     * Shows either the empty/error panel or the timeline layout, never both, then styles the panel
     * by mode. In talk mode the text is tappable through the shared listener, and auto-load is
     * enabled only for non-empty content while the comment bar is not showing.
     */
    private void applyShowTypeVisibility(View rootView, boolean isEmpty) {
        if (rootView == null) return;
        RelativeLayout errorLayout = (RelativeLayout) rootView.findViewById(R.id.aeb);
        TextView errorView = (TextView) rootView.findViewById(R.id.aed);
        ImageView errorIcon = (ImageView) rootView.findViewById(R.id.aec);
        RelativeLayout timelineLayout = (RelativeLayout) rootView.findViewById(R.id.aea);
        if (errorLayout != null) {
            errorLayout.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        }
        if (timelineLayout != null) {
            timelineLayout.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        }

        if ("news".equals(showType)) {
            themeManager.applyImageDrawable(errorIcon, R.drawable.a49);
            errorView.setVisibility(View.GONE);
        } else if ("talk".equals(showType)) {
            themeManager.applyImageDrawable(errorIcon, R.drawable.a48);
            errorView.setVisibility(View.VISIBLE);
            errorView.setOnClickListener(clickListener);

            if (fragment != null) {
                fragment.setAutoLoad(!isEmpty);
                if (fragment.commentBar != null && fragment.commentBar.isShowing()) {
                    fragment.setAutoLoad(false);
                }
            }
        }
        themeManager.applyBackground(errorView, R.drawable.hr);
        themeManager.applyTextColor(errorView, R.color.st);
    }

    /**
     * 切换展示的话题还是新闻
     */
    private void bindTimeline(View rootView, String showType, boolean isEmpty) {
        // The timeline block is shown only when the subject has timeline entries. In news mode the
        // related block and the layout that applyShowTypeVisibility toggles are hidden and
        // auto-load is turned off. In talk mode auto-load is turned on only when not empty and the
        // comment bar is hidden, and it is left unchanged when empty.
        RelativeLayout timelineLayout = (RelativeLayout) rootView.findViewById(R.id.ae0);
        List<Map<String, List<Map<String, List<AskSubjectNewsBean>>>>> timeline = this.dataBean.getSubject().getTimeline();
        if (timeline == null || timeline.isEmpty()) {
            timelineLayout.setVisibility(View.GONE);
        } else {
            timelineLayout.setVisibility(View.VISIBLE);
        }
        ImageView talkArrow = (ImageView) rootView.findViewById(R.id.ae3);
        ImageView newsArrow = (ImageView) rootView.findViewById(R.id.ae6);
        MyTextView talkTextView = (MyTextView) rootView.findViewById(R.id.ae2);
        MyTextView newsTextView = (MyTextView) rootView.findViewById(R.id.ae5);
        MyTextView relatedTitleView = (MyTextView) rootView.findViewById(R.id.ae8);
        CardView relatedContainer = (CardView) rootView.findViewById(R.id.ae9);
        RelativeLayout newsLayout = (RelativeLayout) rootView.findViewById(R.id.aea);
        if ("news".equals(showType)) {
            talkArrow.setVisibility(View.INVISIBLE);
            newsArrow.setVisibility(View.VISIBLE);
            relatedTitleView.setVisibility(View.GONE);
            relatedContainer.setVisibility(View.GONE);
            newsLayout.setVisibility(View.GONE);

            if (fragment != null) {
                fragment.setAutoLoad(false);
            }

            themeManager.applyTextColor(talkTextView, R.color.t2);
            themeManager.applyTextColor(newsTextView, R.color.t1);
        } else {
            if (fragment != null) {
                if (!isEmpty) {
                    fragment.setAutoLoad(true);
                    if (fragment.commentBar != null && fragment.commentBar.isShowing()) {
                        fragment.setAutoLoad(false);
                    }
                }
            }

            talkArrow.setVisibility(View.VISIBLE);
            newsArrow.setVisibility(View.INVISIBLE);
            themeManager.applyTextColor(talkTextView, R.color.t1);
            themeManager.applyTextColor(newsTextView, R.color.t2);
        }
    }

    /**
     * Changes mode only when it differs, then redraws. setShowType itself does not redraw.
     */
    private void switchShowType(String type) {
        if (!type.equals(showType)) {
            setShowType(type);
            notifyDataSetChanged();
        }
    }

    /**
     * Needs dataBean, and returns early when the type is non-empty and unchanged. It clears the
     * rows, then news mode copies the subject timeline and disables loading, while any other mode
     * refills from the current tab's cache without a network call.
     */
    public void setShowType(String showType) {
        if (dataBean == null) return;
        if (!TextUtils.isEmpty(showType) && showType.equals(this.showType)) return;
        this.showType = showType;
        if (items != null) {
            items.clear();
        }
        if ("news".equals(showType)) {
            List<Map<String, List<Map<String, List<AskSubjectNewsBean>>>>> timeline = dataBean.getSubject().getTimeline();
            items.addAll(timeline);
            fragment.updateEmptyState(false);
        } else {
            loadTab(currentTab, false);
        }
    }

    /**
     * Marks one tab as selected and the other as plain; any value other than "hot_tab" highlights
     * the latest tab.
     */
    public void applyTabStyle(View rootView, String tab) {
        if (rootView == null) return;
        MyTextView latestView = (MyTextView) rootView.findViewById(R.id.p4);
        MyTextView hotView = (MyTextView) rootView.findViewById(R.id.p3);
        if ("hot_tab".equals(tab)) {
            themeManager.applyTextColor(hotView, R.color.br);
            themeManager.applyBackground(hotView, R.drawable.c_);
            themeManager.applyTextColor(latestView, R.color.bq);
            themeManager.applyBackground(latestView, android.R.color.transparent);
        } else {
            themeManager.applyTextColor(latestView, R.color.br);
            themeManager.applyBackground(latestView, R.drawable.c_);
            themeManager.applyTextColor(hotView, R.color.bq);
            themeManager.applyBackground(hotView, android.R.color.transparent);
        }
    }

    /**
     * Reselecting the current tab is ignored inside loadTab. A new tab triggers a network load,
     * and the redraw here runs before the response arrives.
     */
    public void selectTab(String tab) {
        loadTab(tab, true);
        notifyDataSetChanged();
    }

    /**
     * Selection by the user fetches from the network, while other callers refill from cache
     * synchronously. Because a fetch is asynchronous, the size check then sees the rows shown
     * before the switch. Example: 10 or more rows call updateEmptyState(true); 9 rows make no
     * call, leaving the previous state.
     */
    private void loadTab(String tab, boolean fromSelect) {
        if (dataBean == null) return;
        if (fromSelect) {
            if (!TextUtils.isEmpty(tab) && tab.equals(currentTab)) return;
        }

        currentTab = tab;
        if (!fromSelect) {
            fillTalksFromCache(currentTab);
        } else {
            loadMoreTalks();
        }
        if (items != null) {
            int count = 10;
            if (items.size() >= count && fragment != null) {
                fragment.updateEmptyState(true);
            }
        }
    }

    /**
     * Clears the rows, then uses the tab's network cache when it is non-empty and otherwise
     * dataBean's initial list for that tab. It does not redraw, and the parameter hides the field
     * of the same name.
     */
    private void fillTalksFromCache(String currentTab) {
        if (dataBean != null) {
            if (items != null) {
                items.clear();
            }
            if ("hot_tab".equals(currentTab)) {
                if (hotTalks == null || hotTalks.isEmpty()) {
                    List<SubjectTalkItemBean> hotData = dataBean.getHotList();
                    if (hotData != null) {
                        items.addAll(hotData);
                    }
                } else {
                    items.addAll(hotTalks);
                }
            } else {
                if (latestTalks == null || latestTalks.isEmpty()) {
                    List<SubjectTalkItemBean> latestData = dataBean.getLatestList();
                    if (latestData != null) {
                        items.addAll(latestData);
                    }
                } else {
                    items.addAll(latestTalks);
                }
            }
        }
    }

    /**
     * Creates the map lazily so callers such as the detail launch always receive a non-null map.
     */
    public Map<String, Object> getSupportMap() {
        if (supportMap == null) {
            supportMap = new HashMap<>();
        }
        return supportMap;
    }

    /**
     * Replaces the whole map with the loaded one and redraws so supported icons and counts
     * refresh.
     */
    private void setSupportMap(Map<String, Object> supportMap) {
        this.supportMap = supportMap;
        notifyDataSetChanged();
    }

    /**
     * Records the flag in memory first so the next bind shows it, then persists the whole map. Any
     * pending save task is cancelled first, and the new task saves the shared map object as it
     * stands when it runs.
     */
    private void markSupported(final String talkId) {
        if (supportMap == null) {
            supportMap = new HashMap<>();
        }
        supportMap.put(talkId, true);

        if (supportTask != null) {
            supportTask.cancel();
        }
        supportTask = ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                ObjectCache.save(BaseApplication.getInstance(), "subject_supported", supportMap);
            }
        });
    }

    private void requestSupport(Context context, String talkId) {
        // Each tap sends its own support request, and an earlier request is left to complete.
        if (supportRequest != null) {
            supportRequest = null;
        }
        // Sends only with a non-empty id and an available network. The parser yields true only for
        // a response whose code is "1", and empty or unparsable responses give false.
        if (!TextUtils.isEmpty(talkId) && NetworkUtils.isNetworkAvailable(context)) {
            RequestInfo request = RequestFactory2.createTalkDetailRequest(talkId);
            supportRequest = new ApiRequest<>(request, new ResponseParser<Boolean>() {
                @Override
                public Boolean parse(String json) {
                    if (!TextUtils.isEmpty(json)) {
                        BaseCodeMsgBean res = com.netease.newsreader.framework.util.JsonUtils.fromJson(json, BaseCodeMsgBean.class);
                        if (res != null) {
                            String code = res.getCode();
                            if ("1".equals(code)) {
                                return true;
                            }
                        }
                    }
                    return false;
                }
            });
            if (fragment != null) {
                fragment.sendRequest(supportRequest);
            }
        }
    }

    /**
     * Cancels a previous load, reads the saved map off the main thread and applies it only while
     * the fragment is attached and its activity is still running.
     */
    public void loadSupportMap() {
        if (loadSupportTask != null) {
            loadSupportTask.cancel();
        }
        loadSupportTask = ThreadPool.submit(new ThreadTask<Map<String, Object>>() {

            @Override
            public Map<String, Object> doInBackground() {
                return ObjectCache.load(BaseApplication.getInstance(), "subject_supported");
            }

            @Override
            public void onPostExecute(Map<String, Object> result) {
                if (fragment != null && fragment.getActivity() != null && !fragment.getActivity().isFinishing() && !fragment.isDetached()) {
                    setSupportMap(result);
                }
            }
        });
    }

    /**
     * Cancels any request in flight before building a new one for the current tab with an empty
     * cursor string.
     */
    private void loadMoreTalks() {
        if (moreRequest != null) {
            moreRequest.cancel();
            moreRequest = null;
        }
        RequestInfo request = null;
        if ("hot_tab".equals(currentTab)) {
            request = RequestFactory2.createHotTalksRequest(subjectId, "");
        } else if ("latest_tab".equals(currentTab)) {
            request = RequestFactory2.createLatestTalksRequest(subjectId, "");
        }

        // The parser turns any response without code "1" into null, and onSuccess routes a null
        // result into onError.
        moreRequest = new ApiRequest<>(request, new ResponseParser<SubjectDetailMoreBean>() {
            @Override
            public SubjectDetailMoreBean parse(String json) {
                SubjectDetailMoreBean res = com.netease.newsreader.framework.util.JsonUtils.fromJson(json, SubjectDetailMoreBean.class);
                if (res != null && "1".equals(res.getCode())) {
                    return res;
                }
                return null;
            }
        });

        moreRequest.setResponseListener(new ResponseListener<SubjectDetailMoreBean>() {
            @Override
            public void onSuccess(int resultTag, SubjectDetailMoreBean data) {
                if (data == null) {
                    onError(0, null);
                } else {
                    // currentTab is read when the response arrives, so the cursor is recorded for
                    // whichever tab is current then.
                    handleMoreTalks(data, currentTab);
                }
            }

            @Override
            public void onError(int resultTag, VolleyError error) {
                // On failure the rows are refilled from the cached or initial list for the current
                // tab and redrawn.
                fillTalksFromCache(currentTab);
                notifyDataSetChanged();
            }
        });

        if (fragment != null) {
            fragment.sendRequest(moreRequest);
        }
    }

    /**
     * Cached child views of a timeline row so rebinding avoids repeated lookups.
     */
    class SectionHolder {
        private TextView titleView;
        private LinearLayout container;
    }

    /**
     * Cached child views of a talk row, attached as the row's tag when the row is first inflated.
     */
    class TalkHolder {
        private CardView cardView;
        private NTESImageView2 avatarView;
        private TextView nameView;
        private CommentContentView contentView;
        private ImageView expandView;
        private ImageView collapseView;
        private NTESImageView2 singlePicView;
        private MyPicGridView picGridView;
        private TextView timeView;
        private TextView discussCountView;
        private TextView supportCountView;
        private ImageView discussIconView;
        private ImageView supportIconView;
        private View supportLayout;
        private ImageView moreIconView;
    }
}
