/*
 * Shows a two-page screen: race details by date at pager position 0 and league standings at
 * position 1, with a sliding tab strip bound to the same ViewPager. onCreate reads the optional
 * start-page extra, inflates the layout and then builds the pager, in that order, because
 * initPager looks its views up by id. Tapping the toolbar scrolls the list of the page on screen
 * back to its first row. applyTheme re-colours the state view, the toolbar's navigation icon and
 * the tab strip.
 */
package com.netease.nr.biz.news.list.other.csl;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.netease.nr.base.activity.BaseActivity;
import com.netease.nr.base.misc.ThemeBinder;
import com.netease.nr.base.view.TaggedSlidingTabLayout;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class CSLRaceActivity extends BaseActivity {
    /**
     * Value of the "param_csl" extra; it stays null when the intent or its extras are missing.
     */
    private String raceParam;
    private ThemeBinder stateHelper;
    private FragmentStatePagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                raceParam = bundle.getString("param_csl");
            }
        }

        setContentView(R.layout.fq);

        stateHelper = new ThemeBinder(this, R.id.q2);

        // Must run after setContentView, since initPager finds the pager and the tab strip with
        // findViewById.
        initPager();
    }

    private void initPager() {
        // The null check means the adapter is built and attached only once for each activity
        // instance.
        if (pagerAdapter == null) {
            createPagerAdapter();
            ViewPager pager = (ViewPager) findViewById(R.id.kf);
            if (pager != null) {
                pager.setAdapter(pagerAdapter);
                // Only "param_standings" selects page 1; any other non-empty value selects page 0,
                // and null or empty leaves the pager at its default page.
                if (!TextUtils.isEmpty(raceParam)) {
                    pager.setCurrentItem(raceParam.equals("param_standings") ? 1 : 0);
                }
            }
            // The tab strip is bound to the pager after the adapter is set; a null pager is passed
            // through as it is.
            TaggedSlidingTabLayout slidingTabLayout = (TaggedSlidingTabLayout) findViewById(R.id.q4);
            if (slidingTabLayout != null) {
                slidingTabLayout.setViewPager(pager);
            }
        }
    }

    private void createPagerAdapter() {
        pagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // getCount returns 2, so the pager asks only for positions 0 and 1, and each of
                // them maps to a fragment class name here.
                String fragmentClass = null;
                switch (position) {
                    case 0:
                        fragmentClass = CSLRaceDetailFragment.class.getName();
                        break;
                    case 1:
                        fragmentClass = CSLStandingsListFragment.class.getName();
                        break;
                }
                // Fragment.instantiate builds the fragment by reflection from its class name, with
                // no arguments bundle.
                return Fragment.instantiate(getApplicationContext(), fragmentClass, null);
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                String title;
                switch (position) {
                    case 0:
                        title = getString(R.string.mx);
                        break;
                    case 1:
                        title = getString(R.string.my);
                        break;
                    // Fallback title for any position other than 0 or 1.
                    default:
                        title = getString(R.string.mm);
                        break;
                }
                return title;
            }
        };
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        Toolbar toolbar = (Toolbar) findViewById(R.id.q3);
        // The title text is cleared, so the tabs carry the page names.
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
            public void onClick(View v) {
                onToolbarClicked();
            }
        });
    }

    /**
     * A tap on the toolbar brings the list of the page shown back to its top.
     */
    private void onToolbarClicked() {
        ViewPager pager = (ViewPager) findViewById(R.id.kf);
        if (pager == null || pagerAdapter == null) {
            return;
        }
        // For FragmentStatePagerAdapter, instantiateItem returns the fragment already created for
        // that position, so this reaches the page on screen and doesn't build a new one.
        Object current = pagerAdapter.instantiateItem(pager, pager.getCurrentItem());
        // getListView needs the fragment's view to exist, so a page whose view isn't created yet
        // is skipped.
        if (current instanceof ListFragment && ((ListFragment) current).getView() != null) {
            ((ListFragment) current).getListView().setSelection(0);
        }
    }

    @Override
    protected void applyTheme(ThemeManager tm) {
        super.applyTheme(tm);

        stateHelper.setColor(R.color.x_);

        Toolbar toolbar = (Toolbar) findViewById(R.id.q3);
        if (toolbar != null) {
            // The navigation icon is fetched again through the theme manager, so it follows the
            // current theme.
            toolbar.setNavigationIcon((tm.getDrawable(this, R.drawable.q7)));
        }

        TaggedSlidingTabLayout slidingTabLayout = (TaggedSlidingTabLayout) findViewById(R.id.q4);
        if (slidingTabLayout != null) {
            slidingTabLayout.applyTheme();
        }
    }
}
