/*
 * Runs the column-management panel: a draggable grid of subscribed news columns above a grid of
 * columns that can still be added. Both lists are loaded from NewsColumnModel and reloaded when
 * the column table changes. Tapping a lower cell moves it up through NewsColumnModel.setTopColumn,
 * and a cell's delete button moves it back down. A long press puts the upper adapter into edit
 * mode and starts a drag; onDataMove reorders the shared list, and onDragStateChanged saves it
 * when it differs from the snapshot taken on entering edit mode. The host hears about picks and
 * edit-mode switches through ColumnActionListener.
 */
package com.netease.nr.phone.main;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.news.column.NewsColumnModel;
import com.netease.newsreader.newarch.news.column.bean.BeanNewsColumn;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.config.NewColumnGuideConfig;
import com.netease.nr.base.db.BaseContentProvider;
import com.netease.nr.base.fragment.BaseFragment;
import com.netease.nr.base.view.TagView;
import com.netease.nr.base.view.draggrid.DataMoveListener;
import com.netease.nr.base.view.draggrid.DragController;
import com.netease.nr.base.view.draggrid.DragGridView;
import com.netease.nr.base.view.draggrid.DragLayer;
import com.netease.nr.biz.city.CityManager;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MainNewsColumnDialog extends BaseFragment implements DialogInterface.OnKeyListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, DataMoveListener {

    /**
     * Callbacks to the host: a column tid to switch to (it may be null), and each real switch of
     * edit mode on or off.
     */
    public interface ColumnActionListener {
        void onColumnSelected(String tid);

        void onEditModeChanged(boolean isEditing);
    }

    /**
     * Shared by reference with subscribedAdapter, so any change here must be followed by
     * notifyAdapters to show on screen.
     */
    private final List<BeanNewsColumn> subscribedColumns = new ArrayList<BeanNewsColumn>();
    private final List<BeanNewsColumn> unsubscribedColumns = new ArrayList<BeanNewsColumn>();
    /**
     * Tids added from the lower grid while the panel is open, in the order they were added. The
     * upper adapter tags these cells, and getLastSelectedTid reads the newest one.
     */
    private final List<String> selectedTids = new ArrayList<String>();

    private ColumnAdapter subscribedAdapter;
    private ColumnAdapter unsubscribedAdapter;
    private DragController dragController;
    private ColumnActionListener actionListener;
    /**
     * When true, onCreateAnimation supplies a fallback exit animation if the base class gives
     * none.
     */
    private boolean animationEnabled = true;
    private String selectedTid;

    /**
     * The home key press and screen off both cancel a drag that is running in edit mode, so the
     * dragged cell is not left floating.
     */
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action) || Intent.ACTION_SCREEN_OFF.equals(action)) {
                    // 短按的HOME键
                    // or SCREEN OFF
                    if (subscribedAdapter != null && subscribedAdapter.isEditMode()) {
                        if (dragController != null) {
                            // The drag is cancelled, but edit mode itself stays on.
                            dragController.cancelDrag(true);
                        }
                    }
                }
            }
        }
    };

    public void setAnimationEnabled(boolean animationEnabled) {
        this.animationEnabled = animationEnabled;
    }

    /**
     * Registered in onViewCreated and unregistered in onDestroyView, so the receiver lives exactly
     * as long as the view.
     */
    private void registerCloseReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(closeReceiver, intentFilter);
    }

    private void unregisterCloseReceiver(Context context) {
        if (context != null) {
            context.unregisterReceiver(closeReceiver);
        }
    }

    public void setColumnActionListener(ColumnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * The tid is kept in a field so that an adapter built later in onViewCreated can pick it up;
     * if the adapter already exists, it redraws at once.
     */
    public void setSelectedTid(String tid) {
        this.selectedTid = tid;
        if (subscribedAdapter != null) {
            subscribedAdapter.setSelectedTid(selectedTid, true);
        }
    }

    /**
     * Returns the most recently added tid, or null when nothing was added while the panel was
     * open.
     */
    private String getLastSelectedTid() {
        String lastTid = null;
        if (!selectedTids.isEmpty()) {
            lastTid = selectedTids.get(selectedTids.size() - 1);
        }
        return lastTid;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableThemeTracking();
        Fragment fragment = getParentFragment();
        if (fragment != null && fragment instanceof MainNewsTabFragment) {
            ((MainNewsTabFragment) fragment).bindColumnDialog(this);
        }
        // The observer is added here and removed in onDestroy, so lists keep reloading even while
        // no view exists.
        getActivity().getContentResolver().registerContentObserver(BaseContentProvider.toTableUri("new_top_columns"), true, columnObserver);
        // This runs before the views exist, so both adapters are still null; notifyAdapters skips
        // them, and onViewCreated builds them over the already filled lists.
        reloadColumns();
    }

    /**
     * Replaces both lists from the model. A null or empty result leaves that list empty instead of
     * failing.
     */
    private void reloadColumns() {
        subscribedColumns.clear();
        List<BeanNewsColumn> list = NewsColumnModel.getSelectedColumns();
        if (list != null && !list.isEmpty()) {
            subscribedColumns.addAll(list);
        }
        unsubscribedColumns.clear();
        list = NewsColumnModel.getSelectableColumns();
        if (list != null && !list.isEmpty()) {
            unsubscribedColumns.addAll(list);
        }
        notifyAdapters();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ret = true;
            if (subscribedAdapter != null && subscribedAdapter.isEditMode()) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    reportOpen();
                }
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                onBackPressed();
            }
        }
        return ret;
    }

    @Override
    protected boolean onBackPressed() {
        GalaxyEventReporter.reportEntrance("物理返回");
        // In edit mode, back only leaves edit mode and reports the event as handled, so the panel
        // stays open.
        if (subscribedAdapter != null && subscribedAdapter.isEditMode()) {
            reportOpen();
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fj, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The upper adapter gets this fragment as its click and touch listener and receives
        // selectedTids for tagging. The lower one is a bottom panel with no listeners, so its
        // cells have no delete or drag handling.
        subscribedAdapter = new ColumnAdapter(getActivity(), subscribedColumns, this, this, false, selectedTids);
        subscribedAdapter.setSelectedTid(selectedTid, false);
        unsubscribedAdapter = new ColumnAdapter(getActivity(), unsubscribedColumns, null, null, true, null);
        // Both grids use the same guide tid, so the highlighted column keeps its highlight in
        // whichever grid it is in.
        String highlightTid = NewColumnGuideConfig.getColumnId();
        subscribedAdapter.setHighlightTid(highlightTid, false);
        unsubscribedAdapter.setHighlightTid(highlightTid, false);
        subscribedAdapter.notifyDataSetChanged();
        unsubscribedAdapter.notifyDataSetChanged();

        DragGridView subscribedGrid = (DragGridView) view.findViewById(R.id.v7);
        subscribedGrid.setOnItemLongClickListener(this);
        subscribedGrid.setOnItemClickListener(this);
        subscribedGrid.setAdapter(subscribedAdapter);
        // Matches isFixedPosition: cell 0 of the upper grid can't be moved.
        subscribedGrid.setFirstPositionFixed(true);
        subscribedGrid.setOnDataMoveListener(this);
        subscribedGrid.setColumnNum(4);

        dragController = new DragController(getActivity());
        dragController.setDragEnabled(false);
        dragController.attachGrid(subscribedGrid);
        DragLayer dragLayer = (DragLayer) view.findViewById(R.id.v5);
        // Touches on the drag layer reach onTouch, where a press on empty space leaves edit mode.
        dragLayer.setOnTouchListener(this);
        dragLayer.setDragController(dragController);

        DragGridView unsubscribedGrid = (DragGridView) view.findViewById(R.id.va);
        unsubscribedGrid.setAdapter(unsubscribedAdapter);
        unsubscribedGrid.setOnItemClickListener(this);
        unsubscribedGrid.setColumnNum(4);

        updateEmptyView();

        registerCloseReceiver(getActivity());
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation anim = super.onCreateAnimation(transit, enter, nextAnim);
        // The fallback is used only for exit animations, and only when the base class returns
        // null.
        if (!enter && animationEnabled && anim == null) {
            return AnimationUtils.loadAnimation(getContext(), R.anim.t);
        }
        return anim;
    }


    @Override
    public void onDestroyView() {
        // The references are cleared, and every later callback checks these fields for null before
        // using them.
        unregisterCloseReceiver(getActivity());
        subscribedAdapter = null;
        unsubscribedAdapter = null;
        dragController = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        getActivity().getContentResolver().unregisterContentObserver(columnObserver);
        super.onDestroy();
    }

    /**
     * deliverSelfNotifications returns true, so changes flagged by this same observer also trigger
     * a reload. onChange runs on the handler built here, on the thread that created the fragment.
     */
    private final ContentObserver columnObserver = new ContentObserver(new Handler()) {
        @Override
        public boolean deliverSelfNotifications() {
            return true;
        }

        @Override
        public void onChange(boolean selfChange) {
            reloadColumns();
        }
    };

    /**
     * Hides view v9 when no column is left to add, and shows it otherwise. It does nothing while
     * there is no view.
     */
    private void updateEmptyView() {
        if (unsubscribedColumns.isEmpty()) {
            View root = getView();
            View follow = root != null ? root.findViewById(R.id.v9) : null;
            if (follow != null) {
                follow.setVisibility(View.GONE);
            }
        } else {
            View root = getView();
            View follow = root != null ? root.findViewById(R.id.v9) : null;
            if (follow != null) {
                follow.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        boolean ret = false;
        // Only acts outside edit mode and for a valid position. Position 0 just enters edit mode,
        // because beginDrag refuses pinned positions.
        if (subscribedAdapter != null && !subscribedAdapter.isEditMode() && position >= 0 && position < subscribedAdapter.getCount()) {
            if (position == 0) {
                enterEditMode();
            } else {
                enterEditMode();
                beginDrag(position);
            }
            ret = true;
        }
        return ret;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.v7: { // 已定阅栏目
                String tid = null;
                // When the position is out of range, tid stays null, no last time is recorded, and
                // the listener still gets null.
                if (position >= 0 && subscribedAdapter != null && position < subscribedAdapter.getCount()) {
                    BeanNewsColumn column = subscribedAdapter.getColumn(position);
                    if (column != null) {
                        tid = column.getTid();
                    }
                    NewsColumnModel.recordLastTime(tid);
                }
                if (actionListener != null) {
                    actionListener.onColumnSelected(tid);
                }
                GalaxyEventReporter.reportEntrance("进入栏目");
            }
            break;

            case R.id.va: { // 可定阅的栏目
                BeanNewsColumn column = null;
                if (position >= 0 && unsubscribedAdapter != null && position < unsubscribedAdapter.getCount()) {
                    column = unsubscribedAdapter.getColumn(position);
                }
                // The lists change only after the model has accepted the column. The same position
                // is used for both getColumn and remove, so the removed element is the one just
                // read.
                if (column != null && NewsColumnModel.setTopColumn(column, true)) {
                    selectedTids.add(column.getTid());
                    subscribedColumns.add(column);
                    unsubscribedColumns.remove(position);
                    notifyAdapters();
                    updateEmptyView();
                    // For this column, the report uses the local city name instead of the stored
                    // column name, matching how getView titles it.
                    if ("T1351840906470".equals(column.getTid())) {
                        GalaxyEventReporter.reportCc("添加" + CityManager.getCityName(CityManager.getLocalCity(getContext(), false)));
                    } else {
                        GalaxyEventReporter.reportCc("添加" + column.getTname());
                    }
                }
            }
            break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ve: { // 栏目的删除按钮
                Object position = v.getTag();
                // The delete button's tag is the Integer position that getView set; any other tag
                // is ignored.
                if (position != null && Integer.class.isInstance(position)) {
                    BeanNewsColumn column = null;
                    int pos = (Integer) position;
                    if (pos >= 0 && subscribedAdapter != null && pos < subscribedAdapter.getCount()) {
                        column = subscribedAdapter.getColumn(pos);
                    }
                    if (column != null && NewsColumnModel.setTopColumn(column, false)) {
                        selectedTids.remove(column.getTid());
                        // The column is removed by object identity and then appended to the end of
                        // the lower list.
                        subscribedColumns.remove(column);
                        unsubscribedColumns.add(column);
                        notifyAdapters();
                        updateEmptyView();
                        if ("T1351840906470".equals(column.getTid())) {
                            GalaxyEventReporter.reportCc("删除" + CityManager.getCityName(CityManager.getLocalCity(getContext(), false)));
                        } else {
                            GalaxyEventReporter.reportCc("删除" + column.getTname());
                        }
                    }
                    // This flag is set whenever the tag is a valid Integer, even when the model
                    // refused the change.
                    ConfigDefault.setNewsColumnBeenEdit(true);
                }
            }
            break;

            case R.id.an6:
            // Both buttons leave edit mode if it is on. Otherwise they close the panel by handing
            // the host the last tid added, which may be null.
            case R.id.an7: {
                if (subscribedAdapter != null && subscribedAdapter.isEditMode()) {
                    reportOpen();
                } else if (actionListener != null) {
                    actionListener.onColumnSelected(getLastSelectedTid());
                }
                GalaxyEventReporter.reportEntrance(R.id.an6 == v.getId() ? "收起栏目管理" : "完成栏目管理");
            }
            break;
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean ret = false;
        switch (v.getId()) {
            // The press on a title is consumed only when a drag really starts, so other presses
            // still reach the grid.
            case R.id.tg: { // 栏目名称
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (subscribedAdapter != null && subscribedAdapter.isEditMode()) {
                        Object position = v.getTag();
                        if (position == null || !Integer.class.isInstance(position)) {
                            break;
                        }
                        int pos = (Integer) position;
                        if (pos >= 0 && pos < subscribedAdapter.getCount()) {
                            beginDrag(pos);
                            ret = true;
                        }
                    }
                }
            }
            break;

            // Pressing empty space in the drag layer leaves edit mode; the touch itself is not
            // consumed.
            case R.id.v5: { // 已定阅栏目的空白区域
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (subscribedAdapter != null && subscribedAdapter.isEditMode()) {
                        reportOpen();
                    }
                }
            }
            break;
        }
        return ret;
    }

    /**
     * Any position of zero or below counts as pinned.
     */
    private static boolean isFixedPosition(int position) {
        return position <= 0;
    }

    private void beginDrag(int position) {
        View root = getView();
        // Drags only in edit mode, for a non-pinned position, with a live view and controller.
        if (root != null && subscribedAdapter != null && !subscribedAdapter.isEmpty() && subscribedAdapter.isEditMode() && dragController != null && !isFixedPosition(position)) {
            DragGridView grid = (DragGridView) root.findViewById(R.id.v7);
            // The adapter position is turned into a child index. For example, position 6 with
            // first visible item 4 gives child 2; a cell that is scrolled off screen gives an
            // index outside the range and is skipped.
            int index = position - grid.getFirstVisiblePosition();
            if (index >= 0 && index < grid.getChildCount()) {
                View view = grid.getChildAt(index);
                // The delete icon is made visible on the cell before it is handed to the
                // controller as the dragged view.
                view.findViewById(R.id.ve).setVisibility(View.VISIBLE);
                view.destroyDrawingCache();
                dragController.startDrag(view, grid, view, DragController.STYLE_DEFAULT);
                GalaxyEventReporter.reportEntrance("长按栏目");
            }
        }
    }

    private void enterEditMode() {
        // The listener fires only when setEditMode reports a real change, so repeated calls don't
        // notify twice.
        if (subscribedAdapter != null && !subscribedAdapter.isEditMode() && subscribedAdapter.setEditMode(true) && actionListener != null) {
            actionListener.onEditModeChanged(true);
        }
    }

    /**
     * Leaves edit mode and sets v9, va and v8 to visible; updateEmptyView then hides v9 again if
     * the lower list is empty.
     */
    public void reportOpen() {
        if (subscribedAdapter != null && subscribedAdapter.isEditMode() && subscribedAdapter.setEditMode(false) && actionListener != null) {
            actionListener.onEditModeChanged(false);
        }
        View view = getView();
        if (view != null) {
            view.findViewById(R.id.v9).setVisibility(View.VISIBLE);
            view.findViewById(R.id.va).setVisibility(View.VISIBLE);
            view.findViewById(R.id.v8).setVisibility(View.VISIBLE);
        }
        updateEmptyView();
    }

    /**
     * Each adapter is null-checked, because this also runs from reloadColumns before the views
     * exist and after onDestroyView.
     */
    private void notifyAdapters() {
        if (subscribedAdapter != null) {
            subscribedAdapter.notifyDataSetChanged();
        }
        if (unsubscribedAdapter != null) {
            unsubscribedAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onDataMove(int movedPos, int targetPos) {
        DragGridView subscribedView = null;
        View view = getView();
        if (view != null) {
            subscribedView = (DragGridView) view.findViewById(R.id.v7);
        }
        if (subscribedView == null) {
            return false;
        }
        // The grid reports child indexes, which are shifted into list indexes. For example, with
        // first visible 4, moved 1 and target 3 become 5 and 7.
        movedPos += subscribedView.getFirstVisiblePosition();
        targetPos += subscribedView.getFirstVisiblePosition();
        // Position 0 is pinned and cannot be dragged away or replaced. This check runs on the list
        // indexes, after the shift.
        if (isFixedPosition(movedPos) || isFixedPosition(targetPos)) {
            return false; // the first column should not be moved or replaced
        }
        // Either index at or past the list end rejects the move without changing anything.
        if (movedPos >= subscribedColumns.size() || targetPos >= subscribedColumns.size()) {
            return false;
        }
        // The target index applies to the list after the removal. For example, moving 2 to 5 in
        // [A,B,C,D,E,F] gives [A,B,D,E,F,C].
        BeanNewsColumn column = subscribedColumns.remove(movedPos);
        subscribedColumns.add(targetPos, column);
        // The grid moves its own items in step with the list, and then the adapter redraws.
        subscribedView.moveItem(movedPos, targetPos);
        if (subscribedAdapter != null) {
            subscribedAdapter.notifyDataSetChanged();
        }
        return true;
    }

    @Override
    public void onDragStateChanged(boolean dragging) {
        if (dragging) {
            GalaxyEventReporter.reportEntrance("拖动栏目");
        }
        if (subscribedAdapter != null && subscribedAdapter.hasChanged()) {
            ConfigDefault.setTopColumnChanged(true);
            ConfigDefault.setNewsColumnBeenEdit(true);
            NewsColumnModel.saveTopColumns(subscribedColumns, true);
        }
    }

    /**
     * Renders one grid. The columns list is the fragment's own list, so the adapter never copies
     * it, and selection, highlight and edit-mode state decide each cell's style.
     */
    public static class ColumnAdapter extends BaseAdapter {
        private final List<BeanNewsColumn> columns;
        private final View.OnClickListener itemClickListener;
        private final View.OnTouchListener touchListener;
        private final LayoutInflater inflater;
        private final ThemeManager themeHelper;
        /**
         * A copy of the columns taken when edit mode turns on. It is cleared when edit mode turns
         * off, and hasChanged compares against it.
         */
        private final List<BeanNewsColumn> editSnapshot = new ArrayList<BeanNewsColumn>();
        /**
         * Tids that get the tag badge. This is null for the lower grid, so it never shows that
         * badge.
         */
        private final List<String> fixedTids;
        private final float density;
        private final Context context;
        private boolean editMode;
        /**
         * Taken in pixels from the first title inflated, and used as the base for computeTextSize.
         */
        private float baseTextSize;
        private String selectedTid;
        private String highlightTid;
        private final boolean isBottomPanel;


        public ColumnAdapter(Context context, List<BeanNewsColumn> subscribedColumns, View.OnClickListener itemListener, View.OnTouchListener touchListener, boolean isBottomPanel, List<String> fixedTids) {
            this.context = context;
            columns = subscribedColumns;
            itemClickListener = itemListener;
            this.touchListener = touchListener;
            inflater = LayoutInflater.from(context);
            themeHelper = ThemeManager.getInstance();
            density = context.getResources().getDisplayMetrics().density;
            this.isBottomPanel = isBottomPanel;
            this.fixedTids = fixedTids;
        }

        @Override
        public int getCount() {
            return columns == null ? 0 : columns.size();
        }

        public BeanNewsColumn getColumn(int position) {
            BeanNewsColumn column = null;
            // Returns null when the position is past the end; callers check position >= 0
            // themselves.
            if (columns != null && position < columns.size()) {
                column = columns.get(position);
            }
            return column;
        }

        @Override
        public Object getItem(int position) {
            return getColumn(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {
            private ImageView deleteIcon;
            private TextView titleView;
            private TagView tagView;
            private RelativeLayout background;
            private ImageView leftBadge;
            private ImageView rightBadge;
            /**
             * True while a highlight animation runs on this cell, so a rebind of a recycled view
             * doesn't start a second one.
             */
            private boolean animating = false;
        }

        @Override
        @SuppressLint("ResourceAsColor")
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view = null;
            // A new view is inflated only when none is recycled. A recycled view keeps its holder
            // and listeners, so only the data-dependent parts below are reset.
            if (convertView == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.fk, null);
                holder.titleView = (TextView) view.findViewById(R.id.tg);
                holder.titleView.setOnTouchListener(touchListener);
                holder.titleView.setSingleLine();
                if (baseTextSize == 0) {
                    baseTextSize = holder.titleView.getTextSize();
                }

                holder.deleteIcon = (ImageView) view.findViewById(R.id.ve);
                holder.deleteIcon.setOnClickListener(itemClickListener);
                holder.tagView = (TagView) view.findViewById(R.id.dv);
                holder.background = (RelativeLayout) view.findViewById(R.id.vb);
                holder.leftBadge = (ImageView) view.findViewById(R.id.vc);
                holder.rightBadge = (ImageView) view.findViewById(R.id.vd);

                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            BeanNewsColumn column = getColumn(position);
            // The position tags are set on every bind, because onClick and onTouch read them to
            // find the column.
            holder.deleteIcon.setTag(Integer.valueOf(position));
            holder.titleView.setTag(Integer.valueOf(position));

            String title = column != null ? column.getTname() : "";
            String tid = column != null ? column.getTid() : "";
            boolean needAnimation = false;
            // The highlight plays once: the guide's star flag is cleared on first bind. No
            // animation is queued when the highlighted column is already the selected one.
            if (!TextUtils.isEmpty(tid) && tid.equals(this.highlightTid) && NewColumnGuideConfig.isStarShow()) {
                needAnimation = !tid.equals(this.selectedTid);
                NewColumnGuideConfig.setStarShow(false);
                NewColumnGuideConfig.setDialogShow(false);
            }
            if ("T1351840906470".equals(tid)) {
                title = CityManager.getCityName(CityManager.getLocalCity(context, false));
            }
            holder.titleView.setText(title);
            // Fixed to the captured base size; see computeTextSize.
            holder.titleView.setTextSize(computeTextSize());

            int color = 0;
            // 最新
            boolean isUpToDate = NewsColumnModel.isUpToDate(tid);
            themeHelper.applyTextColor(holder.tagView, R.color.kx);
            // Tag priority runs new, then hot, then selectedTids membership, then none. The first
            // two are skipped once the model reports the tid as up to date.
            if (!isUpToDate && column != null && column.getIsNew() == 1) {
                holder.tagView.setVisibility(View.VISIBLE);
                holder.tagView.setTagPadding(0, 0);
                holder.tagView.setText("new");
                themeHelper.applyBackground(holder.tagView, R.drawable.ep);

            } else if (!isUpToDate && column != null && column.getIsHot() == 1) {

                holder.tagView.setVisibility(View.VISIBLE);
                holder.tagView.setTagPadding(0, 0);
                holder.tagView.setText("hot");
                themeHelper.applyTextColor(holder.tagView, R.color.ks);
                themeHelper.applyBackground(holder.tagView, R.drawable.ep);

            } else if (isFixedColumn(tid)) {
                // 本次新添加的栏目
                holder.tagView.setText(null);
                holder.tagView.setTagPadding(12, 12);
                holder.tagView.setVisibility(View.VISIBLE);
                themeHelper.applyBackground(holder.tagView, R.drawable.x9);

            } else {

                holder.tagView.setTagPadding(0, 0);
                holder.tagView.setText(null);
                // INVISIBLE rather than GONE, so the cell keeps its layout size.
                holder.tagView.setVisibility(View.INVISIBLE);
            }

            // 底部可定制的栏目
            if (isBottomPanel) {
                // Cells in the lower grid never show a delete icon and always use the plain style,
                // whatever the selection or edit mode.
                holder.deleteIcon.setVisibility(View.GONE);
                themeHelper.applyBackground(holder.background, R.drawable.eo);
                themeHelper.applyTextColor(holder.titleView, R.color.kw);
                color = R.color.kw;
            } else {
                themeHelper.applyImageDrawable(holder.deleteIcon, R.drawable.o6);
                // 编辑模式下需要显示删除按钮的情况
                if (editMode && !isFixedPosition(position)) {
                    holder.deleteIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.deleteIcon.setVisibility(View.INVISIBLE);
                }
                // 编辑模式下首个栏目的样式
                if (isFixedPosition(position) && editMode) {
                    // 已经被选中
                    if (!TextUtils.isEmpty(this.selectedTid) && this.selectedTid.equals(tid)) {
                        themeHelper.applyBackground(holder.background, R.drawable.eh);
                        themeHelper.applyTextColor(holder.titleView, R.color.kq);
                        color = R.color.kw;

                    } else {
                        // 需要显示选中动画
                        if (needAnimation) {
                            themeHelper.applyTextColor(holder.titleView, R.color.it);
                            themeHelper.applyBackground(holder.background, R.drawable.ek);
                            color = R.color.kw;
                        } else {
                            themeHelper.applyBackground(holder.background, R.drawable.en);
                            themeHelper.applyTextColor(holder.titleView, R.color.ku);

                            color = R.color.kw;
                        }
                    }

                } else {
                    if (!TextUtils.isEmpty(this.selectedTid) && this.selectedTid.equals(tid)) {
                        themeHelper.applyBackground(holder.background, R.drawable.eh);
                        themeHelper.applyTextColor(holder.titleView, R.color.kq);
                        color = R.color.kw;

                    } else {
                        if (needAnimation) {
                            themeHelper.applyTextColor(holder.titleView, R.color.it);
                            themeHelper.applyBackground(holder.background, R.drawable.ek);
                            color = R.color.kt; // 普通

                        } else {
                            themeHelper.applyBackground(holder.background, R.drawable.ek);
                            themeHelper.applyTextColor(holder.titleView, R.color.kt);
                            color = R.color.kw; // 普通

                        }
                    }

                }

            }

            // 播放动画
            holder.leftBadge.setVisibility(View.GONE);
            holder.rightBadge.setVisibility(View.GONE);
            ThemeManager.getInstance().applyImageDrawable(holder.leftBadge, R.drawable.x5);
            ThemeManager.getInstance().applyImageDrawable(holder.rightBadge, R.drawable.x6);
            // The animation is posted, so it runs on a later pass of the UI loop, after getView
            // has returned the view.
            if (needAnimation && !holder.animating) {
                final ViewHolder finalHolder = holder;
                // Captures the title colour the style above chose, which is where the colour
                // animation ends up.
                final int finalColor = color;
                holder.titleView.post(new Runnable() {
                    @Override
                    public void run() {
                        Animation moveAnim = AnimationUtils.loadAnimation(context, R.anim.ab);
                        final Animation starLeftAnim = AnimationUtils.loadAnimation(context, R.anim.a_);
                        starLeftAnim.setAnimationListener(new FadeEndListener(finalHolder.leftBadge, 0));
                        final Animation starRightAnim = AnimationUtils.loadAnimation(context, R.anim.a_);
                        starRightAnim.setAnimationListener(new FadeEndListener(finalHolder.rightBadge, 0));

                        // Both colours are resolved through the current theme: the start is the
                        // highlight colour, and the end is the colour picked for this cell.
                        int startColor = context.getResources().getColor(ThemeManager.getInstance().getThemedColorId(context, R.color.it));
                        int endColor = context.getResources().getColor(ThemeManager.getInstance().getThemedColorId(context, finalColor));

                        finalHolder.titleView.startAnimation(moveAnim);
                        (finalHolder.leftBadge).postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                finalHolder.leftBadge.setVisibility(View.VISIBLE);
                                finalHolder.leftBadge.startAnimation(starLeftAnim);
                            }
                        }, 480);


                        (finalHolder.rightBadge).postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                finalHolder.rightBadge.setVisibility(View.VISIBLE);
                                finalHolder.rightBadge.startAnimation(starRightAnim);
                            }
                        }, 560);

                        // A visible tag fades out, and its alpha is restored to 1 when the fade
                        // ends, so later binds show it normally.
                        if (finalHolder.tagView.getVisibility() == View.VISIBLE) {
                            Animation fadeAnim = AnimationUtils.loadAnimation(context, R.anim.aa);
                            fadeAnim.setAnimationListener(new FadeEndListener(finalHolder.tagView, 1));
                            finalHolder.tagView.startAnimation(fadeAnim);
                        }

                        ValueAnimator anim = ValueAnimator.ofObject(new ArgbEvaluator(), startColor, endColor);
                        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                finalHolder.titleView.setTextColor((int) valueAnimator.getAnimatedValue());
                            }
                        });
                        anim.setInterpolator(new LinearInterpolator());
                        anim.setDuration(480);
                        // The colour change begins at 2320 ms with a tag or 2040 ms without one,
                        // and lasts 480 ms.
                        anim.setStartDelay(finalHolder.tagView.getVisibility() == View.VISIBLE ? 2000 + 320 : 2000 + 40);
                        anim.start();

                        //保护个变量，复位
                        finalHolder.titleView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finalHolder.animating = false;
                            }
                        }, finalHolder.tagView.getVisibility() == View.VISIBLE ? 2800 : 2520);
                        finalHolder.animating = true;
                        GalaxyEventReporter.reportBubbleActionNoExtra("重点栏目动效引导", "曝光");
                    }
                });
            }
            return view;
        }

        private boolean isFixedColumn(String tid) {
            // A null or empty list, or an empty tid, never gets the badge.
            if (fixedTids == null || fixedTids.isEmpty() || TextUtils.isEmpty(tid)) {
                return false;
            }
            // This tid is excluded from the badge even when it is in the list.
            if ("T1348647909107".equals(tid)) {
                return false;
            }
            for (String str : fixedTids) {
                if (tid.equals(str)) {
                    return true;
                }
            }
            return false;
        }


        /**
         * Sets a final alpha on its view when the animation ends: 0 for the star badges and 1 for
         * the tag.
         */
        private static class FadeEndListener implements Animation.AnimationListener {
            private View target;
            private float endAlpha;

            public FadeEndListener(View target, float endAlpha) {
                this.target = target;
                this.endAlpha = endAlpha;
            }

            @Override

            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (target != null) {
                    target.setAlpha(endAlpha);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        }


        /**
         * Converts the pixel size to scaled units and makes it two smaller. For example, 42 px at
         * density 3 gives 42 / 3 - 2 = 12, which setTextSize(float) treats as sp.
         */
        private float computeTextSize() {
            return baseTextSize / density - 2.0f;
        }

        private void setSelectedTid(String tid, boolean requestUpdate) {
            // Setting the same non-empty tid again does nothing; an empty tid is always stored.
            if (!TextUtils.isEmpty(selectedTid) && selectedTid.equals(tid)) {
                return;
            }
            selectedTid = tid;
            if (requestUpdate) {
                notifyDataSetChanged();
            }
        }

        private void setHighlightTid(String tid, boolean requestUpdate) {
            // An empty tid is ignored, so an existing highlight can't be cleared through here.
            if (TextUtils.isEmpty(tid) || tid.equals(highlightTid)) {
                return;
            }
            highlightTid = tid;
            if (requestUpdate) {
                notifyDataSetChanged();
            }
        }

        /**
         * Returns true only when the mode really changes. Entering edit mode copies the current
         * columns into the snapshot, and leaving it empties the snapshot.
         */
        private boolean setEditMode(boolean isEdit) {
            if (editMode == isEdit) {
                return false;
            }
            editSnapshot.clear();
            if (isEdit && columns != null) {
                editSnapshot.addAll(columns);
            }
            editMode = isEdit;
            notifyDataSetChanged();
            return true;
        }

        /**
         * Compares element by element using reference identity, so a reorder counts as a change.
         * Outside edit mode the snapshot is empty, so any non-empty list reports true.
         */
        public boolean hasChanged() {
            if (columns == null) {
                return false;
            }
            if (columns.size() != editSnapshot.size()) {
                return true;
            }
            for (int i = 0, sz = columns.size(); i < sz; i++) {
                if (columns.get(i) != editSnapshot.get(i)) {
                    return true;
                }
            }
            return false;
        }

        public boolean isEditMode() {
            return editMode;
        }
    }


    @Override
    @SuppressLint("ResourceAsColor")
    protected void onApplyTheme(ThemeManager themeHelper, View view) {
        super.onApplyTheme(themeHelper, view);
        themeHelper.applyTextColor((TextView) view.findViewById(R.id.v_), R.color.kz);
        themeHelper.applyTextColor((TextView) view.findViewById(R.id.v8), R.color.ky);
        themeHelper.applyBackgroundColor(view.findViewById(R.id.v6), R.color.l0);
        themeHelper.applyBackgroundColor(view.findViewById(R.id.v9), R.color.kv);
        themeHelper.applyBackgroundColor(view.findViewById(R.id.v5), R.color.kv);
        themeHelper.applyBackgroundColor(view.findViewById(R.id.va), R.color.kv);

        notifyAdapters();
    }
}
