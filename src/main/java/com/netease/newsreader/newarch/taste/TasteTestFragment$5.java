/*
 * Listener that tells the fragment to show its close button once the animation it is attached to
 * has finished. As in the other listeners here, onAnimationEnd sends a closure holding the
 * listener, the animator and a new join point to PatchAspect's around advice. The call to
 * showCloseButton sits in onAnimationEnd_aroundBody0.
 */
package com.netease.newsreader.newarch.taste;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.netease.patch.PatchAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class TasteTestFragment$5 extends AnimatorListenerAdapter {
    /**
     * Built once at class load and shared by every instance; it describes only the onAnimationEnd
     * signature.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final TasteTestFragment fragment;

    static {
        initStaticParts();
    }

    // Builds the join point metadata for the woven onAnimationEnd.
    private static void initStaticParts() {
        final Factory factory = new Factory("TasteTestFragment.java", TasteTestFragment$5.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onAnimationEnd", "com.netease.newsreader.newarch.taste.TasteTestFragment$5",
                "android.animation.Animator", "animation", "", "void"), 396);
    }

    TasteTestFragment$5(final TasteTestFragment fragment) {
        this.fragment = fragment;
    }
    
    static final void onAnimationEnd_aroundBody0(final TasteTestFragment$5 tasteTestFragment$5, final Animator animator, final JoinPoint joinPoint) {
        // Nothing is shown before the animation has ended, because this is the only step and it
        // runs from the end callback.
        tasteTestFragment$5.fragment.showCloseButton();
    }
    
    @Override
    public void onAnimationEnd(final Animator animator) {
        try {
            final JoinPoint joinPoint = Factory.makeJP(TasteTestFragment$5.ajc$tjp_0, this, this, animator);
            PatchAspect.instance().around(new AjcClosure6(new Object[] { this, animator, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (final Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
