/*
 * Shows a document's comments in sections: an optional pinned top comment, then hot, tower and
 * latest. It also handles replying, sharing, collecting, copying and reporting from a per-comment
 * dialog. A refresh fires the top, hot and tower requests itself, while the base loader runs the
 * latest request. Each response parks its list in resultData and sets a flag, and tryShowList
 * calls handleResult only after all four flags are set. handleResult copies the parked lists into
 * commentData in sectionOrder, refreshes the adapter and may start the comment ad. Load-more pages
 * append to the latest section, and commentData with the pending fake comments goes out through
 * the retain payload and back in through restoreState.
 */
package com.netease.nr.biz.tie.comment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.util.NetworkUtils;
import com.netease.newsreader.newarch.ad.AdManager;
import com.netease.newsreader.newarch.ad.AdProvider;
import com.netease.newsreader.newarch.ad.AppInfo;
import com.netease.newsreader.newarch.bean.AdItemBean;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.newsreader.newarch.utils.CollectionUtils;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.news.column.NewsColumnModel;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.config.ConfigActiveEvent;
import com.netease.nr.base.config.ConfigReport;
import com.netease.nr.base.fragment.NewBaseLoaderListFragment;
import com.netease.nr.base.misc.RefreshTimer;
import com.netease.nr.base.read.ReadStatusManager;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.request.core.BaseCodeBean;
import com.netease.nr.base.request.core.RequestInfo;
import com.netease.nr.base.view.FloorsView;
import com.netease.nr.base.view.TabletContainer;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.ad.AdDialogFragment;
import com.netease.nr.biz.collect.favorite.FavContract;
import com.netease.nr.biz.collect.favorite.FavPresenterImpl;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.sns.ui.select.SnsSelectFragment;
import com.netease.nr.biz.sns.util.SnsManager;
import com.netease.nr.biz.tie.comment.common.CommentAdapter;
import com.netease.nr.biz.tie.comment.common.CommentBeanFactory;
import com.netease.nr.biz.tie.comment.common.CommentDialogFragment;
import com.netease.nr.biz.tie.comment.common.CommentInputBar;
import com.netease.nr.biz.tie.comment.common.CommentResponseChecker;
import com.netease.nr.biz.tie.comment.common.CommentUtils;
import com.netease.nr.biz.tie.comment.common.DeviceHelper;
import com.netease.nr.biz.tie.commentbean.CommentBean;
import com.netease.nr.biz.tie.commentbean.CommentNewsOrigBean;
import com.netease.nr.biz.tie.commentbean.CommentSingleBean;
import com.netease.util.clipboard.UrlUtils;
import com.netease.util.data.JsonUtils;
import com.netease.util.fragment.DialogFragment;
import com.netease.util.fragment.FragmentActivity;
import com.netease.util.system.SystemUtils;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跟帖列表
 */
