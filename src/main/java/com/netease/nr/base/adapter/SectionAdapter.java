/*
 * Adds nothing to SectionedAdapter; the constructor hands the section list straight up unchanged.
 */
package com.netease.nr.base.adapter;

import com.netease.util.data.Pair2;

import java.util.List;

/**
 * A {@link SectionedAdapter}.
 */
public abstract class SectionAdapter<G, C> extends SectionedAdapter<G, C> {

    public SectionAdapter(List<Pair2<G, List<C>>> items) {
        super(items);
    }
}
