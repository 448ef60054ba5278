/*
 * Run when the around advice proceeds. It ignores its argument, unpacks the constructor's array in
 * the order provider, Context, JoinPoint, calls WidgetProvider_4_1.onDisabled_aroundBody10$advice
 * and returns null.
 */
package com.netease.nr.biz.widget;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Woven closure of WidgetProvider_4_1.onDisabled: runs the original body with the packed arguments.
 */
class Provider41OnDisabledClosure extends AroundClosure {

    Provider41OnDisabledClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] args = this.state;
        WidgetProvider_4_1.onDisabled_aroundBody10$advice((WidgetProvider_4_1) args[0], (Context) args[1], (JoinPoint) args[2]);
        return null;
    }
}
