/*
 * Acts as the base main screen: on a fresh launch it queues delayed startup work, runs
 * upgrade-time setup, and starts loading columns, subscriptions, the profile and unread notices,
 * while a restored instance does none of this. One handler carries the delayed tasks and the
 * two-press exit window. onDestroy executes any held score task, clears app-wide state and unbinds
 * the reporting service. Back presses go to fragments, then the back stack, then an install prompt
 * or the exit logic. Tab helpers find tab views by their string tag to show or hide the navi_pc
 * badge, and a clipboard link becomes a pending link opened through the URI scheme handlers.
 */
package com.netease.nr.biz.main;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.notify.NotifyCenter;
import com.netease.newsreader.framework.threadpool.ThreadPoolHelper;
import com.netease.newsreader.framework.threadpool.ThreadPoolTask;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.ad.AdManager;
import com.netease.newsreader.newarch.base.event.IEventData;
import com.netease.newsreader.newarch.base.event.IntEventData;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.galaxy.GalaxyUtils;
import com.netease.newsreader.newarch.media.util.PlayerSoManager;
import com.netease.newsreader.newarch.callback.CallbackHelper.BeanCallback;
import com.netease.newsreader.newarch.news.column.NewsColumnModel;
import com.netease.newsreader.newarch.news.list.base.NewsListHelper;
import com.netease.newsreader.newarch.request.CommonRequest;
import com.netease.nr.base.activity.BaseActivity;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.config.ConfigCommentFollow;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.config.ConfigPlugin;
import com.netease.nr.base.config.explorerconfig.ExploreConfigManager;
import com.netease.nr.base.config.serverconfig.ServerConfigCache;
import com.netease.nr.base.misc.AppInitializer;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.request.core.BaseCodeBean;
import com.netease.nr.base.request.core.RequestParams;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.ad.FloatAdBean;
import com.netease.nr.biz.city.CityManager;
import com.netease.nr.biz.exchange.ExchangeAppManager;
import com.netease.nr.biz.exchange.bean.ExchangeAppBean;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.pc.account.msg.NotifyLoadTask;
import com.netease.nr.biz.pc.account.msg.bean.PCMyNotifyBean;
import com.netease.nr.biz.pc.commentfollow.bean.FeedCountBean;
import com.netease.nr.biz.pc.main.ProfileManager;
import com.netease.nr.biz.pc.main.bean.BeanProfile;
import com.netease.nr.biz.pc.score.ScoreTaskHelper;
import com.netease.nr.biz.pc.sync.SyncFeatureFlags;
import com.netease.nr.biz.plugin.innerapp.InnerAppDialog;
import com.netease.nr.biz.plugin.innerapp.InnerAppInstaller;
import com.netease.nr.biz.plugin.switches.PluginSwitch;
import com.netease.nr.biz.push.newpush.PushManager;
import com.netease.nr.biz.push.timed.JsAlertScriptBuilder;
import com.netease.nr.biz.push.timed.TimedPushManager;
import com.netease.nr.biz.push.wakeup.WakeUpAlarms;
import com.netease.nr.biz.setting.GuideManager;
import com.netease.nr.biz.subscribe.model.SubscribeModel;
import com.netease.nr.biz.sync.FeedbackReporter;
import com.netease.nr.phone.main.MainNewsTabFragment;
import com.netease.thirdsdk.sentry.SentryReporter;
import com.netease.thirdsdk.sentry.SentrySendService;
import com.netease.util.clipboard.ClipboardHelper;
import com.netease.util.clipboard.SchemeUtils;
import com.netease.util.common.VersionUtils;
import com.netease.util.alarm.AlarmHelper;
import com.netease.util.app.AppPrefs;
import com.netease.util.data.ResultUtils;
import com.netease.util.deeplink.PendingLinkModel;
import com.netease.util.fragment.TabManager;
import com.netease.util.jni.ReadSoUtil;
import com.netease.util.permission.PermissionUtils;
import com.netease.util.system.SystemUtils;
import com.netease.util.task.TaskExecutor;
import com.nt.topline.R;
import com.sijla.HBee;

import java.util.Map;

