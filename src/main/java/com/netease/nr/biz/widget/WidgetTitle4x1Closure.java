/*
 * An AspectJ around-closure that, when proceeded, calls WidgetService4x1.resolveWidgetTitle with
 * the service and join point packed into its state array.
 */
package com.netease.nr.biz.widget;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Woven closure of WidgetService4x1.getWidget_title: runs the original body with the packed arguments.
 */
class WidgetTitle4x1Closure extends AroundClosure {

    WidgetTitle4x1Closure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        // The state captured at construction is read, not the run argument; slot 0 must be the
        // service and slot 1 the join point.
        Object[] args = this.state;
        return WidgetService4x1.resolveWidgetTitle((WidgetService4x1) args[0], (JoinPoint) args[1]);
    }
}
