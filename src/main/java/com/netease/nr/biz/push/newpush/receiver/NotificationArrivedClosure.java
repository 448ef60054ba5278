/*
 * Lets an AspectJ around advice carry on with PushXMReceiver's handling of an arrived
 * notification.
 */
package com.netease.nr.biz.push.newpush.receiver;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushMessage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Woven closure of PushXMReceiver: runs the original body with the packed arguments.
 */
class NotificationArrivedClosure extends AroundClosure {

    NotificationArrivedClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        // The run parameter is ignored; the arguments come from the constructor's array, in the
        // order receiver, Context, MiPushMessage, JoinPoint at indexes 0 to 3. A different order
        // fails with ClassCastException.
        Object[] args = this.state;
        PushXMReceiver.onNotificationMessageArrivedBody((PushXMReceiver) args[0], (Context) args[1], (MiPushMessage) args[2], (JoinPoint) args[3]);
        return null;
    }
}
