/*
 * Holds the rows of one comment screen and keeps them in step with the view. Subclasses supply the
 * data source and the group kinds. Network results and local actions are merged into commentList
 * under listLock, and each change is pushed to the CommentsView through refreshView. The four
 * group header beans act as anchors in that list, so new rows are placed relative to them with
 * indexOf. The constructor registers with FakeCommentCache and loads the defriend ids, so release
 * must be called to unregister and drop the view, lists and lazily made helpers. createAdapter has
 * to run before showFragment can load ads, because only it creates adManager.
 */
package com.netease.nr.biz.comment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.threadpool.ThreadPool;
import com.netease.newsreader.framework.threadpool.ThreadTask;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.ad.AdHelper;
import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.bean.AdItemBean;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.newsreader.newarch.news.column.NewsColumnModel;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.request.core.BaseCodeBean;
import com.netease.nr.base.request.core.RequestInfo;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.comment.base.CommentAdapterSource;
import com.netease.nr.biz.comment.base.CommentsAdapter;
import com.netease.nr.biz.comment.beans.NRBaseCommentBean;
import com.netease.nr.biz.comment.beans.NRCommentAdBean;
import com.netease.nr.biz.comment.beans.NRCommentBean;
import com.netease.nr.biz.comment.beans.NRCommentGroupBean;
import com.netease.nr.biz.comment.beans.NRCommentSpreadBean;
import com.netease.nr.biz.comment.beans.ParamsCommentsArgsBean;
import com.netease.nr.biz.comment.beans.ParamsCommentsDialogBean;
import com.netease.nr.biz.comment.callback.CommentsDataSource;
import com.netease.nr.biz.comment.callback.CommentsView;
import com.netease.nr.biz.comment.callback.ItemActionListener;
import com.netease.nr.biz.comment.callback.ReplyClickListener;
import com.netease.nr.biz.comment.common.CommentHelper;
import com.netease.nr.biz.comment.common.CommentListBuilder;
import com.netease.nr.biz.comment.common.CommentsConfigs;
import com.netease.nr.biz.comment.common.FakeCommentCache;
import com.netease.nr.biz.comment.presenter.CommentAdPresenter;
import com.netease.nr.biz.comment.presenter.CommentClickHandler;
import com.netease.nr.biz.comment.presenter.CommentClickListener;
import com.netease.nr.biz.comment.presenter.CommentDataProvider;
import com.netease.nr.biz.comment.presenter.CommentDialogPresenter;
import com.netease.nr.biz.comment.presenter.CommentMenuProvider;
import com.netease.nr.biz.tie.commentbean.CommentSingleBean;
import com.nt.topline.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * DESC：评论基类，处理评论相关操作
 */
public abstract class BaseCommentPresenter implements ItemActionListener<NRBaseCommentBean>, ReplyClickListener, CommentDataProvider<NRBaseCommentBean> {

    /**
     * A refresh sets this to the number of kinds requested, and each result decrements it. The
     * view is updated only when it reaches zero, so the screen redraws once after all results have
     * arrived.
     */
    protected int pendingRequestCount; // 尚未完成的请求次数，用以判断数据是否全部返回

    /**
     * These are final so that the same instances can be found in commentList with indexOf and used
     * as insertion anchors. All four get the same value, 301, as their last argument.
     */
    protected final NRCommentGroupBean topGroup = new NRCommentGroupBean(BaseApplication.getInstance().getString(R.string.a0f), CommentsConfigs.Kind.TOP, 301);
    protected final NRCommentGroupBean hotGroup = new NRCommentGroupBean(BaseApplication.getInstance().getString(R.string.a0_), CommentsConfigs.Kind.HOT, 301);
    protected final NRCommentGroupBean towerGroup = new NRCommentGroupBean(BaseApplication.getInstance().getString(R.string.a0g), CommentsConfigs.Kind.TOWER, 301);
    protected final NRCommentGroupBean newGroup = new NRCommentGroupBean(BaseApplication.getInstance().getString(R.string.a0a), CommentsConfigs.Kind.NEW, 301);

    /**
     * release sets this to null. The network and click callbacks check it before use, since they
     * can run after release.
     */
    protected CommentsView view;
    /**
     * Held weakly so that the presenter does not keep the screen's Context alive.
     */
    private WeakReference<Context> contextRef;

