/*
 * Shows one talk with its replies in a list, lets the user support or share the talk, and posts
 * replies through a comment input bar. createRequest picks between a talk-detail request, whose
 * result goes to onTalkLoaded, which builds the adapter, and a paged comment request, whose result
 * goes to onCommentsLoaded, which appends it and advances offset. Tapping a reply row makes it the
 * reply target; a successful post is prepended and clears that target. Support state lives in
 * supportMap, which is shared with the adapter, saved on a background task and handed back to the
 * caller as an activity result.
 */
package com.netease.nr.biz.ask.subject;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.netease.newsreader.framework.cache.CacheHelper;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.threadpool.ThreadPool;
import com.netease.newsreader.framework.threadpool.base.Task;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.framework.util.NetworkUtils;
import com.netease.newsreader.newarch.base.dialog.DialogCallbacks;
import com.netease.newsreader.newarch.base.dialog.DialogFactory;
import com.netease.newsreader.newarch.base.dialog.progress.NRProgressDialog;
import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.newsreader.newarch.request.BaseNetRequest;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.fragment.NewBaseLoaderListFragment;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.request.core.BaseCodeMsgBean;
import com.netease.nr.base.request.core.RequestInfo;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.ask.subject.bean.SubjectTalkItemBean;
import com.netease.nr.biz.ask.subject.bean.comment.SubjectCommentDetailBean;
import com.netease.nr.biz.ask.subject.bean.comment.SubjectCommentDiscussBean;
import com.netease.nr.biz.ask.subject.bean.comment.SubjectCommentPublishBean;
import com.netease.nr.biz.ask.subject.bean.comment.SubjectReplyDetailBean;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.sns.ui.select.SnsSelectFragment;
import com.netease.nr.biz.sns.util.SnsManager;
import com.netease.nr.biz.sns.util.SnsShareHelper;
import com.netease.nr.biz.sns.util.qq.QqShareHelper;
import com.netease.nr.biz.tie.comment.common.CommentInputBar;
import com.netease.util.fragment.DialogFragment;
import com.netease.util.fragment.FragmentActivity;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment is its own click listener for the adapter's support and share buttons, the list's
 * touch listener, the share-args builder and the input bar's click interceptor.
 */
public class SubjectDetailSingleFragment extends NewBaseLoaderListFragment implements View.OnClickListener, View.OnTouchListener, SnsSelectFragment.SnsArgsBuilder, CommentInputBar.ClickInterceptor {
    private SubjectDiscussAdapter adapter;
    private CommentInputBar inputHelper;

    /**
     * Held so that a new submit, the progress dialog's dismissal and onDestroyView can each cancel
     * a publish still in flight.
     */
    private BaseNetRequest<SubjectCommentPublishBean> publishRequest;

    /**
     * Discussion being replied to. onListItemClick sets it, it is sent with each publish, and
     * addCommentToList clears it to empty after a successful post.
     */
    private String discussId;
    private String talkId; // 话题id
    private String replyUserName; // 回复人
    /**
     * Start index of the next comment page. It starts at 10 because the first ten discussions
     * arrive with the talk itself; onCommentsLoaded adds 10 after each full page.
     */
    private int offset = 10;
    /**
     * The talk's position in the launching screen, read from arguments and only echoed back in the
     * activity result.
     */
    private int position;
    /**
     * talkId to true for each supported talk. It comes from the arguments, is passed to the
     * adapter, and is saved whole under "subject_supported".
     */
    private Map<String, Object> supportMap;
    private boolean supported = false; // 当前话题是否被点赞
    /**
     * Pending background save of supportMap; a newer save cancels it.
     */
    private Task supportTask;
    /**
     * Outgoing support request, kept so a repeat call or an early return can cancel it.
     */
    private ApiRequest<Boolean> supportRequest;

    @Override
    public void onDataReceived(Object data) {
        // Talk-detail responses land here; the cast assumes the talk request's parser produced a
        // SubjectTalkItemBean.
        onTalkLoaded((IListBean) data);
    }

    @Override
    protected BaseRequest createRequest(boolean append) {
        // The flag is passed straight through: true builds the talk-detail request and false
        // builds the next comment page request.
        return setAutoLoad(append);
    }

