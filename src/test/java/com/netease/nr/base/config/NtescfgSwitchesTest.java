/*
 * Reads each SwitchConfig flag through a plain Application, so the app's own onCreate never runs
 * and only the shipped asset decides the answers.
 */
package com.netease.nr.base.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.netease.util.config.SwitchConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The build switches answer from the ntescfg asset the app ships.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NtescfgSwitchesTest {

    @Test
    public void switchesAnswerFromTheShippedAsset() {
        Context context = RuntimeEnvironment.getApplication();

        // The channel id is read as the asset states it.
        assertEquals("netease", SwitchConfig.getChannelId(context));
        // Set to nr_gone in the asset.
        assertFalse(SwitchConfig.isGooglePlayVerifyEnabled(context));
        assertFalse(SwitchConfig.isBetaBuild(context));
        // Not named in the asset, so on.
        assertTrue(SwitchConfig.isAdEnabled(context));
        // Like the ad switch, the update switch is expected to be on.
        assertTrue(SwitchConfig.isUpdateEnabled(context));
    }
}
