/*
 * Hosts an article and its comments as two pages of a swipeable pager. The launch intent carries a
 * Bundle under PARAM_NEWS that becomes page 0's arguments. The comment page exists only after
 * updatePageBean supplies a non-null bean, which also supplies page 1's arguments. As the pager
 * moves toward page 1, the comment-count view and comment bar slide left and fade. Events set the
 * count text, restore visibility, lock swiping, or mark the content removed, which drops the
 * comment page.
 */
package com.netease.nr.biz.news.detailpage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.event.BooleanEventData;
import com.netease.newsreader.newarch.base.event.IEventData;
import com.netease.newsreader.newarch.base.event.StringEventData;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.news.detailpage.NewarchNewsPageFragment;
import com.netease.newsreader.newarch.news.detailpage.bean.NewsPageBean;
import com.netease.newsreader.newarch.utils.CollectionUtils;
import com.netease.newsreader.newarch.view.actionbar.ActionMenuItemBean;
import com.netease.newsreader.newarch.view.actionbar.NTESActionBar;
import com.netease.nr.base.activity.BaseActivity;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.biz.comment.CommentsListFragment;
import com.netease.nr.biz.comment.common.CommentFragmentRouter;
import com.netease.nr.biz.setting.GuideManager;
import com.nt.topline.R;

import java.util.List;

/**
 * 新闻详情页
 */
public class NewsPageActivity extends BaseActivity {

    /**
     * 新闻参数
     */
    public static final String PARAM_NEWS = "param_news";
    /**
     * 新闻参数是否来自于广告
     */
    public static final String PARAM_FROM_AD = "param_from_ad";
    /**
     * 详情页其他参数
     */
    private static final String PARAM_NEWSPAGE_OTHER = "param_newspage_other";

    private List<ActionMenuItemBean> actionMenuItems;

    private InterceptViewPager viewPager;
    private NewsPageAdapter pagerAdapter;

    /**
     * These hold whichever comment fragment page 1 last created; both stay null until page 1 is
     * first built, so callers check each one.
     */
    private CommentsListFragment commentsListFragment;
    private NewsCommentFragment newsCommentFragment;

    private TextView commentCountView;
    private View commentBar;

    /**
     * Set by event 10005 and never cleared; while it is set, updatePageBean always passes null, so
     * the comment page never appears.
     */
    private boolean contentRemoved = false;

    /**
     * Only the docId is set; the other params stay null or false.
     */
    public static Intent createIntent(Context context, String docId) {
        return createIntentWithParams(context, new NewsPageParams.NewsPageParamsBuilder(docId).build());
    }

