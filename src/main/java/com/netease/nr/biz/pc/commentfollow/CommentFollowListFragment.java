/*
 * Shows a pull-to-load list of follow relationships for one user, chosen by the "param_type" and
 * "param_userid" arguments. When the user id matches the logged-in account (isSelf), pages fetched
 * from the network are saved through CommentFollowHelper and the list displays whatever the
 * CursorLoader query over the "comment_follow" table returns. For any other user, pages are kept
 * in memory in followBeans behind CommentFollowAdapter. The first cursor delivery triggers one
 * load-more request, and login or logout triggers another. listType, computed once in initData,
 * drives the request key, the cursor query and the empty-state text.
 */
package com.netease.nr.biz.pc.commentfollow;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.newsreader.newarch.request.BaseNetRequest;
import com.netease.nr.base.db.BaseContentProvider;
import com.netease.nr.base.db.tableManager.BeanCommentFollow;
import com.netease.nr.base.db.tableManager.CommentFollowTable;
import com.netease.nr.base.fragment.NewBasePullLoaderListFragment;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.pc.commentfollow.recommend.CommentFollowRecommendListFragment;
import com.netease.util.db.SqlWhereBuilder;
import com.netease.util.fragment.FragmentIntentFactory;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注列表、粉丝列表
 */
public class CommentFollowListFragment extends NewBasePullLoaderListFragment<List<BeanCommentFollow>> {

    /**
     * Registered in initData and removed in onDestroyView; keeping the single instance in a field
     * lets the same object be removed again.
     */
    private final AccountModel.AccountListener loginListener = new AccountModel.AccountListener() {
        @Override
        public void onLogin(String s) {
            loadMore();//登录后刷新一下
        }

        @Override
        public void onLogout() {
            loadMore();//登出后刷新一下
        }
    };


    protected CommentFollowCursorAdapter cursorAdapter;
    private CommentFollowAdapter listAdapter;
    private List<BeanCommentFollow> followBeans = new ArrayList<>();
    /**
     * Either 1 or 3 once initData has run; it is passed as a user_type value both to the database
     * query and to saveFollowsAsync.
     */
    private int listType = 1;
    private String userId;

    /**
     * Decides the data path: true uses cursorAdapter and the database, false uses listAdapter and
     * followBeans.
     */
    private boolean isSelf = true;
    /**
     * Cleared after the first cursor delivery, so only that delivery triggers loadMore.
     */
    private boolean firstLoad = true;


    @Override
    protected BaseNetRequest<List<BeanCommentFollow>> createRequest(boolean refresh) {
        return setAutoLoad(refresh);
    }

