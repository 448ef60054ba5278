/*
 * An invisible activity that ends as soon as it is created; starting it only brings the app's
 * process up.
 */
package com.netease.push.newpush;

import android.app.Activity;
import android.os.Bundle;

/**
 * The activity registered with the Getui SDK, which starts it to wake the app's process; it shows
 * nothing and finishes at once.
 */
public class PushGTActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first, since Android throws if an activity's onCreate never
        // calls it.
        super.onCreate(savedInstanceState);
        // Finishing in onCreate means the activity never shows any content.
        finish();
    }
}
