/*
 * An animator listener that hides the fragment's step-1 and then step-2 views when an animation
 * ends. Only onAnimationEnd is overridden, so the other AnimatorListenerAdapter callbacks do
 * nothing. The end callback reaches onTransitionDone_aroundBody0 through PatchRuntime.execute,
 * with a closure that carries this instance, the animator and a JoinPoint.
 */
package com.netease.newsreader.newarch.taste;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.netease.patch.PatchRuntime;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class TasteTestFragment$13 extends AnimatorListenerAdapter
{
  /**
   * Join-point description for onAnimationEnd, set once during class initialization.
   */
  private static JoinPoint.StaticPart ajc$tjp_0 = null;
  final TasteTestFragment fragment;

  static
  {
    ajc$preClinit();
  }

  private static void ajc$preClinit()
  {
    Factory factory = new Factory("TasteTestFragment.java", TasteTestFragment$13.class);
    ajc$tjp_0 = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "onAnimationEnd",
        "com.netease.newsreader.newarch.taste.TasteTestFragment$13", "android.animation.Animator", "animation",
        "", "void"), 255);
  }

  TasteTestFragment$13(TasteTestFragment fragment)
  {
    this.fragment = fragment;
  }

  // Body of onAnimationEnd(), called back through the closure.
  static final void onTransitionDone_aroundBody0(TasteTestFragment$13 instance, Animator animator, JoinPoint joinPoint)
  {
    // The views are hidden only on end, so both steps stay visible while the animation runs.
    // Android also calls onAnimationEnd after cancel(), so they are hidden in that case too. The
    // animator is not read.
    TasteTestFragment.hideStep1Views(instance.fragment);
    TasteTestFragment.hideStep2Views(instance.fragment);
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
      patchRuntime.execute(new TasteTestFragment13AnimEndClosure(args).linkClosureAndJoinPoint(69648));
    }
    catch (Throwable throwable)
    {
      // Rethrows unchanged, so checked exceptions escape the callback undeclared.
      throw rethrow(throwable);
    }
  }

  // Throws the given throwable without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T
  {
    throw (T) throwable;
  }
}
