/*
 * Callbacks from a drag grid: move requests and drag-state changes.
 */
package com.netease.nr.base.view.draggrid;

public interface DataMoveListener {

    public boolean onDataMove(int from, int to);

    public void onDragStateChanged(boolean dragging);
}
