/*
 * Shows a test screen and sets its image background from a resource id stored in manifest
 * meta-data, logging the value before and after parsing.
 */
package com.netease.push.newpush;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class TestActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.nt.topline.R.layout.activity_test);

        // The icon resource id is stored as text in the manifest meta-data
        String iconID = PushConfig.getMetaDataString(PushClient.getInstance().getContext(), "MEIZU_APP_ICON");
        Log.i("lxlx", iconID);
        try {
            // A null or non-numeric value makes parseInt throw, which the catch below handles, so
            // the image keeps its layout background.
            int id = Integer.parseInt(iconID);
            Log.i("lxlx", String.valueOf(id));
            findViewById(com.nt.topline.R.id.img).setBackgroundResource(id);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
