/*
 * An animator listener that, when an animation ends, slides and fades the fragment's second button
 * into place and then makes the fragment the close button's click listener. The end callback
 * passes through PatchRuntime.execute, with a closure that carries this instance, the animator and
 * a JoinPoint, and the closure calls revealSecondButton_aroundBody0.
 */
package com.netease.newsreader.newarch.taste;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.netease.patch.PatchRuntime;
import com.nt.topline.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class TasteTestFragment$19 extends AnimatorListenerAdapter
{
  private static JoinPoint.StaticPart ajc$tjp_0 = null;
  /**
   * This fragment supplies the buttons and also acts as the click listener set on the close
   * button.
   */
  final TasteTestFragment fragment;

  static
  {
    ajc$preClinit();
  }

  private static void ajc$preClinit()
  {
    Factory factory = new Factory("TasteTestFragment.java", TasteTestFragment$19.class);
    ajc$tjp_0 = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "onAnimationEnd",
        "com.netease.newsreader.newarch.taste.TasteTestFragment$19", "android.animation.Animator", "animation",
        "", "void"), 342);
  }

  TasteTestFragment$19(TasteTestFragment fragment)
  {
    this.fragment = fragment;
  }

  // Body of onAnimationEnd(), called back through the closure.
  static final void revealSecondButton_aroundBody0(TasteTestFragment$19 instance, Animator animator, JoinPoint joinPoint)
  {
    // The starting offset comes from R.dimen.pl through getDpValue, and the button animates from
    // there back to translation 0.
    TasteTestFragment.getSecondButton(instance.fragment).setTranslationY(TasteTestFragment.getDpValue(instance.fragment, R.dimen.pl));
    // Animates to alpha 1 from the button's current alpha, so the final state is fully opaque and
    // unshifted.
    TasteTestFragment.getSecondButton(instance.fragment).animate().translationY(0.0F).alpha(1.0F).start();
    // The close button becomes clickable through this listener only once the animation has ended.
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
      patchRuntime.execute(new TasteTestFragment19AnimEndClosure(args).linkClosureAndJoinPoint(69648));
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
    // The cast is erased, so checked exceptions leave the callback undeclared.
    throw (T) throwable;
  }
}
