package com.netease.nr.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 跟贴的楼中楼: shows the floors of one comment box, one floor view per floor, stacked from the
 * top. A FloorBinder says how many floors a value has, makes the floor views and binds them; a
 * FloorViewHolder keeps the floor views that rows give back, so scrolled rows reuse them.
 */
public class FloorsView extends LinearLayout {

    private FloorBinder floorBinder;
    private FloorViewHolder floorViewHolder;
    private Drawable floorBg;
    private Drawable divider;
    private Drawable lastDivider;

    public FloorsView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public FloorsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setFloorBinder(FloorBinder floorBinder) {
        this.floorBinder = floorBinder;
    }

    public void setFloorViewHolder(FloorViewHolder floorViewHolder) {
        this.floorViewHolder = floorViewHolder;
    }

    /**
     * Shows the floors of data. The floor views of the previous value go back to the holder
     * first. A holder that is paused (see {@link FloorsHelper}) gets the value and binds it when
     * it resumes.
     */
    public void setFloorsValue(Object data) {
        recycleFloors();
        if (floorBinder == null) {
            return;
        }
        if (floorViewHolder != null && floorViewHolder.defer(this, data)) {
            return;
        }
        bindFloors(data);
    }

    void bindFloors(Object data) {
        recycleFloors();
        if (floorBinder == null) {
            return;
        }
        int count = floorBinder.getFloorCount(data);
        for (int i = 0; i < count; i++) {
            FloorView floor = floorViewHolder != null ? floorViewHolder.obtain(floorBinder, data, this) : floorBinder.createFloorView(data, this);
            if (floor == null) {
                continue;
            }
            addView(floor);
            floorBinder.bindFloorView(floor, i, data, i);
        }
        applyDecorations();
    }

    private void recycleFloors() {
        if (floorViewHolder != null) {
            for (int i = 0, n = getChildCount(); i < n; i++) {
                View child = getChildAt(i);
                if (child instanceof FloorView) {
                    floorViewHolder.recycle((FloorView) child);
                }
            }
        }
        removeAllViews();
    }

    /**
     * Each floor gets the floor background.
     */
    public void setFloorBg(Drawable floorBg) {
        this.floorBg = floorBg;
        applyDecorations();
    }

    /**
     * divider goes under every floor but the last, lastDivider under the last one.
     */
    public void setDividers(Drawable divider, Drawable lastDivider) {
        this.divider = divider;
        this.lastDivider = lastDivider;
        applyDecorations();
    }

    private void applyDecorations() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (floorBg != null) {
                Drawable.ConstantState state = floorBg.getConstantState();
                child.setBackgroundDrawable(state != null ? state.newDrawable(getResources()) : floorBg);
            }
        }
        setDividerDrawable(count > 1 ? divider : lastDivider);
        setShowDividers(divider != null || lastDivider != null ? SHOW_DIVIDER_MIDDLE | SHOW_DIVIDER_END : SHOW_DIVIDER_NONE);
    }

    /**
     * LinearLayout draws every divider with the one divider drawable; under two or more floors
     * the end divider is drawn here with lastDivider instead.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int count = getChildCount();
        if (count < 2 || lastDivider == null || getDividerDrawable() == null) {
            super.onDraw(canvas);
            return;
        }
        int bottom = getChildAt(count - 1).getBottom();
        canvas.save();
        canvas.clipRect(0, 0, getWidth(), bottom);
        super.onDraw(canvas);
        canvas.restore();
        lastDivider.setBounds(getPaddingLeft() + getDividerPadding(), bottom,
                getWidth() - getPaddingRight() - getDividerPadding(), bottom + getDividerDrawable().getIntrinsicHeight());
        lastDivider.draw(canvas);
    }

    /**
     * Makes and binds the floors of a value.
     */
    public interface FloorBinder {

        /**
         * How many floors data shows.
         */
        int getFloorCount(Object data);

        FloorView createFloorView(Object data, ViewGroup container);

        /**
         * Binds floor position of data into container, a view made by createFloorView.
         */
        void bindFloorView(ViewGroup container, int position, Object data, int floorIndex);
    }

    /**
     * Something that stops and restarts the binding of floors, such as while a list scrolls.
     */
    public interface Controller {

        void resume();

        void pause();
    }

    /**
     * Keeps the floor views given back by rows and hands them out again.
     */
    public static class FloorViewHolder {

        private final List<FloorView> recycled = new ArrayList<>();
        private FloorBinder binder;

        public void attachBinder(FloorBinder binder) {
            if (this.binder != binder) {
                recycled.clear();
            }
            this.binder = binder;
        }

        FloorView obtain(FloorBinder floorBinder, Object data, ViewGroup parent) {
            FloorBinder b = binder != null ? binder : floorBinder;
            if (!recycled.isEmpty()) {
                return recycled.remove(recycled.size() - 1);
            }
            return b.createFloorView(data, parent);
        }

        void recycle(FloorView floor) {
            if (floor != null && !recycled.contains(floor)) {
                recycled.add(floor);
            }
        }

        /**
         * True when the floors of data are to be bound later instead of now.
         */
        boolean defer(FloorsView view, Object data) {
            return false;
        }
    }

    /**
     * The holder of the floor views with no further role.
     */
    public static class Callback extends FloorViewHolder {
    }

    /**
     * A holder that can be paused: while paused, the floors of each value wait and are bound
     * when it resumes or when the list stops scrolling.
     */
    public static class FloorsHelper extends FloorViewHolder implements Controller {

        private boolean paused;
        private final List<FloorsView> pendingViews = new ArrayList<>();
        private final List<Object> pendingValues = new ArrayList<>();

        @Override
        boolean defer(FloorsView view, Object data) {
            int index = pendingViews.indexOf(view);
            if (index >= 0) {
                pendingViews.remove(index);
                pendingValues.remove(index);
            }
            if (!paused) {
                return false;
            }
            pendingViews.add(view);
            pendingValues.add(data);
            return true;
        }

        @Override
        public void resume() {
            paused = false;
            bindPending();
        }

        @Override
        public void pause() {
            paused = true;
        }

        public void onScrollIdle() {
            resume();
        }

        private void bindPending() {
            List<FloorsView> views = new ArrayList<>(pendingViews);
            List<Object> values = new ArrayList<>(pendingValues);
            pendingViews.clear();
            pendingValues.clear();
            for (int i = 0; i < views.size(); i++) {
                views.get(i).bindFloors(values.get(i));
            }
        }
    }
}