    //Share dependencies
    protected ParamsCommentsArgsBean args;
    /**
     * Defriend ids for the user in args. refresh syncs this list through
     * CommentHelper.syncDefriendList, and it is passed to every CommentListBuilder call that
     * parses or builds rows.
     */
    protected List<String> userIdList = new ArrayList<>();
    /**
     * Passed to the list builders together with the rows they parse, and read by getCommentsByIds
     * to look up comments by id.
     */
    protected Map<String, CommentSingleBean> singleBeanMap = new HashMap<>();
    /**
     * Every row shown, headers included, in display order. Single calls are synchronized by the
     * wrapper, but steps such as indexOf followed by addAll run inside listLock so that the index
     * is still valid when it is used. refresh replaces the whole list object.
     */
    protected List<NRBaseCommentBean> commentList = Collections.synchronizedList(new ArrayList<NRBaseCommentBean>());/* 所有评论 */
    protected Object listLock = new Object();

    /**
     * Created on first use by getPresenter from the subclass's createDataProvider.
     */
    private CommentsDataSource<NRBaseCommentBean> dataProvider;
    //Runtime dependencies
    private CommentClickListener dataLoader;
    private CommentAdPresenter adManager;
    private CommentMenuProvider<NRCommentBean> dialogHelper;


    /**
     * 子类重写指定评论的分组
     */
    protected CommentsConfigs.Kind getKind() {
        return CommentsConfigs.Kind.NEW;
    }

    /**
     * 子类重写指定评论的分组数目，用以判断是否所有的数据请求都发起，然后告诉界面所有数据都加载完成
     */
    protected int getKindCount() {
        return 1;
    }


    /**
     * Returns the paging data source that builds requests and receives loaded pages. getPresenter
     * calls it whenever no provider exists yet.
     */
    protected abstract CommentsDataSource<NRBaseCommentBean> createDataProvider();

    /**
     * The constructor needs a non-null args, because it reads the user id to load the defriend
     * list. Registering with the cache here means release must follow.
     */
    public BaseCommentPresenter(CommentsView v, ParamsCommentsArgsBean args) {
        this.view = v;
        this.contextRef = new WeakReference<>(v.getViewContext());
        this.args = args;
        FakeCommentCache.addListener(this);
        this.userIdList = CommentHelper.getDefriendIds(this.args.getUserId());
    }

    @Override
    public void setArgs(ParamsCommentsArgsBean arg) {
        args = arg;
    }

    @Override
    public CommentsDataSource<NRBaseCommentBean> getPresenter() {
        if (dataProvider == null) {
            dataProvider = createDataProvider();
        }
        return dataProvider;
    }

    @Override
    public void release() {
        FakeCommentCache.removeListener(this);
        //Free shared dependencies
        view = null;
        if (contextRef != null) {
            contextRef.clear();
            contextRef = null;
        }
        if (userIdList != null) {
            userIdList.clear();
            userIdList = null;
        }
        if (singleBeanMap != null) {
            singleBeanMap.clear();
            singleBeanMap = null;
        }
        if (commentList != null) {
            commentList.clear();
            commentList = null;
        }
        dataProvider = null;
        //Free runtime dependencies
        if (dataLoader != null) {
            dataLoader.release();
            dataLoader = null;
        }
        if (dialogHelper != null) {
            dialogHelper.release();
            dialogHelper = null;
        }
        if (adManager != null) {
            adManager.release();
            adManager = null;
        }
    }

    /**
     * 读取本地缓存数据
     */
    protected List<NRBaseCommentBean> loadCachedComments(String docId) {
        return FakeCommentCache.getFakeComments(docId);
    }

    @Override
    public HeaderOnlyAdapter createAdapter(CommentAdapterSource picSource) {
        // The click handler and ad presenter are created once and reused if another adapter is
        // built. adManager must exist before showFragment can load any ad.
        if (dataLoader == null) {
            dataLoader = new CommentClickHandler<>(view, this);
        }
        if (adManager == null) {
            adManager = new CommentAdPresenter(this);
        }
        return new CommentsAdapter(view.getRequestManager(), dataLoader, adManager, picSource, this.args.getParams());
    }


    /**
     * 用于处理点击事件
     */
    @Override
    public void updateComments(BaseHolder holder, NRBaseCommentBean obj) {
        if (view != null) {
            view.onCommentItemClicked();
        }
        // Rows of view types 302 to 305 open the comment action menu, and view type 308 runs the
        // ad action. Any other type only notifies the view of the click.
        switch (holder.getItemViewType()) {
            case 302:
            case 303:
            case 304:
            case 305:
                showCommentMenu(obj);
                break;
            case 308:
                openAd(obj);
                break;
        }
    }


