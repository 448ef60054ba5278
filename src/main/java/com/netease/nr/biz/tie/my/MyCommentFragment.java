/*
 * Shows a pull-to-refresh list of comment threads, either one user's own comments ("person") or a
 * paged feed of other comments, and handles the actions a reader can take on them. Each request
 * comes from createCommentRequest, and its result goes through refreshComments or appendComments
 * into the shared commentList, which CommentAdapter renders. A tap is mapped to a floor of a
 * thread, which opens CommentDialogFragment; the chosen action comes back through
 * onCommentDialogAction as reply, share or copy. Account login and logout drop the adapter and
 * reload the list, and scrolling reports a pixel offset to the host activity. When the fragment is
 * embedded in a profile page, the parent's header view is wrapped into the list as a header row.
 */
package com.netease.nr.biz.tie.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.newarch.base.event.IntEventData;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.newsreader.newarch.request.BaseNetRequest;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.news.column.NewsColumnModel;
import com.netease.nr.base.adapter.HeaderFooterAdapter;
import com.netease.nr.base.config.ConfigActiveEvent;
import com.netease.nr.base.misc.RefreshTimer;
import com.netease.nr.base.fragment.NewBasePullLoaderListFragment;
import com.netease.nr.base.view.FloorsView;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.pc.account.DelegatorView;
import com.netease.nr.biz.pc.account.ProfileFragment;
import com.netease.nr.biz.pc.commentfollow.CommentFollowHelper;
import com.netease.nr.biz.pc.commentfollow.recommend.CommentFollowRecommendListFragment;
import com.netease.nr.biz.sns.ui.select.SnsSelectFragment;
import com.netease.nr.biz.sns.util.SnsManager;
import com.netease.nr.biz.tie.comment.common.CommentDialogFragment;
import com.netease.nr.biz.tie.comment.common.CommentAdapter;
import com.netease.nr.biz.tie.comment.common.CommentInputBar;
import com.netease.nr.biz.tie.comment.common.CommentProgressDialog;
import com.netease.nr.biz.tie.comment.common.CommentUtils;
import com.netease.nr.biz.tie.commentbean.CommentBean;
import com.netease.nr.biz.tie.commentbean.CommentNewsOrigBean;
import com.netease.nr.biz.tie.commentbean.CommentSingleBean;
import com.netease.util.data.JsonUtils;
import com.netease.util.fragment.DialogFragment;
import com.netease.util.fragment.FragmentActivity;
import com.netease.util.fragment.FragmentIntentFactory;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class MyCommentFragment extends NewBasePullLoaderListFragment implements
        View.OnTouchListener,
        AbsListView.OnScrollListener,
        SnsSelectFragment.SnsArgsBuilder, CommentDialogFragment.OnActionListener {
    /**
     * Created with the fragment, so it posts to the looper of the thread that built the fragment;
     * onLogin uses it to defer reload.
     */
    private final Handler handler = new Handler();
    String profileUserId;
    private CommentInputBar bottomBar;
    private CommentProgressDialog progressDialog;
    /**
     * Set to -1 when a touch belongs to the progress dialog, which makes onListItemClick ignore
     * the click that follows; otherwise this holds the coordinates of the last ACTION_UP.
     */
    private int lastTouchX;
    private int lastTouchY;
    /**
     * Maps a list position to the last measured height of its row; computeScrollOffset sums these
     * to estimate how far the list has scrolled.
     */
    private final Dictionary<Integer, Integer> floorHeights = new Hashtable<>();
    private FloorsView.FloorsHelper floorsHelper;

    /**
     * True when the fragment sits inside a profile page; the profile user id is then fixed by the
     * arguments and is not changed by login or logout.
     */
    private boolean fromProfile = false;

    private final AccountModel.AccountListener accountListener =
            new AccountModel.AccountListener() {
                @Override
                public void onLogin(String userId) {
                    // Clears the refresh timer so the next load is not skipped as too recent. The
                    // adapter is dropped so the old user's rows disappear before the reload.
                    RefreshTimer.clearRefresh(listKey);
                    if (!fromProfile) {
                        profileUserId = AccountModel.getUserId();
                    }
                    setListAdapter(null);
                    adapter = null;
                    setListShownNoAnimation(false);
                    // Queued on the handler, so reload runs only after this callback has returned.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            reload();
                        }
                    });
                }

                @Override
                public void onLogout() {
                    RefreshTimer.clearRefresh(listKey);
                    if (!fromProfile) {
                        profileUserId = null;
                    }
                    setListAdapter(null);
                    adapter = null;
                }

                @Override
                public void onNickNameChanged(String nickName) {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onHeadImgChanged(String headImg) {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            };
    CommentAdapter adapter;
    private List<CommentBean> commentList = new ArrayList<>();
    private ProfileHeaderAdapter wrapperAdapter = null;
    /**
     * Passed to every request builder, together with the "MyCommentFragment" tag.
     */
    protected Map<String, CommentSingleBean> commentSingleMap = new HashMap<>();
    private String commentType = "person";
    /**
     * Paging cursors for the feed mode. They start at "0", which is also what a pull-down refresh
     * sends, and refreshComments and appendComments move them to the last item of each batch.
     */
    private String lastDocId = "0";
    private String lastCommentId = "0";
    private String lastUserId = "0";

    @Override
    public void onDataReceived(Object data){
        // A full result replaces the list; see refreshComments.
        refreshComments((List<CommentBean>) data);
    }

    @Override
    protected BaseRequest createRequest(boolean isRefresh) {
        return createCommentRequest(isRefresh);
    }

    @Override
    public void onDataRefreshed(Object data) {
        // This callback adds its result to the end of the current list rather than replacing it.
        appendComments((List<CommentBean>) data);
    }

    @Override
    public void onLoaderResult(Object data) {
        onCommentsLoaded((List<CommentBean>) data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanLoad(true);
        listKey = "MyComment";
        pageSize = 10;
        Bundle bundle = getArguments();
        if (null != bundle) {
            profileUserId = bundle.getString("profile_user_id_key");
            fromProfile = bundle.getBoolean("mycomment_in_profile_key", false);
            // A missing "commentType" argument keeps the default "person" mode; any other value is
            // treated as the feed mode by createCommentRequest.
            commentType = bundle.getString("commentType", "person");
        }

        // With no id in the arguments, the signed-in user's id is used, so the fragment shows the
        // reader's own comments. It may still be empty when no one is signed in.
        if (TextUtils.isEmpty(profileUserId)) {
            profileUserId = AccountModel.getUserId();
        }

        // Restores the list saved by getRetainPayload under the same "mList" key, so a recreated
        // fragment can show its rows without fetching them again.
        Map<String, Object> payload = (Map<String, Object>) takeRetainedData();
        if (null != payload) {
            List<CommentBean> mList = (List<CommentBean>) JsonUtils.get(payload, "mList");
            if (null != mList) {
                this.commentList.addAll(mList);
            }
        }

        ConfigActiveEvent.setOpenCommentTime();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ll, container, false);
    }

    @Override
    protected void onApplyTheme(@NonNull ThemeManager manager, View container) {
        if (null != bottomBar) {
            bottomBar.applyTheme(manager);
        }
        super.onApplyTheme(manager, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // config bottom bar
        ViewGroup bottomBarLayout = (ViewGroup) view.findViewById(R.id.oj);
        bottomBar = new CommentInputBar((FragmentActivity) getActivity(), bottomBarLayout, "\u6211");
        bottomBar.setKeepOpen(true);

        // config list view
        getListView().setOnTouchListener(this);
        getListView().setSelector(android.R.color.transparent);

        setEmptyImageResource(R.drawable.a5m);

        // A restored list is bound at once and marked non-empty. In profile mode an empty adapter
        // is still bound, so the parent's header row shows before any data arrives.
        if (null != commentList && !commentList.isEmpty()) {
            bindAdapter();
            updateEmptyState(true);
        } else if (fromProfile) {
            commentList = new ArrayList<>();
            bindAdapter();
        }

        // In every mode except "feedList", this fragment becomes the list's scroll listener, which
        // drives the offset reporting in onScroll and the idle callback to the floors helper.
        if (!"feedList".equals(commentType)) {
            mIsLoadingMore = true;
            mPullListView.getListView().setOnScrollListener(this);
        }

        // Loads only when nothing was restored and a user id is known; otherwise the account
        // listener triggers the first reload after login.
        if ((null == commentList || commentList.isEmpty()) && !TextUtils.isEmpty(profileUserId)) {
            reload();
        }
    }


    @Override
    protected void loadIfNeeded() {
        // The wrapper reports itself empty only while this flag is set, so the base class sees an
        // empty list during its check; outside that call the header row keeps the list non-empty.
        if (wrapperAdapter != null) {
            wrapperAdapter.setLoading(true);
        }
        super.loadIfNeeded();
        if (wrapperAdapter != null) {
            wrapperAdapter.setLoading(false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and removed in onDestroyView, so account changes reach the fragment only
        // while its view exists.
        AccountModel.addAccountListener(accountListener);
        Bundle bundle = getArguments();
        if (bundle != null) {
            String from = bundle.getString("from_where");
            // The feed mode shows a fixed message, sets a fixed default column name and reports
            // that same name as an event.
            if (commentType.equals("feedList")) {
                showMessageById(R.string.ow);
                NewsColumnModel.setDefaultColumnName("最新动态");
                GalaxyEventReporter.reportDu("最新动态");
            } else if (!TextUtils.isEmpty(from)&&from.equals("PersonCenterMainFragment")) {
                String mNickName= AccountModel.getNickName(getContext());
                if(!TextUtils.isEmpty(mNickName))
                showMessage(mNickName);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bottomBar != null && bottomBar.isActive()) {
            bottomBar.hideKeyboard(getActivity());
        }
    }

    @Override
    public void onDestroyView() {
        // Nulled first so that callbacks arriving after the view is gone skip the input bar.
        bottomBar = null;
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AccountModel.removeAccountListener(accountListener);

        wrapperAdapter = null;
        super.onDestroyView();
    }

    // -- public methods --
    protected BaseNetRequest<List<CommentBean>> createCommentRequest(boolean pullDown) {
        ApiRequest request;
        if (commentType.equals("person")) {
            if (TextUtils.isEmpty(profileUserId)) {
                //由于获取个人评论列表需要先获取userId,因此在获取到userId之前不允许获取评论列表,request为null
                request = null;
            } else {
                // The offset grows by one page for each load-more. With loadStart 0 and pageSize
                // 10, a refresh asks for offset 0 and a load-more for offset 10, each with 10
                // items.
                int page_today;
                int pettsize_today;
                if (pullDown) {
                    // 下拉刷新
                    page_today = pageSize;
                    pettsize_today = loadStart;
                } else {
                    // 上拉加载更多
                    page_today = pageSize;
                    pettsize_today = loadStart + page_today;
                }
                request = CommentFollowHelper.buildUserCommentsRequest(
                        profileUserId,
                        pettsize_today,
                        page_today,
                        commentSingleMap, "MyCommentFragment");
            }
        } else {
            // The feed mode pages by cursor instead of offset: a refresh starts from "0" for all
            // three ids, and a load-more continues from the ids saved by the last batch.
            if (pullDown) {
                // 下拉刷新
                request = CommentFollowHelper.buildCommentListRequest("0",
                        "0",
                        "0",
                        pageSize,
                        commentSingleMap, "MyCommentFragment");
            } else {
                // 上拉加载更多
                request = CommentFollowHelper.buildCommentListRequest(
                        lastDocId,
                        lastCommentId,
                        lastUserId,
                        pageSize,
                        commentSingleMap, "MyCommentFragment");
            }
        }
        return request;
    }

    /**
     * An empty or null batch leaves the old rows in place, but the adapter is still rebuilt and
     * the empty state is set from this batch alone.
     */
    public void refreshComments(List<CommentBean> commentList) {
        if (null != commentList && !commentList.isEmpty()) {
            this.commentList.clear();
            this.commentList.addAll(commentList);
            // Each cursor comes from the last bean of the batch. For example, if it has docId "d9"
            // and its last sub-comment has comment id "c5" by user "u2", the next load-more sends
            // "d9", "c5" and "u2". A cursor part whose source is missing keeps its old value.
            if ("feedList".equals(commentType)) {
                CommentNewsOrigBean commentNewsOrigBean = commentList.get(commentList.size() - 1).getCommentNewsOrigBean();
                if (commentNewsOrigBean != null)
                    lastDocId = commentNewsOrigBean.getDocId();
                List<CommentSingleBean> commentSingleBeans = commentList.get(commentList.size() - 1).getCommentList();
                if (commentSingleBeans != null && commentSingleBeans.size() > 0) {
                    CommentSingleBean commentSingleBean = commentSingleBeans.get(commentSingleBeans.size() - 1);
                    if (commentSingleBean.getUser() != null)
                        lastUserId = commentSingleBean.getUser().getUserId();
                    lastCommentId = commentSingleBeans.get(commentSingleBeans.size() - 1).getCommentId();
                }
            }
        }

        resetLoadingFlag();
        bindAdapter();
        updateEmptyState(commentList != null && commentList.size() > 0);
    }

    /**
     * Once a load finishes in profile mode, the parent profile page rebuilds its header, which is
     * shown inside this list.
     */
    public void onCommentsLoaded(List<CommentBean> commentList) {
        if (fromProfile) {
            Fragment parent = getParentFragment();
            if (parent != null && parent instanceof ProfileFragment) {
                ((ProfileFragment) parent).updateHeaderView();
            }
        }
        resetLoadingFlag();
    }

    /**
     * Adds the batch to the current list and notifies the existing adapter; the feed cursors move
     * to the end of the batch in the same way as in refreshComments.
     */
    public void appendComments(List<CommentBean> commentList) {
        if (null != commentList && !commentList.isEmpty()) {
            this.commentList.addAll(commentList);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            if ("feedList".equals(commentType)) {
                CommentNewsOrigBean commentNewsOrigBean = commentList.get(commentList.size() - 1).getCommentNewsOrigBean();
                if (commentNewsOrigBean != null)
                    lastDocId = commentNewsOrigBean.getDocId();
                List<CommentSingleBean> commentSingleBeans = commentList.get(commentList.size() - 1).getCommentList();
                if (commentSingleBeans != null && commentSingleBeans.size() > 0) {
                    CommentSingleBean commentSingleBean = commentSingleBeans.get(commentSingleBeans.size() - 1);
                    if (commentSingleBean.getUser() != null)
                        lastUserId = commentSingleBean.getUser().getUserId();
                    lastCommentId = commentSingleBeans.get(commentSingleBeans.size() - 1).getCommentId();
                }
            }
        }

        resetLoadingFlag();
        // The empty state is judged from the incoming batch only, not from the whole list.
        updateEmptyState(commentList != null && commentList.size() > 0);
    }

    @Override
    public Object getRetainPayload() {
        Object payload;
        if (null != commentList && !commentList.isEmpty()) {
            Map<String, Object> map = new HashMap<>();
            map.put("mList", commentList);
            payload = map;
        } else {
            payload = super.getRetainPayload();
        }
        return payload;
    }

    /**
     * Because && binds tighter than ||, this is true when the progress dialog is showing or when
     * the input bar is editing.
     */
    protected boolean isBusy() {
        return progressDialog != null && progressDialog.isShowing() ||
                bottomBar != null && bottomBar.isEditing();
    }

    // -- event callbacks --
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch on the list hides the keyboard. The method returns false, so the list still
        // handles scrolling and clicks.
        if (bottomBar != null) {
            bottomBar.hideKeyboard(getActivity());
        }

        // A touch whose down time matches the one the progress dialog holds is marked invalid, so
        // no comment dialog opens from it.
        if (progressDialog != null && progressDialog.getDownTime() == event.getDownTime()) {
            lastTouchX = -1;
            lastTouchY = -1;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            lastTouchX = (int) event.getX();
            lastTouchY = (int) event.getY();
        }

        return false;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // -1 means the touch was flagged in onTouch, so the click is ignored.
        if (lastTouchX == -1 || lastTouchY == -1) {
            return;
        }

        // 找出是哪一个item被点击
        CommentBean build = (CommentBean) l.getItemAtPosition(position);
        // 找出是哪一层被点击了
        int floor = CommentAdapter.getFloorIndexAt(build, v, lastTouchY - v.getTop());
        if (build != null && floor != -1) {
            showCommentDialog(build, floor);
        }
    }

    // -- private methods --
    private void showCommentDialog(CommentBean build, int floorIndex) {
        // The arguments are passed to the dialog in one serializable map. The board id falls back
        // to "" when the thread has no news source.
        if (build == null || floorIndex == -1) {
            return;
        }

        Map<String, Object> args = new HashMap<>();
        args.put("commentBuild", build);
        args.put("floor", floorIndex);
        args.put("boardId", build.getCommentNewsOrigBean() != null ? build.getCommentNewsOrigBean().getBoardId() : "");

        CommentDialogFragment fragment = new CommentDialogFragment();
        fragment.setOnActionListener(this);
        Bundle bundle = new Bundle();
        bundle.putSerializable("comment_dialog_arg", (Serializable) args);
        bundle.putBoolean("is_profile", true);
        fragment.setArguments(bundle);
        fragment.setTargetFragment(this, 0);
        fragment.showDialog(getActivity());
    }

    private void replyToComment(CommentBean build, int floor) {
        // Opens the input bar as a reply to the thread cut at the chosen floor. The doc id is
        // taken from the post id of the newest floor, and nothing happens when the thread has no
        // newest floor or the bar is gone.
        CommentBean startFrom = CommentUtils.truncateComments(build, floor);
        if (bottomBar != null) {
            CommentSingleBean lastFloor = CommentUtils.getLatestComment(build);
            if (lastFloor != null) {
                String boardId = build.getCommentNewsOrigBean() != null ? build.getCommentNewsOrigBean().getBoardId() : "";
                String docId = CommentUtils.getDocIdPart(lastFloor.getPostId());
                bottomBar.setTarget(boardId, docId);
                bottomBar.showReplyTo(startFrom);
            }
        }
    }

    private void shareComment(CommentBean build, String boardId, String docLink) {
        // Shares the thread through its newest floor's post id; a thread without one is not
        // shared.
        CommentSingleBean lastFloor = CommentUtils.getLatestComment(build);
        if (lastFloor != null) {
            CommentUtils.shareComment(this, lastFloor.getPostId(), boardId, docLink);
        }
    }

    @Override
    public Bundle buildSnsArgs(DialogFragment service, String target) {
        String postId = service.getArguments() == null ? null : service.getArguments().getString("postid");
        if (!TextUtils.isEmpty(postId)) {
            GalaxyEventReporter.reportShare("post", postId, target);
        }
        String shareTitle = service.getArguments() == null ? null : service.getArguments().getString("share_title");
        String wapUrl = service.getArguments() == null ? null : service.getArguments().getString("share_wap_url");
        String wwwUrl = service.getArguments() == null ? null : service.getArguments().getString("share_www_url");
        String picUrl = service.getArguments() == null ? null : service.getArguments().getString("share_pic");

        Bundle args = new Bundle();
        args.putString("share_wap_url", wapUrl);
        args.putString("share_www_url", wwwUrl);
        args.putString("share_pic", picUrl);
        // SMS and email text keep the tokens "%%wap%%", "%%www%%" and "%%img%%" as written instead
        // of real URLs.
        if ("sms".equals(target)) {
            StringBuilder sbSmsContent = new StringBuilder();
            sbSmsContent.append(getString(R.string.x7)).append("《").append(shareTitle).append("》").append(getString(R.string.xh)).append(":").
                    append(getString(R.string.xf)).append(" ").append("%%wap%%").append(" ").
                    append(getString(R.string.xg)).append(" ").append("%%www%%");
            args.putString("share_content", sbSmsContent.toString());
        } else if (SnsManager.isWeixinType(target) || SnsManager.isWeixinTimelineType(target)) {
            args.putString("share_title", getString(R.string.x_));
            args.putString("share_content", shareTitle + getString(R.string.xb));
            args.putBoolean("force_img", true);
        } else if (SnsManager.isQqType(target)) {
            args.putInt("req_type", 5);
            args.putString("imageUrl", picUrl);
            args.putBoolean("force_img", true);
        } else if ("email".equals(target)) {
            StringBuilder sbEmailContent = new StringBuilder();
            sbEmailContent.append(getString(R.string.x7)).append("：").append("<html><head></head><body style=\"margin:0px; padding:0px;\">")
                    .append("<center><div style=\"color:#464646;font-size:18px;font-weight:bold;\" >")
                    .append(shareTitle).append("</div>")
                    .append("<p>").append(getString(R.string.xd)).append("<a href=\"")
                    .append("%%www%%").append("\">").append("%%www%%").append("</a></p>");
            sbEmailContent.append("<p>").append(getString(R.string.xc)).append("<a href=\"")
                    .append("%%img%%").append("\">").append("%%img%%").append("</a></p>");
            sbEmailContent.append("</div>").append("</body></html>");
            args.putString("share_title", getString(R.string.wr));
            args.putString("share_content", sbEmailContent.toString());
        } else if ("more".equals(target)) {
            args.putBoolean("force_img", true);
        } else if ("ydnote".equals(target)) {
            StringBuilder sbYdnoteTitle = new StringBuilder();
            sbYdnoteTitle.append(getString(R.string.xa)).append(" 《").append(shareTitle).append("》");
            args.putString("share_title", sbYdnoteTitle.toString());
        } else {
            StringBuilder sbContent = new StringBuilder();
            sbContent.append("//").append(getString(R.string.xa)).append(" 《")
                    .append(shareTitle).append("》");
            args.putString("share_content", sbContent.toString());
        }
        // 点开分享内容调起客户端页面时的页面类型
        args.putString("share_action_skiptype", "comment");
        // 分享的跟帖ID
        args.putString("share_action_skipid", CommentUtils.getCommentIdPart(postId));
        return args;
    }

    private void copyComment(CommentBean build, int floor) {
        // Copies the content of the chosen floor only, not the whole thread; an unknown floor
        // copies nothing.
        CommentSingleBean comment = CommentUtils.getCommentAt(build, floor);
        if (comment != null) {
            CommentUtils.copyToClipboard(comment.getContent());
        }
    }

    protected void updateAdapterState() {
        if (adapter != null) {
            adapter.setOwnerEnabled(true);
        }
    }

    /**
     * Each call builds a new FloorsHelper and CommentAdapter over the shared commentList, so later
     * appends only need notifyDataSetChanged.
     */
    private void bindAdapter() {
        floorsHelper = new FloorsView.FloorsHelper();
        adapter = new CommentAdapter(getActivity(), commentList, floorsHelper, true);
        adapter.setItemLayoutId(R.layout.li);
        adapter.setOwnerId(profileUserId);
        adapter.setShowNewsSource(true);
        updateAdapterState();

        // In profile mode, the parent's header view is placed inside a DelegatorView and added as
        // this list's header row, and profile clicks are turned off. If the parent has no such
        // view, the plain adapter is used instead.
        if (fromProfile) {
            adapter.setProfileClickable(false);
            Fragment parent = getParentFragment();
            View parentView = parent == null ? null : parent.getView();
            View headerView = parentView == null ? null : parentView.findViewById(R.id.n3);

            if (headerView != null) {
                View v = LayoutInflater.from(getContext()).inflate(R.layout.i1, null, false);
                DelegatorView contentHolder = (DelegatorView) v.findViewById(R.id.a7j);
                contentHolder.setRealView(headerView);
                wrapperAdapter = new ProfileHeaderAdapter(adapter, v, null);
                wrapperAdapter.setHeaderEnabled(true);
                setListAdapter(wrapperAdapter);
            } else {
                setListAdapter(adapter);
            }
        } else {
            setListAdapter(adapter);
        }
    }

    @Override
    public void onCommentDialogAction(CommentDialogFragment fragment, View action, Map<String, Object> args) {
        // The dialog is closed before anything else, even when the arguments or the action view
        // are missing.
        if (fragment != null) {
            fragment.dismissDialog();
        }
        if (args == null || action == null) {
            return;
        }
        CommentBean build = (CommentBean) JsonUtils.get(args, "commentBuild");
        // Floors are expected to count from 1, so both the -1 default and 0 stop the action. The
        // action view's tag must hold an Integer code: 0 replies, 1 shares, 4 copies, and any
        // other code does nothing.
        int floor = JsonUtils.getInt(args, "floor", -1);
        if (build != null && floor >= 1) {
            switch ((Integer) action.getTag()) {
                case 0:
                    replyToComment(build, floor);
                    GalaxyEventReporter.reportEntrance("写跟帖弹窗");
                    break;

                case 1:
                    String boardId = "";
                    String docLink = "";
                    if (build.getCommentNewsOrigBean() != null) {
                        boardId = build.getCommentNewsOrigBean().getBoardId();
                        // The news title is what is passed as the docLink argument.
                        docLink = build.getCommentNewsOrigBean().getTitle();
                    }
                    shareComment(build, boardId, docLink);
                    break;

                case 4:
                    copyComment(build, floor);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        View rootView = getView();
        if (rootView == null) {
            return;
        }
        int offset = computeScrollOffset(view);
        // The offset goes to the host activity as event 103, and only when the host is a
        // FragmentActivity.
        if (getActivity() != null && getActivity() instanceof FragmentActivity) {
            ((FragmentActivity) getActivity()).dispatchEvent(103, new IntEventData(offset));
        }
    }

    /**
     * Estimates how far the list has scrolled in pixels as the hidden part of the first visible
     * row plus the stored heights of all rows above it. For example, with the first visible
     * position 2, its top at -30 and stored heights 100 and 120 for positions 0 and 1, the result
     * is 30 + 100 + 120 = 250. Rows above that were never measured add nothing.
     */
    private int computeScrollOffset(AbsListView view) {
        int offset = 0;
        if (view != null) {
            View child = view.getChildAt(0);
            if (child != null) {
                offset += (-child.getTop());
                floorHeights.put(view.getFirstVisiblePosition(), child.getHeight());
                for (int i = 0; i < view.getFirstVisiblePosition(); i++) {
                    if (floorHeights.get(i) != null) {
                        offset += floorHeights.get(i);
                    }
                }
            }
        }

        return offset;
    }

    @Override
    protected void themeEmptyImage(ThemeManager manager, View view) {
        ImageView emptyImage = (ImageView) view.findViewById(R.id.aii);
        TextView recommend = (TextView) view.findViewById(R.id.rl);
        // Person mode shows only the empty image. Every other mode also shows a button that opens
        // the recommended comment-follow list.
        if ("person".equals(commentType)) {
            manager.applyImageDrawable(emptyImage, R.drawable.a5m);
            recommend.setVisibility(View.GONE);
        } else {
            manager.applyImageDrawable(emptyImage, R.drawable.tv);
            recommend.setVisibility(View.VISIBLE);
            recommend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = FragmentIntentFactory.createIntent(getActivity(), CommentFollowRecommendListFragment.class.getName(), "CommentFollowRecommendListFragment", null);
                    startActivity(intent);
                }
            });
            manager.applyTextColor(recommend, R.color.da);
            manager.applyBackground(recommend, R.drawable.cr);
        }
        // Made not clickable, so taps on the empty view itself do nothing; only the recommend
        // button reacts.
        view.setClickable(false);
    }

    @Override
    protected void themeListView(ThemeManager manager, ListView listView) {
        super.themeListView(manager, listView);
        // The transparent selector set in onViewCreated is set again here, so a theme change
        // cannot bring back the highlight.
        listView.setSelector(android.R.color.transparent);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        // When scrolling stops, the floors helper of the current adapter is told, if one has been
        // bound.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            onScrollIdle();
        }
    }

    private void onScrollIdle() {
        FloorsView.FloorsHelper floorsHelper = getFloorsHelper();
        if (floorsHelper != null) {
            floorsHelper.onScrollIdle();
        }
    }

    private FloorsView.FloorsHelper getFloorsHelper() {
        return floorsHelper;
    }

    /**
     * Wraps the comment adapter with the profile header row so that, outside a load, the header
     * still counts as content; the loading flag is set by loadIfNeeded.
     */
    private static class ProfileHeaderAdapter extends HeaderFooterAdapter {
        private boolean loading;

        public ProfileHeaderAdapter(ListAdapter adapter, View headerView, View footerView) {
            super(adapter, headerView, footerView);
        }

        // Reports empty only while a load is in progress
        @Override
        public boolean isEmpty() {
            return loading && super.isEmpty();
        }

        public void setLoading(boolean loading) {
            this.loading = loading;
        }
    }
}
