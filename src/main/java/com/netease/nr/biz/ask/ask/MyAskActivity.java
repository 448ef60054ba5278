/*
 * Hosts two list pages in a ViewPager with sliding tabs and a toolbar, shaped by a columnId read
 * from the launching intent. The second page's fragment, the tab titles, the reported list events,
 * the menu badge flag and the message entrance label each branch on whether columnId equals one
 * fixed id. The toolbar's navigation goes back, and a tap on the toolbar scrolls the current list
 * to the top. Selecting an options item clears the badge flag and opens the message list for the
 * same column.
 */
package com.netease.nr.biz.ask.ask;

import android.support.v4.app.ListFragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nr.base.activity.BaseActivity;
import com.netease.nr.base.misc.ThemeBinder;
import com.netease.nr.base.view.MenuIconHelper;
import com.netease.nr.base.view.TaggedSlidingTabLayout;
import com.netease.nr.biz.ask.MyFollowListFragment;
import com.netease.nr.biz.ask.MyPublishListFragment;
import com.netease.nr.biz.ask.MySubjectListFragment;
import com.netease.nr.biz.ask.message.MyMessageListFragment;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.util.fragment.FragmentIntentFactory;
import com.netease.util.fragment.FragmentStatePagerAdapterImpl;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

/**
 * 我的关注(问吧) & 我的发布(问吧)
 */

public class MyAskActivity extends BaseActivity {
    /**
     * Column id from the intent extras; it is null when there are no extras, and then every check
     * against the fixed id takes the other branch.
     */
    private String columnId;

    private ThemeBinder themeBinder;

    private FragmentStatePagerAdapterImpl pagerAdapter;

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);

        //获取需要加载的数据类型
        Bundle bundle = getIntent().getExtras();
        // Extras that are missing or empty leave columnId null.
        if (bundle != null && !bundle.isEmpty()) {
            columnId = bundle.getString("columnId");
        }

        setContentView(R.layout.du);
        themeBinder = new ThemeBinder(this, R.id.q2);

        setupPager();
    }

    private void setupPager() {
        // The adapter is created only once and is reused if setupPager runs again.
        if (pagerAdapter == null) {
            // 导航项数量 = 发布/参加的 + 关注的
            pagerAdapter = new FragmentStatePagerAdapterImpl(getSupportFragmentManager()) {
                @Override
                public Fragment createFragment(int position) {
                    Fragment f = null;
                    Bundle bundle = new Bundle();
                    // Page 0 always gets the follow list with columnId as its argument. Page 1
                    // gets the publish list for the fixed id and the subject list otherwise, and
                    // receives no arguments.
                    switch (position) {
                        case 0:
                            bundle.putString("columnId", columnId);
                            f = new MyFollowListFragment();
                            f.setArguments(bundle);
                            break;
                        case 1:
                            if ("T1488432474929".equals(columnId)) {
                                f = new MyPublishListFragment();
                            } else {
                                f = new MySubjectListFragment();
                            }
                            break;
                        default:
                            break;
                    }

                    return f;
                }

                @Override
                public int getCount() {
                    // With two pages, createFragment and getPageTitle are asked only for positions
                    // 0 and 1, so the pager never reaches their default branches.
                    return 2;
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    String title = "";
                    switch (position) {
                        case 0:
                            // Each tab has one title for the fixed id and another for any other
                            // column.
                            title = "T1488432474929".equals(columnId) ? getString(R.string.h3) : getString(R.string.yr);
                            break;
                        case 1:
                            title = "T1488432474929".equals(columnId) ? getString(R.string.h2) : getString(R.string.yp);
                            break;
                        default:
                            title = getString(R.string.yp);
                            break;
                    }
                    return title;
                }

                @Override
                public void onPrimaryItemChanged(ViewGroup container, int position, Object fragment, Object tag) {
                    super.onPrimaryItemChanged(container, position, fragment, tag);

                    // Each time page 0 or 1 becomes primary, a list event is reported with a label
                    // picked by column.
                    if (position == 0) {
                        GalaxyEventReporter.reportListE("T1488432474929".equals(columnId) ? "我关注的问吧" : "我关注的话题");
                    } else if (position == 1) {
                        GalaxyEventReporter.reportListE("T1488432474929".equals(columnId) ? "我发布的问吧" : "我发布的话题");
                    }
                }
            };
        }

        ViewPager viewPager = (ViewPager) findViewById(R.id.kf);
        // If the layout lacks the pager or the tab view, wiring is skipped instead of failing.
        if (viewPager != null) {
            viewPager.setAdapter(pagerAdapter);

            // 连接viewpager
            TaggedSlidingTabLayout slidingTabLayout = (TaggedSlidingTabLayout) findViewById(R.id.q4);
            if (slidingTabLayout != null) {
                slidingTabLayout.setViewPager(viewPager);
            }
        }
    }

    /**
     * A tap on the toolbar brings the list of the page shown back to its top.
     */
    private void onToolbarClicked() {
        Fragment current = pagerAdapter != null ? pagerAdapter.getCurrentFragment() : null;
        if (current instanceof ListFragment && current.getView() != null) {
            ((ListFragment) current).getListView().setSelection(0);
        }
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        Toolbar toolbar = (Toolbar) findViewById(R.id.q3);
        if (toolbar != null) {
            // The title is blanked before the toolbar becomes the action bar; navigation acts as
            // back, and a plain tap on the toolbar runs onToolbarClicked.
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            toolbar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onToolbarClicked();
                }
            });
        }
    }

    @Override
    protected void applyTheme(ThemeManager themeManager) {
        super.applyTheme(themeManager);
        // The bound color, the navigation icon and the tabs are refreshed on each theme change.
        themeBinder.applyColor(R.color.x_);
        Toolbar toolbar = (Toolbar) findViewById(R.id.q3);
        if (toolbar != null) {
            toolbar.setNavigationIcon(themeManager.getDrawable(this, R.drawable.q7));
        }
        TaggedSlidingTabLayout tabLayout = (TaggedSlidingTabLayout) findViewById(R.id.q4);
        if (tabLayout != null) {
            tabLayout.refreshTheme();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.t, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        final boolean hasNew;
        // The badge flag is read per column, using the expert message flag for the fixed id and
        // the subject message flag otherwise; a4i is shown when the flag is set and a4h when not.
        if ("T1488432474929".equals(columnId)) {
            hasNew = AccountModel.getExpertMsgRed();
        } else {
            hasNew = AccountModel.getSubjectMsgRed();
        }
        MenuIconHelper.setItemIcon(this, getThemeManager(), menu.findItem(R.id.axh), hasNew ? R.drawable.a4i : R.drawable.a4h);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No item id is checked: any selected item has its icon reset to a4h, clears that column's
        // flag, reports the entrance and opens MyMessageListFragment with the same columnId.
        item.setIcon(getThemeManager().getDrawable(this, R.drawable.a4h));
        if ("T1488432474929".equals(columnId)) {
            AccountModel.setExpertMsgRed(false);
            GalaxyEventReporter.reportEntrance("问吧消息");
        } else {
            AccountModel.setSubjectMsgRed(false);
            GalaxyEventReporter.reportEntrance("话题消息");
        }
        Bundle args = new Bundle();
        args.putString("columnId", columnId);
        startActivity(FragmentIntentFactory.createIntent(getHostContext(), MyMessageListFragment.class.getName(), "MyMessageListFragment", args));
        return super.onOptionsItemSelected(item);
    }
}
