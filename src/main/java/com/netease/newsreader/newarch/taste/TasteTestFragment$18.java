/*
 * An animator listener that, when an animation ends, slides and fades the fragment's first button
 * into place and only then makes the fragment the submit button's click listener. The end callback
 * goes through PatchRuntime.execute, with a closure that carries this instance, the animator and a
 * JoinPoint, and the closure calls revealFirstButton_aroundBody0.
 */
package com.netease.newsreader.newarch.taste;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.netease.patch.PatchRuntime;
import com.nt.topline.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class TasteTestFragment$18 extends AnimatorListenerAdapter
{
  private static JoinPoint.StaticPart ajc$tjp_0 = null;
  /**
   * This fragment serves as the source of the buttons and also as the click listener installed
   * below.
   */
  final TasteTestFragment fragment;

  static
  {
    ajc$preClinit();
  }

  private static void ajc$preClinit()
  {
    Factory factory = new Factory("TasteTestFragment.java", TasteTestFragment$18.class);
    ajc$tjp_0 = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "onAnimationEnd",
        "com.netease.newsreader.newarch.taste.TasteTestFragment$18", "android.animation.Animator", "animation",
        "", "void"), 330);
  }

  TasteTestFragment$18(TasteTestFragment fragment)
  {
    this.fragment = fragment;
  }

  // Body of onAnimationEnd(), called back through the closure.
  static final void revealFirstButton_aroundBody0(TasteTestFragment$18 instance, Animator animator, JoinPoint joinPoint)
  {
    // The button first jumps to a translation read from R.dimen.pm through getDpValue. The next
    // line then animates it back to translation 0.
    TasteTestFragment.getFirstButton(instance.fragment).setTranslationY(TasteTestFragment.getDpValue(instance.fragment, R.dimen.pm));
    // The animation ends at alpha 1 and translationY 0. It starts from whatever alpha the button
    // already has.
    TasteTestFragment.getFirstButton(instance.fragment).animate().translationY(0.0F).alpha(1.0F).start();
    // The submit button gets this listener only when the animation ends, not when the button's own
    // slide finishes.
    TasteTestFragment.getSubmitButton(instance.fragment).setOnClickListener(instance.fragment);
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
      patchRuntime.execute(new TasteTestFragment18AnimEndClosure(args).linkClosureAndJoinPoint(69648));
    }
    catch (Throwable throwable)
    {
      // Rethrows any Throwable unchanged.
      throw rethrow(throwable);
    }
  }

  // Throws the given throwable without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T
  {
    // The cast is erased, so checked exceptions escape undeclared.
    throw (T) throwable;
  }
}
