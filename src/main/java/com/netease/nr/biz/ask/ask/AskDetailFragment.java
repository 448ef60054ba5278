/*
 * Shows one expert's question page as a list. A refresh request fetches the expert detail and
 * builds the adapter. Later load-more requests page through the hot or latest answer tab,
 * whichever the adapter currently shows, ten items at a time. A bottom input bar lets a logged-in
 * user post a question after length checks, with a progress dialog whose dismissal cancels the
 * post. Follow state is read in the background, changed through follow and unfollow requests, and
 * pushed into the adapter, while the action bar fades in and shows the expert alias as the list
 * scrolls.
 */
package com.netease.nr.biz.ask.ask;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.threadpool.ThreadPool;
import com.netease.newsreader.framework.threadpool.ThreadTask;
import com.netease.newsreader.framework.threadpool.base.Task;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.framework.util.NetworkUtils;
import com.netease.newsreader.newarch.api.ApiUrls;
import com.netease.newsreader.newarch.base.dialog.DialogCallbacks;
import com.netease.newsreader.newarch.base.dialog.DialogFactory;
import com.netease.newsreader.newarch.base.dialog.progress.NRProgressDialog;
import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.newsreader.newarch.request.BaseNetRequest;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.fragment.NewBaseLoaderListFragment;
import com.netease.nr.base.misc.ReadHistory;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.request.core.BaseCodeMsgBean;
import com.netease.nr.base.request.core.RequestInfo;
import com.netease.nr.base.view.MenuIconHelper;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.ask.bean.AnswerBean;
import com.netease.nr.biz.ask.bean.AskDetailBean;
import com.netease.nr.biz.ask.bean.AskDetailItemBean;
import com.netease.nr.biz.ask.bean.AskDetailMoreBean;
import com.netease.nr.biz.ask.bean.QuestionBean;
import com.netease.nr.biz.comment.common.CommentFragmentRouter;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.pc.score.ScoreTaskHelper;
import com.netease.nr.biz.sns.ui.select.SnsSelectFragment;
import com.netease.nr.biz.sns.util.SnsManager;
import com.netease.nr.biz.sns.util.SnsShareHelper;
import com.netease.nr.biz.sns.util.qq.QqShareHelper;
import com.netease.nr.biz.tie.comment.common.CommentInputBar;
import com.netease.util.fragment.DialogFragment;
import com.netease.util.fragment.FragmentActivity;
import com.netease.util.fragment.FragmentIntentFactory;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.io.Serializable;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

public class AskDetailFragment extends NewBaseLoaderListFragment implements View.OnClickListener, View.OnTouchListener, SnsSelectFragment.SnsArgsBuilder, CommentInputBar.ClickInterceptor {

    /**
     * Created once, in bindDetail, when the first detail with data arrives; until then it is null,
     * which is why most methods check it. buildListRequest reads its tab without a check, so
     * load-more requests depend on bindDetail having run.
     */
    private AskDetailAdapter adapter;

    /**
     * Read from the "EXPERT_ID" argument in onCreate and used for every request, the share ids,
     * read history and event reports; toggleFollow picks the expert or subject request by its "EX"
     * or "SJ" prefix.
     */
    private String expertId;

    /**
     * Built in onViewCreated and set to null in onDestroyView, so every use outside that window
     * must check for null.
     */
    public CommentInputBar commentBar;

    /**
     * The single question post in flight: a new submit cancels the previous one, and dismissing
     * the progress dialog cancels and clears it.
     */
    private ApiRequest<Boolean> askRequest;

    /**
     * Background read of the follow state; loadTitle cancels the previous task before submitting a
     * new one, and onDestroyView cancels it.
     */
    private Task concernStateTask;

    private ListView listView;

    /**
     * Maps a list position to the last measured height of its row, recorded whenever that row is
     * first visible; computeScrollOffset sums these to estimate the scroll distance above the
     * current top row.
     */
    private final Dictionary<Integer, Integer> childHeights = new Hashtable<>();

    /**
     * Themed drawable loaded in onApplyTheme; updateTitleAlpha installs it as the action bar
     * background and changes its alpha as the list scrolls.
     */
    private Drawable titleBackground;

    /**
     * Next page offset for the hot tab. It starts at 10 and grows by 10 only after onMoreLoaded
     * receives a full page, e.g. the first hot load-more asks for offset 10 and, if ten items
     * return, the next asks for 20.
     */
    private int hotOffset = 10;

