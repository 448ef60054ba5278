/*
 * AspectJ around closure whose state holds the fragment, a String, two boxed ints and the join
 * point. run unboxes the ints with Conversions.intValue and calls getNormalReqUrlAdvice.
 */
package com.netease.newsreader.newarch.news.list.live;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Woven closure of MintLiveListFragment: runs the original body with the packed arguments.
 */
class NormalReqUrlClosure extends AroundClosure {

    NormalReqUrlClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] args = this.state;
        return MintLiveListFragment.getNormalReqUrlAdvice((MintLiveListFragment) args[0], (String) args[1],
                Conversions.intValue(args[2]), Conversions.intValue(args[3]), (JoinPoint) args[4]);
    }
}
