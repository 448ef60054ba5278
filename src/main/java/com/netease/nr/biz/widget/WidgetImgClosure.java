/*
 * Lets an around advice proceed into WidgetService4x3.widgetImgBody and return the ids it yields.
 */
package com.netease.nr.biz.widget;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Woven closure of WidgetService4x3.getWidget_img: runs the original body with the packed arguments.
 */
class WidgetImgClosure extends AroundClosure {

    WidgetImgClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        // Elements of this.state are cast by position, service then JoinPoint; the run argument
        // plays no part.
        Object[] args = this.state;
        return WidgetService4x3.widgetImgBody((WidgetService4x3) args[0], (JoinPoint) args[1]);
    }
}
