/*
 * A Runnable that refreshes the fragment's layers when run. run() builds a JoinPoint and hands it,
 * with this instance, to PatchRuntime.execute through a closure that calls resetLayer_aroundBody0.
 */
package com.netease.newsreader.newarch.taste;

import com.netease.patch.PatchRuntime;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class TasteTestFragment$17
  implements Runnable
{
  private static JoinPoint.StaticPart ajc$tjp_0 = null;
  /**
   * Fragment whose layers are refreshed, set once in the constructor.
   */
  final TasteTestFragment fragment;

  static
  {
    ajc$preClinit();
  }

  private static void ajc$preClinit()
  {
    Factory factory = new Factory("TasteTestFragment.java", TasteTestFragment$17.class);
    ajc$tjp_0 = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "run", "com.netease.newsreader.newarch.taste.TasteTestFragment$17", "", "",
        "", "void"), 314);
  }

  TasteTestFragment$17(TasteTestFragment fragment)
  {
    this.fragment = fragment;
  }

  // Body of run(), called back through the closure.
  static final void resetLayer_aroundBody0(TasteTestFragment$17 instance, JoinPoint joinPoint)
  {
    // Performs the same single call as TasteTestFragment$16.
    TasteTestFragment.refreshLayers(instance.fragment);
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
      patchRuntime.execute(new TasteTestFragment17RunClosure(args).linkClosureAndJoinPoint(69648));
    }
    catch (Throwable throwable)
    {
      // Passes any Throwable on unchanged.
      throw rethrow(throwable);
    }
  }

  // Throws the given throwable without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T
  {
    // The cast is erased, so checked exceptions leave run() undeclared.
    throw (T) throwable;
  }
}
