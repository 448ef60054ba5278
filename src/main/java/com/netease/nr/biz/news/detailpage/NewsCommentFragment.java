/*
 * Adapts CommentFragment for a comment page that may sit inside the detail pager. Visibility
 * changes drive timing, ad loading and exposure reports, and the input bar gets a floor-hide type
 * from the entry route. A click id routes back to the photo set, video or article. When
 * scrollReady is set, the list jumps past its leading sections once data is handled or state is
 * restored.
 */
package com.netease.nr.biz.news.detailpage;

import android.os.Bundle;
import android.view.View;

import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.nr.biz.tie.comment.CommentFragment;
import com.netease.nr.biz.tie.comment.common.CommentInputBar;
import com.netease.util.fragment.FragmentActivity;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.List;
import java.util.Map;

/**
 * 跟帖模块第二个子模块
 */
public class NewsCommentFragment extends CommentFragment {

    /**是否是点击评论进入*/
    private boolean isCommentFirst;

    /**用于标记 是否允许滚动到相应的位置,主要用于跟帖是第二个页面的场景*/
    protected boolean scrollReady = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            isCommentFirst = getArguments().getBoolean("is_comment_first");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {


        // The old hint must be read before super changes it. Work happens only on a real change
        // and only when shouldSkipReport is true. Becoming visible starts the tracker clock and
        // loads the ad when hot comments exist and none is loaded; becoming hidden reports
        // exposure.
        boolean oldVisibleHint = getUserVisibleHint();

        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser != oldVisibleHint && shouldSkipReport()) {

            if (isVisibleToUser) {
                getGalaxyTracker().setStartTime(System.currentTimeMillis());
                if (!isAdLoaded() && hasHotComments) {
                    loadCommentAd();
                }
            } else {
                reportExposure();
            }
        }

    }

    @Override
    protected boolean shouldSkipReport() {
        // When arguments exist, the is_in_view_pager flag alone decides, defaulting to false; only
        // a fragment without arguments defers to the superclass.
        if (getArguments() != null) {
            return getArguments().getBoolean("is_in_view_pager", false);
        }
        return super.shouldSkipReport();
    }

    @Override
    protected CommentInputBar createCommentBar() {
        // With no attached activity, no bar is built and null is returned.
        if (getActivity() != null) {
            return new CommentInputBar((FragmentActivity) getActivity(), listContainer, 0,hideFloors(),"跟贴页");
        }
        return null;
    }

    @Override
    protected void onCommentsUpdated() {
        if (commentBar != null && getActivity() != null) {
            commentBar.setOrigState(hideFloors());
        }
    }

    private int hideFloors() {
        // The type is 0 unless the page was opened comment-first or from a scheme; then it is 2,
        // raised to 3 for a photo set or 4 for a video.
        int floorsHideType = 0;
        if (isCommentFirst || isScheme) {
            floorsHideType = 2;
            if (isPhotoSetType(newsType)) {
                floorsHideType = 3;
            } else if (isVideoType(newsType)) {
                floorsHideType = 4;
            }
        }
        return floorsHideType;
    }

    @Override
    protected void onApplyTheme(ThemeManager manager, View view) {
        super.onApplyTheme(manager, view);
        if (commentAdapter != null) {
            commentAdapter.notifyDataSetChanged();
        }
    }

    public boolean onInterceptClick(int viewId) {
        // Only the aht id is consumed and returns true; the news type picks which page opens, and
        // plain articles open the news page by docId.
        if (viewId == R.id.aht) {
            if (isPhotoSetType(newsType)) {
                cancelFloors();
            } else if (isVideoType(newsType)) {
                initCollectController();
            } else {
                tryShowList();
            }
            return true;
        }
        return false;
    }

    private void cancelFloors() {
        NewsRouter.openPhotoSetSimple(getActivity(), photoSetChannel, photoSetId, "type_photo_set");
    }

    private void initCollectController() {
        NewsRouter.openVideo(getActivity(), videoId);
    }

    private void tryShowList() {
        NewsRouter.openNewsPage(getActivity(), docId);
    }

    @Override
    protected void handleResult(Map<String, Object> result) {
        // Scrolling is attempted after super has handled the result, and it still returns early
        // unless scrollReady is set.
        super.handleResult(result);
        // 自动滚动到指定位置
        getFloorsHelper();
    }


    // 自动滚动到指定位置
    public void getFloorsHelper() {
        // A view, a list, comment data and scrollReady are all required; otherwise nothing moves.
        // The target row skips one head row; the hot list, plus one if the adapter has a header;
        // the top list plus one, or 1 when the key holds an empty list or a non-list; and a
        // non-empty tower list plus 2. For example, 3 top, 5 hot with a header and 2 tower give 1
        // + 6 + 4 + 4 = 15.
        if (getView() == null || getListView() == null|| commentData == null || !scrollReady) {
            return;
        }
        int hotSize = 0;
        int topSize = 0;
        int towerSize = 0;
        // head
        int headCount = 1;
        if (commentData.containsKey("top")) {
            Object topObj = commentData.get("top");
            if (topObj instanceof List) {
                topSize = ((List) topObj).size();
            }
            if (topSize == 0) {
                topSize = 1;
            } else {
                topSize++;
            }
        }
        Object hotObject = commentData.get("hot");
        if (hotObject instanceof List) {
            hotSize = ((List) hotObject).size();
        }

        if (commentAdapter != null && commentAdapter.hasHeader()) {
            hotSize++;
        }
        if (commentData.containsKey("tower")) {
            Object towerObj = commentData.get("tower");
            if (towerObj instanceof List) {
                towerSize = ((List) towerObj).size();
            }
            if (towerSize != 0) {
                towerSize += 2;
            }
        }
        int index = headCount + hotSize + topSize + towerSize ;
        getListView().setSelection(index);
    }


    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Retries the jump once saved view state has been applied.
        getFloorsHelper();
    }

    /**
     * 手动更改 scrollReady
     */
    public void setAutoLoad(boolean autoLoad){
        // NewsPageActivity.setCommentsPageShown sets this and then calls getFloorsHelper, so
        // passing false there prevents the jump.
        scrollReady = autoLoad;
    }
}