    /**
     * Refresh re-reads the first page and load-more reads the page after it. With loadStart 0
     * and pageSize 20, refresh asks for offset 0 and count 20, and load-more asks for offset
     * 20 and count 20.
     */
    protected BaseNetRequest<List<BeanCommentFollow>> setAutoLoad(boolean refresh) {
        int offset = 0;
        int count = 0;
        String key = null;
        if (refresh) {
            offset = loadStart;
            count = pageSize;
        } else {
            offset = loadStart + pageSize;
            count = pageSize;
        }
        key = listType == 1 ? "followList" : "followerList";
        // Own lists use the request for the logged-in account; otherwise the same offset, count
        // and key are sent together with userId.
        return isSelf ? CommentFollowHelper.buildFollowListRequest(offset, count, key) : CommentFollowHelper.buildFollowListRequestForUser(offset, count, key, userId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanLoad(true);
        beginRefresh();
        initData();
        refreshData();
    }


    private void initData() {
        Bundle args = getArguments();
        if (args != null) {
            // Argument 1 maps to listType 3, and anything else maps to 1, including a missing key,
            // for which getInt returns 0. The tab pager sends 0 for its first page and 1 for its
            // second.
            listType = args.getInt("param_type") == 1 ? 3 : 1;
            userId = args.getString("param_userid");
        }
        // With no arguments userId stays null, so isSelf becomes false even though its initial
        // value is true; an empty userId also gives false.
        isSelf = AccountModel.getUserId().equals(userId) && !TextUtils.isEmpty(userId);
        listKey = "CommentFollowListFragment";
        AccountModel.addAccountListener(loginListener);//账号监听
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.e9, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (cursorAdapter == null) {
            cursorAdapter = new CommentFollowCursorAdapter(getContext(), R.layout.gc, null);
        }
        if (listAdapter == null) {
            listAdapter = new CommentFollowAdapter(getContext(), followBeans);
        }
        // Both adapters are built only once and survive view recreation, and only the one matching
        // isSelf is installed. The cursor adapter starts with no cursor and receives one in
        // onCursorLoaded.
        if (isSelf) {
            setListAdapter(cursorAdapter);//默认界面
        } else {
            setListAdapter(listAdapter);
        }
    }

    @Override
    public void onDestroyView() {
        //游标处理
        cursorAdapter = null;
        if (cursorAdapter != null && cursorAdapter.getCursor() != null) {
            cursorAdapter.getCursor().close();
            listAdapter = null;
        }
        //账户监听清理
        AccountModel.removeAccountListener(loginListener);
        super.onDestroyView();
    }

    @Override
    public CursorLoader createCursorLoader(Bundle args) {
        Uri uri = BaseContentProvider.withNotifyUri(
                BaseContentProvider.toTableUri("comment_follow"),
                BaseContentProvider.toTableUri("comment_follow").buildUpon().toString());
        SqlWhereBuilder whereBuilder = new SqlWhereBuilder();
        // Three equality placeholders, filled in order by whereArg: user_id_login gets the
        // logged-in id, and user_type gets either listType or 2. For listType 3 the cursor holds
        // rows whose user_type is 3 or 2, and for listType 1 rows with 1 or 2. Rows are ordered by
        // _id.
        whereBuilder.startGroup()
                .appendEquals("user_id_login")
                .endGroup()
                .and()
                .startGroup()
                .appendEquals("user_type")
                .or()
                .appendEquals("user_type")
                .endGroup();
        String whereString = whereBuilder.toString();
        String[] whereArg = {AccountModel.getUserId(), String.valueOf(listType), String.valueOf(2)};
        return new CursorLoader(this.getContext(),
                uri,
                CommentFollowTable.columns,
                whereString,
                whereArg,
                "_id");
    }

    @Override
    public void onCursorLoaded(Loader<Cursor> loader, Cursor data) {
        super.onCursorLoaded(loader, data);
        if (cursorAdapter != null) {
            // swapCursor leaves closing the previous cursor to the loader, which owns it.
            cursorAdapter.swapCursor(data);
        }
        if (firstLoad) {
            loadMore();
            firstLoad = false;
        }
    }

    @Override
    public void onCursorReset(Loader<Cursor> loader) {
        super.onCursorReset(loader);
        if (cursorAdapter != null) {
            // Dropping the cursor here stops the adapter from reading a cursor the loader is
            // releasing.
            cursorAdapter.swapCursor(null);
        }
    }

    /**
     * Handles a first-page result. isRefresh true replaces followBeans for other users, and for
     * own lists it is passed on to saveFollowsAsync.
     */
    public void refreshList(List<BeanCommentFollow> list) {
        if (isSelf) {
            fillDbList(list, true, false);
        } else {
            fillBeanList(list, true, false);
        }
    }

    /**
     * 填充DB的数据
     */
    private void fillDbList(List<BeanCommentFollow> list, boolean isRefresh, boolean isLoadMore) {
        // Rows are not added to any adapter here; they are saved asynchronously and reach the
        // screen through the CursorLoader. A null list only turns load-more off. On a refresh the
        // cursor adapter is reinstalled and notified, and on load-more it is left as it is.
        if (list != null) {
            CommentFollowHelper.saveFollowsAsync(list, listType, isRefresh);
            // A full page means more may follow. With 20 per page, a page of 40 items enables
            // load-more, while 0 or 37 does not. pageSize must be non-zero, or the modulo
            // throws.
            if ((list.size() % pageSize == 0) && list.size() > 0) {
                updateEmptyState(true);//支持加载更多
            } else {
                updateEmptyState(false);
            }
            if (!isLoadMore && cursorAdapter != null) {
                setListAdapter(cursorAdapter);
                cursorAdapter.notifyDataSetChanged();
            }
        } else {
            updateEmptyState(false);
        }
        setListShown(true);
    }

    /**
     * 填充外部数据
     */
    private void fillBeanList(List<BeanCommentFollow> list, boolean isRefresh, boolean isLoadMore) {
        if (list != null) {
            // A refresh clears followBeans first. With 40 beans loaded, a 20-item refresh leaves
            // 20, while a 20-item load-more leaves 60.
            if (isRefresh) {
                followBeans.clear();
            }
            for (BeanCommentFollow bean : list) {
                //外部数据的两个id需要调转，关注关系以当前登录用户为准
                bean.setFollowUserId(bean.getLoginUserId());
                bean.setLoginUserId(AccountModel.getUserId());
                followBeans.add(bean);
            }
            // Same full-page rule as fillDbList: a non-empty page whose size is a multiple of
            // pageSize keeps load-more on.
            if ((list.size() % pageSize == 0) && list.size() > 0) {
                updateEmptyState(true);//支持加载更多
            } else {
                updateEmptyState(false);
            }
            // A refresh also reinstalls listAdapter; both branches notify it so the replaced or
            // appended beans appear.
            if (!isLoadMore && listAdapter != null) {
                setListAdapter(listAdapter);
                listAdapter.notifyDataSetChanged();
            } else if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        } else {
            updateEmptyState(false);
        }
        setListShown(true);

    }

    @Override
    public void onDataReceived(List<BeanCommentFollow> data) {
        // onDataReceived carries first-page data and onDataRefreshed carries appended pages; both
        // route by isSelf.
        refreshList(data);
    }

    @Override
    public void showSuccessToast(List<BeanCommentFollow> data) {
        // Routes to onListLoaded, which still runs the base toast, then shows the list and turns
        // load-more off.
        onListLoaded(data);
    }

    public void onListLoaded(List<BeanCommentFollow> data) {
        super.showSuccessToast(data);
        setListShown(true);
        updateEmptyState(false);
    }

    public void loadMoreList(List<BeanCommentFollow> data) {
        if (isSelf) {
            fillDbList(data, false, true);
        } else {
            fillBeanList(data, false, true);
        }
    }

    @Override
    public void onDataRefreshed(List<BeanCommentFollow> data) {
        loadMoreList(data);
    }

    public void showLoadedList(List<BeanCommentFollow> data) {
        setListShown(true);
        updateEmptyState(false);
    }


    @Override
    public void onPullDataReceived(List<BeanCommentFollow> data) {
        // The pulled data is not stored; only the list visibility and the load-more state change.
        showLoadedList(data);
    }

    @Override
    protected void onApplyTheme(ThemeManager tm, View content) {
        super.onApplyTheme(tm, content);
        // Whichever adapter matches isSelf is redrawn so its rows pick up the new theme.
        if (isSelf && cursorAdapter != null) {
            cursorAdapter.notifyDataSetChanged();//主题调整
        } else if (!isSelf && listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void themeEmptyImage(ThemeManager tm, View emptyView) {
        TextView titleView = (TextView) emptyView.findViewById(R.id.rk);
        TextView actionView = (TextView) emptyView.findViewById(R.id.rl);
        View view = emptyView.findViewById(R.id.rj);
        // Returns early when the empty layout lacks any of the three views, leaving it unthemed
        // and without click handling.
        if (titleView == null || actionView == null || view == null) {
            return;
        }
        // The action opens the recommendation list. It is visible by default and hidden only for
        // the logged-in user's own listType 3 list.
        actionView.setVisibility(View.VISIBLE);
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = FragmentIntentFactory.createIntent(getActivity(),
                        CommentFollowRecommendListFragment.class.getName(),
                        "CommentFollowRecommendListFragment",
                        null);
                startActivity(intent);
            }
        });
        // An empty listener still makes the view clickable, so taps on the empty-state background
        // are consumed here.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The title depends on isSelf and listType; a listType other than 1 or 3 leaves the title
        // text unchanged.
        if (isSelf) {
            if (listType == 1) {
                titleView.setText(R.string.rz);
            } else if (listType == 3) {
                titleView.setText(R.string.ry);
                actionView.setVisibility(View.GONE);
            }
        } else {
            if (listType == 1) {
                titleView.setText(R.string.s3);//他的关注
            } else if (listType == 3) {
                titleView.setText(R.string.s1);//他的粉丝
            }
        }

        tm.applyBackground(view, R.color.cz);
        tm.applyTextColor(titleView, R.color.d0);
        tm.applyTextColor(actionView, R.color.da);
        tm.applyBackground(actionView, R.drawable.cr);
    }

}
