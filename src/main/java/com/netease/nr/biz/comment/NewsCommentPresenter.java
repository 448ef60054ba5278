/*
 * Loads the comments of a news document by kind. A refresh clears the shared list, adds a header
 * for each configured kind, sends one request for each kind before NEW, and returns the
 * newest-comments request for the caller to send. Each non-newest result goes to onCommentsLoaded,
 * which merges the rows after that kind's header or removes an empty header. finishLoading counts
 * down pendingRequestCount so that the view is refreshed when the last awaited result arrives.
 * Later pages only request more newest comments, and the newest offset in args moves forward as
 * pages finish.
 */
package com.netease.nr.biz.comment;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.request.core.RequestInfo;
import com.netease.nr.biz.comment.beans.NRBaseCommentBean;
import com.netease.nr.biz.comment.beans.ParamsCommentsArgsBean;
import com.netease.nr.biz.comment.callback.CommentsDataSource;
import com.netease.nr.biz.comment.callback.CommentsView;
import com.netease.nr.biz.comment.common.CommentHelper;
import com.netease.nr.biz.comment.common.CommentListBuilder;
import com.netease.nr.biz.comment.common.CommentsConfigs;
import com.netease.util.fragment.FragmentActivity;
import com.nt.topline.R;

import java.util.List;

/**
 * DESC：新闻评论
 */
public class NewsCommentPresenter extends BaseCommentPresenter {

    public NewsCommentPresenter(CommentsView v, ParamsCommentsArgsBean args) {
        super(v, args);
    }

    @Override
    protected int getKindCount() {
        // With NEW as the kind, a refresh waits for one result per configured kind in args.
        if (getKind() == CommentsConfigs.Kind.NEW) {
            return args.getKinds().size();
        } else {
            return super.getKindCount();
        }
    }

    @Override
    protected CommentsConfigs.Kind getKind() {
        return CommentsConfigs.Kind.NEW;
    }

    @Override
    protected CommentsDataSource<NRBaseCommentBean> createDataProvider() {
        return new CommentPager() {
            @Override
            public BaseRequest createRequest(boolean refresh) {

                if (refresh) {
                    // The count is set before loadAllKinds sends any request, so each response is
                    // counted against the full total.
                    pendingRequestCount = getKindCount();
                    return loadAllKinds();
                } else {
                    return buildNewRequest(false);
                }
            }

            @Override
            public void onDataLoaded(List<NRBaseCommentBean> newlist, boolean refresh, boolean finish) {
                // Only finished loads are handled. A refresh marks shouldMarkId as read and resets
                // the offset to 0, and each later page adds newLimit to it. Example: offset 0 and
                // limit 10 give offset 10 after one more page.
                if (finish) {
                    if (refresh && !TextUtils.isEmpty(args.getShouldMarkId())) {
                        CommentHelper.markAsRead(args.getShouldMarkId());
                    }

                    if (refresh) {
                        args.setNewOffset(0);
                    } else {
                        args.setNewOffset(args.getNewOffset() + args.getNewLimit());
                    }
                    onCommentsLoaded(newlist, getKind(), refresh);
                }
            }
        };
    }

    final BaseRequest loadAllKinds() {
        // Kinds are handled in the order of args, which sets the order of their headers. The loop
        // returns at NEW, so a kind listed after NEW gets no header or request. If NEW is absent,
        // null is returned.
        commentList.clear();
        for (CommentsConfigs.Kind kind : args.getKinds()) {
            switch (kind) {
                case TOP:
                    topGroup.setDocId(args.getDocId());
                    commentList.add(topGroup);
                    requestTopComment(kind);
                    break;
                case HOT:
                    hotGroup.setDocId(args.getDocId());
                    // The hot header shows placeholder text R.string.a09 until hot results arrive
                    // and clear it.
                    hotGroup.setContent(BaseApplication.getInstance().getString(R.string.a09));
                    commentList.add(hotGroup);
                    requestHotComments(kind);
                    break;
                case TOWER:
                    towerGroup.setDocId(args.getDocId());
                    commentList.add(towerGroup);
                    requestTowerComments(kind);
                    break;
                case NEW:
                    newGroup.setDocId(args.getDocId());
                    newGroup.setContent(BaseApplication.getInstance().getString(R.string.a08));
                    commentList.add(newGroup);
                    return buildNewRequest(true);
                default:
                    break;
            }
        }
        return null;
    }

