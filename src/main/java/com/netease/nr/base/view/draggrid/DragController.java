/*
 * Drives drag and drop onto a single grid. startDrag snapshots the dragged view into an ImageView
 * laid over the activity's content view and tells the grid the drag began. Each move then
 * repositions that image and reports the finger to the grid in grid coordinates. Release or cancel
 * ends the drag, lets the grid accept or refuse the drop, and finally tells the source how it
 * ended. The finger position comes from every intercepted or handled touch, so startDrag relies on
 * a touch having been seen first.
 */
package com.netease.nr.base.view.draggrid;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Runs a drag: an image of the dragged view follows the finger over the attached grid, which is
 * told when the drag starts, moves over it, and is dropped or cancelled. Touch and key events
 * reach it through the {@link DragLayer} around the grid.
 */
public class DragController {

    public static final int STYLE_DEFAULT = 0;

    private final Context context;
    private boolean dragEnabled = true;
    private DragGridView grid;

    private boolean dragging;
    private DragSource dragSource;
    private DragObject dragObject;
    private Object dragInfo;
    private ImageView dragView;
    /**
     * Distance from the dragged view's top-left corner to the finger at drag start; it is kept
     * through the drag so the image stays under the same point of the finger.
     */
    private int touchOffsetX;
    private int touchOffsetY;
    /**
     * Last raw screen position from any touch seen, intercepted or handled, dragging or not;
     * startDrag and every end path read it.
     */
    private int lastRawX;
    private int lastRawY;

    private final Rect dropRect = new Rect();
    /**
     * Scratch buffer shared by every location lookup; each helper overwrites it, so its values
     * must be read before the next lookup.
     */
    private final int[] location = new int[2];

    public DragController(Context context) {
        this.context = context;
    }

    /**
     * Whether touches may drag at all; an ongoing drag is not affected. A drag is only ever
     * started by {@link #startDrag}.
     */
    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    /**
     * The grid is the drop target of every drag.
     */
    public void attachGrid(DragGridView grid) {
        this.grid = grid;
        if (grid != null) {
            grid.setDragController(this);
        }
    }

    /**
     * Starts dragging view on behalf of source. An image of the view is shown over the window at
     * the view's place and follows the finger from the last touch.
     */
    public void startDrag(View view, DragSource source, Object dragInfo, int style) {
        if (view == null || source == null || dragging) {
            return;
        }
        dragging = true;
        dragEnabled = true;
        this.dragSource = source;
        this.dragInfo = dragInfo;

        // Example: a finger at (300, 500) over a view whose top-left is at (250, 420) gives
        // offsets (50, 80).
        view.getLocationOnScreen(location);
        touchOffsetX = lastRawX - location[0];
        touchOffsetY = lastRawY - location[1];
        dragView = createDragView(view, location[0], location[1]);
        // dragView is null when no image could be made; the drag still runs, just without a
        // visible image.
        dragObject = new DragObject(view, dragView, style);

        if (grid != null) {
            int[] p = toGrid(lastRawX, lastRawY);
            grid.onDragStart(source, p[0], p[1], touchOffsetX, touchOffsetY, dragObject, dragInfo);
        }
    }

