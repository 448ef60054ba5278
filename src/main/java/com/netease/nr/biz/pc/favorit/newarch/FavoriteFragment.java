/*
 * Hosts the favorites screen: a ViewPager of favorite list pages with tabs, an action-bar item
 * that switches between mode 1 (items open) and mode 2 (items are selected), and a bottom bar that
 * removes the selected entries. Mode, selection and listeners live in FavoriteManager and are
 * shared with the list pages, which register as count and refresh listeners. Changing mode
 * therefore reaches their onCountChanged, and deleting reaches their refresh. The fragment resets
 * the mode to 1 and clears the selection both on create and on destroy, so each visit starts
 * unselected in mode 1.
 */
package com.netease.nr.biz.pc.favorit.newarch;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.Pair;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.BaseFragment2;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.news.column.NewsColumnModel;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.util.fragment.ClickActionProvider;
import com.netease.util.fragment.FragmentActivity;
import com.netease.util.fragment.FragmentStatePagerAdapterImpl;
import com.netease.util.system.StatusBarTint;
import com.netease.util.theme.ThemeManager;
import com.netease.util.view.ViewVisibilityHelper;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 我的收藏 fragment
 */
public class FavoriteFragment extends BaseFragment2 implements View.OnClickListener, ClickActionProvider.ActionCallback {
    /**
     * Whether the edit action is shown. List pages set it from whether they have items, and
     * onCreateOptionsMenu applies it.
     */
    private boolean optionsMenuVisible = true;
    /**
     * Bottom bar that deletes the selected favorites. It is shown in mode 2, hidden in mode 1, and
     * clickable only while something is selected.
     */
    private FrameLayout clearContainer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FavoriteManager.setEditMode(1);
        FavoriteManager.clearSelection();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ow;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true); // 设置 menu
        setActionBarTitle(BaseApplication.getInstance().getString(R.string.sh));// 设置标题
        setupViewPager(view); // 设置viewpager

        bindViews(view); // 绑定视图

        FavoriteManager.migrateIfNeeded();
        applyTheme(true); // 应用主题
        ViewVisibilityHelper.hideView(view, R.id.q4);
    }

    private void bindViews(View v) {
        clearContainer = (FrameLayout) v.findViewById(R.id.asb);
        updateClearButton();
    }

    /**
     * Rebuilds the bottom bar from the current selection size. With a selection it uses the active
     * color and icon, puts the count into the R.string.ip format (three selected items put 3 into
     * it) and accepts clicks. With none it uses the inactive look and the plain label, and removes
     * the click listener. Does nothing before bindViews has run or while there is no theme
     * manager.
     */
    public void updateClearButton() {
        if (null != clearContainer && null != getThemeManager()) {
            TextView clearText = (TextView) clearContainer.findViewById(R.id.ase);
            if (FavoriteManager.getSelectedBeans().size() > 0) {
                getThemeManager().applyTextColor(clearText, R.color.ec);
                ImageView image = ((ImageView) clearContainer.findViewById(R.id.asd));
                getThemeManager().applyImageDrawable(image, R.drawable.tb);
                clearText.setText(String.format(Locale.CHINA, getString(R.string.ip), FavoriteManager.getSelectedBeans().size()));
                clearContainer.setOnClickListener(this);
            } else {
                getThemeManager().applyTextColor(((TextView) clearContainer.findViewById(R.id.ase)), R.color.eb);
                ImageView image = ((ImageView) clearContainer.findViewById(R.id.asd));
                getThemeManager().applyImageDrawable(image, R.drawable.ta);
                clearText.setText(R.string.io);
                clearContainer.setOnClickListener(null);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Clears manager-wide state so listeners, selection and mode do not carry over to the next
        // time the screen opens.
        FavoriteManager.clearCountListeners();
        FavoriteManager.clearSelection();
        FavoriteManager.setEditMode(1);
        super.onDestroy();
    }

    /**
     * Stores the flag and asks the activity to rebuild the menu, which runs onCreateOptionsMenu
     * again.
     */
    public void setOptionsMenuVisible(boolean visible) {
        optionsMenuVisible = visible;
        if (null != getActivity()) {
            getActivity().supportInvalidateOptionsMenu();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.f, menu);

        MenuItem settingsMenu = menu.findItem(R.id.awx);
        // The action view is recreated on every menu rebuild, so its label follows the current
        // edit mode: one string in mode 1, the other in mode 2.
        ClickActionProvider actionProvider = new ClickActionProvider(getContext(), R.id.awx, this) {
            @Override
            public View createContentView() {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.ni, null, false);
                TextView textView = (TextView) view.findViewById(R.id.le);
                textView.setText(FavoriteManager.getEditMode() == 1 ? R.string.in : R.string.im);
                if (null != getThemeManager()) {
                    getThemeManager().applyTextColor(textView, R.color.e_);
                }
                return view;
            }
        };
        MenuItemCompat.setActionProvider(settingsMenu, actionProvider);
        settingsMenu.setVisible(optionsMenuVisible);
    }

    /**
     * Toggles between mode 1 and mode 2. Entering mode 2 shows the delete bar; leaving it hides
     * the bar and drops the selection. notifyCountChanged tells the list pages to update
     * pull-to-refresh and divider padding for the new mode. The menu is then rebuilt to swap the
     * action label, and the bar is refreshed for the current selection.
     */
    @Override
    public void onActionSelected(int id) {
        switch (FavoriteManager.getEditMode()) {
            case 1:
                FavoriteManager.setEditMode(2);
                FavoriteManager.notifyCountChanged(2);
                if (clearContainer != null) {
                    clearContainer.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                FavoriteManager.setEditMode(1);
                FavoriteManager.notifyCountChanged(1);
                if (clearContainer != null) {
                    clearContainer.setVisibility(View.GONE);
                }
                FavoriteManager.clearSelection();
                break;
        }

        if (null != getActivity()) {
            getActivity().supportInvalidateOptionsMenu();
        }

        updateClearButton();
    }


    // 设置 viewpager
    private void setupViewPager(View view) {
        // The child fragment manager is used because the pages are fragments nested inside this
        // one.
        FavoritePagerAdapter adapter = new FavoritePagerAdapter(getChildFragmentManager(), createPages());
        ViewPager pager = (ViewPager) view.findViewById(R.id.kf);
        pager.setAdapter(adapter);
        // Keeps up to two pages on each side of the current one alive while they are off screen.
        pager.setOffscreenPageLimit(2);

        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.q4);
        tabLayout.setupWithViewPager(pager);
    }

    @Override
    protected void applyTheme(@NonNull ThemeManager tm, View view) {
        super.applyTheme(tm, view);

        if (view == null) {
            return;
        }

        // Tab text, indicator and backgrounds switch between night and day resources according to
        // the theme mode.
        boolean isNight = tm.isNightMode();

        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.q4);
        int tintId = isNight ? R.color.night_eo : R.color.eo;
        int textId = isNight ? R.color.night_ep : R.color.ep;
        tabLayout.setTabTextColors(getResources().getColor(textId), getResources().getColor(tintId));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(tintId));
        tm.applyBackground((View) tabLayout, R.color.ek);

        tm.applyBackground(view.findViewById(R.id.asc), R.drawable.da);
        tm.applyBackground((View) clearContainer, R.color.ea);

        tm.applyBackground(view, R.color.ar);
        // The status bar and action bar are themed only when the host is a FragmentActivity; both
        // getters return null otherwise.
        StatusBarTint themeManager = getStatusBarTint();
        if (themeManager != null) {
            themeManager.setTintColor(tm.getColorStateList(getActivity(), R.color.b1).getDefaultColor());
        }
        if (getActionBar() != null) {
            getActionBar().setBackgroundDrawable(tm.getDrawable(getContext(), R.drawable.an));
        }
    }

    public StatusBarTint getStatusBarTint() {
        return getActivity() instanceof FragmentActivity ? ((FragmentActivity) getActivity()).getStatusBarTint() : null;
    }

    /**
     * Besides returning the action bar, this sets its elevation to 0 every time it is fetched.
     */
    public ActionBar getActionBar() {
        ActionBar actionBar = null;
        if (getActivity() instanceof FragmentActivity) {
            actionBar = ((FragmentActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setElevation(0);
            }
        }
        return actionBar;
    }

    // viewpager pages
    private List<Pair<String, ? extends FavoriteListFragment>> createPages() {
        List<Pair<String, ? extends FavoriteListFragment>> res = new ArrayList<>();

        // A single page, list type 1, titled "文章"; the tab title also becomes part of the reported
        // column name.
        res.add(new Pair<>("文章", FavoriteNormalListFragment.newInstance(1)));

        return res;
    }

    /**
     * Serves the fixed page list to the pager: titles come from each pair's first value and
     * fragments from its second.
     */
    private class FavoritePagerAdapter extends FragmentStatePagerAdapterImpl {
        private List<Pair<String, ? extends FavoriteListFragment>> pages;

        public FavoritePagerAdapter(FragmentManager fm, @NonNull List<Pair<String, ? extends FavoriteListFragment>> pages) {
            super(fm);
            this.pages = pages;
        }

        @Override
        public Fragment createFragment(int position) {
            return pages.get(position).second;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pages.get(position).first;
        }

        @Override
        public void onPrimaryItemChanged(ViewGroup container, int position, Object fragment, Object primary) {
            super.onPrimaryItemChanged(container, position, fragment, primary);

            // When the position falls inside the page list, the column name is "我的收藏" plus the tab
            // title, for example "我的收藏文章"; otherwise it is just "我的收藏". The name becomes the
            // default column and is reported before the menu check.
            boolean isSub = pages != null && pages.size() > position && pages.get(position) != null;
            String columnName = isSub ? "我的收藏" + pages.get(position).first : "我的收藏";
            NewsColumnModel.setDefaultColumnName(columnName);

            GalaxyEventReporter.reportDu(columnName);
            GalaxyEventReporter.reportListE(columnName);
            GalaxyEventReporter.reportColumnCurrent();

            // The edit action is shown only when the page that became primary has at least one
            // item, and the menu is rebuilt to apply this.
            if (FavoriteListFragment.class.isInstance(primary) && fragment != null) {
                FavoriteListFragment listFragment = (FavoriteListFragment) primary;
                if (listFragment.getAdapter() != null) {
                    List<FavoriteBean> items = listFragment.getAdapter().getItems();
                    optionsMenuVisible = items != null && !items.isEmpty();

                    if (null != getActivity()) {
                        getActivity().supportInvalidateOptionsMenu();
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.asb:// 点击取消收藏
            // The selection is read and uploaded before it is cleared. The screen then returns to
            // mode 1 and hides the bar, and notifyRefresh makes each list page rebuild without the
            // items flagged as deleted.
            FavoriteManager.uploadFavorites(FavoriteManager.getSelectedBeans());
            FavoriteManager.clearSelection();
            FavoriteManager.setEditMode(1);
            FavoriteManager.notifyCountChanged(1);
            clearContainer.setVisibility(View.GONE);
            FavoriteManager.notifyRefresh();

            if (null != getActivity()) {
                getActivity().supportInvalidateOptionsMenu();
            }

            updateClearButton();
            break;

        default:
            break;
        }
    }
}
