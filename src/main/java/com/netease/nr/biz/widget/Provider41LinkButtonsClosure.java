/*
 * Run when the around advice proceeds. It ignores its argument, unpacks the constructor's array in
 * the order provider, Context, RemoteViews, JoinPoint, calls
 * WidgetProvider_4_1.linkButtons_aroundBody5$advice and returns null.
 */
package com.netease.nr.biz.widget;

import android.content.Context;
import android.widget.RemoteViews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Woven closure of WidgetProvider_4_1.linkButtons: runs the original body with the packed arguments.
 */
class Provider41LinkButtonsClosure extends AroundClosure {

    Provider41LinkButtonsClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] args = this.state;
        WidgetProvider_4_1.linkButtons_aroundBody5$advice((WidgetProvider_4_1) args[0], (Context) args[1], (RemoteViews) args[2], (JoinPoint) args[3]);
        return null;
    }
}
