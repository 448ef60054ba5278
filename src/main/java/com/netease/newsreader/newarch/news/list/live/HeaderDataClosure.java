/*
 * AspectJ around closure: run ignores its argument and calls
 * MintLiveListFragment.generateHeaderDataAdvice with the fragment at index 0 and the join point at
 * index 1 of its state array.
 */
package com.netease.newsreader.newarch.news.list.live;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Woven closure of MintLiveListFragment: runs the original body with the packed arguments.
 */
class HeaderDataClosure extends AroundClosure {

    HeaderDataClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] args = this.state;
        return MintLiveListFragment.generateHeaderDataAdvice((MintLiveListFragment) args[0], (JoinPoint) args[1]);
    }
}
