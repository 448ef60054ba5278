/*
 * Applies fixed custom animation resources to a FragmentTransaction; a 0 in any slot leaves that
 * transition without an animation.
 */
package com.netease.nr.base.fragment;

import android.support.v4.app.FragmentTransaction;

import com.nt.topline.R;

public class FragmentAnimations {
    public static void setEnterAnimations(FragmentTransaction ft) {
        // 设置动画效果
        ft.setCustomAnimations(R.anim.q, 0, R.anim.r, 0);
    }

    public static void setFadeAnimations(FragmentTransaction ft) {
        ft.setCustomAnimations(0, R.anim.u, R.anim.u, R.anim.u);
    }
}
