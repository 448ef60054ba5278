/*
 * Shows one question and its expert answer as a fixed header above the answer's comment list, and
 * lets the reader support or share that answer. onCreate loads comments at once when the arguments
 * already carry the board id, the doc id and the answer data. Otherwise it first fetches the
 * answer detail, and bindAnswerDetail fills in those ids before loading. AskCommentAdapterProvider
 * supplies a single placeholder item, and its AnswerDetailHolder draws everything from the
 * fragment's answerDetail field rather than from that item. A support tap updates the count, adds
 * the answer id to the supportedAnswers map written to the file cache, sends the support request
 * and passes the new state back to the calling activity as its result.
 */
package com.netease.nr.biz.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.netease.newsreader.framework.cache.FileCache;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.framework.threadpool.ThreadPool;
import com.netease.newsreader.framework.threadpool.base.Task;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.framework.util.NetworkUtils;
import com.netease.newsreader.newarch.api.ApiUrls;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.request.core.BaseCodeMsgBean;
import com.netease.nr.base.request.core.RequestInfo;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.biz.ask.ask.AskConcernHelper;
import com.netease.nr.biz.ask.bean.AnswerBean;
import com.netease.nr.biz.ask.bean.AskAnswerDetailBean;
import com.netease.nr.biz.ask.bean.AskDetailItemBean;
import com.netease.nr.biz.ask.bean.QuestionBean;
import com.netease.nr.biz.comment.base.CommentAdapterSource;
import com.netease.nr.biz.comment.beans.NRBaseCommentBean;
import com.netease.nr.biz.comment.beans.NRCommentOtherBean;
import com.netease.nr.biz.comment.beans.ParamsCommentsArgsBean;
import com.netease.nr.biz.comment.common.CommentsConfigs;
import com.netease.nr.biz.comment.presenter.CommentDataProvider;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.sns.ui.select.SnsSelectFragment;
import com.netease.nr.biz.sns.util.SnsManager;
import com.netease.nr.biz.sns.util.SnsShareHelper;
import com.netease.nr.biz.sns.util.qq.QqShareHelper;
import com.netease.util.fragment.DialogFragment;
import com.netease.util.fragment.FragmentActivity;
import com.netease.util.common.DateUtils2;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentsAskDetailFragment extends CommentsListFragment {

    /**
     * Question and answer shown in the header. It is set from the answer_data argument or replaced
     * by the fetched detail, and the holder, share and support paths read it. It stays null until
     * one of those sets it, so every reader checks it first.
     */
    private AskAnswerDetailBean answerDetail;
    private String answerId;
    private String expertId;
    /**
     * Position of this answer in the calling screen's list; it is only echoed back in the activity
     * result so the caller can update that row.
     */
    private int answerPosition;
    /**
     * Support count as text: the last value shown or sent back. Both supportAnswer and the holder
     * set it when binding a supported answer.
     */
    private String supportCount;

    private final AskConcernHelper.SupportAnimator supportAnimator = new AskConcernHelper.SupportAnimator();

    /**
     * Answer ids the user has supported, each mapped to true. It arrives as the answer_supported
     * argument and is saved to the file cache under the supported key; the holder checks
     * membership to draw the supported state.
     */
    private Map<String,Object> supportedAnswers;
    /**
     * Set once a support has been sent, so a second tap does nothing. The holder recomputes it
     * from supportedAnswers on each bind while that map exists.
     */
    private boolean supported = false;

    private ApiRequest<AskAnswerDetailBean> answerDetailRequest;
    private ApiRequest<Boolean> supportRequest;

    /**
     * Pending background write of supportedAnswers; each new save cancels the previous one, and
     * onDestroyView cancels it as well.
     */
    private Task task;

    @Override
    protected CommentDataProvider createPresenter() {
        // Same presenter as the parent class, but the TOWER kind is taken out of the argument's
        // kinds before the presenter is built.
        ParamsCommentsArgsBean args = createAdapter();
        args.getKinds().remove(CommentsConfigs.Kind.TOWER);
        return new NewsCommentPresenter(this, args);
    }

    @Override
    protected CommentAdapterSource loadInitialData() {
        // Supplies the single answer header item, where the parent class returns no source.
        return new AskCommentAdapterProvider();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle args = getArguments();
        if(args!=null) {
            // When the caller passes the answer data, it is wrapped in a detail bean so the header
            // can draw before any request returns.
            AskDetailItemBean data = (AskDetailItemBean) args.getSerializable("answer_data");
            if(data!=null){
                answerDetail = new AskAnswerDetailBean();
                answerDetail.setData(data);
            }
            answerId = args.getString("ANSWER_ID");
            expertId = args.getString("EXPERT_ID");
            answerPosition = args.getInt("answer_position");
            supportedAnswers = (Map<String,Object>) args.getSerializable("answer_supported");
        }
        String boardId = createAdapter().getBoardId();
        String docId = createAdapter().getDocId();
        // Comments load here only when both ids and the answer data are present. Otherwise
        // dismissBottomBar fetches the answer detail, and bindAnswerDetail starts the load once
        // the ids are known.
        if(!TextUtils.isEmpty(boardId) && !TextUtils.isEmpty(docId) && answerDetail!=null) {
            loadNetData(true);
        } else {
            dismissBottomBar();
        }
        setActionBarTitle(getString(R.string.h1));
        if(!TextUtils.isEmpty(answerId)) {
            GalaxyEventReporter.reportQv(answerId);
        }
    }

    @Override
    protected boolean isAutoLoad() {
        // Loading starts from onCreate or bindAnswerDetail instead of automatically, because the
        // board and doc ids may still be unknown at that point.
        return false;
    }

    @Override
    public void onDestroyView() {
        // Cancels the pending cache write and the detail request so that neither outlives the
        // view.
        if(task!=null){
            task.cancel();
        }
        if(answerDetailRequest!=null) {
            answerDetailRequest.cancel();
        }
        super.onDestroyView();
    }

    /**
     * Requests the answer detail for answerId and binds it on success. Any earlier detail request
     * is cancelled first, so only the latest response is bound.
     */
    private void dismissBottomBar() {
        if(answerDetailRequest!=null){
            answerDetailRequest.cancel();
            answerDetailRequest = null;
        }
        RequestInfo requestInfo = RequestFactory2.createSearchRequest(answerId);
        answerDetailRequest = new ApiRequest<>(requestInfo, new ResponseParser<AskAnswerDetailBean>() {
            @Override
            public AskAnswerDetailBean parse(String json) {
                return JsonUtils.fromJson(json, AskAnswerDetailBean.class);
            }
        });
        answerDetailRequest.setResponseListener(new ResponseListener<AskAnswerDetailBean>() {
            @Override
            public void onError(int code, VolleyError error) {

            }

            @Override
            public void onSuccess(int code, AskAnswerDetailBean entry) {
                // Binding touches views and resources, so it is skipped once the activity is
                // finishing or the fragment is detached.
                if(getActivity()!=null && !getActivity().isFinishing() && !isDetached()) {
                    bindAnswerDetail(entry);
                }
            }
        });
        sendRequest(answerDetailRequest);
    }

    /**
     * Makes the fetched detail the header source, copies the answer's comment id and board into
     * the comment arguments, and copies the question's related expert id into expertId. A null
     * answer leaves both ids empty, so no load starts; a null entry changes nothing.
     */
    private void bindAnswerDetail(AskAnswerDetailBean entry) {
        if(entry!=null) {
            answerDetail = entry;
            final AnswerBean answerBean = answerDetail.getData()==null ? null : answerDetail.getData().getAnswer();
            final QuestionBean questionBean = answerDetail.getData()==null ? null : answerDetail.getData().getQuestion();
            ParamsCommentsArgsBean args = createAdapter();
            args.setDocId(answerBean==null ? "" : answerBean.getCommentId());
            args.setBoardId(answerBean==null ? "" : answerBean.getBoard());
            expertId = questionBean==null ? "" : questionBean.getRelatedExpertId();
            if(!TextUtils.isEmpty(args.getDocId()) && !TextUtils.isEmpty(args.getBoardId())) {
                loadNetData(true);
            }
        }
    }

    private void openExpertPage() {
        // Nothing opens when no expert id is known, for example after bindAnswerDetail found a
        // null question.
        if(!TextUtils.isEmpty(expertId)) {
            String url = String.format(ApiUrls.expertQuestionUrl, expertId);
            NewsRouter.openWeb(getContext(), url);
        }
    }

    private void shareAnswer() {
        if(answerDetail!=null) {
            // The three values go in as dialog arguments, and buildShareArgs reads them back under
            // the same keys. The id key joins the expert id and the answer id with a bar: e1 and
            // a9 give e1|a9.
            Bundle extra = new Bundle();
            final QuestionBean questionBean = answerDetail==null ? null : answerDetail.getData()==null ? null : answerDetail.getData().getQuestion();
            final AnswerBean answerBean = answerDetail==null ? null : answerDetail.getData()==null ? null : answerDetail.getData().getAnswer();
            String id = answerBean==null ? "" : answerBean.getAnswerId();
            String title = questionBean==null ? "" : questionBean.getContent();
            String content = answerBean==null ? "" : answerBean.getContent();
            extra.putString("share_title", title);
            extra.putString("share_content", content);
            extra.putString("share_url_id", expertId + "|" +id);
            SnsSelectFragment.Builder builder = new SnsSelectFragment.Builder() {
                @Override
                public Bundle buildSnsArgs(DialogFragment sf, String type) {
                    return buildShareArgs(sf, type);
                }
            };
            // The builder's anonymous override routes each chosen share type through
            // buildShareArgs, and this fragment is set as the dialog's target.
            builder.withDefaultTypes().setTitle(getString(R.string.wj)).setTargetFragment(this).setArgs(extra).show((FragmentActivity) getActivity());
        }
    }

    /**
     * Builds the bundle for one share type. The default is title and content; Sina gets a
     * quoted-title text, QQ types get the bundle returned by QqShareHelper, and the more type gets
     * wap share text.
     */
    private Bundle buildShareArgs(DialogFragment sf, String type) {
        Bundle bundle = new Bundle();
        String title = sf.getArguments() == null ? null : sf.getArguments().getString("share_title");
        String content = sf.getArguments() == null ? null : sf.getArguments().getString("share_content");
        String idAndNumber = sf.getArguments() == null ? null : sf.getArguments().getString("share_url_id");
        bundle.putString("share_title", title);
        bundle.putString("share_content", content);
        if(SnsManager.isSinaType(type)) {
            StringBuilder contentBuilder = new StringBuilder();
            contentBuilder.append("分享示例社区").append("「 ").append(title).append("」");
            bundle.putString("share_content", contentBuilder.toString());
        }
        if(SnsManager.isQqType(type)) {
            // The QQ helper's return value becomes the bundle from here on, so the keys set below
            // go onto whatever it returns.
            bundle = QqShareHelper.shareByPlatform(getActivity(), type, title, null, null, null,bundle);
        }

        if ("more".equals(type)) {
            bundle.putString("share_content", SnsShareHelper.buildWapShareText(getContext(), R.string.wx, title));
        }
        // Source and id are added after the per-type changes for every type, so no branch can drop
        // them.
        bundle.putString("share_url_source", "wenba");
        bundle.putString("share_url_id", idAndNumber);
        // Content type and key are set only when an id string is present.
        if(!TextUtils.isEmpty(idAndNumber)) {
            bundle.putInt("share_content_type", 10);
            bundle.putString("share_content_key", idAndNumber);
        }
        return bundle;
    }

    /**
     * Acts at most once per fragment. It needs the supported flag still unset, a live connection
     * and an adapter; otherwise the tap is ignored.
     */
    private void supportAnswer(AnswerBean answerBean, String answerId){
        if(!supported && NetworkUtils.isConnected(getContext()) && getAdapter()!=null) {
            AskConcernHelper.applySupport(answerBean,false);
            supported = true;
            // Reads the count from the bean after applySupport, then refreshes the adapter so the
            // holder rebinds with the supported look.
            int supportCount = answerBean==null ? 0 : answerBean.getSupportCount();
            this.supportCount = String.valueOf(supportCount);
            getAdapter().notifyDataSetChanged();
            saveSupportedState(answerId);
            requestSupport(getContext(), answerId);
            // Passes the position, the new count and the supported flag to the calling activity as
            // RESULT_OK data, so its list can show the same state.
            Bundle data = new Bundle();
            data.putInt("answer_position", answerPosition);
            data.putString("answer_support_num", this.supportCount);
            data.putBoolean("answer_supported", supported);
            getActivity().setResult(FragmentActivity.RESULT_OK, new Intent().putExtras(data));
        }
    }

    /**
     * Adds the answer to supportedAnswers, creating the map if no argument supplied one, then
     * writes the whole map on the thread pool under the supported key.
     */
    private void saveSupportedState(String answerId) {
        if(supportedAnswers==null) {
            supportedAnswers = new HashMap<>();
        }
        supportedAnswers.put(answerId, true);
        // Each write saves the full map, so only the latest one matters and an earlier pending
        // task is cancelled.
        if(task!=null){
            task.cancel();
        }
        task = ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                FileCache.save(BaseApplication.getInstance(), "supported", supportedAnswers);
            }
        });
    }

    /**
     * Sends the support call for answerId after cancelling any earlier one. It is skipped when the
     * id is empty or there is no connection.
     */
    private void requestSupport(Context context, String answerId) {
        if(supportRequest!=null){
            supportRequest.cancel();
            supportRequest = null;
        }
        if(!TextUtils.isEmpty(answerId) && NetworkUtils.isConnected(context)) {
            RequestInfo requestInfo = RequestFactory2.createChannelRequest(answerId);
            supportRequest = new ApiRequest<>(requestInfo, new ResponseParser<Boolean>() {
                @Override
                public Boolean parse(String json) {
                    // Success means the body parses to a code-message bean whose code is "1". An
                    // empty body, a null bean or any other code all give false.
                    boolean success = false;
                    if (!TextUtils.isEmpty(json)) {
                        BaseCodeMsgBean bean = JsonUtils.fromJson(json, BaseCodeMsgBean.class);
                        if (bean != null && "1".equals(bean.getCode())) {
                            success = true;
                        }
                    }
                    return success;
                }
            });
            sendRequest(supportRequest);
        }
    }

    private class AnswerDetailHolder extends BaseHolder<NRCommentOtherBean> {

        public AnswerDetailHolder(GlideRequestManager grManager, ViewGroup parent, @LayoutRes int resId) {
            super(grManager, parent, resId);
        }

        /**
         * Draws the header from the fragment's answerDetail, not from the entity. The entity only
         * needs a non-null other value to pass the check below.
         */
        @Override
        public void bindData(NRCommentOtherBean entity) {
            super.bindData(entity);
            if(entity!=null && entity.getOther()!=null) {
                NTESImageView2 avatarQuestion = (NTESImageView2) findCachedView(R.id.pa);
                TextView nameQuestion = (TextView) findCachedView(R.id.pb);
                TextView contentQuestion = (TextView) findCachedView(R.id.pc);
                TextView timeQuestion = (TextView) findCachedView(R.id.ps);

                NTESImageView2 avatarAnswer = (NTESImageView2) findCachedView(R.id.pf);
                avatarAnswer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openExpertPage();
                    }
                });
                TextView nameAnswer = (TextView) findCachedView(R.id.pg);
                ImageView iconSupport = (ImageView) findCachedView(R.id.eh);
                ImageView iconAnswer = (ImageView) findCachedView(R.id.pe);
                TextView contentAnswer = (TextView) findCachedView(R.id.ph);
                TextView timeAnswer = (TextView) findCachedView(R.id.pt);
                TextView textSupport = (TextView) findCachedView(R.id.ei);
                ImageView iconShare = (ImageView) findCachedView(R.id.ef);
                iconShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        shareAnswer();
                    }
                });

                final QuestionBean questionBean = answerDetail==null ? null : answerDetail.getData()==null ? null : answerDetail.getData().getQuestion();
                final AnswerBean answerBean = answerDetail==null ? null : answerDetail.getData()==null ? null : answerDetail.getData().getAnswer();
                final String answerId = answerBean==null ? "" : answerBean.getAnswerId();
                // When the map exists, its membership overrides the supported field, so a stored
                // support shows as supported on each bind.
                if(supportedAnswers!=null) {
                    supported = supportedAnswers.containsKey(answerId);
                }
                View support = findCachedView(R.id.pl);
                support.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        supportAnswer(answerBean, answerId);
                    }
                });

                // The animate flag is read and then cleared on the bean, so the support animation
                // plays on one bind only.
                boolean supportAnimate = answerBean==null ? false : answerBean.isSupportAnimate();
                int supportCount = answerBean==null ? 0 : answerBean.getSupportCount();
                if(answerBean!=null) {
                    answerBean.setSupportAnimate(false);
                }
                if(supported) {
                    // a supported answer never shows a count of zero
                    int count = supportCount;
                    if(supportCount == 0) {
                        // Example: a supported answer with a count of 0 shows 9 for a VIP account
                        // and 1 otherwise.
                        count = AccountModel.isVip() ? 9 : 1;
                    }
                    CommentsAskDetailFragment.this.supportCount = String.valueOf(count);
                    textSupport.setText(CommentsAskDetailFragment.this.supportCount);
                    if(getThemeManager() != null) {
                        getThemeManager().applyImageDrawable(iconSupport,R.drawable.t2);
                    }
                    if(supportAnimate) {
                        // The animator gets the bean's raw count, not the adjusted one.
                        supportAnimator.bind(getItemView().getViewTreeObserver(), iconSupport, textSupport, supportCount);
                    }
                } else {
                    textSupport.setText(String.valueOf(supportCount));
                    if(getThemeManager() != null) {
                        getThemeManager().applyImageDrawable(iconSupport,R.drawable.t1);
                    }
                }
                // The answer bean is attached to the count view as its tag.
                textSupport.setTag(answerBean);

                String poster = questionBean==null ? "" : questionBean.getUserHeadPicUrl();
                avatarQuestion.setRoundAsCircle(true);
                // The question avatar loads from its URL with a placeholder when one exists;
                // otherwise it shows the fixed default drawable.
                if(!TextUtils.isEmpty(poster)) {
                    avatarQuestion.setPlaceholderSrc(R.drawable.a5s);
                    avatarQuestion.loadImage(getGlideRequests(), poster);
                } else {
                    avatarQuestion.setImageDrawable(getResources().getDrawable(R.drawable.a5r));
                }
                String expertPic = answerBean==null ? "" : answerBean.getSpecialistHeadPicUrl();
                avatarAnswer.setRoundAsCircle(true);
                if(!TextUtils.isEmpty(expertPic)) {
                    avatarAnswer.setPlaceholderSrc(R.drawable.a5r);
                    avatarAnswer.loadImage(getGlideRequests(), expertPic);
                } else {
                    avatarAnswer.setImageDrawable(getResources().getDrawable(R.drawable.a5r));
                }

                nameQuestion.setText(questionBean==null ? "" : questionBean.getUserName());
                contentQuestion.setText(questionBean==null ? "" : questionBean.getContent());
                // A null question formats a time of 0 with the date pattern.
                timeQuestion.setText(DateUtils2.formatTime(getActivity(), questionBean==null ? 0 : questionBean.getCTime(), "yyyy-MM-dd"));

                nameAnswer.setText(answerBean==null ? "" : answerBean.getSpecialistName());
                contentAnswer.setText(answerBean==null ? "" : answerBean.getContent());
                timeAnswer.setText(DateUtils2.formatTime(getActivity(), answerBean== null ? 0 : answerBean.getCTime(), "yyyy-MM-dd"));

                textSupport.setText(String.valueOf(answerBean== null ? 0 : answerBean.getSupportCount()));

                // Colors and drawables go through ThemeManager on each bind, so the header follows
                // the current theme.
                ThemeManager.getInstance().applyBackgroundColor(getItemView(), R.color.c5);

                ThemeManager.getInstance().applyTextColor(nameQuestion, R.color.bi);
                ThemeManager.getInstance().applyTextColor(contentQuestion, R.color.bs);
                ThemeManager.getInstance().applyTextColor(timeQuestion, R.color.bi);
                ThemeManager.getInstance().applyTextColor(nameAnswer, R.color.bi);
                ThemeManager.getInstance().applyTextColor(contentAnswer, R.color.bh);
                ThemeManager.getInstance().applyTextColor(timeAnswer, R.color.bi);
                ThemeManager.getInstance().applyTextColor(textSupport, R.color.bj);

                ThemeManager.getInstance().applyImageDrawable(iconAnswer, R.drawable.ca);
                ThemeManager.getInstance().applyImageDrawable(iconShare, R.drawable.rr);
                ThemeManager.getInstance().applyBackground(findCachedView(R.id.pd), R.drawable.s3);
                ThemeManager.getInstance().applyBackground(findCachedView(R.id.pi), R.drawable.c2);
            }
        }
    }

    /**
     * Adapter source for a single header. Every position maps to type 311, which builds an
     * AnswerDetailHolder on layout ds; any other type gets no holder.
     */
    private class AskCommentAdapterProvider implements CommentAdapterSource {

        @Override
        public int getViewType(int position) {
            return 311;
        }

        @Override
        public BaseHolder createHolder(GlideRequestManager glideRequestManager, ViewGroup parent, int viewType) {
            BaseHolder holder;
            if(viewType == 311) {
                holder = new AnswerDetailHolder(glideRequestManager, parent, R.layout.ds);
            } else {
                holder = null;
            }
            return holder;
        }

        @Override
        public Map<Integer, List<NRBaseCommentBean>> getCachedItems() {
            List<NRBaseCommentBean> items = new ArrayList<>();
            NRCommentOtherBean<Object> anyBean = new NRCommentOtherBean<>();
            anyBean.setOther(new Object());
            items.add(anyBean);
            Map<Integer, List<NRBaseCommentBean>> cachedItems = new HashMap<>();
            cachedItems.put(0, items);
            return cachedItems;
        }
    }
}
