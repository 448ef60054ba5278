/*
 * An AspectJ around-closure that runs onViewCreatedProceed with the fragment, created view,
 * saved-state bundle and join point captured in its state array.
 */
package com.netease.nr.phone.main;

import android.os.Bundle;
import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Woven closure of MainLiveGirlTabFragment.onViewCreated: runs
 * MainLiveGirlTabFragment.onViewCreatedProceed with the packed arguments.
 */
class LiveGirlTabOnViewCreatedClosure extends AroundClosure {

    LiveGirlTabOnViewCreatedClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        // The captured state is read, not the run argument; slots are fragment, View, Bundle, join
        // point, and the packing order must match these casts.
        Object[] args = this.state;
        MainLiveGirlTabFragment fragment = (MainLiveGirlTabFragment) args[0];
        MainLiveGirlTabFragment.onViewCreatedProceed(fragment, (View) args[1], (Bundle) args[2], (JoinPoint) args[3]);
        // The target is void, so the closure always yields null.
        return null;
    }
}
