/*
 * Backs a list whose first row is an expert header and whose remaining rows are
 * question-and-answer cards, all drawn from one AskDetailBean.DataBean. setTab chooses which of
 * the data's two lists (hot or latest) feeds the card rows, and getView binds either a card or a
 * freshly built header. Supports are tracked in a per-answer map of true flags that a tap fills
 * in, a background task saves to the cache, and loadSupported reads back, while a network request
 * reports each tap. Expand and collapse state lives on each item bean for cards and in
 * expertExpanded for the header, so both survive every notifyDataSetChanged rebind.
 */
package com.netease.nr.biz.ask.ask;

import android.content.Context;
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

import com.android.volley.Request;
import com.netease.newsreader.framework.cache.CacheManager;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.threadpool.ThreadPool;
import com.netease.newsreader.framework.threadpool.ThreadTask;
import com.netease.newsreader.framework.threadpool.base.Task;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.framework.util.NetworkUtils;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.glide.GlideDownloadTask;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.NewsItemViewBinder;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.request.core.BaseCodeMsgBean;
import com.netease.nr.base.view.MyImageView;
import com.netease.nr.base.view.MyTextView;
import com.netease.nr.biz.ask.bean.AnswerBean;
import com.netease.nr.biz.ask.bean.AskDetailBean;
import com.netease.nr.biz.ask.bean.AskDetailItemBean;
import com.netease.nr.biz.ask.bean.AskSubjectNewsBean;
import com.netease.nr.biz.ask.bean.QuestionBean;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.tie.comment.common.CommentContentView;
import com.netease.util.theme.ThemeManager;
import com.netease.util.common.DateUtils2;
import com.nt.topline.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Row 0 is always the header and rows 1..n map to items 0..n-1, so every position lookup subtracts
 * one.
 */
