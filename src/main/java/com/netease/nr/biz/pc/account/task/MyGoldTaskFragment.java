/*
 * Screen for gold coins. The list has a personal header view, grouped goods rows from
 * GoldTaskAdapter, and a footer view that opens the gold mall. Goods come from a network request
 * parsed into GoldGoodsBean, which onDataReceived passes through fillGroups into the groups list
 * shared with the adapter. Tasks arrive separately from a TasksLoader through onTasksLoaded, and
 * showTasks draws the coin totals and the task strip inside the header. On login, the account
 * listener applies the cached or newly loaded profile. That stores the coin count, redraws the
 * tasks and rewrites the personal group title.
 */
package com.netease.nr.biz.pc.account.task;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.callback.CallbackHelper.ObjectCallback;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.newsreader.newarch.request.BaseNetRequest;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.nr.base.adapter.HeaderFooterAdapter;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.fragment.NewBaseLoaderListFragment;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.view.MyImageView;
import com.netease.nr.base.view.MyTextView;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.pc.account.bean.GoldGoodsBean;
import com.netease.nr.biz.pc.main.ProfileManager;
import com.netease.nr.biz.pc.main.bean.BeanProfile;
import com.netease.nr.biz.pc.score.ScoreTaskHelper;
import com.netease.util.data.Pair2;
import com.netease.util.data.ResultUtils;
import com.netease.util.system.SystemUtils;
import com.netease.util.number.NumberUtils;
import com.netease.util.theme.ThemeManager;
import com.netease.util.task.TaskExecutor;
import com.nt.topline.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MyGoldTaskFragment extends NewBaseLoaderListFragment implements TasksLoader.TasksCallback {

    private View personalView, mallView;

    /**
     * The same list instance is handed to GoldTaskAdapter in onViewCreated. It is always edited in
     * place (clear, add, remove), so the adapter sees changes after a notify; assigning a new list
     * here would leave the adapter showing the old one.
     */
    private List<Pair2<String, List<GoldGoodsBean.GoldItemBean[]>>> groups;

    private GoldTaskAdapter goldAdapter;
    private HeaderFooterAdapter listAdapter;

    private TasksLoader loader;

    /**
     * Registered in onViewCreated and removed in onDestroyView, so it only fires while the view
     * hierarchy exists.
     */
    private final AccountModel.AccountListener accountListener = new AccountModel.AccountListener() {
        @Override
        public void onLogin(String oldUid) {
            // After login, the goods list is reloaded. The profile is applied from the cache when
            // one exists; otherwise it is fetched with requestProfile, which applies it when the
            // response arrives.
            loadMore();
            WeakReference<MyGoldTaskFragment> ref = new WeakReference<>(MyGoldTaskFragment.this);
            BeanProfile profile = ProfileManager.getCachedProfile();
            MyGoldTaskFragment f = ref.get();
            if (f != null) {
                if (profile != null) {
                    f.applyProfile(profile);
                } else {
                    f.requestProfile();
                }
            }

            //请求打开应用的积分奖励
            new ScoreTaskHelper.ScoreAwardTask(getContext(), "score_open_app_key", true).requestScore();
        }
    };

    /**
     * The parser in createGoodsRequest produces a GoldGoodsBean, which is why the cast here holds.
     */
    @Override
    public void onDataReceived(Object data) {
        showGoods((GoldGoodsBean) data);
    }

    @Override
    protected BaseRequest createRequest(boolean refresh) {
        return createGoodsRequest(refresh);
    }



    /**
     * A null result map is ignored. Otherwise the profile taken from it goes to applyProfile,
     * which also copes with a null profile.
     */
    private void requestProfile() {
        sendRequest(ProfileManager.loadProfile(getContext(), new ObjectCallback<Map<String, Object>>() {
            @Override
            public void onResult(Map<String, Object> result) {
                if (result != null) {
                    BeanProfile profile = (BeanProfile) ResultUtils.getResultData(result);
                    applyProfile(profile);
                }
            }
        }));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        beginRefresh();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with removeAccountListener in onDestroyView; each view creation adds the listener
        // once.
        AccountModel.addAccountListener(accountListener);

        showMessageById(R.string.p6);
        getListView().setBackgroundColor(getResources().getColor(android.R.color.white));
        this.createPersonalView();
        this.createMallView();
        // Header and footer views must exist before the HeaderFooterAdapter is built around them,
        // and the groups list must exist before GoldTaskAdapter takes it.
        groups = new ArrayList<>();
        goldAdapter = new GoldTaskAdapter(getContext(), groups);
        listAdapter = new HeaderFooterAdapter(goldAdapter, personalView, mallView);
        listAdapter.setHeaderEnabled(true);
        listAdapter.setFooterEnabled(true);
        setListAdapter(listAdapter);

        // Any loader still running from an earlier view is cancelled first, so only one loader can
        // deliver onTasksLoaded into this fragment at a time.
        if (loader != null) {
            loader.cancel(true);
            loader = null;
        }
        loader = new TasksLoader(getContext(), this);
        TaskExecutor.getInstance().execute(loader);
        loadMore();
    }

    @Override
    public void onDestroyView() {
        // Cancelling the loader here keeps a late onTasksLoaded from touching views that are being
        // destroyed.
        if (loader != null) {
            loader.cancel(true);
            loader = null;
        }
        AccountModel.removeAccountListener(accountListener);
        super.onDestroyView();
    }

    private View createPersonalView() {
        // Bound with refreshPersonalView right away, so the login/account state is correct before
        // any tasks arrive.
        personalView = LayoutInflater.from(getContext()).inflate(R.layout.gf, null);
        refreshPersonalView();
        return personalView;
    }

    private View createMallView() {
        mallView = LayoutInflater.from(getContext()).inflate(R.layout.gd, null);
        // The exchange rate comes from a string resource, is passed through formatCount, and is
        // inserted into the HTML footer text.
        String exchangeRate = NumberUtils.formatCount(getContext(), getString(R.string.rn));
        ((MyTextView) mallView.findViewById(R.id.xm)).setText(Html.fromHtml(getString(R.string.pb, exchangeRate)));
        // A tap opens the gold mall, clears the PC mall flag in ConfigDefault and reports the tap
        // as an event.
        mallView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProfileManager.openGoldMall(getActivity());
                ConfigDefault.setPCMallFlag(false);
                GalaxyEventReporter.reportUcx("金币商城");
            }
        });
        return mallView;
    }

    private void refreshPersonalView() {
        if (personalView != null) {
            View loginView = personalView.findViewById(R.id.xs);
            View accountView = personalView.findViewById(R.id.xt);

            // The login prompt and the account block are mutually exclusive. The prompt's click
            // listener exists only while logged out, so a logged-in user cannot start a login from
            // it.
            if (AccountModel.isLoggedIn()) {
                loginView.setVisibility(View.GONE);
                loginView.setOnClickListener(null);
                accountView.setVisibility(View.VISIBLE);
            } else {
                loginView.setVisibility(View.VISIBLE);
                loginView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AccountModel.launchLogin(getContext(), "我的金币");
                    }
                });
                accountView.setVisibility(View.GONE);
            }
        }
    }




    /**
     * 获取金币商品总列表
     */
    protected BaseNetRequest<GoldGoodsBean> createGoodsRequest(boolean isRefresh) {
        // Builds the goods request with a parser that turns the JSON response into a
        // GoldGoodsBean.
        return new ApiRequest<>(RequestFactory2.createBroadcastRequest(), new ResponseParser() {

            @Override
            public Object parse(String result) {
                return parseGoods(result);
            }

            public GoldGoodsBean parseGoods(String result) {
                return JsonUtils.fromJson(result, GoldGoodsBean.class);
            }
        });
    }

    public void showGoods(GoldGoodsBean goods) {
        // Rebuilds the groups first, then shows the list, so the list never appears with the
        // previous response's rows.
        fillGroups(goods);
        setListShown(true);
    }

    /**
     * A null response leaves the current groups untouched. Otherwise, at most two groups are
     * rebuilt in a fixed order: personal first, then released. A group that is null or has no rows
     * is skipped, so groups ends up with 0, 1 or 2 entries. applyProfile relies on this order.
     */
    private void fillGroups(GoldGoodsBean goods) {
        if (goods != null) {
            List<GoldGoodsBean.GoldItemBean> released = goods.getReleased();
            Pair2<String, List<GoldGoodsBean.GoldItemBean[]>> personalGroup = groupItems(goods.getPersonal(), "personal");
            Pair2<String, List<GoldGoodsBean.GoldItemBean[]>> releasedGroup = groupItems(released, "released");
            if (groups != null) {
                groups.clear();
                if (personalGroup != null && personalGroup.second != null && personalGroup.second.size() > 0) {
                    groups.add(personalGroup);
                }
                if (releasedGroup != null && releasedGroup.second != null && releasedGroup.second.size() > 0) {
                    groups.add(releasedGroup);
                }
                // The adapter normally already exists from onViewCreated, so this path only
                // notifies it; the build branch covers the case where it does not.
                if (listAdapter == null) {
                    listAdapter = new HeaderFooterAdapter(goldAdapter, personalView, mallView);
                    listAdapter.setHeaderEnabled(true);
                    listAdapter.setFooterEnabled(true);
                    setListAdapter(listAdapter);
                } else {
                    listAdapter.notifyDataSetChanged();
                }
            }
        }

    }

    /**
     * Packs the flat item list into rows of two for GoldTaskAdapter. For example, five items
     * become [0,1], [2,3], [4,null]; the trailing null is what the adapter hides. An empty or null
     * list yields null, and fillGroups drops that group.
     */
    private Pair2<String, List<GoldGoodsBean.GoldItemBean[]>> groupItems(List<GoldGoodsBean.GoldItemBean> items, String type) {
        Pair2<String, List<GoldGoodsBean.GoldItemBean[]>> pair = null;
        if (items != null && items.size() > 0) {
            List<GoldGoodsBean.GoldItemBean[]> list = new ArrayList<>();
            GoldGoodsBean.GoldItemBean[] row = null;

            for (int index = 0; index < items.size(); index++) {
                GoldGoodsBean.GoldItemBean item = items.get(index);
                boolean first = index % 2 == 0;
                if (first) {
                    row = new GoldGoodsBean.GoldItemBean[2];
                    row[0] = item;
                    list.add(row);
                } else {
                    row[1] = item;
                    row = null;
                }
            }
            // The type string chooses the title in buildGroup; any type other than "personal" or
            // "released" gives null.
            pair = buildGroup(getContext(), list, type);
        }
        return pair;
    }

    private Pair2<String, List<GoldGoodsBean.GoldItemBean[]>> buildGroup(Context context,
                                                                         List<GoldGoodsBean.GoldItemBean[]> items,
                                                                         String type) {
        Pair2<String, List<GoldGoodsBean.GoldItemBean[]>> pair = null;
        // The personal title embeds the coin count stored in ConfigDefault, so it shows the last
        // value saved by applyProfile. The released title is a fixed string resource.
        if (type.equalsIgnoreCase("personal")) {
            int coins = ConfigDefault.getGold(0);
            String title = context.getString(R.string.pd, NumberUtils.formatCount(getContext(), coins+""));
            pair = Pair2.of(title, items);
        } else if (type.equalsIgnoreCase("released")) {
            String title = context.getString(R.string.pc);
            pair = Pair2.of(title, items);
        }
        return pair;
    }

    @Override
    public void onTasksLoaded(List<BeanProfile.TasksBean> tasks) {
        showTasks(tasks);
    }

    /**
     * 展示任务列表
     */
    private void showTasks(List<BeanProfile.TasksBean> tasks) {
        // Tasks can load before the header exists. In that case the whole update is skipped,
        // including the refresh at the end.
        if (personalView == null) {
            return;
        }
        refreshPersonalView();
        boolean isAbsoluteComplete = TaskHelper.isProfileComplete();
        int fulfillFromProfile = 0;
        if (ProfileManager.getCachedProfile() != null) {
            fulfillFromProfile = ProfileManager.getCachedProfile().getFulfill();
        }
        LinearLayout taskContainer = (LinearLayout) personalView.findViewById(R.id.y0);
        // The first and second entries of sumCoins are used as coins already earned from tasks and
        // coins still open. Profile coins count as achieved only when the profile is complete, but
        // they always count as possible. For example, with fulfill 50, an incomplete profile and
        // sums {30, 20}, achieved is 30, possible is 70 and the remaining text shows 40.
        int[] tasksInfo = TaskHelper.sumCoins(tasks);
        int achieved = (isAbsoluteComplete ? fulfillFromProfile : 0) + tasksInfo[0];
        int uncompleted = tasksInfo[1];
        int possible = fulfillFromProfile + uncompleted;
        int digits = 1;
        int fulfillDigits = 1;
        ((TextView) personalView.findViewById(R.id.xq)).setText(achieved + "");
        ((TextView) personalView.findViewById(R.id.xr)).setText("/" + possible);
        ((TextView) personalView.findViewById(R.id.xu)).setText(getString(R.string.p7, achieved));
        ((TextView) personalView.findViewById(R.id.xv)).setText(getString(R.string.p8, possible - achieved));

        SpannableStringBuilder sp1 = new SpannableStringBuilder(String.format(getResources().getString(R.string.p9), uncompleted));
        SpannableStringBuilder sp2 = new SpannableStringBuilder(String.format(getResources().getString(R.string.p5), fulfillFromProfile));
        int tmp = fulfillFromProfile;
        // Counts the decimal digits of the number. For example, 125 gives 3 and 0 gives 1. The
        // spans below color that many trailing characters, so the formatted string must end with
        // the number.
        while (tmp / 10 > 0) {
            tmp = tmp / 10;
            fulfillDigits++;
        }
        tmp = uncompleted;
        while (tmp / 10 > 0) {
            tmp = tmp / 10;
            digits++;
        }
        int color1 = R.color.mt;
        int color2 = R.color.mk;
        // Plain resource colors are resolved here, not theme-managed colors, so night mode is
        // chosen by hand by swapping to the night variants.
        if (getThemeHost() != null && getThemeHost().isNightMode()) {
            color1 = R.color.night_mt;
            color2 = R.color.night_mk;
        }
        // The trailing number gets color1 and the text before it gets color2. With uncompleted
        // 125, the last 3 characters of sp1 get color1.
        sp1.setSpan(new ForegroundColorSpan(getResources().getColor(color1)), sp1.length() - digits, sp1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sp1.setSpan(new ForegroundColorSpan(getResources().getColor(color2)), 0, sp1.length() - digits, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sp2.setSpan(new ForegroundColorSpan(getResources().getColor(color1)), sp2.length() - fulfillDigits, sp2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sp2.setSpan(new ForegroundColorSpan(getResources().getColor(color2)), 0, sp2.length() - fulfillDigits, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ((TextView) personalView.findViewById(R.id.xy)).setText(sp1);
        ((TextView) personalView.findViewById(R.id.xz)).setText(sp2);
        if (tasks != null && tasks.size() > 0) {
            // filterTasks also removes zero-coin tasks from the tasks list passed in, so the
            // caller's list is modified.
            List<BeanProfile.TasksBean> tmpList = this.filterTasks(tasks);
            taskContainer.removeAllViews();
            if (tmpList != null && !tmpList.isEmpty()) {
                taskContainer.setVisibility(View.VISIBLE);
                // Each task view gets a fixed width from a dimension resource and the container's
                // full height.
                int width = getResources().getDimensionPixelSize(R.dimen.hu);
                for (int i = 0; i < tmpList.size(); i++) {
                    BeanProfile.TasksBean bean = tmpList.get(i);
                    View taskItem = createTaskView(bean);
                    if (taskItem != null) {
                        taskContainer.addView(taskItem, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
                    }
                }
            } else {
                taskContainer.setVisibility(View.GONE);
            }
        } else {
            taskContainer.setVisibility(View.GONE);
        }

        // Runs after the header is updated, whichever branch was taken.
        this.beginRefresh();
    }

    /**
     * Builds one task tile, or returns null for a null task; showTasks skips nulls. A nonzero
     * count uses a fixed local icon and one color and background set; a zero count loads the
     * task's own icon through the image loader and uses the other set. Both show the reward as "+"
     * and the coin amount, and open the task detail on tap.
     */
    private View createTaskView(final BeanProfile.TasksBean task) {
        View layout = null;
        if (task != null) {
            layout = LayoutInflater.from(getContext()).inflate(R.layout.gi, null);
            NTESImageView2 taskIcon = (NTESImageView2) layout.findViewById(R.id.y9);
            MyTextView taskName = (MyTextView) layout.findViewById(R.id.y_);
            MyTextView taskCoins = (MyTextView) layout.findViewById(R.id.ya);
            ThemeManager helper = ThemeManager.getInstance();
            taskName.setText(task.getName());
            taskIcon.setRoundAsCircle(true);
            helper.applyBackgroundColor(layout, R.color.mi);
            if (task.getCount() != 0) {
                taskIcon.setNightType(-1);
                helper.applyImageDrawable(taskIcon, R.drawable.zx);
                helper.applyCompoundDrawables(taskCoins, 0, 0, R.drawable.zy, 0);
                helper.applyTextColor(taskName, R.color.mt);
                helper.applyTextColor(taskCoins, R.color.mt);
                helper.applyBackground(layout.findViewById(R.id.y8), R.drawable.fv);
            } else {
                taskIcon.setNightType(0);
                taskIcon.loadImage(getImageLoader(), task.getIcon());
                helper.applyCompoundDrawables(taskCoins, 0, 0, R.drawable.zz, 0);
                helper.applyTextColor(taskName, R.color.oc);
                helper.applyTextColor(taskCoins, R.color.ms);
                helper.applyBackground(layout.findViewById(R.id.y8), R.drawable.fw);
            }
            taskCoins.setText("+" + task.getAddcoin());
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TaskHelper.openTaskDetail(getContext(), task);
                }
            });
        }

        return layout;

    }

    /**
     * Drops tasks whose addcoin is zero, then reorders the rest: tasks with a nonzero count first,
     * then those with count zero, each keeping its original relative order. For example, A(count
     * 0), B(count 1) and C(addcoin 0) give [B, A]. The removals are made on original itself.
     */
    private List<BeanProfile.TasksBean> filterTasks(List<BeanProfile.TasksBean> original) {
        List<BeanProfile.TasksBean> completed = new ArrayList<>();
        if (original != null && !original.isEmpty()) {
            Iterator<BeanProfile.TasksBean> removeIt = original.iterator();
            while (removeIt.hasNext()) {
                BeanProfile.TasksBean bean = removeIt.next();
                if ("0".equals(String.valueOf(bean.getAddcoin()))) {
                    removeIt.remove();
                }
            }

            for (BeanProfile.TasksBean task : original) {
                if (!String.valueOf(task.getCount()).equals("0")) {
                    completed.add(task);
                }
            }
            // Removing the nonzero-count tasks from original leaves the count-zero ones, which are
            // then appended after them.
            original.removeAll(completed);
            completed.addAll(original);
        }
        return completed;
    }

    private void applyProfile(BeanProfile profile) {
        int coins = 0;
        if (profile != null) {
            coins = profile.getGoldcoin();
            ConfigDefault.setGold(coins);
        }
        showTasks(ProfileManager.sortTasks(profile));
        // Only when both groups are present is index 0 known to be the personal group, because
        // fillGroups adds it first. Its title is then rebuilt with the new coin count, which is 0
        // for a null profile, and the rows are kept.
        if (goldAdapter != null && groups.size() == 2) {
            List<GoldGoodsBean.GoldItemBean[]> items = groups.get(0) == null ? null : groups.get(0).second;
            String title = getContext().getString(R.string.pd, NumberUtils.formatCount(getContext(), coins+""));
            Pair2<String, List<GoldGoodsBean.GoldItemBean[]>> replaceGroup = Pair2.of(title, items);
            groups.remove(0);
            groups.add(0, replaceGroup);
            goldAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onApplyTheme(ThemeManager helper, View parent) {
        super.onApplyTheme(helper, parent);

        // The header and footer are outside the adapter's binding, so their colors and drawables
        // are reapplied here on every theme change. The compound drawables are placed at a 3dp
        // padding converted to pixels.
        if (getListView() != null) {
            helper.applyBackgroundColor(getListView(), R.color.me);
        }
        if (personalView != null) {
            helper.applyBackgroundColor(personalView.findViewById(R.id.xx), R.color.mj);
            helper.applyCompoundDrawablesWithPadding(((TextView) personalView.findViewById(R.id.xy)),
                    (int) SystemUtils.dipToPx(getResources(), 3), 0, 0,
                    R.drawable.zw, 0);
            helper.applyCompoundDrawablesWithPadding(((TextView) personalView.findViewById(R.id.xz)),
                    (int) SystemUtils.dipToPx(getResources(), 3), 0, 0,
                    R.drawable.zw, 0);
            helper.applyBackgroundColor(personalView.findViewById(R.id.xp), R.color.mp);
            helper.applyImageDrawable(((ImageView) personalView.findViewById(R.id.xw)), R.drawable.zv);
            ((MyImageView) personalView.findViewById(R.id.xw)).setNightEnable(false);
            helper.applyTextColor(((TextView) personalView.findViewById(R.id.xq)), R.color.mn);
            helper.applyTextColor(((TextView) personalView.findViewById(R.id.xr)), R.color.mr);
            helper.applyTextColor(((TextView) personalView.findViewById(R.id.xu)), R.color.mn);
            helper.applyTextColor(((TextView) personalView.findViewById(R.id.xv)), R.color.mn);
            helper.applyCompoundDrawables(((TextView) personalView.findViewById(R.id.xu)), 0, 0, R.drawable.zu, 0);
            helper.applyCompoundDrawables(((TextView) personalView.findViewById(R.id.xv)), 0, 0, R.drawable.zu, 0);
            helper.applyTextColor(((TextView) personalView.findViewById(R.id.xs)), R.color.mn);
            helper.applyBackground(personalView.findViewById(R.id.xs), R.drawable.dm);
            helper.applyBackgroundColor(personalView.findViewById(R.id.y1), R.color.mo);
        }

        if (mallView != null) {
            helper.applyBackgroundColor(mallView.findViewById(R.id.xl), R.color.me);
            helper.applyTextColor(((TextView) mallView.findViewById(R.id.xm)), R.color.mf);
            helper.applyImageDrawable(((ImageView) mallView.findViewById(R.id.xn)), R.drawable.a1g);
            ((MyImageView) mallView.findViewById(R.id.xn)).setNightEnable(false);
        }
    }

}
