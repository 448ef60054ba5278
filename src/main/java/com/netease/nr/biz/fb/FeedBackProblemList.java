/*
 * Shows a help screen of common feedback questions. On create it fetches a feedback type config
 * and loads the problem list. The list comes from the local store when no network refresh is due
 * or possible; otherwise it comes from the server. Loaded data is trimmed of some categories and
 * questions, then bound into a header grid of category tags and a sectioned list whose sections
 * follow the same order, so a tapped tag scrolls to its section. A separate task, run on each
 * resume, decides whether the menu entry to past feedback and its unread mark are shown.
 */
package com.netease.nr.biz.fb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.framework.net.request.parser.ObjectParser;
import com.netease.newsreader.framework.net.request.parser.PassThroughParser;
import com.netease.newsreader.framework.util.NetworkUtils;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.nr.base.activity.BaseActivity;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.misc.RefreshTimer;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.biz.fb.bean.FeedBackProblemsBean;
import com.netease.nr.biz.fb.bean.FeedBackProblemsBean.BannerBean;
import com.netease.nr.biz.fb.bean.FeedBackProblemsBean.FeedbackBean;
import com.netease.nr.biz.fb.bean.FeedBackProblemsBean.FeedbackBean.ListBean;
import com.netease.util.data.Pair2;
import com.netease.util.fragment.ClickActionProvider;
import com.netease.util.task.TaskExecutor;
import com.netease.util.system.StatusBarTint;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 问题列表
 */
