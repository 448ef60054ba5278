/*
 * Listener that runs when an animation ends. It moves the fragment's title text down by the
 * R.dimen.pl dimension, animates it back up while fading it to full opacity, and then makes the
 * fragment the close button's click listener. onAnimationEnd does none of this itself: it builds a
 * join point and hands PatchAspect's around advice a closure holding the listener, the animator
 * and that join point. The work lives in onAnimationEnd_aroundBody0, which takes the same three
 * values.
 */
package com.netease.newsreader.newarch.taste;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.netease.patch.PatchAspect;
import com.nt.topline.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class TasteTestFragment$3 extends AnimatorListenerAdapter {
    /**
     * Assigned in the static initializer before any instance can exist, so makeJP never receives
     * null here.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final TasteTestFragment fragment;

    static {
        initStaticParts();
    }

    // Builds the join point metadata for the woven onAnimationEnd.
    private static void initStaticParts() {
        final Factory factory = new Factory("TasteTestFragment.java", TasteTestFragment$3.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onAnimationEnd", "com.netease.newsreader.newarch.taste.TasteTestFragment$3",
                "android.animation.Animator", "animation", "", "void"), 367);
    }

    TasteTestFragment$3(final TasteTestFragment fragment) {
        this.fragment = fragment;
    }
    
    static final void onAnimationEnd_aroundBody0(final TasteTestFragment$3 tasteTestFragment$3, final Animator animator, final JoinPoint joinPoint) {
        tasteTestFragment$3.fragment.titleText.setTranslationY(tasteTestFragment$3.fragment.getDpValue(R.dimen.pl));
        // Starting from the offset set above, the title slides back to translation 0 and fades to
        // alpha 1 at the same time.
        tasteTestFragment$3.fragment.titleText.animate().translationY(0.0f).alpha(1.0f).start();
        tasteTestFragment$3.fragment.closeButton.setOnClickListener(tasteTestFragment$3.fragment);
    }
    
    @Override
    public void onAnimationEnd(final Animator animator) {
        try {
            final JoinPoint joinPoint = Factory.makeJP(TasteTestFragment$3.ajc$tjp_0, this, this, animator);
            PatchAspect.instance().around(new AjcClosure3(new Object[] { this, animator, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (final Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so a checked throwable passes out
        // unchanged. Returning RuntimeException lets callers write throw rethrow(...), which ends
        // the catch block.
        throw (T) thrown;
    }
}
