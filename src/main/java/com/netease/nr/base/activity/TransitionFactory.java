/*
 * Turns an integer transition type into an ActivityTransition whose onEnter and onExit set the
 * activity's window animations. Type 1 gives SlideTransition and every other value gives
 * NoneTransition, so the result is never null.
 */
package com.netease.nr.base.activity;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.nt.topline.R;

public class TransitionFactory {

    @NonNull
    public static ActivityTransition createTransition(int transitionType) {
        ActivityTransition transition;
        switch (transitionType) {
            case 1:
                transition = new SlideTransition();
                break;
            default:
                transition = new NoneTransition();
        }
        return transition;
    }


    public interface ActivityTransition {

        void onEnter(Activity activity);

        void onExit(Activity activity);

    }

    public static class SlideTransition implements ActivityTransition {

        @Override
        public void onEnter(Activity activity) {
            // overridePendingTransition takes the entering animation first and the exiting one
            // second; here and in onExit below, R.anim.u plays opposite roles.
            activity.overridePendingTransition(R.anim.m, R.anim.u);
        }

        @Override
        public void onExit(Activity activity) {
            activity.overridePendingTransition(R.anim.u, R.anim.n);
        }
    }

    public static class NoneTransition implements ActivityTransition {

        @Override
        public void onEnter(Activity activity) {

        }

        @Override
        public void onExit(Activity activity) {

        }
    }


}
