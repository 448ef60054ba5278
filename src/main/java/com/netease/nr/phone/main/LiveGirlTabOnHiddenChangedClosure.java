/*
 * An AspectJ around-closure that runs onHiddenChangedProceed with the fragment, hidden flag and
 * join point captured in its state array when proceeded.
 */
package com.netease.nr.phone.main;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Woven closure of MainLiveGirlTabFragment.onHiddenChanged: runs
 * MainLiveGirlTabFragment.onHiddenChangedProceed with the packed arguments.
 */
class LiveGirlTabOnHiddenChangedClosure extends AroundClosure {

    LiveGirlTabOnHiddenChangedClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        // The captured state is read, not the run argument; slot 0 is the fragment, slot 1 the
        // boxed flag, slot 2 the join point.
        Object[] args = this.state;
        MainLiveGirlTabFragment fragment = (MainLiveGirlTabFragment) args[0];
        // The flag was boxed to fit the Object array; Conversions.booleanValue turns it back into
        // a primitive boolean.
        MainLiveGirlTabFragment.onHiddenChangedProceed(fragment, Conversions.booleanValue(args[1]), (JoinPoint) args[2]);
        return null;
    }
}
