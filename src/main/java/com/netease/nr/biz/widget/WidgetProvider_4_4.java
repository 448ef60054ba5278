/*
 * Keeps a 4x4 home-screen widget in sync: an update call builds its RemoteViews, links the
 * previous, next and refresh buttons to actions targeting WidgetService4x4, pushes the views, then
 * starts that service. Public callbacks and private helpers alike build a join point from a static
 * part prepared at class load. Each passes a closure carrying the provider, its arguments and that
 * join point to PatchRuntime, while the matching static *Body method holds the logic. Bodies call
 * the instance wrappers for nested steps, and removing a widget stops the service before
 * AppWidgetProvider's own onDeleted runs.
 */
package com.netease.nr.biz.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.netease.patch.PatchRuntime;
import com.nt.topline.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 负责更新4x4桌面小插件
 */
public class WidgetProvider_4_4 extends AppWidgetProvider {

    /**
     * Passed to ButtonLinker alongside intentActions; the two arrays keep three entries each in
     * matching order, so adding or removing a button means editing both.
     */
    private final int[] buttonIds = new int[]{R.id.a85,R.id.a86,R.id.ari};

    /**
     * The 4_4 suffix separates these from the 4x3 widget's actions, which differ only in that
     * suffix.
     */
    private final String[] intentActions = new String[]{
            "com.nt.topline.intent.action.APP_WIDGET_PREV_4_4",
            "com.nt.topline.intent.action.APP_WIDGET_NEXT_4_4",
            "com.nt.topline.intent.action.APP_WIDGET_REFRESH_4_4"
    };

    /**
     * Static parts for the seven intercepted methods, assigned once in createJoinPoints; a field
     * left unassigned stays null and would reach Factory.makeJP as null.
     */
    private  static JoinPoint.StaticPart onUpdateJoinPoint;
    private  static JoinPoint.StaticPart initAppWidgetJoinPoint;
    private  static JoinPoint.StaticPart linkButtonsJoinPoint;
    private  static JoinPoint.StaticPart pushUpdateJoinPoint;
    private  static JoinPoint.StaticPart onEnabledJoinPoint;
    private  static JoinPoint.StaticPart onDisabledJoinPoint;
    private  static JoinPoint.StaticPart onDeletedJoinPoint;

    static {
        // Class initialization runs this before any callback, so no wrapper ever sees an unset
        // static part.
        createJoinPoints();
    }

    private static void createJoinPoints() {
        // Source file name and class go into the factory; each signature below names this class as
        // declaring type.
        Factory _Factory=new Factory("WidgetProvider_4_4.java",WidgetProvider_4_4.class);
        onUpdateJoinPoint=_Factory.makeSJP("method-execution",_Factory.makeMethodSig("1","onUpdate","com.netease.nr.biz.widget.WidgetProvider_4_4","android.content.Context:android.appwidget.AppWidgetManager:[I","context:appWidgetManager:appWidgetIds","","void"),21);
        initAppWidgetJoinPoint=_Factory.makeSJP("method-execution",_Factory.makeMethodSig("2","initAppWidget","com.netease.nr.biz.widget.WidgetProvider_4_4","android.content.Context:[I","context:appWidgetIds","","void"),29);
        linkButtonsJoinPoint=_Factory.makeSJP("method-execution",_Factory.makeMethodSig("2","linkButtons","com.netease.nr.biz.widget.WidgetProvider_4_4","android.content.Context:android.widget.RemoteViews","context:views","","void"),39);
        pushUpdateJoinPoint=_Factory.makeSJP("method-execution",_Factory.makeMethodSig("2","pushUpdate","com.netease.nr.biz.widget.WidgetProvider_4_4","android.content.Context:[I:android.widget.RemoteViews","context:appWidgetIds:views","","void"),43);
        onEnabledJoinPoint=_Factory.makeSJP("method-execution",_Factory.makeMethodSig("1","onEnabled","com.netease.nr.biz.widget.WidgetProvider_4_4","android.content.Context","context","","void"),56);
        onDisabledJoinPoint=_Factory.makeSJP("method-execution",_Factory.makeMethodSig("1","onDisabled","com.netease.nr.biz.widget.WidgetProvider_4_4","android.content.Context","context","","void"),61);
        onDeletedJoinPoint=_Factory.makeSJP("method-execution",_Factory.makeMethodSig("1","onDeleted","com.netease.nr.biz.widget.WidgetProvider_4_4","android.content.Context:[I","context:appWidgetIds","","void"),66);
    }

