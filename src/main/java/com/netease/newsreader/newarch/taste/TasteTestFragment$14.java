/*
 * An animator listener that holds a show flag fixed at construction and passes it to the
 * fragment's applyStepState when the animation ends. The end callback is routed through
 * PatchRuntime.execute, with a closure that carries this instance, the animator and a JoinPoint,
 * and the closure calls onAnimationEnd_aroundBody0. The other listener callbacks stay as
 * AnimatorListenerAdapter's empty defaults.
 */
package com.netease.newsreader.newarch.taste;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.netease.patch.PatchRuntime;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class TasteTestFragment$14 extends AnimatorListenerAdapter
{
  private static JoinPoint.StaticPart ajc$tjp_0 = null;
  final TasteTestFragment fragment;
  /**
   * Fixed for this listener. For example, a listener built with true applies true on every end,
   * whichever direction the animation ran.
   */
  final boolean show;

  static
  {
    ajc$preClinit();
  }

  private static void ajc$preClinit()
  {
    Factory factory = new Factory("TasteTestFragment.java", TasteTestFragment$14.class);
    ajc$tjp_0 = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "onAnimationEnd",
        "com.netease.newsreader.newarch.taste.TasteTestFragment$14", "android.animation.Animator", "animation",
        "", "void"), 271);
  }

  TasteTestFragment$14(TasteTestFragment fragment, boolean show)
  {
    this.fragment = fragment;
    this.show = show;
  }

  // Body of onAnimationEnd(), called back through the closure.
  static final void onAnimationEnd_aroundBody0(TasteTestFragment$14 instance, Animator animator, JoinPoint joinPoint)
  {
    // This also runs after a cancel, since Android calls onAnimationEnd then as well. The animator
    // argument is ignored.
    TasteTestFragment.applyStepState(instance.fragment, instance.show);
  }

  @Override
  public void onAnimationEnd(Animator animator)
  {
    try
    {
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, animator);
      PatchRuntime patchRuntime = PatchRuntime.getInstance();
      Object[] args = new Object[3];
      args[0] = this;
      args[1] = animator;
      args[2] = joinPoint;
      patchRuntime.execute(new TasteTestFragment14AnimEndClosure(args).linkClosureAndJoinPoint(69648));
    }
    catch (Throwable throwable)
    {
      // Passes any Throwable from the closure through unchanged.
      throw rethrow(throwable);
    }
  }

  // Throws the given throwable without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T
  {
    // The cast is erased, so it never fails and checked exceptions pass undeclared.
    throw (T) throwable;
  }
}
