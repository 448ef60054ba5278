/*
 * Configures the WidgetService base for a four-item layout. It differs from the three-item sibling
 * only in its layout resource, item count, four-entry id arrays, button-action constant, provider
 * class, tag and closure classes. Each protected override creates a JoinPoint from a static part
 * built at class load, wraps this instance and the join point in a closure, runs it through
 * PatchRuntime, and converts the returned Object to the declared type. Throwables from that path
 * reach the caller unchanged via rethrow.
 */
package com.netease.nr.biz.widget;

import com.netease.patch.PatchRuntime;
import com.nt.topline.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class WidgetService4x4 extends WidgetService {
  /**
   * One static join-point description per method signature, null until initJoinPoints runs during
   * class loading; a getter reaching Factory.makeJP before then would pass null.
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
    // Static initialization finishes before the first instance method can run, which is what makes
    // the null defaults above harmless.
    initJoinPoints();
  }

  // The static *Body methods hold the real method bodies; the woven closures call them.
  static final int layoutIdBody(WidgetService4x4 service4x, JoinPoint point) {
    return R.layout.nm;
  }

  @Override
  protected int getLayoutId() {
    try {
      // Conversions.intValue turns the Object from run into an int, mapping null to 0 and throwing
      // ClassCastException for a non-Number.
      return Conversions.intValue(PatchRuntime.getInstance().run(new TasteTestFragment15AnimEndClosure(new Object[]{this, Factory.makeJP(layoutIdPoint, this, this)}).linkClosureAndJoinPoint(69648)));
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  static final int itemNumBody(WidgetService4x4 service4x, JoinPoint point) {
    // Four items; each per-item id array here gets a fourth entry over the 4x3 variant, e.g. the
    // body ids add as6, titles as8, comment counts as9 and images as7.
    return 4;
  }

  @Override
  protected int getItemNum() {
    try {
      // Same unboxing as getLayoutId, so a null result would give 0 items.
      return Conversions.intValue(PatchRuntime.getInstance().run(new ItemNum4x4Closure(new Object[]{this, Factory.makeJP(itemNumPoint, this, this)}).linkClosureAndJoinPoint(69648)));
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  static final String[] buttonActionBody(WidgetService4x4 service4x, JoinPoint point) {
    // The constant is returned by reference, not copied, unlike the id arrays below.
    return WidgetConstants.BUTTON_ACTIONS_4X4;
  }

  @Override
  protected String[] getButtonAction() {
    try {
      // A result that is not a String[] fails the cast here, and the resulting ClassCastException
      // is passed on through rethrow.
      return (String[]) PatchRuntime.getInstance().run(new ButtonAction4x4Closure(new Object[]{this, Factory.makeJP(buttonActionPoint, this, this)}).linkClosureAndJoinPoint(69648));
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  static final int[] widgetBodyBody(WidgetService4x4 service4x, JoinPoint point) {
    // Four body view ids, one per item; the first three are the same ids the 4x3 variant uses.
    return new int[]{R.id.aru, R.id.ary, R.id.as2, R.id.as6};
  }

  @Override
  protected int[] getWidget_body() {
    try {
      // The closure array's order, this then the join point, mirrors the two parameters of
      // widgetBodyBody.
      return (int[]) PatchRuntime.getInstance().run(new WidgetBody4x4Closure(new Object[]{this, Factory.makeJP(widgetBodyPoint, this, this)}).linkClosureAndJoinPoint(69648));
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  static final int[] widgetTitleBody(WidgetService4x4 service4x, JoinPoint point) {
    // Title view ids; the length must stay equal to itemNumBody's 4, as with the body,
    // comment-count and image arrays.
    return new int[]{R.id.arw, R.id.as0, R.id.as4, R.id.as8};
  }

  @Override
  protected int[] getWidget_title() {
    try {
      return (int[]) PatchRuntime.getInstance().run(new WidgetTitle4x4Closure(new Object[]{this, Factory.makeJP(widgetTitlePoint, this, this)}).linkClosureAndJoinPoint(69648));
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  static final int[] commentNumsBody(WidgetService4x4 service4x, JoinPoint point) {
    // Comment-count view ids, one per item.
    return new int[]{R.id.arx, R.id.as1, R.id.as5, R.id.as9};
  }

  @Override
  protected int[] getWidget_comment_nums() {
    try {
      return (int[]) PatchRuntime.getInstance().run(new TasteTestFragment16RunClosure(new Object[]{this, Factory.makeJP(commentNumsPoint, this, this)}).linkClosureAndJoinPoint(69648));
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  static final int[] widgetImgBody(WidgetService4x4 service4x, JoinPoint point) {
    // Image view ids, one per item.
    return new int[]{R.id.arv, R.id.arz, R.id.as3, R.id.as7};
  }

  @Override
  protected int[] getWidget_img() {
    try {
      return (int[]) PatchRuntime.getInstance().run(new TasteTestFragment17RunClosure(new Object[]{this, Factory.makeJP(widgetImgPoint, this, this)}).linkClosureAndJoinPoint(69648));
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  static final int bodyIdBody(WidgetService4x4 service4x, JoinPoint point) {
    // Single container id, the same value the 4x3 variant returns.
    return R.id.arl;
  }

  @Override
  protected int getBodyId() {
    try {
      return Conversions.intValue(PatchRuntime.getInstance().run(new TasteTestFragment18AnimEndClosure(new Object[]{this, Factory.makeJP(bodyIdPoint, this, this)}).linkClosureAndJoinPoint(69648)));
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  static final int numberTagBody(WidgetService4x4 service4x, JoinPoint point) {
    // Single id, also identical to the 4x3 variant.
    return R.id.ark;
  }

  @Override
  protected int getNumberTag() {
    try {
      return Conversions.intValue(PatchRuntime.getInstance().run(new TasteTestFragment19AnimEndClosure(new Object[]{this, Factory.makeJP(numberTagPoint, this, this)}).linkClosureAndJoinPoint(69648)));
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  static final Class providerClassBody(WidgetService4x4 service4x, JoinPoint point) {
    // Provider class paired with this four-item service.
    return WidgetProvider_4_4.class;
  }

  @Override
  protected Class getProviderClass() {
    try {
      return (Class) PatchRuntime.getInstance().run(new ProviderClass4x4Closure(new Object[]{this, Factory.makeJP(providerClassPoint, this, this)}).linkClosureAndJoinPoint(69648));
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  static final Class serviceClassBody(WidgetService4x4 service4x, JoinPoint point) {
    // A class literal, so a subclass would still report WidgetService4x4 unless it overrides
    // getServiceClass.
    return WidgetService4x4.class;
  }

  @Override
  protected Class getServiceClass() {
    try {
      return (Class) PatchRuntime.getInstance().run(new ServiceClass4x4Closure(new Object[]{this, Factory.makeJP(serviceClassPoint, this, this)}).linkClosureAndJoinPoint(69648));
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  static final void onStopServiceBody(WidgetService4x4 service4x, JoinPoint point) {
    // Ends the Android service through stopSelf on the instance given as the first argument.
    service4x.stopSelf();
  }

  @Override
  protected void onStopService() {
    try {
      JoinPoint makeJP = Factory.makeJP(onStopServicePoint, this, this);
      // No value is expected back, so run's result is ignored rather than cast.
      PatchRuntime.getInstance().run(new OnStopService4x4Closure(new Object[]{this, makeJP}).linkClosureAndJoinPoint(69648));
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  static final String tagBody(WidgetService4x4 service4x, JoinPoint point) {
    // Tag for this variant, distinct from the 4x3 variant's WIDGET4X3.
    return "WIDGET4X4";
  }

  @Override
  protected String getTag() {
    try {
      return (String) PatchRuntime.getInstance().run(new Tag4x4Closure(new Object[]{this, Factory.makeJP(tagPoint, this, this)}).linkClosureAndJoinPoint(69648));
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  private static void initJoinPoints() {
    // Every static part built here reports this file name and class as its source.
    Factory factory = new Factory("WidgetService4x4.java", WidgetService4x4.class);
    // Modifiers "4" is java.lang.reflect.Modifier.PROTECTED; the three empty strings are the
    // parameter types, parameter names and exceptions of these no-argument methods.
    layoutIdPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "getLayoutId", "com.netease.nr.biz.widget.WidgetService4x4", "", "", "", "int"), 13);
    itemNumPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "getItemNum", "com.netease.nr.biz.widget.WidgetService4x4", "", "", "", "int"), 18);
    numberTagPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "getNumberTag", "com.netease.nr.biz.widget.WidgetService4x4", "", "", "", "int"), 68);
    providerClassPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "getProviderClass", "com.netease.nr.biz.widget.WidgetService4x4", "", "", "", "java.lang.Class"), 73);
    serviceClassPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "getServiceClass", "com.netease.nr.biz.widget.WidgetService4x4", "", "", "", "java.lang.Class"), 78);
    onStopServicePoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onStopService", "com.netease.nr.biz.widget.WidgetService4x4", "", "", "", "void"), 83);
    tagPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "getTag", "com.netease.nr.biz.widget.WidgetService4x4", "", "", "", "java.lang.String"), 88);
    buttonActionPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "getButtonAction", "com.netease.nr.biz.widget.WidgetService4x4", "", "", "", "[Ljava.lang.String;"), 23);
    widgetBodyPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "getWidget_body", "com.netease.nr.biz.widget.WidgetService4x4", "", "", "", "[I"), 28);
    widgetTitlePoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "getWidget_title", "com.netease.nr.biz.widget.WidgetService4x4", "", "", "", "[I"), 34);
    commentNumsPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "getWidget_comment_nums", "com.netease.nr.biz.widget.WidgetService4x4", "", "", "", "[I"), 40);
    widgetImgPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "getWidget_img", "com.netease.nr.biz.widget.WidgetService4x4", "", "", "", "[I"), 46);
    widgetButtonPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "getWidget_button", "com.netease.nr.biz.widget.WidgetService4x4", "", "", "", "[Ljava.lang.String;"), 52);
    bodyIdPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "getBodyId", "com.netease.nr.biz.widget.WidgetService4x4", "", "", "", "int"), 58);
    contextPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "getContext", "com.netease.nr.biz.widget.WidgetService4x4", "", "", "", "android.content.Context"), 63);
  }

  // Rethrows a checked throwable without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // Erasure removes the cast to T, so any throwable, checked or not, is thrown as is. T resolves
    // to RuntimeException at each call site, and the RuntimeException return type lets callers
    // write throw rethrow(...) so every catch block ends in a throw.
    throw (T) thrown;
  }
}
