/*
 * Lets an around advice proceed into WidgetService4x4.serviceClassBody and return its result.
 */
package com.netease.nr.biz.widget;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Woven closure of WidgetService4x4.getServiceClass: runs the original body with the packed arguments.
 */
class ServiceClass4x4Closure extends AroundClosure {

    ServiceClass4x4Closure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        // Reads this.state, not the run argument: index 0 is the service, index 1 the JoinPoint.
        Object[] args = this.state;
        return WidgetService4x4.serviceClassBody((WidgetService4x4) args[0], (JoinPoint) args[1]);
    }
}
