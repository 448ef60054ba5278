/*
 * Decides when to prompt the user to turn on notifications and shows a dialog that links to the
 * right settings screen. The public entry points are tied to app events, and some keep persisted
 * counters so the guide appears only at set counts. showGuide checks system permission first, then
 * the in-app switch, and picks a dialog for whichever is off. The button taps open the matching
 * settings page and report the choice with a label built from the guide type.
 */
package com.netease.nr.biz.pushpermission;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.util.Pair;
import android.view.inputmethod.InputMethodManager;

import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.newarch.base.dialog.DialogFactory;
import com.netease.newsreader.newarch.base.dialog.simple.ButtonClickListener;
import com.netease.newsreader.newarch.base.dialog.simple.SimpleDialogHelper;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.biz.push.newpush.PushManager;
import com.netease.nr.biz.setting.SettingFragment;
import com.netease.util.fragment.FragmentActivity;
import com.netease.util.fragment.FragmentIntentFactory;
import com.netease.util.system.SystemUtils;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * 推送权限引导
 */
public class PushPermissionGuide {

    private static final String TAG = "PushPermissionGuide";

    /**
     * Holder idiom: INSTANCE is created once, on the first getInstance call, through JVM class
     * initialisation.
     */
    private static class SingletonHolder{
        private static final PushPermissionGuide INSTANCE = new PushPermissionGuide();
    }

    private PushPermissionGuide(){}

    public static PushPermissionGuide getInstance(){
        return SingletonHolder.INSTANCE;
    }

    private void showGuide(final FragmentActivity activity, final int guideType) {
        if(activity == null){
            return;
        }
        // System permission wins: if it is off, the system dialog is shown and the in-app switch
        // is never checked, so at most one dialog appears per call.
        if(!isSystemPushEnabled()){
            showGuideDialog(activity,guideType,SYSTEM_PUSH);
            Logger.log(TAG,"show system push dialog ----------------");
        }else if(!isAppPushEnabled(guideType)){
            showGuideDialog(activity,guideType,APP_PUSH);
            Logger.log(TAG,"show app push dialog ----------------");
        }
    }

