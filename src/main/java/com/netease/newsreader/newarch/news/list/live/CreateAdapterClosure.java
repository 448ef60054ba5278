/*
 * AspectJ around closure: run ignores its argument and calls
 * MintLiveListFragment.createAdapterAdvice with the fragment at index 0 and the join point at
 * index 1 of the state array given to the constructor.
 */
package com.netease.newsreader.newarch.news.list.live;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Woven closure of MintLiveListFragment: runs the original body with the packed arguments.
 */
class CreateAdapterClosure extends AroundClosure {

    CreateAdapterClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] args = this.state;
        return MintLiveListFragment.createAdapterAdvice((MintLiveListFragment) args[0], (JoinPoint) args[1]);
    }
}
