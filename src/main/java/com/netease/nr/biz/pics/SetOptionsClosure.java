/*
 * Lets AspectJ advice proceed into PanoImgView.setOptionsBody. run casts the stored state back
 * (view, BitmapFactory.Options, JoinPoint, in that order), ignores its own parameter and returns
 * null.
 */
package com.netease.nr.biz.pics;

import android.graphics.BitmapFactory;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Woven closure of PanoImgView: runs the original body with the packed arguments.
 */
class SetOptionsClosure extends AroundClosure {

    SetOptionsClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] args = this.state;
        PanoImgView.setOptionsBody((PanoImgView) args[0], (BitmapFactory.Options) args[1], (JoinPoint) args[2]);
        return null;
    }
}
