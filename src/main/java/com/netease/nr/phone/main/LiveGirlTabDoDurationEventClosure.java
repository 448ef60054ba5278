/*
 * An AspectJ around-closure that replays the fragment's duration-event body from the arguments
 * captured in its state array when the join point proceeds.
 */
package com.netease.nr.phone.main;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Woven closure of MainLiveGirlTabFragment.doDurationEvent: runs
 * MainLiveGirlTabFragment.doDurationEventAdvice with the packed arguments.
 */
class LiveGirlTabDoDurationEventClosure extends AroundClosure {

    LiveGirlTabDoDurationEventClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        // The constructor's state is read, not the run argument; the packer must put the fragment
        // at index 0 and the join point at index 1.
        Object[] args = this.state;
        MainLiveGirlTabFragment fragment = (MainLiveGirlTabFragment) args[0];
        MainLiveGirlTabFragment.doDurationEventAdvice(fragment, (JoinPoint) args[1]);
        // The advice returns nothing, so the closure's result is always null.
        return null;
    }
}
