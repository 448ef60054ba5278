/*
 * Loading-view listener that links each prepared loading element to a bubble. When an element is
 * reported, it looks up the fragment's bubble at the position one below the element's id. If that
 * bubble passes ListItemHelper.isValid, the bubble is shown with an 800 ms animation. A
 * TasteTestFragment$9$1 listener is attached to that animation; when it ends, the listener
 * activates the bubble and hides the element. The callback is routed through PatchAspect's around
 * advice in a closure holding the listener, the element and a join point.
 */
package com.netease.newsreader.newarch.taste;

import com.netease.newsreader.newarch.live.ListItemHelper;
import com.netease.patch.PatchAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class TasteTestFragment$9 implements TasteLoadingView.Listener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final TasteTestFragment fragment;

    static {
        initStaticParts();
    }

    // Builds the join point metadata for the woven onLoadingElementPrepared.
    private static void initStaticParts() {
        final Factory factory = new Factory("TasteTestFragment.java", TasteTestFragment$9.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onLoadingElementPrepared",
                "com.netease.newsreader.newarch.taste.TasteTestFragment$9",
                "com.netease.newsreader.newarch.taste.TasteLoadingView$ElementView", "element", "", "void"), 478);
    }

    TasteTestFragment$9(final TasteTestFragment fragment) {
        this.fragment = fragment;
    }
    
    static final void onLoadingElementPrepared_aroundBody0(final TasteTestFragment$9 tasteTestFragment$9, final TasteLoadingView.ElementView elementView, final JoinPoint joinPoint) {
        // The bubble index is the element id minus one. Element id 1 reads index 0, and id 3 reads
        // index 2.
        final int elementId = elementView.getElementId();
        final TasteBubble tasteBubble = ListItemHelper.getItem(tasteTestFragment$9.fragment.getBubbles(), elementId - 1);
        // When no valid bubble is found, nothing is shown, and this listener leaves the element as
        // it is.
        if (ListItemHelper.isValid(tasteBubble)) {
            // The new listener gets this outer listener, the bubble and the element. Its end
            // callback hides the element only after the bubble animation has finished.
            tasteBubble.showWithAnimation(800L, new TasteTestFragment$9$1(tasteTestFragment$9, tasteBubble, elementView));
        }
    }
    
    @Override
    public void onLoadingElementPrepared(final TasteLoadingView.ElementView elementView) {
        try {
            final JoinPoint joinPoint = Factory.makeJP(TasteTestFragment$9.ajc$tjp_0, this, this, elementView);
            PatchAspect.instance().around(new AjcClosure17(new Object[] { this, elementView, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (final Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