    /**
     * Next page offset for the latest tab, advanced by onMoreLoaded under the same full-page rule
     * as hotOffset.
     */
    private int latestOffset = 10;

    private String expertAlias;//专家名称

    /**
     * "1" means followed and "0" not followed, as onClick and onFollowResult use it; it stays "0"
     * until loadTitle's background read or a follow result replaces it.
     */
    private String followState = "0";

    /**
     * Captured when a page request is built, so onMoreLoaded advances the offset of the tab that
     * was actually requested even if the adapter's tab changes while the request is in flight.
     */
    private String currentTab;

    @Override
    public void onDataReceived(Object data) {
        // onListLoaded calls super.onDataReceived itself before binding the detail, so the base
        // handling still runs once.
        onListLoaded((IListBean) data);
    }

    @Override
    protected BaseRequest createRequest(boolean isRefresh) {
        // A refresh builds the expert detail request; any other load builds the page request for
        // the adapter's current tab.
        return buildListRequest(isRefresh);
    }

    @Override
    public void onDataRefreshed(Object data) {
        // onMoreLoaded casts the result to AskDetailMoreBean, so this callback must carry pages
        // from the hot or latest requests.
        onMoreLoaded((IListBean) data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        beginRefresh();
        // Registered here and removed in onDestroy, so a nickname change reloads the follow state
        // for as long as the fragment exists.
        AccountModel.addAccountListener(accountListener);
        listKey = AskDetailFragment.class.getName();
        setCanLoad(true);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments expertId stays null, and the requests are then built with a null
            // id.
            expertId = bundle.getString("EXPERT_ID");
        }
        setHasOptionsMenu(true);
        loadMore();
    }

