/*
 * Adds a menu item to the category home screen and, when it is tapped, opens the web page at
 * ApiUrls.linksUrl. The item's action provider calls back into this fragment through
 * ClickActionProvider.ActionCallback.
 */
package com.netease.nr.biz.subscribe.add.fragment.base;

import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.netease.newsreader.newarch.api.ApiUrls;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.nr.base.view.MenuActionProvider;
import com.netease.nr.biz.subscribe.base.fragment.category.BaseCategoryHomeFragment;
import com.netease.util.fragment.ClickActionProvider;
import com.nt.topline.R;

public abstract class BaseSubsCategoryHomeFragment extends BaseCategoryHomeFragment implements ClickActionProvider.ActionCallback {

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.n, menu);
        MenuItem lensMenuItem = menu.findItem(R.id.axb);
        // The provider is attached only if the inflated menu really contains R.id.axb, so a menu
        // without it inflates without error.
        if (lensMenuItem != null) {
            // The provider gets this fragment as its callback and the id R.id.axb, which is how
            // taps reach onActionSelected below.
            MenuActionProvider lensActionProvider = new MenuActionProvider(getContext(), getThemeManager(), getString(R.string.sx), R.id.axb, this);
            MenuItemCompat.setActionProvider(lensMenuItem, lensActionProvider);
        }
    }

    @Override
    public void onActionSelected(int id) {
        // Ids other than R.id.axb are ignored.
        switch (id) {
            case R.id.axb: {
                NewsRouter.openWeb(getActivity(), ApiUrls.linksUrl);
                break;
            }
        }
    }
}
