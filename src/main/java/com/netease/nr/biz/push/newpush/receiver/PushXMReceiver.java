/*
 * Handles Xiaomi MiPush callbacks for the app. Each override packs the receiver, its arguments and
 * a join point into a closure and dispatches it through PatchRuntime, and the matching static
 * ...Body method holds the handling. Notification arrivals and clicks log the message content and
 * pass it to PushManager. A successful register result stores a new push id and sends device info.
 * Pass-through messages and other command results are ignored.
 */
package com.netease.nr.biz.push.newpush.receiver;

import android.content.Context;
import android.text.TextUtils;

import com.netease.newsreader.framework.log.Logger;
import com.netease.nr.biz.push.newpush.PushManager;
import com.netease.patch.PatchRuntime;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class PushXMReceiver extends PushMessageReceiver {
   /**
    * The class's full name serves as the log tag for every Logger call here.
    */
   public static final String TAG = PushXMReceiver.class.getName();

   static {
      // Fills the join point static parts before any callback can pass them to Factory.makeJP.
      initJoinPoints();
   }

   @Override
   public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
      try {
         PatchRuntime.getInstance().dispatch(new ReceivePassThroughClosure(new Object[]{this, context, message, Factory.makeJP(onReceivePassThroughMessagePoint, this, this, context, message)}).linkClosureAndJoinPoint(69648));
      } catch (Throwable thrown) {
         // sneakyThrow never returns normally, so whatever the dispatch throws reaches the push
         // SDK unchanged.
         throw sneakyThrow(thrown);
      }
   }

   @Override
   public void onNotificationMessageClicked(Context context, MiPushMessage message) {
      try {
         PatchRuntime.getInstance().dispatch(new NotificationClickedClosure(new Object[]{this, context, message, Factory.makeJP(onNotificationMessageClickedPoint, this, this, context, message)}).linkClosureAndJoinPoint(69648));
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   @Override
   public void onNotificationMessageArrived(Context context, MiPushMessage message) {
      try {
         PatchRuntime.getInstance().dispatch(new NotificationArrivedClosure(new Object[]{this, context, message, Factory.makeJP(onNotificationMessageArrivedPoint, this, this, context, message)}).linkClosureAndJoinPoint(69648));
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   @Override
   public void onCommandResult(Context context, MiPushCommandMessage message) {
      try {
         PatchRuntime.getInstance().dispatch(new CommandResultClosure(new Object[]{this, context, message, Factory.makeJP(onCommandResultPoint, this, this, context, message)}).linkClosureAndJoinPoint(69648));
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   @Override
   public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
      try {
         PatchRuntime.getInstance().dispatch(new RegisterResultClosure(new Object[]{this, context, message, Factory.makeJP(onReceiveRegisterResultPoint, this, this, context, message)}).linkClosureAndJoinPoint(69648));
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * These static parts are set once in initJoinPoints and shared by every callback invocation.
    */
   private static JoinPoint.StaticPart onReceivePassThroughMessagePoint;
   private static JoinPoint.StaticPart onNotificationMessageClickedPoint;
   private static JoinPoint.StaticPart onNotificationMessageArrivedPoint;
   private static JoinPoint.StaticPart onCommandResultPoint;
   private static JoinPoint.StaticPart onReceiveRegisterResultPoint;

   /**
    * Pass-through messages are accepted and dropped without logging or any other action.
    */
   static final void onReceivePassThroughMessageBody(PushXMReceiver pushXMReceiver, Context context, MiPushMessage push, JoinPoint joinPoint) {

   }

   static final void onNotificationMessageClickedBody(PushXMReceiver pushXMReceiver, Context context, MiPushMessage push, JoinPoint joinPoint) {
      // A null message is skipped silently. Otherwise its content is logged and handed to
      // PushManager, which decides what the click opens.
      if (push != null) {
         String msg = push.getContent();
         Logger.log(TAG, "onNotificationMessageClicked msg=" + msg);
         PushManager.dealXiaomiPushMsg(msg);
      }
   }

   static final void onNotificationMessageArrivedBody(PushXMReceiver pushXMReceiver, Context context, MiPushMessage push, JoinPoint joinPoint) {
      // This log comes before the null check, so each arrival is recorded even when the message is
      // null.
      Logger.log(TAG, "onNotificationMessageArrived");
      if (push != null) {
         String msg = push.getContent();
         Logger.log(TAG, "onNotificationMessageArrived msg=" + msg);
         PushManager.onNotificationArrived(msg);
      }
   }

   /**
    * Command results other than registration produce no action.
    */
   static final void onCommandResultBody(PushXMReceiver pushXMReceiver, Context context, MiPushCommandMessage msg, JoinPoint joinPoint) {

   }

   static final void onReceiveRegisterResultBody(PushXMReceiver pushXMReceiver, Context context, MiPushCommandMessage msg, JoinPoint joinPoint) {
      Logger.log(TAG, "onReceiveRegisterResult");
      String command = msg.getCommand();
      List<String> arguments = msg.getCommandArguments();
      // The push id is the first command argument. A null or empty argument list leaves it null,
      // and the id check below then stops the update.
      String pushId = null;
      if (arguments != null && arguments.size() > 0) {
         pushId = arguments.get(0);
      }
      // Only a register command with result code zero counts. Any other command or code leaves the
      // stored id alone.
      if ("register".equals(command) && msg.getResultCode() == 0L) {
         // An id that is non-empty and differs from the stored one is saved and reported. If the
         // stored id is P and P arrives again, nothing happens; if Q arrives, Q is stored and
         // device info is sent once.
         if (!TextUtils.isEmpty(pushId) && !(pushId.equals(PushManager.getXMPushId()))) {
            Logger.log(TAG, "pushId=" + pushId);
            PushManager.setXMPushId(pushId);
            PushManager.sendDevicesInfo();
         }
      }
   }

   private static void initJoinPoints() {
      // Builds one method-execution static part per callback from its signature: modifiers, name,
      // declaring class, parameter types and names, and return type.
      Factory factory = new Factory("PushXMReceiver.java", PushXMReceiver.class);
      onReceivePassThroughMessagePoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onReceivePassThroughMessage", "com.netease.nr.biz.push.newpush.receiver.PushXMReceiver", "android.content.Context:com.xiaomi.mipush.sdk.MiPushMessage", "context:message", "", "void"), 35);
      onNotificationMessageClickedPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onNotificationMessageClicked", "com.netease.nr.biz.push.newpush.receiver.PushXMReceiver", "android.content.Context:com.xiaomi.mipush.sdk.MiPushMessage", "context:message", "", "void"), 45);
      onNotificationMessageArrivedPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onNotificationMessageArrived", "com.netease.nr.biz.push.newpush.receiver.PushXMReceiver", "android.content.Context:com.xiaomi.mipush.sdk.MiPushMessage", "context:message", "", "void"), 60);
      onCommandResultPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCommandResult", "com.netease.nr.biz.push.newpush.receiver.PushXMReceiver", "android.content.Context:com.xiaomi.mipush.sdk.MiPushCommandMessage", "context:message", "", "void"), 76);
      onReceiveRegisterResultPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onReceiveRegisterResult", "com.netease.nr.biz.push.newpush.receiver.PushXMReceiver", "android.content.Context:com.xiaomi.mipush.sdk.MiPushCommandMessage", "context:message", "", "void"), 87);
   }

   // Rethrows whatever the patch runtime throws without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

}
