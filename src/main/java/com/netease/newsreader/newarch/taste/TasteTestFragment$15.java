/*
 * An animator listener that, when an animation ends, makes the fragment's scroll view visible and
 * then posts a TasteTestFragment$15$1 to refresh the layers. The end callback passes through
 * PatchRuntime.execute, with a closure that carries this instance, the animator and a JoinPoint,
 * and the closure calls showAndPostLayout_aroundBody0.
 */
package com.netease.newsreader.newarch.taste;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.netease.patch.PatchRuntime;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class TasteTestFragment$15 extends AnimatorListenerAdapter
{
  private static JoinPoint.StaticPart ajc$tjp_0 = null;
  /**
   * The fragment whose scroll view is shown. The posted runnable also reads this field.
   */
  final TasteTestFragment fragment;

  static
  {
    ajc$preClinit();
  }

  private static void ajc$preClinit()
  {
    Factory factory = new Factory("TasteTestFragment.java", TasteTestFragment$15.class);
    ajc$tjp_0 = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "onAnimationEnd",
        "com.netease.newsreader.newarch.taste.TasteTestFragment$15", "android.animation.Animator", "animation",
        "", "void"), 281);
  }

  TasteTestFragment$15(TasteTestFragment fragment)
  {
    this.fragment = fragment;
  }

  // Body of onAnimationEnd(), called back through the closure.
  static final void showAndPostLayout_aroundBody0(TasteTestFragment$15 instance, Animator animator, JoinPoint joinPoint)
  {
    // 0 is View.VISIBLE. Visibility is set first so that the posted refresh runs against a view
    // that is already shown.
    TasteTestFragment.getScrollView(instance.fragment).setVisibility(0);
    // post queues the refresh on the view's message queue, so it runs after this callback returns
    // and not inside it.
    TasteTestFragment.getScrollView(instance.fragment).post(new TasteTestFragment$15$1(instance));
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
      patchRuntime.execute(new TasteTestFragment15AnimEndClosure(args).linkClosureAndJoinPoint(69648));
    }
    catch (Throwable throwable)
    {
      // Rethrows unchanged, so checked exceptions escape undeclared.
      throw rethrow(throwable);
    }
  }

  // Throws the given throwable without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T
  {
    throw (T) throwable;
  }
}
