/*
 * Lets an around advice proceed into WidgetService4x1.resolveWidgetImg and return the ids it
 * yields.
 */
package com.netease.nr.biz.widget;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Woven closure of WidgetService4x1.getWidget_img: runs the original body with the packed arguments.
 */
class WidgetImg4x1Closure extends AroundClosure {

    WidgetImg4x1Closure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        // The run argument is ignored; the service sits at index 0 of this.state and the JoinPoint
        // at index 1.
        Object[] args = this.state;
        return WidgetService4x1.resolveWidgetImg((WidgetService4x1) args[0], (JoinPoint) args[1]);
    }
}