    /**
     * 弹出评论对应的菜单
     */
    private void showCommentMenu(NRBaseCommentBean obj) {
        if (dialogHelper == null) {
            dialogHelper = new CommentDialogPresenter<>(view, args, this);
        }
        // Menu items are built from the comment's CommentSingleBean, so headers, ads and comments
        // without one show no menu. dialogHelper is still created above in these cases.
        if (!(obj instanceof NRCommentBean)) {
            return;
        }
        if (((NRCommentBean) (obj)).getCommentSingleBean() == null) {
            return;
        }
        ArrayList<ParamsCommentsDialogBean> params = dialogHelper.buildMenuItems((NRCommentBean) obj);
        if (view != null) {
            view.showDialog(obj, params, dialogHelper);
        }
        return;
    }

    private void openAd(NRBaseCommentBean obj) {
        // The ad action needs a live Context, so nothing happens once the view or its context is
        // gone.
        if ((obj instanceof NRCommentAdBean) && view != null && view.getViewContext() != null) {
            AdItemBean dataBean = (AdItemBean) ((NRCommentAdBean) obj).getAd();
            AdHelper.doAdAction(view.getViewContext(), dataBean);
        }
    }

    @Override
    public void showFragment(Fragment parent, int position) {
        if (parent == null) {
            return;
        }

        /** 加载热门跟贴的广告 */
        if (args.isHasHotAd() && !args.isRegisterHotAd() && args.isShouldShowAd()) {
            if (adManager != null) {
                adManager.loadAd(position);
                args.setRegisterHotAd(true);
            }
        }

        /** 加载跟贴的浮标广告 */
        if (args.isHasFloatAd() && !args.isRegisterFloatAd() && args.isShouldShowAd()) {
            // The float ad is shown only when CommentHelper.isNotListTab returns false for the
            // event source. It is placed in the given parent fragment.
            if (adManager != null && !CommentHelper.isNotListTab(args.getEventFrom())) {
                adManager.showAdDialog(parent, NewsColumnModel.getHomeColumnId(), args.isWangYiHao());
                args.setRegisterFloatAd(true);
            }
        }
    }

    @Override
    public List<CommentSingleBean> getCommentsByIds(List<String> ids) {
        // Ids with no parsed bean are skipped, so the result keeps the order of ids but can be
        // shorter than the input.
        List<CommentSingleBean> list = new ArrayList<>();
        for (String id : ids) {
            CommentSingleBean single = singleBeanMap.get(id);
            if (single != null) {
                list.add(single);
            }
        }
        return list;
    }

    @Override
    public void onItemAction(NRBaseCommentBean newItem, int action) {
        // An empty or released list, or an action of -1, leaves the rows unchanged and skips the
        // refresh.
        if (commentList == null || commentList.isEmpty() || action == -1) {
            return;
        }
        synchronized (listLock) {
            // The new row goes just above the tower header if there is one, otherwise just above
            // the newest header, and otherwise at index action + 1. Example: with rows [top, c1,
            // tower, …], tower is at index 2, so the item is inserted at index 2 and the tower
            // header moves to index 3.
            int position = commentList.indexOf(towerGroup);
            if (position != -1) {
                commentList.add(position, newItem);
            } else {
                position = commentList.indexOf(newGroup);
                if (position != -1) {
                    commentList.add(position, newItem);
                } else {
                    commentList.add(action + 1, newItem);
                }
            }
        }
        refreshView(commentList, true, false);
    }

    /**
     * 跟贴|回复后，界面刷新
     */
    @Override
    public void onReplyAction(String curDocId, NRCommentBean parent, List<CommentSingleBean> addparams) {
        // Replies for another document are ignored unless args has no doc id. Presenters whose
        // kind is not NEW also ignore them.
        if (!TextUtils.equals(curDocId, args.getDocId()) && !TextUtils.isEmpty(args.getDocId()) || getKind() != CommentsConfigs.Kind.NEW) {
            return;
        }
        // A root comment takes its orig and lock beans from args, while a reply takes them from
        // the parent comment.
        List<NRBaseCommentBean> lstComment = CommentListBuilder.buildCommentItems(parent, addparams, getKind(), parent == null ? args.getOrigBean() : parent.getCommentOrigBean(), parent == null ? args.getLockBean() : parent.getCommentLockBean(), args, singleBeanMap, userIdList);
        //缓存本地跟贴数据
        FakeCommentCache.saveFakeComment(curDocId, lstComment, addparams.get(addparams.size() - 1));
        synchronized (listLock) {
            if (getKind() == CommentsConfigs.Kind.NEW) {
                // The new rows go right after the newest header, and the header's placeholder text
                // is cleared because the section now has content. Example: with the header at
                // index 5, the rows start at index 6. If the header is absent, indexOf gives -1
                // and the rows go to index 0.
                int pos = commentList.indexOf(newGroup);
                if (!TextUtils.isEmpty(newGroup.getContent())) {
                    newGroup.setContent(null);
                }
                //在"最新跟贴"Group之后
                commentList.addAll(pos + 1, lstComment);
            } else {
                //每次都追加在第一个位置
                commentList.addAll(0, lstComment);
            }
            refreshView(commentList, true, false);
        }
    }

