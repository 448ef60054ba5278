/*
 * A comment list fragment that builds its presenter from the comment arguments and delays loading
 * for one entry source. Inside a view pager it starts or ends exposure tracking as its page
 * becomes visible or hidden.
 */
package com.netease.nr.biz.comment;

import android.text.TextUtils;

import com.netease.nr.biz.comment.base.CommentAdapterSource;
import com.netease.nr.biz.comment.beans.ParamsCommentsArgsBean;
import com.netease.nr.biz.comment.common.CommentsConfigs;
import com.netease.nr.biz.comment.presenter.CommentDataProvider;

public class CommentsListFragment extends AbCommentsFragment {
    @Override
    protected CommentDataProvider createPresenter() {
        return new NewsCommentPresenter(this, createAdapter());
    }

    @Override
    protected CommentAdapterSource loadInitialData() {
        return null;
    }

    @Override
    protected long getLoadDelay() {
        ParamsCommentsArgsBean args = createAdapter();
        // Loads after 1000 ms when the event source is 图集; otherwise it uses the parent's delay.
        return TextUtils.equals("图集", args.getEventFrom()) ? 1000L : super.getLoadDelay();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Reads the old hint before super replaces it, so that only a real change of visibility
        // inside a view pager triggers anything.
        final boolean hasBeenVisible = getUserVisibleHint();
        super.setUserVisibleHint(isVisibleToUser);
        ParamsCommentsArgsBean args = createAdapter();
        if(isVisibleToUser != hasBeenVisible && args!=null && args.isViewPager()) {
            // Becoming visible starts the exposure timer, turns on hot and float ads and has the
            // presenter show this page at the hot ad position. Becoming hidden reports exposure.
            if(isVisibleToUser) {
                getTimeRecorder().setStartTime(System.currentTimeMillis());
                args.setHasHotAd(true);
                args.setHasFloatAd(true);
                getCommentPresenter().showFragment(this, args.getHotAdPosition());
            } else {
                reportExposure();
            }
        }
    }

    public void resetLoadingState(boolean autoLoadNew) {
        if(autoLoadNew) {
            int toPosition = getCommentPresenter().getCommentCount(CommentsConfigs.Kind.NEW);
            // The NEW kind count is used as the scroll position; -1 means no scroll.
            if(toPosition!=-1) {
                getRecyclerView().scrollToPosition(toPosition);
            }
        }
    }

}
