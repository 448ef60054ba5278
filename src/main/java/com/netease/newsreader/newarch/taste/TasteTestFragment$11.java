/*
 * A Runnable that scrolls the fragment's scroll view according to the anchor view it was built
 * with. For the top or middle anchor it scrolls to (0, 0); for either bottom anchor it scrolls to
 * x 10000; for any other view it does not scroll. The work runs through PatchRuntime.execute via a
 * closure that calls scrollToEdge_aroundBody0 with this instance and a JoinPoint.
 */
package com.netease.newsreader.newarch.taste;

import android.view.View;

import com.netease.patch.PatchRuntime;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class TasteTestFragment$11
  implements Runnable
{
  private static JoinPoint.StaticPart ajc$tjp_0 = null;
  final TasteTestFragment fragment;
  /**
   * Anchor view to compare against the fragment's four anchors. The comparison is by reference,
   * not by equals.
   */
  final View view;

  static
  {
    ajc$preClinit();
  }

  private static void ajc$preClinit()
  {
    Factory factory = new Factory("TasteTestFragment.java", TasteTestFragment$11.class);
    ajc$tjp_0 = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "run", "com.netease.newsreader.newarch.taste.TasteTestFragment$11", "", "",
        "", "void"), 649);
  }

  TasteTestFragment$11(TasteTestFragment fragment, View view)
  {
    this.fragment = fragment;
    this.view = view;
  }

  // Body of run(), called back through the closure.
  static final void scrollToEdge_aroundBody0(TasteTestFragment$11 instance, JoinPoint joinPoint)
  {
    // The top and middle anchors skip this block and reach smoothScrollTo(0, 0) below. Every other
    // view returns inside it.
    if ((instance.view != TasteTestFragment.getTopAnchor(instance.fragment)) && (instance.view != TasteTestFragment.getMiddleAnchor(instance.fragment)))
    {
      // For example, a view built as bottom anchor B scrolls here, while a view matching none of
      // the four anchors reaches the return without any scroll.
      if ((instance.view == TasteTestFragment.getBottomAnchorA(instance.fragment)) || (instance.view == TasteTestFragment.getBottomAnchorB(instance.fragment)))
       TasteTestFragment.getScrollView(instance.fragment).smoothScrollTo(10000, 0);
      return;
    }
    TasteTestFragment.getScrollView(instance.fragment).smoothScrollTo(0, 0);
  }

  @Override
  public void run()
  {
    try
    {
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this);
      PatchRuntime patchRuntime = PatchRuntime.getInstance();
      Object[] args = new Object[2];
      args[0] = this;
      args[1] = joinPoint;
      patchRuntime.execute(new TasteTestFragment11RunClosure(args).linkClosureAndJoinPoint(69648));
    }
    catch (Throwable throwable)
    {
      // Rethrows any Throwable from the closure unchanged.
      throw rethrow(throwable);
    }
  }

  // Throws the given throwable without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T
  {
    // The cast is unchecked after erasure, so checked exceptions escape run() undeclared.
    throw (T) throwable;
  }
}
