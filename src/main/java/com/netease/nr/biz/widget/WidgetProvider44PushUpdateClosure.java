/*
 * Lets an around advice proceed into WidgetProvider_4_4.pushUpdateBody with the arguments it
 * captured.
 */
package com.netease.nr.biz.widget;

import android.content.Context;
import android.widget.RemoteViews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Woven closure of WidgetProvider_4_4.pushUpdate: runs the original body with the packed arguments.
 */
class WidgetProvider44PushUpdateClosure extends AroundClosure {

    WidgetProvider44PushUpdateClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        // Reads this.state by position, provider, Context, int array, RemoteViews, JoinPoint,
        // instead of the run argument; run returns null.
        Object[] args = this.state;
        WidgetProvider_4_4.pushUpdateBody((WidgetProvider_4_4) args[0], (Context) args[1], (int[]) args[2], (RemoteViews) args[3], (JoinPoint) args[4]);
        return null;
    }
}
