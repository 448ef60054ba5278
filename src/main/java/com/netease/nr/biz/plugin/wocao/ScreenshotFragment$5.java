/*
 * Share-target dialog builder that asks the fragment for its arguments: each buildSnsArgs call
 * goes to ScreenshotFragment.buildSnsArgs with the dialog and the chosen share type.
 */
package com.netease.nr.biz.plugin.wocao;

import android.os.Bundle;

import com.netease.nr.biz.sns.ui.select.SnsSelectFragment;
import com.netease.util.fragment.DialogFragment;

class ScreenshotFragment$5 extends SnsSelectFragment.Builder {
    final ScreenshotFragment fragment;

    ScreenshotFragment$5(ScreenshotFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public Bundle buildSnsArgs(DialogFragment f, String type) {
        return this.fragment.buildSnsArgs(f, type);
    }
}