public class FeedBackProblemList extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        FeedBackDateUtils.StateCallback, ClickActionProvider.ActionCallback {
    /**
     * Key under which RefreshTimer records the last successful save of the problem list; it
     * decides whether the local copy may be used instead of the network.
     */
    private static final String REFRESH_TIME_KEY_NEW = "feedback_problem_refresh_time_new";
    private ListView listView;
    private View emptyView;
    private ProgressBar progressBar;
    private View footerView;
    private ProblemTypeAdapter tagAdapter;
    private ProblemListAdapter problemAdapter;
    /**
     * Category names in display order, kept index for index with groups so a tag position in the
     * grid is also a section index.
     */
    private final List<String> names = new ArrayList<>();
    /**
     * One pair per category, holding its name and its questions; this is the data behind the
     * sectioned list adapter.
     */
    private final List<Pair2<String, List<ListBean>>> groups = new ArrayList<>();
    /**
     * The running load task, if any; it is replaced on each load and cancelled on destroy so only
     * the latest result reaches the screen.
     */
    private ProblemLoadTask loadTask;
    /**
     * Reads the feedback state on each resume and is cancelled on pause.
     */
    private FeedBackDateUtils.LoadStateTask reportTask;
    /**
     * Menu state applied in onPrepareOptionsMenu: menuVisible shows the entry to past feedback,
     * and menuChecked shows its unread icon.
     */
    private boolean menuChecked = false, menuVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.es);

        listView = (ListView) findViewById(android.R.id.list);
        listView.setDivider(null);
        // The header holds the tag grid and banner image that later bind steps look up through
        // listView.findViewById, so it must be added before any data is bound.
        final View headerView = createHeaderView(LayoutInflater.from(this));
        if (headerView != null) {
            listView.addHeaderView(headerView);
        }

        emptyView = findViewById(android.R.id.empty);
        if (emptyView != null) {
            // The empty view doubles as a retry button: a tap forces a network reload.
            emptyView.setOnClickListener(this);
        }

        final View createView = findViewById(R.id.tc);
        if (createView != null) {
            createView.setOnClickListener(this);
        }

        footerView = findViewById(R.id.t_);
        progressBar = (ProgressBar) findViewById(R.id.ta);

        // Both requests start together; the feedback type result is only stored in config and does
        // not feed this screen's list.
        requestFeedbackType();
        loadProblems(false);
    }

    private View createHeaderView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.et, null, false);
    }

    /**
     * Also called with null on a network error, in which case it still hides the progress bar and
     * shows the toast and the empty view.
     */
    private void showProblems(FeedBackProblemsBean data) {
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);

        if (null != emptyView) {
            // Null data, a null category list or an empty one all count as empty: a toast is shown
            // and the empty view stays visible for a retry tap.
            if ((data == null || data.getFeedback() == null) || data.getFeedback().isEmpty()) {
                com.netease.nr.base.view.ToastHelper.show(this, R.string.a3m);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }

        // Filtering edits the bean's lists in place, so it must run before binding for the removed
        // items to stay off screen.
        filterProblems(data);
        bindBannerAndGroups(data);
    }

    /**
     * Removes three whole categories by name and, inside two other categories, specific questions
     * by their description text. It uses iterator.remove so the lists can be changed while being
     * walked. Null data or an empty category list leaves everything as it is.
     */
    private void filterProblems(FeedBackProblemsBean data) {

        if (data == null) {
            return;
        }

        final List<FeedbackBean> feedbackBeans = data.getFeedback();

        if (feedbackBeans == null || feedbackBeans.size() == 0) {
            return;
        }

        Iterator<FeedbackBean> iterator = feedbackBeans.iterator();

        while (iterator.hasNext()) {

            final FeedbackBean bean = iterator.next();

            final String name = bean.getName();

            // A removed category matches none of the checks below, since the names differ, so no
            // question filtering is done on it.
            if ("账号相关".equals(name) || "广告相关".equals(name) || "其他".equals(name)) {
                iterator.remove();
            }

            if ("评论相关".equals(name)) {

                Iterator<FeedbackBean.ListBean> secondeIterator = bean.getList().iterator();

                while (secondeIterator.hasNext()) {

                    final FeedbackBean.ListBean listBean = secondeIterator.next();

                    if ("跟贴小尾巴怎么设置呀？".equals(listBean.getDescription())) {
                        secondeIterator.remove();
                    }
                }
            }

            if ("内容相关".equals(name)) {

                Iterator<FeedbackBean.ListBean> secondeIterator = bean.getList().iterator();

                while (secondeIterator.hasNext()) {

                    final FeedbackBean.ListBean listBean = secondeIterator.next();

                    if ("如何关闭/打开要闻推送？".equals(listBean.getDescription())) {
                        secondeIterator.remove();
                        // Skips the second description check for an item that has already been
                        // removed.
                        continue;
                    }

                    if ("个性化头条不喜欢？".equals(listBean.getDescription())) {
                        secondeIterator.remove();
                    }
                }
            }

        }

    }

    /**
     * Null data binds nothing, leaving any earlier tags and list in place.
     */
    private void bindBannerAndGroups(FeedBackProblemsBean data) {
        if (data != null) {
            hideBannerImage(listView, data.getBanner());
            bindGroups(data.getFeedback());
        }
    }

    /**
     * Hides the header's banner image only when the response carries a banner; with no banner, the
     * image keeps its current visibility.
     */
    private void hideBannerImage(ListView listView, BannerBean bean) {
        if (listView == null || bean == null) {
            return;
        }
        NTESImageView2 imageView = (NTESImageView2) listView.findViewById(R.id.te);

        if (imageView != null) {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds names and groups from scratch so a reload replaces rather than appends. Null
     * category entries are skipped in both lists, which keeps their indexes aligned. A null or
     * empty list returns early and keeps the previous data.
     */
    private void bindGroups(List<FeedbackBean> feedbacks) {
        if (feedbacks == null || feedbacks.isEmpty() || names == null || groups == null) {
            return;
        }

        names.clear();
        groups.clear();

        for (FeedbackBean bean : feedbacks) {
            if (bean != null) {
                final String name = bean.getName();
                names.add(name);

                final Pair2<String, List<ListBean>> group = new Pair2<>(name, bean.getList());
                groups.add(group);
            }
        }

        // Tags start collapsed; the full set is shown only after the more tag is tapped.
        bindTags(listView, names, false);

        if (listView != null) {
            // The adapter is created once and set on the list; later loads reuse it through
            // updateData with the same groups list object.
            if (problemAdapter == null) {
                problemAdapter = new ProblemListAdapter(this, groups);
                listView.setAdapter(problemAdapter);
            } else {
                problemAdapter.updateData(groups, true);
            }
        }
    }

    /**
     * With more than eight names and showMore false, the grid gets the first seven names plus the
     * more label, eight cells in all; otherwise every name is shown. For example, 10 names give 7
     * names plus more, while exactly 8 names are all shown with no more tag.
     */
    private void bindTags(final ListView listView, final List<String> itemList, boolean showMore) {
        if (listView == null || itemList == null || itemList.isEmpty()) {
            return;
        }

        final GridView grid = (GridView) listView.findViewById(R.id.tf);

        if (grid != null) {
            List<String> mList = new ArrayList<>();

            if (!showMore && itemList.size() > 8) {
                for (int i = 0; i < 7; i++) {
                    mList.add(itemList.get(i));
                }

                mList.add(getString(R.string.a2k));
            }

            // The click listener is attached only once, together with the adapter; later calls
            // just swap the items.
            if (tagAdapter == null) {
                tagAdapter = new ProblemTypeAdapter(this, showMore || itemList.size() <= 8 ? itemList : mList);
                grid.setAdapter(tagAdapter);
                grid.setOnItemClickListener(this);
            } else {
                tagAdapter.setItems(showMore || itemList.size() <= 8 ? itemList : mList, true);
            }
        }
    }

    /**
     * Fetches a raw string response and stores it as the feedback type in ConfigDefault; on any
     * error the stored value is removed instead.
     */
    private void requestFeedbackType() {
        ApiRequest request = new ApiRequest<String>(RequestFactory2.createAdConfigRequest(), new PassThroughParser());
        request.setListener(new ResponseListener<String>() {
            @Override
            public void onSuccess(int i, String object) {
                ConfigDefault.setFeedbackType(object);
            }

            @Override
            public void onError(int i, VolleyError volleyError) {
                ConfigDefault.removeFeedbackType();
            }
        });
        VolleyManager.add(request);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case android.R.id.empty:
                loadProblems(true);
                return;

            case R.id.tc:
                openCreateFeedBack();
                return;

            default:
                return;
        }
    }

    /**
     * Handles taps in the tag grid. The position must first fall inside names. In collapsed mode
     * the eighth cell is the more label, which expands the grid instead of scrolling.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (names == null || position < 0 || position >= names.size()) {
            return;
        }

        if (tagAdapter != null) {
            final List<String> items = tagAdapter.getItems();

            if (items != null && !items.isEmpty() && position < items.size()) {
                final String item = items.get(position);

                if (!TextUtils.isEmpty(item) && item.equalsIgnoreCase(getString(R.string.a2k))) {
                    bindTags(listView, names, true);
                    return;
                }
            }
        }

        if (problemAdapter != null && listView != null) {
            // The tag position is used as a section index. The returned adapter position is
            // shifted by one because the header view takes list position 0; for example, a section
            // starting at adapter row 5 is selected at list row 6.
            int groupPosition = problemAdapter.getPositionForSection(position);
            if (groupPosition != -1 && groupPosition <= problemAdapter.getCount()) {
                groupPosition += 1;
                listView.setSelection(groupPosition);
            }
        }
    }

    /**
     * 创建反馈
     */
    private void openCreateFeedBack() {
        startActivity(new Intent(FeedBackProblemList.this, CreateNewFeedBack.class));
    }

    /**
     * The cast requires the empty view to be an ImageView, since its drawable is themed as an
     * image.
     */
    @Override
    public void applyTheme(ThemeManager theme) {
        super.applyTheme(theme);

        theme.applyBackgroundColor(findViewById(R.id.t9), R.color.f_);
        theme.applyBackground(findViewById(R.id.ee), R.color.f0);
        theme.applyImageDrawable((ImageView) emptyView, R.drawable.qg);

        theme.applyBackground(findViewById(R.id.td), R.color.fa);
        theme.applyBackground(findViewById(R.id.tb), R.color.fm);
        theme.applyBackground(findViewById(R.id.tc), R.drawable.di);
        theme.applyTextColor((TextView) findViewById(R.id.tc), R.color.ex);

        StatusBarTint statusBarTint = getStatusBarTint();
        if (statusBarTint != null) {
            statusBarTint.setTintColor(theme.getColorStateList(this, R.color.b1).getDefaultColor());
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setElevation(0);
            actionBar.setBackgroundDrawable(theme.getDrawable(this, R.drawable.an));
        }
    }

    /**
     * Shows the progress bar and hides the empty view, then starts a fresh load task after
     * cancelling any running one. If the layout lacks the progress bar or the empty view, nothing
     * loads.
     */
    private void loadProblems(boolean forceRefresh) {
        if (progressBar == null || emptyView == null) {
            return;
        }

        progressBar.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);

        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }

        loadTask = new ProblemLoadTask(this, forceRefresh);
        TaskExecutor.getInstance().execute(loadTask);
    }

    /**
     * Decides off the main thread whether to read the locally stored problems. On the main thread
     * it then either shows them or falls back to a network request. It holds the screen only
     * through a WeakReference and keeps the application context, so a finished screen is not kept
     * alive by the task.
     */
    private static class ProblemLoadTask extends AsyncTask<Void, Void, FeedBackProblemsBean> {
        private Context context;
        private WeakReference<FeedBackProblemList> listRef;
        private boolean forceRefresh;

        /**
         * The activity passed must be a FeedBackProblemList, or the cast throws.
         */
        public ProblemLoadTask(Activity activity, boolean forceRefresh) {
            this.context = activity.getApplicationContext();
            this.listRef = new WeakReference<>((FeedBackProblemList) activity);
            this.forceRefresh = forceRefresh;
        }

        @Override
        protected FeedBackProblemsBean doInBackground(Void... params) {
            FeedBackProblemsBean bean;
            // Cached problems are only used when no refresh over the network is due or possible
            boolean hasCache = !RefreshTimer.isRefreshDue(REFRESH_TIME_KEY_NEW, 1440);
            boolean shouldSkipNetRequest = hasCache || !NetworkUtils.isAvailable(context);
            // The local copy is read only when the network is skipped and no refresh was forced.
            // In every other case null is returned, which sends onPostExecute to the network; for
            // example, a forced reload with fresh data still returns null and requests anew.
            bean = !shouldSkipNetRequest || forceRefresh ? null : FeedBackHelper.loadProblems();
            return bean;
        }

        @Override
        protected void onPostExecute(FeedBackProblemsBean feedBackProblemsBean) {
            // A cancelled task does not reach this method, because AsyncTask calls onCancelled
            // instead; a screen that has been collected gets nothing.
            FeedBackProblemList list = listRef.get();

            if (list != null) {
                if (feedBackProblemsBean == null || feedBackProblemsBean.getFeedback() == null
                        || feedBackProblemsBean.getFeedback().isEmpty()) {
                    // A missing or empty local copy falls back to the server request.
                    list.requestProblems();
                } else {
                    list.showProblems(feedBackProblemsBean);
                }
            }
        }
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        setActionBarTitle(R.string.a2a);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.p, menu);
        final MenuItem item = menu.findItem(R.id.axd);
        if (item != null) {
            // The action provider reports selections back through onActionSelected on this
            // activity.
            MenuItemCompat.setActionProvider(item, new FeedBackDialog(this, R.id.axd, this));
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        final MenuItem item = menu.findItem(R.id.axd);
        if (item != null) {
            item.setVisible(menuVisible);
            ((FeedBackDialog) MenuItemCompat.getActionProvider(item)).setIconVisible(menuChecked);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Stores the state and invalidates the menu, which makes the system call onPrepareOptionsMenu
     * again to apply it.
     */
    public void setMenuState(boolean visible, boolean checked) {
        menuVisible = visible;
        menuChecked = checked;
        supportInvalidateOptionsMenu();
    }

    @Override
    protected void onDestroy() {
        // With listView cleared, the bind methods return early if a network response arrives after
        // destruction.
        listView = null;
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new state task runs on every resume, so the menu reflects changes made while the
        // screen was hidden; results arrive through onStateLoaded.
        reportTask = new FeedBackDateUtils.LoadStateTask(this, this);
        TaskExecutor.getInstance().execute(reportTask);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (reportTask != null) {
            reportTask.cancel(true);
        }
    }

    @Override
    public void onStateLoaded(FeedBackDateUtils.FeedBackState feedBackState) {
        // A null state leaves the menu as it was.
        if (feedBackState != null) {
            setMenuState(feedBackState.hasFeedback, feedBackState.hasUnread);
        }
    }

    @Override
    public void onActionSelected(int actionId) {
        switch (actionId) {
            case R.id.axd:
                startActivity(new Intent(this, FeedBackList.class));
                break;
        }
    }

    /**
     * Fetches the problem list from the server. The refresh time is marked only when saving
     * succeeds, so after a failed save the next load still finds a refresh due and asks the
     * network again. On an error, the empty state is shown.
     */
    private void requestProblems() {
        ApiRequest<FeedBackProblemsBean> request = new ApiRequest<FeedBackProblemsBean>(RequestFactory2.createFeedbackListRequest(), new ObjectParser(FeedBackProblemsBean.class));
        request.setListener(new ResponseListener<FeedBackProblemsBean>() {
            @Override
            public void onSuccess(int i, FeedBackProblemsBean feedBackProblemsBean) {
                if (FeedBackHelper.saveProblems(feedBackProblemsBean)) {
                    RefreshTimer.markRefreshed(REFRESH_TIME_KEY_NEW);
                }
                showProblems(feedBackProblemsBean);
            }

            @Override
            public void onError(int i, VolleyError volleyError) {
                showProblems((FeedBackProblemsBean) null);
            }
        });
        sendRequest(request);
    }
}
