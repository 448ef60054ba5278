/*
 * Adds itself to an activity under its class name, so it can later be found and dismissed by
 * class. It answers the activity's back-key event through onBackPressedEvent. Once markRegistered
 * has been called, it listens to ThemeManager from view creation to view destruction. applyTheme
 * calls onApplyTheme and checks that subclasses called the super version.
 */
package com.netease.util.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.netease.newsreader.newarch.base.event.EventReceiver;
import com.netease.newsreader.newarch.base.event.IEventData;
import com.netease.util.theme.ThemeManager;

/**
 * Dialog fragment that is added to its activity under its class name, takes the back key
 * event of the activity while it shows, and follows the day/night theme once registered.
 */
public class DialogFragment extends android.support.v4.app.DialogFragment
        implements EventReceiver, ThemeManager.ThemeListener {

    private boolean themeRegistered;
    private boolean themeApplied;

    /**
     * Shows the dialog in the activity, tagged with its class name.
     */
    public void addToActivity(android.support.v4.app.FragmentActivity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        // commitAllowingStateLoss does not throw when the activity has already saved its state,
        // but the add can then be lost when the activity is restored. Two shown instances of one
        // class share one tag.
        fm.beginTransaction().add(this, getClass().getName()).commitAllowingStateLoss();
    }

    public void removeFromActivity() {
        // A dialog that was never added, or is already removed, is left alone, so a second call
        // does nothing.
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    public void dismissDialog() {
        removeFromActivity();
    }

    /**
     * Dismisses the dialog of this class that the activity shows, if any.
     */
    public static void dismissDialog(android.support.v4.app.FragmentActivity activity,
                                     Class<? extends android.support.v4.app.DialogFragment> clazz) {
        if (activity == null || clazz == null) {
            return;
        }
        // The tag is the class name that addToActivity uses, so only dialogs shown through it are
        // found.
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(clazz.getName());
        if (f instanceof android.support.v4.app.DialogFragment) {
            ((android.support.v4.app.DialogFragment) f).dismissAllowingStateLoss();
        }
    }

    /**
     * The dialog follows the day/night theme through {@link #onApplyTheme(ThemeManager, View)}.
     */
    protected void markRegistered() {
        // Must be called before onViewCreated, since the listener is added there and removed in
        // onDestroyView only when this flag is set.
        themeRegistered = true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (themeRegistered) {
            ThemeManager.getInstance().addListener(this);
        }
    }

    @Override
    public void onDestroyView() {
        if (themeRegistered) {
            ThemeManager.getInstance().removeListener(this);
        }
        super.onDestroyView();
    }

    @Override
    public final void applyTheme(boolean manual) {
        View view = getView();
        // With no view yet, or none any more, there is nothing to theme.
        if (view == null) {
            return;
        }
        // The flag is cleared before the call and checked after it, so an override that skips
        // super.onApplyTheme throws on every theme switch.
        themeApplied = false;
        onApplyTheme(ThemeManager.getInstance(), view);
        if (!themeApplied) {
            throw new IllegalStateException("should call super.onApplyTheme()");
        }
    }

    protected void onApplyTheme(ThemeManager themeManager, View view) {
        themeApplied = true;
    }

    /**
     * The theme manager the dialog is drawn with.
     */
    protected ThemeManager getHostManager() {
        return ThemeManager.getInstance();
    }

    protected boolean onBackPressedEvent() {
        return false;
    }

    @Override
    public boolean isEventTarget(int event, IEventData data) {
        // A hidden or detached dialog lets events pass on to the next receiver.
        return isAdded() && !isHidden();
    }

    /**
     * @param event 1: the back key
     */
    @Override
    public boolean onEvent(int event, IEventData data) {
        // Every other event number returns false, so the activity goes on offering it to other
        // receivers.
        return event == 1 && onBackPressedEvent();
    }
}
