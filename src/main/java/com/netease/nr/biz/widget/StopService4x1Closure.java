/*
 * Lets an around advice proceed into WidgetService4x1.stopServiceAction, which gives no result
 * back.
 */
package com.netease.nr.biz.widget;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Woven closure of WidgetService4x1.onStopService: runs the original body with the packed arguments.
 */
class StopService4x1Closure extends AroundClosure {

    StopService4x1Closure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        // Uses this.state, service then JoinPoint, instead of the run argument, and returns null
        // once the call ends.
        Object[] args = this.state;
        WidgetService4x1.stopServiceAction((WidgetService4x1) args[0], (JoinPoint) args[1]);
        return null;
    }
}
