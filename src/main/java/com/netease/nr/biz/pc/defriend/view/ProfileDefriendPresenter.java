/*
 * Profile-page version of the block presenter: it sends its own report labels and, after each
 * state change, asks the hosting activity to rebuild its options menu so the menu reflects the
 * blocked state.
 */
package com.netease.nr.biz.pc.defriend.view;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;

public class ProfileDefriendPresenter extends DefriendPresenter {
    public ProfileDefriendPresenter(Context context, DefriendView view) {
        super(context, view);
    }

    @Override
    public void setDefriended(boolean defriended) {
        // The cast assumes this presenter is always built with a FragmentActivity context, and it
        // runs even when super skipped the update because view was null.
        super.setDefriended(defriended);
        ((FragmentActivity) context).invalidateOptionsMenu();
    }

    @Override
    public void onDefriend(DefriendView view) {
        // The flow is the same as the base class; only the reported label differs.
        showDefriendDialog();
        GalaxyEventReporter.reportUcx("个人页_屏蔽");
    }

    @Override
    public void onCancelDefriend(DefriendView view) {
        requestDefriend(false);
        GalaxyEventReporter.reportUcx("个人页_取消屏蔽");
    }
}
