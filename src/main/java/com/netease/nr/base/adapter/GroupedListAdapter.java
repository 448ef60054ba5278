/*
 * Adds nothing to SectionedAdapter; subclasses still implement getGroupView and getChildView
 * themselves.
 */
package com.netease.nr.base.adapter;

import com.netease.util.data.Pair2;

import java.util.List;

/**
 * A {@link SectionedAdapter}.
 */
public abstract class GroupedListAdapter<G, C> extends SectionedAdapter<G, C> {

    public GroupedListAdapter(List<Pair2<G, List<C>>> items) {
        super(items);
    }
}
