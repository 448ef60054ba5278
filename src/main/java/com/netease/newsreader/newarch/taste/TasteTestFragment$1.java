/*
 * A Runnable that copies the taste data from the fragment's taste result onto the fragment, then
 * aims each loading-view element at a bubble, pairing them by position so element k uses bubble k.
 * run() builds a JoinPoint and passes it, together with this instance, to PatchRuntime.execute
 * through a closure, and the closure calls layoutElements_aroundBody0. Any Throwable from that
 * path is rethrown unchanged.
 */
package com.netease.newsreader.newarch.taste;

import java.util.Iterator;

import com.netease.newsreader.newarch.live.ListUtils;
import com.netease.patch.PatchRuntime;
import com.netease.util.display.DisplayUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class TasteTestFragment$1
  implements Runnable
{
  /**
   * Static join-point description for run(). It is filled once by ajc$preClinit and reused on
   * every call.
   */
  private static JoinPoint.StaticPart ajc$tjp_0 = null;
  final TasteTestFragment this$0;

  static
  {
    // Static initializers run in textual order, so the null assignment above happens first and
    // this call then overwrites it.
    ajc$preClinit();
  }

  private static void ajc$preClinit()
  {
    Factory factory = new Factory("TasteTestFragment.java", TasteTestFragment$1.class);
    ajc$tjp_0 = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "run", "com.netease.newsreader.newarch.taste.TasteTestFragment$1", "", "",
        "", "void"), 91);
  }

  TasteTestFragment$1(TasteTestFragment fragment)
  {
    this$0 = fragment;
  }

  // Body of run(), called back through the closure.
  static final void layoutElements_aroundBody0(TasteTestFragment$1 instance, JoinPoint joinPoint)
  {
    // The taste data is stored before any element is placed. getTasteResult must return non-null
    // here, or this line throws.
    TasteTestFragment.setTasteData(instance.this$0, TasteTestFragment.getTasteResult(instance.this$0).getTasteData());
    int i = 0;
    Iterator iterator = TasteTestFragment.getLoadingView(instance.this$0).getElements().iterator();
    while (iterator.hasNext())
    {
      TasteLoadingView.ElementView elementView = (TasteLoadingView.ElementView)iterator.next();
      // i advances for every element, even when no bubble comes back, so element k stays paired
      // with bubble k. A null bubble leaves that element's target unchanged.
      TasteBubble bubble = (TasteBubble)ListUtils.getItem(TasteTestFragment.getBubbles(instance.this$0), i);
      i += 1;
      if (bubble != null)
      {
        float[] targetCenter = bubble.getLoadingAniTargetCenter();
        int[] targetSize = bubble.getLoadingAniTargetViewSize();
        // For example, if the center is (500, 300) and dpToPx yields 160 and 174 px, the target
        // point becomes (340, 474). The int cast truncates toward zero.
        elementView.setTargetPoint((int)(targetCenter[0] - DisplayUtils.dpToPx(instance.this$0.getResources(), 80.0F)), (int)(targetCenter[1] + DisplayUtils.dpToPx(instance.this$0.getResources(), 87.0F)));
        elementView.setTargetSize(targetSize[0], targetSize[1]);
      }
    }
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
      patchRuntime.execute(new TasteTestFragment1RunClosure(args).linkClosureAndJoinPoint(69648));
    }
    catch (Throwable throwable)
    {
      // The call is written as throw so the compiler treats this path as ending.
      throw rethrow(throwable);
    }
  }

  // Throws the given throwable without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T
  {
    // T is inferred as RuntimeException at the call site, and the cast is unchecked after erasure,
    // so a checked Throwable passes through as it is.
    throw (T) throwable;
  }
}
