/*
 * Shows one answer and its question as the header row of a comment list, with a like control and a
 * share panel. onCreate reads the answer, ids, list position and a map of liked answer ids from
 * the arguments. When the answer or the board and doc ids are missing, it first fetches the
 * detail; onDetailLoaded then fills those ids, starts the comment load and rebuilds the adapter.
 * The adapter binds the header from answerDetail. A like sets the supported flag, records the id
 * in supportedMap, saves the map on a thread pool, sends a like request and returns the new count
 * to the calling activity. hideFloors puts share fields into the dialog arguments, and
 * buildSnsArgs reads them back for each share type.
 */
package com.netease.nr.biz.ask.ask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.netease.newsreader.framework.cache.DataCache;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.threadpool.ThreadPool;
import com.netease.newsreader.framework.threadpool.base.Task;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.framework.util.NetworkUtils;
import com.netease.newsreader.newarch.api.ApiUrls;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.request.core.BaseCodeMsgBean;
import com.netease.nr.base.request.core.RequestInfo;
import com.netease.nr.biz.ask.bean.AnswerBean;
import com.netease.nr.biz.ask.bean.AskAnswerDetailBean;
import com.netease.nr.biz.ask.bean.AskDetailItemBean;
import com.netease.nr.biz.ask.bean.QuestionBean;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.sns.ui.select.SnsSelectFragment;
import com.netease.nr.biz.sns.util.SnsManager;
import com.netease.nr.biz.sns.util.SnsShareHelper;
import com.netease.nr.biz.sns.util.qq.QqShareHelper;
import com.netease.nr.biz.tie.comment.CommentFragment;
import com.netease.nr.biz.tie.comment.CommentListAdapter;
import com.netease.nr.biz.tie.comment.common.CommentInputBar;
import com.netease.util.fragment.DialogFragment;
import com.netease.util.fragment.FragmentActivity;
import com.netease.util.common.DateUtils2;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 问吧单个回答详情页，可以点赞和分享，点赞状态通过参数传递
 */

public class AskDetailSingleFragment extends CommentFragment {

    /**
     * The passed-in or loaded answer with its question; it stays null until one of the two exists,
     * and every reader here guards for that.
     */
    private AskAnswerDetailBean answerDetail;

    private ThemeManager themeManager;

    private ApiRequest<AskAnswerDetailBean> detailRequest;

    /**
     * Answer id from the arguments, used for the detail request and the page-view report; the
     * header binding reads its own id from answerDetail instead.
     */
    private String answerId;
    // 专家id
    private String expertId;

    /**
     * Position of this answer in the caller's list, sent back unchanged in the activity result
     * after a like.
     */
    private int answerPosition;

    /**
     * Like count text last shown or sent back; it is set on each bind of a liked header and on a
     * like tap.
     */
    private String supportNum;

    private final AskConcernHelper.SupportAnimator supportAnimator = new AskConcernHelper.SupportAnimator();

    /**
     * Pending background save of supportedMap; a newer save cancels the older one, and
     * onDestroyView cancels it too.
     */
    private Task supportTask;

    /**
     * Answer ids that count as liked, each mapped to true; it comes from the arguments or is
     * created on the first like, and the header binding checks it.
     */
    private Map<String, Object> supportedMap;

    private ApiRequest<Boolean> supportRequest;

    /**
     * Whether the shown answer counts as liked; it is recomputed from supportedMap on each header
     * bind when the map exists, and set to true by a like tap.
     */
    private boolean supported = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // answer_data is optional; when present it is wrapped into a detail bean so the header
            // can bind without a request.
            AskDetailItemBean answerData = (AskDetailItemBean) getArguments().getSerializable("answer_data");

            // 已传入回答数据时直接使用
            if (answerData != null) {
                answerDetail = new AskAnswerDetailBean();
                answerDetail.setData(answerData);
            }

