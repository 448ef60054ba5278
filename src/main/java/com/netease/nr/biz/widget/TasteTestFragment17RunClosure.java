/*
 * Lets an around advice proceed into WidgetService4x4.widgetImgBody and return the ids it yields.
 */
package com.netease.nr.biz.widget;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Woven closure of WidgetService4x4.getWidget_img: runs the original body with the packed arguments.
 */
class TasteTestFragment17RunClosure extends AroundClosure {

    TasteTestFragment17RunClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        // The run argument is unused; this.state holds the service at index 0 and the JoinPoint at
        // index 1.
        Object[] args = this.state;
        return WidgetService4x4.widgetImgBody((WidgetService4x4) args[0], (JoinPoint) args[1]);
    }
}
