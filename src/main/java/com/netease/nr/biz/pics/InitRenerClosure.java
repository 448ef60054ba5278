/*
 * Lets AspectJ advice proceed into PanoImgView.initRenerBody. run reads the stored state (view,
 * String, JoinPoint, in that order), ignores its own parameter and returns null.
 */
package com.netease.nr.biz.pics;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Woven closure of PanoImgView: runs the original body with the packed arguments.
 */
class InitRenerClosure extends AroundClosure {

    InitRenerClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] args = this.state;
        PanoImgView.initRenerBody((PanoImgView) args[0], (String) args[1], (JoinPoint) args[2]);
        return null;
    }
}
