/*
 * Callback contract DragController uses for its grid: start when the drag begins, over on each
 * move, accept and drop on release, and drop then exit on a cancel or a refused drop.
 */
package com.netease.nr.base.view.draggrid;

import android.graphics.Rect;

/**
 * A view that a dragged item can be dropped on. Coordinates are in the target's own frame; vx and
 * vy are the distances from the touch to the dragged view's left and top.
 */
public interface DropTarget {

    /**
     * Asked only on a release inside fillDropRect's area; a true answer leads to onDrop deciding
     * success.
     */
    boolean acceptDrag(DragSource source, int x, int y, int vx, int vy, DragObject dragInfo, Object obj);

    void onDragStart(DragSource source, int x, int y, int vx, int vy, DragObject dragInfo, Object obj);

    void onDragOver(DragSource source, int x, int y, int vx, int vy, DragObject dragInfo, Object obj);

    void onDragExit(DragSource source, int x, int y, int vx, int vy, DragObject dragInfo, Object obj);

    /**
     * @return whether the drop changed anything
     */
    boolean onDrop(DragSource source, int x, int y, int vx, int vy, DragObject dragInfo, Object obj);

    /**
     * The area, in the coordinates of the target's parent, where drops land on this target.
     */
    void fillDropRect(Rect rect);
}