    @Override
    protected String getPageName() {
        // Gives each expert a distinct page name, e.g. EXPERT_ID "EX1" yields "expertId=EX1";
        // without arguments it falls back to the base name.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String expertId = bundle.getString("EXPERT_ID");
            return "expertId=" + expertId;
        } else {
            return super.getPageName();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard only while the input bar is active, so leaving the page does not keep
        // the keyboard open.
        if (commentBar != null && commentBar.isActive()) {
            commentBar.hideKeyboard(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        AccountModel.removeAccountListener(accountListener);
        super.onDestroy();
    }

    //问吧详情数据
    private ApiRequest<IListBean> createNoticeRequest() {
        return new ApiRequest<IListBean>(RequestFactory2.createNoticeRequest(expertId),
                new ResponseParser() {
                    @Override
                    public Object parse(String json) {
                        return parseDetail(json);
                    }

                    public IListBean parseDetail(String json) {
                        return JsonUtils.fromJson(json, AskDetailBean.class);
                    }
                }
        );
    }

    //热门回答数据
    private ApiRequest<IListBean> createTopicHotRequest() {
        // Reads hotOffset when the request is built, so onMoreLoaded must have advanced it before
        // the next hot page is requested.
        return new ApiRequest<IListBean>(
                RequestFactory2.createTopicPageRequest(expertId, hotOffset),
                new ResponseParser() {
                    @Override
                    public Object parse(String json) {
                        return parseMore(json);
                    }

                    public IListBean parseMore(String json) {
                        return JsonUtils.fromJson(json, AskDetailMoreBean.class);
                    }
                }
        );
    }

    //最新 回答数据

    private ApiRequest<IListBean> createTopicLatestRequest() {
        // Reads latestOffset when the request is built; the body is parsed into the same
        // AskDetailMoreBean page type as the hot tab.
        return new ApiRequest<IListBean>(
                RequestFactory2.createTopicListRequest(expertId, latestOffset),
                new ResponseParser() {
                    @Override
                    public Object parse(String json) {
                        return parseMore(json);
                    }

                    public IListBean parseMore(String json) {
                        return JsonUtils.fromJson(json, AskDetailMoreBean.class);
                    }
                }
        );
    }

    /**
     * Returns null when refresh is false and the adapter's tab is neither "hot_tab" nor
     * "latest_tab".
     */
    protected BaseNetRequest<IListBean> buildListRequest(boolean refresh) {
        BaseNetRequest<IListBean> request;
        if (refresh) {
            request = createNoticeRequest();
        } else {
            currentTab = adapter.getTab();
            if ("hot_tab".equals(currentTab)) {
                request = createTopicHotRequest();
            } else if ("latest_tab".equals(currentTab)) {
                request = createTopicLatestRequest();
            } else {
                request = null;
            }
        }
        return request;
    }

    /**
     * Only the nickname callback acts: it calls loadTitle, which re-reads the follow state rather
     * than the title text; logout is ignored.
     */
    private AccountModel.AccountListener accountListener = new AccountModel.AccountListener() {
        @Override
        public void onNickNameChanged(String newName) {
            loadTitle();
        }

        @Override
        public void onLogout() {

        }
    };

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dw, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.c, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Sets the themed icon of menu item R.id.awu, which onOptionsItemSelected handles as
        // share.
        MenuIconHelper.setMenuIcon(getActivity(), getThemeHost(), menu, R.id.awu, R.drawable.qm);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.awu:
                // Passing null makes share send the expert's alias and description instead of an
                // answer.
                share(null);
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ActionBar ab = getActionBar();
        if (ab != null) {
            // A transparent background with color 0 hides the action bar over the header at first;
            // updateTitleAlpha replaces it with titleBackground once the list scrolls.
            ColorDrawable colorDrawable = new ColorDrawable(0);
            ab.setBackgroundDrawable(colorDrawable);
        }
        listView = getListView();
        // Together with onTouch, which requests focus on ACTION_DOWN, a touch on the list takes
        // focus away from the input bar's field.
        listView.setFocusableInTouchMode(true);
        listView.setOnTouchListener(this);
        ViewGroup commentContainer = (ViewGroup) view.findViewById(R.id.oj);
        // The bar starts hidden by setRootVisible(false) and is shown only when bindDetail
        // receives detail data.
        commentBar = new CommentInputBar((FragmentActivity) getActivity(), commentContainer, false, 0, 9, "\u95ee\u5427");
        commentBar.setLabel(getString(R.string.gv));
        commentBar.setTarget("", "");
        // Routes the bar's clicks through onInterceptClick so the send button posts a question
        // from this fragment.
        commentBar.setClickInterceptor(this);
        commentBar.setRootVisible(false);
    }

    @Override
    public boolean onInterceptClick(int id) {
        // Returns true only for R.id.ahz, consuming that click and posting the question; any other
        // id is left to the bar's own handling.
        if (commentBar == null) {
            return false;
        }
        if (id == R.id.ahz) {
            submitQuestion();
            return true;
        }
        return false;
    }

    private void submitQuestion() {
        // Checks run in this order: network, empty text, fewer than 2 characters, more than 140,
        // then login. For example "a" gets the R.string.h0 toast, a 141-character text gets
        // R.string.gz, and valid text from a logged-out user opens the login page without sending.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastHelper.showToast(getActivity(), R.string.a3m);
        } else {
            String text = commentBar.getInputText();
            if (TextUtils.isEmpty(text)) {
                ToastHelper.showToast(getActivity(), "输入内容不能为空");
            } else if (text.length() < 2) {
                ToastHelper.showToast(getActivity(), R.string.h0);
            } else if (text.length() > 140) {
                ToastHelper.showToast(getActivity(), R.string.gz);
            } else if (TextUtils.isEmpty(AccountModel.getMainAccount())) {
                AccountModel.launchLogin(getActivity(), "问题提问");
            } else {
                if (askRequest != null) {
                    // Cancels any earlier post so at most one question request is in flight.
                    askRequest.cancel();
                }
                askRequest = new ApiRequest<Boolean>(
                        RequestFactory2.createAskQuestionRequest(getContext(), expertId, text),
                        new ResponseParser() {
                            @Override
                            public Object parse(String json) {
                                return parseBool(json);
                            }

                            public Boolean parseBool(String json) {
                                BaseCodeMsgBean bean = JsonUtils.fromJson(json, BaseCodeMsgBean.class);
                                // Only code "1" counts as posted; an unparseable body or any other
                                // code yields false.
                                return bean != null && "1".equals(bean.getCode());
                            }
                        },
                        new ResponseListener<Boolean>() {
                            @Override
                            public void onSuccess(int requestId, Boolean data) {
                                // Ignores responses that arrive after the activity is finishing or
                                // the fragment is detached, since onQuestionPosted touches dialogs
                                // and views.
                                if (getActivity() == null || getActivity().isFinishing() || !isAdded() || isDetached()) {
                                    return;
                                }
                                onQuestionPosted(data);
                            }

                            @Override
                            public void onError(int requestId, VolleyError error) {
                                if (getActivity() == null || getActivity().isFinishing() || !isAdded() || isDetached()) {
                                    return;
                                }
                                // Network errors take the same path as a rejected post and show
                                // the failure toast.
                                onQuestionPosted(false);
                            }
                        });
                sendRequest(askRequest);
                // Any dismissal of this progress dialog cancels and clears askRequest, so closing
                // it abandons the post.
                DialogFactory.progress()
                        .setContentRes(R.string.zb)
                        .setDismissListener(new DialogCallbacks.ActionCallback() {
                            @Override
                            public void onAction() {
                                if (askRequest != null) {
                                    askRequest.cancel();
                                }
                                askRequest = null;
                            }
                        })
                        .show(getActivity());
            }
        }
    }


