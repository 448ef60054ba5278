/*
 * Immutable record of one drag, built by DragController at drag start and handed to every
 * DropTarget call; dragView is null when no snapshot image could be made.
 */
package com.netease.nr.base.view.draggrid;

import android.view.View;

/**
 * What is being dragged: the view the drag started from, the floating image that follows the
 * finger, and the style the drag was started with.
 */
public class DragObject {

    public final View originView;
    public final View dragView;
    public final int style;

    public DragObject(View originView, View dragView, int style) {
        this.originView = originView;
        this.dragView = dragView;
        this.style = style;
    }
}
