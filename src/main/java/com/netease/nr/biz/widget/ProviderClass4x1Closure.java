/*
 * Lets an around advice proceed into WidgetService4x1.resolveProviderClass and hand back its
 * result.
 */
package com.netease.nr.biz.widget;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Woven closure of WidgetService4x1.getProviderClass: runs the original body with the packed arguments.
 */
class ProviderClass4x1Closure extends AroundClosure {

    ProviderClass4x1Closure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        // Reads this.state, not the run argument: index 0 is the service, index 1 the JoinPoint.
        Object[] args = this.state;
        return WidgetService4x1.resolveProviderClass((WidgetService4x1) args[0], (JoinPoint) args[1]);
    }
}
