/*
 * Lets an around advice proceed into WidgetProvider_4_3.linkButtonsBody, which gives no result
 * back.
 */
package com.netease.nr.biz.widget;

import android.content.Context;
import android.widget.RemoteViews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Woven closure of WidgetProvider_4_3.linkButtons: runs the original body with the packed arguments.
 */
class WidgetProvider43LinkButtonsClosure extends AroundClosure {

    WidgetProvider43LinkButtonsClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        // Reads this.state by position, provider, Context, RemoteViews, JoinPoint; a wrong order
        // throws ClassCastException, and run returns null.
        Object[] args = this.state;
        WidgetProvider_4_3.linkButtonsBody((WidgetProvider_4_3) args[0], (Context) args[1], (RemoteViews) args[2], (JoinPoint) args[3]);
        return null;
    }
}
