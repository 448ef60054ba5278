package com.netease.nr.base.view.draggrid;

import android.view.View;

/**
 * Where a drag starts from; told how the drag ended.
 */
public interface DragSource {

    /**
     * @param target  the drop target the drag ended over, null when it ended elsewhere
     * @param success whether the target took the drop
     * @param drop    whether the drag ended by a drop rather than by being cancelled
     */
    void onDragCompleted(View target, boolean success, boolean drop);
}
