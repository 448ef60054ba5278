/*
 * Shows a comment thread through TowerCommentsPresenter in its own layout, passing the shared args
 * bean unchanged. It adds no extra source, hides the bottom bar while keeping it open, and the
 * view aif finishes the hosting activity.
 */
package com.netease.nr.biz.comment;

import android.os.Bundle;
import android.view.View;

import com.netease.nr.biz.comment.base.CommentAdapterSource;
import com.netease.nr.biz.comment.presenter.CommentDataProvider;
import com.nt.topline.R;

public class CommentsTowerFragment extends AbCommentsFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.lh;
    }

    @Override
    protected CommentDataProvider createPresenter() {
        // Unlike the other pages, no display counts or kinds are changed on the bean before the
        // presenter is built.
        return new TowerCommentsPresenter(this, createAdapter());
    }

    @Override
    protected CommentAdapterSource loadInitialData() {
        return null;
    }

    @Override
    protected boolean isScrollTrackingEnabled() {
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getBottomBar().setRootVisible(false);
        getBottomBar().setKeepOpen(true);
        view.findViewById(R.id.aif).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }
}