public class AskDetailAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    /**
     * When true, the header hides its ask button and shows the loading view in its place.
     */
    private boolean emptyMode = false;

    /**
     * Points at one of the data bean's own lists rather than a copy, so appendItems grows that
     * list directly; stays null until setTab is first called.
     */
    private List<AskDetailItemBean> items;
    private AskDetailBean.DataBean data;

    private ThemeManager themeHelper;

    /**
     * Handle of the latest cache-save task, kept so the next save can cancel it.
     */
    private Task supportTask;
    /**
     * Handle of the latest cache-load task, kept so a repeated loadSupported call can cancel it.
     */
    private Task loadSupportedTask;

    /**
     * Maps answer ids to true once the user has supported them; null until loaded, read, or first
     * written.
     */
    private Map<String, Object> supportedMap;
    private ApiRequest<Boolean> supportRequest;
    private AskDetailFragment fragment;

    private String tab;

    /**
     * Only the value "1" changes the header's ask button styling; any other value gets the default
     * styling.
     */
    private String sortType;

    /**
     * Shown in the header tips and empty-state text; set from the expert by updateQuestionCount
     * and raised by one when questionPending is consumed.
     */
    private int questionCount;
    /**
     * Consumed by the next header build, which adds one to questionCount and clears the flag, so
     * each pending question is counted once.
     */
    private boolean questionPending = false;

    private View.OnClickListener clickListener;

    /**
     * One animator shared by every card row; a row binds it only on the bind that sees its
     * answer's animate flag set.
     */
    private AskConcernHelper.SupportAnimator supportAnimator = new AskConcernHelper.SupportAnimator();

    private GlideRequestManager glideRequests;

    /**
     * Kept outside the header because the header is rebuilt on every bind, so this field is what
     * preserves the expanded description.
     */
    boolean expertExpanded = false;

    /**
     * The constructor sets no tab, so items stay null and getCount reports only the header row
     * until setTab runs.
     */
    public AskDetailAdapter(Context context,GlideRequestManager glideRequests, AskDetailFragment fragment, AskDetailBean.DataBean data,
                            View.OnClickListener clickListener) {
        this.context = context;
        this.data = data;
        this.inflater = LayoutInflater.from(context);
        this.clickListener = clickListener;
        this.themeHelper = ThemeManager.getInstance();
        this.fragment = fragment;
        this.glideRequests = glideRequests;
    }

    /**
     * Leaves questionCount untouched when data or its expert is null.
     */
    public void updateQuestionCount(){
        if(data!=null){
            AskDetailBean.DataBean.ExpertBean expert = data.getExpert();
            if(expert!=null){
                this.questionCount = expert.getQuestionCount();
            }
        }
    }

    /**
     * Empty values and the value already set are ignored, so a refresh happens only on a real
     * change.
     */
    public void setSortType(String sortType) {
        if (!TextUtils.isEmpty(sortType) && !sortType.equals(this.sortType)) {
            this.sortType = sortType;
            notifyDataSetChanged();
        }
    }

    public void setEmptyMode(boolean emptyMode) {
        this.emptyMode = emptyMode;
        notifyDataSetChanged();
    }

    /**
     * An empty tab always reselects the list, and a non-empty tab reselects only when it differs;
     * "hot_tab" picks the hot list and any other value picks the latest list. It does not refresh
     * the list itself, which is why switchTab follows it with notifyDataSetChanged.
     */
    public void setTab(String tab){
        if(data!=null && (TextUtils.isEmpty(tab) || !tab.equals(this.tab))){
            this.tab = tab;
            if("hot_tab".equals(tab)){
                this.items = data.getHotList();
            }else{
                this.items = data.getLatestList();
            }
            // The fragment is told only when the chosen list holds ten or more items; for example
            // a list of 12 makes the call and a list of 9 does not.
            if(this.items!=null && this.items.size()>=10 && this.fragment!=null){
                this.fragment.updateEmptyState(true);
            }
        }
    }

    public void setQuestionPending(boolean questionPending) {
        this.questionPending = questionPending;
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // Two types let ListView recycle card views apart from the header.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the header at position 0; every other position is a card.
        return position == 0 ? 0 : 1;
    }


    public String getTab() {
        return tab;
    }


    /**
     * Does nothing until setTab has chosen a list, and ignores null or empty input; the caller
     * must refresh the list after appending.
     */
    public void appendItems(List<AskDetailItemBean> newItems){
        if(newItems!=null && !newItems.isEmpty() && this.items!=null){
            this.items.addAll(newItems);
        }
    }

    @Override
    public int getCount() {
        // Yields 0 without data, 1 (header only) when no list is chosen, else the list size plus
        // the header; three items give a count of 4.
        return data == null ? 0 : (this.items == null ? 1 : this.items.size() + 1);
    }

    @Override
    public Object getItem(int position) {
        // Returns null for the header and for any position past the list, so card binding must
        // cope with a null item.
        return getItemViewType(position) == 1 && items != null && position > 0 && position <= items.size() ? items.get(position - 1) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Cards reuse convertView via the holder; the header branch below ignores convertView and
        // builds a new view every time.
        if (getItemViewType(position) == 1) {
            ViewHolder holder;
            // Views are looked up once on inflate and kept in the tag, so later binds skip
            // findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.dq, parent, false);

                holder = new ViewHolder();
                holder.card = (CardView) convertView.findViewById(R.id.p_);
                holder.avatar = (NTESImageView2) convertView.findViewById(R.id.pa);
                holder.userName = (TextView) convertView.findViewById(R.id.pb);
                holder.content = (TextView) convertView.findViewById(R.id.pc);
                holder.specialistAvatar = (NTESImageView2) convertView.findViewById(R.id.pf);
                holder.divider = (ImageView) convertView.findViewById(R.id.pe);
                holder.specialistName = (TextView) convertView.findViewById(R.id.pg);
                holder.contentView = (CommentContentView) convertView.findViewById(R.id.ph);
                holder.expandButton = (ImageView) convertView.findViewById(R.id.ov);
                holder.collapseButton = (ImageView) convertView.findViewById(R.id.ow);
                holder.date = (TextView) convertView.findViewById(R.id.pj);
                holder.replyCount = (TextView) convertView.findViewById(R.id.pm);
                holder.supportCount = (TextView) convertView.findViewById(R.id.ei);
                holder.supportIcon = (ImageView) convertView.findViewById(R.id.pk);
                holder.supportButton = (ImageView) convertView.findViewById(R.id.eh);
                holder.supportContainer = convertView.findViewById(R.id.pl);
                holder.leftIcon = (ImageView) convertView.findViewById(R.id.pd);
                holder.rightIcon = (ImageView) convertView.findViewById(R.id.pi);
                convertView.setTag(holder);
            }
            holder = (ViewHolder) convertView.getTag();

            // Every field below falls back to an empty string or zero when item, question, or
            // answer is null.
            final AskDetailItemBean item = (AskDetailItemBean) getItem(position);

            final QuestionBean question = item == null ? null : item.getQuestion();
            final AnswerBean answer = item == null ? null : item.getAnswer();


            // Cards use 10 and 11 for these line counts, against 2 and 3 for the expert
            // description in the header.
            holder.contentView.setExpandLineCount(10);
            holder.contentView.setNeedExpandLineCount(11);
            holder.contentView.setRelativeView(holder.expandButton);

            // Expanded state is read from the item bean, not the view, so a recycled view shows
            // the state of whichever item it now holds.
            if (item != null && item.isContentExpanded()) {
                holder.contentView.setExpand(true);
                holder.collapseButton.setVisibility(View.VISIBLE);
            } else {
                holder.contentView.setExpand(false);
                holder.collapseButton.setVisibility(View.GONE);
            }

            // Click handlers flip the bean's flag and refresh, letting the next bind apply the new
            // state rather than changing the view here.
            holder.expandButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item != null && !item.isContentExpanded()){
                        item.setContentExpanded(true);
                        notifyDataSetChanged();
                    }
                }
            });

            holder.collapseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item != null && item.isContentExpanded()) {
                        item.setContentExpanded(false);
                        notifyDataSetChanged();
                    }
                };
            });

            // With a URL the avatar shows a placeholder while the image loads; without one it gets
            // a fixed drawable and no load is started.
            String userHeadUrl = question == null ? "" : question.getUserHeadPicUrl();
            holder.avatar.setRoundAsCircle(true);
            if (!TextUtils.isEmpty(userHeadUrl)) {
                holder.avatar.setPlaceholderSrc(R.drawable.a5s);
                holder.avatar.loadImage(glideRequests,userHeadUrl);
            } else {
                holder.avatar.setImageDrawable(context.getResources().getDrawable(R.drawable.a5r));
            }
            String specialistHeadUrl = answer == null ? "" : answer.getSpecialistHeadPicUrl();
            holder.specialistAvatar.setRoundAsCircle(true);
            if (!TextUtils.isEmpty(specialistHeadUrl)) {
                holder.specialistAvatar.setPlaceholderSrc(R.drawable.a5r);
                holder.specialistAvatar.loadImage(glideRequests,specialistHeadUrl);
            } else {
                holder.specialistAvatar.setImageDrawable(context.getResources().getDrawable(R.drawable.a5r));
            }

            holder.userName.setText(question == null ? "" : question.getUserName());
            holder.content.setText(question == null ? "" : question.getContent());

            holder.specialistName.setText(answer == null ? "" : answer.getSpecialistName());
            holder.contentView.setTextWithEmoji(answer == null ? "" : answer.getContent());
            // A missing answer passes time 0 to the formatter.
            holder.date.setText(DateUtils2.formatTime(context, answer == null ? 0l : answer.getCTime(), "yyyy-MM-dd"));
            holder.replyCount.setText(String.valueOf(answer == null ? 0 : answer.getReplyCount()));

            String answerId = answer == null ? "" : answer.getAnswerId();
            int supportCount = answer == null ? 0 : answer.getSupportCount();
            // The animate flag is read and then cleared on the bean, so the support animation
            // plays on this bind only and not on later rebinds.
            boolean animate = answer != null && answer.isSupportAnimate();
            if (answer != null) {
                answer.setSupportAnimate(false);
            }

            // A true entry for this answer id in supportedMap selects the supported icon; without
            // one the count and the unsupported icon are shown.
            if (com.netease.util.data.JsonUtils.getBoolean(supportedMap, answerId, false)) {
                // the answer was supported locally but the server count has not caught up yet
                if (supportCount == 0) {
                    supportCount = AccountModel.isVip() ? 9 : 1;
                }
                holder.supportCount.setText(String.valueOf(supportCount));
                themeHelper.applyImageDrawable(holder.supportButton, R.drawable.t2);
                if (animate) {
                    // The animation is tied to the parent's view tree observer and gets the final
                    // count to display.
                    supportAnimator.bind(parent.getViewTreeObserver(), holder.supportButton, holder.supportCount, supportCount);
                }
            } else {
                holder.supportCount.setText(String.valueOf(supportCount));
                themeHelper.applyImageDrawable(holder.supportButton, R.drawable.t1);
            }

            // The answer and the item are stored as tags so the shared clickListener can tell
            // which row was tapped.
            holder.supportCount.setTag(answer);
            holder.supportIcon.setOnClickListener(clickListener);
            holder.supportIcon.setTag(item);


            // Final copies are needed because the click handler below is an anonymous class
            // capturing these values.
            final String answerIdCopy = answerId;
            final AnswerBean answerCopy = answer;
            holder.supportContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap does nothing if the answer is already in supportedMap or no network is
                    // available, so one answer is supported at most once per map.
                    if ((supportedMap == null || !com.netease.util.data.JsonUtils.getBoolean(supportedMap, answerIdCopy, false)) && NetworkUtils.isNetworkAvailable(context)) {
                        AskConcernHelper.addSupport(answerCopy);
                        notifyDataSetChanged();
                        // Records the support locally and persists it before sending the request,
                        // so the map entry does not depend on the request's outcome.
                        recordSupport(answerIdCopy);
                        requestSupport(answerIdCopy);
                    }
                }
            });


            // Theme resources are applied on every bind so recycled views pick up the current
            // theme.
            themeHelper.applyCardBackground(holder.card, R.color.u);
            themeHelper.applyTextColor(holder.userName, R.color.bi);
            themeHelper.applyTextColor(holder.content, R.color.bs);
            themeHelper.applyTextColor(holder.specialistName, R.color.bi);
            themeHelper.applyTextColor(holder.contentView, R.color.bh);
            themeHelper.applyTextColor(holder.date, R.color.bi);
            themeHelper.applyTextColor(holder.supportCount, R.color.bj);
            themeHelper.applyTextColor(holder.replyCount, R.color.bj);
            themeHelper.applyImageDrawable(holder.supportIcon, R.drawable.rr);

            themeHelper.applyImageDrawable(holder.divider, R.drawable.ca);

            themeHelper.applyImageDrawable(holder.expandButton, R.drawable.rt);
            themeHelper.applyImageDrawable(holder.collapseButton, R.drawable.rx);

            themeHelper.applyImageDrawable(holder.leftIcon, R.drawable.s3);
            themeHelper.applyImageDrawable(holder.rightIcon, R.drawable.c2);
            themeHelper.applyCompoundDrawables(holder.replyCount, R.drawable.rs, 0, 0, 0);


        } else {
            convertView = createExpertHeader(data);

        }
        return convertView;
    }

    /**
     * The parser maps a response to true only when it parses into a BaseCodeMsgBean whose code is
     * "1"; an empty body or any other code gives false.
     */
    private void requestSupport(String id) {
        // Each tap sends its own support request, and an earlier request, which may be for another
        // answer, is left to complete.
        if (supportRequest != null) {
            supportRequest = null;
        }

        supportRequest = new ApiRequest<Boolean>(RequestFactory2.createAnswerRequest(id), new ResponseParser() {
            @Override
            public Object parse(String result) {
                return parseBoolean(result);
            }

            public Boolean parseBoolean(String result) {
                if (!TextUtils.isEmpty(result)) {
                    BaseCodeMsgBean bean = JsonUtils.fromJson(result, BaseCodeMsgBean.class);
                    return bean != null ? "1".equals(bean.getCode()) : false;
                }
                return false;
            }
        });

        // ApiRequest is passed to VolleyManager through a raw Request cast.
        VolleyManager.addRequest((Request) supportRequest);
    }

    /**
     * Marks the answer in the live map, then saves a copy on a worker thread so later UI-thread
     * writes to supportedMap cannot change the data being saved.
     */
    private void recordSupport(final String answerId) {
        if (supportedMap == null) {
            supportedMap = new HashMap<String, Object>();
        }
        supportedMap.put(answerId, true);
        final Map<String, Object> snapshot = new HashMap<String, Object>(supportedMap);

        // The previous pending save is cancelled; each snapshot holds every entry recorded so far,
        // so the latest save carries all of them.
        if (supportTask != null) {
            supportTask.cancel();
        }

        supportTask = ThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                // A copy of the supported map is written under the "supported" key, which
                // loadSupported reads back as a Map.
                CacheManager.save(BaseApplication.getInstance(), "supported", snapshot);

            }
        });
    }

    /**
     * Loads the saved map on a worker thread and applies it on completion, cancelling any earlier
     * load first.
     */
    public void loadSupported() {
        if (loadSupportedTask != null) {
            loadSupportedTask.cancel();
        }
        loadSupportedTask = ThreadPool.execute(new ThreadTask<Map<String, Object>>() {

            @Override
            public Map<String, Object> doInBackground() {
                return loadSupportedMap();
            }

            @Override
            public void onPostExecute(Map<String, Object> result) {
                applyMap(result);
            }

            public Map<String, Object> loadSupportedMap() {
                return CacheManager.load(BaseApplication.getInstance(), "supported");
            }

            // The result is applied only while the fragment is attached and its activity is not
            // finishing, so a late load never touches a closed screen.
            public void applyMap(Map<String, Object> objs) {
                if (fragment != null && fragment.getActivity() != null && !fragment.getActivity().isFinishing() && !fragment.isDetached()) {
                    setSupportedMap(objs);
                }
            }
        });
    }

    /**
     * Creates an empty map on first access, so callers always get a non-null map they can read or
     * add to.
     */
    public Map<String, Object> getSupportedMap() {
        if (supportedMap == null) {
            supportedMap = new HashMap<String, Object>();
        }
        return supportedMap;
    }

    /**
     * Replaces the whole map with the loaded value as is and refreshes every row to show it;
     * recordSupport and getSupportedMap create a new map whenever it is null.
     */
    private void setSupportedMap(Map<String, Object> map) {
        supportedMap = map;
        notifyDataSetChanged();
    }

    /**
     * Builds the header from scratch on every call, so all its state comes from adapter fields:
     * sortType, emptyMode, expertExpanded, tab, questionCount and questionPending.
     */
    private View createExpertHeader(final AskDetailBean.DataBean data) {
        final AskDetailBean.DataBean.ExpertBean expert = data == null ? null : data.getExpert();

        View header = inflater.inflate(R.layout.dp, null, false);
        header.setOnClickListener(null);
        TextView concernCount = (TextView) header.findViewById(R.id.oo);
        TextView alias = (TextView) header.findViewById(R.id.on);
        NTESImageView2 avatar = (NTESImageView2) header.findViewById(R.id.os);
        TextView nameTitle = (TextView) header.findViewById(R.id.ot);
        final CommentContentView contentView = (CommentContentView) header.findViewById(R.id.ou);

        List<AskDetailItemBean> hotItems = data == null ? null : data.getHotList();
        List<AskDetailItemBean> latestItems = data == null ? null : data.getLatestList();

        // The empty state is shown only when both the hot and the latest list are null or empty;
        // one non-empty list is enough to show the content.
        if((latestItems != null && !latestItems.isEmpty())||(hotItems != null && !hotItems.isEmpty())){
            bindEmptyState(header, false);
        }else{
            bindEmptyState(header, true);
        }


        TextView ask = (TextView) header.findViewById(R.id.op);

        if ("1".equals(sortType)) {
            ask.setText(context.getString(R.string.gu));
            themeHelper.applyTextColor(ask, R.color.bm);
            themeHelper.applyBackground((View) ask, R.drawable.c7);
            themeHelper.applyCompoundDrawables(ask, R.drawable.rv, 0, 0, 0);
        } else {
            ask.setText(context.getString(R.string.go));
            themeHelper.applyTextColor(ask, R.color.bl);
            themeHelper.applyBackground((View) ask, R.drawable.c6);
            themeHelper.applyCompoundDrawables(ask, R.drawable.ru, 0, 0, 0);
        }


        View loading = header.findViewById(R.id.oq);
        // INVISIBLE keeps the ask button's space in the layout, so swapping it with the loading
        // view does not shift the header.
        if (emptyMode) {
            ask.setVisibility(View.INVISIBLE);
            loading.setVisibility(View.VISIBLE);
        } else {
            ask.setVisibility(View.VISIBLE);
            loading.setVisibility(View.INVISIBLE);
        }

        ask.setOnClickListener(clickListener);

        String conernCountString = String.valueOf(expert == null ? 0 : expert.getConcernCount());
        // The concern count is turned into a string and passed through
        // AskConcernHelper.formatCount before being put into the format string.
        concernCount.setText(String.format(context.getString(R.string.gp), AskConcernHelper.formatCount(conernCountString)));

        String aliasName = expert == null ? "" : expert.getAlias();
        String name = expert == null ? "" : expert.getName();
        String title = expert == null ? "" : expert.getTitle();
        String description = expert == null ? "" : expert.getDescription();

        alias.setText(aliasName);
        // With no expert this shows just " | ", since name and title both fall back to empty
        // strings.
        nameTitle.setText(name + " | " + title);
        contentView.setTextWithEmoji(description);

        contentView.setExpandLineCount(2);
        contentView.setNeedExpandLineCount(3);

        final ImageView expandButton = (ImageView) header.findViewById(R.id.ov);
        final ImageView collapseButton = (ImageView) header.findViewById(R.id.ow);

        contentView.setRelativeView(expandButton);

        if (expertExpanded) {
            contentView.setExpand(true);
            collapseButton.setVisibility(View.VISIBLE);
        } else {
            contentView.setExpand(false);
            collapseButton.setVisibility(View.GONE);
        }

        // Unlike card rows, the header toggles its views directly without a refresh and records
        // the result in expertExpanded for the next rebuild.
        expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!expertExpanded) {
                    expertExpanded = true;
                    contentView.setExpand(true);
                    collapseButton.setVisibility(View.VISIBLE);
                }
            }
        });

        collapseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expertExpanded = false;
                contentView.setExpand(false);
                collapseButton.setVisibility(View.GONE);
            };
        });


        String headUrl = expert==null? "" : expert.getHeadpicurl();
        avatar.setRoundAsCircle(true);
        avatar.setPlaceholderSrc(R.drawable.a5r);
        avatar.loadImage(glideRequests,headUrl);

        String picUrl = expert == null ? "" : expert.getPicurl();
        MyImageView image = (MyImageView) header.findViewById(R.id.om);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        new GlideDownloadTask(glideRequests,picUrl).into(image);

        List<AskSubjectNewsBean> news = expert == null ? null : expert.getRelatedNews();

        CardView ask_card = (CardView) header.findViewById(R.id.or);
        ask_card.setOnClickListener(this.clickListener);

        final CardView relatedCard = (CardView) header.findViewById(R.id.oy);
        final TextView relatedTitle = (TextView) header.findViewById(R.id.ox);

        LinearLayout relatedContainer = (LinearLayout) header.findViewById(R.id.oz);
        // One row is inflated per non-null bean; a null bean still uses an index but adds no row.
        if (news != null && !news.isEmpty()) {
            int size = news.size();
            for (int i = 0; i < size; i++) {
                View itemView = inflater.inflate(R.layout.dr, null, false);
                ImageView items_divider = (ImageView) itemView.findViewById(R.id.pr);
                TextView news_item = (TextView) itemView.findViewById(R.id.pn);
                TextView news_video = (TextView) itemView.findViewById(R.id.pp);
                ImageView news_video_iv = (ImageView) itemView.findViewById(R.id.pq);

                final AskSubjectNewsBean bean = news.get(i);
                if (bean != null) {

                    news_item.setText(bean.getTitle());
                    themeHelper.applyTextColor(news_item, R.color.bt);
                    themeHelper.applyImageDrawable(items_divider, R.drawable.aw);
                    themeHelper.applyBackground(itemView, R.drawable.b6);
                    final String docid = bean.getDocid();
                    final String skipType = bean.getSkipType();
                    final String skipID = bean.getSkipId();

                    relatedContainer.addView(itemView);
                    // Only index size-1 hides its divider, so the last bean in the list gets no
                    // separator below it.
                    if(i==size -1){
                        items_divider.setVisibility(View.INVISIBLE);
                    }else{
                        items_divider.setVisibility(View.VISIBLE);
                    }
                    // Special types and "live" show a coloured text label whose background is the
                    // icon; "photoset" and "video" show only an icon, and any other non-empty type
                    // shows the default icon. For example "video" leaves text empty, so the label
                    // is hidden and the icon view shows its icon.
                    if (!TextUtils.isEmpty(skipType)) {
                        String text = "";
                        int icon = R.drawable.xy;
                        int color = R.color.ah;
                        if (NewsItemViewBinder.isSpecialType(skipType)) {
                            text = context.getString(R.string.nd);
                            icon = R.drawable.y6;
                            color = R.color.al;
                        } else if ("live".equals(skipType)) {
                            text = context.getString(R.string.mj);
                            icon = R.drawable.xy;
                            color = R.color.ah;
                        } else if ("photoset".equals(skipType)) {
                            text = "";
                            icon = R.drawable.y5;
                        } else if ("video".equals(skipType)) {
                            text = "";
                            icon = R.drawable.y8;
                        }
                        if (TextUtils.isEmpty(text)) {
                            news_video.setVisibility(View.GONE);
                            news_video_iv.setVisibility(View.VISIBLE);
                            themeHelper.applyImageDrawable(news_video_iv, icon);
                        } else {
                            news_video.setVisibility(View.VISIBLE);
                            news_video_iv.setVisibility(View.GONE);
                            news_video.setText(text);
                            themeHelper.applyTextColor(news_video, color);
                            themeHelper.applyBackground((View) news_video, icon);
                        }
                    } else {
                        news_video.setVisibility(View.GONE);
                        news_video_iv.setVisibility(View.GONE);
                    }
                    itemView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // A skip type takes priority over docid for routing; with neither
                            // nothing opens, but the click is still reported.
                            if (!TextUtils.isEmpty(skipType)) {
                                NewsRouter.openBySkipType(context, docid, skipType, skipID);
                            } else if (!TextUtils.isEmpty(docid)) {
                                NewsRouter.openNewsPage(context, docid);
                            }
                            GalaxyEventReporter.reportPageRelateClick("问吧相关新闻");

                        }
                    });
                }
            }
        } else {
            relatedCard.setVisibility(View.GONE);
            relatedTitle.setVisibility(View.GONE);
        }

        int state = expert == null ? 0 : expert.getState();
        String answerCount = String.valueOf(expert == null ? 0 : expert.getAnswerCount());

        MyTextView latestTab = (MyTextView) header.findViewById(R.id.p4);
        MyTextView hotTab = (MyTextView) header.findViewById(R.id.p3);
        ImageView hotIcon = (ImageView) header.findViewById(R.id.p5);

        // Tab highlight comes from the current tab field, which also decides which list the card
        // rows show.
        updateTabStyle(header,tab);

        MyTextView tips = (MyTextView) header.findViewById(R.id.p0);
        MyTextView end = (MyTextView) header.findViewById(R.id.p1);
        // State 2 shows the end label and disables commenting in the fragment; other states leave
        // the layout's defaults, since the header is always freshly inflated.
        if (state == 2) {
            end.setVisibility(View.VISIBLE);
            end.setText("已结束");
            if(this.fragment!=null){
                this.fragment.setCommentEnabled(false);
            }
        }

        // Bumping the count here, during the header build, means a pending question is counted on
        // the next rebind; the flag is cleared so later rebinds do not count it again.
        if (questionPending) {
            questionCount++;
            questionPending = false;
        }
        tips.setText(String.format("%s提问 · %s回复", String.valueOf(questionCount), answerCount));


        // Tab clicks go through switchTab, which changes the list source and refreshes, rebuilding
        // this header with the new highlight.
        latestTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab("latest_tab");
            }
        });

        hotTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab("hot_tab");
            }
        });

        themeHelper.applyTextColor(alias, R.color.bp);
        themeHelper.applyTextColor(concernCount, R.color.bk);
        themeHelper.applyCompoundDrawables(concernCount, R.drawable.c1, 0, R.drawable.c1, 0);

        themeHelper.applyTextColor(nameTitle, R.color.bo);
        themeHelper.applyTextColor(contentView, R.color.bo);
        themeHelper.applyTextColor(tips, R.color.bo);
        themeHelper.applyTextColor(relatedTitle, R.color.bo);
        themeHelper.applyCompoundDrawables(relatedTitle, R.drawable.ry, 0, 0, 0);
        themeHelper.applyImageDrawable(hotIcon, R.drawable.c9);
        themeHelper.applyImageDrawable(expandButton, R.drawable.rt);
        themeHelper.applyImageDrawable(collapseButton, R.drawable.rx);
        themeHelper.applyCardBackground(ask_card, R.color.u);
        themeHelper.applyCardBackground(relatedCard, R.color.u);

        return header;
    }

    /**
     * Does nothing for a null header; otherwise it swaps the empty and content containers, fills
     * the empty tips with questionCount, and wires the empty action.
     */
    private void bindEmptyState(View header, boolean empty) {

        if (header != null) {

            RelativeLayout emptyContainer = (RelativeLayout) header.findViewById(R.id.p6);
            TextView emptyTips = (TextView) header.findViewById(R.id.p7);
            TextView emptyAction = (TextView) header.findViewById(R.id.p8);

            emptyTips.setText(String.format(context.getString(R.string.gq), questionCount));

            RelativeLayout contentContainer = (RelativeLayout) header.findViewById(R.id.p2);
            if (emptyContainer != null) {
                emptyContainer.setVisibility(empty ? View.VISIBLE : View.GONE);
            }
            if (contentContainer != null) {
                contentContainer.setVisibility(empty ? View.GONE : View.VISIBLE);
            }

            // The empty action opens the fragment's comment input, provided the fragment and its
            // commentBar are set.
            emptyAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(fragment!=null && fragment.commentBar!=null){
                        fragment.commentBar.showInput();
                    }
                }
            });
            themeHelper.applyBackground((View) emptyAction, R.drawable.c4);
            themeHelper.applyTextColor(emptyAction, R.color.bn);
            themeHelper.applyTextColor(emptyTips, R.color.bo);
            themeHelper.applyCompoundDrawables(emptyTips, 0, R.drawable.rw, 0, 0);
        }

    }

    /**
     * setTab does not refresh, so the refresh here is what rebuilds the header and the card rows
     * for the new tab.
     */
    private void switchTab(String tab){
        setTab(tab);
        notifyDataSetChanged();
    }


    /**
     * "latest_tab" highlights the latest tab; any other value, including null before a tab is set,
     * highlights the hot tab.
     */
    private void updateTabStyle(View header,String tab){
        MyTextView latestTab = (MyTextView) header.findViewById(R.id.p4);
        MyTextView hotTab = (MyTextView) header.findViewById(R.id.p3);
        if("latest_tab".equals(tab)){
            themeHelper.applyTextColor(latestTab,R.color.br);
            themeHelper.applyBackground((View) latestTab,R.drawable.c_);
            themeHelper.applyTextColor(hotTab,R.color.bq);
            themeHelper.applyBackground((View) hotTab,android.R.color.transparent);
        }else{
            themeHelper.applyTextColor(hotTab,R.color.br);
            themeHelper.applyBackground((View) hotTab,R.drawable.c_);
            themeHelper.applyTextColor(latestTab,R.color.bq);
            themeHelper.applyBackground((View) latestTab,android.R.color.transparent);
        }

    }

    /**
     * Holds a card's views, found once on inflate and then reused for every bind of that recycled
     * view.
     */
    class ViewHolder {
        private CardView card;
        private NTESImageView2 avatar;
        private NTESImageView2 specialistAvatar;
        private ImageView divider;
        private TextView userName;
        private TextView specialistName;
        private TextView content;
        private CommentContentView contentView;
        private ImageView expandButton;
        private ImageView collapseButton;
        private TextView date;
        private TextView replyCount;
        private TextView supportCount;
        private ImageView supportIcon;
        private ImageView supportButton;
        private ImageView leftIcon;
        private ImageView rightIcon;
        private View supportContainer;
    }

}
