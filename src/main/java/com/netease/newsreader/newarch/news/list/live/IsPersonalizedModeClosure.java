/*
 * AspectJ around closure: run calls MintLiveListFragment.isPersonalizedModeAdvice with the
 * fragment and join point from its state array. The boolean result is boxed with
 * Conversions.booleanObject because run returns an Object.
 */
package com.netease.newsreader.newarch.news.list.live;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Woven closure of MintLiveListFragment: runs the original body with the packed arguments.
 */
class IsPersonalizedModeClosure extends AroundClosure {

    IsPersonalizedModeClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] args = this.state;
        return Conversions.booleanObject(MintLiveListFragment.isPersonalizedModeAdvice((MintLiveListFragment) args[0], (JoinPoint) args[1]));
    }
}
