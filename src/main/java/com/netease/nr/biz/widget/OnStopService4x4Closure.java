/*
 * Run when the around advice proceeds. It ignores its argument, unpacks the constructor's array
 * (target at index 0, JoinPoint at index 1), calls WidgetService4x4.onStopServiceBody and returns
 * null because that method returns nothing.
 */
package com.netease.nr.biz.widget;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Woven closure of WidgetService4x4.onStopService: runs the original body with the packed arguments.
 */
class OnStopService4x4Closure extends AroundClosure {

    OnStopService4x4Closure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] args = this.state;
        WidgetService4x4.onStopServiceBody((WidgetService4x4) args[0], (JoinPoint) args[1]);
        return null;
    }
}
