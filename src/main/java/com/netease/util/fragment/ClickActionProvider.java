/*
 * Gives a menu item its action view: onCreateActionView asks the subclass for the view and
 * attaches a click listener that passes the fixed action id to the callback. A null view or a null
 * callback leaves clicks unreported.
 */
package com.netease.util.fragment;

import android.content.Context;
import android.support.v4.view.ActionProvider;
import android.view.View;

/**
 * Action view of a menu item: a view made by the subclass that reports its clicks, with the
 * item's id, to a callback.
 */
public abstract class ClickActionProvider extends ActionProvider {

    private final int actionId;
    private final ActionCallback callback;

    public ClickActionProvider(Context context, int actionId, ActionCallback callback) {
        super(context);
        this.actionId = actionId;
        this.callback = callback;
    }

    /**
     * May return null, in which case no listener is attached.
     */
    public abstract View createContentView();

    @Override
    public View onCreateActionView() {
        View view = createContentView();
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onActionSelected(actionId);
                    }
                }
            });
        }
        return view;
    }

    public interface ActionCallback {
        void onActionSelected(int actionId);
    }
}
