/*
 * Adds nothing to GroupListAdapter; the constructor passes the section list straight to it.
 */
package com.netease.nr.base.adapter;

import com.netease.util.data.Pair2;

import java.util.List;

/**
 * A {@link GroupListAdapter}.
 */
public abstract class BaseGroupAdapter<G, C> extends GroupListAdapter<G, C> {

    public BaseGroupAdapter(List<Pair2<G, List<C>>> items) {
        super(items);
    }
}
