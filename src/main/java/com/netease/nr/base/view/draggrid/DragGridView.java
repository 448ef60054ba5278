/*
 * Grid that lets items be reordered by dragging, serving as a drag source and drop target.
 * onDragStart records the touched position and hides that child; onDragOver asks the
 * DataMoveListener to move data whenever the hovered position holds for a second event; onDrop
 * shows the children again and reports whether the item ended somewhere new. moveItem and
 * removeViewAt store a pending range, and the next layoutChildren turns it into slide animations,
 * then clears it.
 */
package com.netease.nr.base.view.draggrid;

import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;

public class DragGridView extends GridView implements DragSortTarget {

    private DataMoveListener dataMoveListener;

    private final Rect hitRect = new Rect();

    /**
     * Position where the drag began; onDrop compares it with dragPosition.
     */
    private int downPosition = -1;

    /**
     * Current slot of the dragged item, -1 when no drag is running.
     */
    private int dragPosition = -1;

    /**
     * Hover position waiting for its second onDragOver event, paired with pendingTime.
     */
    private int pendingPosition = -1;

    private long pendingTime = -1;

    /**
     * Range set by moveItem and consumed by the next animateItems pass.
     */
    private int moveFrom = -1;

    private int moveTo = -1;

    /**
     * Index recorded by removeViewAt for the next layout pass.
     */
    private int removedPosition = -1;

    /**
     * When true, hovering position 0 never triggers a move.
     */
    private boolean firstPositionFixed = false;

    /**
     * Used to find row starts and ends in animateItems, so it should match the grid's real column
     * count.
     */
    private int columnNum = 3;

