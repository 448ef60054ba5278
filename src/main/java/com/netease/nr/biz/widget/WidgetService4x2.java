/*
 * Supplies the 4x2 widget's fixed settings to the shared WidgetService base by overriding its
 * protected getters: layout resource, view ids including an image id, button actions, tag,
 * provider and service classes, and item count. None of the getters returns its value directly.
 * Each one creates an AspectJ join point from a static descriptor, stores the service and that
 * join point in a two-element array, and builds a per-method closure from it. It then passes the
 * linked ProceedingJoinPoint to the PatchRuntime singleton and converts the returned Object to the
 * declared type. The static resolve methods hold the plain values and accept the same service and
 * join point pair.
 */
package com.netease.nr.biz.widget;

import com.nt.topline.R;
import com.netease.patch.PatchRuntime;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class WidgetService4x2 extends WidgetService {
  static {
    // The class initializer fills every descriptor before any instance can call a getter. Without
    // it, Factory.makeJP would receive a null static part.
    initJoinPoints();
  }
  
  /**
   * Static descriptor read by getBodyId. All such fields are private and assigned only in
   * initJoinPoints, so they act as shared, write-once state for every instance.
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
    // The Factory binds this class and a source file name, and each static part it produces
    // carries them as its source location.
    Factory factory = new Factory("WidgetService4x2.java", WidgetService4x2.class);
    // Signature arguments are, in order, modifiers, method name, declaring type, parameter types,
    // parameter names, exception types and return type. "4" is the java.lang.reflect.Modifier
    // value for protected, and the empty strings describe a no-argument method with no declared
    // exceptions.
    layoutIdPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "getLayoutId", "com.netease.nr.biz.widget.WidgetService4x2", "", "", "", "int"), 13);
    itemNumPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "getItemNum", "com.netease.nr.biz.widget.WidgetService4x2", "", "", "", "int"), 18);
    numberTagPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "getNumberTag", "com.netease.nr.biz.widget.WidgetService4x2", "", "", "", "int"), 68);
    providerClassPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "getProviderClass", "com.netease.nr.biz.widget.WidgetService4x2", "", "", "", "java.lang.Class"), 73);
    serviceClassPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "getServiceClass", "com.netease.nr.biz.widget.WidgetService4x2", "", "", "", "java.lang.Class"), 78);
    stopServicePoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onStopService", "com.netease.nr.biz.widget.WidgetService4x2", "", "", "", "void"), 83);
    tagPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "getTag", "com.netease.nr.biz.widget.WidgetService4x2", "", "", "", "java.lang.String"), 88);
    // Array return types follow JVM descriptor syntax: "[Ljava.lang.String;" stands for String[]
    // and "[I" for int[].
    buttonActionPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "getButtonAction", "com.netease.nr.biz.widget.WidgetService4x2", "", "", "", "[Ljava.lang.String;"), 23);
    widgetBodyPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "getWidget_body", "com.netease.nr.biz.widget.WidgetService4x2", "", "", "", "[I"), 28);
    widgetTitlePoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "getWidget_title", "com.netease.nr.biz.widget.WidgetService4x2", "", "", "", "[I"), 34);
    widgetCommentNumsPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "getWidget_comment_nums", "com.netease.nr.biz.widget.WidgetService4x2", "", "", "", "[I"), 40);
    widgetImgPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "getWidget_img", "com.netease.nr.biz.widget.WidgetService4x2", "", "", "", "[I"), 46);
    widgetButtonPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "getWidget_button", "com.netease.nr.biz.widget.WidgetService4x2", "", "", "", "[Ljava.lang.String;"), 52);
    bodyIdPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "getBodyId", "com.netease.nr.biz.widget.WidgetService4x2", "", "", "", "int"), 58);
    contextPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "getContext", "com.netease.nr.biz.widget.WidgetService4x2", "", "", "", "android.content.Context"), 63);
  }
  
  /**
   * The resolve methods never read their parameters and simply return a value. The parameters line
   * up with the service and join point that each override stores in its closure's argument array.
   */
  static final int resolveBodyId(WidgetService4x2 service, JoinPoint joinPoint) {
    return R.id.widget_body_container;
  }
  
  static final String[] resolveButtonAction(WidgetService4x2 service, JoinPoint joinPoint) {
    // The shared WidgetConstants array itself is returned, not a copy, so changing its elements
    // would change the constant for every caller.
    return WidgetConstants.BUTTON_ACTIONS_4X2;
  }
  
  static final int resolveItemNum(WidgetService4x2 service, JoinPoint joinPoint) {
    // This widget size also shows one item.
    return 1;
  }
  
  static final int resolveLayoutId(WidgetService4x2 service, JoinPoint joinPoint) {
    return R.layout.widget_4x2;
  }
  
  static final int resolveNumberTag(WidgetService4x2 service, JoinPoint joinPoint) {
    return R.id.widget_number_tag;
  }
  
  static final Class resolveProviderClass(WidgetService4x2 service, JoinPoint joinPoint) {
    // Pairs this service with its own provider class, as resolveServiceClass pairs it with itself.
    return WidgetProvider_4_2.class;
  }
  
  static final Class resolveServiceClass(WidgetService4x2 service, JoinPoint joinPoint) {
    return WidgetService4x2.class;
  }
  
  static final void stopServiceAction(WidgetService4x2 service, JoinPoint joinPoint) {
    // Unlike the others, this resolve method acts rather than returns: stopSelf is the Android
    // Service call that requests this service be stopped.
    service.stopSelf();
  }
  
  static final String resolveTag(WidgetService4x2 service, JoinPoint joinPoint) {
    // A fixed literal that is distinct for each widget size.
    return "WIDGET4X2";
  }
  
  /**
   * Each call allocates a new one-element array, so a caller can hold or edit the result without
   * affecting later calls.
   */
  static final int[] resolveWidgetBody(WidgetService4x2 service, JoinPoint joinPoint) {
    return new int[] { R.id.widget_body };
  }
  
  static final int[] resolveWidgetCommentNums(WidgetService4x2 service, JoinPoint joinPoint) {
    return new int[] { R.id.widget_comment_nums };
  }
  
  static final int[] resolveWidgetImg(WidgetService4x2 service, JoinPoint joinPoint) {
    // Unlike the 4x1 size, this layout has an image view, so a one-element array is returned
    // instead of null.
    return new int[] { R.id.widget_img };
  }
  
  static final int[] resolveWidgetTitle(WidgetService4x2 service, JoinPoint joinPoint) {
    return new int[] { R.id.widget_title };
  }
  
  /**
   * The thirteen overrides below are built the same way. Only the descriptor, the closure class
   * and the conversion of proceed's result change from one to the next.
   */
  @Override
  protected int getBodyId() {
    try {
      WidgetService4x2 widgetService4x2 = this;
      // makeJP creates the runtime join point from the static descriptor, using this service as
      // both the executing object and the target, with an empty argument list.
      Object joinPoint = Factory.makeJP(bodyIdPoint, widgetService4x2, widgetService4x2);
      PatchRuntime patchRuntime = PatchRuntime.getInstance();
      // The array's order is fixed: the service at index 0 and the join point at index 1, matching
      // the parameter order of the resolve methods.
      Object[] args = new Object[2];
      args[0] = widgetService4x2;
      args[1] = joinPoint;
      // The closure is linked and its result overwrites joinPoint. Hence the Object declaration
      // and the cast to ProceedingJoinPoint on the following line.
      joinPoint = (new BodyId4x2Closure(args)).linkClosureAndJoinPoint(69648);
      // Conversions.intValue turns the boxed Number from proceed into an int, and maps a null
      // result to 0 rather than throwing.
      return Conversions.intValue(patchRuntime.proceed((ProceedingJoinPoint) joinPoint));
    } catch (Throwable thrown) {
      // sneakyThrow does not return normally. The throw keyword here only lets the compiler treat
      // the method as finished, and the caught throwable leaves unwrapped, whether checked or
      // unchecked.
      throw sneakyThrow(thrown);
    }
  }
  
  @Override
  protected String[] getButtonAction() {
    try {
      WidgetService4x2 widgetService4x2 = this;
      Object joinPoint = Factory.makeJP(buttonActionPoint, widgetService4x2, widgetService4x2);
      PatchRuntime patchRuntime = PatchRuntime.getInstance();
      Object[] args = new Object[2];
      args[0] = widgetService4x2;
      args[1] = joinPoint;
      joinPoint = (new ButtonAction4x2Closure(args)).linkClosureAndJoinPoint(69648);
      // A reference cast only: null is passed on as null, and a mismatched type raises
      // ClassCastException.
      return (String[])patchRuntime.proceed((ProceedingJoinPoint) joinPoint);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }
  
  @Override
  protected Class getProviderClass() {
    try {
      WidgetService4x2 widgetService4x2 = this;
      Object joinPoint = Factory.makeJP(providerClassPoint, widgetService4x2, widgetService4x2);
      PatchRuntime patchRuntime = PatchRuntime.getInstance();
      Object[] args = new Object[2];
      args[0] = widgetService4x2;
      args[1] = joinPoint;
      joinPoint = (new ProviderClass4x2Closure(args)).linkClosureAndJoinPoint(69648);
      return (Class)patchRuntime.proceed((ProceedingJoinPoint) joinPoint);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }
  
  @Override
  protected Class getServiceClass() {
    try {
      WidgetService4x2 widgetService4x2 = this;
      Object joinPoint = Factory.makeJP(serviceClassPoint, widgetService4x2, widgetService4x2);
      PatchRuntime patchRuntime = PatchRuntime.getInstance();
      Object[] args = new Object[2];
      args[0] = widgetService4x2;
      args[1] = joinPoint;
      joinPoint = (new ServiceClass4x2Closure(args)).linkClosureAndJoinPoint(69648);
      return (Class)patchRuntime.proceed((ProceedingJoinPoint) joinPoint);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }
  
  @Override
  protected String getTag() {
    try {
      WidgetService4x2 widgetService4x2 = this;
      Object joinPoint = Factory.makeJP(tagPoint, widgetService4x2, widgetService4x2);
      PatchRuntime patchRuntime = PatchRuntime.getInstance();
      Object[] args = new Object[2];
      args[0] = widgetService4x2;
      args[1] = joinPoint;
      joinPoint = (new Tag4x2Closure(args)).linkClosureAndJoinPoint(69648);
      return (String)patchRuntime.proceed((ProceedingJoinPoint) joinPoint);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }
  
  @Override
  protected int[] getWidget_body() {
    try {
      WidgetService4x2 widgetService4x2 = this;
      Object joinPoint = Factory.makeJP(widgetBodyPoint, widgetService4x2, widgetService4x2);
      PatchRuntime patchRuntime = PatchRuntime.getInstance();
      Object[] args = new Object[2];
      args[0] = widgetService4x2;
      args[1] = joinPoint;
      joinPoint = (new WidgetBody4x2Closure(args)).linkClosureAndJoinPoint(69648);
      return (int[])patchRuntime.proceed((ProceedingJoinPoint) joinPoint);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }
  
  @Override
  protected int[] getWidget_comment_nums() {
    try {
      WidgetService4x2 widgetService4x2 = this;
      Object joinPoint = Factory.makeJP(widgetCommentNumsPoint, widgetService4x2, widgetService4x2);
      PatchRuntime patchRuntime = PatchRuntime.getInstance();
      Object[] args = new Object[2];
      args[0] = widgetService4x2;
      args[1] = joinPoint;
      joinPoint = (new WidgetCommentNums4x2Closure(args)).linkClosureAndJoinPoint(69648);
      return (int[])patchRuntime.proceed((ProceedingJoinPoint) joinPoint);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }
  
  @Override
  protected int[] getWidget_img() {
    try {
      WidgetService4x2 widgetService4x2 = this;
      Object joinPoint = Factory.makeJP(widgetImgPoint, widgetService4x2, widgetService4x2);
      PatchRuntime patchRuntime = PatchRuntime.getInstance();
      Object[] args = new Object[2];
      args[0] = widgetService4x2;
      args[1] = joinPoint;
      joinPoint = (new WidgetImg4x2Closure(args)).linkClosureAndJoinPoint(69648);
      // This size resolves a real image id array, but the cast would also accept null without
      // error.
      return (int[])patchRuntime.proceed((ProceedingJoinPoint) joinPoint);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }
  
  @Override
  protected int[] getWidget_title() {
    try {
      WidgetService4x2 widgetService4x2 = this;
      Object joinPoint = Factory.makeJP(widgetTitlePoint, widgetService4x2, widgetService4x2);
      PatchRuntime patchRuntime = PatchRuntime.getInstance();
      Object[] args = new Object[2];
      args[0] = widgetService4x2;
      args[1] = joinPoint;
      joinPoint = (new WidgetTitle4x2Closure(args)).linkClosureAndJoinPoint(69648);
      return (int[])patchRuntime.proceed((ProceedingJoinPoint) joinPoint);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }
  
  @Override
  protected int getItemNum() {
    try {
      WidgetService4x2 widgetService4x2 = this;
      Object joinPoint = Factory.makeJP(itemNumPoint, widgetService4x2, widgetService4x2);
      PatchRuntime patchRuntime = PatchRuntime.getInstance();
      Object[] args = new Object[2];
      args[0] = widgetService4x2;
      args[1] = joinPoint;
      joinPoint = (new ItemNum4x2Closure(args)).linkClosureAndJoinPoint(69648);
      // The item count comes back boxed and is unboxed exactly as in getBodyId.
      return Conversions.intValue(patchRuntime.proceed((ProceedingJoinPoint) joinPoint));
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }
  
  @Override
  protected int getLayoutId() {
    try {
      WidgetService4x2 widgetService4x2 = this;
      Object joinPoint = Factory.makeJP(layoutIdPoint, widgetService4x2, widgetService4x2);
      PatchRuntime patchRuntime = PatchRuntime.getInstance();
      Object[] args = new Object[2];
      args[0] = widgetService4x2;
      args[1] = joinPoint;
      joinPoint = (new LayoutId4x2Closure(args)).linkClosureAndJoinPoint(69648);
      return Conversions.intValue(patchRuntime.proceed((ProceedingJoinPoint) joinPoint));
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }
  
  @Override
  protected int getNumberTag() {
    try {
      WidgetService4x2 widgetService4x2 = this;
      Object joinPoint = Factory.makeJP(numberTagPoint, widgetService4x2, widgetService4x2);
      PatchRuntime patchRuntime = PatchRuntime.getInstance();
      Object[] args = new Object[2];
      args[0] = widgetService4x2;
      args[1] = joinPoint;
      joinPoint = (new NumberTag4x2Closure(args)).linkClosureAndJoinPoint(69648);
      return Conversions.intValue(patchRuntime.proceed((ProceedingJoinPoint) joinPoint));
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }
  
  @Override
  protected void onStopService() {
    try {
      WidgetService4x2 widgetService4x2 = this;
      Object joinPoint = Factory.makeJP(stopServicePoint, widgetService4x2, widgetService4x2);
      PatchRuntime patchRuntime = PatchRuntime.getInstance();
      Object[] args = new Object[2];
      args[0] = widgetService4x2;
      args[1] = joinPoint;
      joinPoint = (new StopService4x2Closure(args)).linkClosureAndJoinPoint(69648);
      // onStopService is void, so the value proceed returns is ignored; the call is made only for
      // its effect.
      patchRuntime.proceed((ProceedingJoinPoint) joinPoint);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }
  
  // Rethrows any throwable without having to declare it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // At each call site T is inferred as RuntimeException, and the cast disappears after erasure.
    // So no throws clause is needed, and the same throwable object is rethrown.
    throw (T) thrown;
  }
}
