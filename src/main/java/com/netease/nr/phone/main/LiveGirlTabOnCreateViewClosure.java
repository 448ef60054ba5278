/*
 * An AspectJ around-closure that builds the fragment's content view through onCreateViewAdvice,
 * taking the fragment, inflater, container, bundle and join point from its captured state array.
 */
package com.netease.nr.phone.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Woven closure of MainLiveGirlTabFragment.onCreateContentView: runs
 * MainLiveGirlTabFragment.onCreateViewAdvice with the packed arguments.
 */
class LiveGirlTabOnCreateViewClosure extends AroundClosure {

    LiveGirlTabOnCreateViewClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        // The captured state is read, not the run argument; the five slots must be packed in
        // exactly this order, or the casts throw ClassCastException.
        Object[] args = this.state;
        MainLiveGirlTabFragment fragment = (MainLiveGirlTabFragment) args[0];
        // The view the advice returns is passed back as the closure's result, so the woven method
        // returns it too.
        return MainLiveGirlTabFragment.onCreateViewAdvice(fragment, (LayoutInflater) args[1], (ViewGroup) args[2], (Bundle) args[3], (JoinPoint) args[4]);
    }
}