    public DragGridView(Context context) {
        super(context);
        init(context);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.absListViewStyle);
        init(context);
    }

    public DragGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
    }

    public void setEdit(boolean edit){
    }

    /**
     * Animates after the parent has placed the children: a pending move during a drag, otherwise a
     * pending removal.
     */
    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        if (dragPosition != -1) {
            animateItems(moveFrom, moveTo);
        } else if (removedPosition != -1) {
            animateItems(removedPosition, getChildCount());
        }
    }

    /**
     * Items between the two indices have each shifted one slot; each starts at its old place and
     * slides to the new one over 300 ms.
     */
    private void animateItems(int moveFrom, int moveTo) {
        if(moveFrom ==-1 || moveTo ==-1){
            return;
        }
        int lastVisiblePos = getChildCount();
        int dragPos = dragPosition;
        if (lastVisiblePos > 0) {
            if (dragPos >= 0 && dragPos < lastVisiblePos) {
                getChildAt(dragPos).setVisibility(View.INVISIBLE);
            }
            // True when the item moved forward, so the items between moved one slot back.
            boolean lastRow = moveTo > moveFrom;
            int startPosition = 0;
            int endPosition = -1;
            if (lastRow) {
                startPosition = moveFrom;
            } else {
                startPosition = moveTo + 1;
            }
            if (lastRow) {
                // Forward move 1 to 4 animates 1..3; backward move 4 to 1 animates 2..4.
                endPosition = moveTo - 1;
            } else {
                endPosition = moveFrom;
            }
            if (startPosition < lastVisiblePos && endPosition >= -1) {
                startPosition = Math.max(startPosition, 0);
                endPosition = Math.min(endPosition, lastVisiblePos - 1);
                int column = columnNum;
                float xOffset = column - 1;
                // Height over measured height, usually 1, is the vertical jump in row heights.
                float yOffset = (float) getChildAt(startPosition).getHeight() / getChildAt(startPosition).getMeasuredHeight();
                Animation endOfRowAnim;
                Animation normalAnim;
                if (lastRow) {
                    // A row-end item came from the next row's first column: it starts column-1
                    // widths left and one row down; with 3 columns that is 2 widths.
                    endOfRowAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -xOffset, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, yOffset, Animation.RELATIVE_TO_SELF, 0f);
                    endOfRowAnim.setDuration(300);
                    // Every other item came from the slot to its right, one width away.
                    normalAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
                    normalAnim.setDuration(300);
                    for (int i=startPosition;i<= endPosition;i++) {
                        View v = getChildAt(i);
                        v.setVisibility(View.VISIBLE);
                        if ((i + 1) % column == 0) {
                            v.startAnimation(endOfRowAnim);
                        } else {
                            v.startAnimation(normalAnim);
                        }
                    }
                } else {
                    // Mirror case: a row-start item came from the end of the row above, column-1
                    // widths right and one row up; the rest come from one width left.
                    endOfRowAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, xOffset, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -yOffset, Animation.RELATIVE_TO_SELF, 0f);
                    endOfRowAnim.setDuration(300);
                    normalAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
                    normalAnim.setDuration(300);
                    for (int i=startPosition;i<= endPosition;i++) {
                        View v = getChildAt(i);
                        v.setVisibility(View.VISIBLE);
                        if (i % column == 0) {
                            v.startAnimation(endOfRowAnim);
                        } else {
                            v.startAnimation(normalAnim);
                        }
                    }
                }
            }
        }
        // The pending range is cleared only once animation has run; an early return leaves it set.
        this.moveFrom = -1;
        this.moveTo = -1;
        removedPosition = -1;
    }

    @Override
    public void removeViewAt(int index) {
        if (index != -1) {
            removedPosition = index;
            moveFrom = -1;
            moveTo = -1;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST
        );
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
    }

    @Override
    public boolean acceptDrag(DragSource source, int x, int y, int vx, int vy, DragObject dragInfo, Object obj) {
        return true;
    }

    @Override
    public void onDragStart(DragSource source, int x, int y, int vx, int vy, DragObject dragInfo, Object obj) {
        // Both fields start at the touched position; dragPosition then follows each accepted move.
        dragPosition = downPosition = pointToPosition(x, y);
        int dragPos = dragPosition;
        int lastVisiblePos = getChildCount();
        if (dragPos >= 0 && dragPos < lastVisiblePos) {
            getChildAt(dragPos).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDragOver(DragSource source, int x, int y, int vx, int vy, DragObject dragInfo, Object obj) {
        // Acts on the second event at the same position; timeInterval 0 sets no wait beyond that,
        // so the first event only records the position.
        int position = pointToPosition(x, y);
        if (!firstPositionFixed || position != 0) {
            if (pendingTime == -1 || pendingPosition != position) {
                pendingPosition = position;
                pendingTime = SystemClock.uptimeMillis();
            } else {
                long now = SystemClock.uptimeMillis();
                long timeInterval = 0;
                if (now - pendingTime >= timeInterval) {
                    pendingTime = -1;
                    pendingPosition = -1;
                    // A point in no cell counts as the last visible item when it lies outside the
                    // grid, or below the last item or to its right on the same row.
                    if (position == -1) {
                        getHitRect(hitRect);
                        if (!hitRect.contains(x, y)) {
                            position = getFirstVisiblePosition() + getChildCount() - 1;
                        } else {
                            int lastPosition = getChildCount() - 1;
                            View lastItem = getChildAt(lastPosition);
                            if (lastItem != null) {
                                lastItem.getHitRect(hitRect);
                                if (y > hitRect.bottom
                                        || (y > hitRect.top && x > hitRect.right)) {
                                    position = getFirstVisiblePosition() + getChildCount() - 1;
                                }
                            }
                        }
                    }
                    if (position != -1 && position != dragPosition) {
                        View exchangeItem = getChildAt(position);
                        int oldPosition = dragPosition;
                        // dragPosition advances only when the listener returns true, so a refused
                        // move leaves the drag where it was.
                        if (exchangeItem != null && dataMoveListener != null && dataMoveListener.onDataMove(oldPosition, position)) {
                            dragPosition = position;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDragExit(DragSource source, int x, int y, int vx, int vy, DragObject dragInfo, Object obj) {
        // Clears the drag and hover state but keeps downPosition.
        dragPosition = -1;
        pendingTime = -1;
        pendingPosition = -1;
    }

    @Override
    public boolean onDrop(DragSource source, int x, int y, int vx, int vy, DragObject dragInfo, Object obj) {
        // True only when the drag began on an item and ends at another position.
        boolean result = downPosition != -1 && downPosition != dragPosition;
        int dragPos = dragPosition;
        int lastVisiblePos = getChildCount();
        // When the dragged item is still in range, every child is shown again, including the
        // hidden one.
        if (dragPos >= 0 && dragPos < lastVisiblePos) {
            for (int i = 0; i < lastVisiblePos; i++) {
                getChildAt(i).setVisibility(View.VISIBLE);
            }
        }
        downPosition = -1;
        dragPosition = -1;
        pendingTime = -1;
        pendingPosition = -1;
        return result;
    }

    public void setDragController(DragController dragController) {
    }

    @Override
    public void onDragCompleted(View target, boolean success, boolean drop) {
        if (dataMoveListener != null) {
            dataMoveListener.onDragStateChanged(drop);
        }
    }

    public void moveItem(int from, int to) {
        if (from != to) {
            moveFrom = from;
            moveTo = to;
            removedPosition = -1;
            requestLayout();
        }
    }

    @Override
    public void fillDropRect(Rect rect) {
        // Drop area spans the grid's horizontal bounds from its top edge down.
        rect.set(getLeft(), getTop(), getRight(), getResources().getDisplayMetrics().heightPixels);//屏幕的高度
    }

    public void setOnDataMoveListener(DataMoveListener l) {
        dataMoveListener = l;
    }

    public void setFirstPositionFixed(boolean fixed) {
        firstPositionFixed = fixed;
    }

    public void setColumnNum(int num) {
        columnNum = num;
    }
}
