/*
 * Runs a 4x1 home-screen app widget. Each public AppWidgetProvider callback packs its arguments
 * and a JoinPoint into a closure and hands it to PatchRuntime.aroundExecution instead of doing the
 * work inline. The static methods below carry the widget work and take the provider explicitly, so
 * they can call its private wrappers and read its private arrays. updateAndStartService builds the
 * layout through initAppWidget, which links the buttons and then pushes the views, and then starts
 * WidgetService4x1; onDeleted_aroundBody12$advice stops that service before the base callback
 * runs. The JoinPoint.StaticPart fields are shared by all instances and set once in the static
 * block.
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
 * 4x1 大小的小插件
 */
public class WidgetProvider_4_1 extends AppWidgetProvider {

    /**
     * View ids handed to ButtonLinker together with actions and WidgetService4x1.class; both
     * arrays hold three entries.
     */
    private final int[] widgetIds = new int[]{R.id.a85, R.id.a86, R.id.ari};

    /**
     * Broadcast actions for the previous, next and refresh controls of the 4x1 size; the _4_1
     * suffix keeps them apart from the 4x2 provider's actions.
     */
    private final String[] actions = new String[]{"com.nt.topline.intent.action.APP_WIDGET_PREV_4_1", "com.nt.topline.intent.action.APP_WIDGET_NEXT_4_1", "com.nt.topline.intent.action.APP_WIDGET_REFRESH_4_1"};

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {//每次窗口小部件更新都调用一次该方法
        try {
            // Records this call (this, target and all three arguments) as a JoinPoint on
            // onUpdatePoint, which is already set because class initialization finishes before any
            // instance method runs.
            JoinPoint jp = Factory.makeJP(onUpdatePoint, this, this, new Object[]{context, appWidgetManager, appWidgetIds});
            PatchRuntime runtime = PatchRuntime.getInstance();
            // The closure array holds the provider first, then the arguments, then jp last;
            // aroundExecution runs it, so nothing happens inline here.
            runtime.aroundExecution(new Provider41OnUpdateClosure(new Object[]{this, context, appWidgetManager, appWidgetIds, jp}).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            // Any Throwable, checked ones included, leaves unchanged through rethrow$; the throw
            // keyword only satisfies the compiler, since rethrow$ never returns.
            throw rethrow$(undeclared$);
        }
    }

    private void initAppWidget(Context context, int[] appWidgetIds) {//初始化AppWidget的内容
        try {
            // Two arguments fit the makeJP overload that takes them directly, so no Object[] is
            // built here, unlike onUpdate and pushUpdate with three.
            JoinPoint jp = Factory.makeJP(initAppWidgetPoint, this, this, context, appWidgetIds);
            PatchRuntime runtime = PatchRuntime.getInstance();
            runtime.aroundExecution(new Provider41InitAppWidgetClosure(new Object[]{this, context, appWidgetIds, jp}).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Private wrapper called from initAppWidget_aroundBody3$advice; like the public callbacks, it
     * goes through PatchRuntime.
     */
    private void linkButtons(Context context, RemoteViews views) {
        try {
            JoinPoint jp = Factory.makeJP(linkButtonsPoint, this, this, context, views);
            PatchRuntime runtime = PatchRuntime.getInstance();
            runtime.aroundExecution(new Provider41LinkButtonsClosure(new Object[]{this, context, views, jp}).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    private void pushUpdate(Context context, int[] appWidgetIds, RemoteViews remoteViews) {
        try {
            JoinPoint jp = Factory.makeJP(pushUpdatePoint, this, this, new Object[]{context, appWidgetIds, remoteViews});
            PatchRuntime runtime = PatchRuntime.getInstance();
            runtime.aroundExecution(new Provider41PushUpdateClosure(new Object[]{this, context, appWidgetIds, remoteViews, jp}).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public void onEnabled(Context context) {//当该窗口小部件第一次添加到桌面时调用该方法，可添加多次但只第一次调用
        try {
            // With a single argument, makeJP takes the context directly.
            JoinPoint jp = Factory.makeJP(onEnabledPoint, this, this, context);
            PatchRuntime runtime = PatchRuntime.getInstance();
            runtime.aroundExecution(new Provider41OnEnabledClosure(new Object[]{this, context, jp}).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public void onDisabled(Context context) {// 当最后一个该窗口小部件删除时调用该方法，注意是最后一个
        try {
            JoinPoint jp = Factory.makeJP(onDisabledPoint, this, this, context);
            PatchRuntime runtime = PatchRuntime.getInstance();
            runtime.aroundExecution(new Provider41OnDisabledClosure(new Object[]{this, context, jp}).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        try {
            JoinPoint jp = Factory.makeJP(onDeletedPoint, this, this, context, appWidgetIds);
            PatchRuntime runtime = PatchRuntime.getInstance();
            runtime.aroundExecution(new Provider41OnDeletedClosure(new Object[]{this, context, appWidgetIds, jp}).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Each field is shared by all instances; the explicit null runs before the static block below,
     * so moving these declarations under the block would reset them to null after it fills them.
     */
    private static JoinPoint.StaticPart onUpdatePoint = null;
    private static JoinPoint.StaticPart initAppWidgetPoint = null;
    private static JoinPoint.StaticPart linkButtonsPoint = null;
    private static JoinPoint.StaticPart pushUpdatePoint = null;
    private static JoinPoint.StaticPart onEnabledPoint = null;
    private static JoinPoint.StaticPart onDisabledPoint = null;
    private static JoinPoint.StaticPart onDeletedPoint = null;

    static {
        Factory factory = new Factory("WidgetProvider_4_1.java", WidgetProvider_4_1.class);
        // The modifier strings "1" and "2" match java.lang.reflect.Modifier PUBLIC and PRIVATE,
        // and "[I" is the JVM descriptor for int[]; types and names are colon-separated in
        // parameter order.
        onUpdatePoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onUpdate", "com.netease.nr.biz.widget.WidgetProvider_4_1", "android.content.Context:android.appwidget.AppWidgetManager:[I", "context:appWidgetManager:appWidgetIds", "", "void"), 21);
        initAppWidgetPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "initAppWidget", "com.netease.nr.biz.widget.WidgetProvider_4_1", "android.content.Context:[I", "context:appWidgetIds", "", "void"), 29);
        linkButtonsPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "linkButtons", "com.netease.nr.biz.widget.WidgetProvider_4_1", "android.content.Context:android.widget.RemoteViews", "context:views", "", "void"), 38);
        pushUpdatePoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "pushUpdate", "com.netease.nr.biz.widget.WidgetProvider_4_1", "android.content.Context:[I:android.widget.RemoteViews", "context:appWidgetIds:views", "", "void"), 42);
        onEnabledPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onEnabled", "com.netease.nr.biz.widget.WidgetProvider_4_1", "android.content.Context", "context", "", "void"), 55);
        onDisabledPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onDisabled", "com.netease.nr.biz.widget.WidgetProvider_4_1", "android.content.Context", "context", "", "void"), 60);
        onDeletedPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onDeleted", "com.netease.nr.biz.widget.WidgetProvider_4_1", "android.content.Context:[I", "context:appWidgetIds", "", "void"), 65);
    }

    /**
     * Rebuilds and pushes the layout for appWidgetIds first, then starts the service through an
     * explicit component, so the intent reaches only WidgetService4x1; if the service is already
     * running, Android delivers another start to it rather than creating a second one.
     */
    static final void updateAndStartService(WidgetProvider_4_1 widgetProvider_4_1, Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds, JoinPoint jp) {
        widgetProvider_4_1.initAppWidget(context, appWidgetIds);
        Intent service = new Intent();
        // This action is the same one onDeleted_aroundBody12$advice uses to stop the service.
        service.setAction("com.netease.newsreader.appwidget.service.IMM_UPDATE_SERVICE_4_1");
        service.setComponent(new ComponentName(context, WidgetService4x1.class));
        context.startService(service);
    }

    static final void initAppWidget_aroundBody3$advice(WidgetProvider_4_1 widgetProvider_4_1, Context context, int[] appWidgetIds, JoinPoint jp) {
        // Each call starts from a fresh RemoteViews of R.layout.nj, so every visibility and click
        // setting must be applied again before the push.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.nj);
        // 8 is View.GONE and 0 is View.VISIBLE: R.id.arm is taken out of the layout and R.id.arq
        // is shown.
        remoteViews.setViewVisibility(R.id.arm, 8);
        remoteViews.setViewVisibility(R.id.arq, 0);
        // Buttons are linked before pushUpdate, because the RemoteViews carries only the settings
        // recorded up to the moment it is sent.
        widgetProvider_4_1.linkButtons(context, remoteViews);
        widgetProvider_4_1.pushUpdate(context, appWidgetIds, remoteViews);
    }

    static final void linkButtons_aroundBody5$advice(WidgetProvider_4_1 widgetProvider_4_1, Context context, RemoteViews views, JoinPoint jp) {
        ButtonLinker.linkButtons(context, views, widgetProvider_4_1.actions, widgetProvider_4_1.widgetIds, WidgetService4x1.class);
    }

    static final void pushUpdate_aroundBody7$advice(WidgetProvider_4_1 widgetProvider_4_1, Context context, int[] appWidgetIds, RemoteViews views, JoinPoint jp) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // An Exception from updateAppWidget is caught and dropped, so a failed push leaves the
        // widget unchanged and the caller carries on.
        try {
            // A null appWidgetIds updates every placed instance of this provider through its
            // ComponentName; a non-null array, even an empty one, updates only the ids it lists.
            if (appWidgetIds != null) {
                appWidgetManager.updateAppWidget(appWidgetIds, views);
            } else {
                appWidgetManager.updateAppWidget(new ComponentName(context, WidgetProvider_4_1.class), views);
            }
        } catch (Exception e) {
        }
    }

    static final void onEnabled_aroundBody8$advice(WidgetProvider_4_1 widgetProvider_4_1, Context context, JoinPoint jp) {
        // A static method cannot use super, so the base onEnabled is reached through the instance
        // bridge super$onEnabled.
        widgetProvider_4_1.super$onEnabled(context);
    }

    static final void onDisabled_aroundBody10$advice(WidgetProvider_4_1 widgetProvider_4_1, Context context, JoinPoint jp) {
        widgetProvider_4_1.super$onDisabled(context);
    }

    static final void onDeleted_aroundBody12$advice(WidgetProvider_4_1 widgetProvider_4_1, Context context, int[] appWidgetIds, JoinPoint jp) {
        // Android calls this for each removal, not only the last, so the service is stopped
        // whenever any 4x1 instance is deleted.
        Intent service = new Intent();
        service.setAction("com.netease.newsreader.appwidget.service.IMM_UPDATE_SERVICE_4_1");
        service.setComponent(new ComponentName(context, WidgetService4x1.class));
        context.stopService(service);
        // The base onDeleted runs only after the stop request has been sent.
        widgetProvider_4_1.super$onDeleted(context, appWidgetIds);
    }

    // 绕过受检异常检查，将异常原样抛出
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // At each call site T is inferred as RuntimeException, so the unchecked cast lets a
        // checked Throwable escape without a throws clause; the declared return value is never
        // produced.
        throw (T) thrown;
    }

    /**
     * These bridges let the static methods above reach this instance's superclass callbacks.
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
