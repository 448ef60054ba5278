/*
 * Supplies the 4x1 widget's fixed settings to the shared WidgetService base by overriding its
 * protected getters: layout resource, view ids, button actions, tag, provider and service classes,
 * and item count. No getter returns its value directly. Each one builds an AspectJ join point from
 * a static descriptor, packs the service and that join point into a two-element array, and wraps
 * them in a per-method closure. It then hands the linked ProceedingJoinPoint to the PatchRuntime
 * singleton and casts or unboxes what proceed returns. The static resolve methods hold the plain
 * values and take that same service and join point pair.
 */
package com.netease.nr.biz.widget;

import com.nt.topline.R;
import com.netease.patch.PatchRuntime;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class WidgetService4x1 extends WidgetService {
  static {
    // Runs once at class load, before any instance exists, so each static descriptor is non-null
    // by the time a getter passes it to Factory.makeJP.
    initJoinPoints();
  }
  
  /**
   * Descriptor for getBodyId. Fields of this kind are private, are written only in initJoinPoints,
   * and are afterwards only read by the matching override.
   */
  private static JoinPoint.StaticPart bodyIdPoint;
  
  private static JoinPoint.StaticPart buttonActionPoint;
  
  private static JoinPoint.StaticPart contextPoint;
  
  private static JoinPoint.StaticPart itemNumPoint;
  
  private static JoinPoint.StaticPart layoutIdPoint;
  
  private static JoinPoint.StaticPart numberTagPoint;
  
  private static JoinPoint.StaticPart providerClassPoint;
  
  private static JoinPoint.StaticPart serviceClassPoint;
  
  private static JoinPoint.StaticPart stopServicePoint;
  
  private static JoinPoint.StaticPart tagPoint;
  
  private static JoinPoint.StaticPart widgetBodyPoint;
  
  private static JoinPoint.StaticPart widgetButtonPoint;
  
  private static JoinPoint.StaticPart widgetCommentNumsPoint;
  
  private static JoinPoint.StaticPart widgetImgPoint;
  
  private static JoinPoint.StaticPart widgetTitlePoint;
  
  // Builds the static join point descriptors used to route each method through the patch runtime.
  private static void initJoinPoints() {
    // The Factory records this class and a source file name, and the static parts it creates carry
    // them as their source location.
    Factory factory = new Factory("WidgetService4x1.java", WidgetService4x1.class);
    // Each signature lists modifiers, name, declaring type, parameter types, parameter names,
    // exception types and return type. "4" is the java.lang.reflect.Modifier bit for protected,
    // and the three empty strings describe a method with no parameters and no declared exceptions,
    // matching the no-argument protected overrides.
    layoutIdPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "getLayoutId", "com.netease.nr.biz.widget.WidgetService4x1", "", "", "", "int"), 13);
    itemNumPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "getItemNum", "com.netease.nr.biz.widget.WidgetService4x1", "", "", "", "int"), 18);
    numberTagPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "getNumberTag", "com.netease.nr.biz.widget.WidgetService4x1", "", "", "", "int"), 67);
    providerClassPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "getProviderClass", "com.netease.nr.biz.widget.WidgetService4x1", "", "", "", "java.lang.Class"), 72);
    serviceClassPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "getServiceClass", "com.netease.nr.biz.widget.WidgetService4x1", "", "", "", "java.lang.Class"), 77);
    stopServicePoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onStopService", "com.netease.nr.biz.widget.WidgetService4x1", "", "", "", "void"), 82);
    tagPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "getTag", "com.netease.nr.biz.widget.WidgetService4x1", "", "", "", "java.lang.String"), 87);
    // Array return types use JVM descriptor form: "[Ljava.lang.String;" means String[] here, and
    // "[I" in the next four entries means int[].
    buttonActionPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "getButtonAction", "com.netease.nr.biz.widget.WidgetService4x1", "", "", "", "[Ljava.lang.String;"), 23);
    widgetBodyPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "getWidget_body", "com.netease.nr.biz.widget.WidgetService4x1", "", "", "", "[I"), 28);
    widgetTitlePoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "getWidget_title", "com.netease.nr.biz.widget.WidgetService4x1", "", "", "", "[I"), 34);
    widgetCommentNumsPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "getWidget_comment_nums", "com.netease.nr.biz.widget.WidgetService4x1", "", "", "", "[I"), 40);
    widgetImgPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "getWidget_img", "com.netease.nr.biz.widget.WidgetService4x1", "", "", "", "[I"), 46);
    widgetButtonPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "getWidget_button", "com.netease.nr.biz.widget.WidgetService4x1", "", "", "", "[Ljava.lang.String;"), 51);
    bodyIdPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "getBodyId", "com.netease.nr.biz.widget.WidgetService4x1", "", "", "", "int"), 57);
    contextPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "getContext", "com.netease.nr.biz.widget.WidgetService4x1", "", "", "", "android.content.Context"), 62);
  }
  
  /**
   * Every resolve method returns a value without using either parameter. The parameter pair
   * matches the service and join point that each override places in its closure's argument array.
   */
  static final int resolveBodyId(WidgetService4x1 service, JoinPoint joinPoint) {
    return R.id.widget_body_container;
  }
  
  static final String[] resolveButtonAction(WidgetService4x1 service, JoinPoint joinPoint) {
    // No copy is made here: the array handed back is the shared WidgetConstants field itself, so
    // writing into it would alter the constant.
    return WidgetConstants.BUTTON_ACTIONS_4X1;
  }
  
  static final int resolveItemNum(WidgetService4x1 service, JoinPoint joinPoint) {
    // This widget size shows a single item.
    return 1;
  }
  
  static final int resolveLayoutId(WidgetService4x1 service, JoinPoint joinPoint) {
    return R.layout.widget_4x1;
  }
  
  static final int resolveNumberTag(WidgetService4x1 service, JoinPoint joinPoint) {
    return R.id.widget_number_tag;
  }
  
  static final Class resolveProviderClass(WidgetService4x1 service, JoinPoint joinPoint) {
    return WidgetProvider_4_1.class;
  }
  
  static final Class resolveServiceClass(WidgetService4x1 service, JoinPoint joinPoint) {
    return WidgetService4x1.class;
  }
  
  /**
   * The only resolve method with a side effect. stopSelf is the Android Service call that asks the
   * system to stop this running service.
   */
  static final void stopServiceAction(WidgetService4x1 service, JoinPoint joinPoint) {
    service.stopSelf();
  }
  
  static final String resolveTag(WidgetService4x1 service, JoinPoint joinPoint) {
    // A fixed literal that differs between widget sizes.
    return "WIDGET4X1";
  }
  
  /**
   * A new one-element array is built on each call, so a caller may keep or modify the result
   * without affecting later calls.
   */
  static final int[] resolveWidgetBody(WidgetService4x1 service, JoinPoint joinPoint) {
    return new int[] { R.id.widget_body };
  }
  
  static final int[] resolveWidgetCommentNums(WidgetService4x1 service, JoinPoint joinPoint) {
    return new int[] { R.id.widget_comment_nums };
  }
  
  /**
   * This size has no image view ids, and null is returned rather than an empty array, so any code
   * reading the image ids has to check for null before iterating.
   */
  static final int[] resolveWidgetImg(WidgetService4x1 service, JoinPoint joinPoint) {
    return null;
  }
  
  static final int[] resolveWidgetTitle(WidgetService4x1 service, JoinPoint joinPoint) {
    return new int[] { R.id.widget_title };
  }
  
  /**
   * All thirteen overrides below share this shape. They differ only in which descriptor and
   * closure class they use and in how the result of proceed is converted.
   */
  @Override
  protected int getBodyId() {
    try {
      WidgetService4x1 widgetService4x1 = this;
      // makeJP builds the runtime join point from the static descriptor, with this service as both
      // the executing object and the target, and with no arguments.
      Object joinPoint = Factory.makeJP(bodyIdPoint, widgetService4x1, widgetService4x1);
      PatchRuntime patchRuntime = PatchRuntime.getInstance();
      // Slot 0 holds the service and slot 1 the join point, in the same order as the service and
      // join point parameters of the resolve methods.
      Object[] args = new Object[2];
      args[0] = widgetService4x1;
      args[1] = joinPoint;
      // The linked object returned by the closure replaces joinPoint. That is why the variable is
      // declared as Object and cast to ProceedingJoinPoint on the next line.
      joinPoint = (new BodyId4x1Closure(args)).linkClosureAndJoinPoint(69648);
      // Conversions.intValue unboxes the Number that proceed returns; a null result yields 0
      // instead of a NullPointerException.
      return Conversions.intValue(patchRuntime.proceed((ProceedingJoinPoint) joinPoint));
    } catch (Throwable thrown) {
      // sneakyThrow never returns normally. The leading throw only tells the compiler that the
      // method ends here, while the original throwable, checked or not, reaches the caller
      // unwrapped.
      throw sneakyThrow(thrown);
    }
  }
  
  @Override
  protected String[] getButtonAction() {
    try {
      WidgetService4x1 widgetService4x1 = this;
      Object joinPoint = Factory.makeJP(buttonActionPoint, widgetService4x1, widgetService4x1);
      PatchRuntime patchRuntime = PatchRuntime.getInstance();
      Object[] args = new Object[2];
      args[0] = widgetService4x1;
      args[1] = joinPoint;
      joinPoint = (new ButtonAction4x1Closure(args)).linkClosureAndJoinPoint(69648);
      // A plain reference cast: null passes through unchanged, and an object of any other type
      // fails with ClassCastException.
      return (String[])patchRuntime.proceed((ProceedingJoinPoint) joinPoint);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }
  
  @Override
  protected Class getProviderClass() {
    try {
      WidgetService4x1 widgetService4x1 = this;
      Object joinPoint = Factory.makeJP(providerClassPoint, widgetService4x1, widgetService4x1);
      PatchRuntime patchRuntime = PatchRuntime.getInstance();
      Object[] args = new Object[2];
      args[0] = widgetService4x1;
      args[1] = joinPoint;
      joinPoint = (new ProviderClass4x1Closure(args)).linkClosureAndJoinPoint(69648);
      return (Class)patchRuntime.proceed((ProceedingJoinPoint) joinPoint);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }
  
  @Override
  protected Class getServiceClass() {
    try {
      WidgetService4x1 widgetService4x1 = this;
      Object joinPoint = Factory.makeJP(serviceClassPoint, widgetService4x1, widgetService4x1);
      PatchRuntime patchRuntime = PatchRuntime.getInstance();
      Object[] args = new Object[2];
      args[0] = widgetService4x1;
      args[1] = joinPoint;
      joinPoint = (new ServiceClass4x1Closure(args)).linkClosureAndJoinPoint(69648);
      return (Class)patchRuntime.proceed((ProceedingJoinPoint) joinPoint);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }
  
  @Override
  protected String getTag() {
    try {
      WidgetService4x1 widgetService4x1 = this;
      Object joinPoint = Factory.makeJP(tagPoint, widgetService4x1, widgetService4x1);
      PatchRuntime patchRuntime = PatchRuntime.getInstance();
      Object[] args = new Object[2];
      args[0] = widgetService4x1;
      args[1] = joinPoint;
      joinPoint = (new Tag4x1Closure(args)).linkClosureAndJoinPoint(69648);
      return (String)patchRuntime.proceed((ProceedingJoinPoint) joinPoint);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }
  
  @Override
  protected int[] getWidget_body() {
    try {
      WidgetService4x1 widgetService4x1 = this;
      Object joinPoint = Factory.makeJP(widgetBodyPoint, widgetService4x1, widgetService4x1);
      PatchRuntime patchRuntime = PatchRuntime.getInstance();
      Object[] args = new Object[2];
      args[0] = widgetService4x1;
      args[1] = joinPoint;
      joinPoint = (new WidgetBody4x1Closure(args)).linkClosureAndJoinPoint(69648);
      return (int[])patchRuntime.proceed((ProceedingJoinPoint) joinPoint);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }
  
  @Override
  protected int[] getWidget_comment_nums() {
    try {
      WidgetService4x1 widgetService4x1 = this;
      Object joinPoint = Factory.makeJP(widgetCommentNumsPoint, widgetService4x1, widgetService4x1);
      PatchRuntime patchRuntime = PatchRuntime.getInstance();
      Object[] args = new Object[2];
      args[0] = widgetService4x1;
      args[1] = joinPoint;
      joinPoint = (new WidgetCommentNums4x1Closure(args)).linkClosureAndJoinPoint(69648);
      return (int[])patchRuntime.proceed((ProceedingJoinPoint) joinPoint);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }
  
  @Override
  protected int[] getWidget_img() {
    try {
      WidgetService4x1 widgetService4x1 = this;
      Object joinPoint = Factory.makeJP(widgetImgPoint, widgetService4x1, widgetService4x1);
      PatchRuntime patchRuntime = PatchRuntime.getInstance();
      Object[] args = new Object[2];
      args[0] = widgetService4x1;
      args[1] = joinPoint;
      joinPoint = (new WidgetImg4x1Closure(args)).linkClosureAndJoinPoint(69648);
      // Casting null to int[] succeeds, so a null id list passes straight through to the caller.
      return (int[])patchRuntime.proceed((ProceedingJoinPoint) joinPoint);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }
  
  @Override
  protected int[] getWidget_title() {
    try {
      WidgetService4x1 widgetService4x1 = this;
      Object joinPoint = Factory.makeJP(widgetTitlePoint, widgetService4x1, widgetService4x1);
      PatchRuntime patchRuntime = PatchRuntime.getInstance();
      Object[] args = new Object[2];
      args[0] = widgetService4x1;
      args[1] = joinPoint;
      joinPoint = (new WidgetTitle4x1Closure(args)).linkClosureAndJoinPoint(69648);
      return (int[])patchRuntime.proceed((ProceedingJoinPoint) joinPoint);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }
  
  @Override
  protected int getItemNum() {
    try {
      WidgetService4x1 widgetService4x1 = this;
      Object joinPoint = Factory.makeJP(itemNumPoint, widgetService4x1, widgetService4x1);
      PatchRuntime patchRuntime = PatchRuntime.getInstance();
      Object[] args = new Object[2];
      args[0] = widgetService4x1;
      args[1] = joinPoint;
      joinPoint = (new ItemNum4x1Closure(args)).linkClosureAndJoinPoint(69648);
      // The item count arrives boxed from proceed and is unboxed the same way as in getBodyId.
      return Conversions.intValue(patchRuntime.proceed((ProceedingJoinPoint) joinPoint));
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }
  
  @Override
  protected int getLayoutId() {
    try {
      WidgetService4x1 widgetService4x1 = this;
      Object joinPoint = Factory.makeJP(layoutIdPoint, widgetService4x1, widgetService4x1);
      PatchRuntime patchRuntime = PatchRuntime.getInstance();
      Object[] args = new Object[2];
      args[0] = widgetService4x1;
      args[1] = joinPoint;
      joinPoint = (new LayoutId4x1Closure(args)).linkClosureAndJoinPoint(69648);
      return Conversions.intValue(patchRuntime.proceed((ProceedingJoinPoint) joinPoint));
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }
  
  @Override
  protected int getNumberTag() {
    try {
      WidgetService4x1 widgetService4x1 = this;
      Object joinPoint = Factory.makeJP(numberTagPoint, widgetService4x1, widgetService4x1);
      PatchRuntime patchRuntime = PatchRuntime.getInstance();
      Object[] args = new Object[2];
      args[0] = widgetService4x1;
      args[1] = joinPoint;
      joinPoint = (new NumberTag4x1Closure(args)).linkClosureAndJoinPoint(69648);
      return Conversions.intValue(patchRuntime.proceed((ProceedingJoinPoint) joinPoint));
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }
  
  @Override
  protected void onStopService() {
    try {
      WidgetService4x1 widgetService4x1 = this;
      Object joinPoint = Factory.makeJP(stopServicePoint, widgetService4x1, widgetService4x1);
      PatchRuntime patchRuntime = PatchRuntime.getInstance();
      Object[] args = new Object[2];
      args[0] = widgetService4x1;
      args[1] = joinPoint;
      joinPoint = (new StopService4x1Closure(args)).linkClosureAndJoinPoint(69648);
      // The method is void, so whatever proceed returns is discarded; only its effect matters.
      patchRuntime.proceed((ProceedingJoinPoint) joinPoint);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }
  
  // Rethrows any throwable without having to declare it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // T is inferred as RuntimeException at each call site, and the cast is erased at run time. So
    // the throw compiles without a throws clause and rethrows the very same object.
    throw (T) thrown;
  }
}
