/*
 * Runs the app's bottom-tab main screen. Tabs are built into a tab host, and a tab manager swaps
 * the fragment for each tab. The first tab comes from saved state, intent extras or navigation
 * tags, and each tab change drives analytics, the status bar tint, the video-tab flag and ad
 * dialog cancelability. Overlay views (audio wave bar, collect card, guide bubble, message popup)
 * are inflated from view stubs only when first needed, then shown in response to event-center
 * keys, notify loads and audio playback. Login, logout and open-box callbacks drive the task tab's
 * red-dot tip and the first tab's icon. The four event keys, the account listener and the open-box
 * timers are set up in onCreate and released in onDestroy.
 */
package com.netease.nr.phone.main;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.netease.newsreader.framework.event.EventCenter;
import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.base.event.StringEventData;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.news.column.NewsColumnModel;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.nr.base.activity.BaseActivity;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.config.explorerconfig.ExploreConfigManager;
import com.netease.nr.base.config.popup.PopupManager;
import com.netease.nr.base.config.serverconfig.ServerConfigCache;
import com.netease.nr.base.misc.ThemeBinder;
import com.netease.nr.base.view.ViewUtils;
import com.netease.nr.biz.ad.AdDialogState;
import com.netease.nr.biz.audio.AudioPlayer;
import com.netease.nr.biz.audio.AudioWaveView;
import com.netease.nr.biz.collect.CollectCardDialog;
import com.netease.nr.biz.collect.CollectCardManager;
import com.netease.nr.biz.collect.CollectSmallCardView;
import com.netease.nr.biz.collect.bean.RequestCardData;
import com.netease.nr.biz.loginguide.FirstLoginDialogHelper;
import com.netease.nr.biz.navi.NavigationTitles;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.pc.account.msg.MyMessageFragment;
import com.netease.nr.biz.pc.account.msg.PopupMsgView;
import com.netease.nr.biz.pc.account.msg.bean.PCMyNotifyBean;
import com.netease.nr.biz.pc.account.task.OpenAppTask;
import com.netease.nr.biz.pc.account.task.UserInviteTask;
import com.netease.nr.biz.pc.account.task.UserOpenRedPacketTask;
import com.netease.nr.biz.pc.main.bean.BeanProfile;
import com.netease.nr.biz.pc.score.OpenBoxManager;
import com.netease.nr.biz.pc.score.TimerScoreModel;
import com.netease.nr.biz.plugin.switches.PluginSwitch;
import com.netease.nr.biz.pushpermission.PushPermissionGuide;
import com.netease.nr.biz.score.CoinFlushRegistry;
import com.netease.nr.biz.update.UpdateHelper;
import com.netease.nr.phone.main.guide.bubble.BubbleBean;
import com.netease.nr.phone.main.guide.bubble.BubbleView;
import com.netease.util.fragment.FragmentIntentFactory;
import com.netease.util.fragment.TabManager;
import com.netease.util.system.StatusBarTint;
import com.netease.util.system.StatusBarUtils;
import com.netease.util.system.SystemUtils;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

/**
 * Extends the base main activity and acts as its own listener for tab changes, same-tab
 * reselection, event-center events, open-box state and audio view clicks, so all of those
 * callbacks land in this class.
 */
public class MainActivity extends com.netease.nr.biz.main.MainActivity implements TabHost.OnTabChangeListener, EventCenter.EventListener, com.netease.nr.base.view.TabHost.OnSameTabSelectedListener, OpenBoxManager.OpenBoxListener, AudioWaveController.OnAudioClickListener {
    /**
     * Assigned in onCreate; several methods still check it for null because they can be reached
     * through listeners.
     */
    private com.netease.nr.base.view.TabHost tabHost;
    /**
     * Ties each tab tag to a fragment class inside the content container, and lets later code look
     * up a tab's live fragment by its tag.
     */
    private TabManager fragmentSwitcher;
    private ThemeManager skinManager;
    private ThemeBinder statusBarHelper;

