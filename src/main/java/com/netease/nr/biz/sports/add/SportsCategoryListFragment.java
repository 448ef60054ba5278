/*
 * Shows a two-pane picker of sports teams: a left category list and a right list of teams in a
 * SportsTeamAdapter, whose header shows a follow count. createRequest fetches the lists, caches
 * each successful response under "sports_category_list_cache" and saves the followed teams, and
 * loadCachedWrapper reads that cache back for loadLocal. A click on a row's follow button reaches
 * onItemBind with action 2014, which toggles the follow through SportsHelper. When the follow task
 * finishes, the "key_sports_follow_task_finish" event is delivered to onEvent, which refreshes the
 * rows. The event is registered in onCreate and unregistered in onDestroy.
 */
package com.netease.nr.biz.sports.add;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.netease.newsreader.framework.cache.CacheHelper;
import com.netease.newsreader.framework.event.EventCenter;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.base.lazyview.ViewStubHolder;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.biz.sports.SportsDataWrapper;
import com.netease.nr.biz.sports.SportsHelper;
import com.netease.nr.biz.subscribe.base.fragment.category.BaseCategoryListFragment;
import com.netease.nr.biz.subscribe.base.fragment.category.bean.CategoryRightListBean;
import com.netease.nr.biz.subscribe.base.fragment.category.bean.CategoryWrapper;
import com.netease.nr.biz.subscribe.base.fragment.category.request.CategoryRightListRequest;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class SportsCategoryListFragment extends BaseCategoryListFragment implements EventCenter.EventListener {
    /**
     * emptyView and contentView are filled only in the state view's onInflated and stay null until
     * the stub is inflated.
     */
    private View emptyView;
    private View contentView;

    @Override
    protected void bindBean(BaseHolder holder, CategoryRightListBean bean) {
        // A row click opens that team's page; the cast holds because the adapter only builds
        // SportsCategoryTeamBean rows.
        openTeamPage(holder, (SportsCategoryTeamBean) bean);
    }

    protected void fillCategories(HeaderOnlyAdapter adapter, Object wrapper, boolean cached, boolean append) {
        // Casts the untyped wrapper and forwards the flags in the same order to the typed override
        // below.
        fillCategories(adapter, ((CategoryWrapper) wrapper), cached, append);
    }

    @Override
    protected BaseRequest buildRequest(boolean refresh) {
        // Both request paths share one builder, so the refresh and non-refresh loads parse and
        // cache responses the same way.
        return createRequest(refresh);
    }

    @Override
    public Object loadLocal() {
        return loadCachedWrapper();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(getString(R.string.y6));
        // Must stay paired with the unregister in onDestroy, or the event keeps reaching this
        // fragment after it is gone.
        EventCenter.getInstance().register("key_sports_follow_task_finish", this);
    }

    @Override
    public void onDestroy() {
        EventCenter.getInstance().unregister("key_sports_follow_task_finish", this);
        super.onDestroy();
    }

    /**
     * Reads the last valid server response saved by cacheData. If nothing has been cached yet,
     * SportsHelper.toCategoryWrapper receives whatever CacheHelper.load returns for a missing entry.
     */
    public CategoryWrapper<SportsCategoryTeamBean> loadCachedWrapper() {
        SportsHelper.getFollowTeams();
        SportsDataWrapper<SportsCategoryListBean> dataWrapper = CacheHelper.load(BaseApplication.getInstance(), "sports_category_list_cache", SportsDataWrapper.class);
        return SportsHelper.toCategoryWrapper(dataWrapper);
    }

    @Override
    protected void fillCategories(HeaderOnlyAdapter adapter, CategoryWrapper wrapper, boolean isRefresh, boolean cached) {
        super.fillCategories(adapter, wrapper, isRefresh, cached);
        // A count of at least two guarantees that position 1 exists. Clicking it selects the
        // second category as soon as the lists are filled.
        if (leftAdapter != null && leftAdapter.getCount() >= 2) {
            listView.performItemClick(listView.getChildAt(1), 1, listView.getItemIdAtPosition(1));
        }
    }

    @Override
    protected CategoryRightListRequest<SportsDataWrapper<SportsCategoryListBean>, SportsCategoryTeamBean> createRequest(boolean cache) {
        // The TypeToken tells the request which generic type to parse the response into, because
        // Gson can't read the type arguments at runtime.
        return new CategoryRightListRequest<SportsDataWrapper<SportsCategoryListBean>, SportsCategoryTeamBean>(RequestFactory2.createUserIdBase64Request(), 0, new TypeToken<SportsDataWrapper<SportsCategoryListBean>>() {
        }) {

            protected void saveData(@Nullable SportsDataWrapper<SportsCategoryListBean> data, int refresh) {
                // nothing to store for this request
            }

            // Only data that passes isSuccess is written, so a bad response never overwrites the
            // last good cache. The team list is saved only when the payload is non-null.
            protected void cacheData(@Nullable SportsDataWrapper<SportsCategoryListBean> data) {
                if (SportsHelper.isSuccess(data)) {
                    CacheHelper.save(BaseApplication.getInstance(), "sports_category_list_cache", data);
                    if (data.getData() != null) {
                        SportsHelper.saveFollowTeams(data.getData().getMyTeams());
                    }
                }
            }

            protected CategoryWrapper<SportsCategoryTeamBean> buildWrapper(@Nullable SportsDataWrapper<SportsCategoryListBean> data) {
                // An unsuccessful or null response gives a null wrapper instead of a partial one.
                return SportsHelper.isSuccess(data) ? SportsHelper.toCategoryWrapper(data) : null;
            }
        };
    }

    @Override
    protected HeaderOnlyAdapter<SportsCategoryTeamBean, Integer> loadInitialData() {
        SportsTeamAdapter adapter = new SportsTeamAdapter(getRequestManager());
        // The header's Integer reaches SportsHeaderHolder.bindData, which passes it to
        // SportsHelper.setFollowCount.
        adapter.setHeaderData(4);
        return adapter;
    }


    @Override
    public void onItemBind(BaseHolder holder, int action) {
        super.onItemBind(holder, action);
        switch (action) {
            // 2014 comes from SportsTeamHolder.onClick when the follow button is tapped.
            case 2014:
                ((SportsTeamHolder) holder).showFollowedState();
                // Passes the opposite of the current follow state for newTid, so a followed team
                // is unfollowed and the reverse. Once the follow completes, the callback moves the
                // count by one in the direction of the new state.
                SportsHelper.followTeam(!SportsHelper.isFollowed(((SportsCategoryTeamBean) holder.getData()).getNewTid()), ((SportsCategoryTeamBean) holder.getData()).getNewTid(), new SportsHelper.SportsFollowCallback() {
                    @Override
                    public void onFollowed() {
                        ((SportsTeamHolder) holder).updateFollowCount(SportsHelper.isFollowed(((SportsCategoryTeamBean) holder.getData()).getNewTid()));
                    }
                });
                // 统计
                GalaxyEventReporter.reportEntrance(!SportsHelper.isFollowed(((SportsCategoryTeamBean) holder.getData()).getNewTid()) ? "添加主队" : "删除主队");
                break;
            default:
                break;
        }
    }

    @Override
    protected ViewStubHolder createStateView(View rootView) {
        // The stub is inflated from R.layout.ji into R.id.kh. A retry reloads from the network
        // with refresh set to true.
        ViewStubHolder stub = new ViewStubHolder(rootView, R.id.kh, R.layout.ji, new ViewStubHolder.ViewStubListener() {
            @Override
            public void onRetry() {
                loadNetData(true);
            }

            @Override
            public void onInflated(View v) {
                TextView button = (TextView) v.findViewById(R.id.acx);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (leftAdapter != null && leftAdapter.getCount() >= 2) {
                            // Uses the same position-1 selection as fillCategories, so the button
                            // jumps to the second category.
                            listView.performItemClick(listView.getChildAt(1), 1, listView.getItemIdAtPosition(1));
                        }
                    }
                });

                TextView textView = (TextView) v.findViewById(R.id.acu);
                SportsHelper.setFollowCount(textView, 4);

                // These views are kept only once the stub is inflated. showEmptyView does
                // nothing while they are null.
                emptyView = v.findViewById(R.id.acv);
                contentView = v.findViewById(R.id.acy);

                // The theme is applied as the views are inflated, so the stub matches the current
                // theme from its first display.
                ThemeManager.getInstance().applyTextColor((TextView) v.findViewById(R.id.acw), R.color.sl);
                ThemeManager.getInstance().applyBackground(button, R.drawable.gr);
                ThemeManager.getInstance().applyTextColor(button, R.color.tn);
            }

            @Override
            public void onBound(View v) {
                ImageView img = (ImageView) v.findViewById(R.id.a97);
                // This runs on each bind, so the image is themed every time the stub is bound, not
                // only once.
                ThemeManager.getInstance().applyImageDrawable(img, R.drawable.a8b);
            }
        });
        return stub;
    }

    @Override
    protected void showEmptyView(boolean isEmpty) {
        super.showEmptyView(isEmpty);
        // Acts only when the list is reported empty and the stub views exist. It then chooses by
        // the adapter's data count: with 0 items the empty view is shown, and with data (for
        // example 3 teams) the content view is shown. A false isEmpty leaves both views as they
        // were.
        if (isEmpty && emptyView != null && contentView != null) {
            if (getAdapter() != null && getAdapter().getDataCount() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void openTeamPage(BaseHolder<SportsCategoryTeamBean> holder, SportsCategoryTeamBean teamBean) {
        // The route uses newTid and type, not tid.
        NewsRouter.openTeamSource(getContext(), teamBean.getNewTid(), teamBean.getType());
    }


    @Override
    public void onEvent(String event, int action, int id, Object data) {
        switch (event) {
            case "key_sports_follow_task_finish":
                // True means the followed-teams list changed. The cached list for myFollowTitle is then
                // replaced with the latest teams.
                if ((Boolean) data) {
                    rightListsByCategory.put(SportsHelper.myFollowTitle, SportsHelper.getFollowTeams());
                    // Assumes leftAdapter is non-null whenever this event arrives.
                    if (SportsHelper.myFollowTitle.equals(leftAdapter.getSelectedId()))
                    {
                        // The followed-teams list replaces the visible rows. The empty state is
                        // then checked against the same list, so unfollowing the last team shows
                        // the empty view.
                        getAdapter().setItems(SportsHelper.getFollowTeams(), true);
                        showEmptyView(SportsHelper.getFollowTeams() == null || SportsHelper.getFollowTeams().isEmpty());
                    }
                    else
                        getAdapter().notifyItemRangeChanged(0, getAdapter().getItemCount(), 2);
                }
                else
                    getAdapter().notifyItemRangeChanged(0, getAdapter().getItemCount(), 2);
                break;
            default:
                break;
        }
    }

}
