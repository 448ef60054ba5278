/*
 * Turns SectionedAdapter's row callbacks into createGroupView and createChildView: getGroupView
 * and getChildView are final and only forward their arguments, so subclasses implement the create
 * methods instead.
 */
package com.netease.nr.base.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.netease.util.data.Pair2;

import java.util.List;

/**
 * A {@link SectionedAdapter} whose rows the subclass makes in createGroupView and createChildView.
 */
public abstract class GroupListAdapter<G, C> extends SectionedAdapter<G, C> {

    public GroupListAdapter(List<Pair2<G, List<C>>> items) {
        super(items);
    }

    @Override
    public final View getGroupView(int section, int position, View convertView, ViewGroup parent) {
        return createGroupView(section, position, convertView, parent);
    }

    @Override
    public final View getChildView(int section, int child, int position, View convertView, ViewGroup parent) {
        // child is already zero-based (row minus one), while position is the flat list position.
        return createChildView(section, child, position, convertView, parent);
    }

    public abstract View createGroupView(int section, int position, View convertView, ViewGroup parent);

    public abstract View createChildView(int section, int child, int position, View convertView, ViewGroup parent);
}
