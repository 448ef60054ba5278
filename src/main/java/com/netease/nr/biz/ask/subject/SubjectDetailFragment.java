/*
 * Shows one subject's detail screen as a list. A refresh request fetches the subject together with
 * its hot and latest talk lists. Load-more requests page through one tab at a time, using a cursor
 * per tab that holds the last talk id seen. The subject id comes from the SUBJECT_ID argument and
 * feeds the requests, the follow toggle, sharing and publishing. Publishing uploads any selected
 * pictures on a worker thread, and the upload callback then posts the talk; text-only talks are
 * posted directly. Scrolling drives the action bar fade, its title and a pinned tab header, and
 * onDestroyView cancels pending work.
 */
package com.netease.nr.biz.ask.subject;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.threadpool.ThreadPool;
import com.netease.newsreader.framework.threadpool.ThreadTask;
import com.netease.newsreader.framework.threadpool.base.Task;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.framework.util.NetworkUtils;
import com.netease.newsreader.newarch.base.dialog.DialogCallbacks;
import com.netease.newsreader.newarch.base.dialog.DialogFactory;
import com.netease.newsreader.newarch.base.dialog.progress.NRProgressDialog;
import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.fragment.NewBaseLoaderListFragment;
import com.netease.nr.base.misc.ReadHistory;
import com.netease.nr.base.request.BaseSubjectHelper;
import com.netease.nr.base.request.core.BaseCodeMsgBean;
import com.netease.nr.base.request.core.RequestInfo;
import com.netease.nr.base.view.MenuIconHelper;
import com.netease.nr.base.view.MyTextView;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.ask.ask.AskConcernHelper;
import com.netease.nr.biz.ask.subject.bean.SubjectDetailBean;
import com.netease.nr.biz.ask.subject.bean.SubjectDetailMoreBean;
import com.netease.nr.biz.ask.subject.bean.SubjectTalkItemBean;
import com.netease.nr.biz.ask.subject.bean.SubjectTalkPublishBean;
import com.netease.nr.biz.input.ImageItem;
import com.netease.nr.biz.input.PicsSelectManager;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.pc.score.ScoreTaskHelper;
import com.netease.nr.biz.sns.ui.select.SnsSelectFragment;
import com.netease.nr.biz.sns.util.SnsManager;
import com.netease.nr.biz.sns.util.SnsShareHelper;
import com.netease.nr.biz.sns.util.qq.QqShareHelper;
import com.netease.nr.biz.tie.comment.common.CommentInputBar;
import com.netease.util.fragment.DialogFragment;
import com.netease.util.fragment.FragmentActivity;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

/**
 * The fragment is its own click, touch, upload-result, picture-selection, share-argument and
 * comment-bar click handler. The adapter, the comment bar, PicsSelectManager and SubjectHelper are
 * all handed this instance and call back into it.
 */
