/*
 * A Runnable that reopens the fragment's controls: it shows the submit button, starts the
 * interest-select animation with flag true, and enables the close and submit buttons. run() sends
 * this instance and a new JoinPoint through PatchRuntime.execute in a closure that calls
 * enableControls_aroundBody0.
 */
package com.netease.newsreader.newarch.taste;

import com.netease.patch.PatchRuntime;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class TasteTestFragment$10
  implements Runnable
{
  /**
   * Static join-point description for run(), built once in ajc$preClinit.
   */
  private static JoinPoint.StaticPart ajc$tjp_0 = null;
  final TasteTestFragment fragment;

  static
  {
    ajc$preClinit();
  }

  private static void ajc$preClinit()
  {
    Factory factory = new Factory("TasteTestFragment.java", TasteTestFragment$10.class);
    ajc$tjp_0 = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "run", "com.netease.newsreader.newarch.taste.TasteTestFragment$10", "", "",
        "", "void"), 505);
  }

  TasteTestFragment$10(TasteTestFragment fragment)
  {
    this.fragment = fragment;
  }

  // Body of run(), called back through the closure.
  static final void enableControls_aroundBody0(TasteTestFragment$10 instance, JoinPoint joinPoint)
  {
    instance.fragment.showSubmitButton();
    TasteTestFragment.startInterestSelectAnim(instance.fragment, true);
    // Both buttons are enabled only after the show call and the animation start have been issued,
    // so taps reach them from this point on.
    TasteTestFragment.getCloseButton(instance.fragment).setEnabled(true);
    TasteTestFragment.getSubmitButton(instance.fragment).setEnabled(true);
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
      patchRuntime.execute(new TasteTestFragment10RunClosure(args).linkClosureAndJoinPoint(69648));
    }
    catch (Throwable throwable)
    {
      // Passes any Throwable on unchanged. rethrow's return type exists only so this throw
      // compiles.
      throw rethrow(throwable);
    }
  }

  // Throws the given throwable without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T
  {
    // The unchecked cast to the erased T never fails, so checked exceptions escape run() without
    // being declared.
    throw (T) throwable;
  }
}