    /**
     * The single follow or unfollow request in flight; toggleFollow cancels the previous one and
     * onDestroyView cancels it.
     */
    private ApiRequest<BaseCodeMsgBean> followRequest;


    /**
     * Does nothing for an empty id. An id starting with "EX" uses the expert follow requests and
     * one starting with "SJ" uses the subject requests. Codes "1" and "2" both count as success
     * and are stored in AskConcernHelper, so a later loadTitle reads the matching state, before
     * onFollowResult updates the page.
     */
    private void toggleFollow(final String id, final boolean follow, final View target) {
        RequestInfo info = null;
        if (!TextUtils.isEmpty(id)) {
            if (followRequest != null) {
                followRequest.cancel();
                followRequest = null;
            }
            if (id.startsWith("EX")) {
                //关注或取消关注
                info = follow ? RequestFactory2.createFollowExpertRequest(id) : RequestFactory2.createUnfollowExpertRequest(id);
            } else if (id.startsWith("SJ")) {
                //关注或取消关注
                info = follow ? RequestFactory2.createFollowSubjectRequest(id) : RequestFactory2.createUnfollowSubjectRequest(id);
            }
            followRequest = new ApiRequest<BaseCodeMsgBean>(
                    info,
                    new ResponseParser() {
                        @Override
                        public Object parse(String json) {
                            return parseBase(json);
                        }

                        public BaseCodeMsgBean parseBase(String json) {
                            return JsonUtils.fromJson(json, BaseCodeMsgBean.class);
                        }
                    },
                    new ResponseListener<BaseCodeMsgBean>() {
                        @Override
                        public void onSuccess(int requestId, BaseCodeMsgBean data) {
                            if (getActivity() == null || getActivity().isFinishing() || !isAdded() || isDetached()) {
                                return;
                            }
                            // A null body shows the failure toast without calling onFollowResult.
                            if (data == null) {
                                ToastHelper.showToast(getActivity(), "操作失败");
                            } else {
                                String code = data.getCode();
                                if ("1".equals(code) || "2".equals(code)) {
                                    if (follow) {
                                        AskConcernHelper.setConcerned(id, true);
                                    } else {
                                        AskConcernHelper.setConcerned(id, false);
                                    }
                                }
                                AskDetailFragment.this.onFollowResult(data, id, follow, target);
                            }
                        }

                        @Override
                        public void onError(int requestId, VolleyError error) {
                            if (getActivity() == null || getActivity().isFinishing() || !isAdded() || isDetached()) {
                                return;
                            }
                            // On a network error onFollowResult never runs, so busy mode is
                            // cleared here.
                            setAdapterBusy(false);
                            ToastHelper.showToast(getActivity(), "操作失败");
                        }
                    }
            );
            sendRequest(followRequest);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //关注点击
            case R.id.op:
                if (AccountModel.isLoggedIn()) {
                    if (adapter != null) {
                        // The adapter is put into its busy mode until onFollowResult clears it. On
                        // a network error the request's error callback clears it instead.
                        setAdapterBusy(true);
                        // follow becomes true whenever followState is not "1", e.g. "0" sends a
                        // follow request and "1" an unfollow request.
                        toggleFollow(expertId, "1".equals(followState) ? false : true, v);
                    }
                } else {
                    AccountModel.launchLogin(getActivity(), "问吧关注");
                }
                break;
            case R.id.pk:
                //分享点击
                share((AskDetailItemBean) v.getTag());
                break;
            case R.id.or:
                //去提问
                if (!TextUtils.isEmpty(expertId)) {
                    // Formats ApiUrls.expertQuestionUrl with the expert id and opens the result in
                    // the web view; nothing happens without an id.
                    String url = String.format(ApiUrls.expertQuestionUrl, expertId);
                    NewsRouter.openWeb(getContext(), url);
                }
                break;
            default:
                break;
        }
    }

