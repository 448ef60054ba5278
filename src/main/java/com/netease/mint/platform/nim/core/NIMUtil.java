/*
 * Manages the IM login. It keeps the IM account, token, user ID and nickname in preferences,
 * starts NIMClient with options from NIMNotificationManager, and logs in. Login success or failure
 * is posted as an EventBus message for the live room. A failed login goes through
 * reconnectHandler, which uses AccessTokenManager to get a new access token or log in again, with
 * the shared counter reconnectNun capping the retries. inMainProcess reads the /proc file and
 * falls back to ActivityManager, so that initNIMSDK and registerMsgObserver register their
 * observers only in the app's main process.
 */
package com.netease.mint.platform.nim.core;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.netease.mint.platform.callback.AppConfig;
import com.netease.mint.platform.callback.Callback;
import com.netease.mint.platform.control.AccessTokenManager;
import com.netease.mint.platform.control.MintSDKLoginHelper;
import com.netease.mint.platform.data.bean.bussiness.AccessTokenBean;
import com.netease.mint.platform.data.event.EventMessage;
import com.netease.mint.platform.data.event.MsgEventType;
import com.netease.mint.platform.utils.PreferenceHelper;
import com.netease.mint.platform.utils.StringUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.orhanobut.logger.Logger;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class NIMUtil {

    private static final String YX_ACCID = "YX_ACCID";
    private static final String YX_TOKEN = "YX_TOKEN";
    private static final String YX_USER_ID = "YX_USER_ID";
    private static final String YX_NICK = "YX_NICK";


    /**
     * Holds the observer added by isLoginSDKIm, so the next call can remove it before adding a new
     * one.
     */
    private static Observer<StatusCode> mStatusCodeObserver;
    /** 初始化云信 标记*/
    public static boolean hasInitNIMSdk = false;
    /**
     * Counts failed login attempts since the last success; it resets on success and when it passes
     * MAX_RECONNECT_NUM.
     */
    public static int reconnectNun=0;
    public static int MAX_RECONNECT_NUM = 10;

    /**
     * new Handler() binds to the Looper of the thread that first loads this class, so that thread
     * must have one. Messages use what 1, with arg1 as the failure code and arg2 as the attempt
     * count.
     */
    public static Handler reconnectHandler = new Handler(){
        @Override
        public void handleMessage(Message message){
            super.handleMessage(message);
            switch (message.what){
                case 1:
                    // Code 302 is treated as a token error. With no login token, an anonymous
                    // access token is requested and its account and IM token are used to log in;
                    // otherwise AccessTokenManager logs in again. Any other code is not retried.
                    if(message.arg1 == 302){//token error
                        if(StringUtils.isEmpty(AccessTokenManager.getInstance().getLoginToken())){
                            AccessTokenManager.getInstance().requestAccessToken(MintSDKLoginHelper.getUserId(),null, MintSDKLoginHelper.LoginType.anon.getType(),"","",new com.netease.mint.platform.callback.Callback<AccessTokenBean>() {
                                @Override
                                public void callBack(AccessTokenBean accessTokenBean) {
                                    doLoginIm(accessTokenBean.getAccid(), accessTokenBean.getYunxinToken(),AccessTokenManager.getInstance().getUserId());
                                }
                            });
                        }else{
                            AccessTokenManager.getInstance().relogin();
                        }
                    }
                    // arg2 is the attempt count, so the failure event is posted only once, on the
                    // first failed attempt, while retries continue.
                    if(message.arg2 == 1){
                        mintSdkEnterLiveRoomNotify(false);
                    }
                    break;
            }
        }
    };

    /**
     * 保存云信相关的
     */
    public static void saveYXInfo(String yxAccid,String yxToken,String userId,String nickname){
        // The values are stored without checks, and doLoginIm passes null for the nickname.
        PreferenceHelper.getInstance().putString(YX_ACCID,yxAccid);
        PreferenceHelper.getInstance().putString(YX_TOKEN,yxToken);
        PreferenceHelper.getInstance().putString(YX_USER_ID,userId);
        PreferenceHelper.getInstance().putString(YX_NICK,nickname);
    }

    /**
     * 云信id
     * @return
     */
    public static String getYXAccid(){
        // Returns "" when nothing has been saved; the getters below follow the same rule.
        return PreferenceHelper.getInstance().getString(YX_ACCID,"");
    }
    /**
     * 云信token
     * @return
     */
    public static String getYXToken(){
        return PreferenceHelper.getInstance().getString(YX_TOKEN,"");
    }
    /**
     * 获取 昵称
     * @return
     */
    public static String getYNNick(){
        return PreferenceHelper.getInstance().getString(YX_NICK,"");
    }
    /**
     * 获取 userId
     * @return
     */
    public static String getYNUserId(){
        return PreferenceHelper.getInstance().getString(YX_USER_ID,"");
    }

    /**
     * A repeated call logs out the current session first. The access token is then cleared and the
     * SDK is started with null login info, which leaves logging in to doLoginIm.
     */
    public static void initNIMSDK(Context $context){
        if(hasInitNIMSdk){
            NIMLogout();
        }
        AccessTokenManager.getInstance().setAccessToken((AccessTokenBean) null);
        NIMClient.init($context, null, NIMNotificationManager.getSDKOptions());
        hasInitNIMSdk = true;
        // The chat room message observer is added only in the main process.
        if (inMainProcess($context)) {
            NIMDispatcher.getInstance().registerChatRoomMsg(true);
        }
    }

    /**
     * 做登录  && 保存相关的用户信息
     * @param YXAccid
     * @param YunxinToken
     * @param userId
     */
    public static void doLoginIm(final String YXAccid,final String YunxinToken,final String userId){
        // The credentials are saved before the attempt, so they persist even if the login fails;
        // any existing session is logged out first.
        saveYXInfo(YXAccid,YunxinToken,userId,null);
        if(isNIMClientLogin()){
            NIMLogout();
        }
        final LoginInfo info = new LoginInfo(YXAccid, YunxinToken);
        RequestCallback<LoginInfo> callback = new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                // On success the retry count is cleared, the credentials are saved again and the
                // success event is posted.
                reconnectNun = 0;
                saveYXInfo(YXAccid,YunxinToken,userId,null);
                mintSdkEnterLiveRoomNotify(true);
            }

            @Override
            public void onFailed(int code) {
                Logger.e("yd", "IM登录onFailed   " + code+" getAccount"+info.getAccount());
                // Example: with MAX_RECONNECT_NUM at 10, failures 1 to 10 each queue a retry
                // message for 200 ms later unless one is already pending; the 11th failure resets
                // the counter to 0 and queues nothing.
                reconnectNun++;
                if(reconnectNun>MAX_RECONNECT_NUM){
                    reconnectNun=0;
                }else if(!reconnectHandler.hasMessages(1))
                    reconnectHandler.sendMessageDelayed(reconnectHandler.obtainMessage(1,code,reconnectNun),200);
            }

            @Override
            public void onException(Throwable exception) {
                // An exception posts the failure event at once and is not retried.
                mintSdkEnterLiveRoomNotify(false);
            }
        };
        NIMClient.getService(AuthService.class).login(info).setCallback(callback);
    }

    /**
     * 通知 mint 进入 直播间
     */
    public static void mintSdkEnterLiveRoomNotify(boolean isSuccess){
        // Only the MINT_NEWS_SDK and MINT_TOP_LINE platforms get an event, and other platforms get
        // none. A null platform type makes the switch throw.
        switch (AppConfig.getPlatformType()){
            case MINT_NEWS_SDK:
            case MINT_TOP_LINE:
                if(isSuccess){
                    EventBus.getDefault().post(new EventMessage<String>("", MsgEventType.LIVE_ROOM_YX_LOGIN_SUCCESS));
                }else{
                    EventBus.getDefault().post(new EventMessage<String>("", MsgEventType.LIVE_ROOM_YX_LOGIN_FAIL));
                }
                break;
        }
    }

    public static void registerMsgObserver() {
        // The observer is registered only in the main process. Each call adds a new observer that
        // logs the content of every received message.
        if (inMainProcess(AppConfig.getContext())) {
            NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(new Observer<List<IMMessage>>() {
                @Override
                public void onEvent(List<IMMessage> imMessages) {
                    if (imMessages == null || imMessages.size() == 0)
                        Logger.i("消息为空");
                    else {
                        for (IMMessage message : imMessages) {
                            Logger.i(message.getContent().toString());
                        }
                    }
                }
            }, true);
        }
    }
    public static void isLoginSDKIm(final Callback<Boolean> baseCallBack){
        // A login starts only when the client is not already logged in. The stored account, IM
        // token and user ID are used if all three are non-empty; otherwise an anonymous access
        // token is fetched first.
        if(!isNIMClientLogin()){
            AccessTokenManager mmanager = AccessTokenManager.getInstance();
            String accid=mmanager.getAccid();
            String yunxinToken=mmanager.getYunxinToken();
            String userId=mmanager.getUserId();
            if(!StringUtils.isEmpty(accid) && !StringUtils.isEmpty(yunxinToken) && !StringUtils.isEmpty(userId))
                NIMUtil.doLoginIm(accid, yunxinToken,userId);
            else {
                AccessTokenManager.getInstance().requestAccessToken(MintSDKLoginHelper.getUserId(),null, MintSDKLoginHelper.LoginType.anon.getType(),"","",new Callback<AccessTokenBean>() {
                    @Override
                    public void callBack(AccessTokenBean accessTokenBean) {
                        NIMUtil.doLoginIm(accessTokenBean.getAccid(), accessTokenBean.getYunxinToken(),accessTokenBean.getUserId());
                    }
                });
            }
        }
        // The previous status observer is removed before the new one is added, so only the latest
        // baseCallBack is notified.
        if(mStatusCodeObserver!=null)
            NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(mStatusCodeObserver,false);
        mStatusCodeObserver = new Observer<StatusCode>() {
            @Override
            public void onEvent(StatusCode statusCode) {
                // Reports true only for LOGINED; every other status reports false.
                if(statusCode.equals(StatusCode.LOGINED))
                    baseCallBack.callBack(true);
                else
                    baseCallBack.callBack(false);
            }
        };
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(mStatusCodeObserver,true);
    }

    /**
     * 云信登出
     */
    public static void NIMLogout(){
        // Does nothing when the client is not logged in.
        if (isNIMClientLogin()) {
            NIMClient.getService(AuthService.class).logout();
        }
    }

    /**
     * 云信是否在登陆状态
     * @return
     */
    public static boolean isNIMClientLogin(){
        // Logs the status on every call, including each check made by doLoginIm and NIMLogout.
        Logger.i("dev-lgo：isNIMClientLogin:登录状态：" + NIMClient.getStatus().name());
        return NIMClient.getStatus() == StatusCode.LOGINED;
    }
    /**
     * 打印云信登录状态
     */
    public static void loggerNIMStatus( ) {

        Logger.i("云信登录状态：" + isNIMClientLogin());


    }

    /**
     * 获取云信登录信息
     */
    public static LoginInfo getNIMLoginInfo() {
        String accid=NIMUtil.getYXAccid();
        String yunxinToken=NIMUtil.getYXToken();
        Logger.i("yd","userId=="+AccessTokenManager.getInstance().getAccid()+"==accid=="+accid);
        // Returns null if either saved value is empty; otherwise it returns a LoginInfo built from
        // the saved account and token.
        return (StringUtils.isEmpty(accid) || StringUtils.isEmpty(yunxinToken))
                ? null : new LoginInfo(accid, yunxinToken);
    }
    public static void observerNIMStatus() {

        boolean register = true;
        // Each call adds a new observer that logs every status change.
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(
                new Observer<StatusCode>() {
                    @Override
                    public void onEvent(StatusCode status) {
                        Logger.i("tag", "User status changed to: " + status);
                        if (status.wontAutoLogin()) {
                        }
                    }
                },
                register);
    }

    /**
     * 文本消息
     *
     * @param sessionId
     * @param sessionTypeEnum
     * @param text
     */
    public static void sendNIMsg(String sessionId, SessionTypeEnum sessionTypeEnum, String text) {
        IMMessage msg = MessageBuilder.createTextMessage(sessionId, sessionTypeEnum, text);
        NIMClient.getService(MsgService.class).sendMessage(msg, true);
    }
    /**
     * The main process is the one whose name equals the package name; a null context gives false.
     */
    public static boolean inMainProcess(Context context) {
        if(context==null)
            return false;
        String packageName = context.getApplicationContext().getPackageName();
        String processName = getProcessName(context);
        return packageName.equals(processName);
    }
    public static String getProcessName(Context context) {
        // The /proc file is tried first, and ActivityManager is used only when that returns null.
        String processName = getProcessFromFile();
        if (processName == null) {
            processName = getProcessNameByAM(context);
        }
        return processName;
    }
    private static String getProcessFromFile() {
        // Any exception while reading leaves processName null, which makes getProcessName fall
        // back to ActivityManager.
        String processName = null;
        BufferedReader in = null;
        try {
            // cmdline holds NUL-separated arguments. Reading stops at the first NUL (0) or at end
            // of file (-1), so only the process name is kept. An empty file yields "" rather than
            // null, so no fallback happens in that case.
            String fn = "/proc/" + android.os.Process.myPid() + "/cmdline";
            in = new BufferedReader(
                    new InputStreamReader(new FileInputStream(fn), "iso-8859-1"));
            StringBuilder builder = new StringBuilder();
            for (int c = in.read(); c > 0; c = in.read()) {
                builder.append((char) c);
            }
            processName = builder.toString();
        } catch (Exception e) {
            // ignore
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return processName;
    }
    private static String getProcessNameByAM(Context context) {
        String processName = null;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Polls every 100 ms until the current pid appears with a non-empty name. The calling
        // thread blocks for as long as that takes, and an interruption only prints a stack trace.
        while (true) {

            //返回正在运行的应用进程列表
            List<ActivityManager.RunningAppProcessInfo> processList
                    = am.getRunningAppProcesses();
            if (processList != null) {
                for (ActivityManager.RunningAppProcessInfo info: processList) {
                    if (info.pid == android.os.Process.myPid()) {
                        processName = info.processName;
                        break;
                    }
                }
            }
            if (!TextUtils.isEmpty(processName)) {
                return processName;
            }
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
