/*
 * An abstract comment-list fragment whose data work is handed to a CommentDataProvider that the
 * subclass supplies through createPresenter. That provider builds the request, the adapter and the
 * empty and full checks; each of these falls back to null or false when there is no provider.
 * onCreate parses the arguments and builds the provider before the base class runs. onViewCreated
 * builds the bottom input bar, then starts the first load, either at once or after a delay posted
 * on a lazily made Handler. A scroll listener keeps the highest last-visible position. When the
 * view is destroyed, that position limits a count of hot, tower and new comments, which a pool
 * thread reports together with the reading-time timer.
 */
package com.netease.nr.biz.comment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.threadpool.ThreadPool;
import com.netease.newsreader.newarch.base.BaseRequestListFragment;
import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.base.lazyview.ViewStubHolder;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.galaxy.timer.DurationTimer;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.config.ConfigActiveEvent;
import com.netease.nr.biz.comment.base.CommentAdapterSource;
import com.netease.nr.biz.comment.base.CommentsDialog;
import com.netease.nr.biz.comment.beans.NRBaseCommentBean;
import com.netease.nr.biz.comment.beans.NRCommentBean;
import com.netease.nr.biz.comment.beans.NRCommentOtherBean;
import com.netease.nr.biz.comment.beans.ParamsCommentsArgsBean;
import com.netease.nr.biz.comment.beans.ParamsCommentsDialogBean;
import com.netease.nr.biz.comment.callback.CommentsView;
import com.netease.nr.biz.comment.callback.ItemClickListener;
import com.netease.nr.biz.comment.callback.ViewActionListener;
import com.netease.nr.biz.comment.common.CommentHelper;
import com.netease.nr.biz.comment.common.CommentsConfigs;
import com.netease.nr.biz.comment.presenter.CommentDataProvider;
import com.netease.nr.biz.comment.reply.CommentInputView;
import com.netease.nr.biz.sns.ui.select.SnsSelectFragment;
import com.netease.nr.biz.tie.comment.MenuDialogFragment;
import com.netease.nr.biz.tie.comment.common.CommentInputBar;
import com.netease.util.fragment.DialogFragment;
import com.netease.util.fragment.FragmentActivity;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 专门处理Comment的Fragment
 */

