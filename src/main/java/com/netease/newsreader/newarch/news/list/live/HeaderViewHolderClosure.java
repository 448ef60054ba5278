/*
 * AspectJ around closure for the list adapter. Its state holds the adapter, the Glide request
 * manager, the parent ViewGroup, a boxed int and the join point, in that order. run unboxes index
 * 3 with Conversions.intValue and calls onCreateHeaderViewHolderAdvice with all five.
 */
package com.netease.newsreader.newarch.news.list.live;

import android.view.ViewGroup;

import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.NewsListAdapter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Woven closure of MintLiveListFragment's list adapter: runs the original body with the packed
 * arguments.
 */
class HeaderViewHolderClosure extends AroundClosure {

    HeaderViewHolderClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] args = this.state;
        return MintLiveListFragment.onCreateHeaderViewHolderAdvice((NewsListAdapter) args[0], (GlideRequestManager) args[1],
                (ViewGroup) args[2], Conversions.intValue(args[3]), (JoinPoint) args[4]);
    }
}
