/*
 * Base for dialog fragments. onCreate picks a style without a title. onCreateView sets up the
 * dialog window as centered, cancelable by back, not cancelled by outside touches and with a
 * transparent background, then calls the onDialogReady hook. It then inflates the subclass layout
 * and passes it to bindViews. show() adds the fragment while tolerating state loss, and
 * dismissHandler dismisses it on message 1.
 */
package com.netease.mint.platform.view;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

public abstract class BaseDialogFragment extends DialogFragment {

    public long startTime;
    public long endTime;
    long autoDismissDelay = 1000;
    /**
     * -1 means the layout is not resolved yet; getLayoutId is called on the first onCreateView and
     * the result is cached.
     */
    private int layoutResId = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        getTag();
        getDialog().getWindow().setGravity(Gravity.CENTER);
        setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Runs after the defaults above, so a subclass override can replace them, as MenuDialog
        // does to move the window to the bottom.
        onDialogReady(dialog);
        if (layoutResId == -1) {
            layoutResId = getLayoutId();
        }
        View rootView = inflater.inflate(layoutResId, null, false);
        bindViews(rootView);
        return rootView;
    }

    public void onDialogReady(Dialog dialog) {
    }

    public abstract int getLayoutId();

    public abstract void bindViews(View rootView);

    private static final Class dialogFragmentClass = DialogFragment.class;

    public void show(FragmentManager manager, String tag) {
        // Returns early so a fragment that is already added, or is being removed, is not added a
        // second time.
        if (isAdded() || isRemoving()) {
            return;
        }
        // Sets DialogFragment's private mDismissed to false and mShownByMe to true, the state the
        // library's own show() sets before adding. A failed lookup only prints the stack trace,
        // and show continues.
        try {
            Field mDismissField = dialogFragmentClass.getDeclaredField("mDismissed");
            mDismissField.setAccessible(true);
            mDismissField.set(this, false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        try {
            Field mShownByMeField = dialogFragmentClass.getDeclaredField("mShownByMe");
            mShownByMeField.setAccessible(true);
            mShownByMeField.set(this, true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        FragmentTransaction ft = manager.beginTransaction();
        // The tag must be non-null. If this fragment already carries the same tag, it is removed
        // and re-added in one transaction.
        if (tag.equals(getTag())) {
            ft.remove(this);
        }
        ft.add(this, tag);
        // Does not throw once the host has saved its state, but then the add can be lost if that
        // state is restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Uses the Looper of the thread that creates the fragment. Message code 1 dismisses the
     * dialog; other codes do nothing extra.
     */
    Handler dismissHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 1:
                    dismiss();
                    break;
            }
        }
    };

}
