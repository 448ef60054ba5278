/*
 * Builds intents that open a fragment by class name inside a host activity, which is either the
 * single-fragment activity named by string or a given activity class. The fragment name, tag,
 * arguments, theme and immersive flag are written as extras under the keys below. Every
 * createIntent overload ends in putFragment, and the theme variants add KEY_THEME afterwards.
 * makeImmersive and prepareIntent can then be applied to any result.
 */
package com.netease.util.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Builds the intents that open one fragment in a single-fragment activity. The activity reads
 * the fragment class name, its tag, its arguments and the theme from the extras written here.
 */
public class FragmentIntentFactory {

    public static final String KEY_FRAGMENT_NAME = "fragment_name";
    public static final String KEY_FRAGMENT_TAG = "fragment_tag";
    public static final String KEY_FRAGMENT_ARGS = "fragment_argu";
    public static final String KEY_THEME = "theme";
    public static final String KEY_IMMERSIVE = "fragment_immersive";

    /**
     * The activity that shows one fragment, named here so that this package does not depend on
     * the app's activities.
     */
    static final String SINGLE_FRAGMENT_ACTIVITY = "com.netease.nr.base.activity.SingleFragmentActivity";

    /**
     * Counter behind the unique actions of prepareIntent; it is read and advanced only under the
     * class lock.
     */
    private static int requestSeq;

    public static Intent createIntent(Context context, String fragmentName, String tag, Bundle args) {
        // setClassName with a string lets the intent be built without a compile-time reference to
        // the activity class.
        Intent intent = new Intent().setClassName(context, SINGLE_FRAGMENT_ACTIVITY);
        // Starting an activity from a context that is not an activity, such as the application or
        // a service, needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return putFragment(intent, fragmentName, tag, args);
    }

    public static Intent createIntent(Context context, String fragmentName, String tag, Bundle args, int theme) {
        return createIntent(context, fragmentName, tag, args).putExtra(KEY_THEME, theme);
    }

    public static Intent createIntent(Context context, String fragmentName, String tag, Bundle args,
                                      Class<? extends Activity> activityClass) {
        Intent intent = new Intent(context, activityClass);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        putFragment(intent, fragmentName, tag, args);
        return intent;
    }

    public static Intent createIntent(Context context, String fragmentName, String tag, Bundle args,
                                      Class<? extends Activity> activityClass, int theme) {
        Intent intent = createIntent(context, fragmentName, tag, args, activityClass);
        intent.putExtra(KEY_THEME, theme);
        return intent;
    }

    /**
     * Writes the fragment into an intent made elsewhere. An empty tag falls back to the class
     * name, so a recreated activity finds the same fragment again.
     */
    public static Intent putFragment(Intent intent, String fragmentName, String tag, Bundle args) {
        intent.putExtra(KEY_FRAGMENT_NAME, fragmentName);
        // Example: fragmentName "a.B" with tag null or "" is stored with tag "a.B"; with tag "x"
        // the tag stays "x".
        intent.putExtra(KEY_FRAGMENT_TAG, TextUtils.isEmpty(tag) ? fragmentName : tag);
        // Without arguments the extra is left out rather than stored as null.
        if (args != null) {
            intent.putExtra(KEY_FRAGMENT_ARGS, args);
        }
        return intent;
    }

    public static Intent putFragmentWithTheme(Intent intent, String fragmentName, String tag, Bundle args, int theme) {
        putFragment(intent, fragmentName, tag, args);
        intent.putExtra(KEY_THEME, theme);
        return intent;
    }

    /**
     * The page draws under the status bar and has no action bar.
     */
    public static Intent makeImmersive(Intent intent) {
        intent.putExtra(KEY_IMMERSIVE, true);
        return intent;
    }

    /**
     * Gives an intent that is sent from a notification an action of its own, so that pending
     * intents made for two messages are not taken for the same one and keep their own extras.
     */
    public static Intent prepareIntent(Intent intent) {
        // An action already set is kept, so a second call on the same intent changes nothing.
        if (intent != null && intent.getAction() == null) {
            synchronized (FragmentIntentFactory.class) {
                // Pending intents are matched by action among other fields, so two intents that
                // differ only in extras would otherwise share one pending intent. Example: the
                // third call at time t gives "fragment_intent_3_t". The counter keeps calls made
                // within the same millisecond distinct.
                intent.setAction("fragment_intent_" + (++requestSeq) + "_" + System.currentTimeMillis());
            }
        }
        return intent;
    }
}
