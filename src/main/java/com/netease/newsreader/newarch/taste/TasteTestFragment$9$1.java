/*
 * Animation listener that ties a bubble to the loading element it replaces. Its start callback
 * does nothing beyond passing through PatchAspect's around advice. Its end callback activates and
 * enables the bubble, starts the bubble's own animation, and hides the loading element. Each
 * callback builds a join point from its own static part and hands a closure with the listener,
 * animator and join point to the advice. The two closure types differ between the start and end
 * callbacks.
 */
package com.netease.newsreader.newarch.taste;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.netease.patch.PatchAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class TasteTestFragment$9$1 extends AnimatorListenerAdapter {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    /**
     * ajc$tjp_0 describes onAnimationStart and ajc$tjp_1 describes onAnimationEnd. Each wrapper
     * must use its own static part so the advice receives the matching signature.
     */
    private static JoinPoint.StaticPart ajc$tjp_1 = null;
    final TasteTestFragment$9 outer;
    final TasteBubble bubble;
    final TasteLoadingView.ElementView element;

    static {
        initStaticParts();
    }

    // Builds the join point metadata for the woven onAnimationStart and onAnimationEnd.
    private static void initStaticParts() {
        final Factory factory = new Factory("TasteTestFragment.java", TasteTestFragment$9$1.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onAnimationStart",
                "com.netease.newsreader.newarch.taste.TasteTestFragment$9$1", "android.animation.Animator", "animation",
                "", "void"), 485);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onAnimationEnd",
                "com.netease.newsreader.newarch.taste.TasteTestFragment$9$1", "android.animation.Animator", "animation",
                "", "void"), 489);
    }

    TasteTestFragment$9$1(final TasteTestFragment$9 outer, final TasteBubble bubble, final TasteLoadingView.ElementView element) {
        this.outer = outer;
        this.bubble = bubble;
        this.element = element;
    }
    
    static final void onAnimationEnd_aroundBody1(final TasteTestFragment$9$1 tasteTestFragment$9$1, final Animator animator, final JoinPoint joinPoint) {
        // The bubble may be null, in which case the bubble steps are skipped.
        if (tasteTestFragment$9$1.bubble != null) {
            tasteTestFragment$9$1.bubble.setBubbleActive(true);
            tasteTestFragment$9$1.bubble.setEnabled(true);
            // The bubble is set active and enabled before its animation starts.
            tasteTestFragment$9$1.bubble.startBubbleAnimation();
        }
        // The element is set to View.GONE whether or not a bubble exists, so the loading element
        // is always removed when the animation ends.
        tasteTestFragment$9$1.element.setVisibility(8);
    }
    
    /**
     * The body is empty, yet onAnimationStart still builds a join point and goes through
     * PatchAspect on each start.
     */
    static final void onAnimationStart_aroundBody0(final TasteTestFragment$9$1 tasteTestFragment$9$1, final Animator animator, final JoinPoint joinPoint) {
    }
    
    @Override
    public void onAnimationEnd(final Animator animator) {
        try {
            // Uses ajc$tjp_1, the onAnimationEnd static part, paired with AjcClosure15.
            final JoinPoint joinPoint = Factory.makeJP(TasteTestFragment$9$1.ajc$tjp_1, this, this, animator);
            PatchAspect.instance().around(new AjcClosure15(new Object[] { this, animator, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (final Throwable throwable) {
            throw rethrow(throwable);
        }
    }
    
    @Override
    public void onAnimationStart(final Animator animator) {
        try {
            // Uses ajc$tjp_0, the onAnimationStart static part, paired with AjcClosure13.
            final JoinPoint joinPoint = Factory.makeJP(TasteTestFragment$9$1.ajc$tjp_0, this, this, animator);
            PatchAspect.instance().around(new AjcClosure13(new Object[] { this, animator, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (final Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
