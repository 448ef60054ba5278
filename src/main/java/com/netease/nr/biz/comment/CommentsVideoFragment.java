/*
 * Video comment panel built on CommentsListFragment, with its own layout, a title and a close
 * control. The tower kind is removed from the args before NewsCommentPresenter is built. Closing
 * removes only this fragment through a transaction instead of finishing the activity. applyTheme
 * restyles the title, the close icon and the image ee on top of the base theme.
 */
package com.netease.nr.biz.comment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nr.base.view.MyImageView;
import com.netease.nr.biz.comment.beans.ParamsCommentsArgsBean;
import com.netease.nr.biz.comment.common.CommentsConfigs;
import com.netease.nr.biz.comment.presenter.CommentDataProvider;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

/**
 * 视频评论页
 *
 */
public class CommentsVideoFragment extends CommentsListFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.lx;
    }

    @Override
    protected CommentDataProvider createPresenter() {
        ParamsCommentsArgsBean bean = createAdapter();
        // Removing the kind changes the shared bean, so any later reader of createAdapter also
        // sees the list without the tower kind.
        bean.getKinds().remove(CommentsConfigs.Kind.TOWER);
        return new NewsCommentPresenter(this, bean);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView title = (TextView) view.findViewById(R.id.cl);
        title.setText(R.string.a12);

        View close = view.findViewById(R.id.r6);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                // The close button removes only this fragment and leaves the host activity
                // running.
                transaction.remove(CommentsVideoFragment.this);
                transaction.commit();
            }
        });

        getArguments();
        // The view dn is always hidden in this layout.
        view.findViewById(R.id.dn).setVisibility(View.GONE);

    }

    @Override
    protected void applyTheme(ThemeManager manager, View rootView) {
        super.applyTheme(manager, rootView);
        // The base theme is applied first, so these title, close-icon and image styles replace it
        // for these views.
        manager.applyTextColor((TextView) rootView.findViewById(R.id.cl), R.color.va);
        MyImageView close = (MyImageView) rootView.findViewById(R.id.r6);
        close.setNightStyle(2);
        manager.applyImageDrawable(close, R.drawable.a67);
        manager.applyImageDrawable((ImageView) rootView.findViewById(R.id.ee), R.drawable.aw);
    }
}