    @Override
    public void onDataRefreshed(Object data) {
        // Comment page responses land here and are appended below the talk.
        onCommentsLoaded((IListBean) data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both a refresh and a load-more start at creation, so the talk and the following comment
        // page are requested together.
        beginRefresh();
        listKey = SubjectDetailSingleFragment.class.getName();
        showMessageById(R.string.yn);
        if (getArguments() != null) {
            talkId = getArguments().getString("args_talkId");
            supportMap = (Map<String, Object>) getArguments().getSerializable("args_subject_support_map");
            position = getArguments().getInt("args_subject_position");
        }
        loadMore();

        // Marks the talk as already supported when its id is in the passed map, which blocks
        // supportTalk for this session.
        if (supportMap != null) {
            supported = supportMap.containsKey(talkId);
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.jz, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // 统计埋点
        GalaxyEventReporter.reportDv(talkId);
        GalaxyEventReporter.reportColumnCurrent();
        super.onViewCreated(view, savedInstanceState);

        // Needed for the requestFocus call in onTouch to take effect while in touch mode.
        getListView().setFocusableInTouchMode(true);
        getListView().setOnTouchListener(this);

        ViewGroup rootView = (ViewGroup) view.findViewById(R.id.oj);
        inputHelper = new CommentInputBar((FragmentActivity) getActivity(), rootView, "");
        inputHelper.setLabel(getString(R.string.yg));
        inputHelper.setTarget("", "");
        inputHelper.setClickInterceptor(this);
        // Hidden until onTalkLoaded has data to comment on.
        inputHelper.setRootVisible(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (inputHelper != null && inputHelper.isActive()) {
            inputHelper.hideKeyboard(getActivity());
        }
    }

    @Override
    protected boolean onBackPressedEvent() {
        // && binds tighter than ||, so tryClose runs only when the bar exists; if it closes
        // something, the back press is consumed and super is not called.
        return inputHelper != null && inputHelper.tryClose() || super.onBackPressedEvent();
    }

    public void onTalkLoaded(IListBean data) {
        SubjectTalkItemBean talkBean = (SubjectTalkItemBean) data;
        // 加载数据后显示评论按钮
        if (inputHelper != null) {
            inputHelper.setRootVisible(true);
        }
        // 设置数据
        if (adapter == null) {
            adapter = new SubjectDiscussAdapter(getActivity(), getImageLoader(), talkBean, this, supportMap);
            setListAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        List<SubjectCommentDiscussBean> discussList = null;
        if (talkBean != null) {
            discussList = talkBean.getDiscussList();
        }
        // Ten or more discussions in the talk payload means a full first page, so true is passed,
        // meaning more may follow. A null talk or a shorter list passes false.
        if (discussList != null && discussList.size() >= 10) {
            updateEmptyState(true);
        } else {
            updateEmptyState(false);
        }
    }

    public void onCommentsLoaded(IListBean data) {
        SubjectCommentDetailBean detailBean = (SubjectCommentDetailBean) data;
        List<SubjectCommentDiscussBean> discussList = detailBean.getData();
        if (discussList != null && !discussList.isEmpty()) {
            appendComments(discussList);
            // A partial page ends the list. For example, 7 items gives rest 7 and passes false. A
            // full page of 10 gives rest 0, passes true and moves offset from 10 to 20 for the
            // next request.
            int rest = discussList.size() % 10;
            if (rest > 0) {
                updateEmptyState(false);
            } else {
                updateEmptyState(true);
                offset += 10;
            }
        } else {
            updateEmptyState(false);
        }
    }
    private void appendComments(List<SubjectCommentDiscussBean> detailBean) {
        if (adapter != null) {
            adapter.appendDiscussList(detailBean);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onInterceptClick(int viewId) {
        // Only the R.id.ahz button is taken over. Returning true tells the bar the click was
        // handled here; any other id gets false and keeps the bar's own behaviour.
        if (inputHelper != null && viewId == R.id.ahz) {
            onError();
            return true;
        }
        return false;
    }

    /**
     * Validates and submits the reply text. The checks run in order: connectivity, then non-empty,
     * then length between 2 and 1000 characters, then a logged-in main account. Each failing check
     * shows a toast or the login screen and sends nothing.
     */
    private void onError() {
        // 提交之前判断是否有网络
        if (!NetworkUtils.isConnected(getActivity())) {
            ToastHelper.showToast(getActivity(), R.string.a3m);
            return;
        }
        String content = inputHelper.getInputText();
        if (!TextUtils.isEmpty(content)) {
            if (content.length() < 2) {
                ToastHelper.showToast(getActivity(), R.string.yi);
            } else if (content.length() > 1000) {
                ToastHelper.showToast(getActivity(), R.string.yh);
            } else {
                if (TextUtils.isEmpty(AccountModel.getMainAccount())) {
                    AccountModel.launchLogin(getActivity(), "话题讨论");
                } else {
                    // Cancels a previous publish so that only the latest submission's response is
                    // delivered.
                    if (publishRequest != null) {
                        publishRequest.cancel();
                    }
                    // The reply targets talkId and, when a row was tapped, that row's discussId;
                    // after a successful post discussId is cleared to empty.
                    publishRequest = new ApiRequest<>(RequestFactory2.createTalkReplyRequest(getContext(), talkId, discussId, content),
                            new ResponseParser<SubjectCommentPublishBean>() {
                                @Override
                                public SubjectCommentPublishBean parse(String response) {
                                    return parsePublishBean(response);
                                }

                                public SubjectCommentPublishBean parsePublishBean(String response) {
                                    SubjectCommentPublishBean bean = JsonUtils.fromJson(response, SubjectCommentPublishBean.class);
                                    return bean;
                                }
                            }, new ResponseListener<SubjectCommentPublishBean>() {
                        @Override
                        public void onSuccess(int sequence, SubjectCommentPublishBean data) {
                            // Drops the response once the hosting activity is gone or the fragment
                            // is detached, since the UI calls that follow need the activity.
                            if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
                                return;
                            }
                            // Only code "1" counts as success. Any other code, or no data, passes
                            // null, and onCommentPublished shows the failure toast.
                            SubjectCommentDiscussBean discussBean = data != null && "1".equals(data.getCode())
                                    ? data.getData() : null;
                            onCommentPublished(discussBean);
                        }

                        @Override
                        public void onError(int sequence, VolleyError error) {
                            if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
                                return;
                            }
                            onCommentPublished((SubjectCommentDiscussBean) null);
                        }
                    });
                    sendRequest(publishRequest);
                    // Shows a progress dialog while the post runs. Dismissing it cancels
                    // publishRequest, and onCommentPublished dismisses it once a result arrives.
                    DialogFactory.progress().setContentRes(R.string.zb).setDismissListener(new DialogCallbacks.ActionCallback() {

                        @Override
                        public void onAction() {
                            if (publishRequest != null) {
                                publishRequest.cancel();
                            }
                        }
                    }).show(getActivity());
                }
            }
        } else {
            ToastHelper.showToast(getActivity(), "输入内容不能为空");
        }
    }

    @Override
    public void onClick(View view) {
        // The handled buttons carry the talk bean as their tag. A null tag reaches the handlers as
        // null, and both of them return early on null.
        SubjectTalkItemBean bean = (SubjectTalkItemBean) view.getTag();
        switch (view.getId()) {
            case R.id.pl:
                // 一次session只能顶一次
                supportTalk(bean);
                break;
            case R.id.aeg:
                shareTalk(bean);
                break;
            default:
                break;
        }
    }

    private void supportTalk(SubjectTalkItemBean bean) {
        // Does nothing when the talk is already supported, the device is offline, the adapter is
        // not built yet, or there is no bean.
        if (supported || !NetworkUtils.isConnected(getContext()) || adapter == null || bean == null) {
            return;
        }
        // 保存点赞历史
        String talkId = bean.getTalkId();
        SubjectHelper.addSupport(bean);

        supported = true;
        // Read after SubjectHelper.addSupport(bean) has run, and returned as a string in the
        // result.
        String supportNum = String.valueOf(bean.getSupportCount());
        adapter.notifyDataSetChanged();
        saveSupportState(talkId);
        sendSupport(getContext(), talkId);
        Bundle args = new Bundle();
        args.putInt("args_subject_position", position);
        args.putString("args_subject_support_num", supportNum);
        args.putBoolean("args_subject_supported", supported);
        // Returns position, count and flag to the launching activity so it can update its own row
        // for this talk.
        getActivity().setResult(Activity.RESULT_OK, new Intent().putExtras(args));
    }

    private void saveSupportState(final String talkId) {
        if (supportMap == null) {
            supportMap = new HashMap<>();
        }
        supportMap.put(talkId, true);
        // The task writes the whole map, so cancelling an older pending save still leaves the
        // newest state to be written.
        if (supportTask != null) {
            supportTask.cancel();
        }
        supportTask = ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                CacheHelper.save(BaseApplication.getInstance(), "subject_supported", supportMap);
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Moves focus to the list on each press. Returning false lets the list still handle the
        // touch for scrolling and item clicks.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.requestFocus();
        }
        return false;
    }

    /**
     * 点赞
     *
     * @param context
     * @param talkId  话题id
     */
    private void sendSupport(Context context, String talkId) {
        // Any earlier request is cancelled and cleared first, so an early return below leaves no
        // stale request behind.
        if (supportRequest != null) {
            supportRequest.cancel();
            supportRequest = null;
        }
        if (TextUtils.isEmpty(talkId) || !NetworkUtils.isConnected(context)) {
            return;
        }
        RequestInfo requestInfo = RequestFactory2.createTalkDetailRequest(talkId);
        // No response listener is attached; the parser maps code "1" to true and anything else, or
        // an empty body, to false.
        supportRequest = new ApiRequest<Boolean>(requestInfo, new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(String response) {
                return parseResult(response);
            }

            public Boolean parseResult(String response) {
                if (!TextUtils.isEmpty(response)) {
                    BaseCodeMsgBean data = JsonUtils.fromJson(response, BaseCodeMsgBean.class);
                    return data != null && "1".equals(data.getCode());
                }
                return false;
            }
        });
        sendRequest(supportRequest);
    }

    /**
     * 分享单个话题
     *
     * @param talkBean
     */
    private void shareTalk(SubjectTalkItemBean talkBean) {
        if (talkBean != null) {
            Bundle args = new Bundle();
            String subjectId = talkBean.getSubjectId();
            String talkId = talkBean.getTalkId();
            String subjectName = talkBean.getSubjectName();
            String userName = talkBean.getUserName();
            String content = talkBean.getContent();
            List<String> pids = talkBean.getPicurl();
            // Content gets an "@user:" prefix, for example "@Ann:hello"; empty content is left as
            // it is.
            if (!TextUtils.isEmpty(content)) {
                content = "@" + userName + ":" + content;
            }

            args.putString("share_pic", pids != null && !pids.isEmpty() ? pids.get(0) : "");
            args.putString("share_title", "分享话题" + "#" + subjectName + "#");
            args.putString("share_content", content);
            // Joins both ids with a pipe, for example subject "s1" and talk "t9" give "s1|t9";
            // buildSnsArgs later uses this as the content key.
            args.putString("share_url_id", subjectId + "|" + talkId);

            if (!TextUtils.isEmpty(talkId)) {
                args.putString("SHARE_EVENT_ID", "talk_" + talkId);
            }

            // The anonymous builder only forwards to this fragment's buildSnsArgs, which later
            // reads the args set here.
            new SnsSelectFragment.Builder() {
                @Override
                public Bundle buildSnsArgs(DialogFragment dialogFragment, String type) {
                    return SubjectDetailSingleFragment.this.buildSnsArgs(dialogFragment, type);
                }
            }.withDefaultTypes().setTitle(getString(R.string.wj)).setTargetFragment(this).setArgs(args).show(((FragmentActivity) getActivity()));
        }
    }

    @Override
    public Bundle buildSnsArgs(DialogFragment dialogFragment, String type) {
        // Each value is read back from the arguments of the share dialog, and falls back to null
        // when that dialog has no arguments.
        String eventId = dialogFragment.getArguments() == null ? null : dialogFragment.getArguments().getString("SHARE_EVENT_ID");
        if (!TextUtils.isEmpty(eventId)) {
            GalaxyEventReporter.reportShare("subject", eventId, type);
        }
        Bundle args = new Bundle();
        String title = dialogFragment.getArguments() == null ? null : dialogFragment.getArguments().getString("share_title");
        String content = dialogFragment.getArguments() == null ? null : dialogFragment.getArguments().getString("share_content");
        String shareUrlId = dialogFragment.getArguments() == null ? null : dialogFragment.getArguments().getString("share_url_id");
        String pid = dialogFragment.getArguments() == null ? null : dialogFragment.getArguments().getString("share_pic");
        args.putString("share_title", title);
        args.putString("share_content", content);
        args.putString("share_pic", pid);
        // For Sina the content becomes the title wrapped in "分享话题「 … 」".
        if (SnsManager.isSinaType(type)) {
            StringBuilder builder = new StringBuilder();
            builder.append("分享话题").append("「 ").append(title).append("」");
            args.putString("share_content", builder.toString());
        }
        if (SnsManager.isQqType(type)) {
            // For QQ types the bundle is replaced by the one QqShareHelper returns, so only keys
            // set after this line are sure to remain.
            args = QqShareHelper.shareByPlatform(getActivity(), type, title, null, pid, null, args);
        }
        if ("more".equals(type)) {
            args.putString("share_content", SnsShareHelper.buildWapShareText(getContext(), R.string.wx, title));
        }
        args.putString("share_url_source", "subject");
        args.putString("share_url_id", shareUrlId);
        if (!TextUtils.isEmpty(shareUrlId)) {
            // Content type and key are added only when a url id exists.
            args.putInt("share_content_type", 8);
            args.putString("share_content_key", shareUrlId);
        }
        return args;
    }

    private void onCommentPublished(SubjectCommentDiscussBean pubBean) {
        if (getActivity() != null) {
            // The progress dialog from the submit is closed whether or not the post succeeded.
            DialogFactory.dismiss(getActivity(), NRProgressDialog.class);
            if (pubBean != null) {
                ToastHelper.showToast(getActivity(), "发送成功");
                if (inputHelper != null) {
                    inputHelper.clearText();
                    inputHelper.reset();
                }
                addCommentToList(pubBean);
            } else {
                ToastHelper.showToast(getActivity(), "发送失败！请再次发送");
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Stops a pending publish and a pending support save when the view goes away.
        if (publishRequest != null) {
            publishRequest.cancel();
        }
        if (supportTask != null) {
            supportTask.cancel();
        }
        super.onDestroyView();
    }

    /**
     * 切换自动加载模式和更多加载模式
     */
    protected BaseNetRequest<IListBean> setAutoLoad(boolean isAutoLoad) {
        BaseNetRequest<IListBean> request;

        if (isAutoLoad) { // 第一次进入加载原话题详情
            // The talk request is parsed into the payload that onTalkLoaded casts; any code other
            // than "1" yields null.
            request = new ApiRequest<IListBean>(RequestFactory2.createFormattedGetRequest(talkId),
                    new ResponseParser<IListBean>() {
                        @Override
                        public IListBean parse(String response) {
                            return parseReplyDetail(response);
                        }

                        public IListBean parseReplyDetail(String response) {
                            SubjectReplyDetailBean replyDetailBean = JsonUtils.fromJson(response, SubjectReplyDetailBean.class);
                            if (replyDetailBean != null && "1".equals(replyDetailBean.getCode())) {
                                return replyDetailBean.getData();
                            }
                            return null;
                        }
                    });
        } else {
            // Asks for 10 comments starting at offset; the whole body is parsed without checking a
            // code.
            request = new ApiRequest<IListBean>(RequestFactory2.createTalkListRequest(talkId, offset, 10),
                    new ResponseParser<IListBean>() {
                        @Override
                        public IListBean parse(String response) {
                            return parseCommentDetail(response);
                        }

                        public IListBean parseCommentDetail(String response) {
                            return JsonUtils.fromJson(response, SubjectCommentDetailBean.class);
                        }
                    });
        }
        return request;
    }

    /**
     * 将最新的发言加入到列表中显示
     *
     * @param pubBean
     */
    private void addCommentToList(SubjectCommentDiscussBean pubBean) {
        if (adapter != null && pubBean != null) {
            // New replies go before the existing discussions rather than after them.
            adapter.prependDiscuss(pubBean);
            adapter.notifyDataSetChanged();
        }
        // Clears the reply target so the next post goes to the talk itself until another row is
        // tapped.
        discussId = "";
        replyUserName = "";
    }

    /**
     * 列表项点击回调,弹键盘
     *
     * @param l
     * @param v
     * @param position
     * @param id
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        if (position != 0) { // 去掉原话题的点击回调
            if (inputHelper != null) {
                inputHelper.showInput();
            }
            // A null bean keeps the previous reply target and name.
            SubjectCommentDiscussBean discussBean = (SubjectCommentDiscussBean) l.getItemAtPosition(position);
            if (discussBean != null) {
                discussId = discussBean.getDiscussId();
                replyUserName = discussBean.getUserName();
            }
            inputHelper.setHint("回复 " + replyUserName);
        }
    }

    @Override
    protected void onApplyTheme(ThemeManager mgr, View content) {
        super.onApplyTheme(mgr, content);
        if (inputHelper != null) {
            // The input bar is not a child view, so it is re-themed here along with the content.
            inputHelper.applyTheme(mgr);
        }
    }
}
