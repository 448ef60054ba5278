/*
 * Lets an around advice proceed into WidgetProvider_4_4.onEnabledBody, which gives no result back.
 */
package com.netease.nr.biz.widget;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Woven closure of WidgetProvider_4_4.onEnabled: runs the original body with the packed arguments.
 */
class WidgetProvider44OnEnabledClosure extends AroundClosure {

    WidgetProvider44OnEnabledClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        // Reads the provider, Context and JoinPoint from this.state by position, not from the run
        // argument, and returns null.
        Object[] args = this.state;
        WidgetProvider_4_4.onEnabledBody((WidgetProvider_4_4) args[0], (Context) args[1], (JoinPoint) args[2]);
        return null;
    }
}