public class CommentFragment extends NewBaseLoaderListFragment
        implements View.OnTouchListener, AdProvider.Listener, FavContract.FavView,
        SnsSelectFragment.SnsArgsBuilder, CommentDialogFragment.ActionListener,
        CommentInputBar.ClickInterceptor, CommentBeanFactory.Listener {
    /**
     * Section keys in display order, filled by initSections. getSectionCounts and reportAndRemove
     * both assume the order top, hot, tower, latest when they turn list positions into sections.
     */
    protected final List<String> sectionOrder = new ArrayList<>();
    /**
     * Maps each section key to its List<CommentBean>. handleResult clears and refills these lists
     * in place, and onLoadMoreLoaded appends to them. The same map is handed to the adapter in
     * ensureAdapter and stored in the retain payload, so the field is final and never reassigned.
     */
    protected final Map<String, Object> commentData = new HashMap<>();
    /**
     * Comments held locally apart from the server lists. onPendingCommentAdded puts new ones at
     * the front, and a refresh replaces the whole list with the cached entries parked under
     * "fake".
     */
    protected final List<CommentBean> fakeComments = new ArrayList<>();
    /**
     * Read from the "is_scheme" argument. When it is set, the hot section also feeds
     * updateNewsSource.
     */
    protected boolean isScheme;
    /**
     * 热门来源信息
     **/
    protected String newsType;
    protected String photoSetChannel;
    protected String photoSetId;
    protected CommentListAdapter commentAdapter;
    /**
     * True when the last accepted hot response held at least five comments. It gates the comment
     * ad and the ad row that getSectionCounts counts.
     */
    protected boolean hasHotComments;
    protected ViewGroup listContainer;
    protected String videoId;

    /**
     * 评论广告
     **/
    protected AdItemBean adBean;
    /**
     * 是否关闭评论
     **/
    public boolean commentClosed;
    protected CommentInputBar commentBar;
    /**
     * request parameter
     **/
    protected String boardId;
    protected String docId;
    /**
     * From the "param_subscribe_doc" argument; passed through unchanged to the float ad dialog.
     */
    protected boolean subscribeDoc;
    private String topCommentId;
    private String docTitle;
    private String readStatusId;
    /**
     * Coordinates of the last ACTION_UP recorded in onTouch. onListItemClick uses the Y value to
     * work out which floor of a nested comment was tapped.
     */
    private int lastTouchX;
    private int lastTouchY;
    /**
     * restoreState sets this when retained data exists, so onViewCreated can show that data at
     * once. onResume clears it.
     */
    private boolean shouldRefresh;
    /**
     * The comment the open dialog is acting on. The report menu callbacks read it after the dialog
     * itself has gone.
     */
    private CommentBean selectedComment;
    private AdProvider adManager;
    private String adProductId;
    private String adPositionId;
    private boolean adShown;
    /**
     * Largest last-visible list position seen while scrolling. The exposure report uses it as the
     * furthest point the reader reached.
     */
    private int maxVisiblePosition;
    private String eventsFrom;
    private FavContract.FavPresenter collectController;
    /**
     * Completion flags for the four parallel requests of a refresh. Each is set on success or on
     * error. A section missing from sectionOrder is marked done at once, so tryShowList never
     * waits on a request that was never sent.
     */
    private boolean topLoaded;
    private boolean towerLoaded;
    private boolean hotLoaded;
    private boolean latestLoaded;
    private FloorsHelper floorsHelper;
    /**
     * Posted from onViewCreated with a two-second delay and removed in cancelFloors. It resumes
     * the floors controller if the adapter has one.
     */
    private final Runnable floorsTask = new Runnable() {
        @Override
        public void run() {
            FloorsView.Controller floorsHelper = getFloorsHelper();
            if (floorsHelper != null) {
                floorsHelper.resume();
            }
        }
    };
    /**
     * True until the first handleResult. While it is set, the input bar stays hidden.
     */
    private boolean firstLoad = true;
    /**
     * Passed to CommentUtils.parseCommentList on every section parse; set to null in onDestroy.
     */
    protected Map<String, CommentSingleBean> singleCommentMap = new HashMap<>();
    /**
     * Parked responses of the current refresh, keyed by section, plus "fake" and
     * "key_close_comment". ConcurrentHashMap rejects null values, so every put into it is guarded
     * by a null check.
     */
    protected ConcurrentHashMap<String, Object> resultData = new ConcurrentHashMap<>();

    /**
     * Called with the latest page from the loader. It marks the latest request as done and may
     * finish the load.
     */
    @Override
    public void onDataReceived(Object data) {
        onLatestLoaded((List) data);
    }

    /**
     * Routed to onLoadMoreLoaded, which appends a further page to the latest section.
     */
    @Override
    public void onDataRefreshed(Object data) {
        onLoadMoreLoaded((List) data);
    }

    /**
     * Marks the latest request as done without storing any list, then tries to finish the load.
     */
    @Override
    public void onLoaderResult(Object data) {
        onLatestUpdated((List) data);
    }

    /**
     * Sent from onDestroyView unless shouldSkipReport returns true. The counts use the furthest
     * position reached, not the current scroll position.
     */
    protected void reportExposure() {
        GalaxyEventReporter.reportCommentDuration(docId, getSectionCounts(maxVisiblePosition),
                getGalaxyTracker(), getReportTag(), eventsFrom);
    }

    /**
     * 按列表位置统计已展示的热门、盖楼、最新评论条数
     */
    protected int[] getSectionCounts(int firstItemPostion) {
        // Returns the number of rows passed as {hot, tower, latest}. Section starts are rebuilt
        // from the row layout: t1 adds a row when a top comment id exists, t2 adds the ad row, and
        // the section blocks add header rows. Example: 1 top comment, t1=1, 10 hot, t2=1 and 3
        // tower give hotStart 2, towerStart 14, towerEnd 18 and lastTotalCount 19. Position 25
        // then yields {10, 3, 6}, 16 yields {10, 2, 0} and 5 yields {3, 0, 0}.
        int[] counts = new int[]{0, 0, 0};
        int lastTopCount = 0;
        int hotCommentCount = 0;
        int towerCommentCount = 0;
        // A position of 0 or less, or no sections yet, reports all zeros.
        if (firstItemPostion <= 0 || commentData == null || commentData.isEmpty()) {
            return counts;
        }
        ArrayList<CommentBean> topComments = (ArrayList) commentData.get("top");
        if (topComments != null) {
            lastTopCount = topComments.size();
        }
        ArrayList<CommentBean> hotComments = (ArrayList) commentData.get("hot");
        if (hotComments != null) {
            hotCommentCount = hotComments.size();
        }
        ArrayList<CommentBean> towerComments = (ArrayList) commentData.get("tower");
        if (towerComments != null) {
            towerCommentCount = towerComments.size();
        }
        int t1 = !TextUtils.isEmpty(topCommentId) ? 1 : 0;
        int t2 = hasHotComments && adBean != null && isAdEnabled() ? 1 : 0;
        int hotStart = lastTopCount + t1;
        int towerStart = hotStart + hotCommentCount + 1 + t2;
        // Both towerEnd and lastTotalCount add an extra row only when the tower section has
        // comments. With an empty tower, lastTotalCount equals towerStart.
        int towerEnd = (towerCommentCount == 0 ? 0 : 1) + towerStart + towerCommentCount;
        int lastTotalCount = (towerCommentCount == 0 ? 0 : 1) + towerEnd;
        // Past the last counted row, every hot and tower comment counts as seen, and the surplus
        // rows go to latest.
        if (firstItemPostion > lastTotalCount) {
            counts[0] = hotCommentCount;
            counts[1] = towerCommentCount;
            counts[2] = firstItemPostion - lastTotalCount;
        } else if (firstItemPostion > towerStart) {
            counts[0] = hotCommentCount;
            if (towerCommentCount == 0) {
                counts[1] = 0;
            } else if (firstItemPostion < towerEnd) {
                counts[1] = firstItemPostion - towerStart;
            } else {
                counts[1] = towerCommentCount;
            }
            counts[2] = 0;
        } else if (firstItemPostion > hotStart) {
            // An empty hot section reports zero even when the position lies past hotStart.
            counts[0] = hotCommentCount == 0 ? 0 : firstItemPostion - hotStart;
            counts[1] = 0;
            counts[2] = 0;
        } else {
            counts[1] = 0;
            counts[0] = 0;
            counts[2] = 0;
        }
        return counts;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // Keeps a running maximum of the last visible position. Without a list view, 0 is used.
        int currentPosition;
        if (getListView() != null) {
            currentPosition = getListView().getLastVisiblePosition();
        } else {
            currentPosition = 0;
        }
        maxVisiblePosition = maxVisiblePosition > currentPosition ? maxVisiblePosition : currentPosition;

        // Floors tracking runs only when a FloorsHelper exists, which requires onError to return
        // true, and the adapter has been built.
        if (commentAdapter != null && floorsHelper != null) {
            floorsHelper.onScroll(commentAdapter, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional. Without them the request ids stay null.
        Bundle arguments = getArguments();
        if (arguments != null) {
            boardId = arguments.getString("boardid");
            docId = arguments.getString("docid");
            topCommentId = arguments.getString("p");
            docTitle = arguments.getString("doctitle");
            readStatusId = arguments.getString("read_status_id");
            subscribeDoc = arguments.getBoolean("param_subscribe_doc");
            isScheme = arguments.getBoolean("is_scheme");
            eventsFrom = arguments.getString("param_events_from");
        }
        // listKey names the refresh timer entry that restoreState may clear.
        listKey = "comment_refresh";
        setCanLoad(true);
        // Sections must exist before restoreState runs, because it merges retained lists over the
        // empty ones created here.
        initSections();
        restoreState();
        GalaxyEventReporter.reportColumnCurrent();
        ConfigActiveEvent.setOpenCommentTime();
    }

    /**
     * 初始化各个section信息
     */
    protected void initSections() {
        // Clears both collections first, so a repeated call still yields exactly one entry per
        // section. Top exists only with a top comment id from argument "p", and tower only when
        // isTowerEnabled returns true. Hot and latest are always present.
        sectionOrder.clear();
        commentData.clear();
        if (!TextUtils.isEmpty(topCommentId)) {
            sectionOrder.add("top");
            commentData.put(
                    "top", new ArrayList<CommentBean>());
        }
        sectionOrder.add("hot");
        commentData.put(
                "hot", new ArrayList<CommentBean>());
        if (isTowerEnabled()) {
            sectionOrder.add("tower");
            commentData.put(
                    "tower", new ArrayList<CommentBean>());
        }
        sectionOrder.add("latest");
        commentData.put(
                "latest", new ArrayList<CommentBean>());
    }

    /**
     * 是否开通理塔楼盖功能
     *
     * @return true 开通
     */
    protected boolean isTowerEnabled() {
        // Always on here. A subclass that returns false drops the tower section and its request.
        return true;
    }

    /**
     * Consumes the data stored by getRetainPayload. Retained lists overwrite the fresh section
     * lists, and retained fakes are appended. The refresh timer for listKey is cleared unless the
     * payload says otherwise; getRetainPayload always stores false, so a restored fragment keeps
     * its timer while a fresh one clears it.
     */
    protected void restoreState() {
        boolean shouldClearRefreshTime = true;
        Map<String, Object> retainMap = (Map) takeRetainedData();
        if (retainMap != null) {
            Map<String, Object> dataMap = (Map<String, Object>) JsonUtils.get(retainMap,
                    "mData");
            if (dataMap != null) {
                commentData.putAll(dataMap);
            }
            List<CommentBean> fakeList = (List<CommentBean>) JsonUtils.get(retainMap,
                    "mFakeList");

            if (fakeList != null) {
                fakeComments.addAll(fakeList);
            }
            shouldClearRefreshTime = JsonUtils.getBoolean(retainMap,
                    "clearRefreshTime", true);
            shouldRefresh = true;

        }
        if (shouldClearRefreshTime) {
            RefreshTimer.clearRefresh(listKey);
        }
    }

    /**
     * Returns null until the adapter exists.
     */
    private FloorsView.Controller getFloorsHelper() {
        return commentAdapter != null ? commentAdapter.getFloorsController() : null;
    }

    @Override
    protected String getPageName() {
        // Read straight from the arguments rather than from the fields. The replyid pair is always
        // written with an empty value, and the base page name is used when there are no arguments.
        Bundle args = getArguments();
        if (args != null) {
            String boardId = args.getString("boardid");
            String docId = args.getString("docid");
            String title = args.getString("doctitle");

            StringBuilder sb = new StringBuilder();
            sb.append("boardid=").append(boardId).append(",")
                    .append("replyid=").append(",")
                    .append("docid=").append(docId).append(",")
                    .append("title=").append(title);
            return sb.toString();
        }
        return super.getPageName();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.l5, container, false);
    }

    @Override
    protected TabletContainer createTabletContainer(ViewGroup view) {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registering lets CommentBeanFactory deliver pending comments to onPendingCommentAdded.
        // onDestroy undoes it.
        CommentBeanFactory.register(this);
        listContainer = (ViewGroup) view.findViewById(R.id.oj);
        // createCommentBar uses listContainer, so the container lookup has to come first.
        commentBar = createCommentBar();
        setupCommentBar();
        // 初始化listview属性
        getListView().setSelector(getResources().getDrawable(android.R.color.transparent));
        getListView().setFocusableInTouchMode(true);
        getListView().setOnTouchListener(this);
        initPlaceholders((View) getListView());
        // Order matters here. showRetainedData creates the adapter, and loadAds needs the adapter
        // before it can reapply an ad it already holds.
        showRetainedData();
        loadAds();
        // The floors controller resumes two seconds after the view exists, unless a touch cancels
        // the task first.
        getListView().postDelayed(floorsTask, 2000);
        // onError returns false here, so a FloorsHelper is only created by subclasses that
        // override it.
        if (onError()) {
            floorsHelper = new FloorsHelper(view);
        }
        if (floorsHelper != null) {
            initPlaceholders(floorsHelper.getContentView());
        }
        initCollectController();
    }

    /**
     * Hook that decides whether a FloorsHelper is built; false by default.
     */
    protected boolean onError() {
        return false;
    }

    /**
     * Does anything only for a restored fragment. The empty state is false when the latest list is
     * missing, or when both it and fakeComments are empty.
     */
    protected void showRetainedData() {
        if (shouldRefresh) {
            refreshAdapter();
            List<CommentBean> latestComments = (List<CommentBean>) JsonUtils.get(
                    commentData, "latest");
            if (latestComments == null || (latestComments.isEmpty() && fakeComments.isEmpty())) {
                updateEmptyState(false);
            } else {
                updateEmptyState(true);
            }
        }
    }

    /**
     * Reapplies an ad provider that reported earlier through onAdLoaded, but only if loadAdBean
     * has set the product and position ids. The float ad dialog is attached here only when
     * hasHotComments is already true; otherwise loadCommentAd attaches it after a load.
     */
    protected void loadAds() {
        if (commentAdapter != null && adManager != null && isAdEnabled() && !TextUtils.isEmpty
                (adProductId) && !TextUtils.isEmpty(adPositionId)) {
            onAdLoaded(adManager);
        }
        if (hasHotComments) {
            createCommentAdDialog(NewsColumnModel.getHomeColumnId(), subscribeDoc);
        }
    }

    /**
     * Returns null when there is no activity, and callers check for a null bar. The origin label
     * depends on whether the l9 column id equals the pending column id.
     */
    protected CommentInputBar createCommentBar() {
        if (getActivity() != null) {
            String columnId = getActivity().getString(R.string.l9);
            String origin = columnId.equals(NewsColumnModel.getPendingColumnId()) ? "我" : "跟贴页";
            return new CommentInputBar((FragmentActivity) getActivity(), listContainer, origin);
        }
        return null;
    }

    /**
     * The bar stays hidden until the first load completes, or while comments are closed.
     * handleResult may show it later.
     */
    protected void setupCommentBar() {
        if (commentBar != null) {
            commentBar.setClickInterceptor(this);
            if (firstLoad || commentClosed) {
                commentBar.setRootVisible(false);
            } else {
                commentBar.setTarget(boardId, docId);
                commentBar.setRootVisible(true);
            }
        }
    }

    /**
     * Adds R.dimen.dd to the view's existing top padding unless the "independent" argument is
     * true. The padding adds up on each call, so each view should pass through here only once.
     */
    protected void initPlaceholders(View v) {
        Bundle arg = getArguments();
        if (!(arg != null && arg.getBoolean("independent"))) {
            int height = (int) getResources().getDimension(R.dimen.dd);
            v.setPadding(v.getPaddingLeft(), v.getPaddingTop() + height, v.getPaddingRight(),
                    v.getPaddingBottom());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((FragmentActivity) getActivity()).dispatchEventType(100);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onApplyTheme(ThemeManager tm, View view) {
        super.onApplyTheme(tm, view);

        tm.applyBackgroundColor(view, R.color.ar);
        View dayNightMask = view.findViewById(R.id.ol);
        tm.applyBackground(dayNightMask, R.drawable.n7);
        if (floorsHelper != null) {
            floorsHelper.applyTheme(tm);
        }
        if (commentBar != null) {
            commentBar.applyTheme(tm);
        }
        if (commentAdapter != null) {
            commentAdapter.refreshTheme();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any retained data has already been shown in onViewCreated by this point, so the flag is
        // dropped before loadIfNeeded.
        shouldRefresh = false;
        loadIfNeeded();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // When scrolling stops, the floors controller is resumed. Touches pause it again through
        // cancelFloors.
        super.onScrollStateChanged(view, scrollState);
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {
                hideFloors();
                break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The bar may already be null after onDestroyView, and the keyboard is only hidden while
        // the bar is active.
        if (commentBar != null && commentBar.isActive()) {
            commentBar.hideKeyboard(getActivity());
        }
    }

    private void hideFloors() {

        FloorsView.Controller floorsHelper = getFloorsHelper();
        if (floorsHelper != null) {
            floorsHelper.resume();
        }
    }

    /**
     * Removes the pending floorsTask and pauses the controller. Called on touch down and when the
     * view is destroyed.
     */
    private void cancelFloors() {
        if (getListView() != null) {
            getListView().removeCallbacks(floorsTask);
        }
        FloorsView.Controller floorsHelper = getFloorsHelper();
        if (floorsHelper != null) {
            floorsHelper.pause();
        }
    }

    @Override
    public void onDestroyView() {
        if (collectController != null) {
            collectController.onFailure();
        }
        // Clearing the reference makes the later null checks skip the bar of the destroyed view.
        commentBar = null;

        ((FragmentActivity) getActivity()).dispatchEventType(101);
        cancelFloors();
        // Sent before super.onDestroyView, using the furthest position reached while the view was
        // alive.
        if (!shouldSkipReport()) {
            reportExposure();
        }
        super.onDestroyView();
    }

    /**
     * Hook that lets subclasses suppress both the exposure report and the comment ad load.
     */
    protected boolean shouldSkipReport() {
        return false;
    }

    @Override
    public void onDestroy() {
        // Mirrors the registration in onViewCreated. The ad listener removed below exists only if
        // loadAdBean set both ids.
        CommentBeanFactory.unregister(this);
        if (!TextUtils.isEmpty(adProductId) && !TextUtils.isEmpty(adPositionId)) {
            AdManager adManager = BaseApplication.getInstance().getAdManager();
            if (adManager != null) {
                adManager.removeListener(adProductId, adPositionId, this);
            }
        }
        adManager = null;
        commentAdapter = null;
        adBean = null;
        if (singleCommentMap != null) {
            singleCommentMap = null;
        }
        super.onDestroy();
    }

    @Override
    public Object getRetainPayload() {
        // The keys match those read in restoreState. Storing clearRefreshTime as false keeps the
        // refresh timer on restore.
        Map<String, Object> retainMap = new HashMap<>();
        retainMap.put("mData", commentData);
        retainMap.put("mFakeList", fakeComments);
        retainMap.put("clearRefreshTime", false);
        return retainMap;
    }

    @Override
    public boolean onBackPressedEvent() {
        // Back is consumed only when the bar exists and tryClose reports that it closed something.
        return commentBar != null && commentBar.tryClose();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // On touch down, focus moves to the list and the floors animation is paused.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.requestFocus();
            cancelFloors();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            lastTouchX = (int) event.getX();
            lastTouchY = (int) event.getY();
        }
        // Returning false lets the list handle the touch as normal, so item clicks still fire.
        return false;
    }

    @Override
    public void onListItemClick(ListView listView, View v, int position, long id) {
        // The tapped floor is found from the Y offset of the last touch inside the row, and the
        // row tag names its section. Nothing happens when no floor matches.
        if (lastTouchX != -1 && lastTouchY != -1 && getView() != null) {
            CommentBean bean = (CommentBean) listView.getItemAtPosition(position);
            int floorIndex = CommentAdapter.getFloorIndexAt(bean, v, lastTouchY - v.getTop());
            if (bean != null && floorIndex != -1) {
                showCommentDialog(bean, floorIndex, position, v.getTag() != null ? (String) v.getTag() : "");
            }
        }
    }

    /**
     * Packs the comment, floor, adapter position, board id and section name into a serializable
     * map under "comment_dialog_arg". onCommentDialogAction reads the same keys back. Comments
     * that are still pending are flagged with "is_fake".
     */
    private void showCommentDialog(CommentBean bean, int floorIndex, int adapterPosition, String sectionName) {
        if (bean == null || floorIndex == -1) {
            return;
        }
        Map<String, Object> data = new HashMap<>();
        data.put("commentBuild", bean);
        data.put("floor", floorIndex);
        data.put("position", adapterPosition);
        data.put("boardId", boardId);
        data.put("replyArea", sectionName);
        CommentDialogFragment dialog = new CommentDialogFragment();
        dialog.setActionListener(this);
        Bundle args = new Bundle();
        if (CommentUtils.hasFakeLatestComment(bean)) {
            args.putBoolean("is_fake", true);
        }

        args.putSerializable("comment_dialog_arg", (Serializable) data);
        dialog.setArguments(args);
        dialog.setTargetFragment(CommentFragment.this, 0);
        if (getActivity() != null) {
            dialog.show(getActivity());
        }
    }

    /**
     * Dispatches on the integer tag of the tapped item: 0 reply, 1 share, 2 against, 3 collect, 4
     * copy, 5 report. Floors are 1-based. A missing comment or a floor below 1 ends handling with
     * the dialog left open; otherwise the dialog is removed at the end unless a branch returns
     * early.
     */
    @Override
    public void onCommentDialogAction(CommentDialogFragment fragment, View actionItem, Map<String, Object> data) {
        if (data == null || fragment == null || actionItem == null) {
            return;
        }
        selectedComment = (CommentBean) JsonUtils.get(data, "commentBuild");
        int floor = JsonUtils.getInt(data, "floor", -1);
        int position = JsonUtils.getInt(data, "position", -1);
        String replyArea = JsonUtils.getString(data, "replyArea");
        if (selectedComment == null || floor < 1) {
            return;
        }
        switch ((Integer) actionItem.getTag()) {
            case 0:
                replyToComment(selectedComment, floor, replyArea);
                break;
            case 1:
                shareComment(selectedComment, boardId, docTitle);
                break;
            case 2:
                openSingleCommentMenu(fragment, actionItem, selectedComment, floor);
                break;
            case 3:
                // Collect trims selectedComment in place to its first floor entries, sets its
                // level to floor, then collects the last entry kept. Example: floor 2 of a 4-entry
                // comment keeps entries 0 and 1 and collects entry 1. A floor beyond the comment
                // count returns with the dialog still shown.
                CommentSingleBean collectCommentBean = null;
                int commentCount = CommentUtils.getCommentCount(selectedComment);
                if (floor > 0 && floor <= commentCount) {
                    List<CommentSingleBean> subComments = selectedComment.getCommentList();
                    subComments = subComments.subList(0, floor);
                    selectedComment.setCommentList(subComments);
                    selectedComment.setLevelNum(floor);
                    collectCommentBean = subComments.get(floor - 1);
                }
                if (collectCommentBean != null) {
                    addCollect(collectCommentBean.getCommentId());
                } else {
                    return;
                }
                break;
            case 4:
                copyCommentContent(selectedComment, floor);
                break;

            // Reporting needs a signed-in account; otherwise login is launched and the dialog
            // closed. The report menu receives the adapter position, which later reaches
            // reportAndRemove as its floor.
            case 5:
                if (!AccountModel.isLoggedIn()) {
                    AccountModel.launchLogin(getContext(), "评论举报");
                    if (fragment != null) {
                        fragment.removeFromActivity();
                    }
                    return;
                } else {
                    showMenuDialog(position);
                }
                break;
            default:
                break;
        }
        if (fragment != null) {
            fragment.removeFromActivity();
        }

    }

    /**
     * Cuts the comment down to the chosen floor before handing it to the bar. Nothing happens when
     * the bar is missing or inactive, and only replies from the hot section are reported as an
     * entrance.
     */
    protected void replyToComment(CommentBean bean, int floor, String replyArea) {
        CommentBean reply = CommentUtils.truncateComments(bean, floor);
        if (commentBar != null && commentBar.isActive()) {
            commentBar.showReplyTo(reply);
            if ("hot".equals(replyArea)) {
                GalaxyEventReporter.reportEntrance("热门评论回复");
            }
        }
    }

    /**
     * Shares the newest entry of the chain by its post id.
     */
    private void shareComment(CommentBean bean, String boardId, String docTitle) {
        CommentSingleBean singleBean = CommentUtils.getLatestComment(bean);
        if (singleBean != null) {
            CommentUtils.shareComment(this, singleBean.getPostId(), boardId, docTitle);
        }
    }

    /**
     * Reads the post id and share URLs from the share dialog's arguments, sends the comment
     * operation request and a share event, then builds a platform-specific title and content.
     * Tokens such as %%wap%%, %%www%% and %%img%% are written as literal text and are not resolved
     * here. Every branch ends with the comment skip type and the id part of the post id.
     */
    @Override
    public Bundle buildSnsArgs(DialogFragment fragment, String snsType) {
        String commentPostId, shareWapUrl, shareWwwUrl, periodical;
        commentPostId = fragment.getArguments() == null ? null : fragment.getArguments().getString("postid");
        CommentUtils.requestCommentOperation(boardId, commentPostId);
        if (!TextUtils.isEmpty(commentPostId)) {
            GalaxyEventReporter.reportShare("post", commentPostId, snsType);
        }

        // A missing document title becomes empty text, so "《》" appears with nothing inside.
        String title = "";
        if (!TextUtils.isEmpty(docTitle)) {
            title = docTitle;
        }
        shareWapUrl = fragment.getArguments() == null ? null : fragment.getArguments().getString("share_wap_url");
        shareWwwUrl = fragment.getArguments() == null ? null : fragment.getArguments().getString("share_www_url");
        periodical = fragment.getArguments() == null ? null : fragment.getArguments().getString("share_pic");

        Bundle shareArgs = new Bundle();
        shareArgs.putString("share_www_url", shareWwwUrl);
        shareArgs.putString("share_pic", periodical);
        if ("sms".equals(snsType)) {
            StringBuilder sb = new StringBuilder();
            sb.append(getString(R.string.x7)).append("《").append(title).append("》").append(getString(R.string.xh)).append(":").append(getString(R.string.xf)).append(" ").append("%%wap%%").append(" ").append(getString(R.string.xg)).append(" ").append("%%www%%");
            shareArgs.putString("share_content", sb.toString());
        } else if (SnsManager.isWeixinType(snsType) || SnsManager.isYixinType(snsType)) {
            shareArgs.putString("share_title", getString(R.string.x_));
            shareArgs.putString("share_content", title + getString(R.string.xb));
            shareArgs.putBoolean("force_img", true);
        } else if (SnsManager.isQqType(snsType)) {
            // QQ shares carry the picture URL, and for qzone that same picture URL also becomes
            // the target URL.
            shareArgs.putInt("req_type", 5);
            shareArgs.putString("imageUrl", periodical);
            shareArgs.putBoolean("force_img", true);
            if ("qzone".equals(snsType)) {
                shareArgs.putString("title", getString(R.string.xa));
                shareArgs.putString("targetUrl", periodical);
            }
        } else if ("email".equals(snsType)) {
            StringBuilder sb = new StringBuilder();
            sb.append(getString(R.string.x7)).append("：").append("<html><head></head><body style=\"margin:0px; padding:0px;\">").append("<center><div style=\"color:#464646;font-size:18px;font-weight:bold;\" >").append(title).append("</div>").append("<p>").append(getString(R.string.xd)).append("<a href=\"").append("%%www%%").append("\">").append("%%www%%").append("</a></p>");
            sb.append("<p>").append(getString(R.string.xc)).append("<a href=\"").append("%%img%%").append("\">").append("%%img%%").append("</a></p>");
            sb.append("</div>").append("</body></html>");
            String emailContent = sb.toString();
            shareArgs.putString("share_title", getString(R.string.xa));
            shareArgs.putString("share_content", emailContent);
        } else if ("ydnote".equals(snsType)) {
            StringBuilder sb = new StringBuilder();
            sb.append(getString(R.string.xa)).append(" 《").append(title).append("》");
            shareArgs.putString("share_title", sb.toString());
        } else if ("more".equals(snsType)) {
            shareArgs.putBoolean("force_img", true);
        } else {
            // Any platform not matched above gets a text prefixed with "//".
            StringBuilder sb = new StringBuilder("//");
            sb.append(getString(R.string.xa)).append(" 《").append(title).append("》");
            shareArgs.putString("share_content", sb.toString());
        }

        shareArgs.putString("share_action_skiptype", "comment");
        shareArgs.putString("share_action_skipid", CommentUtils
                .getCommentIdPart(commentPostId));
        return shareArgs;
    }

    /**
     * Against is offered only when CommentUtils.againstComment accepts the chosen floor's entry.
     * The dialog then shows it anchored on the tapped item.
     */
    private void openSingleCommentMenu(CommentDialogFragment fragment, View item, CommentBean bean, int floor) {
        if (bean == null || getActivity() == null) {
            return;
        }

        CommentSingleBean singleComment = CommentUtils.getCommentAt(bean, floor);
        boolean prepared = CommentUtils.againstComment(getActivity(), singleComment);
        if (prepared && fragment != null) {
            fragment.showAgainst(singleComment, item);
        }
    }

    /**
     * Created once per fragment, with this fragment as the presenter's FavView.
     */
    private void initCollectController() {
        if (collectController == null) {
            collectController = new FavPresenterImpl(this);
            collectController.onSuccess();
        }
    }

    /**
     * Empty messages are not shown.
     */
    @Override
    public void showFavToast(String msg) {
        if (CollectionUtils.isValid(msg)) {
            ToastHelper.showToast(getContext(), msg);
        }
    }

    /**
     * Collect status is not reflected anywhere on this page.
     */
    @Override
    public void updateFavStatus(boolean isFav) {
    }

    /**
     * Launches login with a hint type that marks the collect flow.
     */
    @Override
    public void peformFavToLogin() {
        Bundle bundle = new Bundle();
        bundle.putString("param_login_hint_type", "param_login_hint_type_collect");
        AccountModel.launchLoginWithPosition(getContext(), "评论收藏", bundle);
    }

    /**
     * Only hands the built parameters to the presenter through setParam.
     */
    private void addCollect(String commentId) {
        FavContract.FavParam param = new FavContract.FavParam();
        param.setSkipType("comment");
        param.setTitle(docTitle);
        param.setSkipId(commentId);
        param.setDocId(docId);

        if (collectController != null) {
            collectController.setParam(param);
        }

    }

    /**
     * Copies the text of the chosen floor, not of the newest entry.
     */
    private void copyCommentContent(CommentBean bean, int floor) {
        CommentSingleBean singleBean = CommentUtils.getCommentAt(bean, floor);
        if (singleBean != null) {
            CommentUtils.copyToClipboard(singleBean.getContent());
        }
    }

    /**
     * Reports the newest entry of the comment, then removes the row locally only when the comment
     * has a single entry. floor is matched against section ranges rebuilt from the row layout,
     * where headerSize counts 2 or 3 section headers plus 1 for an ad row. Example with no top
     * section, 5 hot, 20 latest and no fakes, tower or ad: commentSize is 27 and offset 7, so
     * floor 3 removes hot index 2 and floor 10 removes latest index 3.
     */
    private void reportAndRemove(CommentBean bean, int floor, String replyArea) {
        CommentSingleBean singleBean = CommentUtils.getLatestComment(bean);
        if (singleBean == null) {
            return;
        }
        singleBean.setReport(true);
        String commentId = singleBean.getPostId();
        reportComment(getActivity(), bean, replyArea, boardId, docId, docTitle);
        // A nested chain with more than one entry stays in the list.
        if (bean != null && bean.getCommentList().size() > 1) {
            return;
        }

        int offset = 0;

        List<CommentBean> topComments = (List<CommentBean>) JsonUtils.get(
                commentData, "top");
        List<CommentBean> hotComments = (List<CommentBean>) JsonUtils.get(
                commentData, "hot");
        List<CommentBean> latestComments = (List<CommentBean>) JsonUtils.get(
                commentData, "latest");
        List<CommentBean> fakeInsertedComments = (List<CommentBean>) JsonUtils.get(
                commentData, "fake");
        List<CommentBean> towerComments = (List<CommentBean>) JsonUtils.get(
                commentData, "tower");
        int towerSize = towerComments == null ? 0 : towerComments.size();
        int topSize = topComments == null ? 0 : topComments.size();
        int hotSize = hotComments == null ? 0 : hotComments.size();
        int latestSize = latestComments == null ? 0 : latestComments.size();
        int fakeSize = fakeInsertedComments == null ? 0 : fakeInsertedComments.size();
        int headerSize = adBean != null ? 1 : 0;
        headerSize += sectionOrder.contains("top") ? 3 : 2;
        int commentSize = topSize + hotSize + headerSize + latestSize + fakeSize
                + (towerSize == 0 ? 0 : 1) + towerSize;
        offset = commentSize - latestSize;
        // With a top section, top rows are floors 1 to topSize and hot rows start two floors
        // later. With 1 top and 5 hot, floor 1 removes top index 0 and floor 3 removes hot index
        // 0.
        if (sectionOrder.contains("top")) {
            if (topComments != null && floor > 0 && floor < 1 + topSize) {
                topComments.remove(floor - 1);
            } else if (hotComments != null && floor >= topSize + 2 && floor < topSize + hotSize + 2) {
                hotComments.remove(floor - 2 - topSize);
            } else if (latestComments != null && floor >= commentSize - latestSize && floor < commentSize) {
                latestComments.remove(floor - (commentSize - latestSize));
            }
        } else {
            if (hotComments != null && floor > 0 && floor < 1 + hotSize) {
                hotComments.remove(floor - 1);
            } else if (latestComments != null && floor >= commentSize - latestSize && floor < commentSize) {
                latestComments.remove(floor - offset);
            }
        }
        // Only the adapter is notified, since the section lists were changed in place.
        if (commentAdapter != null) {
            commentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shown only while the fragment is resumed. The chosen item comes back through
     * onMenuItemSelected with the same position.
     */
    private void showMenuDialog(int position) {
        if (!isResumed()) {
            return;
        }
        MenuDialogFragment menuDialog = new MenuDialogFragment();
        Bundle arg = new Bundle();
        arg.putInt("position", position);
        menuDialog.setArguments(arg);
        menuDialog.setTargetFragment(CommentFragment.this, 0);
        menuDialog.show(getActivity());
        menuDialog.setItemListener(new MenuDialogFragment.ItemListener() {
            @Override
            public void onItemSelected(int id, int position) {
                onMenuItemSelected(id, position);
            }
        });
    }

    /**
     * Each menu id selects the reason string sent with the report; unknown ids do nothing.
     */
    private void onMenuItemSelected(int id, int position) {
        switch (id) {
            case R.id.a5g:
                reportAndRemove(selectedComment, position, getString(R.string.ey));
                break;
            case R.id.a5h:
                reportAndRemove(selectedComment, position, getString(R.string.f4));
                break;
            case R.id.a5i:
                reportAndRemove(selectedComment, position, getString(R.string.f1));
                break;
            case R.id.a5j:
                reportAndRemove(selectedComment, position, getString(R.string.f3));
                break;
            default:
                break;
        }
    }

    /**
     * On refresh, resultData and all four flags are reset, and the top, hot and tower requests are
     * fired before the latest request is built. A load-more builds only the latest request and
     * leaves the flags and resultData untouched.
     */
    @Override
    protected BaseRequest<List<CommentBean>> createRequest(final boolean refresh) {
        GalaxyEventReporter.reportColumnCurrent();
        RequestInfo request;
        if (refresh) {
            resultData.clear();
            topLoaded = false;
            towerLoaded = false;
            hotLoaded = false;
            latestLoaded = false;
            if (sectionOrder.contains("top")) {
                requestTopComments();
            } else {
                topLoaded = true;
            }
            requestHotComments();
            if (sectionOrder.contains("tower")) {
                requestTowerComments();
            } else {
                towerLoaded = true;
            }
            request = RequestFactory2.createLatestRequest(docId, loadStart, pageSize, 5, 3, 2);
        } else {
            // Load-more shifts the offset by pageSize so the next page follows the rows
            // already shown.
            request = RequestFactory2.createLatestRequest(docId, loadStart + pageSize, pageSize, 5, 3, 2);
        }
        return new ApiRequest<>(request, new ResponseParser() {
            @Override
            public Object parse(String data) {
                return parseData(data);
            }

            // On refresh, cached pending comments for docId are parked under "fake" and merged
            // into the first page at loadStart. Load-more pages are returned unmerged, and a null
            // parse skips the merge.
            public List<CommentBean> parseData(String data) {
                List<CommentBean> comments = parseComments(data, "latest");
                if (refresh) {
                    List<CommentBean> pendingPubList = CommentBeanFactory.getCachedComments(docId);
                    if (pendingPubList != null && !pendingPubList.isEmpty()) {
                        resultData.put("fake", pendingPubList);
                    }
                    if (comments != null) {
                        comments = DeviceHelper.mergeFakeComments(comments, loadStart, pendingPubList);
                    }
                }
                return comments;
            }
        }).setPriority(Request.Priority.HIGH);
    }

    /**
     * A null or empty page leaves no "latest" entry, so handleResult keeps whatever the latest
     * section already held.
     */
    public void onLatestLoaded(List<CommentBean> beans) {
        latestLoaded = true;
        if (beans != null && !beans.isEmpty()) {
            resultData.put("latest", beans);
        }
        tryShowList();
    }

    @Override
    public boolean hasMorePages() {
        // Always reports more pages. Whether the list has run out is signalled through
        // updateEmptyState instead.
        return true;
    }

    public void onLatestUpdated(List<CommentBean> beans) {
        latestLoaded = true;
        tryShowList();
    }

    /**
     * Runs handleResult only once all four requests have reported and a view exists, so the last
     * arrival triggers it whatever the order. If the view is gone by then, the parked results are
     * not applied.
     */
    private void tryShowList() {
        if (getView() == null
                || !topLoaded
                || !towerLoaded
                || !latestLoaded
                || !hotLoaded) {
            return;
        }
        handleResult(resultData);
        setListShown(true);
    }

    /**
     * Appends to the latest list in place. A null page and an empty page both set the empty state
     * to false.
     */
    public void onLoadMoreLoaded(List<CommentBean> beans) {
        if (beans == null) {
            updateEmptyState(false);
        } else {
            List<CommentBean> latestComments = (List<CommentBean>) JsonUtils.get(
                    commentData, "latest");
            if (latestComments != null) {
                latestComments.addAll(beans);
            }
            if (commentAdapter != null) {
                commentAdapter.notifyDataSetChanged();
            }
            if (beans.size() == 0) {
                updateEmptyState(false);
            } else {
                updateEmptyState(true);
            }
        }
    }

    /**
     * Returns null for empty text or for JSON that fails to parse. Only the hot response is
     * checked for the closed-comment code, which is recorded in resultData for handleResult.
     */
    protected List<CommentBean> parseComments(String data, String section) {
        List<CommentBean> beans = null;
        if (!TextUtils.isEmpty(data)) {
            Map<String, Object> dataMap = null;
            try {
                dataMap = JsonUtils.toMap(new JSONObject(data), true, false);
            } catch (JSONException e) {
            }
            if (dataMap != null) {
                if ("hot".equals(section)) {
                    String code = JsonUtils.getString(dataMap, "code");
                    boolean shouldCloseComment = CommentResponseChecker.isCommentClosed(code);
                    if (shouldCloseComment) {
                        resultData.put("key_close_comment", true);
                    }
                }
                beans = CommentUtils.parseCommentList(dataMap, singleCommentMap);
            }
        }
        return beans;
    }


    /**
     * Fetches the pinned comment by topCommentId. An error still marks the section done so the
     * load can finish without it, and a null result leaves "top" unset.
     */
    private void requestTopComments() {
        RequestInfo request = RequestFactory2.createTopRequest(docId, topCommentId);
        sendRequest(new ApiRequest<List<CommentBean>>(request, new ResponseParser() {
            @Override
            public Object parse(String data) {
                return parseData(data);
            }

            public List<CommentBean> parseData(String data) {
                return parseComments(data, "top");
            }
        }, new ResponseListener<List<CommentBean>>() {
            @Override
            public void onSuccess(int requestId, List<CommentBean> beans) {
                topLoaded = true;
                if (beans != null) {
                    resultData.put("top", beans);
                }
                tryShowList();
            }

            @Override
            public void onError(int requestId, VolleyError volleyError) {
                topLoaded = true;
                tryShowList();
            }
        }).setPriority(Request.Priority.HIGH).setDecodeJson(true));

    }

    /**
     * Same pattern as the top request. Hot always asks for 10 items starting at loadStart.
     */
    private void requestHotComments() {
        RequestInfo request = RequestFactory2.createHotRequest(docId, loadStart, 10, 5, 3, 2);
        sendRequest(new ApiRequest<List<CommentBean>>(request, new ResponseParser() {
            @Override
            public Object parse(String data) {
                return parseData(data);
            }

            public List<CommentBean> parseData(String data) {
                return parseComments(data, "hot");
            }
        }, new ResponseListener<List<CommentBean>>() {
            @Override
            public void onSuccess(int requestId, List<CommentBean> beans) {
                hotLoaded = true;
                if (beans != null) {
                    resultData.put("hot", beans);
                }
                tryShowList();
            }

            @Override
            public void onError(int requestId, VolleyError volleyError) {
                hotLoaded = true;
                tryShowList();
            }
        }).setPriority(Request.Priority.HIGH).setDecodeJson(true));
    }

    /**
     * Same pattern for the tower section, with no paging arguments.
     */
    private void requestTowerComments() {
        RequestInfo request = RequestFactory2.createTowerRequest(docId, 5, 3, 2);
        sendRequest(new ApiRequest<List<CommentBean>>(request, new ResponseParser() {
            @Override
            public Object parse(String data) {
                return parseData(data);
            }

            public List<CommentBean> parseData(String data) {
                return parseComments(data, "tower");
            }
        }, new ResponseListener<List<CommentBean>>() {
            @Override
            public void onSuccess(int requestId, List<CommentBean> beans) {
                towerLoaded = true;
                if (beans != null) {
                    resultData.put("tower", beans);
                }
                tryShowList();
            }

            @Override
            public void onError(int requestId, VolleyError volleyError) {
                towerLoaded = true;
                tryShowList();
            }
        }).setPriority(Request.Priority.HIGH).setDecodeJson(true));
    }

    /**
     * Applies a completed refresh. The closed flag comes only from the hot response, and while
     * comments are closed the section lists and fakes are left as they were. Otherwise each
     * section with a non-empty response replaces its list contents in place, so an empty or failed
     * response keeps the previous rows. hasHotComments needs at least five hot comments, so 4
     * gives no comment ad.
     */
    protected void handleResult(Map<String, Object> responseMap) {
        this.commentClosed = JsonUtils.getBoolean(responseMap, "key_close_comment", false);
        if (firstLoad) {
            // Only the first completed load can make the input bar visible. Later loads leave the
            // bar as it is, even if comments close.
            firstLoad = false;
            if (commentBar != null && !commentClosed) {
                commentBar.setTarget(boardId, docId);
                commentBar.setRootVisible(true);
            }
        }
        if (!commentClosed) {
            hasHotComments = false;
            for (String section : sectionOrder) {
                List<CommentBean> beans = (List<CommentBean>) JsonUtils.get(responseMap, section);
                if ("hot".equals(section)) {
                    if (isScheme) {
                        // Top is processed before hot in sectionOrder, so when isScheme is set a
                        // hot comment with a different URL type replaces the source taken from
                        // top.
                        updateNewsSource(beans);
                    }
                    if (beans != null && beans.size() >= 5) {
                        hasHotComments = true;
                    }
                } else if ("top".equals(section)) {
                    updateNewsSource(beans);
                }
                if (beans != null && !beans.isEmpty()) {
                    List<CommentBean> oldBeans = (List<CommentBean>) JsonUtils.get(commentData, section);
                    // oldBeans comes from commentData, where initSections created a list for every
                    // key in sectionOrder.
                    oldBeans.clear();
                    oldBeans.addAll(beans);
                }
            }
            // Fakes replace the held list only when the refresh found cached pending comments.
            List<CommentBean> fakes = (List<CommentBean>) JsonUtils.get(responseMap, "fake");
            if (fakes != null && !fakes.isEmpty()) {
                fakeComments.clear();
                fakeComments.addAll(fakes);
            }
        }
        // The adapter is refreshed even when comments are closed.
        refreshAdapter();
        if (!shouldSkipReport()) {
            if (hasHotComments) {
                loadCommentAd();
            }
        }
        List<CommentBean> latestComments = (List<CommentBean>) JsonUtils.get(
                commentData, "latest");
        // The empty state is false while fewer than pageSize latest comments are held, for example
        // 12 held with pageSize 20.
        if (latestComments == null || latestComments.size() < pageSize) {
            updateEmptyState(false);
        } else {
            updateEmptyState(true);
        }

        // When a read status id was given, the item is marked as read after every completed
        // refresh.
        if (!TextUtils.isEmpty(readStatusId)) {
            ReadStatusManager.markRead(readStatusId);
        }
    }

    /**
     * Uses the origin of the first comment in the section. Only a change of URL type updates the
     * fields: the photo-set channel and id, or the video id. The options menu is then invalidated
     * and onCommentsUpdated called, provided an activity is attached.
     */
    private void updateNewsSource(List<CommentBean> sectionComments) {
        if (sectionComments == null || sectionComments.isEmpty()) {
            return;
        }
        CommentBean topCommentBean = sectionComments.get(0);
        CommentNewsOrigBean origBean = topCommentBean.getCommentNewsOrigBean();
        if (origBean == null) {
            return;
        }
        String url = origBean.getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String newType = UrlUtils.getUrlType(url);
        if (TextUtils.isEmpty(newsType) || !newsType.equals(newType)) {
            newsType = newType;
            Bundle extras = UrlUtils.getUrlExtras(url);
            if (isPhotoSetType(newsType)) {
                photoSetChannel = extras.getString("photo_set_channel");
                photoSetId = extras.getString("photo_set_id");
            } else if (isVideoType(newsType)) {
                videoId = extras.getString("video_id");
            }
            android.support.v4.app.FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.supportInvalidateOptionsMenu();
                onCommentsUpdated();
            }
        }
    }

    /**
     * Requests the comment ad and attaches the float ad dialog. adShown is set whether or not an
     * ad ever arrives.
     */
    protected void loadCommentAd() {
        Logger.debug("CommentFragment", "initCommentAd!");
        loadAdBean();
        createCommentAdDialog(NewsColumnModel.getHomeColumnId(), subscribeDoc);
        adShown = true;
    }

    /**
     * Tells whether loadCommentAd has run, not whether an ad bean was received.
     */
    public final boolean isAdLoaded() {
        return adShown;
    }

    /**
     * Hook called after the news source changes while an activity is attached; empty here.
     */
    protected void onCommentsUpdated() {

    }

    /**
     * Ad registration happens at most once per loaded ad, and only when both product and position
     * ids are present; onAdLoaded then receives the result.
     */
    private void loadAdBean() {
        if (isAdEnabled() && adBean == null) {
            adProductId = getAdProductId();
            adPositionId = getAdPositionId();
            if (!TextUtils.isEmpty(adProductId) && !TextUtils.isEmpty(adPositionId)) {
                AdManager adManager = BaseApplication.getInstance().getAdManager();
                if (adManager != null) {
                    adManager.setListener(adProductId, adPositionId, this, 0);
                    adManager.loadAdWithCacheFlag(adProductId, adPositionId, 0, false);
                }
            }
        }
    }

    /**
     * Returns null unless the events source is a media content type and a float ad exists, and the
     * "列表" source is excluded. The dialog is attached with margins of 10dp and 58dp converted to
     * pixels, and it is shown only if attaching succeeds.
     */
    private AdDialogFragment createCommentAdDialog(String columnId, boolean subscribed) {
        AdDialogFragment smallAdDialog = null;
        if (CommentUtils.isMediaContentType(eventsFrom) && AdManager.getFloatAd() != null) {
            if ("列表".equals(eventsFrom)) {
                return smallAdDialog;
            }
            smallAdDialog = AdManager.getFloatAd().getAdDialogFragment4Comment(columnId, subscribed);
            if (smallAdDialog != null
                    && smallAdDialog.attachToFragment(this,
                    (int) SystemUtils.dipToPx(BaseApplication.getInstance().getResources(), 10f),
                    (int) SystemUtils.dipToPx(BaseApplication.getInstance().getResources(),
                            58f))) {
                smallAdDialog.autoShowIfNeeded();
                smallAdDialog.refreshSmallAd();
            }
        }
        return smallAdDialog;
    }

    /**
     * Subclasses can turn off both the list ad and the ad row that getSectionCounts counts.
     */
    protected boolean isAdEnabled() {
        return true;
    }

    /**
     * Creates the adapter on first use, sets it on the list and reapplies any ad bean already
     * received.
     */
    protected void refreshAdapter() {
        ensureAdapter();
        setListAdapter(commentAdapter);
        if (adBean != null && commentAdapter != null) {
            commentAdapter.setAdItem(adBean);
        }
    }

    /**
     * The adapter is built from the same sectionOrder, commentData and fakeComments instances that
     * later change in place. commentClosed is passed by value, so the adapter keeps the value it
     * had at creation.
     */
    protected void ensureAdapter() {
        if (getActivity() != null && commentAdapter == null) {
            commentAdapter = new CommentListAdapter(getActivity(), getImageLoader(), this, sectionOrder, commentData, fakeComments, commentClosed, null);
        }
    }

    /**
     * New pending comments go to the front of fakeComments, and the adapter is told through its
     * fake-specific notify call.
     */
    @Override
    public void onPendingCommentAdded(CommentBean bean) {
        if (bean == null) {
            return;
        }
        fakeComments.add(0, bean);
        if (commentAdapter != null) {
            commentAdapter.notifyFakeCommentsChanged();
        }
    }

    private String getAdProductId() {
        return AppInfo.getProductId();
    }

    /**
     * Must match the slot string passed to fetchAd in onAdLoaded.
     */
    private String getAdPositionId() {
        return "50";
    }

    /**
     * Accepted only while the fragment is added and the provider's slot id equals the product id.
     * The provider is kept so loadAds can reapply it after the view is recreated.
     */
    @Override
    public void onAdLoaded(AdProvider providerManager) {
        if (isAdded() && providerManager != null && !TextUtils.isEmpty(adProductId) && adProductId.equals(providerManager.getSlotId())) {
            adManager = providerManager;
            adBean = adManager.fetchAd("50");
            if (adBean != null && commentAdapter != null) {
                commentAdapter.setAdItem(adBean);
            }
        }
    }

    /**
     * Never intercepts, so every input bar click goes through.
     */
    @Override
    public boolean onInterceptClick(int sectionPosition) {
        return false;
    }

    protected boolean isPhotoSetType(String newsType) {
        return "type_photo_set".equals(newsType);
    }

    protected boolean isVideoType(String newsType) {
        return "type_video_detail".equals(newsType);
    }

    /**
     * 举报评论
     */
    public void reportComment(final Context context, CommentBean bean, String replyArea, String boardId, String docId, String docTitle) {
        // Stops with a toast when offline. Otherwise the newest entry is marked as reported, and
        // its post id plus a trailing comma is appended to the per-user report string in
        // ConfigReport ("a," then "a,b,"). A signed report request is then sent with the reason. A
        // success toast shows for codes "1" and "-2", and errors are ignored.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastHelper.showToastRes(context, R.string.a3m);
            return;
        }

        CommentSingleBean singleBean = CommentUtils.getLatestComment(bean);
        if (singleBean == null) {
            return;
        }

        singleBean.setReport(true);
        String commentId = singleBean.getPostId();
        // The local report mark is set before this check, so it stays set even when no request
        // goes out.
        if (TextUtils.isEmpty(commentId)) {
            return;
        }
        String userId = AccountModel.getMainAccount();
        String murmur = ConfigReport.getReportByUSerId(userId, "");
        StringBuilder sb = new StringBuilder();
        sb.append(murmur).append(commentId).append(",");
        ConfigReport.setReport(userId, sb.toString());

        String shortMurmur = CommentUtils.signReport("ReportAPI", boardId, commentId, replyArea, docId, docTitle, AccountModel.getMainAccount());
        RequestInfo request = RequestFactory2.createReportRequest(boardId, commentId, docId, AccountModel.getMainAccount(), docTitle, replyArea, shortMurmur);
        sendRequest(new ApiRequest<>(request, new ResponseParser() {
            @Override
            public Object parse(String data) {
                return parseData(data);
            }

            public BaseCodeBean parseData(String data) {
                return com.netease.newsreader.framework.util.JsonUtils.fromJson(data, BaseCodeBean.class);
            }
        }, new ResponseListener<BaseCodeBean>() {
            @Override
            public void onSuccess(int requestId, BaseCodeBean bean) {
                if (bean != null && ("1".equals(bean.getCode()) || "-2".equals(bean.getCode()))) {
                    ToastHelper.showToastRes(getActivity(), R.string.zz);
                }
            }

            @Override
            public void onError(int requestId, VolleyError volleyError) {

            }
        }));
    }

    /**
     * Opens the hot floor comment list for this board and document.
     */
    public void openSourceNewsList() {
        NewsRouter.openHotFloorComments(getActivity(), boardId, docId);
    }

    /**
     * Empty tag sent with the exposure report. Subclasses may supply their own.
     */
    public String getReportTag() {
        return "";
    }

}