    /**
     * 构建热评请求
     */
    private void requestHotComments(CommentsConfigs.Kind kind) {
        RequestInfo reqInfo = RequestFactory2.buildHotCommentsRequest(args.getDocId(), args.getHotOffset(), args.getHotLimit(), args.getHotShowLevelThreshold(), args.getHotHeadLimit(), args.getHotTailLimit());
        sendCommentRequest(reqInfo, kind);
    }


    /**
     * 构建置顶评论请求
     */
    private void requestTopComment(CommentsConfigs.Kind kind) {
        String topCommentId = args.getTopCommentId();
        RequestInfo reqInfo = RequestFactory2.buildCommentByIdRequest(args.getDocId(), topCommentId);
        sendCommentRequest(reqInfo, kind);
    }


    /**
     * 构建众评楼层请求
     */
    private void requestTowerComments(CommentsConfigs.Kind kind) {
        RequestInfo reqInfo = RequestFactory2.buildTowerCommentsRequest(args.getDocId(), args.getTowerShowLevelThreshold(), args.getTowerHeadLimit(), args.getTowerTailLimit());
        sendCommentRequest(reqInfo, kind);
    }

    /**
     * 构建最新跟贴请求，支持加载多页评论
     *
     * @param isFrist 是否首次请求
     */
    private BaseRequest buildNewRequest(boolean isFrist) {
        if (isFrist) {
            /** 首次请求时重置偏移量 */
            args.setNewOffset(0);
        }
        // A first request starts at offset 0, and a later one asks from the stored offset plus
        // newLimit. Example: stored offset 0 and limit 10 give request offset 10.
        RequestInfo reqInfo = RequestFactory2.buildNewCommentsRequest(args.getDocId(), isFrist ? args.getNewOffset() : (args.getNewOffset() + args.getNewLimit()),
                args.getNewLimit(), args.getNewShowLevelThreshold(),
                args.getNewHeadLimit(), args.getNewTailLimit());
        // No response listener is attached here, so the parsed page goes back to whoever sends the
        // returned request.
        return new ApiRequest<>(reqInfo, new ResponseParser() {

            @Override
            public Object parse(String body) {
                return parseComments(body);
            }

            public List<NRBaseCommentBean> parseComments(String body) {
                return CommentListBuilder.parseNewsComments(body, getKind(), false, args, singleBeanMap, userIdList);
            }
        }).setPriority(Request.Priority.HIGH).setDecodeJson(true);
    }

    /**
     * 发送某一个类别的评论请求
     */
    private void sendCommentRequest(RequestInfo requestInfo, final CommentsConfigs.Kind kind) {
        // An error is passed on as a null list, so the pending count still drops and the header is
        // handled as for an empty result.
        BaseRequest request = new ApiRequest<>(requestInfo, new ResponseParser() {
            @Override
            public Object parse(String body) {
                return parseComments(body);
            }

            public List<NRBaseCommentBean> parseComments(String body) {
                List<NRBaseCommentBean> data = CommentListBuilder.parseNewsComments(body, kind, false, args, singleBeanMap, userIdList);
                return data;
            }
        }, new ResponseListener<List<NRBaseCommentBean>>() {
            @Override
            public void onSuccess(int requestId, List<NRBaseCommentBean> list) {
                onCommentsLoaded(list, kind, true);
            }

            @Override
            public void onError(int requestId, VolleyError volleyError) {
                List<NRBaseCommentBean> list = null;
                onCommentsLoaded(list, kind, true);
            }
        }).setPriority(Request.Priority.HIGH).setDecodeJson(true);
        if (view != null) {
            view.sendRequest(request);
        }
    }

    /**
     * 服务器请求完毕之后，收集处理数据
     */
    protected void onCommentsLoaded(List<NRBaseCommentBean> results, CommentsConfigs.Kind kind, boolean refresh) {
        // A closed list clears the rows and hides the section unless the view requires login. In
        // that case it returns without calling finishLoading.
        boolean listClosed = args.isClosed();
        if (listClosed && this.view != null && !this.view.isLoginRequired()) {
            commentList.clear();
            this.view.onHide();
            return;
        }
        if (this.view != null) {
            this.view.setLoading(listClosed);
        }
        //开放类型变化后，刷新Activity中的菜单
        if (args.isOpenTypeChanged() && this.view != null && this.view.getViewContext() != null && this.view.getViewContext() instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) this.view.getViewContext();
            if (activity != null) {
                activity.supportInvalidateOptionsMenu();
                this.view.onRefresh();
            }
        }


