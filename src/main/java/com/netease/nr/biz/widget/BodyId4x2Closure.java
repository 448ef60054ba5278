/*
 * Run when the around advice proceeds. It ignores its argument, unpacks the constructor's array
 * (target at index 0, JoinPoint at index 1) and returns WidgetService4x2.resolveBodyId's result.
 */
package com.netease.nr.biz.widget;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Woven closure of WidgetService4x2.getBodyId: runs the original body with the packed arguments.
 */
class BodyId4x2Closure extends AroundClosure {

    BodyId4x2Closure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] args = this.state;
        return WidgetService4x2.resolveBodyId((WidgetService4x2) args[0], (JoinPoint) args[1]);
    }
}
