/*
 * Runnable that holds the fragment and a gender value and, when run, fades out the avatar that
 * matches the gender over 200 milliseconds. run builds a join point with no arguments and passes a
 * closure holding the runnable and that join point to PatchAspect's around advice. The fade itself
 * is in run_aroundBody0.
 */
package com.netease.newsreader.newarch.taste;

import android.view.View;

import com.netease.patch.PatchAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class TasteTestFragment$8 implements Runnable {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final TasteTestFragment fragment;
    /**
     * Fixed when the runnable is created and read only through fragment.isMan.
     */
    final int gender;

    static {
        initStaticParts();
    }

    // Builds the join point metadata for the woven run.
    private static void initStaticParts() {
        final Factory factory = new Factory("TasteTestFragment.java", TasteTestFragment$8.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "run", "com.netease.newsreader.newarch.taste.TasteTestFragment$8", "", "",
                "", "void"), 451);
    }

    TasteTestFragment$8(final TasteTestFragment fragment, final int gender) {
        this.fragment = fragment;
        this.gender = gender;
    }
    
    static final void run_aroundBody0(final TasteTestFragment$8 tasteTestFragment$8, final JoinPoint joinPoint) {
        final TasteTestFragment fragment = tasteTestFragment$8.fragment;
        View view;
        // Any value for which isMan returns false selects womanAvatar. There is no separate check
        // for a specific woman value.
        if (tasteTestFragment$8.fragment.isMan(tasteTestFragment$8.gender)) {
            view = tasteTestFragment$8.fragment.manAvatar;
        }
        else {
            view = tasteTestFragment$8.fragment.womanAvatar;
        }
        // The animator targets alpha 0, so the chosen avatar becomes fully transparent after 200
        // ms.
        fragment.getAlphaAnimator(view, 0.0f).setDuration(200L).start();
    }
    
    @Override
    public void run() {
        try {
            final JoinPoint joinPoint = Factory.makeJP(TasteTestFragment$8.ajc$tjp_0, this, this);
            // run takes no parameters, so the join point and the closure carry only the runnable
            // and the join point.
            PatchAspect.instance().around(new AjcClosure11(new Object[] { this, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (final Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
