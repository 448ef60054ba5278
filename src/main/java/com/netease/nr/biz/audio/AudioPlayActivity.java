/*
 * Activity for audio playback built on SingleFragmentActivity. Creation, setup and new intents go
 * straight to the base class, so its only own behavior is theming the support action bar.
 */
package com.netease.nr.biz.audio;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.netease.nr.base.activity.SingleFragmentActivity;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class AudioPlayActivity extends SingleFragmentActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    protected void onSetup() {
        super.onSetup();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void applyTheme(ThemeManager themeManager) {
        super.applyTheme(themeManager);

        // The action bar can be absent, so recoloring is skipped when it is null; background and
        // up icon are reloaded on every theme pass.
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setBackgroundDrawable(themeManager.getDrawable(this, R.color.zt));
            supportActionBar.setHomeAsUpIndicator(themeManager.getDrawable(this, R.drawable.q7));
        }
    }
}