    /**
     * Returns null when context or params is missing or docId is empty, so callers must check
     * before starting the activity. All values go into one nested Bundle, which page 0 later
     * receives as its fragment arguments.
     */
    public static Intent createIntentWithParams(Context context, NewsPageParams params) {
        if (context == null || params == null || TextUtils.isEmpty(params.getDocId())) {
            return null;
        }
        Intent intent = new Intent(context, NewsPageActivity.class);
        Bundle param_news = new Bundle();
        param_news.putString("docid", params.getDocId());
        param_news.putString("tid", params.getTid());
        param_news.putString("lmodify", params.getLastModify());
        param_news.putString("replyCount", params.getReplyCount());
        param_news.putBoolean(PARAM_FROM_AD, params.isFromAd());
        // The extra bundle is nested only when present; reportSubscribeExit later reads its
        // subscribe flag back.
        if (params.getOtherBundle() != null) {
            param_news.putBundle(PARAM_NEWSPAGE_OTHER, params.getOtherBundle());
        }
        intent.putExtra(PARAM_NEWS, param_news);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pf);
        if (getStatusBarTint() != null) {
            getStatusBarTint().setTintColor(getResources().getColor(R.color.aw));
        }
        NTESActionBar titleBar = (NTESActionBar) findViewById(R.id.d8);
        commentBar = findViewById(R.id.atk);
        commentCountView = (TextView) titleBar.findViewById(R.id.atl);
        // Tapping the count opens the comments page with scrollNow false, so NewsCommentFragment
        // does not auto-jump.
        commentCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GalaxyEventReporter.reportEntrance("右上角跟贴");
                setCommentsPageShown(false);
            }
        });
        setupActionBar(titleBar);
        enableGesture();

        viewPager = (InterceptViewPager) findViewById(R.id.kf);
        pagerAdapter = new NewsPageAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // With two pages, the offset is above zero only while moving between page 0 and
                // page 1, so the views follow the drag. At the halfway point, 0.5 moves them 50 px
                // left at half opacity. The resting offset of 0 is left to the idle handler below.
                if (positionOffset > 0) {
                    updateHeaderFade(positionOffset);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (position != 0) {
                    GuideManager.getInstance().dismissGuide();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Once scrolling settles in a two-page pager, the views snap fully in on page 0 or
                // fully out on page 1, clearing any partial fade.
                if (state == ViewPager.SCROLL_STATE_IDLE && pagerAdapter.getCount() > 1) {
                    if (viewPager.getCurrentItem() == 0) {
                        updateHeaderFade(0);
                    } else {
                        updateHeaderFade(1);
                    }

                }
            }
        });
    }

    private void updateHeaderFade(float fade) {
        fadeView(commentCountView, fade);
        fadeView(commentBar, fade);
    }

    private void fadeView(View view, float fade) {
        if (view == null) {
            return;
        }
        // A fade of 0 leaves the view in place and opaque, and 1 shifts it 100 px left and makes
        // it transparent. Fully transparent views become GONE so they take no touches; any other
        // fade sets them VISIBLE again.
        view.setTranslationX(-100 * fade);
        view.setAlpha(1 - fade);
        // 完全透明时隐藏
        if (CollectionUtils.isFloatEqual(view.getAlpha(), 0.0f)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    public boolean isContentRemoved() {
        return contentRemoved;
    }

    @Override
    protected View getHeaderView() {
        return findViewById(R.id.aif);
    }

    @Override
    protected View getCommentBarView() {
        return findViewById(R.id.atk);
    }

    @Override
    protected List<ActionMenuItemBean> getActionMenuItems() {
        return actionMenuItems;
    }

    public void setActionMenuItems(List<ActionMenuItemBean> actionMenuItems) {
        this.actionMenuItems = actionMenuItems;
    }

    public void updatePageBean(NewsPageBean pageBean) {
        if (isContentRemoved()) {
            pageBean = null;
        }
        pagerAdapter.setPageBean(pageBean);
    }

    @Override
    public void onBackPressed() {
        // On the comments page, back returns to the article; only from the article does it report
        // and finish.
        if (viewPager != null && viewPager.getCurrentItem() == 1) {
            viewPager.setCurrentItem(0, true);
        } else {
            reportSubscribeExit();
            finish();
        }
    }

    @Override
    protected boolean canHandleBack(MotionEvent event) {
        // The back gesture is allowed only when the pager cannot scroll further left, that is, on
        // its first page.
        return viewPager != null && !viewPager.canScrollHorizontally(-1);
    }


    @Override
    protected void finishWithAnimation() {
        reportSubscribeExit();
        GuideManager.getInstance().setGuideEnabled("guide_gesture_slide_key", false);
        super.finishWithAnimation();
    }

    private void reportSubscribeExit() {
        // The exit is counted for the guide unless the nested extra bundle carries the subscribe
        // flag; a missing bundle at either level counts as not from subscribe.
        Bundle paramNews = getIntent().getBundleExtra(PARAM_NEWS);
        Bundle otherBundle = null;
        if (paramNews != null) {
            otherBundle = paramNews.getBundle(PARAM_NEWSPAGE_OTHER);
        }
        boolean isFromSubscribe = (otherBundle != null && otherBundle.getBoolean("galaxy_event_pvx_from_subscribe"));
        if (!isFromSubscribe) {
            GuideManager.getInstance().updateMoreGuideCount();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        GuideManager.getInstance().dismissGuide();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The menu key is consumed for every event, so it never reaches super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * ViewPager clamps item 1 to its last page, so before a bean arrives this stays on the
     * article. scrollNow then goes to whichever comment fragment exists; for NewsCommentFragment
     * it becomes scrollReady before the jump is attempted.
     */
    public void setCommentsPageShown(boolean scrollNow) {
        if (viewPager != null) {
            viewPager.setCurrentItem(1, true);
        }
        if (commentsListFragment != null) {
            commentsListFragment.resetLoadingState(scrollNow);
        }
        if (newsCommentFragment != null) {
            newsCommentFragment.setAutoLoad(scrollNow);
            newsCommentFragment.getFloorsHelper();
        }
    }

    @Override
    public boolean onEvent(int eventId, IEventData data) {
        // Handled ids return true, except 10002 while content is not removed, which returns false
        // after restoring the views. Any other id goes to the superclass.
        switch (eventId) {
            case 10005:
                // The flag must be set before updatePageBean so that call sees it and discards the
                // bean.
                this.contentRemoved = true;
                updatePageBean(null);
                if (commentCountView != null) {
                    commentCountView.setVisibility(View.GONE);
                }
                break;

            case 10002:
                if (!isContentRemoved()) {
                    if (getCommentBarView() != null) {
                        getCommentBarView().setVisibility(View.VISIBLE);
                    }
                    // The count reappears only if it already has text, so a count that was never
                    // set stays hidden.
                    if (commentCountView != null && !TextUtils.isEmpty(commentCountView.getText())) {
                        commentCountView.setVisibility(View.VISIBLE);
                    }
                    return false;
                }
                break;

            case 10004:
                if (commentCountView != null) {
                    // The count is made visible only while the article page is current, but its
                    // text is updated on either page using the nc format string.
                    if (null != viewPager && viewPager.getCurrentItem() == 0) {
                        commentCountView.setVisibility(View.VISIBLE);
                    }
                    if (data instanceof StringEventData) {
                        String count = ((StringEventData) data).getData();
                        commentCountView.setText(String.format(BaseApplication.getInstance().getString(R.string.nc), count));
                    }
                }
                break;

            case 10006:
                if (data instanceof BooleanEventData) {
                    boolean canScroll = ((BooleanEventData) data).getData();
                    if (viewPager != null) {
                        viewPager.setCanScroll(canScroll);
                    }
                }
                break;

            default:
                return super.onEvent(eventId, data);
        }
        return true;
    }

    /**
     * Gives the pager one page without a bean and two with one. Beans are compared by reference,
     * so passing the same object again triggers no refresh.
     */
    private class NewsPageAdapter extends FragmentPagerAdapter {
        private NewsPageBean pageBean;

        public NewsPageAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setPageBean(NewsPageBean pageBean) {
            // 数据变化时刷新
            if (pageBean != this.pageBean) {
                this.pageBean = pageBean;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // Comment fragments report POSITION_NONE so the pager re-evaluates them after a data
            // change; the article page keeps super's answer.
            if (object instanceof CommentsListFragment || object instanceof NewsCommentFragment) {
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public Fragment getItem(int position) {

            Fragment fragment = null;
            String numberAndTitle = null;
            Bundle args = new Bundle();
            // Page 0 uses the launch Bundle as its arguments, which is null when the extra is
            // missing. Page 1 builds fresh arguments from the bean and sets is_in_view_pager,
            // which NewsCommentFragment.shouldSkipReport reads.
            if (position == 0) {
                numberAndTitle = NewarchNewsPageFragment.class.getName();
                if (getIntent() != null) {
                    args = getIntent().getBundleExtra(PARAM_NEWS);
                }
            } else if (position == 1) {
                numberAndTitle = CommentFragmentRouter.getNewsCommentFragmentName();
                if (pageBean != null) {
                    args.putString("boardid", pageBean.getReplyBoard());
                    args.putString("docid", pageBean.getDocid());
                    args.putString("doctitle", pageBean.getTitle());
                    args.putString("column_id", pageBean.getTid());
                    args.putBoolean("param_subscribe_doc", CommentHelper.isNeteaseAccount(pageBean.getArticleTags()));
                }
                args.putBoolean("is_in_view_pager", true);
                args.putString("param_events_from", "文章");
            }

            // Push flags are copied only when both an arguments bundle and an intent exist.
            if (args != null && getIntent() != null) {
                args.putBoolean("from_push", getIntent().getBooleanExtra("from_push", false));
                args.putBoolean("from_real_push", getIntent().getBooleanExtra("from_real_push", false));
            }
            fragment = Fragment.instantiate(NewsPageActivity.this, numberAndTitle, args);

            // The created fragment is kept so setCommentsPageShown can reach it;
            // CommentFragmentRouter decides which comment class is built.
            if (fragment instanceof CommentsListFragment) {
                commentsListFragment = (CommentsListFragment) fragment;
            } else if (fragment instanceof NewsCommentFragment) {
                newsCommentFragment = (NewsCommentFragment) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return pageBean != null ? 2 : 1;
        }
    }
}
