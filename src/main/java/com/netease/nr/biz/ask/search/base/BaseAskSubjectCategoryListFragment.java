/*
 * Base list fragment for subject categories that renders every row with AskSubjectCategoryHolder
 * and keeps follow buttons in step with the "ask_support" table. A content observer is registered
 * in onCreate and removed in onDestroy. Whenever that table changes, it rebinds all rows with
 * payload 1, so each holder redraws only its follow button. Subclasses supply the request and the
 * local cache.
 */
package com.netease.nr.biz.ask.search.base;

import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;

import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.nr.base.db.BaseContentProvider;
import com.netease.nr.biz.ask.search.bean.AskSubjectCategoryBean;
import com.netease.nr.biz.subscribe.base.fragment.category.BaseCategoryListFragment;

public abstract class BaseAskSubjectCategoryListFragment extends BaseCategoryListFragment<AskSubjectCategoryBean.DataBean.ListBean, AskSubjectCategoryBean, Void> {

    private final ContentObserver supportObserver;

    public BaseAskSubjectCategoryListFragment() {
        // new Handler() binds to the looper of the thread that constructs the fragment, and
        // onChange runs there; self notifications are accepted, so this app's own writes also
        // refresh rows.
        supportObserver = new ContentObserver(new Handler()) {
            @Override
            public boolean deliverSelfNotifications() {
                return true;
            }

            @Override
            public void onChange(boolean selfChange) {
                // Payload 1 routes each row to the holder's partial bind, which calls
                // showFollowButton instead of rebinding the whole row.
                getAdapter().notifyItemRangeChanged(0, getAdapter().getItemCount(), 1);
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // notifyForDescendants is true, so changes to URIs beneath the table URI also trigger the
        // observer.
        getActivity().getContentResolver().registerContentObserver(BaseContentProvider.toTableUri("ask_support"), true, supportObserver);
    }

    @Override
    public void onDestroy() {
        getActivity().getContentResolver().unregisterContentObserver(supportObserver);
        super.onDestroy();
    }

    @Override
    protected HeaderOnlyAdapter<AskSubjectCategoryBean.DataBean.ListBean, Void> loadInitialData() {
        return new HeaderOnlyAdapter<AskSubjectCategoryBean.DataBean.ListBean, Void>(getRequestManager()) {
            @Override
            public BaseHolder newHolder(GlideRequestManager glideRequestManager, ViewGroup parent, int viewType) {
                return new AskSubjectCategoryHolder(glideRequestManager, parent);
            }

            @Override
            public int getDataViewType(int i) {
                // Every row shares view type 404, so one holder type serves the whole list.
                return 404;
            }
        };
    }
}
