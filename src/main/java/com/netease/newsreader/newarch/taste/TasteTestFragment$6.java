/*
 * Listener that makes the fragment the next button's click listener when the animation it is
 * attached to ends. onAnimationEnd packs the listener, animator and a join point into a closure
 * for PatchAspect's around advice. The assignment itself is in onAnimationEnd_aroundBody0.
 */
package com.netease.newsreader.newarch.taste;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.netease.patch.PatchAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class TasteTestFragment$6 extends AnimatorListenerAdapter {
    /**
     * Set by the static initializer at class load, so it is already filled whenever onAnimationEnd
     * builds its join point.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final TasteTestFragment fragment;

    static {
        initStaticParts();
    }

    // Builds the join point metadata for the woven onAnimationEnd.
    private static void initStaticParts() {
        final Factory factory = new Factory("TasteTestFragment.java", TasteTestFragment$6.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onAnimationEnd", "com.netease.newsreader.newarch.taste.TasteTestFragment$6",
                "android.animation.Animator", "animation", "", "void"), 418);
    }

    TasteTestFragment$6(final TasteTestFragment fragment) {
        this.fragment = fragment;
    }
    
    static final void onAnimationEnd_aroundBody0(final TasteTestFragment$6 tasteTestFragment$6, final Animator animator, final JoinPoint joinPoint) {
        // This listener hands next-button clicks to the fragment only here, at the end of the
        // animation. A tap while the animation is still running is not routed through this path.
        tasteTestFragment$6.fragment.nextButton.setOnClickListener(tasteTestFragment$6.fragment);
    }
    
    @Override
    public void onAnimationEnd(final Animator animator) {
        try {
            final JoinPoint joinPoint = Factory.makeJP(TasteTestFragment$6.ajc$tjp_0, this, this, animator);
            PatchAspect.instance().around(new AjcClosure7(new Object[] { this, animator, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (final Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