    private ImageView createDragView(View view, int left, int top) {
        ViewGroup root = getRootView();
        // No image is made without an Activity content view or for a view not yet laid out, since
        // a zero-sized bitmap cannot be created.
        if (root == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        ImageView image = new ImageView(context);
        image.setImageBitmap(bitmap);
        root.getLocationOnScreen(location);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(view.getWidth(), view.getHeight());
        root.addView(image, params);
        // Screen position minus the root's screen position gives coordinates inside the root, so
        // the image first appears exactly over the view.
        image.setX(left - location[0]);
        image.setY(top - location[1]);
        return image;
    }

    private ViewGroup getRootView() {
        if (context instanceof Activity) {
            return (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
        }
        return null;
    }

    private void moveDragView(int rawX, int rawY) {
        if (dragView != null) {
            View root = (View) dragView.getParent();
            if (root != null) {
                root.getLocationOnScreen(location);
                // Example: the finger moves to (400, 600) with offset (50, 80) and the root at (0,
                // 75), so the image goes to (350, 445) in the root.
                dragView.setX(rawX - touchOffsetX - location[0]);
                dragView.setY(rawY - touchOffsetY - location[1]);
            }
        }
    }

    private int[] toGrid(int rawX, int rawY) {
        grid.getLocationOnScreen(location);
        return new int[]{rawX - location[0], rawY - location[1]};
    }

    private boolean isOverGrid(int rawX, int rawY) {
        if (grid == null) {
            return false;
        }
        // The drop rect comes in parent coordinates; shifting it by the parent's screen position
        // makes it comparable with raw touch coordinates.
        grid.fillDropRect(dropRect);
        View parent = (View) grid.getParent();
        if (parent != null) {
            parent.getLocationOnScreen(location);
            dropRect.offset(location[0], location[1]);
        }
        return dropRect.contains(rawX, rawY);
    }

    /**
     * While dragging, key events are taken so nothing else reacts; BACK cancels the drag.
     */
    public boolean handleKeyEvent(KeyEvent event) {
        if (!dragging) {
            return false;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            cancelDrag(true);
        }
        // Every key is consumed during a drag, the BACK down event too, so only the BACK release
        // cancels.
        return true;
    }

    /**
     * Focus does not move while dragging.
     */
    public boolean onUnhandledMove(View focused, int direction) {
        return dragging;
    }

    /**
     * Remembers where the finger is, and takes the touch stream while a drag runs.
     */
    public boolean onInterceptTouch(MotionEvent ev) {
        lastRawX = (int) ev.getRawX();
        lastRawY = (int) ev.getRawY();
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        if (dragging && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            // A release or cancel seen while intercepting ends the drag here, with a drop only on
            // ACTION_UP; false is returned because the drag is already over.
            endDrag(action == MotionEvent.ACTION_UP);
            return false;
        }
        return dragging && dragEnabled;
    }

    /**
     * Moves the drag with the finger and ends it on release: a release over the grid drops the
     * item there.
     */
    public boolean onTouch(MotionEvent ev) {
        lastRawX = (int) ev.getRawX();
        lastRawY = (int) ev.getRawY();
        if (!dragging || !dragEnabled) {
            return false;
        }
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                moveDragView(lastRawX, lastRawY);
                if (grid != null) {
                    int[] p = toGrid(lastRawX, lastRawY);
                    grid.onDragOver(dragSource, p[0], p[1], touchOffsetX, touchOffsetY, dragObject, dragInfo);
                }
                break;
            case MotionEvent.ACTION_UP:
                moveDragView(lastRawX, lastRawY);
                endDrag(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelDrag(true);
                break;
        }
        return true;
    }

    private void endDrag(boolean drop) {
        if (!dragging) {
            return;
        }
        boolean success = false;
        View target = null;
        if (grid != null) {
            int[] p = toGrid(lastRawX, lastRawY);
            // A drop counts only when it was a release, the finger is inside the grid's drop rect
            // and the grid accepts; onDrop's result then becomes the success flag.
            if (drop && isOverGrid(lastRawX, lastRawY)
                    && grid.acceptDrag(dragSource, p[0], p[1], touchOffsetX, touchOffsetY, dragObject, dragInfo)) {
                success = grid.onDrop(dragSource, p[0], p[1], touchOffsetX, touchOffsetY, dragObject, dragInfo);
                target = grid;
            } else {
                // Otherwise the grid still gets onDrop and then onDragExit, the same pair
                // cancelDrag sends, and success stays false with a null target.
                grid.onDrop(dragSource, p[0], p[1], touchOffsetX, touchOffsetY, dragObject, dragInfo);
                grid.onDragExit(dragSource, p[0], p[1], touchOffsetX, touchOffsetY, dragObject, dragInfo);
            }
        }
        // The source is saved because clear nulls it; the callback runs after clear has reset
        // dragging, so a source may start a new drag from inside onDragCompleted.
        DragSource source = dragSource;
        clear();
        if (source != null) {
            source.onDragCompleted(target, success, drop);
        }
    }

    /**
     * Ends a running drag without a drop. notify tells the source how it ended.
     */
    public void cancelDrag(boolean notify) {
        if (!dragging) {
            return;
        }
        if (grid != null) {
            int[] p = toGrid(lastRawX, lastRawY);
            grid.onDrop(dragSource, p[0], p[1], touchOffsetX, touchOffsetY, dragObject, dragInfo);
            grid.onDragExit(dragSource, p[0], p[1], touchOffsetX, touchOffsetY, dragObject, dragInfo);
        }
        DragSource source = dragSource;
        clear();
        if (notify && source != null) {
            source.onDragCompleted(null, false, false);
        }
    }

    private void clear() {
        dragging = false;
        // The snapshot image is removed from whatever parent holds it, so it never outlives the
        // drag.
        if (dragView != null && dragView.getParent() instanceof ViewGroup) {
            ((ViewGroup) dragView.getParent()).removeView(dragView);
        }
        dragView = null;
        dragObject = null;
        dragSource = null;
        dragInfo = null;
    }
}
