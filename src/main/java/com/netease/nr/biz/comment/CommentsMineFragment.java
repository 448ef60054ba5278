/*
 * Shows either the signed-in user's own comments or, when the args bean says these are not user
 * comments, a feed titled from R.string.ow, on top of the shared comments fragment.
 * createPresenter tunes the args bean from createAdapter and hands it to MineCommentsPresenter,
 * and loadInitialData adds a source that seeds one placeholder row, bound by OtherCommentHolder.
 * When the bean says the list sits inside a profile, each scroll is turned into a pixel offset
 * built from cached row heights and sent to the hosting FragmentActivity as event 103. The empty
 * state also depends on the mode: a bare image for user comments, or a tappable text that opens
 * the follow-recommendation list.
 */
package com.netease.nr.biz.comment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.base.event.IntEventData;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.column.NewsColumnModel;
import com.netease.nr.biz.comment.base.CommentAdapterSource;
import com.netease.nr.biz.comment.beans.NRBaseCommentBean;
import com.netease.nr.biz.comment.beans.NRCommentOtherBean;
import com.netease.nr.biz.comment.beans.ParamsCommentsArgsBean;
import com.netease.nr.biz.comment.presenter.CommentDataProvider;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.pc.account.DelegatorView;
import com.netease.nr.biz.pc.commentfollow.recommend.CommentFollowRecommendListFragment;
import com.netease.util.fragment.FragmentActivity;
import com.netease.util.fragment.FragmentIntentFactory;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class CommentsMineFragment extends AbCommentsFragment {

    @Override
    protected CommentDataProvider createPresenter() {
        // createAdapter returns the shared args bean, so these display counts and the
        // original-comment flag must be set on it before the presenter is built, because the
        // presenter gets the same bean.
        ParamsCommentsArgsBean bean = createAdapter();
        bean.setDisplayBeforeNum(0);
        bean.setDisplayAfterNum(1);
        bean.setDisplayInitNum(1);
        bean.getParams().setCommentOrigVisible(true);
        return new MineCommentsPresenter(this, bean);
    }

    @Override
    protected CommentAdapterSource loadInitialData() {
        // Unlike the reply and tower pages, this page supplies an extra source, whose cached items
        // put a single placeholder row at key 0.
        return new MineCommentProvider();
    }

    @Override
    protected boolean isHeaderEnabled() {
        // The header is shown only in the feed mode; the user-comments mode has none.
        return !createAdapter().isUserComments();
    }

    @Override
    protected boolean isScrollTrackingEnabled() {
        return false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // In feed mode the title comes from a string resource and the column name is recorded and
        // reported. In user mode the nickname replaces the title only when nickname display is on
        // and the name is non-empty; otherwise the base title stays.
        if (!createAdapter().isUserComments()) {
            setActionBarTitle(getString(R.string.ow));
            //统计
            NewsColumnModel.setDefaultColumnName("最新动态");
            GalaxyEventReporter.reportDu("最新动态");
        } else if (createAdapter().isShowNickname()) {
            String name = AccountModel.getNickName(getContext());
            if (!TextUtils.isEmpty(name)) {
                setActionBarTitle(name);
            }
        }
    }

    private LinearLayoutManager layoutManager;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast assumes the list uses a LinearLayoutManager. getScrollOffset reads this field,
        // and the scroll listener that calls it is only added below, after the field is set.
        layoutManager = (LinearLayoutManager) getRecyclerView().getLayoutManager();
        // The bottom bar can be absent here, so it is hidden and held open only when present.
        if (getBottomBar() != null) {
            getBottomBar().setRootVisible(false);
            getBottomBar().setKeepOpen(true);
        }
        // Offsets are only dispatched in profile mode, on every onScrolled call, through event id
        // 103 with the pixel offset wrapped in IntEventData.
        if (createAdapter().isInProfile()) {
            getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (getActivity() != null && getActivity() instanceof FragmentActivity) {
                        //dy>0 上滑 否则 下滑
                        ((FragmentActivity) getActivity()).dispatchEvent(103, new IntEventData(getScrollOffset()));
                    }
                }
            });
        }
    }


    /**
     * Maps an adapter position to the height of that row, measured the last time it was the first
     * visible child. Rows never seen in that spot have no entry.
     */
    private Dictionary<Integer, Integer> heightCache = new Hashtable<>();

    // 根据已缓存的条目高度计算列表的滚动偏移量
    private int getScrollOffset() {
        int offset = 0;
        if (getRecyclerView() != null) {
            View view = getRecyclerView().getChildAt(0);
            if (view != null) {
                // The first child's top is zero or negative once it is partly scrolled off, so
                // negating it gives the hidden part of that row. Heights of the earlier rows found
                // in the cache are added to this. For example, first visible position 2 with top
                // -30, and cached heights 100 and 120 for positions 0 and 1, give 30 + 100 + 120 =
                // 250.
                offset = -view.getTop();
                // Each call records the current first row's height, so the cache fills as the list
                // scrolls past rows.
                heightCache.put(layoutManager.findFirstVisibleItemPosition(), view.getHeight());
                for (int i = 0; i < layoutManager.findFirstVisibleItemPosition(); i++) {
                    if (heightCache.get(i) != null) {
                        offset = offset + heightCache.get(i);
                    }
                }
            }
        }
        return offset;
    }

    @Override
    public void showEmptyComments() {
        View emptyView = getEmptyView();
        if (emptyView != null) {
            ImageView img = (ImageView) emptyView.findViewById(R.id.ahk);
            TextView text = (TextView) emptyView.findViewById(R.id.ahl);
            ThemeManager manager = ThemeManager.getInstance();
            // User-comments mode shows only the image. Feed mode shows the text, and a tap on it
            // opens CommentFollowRecommendListFragment, using its class name as both tag
            // arguments.
            if (createAdapter().isUserComments()) {
                text.setVisibility(View.GONE);
                manager.applyImageDrawable(img, R.drawable.a5m);
            } else {
                text.setVisibility(View.VISIBLE);
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String tag = CommentFollowRecommendListFragment.class.getName();
                        Intent intent = FragmentIntentFactory.createIntent(getActivity(), tag, tag, null);
                        startActivity(intent);
                    }
                });
                manager.applyImageDrawable(img, R.drawable.tv);
                manager.applyTextColor(text, R.color.da);
                manager.applyBackground(text, R.drawable.cr);
            }
            // The empty view itself is left non-clickable in both modes, so only the text in feed
            // mode responds to taps.
            emptyView.setClickable(false);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every position maps to view type 310 whatever value it is given, and createHolder builds an
     * OtherCommentHolder only for 310, returning null for anything else.
     */
    private class MineCommentProvider implements CommentAdapterSource {

        @Override
        public int getViewType(int viewType) {
            return 310;
        }

        @Override
        public BaseHolder createHolder(GlideRequestManager glideRequestManager, ViewGroup parent, int viewType) {
            if (viewType == 310) {
                return new OtherCommentHolder(glideRequestManager, parent, R.layout.i1);

            }
            return null;
        }

        @Override
        public Map<Integer, List<NRBaseCommentBean>> getCachedItems() {
            // Each call builds a new map holding one placeholder bean whose payload is a bare
            // Object, stored under key 0.
            NRCommentOtherBean<Object> hotTitleBean = new NRCommentOtherBean<>();
            hotTitleBean.setOther(new Object());
            List<NRBaseCommentBean> list = new ArrayList<>();
            list.add(hotTitleBean);
            Map<Integer, List<NRBaseCommentBean>> cache = new HashMap<>();
            cache.put(0, list);
            return cache;
        }
    }


    /**
     * Binds the placeholder row. In profile mode it points the DelegatorView in its layout at the
     * parent fragment's view with id n3, but only when the parent fragment, its view and that
     * child all exist.
     */
    private class OtherCommentHolder extends BaseHolder<NRCommentOtherBean> {
        public OtherCommentHolder(GlideRequestManager requestManager, ViewGroup parent, @LayoutRes int layoutResId) {
            super(requestManager, parent, layoutResId);
        }

        @Override
        public void bindData(NRCommentOtherBean data) {
            super.bindData(data);
            if (createAdapter().isInProfile()) {
                Fragment parent = getParentFragment();
                if (parent != null) {
                    View view = parent.getView();
                    if (view != null) {
                        View slidedView = view.findViewById(R.id.n3);
                        if (slidedView != null) {
                            // The cast requires the cached view with id a7j in layout i1 to be a
                            // DelegatorView.
                            DelegatorView child = (DelegatorView) findCachedView(R.id.a7j);
                            child.setRealView(slidedView);
                        }
                    }
                }
            }
        }
    }


}
