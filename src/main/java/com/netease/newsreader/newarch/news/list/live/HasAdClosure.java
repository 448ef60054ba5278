/*
 * AspectJ around closure: run calls MintLiveListFragment.hasAdAdvice with the fragment and join
 * point from its state array. The boolean result is boxed with Conversions.booleanObject because
 * run must return an Object.
 */
package com.netease.newsreader.newarch.news.list.live;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Woven closure of MintLiveListFragment: runs the original body with the packed arguments.
 */
class HasAdClosure extends AroundClosure {

    HasAdClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] args = this.state;
        return Conversions.booleanObject(MintLiveListFragment.hasAdAdvice((MintLiveListFragment) args[0], (JoinPoint) args[1]));
    }
}
