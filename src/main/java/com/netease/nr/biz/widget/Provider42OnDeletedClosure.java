/*
 * Run when the around advice proceeds. It ignores its argument, unpacks the constructor's array in
 * the order provider, Context, int array, JoinPoint, calls
 * WidgetProvider_4_2.onDeleted_aroundBody12$advice and returns null.
 */
package com.netease.nr.biz.widget;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Woven closure of WidgetProvider_4_2.onDeleted: runs the original body with the packed arguments.
 */
class Provider42OnDeletedClosure extends AroundClosure {

    Provider42OnDeletedClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] args = this.state;
        WidgetProvider_4_2.onDeleted_aroundBody12$advice((WidgetProvider_4_2) args[0], (Context) args[1], (int[]) args[2], (JoinPoint) args[3]);
        return null;
    }
}
