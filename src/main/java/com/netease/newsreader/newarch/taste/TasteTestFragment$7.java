/*
 * Listener that, when its animation ends, removes both gender options and the gender hint from the
 * layout and then starts the fragment's interest selection animation with the argument true. The
 * order matters: the gender views are hidden first, so the interest step begins on a cleared
 * screen. onAnimationEnd routes the call through PatchAspect's around advice, using a closure
 * holding the listener, animator and join point.
 */
package com.netease.newsreader.newarch.taste;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.netease.patch.PatchAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class TasteTestFragment$7 extends AnimatorListenerAdapter {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final TasteTestFragment fragment;

    static {
        initStaticParts();
    }

    // Builds the join point metadata for the woven onAnimationEnd.
    private static void initStaticParts() {
        final Factory factory = new Factory("TasteTestFragment.java", TasteTestFragment$7.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onAnimationEnd", "com.netease.newsreader.newarch.taste.TasteTestFragment$7",
                "android.animation.Animator", "animation", "", "void"), 439);
    }

    TasteTestFragment$7(final TasteTestFragment fragment) {
        this.fragment = fragment;
    }
    
    static final void onAnimationEnd_aroundBody0(final TasteTestFragment$7 tasteTestFragment$7, final Animator animator, final JoinPoint joinPoint) {
        // 8 is View.GONE, so each view is hidden and also stops taking space in the layout.
        tasteTestFragment$7.fragment.genderOptionMan.setVisibility(8);
        tasteTestFragment$7.fragment.genderOptionWoman.setVisibility(8);
        tasteTestFragment$7.fragment.genderHint.setVisibility(8);
        // This runs only after all three views are gone. Changing the order would start the
        // interest animation while the gender choices are still laid out.
        tasteTestFragment$7.fragment.startInterestSelectAnim(true);
    }
    
    @Override
    public void onAnimationEnd(final Animator animator) {
        try {
            final JoinPoint joinPoint = Factory.makeJP(TasteTestFragment$7.ajc$tjp_0, this, this, animator);
            PatchAspect.instance().around(new AjcClosure9(new Object[] { this, animator, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (final Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
