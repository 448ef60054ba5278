/*
 * Runnable that onOptionsItemSelected posts to the view; running it starts the screenshot share
 * through ScreenshotFragment.share.
 */
package com.netease.nr.biz.plugin.wocao;

class ScreenshotFragment$1 implements Runnable {
    final ScreenshotFragment fragment;

    ScreenshotFragment$1(ScreenshotFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ScreenshotFragment.share(this.fragment);
    }
}
