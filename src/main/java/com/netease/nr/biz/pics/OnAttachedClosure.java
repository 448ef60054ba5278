/*
 * Lets AspectJ advice proceed into PanoImgView.onAttachedToWindowBody. run unpacks the stored
 * state (view, then JoinPoint), ignores its own parameter and returns null.
 */
package com.netease.nr.biz.pics;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Woven closure of PanoImgView: runs the original body with the packed arguments.
 */
class OnAttachedClosure extends AroundClosure {

    OnAttachedClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] args = this.state;
        PanoImgView.onAttachedToWindowBody((PanoImgView) args[0], (JoinPoint) args[1]);
        return null;
    }
}