public class SubjectDetailFragment extends NewBaseLoaderListFragment
        implements View.OnClickListener,
        View.OnTouchListener,
        SubjectHelper.UploadCallback,
        PicsSelectManager.SelectionListener,
        SnsSelectFragment.SnsArgsBuilder,
        CommentInputBar.ClickInterceptor {

    /**
     * Read once from the arguments in onCreate. It stays null when no arguments are given, and
     * then submitSupport and the subject share event id skip their id-dependent steps.
     */
    private String subjectId;
    /**
     * Set by bindSubject from the loaded subject. It is used for read history, the collapsed
     * action bar title and the publish request. share declares locals with the same name, and
     * those locals do not touch this field.
     */
    private String subjectName;
    /**
     * Null until the first refresh is bound. share and onScrollStateChanged read it, and both
     * tolerate the null case.
     */
    private SubjectDetailBean.DataBean subjectData;
    /**
     * Fetched in onApplyTheme. updateActionBarAlpha only installs and fades it when it is
     * non-null, so until a theme is applied the bar keeps the transparent background set in
     * onCreate.
     */
    private Drawable actionBarBackground;
    private ListView listView;
    private ThemeManager skinManager;
    private SubjectDetailAdapter adapter;
    public CommentInputBar commentBar;
    private View headerView;
    /**
     * Row heights keyed by adapter position, recorded whenever a row is the first visible child.
     * computeScrollOffset sums these to estimate how far the list has scrolled. Positions that
     * were never first visible have no entry and add nothing.
     */
    private final Dictionary<Integer, Integer> itemHeights = new Hashtable<>();
    /**
     * The tab whose page was last requested, captured in createRequest. onMoreTalksLoaded stores
     * the next cursor under this tab, not under whatever tab is selected when the page arrives.
     */
    private String currentTab;
    /**
     * Cursor for the hot tab: the id of the last talk in the most recent full page. Set by
     * bindSubject, onMoreTalksLoaded and setTabCursor.
     */
    private String hotLastTalkId;
    /**
     * Cursor for the latest tab, kept under the same rules as the hot-tab cursor.
     */
    private String latestLastTalkId;
    private ApiRequest<BaseCodeMsgBean> operateRequest;
    /**
     * "1" means the subject is followed, and any other value is treated as not followed by the
     * follow click. It starts as "0" until loadFollowState returns. onDestroyView saves the column
     * only when it is still "0".
     */
    private String followState = "0";
    private ApiRequest<SubjectTalkPublishBean> publishRequest;
    private Task followStateTask;
    /**
     * Copied from the loaded subject. A value of 1 makes publishing require at least one picture,
     * routes the publish button through the picture picker, and picks a different back-icon
     * drawable.
     */
    private int subjectType = 0;
    private Task publishTask;
    /**
     * Created in onCreate and removed in onDestroy. After a login it refetches the follow state.
     */
    private AccountModel.AccountListener loginListener = null;

    /**
     * Data delivered by the loader here is the subject detail built by the refresh branch of
     * createRequest.
     */
    @Override
    public void onDataReceived(Object data) {
        onSubjectLoaded((IListBean) data);
    }

    /**
     * Refreshed data is routed to the load-more handler. onMoreTalksLoaded casts it to the
     * more-talks bean that the non-refresh branch of createRequest parses.
     */
    @Override
    public void onDataRefreshed(Object data) {
        onMoreTalksLoaded((IListBean) data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        beginRefresh();
        setHasOptionsMenu(true);
        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // The action bar starts fully transparent. updateActionBarAlpha later swaps in the
            // themed background and fades it in as the list scrolls.
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        listKey = SubjectDetailFragment.class.getName();
        setCanLoad(true);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // Without arguments subjectId stays null, and requests are built with a null id.
            subjectId = arguments.getString("SUBJECT_ID");
        }
        skinManager = ThemeManager.getInstance();
        loadMore();
        PicsSelectManager.addSelectionListener(this);
        // Logging in can change whether the subject counts as followed, so the state is fetched
        // again for the current subject.
        loginListener = new AccountModel.AccountListener() {
            @Override
            public void onLogin(String s) {
                loadFollowState();
            }
        };
        AccountModel.addAccountListener(loginListener);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.jq, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.c, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuIconHelper.setMenuIcon(getActivity(), getThemeHost(), menu, R.id.awu, R.drawable.qm);
    }

    /**
     * The menu share item shares the whole subject. Passing null selects the subject branch of
     * share, and unhandled items fall through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.awu:
                share(null);
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * Only "hot_tab" updates the hot cursor. Any other tab type, including null, overwrites the
     * latest-tab cursor.
     */
    public void setTabCursor(String tabType, String cursor) {
        if ("hot_tab".equals(tabType)) {
            hotLastTalkId = cursor;
        } else {
            latestLastTalkId = cursor;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        GalaxyEventReporter.reportColumnCurrent();
        listView = getListView();
        listView.setFocusableInTouchMode(true);
        // The touch listener only requests focus on a press and returns false, so the list still
        // scrolls and handles clicks normally.
        listView.setOnTouchListener(this);
        listView.setOnScrollListener(this);

        // The view with id adv is the floating publish button. onClick opens the input or the
        // picture picker from it, and setAutoLoad shows and hides it.
        ImageView backView = (ImageView) getView().findViewById(R.id.adv);
        backView.setOnClickListener(this);
        ViewGroup commentBarContainer = (ViewGroup) view.findViewById(R.id.oj);
        headerView = view.findViewById(R.id.adw);
        bindTabClicks();

        // The comment bar starts hidden. It becomes visible through showInput, which is called
        // from the publish button or after pictures are selected.
        commentBar = new CommentInputBar(
                (FragmentActivity) getActivity(),
                commentBarContainer,
                true,
                9,
                8, ""
        );
        commentBar.setTarget("", "");
        commentBar.setRootVisible(false);
        // The send button is relabelled here. Its click id is intercepted in onInterceptClick, so
        // sending always goes through sendComment.
        TextView commentBarButton = ((TextView) commentBar.getRootView().findViewById(R.id.ahz));
        if (commentBarButton != null) {
            commentBarButton.setText(getString(R.string.ys));
        }
        commentBar.setClickInterceptor(this);
        // Opening the bar hides the floating button, and resetCommentBar shows it again.
        commentBar.setCallback(new CommentInputBar.InputCallback() {
            @Override
            public void onSendResult(boolean success, String errorMsg) {
            }

            @Override
            public void onOpen() {
                setAutoLoad(false);
            }
        });
    }

    /**
     * Wires the pinned header's copy of the tab switches. Until the first subject load creates the
     * adapter, taps on these tabs do nothing.
     */
    private void bindTabClicks() {
        if (getView() != null) {
            skinManager.applyBackgroundColor(headerView, R.color.ar);
            MyTextView latestTabView = (MyTextView) getView().findViewById(R.id.p4);
            MyTextView hotTabView = (MyTextView) getView().findViewById(R.id.p3);

            latestTabView.setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (adapter != null) {
                                adapter.selectTab("latest_tab");
                                adapter.applyTabStyle(headerView, "latest_tab");
                            }
                        }
                    }
            );
            hotTabView.setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (adapter != null) {
                                adapter.selectTab("hot_tab");
                                adapter.applyTabStyle(headerView, "hot_tab");
                            }
                        }
                    }
            );
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard is shown again only when the bar was open and editing before the pause, so
        // it is not popped up for an idle bar.
        if (commentBar != null && commentBar.isActive() && commentBar.isEditing()) {
            commentBar.showKeyboard(getActivity());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The keyboard is hidden while the fragment is paused, and onResume shows it again if
        // editing continues.
        if (commentBar != null && commentBar.isActive()) {
            commentBar.hideKeyboard(getActivity());
        }
    }

    /**
     * Cancels the follow-state task, the upload task and both network requests, so none of their
     * callbacks act on a torn-down view.
     */
    @Override
    public void onDestroyView() {
        if (followStateTask != null) {
            followStateTask.cancel();
        }
        if (publishTask != null) {
            publishTask.cancel();
        }
        if (operateRequest != null) {
            operateRequest.cancel();
        }
        if (publishRequest != null) {
            publishRequest.cancel();
        }
        // When the subject is still not followed, it is saved to a fixed column id in the
        // background. This needs an activity context to still be present.
        if (getActivity() != null && getActivity().getApplicationContext() != null && "0".equals(followState)) {
            AskConcernHelper.saveColumnAsync(subjectId, "T1488432440430");
        }
        // These are cleared so later scroll or tab callbacks take their null-guarded paths instead
        // of touching views that were destroyed.
        listView = null;
        headerView = null;
        GalaxyEventReporter.reportSubjectDuration(subjectId, getGalaxyTracker());
        super.onDestroyView();
    }

    /**
     * Unregisters the two listeners added in onCreate, and must stay paired with that
     * registration.
     */
    @Override
    public void onDestroy() {
        PicsSelectManager.removeSelectionListener(this);
        AccountModel.removeAccountListener(loginListener);
        super.onDestroy();
    }

    /**
     * A refresh fetches the subject detail. Otherwise it fetches the next page of the adapter's
     * current tab, starting after that tab's cursor. Both transformers turn a missing bean, or any
     * code other than "1", into null. bindSubject and onMoreTalksLoaded treat null as having no
     * more data.
     */
    @Override
    protected BaseRequest<IListBean> createRequest(boolean isRefresh) {
        BaseRequest request = null;
        if (isRefresh) {
            request = new ApiRequest<IListBean>(BaseSubjectHelper.createSubjectDetailRequest(subjectId), new ResponseParser<IListBean>() {

                @Override
                public IListBean parse(String json) {
                    return JsonUtils.fromJson(json, SubjectDetailBean.class);
                }
            }).setTransformer(new BaseRequest.Transformer<IListBean>() {

                @Override
                public IListBean transform(IListBean origin) {
                    SubjectDetailBean detailBean = (SubjectDetailBean) origin;
                    if (detailBean == null || !"1".equals(detailBean.getCode())) {
                        return null;
                    }
                    return origin;
                }
            });
        } else {
            RequestInfo _request = null;
            // Captured now so the response is filed under the tab that was requested. The
            // load-more branch reads the adapter, which only exists after the first subject bind.
            currentTab = adapter.getCurrentTab();

            String cursor = "";

            if ("hot_tab".equals(currentTab)) {
                cursor = hotLastTalkId;
            } else if ("latest_tab".equals(currentTab)) {
                cursor = latestLastTalkId;
            }

            if ("hot_tab".equals(currentTab)) {
                _request = BaseSubjectHelper.createHotTalkListRequest(subjectId, cursor);
            } else if ("latest_tab".equals(currentTab)) {
                _request = BaseSubjectHelper.createLatestTalkListRequest(subjectId, cursor);
            } else {
                // If the adapter reports neither tab, no load-more request is built.
                return null;
            }

            request = new ApiRequest<IListBean>(_request, new ResponseParser<IListBean>() {
                @Override
                public IListBean parse(String json) {
                    return JsonUtils.fromJson(json, SubjectDetailMoreBean.class);
                }
            });
            request = request.setTransformer(new BaseRequest.Transformer<IListBean>() {

                @Override
                public IListBean transform(IListBean origin) {
                    SubjectDetailMoreBean moreBean = (SubjectDetailMoreBean) origin;
                    if (moreBean == null || !"1".equals(moreBean.getCode())) {
                        return null;
                    }
                    return origin;
                }
            });
        }
        return request;
    }

    /**
     * Stores the state first, which is what the follow click and onDestroyView read. It then
     * pushes the state to the adapter if one exists.
     */
    private void setFollowState(String followStatus) {
        followState = followStatus;
        if (adapter != null) {
            adapter.setFollowState(followState);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.requestFocus();
        }
        return false;
    }

    /**
     * Selecting pictures opens the input bar so the user can write and send. Deselecting does
     * nothing.
     */
    @Override
    public void onSelectionChanged(List<ImageItem> results, boolean selected) {
        if (selected && commentBar != null) {
            commentBar.showInput();
        }
    }

    /**
     * Cancels any earlier lookup so only the newest result is applied. Called after each subject
     * bind and after each login.
     */
    private void loadFollowState() {
        if (followStateTask != null) {
            followStateTask.cancel();
        }
        followStateTask = ThreadPool.submit(new ThreadTask() {

            @Override
            public Object doInBackground() {
                // The concern state is read on a pool thread, and the result is applied in
                // onPostExecute.
                return fetchConcernState();
            }

            @Override
            public void onPostExecute(Object obj) {
                onStateLoaded((String) obj);
            }

            public String fetchConcernState() {
                return AskConcernHelper.getConcernState(subjectId);
            }

            public void onStateLoaded(String stateCode) {

                // The result is dropped if the activity is gone, finishing, or the fragment is
                // detached.
                if (getActivity() == null ||
                        getActivity().isFinishing() ||
                        isDetached()) {
                    return;
                }
                setFollowState(stateCode);
            }
        });
    }

    @Override
    protected boolean onBackPressedEvent() {
        // While the bar is editing, back closes it and discards the chosen pictures, and the event
        // is consumed. Otherwise false leaves back handling to the default path.
        if (commentBar == null || commentBar.isEditing()) {
            resetCommentBar();
            commentBar.clearPictures();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Two ids, adv and aed, start the publish flow.
        switch (v.getId()) {
            case R.id.adv:
            case R.id.aed: {
                // For picture subjects, already-selected pictures go straight to the input bar.
                // With nothing selected it opens the picker first, and onSelectionChanged then
                // shows the bar.
                if (subjectType == 1) {
                    if (commentBar != null && !PicsSelectManager.getSelectedSnapshot().isEmpty()) {
                        commentBar.showInput();
                    } else {
                        PicsSelectManager.openPicsSelect(v.getContext(), 9, false);
                    }
                } else if (commentBar != null) {
                    commentBar.showInput();
                }
                break;
            }
            // Toggles following. When followState is not "1" a follow is sent, otherwise an
            // unfollow. A loading indicator shows until onSupportResult. When logged out it
            // launches login, and loginListener refreshes the state afterwards.
            case R.id.adz: {
                if (AccountModel.isLoggedIn()) {
                    if (adapter != null) {
                        setAdapterLoading(true);
                        submitSupport(subjectId, !"1".equals(followState));
                    }
                } else {
                    AccountModel.launchLogin(getActivity(), "话题关注");
                }
                break;
            }
            case R.id.aeg: {
                // The tapped view's tag is cast to the talk to share.
                SubjectTalkItemBean data = (SubjectTalkItemBean) v.getTag();
                share(data);
                break;
            }
        }
    }

    /**
     * Follows or unfollows by id. An empty id sends nothing. Any earlier request is cancelled
     * first, so only the latest toggle's response is handled.
     */
    private void submitSupport(final String talkId, final boolean support) {
        RequestInfo _request = null;
        if (!TextUtils.isEmpty(talkId)) {
            if (operateRequest != null) {
                operateRequest.cancel();
                operateRequest = null;
            }
            // The id prefix picks the endpoint family. "EX..." uses the EX requests and "SJ..."
            // the SJ ones, and support picks follow or unfollow, so "SJ12" with support true
            // builds the SJ follow request.
            if (talkId.startsWith("EX")) {
                _request = support ? BaseSubjectHelper.createExFollowRequest(talkId) : BaseSubjectHelper.createExUnfollowRequest(talkId);
            } else if (talkId.startsWith("SJ")) {
                _request = support ? BaseSubjectHelper.createSjFollowRequest(talkId) : BaseSubjectHelper.createSjUnfollowRequest(talkId);
            }
            operateRequest = new ApiRequest<BaseCodeMsgBean>(_request, new ResponseParser<BaseCodeMsgBean>() {
                @Override
                public BaseCodeMsgBean parse(String json) {
                    return JsonUtils.fromJson(json, BaseCodeMsgBean.class);
                }
            });
            operateRequest.setResponseListener(new ResponseListener<BaseCodeMsgBean>() {
                @Override
                public void onSuccess(int id, final BaseCodeMsgBean data) {
                    if (data == null) {
                        ToastHelper.showToast(BaseApplication.getInstance(), "操作失败");
                    } else {
                        String code = data.getCode();
                        // Codes "1" and "2" both count as success. The concern cache is updated
                        // before the attached check, so it changes even if the screen has closed.
                        if ("1".equals(code) || "2".equals(code)) {
                            if (support) {
                                AskConcernHelper.setConcerned(talkId, true);
                            } else {
                                AskConcernHelper.setConcerned(talkId, false);
                            }
                        }
                        if (getActivity() == null ||
                                getActivity().isFinishing() ||
                                isDetached()) {
                            return;
                        }
                        onSupportResult(data, talkId, support);
                    }
                }

                @Override
                public void onError(int id, VolleyError err) {
                    ToastHelper.showToast(BaseApplication.getInstance(), "操作失败");
                }
            });
            sendRequest(operateRequest);
        }
    }

    private void onSupportResult(BaseCodeMsgBean data, String talkId, boolean support) {
        // The first check drops results that arrive after the fragment is removed, or before an
        // adapter exists.
        if (TextUtils.isEmpty(talkId) || data == null || adapter == null || getActivity() == null || !isAdded()) {
            return;
        }
        String state = data.getCode();
        // On success the local state follows the request: support sets "1" and shows a
        // confirmation toast, unfollow sets "0". Other codes show the failure toast. Both paths
        // then hide the loading indicator.
        if ("1".equals(state) || "2".equals(state)) {
            if (support) {
                setFollowState("1");
                if (getActivity() != null) {
                    ToastHelper.showToast(getActivity(),
                            getActivity().getString(R.string.je));
                }
            } else {
                setFollowState("0");
            }
        } else {
            ToastHelper.showToast(getActivity(), "操作失败");
        }
        setAdapterLoading(false);
    }

    private void setAdapterLoading(boolean loading) {
        if (adapter != null) {
            adapter.setLoadingVisible(loading);
        }
    }

    /**
     * Reapplies theme colors and fetches the themed action bar drawable used by the scroll fade.
     * It also rethemes the comment bar and the pinned header when they exist.
     */
    @Override
    protected void onApplyTheme(ThemeManager skinManager, View view) {
        super.onApplyTheme(skinManager, view);
        skinManager.applyBackgroundColor(view, R.color.ar);
        skinManager.applyBackground(view.findViewById(R.id.ol), R.drawable.n7);
        actionBarBackground = skinManager.getThemedDrawable(getActivity(), R.drawable.an);
        if (commentBar != null) {
            commentBar.applyTheme(skinManager);
        }
        if (headerView != null) {
            skinManager.applyBackgroundColor(headerView, R.color.ar);
        }
    }

    /**
     * Applies a support change made on another screen. Nothing happens unless the result is OK,
     * the list and adapter exist, and extras are present.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getActivity();
        if (Activity.RESULT_OK == resultCode) {
            if (getListView() != null && adapter != null) {
                if (data != null && data.getExtras() != null) {
                    Bundle extras = data.getExtras();
                    boolean support = extras.getBoolean("args_subject_supported");
                    int position = extras.getInt("args_subject_position");
                    String count = extras.getString("args_subject_support_num");
                    // The position is resolved through the ListView, so it is the list's own
                    // position for the item.
                    SubjectTalkItemBean bean = (SubjectTalkItemBean) getListView().getItemAtPosition(position);
                    if (bean != null) {
                        String old = String.valueOf(bean.getSupportCount());
                        // The count is updated only when the talk was supported and the new count
                        // differs. For example, stored 5 and returned "6" gives 6. A non-numeric
                        // count throws inside the try and leaves the old value, but loadSupportMap
                        // still runs.
                        if (bean != null && support && !old.equals(count)) {
                            try {
                                bean.setSupportCount(Integer.parseInt(count));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            adapter.loadSupportMap();
                        }
                    }
                    super.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * Builds share arguments either for one talk or, when the target is null, for the whole
     * subject. The subject's picture, alias and name come from subjectData when it has loaded.
     */
    private void share(SubjectTalkItemBean shareTarget) {
        SubjectDetailBean.DataBean.SubjectBean subjectBean = subjectData == null ? null : subjectData.getSubject();
        Bundle args = new Bundle();
        if (shareTarget != null) {
            String id = shareTarget.getTalkId();
            String subjectName = shareTarget.getSubjectName();
            String userName = shareTarget.getUserName();
            String content = shareTarget.getContent();
            List<String> imageList = shareTarget.getPicurl();
            String imageUrl = null;

            // Talk text is prefixed with the author, as "@name:" followed by the text. If the talk
            // has no text, the subject alias is used with the same prefix. If both are empty, the
            // content stays empty.
            if (!TextUtils.isEmpty(content)) {
                content = new StringBuilder()
                        .append("@").append(userName).append(":").append(content).toString();
            } else if (subjectBean != null) {
                content = subjectBean.getAlias();
                if (!TextUtils.isEmpty(content)) {
                    content = new StringBuilder()
                            .append("@").append(userName).append(":").append(content).toString();
                }
            }
            // Prefers the talk's first picture, then the subject picture, and otherwise null.
            imageUrl = imageList != null && !imageList.isEmpty() ? imageList.get(0)
                    : subjectBean != null ? subjectBean.getPicurl() : null;
            args.putString("share_pic", imageUrl);
            // This title uses the talk's own subject name, not the field.
            args.putString("share_title",
                    new StringBuilder()
                            .append("分享话题#").append(subjectName).append("#").toString());
            args.putString("share_content", content);
            // The share URL id joins the two ids with a pipe, so subject "S1" and talk "T9" give
            // "S1|T9". The content type here is 8, against 7 for a subject share.
            args.putString("share_url_id", subjectId + "|" + id);
            args.putInt("share_content_type", 8);
            if (!TextUtils.isEmpty(id)) {
                // The event id is "talk_" plus the talk id, for example "talk_T9". It is only
                // added when the talk has an id.
                args.putString("SHARE_EVENT_ID",
                        new StringBuilder()
                                .append("talk").append("_").append(id).toString());
            }
        } else {
            // Subject shares use an event id of "subject_" plus the subject id. Title, content and
            // picture are set only once the subject has loaded.
            if (!TextUtils.isEmpty(subjectId)) {
                args.putString("SHARE_EVENT_ID",
                        new StringBuilder()
                                .append("subject").append("_").append(subjectId).toString());
            }
            if (subjectBean != null) {
                String subjectName = subjectBean.getName();
                String content = subjectBean.getAlias();
                String imageUrl = subjectBean.getPicurl();
                args.putString("share_title",
                        new StringBuilder()
                                .append("分享话题#").append(subjectName).append("#").toString());
                args.putString("share_content", content);
                args.putString("share_pic", imageUrl);
            }
            args.putString("share_url_id", subjectId);
            args.putInt("share_content_type", 7);
        }
        // The builder delegates argument building back to this fragment. buildSnsArgs reads the
        // same keys as those put into this args bundle from the dialog's arguments.
        new SnsSelectFragment.Builder() {
            @Override
            public Bundle buildSnsArgs(DialogFragment dialogFragment, String type) {
                return SubjectDetailFragment.this.buildSnsArgs(dialogFragment, type);
            }
        }.withCompactTypes()
                .setTitle(getString(R.string.wj))
                .setTargetFragment(this)
                .setArgs(args)
                .show((FragmentActivity) getActivity());
    }

    /**
     * Turns the stored share arguments into the bundle for the chosen platform. If there is an
     * event id, the share is reported first.
     */
    @Override
    public Bundle buildSnsArgs(DialogFragment dialogFragment, String type) {
        String eventId = dialogFragment.getArguments() == null ?
                null : dialogFragment.getArguments().getString("SHARE_EVENT_ID");
        if (!TextUtils.isEmpty(eventId)) {
            GalaxyEventReporter.reportShare("subject", eventId, type);
        }
        Bundle args = new Bundle();
        String shareTitle = dialogFragment.getArguments() == null ?
                null : dialogFragment.getArguments().getString("share_title");
        String shareContent = dialogFragment.getArguments() == null ?
                null : dialogFragment.getArguments().getString("share_content");
        String shareId = dialogFragment.getArguments() == null ?
                null : dialogFragment.getArguments().getString("share_url_id");
        String sharePicUrl = dialogFragment.getArguments() == null ?
                null : dialogFragment.getArguments().getString("share_pic");
        int shareContentType = dialogFragment.getArguments() == null ?
                0 : dialogFragment.getArguments().getInt("share_content_type");
        args.putString("share_title", shareTitle);
        args.putString("share_content", shareContent);
        args.putString("share_pic", sharePicUrl);
        // Sina gets fixed text built around the title in place of the stored content.
        if (SnsManager.isSinaType(type)) {
            shareContent = "分享话题「 " + shareTitle + "」";
            args.putString("share_content", shareContent);
        }
        // For QQ types, the helper gets the bundle that already holds title, content and picture.
        // Whatever bundle it returns is what the later puts write into.
        if (SnsManager.isQqType(type)) {
            args = QqShareHelper.shareByPlatform(
                    getActivity(),
                    type,
                    shareTitle,
                    null,
                    null,
                    null,
                    args
            );
        }
        // For "more", the content becomes a web share text built from a string resource and the
        // title.
        if ("more".equals(type)) {
            args.putString("share_content", SnsShareHelper.buildWapShareText(getContext(), R.string.wx, shareTitle));
        }
        args.putString("share_url_source", "subject");
        args.putString("share_url_id", shareId);
        // Content type and content key are added only when there is a share id. A missing id still
        // leaves the source and a null url id in the bundle.
        if (!TextUtils.isEmpty(shareId)) {
            args.putInt("share_content_type", shareContentType);
            args.putString("share_content_key", shareId);
        }
        return args;
    }

    /**
     * Takes over the send button and returns true so the bar does not run its own send.
     */
    @Override
    public boolean onInterceptClick(int id) {
        if (id == R.id.ahz) {
            sendComment();
            return true;
        }
        return false;
    }

    /**
     * Checks run in order: editing, network, the type-specific rule, both inputs empty, login,
     * then a length limit of 1000 characters. A text subject with 1001 characters is stopped,
     * while a picture subject with two pictures and no text passes.
     */
    private void sendComment() {
        if (commentBar != null && commentBar.isEditing()) {
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                ToastHelper.showToast(getActivity(), R.string.a3m);
            } else {
                List<ImageItem> images = PicsSelectManager.getSelectedSnapshot();
                String content = commentBar.getInputText();
                // Picture subjects need at least one picture, and other subjects need text. The
                // next check then drops any case with neither.
                if (subjectType == 1) {
                    if (images == null || images.isEmpty()) {
                        ToastHelper.showToast(getActivity(), "请至少选择一张图片");
                        return;
                    }
                } else {
                    if (TextUtils.isEmpty(content)) {
                        ToastHelper.showToast(getActivity(), "请输入发布内容");
                        return;
                    }
                }
                if (TextUtils.isEmpty(content) && (images == null || images.size() <= 0)) {
                    return;
                }
                if (TextUtils.isEmpty(AccountModel.getMainAccount())) {
                    AccountModel.launchLogin(getActivity(), "发布话题");
                    return;
                }
                if (!TextUtils.isEmpty(content) && content.length() > 1000) {
                    ToastHelper.showToast(getActivity(), R.string.ym);
                    return;
                }
                // With pictures, the talk is posted only after the upload succeeds. Without them,
                // it is posted at once with an empty parent id.
                if (images != null && images.size() > 0) {
                    publishWithImages(images, content);
                } else {
                    publishTalk(content, "", images);
                }
                // The bar is reset right after dispatch, not on success, so the typed text is
                // cleared even if publishing fails later. The pictures are cleared in the result
                // callbacks instead.
                resetCommentBar();
            }
        }
    }

    /**
     * Cancels any earlier upload and runs a new one on the pool. SubjectHelper reports back
     * through onSuccess or onError. Dismissing the progress dialog cancels the upload task.
     */
    private void publishWithImages(final List<ImageItem> images, final String content) {
        if (publishTask != null) {
            publishTask.cancel();
        }
        publishTask = ThreadPool.submit(
                new Runnable() {

                    @Override
                    public void run() {
                        SubjectHelper.uploadImages(getContext(), subjectId, images, content, SubjectDetailFragment.this);
                    }
                }
        );
        DialogFactory.progress().setContentRes(R.string.zb).setDismissListener(new DialogCallbacks.ActionCallback() {
            @Override
            public void onAction() {
                if (publishTask != null) {
                    publishTask.cancel();
                }
            }
        }).show(getActivity());
    }

    /**
     * Posts a talk. In the upload flow, onSuccess passes the uploaded image URLs as content and
     * the returned talk id as parentId. Any earlier publish request is cancelled first.
     */
    private void publishTalk(String content, String parentId, List<ImageItem> images) {
        if (publishRequest != null) {
            publishRequest.cancel();
        }
        RequestInfo _request = BaseSubjectHelper.createTalkPublishRequest(
                getContext(),
                subjectId,
                subjectName, parentId, content);
        // When no request could be built, nothing is sent and no progress dialog appears.
        if (_request != null) {
            publishRequest = new ApiRequest<SubjectTalkPublishBean>(_request, new ResponseParser<SubjectTalkPublishBean>() {

                @Override
                public SubjectTalkPublishBean parse(String json) {
                    return JsonUtils.fromJson(json, SubjectTalkPublishBean.class);
                }
            }, new ResponseListener<SubjectTalkPublishBean>() {

                @Override
                public void onSuccess(int id, SubjectTalkPublishBean data) {
                    if (getActivity() == null ||
                            getActivity().isFinishing() ||
                            isDetached()) {
                        return;
                    }
                    DialogFactory.dismiss(getActivity(), NRProgressDialog.class);
                    // Success needs code "1" and a returned talk. The talk is then prepended to
                    // the list and a score award is requested. Either way the chosen pictures are
                    // cleared.
                    if (data != null && "1".equals(data.getCode()) && data.getData() != null) {
                        ToastHelper.showToast(getActivity(), "发布成功");
                        onTalkSelected(data.getData());
                        new ScoreTaskHelper.ScoreAwardTask(getContext(), "score_subject_write_key").requestScore();
                    } else {
                        ToastHelper.showToast(getActivity(), "发布失败！请再次发布");
                    }
                    if (commentBar != null) {
                        commentBar.clearPictures();
                    }
                }

                @Override
                public void onError(int id, VolleyError err) {
                    if (getActivity() == null ||
                            getActivity().isFinishing() ||
                            isDetached()) {
                        return;
                    }
                    DialogFactory.dismiss(getActivity(), NRProgressDialog.class);
                    ToastHelper.showToast(getActivity(), "发布失败！请再次发布");
                    if (commentBar != null) {
                        commentBar.clearPictures();
                    }
                }
            });
            sendRequest(publishRequest);
            // Dismissing the dialog cancels the request and clears the field so it is not reused.
            DialogFactory.progress().setContentRes(R.string.zb).setDismissListener(new DialogCallbacks.ActionCallback() {
                @Override
                public void onAction() {
                    if (publishRequest != null) {
                        publishRequest.cancel();
                    }
                    publishRequest = null;
                }
            }).show(getActivity());
        }
    }

    /**
     * The upload succeeded. The upload dialog is closed, and publishTalk opens its own while
     * posting.
     */
    @Override
    public void onSuccess(String talkId, String imageUrls) {
        if (getActivity() == null ||
                getActivity().isFinishing() ||
                isDetached()) {
            return;
        }
        DialogFactory.dismiss(getActivity(), NRProgressDialog.class);
        publishTalk(imageUrls, talkId, null);
    }

    /**
     * The upload failed. The dialog closes, the chosen pictures are dropped and an upload-failure
     * toast is shown.
     */
    @Override
    public void onError() {
        if (getActivity() == null ||
                getActivity().isFinishing() ||
                isDetached()) {
            return;
        }
        DialogFactory.dismiss(getActivity(), NRProgressDialog.class);
        if (commentBar != null) {
            commentBar.clearPictures();
        }
        ToastHelper.showToast(getActivity(), "图片上传失败");
    }

    /**
     * A newly published talk is put at the top of the list without a reload.
     */
    private void onTalkSelected(SubjectTalkItemBean data) {
        if (adapter != null && data != null) {
            adapter.prependTalk(data);
        }
    }

    /**
     * Clears and hides the input bar and shows the floating button again, undoing what onOpen hid.
     */
    private void resetCommentBar() {
        if (commentBar != null) {
            commentBar.clearText();
            commentBar.reset();
            commentBar.setRootVisible(false);
            setAutoLoad(true);
        }
    }

    /**
     * Only shows or hides the adv button, with no other effect. It does nothing once the view is
     * gone.
     */
    public void setAutoLoad(boolean autoLoad) {
        if (getView() != null) {
            ImageView autoLoadButton = (ImageView) getView().findViewById(R.id.adv);
            autoLoadButton.setVisibility(autoLoad ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Binds first so subjectName is set before the history check. Read history is recorded only
     * when both id and name are present.
     */
    public void onSubjectLoaded(IListBean iListBean) {
        bindSubject((SubjectDetailBean) iListBean);
        loadFollowState();
        if (!TextUtils.isEmpty(subjectId) && !TextUtils.isEmpty(subjectName)) {
            ReadHistory.recordSubject(subjectId, subjectName);
        }
    }

    /**
     * Pages hold 10 talks. A page whose size is not a multiple of 10 ends paging: 7 talks means no
     * more, while 10 means more, with the cursor set to the tenth talk's id. A null or empty page
     * also ends paging.
     */
    public void onMoreTalksLoaded(IListBean iListBean) {
        SubjectDetailMoreBean detailMoreBean = (SubjectDetailMoreBean) iListBean;
        if (detailMoreBean == null) {
            updateEmptyState(false);
            return;
        }
        List<SubjectTalkItemBean> talks = detailMoreBean.getData();
        if (talks == null || talks.isEmpty()) {
            updateEmptyState(false);
        } else {
            appendTalks(talks);
            int size = talks.size();
            // 未满，没有更多 — a page that is not full means there is nothing more to load.
            if (size % 10 > 0) { // 未满，没有更多
                updateEmptyState(false);
            } else {
                updateEmptyState(true);
                String lastTalkId = talks.get(size - 1).getTalkId();
                // The cursor goes to the tab captured when the page was requested.
                if ("hot_tab".equals(currentTab)) {
                    hotLastTalkId = lastTalkId;
                } else if ("latest_tab".equals(currentTab)) {
                    latestLastTalkId = lastTalkId;
                }
            }
        }
    }

    private void appendTalks(List<SubjectTalkItemBean> talks) {
        if (adapter != null) {
            adapter.appendTalks(talks);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A missing bean or missing data shows the no-more state and binds nothing.
     */
    private void bindSubject(SubjectDetailBean detailBean) {
        if (detailBean == null) {
            updateEmptyState(false);
            return;
        }
        subjectData = detailBean.getData();
        SubjectDetailBean.DataBean data = subjectData;
        if (data == null) {
            updateEmptyState(false);
            return;
        }
        // The adapter is created only on the first successful bind. Later refreshes keep it and
        // only reset its show type.
        if (adapter == null) {
            adapter = new SubjectDetailAdapter(getActivity(), getImageLoader(), this, data, this);
            setListAdapter(adapter);
        }
        adapter.setShowType("talk");
        adapter.notifyDataSetChanged();

        SubjectDetailBean.DataBean.SubjectBean subject = data.getSubject();
        if (subject != null) {
            subjectName = subject.getName();
            setTalkCountText(String.valueOf(subject.getTalkCount()));
            // subjectType is set before setTitleBarAlpha, because that call picks its drawable by
            // type.
            subjectType = subject.getType();
            setTitleBarAlpha(255);
            setAutoLoad(true);
        }

        List<SubjectTalkItemBean> hotTalks = data.getHotList();
        List<SubjectTalkItemBean> latestTalks = data.getLatestList();
        // Paging is enabled only when the latest list has at least 10 talks. The hot cursor is set
        // only in that case, and only when the hot list also has at least 10. So latest 10 with
        // hot 4 enables paging but leaves the hot cursor unchanged.
        if (latestTalks != null && latestTalks.size() >= 10) {
            updateEmptyState(true);
            latestLastTalkId = latestTalks.get(latestTalks.size() - 1).getTalkId();
            if (hotTalks != null && hotTalks.size() >= 10) {
                hotLastTalkId = hotTalks.get(hotTalks.size() - 1).getTalkId();
            }
        } else {
            updateEmptyState(false);
        }
        adapter.loadSupportMap();
    }

    /**
     * Shows the count followed by a fixed suffix, so 42 is shown as "42" plus that suffix. It is
     * skipped before the header view exists.
     */
    private void setTalkCountText(String talkCount) {
        if (headerView != null) {
            MyTextView talkCountTextView = (MyTextView) headerView.findViewById(R.id.aee);
            talkCountTextView.setText(String.format("%s讨论", talkCount));
            skinManager.applyTextColor(talkCountTextView, R.color.bo);
        }
    }

    /**
     * Alpha ranges 0 to 255. The scroll state handler passes 51 while scrolling and 255 when idle.
     */
    private void setTitleBarAlpha(int alpha) {
        if (getView() != null) {
            ImageView backIconView = (ImageView) getView().findViewById(R.id.adv);
            if (subjectType == 1) {
                Drawable drawable = skinManager.getThemedDrawable(getActivity(), R.drawable.a4a);
                drawable.setAlpha(alpha);
                backIconView.setImageDrawable(drawable);
            } else {
                Drawable drawable = skinManager.getThemedDrawable(getActivity(), R.drawable.a4b);
                drawable.setAlpha(alpha);
                backIconView.setImageDrawable(drawable);
            }
        }
    }

    private void updateScrollAlpha() {
        int offset = computeScrollOffset();
        updateActionBarAlpha(offset);
    }

    /**
     * The scroll distance is the first child's hidden top plus the cached heights of all rows
     * above it. With first position 2, top -30, and cached heights 400 and 120, the offset is
     * 30+400+120 = 550.
     */
    private int computeScrollOffset() {
        int offset = 0;
        if (listView != null) {
            View c = listView.getChildAt(0);
            if (c != null) {
                offset = -c.getTop();
                itemHeights.put(listView.getFirstVisiblePosition(), c.getHeight());
                for (int i = 0; i < listView.getFirstVisiblePosition(); ++i) {
                    if (itemHeights.get(i) != null) {
                        offset += itemHeights.get(i);
                    }
                }
            }
        }
        return offset;
    }

    /**
     * Fades the action bar from the scroll offset. Progress is |offset|*100 divided by the header
     * height minus the bar height, using integer division.
     */
    private void updateActionBarAlpha(int offset) {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            int headHeight = getResources().getDimensionPixelSize(R.dimen.ei);
            int actionBarHeight = getResources().getDimensionPixelSize(R.dimen.d);
            int headCollapseHeight = headHeight - actionBarHeight;
            int progress = 0;
            // If the header is not taller than the bar, progress stays 0 and the bar stays in the
            // fading branch.
            if (headCollapseHeight > 0) {
                progress = Math.abs(offset) * 100 / (headCollapseHeight);
            }
            progress = Math.abs(progress);
            // Between 0 and 99 the title is cleared and the alpha tracks progress. With a 600
            // header, a 150 bar and an offset of 225, progress is 50 and alpha is 127. At 100 or
            // more the title shows the subject name and alpha is 255. That branch relies on the
            // drawable already installed by the fading branch.
            if (progress >= 0 && progress < 100) {
                float alpha = progress / 100.f;
                if (actionBarBackground != null) {
                    setActionBarTitle("");
                    actionBar.setBackgroundDrawable(actionBarBackground);
                    actionBarBackground.setAlpha((int) (alpha * 255));
                }
            } else if (progress >= 100) {
                if (actionBarBackground != null) {
                    setActionBarTitle(subjectName);
                    actionBarBackground.setAlpha(255);
                }
            }
            // The pinned tab header is used only in "talk" mode. It appears once the offset passes
            // the first child's height minus a dimension and the bar height. For example,
            // 800-100-150 = 550, so an offset of 600 shows it.
            String tab = adapter != null ? adapter.getShowType() : "";
            if ("talk".equals(tab)) {
                int headerOffset = 0;
                if (listView != null) {
                    View c = listView.getChildAt(0);
                    headerOffset = c == null ? 0 : c.getHeight();
                }
                headerOffset = headerOffset
                        - getResources().getDimensionPixelSize(R.dimen.je)
                        - actionBarHeight;
                if (headerView != null) {
                    if (headerOffset > 0 && offset > headerOffset) {
                        headerView.setVisibility(View.VISIBLE);
                        if (adapter != null) {
                            adapter.applyTabStyle(headerView, adapter.getCurrentTab());
                        }
                    } else {
                        headerView.setVisibility(View.GONE);
                    }
                }
            } else {
                if (headerView != null) {
                    headerView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Every scroll callback recomputes the offset and updates the action bar and the pinned
     * header.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        updateScrollAlpha();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        // The publish icon dims while the list moves and goes back to full alpha when it is idle.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            setTitleBarAlpha(255);
        } else {
            setTitleBarAlpha(51);
            String tab = adapter != null ? adapter.getShowType() : "";
            // Scrolling closes an open input bar in talk mode. It restores the floating button
            // unless the adapter reports no talks for the subject.
            if ("talk".equals(tab)
                    && commentBar != null
                    && commentBar.isActive()) {
                commentBar.setRootVisible(false);
                setAutoLoad(adapter != null ? !adapter.isEmptyTalks(subjectData) : true);
            }
        }
    }

    /**
     * A null or empty title is set as an empty string.
     */
    public void setActionBarTitle(final String title) {
        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            if (!TextUtils.isEmpty(title)) {
                actionBar.setTitle(title);
            } else {
                actionBar.setTitle("");
            }
        }
    }
}
