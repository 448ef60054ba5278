/*
 * Maps flat list positions onto a list of (group, children) pairs by walking the sections and
 * counting one header row plus the children of each. getCount, getPositionForSection and
 * fillPosition share that walk. getItem, getItemViewType and getView all start from fillPosition,
 * then hand header rows to getGroupView and child rows to getChildView with a zero-based child
 * index. Every lookup is linear in the number of sections.
 */
package com.netease.nr.base.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.netease.util.data.Pair2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A list of sections shown flat in a list view: each section is a header row (its group) followed by a row for
 * each of its children. In a {@link SectionPosition} row 0 is the header and row k the k-th child (child k - 1).
 *
 * @param <G> the group of a section
 * @param <C> a child of a section
 */
public abstract class SectionedAdapter<G, C> extends BaseAdapter {

    /**
     * Where a flat position falls: the section, and the row in it (0 for the header). Section -1 for a position
     * outside the list.
     */
    public static class SectionPosition {
        /**
         * Both stay -1 until fillPosition finds the position.
         */
        public int section = -1;
        public int row = -1;
    }

    private List<Pair2<G, List<C>>> items;

    /**
     * Filled by {@link #fillPosition} for the subclass's use.
     */
    protected final SectionPosition positionInfo = new SectionPosition();

    public SectionedAdapter(List<Pair2<G, List<C>>> items) {
        // A null list becomes an empty one; a given list is kept as is, so later edits to it need
        // notifyDataSetChanged.
        this.items = items != null ? items : new ArrayList<Pair2<G, List<C>>>();
    }

    public List<Pair2<G, List<C>>> getItems() {
        return items;
    }

    /**
     * Replaces the sections, in the reverse order when asked, and refreshes the list.
     */
    public void setData(List<Pair2<G, List<C>>> items, boolean reverse) {
        // Copied, so reversing it here and later edits to the caller's list never reach each
        // other.
        List<Pair2<G, List<C>>> data = items != null ? new ArrayList<>(items) : new ArrayList<Pair2<G, List<C>>>();
        if (reverse) {
            Collections.reverse(data);
        }
        this.items = data;
        notifyDataSetChanged();
    }

    public int getChildrenCount(int section) {
        List<C> children = section >= 0 && section < items.size() ? items.get(section).second : null;
        // Null children or an out-of-range section count 0, so such a section still takes one
        // header row.
        return children != null ? children.size() : 0;
    }

    public G getGroupItem(int section) {
        return section >= 0 && section < items.size() ? items.get(section).first : null;
    }

    public String getGroupTitle(int section) {
        G group = getGroupItem(section);
        // Uses the group's toString, which getSectionIndex matches titles against.
        return group != null ? String.valueOf(group) : null;
    }

    public C getChildItem(int section, int child) {
        List<C> children = section >= 0 && section < items.size() ? items.get(section).second : null;
        return children != null && child >= 0 && child < children.size() ? children.get(child) : null;
    }

    public C getChild(int section, int child) {
        return getChildItem(section, child);
    }

    /**
     * The child at a row of a section; null for the header row.
     */
    public C getItem(int section, int row) {
        // Row 2 is child 1; row 0 and the -1 of an unresolved position both give null.
        return row > 0 ? getChildItem(section, row - 1) : null;
    }

    /**
     * The section whose title is the given one, or -1.
     */
    public int getSectionIndex(String title) {
        for (int i = 0; i < items.size(); i++) {
            String groupTitle = getGroupTitle(i);
            if (groupTitle != null && groupTitle.equals(title)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The flat position of a section's header.
     */
    public int getPositionForSection(int section) {
        int position = 0;
        // Example with sections of 2, 0 and 1 children: section 2 starts at (1 + 2) + (1 + 0) = 4.
        // A section past the end gives getCount, and a negative one gives 0.
        for (int i = 0; i < section && i < items.size(); i++) {
            position += 1 + getChildrenCount(i);
        }
        return position;
    }

    public void fillPosition(SectionPosition out, int position) {
        out.section = -1;
        out.row = -1;
        int start = 0;
        for (int i = 0; i < items.size(); i++) {
            // With the same sections, position 5 falls in section 2 (start 4, size 2) as row 1,
            // which is child 0; position 6 matches nothing and leaves -1, -1.
            int size = 1 + getChildrenCount(i);
            if (position >= start && position < start + size) {
                out.section = i;
                out.row = position - start;
                return;
            }
            start += size;
        }
    }

    public void resolvePosition(SectionPosition out, int position) {
        fillPosition(out, position);
    }

    public boolean isHeader(int position) {
        // Uses a fresh SectionPosition rather than positionInfo, so it does not overwrite what a
        // subclass stored there.
        SectionPosition p = new SectionPosition();
        fillPosition(p, position);
        return p.section != -1 && p.row == 0;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (int i = 0; i < items.size(); i++) {
            count += 1 + getChildrenCount(i);
        }
        return count;
    }

    /**
     * The child at a flat position; null for a header row.
     */
    @Override
    public C getItem(int position) {
        SectionPosition p = new SectionPosition();
        fillPosition(p, position);
        return getItem(p.section, p.row);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever sections before a row change.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Headers are type 1 and children type 0, both within the 2 of getViewTypeCount, so the
        // list never hands a header's view to a child row.
        return isHeader(position) ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SectionPosition p = new SectionPosition();
        fillPosition(p, position);
        if (p.row == 0) {
            return getGroupView(p.section, position, convertView, parent);
        }
        // Row k is child k - 1 because row 0 is the header.
        return getChildView(p.section, p.row - 1, position, convertView, parent);
    }

    /**
     * The header row of a section.
     */
    public abstract View getGroupView(int section, int position, View convertView, ViewGroup parent);

    /**
     * A child row of a section.
     */
    public abstract View getChildView(int section, int child, int position, View convertView, ViewGroup parent);
}
