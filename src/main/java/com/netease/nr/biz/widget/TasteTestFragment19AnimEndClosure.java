/*
 * Lets an around advice proceed into WidgetService4x4.numberTagBody and return the id it yields.
 */
package com.netease.nr.biz.widget;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Woven closure of WidgetService4x4.getNumberTag: runs the original body with the packed arguments.
 */
class TasteTestFragment19AnimEndClosure extends AroundClosure {

    TasteTestFragment19AnimEndClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        // Reads this.state, not the run argument: index 0 is the service, index 1 the JoinPoint.
        Object[] args = this.state;
        return WidgetService4x4.numberTagBody((WidgetService4x4) args[0], (JoinPoint) args[1]);
    }
}
