/*
 * Listener that asks the fragment to start its eyes animation as soon as the animation it is
 * attached to ends, so one animation follows the other. onAnimationEnd builds a join point from
 * the static part and passes a closure holding the listener, animator and join point to
 * PatchAspect's around advice. The single step sits in onAnimationEnd_aroundBody0.
 */
package com.netease.newsreader.newarch.taste;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.netease.patch.PatchAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class TasteTestFragment$4 extends AnimatorListenerAdapter {
    /**
     * Filled by the static initializer when the class loads, before onAnimationEnd can be called
     * on any instance.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final TasteTestFragment fragment;

    static {
        initStaticParts();
    }

    // Builds the join point metadata for the woven onAnimationEnd.
    private static void initStaticParts() {
        final Factory factory = new Factory("TasteTestFragment.java", TasteTestFragment$4.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onAnimationEnd", "com.netease.newsreader.newarch.taste.TasteTestFragment$4",
                "android.animation.Animator", "animation", "", "void"), 383);
    }

    TasteTestFragment$4(final TasteTestFragment fragment) {
        this.fragment = fragment;
    }
    
    static final void onAnimationEnd_aroundBody0(final TasteTestFragment$4 tasteTestFragment$4, final Animator animator, final JoinPoint joinPoint) {
        tasteTestFragment$4.fragment.startEyesAnim();
    }
    
    @Override
    public void onAnimationEnd(final Animator animator) {
        try {
            final JoinPoint joinPoint = Factory.makeJP(TasteTestFragment$4.ajc$tjp_0, this, this, animator);
            // The closure's array holds the listener, the animator and the join point, in the same
            // order as the parameters of onAnimationEnd_aroundBody0.
            PatchAspect.instance().around(new AjcClosure5(new Object[] { this, animator, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (final Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
