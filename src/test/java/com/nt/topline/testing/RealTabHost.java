package com.nt.topline.testing;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets the real TabHost run: Robolectric's own TabHost shadow records the tabs but adds no tab
 * views to the TabWidget, as a device does. Use with {@code @Config(shadows = {RealTabHost.class,
 * RealTabHost.RealTabSpec.class})}.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** Lets the real TabSpec keep its indicator and content. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