    @Override
    public int getCommentCount(CommentsConfigs.Kind kind) {
        switch (kind) {
            case NEW:
                // This is the index of the newest header, which equals the number of rows above
                // it. Every other kind returns -1.
                return commentList.indexOf(newGroup);
            default:
                return -1;
        }
    }

    /**
     * 黑名单变化后，在后台重新过滤评论并刷新界面
     */
    @Override
    public void refresh() {
        // A rebuild runs only if syncing the defriend list reports a change. Filtering runs on a
        // pool thread over copies taken under listLock, and the result replaces commentList in
        // onPostExecute.
        boolean changed = CommentHelper.syncDefriendList(userIdList, args.getUserId());
        if (changed) {
            ThreadPool.execute(new ThreadTask() {

                @Override
                public Object doInBackground() {
                    return buildSnapshot();
                }

                @Override
                public void onPostExecute(Object obj) {
                    applyComments((List<NRBaseCommentBean>) obj);
                }

                public List<NRBaseCommentBean> buildSnapshot() {
                    List<NRBaseCommentBean> tmp;
                    List<String> userIdTmp;
                    synchronized (listLock) {
                        // Collections.copy needs a destination at least as long as its source, so
                        // both copies are first filled with nulls of the right size.
                        tmp = new ArrayList<>(Arrays.asList(new NRBaseCommentBean[commentList.size()]));
                        userIdTmp = new ArrayList<>(Arrays.asList(new String[userIdList.size()]));
                        Collections.copy(tmp, commentList);
                        Collections.copy(userIdTmp, userIdList);
                    }

                    List<NRBaseCommentBean> finalResults = CommentListBuilder.filterAndGroupComments(tmp, args, userIdTmp);
                    return finalResults;
                }

                public void applyComments(List<NRBaseCommentBean> list) {
                    // The filtered list is wrapped again so that later single calls on commentList
                    // stay synchronized.
                    commentList = Collections.synchronizedList(list);
                    refreshView(commentList, true, false);
                }
            });
        }
    }


    /**
     * 数据更新之后，刷新Adapter界面
     */
    protected void refreshView(List<NRBaseCommentBean> newlist, boolean refresh, boolean finish) {
        // After release has cleared the view, the update is dropped.
        if (view != null) {
            view.onDataLoaded(newlist, refresh, finish);
        }
    }


    /*********************************    二级楼中楼评论    *****************************************/

    protected void loadSpreadComments(Bundle bundle) {
        // The bundle carries the collapsed spread row under "bean", plus the document id and
        // thread id used to fetch the full thread.
        final NRCommentSpreadBean spreadBean = (NRCommentSpreadBean) bundle.getSerializable("bean");
        String docId = bundle.getString("docid");
        String threadId = bundle.getString("commend_id");
        BaseRequest request = new ApiRequest<>(RequestFactory2.buildCommentByIdRequest(docId, threadId), new ResponseParser() {

            @Override
            public Object parse(String body) {
                return parseComments(body);
            }

            public List<NRBaseCommentBean> parseComments(String body) {
                // The rows are parsed with the spread row's own kind, using the shared
                // singleBeanMap and defriend list.
                return CommentListBuilder.parseNewsComments(body, spreadBean.getKind(), true, args, singleBeanMap, userIdList);
            }
        }, new ResponseListener<List<NRBaseCommentBean>>() {

            @Override
            public void onSuccess(int requestId, List<NRBaseCommentBean> list) {
                // A null or empty response is handled the same way as a request error.
                boolean success = list != null && !list.isEmpty();
                onSpreadLoaded(success, spreadBean, list);
            }

            @Override
            public void onError(int requestId, VolleyError volleyError) {
                onSpreadLoaded(false, spreadBean, null);
            }
        }).setPriority(Request.Priority.HIGH).setDecodeJson(true);
        if (view != null) {
            view.sendRequest(request);
        }
    }