public abstract class AbCommentsFragment extends BaseRequestListFragment implements
        CommentsView<NRBaseCommentBean>, CommentInputBar.ClickInterceptor {

    /**
     * 记录列表滑动过程中出现过的最大可见位置
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // Caches the layout manager on the first scroll and keeps only the maximum. Scrolling down
        // to position 12 and then back to 5 leaves 12 recorded. The cast assumes the list uses a
        // LinearLayoutManager.
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (layoutManager == null) {
                layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            }
            int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            if (AbCommentsFragment.this.lastVisiblePosition < lastVisiblePosition) {
                AbCommentsFragment.this.lastVisiblePosition = lastVisiblePosition;
            }
        }
    };
    /**
     * The highest last-visible adapter position seen so far. saveScrollPosition overwrites it with
     * the current value, which may be lower. reportExposure treats it as an inclusive upper index.
     */
    private int lastVisiblePosition;
    /**
     * Null until the first scroll event or an explicit save. Until then, saveScrollPosition
     * records 0.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Parsed from the fragment arguments in onCreate and replaced by reloadWithArgs. Most readers
     * dereference it without a check, so it must be set before the view exists.
     */
    private ParamsCommentsArgsBean commentArgs;
    private CommentDataProvider commentPresenter;
    /**
     * Created in onViewCreated and cleared in onDestroyView. It stays null when the activity is
     * finishing or the layout has no bar container, so every use checks it first.
     */
    private CommentInputView bottomBar;
    /**
     * A lazily looked-up view, cleared in onDestroyView so the next view gets a fresh lookup and a
     * fresh listener.
     */
    private View emptyView;

    /**
     * Made on first use and torn down in onDestroy, where its pending callbacks are removed so a
     * delayed load cannot run after destruction.
     */
    private Handler handler;
    /**
     * How long the comments are read, for the comment duration report.
     */
    private DurationTimer timeRecorder = new DurationTimer();

    /**
     * Every bound item is routed through onItemClick. The cast assumes all list items are
     * NRBaseCommentBean.
     */
    @Override
    public void onItemBound(BaseHolder baseHolder, Object o) {
        onItemClick(baseHolder, (NRBaseCommentBean) o);
    }

    @Override
    protected void onAdapterDataReady(HeaderOnlyAdapter adapter, Object list, boolean isRefresh, boolean isMerge) {
        // The base flags are passed on by position: isRefresh fills the parameter named empty, and
        // isMerge fills the one named refresh.
        updateAdapterData(adapter, (List<NRBaseCommentBean>) list, isRefresh, isMerge);
    }

    @Override
    public Context getViewContext() {
        return super.getActivity();
    }

    @Override
    protected boolean isEmptyData(Object o) {
        return isEmptyList((List<NRBaseCommentBean>) o);
    }

    @Override
    protected boolean hasMoreData(Object o) {
        // More data is expected exactly when the provider reports the returned page as full.
        return canLoadMore((List<NRBaseCommentBean>) o);
    }

    @Override
    public Object loadLocal() {
        return getLocalComments();
    }

    /**
     * Returns the parsed argument bean, not an adapter. showClosedTip and createBottomBar read
     * isClosed and getReplyType from it.
     */
    protected ParamsCommentsArgsBean createAdapter() {
        return commentArgs;
    }

    protected CommentDataProvider getCommentPresenter() {
        return commentPresenter;
    }


    protected CommentInputView getBottomBar() {
        return bottomBar;
    }

    protected DurationTimer getTimeRecorder() {
        return timeRecorder;
    }

    /**
     * 延迟加载的时候,需要去Handler执行加载数据的操作
     */
    protected Handler getHandler() {
        // The Handler binds to the looper of the thread making the first call. onViewCreated makes
        // that call, so delayed loads run on the UI thread.
        if (handler == null) {
            handler = new Handler();
        }
        return handler;
    }

    protected View getEmptyView() {
        // Returns null once the activity is gone or finishing, or before a view exists, so callers
        // must check the result.
        if (getActivity() == null || getActivity().isFinishing() || getView() == null) {
            return null;
        }
        if (emptyView == null) {
            // The view is looked up and given its click listener only once per view, and clicks
            // are routed to the overridable onEmptyViewClick.
            emptyView = getView().findViewById(R.id.ahj);
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onEmptyViewClick(view);
                }
            });
        }
        return emptyView;
    }

    /**
     * EmptyView被点击的事件
     */
    protected void onEmptyViewClick(View v) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.l7;
    }

    /**
     * Subclass hooks with defaults. Local loading is off, pull-to-refresh is off, scroll tracking
     * is on, and loading on create is on. shouldLoadOnCreate is read only by the exposure check in
     * onDestroyView.
     */
    protected boolean shouldLoadLocal() {
        return false;
    }

    protected boolean isHeaderEnabled() {
        return false;
    }

    protected boolean isScrollTrackingEnabled() {
        return true;
    }

    protected boolean shouldLoadOnCreate() {
        return true;
    }

    /**
     * A positive value defers the first network load by that many milliseconds. Zero or a negative
     * value loads at once.
     */
    protected long getLoadDelay() {
        return 0L;
    }

    /**
     * True only when an adapter exists and shows its footer. This is the initial value of the
     * refreshing indicator.
     */
    protected boolean adapterHasMore() {
        return getAdapter() != null && getAdapter().hasFooter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Arguments and provider are assigned before super.onCreate, so the overrides here that
        // read them are ready however early the base class calls them.
        commentArgs = CommentHelper.parseArgs(getArguments());
        commentPresenter = createPresenter();
        super.onCreate(savedInstanceState);

        // Records the current column and the time comments were opened, on each creation.
        GalaxyEventReporter.reportColumnCurrent();
        ConfigActiveEvent.setOpenCommentTime();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The bar is built before super.onViewCreated, so applyTheme and onRefresh, which read it,
        // already see it.
        bottomBar = createBottomBar(view);
        super.onViewCreated(view, savedInstanceState);
        ((FragmentActivity) getActivity()).dispatchEventType(100);
        // Pull-to-refresh follows isHeaderEnabled, which is off by default.
        setPullRefreshEnabled(isHeaderEnabled());
        applyTopPadding(getRecyclerView());
        // With getLoadDelay() of 300, the fresh load starts 300 ms later through the handler, and
        // onDestroy cancels it if the fragment goes first. With 0, the refreshing indicator is set
        // again and the load starts right away.
        if (isAutoLoad()) {
            setRefreshing(adapterHasMore());
            if (getLoadDelay() > 0) {
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadNetData(true);
                    }
                }, getLoadDelay());
            } else {
                setRefreshing(adapterHasMore());
                loadNetData(true);
            }
        }

        // The listener is added only under this flag, and onDestroyView removes it under the same
        // flag.
        if (isScrollTrackingEnabled()) {
            getRecyclerView().addOnScrollListener(scrollListener);
        }
    }

    @Override
    protected void applyTheme(@NonNull ThemeManager manager, View view) {
        super.applyTheme(manager, view);
        // Applies the background colour to the root view and the background drawable to the ol
        // view, then themes the bar when it exists.
        manager.applyBackgroundColor(view, R.color.ar);

        View statusBar = view.findViewById(R.id.ol);
        manager.applyBackground(statusBar, R.drawable.n7);

        if (bottomBar != null) {
            bottomBar.applyTheme(manager);
        }
    }

    @Override
    public void onResume() {
        // The provider is refreshed on every resume, not only the first.
        super.onResume();
        if (commentPresenter != null) {
            commentPresenter.refresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen hides the keyboard of an open input bar.
        dismissBottomBar();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hides the input bar when a paging container makes this page invisible.
        if (!isVisibleToUser) {
            dismissBottomBar();
        }
    }

    /**
     * Acts only while the bar is showing, so it is cheap to call from any lifecycle point.
     */
    private void dismissBottomBar() {
        if (bottomBar != null && bottomBar.isShowing()) {
            bottomBar.hideKeyboard(getActivity());
        }
    }

    /**
     * False when there is no bar, so a missing bar never counts as editing.
     */
    public boolean isInputEditing() {
        return bottomBar != null && bottomBar.isEditing();
    }

    @Override
    public void onDestroyView() {
        // Both view references are dropped so they do not outlive the view. getEmptyView will find
        // and wire up the next view's empty view again.
        bottomBar = null;
        emptyView = null;
        ((FragmentActivity) getActivity()).dispatchEventType(101);

        // 这里曝光评论的时候需要判断少数情况
        if (isScrollTrackingEnabled() && !commentArgs.isViewPager() && shouldLoadOnCreate()) {
            // Reports only when tracking is on, the fragment is not a view-pager page, and it
            // loads on create. The report runs before the listener is removed and before
            // super.onDestroyView.
            reportExposure();
        }
        if (isScrollTrackingEnabled()) {
            getRecyclerView().removeOnScrollListener(scrollListener);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Releases the provider, then removes every pending callback and message, including a
        // delayed initial load.
        if (commentPresenter != null) {
            commentPresenter.release();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    // 之后是替换的BaseRequestListFragment的方法
    @Override
    protected BaseRequest<List<NRBaseCommentBean>> createRequest(boolean isNew) {
        // Without a provider, or without its inner presenter, no request is built and null is
        // returned.
        return commentPresenter != null && commentPresenter.getPresenter() != null ? commentPresenter.getPresenter().createRequest(isNew) : null;
    }

    /**
     * Hands the loaded list and both flags to the inner presenter. Nothing happens when there is
     * no provider.
     */
    protected void updateAdapterData(HeaderOnlyAdapter<NRBaseCommentBean, Object> adapter, List<NRBaseCommentBean> list, boolean empty, boolean refresh) {
        if (commentPresenter != null && commentPresenter.getPresenter() != null) {
            commentPresenter.getPresenter().onDataLoaded(list, empty, refresh);
        }
    }

    protected boolean isEmptyList(List<NRBaseCommentBean> list) {
        // Without a provider, the list never counts as empty.
        return commentPresenter != null && commentPresenter.getPresenter() != null ? commentPresenter.getPresenter().isListEmpty(list) : false;
    }

    /**
     * 是否还需要继续加载数据
     */
    protected boolean canLoadMore(List<NRBaseCommentBean> list) {
        // Without a provider this returns false, so paging stops.
        return commentPresenter != null && commentPresenter.getPresenter() != null ? commentPresenter.getPresenter().isListFull(list) : false;
    }

    @Override
    protected HeaderOnlyAdapter<NRBaseCommentBean, Object> newAdapter() {
        // Returns null when the activity is finishing or there is no provider. Otherwise, the
        // subclass's loadInitialData supplies the source that the provider's adapter is built
        // from.
        HeaderOnlyAdapter adapter = null;
        if (getActivity() != null && !getActivity().isFinishing() && commentPresenter != null) {
            CommentAdapterSource holderListener = loadInitialData();
            adapter = commentPresenter.createAdapter(holderListener);
        }
        return adapter;
    }

    /**
     * With a provider, the click updates the comments through it. Without one, it falls back to
     * the base fragment's binding.
     */
    public void onItemClick(BaseHolder<NRBaseCommentBean> baseHolder, NRBaseCommentBean comment) {
        if (commentPresenter != null) {
            commentPresenter.updateComments(baseHolder, comment);
        } else {
            super.onItemBound(baseHolder, comment);
        }
    }

    /**
     * No local comments by default, so loadLocal yields null.
     */
    public List<NRBaseCommentBean> getLocalComments() {
        return null;
    }

    @Override
    public void onShow() {
        // Stops the refreshing indicator and redraws the existing items without loading.
        setRefreshing(false);
        HeaderOnlyAdapter<NRBaseCommentBean, Object> adapter = getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 加载到数据
     */
    @Override
    public void onDataLoaded(List<NRBaseCommentBean> list, boolean isNew, boolean isCache) {
        // Any arriving data ends the refreshing state and hides the empty view before the items
        // are placed.
        setRefreshing(false);
        if (getEmptyView() != null) {
            getEmptyView().setVisibility(View.GONE);
        }
        // The first fresh non-empty page arriving into an empty adapter also rebinds the bottom
        // bar via onRefresh; nothing is rebound while there is no adapter.
        if (getAdapter() != null && getAdapter().getItemCount() == 0 && isNew && list != null && list.size() != 0) {
            onRefresh();
        }
        HeaderOnlyAdapter<NRBaseCommentBean, Object> adapter = getAdapter();
        if (adapter != null) {
            // Cached blocks are merged into the list before setItems, so they become part of the
            // items the adapter receives.
            if (isCache) {
                mergeCachedComments(list, isNew);
            }
            // isNew is passed through so the adapter can tell a fresh load from a further page.
            adapter.setItems(list, isNew);
        }
    }


    @Override
    public void showDialog(NRBaseCommentBean comment, ArrayList<ParamsCommentsDialogBean> dialogItems, ItemClickListener clickListener) {
        // The comment and the action list travel as serializable arguments. Targeting this
        // fragment ties the dialog's results back to it.
        if (getActivity() != null && !getActivity().isFinishing()) {
            Bundle args = new Bundle();
            args.putSerializable("data", comment);
            args.putSerializable("action_ids", dialogItems);
            CommentsDialog dialogFragment = new CommentsDialog<NRBaseCommentBean>();
            dialogFragment.setClickListener(clickListener);
            dialogFragment.setArguments(args);
            dialogFragment.setTargetFragment(this, 0);
            dialogFragment.addToActivity(getActivity());
        }
    }

    @Override
    public void onSelectShare(Bundle shareOptions, final SnsSelectFragment.SnsArgsBuilder builder) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            new SnsSelectFragment.Builder() {
                @Override
                public Bundle buildSnsArgs(DialogFragment fragment, String snsType) {
                    if (builder != null) {
                        return builder.buildSnsArgs(fragment, snsType);
                    }
                    return null;
                }
            }
                    .withDefaultTypes()
                    .setTitle(BaseApplication.getInstance().getString(R.string.wj))
                    .setTargetFragment(AbCommentsFragment.this)
                    .setArgs(shareOptions)
                    .show((FragmentActivity) getActivity());
        }
    }

    @Override
    public void onItemMenu(final View view, final NRBaseCommentBean comment, final ViewActionListener listener) {
        // Shown only while the fragment is resumed and its activity is alive.
        if (getActivity() != null && !getActivity().isFinishing() && isResumed()) {
            MenuDialogFragment menuDialogFragment = new MenuDialogFragment();
            Bundle args = new Bundle();
            menuDialogFragment.setArguments(args);
            menuDialogFragment.setTargetFragment(AbCommentsFragment.this, 0);
            menuDialogFragment.addToActivity(getActivity());
            menuDialogFragment.setOnMenuItemClickListener(new MenuDialogFragment.OnMenuItemClickListener() {
                @Override
                public void onMenuItemClick(int menuId, int position) {
                    // Ids that match no case leave action null, and the listener is still called
                    // with null. a5k returns without calling the listener at all.
                    String action = null;
                    switch (menuId) {
                        case R.id.a5g:
                            action = getString(R.string.ey);
                            break;
                        case R.id.a5h:
                            action = getString(R.string.f4);
                            break;
                        case R.id.a5i:
                            action = getString(R.string.f1);
                            break;
                        case R.id.a5j:
                            action = getString(R.string.f3);
                            break;
                        case R.id.a5k:
                            return;
                    }
                    if (listener != null) {
                        listener.onViewAction(view, comment, action);
                    }
                }
            });
        }
    }

    @Override
    public void onHide() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        VolleyManager.cancelByTag(this);
        resetAdapter();
        setRefreshing(false);
        if (bottomBar != null) {
            bottomBar.setCommentEnabled(false);
        }
        showClosedTip();
    }

    @Override
    public void onRefresh() {
        if (getActivity() == null || getActivity().isFinishing() || bottomBar == null) {
            return;
        }
        bottomBar.setBarType(getCommentType());
        bottomBar.setClickInterceptor(this);
        if (commentArgs.getLockBean() != null) {
            bottomBar.setEmojiEnabled(CommentHelper.isNotLocked(commentArgs.getLockBean()));
        }
        bottomBar.setTarget(commentArgs.getBoardId(), commentArgs.getDocId());
    }

    @Override
    public boolean isLoginRequired() {
        return false;
    }

    /**
     * A comment was clicked: the input bar gives way before its action.
     */
    @Override
    public void onCommentItemClicked() {
        dismissBottomBar();
    }

    /**
     * The list came back empty: the empty view shows.
     */
    @Override
    public void showEmptyComments() {
        View emptyView = getEmptyView();
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setLoading(boolean state) {

    }

    @Override
    public String getTitle(CommentsConfigs.Kind kind, boolean showNewTag) {
        // HOT and NEW map to their empty-state titles. Any other kind, such as TOWER, gives null.
        // showNewTag is not used.
        return kind == CommentsConfigs.Kind.HOT ? getString(R.string.comment_hot_empty)
                : kind == CommentsConfigs.Kind.NEW ? getString(R.string.comment_new_empty) : null;
    }

    @Override
    public void sendReplyComment(View v, NRBaseCommentBean comment, List<String> lockIds) {
        if (bottomBar != null && bottomBar.isShowing()) {
            List list = getCommentPresenter().getCommentsByIds(lockIds);
            String boardId = comment.getBoardId();
            String topicId = comment.getDocId();
            bottomBar.setTarget(boardId, topicId);
            bottomBar.bindComment((NRCommentBean) comment, list);
            if (CommentsConfigs.Kind.HOT == comment.getKind()) {
                GalaxyEventReporter.reportEntrance("热门评论回复");
            }
        }
    }

    @Override
    public boolean onInterceptClick(int id) {
        boolean handled = false;
        switch (id) {
            case R.id.aht:
                if ("type_photo_set".equals(commentArgs.getOpenType())) {
                    NewsRouter.openPhotoSetSimple(getActivity(), commentArgs.getSetChannel(), commentArgs.getSetId(), "type_photo_set");
                } else if ("type_video_detail".equals(commentArgs.getOpenType())) {
                    NewsRouter.openVideo(getActivity(), commentArgs.getVideoId());
                } else {
                    NewsRouter.openNewsPage(getActivity(), commentArgs.getDocId());
                }
                handled = true;
                break;
        }
        return handled;
    }

    /**
     * 接口在取到评论数据后当评论送交来源专辑下线时
     * 应显示文章被下线提示
     */
    public void showClosedTip() {
        // Acts only when the parsed arguments say the target is closed. The icon is hidden, the
        // tip text is replaced, and the view is made non-clickable so onEmptyViewClick cannot
        // fire.
        if (createAdapter().isClosed()) {
            View emptyView = getEmptyView();
            if (emptyView == null) {
                return;
            }
            ImageView iconView = (ImageView) emptyView.findViewById(R.id.ahk);
            TextView tipView = (TextView) emptyView.findViewById(R.id.ahl);
            iconView.setVisibility(View.GONE);
            tipView.setText(R.string.a06);
            ThemeManager.getInstance().applyTextColor(tipView, R.color.u3);
            emptyView.setClickable(false);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected ViewStubHolder createStateView(View rootView) {
        // Returns null, so the base class gets no state view from this fragment.
        return null;
    }

    public void resetBottomBar() {
        // Does nothing when the bar was never made or the view is gone.
        if (bottomBar != null) {
            bottomBar.reset();
        }
    }

    protected boolean isAutoLoad() {
        // On by default; a subclass returning false skips the first load in onViewCreated.
        return true;
    }

    protected void applyTopPadding(View view) {
        // Adds the dd dimension to the view's existing top padding unless the "independent"
        // argument is true. A top padding of 10 with dd at 48 becomes 58, so the call must happen
        // only once per view.
        Bundle args = getArguments();
        if (args == null || !args.getBoolean("independent")) {
            int padding = (int) getResources().getDimension(R.dimen.dd);
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + padding, view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    protected CommentInputView createBottomBar(View view) {
        // Returns null when the activity is finishing or the layout has no ahm container. The bar
        // then starts with the same settings that onRefresh later reapplies.
        CommentInputView bottomEditBar = null;
        if (getActivity() != null && !getActivity().isFinishing()) {
            ViewGroup container = (ViewGroup) view.findViewById(R.id.ahm);
            if (container != null) {
                bottomEditBar = new CommentInputView((FragmentActivity) getActivity(), container, 0, getCommentType(), createAdapter().getReplyType());
                bottomEditBar.setBarType(getCommentType());
                bottomEditBar.setClickInterceptor(this);
                bottomEditBar.setTarget(commentArgs.getBoardId(), commentArgs.getDocId());
                if (commentArgs.getLockBean() != null) {
                    bottomEditBar.setEmojiEnabled(CommentHelper.isNotLocked(commentArgs.getLockBean()));
                }
            }
        }
        return bottomEditBar;
    }

    /**
     * 把缓存的条目按记录的位置插回列表
     */
    protected void mergeCachedComments(List<NRBaseCommentBean> list, boolean isNew) {
        // Runs only on fresh, non-null lists. With an empty list, every cached block is appended
        // in the map's key order.
        if (list != null && isNew) {
            CommentAdapterSource holderListener = loadInitialData();
            if (holderListener != null) {
                Map<Integer, List<NRBaseCommentBean>> cachedItems = holderListener.getCachedItems();
                if (cachedItems != null && !cachedItems.isEmpty()) {
                    if (list.isEmpty()) {
                        for (Integer integer : cachedItems.keySet()) {
                            list.addAll(cachedItems.get(integer));
                        }
                    } else {
                        // Keys are positions in the fresh list; inserting at one key shifts later
                        // items, so each later key lands relative to the already grown list, and a
                        // key at or past the list size appends the block at the end.
                        for (int i : cachedItems.keySet()) {
                            int pos = Math.min(i, list.size());
                            // A block is not inserted in front of an NRCommentOtherBean item. For
                            // the list [A, B, C] with keys 1→[X] and 5→[Y], the result is [A, X,
                            // B, C], then Y is appended at min(5, 4) = 4, giving [A, X, B, C, Y].
                            if (pos == list.size() || !(list.get(pos) instanceof NRCommentOtherBean)) {
                                list.addAll(pos, cachedItems.get(i));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces the arguments, pushes them to the provider and starts a fresh load. The bottom bar
     * is not rebound here.
     */
    public void reloadWithArgs(Bundle args) {
        commentArgs = CommentHelper.parseArgs(args);
        commentPresenter.setArgs(commentArgs);
        loadNetData(true);
    }

    /**
     * Stores the current last-visible position, which may be below the recorded maximum, and
     * pauses the reading timer.
     */
    public void saveScrollPosition() {
        if (layoutManager != null) {
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        } else {
            lastVisiblePosition = 0;
        }
        getTimeRecorder().pause();
    }

    public int getRecordedLastVisiblePosition() {
        return lastVisiblePosition;
    }

    /**
     * 这个类型会影响到Bottombar所处的状态
     */
    protected int getCommentType() {
        // Only comment-first or scheme openings get a non-zero type. Photo sets give 3, video
        // details give 4, and anything else gives 2. For example, comment-first with
        // "type_video_detail" yields 4, and neither flag yields 0 whatever the open type.
        if (commentArgs.isCommentFirst() || commentArgs.isScheme()) {
            if ("type_photo_set".equals(commentArgs.getOpenType())) {
                return 3;
            } else if ("type_video_detail".equals(commentArgs.getOpenType())) {
                return 4;
            } else {
                return 2;
            }
        }
        return 0;
    }

    protected abstract CommentDataProvider createPresenter();

    protected abstract CommentAdapterSource loadInitialData();

    /**
     * 上报评论数据的曝光率
     */
    protected void reportExposure() {
        // The items are copied on the calling thread, so the pool thread never reads the adapter.
        // lastIndex clamps the recorded position: 20 with 8 items gives 7, and an empty list gives
        // -1, so the loop does not run.
        final List<NRBaseCommentBean> items = new ArrayList<NRBaseCommentBean>(getAdapter().getItems());
        final int lastIndex = Math.min(lastVisiblePosition, items.size() - 1);
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                int hotNum = 0, towerNum = 0, newNum = 0;
                CommentsConfigs.Kind currentKind = null;
                // Walks positions 0 through lastVisiblePosition inclusive, limited to the items
                // copied from the adapter before the task was handed to the pool thread.
                for (int index = 0; index <= lastIndex; index++) {
                    NRBaseCommentBean bean = items.get(index);
                    switch (bean.getItemType()) {
                        // Type 301 items set the current section kind, and a repeated header of
                        // the same kind changes nothing. Types 302 and 303 are counted under the
                        // current kind, and items before any header are not counted.
                        case 301:
                            if (currentKind != null && currentKind == bean.getKind()) {
                                continue;
                            }
                            currentKind = bean.getKind();
                            break;
                        case 302:
                        case 303:
                            if (currentKind == CommentsConfigs.Kind.HOT) {
                                hotNum++;
                            } else if (currentKind == CommentsConfigs.Kind.TOWER) {
                                towerNum++;
                            } else if (currentKind == CommentsConfigs.Kind.NEW) {
                                newNum++;
                            }
                            break;
                    }
                }
                // The counts go in hot, tower, new order. For [301 HOT, 302, 303, 301 NEW, 302],
                // the array is {2, 0, 1}.
                int[] sizeArray = new int[]{hotNum, towerNum, newNum};
                String docId = commentArgs.getDocId();
                String cvxType = commentArgs.getCvxType();
                String eventFrom = commentArgs.getEventFrom();
                GalaxyEventReporter.reportCommentDuration(docId, sizeArray, getTimeRecorder(), cvxType, eventFrom);
            }
        });
    }
}