    /**
     * For an answer, it uses content type 10 and the url id "expertId|answerId", e.g. "EX1" and
     * "9" give "EX1|9", with missing question or answer fields as "". Without an answer, it uses
     * the expert's alias and description, type 9 and the bare expertId. Before any detail has
     * loaded, only the id and type are set.
     */
    private void share(final AskDetailItemBean answer) {
        Bundle args = new Bundle();
        //有回答时分享回答，否则分享专家信息
        if (answer != null) {
            QuestionBean questionBean = answer.getQuestion();
            AnswerBean answerBean = answer.getAnswer();
            String answerId = answerBean == null ? "" : answerBean.getAnswerId();
            String title = questionBean == null ? "" : questionBean.getContent();
            String content = answerBean == null ? "" : answerBean.getContent();
            args.putString("share_title", title);
            args.putString("share_content", content);
            args.putString("share_url_id", expertId + "|" + answerId);
            args.putInt("share_content_type", 10);
        } else {
            AskDetailBean.DataBean.ExpertBean expertBean = expertData == null ? null : expertData.getExpert();
            if (expertBean != null) {
                String alias = expertBean.getAlias();
                String description = expertBean.getDescription();
                args.putString("share_title", alias);
                args.putString("share_content", description);
            }
            args.putString("share_url_id", expertId);
            args.putInt("share_content_type", 9);
        }
        // The keys put into args here are the ones buildSnsArgs later reads back from the target
        // fragment's arguments; the anonymous builder forwards that call to this fragment.
        new SnsSelectFragment.Builder() {
            @Override
            public Bundle buildSnsArgs(DialogFragment targetFragment, String channel) {
                return AskDetailFragment.this.buildSnsArgs(targetFragment, channel);
            }
        }.withDefaultTypes()
                .setTitle(getString(R.string.wj))
                .setTargetFragment(this)
                .setArgs(args)
                .show((FragmentActivity) getActivity());
    }

    /**
     * Detail data from the latest successful refresh, set in bindDetail; share reads the expert's
     * alias and description from it.
     */
    private AskDetailBean.DataBean expertData;

