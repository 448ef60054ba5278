/*
 * An AspectJ around-closure that runs the fragment's onCreate advice with the fragment,
 * saved-state bundle and join point captured in its state array.
 */
package com.netease.nr.phone.main;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Woven closure of MainLiveGirlTabFragment.onCreate: runs MainLiveGirlTabFragment.onCreateAdvice
 * with the packed arguments.
 */
class LiveGirlTabOnCreateBodyClosure extends AroundClosure {

    LiveGirlTabOnCreateBodyClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        // The captured state is read, not the run argument; slots are fragment, Bundle, join point
        // in that order, and the Bundle slot may be null.
        Object[] args = this.state;
        MainLiveGirlTabFragment fragment = (MainLiveGirlTabFragment) args[0];
        MainLiveGirlTabFragment.onCreateAdvice(fragment, (Bundle) args[1], (JoinPoint) args[2]);
        // onCreate returns nothing, so null is always the result.
        return null;
    }
}
