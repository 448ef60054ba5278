/*
 * An ActionProvider that shows a sub-menu inflated from a menu resource each time it opens.
 * Subclasses may add items after the inflation.
 */
package com.netease.nr.base.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ActionProvider;
import android.view.SubMenu;
import android.view.View;

/**
 *
 * Action provider for sub menu
 *
 */
public class SubMenuActionProvider extends ActionProvider {

    private final CharSequence title;

    private final int menuRes;

    public SubMenuActionProvider(Context context, CharSequence title, int menuRes) {
        super(context);
        this.title = title;
        this.menuRes = menuRes;
    }

    @Override
    public View onCreateActionView() {
        // No custom action view is supplied, so the item shows as a normal menu entry.
        return null;
    }

    @Override
    public void onPrepareSubMenu(SubMenu menu) {
        super.onPrepareSubMenu(menu);
        // Clearing first stops items from piling up, since the menu is inflated again on every
        // prepare.
        menu.clear();
        // The provider's context must be an Activity, or this cast throws.
        Activity activity = (Activity)getContext();
        activity.getMenuInflater().inflate(menuRes, menu);
        // Dynamic items are added after the XML items, so the condensing below covers them too.
        populateSubMenu(menu);
        MenuIconHelper.condenseTitles(menu);
    }

    public void populateSubMenu(SubMenu subMenu) {
        //override this to dynamically add submenu item
    }

    @Override
    public boolean hasSubMenu() {
        // Returning true makes the framework call onPrepareSubMenu when the item is opened.
        return true;
    }

    @Override
    public boolean onPerformDefaultAction() {
        return super.onPerformDefaultAction();
    }
}
