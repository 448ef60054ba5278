/*
 * An AspectJ around-closure that runs onCreateProceed with the fragment, saved-state bundle and
 * join point captured in its state array when proceeded.
 */
package com.netease.nr.phone.main;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Woven closure of MainLiveGirlTabFragment.onCreate: runs MainLiveGirlTabFragment.onCreateProceed
 * with the packed arguments.
 */
class LiveGirlTabOnCreateClosure extends AroundClosure {

    LiveGirlTabOnCreateClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        // The captured state is read, not the run argument; slots are fragment, Bundle, join point
        // in that order, and the Bundle slot may be null.
        Object[] args = this.state;
        MainLiveGirlTabFragment fragment = (MainLiveGirlTabFragment) args[0];
        MainLiveGirlTabFragment.onCreateProceed(fragment, (Bundle) args[1], (JoinPoint) args[2]);
        // Nothing is returned by the target, so null is always the result.
        return null;
    }
}
