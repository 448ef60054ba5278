/*
 * Lets an around advice proceed into WidgetService4x1.resolveWidgetCommentNums and return the ids
 * it yields.
 */
package com.netease.nr.biz.widget;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Woven closure of WidgetService4x1.getWidget_comment_nums: runs the original body with the packed arguments.
 */
class WidgetCommentNums4x1Closure extends AroundClosure {

    WidgetCommentNums4x1Closure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        // The run argument is unused; this.state holds the service at index 0 and the JoinPoint at
        // index 1.
        Object[] args = this.state;
        return WidgetService4x1.resolveWidgetCommentNums((WidgetService4x1) args[0], (JoinPoint) args[1]);
    }
}
