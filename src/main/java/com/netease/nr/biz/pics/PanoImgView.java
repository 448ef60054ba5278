/*
 * Shows a panorama image in a texture view: a file path is decoded into a bitmap, the bitmap is
 * handed to a panorama renderer, touches are forwarded to it, and the renderer is switched between
 * auto mode and finger or sensor tracking. Each public method packs the view, its arguments and an
 * AspectJ join point into a closure and hands it to PatchRuntime's dispatch, and the matching
 * static ...Body method holds the view logic for that call. The bodies share the options, bitmap
 * and renderer fields. Until initRener has loaded a non-empty path the renderer is null, so the
 * mode and tracking calls do nothing. Detaching releases the renderer and recycles the bitmap.
 */
package com.netease.nr.biz.pics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.netease.panorama.controller.PanoramaController;
import com.netease.panorama.renderer.PanoramaRenderer;
import com.netease.panorama.view.PanoramaTextureView;
import com.netease.patch.PatchRuntime;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class PanoImgView extends PanoramaTextureView {
   static {
      // Fills the static join point parts before any instance exists, because every public method
      // passes one of them to Factory.makeJP.
      initJoinPoints();
   }

   private final Context context;
   /**
    * Decode options for initRener. setOptions replaces the object outright, and initRener then
    * sets inPreferredConfig on the caller's own object.
    */
   private BitmapFactory.Options options = new BitmapFactory.Options();
   /**
    * The bitmap the renderer currently shows. This view owns it: it is recycled when a new image
    * replaces it and when the view is detached.
    */
   private Bitmap bitmap;
   /**
    * Created on the first initRener with a non-empty path and never reset to null afterwards, so
    * later loads and the detach path both reuse the same instance.
    */
   private PanoramaRenderer renderer;

   public PanoImgView(Context context) {
      this(context, null);
   }

   public PanoImgView(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public PanoImgView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      this.context = context;
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      try {
         // dispatch returns an Object, so Conversions.booleanValue unboxes it into the consumed
         // flag that onTouchEvent must return.
         return Conversions.booleanValue(PatchRuntime.getInstance().dispatch(new OnTouchEventClosure(new Object[]{this, event, Factory.makeJP(onTouchEventPoint, this, this, event)}).linkClosureAndJoinPoint(69648)));
      } catch (Throwable thrown) {
         // sneakyThrow never returns normally, and the throw keyword only lets this branch end
         // without a return value.
         throw sneakyThrow(thrown);
      }
   }

   public void setOptions(BitmapFactory.Options options) {
      try {
         PatchRuntime.getInstance().dispatch(new SetOptionsClosure(new Object[]{this, options, Factory.makeJP(setOptionsPoint, this, this, options)}).linkClosureAndJoinPoint(69648));
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   @Override
   protected void onAttachedToWindow() {
      try {
         PatchRuntime.getInstance().dispatch(new OnAttachedClosure(new Object[]{this, Factory.makeJP(onAttachedToWindowPoint, this, this)}).linkClosureAndJoinPoint(69648));
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   @Override
   protected void onDetachedFromWindow() {
      try {
         PatchRuntime.getInstance().dispatch(new OnDetachedClosure(new Object[]{this, Factory.makeJP(onDetachedFromWindowPoint, this, this)}).linkClosureAndJoinPoint(69648));
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Dispatches the finger-and-sensor closure, whose body turns off auto mode and starts tracking.
    */
   public void configure() {
      try {
         PatchRuntime.getInstance().dispatch(new SetFingerAndSensorModelClosure(new Object[]{this, Factory.makeJP(setFingerAndSensorModelPoint, this, this)}).linkClosureAndJoinPoint(69648));
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   public void setAutoModel() {
      try {
         PatchRuntime.getInstance().dispatch(new SetAutoModelClosure(new Object[]{this, Factory.makeJP(setAutoModelPoint, this, this)}).linkClosureAndJoinPoint(69648));
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   public void startTracking() {
      try {
         PatchRuntime.getInstance().dispatch(new StartTrackingClosure(new Object[]{this, Factory.makeJP(startTrackingPoint, this, this)}).linkClosureAndJoinPoint(69648));
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   public void stopTracking() {
      try {
         PatchRuntime.getInstance().dispatch(new StopTrackingClosure(new Object[]{this, Factory.makeJP(stopTrackingPoint, this, this)}).linkClosureAndJoinPoint(69648));
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * These static parts are set once by initJoinPoints, then shared by all instances and passed to
    * Factory.makeJP on each call.
    */
   private static JoinPoint.StaticPart initRenerPoint;
   private static JoinPoint.StaticPart onTouchEventPoint;
   private static JoinPoint.StaticPart setOptionsPoint;
   private static JoinPoint.StaticPart onAttachedToWindowPoint;
   private static JoinPoint.StaticPart onDetachedFromWindowPoint;
   private static JoinPoint.StaticPart setFingerAndSensorModelPoint;
   private static JoinPoint.StaticPart setAutoModelPoint;
   private static JoinPoint.StaticPart startTrackingPoint;
   private static JoinPoint.StaticPart stopTrackingPoint;

   public void initRener(String path) {
      try {
         PatchRuntime.getInstance().dispatch(new InitRenerClosure(new Object[]{this, path, Factory.makeJP(initRenerPoint, this, this, path)}).linkClosureAndJoinPoint(69648));
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * A null or empty path returns before anything is touched, so the old bitmap and renderer stay
    * as they were.
    */
   static final void initRenerBody(PanoImgView panoImgView, String path, JoinPoint joinPoint) {
      if (TextUtils.isEmpty(path)) {
         return;
      }
      // RGB_565 takes 2 bytes per pixel instead of the 4 of ARGB_8888, so a 4096x2048 panorama
      // decodes to 16 MiB rather than 32 MiB.
      panoImgView.options.inPreferredConfig = Bitmap.Config.RGB_565;
      // Keeps a reference to the old bitmap so it can be recycled once the renderer has been
      // switched to the new one.
      Bitmap shown = panoImgView.bitmap;
      // If BitmapFactory cannot decode the file, the field becomes null and that null is what the
      // renderer receives.
      panoImgView.bitmap = BitmapFactory.decodeFile(path, panoImgView.options);
      // The renderer is built only once, as a view takes one surface renderer. A later call hands
      // it the new bitmap and recycles the one it showed before.
      if (panoImgView.renderer == null) {
         panoImgView.renderer = new PanoramaRenderer(panoImgView.context, panoImgView.bitmap);
         panoImgView.setSurfaceRenderer(panoImgView.renderer);
      } else {
         panoImgView.renderer.setBitmap(panoImgView.bitmap);
         // The old bitmap is recycled only after setBitmap, so the renderer never holds a recycled
         // bitmap. On a first load bitmap was still null, which is why the create branch has
         // nothing to recycle.
         if (shown != null) {
            shown.recycle();
         }
      }
      // Each load leaves the renderer in auto mode, whatever mode it was in before.
      panoImgView.renderer.setAutoMode(true);
   }

   static final boolean onTouchEventBody(PanoImgView panoImgView, MotionEvent event, JoinPoint joinPoint) {
      // The renderer sees the event first, but the value returned is the superclass's, so the
      // renderer's handling does not affect whether the event counts as consumed.
      if (panoImgView.renderer != null) {
         panoImgView.renderer.onTouchEvent(event);
      }
      return panoImgView.superOnTouchEvent(event);
   }

   static final void setOptionsBody(PanoImgView panoImgView, BitmapFactory.Options options, JoinPoint joinPoint) {
      panoImgView.options = options;
   }

   static final void onAttachedToWindowBody(PanoImgView panoImgView, JoinPoint joinPoint) {
      panoImgView.superOnAttachedToWindow();
   }

   static final void onDetachedFromWindowBody(PanoImgView panoImgView, JoinPoint joinPoint) {
      // Runs the superclass detach first, then releases and pauses the renderer and stops
      // tracking. The renderer stays assigned, so a later initRener reuses it.
      panoImgView.superOnDetachedFromWindow();
      if (panoImgView.renderer != null) {
         panoImgView.renderer.release();
         panoImgView.renderer.onPause();
         panoImgView.stopTracking();
      }
      // The isRecycled check keeps the bitmap from being recycled twice. Nulling the field means
      // the next initRener has no old bitmap to recycle.
      if (panoImgView.bitmap != null && !panoImgView.bitmap.isRecycled()) {
         panoImgView.bitmap.recycle();
         panoImgView.bitmap = null;
      }

   }

   static final void setFingerAndSensorModelBody(PanoImgView panoImgView, JoinPoint joinPoint) {
      if (panoImgView.renderer != null) {
         // Mirrors setAutoModelBody: auto mode goes off before tracking starts, and with no
         // renderer the call does nothing.
         panoImgView.renderer.setAutoMode(false);
         panoImgView.startTracking();
      }
   }

   static final void setAutoModelBody(PanoImgView panoImgView, JoinPoint joinPoint) {
      if (panoImgView.renderer != null) {
         panoImgView.renderer.setAutoMode(true);
         panoImgView.stopTracking();
      }
   }

   static final void startTrackingBody(PanoImgView panoImgView, JoinPoint joinPoint) {
      if (panoImgView.renderer != null) {
         // The controller may be null. Rendering is started even then, so the panorama still draws
         // without tracking.
         PanoramaController controller = panoImgView.renderer.getController();
         if (controller != null) {
            controller.startTracking();
         }
         panoImgView.renderer.startRendering();
      }
   }

   static final void stopTrackingBody(PanoImgView panoImgView, JoinPoint joinPoint) {
      if (panoImgView.renderer != null) {
         // Only the controller's tracking stops; rendering is left running.
         PanoramaController controller = panoImgView.renderer.getController();
         if (controller != null) {
            controller.stopTracking();
         }
      }
   }

   private static void initJoinPoints() {
      // The factory's file name and class tie each static part to the method signature built for
      // it below.
      Factory factory = new Factory("PanoImgView.java", PanoImgView.class);
      initRenerPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "initRener", "com.netease.nr.biz.pics.PanoImgView", "java.lang.String", "path", "", "void"), 41);
      onTouchEventPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onTouchEvent", "com.netease.nr.biz.pics.PanoImgView", "android.view.MotionEvent", "event", "", "boolean"), 58);
      setOptionsPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setOptions", "com.netease.nr.biz.pics.PanoImgView", "android.graphics.BitmapFactory$Options", "options", "", "void"), 66);
      onAttachedToWindowPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onAttachedToWindow", "com.netease.nr.biz.pics.PanoImgView", "", "", "", "void"), 71);
      onDetachedFromWindowPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onDetachedFromWindow", "com.netease.nr.biz.pics.PanoImgView", "", "", "", "void"), 76);
      setFingerAndSensorModelPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setFingerAndSensorModel", "com.netease.nr.biz.pics.PanoImgView", "", "", "", "void"), 93);
      setAutoModelPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setAutoModel", "com.netease.nr.biz.pics.PanoImgView", "", "", "", "void"), 100);
      startTrackingPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "startTracking", "com.netease.nr.biz.pics.PanoImgView", "", "", "", "void"), 107);
      stopTrackingPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "stopTracking", "com.netease.nr.biz.pics.PanoImgView", "", "", "", "void"), 117);
   }

   // Rethrows whatever the patch runtime throws without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The unchecked cast lets a checked Throwable pass through methods that declare none. The
      // RuntimeException return type exists only so callers can write throw sneakyThrow(...).
      throw (T) thrown;
   }

   // Give the static bodies access to the superclass implementations.
   private boolean superOnTouchEvent(MotionEvent event) {
      return super.onTouchEvent(event);
   }

   private void superOnAttachedToWindow() {
      super.onAttachedToWindow();
   }

   private void superOnDetachedFromWindow() {
      super.onDetachedFromWindow();
   }
}