    /**
     * Reports the share event when an id exists, then reads the four values, with null or 0 when
     * there are no arguments. Sina channels replace the content with a phrase built around the
     * title, QQ channels get a bundle rebuilt by QqShareHelper, and "more" gets the wap share
     * text. The source and url id are added after the QQ step so they survive its replacement; the
     * content type and key are added only for a non-empty url id.
     */
    @Override
    public Bundle buildSnsArgs(DialogFragment targetFragment, String channel) {
        if (!TextUtils.isEmpty(expertId)) {
            GalaxyEventReporter.reportShare("wenba", expertId, channel);
        }
        String shareTitle = targetFragment.getArguments() == null ? null : targetFragment.getArguments().getString("share_title");
        String shareContent = targetFragment.getArguments() == null ? null : targetFragment.getArguments().getString("share_content");
        String shareUrlId = targetFragment.getArguments() == null ? null : targetFragment.getArguments().getString("share_url_id");
        int shareContentType = targetFragment.getArguments() == null ? 0 : targetFragment.getArguments().getInt("share_content_type");
        Bundle args = new Bundle();
        args.putString("share_title", shareTitle);
        args.putString("share_content", shareContent);
        if (SnsManager.isSinaType(channel)) {
            shareContent = "分享问吧" +
                    "「 " +
                    shareTitle +
                    "」";
            args.putString("share_content", shareContent);
        }
        if (SnsManager.isQqType(channel)) {
            args = QqShareHelper.shareByPlatform(getActivity(), channel, shareTitle, null, null, null, args);
        }
        if ("more".equals(channel)) {
            shareContent = SnsShareHelper.buildWapShareText(getContext(), R.string.wx, shareTitle);
            args.putString("share_content", shareContent);
        }
        args.putString("share_url_source", "wenba");
        args.putString("share_url_id", shareUrlId);
        // 若分享的url有效，则设置分享内容类型和id
        if (!TextUtils.isEmpty(shareUrlId)) {
            args.putInt("share_content_type", shareContentType);
            args.putString("share_content_key", shareUrlId);
        }
        return args;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.requestFocus();
        }
        // Returns false so the list still scrolls and receives item clicks after taking focus.
        return false;
    }

    private void onQuestionPosted(Boolean isSuccess) {
        if (getActivity() != null) {

            // Closes the progress dialog opened by submitQuestion before any result message
            // appears.
            DialogFactory.dismiss(getActivity(), NRProgressDialog.class);
            if (isSuccess) {
                // The flag is set right after the dialog is shown, so only the first successful
                // post gets the explanatory dialog and later posts get the toast.
                if (ConfigDefault.getFirstAskQuestion(false)) {
                    ToastHelper.showToast(getActivity(), "发送成功,回复后即在页面显示");
                } else {
                    ConfigDefault.setFirstAskQuestion(true);
                    DialogFactory.simple()
                            .setTarget(this, 0)
                            .setContent(getActivity().getString(R.string.gt))
                            .setPositiveTitle(getActivity().getString(R.string.gr))
                            .setNegativeTitle(getActivity().getString(R.string.gs))
                            .setCancelable(false)
                            .show(getActivity());
                }
                if (adapter != null) {
                    // Marks a question as pending in the adapter and then requests the score award
                    // for asking.
                    adapter.setQuestionPending(true);
                }
                new ScoreTaskHelper.ScoreAwardTask(getContext(), "score_subject_key").requestScore();
            } else {
                ToastHelper.showToast(getActivity(), "问题发送失败！请再次发送");
            }
            if (commentBar != null) {
                // Clears and resets the input on both success and failure.
                commentBar.clearText();
                commentBar.reset();
            }
        }
    }

    public void onListLoaded(IListBean list) {
        // Runs the base list handling first, then binds the detail and starts the follow state
        // read. The history entry needs expertAlias, which bindDetail sets, so this order matters.
        super.onDataReceived(list);
        //绑定页面数据
        bindDetail((AskDetailBean) list);
        loadTitle();
        if (!TextUtils.isEmpty(expertId) && !TextUtils.isEmpty(expertAlias)) {
            ReadHistory.recordAsk(expertId, expertAlias);
        }
    }

    public void onMoreLoaded(IListBean list) {
        super.onDataRefreshed(list);
        AskDetailMoreBean detailMoreBean = (AskDetailMoreBean) list;
        // A null or empty page, or a missing adapter, ends loading.
        if (detailMoreBean == null || detailMoreBean.getData() == null || detailMoreBean.getData().isEmpty() || adapter == null) {
            updateEmptyState(false);
        } else {
            appendItems(detailMoreBean.getData());
            // A page that is not a multiple of ten is treated as the last one; e.g. 7 items give 7
            // % 10 = 7 and stop, while 10 items give 0, keep loading enabled and advance the
            // current tab's offset by 10.
            if (detailMoreBean.getData().size() % 10 > 0) {
                updateEmptyState(false);
            } else {
                updateEmptyState(true);
                if ("hot_tab".equals(currentTab)) {
                    hotOffset += 10;
                } else if ("latest_tab".equals(currentTab)) {
                    latestOffset += 10;
                }
            }

        }
    }

    /**
     * 加载关注状态
     */
    private void loadTitle() {
        // Cancels the previous read so a stale result cannot overwrite a newer state.
        if (concernStateTask != null) {
            concernStateTask.cancel();
        }
        concernStateTask = ThreadPool.submit(new ThreadTask() {
            @Override
            public Object doInBackground() {
                return AskConcernHelper.getConcernState(expertId);
            }

            @Override
            public void onPostExecute(Object followState) {
                // The read finishes on a background thread and is applied only while the activity
                // is alive and the fragment attached.
                if (getActivity() != null && !getActivity().isFinishing() && !AskDetailFragment.this.isDetached()) {
                    setFollowState((String) followState);
                }
            }


        });
    }

    /**
     * Only the first successful detail creates the adapter. Every bind resets the tab to
     * "latest_tab" and refreshes the question count. Ten or more latest items keep loading
     * enabled, since a full first page may have more behind it. The input bar is shown only when
     * detail data exists; a null bean or null data hides it and ends loading.
     */
    private void bindDetail(AskDetailBean askDetail) {
        if (askDetail != null) {
            AskDetailBean.DataBean detailData = askDetail.getData();

            if (detailData != null) {
                expertData = detailData;

                if (adapter == null) {
                    adapter = new AskDetailAdapter(getActivity(), getImageLoader(), this, expertData, this);
                    setListAdapter(adapter);
                }
                adapter.setTab("latest_tab");
                adapter.updateQuestionCount();
                adapter.notifyDataSetChanged();

                AskDetailBean.DataBean.ExpertBean expert = expertData.getExpert();
                if (expert != null) {
                    expertAlias = expert.getAlias();
                }
                List<AskDetailItemBean> history = expertData.getLatestList();
                if (history != null && history.size() >= 10) {
                    if (expert != null) {
                        expertAlias = expert.getAlias();
                    }
                    updateEmptyState(true);
                } else {
                    updateEmptyState(false);
                }
                setCommentEnabled(true);
                adapter.loadSupported();
            } else {
                setCommentEnabled(false);
                updateEmptyState(false);
            }

        } else {
            setCommentEnabled(false);
            updateEmptyState(false);
        }
    }

    /**
     * Shows or hides the whole input bar and does nothing after the view is destroyed.
     */
    public void setCommentEnabled(boolean e) {
        if (commentBar != null) {
            commentBar.setRootVisible(e);
        }
    }

    private void appendItems(List<AskDetailItemBean> list) {
        if (adapter != null) {
            // Appends the page to the adapter's current list and redraws it; offsets are handled
            // by onMoreLoaded.
            adapter.appendItems(list);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        AskDetailItemBean bean = (AskDetailItemBean) l.getItemAtPosition(position);
        // Only clicks whose view id is R.id.p9 open the answer detail. The list position goes with
        // the answer so onActivityResult can find the same row, and the adapter's supported map is
        // sent as a Serializable so the detail page knows which answers were supported.
        if (v.getId() == R.id.p9) {
            AnswerBean answer = bean == null ? null : bean.getAnswer();
            String docId = answer == null ? "" : answer.getCommentId();
            String boardId = answer == null ? "" : answer.getBoard();
            String answerId = answer == null ? "" : answer.getAnswerId();
            Bundle args = new Bundle();
            args.putString("boardid", boardId);
            args.putString("docid", docId);
            args.putString("ANSWER_ID", answerId);
            args.putString("EXPERT_ID", expertId);
            args.putSerializable("answer_data", bean);
            args.putInt("answer_position", position);
            args.putBoolean("independent", true);
            if (adapter != null) {
                args.putSerializable("answer_supported", (Serializable) adapter.getSupportedMap());
            }
            args.putString("replyType", "问吧");
            String detailFragmentName = CommentFragmentRouter.getAskDetailFragmentName();
            Intent intent = FragmentIntentFactory.createIntent(getContext(), detailFragmentName, detailFragmentName, args);
            startActivityForResult(intent, 0);
        }
    }

    @Override
    protected boolean onActivityResultEvent(int requestCode, int resultCode, Intent data) {
        // Forwards to onActivityResult and always reports the event as handled.
        onActivityResult(requestCode, resultCode, data);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on RESULT_OK with extras. The returned position locates the row. The support
        // count is replaced only when the answer was supported and the count differs; e.g. a
        // stored 5 and a returned "6" set 6 and reload the supported state. super.onActivityResult
        // runs only inside this check.
        if (resultCode == Activity.RESULT_OK && getListView() != null && adapter != null && data != null && data.getExtras() != null) {
            Bundle extras = data.getExtras();
            boolean support = extras.getBoolean("answer_supported");
            int position = extras.getInt("answer_position");
            String supportNum = extras.getString("answer_support_num");
            AskDetailItemBean askDetail = (AskDetailItemBean) getListView().getItemAtPosition(position);
            AnswerBean answer = askDetail == null ? null : askDetail.getAnswer();
            String supportRefresh = String.valueOf(answer == null ? 0 : answer.getSupportCount());
            if (answer != null) {
                if (support && !supportRefresh.equals(supportNum)) {
                    answer.setSupportCount(Integer.valueOf(supportNum));
                    adapter.loadSupported();
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected boolean onBackPressedEvent() {
        // Back first closes an open input bar and only then falls through to the base handling.
        if (commentBar != null && commentBar.tryClose()) {
            return true;
        }
        return super.onBackPressedEvent();
    }

    @Override
    public void onDestroyView() {
        commentBar = null;
        // While the expert is not followed, saveColumnAsync runs with the expert id and a fixed
        // column id as the page closes.
        if (getActivity() != null && getActivity().getApplicationContext() != null && "0".equals(followState)) {
            AskConcernHelper.saveColumnAsync(expertId, "T1488432474929");
        }
        // Cancels all three pending tasks so none calls back into a destroyed view.
        if (concernStateTask != null) {
            concernStateTask.cancel();
        }
        if (askRequest != null) {
            askRequest.cancel();
        }
        if (followRequest != null) {
            followRequest.cancel();
        }
        GalaxyEventReporter.reportAskDuration(expertId, getGalaxyTracker());
        // With listView null, computeScrollOffset returns 0 for any later scroll callback.
        listView = null;
        super.onDestroyView();
    }

    @Override
    protected void onApplyTheme(ThemeManager themeHost, View view) {
        super.onApplyTheme(themeHost, view);
        // titleBackground is reloaded on each theme change, so the next scroll uses the new
        // theme's drawable.
        themeHost.applyBackgroundColor(view, R.color.ar);
        View header = view.findViewById(R.id.ol);
        themeHost.applyBackground(header, R.drawable.n7);
        titleBackground = themeHost.getDrawable(getActivity(), R.drawable.an);
        if (commentBar != null) {
            commentBar.applyTheme(themeHost);
        }
    }

    /**
     * 关注结果的处理
     */
    private void onFollowResult(BaseCodeMsgBean data, String id, boolean follow, View target) {
        // Acts only while the fragment is attached and the adapter and target view exist. Codes
        // "1" and "2" mean success: a follow sets "1" and shows the R.string.j6 toast, while an
        // unfollow sets "0" quietly. Busy mode is cleared only when these checks pass.
        if (!TextUtils.isEmpty(id) && data != null && target != null && adapter != null && getActivity() != null && isAdded()) {
            String code = data.getCode();
            if ("1".equals(code) || "2".equals(code)) {
                if (follow) {
                    setFollowState("1");
                    if (getActivity() != null) {
                        ToastHelper.showToast(getActivity(), this.getActivity().getString(R.string.j6));
                    }
                } else {
                    setFollowState("0");
                }
            } else {
                ToastHelper.showToast(getActivity(), "操作失败");
            }
            setAdapterBusy(false);
        }
    }

    private void setAdapterBusy(boolean isBusy) {
        // Busy mode is the adapter's empty mode; onClick turns it on before sending and both
        // follow outcomes turn it off.
        if (adapter != null) {
            adapter.setEmptyMode(isBusy);
        }
    }

    /**
     * 设定关注状态
     */
    private void setFollowState(String state) {
        // Stores the state and passes it to the adapter through setSortType, so the adapter's
        // follow display matches followState.
        followState = state;
        if (adapter != null)
            adapter.setSortType(followState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // Recomputes the scroll distance on every scroll callback so the title bar fades smoothly.
        refreshScrollOffset();
    }

    /**
     * 根据滚动距离刷新标题栏
     */
    private void refreshScrollOffset() {
        int offset = computeScrollOffset();
        updateTitleAlpha(offset);
    }

    private void updateTitleAlpha(int offset) {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            int newTitleHeight = getResources().getDimensionPixelSize(R.dimen.ei);
            // Alpha is the scroll distance as a percentage of the R.dimen.ei height, e.g. a 200 px
            // height and 50 px offset give 25, so the background alpha becomes (int)(0.25 * 255) =
            // 63 with no title. At 100 or more the alias shows at full opacity, and a zero height
            // gives 0.
            int alpha = Math.abs(newTitleHeight > 0 ? Math.abs(offset) * 100 / newTitleHeight : 0);
            if (alpha >= 0 && alpha < 100) {
                float value = alpha / 100.0f;
                if (titleBackground != null) {
                    setTitleText("");
                    actionBar.setBackgroundDrawable(titleBackground);
                    titleBackground.setAlpha((int) (value * 255));

                }
            } else if (alpha >= 100) {
                if (titleBackground != null) {
                    setTitleText(expertAlias);
                    titleBackground.setAlpha(255);
                }
            }

        }
    }

    /**
     * 设定标题
     */
    private void setTitleText(String title) {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // Null and empty titles both become "", so a missing alias clears the title.
            if (!TextUtils.isEmpty(title)) {
                actionBar.setTitle(title);
            } else {
                actionBar.setTitle("");
            }
        }
    }

    private int computeScrollOffset() {
        int offset = 0;
        if (listView != null) {
            View view = listView.getChildAt(0);
            if (view != null) {
                // The offset starts as the part of the top row scrolled above the list's edge.
                offset = -view.getTop();
                // Records the current top row's height, then adds the recorded heights of every
                // earlier position. For example, top row 2 at top -30 with heights 400 and 120
                // recorded for rows 0 and 1 gives 30 + 400 + 120 = 550; rows never measured add
                // nothing.
                childHeights.put(listView.getFirstVisiblePosition(), view.getHeight());
                for (int i = 0; i < listView.getFirstVisiblePosition(); i++) {
                    if (childHeights.get(i) != null)
                        offset += childHeights.get(i);
                }
            }
        }
        return offset;
    }
}
