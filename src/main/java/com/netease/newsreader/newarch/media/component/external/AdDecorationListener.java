/*
 * Holds the nested CloseListener callback, which BaseAdDecorationComp calls when its close button
 * is clicked.
 */
package com.netease.newsreader.newarch.media.component.external;

public interface AdDecorationListener {

    interface CloseListener {
        void onCloseClicked();
    }
}
