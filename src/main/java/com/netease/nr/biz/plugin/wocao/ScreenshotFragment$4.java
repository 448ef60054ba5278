package com.netease.nr.biz.plugin.wocao;

/**
 * Posted from onActionSelected, so the share starts on a later main-loop pass.
 */
class ScreenshotFragment$4 implements Runnable {
    final ScreenshotFragment fragment;

    ScreenshotFragment$4(ScreenshotFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ScreenshotFragment.share(this.fragment);
    }
}
