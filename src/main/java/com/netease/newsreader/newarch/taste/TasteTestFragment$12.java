/*
 * A touch listener that decides, from the fragment's animating flag, whether touches are consumed.
 * onTouch returns true when no animation runs and false while one does. The result comes back from
 * PatchRuntime.execute as an Object and is turned back into a boolean. The closure receives this
 * instance, the view, the event and a JoinPoint, and it calls onTouch_aroundBody0.
 */
package com.netease.newsreader.newarch.taste;

import android.view.MotionEvent;
import android.view.View;

import com.netease.patch.PatchRuntime;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

class TasteTestFragment$12
  implements View.OnTouchListener
{
  /**
   * Join-point description for onTouch, including its View and MotionEvent parameters. It is built
   * once in ajc$preClinit.
   */
  private static JoinPoint.StaticPart ajc$tjp_0 = null;
  final TasteTestFragment fragment;

  static
  {
    ajc$preClinit();
  }

  private static void ajc$preClinit()
  {
    Factory factory = new Factory("TasteTestFragment.java", TasteTestFragment$12.class);
    ajc$tjp_0 = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "onTouch", "com.netease.newsreader.newarch.taste.TasteTestFragment$12",
        "android.view.View:android.view.MotionEvent", "v:event", "", "boolean"), 149);
  }

  TasteTestFragment$12(TasteTestFragment fragment)
  {
    this.fragment = fragment;
  }

  // Body of onTouch(), called back through the closure.
  static final boolean onTouch_aroundBody0(TasteTestFragment$12 instance, View view, MotionEvent event, JoinPoint joinPoint)
  {
    // Under View.OnTouchListener, true marks the event as consumed, so the view's own handling is
    // skipped only while isAnimating is false. The view and event are not read.
    return !TasteTestFragment.isAnimating(instance.fragment);
  }

  @Override
  public boolean onTouch(View view, MotionEvent event)
  {
    try
    {
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view, event);
      PatchRuntime patchRuntime = PatchRuntime.getInstance();
      Object[] args = new Object[4];
      args[0] = this;
      args[1] = view;
      args[2] = event;
      args[3] = joinPoint;
      // The args order (this, view, event, join point) matches the parameters of
      // onTouch_aroundBody0. Conversions.booleanValue unboxes the Object result.
      return Conversions.booleanValue(patchRuntime.execute(new TasteTestFragment12TouchClosure(args).linkClosureAndJoinPoint(69648)));
    }
    catch (Throwable throwable)
    {
      // Passes any Throwable on unchanged, including checked ones that onTouch does not declare.
      throw rethrow(throwable);
    }
  }

  // Throws the given throwable without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T
  {
    throw (T) throwable;
  }
}
