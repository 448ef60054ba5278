package com.netease.nr.base.view.draggrid;

/**
 * Convenience interface for a class that can be both a DragSource and a DropTarget.
 */
public interface DragSortTarget extends DragSource, DropTarget {
}
