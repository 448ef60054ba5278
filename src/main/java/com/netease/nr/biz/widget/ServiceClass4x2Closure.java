/*
 * Lets an around advice proceed into WidgetService4x2.resolveServiceClass and return its result.
 */
package com.netease.nr.biz.widget;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Woven closure of WidgetService4x2.getServiceClass: runs the original body with the packed arguments.
 */
class ServiceClass4x2Closure extends AroundClosure {

    ServiceClass4x2Closure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        // Elements of this.state are cast by position, service then JoinPoint; the run argument
        // plays no part.
        Object[] args = this.state;
        return WidgetService4x2.resolveServiceClass((WidgetService4x2) args[0], (JoinPoint) args[1]);
    }
}