        // Hot rows go right after the hot header and hide its title. Five or more rows set the hot
        // ad position to the row count and enable ads, so 6 hot rows give ad position 6.
        if (kind == CommentsConfigs.Kind.HOT) { //如果是热评
            if (results != null && !results.isEmpty()) {
                hotGroup.setContent(null); // 隐藏Group标题
                synchronized (listLock) {
                    int index = commentList.indexOf(hotGroup);
                    commentList.addAll(index + 1, results);
                }
                //设置广告位置
                if (results.size() >= 5 && this.view != null) {
                    args.setHotAdPosition(results.size());
                    args.setShouldShowAd(true);
                }
            } else {
                if (this.view != null) {
                    // An empty hot result keeps its header and shows the view's title for that
                    // kind, if the view has one.
                    String title = this.view.getTitle(kind, listClosed);
                    if (!TextUtils.isEmpty(title)) {
                        hotGroup.setContent(title);
                    }
                }
            }
            finishLoading(refresh, commentList, true);
        } else if (kind == CommentsConfigs.Kind.TOP) {//如果是置顶评论
            synchronized (listLock) {
                int index = commentList.indexOf(topGroup);
                // An empty top result removes the top header, so no empty section is shown; tower
                // results below are handled the same way.
                if (results != null && !results.isEmpty()) {
                    commentList.addAll(index + 1, results);
                } else {
                    if (index >= 0) {
                        // 移除置顶评论标题
                        commentList.remove(index);
                    }
                }
            }
            finishLoading(refresh, commentList, true);
        } else if (kind == CommentsConfigs.Kind.TOWER) {// 众评楼层
            synchronized (listLock) {
                int index = commentList.indexOf(towerGroup);
                if (results != null && !results.isEmpty()) {
                    commentList.addAll(index + 1, results);
                } else {
                    if (index >= 0) {
                        commentList.remove(index);
                    }
                }
            }
            finishLoading(refresh, commentList, true);
        } else if (kind == getKind()) { //如果是最新跟贴
            // Only the newest kind's list is cleared in loadAllKinds; a refresh of any other own
            // kind starts its list over here.
            if (refresh && getKind() != CommentsConfigs.Kind.NEW) {
                commentList.clear();
            }
            // Newest rows are appended at the end. On a refresh, any locally cached comments for
            // this document are then inserted right after the newest header, above the server
            // rows.
            if (results != null && !results.isEmpty()) {
                newGroup.setContent(null);// 隐藏新帖标题
                synchronized (listLock) {
                    commentList.addAll(results);
                    if (refresh && getKind() == CommentsConfigs.Kind.NEW) {
                        List<NRBaseCommentBean> fakeCommentList = loadCachedComments(args.getDocId());
                        //合并跟帖缓存
                        if (fakeCommentList != null && !fakeCommentList.isEmpty()) {
                            int index = commentList.indexOf(newGroup);
                            commentList.addAll(index + 1, fakeCommentList);
                        }
                    }
                }
            } else {
                // When nothing is returned, args.isHasDefriend selects string R.string.a07 for the
                // header. Otherwise the view's title for the kind is used.
                if (args.isHasDefriend()) {
                    newGroup.setContent(BaseApplication.getInstance().getString(R.string.a07));
                } else if (this.view != null) {
                    String title = this.view.getTitle(kind, listClosed);
                    if (!TextUtils.isEmpty(title)) {
                        newGroup.setContent(title);
                    }
                }
            }
            // A refresh passes the whole list to the view, while a later page passes only that
            // page's rows.
            finishLoading(refresh, refresh ? commentList : results, true);
        }
    }

    /**
     * The count is never decremented below zero. The view is updated only when the count reaches
     * zero, so during a refresh the earlier results are merged without a redraw, and with the
     * count already at zero each call refreshes at once.
     */
    private void finishLoading(boolean refresh, List<NRBaseCommentBean> list, boolean finish) {
        if (pendingRequestCount != 0) {
            pendingRequestCount--;
        }
        if (pendingRequestCount == 0) {
            refreshView(list, refresh, finish);
            // An empty list after a refresh shows the empty view.
            if (refresh && commentList.isEmpty() && this.view != null) {
                this.view.showEmptyComments();
            }
        }
    }


}