    protected void onSpreadLoaded(boolean success, NRCommentSpreadBean spreadBean, List<NRBaseCommentBean> list) {
        if (!success) {
            spreadBean.setExpanding(false);
            ToastHelper.makeToast(BaseApplication.getInstance(), R.string.a05, Toast.LENGTH_SHORT).show();
        } else {
            synchronized (listLock) {
                int index = commentList.indexOf(spreadBean);
                // The spread row stands in for part of a thread. start lies beforeCount + 1 rows
                // above it and end lies afterCount rows below it, and the rows from start to end
                // are replaced by the fetched list. Example: index 10, beforeCount 2 and
                // afterCount 1 give start 7 and end 11, so rows 7 to 11 are removed and the full
                // thread is inserted at 7.
                int start = index - spreadBean.getBeforeCount() - 1; // Spread头部的节点
                int end = spreadBean.getAfterCount() + index; // Spread尾部的节点
                if (index < 0 || start < 0 || end < 0) {
                    spreadBean.setExpanding(false);
                    ToastHelper.makeToast(BaseApplication.getInstance(), R.string.a05, Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // Rows are removed from the end backwards so that the lower indices stay
                        // valid. An index past the list end throws, and the catch resets the
                        // spread row and shows the failure toast.
                        while (end >= start && end >= 0) {
                            commentList.remove(end);
                            end--;
                        }
                        commentList.addAll(start, list);
                    } catch (Exception e) {
                        spreadBean.setExpanding(false);
                        ToastHelper.makeToast(BaseApplication.getInstance(), R.string.a05, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
        // Runs after both success and failure, so the reset expanding flag also reaches the view.
        refreshView(commentList, true, false);
    }


    /*********************************    举报评论    *****************************************/


    protected void submitReport(Bundle bundle) {
        // Every report field is read from the bundle. A missing key gives null, which is passed as
        // it is to the request builder.
        String boardid = bundle.getString("boardid");
        String postId = bundle.getString("postId");
        String docid = bundle.getString("docid");
        String account = bundle.getString("account");
        String doctitle = bundle.getString("doctitle");
        String reportMsg = bundle.getString("reportMsg");
        String token = bundle.getString("token");
        RequestInfo info = RequestFactory2.buildReportRequest(boardid, postId, docid, account, doctitle, reportMsg, token);
        BaseRequest request = new ApiRequest<>(info, new ResponseParser() {
            @Override
            public Object parse(String body) {
                return parseBody(body);
            }

            public BaseCodeBean parseBody(String body) {
                return JsonUtils.fromJson(body, BaseCodeBean.class);
            }
        }, new ResponseListener<BaseCodeBean>() {
            @Override
            public void onSuccess(int requestId, BaseCodeBean bean) {
                // Only the codes "1" and "-2" show toast R.string.zz. Other codes, a null bean and
                // network errors show nothing.
                if (bean != null && ("1".equals(bean.getCode()) || "-2".equals(bean.getCode()))) {
                    ToastHelper.showToast(BaseApplication.getInstance(), R.string.zz);
                }
            }

            @Override
            public void onError(int requestId, VolleyError volleyError) {
            }
        });
        if (view != null) {
            view.sendRequest(request);
        }
    }



    /**
     * Shared paging checks for the subclasses' data sources. As an inner class it calls the outer
     * presenter's spread and report methods directly.
     */
    public abstract class CommentPager implements CommentsDataSource<NRBaseCommentBean> {

        @Override
        public boolean isListEmpty(List<NRBaseCommentBean> results) {
            return results == null || results.isEmpty();
        }

        /**
         * A full page (ten or more results) means more may follow.
         */
        @Override
        public boolean isListFull(List<NRBaseCommentBean> results) {
            return results != null && !results.isEmpty() && results.size() >= 10;
        }

        @Override
        public void onRestore(Bundle bundle) {
            // A restored action is chosen by type: 1 reloads a spread thread and 2 sends a report
            // again. Any other type is ignored.
            int type = bundle.getInt("type");
            switch (type) {
                case 1:
                    loadSpreadComments(bundle);
                    break;
                case 2:
                    submitReport(bundle);
                    break;
            }
        }
    }

}
