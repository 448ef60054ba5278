/*
 * Run when the around advice proceeds. It ignores its argument, unpacks the constructor's array
 * (target at index 0, JoinPoint at index 1) and returns WidgetService4x4.buttonActionBody's
 * result.
 */
package com.netease.nr.biz.widget;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Woven closure of WidgetService4x4.getButtonAction: runs the original body with the packed arguments.
 */
class ButtonAction4x4Closure extends AroundClosure {

    ButtonAction4x4Closure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] args = this.state;
        return WidgetService4x4.buttonActionBody((WidgetService4x4) args[0], (JoinPoint) args[1]);
    }
}