    private static final int SYSTEM_PUSH = 1;
    private static final int APP_PUSH = 2;
    public boolean isSystemPushEnabled() {
        boolean isEnabled = true;
        // Below API 19 there is no AppOpsManager check, so permission is assumed granted and no
        // system guide is shown.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            //API < 19 默认true
            Logger.log(TAG,"system push permission ---------------- below 19 -------- always true");
        } else {
            try {
                // checkOpNoThrow and OP_POST_NOTIFICATION are reached by reflection, so a missing
                // method or field lands in the catch below rather than crashing.
                String checkOp = AppOpsManager.class.getName();
                Class cls = Class.forName(checkOp);
                Method checkOpNoThrowMethod = cls.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                Integer opCode = (Integer) cls.getDeclaredField("OP_POST_NOTIFICATION").get(Integer.class);
                AppOpsManager appOps = (AppOpsManager) BaseApplication.getInstance().getSystemService(Context.APP_OPS_SERVICE);
                int uid = BaseApplication.getInstance().getApplicationInfo().uid;
                int notificationSate = (Integer) checkOpNoThrowMethod.invoke(appOps,
                        opCode, uid, SystemUtils.getPackageName());
                // Only mode 0, AppOpsManager.MODE_ALLOWED, counts as enabled; any other mode
                // returns false.
                isEnabled = (notificationSate == 0);
                Logger.log(TAG,"system push permission ---------------- check ------------- "+isEnabled);
            }catch(Throwable e){
                e.printStackTrace();
                //防护一下
                Logger.log(TAG,"system push permission ---------------- throwable ------------ always true");
                // On any failure the check reports enabled, which suppresses the system guide
                // rather than showing it wrongly.
                isEnabled = true;
            }
        }
        return isEnabled;
    }

    private boolean isAppPushEnabled(int guideType){
        boolean isEnabled = true;
        // Only the launch and comment types have an in-app switch; every other type stays true, so
        // for them showGuide shows a dialog only when system permission is off.
        switch (guideType){
            case PUSH_TYPE_APP_LAUNCH:
                isEnabled = PushManager.isSettingPushEnabled();
                Logger.log(TAG,"app news push permission ----------------"+isEnabled);
                break;
            case PUSH_TYPE_COMMENT:
                isEnabled = PushManager.isCommentPushEnabled();
                Logger.log(TAG,"app comment push permission ----------------"+isEnabled);
                break;
        }
        return isEnabled;
    }

    private void showGuideDialog(final FragmentActivity activity,final int guideType,final int action) {
        if(activity != null){
            // The soft keyboard is hidden first, and only when a view has focus, since its window
            // token is needed to dismiss it.
            if (activity.getCurrentFocus() != null) {
                InputMethodManager imm = (InputMethodManager)
                        activity.getSystemService(Context.INPUT_METHOD_SERVICE);

                if (imm != null && imm.isActive()) {
                    imm.hideSoftInputFromWindow(
                            activity.getCurrentFocus().getWindowToken(), 0);
                }
            }
            Pair<String,String> textGuide = getGuideText(guideType);
            DialogFactory.simple().setTitle((CharSequence) textGuide.first)
                    .setContent(textGuide.second)
                    .setListener(new ButtonClickListener() {
                        @Override
                        public boolean onPositiveClick(SimpleDialogHelper dialogHelper) {
                            Intent intent;
                            // SYSTEM_PUSH opens the system app-details page for the package in the
                            // URI; a failure to start it is caught and only printed, and the
                            // choice is still reported.
                            if(action == SYSTEM_PUSH){
                                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                try {
                                    intent.setData(Uri.parse("package:com.nt.topline"));
                                    activity.startActivity(intent);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                            // APP_PUSH opens the in-app SettingFragment, where the app's own push
                            // switches live.
                            if(action == APP_PUSH){
                                intent = FragmentIntentFactory.createIntent(activity, SettingFragment.class.getName(), "SettingFragment", null);
                                activity.startActivity(intent);
                            }
                            // Reporting happens after navigation, for both actions, with true for
                            // the positive button.
                            reportGuideChoice(guideType,true);
                            return false;
                        }

                        @Override
                        public boolean onNegativeClick(SimpleDialogHelper dialogHelper) {
                            reportGuideChoice(guideType,false);
                            return false;
                        }
                    })
                    .show(activity);
        }
    }

    private Pair<String,String> getGuideText(int guideType){
        Pair<String,String> text_pair;
        switch (guideType){
            case PUSH_TYPE_LIVE_REMINDER:
                text_pair = new Pair<>("开启直播预告提醒","直播开始后第一时间知道，去设置开启通知");
                break;
            case PUSH_TYPE_APP_LAUNCH:
                text_pair = new Pair<>("开启要闻通知","重大新闻热门事件第一时间知道，去设置开启通知");
                break;
            case PUSH_TYPE_COMMENT:
                text_pair = new Pair<>("开启跟贴消息通知","发表的跟贴被顶和回复第一时间知道，去设置开启通知");
                break;
            case PUSH_TYPE_TOPIC_COLLECT:
                text_pair = new Pair<>("请允许通知","只有打开了系统通知选项，才能收到专题更新提醒");
                break;
            case PUSH_TYPE_SUBSCRIBE_UPDATE:
                text_pair = new Pair<>("请允许通知","只有打开了系统通知选项，才能收到示例号更新提醒");
                break;
            default:
                // Unknown types get an empty title and content rather than null, so the caller can
                // read first and second without a null check.
                text_pair = new Pair<>("","");
                break;
        }
        return text_pair;
    }

    /**
     * Guide types choose the dialog text, the in-app switch to check, and the label used in
     * reporting.
     */
    private static final int PUSH_TYPE_APP_LAUNCH = 1;
    private static final int PUSH_TYPE_TOPIC_COLLECT = 2;
    private static final int PUSH_TYPE_COMMENT = 3;
    private static final int PUSH_TYPE_SUBSCRIBE_UPDATE = 4;
    private static final int PUSH_TYPE_LIVE_REMINDER = 5;


    /**
     * 启动APP
     * @param context
     */
    public void onAppLaunch(Context context){
        // Only a FragmentActivity can host the dialog, so other contexts are ignored and the
        // counter is not advanced.
        if(FragmentActivity.class.isInstance(context)){
            int times = ConfigDefault.getLaunchTimes();
            Logger.log(TAG,"launch times ---------------- "+times);
            // The guide fires on exactly the 10th and 50th counted launch, e.g. a stored 10 shows
            // it and stores 11.
            if(times == 10 || times == 50){
                showGuide((FragmentActivity)context,PUSH_TYPE_APP_LAUNCH);
            }
            // The counter stops growing once it passes 50: a stored 50 becomes 51 and then stays
            // at 51, so no later launch matches a threshold.
            if(times <= 50){
                ConfigDefault.setLaunchTimes(++times);
            }
        }
    }

    /**
     * 专题收藏
     * @param context
     */
    public void onTopicCollect(Context context){
        if(FragmentActivity.class.isInstance(context)){
            // No counter here, so the guide is checked on every topic collect; the in-app check is
            // always true for this type, so only a disabled system permission shows it.
            showGuide((FragmentActivity)context,PUSH_TYPE_TOPIC_COLLECT);
        }
    }

    /**
     * 我的订阅更新
     * @param context
     */
    public void onSubscribeUpdate(Context context){
        if(FragmentActivity.class.isInstance(context)){
            showGuide((FragmentActivity)context,PUSH_TYPE_SUBSCRIBE_UPDATE);
        }
    }

    /**
     * 直播预告
     * @param context
     */
    public void onLiveReminder(Context context){
        if(FragmentActivity.class.isInstance(context)){
            // Bypasses showGuide: the system-permission dialog is shown on every call, whatever
            // the current permission state.
            showGuideDialog((FragmentActivity)context,PUSH_TYPE_LIVE_REMINDER,SYSTEM_PUSH);
        }
    }

    /**
     * 我的消息
     * @param context
     */
    public void onMyMessage(Context context){
        if(FragmentActivity.class.isInstance(context)){
            int times = ConfigDefault.getMyMsgTimes();
            Logger.log(TAG,"myMsgTimes times ---------------- "+times);
            // Uses the comment guide type, so it checks the comment push switch and reports with
            // the comment label; it fires on counts 1, 5, 15, 30 and 50.
            if(times == 1 || times == 5 || times == 15 || times == 30 || times == 50){
                showGuide((FragmentActivity)context,PUSH_TYPE_COMMENT);
            }
            if(times <= 50){
                ConfigDefault.setMyMsgTimes(++times);
            }
        }
    }

    /**
     * 发贴
     * @param context
     */
    public void onComment(Context context){
        if(FragmentActivity.class.isInstance(context)){
            int times = ConfigDefault.getCommentTimes();
            Logger.log(TAG,"comment times ---------------- "+times);
            // Shares the PUSH_TYPE_COMMENT guide with onMyMessage but keeps its own counter,
            // firing on counts 1, 10 and 30.
            if(times == 1 || times == 10 || times == 30 ){
                showGuide((FragmentActivity)context,PUSH_TYPE_COMMENT);
            }
            // Counting stops past 50 here too, even though the last threshold is 30.
            if(times <= 50){
                ConfigDefault.setCommentTimes(++times);
            }
        }
    }

    private void reportGuideChoice(int guideType,boolean isChoosed){
        // Label suffix: 设置 for the positive button, 取消 for the negative.
        String checked = isChoosed?"设置":"取消";
        switch (guideType){
            //统计用户在引导窗口中的操作
            case PUSH_TYPE_APP_LAUNCH:
                // The launch and comment labels embed the counter value read when the button is
                // tapped, e.g. a launch counter of 11 gives PUSH引导启动11_设置.
                int launchTimes = ConfigDefault.getLaunchTimes();
                GalaxyEventReporter.reportPopup(String.format(Locale.CHINA, "PUSH引导%s_%s","启动"+launchTimes,checked));
                break;
            case PUSH_TYPE_COMMENT:
                int commentTimes = ConfigDefault.getCommentTimes();
                GalaxyEventReporter.reportPopup(String.format(Locale.CHINA, "PUSH引导%s_%s","发贴"+commentTimes,checked));
                break;
            case PUSH_TYPE_TOPIC_COLLECT:
                GalaxyEventReporter.reportPopup(String.format(Locale.CHINA, "PUSH引导%s_%s","专题收藏",checked));
                break;
            case PUSH_TYPE_SUBSCRIBE_UPDATE:
                GalaxyEventReporter.reportPopup(String.format(Locale.CHINA, "PUSH引导%s_%s","订阅更新",checked));
                break;
            // The other types use fixed labels; a type with no case here sends no report.
            case PUSH_TYPE_LIVE_REMINDER:
                GalaxyEventReporter.reportPopup(String.format(Locale.CHINA, "PUSH引导%s_%s","直播提醒",checked));
                break;
        }
    }
}
