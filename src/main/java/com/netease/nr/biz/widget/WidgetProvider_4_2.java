/*
 * Runs a 4x2 home-screen app widget. Each public AppWidgetProvider callback turns its arguments
 * and a JoinPoint into a closure and passes it to PatchRuntime.aroundExecution. The static methods
 * hold the widget work and receive the provider as their first parameter, so they can use its
 * private wrappers and arrays. updateAndStartService calls initAppWidget, which links buttons on a
 * fresh R.layout.nk view and then pushes it, and afterwards starts WidgetService4x2;
 * onDeleted_aroundBody12$advice stops that service and then calls the base onDeleted. The shared
 * JoinPoint.StaticPart fields are filled once in the static block.
 */
package com.netease.nr.biz.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.netease.patch.PatchRuntime;
import com.nt.topline.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 4x2 大小的小插件
 */
public class WidgetProvider_4_2 extends AppWidgetProvider {

    /**
     * View ids passed to ButtonLinker along with actions and WidgetService4x2.class; both arrays
     * have three entries.
     */
    private final int[] widgetIds = new int[]{R.id.a85, R.id.a86, R.id.ari};

    /**
     * Previous, next and refresh broadcast actions for the 4x2 size; the _4_2 suffix separates
     * them from the 4x1 provider's actions.
     */
    private final String[] actions = new String[]{"com.nt.topline.intent.action.APP_WIDGET_PREV_4_2", "com.nt.topline.intent.action.APP_WIDGET_NEXT_4_2", "com.nt.topline.intent.action.APP_WIDGET_REFRESH_4_2"};

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {//每次窗口小部件更新都调用一次该方法
        try {
            // Three arguments go in an Object[] for makeJP; onUpdatePoint is non-null here because
            // the static block runs during class initialization.
            JoinPoint jp = Factory.makeJP(onUpdatePoint, this, this, new Object[]{context, appWidgetManager, appWidgetIds});
            PatchRuntime runtime = PatchRuntime.getInstance();
            // Closure layout: provider, the arguments in order, then jp; the work happens inside
            // aroundExecution, not in this method.
            runtime.aroundExecution(new Provider42OnUpdateClosure(new Object[]{this, context, appWidgetManager, appWidgetIds, jp}).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            // rethrow$ throws the caught Throwable as it is, checked or not, so callers see the
            // original exception type.
            throw rethrow$(undeclared$);
        }
    }

    private void initAppWidget(Context context, int[] appWidgetIds) {//初始化AppWidget的内容
        try {
            // With two arguments, makeJP accepts them without an array.
            JoinPoint jp = Factory.makeJP(initAppWidgetPoint, this, this, context, appWidgetIds);
            PatchRuntime runtime = PatchRuntime.getInstance();
            runtime.aroundExecution(new Provider42InitAppWidgetClosure(new Object[]{this, context, appWidgetIds, jp}).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Reached from initAppWidget_aroundBody3$advice and routed through PatchRuntime like the
     * public callbacks.
     */
    private void linkButtons(Context context, RemoteViews views) {
        try {
            JoinPoint jp = Factory.makeJP(linkButtonsPoint, this, this, context, views);
            PatchRuntime runtime = PatchRuntime.getInstance();
            runtime.aroundExecution(new Provider42LinkButtonsClosure(new Object[]{this, context, views, jp}).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    private void pushUpdate(Context context, int[] appWidgetIds, RemoteViews remoteViews) {
        try {
            JoinPoint jp = Factory.makeJP(pushUpdatePoint, this, this, new Object[]{context, appWidgetIds, remoteViews});
            PatchRuntime runtime = PatchRuntime.getInstance();
            runtime.aroundExecution(new Provider42PushUpdateClosure(new Object[]{this, context, appWidgetIds, remoteViews, jp}).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public void onEnabled(Context context) {//当该窗口小部件第一次添加到桌面时调用该方法，可添加多次但只第一次调用
        try {
            // The context alone is the JoinPoint's argument.
            JoinPoint jp = Factory.makeJP(onEnabledPoint, this, this, context);
            PatchRuntime runtime = PatchRuntime.getInstance();
            runtime.aroundExecution(new Provider42OnEnabledClosure(new Object[]{this, context, jp}).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public void onDisabled(Context context) {// 当最后一个该窗口小部件删除时调用该方法，注意是最后一个
        try {
            JoinPoint jp = Factory.makeJP(onDisabledPoint, this, this, context);
            PatchRuntime runtime = PatchRuntime.getInstance();
            runtime.aroundExecution(new Provider42OnDisabledClosure(new Object[]{this, context, jp}).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        try {
            JoinPoint jp = Factory.makeJP(onDeletedPoint, this, this, context, appWidgetIds);
            PatchRuntime runtime = PatchRuntime.getInstance();
            runtime.aroundExecution(new Provider42OnDeletedClosure(new Object[]{this, context, appWidgetIds, jp}).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Shared by all instances; the null initializers run before the static block, which depends on
     * these declarations staying above it so its assignments are not overwritten.
     */
    private static JoinPoint.StaticPart onUpdatePoint = null;
    private static JoinPoint.StaticPart initAppWidgetPoint = null;
    private static JoinPoint.StaticPart linkButtonsPoint = null;
    private static JoinPoint.StaticPart pushUpdatePoint = null;
    private static JoinPoint.StaticPart onEnabledPoint = null;
    private static JoinPoint.StaticPart onDisabledPoint = null;
    private static JoinPoint.StaticPart onDeletedPoint = null;

    static {
        Factory factory = new Factory("WidgetProvider_4_2.java", WidgetProvider_4_2.class);
        // "1" and "2" are Modifier.PUBLIC and Modifier.PRIVATE, and "[I" stands for int[]; each
        // colon-separated list follows the parameter order.
        onUpdatePoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onUpdate", "com.netease.nr.biz.widget.WidgetProvider_4_2", "android.content.Context:android.appwidget.AppWidgetManager:[I", "context:appWidgetManager:appWidgetIds", "", "void"), 21);
        initAppWidgetPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "initAppWidget", "com.netease.nr.biz.widget.WidgetProvider_4_2", "android.content.Context:[I", "context:appWidgetIds", "", "void"), 29);
        linkButtonsPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "linkButtons", "com.netease.nr.biz.widget.WidgetProvider_4_2", "android.content.Context:android.widget.RemoteViews", "context:views", "", "void"), 38);
        pushUpdatePoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "pushUpdate", "com.netease.nr.biz.widget.WidgetProvider_4_2", "android.content.Context:[I:android.widget.RemoteViews", "context:appWidgetIds:views", "", "void"), 42);
        onEnabledPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onEnabled", "com.netease.nr.biz.widget.WidgetProvider_4_2", "android.content.Context", "context", "", "void"), 55);
        onDisabledPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onDisabled", "com.netease.nr.biz.widget.WidgetProvider_4_2", "android.content.Context", "context", "", "void"), 60);
        onDeletedPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onDeleted", "com.netease.nr.biz.widget.WidgetProvider_4_2", "android.content.Context:[I", "context:appWidgetIds", "", "void"), 65);
    }

    /**
     * Redraws the widgets in appWidgetIds, then sends an explicit start intent to
     * WidgetService4x2; repeated calls deliver a new start to a running service instead of
     * creating another one.
     */
    static final void updateAndStartService(WidgetProvider_4_2 widgetProvider_4_2, Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds, JoinPoint jp) {
        widgetProvider_4_2.initAppWidget(context, appWidgetIds);
        Intent service = new Intent();
        // Matches the action in onDeleted_aroundBody12$advice, which stops this service.
        service.setAction("com.netease.newsreader.appwidget.service.IMM_UPDATE_SERVICE_4_2");
        service.setComponent(new ComponentName(context, WidgetService4x2.class));
        context.startService(service);
    }

    static final void initAppWidget_aroundBody3$advice(WidgetProvider_4_2 widgetProvider_4_2, Context context, int[] appWidgetIds, JoinPoint jp) {
        // A new RemoteViews of R.layout.nk is built on every call, so all visibility and button
        // settings are set again here.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.nk);
        // View.GONE (8) hides R.id.arm completely, and View.VISIBLE (0) shows R.id.arq.
        remoteViews.setViewVisibility(R.id.arm, 8);
        remoteViews.setViewVisibility(R.id.arq, 0);
        // linkButtons must run before pushUpdate, since click settings added after the push would
        // not reach the widget.
        widgetProvider_4_2.linkButtons(context, remoteViews);
        widgetProvider_4_2.pushUpdate(context, appWidgetIds, remoteViews);
    }

    static final void linkButtons_aroundBody5$advice(WidgetProvider_4_2 widgetProvider_4_2, Context context, RemoteViews views, JoinPoint jp) {
        ButtonLinker.linkButtons(context, views, widgetProvider_4_2.actions, widgetProvider_4_2.widgetIds, WidgetService4x2.class);
    }

    static final void pushUpdate_aroundBody7$advice(WidgetProvider_4_2 widgetProvider_4_2, Context context, int[] appWidgetIds, RemoteViews views, JoinPoint jp) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Exceptions thrown by updateAppWidget are swallowed here, so the caller continues and the
        // widget keeps its previous views.
        try {
            // With a null array, all instances of WidgetProvider_4_2 are updated via
            // ComponentName; otherwise only the listed ids are, and an empty array updates none.
            if (appWidgetIds != null) {
                appWidgetManager.updateAppWidget(appWidgetIds, views);
            } else {
                appWidgetManager.updateAppWidget(new ComponentName(context, WidgetProvider_4_2.class), views);
            }
        } catch (Exception e) {
        }
    }

    static final void onEnabled_aroundBody8$advice(WidgetProvider_4_2 widgetProvider_4_2, Context context, JoinPoint jp) {
        // Goes through super$onEnabled because static code has no super of its own.
        widgetProvider_4_2.super$onEnabled(context);
    }

    static final void onDisabled_aroundBody10$advice(WidgetProvider_4_2 widgetProvider_4_2, Context context, JoinPoint jp) {
        widgetProvider_4_2.super$onDisabled(context);
    }

    static final void onDeleted_aroundBody12$advice(WidgetProvider_4_2 widgetProvider_4_2, Context context, int[] appWidgetIds, JoinPoint jp) {
        // onDeleted fires for each removed widget, so this stops WidgetService4x2 even when other
        // 4x2 instances remain.
        Intent service = new Intent();
        service.setAction("com.netease.newsreader.appwidget.service.IMM_UPDATE_SERVICE_4_2");
        service.setComponent(new ComponentName(context, WidgetService4x2.class));
        context.stopService(service);
        // The base class callback runs after the stop intent is sent.
        widgetProvider_4_2.super$onDeleted(context, appWidgetIds);
    }

    // 绕过受检异常检查，将异常原样抛出
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast is unchecked and T becomes RuntimeException where it is called, so any
        // Throwable propagates without being declared; nothing is ever returned.
        throw (T) thrown;
    }

    /**
     * Instance bridges that give the static methods access to the superclass callbacks.
     */
    private void super$onEnabled(Context context) {
        super.onEnabled(context);
    }

    private void super$onDisabled(Context context) {
        super.onDisabled(context);
    }

    private void super$onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

}
