/*
 * Hosts one fragment in a borderless, transparent activity that looks like a dialog. `start`
 * builds the launch intent from the fragment class, and the lifecycle overrides take away the
 * title bar, window background and tap-outside dismissal.
 */
package com.netease.nr.phone.main.guide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.netease.nr.base.activity.SingleFragmentActivity;
import com.netease.util.fragment.FragmentIntentFactory;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class PopupDialogActivity extends SingleFragmentActivity {

    /**
     * Does nothing when `clazz` is null. Otherwise the fragment's full class name and simple name
     * go into the intent through FragmentIntentFactory, together with `args`, for this activity to
     * create the fragment.
     */
    public static void start(Context context, Bundle args, Class<? extends Fragment> clazz) {
        if (clazz != null) {
            Intent it = FragmentIntentFactory.createIntent(context, clazz.getName(), clazz.getSimpleName(), args, PopupDialogActivity.class);
            // `FLAG_ACTIVITY_NEW_TASK` lets `start` be called with a Context that is not an
            // Activity, such as an application context.
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(it);
        }
    }

    @Override
    protected boolean shouldShowTitleBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.g0);
        // Only a tap on the popup's own close control or the back key closes this dialog-like
        // activity; a touch outside its bounds does not.
        setFinishOnTouchOutside(false);
    }


    @Override
    public int getBackgroundColor() {
        return android.R.color.transparent;
    }

    @Override
    protected void applyTheme(ThemeManager themeManager) {
        super.applyTheme(themeManager);
        // Runs after the parent theme step so that any window background set there is removed
        // again and the activity stays transparent.
        getWindow().setBackgroundDrawable(null);
    }
}
