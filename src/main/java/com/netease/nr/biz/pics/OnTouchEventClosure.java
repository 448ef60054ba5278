/*
 * Lets AspectJ advice proceed into PanoImgView.onTouchEventBody. run unpacks the stored state
 * (view, MotionEvent, JoinPoint, in that order) and boxes the boolean result with Conversions, so
 * the advice can return it as an Object.
 */
package com.netease.nr.biz.pics;

import android.view.MotionEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Woven closure of PanoImgView: runs the original body with the packed arguments.
 */
class OnTouchEventClosure extends AroundClosure {

    OnTouchEventClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] args = this.state;
        return Conversions.booleanObject(PanoImgView.onTouchEventBody((PanoImgView) args[0], (MotionEvent) args[1], (JoinPoint) args[2]));
    }
}