    public static int pendingTabIndex = 0;
    public static int pendingTabCount = 0;
    /**
     * Starts this screen with a one-level tab tag and a two-level column tag. onResumeFragments
     * reads both extras once and then drops the intent.
     */
    public static void start(Context context, String naviTagOneLevel, String naviTagTwoLevel) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("go_to_navi_one_level", naviTagOneLevel);
        intent.putExtra("go_to_navi_two_level", naviTagTwoLevel);
        context.startActivity(intent);
    }

    /**
     * The playing callback can fire before the audio views exist, so it inflates their stub first;
     * bind would otherwise receive null views. attach and detach are paired with onResume and
     * onPause.
     */
    private AudioWaveController audioWaveHelper = new AudioWaveController(new AudioWaveController.OnPlayingListener() {
        @Override
        public void onPlaying() {
            ensureAudioView();
            audioWaveHelper.bind(findViewById(R.id.anu), (AudioWaveView) findViewById(R.id.anv), MainActivity.this);
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pw);

        skinManager = ThemeManager.getInstance();
        statusBarHelper = new ThemeBinder(this, R.id.q2);
        tabHost = (com.netease.nr.base.view.TabHost) findViewById(R.id.avi);
        // A TabHost found by id, rather than supplied by a TabActivity, must be set up before any
        // tab is added.
        tabHost.setup();
        tabHost.getTabWidget().setOrientation(LinearLayout.HORIZONTAL);
        tabHost.getTabWidget().setDividerDrawable(this.getResources().getDrawable(R.drawable.bj));
        tabHost.setOnSameTabSelectedListener(this);

        LayoutInflater inflater = LayoutInflater.from(this);
        // The manager has to exist before addTabs, because each addTab call registers its tab
        // through it.
        fragmentSwitcher = new TabManager(this, tabHost, R.id.avj);
        fragmentSwitcher.setTabChangeListener(this);
        addTabs(inflater);

        // A logged-out user starts with the task-tab dot shown. A logged-in user starts with it
        // hidden, and a sign-box request is sent, whose result can change the dot later through
        // onStateChanged.
        boolean tabTaskShowRedDot = false;
        if (!AccountModel.isLoggedIn()) {
            tabTaskShowRedDot = true;
        } else {
            Log.d("OPEN_BOX_LOG", "MainActivity AccountModel is login, requestSignBox ");
            tabTaskShowRedDot = false;
            OpenBoxManager.getInstance().requestSignBox();
        }
        Log.d("OPEN_BOX_LOG", "MainActivity flushTaskTab isShow = " + tabTaskShowRedDot);
        // onStateChanged posts its work to the main looper, so the dot is updated only after
        // onCreate returns and the tab views exist.
        onStateChanged(tabTaskShowRedDot);
        // A restored index wins over the intent extra. The intent index is bounded by the tab
        // count because the video-tab layout has only three tabs; for example, index 3 with three
        // tabs is ignored and tab 0 stays current.
        if (savedInstanceState != null) {
            tabHost.setCurrentTab(savedInstanceState.getInt("main_activity_tab_index", 0));
        } else {
            int initTabIndex = getIntent().getIntExtra("main_tab_index", 0);
            if (initTabIndex < tabHost.getTabWidget().getTabCount()) {
                tabHost.setCurrentTab(initTabIndex);
            }
        }

        // The update check runs only on a non-syncing launch with no pending popup, and the stale
        // popup config is cleared first.
        if (!isSyncing() && !PopupManager.shouldShowPopup()) {
            PopupManager.clearPopupConfig();
            UpdateHelper.checkAndShowUpdate(this);
        }
        // On a syncing launch the first-login dialog state is reset once and marked, so the reset
        // is not repeated while the status stays set.
        if (isSyncing() && !FirstLoginDialogHelper.getStatus()) {
            FirstLoginDialogHelper.reset();
            FirstLoginDialogHelper.setStatus(true);
        }

        // Each key registered here is unregistered in onDestroy with the same listener; if a key
        // were missing there, the event center would keep a reference to a destroyed activity.
        EventCenter.getInstance().register("key_collect_card_anim_end", this);
        EventCenter.getInstance().register("key_new_user_red_packet", this);
        EventCenter.getInstance().register("key_subscribe_bubble", this);
        EventCenter.getInstance().register("key_notify_new_tag", this);
        AccountModel.addAccountListener(loginListener);
        PushPermissionGuide.getInstance().onAppLaunch(getHostContext());
        OpenBoxManager.getInstance().setListener(this);
    }

    /**
     * ViewStub.inflate replaces the stub in the hierarchy, so after the first call the stub lookup
     * would fail. The inflated card is therefore looked up first, and the stub is used only while
     * the card is absent.
     */
    private CollectSmallCardView getCollectCardView() {
        CollectSmallCardView view = (CollectSmallCardView) findViewById(R.id.an2);
        if (view == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.avl);
            view = (CollectSmallCardView) stub.inflate();
        }
        return view;
    }

    /**
     * Inflates the audio bar at most once; afterwards the view exists under its own id and the
     * stub is gone.
     */
    private void ensureAudioView() {
        if (findViewById(R.id.anu) == null) {
            ((ViewStub) findViewById(R.id.avk)).inflate();
        }
    }

    private PopupMsgView popupMsgView;
    private BubbleView bubbleView;



    /**
     * Inflates the message popup once and attaches its touch handling at that time; later calls
     * with the popup already present change nothing here.
     */
    private void initPopupMsgView(final PCMyNotifyBean.BubbleListBean bubble) {
        if (popupMsgView == null) {
            popupMsgView = (PopupMsgView) ((ViewStub) findViewById(R.id.avn)).inflate();
            popupMsgView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent ev) {
                    boolean handled = false;
                    // Only ACTION_DOWN opens the message center and consumes the event; any other
                    // action is left unhandled.
                    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                        openMessageCenter();
                        handled = true;
                        if (bubble != null) {
                            GalaxyEventReporter.reportBubbleAction("消息", "点击", bubble.getId());
                        }
                    }
                    return handled;
                }
            });
        }
    }

    /**
     * Inflates the guide bubble container once. Touches on the container hide the bubble but
     * return false, so they still reach the views underneath. A tap on the bubble itself is
     * consumed, switches to the personal-center tab and reports a click.
     */
    private void ensureBubbleLayout() {
        if (bubbleLayout == null) {
            bubbleLayout = (RelativeLayout) ((ViewStub) findViewById(R.id.avm)).inflate();
            bubbleLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent ev) {
                    hideBubbleIfShown();
                    return false;
                }
            });
            bubbleView = (BubbleView) findViewById(R.id.anr);
            bubbleView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent ev) {
                    boolean handled = false;
                    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                        selectTabByTag("navi_pc");
                        if (bubbleView != null) {
                            BubbleBean bubble = bubbleView.getBubbleBean();
                            if (bubble != null) {
                                String bubbleText = bubble.getText();
                                // Which guide is showing is told by comparing the displayed text
                                // with known string resources; a text that matches none of them
                                // switches tabs but reports nothing.
                                if (getString(R.string.kl).equals(bubbleText)) {
                                    GalaxyEventReporter.reportBubbleActionNoExtra("我的订阅引导", "点击");
                                }  else if (getString(R.string.kk).equals(bubbleText)) {
                                    GalaxyEventReporter.reportBubbleActionNoExtra("集卡引导", "点击");
                                } else if(getString(R.string.le).equals(bubbleText)) {
                                    GalaxyEventReporter.reportBubbleActionNoExtra("\u65B0\u7528\u6237\u9001\u73B0\u91D1\u6D3B\u52A8_\u67E5\u770B\u8BE6\u60C5", "点击");
                                } else if (getString(R.string.lf).equals(bubbleText)) {
                                    GalaxyEventReporter.reportBubbleActionNoExtra("\u65B0\u7528\u6237\u9001\u73B0\u91D1\u6D3B\u52A8_\u94B1\u5728\u8FD9\u513F", "点击");
                                }
                            }
                        }
                        handled = true;
                    }
                    return handled;
                }
            });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        int initTabIndex = getIntent().getIntExtra("main_tab_index", 0);
        String pushSchemeValue = getIntent().getStringExtra("scheme_value");
        if (!TextUtils.isEmpty(pushSchemeValue) && ("topline://startup".equals(pushSchemeValue) || "pushview://mainpersonalcenter".equals(pushSchemeValue))) {
            if (initTabIndex < tabHost.getTabWidget().getTabCount()) {
                tabHost.setCurrentTab(initTabIndex);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("BaseActivity_LOG", "----- MainActivity  onResume() ----");
        Log.d("RedPacketLog", "onResume");
        audioWaveHelper.attach();
        initTabHost(tabHost);

        // Invite and red-packet handling happen before parseClipboard in this branch.
        if (!isClipboardChecked()) {
            Log.d("ClickBoard_LOG", "MainActivity onResume() isChecked = false, 解析剪贴板");
            handleInviteTasks();
            parseClipboard();
        }
    }
    /**
     * Three independent checks, each of which can act on the same call. The invite is handled only
     * when no invite code is stored yet and one parses. The red packet opens 500 ms later on a
     * handler tied to the calling thread's looper, which is the main thread when called from
     * onResume.
     */
    private void handleInviteTasks() {
        if (UserInviteTask.getInstance().isInviteCodeEmpty() && UserInviteTask.getInstance().parseInviteCode()) {
            Logger.info("UserInviteTask", "doInviteLogic");
            UserInviteTask.getInstance().handleInvite(this);
        }
        if (UserOpenRedPacketTask.getInstance().parseRedPacketUrl()) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.info("UserInviteTask", "doOpenRedBoxLogic");
                    UserOpenRedPacketTask.getInstance().openRedPacket(MainActivity.this);
                }
            }, 500);
        }
        if (OpenAppTask.getInstance().isWhitelistedOpenAppUrl()) {
            OpenAppTask.getInstance().openApp(this);
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        if (getIntent() != null) {
            String naviTagOneLevel = getIntent().getStringExtra("go_to_navi_one_level");
            if (!TextUtils.isEmpty(naviTagOneLevel)) {
                selectTabByTag(naviTagOneLevel);
                String naviTagTwoLevel = getIntent().getStringExtra("go_to_navi_two_level");
                if (!TextUtils.isEmpty(naviTagTwoLevel) && fragmentSwitcher != null) {
                    Fragment f = fragmentSwitcher.getFragmentByTag("navi_news");
                    if (f instanceof MainNewsTabFragment) {
                        ((MainNewsTabFragment) f).onColumnSelected(naviTagTwoLevel);
                    }
                }
                setIntent(null); // 避免在onResume再次跳转
            }
        }

        // Runs on every fragment resume, separate from the tag navigation above.
        if (isNewsTabShowing()) {
            hideTabHost();
        }
    }

    /**
     * Scans every tab view and compares its tag. The loop does not stop at a match, so if tags
     * repeat the last match ends up current. An empty tag or no match leaves the current tab
     * unchanged.
     */
    private void selectTabByTag(String naviTag) {
        if (!TextUtils.isEmpty(naviTag) && tabHost != null) {
            TabWidget tabWidget = tabHost.getTabWidget();
            if (tabWidget != null) {
                for (int index = 0; index < tabWidget.getTabCount(); ++index) {
                    View tabView = tabWidget.getChildTabViewAt(index);
                    if (tabView != null && naviTag.equals((String) tabView.getTag())) {
                        tabHost.setCurrentTab(index);
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        audioWaveHelper.detach();
    }

    @Override
    protected void onDestroy() {
        CollectSmallCardView cardView = (CollectSmallCardView) findViewById(R.id.an2);
        if (cardView != null) {
            cardView.cancelAnimations();
        }
        EventCenter.getInstance().unregister("key_collect_card_anim_end", this);
        EventCenter.getInstance().unregister("key_new_user_red_packet", this);
        EventCenter.getInstance().unregister("key_subscribe_bubble", this);
        EventCenter.getInstance().unregister("key_notify_new_tag", this);
        AccountModel.removeAccountListener(loginListener);
        OpenBoxManager.getInstance().stopTimer();
        OpenBoxManager.getInstance().release();
        TimerScoreModel.getInstance(getHostContext()).stopTimer();
        TimerScoreModel.getInstance(getHostContext()).release();

        UserInviteTask.resetInstance();
        UserOpenRedPacketTask.resetInstance();
        super.onDestroy();
    }

    @Override
    protected boolean canSlideBack() {
        return false;
    }

    @Override
    public void onTabChanged(String tabTag) {
        initTabHost(tabHost, tabTag);
        String columnName = NavigationTitles.getNavigationTitle(this, tabTag);
        GalaxyEventReporter.reportTabX(columnName);
        NewsColumnModel.setPendingColumnId(columnName);
        if ("navi_pc".equals(tabTag)) {
            NewsColumnModel.setDefaultColumnName(columnName);
            GalaxyEventReporter.reportDu(columnName);
            GalaxyEventReporter.reportColumnCurrent();
            if (AccountModel.isLoggedIn()) {
                // The exposure event fires only for a logged-in user whose stored info parses to a
                // non-null bean; an empty stored value is the default passed in.
                BeanProfile.WeMediaBean weMediaInfo = JsonUtils.fromJson(ConfigDefault.getKeyPcMainWeMediaInfo(""), BeanProfile.WeMediaBean.class);
                if (weMediaInfo != null) {
                    GalaxyEventReporter.reportUcx("管理网易号_曝光");
                }
            }
        }

        StatusBarTint tint = getStatusBarTint();
        if (tint != null) {
            // The video tab gets its own tint color with dark mode on; every other tab uses the
            // default color with dark mode off.
            if ("navi_video".equals(tabTag)) {
                tint.setColor(getResources().getColor(R.color.b8));
                StatusBarUtils.setDarkMode(this, true);
            } else {
                tint.setColor(getResources().getColor(R.color.b1));
                StatusBarUtils.setDarkMode(this, false);
            }
        }

        // The flag is set on both branches so the video fragment also learns when the user leaves
        // its tab; the instanceof check skips a fragment that has not been created yet.
        if ("navi_video".equals(tabTag)) {
            Fragment fragmentVideo = fragmentSwitcher.getFragmentByTag("navi_video");
            if (fragmentVideo instanceof MainVideoTabFragment) {
                ((MainVideoTabFragment) fragmentVideo).setIsOnVideoTab(true);
            }
        } else {
            Fragment fragmentVideo = fragmentSwitcher.getFragmentByTag("navi_video");
            if (fragmentVideo instanceof MainVideoTabFragment) {
                ((MainVideoTabFragment) fragmentVideo).setIsOnVideoTab(false);
            }
        }
        if ("navi_task".equals(tabTag)) {
            dispatchEventType(203);
        }
        // The ad dialog can be cancelled only while the news tab is current.
        if ("navi_news".equals(tabTag)) {
            AdDialogState.getInstance(MainActivity.this).setCancelable(true);
        } else {
            AdDialogState.getInstance(MainActivity.this).setCancelable(false);
        }
        if ("navi_pc".equals(tabTag)) {
            CoinFlushRegistry.notifyCoinFlushListeners();
        }

        Log.d("AdDialogFragment", "onTabChanged , AdFloatButton visible :" + AdDialogState.getInstance(MainActivity.this).isVisible()
                + ",  currentTab: " + getCurrentTabIndex() + ", tabString: " + getCurrentTabTag() + ", density:" + SystemUtils.getDensity()
                + ", densityDpi:" + SystemUtils.getDensityDpi());

        hideBubbleIfShown();
        dispatchEvent(10, new StringEventData(tabTag));

        OpenBoxManager.getInstance().checkNotify();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("main_activity_tab_index", tabHost.getCurrentTab());
    }

    @Override
    protected void applyTheme(ThemeManager skinManager) {
        super.applyTheme(skinManager);
        statusBarHelper.apply(R.color.x_);
        skinManager.applyBackground(findViewById(R.id.avi), R.drawable.bi);
        skinManager.applyBackground(findViewById(R.id.uz), R.color.b3);

        if (bubbleView != null) {
            skinManager.applyBackground(bubbleView.findViewById(R.id.qu), R.drawable.v0);
        }

        applyTabTheme();
        if (popupMsgView != null) {
            popupMsgView.applyTheme();
        }
    }

    /**
     * Server config picks the layout. The default order gives news 0, video 1, task 2 and personal
     * center 3; the video-tab layout drops the task tab, so personal center becomes index 2.
     */
    private void addTabs(LayoutInflater inflater) {
        if (ServerConfigCache.getInstance().isVideoTab()) {
            addTabsWithoutTask(inflater);
        } else {
            addDefaultTabs(inflater);
        }
    }

    private void addDefaultTabs(LayoutInflater inflater) {
        addTab(fragmentSwitcher, inflater, "navi_news", MainNewsTabFragment.class, R.drawable.eb, R.color.a0b, R.drawable.e9, R.string.l6);
        addTab(fragmentSwitcher, inflater, "navi_video", MainVideoTabFragment.class, R.drawable.ef, R.color.a0b, R.drawable.e9, R.string.lc);
        addTab(fragmentSwitcher, inflater, "navi_task", MainTaskTabFragment.class, R.drawable.wk, R.color.a0b, R.drawable.e9, R.string.l_);
        addTab(fragmentSwitcher, inflater, "navi_pc", MainPersonCenterExplorerFragment.class, R.drawable.ec, R.color.a0b, R.drawable.e9, R.string.l9);
    }

    private void addTabsWithoutTask(LayoutInflater inflater) {
        addTab(fragmentSwitcher, inflater, "navi_news", MainNewsTabFragment.class, R.drawable.eb, R.color.a0b, R.drawable.e9, R.string.l6);
        addTab(fragmentSwitcher, inflater, "navi_video", MainVideoTabFragment.class, R.drawable.ef, R.color.a0b, R.drawable.e9, R.string.lc);
        addTab(fragmentSwitcher, inflater, "navi_pc", MainPersonCenterExplorerFragment.class, R.drawable.ec, R.color.a0b, R.drawable.e9, R.string.l9);
    }

    /**
     * For each tab view, recolors the divider and tip icon, then picks the icon and text color by
     * tag. A tag that matches no branch leaves the drawable null, which clears the icon.
     */
    private void applyTabTheme() {
        if (tabHost != null) {
            TabWidget widget = tabHost.getTabWidget();
            if (widget != null) {
                for (int i = 0; i < widget.getTabCount(); i++) {
                    View view = widget.getChildTabViewAt(i);
                    if (view == null) {
                        continue;
                    }
                    ColorStateList dividerColor = skinManager.getColorStateList(getHostContext(), R.color.b3);
                    View dividerView = view.findViewById(R.id.uz);
                    dividerView.setBackgroundColor(dividerColor.getDefaultColor());

                    TextView textView = (TextView) view.findViewById(R.id.v4);
                    ImageView imageView = (ImageView) view.findViewById(R.id.v1);
                    ImageView tipsView = (ImageView) view.findViewById(R.id.lc);
                    tipsView.setImageDrawable(skinManager.getDrawable(getHostContext(), R.drawable.e6));
                    Drawable drawable = null;

                    ColorStateList textColor = skinManager.getColorStateList(getHostContext(), R.color.a0b);
                    String tag = (String) view.getTag();
                    if ("navi_news".equals(tag)) {
                        drawable = skinManager.getDrawable(getHostContext(), R.drawable.eb);
                        textColor = skinManager.getColorStateList(getHostContext(), R.color.a0b);

                        // Only the news tab's badge is restyled, and only if that view has a
                        // badge.
                        TextView badgeNum = (TextView) view.findViewById(R.id.ld);
                        if (badgeNum != null) {
                            badgeNum.setBackgroundDrawable(getThemeManager().getDrawable(getHostContext(), R.drawable.qo));
                            skinManager.applyTextColor(badgeNum, R.color.ar);
                        }

                    } else if ("navi_top_news".equals(tag)) {
                        drawable = skinManager.getDrawable(getHostContext(), R.drawable.ee);
                        textColor = skinManager.getColorStateList(getHostContext(), R.color.a0b);
                    } else if ("navi_live".equals(tag)) {
                        drawable = skinManager.getDrawable(getHostContext(), R.drawable.e_);
                        textColor = skinManager.getColorStateList(getHostContext(), R.color.a0b);
                    } else if ("navi_video".equals(tag)) {
                        drawable = skinManager.getDrawable(getHostContext(), R.drawable.ef);
                        textColor = skinManager.getColorStateList(getHostContext(), R.color.a0b);
                    } else if ("navi_task".equals(tag)) {
                        drawable = skinManager.getDrawable(getHostContext(), R.drawable.wk);
                        textColor = skinManager.getColorStateList(getHostContext(), R.color.a0b);
                    } else if ("navi_pc".equals(tag)) {
                        drawable = skinManager.getDrawable(getHostContext(), R.drawable.ec);
                        textColor = skinManager.getColorStateList(getHostContext(), R.color.a0b);
                    }

                    textView.setTextColor(textColor);
                    imageView.setImageDrawable(drawable);
                }
            }
        }
    }

    @Override
    public TabHost getTabHost() {
        return tabHost;
    }

    @Override
    public void onAudioViewClick(View view) {
        NewsRouter.openAudioPlay(this, AudioPlayer.fetchPlayingKey(this), null, null, false);
    }

    private RelativeLayout bubbleLayout;

    /**
     * Changes visibility only from VISIBLE to GONE; a layout that is INVISIBLE or not inflated is
     * left as is.
     */
    private void hideBubble() {
        if (bubbleLayout != null && bubbleLayout.getVisibility() == View.VISIBLE) {
            bubbleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the layout only from GONE, so it does not override an INVISIBLE state.
     */
    private void showBubble() {
        if (bubbleLayout != null && bubbleLayout.getVisibility() == View.GONE) {
            bubbleLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefreshNewsTab() {
        dispatchEventType(9);
    }

    @Override
    public void onNotifyRefresh() {
        super.initTabHost(tabHost);
    }

    /**
     * clearAnimation cancels any running hide animation before the view is shown. The show
     * animation is optional, while hideTabHost always animates. Both do nothing when the bar is
     * already in the target state.
     */
    public void showTabHost(boolean anim) {
        View tabCntainer = findViewById(R.id.avi);
        if (tabCntainer != null && tabCntainer.getVisibility() != View.VISIBLE) {
            tabCntainer.clearAnimation();
            if (anim) {
                tabCntainer.startAnimation(AnimationUtils.loadAnimation(this, R.anim.v));
            }
            tabCntainer.setVisibility(View.VISIBLE);
        }
    }

    public void hideTabHost() {
        View tabCntainer = findViewById(R.id.avi);
        if (tabCntainer != null && tabCntainer.getVisibility() == View.VISIBLE) {
            tabCntainer.clearAnimation();
            tabCntainer.startAnimation(AnimationUtils.loadAnimation(this, R.anim.w));
            tabCntainer.setVisibility(View.GONE);
        }
    }

    /**
     * Shared between animateTaskTab and the runnable it posts; the runnable can reset it to false.
     */
    private boolean signBoxShowing = false;
    /**
     * Returns -1 when the tab host is not set; getCurrentTabTag relies on that value.
     */
    public int getCurrentTabIndex() {
        return tabHost == null ? -1 : tabHost.getCurrentTab();
    }

    /**
     * Acts on tab 0's icon. When logged in, it proceeds unless no sign box is showing and tab 0 is
     * current. When logged out, it proceeds only if no sign box is showing. For example, logged
     * out with signBoxShowing false sets the flag to true and shows the unsigned icon.
     */
    public void animateTaskTab(boolean isLogin, boolean signBoxHasOpen, final boolean isFromAdFloatButton) {
        final int currentTab = getCurrentTabIndex();
        if ((!isLogin || signBoxShowing || currentTab != 0) && (isLogin || !signBoxShowing)) {
            signBoxShowing = !isLogin;
            final View tabView = tabHost.getTabWidget().getChildTabViewAt(0);
            final ImageView iconView = (ImageView)tabView.findViewById(R.id.v1);
            int unsignDrawable = R.drawable.wj;
            int signDrawable = R.drawable.eb;
            int adTimerBox = R.drawable.ea;
            int adTimerBoxOpen = R.drawable.ed;
            // Without the ad button, the icon follows the login state; a call from the ad button
            // uses the timer-box pair instead, and also hides the badge.
            int drawableID = isLogin ? signDrawable : unsignDrawable;
            if (isFromAdFloatButton) {
                drawableID = isLogin ? adTimerBox : adTimerBoxOpen;
            }

            final Drawable drawable = skinManager.getDrawable(getHostContext(), drawableID);

            final TextView redDotView = (TextView)tabView.findViewById(R.id.ld);
            setBadgeVisible(redDotView, isFromAdFloatButton ? false : signBoxHasOpen);

            iconView.setImageDrawable(drawable);
            // The posted runnable runs on a later UI message, after the new drawable is set. Only
            // an AnimationDrawable is touched: it starts for an ad-button call while tab 0 is
            // current; otherwise it is stopped, the flag and badge are cleared and the default
            // icon is restored.
            iconView.post(new Runnable() {
                @Override
                public void run() {
                    Drawable drawable = iconView.getDrawable();
                    if (drawable instanceof AnimationDrawable) {
                        final AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                        if (isFromAdFloatButton && currentTab == 0) {
                            animationDrawable.start();
                        } else {
                            animationDrawable.stop();
                            signBoxShowing = false;
                            Drawable defaultDrawable = skinManager.getDrawable(getHostContext(), R.drawable.eb);
                            TextView view = (TextView)tabView.findViewById(R.id.ld);
                            setBadgeVisible(view, signBoxShowing);
                            iconView.setImageDrawable(defaultDrawable);
                        }
                    }
                }
            });
        }
    }

    /**
     * A shown badge always gets the fixed text "10"; a null view is ignored.
     */
    private void setBadgeVisible(TextView badgeTextView, boolean visible) {
        if (badgeTextView != null) {
            if (visible) {
                badgeTextView.setVisibility(View.VISIBLE);
                badgeTextView.setText("10");
            } else {
                badgeTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Anchors the card to the last tab's icon, which is personal center in both layouts. Type "1"
     * shows the small card over that icon; type "2" opens a dialog at the icon's screen position;
     * any other type does nothing.
     */
    public void showCollectCard(RequestCardData requestData) {
        if (tabHost == null || tabHost.getTabWidget() == null) {
            return;
        }
        String cardType = requestData.getCardType();
        if (tabHost != null) {
            int tabCount = tabHost.getTabWidget().getChildCount();
            View tabView = tabHost.getTabWidget().getChildTabViewAt(tabCount -1);
            if (tabView != null) {
                View iconView = tabView.findViewById(R.id.v1);
                if ("1".equals(cardType)) {
                    // 是小卡片的时候
                    final CollectSmallCardView cardView = getCollectCardView();
                    if (iconView != null && cardView != null) {
                        cardView.showCard(iconView, requestData);
                        cardView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                boolean handled = false;
                                if (v instanceof CollectSmallCardView) {
                                    CollectSmallCardView cardView = (CollectSmallCardView) v;
                                    View cardViewChild = cardView.getCardView();
                                    int[] location = new int[2];
                                    cardViewChild.getLocationOnScreen(location);
                                    // Both the rectangle and the raw coordinates are in screen
                                    // space. For example, a child at (100,1500) sized 200x120
                                    // gives 100..300 by 1500..1620; a touch at (150,1550)
                                    // interrupts, while one at (50,1550) starts the shrink.
                                    RectF rect = new RectF(location[0], location[1], location[0] + cardViewChild.getWidth(), location[1] + cardViewChild.getHeight());
                                    if (rect.contains(event.getRawX(), event.getRawY())) {
                                        cardView.setInterrupt(MainActivity.this);
                                    } else {
                                        cardView.startShrink();
                                    }
                                    handled = true;
                                }
                                return handled;
                            }
                        });
                    }

                } else if ("2".equals(cardType)) {
                    int[] location = new int[2];
                    iconView.getLocationOnScreen(location);
                    CollectCardDialog.start(MainActivity.this, requestData, location);
                }
            }
        }
    }

    /**
     * A non-null bubble view shows that the bubble layout was inflated.
     */
    public void hideBubbleIfShown() {
        if (bubbleView != null) {
            hideBubble();
        }
    }

    @Override
    public void onEvent(String key, int arg1, int arg2, Object data) {
        switch (key) {
            case "key_collect_card_anim_end":
                if (CollectCardManager.tryShowBubble()) {
                   // The bubble layout must be inflated before bubbleView is used, or the next
                   // calls would hit a null view.
                   ensureBubbleLayout();
                    BubbleBean bubbleBean = new BubbleBean();
                    bubbleBean.setText(getString(R.string.kk));
                    bubbleBean.setIcon(R.drawable.sh);
                    bubbleView.setBubbleBean(bubbleBean);
                    showBubble();
                    // Exposure is reported only when the layout really ended up visible, since
                    // showBubble changes nothing unless the layout was GONE.
                    if (bubbleLayout != null && bubbleLayout.getVisibility() == View.VISIBLE) {
                        GalaxyEventReporter.reportBubbleActionNoExtra("集卡引导", "曝光");
                    }

                } else {
                    hideBubbleIfShown();
                }
                break;

            case "key_subscribe_bubble":
                ensureBubbleLayout();
                BubbleBean bubbleBean = new BubbleBean();
                bubbleBean.setText(getString(R.string.kl));
                bubbleBean.setIcon(0);
                bubbleView.setBubbleBean(bubbleBean);
                showBubble();
                if (bubbleLayout != null && bubbleLayout.getVisibility() == View.VISIBLE) {
                    GalaxyEventReporter.reportBubbleActionNoExtra("我的订阅引导", "曝光");
                }
                break;
            case "key_notify_new_tag":
                if (data instanceof Integer && 10003 == ((Integer) data).intValue()) {
                    if (!PluginSwitch.isPluginEnabled(10003)) {
                        PluginSwitch.setPluginEnabled(10003, true);
                    }
                    onNotifyRefresh();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onNotifyLoaded(boolean isNotifyAll, PCMyNotifyBean bean) {
        super.onNotifyLoaded(isNotifyAll, bean);
        handlePcNotify(isNotifyAll, bean);
    }

    /**
     * A load that brings a bubble shows the popup with the first one; any other load hides it.
     */
    private void handlePcNotify(boolean isNotifyAll, PCMyNotifyBean bean) {
        PCMyNotifyBean.BubbleListBean bubble = null;
        if (isNotifyAll && bean != null && bean.getBubbleList() != null && !bean.getBubbleList().isEmpty()) {
            bubble = bean.getBubbleList().get(0);
        }
        setPopupVisible(bubble != null, bubble);
    }

    /**
     * A show request with a bubble inflates the popup and displays it unless personal center is
     * the current tab. It also installs the touch interceptor, which the hide branch removes. A
     * show request with a null bubble only inflates.
     */
    private void setPopupVisible(boolean visible, final PCMyNotifyBean.BubbleListBean bubble) {
        if (visible) {
            initPopupMsgView(bubble);
            if (popupMsgView != null && bubble != null && !"navi_pc".equals(getCurrentTabTag())) {
                int screenWidth = SystemUtils.getScreenWidth();
                if (tabHost.getTabWidget().getChildCount() != 0) {
                    // 7 dp is converted to pixels with the display density; at density 3 that is
                    // 21 px.
                    popupMsgView.setBgMarginRight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, getResources().getDisplayMetrics()));
                    int arrowWidth = getResources().getDimensionPixelOffset(R.dimen.ie);
                    // Integer math places the arrow half a tab width from the right edge, minus
                    // half the arrow's width. With a 1080 px screen, 4 tabs and a 30 px arrow:
                    // 1080/4/2 - 15 = 120.
                    int rightMargin = screenWidth / tabHost.getTabWidget().getChildCount() / 2 - arrowWidth / 2;
                    popupMsgView.setArrowRightMargin(rightMargin);
                }
                setTouchInterceptor(popupTouchListener);
                popupMsgView.setData(bubble);
                popupMsgView.setVisibility(View.VISIBLE);

                GalaxyEventReporter.reportBubbleAction("消息", "曝光", bubble.getId());
            }
        } else {
            if (popupMsgView != null) {
                setTouchInterceptor(null);
                popupMsgView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns an empty string when there is no current tab or no tab view, so callers can compare
     * the result without a null check.
     */
    public String getCurrentTabTag() {
        final int index = getCurrentTabIndex();
        String oneLevelTag = "";
        if (index != -1) {
            TabWidget tabWidget = tabHost == null ? null : tabHost.getTabWidget();
            View tabView = tabWidget == null ? null : tabWidget.getChildTabViewAt(index);
            if (tabView == null) {
                oneLevelTag = "";
            } else {
                oneLevelTag = (String) tabView.getTag();
            }
        }
        return oneLevelTag;
    }

    /**
     * Hides the popup and its interceptor first, then opens the message screen. The
     * personal-center tab is selected 800 ms later, posted on the popup, so that nothing is posted
     * if the popup was never inflated.
     */
    private void openMessageCenter() {
        setPopupVisible(false, null);
        startActivity(FragmentIntentFactory.createIntent(this, MyMessageFragment.class.getName(), "MyMessageFragment", null));
        if (popupMsgView != null) {
            popupMsgView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    selectTabByTag("navi_pc");
                }
            }, 800);
        }
    }

    @Override
    public void onStateChanged(final boolean visible) {
        Log.d("OPEN_BOX_LOG", "flushTaskTab  visible = " + visible);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (tabHost != null) {
                    TabWidget tabWidget = tabHost.getTabWidget();
                    if (tabWidget != null) {
                        for (int i = 0; i < tabWidget.getTabCount(); i++) {
                            View view = tabWidget.getChildTabViewAt(i);
                            if (view == null) {
                                continue;
                            }
                            ImageView tipPic = (ImageView)view.findViewById(R.id.v3);
                            if ("navi_task".equals((String)view.getTag()) && visible) {
                                tipPic.setVisibility(View.VISIBLE);
                            } else {
                                tipPic.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Acts only on ACTION_DOWN while the popup is visible. A touch on the personal-center tab
     * opens the message center; a touch outside the popup hides it. It always returns false, so
     * the touch still reaches its normal target.
     */
    private BaseActivity.TouchInterceptor popupTouchListener = new BaseActivity.TouchInterceptor() {
        @Override
        public boolean onDispatchTouch(MotionEvent ev) {
            boolean handled = false;
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                if (popupMsgView != null && popupMsgView.getVisibility() == View.VISIBLE) {
                    View myInfoView = findTabView(tabHost, "navi_pc");
                    if (myInfoView != null && ViewUtils.isTouchInside(ev, myInfoView)) {
                        openMessageCenter();
                        handled = false;
                    } else if (!ViewUtils.isTouchInside(ev, popupMsgView)) {
                        setPopupVisible(false, null);
                    }
                }
            }
            return handled;
        }
    };

    /**
     * Login sends a new sign-box request and, depending on the current tab and the ad dialog's
     * visible and auto-close flags, can open the ad's target.
     */
    private AccountModel.AccountListener loginListener = new AccountModel.AccountListener() {
        @Override
        public void onLogin(String userID) {
            Log.d("OPEN_BOX_LOG", "login, requestSignBox()");
            OpenBoxManager.getInstance().requestSignBox();
            boolean visible = AdDialogState.getInstance(MainActivity.this).isVisible();
            boolean isAutoClose = AdDialogState.getInstance(MainActivity.this).isAutoClose();
            Log.d("AdDialogFragment", "login, AdDialog 跳转" +
                    ", visible :" + visible +", getCurrentTabTag():" + getCurrentTabTag() + ", isFromAdFloatButton: " + isAutoClose);
            if ("navi_news" == getCurrentTabTag() && visible && isAutoClose) {
                //跳转至广告
                AdDialogState.getInstance(MainActivity.this).clickGotoWeb();
            }
        }

        @Override
        public void onLogout() {
            Log.d("OPEN_BOX_LOG", "logout, flushTaskTab visible: true");
            OpenBoxManager.getInstance().stopTimer();
            onStateChanged(true);

            Log.d("TIMER_SCORE_LOG", "MainActivity logout成功");
            TimerScoreModel.getInstance(getHostContext()).stopTimer();
            TimerScoreModel.getInstance(getHostContext()).notifyListener(true, ExploreConfigManager.getTimingDrawCoinTask(), null);

        }
    };

}
