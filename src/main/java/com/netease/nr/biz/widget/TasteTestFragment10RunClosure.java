/*
 * Lets an around advice proceed into WidgetService4x3.onStopServiceBody, which gives no result
 * back.
 */
package com.netease.nr.biz.widget;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Woven closure of WidgetService4x3.onStopService: runs the original body with the packed arguments.
 */
class TasteTestFragment10RunClosure extends AroundClosure {

    TasteTestFragment10RunClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        // Uses this.state, service then JoinPoint, instead of the run argument, and returns null
        // once the call ends.
        Object[] args = this.state;
        WidgetService4x3.onStopServiceBody((WidgetService4x3) args[0], (JoinPoint) args[1]);
        return null;
    }
}
