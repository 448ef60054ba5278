/*
 * A Runnable that TasteTestFragment$15 posts to the scroll view; when run, it refreshes the
 * fragment's layers. run() hands this instance and a new JoinPoint to PatchRuntime.execute in a
 * closure that calls refreshLayer_aroundBody0.
 */
package com.netease.newsreader.newarch.taste;

import com.netease.patch.PatchRuntime;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class TasteTestFragment$15$1
  implements Runnable
{
  private static JoinPoint.StaticPart ajc$tjp_0 = null;
  /**
   * The posting listener. The fragment is reached through that listener's fragment field and is
   * not held here.
   */
  final TasteTestFragment$15 listener;

  static
  {
    ajc$preClinit();
  }

  private static void ajc$preClinit()
  {
    Factory factory = new Factory("TasteTestFragment.java", TasteTestFragment$15$1.class);
    ajc$tjp_0 = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "run", "com.netease.newsreader.newarch.taste.TasteTestFragment$15$1", "", "",
        "", "void"), 285);
  }

  TasteTestFragment$15$1(TasteTestFragment$15 listener)
  {
    this.listener = listener;
  }

  // Body of run(), called back through the closure.
  static final void refreshLayer_aroundBody0(TasteTestFragment$15$1 instance, JoinPoint joinPoint)
  {
    // Runs on a later message-queue turn than the listener that posted it, so the scroll view is
    // already visible by then.
    TasteTestFragment.refreshLayers(instance.listener.fragment);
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
      patchRuntime.execute(new TasteTestFragment15_1RunClosure(args).linkClosureAndJoinPoint(69648));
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
    // The unchecked cast lets checked exceptions leave run() undeclared.
    throw (T) throwable;
  }
}