    /**
     * Body of onUpdate: pushes fresh views for the given ids, then starts WidgetService4x4
     * afterwards.
     */
    static final void onUpdateBody(WidgetProvider_4_4 _widgetProvider_4_4,Context context,AppWidgetManager appWidgetManager,int[] appWidgetIds,JoinPoint joinPoint) {
        _widgetProvider_4_4.initAppWidget(context,appWidgetIds);
        // 去更新
        Intent intent=new Intent();
        intent.setAction("com.netease.newsreader.appwidget.service.IMM_UPDATE_SERVICE_4_4");
        // An explicit component pins the intent to WidgetService4x4; the action is set too.
        intent.setComponent(new ComponentName(context,WidgetService4x4.class));
        context.startService(intent);
    }

    // Each method hands its body to the patch runtime as an AspectJ closure; the matching *Body method holds the work.
    @Override
    public void onUpdate(Context context,AppWidgetManager appWidgetManager,int[] appWidgetIds) {
        try {
            // With three arguments the join point takes an Object array; wrappers with one or two
            // arguments use makeJP's direct overloads.
            JoinPoint JoinPoint=Factory.makeJP(onUpdateJoinPoint,this,this,new Object[]{context,appWidgetManager,appWidgetIds});
            // Closure contents follow onUpdateBody's parameter order: provider, the three
            // arguments, then the join point.
            PatchRuntime.getInstance().execute(new WidgetProvider44OnUpdateClosure(new Object[]{this,context,appWidgetManager,appWidgetIds,JoinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // rethrow itself throws, so this throw is only for the compiler; the caught throwable
            // propagates as is.
            throw rethrow(throwable);
        }
    }

     private void initAppWidget(Context context,int[] appWidgetIds) {
        try {
            JoinPoint JoinPoint=Factory.makeJP(initAppWidgetJoinPoint,this,this,context,appWidgetIds);
            PatchRuntime.getInstance().execute(new WidgetProvider44InitAppWidgetClosure(new Object[]{this,context,appWidgetIds,JoinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

     /**
      * One RemoteViews serves all the given ids; INVISIBLE hides the view but keeps its space in
      * the layout, unlike GONE.
      */
     static final void initAppWidgetBody(WidgetProvider_4_4 _widgetProvider_4_4,Context context,int[] appWidgetIds,JoinPoint joinPoint) {
        RemoteViews rv=new RemoteViews(context.getPackageName(),R.layout.nm);
        rv.setViewVisibility(R.id.arl,View.INVISIBLE);
        rv.setViewVisibility(R.id.arq,View.VISIBLE);
        // Linking must come before pushUpdate because the views are sent as they stand when
        // pushed; reversing the two would push views without click targets.
        _widgetProvider_4_4.linkButtons(context,rv);
        _widgetProvider_4_4.pushUpdate(context,appWidgetIds,rv);
    }

    /**
     * link各事件
     */
     private void linkButtons(Context context,RemoteViews rv) {
        try {
            JoinPoint JoinPoint=Factory.makeJP(linkButtonsJoinPoint,this,this,context,rv);
            PatchRuntime.getInstance().execute(new WidgetProvider44LinkButtonsClosure(new Object[]{this,context,rv,JoinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

     /**
      * Static, so the provider passed in supplies the action and id arrays.
      */
     static final void linkButtonsBody(WidgetProvider_4_4 _widgetProvider_4_4,Context context,RemoteViews rv,JoinPoint joinPoint) {
        ButtonLinker.linkButtons(context,rv,_widgetProvider_4_4.intentActions,_widgetProvider_4_4.buttonIds,WidgetService4x4.class);
    }

     private void pushUpdate(Context context,int[] appWidgetIds,RemoteViews rv) {
        try {
            JoinPoint JoinPoint=Factory.makeJP(pushUpdateJoinPoint,this,this,new Object[]{context,appWidgetIds,rv});
            PatchRuntime.getInstance().execute(new WidgetProvider44PushUpdateClosure(new Object[]{this,context,appWidgetIds,rv,JoinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

     /**
      * Non-null ids update just those widgets; null updates every instance of this provider via
      * its ComponentName. An empty array is still non-null and goes through the first branch.
      */
     static final void pushUpdateBody(WidgetProvider_4_4 _widgetProvider_4_4,Context context,int[] appWidgetIds,RemoteViews rv,JoinPoint joinPoint) {
        AppWidgetManager appWidgetManager=AppWidgetManager.getInstance(context);
        // Exceptions from the manager are swallowed here, so a failed update changes nothing on
        // screen and the caller gets no error.
        try {
            if (appWidgetIds != null) {
                appWidgetManager.updateAppWidget(appWidgetIds,rv);
            }
            else {
                ComponentName thisWidget=new ComponentName(context,WidgetProvider_4_4.class);
                appWidgetManager.updateAppWidget(thisWidget,rv);
            }
        }
        catch (Exception e) {
        }
    }

     /**
      * super cannot be called from a static method, so superOnEnabled forwards to
      * AppWidgetProvider.onEnabled.
      */
     static final void onEnabledBody(WidgetProvider_4_4 _widgetProvider_4_4,Context context,JoinPoint joinPoint) {
        _widgetProvider_4_4.superOnEnabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        try {
            JoinPoint JoinPoint=Factory.makeJP(onEnabledJoinPoint,this,this,context);
            PatchRuntime.getInstance().execute(new WidgetProvider44OnEnabledClosure(new Object[]{this,context,JoinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

     static final void onDisabledBody(WidgetProvider_4_4 _widgetProvider_4_4,Context context,JoinPoint joinPoint) {
        _widgetProvider_4_4.superOnDisabled(context);
    }

    @Override
    public void onDisabled(Context context) {
        try {
            JoinPoint JoinPoint=Factory.makeJP(onDisabledJoinPoint,this,this,context);
            PatchRuntime.getInstance().execute(new WidgetProvider44OnDisabledClosure(new Object[]{this,context,JoinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

     /**
      * Stops the service using the same action and component that onUpdateBody starts it with,
      * then lets AppWidgetProvider finish the deletion.
      */
     static final void onDeletedBody(WidgetProvider_4_4 _widgetProvider_4_4,Context context,int[] appWidgetIds,JoinPoint joinPoint) {
        Intent intent=new Intent();
        intent.setAction("com.netease.newsreader.appwidget.service.IMM_UPDATE_SERVICE_4_4");
        intent.setComponent(new ComponentName(context,WidgetService4x4.class));
        context.stopService(intent);
        _widgetProvider_4_4.superOnDeleted(context,appWidgetIds);
    }

    @Override
    public void onDeleted(Context context,int[] appWidgetIds) {
        try {
            JoinPoint JoinPoint=Factory.makeJP(onDeletedJoinPoint,this,this,context,appWidgetIds);
            PatchRuntime.getInstance().execute(new WidgetProvider44OnDeletedClosure(new Object[]{this,context,appWidgetIds,JoinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it.
     private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        // At each call site T is inferred as RuntimeException, so the cast goes unchecked and any
        // throwable, checked or not, passes out undeclared; the return type exists only for the
        // throw rethrow(...) form.
        throw (T) th;
    }

    /**
     * These three helpers expose the superclass callbacks to the static bodies.
     */
    private void superOnEnabled(Context context) {
        super.onEnabled(context);
    }

    private void superOnDisabled(Context context) {
        super.onDisabled(context);
    }

    private void superOnDeleted(Context context,int[] appWidgetIds) {
        super.onDeleted(context,appWidgetIds);
    }
}
