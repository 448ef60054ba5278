/*
 * Comment list for video pages, built on CommentFragment with its own layout, a fixed title, a
 * close button and ads turned off. Tapping close removes the fragment through its fragment
 * manager. After the base class handles a comment dialog action, action id 0 is forwarded to the
 * VideoDetailsImmersiveFragment found in the activity under its class-name tag.
 */
package com.netease.nr.biz.video;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nr.base.view.MyImageView;
import com.netease.nr.biz.tie.comment.CommentFragment;
import com.netease.nr.biz.tie.comment.common.CommentDialogFragment;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.Map;

public class VideoCommentFragment extends CommentFragment{

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m5, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView titlePlaceholder = (TextView) view.findViewById(R.id.cl);
        titlePlaceholder.setText("跟贴");

        // The close button removes only this fragment, in a new transaction. commit schedules the
        // removal rather than running it immediately.
        view.findViewById(R.id.r6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction trans = getFragmentManager().beginTransaction();
                trans.remove(VideoCommentFragment.this);
                trans.commit();
            }
        });

        // Arguments must be present, since getArguments() is not checked. Without the key, the
        // title container stays visible.
        boolean showTitleContainer = getArguments().getBoolean("show_title_container", true);
        if (!showTitleContainer) {
            view.findViewById(R.id.dn).setVisibility(View.GONE);
        }
    }


    @Override
    protected boolean isAdEnabled() {
        return false;
    }


    /**
     * Overridden with an empty body and no super call, so none of the base implementation runs for
     * this layout.
     */
    @Override
    protected void initPlaceholders(View view) {
    }

    @Override
    protected void onApplyTheme(ThemeManager tm, View v) {
        super.onApplyTheme(tm, v);
        TextView titlePlaceholder = (TextView) v.findViewById(R.id.cl);
        tm.applyTextColor(titlePlaceholder, R.color.va);

        // The close button must be a MyImageView for this cast to succeed.
        MyImageView closeBtn = (MyImageView) v.findViewById(R.id.r6);
        closeBtn.setNightStyle(2);
        tm.applyImageDrawable(closeBtn, R.drawable.a67);

        ImageView imageView = (ImageView) v.findViewById(R.id.ee);
        tm.applyImageDrawable(imageView, R.drawable.aw);
    }

    @Override
    public void onCommentDialogAction(CommentDialogFragment dialog, View actionView, Map<String, Object> params) {
        super.onCommentDialogAction(dialog, actionView, params);

        // The action view's tag must hold an Integer; a null tag fails on unboxing.
        int actionId = (Integer) actionView.getTag();
        if (actionId == 0) {
            // The immersive details fragment must have been added under its class name as the tag.
            // If it is absent, the action is dropped after the base handling.
            Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(VideoDetailsImmersiveFragment.class.getName());
            if (fragment != null) {
                VideoDetailsImmersiveFragment videoDetailsImmersiveFragment = (VideoDetailsImmersiveFragment) fragment;
                videoDetailsImmersiveFragment.onCommentAction();
            }
        }
    }
}