            answerId = getArguments().getString("ANSWER_ID");
            expertId = getArguments().getString("EXPERT_ID");
            answerPosition = getArguments().getInt("answer_position");
            // Unchecked cast: the argument must be a Map keyed by answer id, since only
            // containsKey and put are used on it.
            supportedMap = (Map<String, Object>) getArguments().getSerializable("answer_supported");

        }

        //如果没有传递board和docid，则需要提前加载一把获取评论所需参数
        if (TextUtils.isEmpty(boardId) || TextUtils.isEmpty(docId) || answerDetail == null) {
            //专家动态需要拉取两次接口，第一次同问吧拉取可以参与评论需要的参数，第二次拉取评论列表
            getFloorsHelper();
        }

        // 设置页面标题
        showMessageById(R.string.h1);

        // The page view is reported only for a non-empty answer id.
        if (!TextUtils.isEmpty(answerId)) {
            GalaxyEventReporter.reportQv(answerId);
        }

        themeManager = ThemeManager.getInstance();
    }

    /**
     * 获取回答详情，其中包含参与评论需要的参数
     */
    private void getFloorsHelper() {
        // Any earlier detail request is cancelled so that only the newest response reaches
        // onDetailLoaded.
        if (detailRequest != null) {
            detailRequest.cancel();
            detailRequest = null;
        }

        RequestInfo requestInfo = RequestFactory2.createSearchRequest(answerId);
        detailRequest = new ApiRequest<>(requestInfo, new ResponseParser() {
            @Override
            public Object parse(String json) {
                return parseDetail(json);
            }

            public AskAnswerDetailBean parseDetail(String json) {
                AskAnswerDetailBean item = JsonUtils.fromJson(json, AskAnswerDetailBean.class);
                return item;
            }
        });

        detailRequest.setResponseListener(new ResponseListener<AskAnswerDetailBean>() {
            @Override
            public void onSuccess(int method, AskAnswerDetailBean response) {
                // Responses that arrive after the activity is finishing or the fragment is
                // detached are dropped, because onDetailLoaded rebuilds the adapter from the
                // activity.
                if (getActivity() != null && !getActivity().isFinishing() && !AskDetailSingleFragment.this.isDetached()) {
                    onDetailLoaded(response);
                }
            }

            @Override
            public void onError(int errorCode, VolleyError error) {
            }
        });
        sendRequest(detailRequest);
    }

    /**
     * A null response leaves all state as it was. Otherwise docId, boardId and expertId are
     * overwritten from the response, each falling back to an empty string, so a response without
     * an answer also clears ids given in the arguments.
     */
    private void onDetailLoaded(AskAnswerDetailBean data) {
        if (data != null) {
            answerDetail = data;

            AnswerBean answerBean = answerDetail.getData() == null ? null : answerDetail.getData().getAnswer();
            QuestionBean questionBean = answerDetail.getData() == null ? null : answerDetail.getData().getQuestion();

            this.docId = answerBean == null ? "" : answerBean.getCommentId();
            this.boardId = answerBean == null ? "" : answerBean.getBoard();
            this.expertId = questionBean == null ? "" : questionBean.getRelatedExpertId();

            // Comments are requested only when both ids are known; for example, a board with an
            // empty comment id skips loadMore but still rebuilds the header.
            if (!TextUtils.isEmpty(docId) && !TextUtils.isEmpty(boardId)) {
                loadMore();
            }
            ensureAdapter();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // supportTask is the pending map save and detailRequest would later call onDetailLoaded,
        // so both are cancelled with the view.
        if (supportTask != null) {
            supportTask.cancel();
        }
        if (detailRequest != null) {
            detailRequest.cancel();
        }
        super.onDestroyView();
    }

    @Override
    protected boolean isAdEnabled() {
        return false;
    }

    @Override
    protected boolean isTowerEnabled() {
        return false;
    }

    @Override
    protected void initPlaceholders(View root) {

    }

    @Override
    protected CommentInputBar createCommentBar() {
        // With no attached activity, null is returned and no bar is made; the cast requires the
        // host to be this package's FragmentActivity.
        if (getActivity() != null) {
            CommentInputBar commentInputBar = new CommentInputBar((FragmentActivity) getActivity(),
                    listContainer, "问吧");
            return commentInputBar;
        }
        return null;
    }

    @Override
    public void ensureAdapter() {
        if (getActivity() != null) {
            // A new header view is inflated on every call, so each ensureAdapter replaces the
            // whole adapter, header included.
            View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.ds, null);
            themeManager.applyBackgroundColor(headerView, R.color.c5);

            commentAdapter = new CommentListAdapter(getActivity(), getImageLoader(),
                    sectionOrder, commentData, fakeComments, commentClosed, headerView) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View itemView = super.getView(position, convertView, parent);

                    // Only row 0 is bound here, with the question, answer and like views; other
                    // rows are left as the base adapter made them.
                    if (position == 0) {
                        NTESImageView2 avatar = (NTESImageView2) itemView.findViewById(R.id.pa);
                        TextView name = (TextView) itemView.findViewById(R.id.pb);
                        TextView question = (TextView) itemView.findViewById(R.id.pc);
                        TextView time = (TextView) itemView.findViewById(R.id.ps);
                        NTESImageView2 avatarAnswer = (NTESImageView2) itemView.findViewById(R.id.pf);
                        TextView nameAnswer = (TextView) itemView.findViewById(R.id.pg);
                        final ImageView supportIcon = (ImageView) itemView.findViewById(R.id.eh);
                        ImageView more = (ImageView) itemView.findViewById(R.id.pe);
                        avatarAnswer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The expert page opens only when an expert id is known; expertId
                                // may come from the arguments or from the loaded question.
                                if (!TextUtils.isEmpty(expertId)) {
                                    String url = String.format(ApiUrls.expertQuestionUrl, expertId);
                                    NewsRouter.openWeb(getContext(), url);
                                }
                            }
                        });
                        TextView answer = (TextView) itemView.findViewById(R.id.ph);
                        TextView timeAnswer = (TextView) itemView.findViewById(R.id.pt);
                        final TextView supportCountTv = (TextView) itemView.findViewById(R.id.ei);
                        ImageView close = (ImageView) itemView.findViewById(R.id.ef);
                        // The close control opens the share panel through hideFloors.
                        close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                hideFloors();
                            }
                        });
                        final QuestionBean questionBean = answerDetail == null || answerDetail.getData() == null ? null : answerDetail.getData().getQuestion();
                        final AnswerBean answerData = answerDetail == null || answerDetail.getData() == null ? null : answerDetail.getData().getAnswer();
                        final String answerId = answerData == null ? "" : answerData.getAnswerId();
                        // The liked state is re-derived from supportedMap on each bind; when no
                        // map exists, supported keeps its last value.
                        if (supportedMap != null) {
                            supported = supportedMap.containsKey(answerId);
                        }

                        itemView.findViewById(R.id.pl).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A like is taken at most once, and a tap does nothing when the
                                // answer is already liked or there is no network.
                                if (!supported && NetworkUtils.isNetworkAvailable(getContext())) {
                                    if (getListAdapter() != null) {
                                        AskConcernHelper.addSupport(answerData);
                                        // supported is set here and addCollect adds the id to
                                        // supportedMap, because every later bind recomputes
                                        // supported from that map.
                                        supported = true;
                                        // supportNum takes the count read after addSupport, or 0
                                        // when there is no answer.
                                        supportNum = String.valueOf(answerData == null ? 0 : answerData.getSupportCount());
                                        commentAdapter.notifyDataSetChanged();
                                        addCollect(answerId);
                                        requestSupport(getContext(), answerId);
                                        // 把点赞结果回传给上个页面
                                        Bundle bundle = new Bundle();
                                        // The caller receives answer_position, answer_support_num
                                        // and answer_supported as RESULT_OK extras.
                                        bundle.putInt("answer_position", answerPosition);
                                        bundle.putString("answer_support_num", supportNum);
                                        bundle.putBoolean("answer_supported", supported);
                                        getActivity().setResult(Activity.RESULT_OK, new Intent().putExtras(bundle));
                                    }
                                }
                            }
                        });

                        // 点赞动画
                        boolean supportAnimate = answerData == null ? false : answerData.isSupportAnimate();
                        int supportCount = answerData == null ? 0 : answerData.getSupportCount();
                        // 用过后置为false
                        if (answerData != null) {
                            // The flag is cleared right after it is read, so the animation plays
                            // once and later rebinds see false.
                            answerData.setSupportAnimate(false);
                        }

                        if (supported) {
                            // 点赞数为0时显示默认值
                            int shownCount = supportCount == 0 ? (AccountModel.isVip() ? 9 : 1) : supportCount;
                            supportNum = String.valueOf(shownCount);
                            supportCountTv.setText(supportNum);
                            if (getThemeHost() != null) {
                                getThemeHost().applyImageDrawable(supportIcon, R.drawable.t2);
                            }
                            if (supportAnimate) {
                                // The animator gets the raw count, not the substituted count shown
                                // above.
                                supportAnimator.bind(itemView.getViewTreeObserver(), supportIcon, supportCountTv, supportCount);
                            }
                        } else {
                            supportCountTv.setText(String.valueOf(supportCount));
                            if (getThemeHost() != null) {
                                getThemeHost().applyImageDrawable(supportIcon, R.drawable.t1);
                            }
                        }
                        // The answer bean is attached to the count view as its tag.
                        supportCountTv.setTag(answerData);

                        String headPicUrl = questionBean == null ? "" : questionBean.getUserHeadPicUrl();
                        avatar.setRoundAsCircle(true);
                        // A non-empty url is loaded over a placeholder; with no url, a fixed
                        // default image is set.
                        if (!TextUtils.isEmpty(headPicUrl)) {
                            avatar.setPlaceholderSrc(R.drawable.a5s);
                            avatar.loadImage(getImageLoader(), headPicUrl);
                        } else {
                            avatar.setImageDrawable(getResources().getDrawable(R.drawable.a5r));
                        }

                        String askHeadPicUrl = answerData == null ? "" : answerData.getSpecialistHeadPicUrl();
                        avatarAnswer.setRoundAsCircle(true);
                        if (!TextUtils.isEmpty(askHeadPicUrl)) {
                            avatarAnswer.setPlaceholderSrc(R.drawable.a5r);
                            avatarAnswer.loadImage(getImageLoader(), askHeadPicUrl);
                        } else {
                            avatarAnswer.setImageDrawable(getResources().getDrawable(R.drawable.a5r));
                        }

                        name.setText(questionBean == null ? "" : questionBean.getUserName());
                        question.setText(questionBean == null ? "" : questionBean.getContent());
                        // A missing time is passed as 0 and goes through the same yyyy-MM-dd
                        // formatting.
                        time.setText(DateUtils2.formatTime(getActivity(), questionBean == null ? 0 : questionBean.getCTime(), "yyyy-MM-dd"));
                        nameAnswer.setText(answerData == null ? "" : answerData.getSpecialistName());
                        answer.setText(answerData == null ? "" : answerData.getContent());
                        timeAnswer.setText(DateUtils2.formatTime(getActivity(), answerData == null ? 0 : answerData.getCTime(), "yyyy-MM-dd"));
                        supportCountTv.setText(String.valueOf(answerData == null ? 0 : answerData.getSupportCount()));

                        // Colors and drawables go through the theme manager so the header follows
                        // the current theme.
                        themeManager.applyTextColor(name, R.color.bi);
                        themeManager.applyTextColor(question, R.color.bs);
                        themeManager.applyTextColor(time, R.color.bi);
                        themeManager.applyTextColor(nameAnswer, R.color.bi);
                        themeManager.applyTextColor(answer, R.color.bh);
                        themeManager.applyTextColor(timeAnswer, R.color.bi);
                        themeManager.applyTextColor(supportCountTv, R.color.bj);
                        themeManager.applyImageDrawable(more, R.drawable.ca);
                        themeManager.applyImageDrawable(close, R.drawable.rr);

                        themeManager.applyBackground(itemView.findViewById(R.id.pd), R.drawable.s3);
                        themeManager.applyBackground(itemView.findViewById(R.id.pi), R.drawable.c2);
                    }
                    return itemView;
                }
            };
        }
    }

    /**
     * 打开当前回答的分享面板
     */
    private void hideFloors() {
        // The panel opens only once an answer has been passed in or loaded.
        if (answerDetail != null) {
            Bundle bundle = new Bundle();

            final QuestionBean questionBean = answerDetail == null || answerDetail.getData() == null ? null : answerDetail.getData().getQuestion();
            final AnswerBean answerData = answerDetail == null || answerDetail.getData() == null ? null : answerDetail.getData().getAnswer();
            final String answerId = answerData == null ? "" : answerData.getAnswerId();

            String title = questionBean == null ? "" : questionBean.getContent();
            String content = answerData == null ? "" : answerData.getContent();

            bundle.putString("share_title", title);
            bundle.putString("share_content", content);
            // Example: expertId "e1" and answer id "a9" give "e1|a9".
            bundle.putString("share_url_id", expertId + "|" + answerId);

            // This flag routes buildSnsArgs to its own branch instead of the base fragment's.
            bundle.putBoolean("share_from_detail_single", true);
            // The builder hands argument building back to this fragment's buildSnsArgs for each
            // chosen share type.
            SnsSelectFragment.Builder builder = new SnsSelectFragment.Builder() {
                @Override
                public Bundle buildSnsArgs(DialogFragment dialog, String snsType) {
                    return AskDetailSingleFragment.this.buildSnsArgs(dialog, snsType);
                }
            };

            builder
                    .withDefaultTypes()
                    .setTitle(getString(R.string.wj))
                    .setTargetFragment(this)
                    .setArgs(bundle)
                    .show((FragmentActivity) getActivity());
        }
    }

    @Override
    public Bundle buildSnsArgs(DialogFragment dialog, String snsType) {

        // A dialog without the flag or without arguments falls back to the base implementation.
        boolean fromTopic = dialog.getArguments() == null ? false : dialog.getArguments().getBoolean("share_from_detail_single");
        Bundle args = null;
        if (fromTopic) {
            // 默认值
            args = new Bundle();
            String title = dialog.getArguments() == null ? null : dialog.getArguments().getString("share_title");
            String content = dialog.getArguments() == null ? null : dialog.getArguments().getString("share_content");
            String urlId = dialog.getArguments() == null ? null : dialog.getArguments().getString("share_url_id");
            args.putString("share_title", title);
            args.putString("share_content", content);
            // For the Sina type, the content becomes "分享问吧「 " + title + "」", replacing the answer
            // text.
            if (SnsManager.isSinaType(snsType)) {
                StringBuilder sb = new StringBuilder();
                sb.append("分享问吧").append("「 ").append(title).append("」");
                args.putString("share_content", sb.toString());
            }
            if (SnsManager.isQqType(snsType)) {
                // For QQ types the bundle is replaced by what QqShareHelper returns, with the
                // current bundle passed in; the puts below go on that returned bundle.
                args = QqShareHelper.shareByPlatform(getActivity(), snsType, title, null, null, null, args);
            }
            if ("more".equals(snsType)) {
                // The "more" type uses a wap share text built from the title.
                args.putString("share_content", SnsShareHelper.buildWapShareText(getContext(), R.string.wx, title));
            }
            // The source and url id are set for every type, so "e1|a9" becomes both the url id
            // and, below, the content key.
            args.putString("share_url_source", "wenba");
            args.putString("share_url_id", urlId);
            // Content type 10 and the content key are added only for a non-empty url id.
            if (!TextUtils.isEmpty(urlId)) {
                args.putInt("share_content_type", 10);
                args.putString("share_content_key", urlId);
            }
        } else {
            args = super.buildSnsArgs(dialog, snsType);
        }

        return args;
    }

    /**
     * Marks the id as liked and saves the whole map under the "supported" cache key on a pool
     * thread; the map is created on the first like when none was passed in.
     */
    private void addCollect(String answerId) {
        if (supportedMap == null) {
            supportedMap = new HashMap<>();
        }
        supportedMap.put(answerId, true);
        // An unfinished earlier save is cancelled, since the new one writes the same map with this
        // id added.
        if (supportTask != null) {
            supportTask.cancel();
        }
        supportTask = ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                DataCache.save(BaseApplication.getInstance(), "supported", supportedMap);
            }
        });
    }

    /**
     * Sends the like for one answer; any previous like request is cancelled first, and an empty id
     * or no network sends nothing.
     */
    private void requestSupport(Context context, String answerId) {
        if (supportRequest != null) {
            supportRequest.cancel();
            supportRequest = null;
        }
        if (TextUtils.isEmpty(answerId) || !NetworkUtils.isNetworkAvailable(context)) {

            return;
        }

        RequestInfo requestInfo = RequestFactory2.createSupportRequest(answerId);
        supportRequest = new ApiRequest<>(requestInfo, new ResponseParser() {
            @Override
            public Object parse(String json) {
                return parseSupport(json);
            }

            // A response counts as success only when it parses and its code is the string "1"; an
            // empty body or any other code gives false.
            public Boolean parseSupport(String json) {
                BaseCodeMsgBean baseCodeMsgBean = null;
                if (!TextUtils.isEmpty(json)) {
                    baseCodeMsgBean = JsonUtils.fromJson(json, BaseCodeMsgBean.class);
                    if (baseCodeMsgBean != null && "1".equals(baseCodeMsgBean.getCode())) {
                        return true;
                    }
                }
                return false;
            }
        });

        sendRequest(supportRequest);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // themeManager is released after the base teardown, and header binding uses it, so no bind
        // may run after this.
        themeManager = null;
    }
}
