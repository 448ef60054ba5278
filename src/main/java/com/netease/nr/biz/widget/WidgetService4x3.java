/*
 * Configures the WidgetService base for a layout of three items. The protected getters return a
 * layout resource, an item count of 3, per-item view id arrays, a button-action array, two single
 * ids, a provider class, this class and a tag, and onStopService stops the service. Every override
 * takes the same path: it builds an AspectJ JoinPoint from a static part prepared once at class
 * load, wraps this instance and that join point in a closure, hands the closure to
 * PatchRuntime.run, and casts or unboxes the Object that comes back. Any Throwable on that path
 * reaches the caller unchanged through rethrow.
 */
package com.netease.nr.biz.widget;

import com.netease.patch.PatchRuntime;
import com.nt.topline.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class WidgetService4x3 extends WidgetService {
  /**
   * Static join-point descriptions, one per method signature. All start null and are filled by
   * initJoinPoints when the class loads; each getter passes its own one to Factory.makeJP.
   */
  private static JoinPoint.StaticPart layoutIdPoint = null;
  private static JoinPoint.StaticPart itemNumPoint = null;
  private static JoinPoint.StaticPart buttonActionPoint = null;
  private static JoinPoint.StaticPart widgetBodyPoint = null;
  private static JoinPoint.StaticPart widgetTitlePoint = null;
  private static JoinPoint.StaticPart commentNumsPoint = null;
  private static JoinPoint.StaticPart widgetImgPoint = null;
  private static JoinPoint.StaticPart widgetButtonPoint = null;
  private static JoinPoint.StaticPart bodyIdPoint = null;
  private static JoinPoint.StaticPart contextPoint = null;
  private static JoinPoint.StaticPart numberTagPoint = null;
  private static JoinPoint.StaticPart providerClassPoint = null;
  private static JoinPoint.StaticPart serviceClassPoint = null;
  private static JoinPoint.StaticPart onStopServicePoint = null;
  private static JoinPoint.StaticPart tagPoint = null;

  static {
    // Runs once at class load, before any instance exists, so no getter can reach Factory.makeJP
    // with a null static part.
    initJoinPoints();
  }

  // The static *Body methods hold the real method bodies; the woven closures call them.
  static final int layoutIdBody(WidgetService4x3 service4x, JoinPoint point) {
    return R.layout.nl;
  }

  @Override
  protected int getLayoutId() {
    try {
      // run yields an Object, so Conversions.intValue unboxes it; in AspectJ's runtime a null
      // result becomes 0 and a non-Number throws ClassCastException. The closure's array holds
      // this instance at index 0 and the join point at index 1, the same order as the *Body
      // parameters.
      return Conversions.intValue(PatchRuntime.getInstance().run(new LayoutIdClosure(new Object[]{this, Factory.makeJP(layoutIdPoint, this, this)}).linkClosureAndJoinPoint(69648)));
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  static final int itemNumBody(WidgetService4x3 service4x, JoinPoint point) {
    // Item count of this variant; the body, title, comment-count and image id arrays below each
    // hold exactly three entries to match it.
    return 3;
  }

  @Override
  protected int getItemNum() {
    try {
      // Unboxed the same way as getLayoutId, so a null result from run would read as 0 items.
      return Conversions.intValue(PatchRuntime.getInstance().run(new TasteTestFragment12TouchClosure(new Object[]{this, Factory.makeJP(itemNumPoint, this, this)}).linkClosureAndJoinPoint(69648)));
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  static final String[] buttonActionBody(WidgetService4x3 service4x, JoinPoint point) {
    // Returns the constant array reference itself, whereas the id getters below allocate a new
    // array on every call.
    return WidgetConstants.BUTTON_ACTIONS_4X3;
  }

  @Override
  protected String[] getButtonAction() {
    try {
      // The Object from run is cast, so a result of another type fails here with
      // ClassCastException; the catch passes that on like any other throwable.
      return (String[]) PatchRuntime.getInstance().run(new TasteTestFragment13AnimEndClosure(new Object[]{this, Factory.makeJP(buttonActionPoint, this, this)}).linkClosureAndJoinPoint(69648));
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  static final int[] widgetBodyBody(WidgetService4x3 service4x, JoinPoint point) {
    // Three body view ids, one per item; a fresh array is built on each call, so a caller changing
    // it leaves the next call unaffected.
    return new int[]{R.id.aru, R.id.ary, R.id.as2};
  }

  @Override
  protected int[] getWidget_body() {
    try {
      return (int[]) PatchRuntime.getInstance().run(new TasteTestFragment14AnimEndClosure(new Object[]{this, Factory.makeJP(widgetBodyPoint, this, this)}).linkClosureAndJoinPoint(69648));
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  static final int[] widgetTitleBody(WidgetService4x3 service4x, JoinPoint point) {
    // Title view ids; keep the length equal to itemNumBody's count, as the body, comment-count and
    // image arrays do.
    return new int[]{R.id.arw, R.id.as0, R.id.as4};
  }

  @Override
  protected int[] getWidget_title() {
    try {
      return (int[]) PatchRuntime.getInstance().run(new TasteTestFragment15_1RunClosure(new Object[]{this, Factory.makeJP(widgetTitlePoint, this, this)}).linkClosureAndJoinPoint(69648));
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  static final int[] commentNumsBody(WidgetService4x3 service4x, JoinPoint point) {
    // Comment-count view ids, one per item.
    return new int[]{R.id.arx, R.id.as1, R.id.as5};
  }

  @Override
  protected int[] getWidget_comment_nums() {
    try {
      return (int[]) PatchRuntime.getInstance().run(new CommentNumsClosure(new Object[]{this, Factory.makeJP(commentNumsPoint, this, this)}).linkClosureAndJoinPoint(69648));
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  static final int[] widgetImgBody(WidgetService4x3 service4x, JoinPoint point) {
    // Image view ids, one per item.
    return new int[]{R.id.arv, R.id.arz, R.id.as3};
  }

  @Override
  protected int[] getWidget_img() {
    try {
      return (int[]) PatchRuntime.getInstance().run(new WidgetImgClosure(new Object[]{this, Factory.makeJP(widgetImgPoint, this, this)}).linkClosureAndJoinPoint(69648));
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  static final int bodyIdBody(WidgetService4x3 service4x, JoinPoint point) {
    // A single container id rather than a per-item array; the 4x4 variant returns the same id.
    return R.id.arl;
  }

  @Override
  protected int getBodyId() {
    try {
      // Int result unboxed as in getLayoutId.
      return Conversions.intValue(PatchRuntime.getInstance().run(new BodyIdClosure(new Object[]{this, Factory.makeJP(bodyIdPoint, this, this)}).linkClosureAndJoinPoint(69648)));
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  static final int numberTagBody(WidgetService4x3 service4x, JoinPoint point) {
    // Another single id, also shared with the 4x4 variant.
    return R.id.ark;
  }

  @Override
  protected int getNumberTag() {
    try {
      return Conversions.intValue(PatchRuntime.getInstance().run(new NumberTagClosure(new Object[]{this, Factory.makeJP(numberTagPoint, this, this)}).linkClosureAndJoinPoint(69648)));
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  static final Class providerClassBody(WidgetService4x3 service4x, JoinPoint point) {
    // Provider class paired with this service; the 4x4 variant returns WidgetProvider_4_4 instead.
    return WidgetProvider_4_3.class;
  }

  @Override
  protected Class getProviderClass() {
    try {
      return (Class) PatchRuntime.getInstance().run(new ProviderClassClosure(new Object[]{this, Factory.makeJP(providerClassPoint, this, this)}).linkClosureAndJoinPoint(69648));
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  static final Class serviceClassBody(WidgetService4x3 service4x, JoinPoint point) {
    // Returns this class literally, so a subclass would still report WidgetService4x3 unless it
    // overrides getServiceClass.
    return WidgetService4x3.class;
  }

  @Override
  protected Class getServiceClass() {
    try {
      return (Class) PatchRuntime.getInstance().run(new ServiceClassClosure(new Object[]{this, Factory.makeJP(serviceClassPoint, this, this)}).linkClosureAndJoinPoint(69648));
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  static final void onStopServiceBody(WidgetService4x3 service4x, JoinPoint point) {
    // stopSelf is called on the instance passed as the first argument, not on any static
    // reference.
    service4x.stopSelf();
  }

  @Override
  protected void onStopService() {
    try {
      org.aspectj.lang.JoinPoint makeJP = Factory.makeJP(onStopServicePoint, this, this);
      // The join point is held in a local because nothing comes back to cast; run's result is
      // discarded.
      PatchRuntime.getInstance().run(new TasteTestFragment10RunClosure(new Object[]{this, makeJP}).linkClosureAndJoinPoint(69648));
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  static final String tagBody(WidgetService4x3 service4x, JoinPoint point) {
    // Tag for this variant, distinct from the 4x4 variant's WIDGET4X4.
    return "WIDGET4X3";
  }

  @Override
  protected String getTag() {
    try {
      return (String) PatchRuntime.getInstance().run(new TasteTestFragment11RunClosure(new Object[]{this, Factory.makeJP(tagPoint, this, this)}).linkClosureAndJoinPoint(69648));
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  private static void initJoinPoints() {
    // The file name and class given here are what every join point built below reports as its
    // source.
    Factory factory = new Factory("WidgetService4x3.java", WidgetService4x3.class);
    // Each signature gives modifiers "4", which is java.lang.reflect.Modifier.PROTECTED and
    // matches the protected overrides, then the method name, declaring type, empty parameter
    // types, parameter names and exceptions, and the return type.
    layoutIdPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "getLayoutId", "com.netease.nr.biz.widget.WidgetService4x3", "", "", "", "int"), 13);
    itemNumPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "getItemNum", "com.netease.nr.biz.widget.WidgetService4x3", "", "", "", "int"), 18);
    // Assignment order does not matter, since every field is set before the initializer returns
    // and no getter can run earlier.
    numberTagPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "getNumberTag", "com.netease.nr.biz.widget.WidgetService4x3", "", "", "", "int"), 68);
    providerClassPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "getProviderClass", "com.netease.nr.biz.widget.WidgetService4x3", "", "", "", "java.lang.Class"), 73);
    serviceClassPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "getServiceClass", "com.netease.nr.biz.widget.WidgetService4x3", "", "", "", "java.lang.Class"), 78);
    onStopServicePoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onStopService", "com.netease.nr.biz.widget.WidgetService4x3", "", "", "", "void"), 83);
    tagPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "getTag", "com.netease.nr.biz.widget.WidgetService4x3", "", "", "", "java.lang.String"), 88);
    buttonActionPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "getButtonAction", "com.netease.nr.biz.widget.WidgetService4x3", "", "", "", "[Ljava.lang.String;"), 23);
    widgetBodyPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "getWidget_body", "com.netease.nr.biz.widget.WidgetService4x3", "", "", "", "[I"), 28);
    widgetTitlePoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "getWidget_title", "com.netease.nr.biz.widget.WidgetService4x3", "", "", "", "[I"), 34);
    commentNumsPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "getWidget_comment_nums", "com.netease.nr.biz.widget.WidgetService4x3", "", "", "", "[I"), 40);
    widgetImgPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "getWidget_img", "com.netease.nr.biz.widget.WidgetService4x3", "", "", "", "[I"), 46);
    widgetButtonPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "getWidget_button", "com.netease.nr.biz.widget.WidgetService4x3", "", "", "", "[Ljava.lang.String;"), 52);
    bodyIdPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "getBodyId", "com.netease.nr.biz.widget.WidgetService4x3", "", "", "", "int"), 58);
    contextPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "getContext", "com.netease.nr.biz.widget.WidgetService4x3", "", "", "", "android.content.Context"), 63);
  }

  // Rethrows a checked throwable without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast to T is erased, so nothing is checked at runtime and the original throwable leaves
    // unchanged whether checked or not. At each call site T is inferred as RuntimeException, and
    // the RuntimeException return type lets callers write throw rethrow(...) so the compiler sees
    // that the catch block cannot fall through.
    throw (T) thrown;
  }
}
