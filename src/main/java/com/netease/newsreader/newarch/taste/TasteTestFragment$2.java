/*
 * An animator listener that, when an animation ends, offsets the fragment's second button by
 * R.dimen.pm, animates it to translation 0 and alpha 1, and then sets the fragment as the close
 * button's click listener. The end callback is routed through PatchRuntime.execute, with a closure
 * that carries this instance, the animator and a JoinPoint, and the closure calls
 * revealThirdButton_aroundBody0.
 */
package com.netease.newsreader.newarch.taste;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.netease.patch.PatchRuntime;
import com.nt.topline.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class TasteTestFragment$2 extends AnimatorListenerAdapter
{
  private static JoinPoint.StaticPart ajc$tjp_0 = null;
  /**
   * This fragment supplies both buttons and acts as the click listener set below.
   */
  final TasteTestFragment fragment;

  static
  {
    ajc$preClinit();
  }

  private static void ajc$preClinit()
  {
    Factory factory = new Factory("TasteTestFragment.java", TasteTestFragment$2.class);
    ajc$tjp_0 = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "onAnimationEnd", "com.netease.newsreader.newarch.taste.TasteTestFragment$2",
        "android.animation.Animator", "animation", "", "void"), 355);
  }

  TasteTestFragment$2(TasteTestFragment fragment)
  {
    this.fragment = fragment;
  }

  // Body of onAnimationEnd(), called back through the closure.
  static final void revealThirdButton_aroundBody0(TasteTestFragment$2 instance, Animator animator, JoinPoint joinPoint)
  {
    // The button acted on here comes from getSecondButton, and its start offset is read from
    // R.dimen.pm through getDpValue.
    TasteTestFragment.getSecondButton(instance.fragment).setTranslationY(TasteTestFragment.getDpValue(instance.fragment, R.dimen.pm));
    // The move back to translation 0 and alpha 1 starts from the button's current alpha.
    TasteTestFragment.getSecondButton(instance.fragment).animate().translationY(0.0F).alpha(1.0F).start();
    // The close button receives the fragment as its click listener only after the animation ends.
    TasteTestFragment.getCloseButton(instance.fragment).setOnClickListener(instance.fragment);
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
      patchRuntime.execute(new TasteTestFragment2AnimEndClosure(args).linkClosureAndJoinPoint(69648));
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
    // The cast is erased, so checked exceptions escape the callback undeclared.
    throw (T) throwable;
  }
}