public class MainActivity extends BaseActivity implements View.OnClickListener,
        NotifyLoadTask.Callback {

    private final static String TAG = MainActivity.class.getName();
    /**
     * Created with no looper argument, so it binds to the thread that builds the activity, the
     * main thread, and every posted task runs there.
     */
    private final Handler handler = new Handler();
    /**
     * True during the two seconds after a first exit press. resetExitPending clears it, and it is
     * kept as one instance so onDestroy can remove that exact callback.
     */
    private boolean exitPending = false;
    private final Runnable resetExitPending = new Runnable() {
        @Override
        public void run() {
            exitPending = false;
        }
    };
    /**
     * Set only on the first start after an upgrade when the application reports that it needs a
     * sync; read through isSyncing.
     */
    private boolean needSync;
    private SentrySendService.EmptyServiceConnection sentryConnection;
    /**
     * Open-app score award requested one second after launch for a signed-in user. It is held here
     * until onDestroy, which executes it and drops it.
     */
    private ScoreTaskHelper.ScoreAwardTask scoreOpenAppTask;
    /**
     * Set at the start of parseClipboard, whether or not a tagged link was found.
     */
    private boolean clipboardChecked;


    public static void start(Activity activity) {
        activity.startActivity(createIntent(activity));
    }

    /**
     * Both start and createIntent target com.netease.nr.phone.main.MainActivity, not this class.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, com.netease.nr.phone.main.MainActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All launch work runs only when savedInstanceState is null, so recreating the activity
        // from saved state does not repeat it.
        if (savedInstanceState == null) {
            // One second in, any score task already held is executed first. Then, for a signed-in
            // user only, the open-app award is requested and the task is kept for onDestroy.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (scoreOpenAppTask != null) {
                        scoreOpenAppTask.execute();
                        scoreOpenAppTask = null;
                    }
                    if (AccountModel.isLoggedIn()) {
                        scoreOpenAppTask = new ScoreTaskHelper.ScoreAwardTask(MainActivity.this, "score_open_app_key");
                        scoreOpenAppTask.requestScore();
                    }
                }
            }, 1 * 1000);


            // The player library is prepared at once. Startup ads preload after 5 s, and the
            // exchange request and the two uploads run after 10 s.
            PlayerSoManager.prepareEngineSo();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AdManager AdManager = BaseApplication.getInstance().getAdManager();
                    if (AdManager != null) {
                        AdManager.preloadStartupAds();
                    }
                }
            }, 5 * 1000);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestExchangeApp();
                    reportExchangeTime();
                    uploadOfficialAccounts();
                }
            }, 10 * 1000);

            // Upgrade-only setup covers push start, first-run init, the city list, the timed-push
            // request and the sync flag. Other launches only try to re-register timed push.
            if (VersionUtils.isFirstStartAfterUpgrade()) {
                // 初始化push
                startPushIfNeeded();
                AppInitializer.upgradeOnFirstRun();
                CityManager.requestCityList();
                TimedPushManager.requestTimedPush();
                if (BaseApplication.getInstance().needsSync()) {
                    needSync = true;
                    FeedbackReporter.reportAction();
                }
            } else {
                TimedPushManager.tryRegisterTimedPush();
            }

            // Cleared only after the branch above, so every call made there still saw the
            // first-start state.
            if (VersionUtils.isFirstStartAfterUpgrade()) {
                VersionUtils.markFirstStartDone();
            }

            /*
             * 初始化栏目
             */
            NewsColumnModel.fetchSelectedColumns();

            SubscribeModel.loadOnLaunch();

            if (SyncFeatureFlags.isEnabled()) {
                SyncFeatureFlags.configure(false, true);
            }

            /*加载用户信息*/
            loadUserProfile();

            /*加载未读消息*/
            TaskExecutor.getInstance().execute(new NotifyLoadTask(this));

            GuideManager.getInstance().onAppLaunch();

            NewsListHelper.updateProgram(ConfigDefault.getProgram(""), true);
            ConfigDefault.setShowNetLayerInVideo(true);

            // Bound here and unbound in onDestroy. The connection field stays null when reporting
            // is off, and unbindSentryService relies on that.
            bindSentryService();
            // The alert reset runs on the thread pool rather than on the main thread.
            ThreadPoolHelper.execute(new Runnable() {
                @Override
                public void run() {
                    JsAlertScriptBuilder.resetAlerts();
                }
            });

            syncUserData();
            //请求探索相关全局配置
            Logger.log("ExploreServerConfig", "====== 请求探索相关全局配置 requestExploreConfig ====");
            ExploreConfigManager.requestExploreConfig();
        }
    }


    protected boolean isSyncing() { return needSync; }

    private void syncUserData() {
        // Only a non-empty IMSI is reported; a device without one sends nothing.
        String imsi = SystemUtils.getImsi();
        if (!TextUtils.isEmpty(imsi)) {
            FeedbackReporter.reportOtherEvent(imsi);
        }
    }

    private void requestExchangeApp() {
        // The request is built and sent only when the manager says the exchange should show.
        if (ExchangeAppManager.shouldShowExchange(getHostContext())) {
            CommonRequest<ExchangeAppBean> request = new CommonRequest<>(RequestFactory2.createAppIdCheckRequest(), new ResponseParser<ExchangeAppBean>() {
                @Override
                public ExchangeAppBean parse(String response) {
                    return JsonUtils.fromJson(response, ExchangeAppBean.class);
                }
            });
            sendRequest(request.setTransformer(new BaseRequest.Transformer<ExchangeAppBean>() {
                @Override
                public ExchangeAppBean transform(ExchangeAppBean bean) {
                    // The transformer sees the parsed bean. A null bean, or a code other than 1,
                    // yields null and skips the state update, the follow-up channel request and
                    // the cleanup.
                    if (bean == null || bean.getCode() != 1) {
                        return null;
                    }

                    ExchangeAppManager.updateShowState(bean);

                    // The channel request is sent from inside the transformer, after the show
                    // state has been stored.
                    sendRequest(ExchangeAppManager.requestChannelPos());

                    ExchangeAppManager.deleteRecursively(bean.getMsg());
                    return bean;
                }
            }));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // pageStart and pageStop bracket each visible period. Every resume also refetches the feed
        // count.
        HBee.getInstance().pageStart(this);

        refreshFeedCount();
    }

    @Override
    protected void onPause() {
        super.onPause();
        HBee.getInstance().pageStop(this);
    }

    @Override
    public boolean onEvent(int action, IEventData data) {
        // Action 10001 switches to the tab index carried in its IntEventData and counts as
        // handled. Any other action goes to the superclass, and its result is returned.
        boolean handled = true;

        switch (action) {
            case 10001:
                getTabHost().setCurrentTab(((IntEventData)data).getData());
                break;

            default:
                handled = super.onEvent(action, data);
                break;
        }

        return handled;
    }

    /**
     * A missing or detached navi_news fragment, or one of another type, gives false; otherwise the
     * fragment's column-dialog state decides.
     */
    protected boolean isNewsTabShowing() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("navi_news");
        return fragment != null && fragment.isAdded()
                && fragment instanceof MainNewsTabFragment
                && ((MainNewsTabFragment) fragment).isColumnDialogShown();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null) {
            // A column tid from the new intent is copied onto the activity's current intent, so
            // later reads of getIntent() see it. An empty tid leaves the earlier value in place.
            String tid = intent.getStringExtra("news_column_tid");
            // 新闻tab文章的tid存在
            if (!TextUtils.isEmpty(tid) && getIntent() != null) {
                getIntent().putExtra("news_column_tid", tid);
            }
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(resetExitPending);
        // A score task still held from the launch request is executed on the way out, then
        // dropped.
        if (scoreOpenAppTask != null) {
            scoreOpenAppTask.execute();
            scoreOpenAppTask = null;
        }

        // App-wide state is cleared (caches, float ad, open and open-path values, plugin info)
        // before the application release. super.onDestroy follows, and GalaxyUtils.onAppExit runs
        // last.
        BaseApplication.getInstance().clearCache();
        AdManager.setFloatAd((FloatAdBean) null);

        NewsListHelper.setOpen("");
        NewsListHelper.setOpenPath("");
        ConfigPlugin.setPluginInfo("");

        BaseApplication.getInstance().release();
        /*解绑sentry*/
        unbindSentryService();
        super.onDestroy();
        GalaxyUtils.onAppExit();
    }

    @Override
    public void onBackPressed() {
        Log.d("onBackPressed", "biz.MainActivity onBackPressed ");
        // The shown fragments take the back key first, then the back stack is popped. The install
        // prompt or exit logic runs only when neither took it.
        if (dispatchEventType(1)) {
            return;
        }

        FragmentManager manager = getSupportFragmentManager();
        // Returns true when an entry was popped, and in that case the press is consumed.
        boolean isEnd = manager.popBackStackImmediate();

        if (isEnd) {
            return;
        }
        // The channel decides between showing the install dialog, and reporting its exposure, or
        // going through the two-press exit.
        if (InnerAppInstaller.shouldPromptInstall(this, SystemUtils.getChannel())) {
            InnerAppDialog.createBuilder().show(this);
            GalaxyEventReporter.reportCoopX("邮箱大师曝光");
        } else {
            exitApp();
        }
    }

    public void exitApp() {
        // A first press shows the toast, opens a two-second window and returns. A second press
        // inside the window falls through to the exit work. After the window, resetExitPending
        // makes the next press count as a first press again.
        if (!exitPending) {
            exitPending = true;
            ToastHelper.showToast(this, R.string.a29);
            handler.postDelayed(resetExitPending, 2 * 1000);
            return;
        }
        // The silent wake-up is reset and its registration tag removed before the push-service
        // wake-up is scheduled again.
        WakeUpAlarms.resetSilentWakeup(this);
        AppPrefs.remove("pref_key_wakeup_alarm_register_tag");
        WakeUpAlarms.schedulePushServiceWakeup(this);

        // The deepest headline position is reported in buckets: 37 is sent as "37" and 150 as
        // "100+". A value of 0 or less reports nothing and keeps the pref. Otherwise the pref is
        // removed after reporting.
        int maxBrowsePos = AppPrefs.getInt("headline_max_browse_pos");
        if (maxBrowsePos > 0) {
            GalaxyEventReporter.reportEvP((maxBrowsePos > 100 ? "100+" : "" + maxBrowsePos));
            AppPrefs.remove("headline_max_browse_pos");
        }
        AppInitializer.init();
        PushManager.getInstance().clearInstance();
        AlarmHelper.onAppExit(getHostContext());
        finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Builds one tab indicator from layout fi and tags it with the tab name so findTabView can
     * locate it later. The child with id v2 is visible only on navi_pc.
     */
    protected void addTab(TabManager tabManager, LayoutInflater inflater, String name,
                          Class fragment, int image, int color,
                          int background, int label) {
        View cannelView = inflater.inflate(R.layout.fi, tabManager.getTabHost().getTabWidget(), false);
        cannelView.setBackgroundResource(background);
        cannelView.setTag(name);
        ImageView imageView = (ImageView)cannelView.findViewById(R.id.v1);
        TextView labelView = (TextView) cannelView.findViewById(R.id.v4);
        imageView.setImageResource(image);
        labelView.setTextColor(getResources().getColorStateList(color));
        labelView.setText(label);
        if ("navi_pc".equals(name)) {
            cannelView.findViewById(R.id.v2).setVisibility(View.VISIBLE);
        } else {
            cannelView.findViewById(R.id.v2).setVisibility(View.GONE);
        }
        tabManager.addTab(tabManager.getTabHost().newTabSpec(name).
                setIndicator(cannelView), fragment, null);
    }

    private void uploadOfficialAccounts() {
        // When due, the icons JSON is built on a pool thread. A non-empty result is reported in
        // onPostExecute, and the upload time is stamped then; an empty result stamps nothing.
        if (ExchangeAppManager.isOfficialAccountsUploadDue()) {
            ThreadPoolHelper.executeTask(new ThreadPoolTask<String>(){
                @Override
                public String doInBackground() {
                    return ExchangeAppManager.getBrandIconsJson();
                }

                @Override
                public void onPostExecute(String icons) {
                    if (!TextUtils.isEmpty(icons)) {
                        FeedbackReporter.reportEvent(icons);
                        ConfigDefault.setUploadOfficialAccountsTime(System.currentTimeMillis());
                    }
                }
            });
        }
    }

    public void reportExchangeTime() {
        // The installed-apps string is gathered on a pool thread and sent from onPostExecute as
        // sync request type 6. The upload time is stored only when the response code equals the
        // string "1".
        if (ExchangeAppManager.isInstalledUploadDue()) {
            ThreadPoolHelper.executeTask(new ThreadPoolTask<String>(){
                @Override
                public String doInBackground() {
                    return ExchangeAppManager.getInstalledAppsString();
                }

                @Override
                public void onPostExecute(String installedApps) {
                    CommonRequest<BaseCodeBean> request = new CommonRequest<>(
                            RequestFactory2.createSyncRequest(6, installedApps), new ResponseParser<BaseCodeBean>() {
                        @Override
                        public BaseCodeBean parse(String response) {
                            return JsonUtils.fromJson(response, BaseCodeBean.class);
                        }
                    });

                    sendRequest(request.setTransformer(new BaseRequest.Transformer<BaseCodeBean>() {
                        @Override
                        public BaseCodeBean transform(BaseCodeBean bean) {
                            if (bean != null && TextUtils.equals(bean.getCode(), "1")) {
                                ExchangeAppManager.setUploadInstalledTime(System.currentTimeMillis());
                            }
                            return bean;
                        }
                    }));
                }
            });
        }
    }

    protected void initTabHost(TabHost tabHost) {
        updatePcTab(tabHost);
    }

    /**
     * Finds the navi_pc tab by tag. When it exists it is made visible, and if it has an lc child,
     * that child follows plugin 10003 and v2 is shown.
     */
    private void updatePcTab(TabHost tabHost){
        View tagPc = findTabView(tabHost, "navi_pc");
        View pcImg = tagPc != null ? tagPc.findViewById(R.id.v2) : null;
        if (tagPc != null) {
            tagPc.setVisibility(View.VISIBLE);
            View pcTip = tagPc.findViewById(R.id.lc);
            if (pcTip != null) {
                // The tip shows while plugin 10003 (a new tag notice) is on; selecting the tab
                // turns it off again in refreshTabBadge.
                if (PluginSwitch.isPluginEnabled(10003)) {
                    pcTip.setVisibility(View.VISIBLE);
                } else {
                    pcTip.setVisibility(View.GONE);
                }
                pcImg.setVisibility(View.VISIBLE);
            }
        } else if (pcImg != null) {
            pcImg.setVisibility(View.GONE);
        }
    }

    /**
     * On a tab change, any animation on the avi view is cleared before the badge is refreshed for
     * the new tab id.
     */
    protected void initTabHost(TabHost tabHost, String tabId) {
        View fvImage = findViewById(R.id.avi);
        if (fvImage != null) {
            fvImage.clearAnimation();
        }
        refreshTabBadge(tabHost,tabId);
    }

    /**
     * Searches the tab widget's children in order, comparing each String tag set in addTab. A null
     * host, an empty id or no match returns null.
     */
    protected View findTabView(TabHost tabHost, String tabId) {
        if (tabHost != null && !TextUtils.isEmpty(tabId)) {
            TabWidget tabWidget = tabHost.getTabWidget();
            if (tabWidget != null) {
                for (int i = 0; i < tabWidget.getTabCount(); i++) {
                    View view = tabWidget.getChildTabViewAt( i );
                    if (view != null) {
                        String tag = (String) view.getTag();
                        if (tabId.equals(tag)) {
                            return view;
                        }
                    }
                }
            }
        }
        return null;
    }

    private void refreshTabBadge(TabHost tabHost, String tabId) {
        // Only selecting navi_pc can clear the lc badge, and only when disablePlugin(10003)
        // returns true.
        if ("navi_pc".equals(tabId) && PluginSwitch.disablePlugin(10003)) {
            hideTabBadge(tabHost);
        }

    }

    private void hideTabBadge( TabHost tabHost ) {
        View view = findTabView(tabHost, "navi_pc");
        if( view != null ) {
            view.findViewById(R.id.lc).setVisibility(View.GONE);
        }
    }
    public TabHost getTabHost() {
        return null;
    }

    @Override
    protected void onInitViews() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Empty hook, called after every notice load whether it succeeded or not.
     */
    protected void onNotifyRefresh() {
    }

    @Override
    public void onNotifyLoaded(boolean success, PCMyNotifyBean notify) {
        onNotifyRefresh();
    }

    /**
     * The profile request is sent with a callback that hands the result map to handleProfile.
     */
    private void loadUserProfile() {
        sendRequest(ProfileManager.loadProfile(BaseApplication.getInstance(), new BeanCallback<Map<String, Object>>() {
            @Override
            public void onResult(Map<String, Object> result) {
                handleProfile( result );
            }
        }));
    }

    /**
     * True once the clipboard was read for a link; it is read once per activity.
     */
    protected boolean isClipboardChecked() {
        return clipboardChecked;
    }

    /**
     * A page can copy a link tagged for the app ("今日爆点`{{url}}`!{{expire time}}!") before the app
     * is installed. The link becomes the pending link, the tagged text is replaced in the
     * clipboard so it is read only once, and the link is opened.
     */
    protected void parseClipboard() {
        // Set first, so the check counts as done even when no tagged label is present.
        clipboardChecked = true;
        ClipboardHelper clipboard = ClipboardHelper.getInstance();
        if (clipboard.hasTaggedLabel()) {
            String url = clipboard.extractTaggedText();
            if (!TextUtils.isEmpty(url)) {
                // The tagged long is stored as the link's expiry, which handlePendingLink compares
                // with the current time, treating 0 as no expiry.
                PendingLinkModel.getInstance().setPendingLink(url, clipboard.extractTaggedLong());
            }
            clipboard.copyDefaultText();
            // Tries the link at once. Without storage read permission handlePendingLink returns
            // early, and the link stays pending.
            handlePendingLink();
        }
    }

    @Override
    protected void handlePendingLink() {
        // Without READ_EXTERNAL_STORAGE nothing happens, and the pending link is kept for a later
        // call.
        if (!PermissionUtils.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return;
        }

        final PendingLinkModel model = PendingLinkModel.getInstance();
        if (model.hasPendingLink()) {
            final String url = model.getLinkUrl();
            if (!TextUtils.isEmpty(url)) {
                final long expired = model.getExpireTime();
                // time in milliseconds
                if (expired == 0 || System.currentTimeMillis() < expired) {
                    Uri uri = Uri.parse(url);
                    Intent intent = SchemeUtils.createIntentForUri(this, uri);
                    // The intent is started only when handleUri returns true and an intent was
                    // actually built.
                    if (SchemeUtils.handleUri(this, intent, uri) && intent != null){
                        startActivity(intent);
                    }
                }
            }
            // 只尝试一次，成功或者超时
            model.clearPendingLink();
        }
    }


    public void refreshFeedCount() {
        // 调用反馈数量接口
        if (AccountModel.isLoggedIn()) {
            RequestParams feedCountRequest = RequestFactory2.getFeedCountRequest();
            CommonRequest<FeedCountBean> request = new CommonRequest<>(feedCountRequest, new ResponseParser<FeedCountBean>() {
                @Override
                public FeedCountBean parse(String response) {
                    return JsonUtils.fromJson(response, FeedCountBean.class);
                }
            }, new ResponseListener<FeedCountBean>() {
                @Override
                public void onError(int id, VolleyError error) {
                }

                @Override
                public void onSuccess(int id, FeedCountBean bean) {
                    handleFeedCount(bean);
                }
            });
            sendRequest(request);
        }
    }

    /**
     * A non-null bean is always dispatched as event 102. For a signed-in user the count is also
     * stored, and a positive count posts new-tag notice 10003.
     */
    private void handleFeedCount(FeedCountBean bean) {
        if (bean != null) {
            if (AccountModel.isLoggedIn()) {
                if (bean.getFeedcount() > 0) {
                    NotifyCenter.getInstance().post("key_notify_new_tag", Integer.valueOf(10003));
                }
                ConfigCommentFollow.setFeedCount(bean.getFeedcount());
            }
            dispatchEvent(102, bean);
        }
    }

    private void startPushIfNeeded() {
        // Push starts only if it is neither started nor disabled and the native library path is
        // set and ready.
        if (PushManager.isStarted() || PushManager.isDisabled()) {
            return;
        }
        if (!TextUtils.isEmpty(ReadSoUtil.getInstance().getSoPath()) && ReadSoUtil.getInstance().isSoReady()) {
            PushManager.start(true, true);
        }
    }

    /**
     * Two separate sources can post new-tag notice 10003: the profile's notify flag and a changed
     * wallet text. The wallet check runs even when result is null.
     */
    private void handleProfile(Map<String, Object> result){
        if(result != null){
            Map<String, Object> map = result;
            BeanProfile user = (BeanProfile)ResultUtils.getResultData(map);
            boolean shouldRefreshPCBadgeText = false;
            if(user != null && user.getNotifyNewTag()){
                shouldRefreshPCBadgeText = true;
            }
            if(shouldRefreshPCBadgeText){
                NotifyCenter.getInstance().post("key_notify_new_tag", Integer.valueOf(10003));
            }
        }
        String newText = ServerConfigCache.getInstance().getPCWalletText();
        String oldText = ConfigDefault.getPCWalletText("");
        // A changed, non-empty wallet text is stored with the list flag set, so the same text does
        // not post the notice again.
        if(!TextUtils.isEmpty(newText) && !newText.equals(oldText)){
            ConfigDefault.setPCWalletText(newText);
            ConfigDefault.setPCWalletListFlag(true);
            NotifyCenter.getInstance().post("key_notify_new_tag", Integer.valueOf(10003));
        }
    }

    private void bindSentryService() {
        if (SentryReporter.isEnabled()) {
            Intent intent = new Intent(this, SentrySendService.class);
            this.sentryConnection = new SentrySendService.EmptyServiceConnection();
            bindService(intent, this.sentryConnection,
                    Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Checks the field, so nothing is unbound when reporting was off and the service was never
     * bound.
     */
    private void unbindSentryService() {
        if (this.sentryConnection != null)
            unbindService(this.sentryConnection);
    }
}
