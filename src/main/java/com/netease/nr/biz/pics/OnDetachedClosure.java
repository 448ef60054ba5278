/*
 * Lets AspectJ advice proceed into PanoImgView.onDetachedFromWindowBody. run unpacks the stored
 * state (view, then JoinPoint), ignores its own parameter and returns null.
 */
package com.netease.nr.biz.pics;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Woven closure of PanoImgView: runs the original body with the packed arguments.
 */
class OnDetachedClosure extends AroundClosure {

    OnDetachedClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] args = this.state;
        PanoImgView.onDetachedFromWindowBody((PanoImgView) args[0], (JoinPoint) args[1]);
        return null;
    }
}
