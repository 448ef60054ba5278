/*
 * Lets an around advice proceed into WidgetProvider_4_3.onUpdateBody with the arguments it
 * captured.
 */
package com.netease.nr.biz.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Woven closure of WidgetProvider_4_3.onUpdate: runs the original body with the packed arguments.
 */
class WidgetProvider43OnUpdateClosure extends AroundClosure {

    WidgetProvider43OnUpdateClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        // Reads this.state, not the run argument: provider, Context, AppWidgetManager, widget ids
        // and JoinPoint by position; null is returned since no result is passed on.
        Object[] args = this.state;
        WidgetProvider_4_3.onUpdateBody((WidgetProvider_4_3) args[0], (Context) args[1], (AppWidgetManager) args[2], (int[]) args[3], (JoinPoint) args[4]);
        return null;
    }
}
