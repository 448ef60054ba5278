/*
 * Runs the personal-center tab: a fragment that swaps between a logged-out panel (a1d) and a
 * logged-in panel (aj0), loads the profile, coin, calendar and feedback state, and renders a
 * server-configured entry list and a looping banner. onCreate registers account, score,
 * explore-config and coin-flush listeners, and onDestroy removes them; their callbacks drive
 * handleLogin, resetToLoggedOut, showProfile, showPlistEntries, showBanner and requestCoinInfo.
 * onViewCreated wires the entry views to onClick, which routes by view id to other screens, to a
 * login prompt or to third-party login. Third-party login starts at an sns handler, comes back
 * through onSuccess or onActivityResult, and ends in loginWithThirdParty's chain of tasks.
 * onApplyTheme sets colors, and version checks run both on view creation and on a manual request.
 */
package com.netease.nr.phone.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.netease.newsreader.framework.cache.PersistentCache;
import com.netease.newsreader.framework.event.EventCenter;
import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.threadpool.ThreadPool;
import com.netease.newsreader.framework.threadpool.ThreadTask;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.framework.util.NetworkUtils;
import com.netease.newsreader.newarch.api.ApiUrls;
import com.netease.newsreader.newarch.base.dialog.DialogFactory;
import com.netease.newsreader.newarch.base.dialog.simple.ButtonClickListener;
import com.netease.newsreader.newarch.base.dialog.simple.NRSimpleDialog;
import com.netease.newsreader.newarch.base.dialog.simple.SimpleDialogHelper;
import com.netease.newsreader.newarch.base.event.IEventData;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.news.column.NewsColumnModel;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.newsreader.newarch.utils.CollectionUtils;
import com.netease.newsreader.newarch.callback.CallbackHelper.BeanCallback;
import com.netease.newsreader.newarch.callback.CallbackHelper.ObjectCallback;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.newsreader.newarch.view.RatioByWidthImageView;
import com.netease.newsreader.newarch.view.autoscroll.AutoScrollViewPager;
import com.netease.newsreader.newarch.view.autoscroll.CommonScrollViewPager;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.config.ConfigCommentFollow;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.config.explorerconfig.ExploreConfigBanner;
import com.netease.nr.base.config.explorerconfig.ExploreConfigBannerPList;
import com.netease.nr.base.config.explorerconfig.ExploreConfigBannerPics;
import com.netease.nr.base.config.explorerconfig.ExploreConfigManager;
import com.netease.nr.base.config.serverconfig.ServerConfigCache;
import com.netease.nr.base.db.tableManager.BeanNewsReaderCalendar;
import com.netease.nr.base.fragment.BaseFragment;
import com.netease.nr.base.misc.DeprecatedHolder;
import com.netease.nr.base.misc.FontManager;
import com.netease.nr.base.misc.ReadHistory;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.comment.common.CommentFragmentRouter;
import com.netease.nr.biz.fb.FeedBackDateUtils;
import com.netease.nr.biz.fb.FeedBackProblemList;
import com.netease.nr.biz.offline.newarch.home.OfflineFragment;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.pc.account.MyProfileSettingFragment;
import com.netease.nr.biz.pc.account.VipHeadView;
import com.netease.nr.biz.pc.account.bean.ThirdLoginInfoBean;
import com.netease.nr.biz.pc.account.msg.MyMessageFragment;
import com.netease.nr.biz.pc.account.msg.NotifyLoadTask;
import com.netease.nr.biz.pc.account.msg.bean.PCMyNotifyBean;
import com.netease.nr.biz.pc.account.task.TaskHelper;
import com.netease.nr.biz.pc.account.task.TasksLoader;
import com.netease.nr.biz.pc.account.task.UserInviteTask;
import com.netease.nr.biz.pc.commentfollow.CommentFollowHelper;
import com.netease.nr.biz.pc.commentfollow.bean.FeedCountBean;
import com.netease.nr.biz.pc.favorit.newarch.FavoriteFragment;
import com.netease.nr.biz.pc.favorit.newarch.FavoriteManager;
import com.netease.nr.biz.pc.main.ProfileLoader;
import com.netease.nr.biz.pc.main.ProfileManager;
import com.netease.nr.biz.pc.main.bean.BeanProfile;
import com.netease.nr.biz.pc.readachievement.calendar.CalendarFragment;
import com.netease.nr.biz.pc.skin.bean.TopStarBean;
import com.netease.nr.biz.pc.state.AccountStateHelper;
import com.netease.nr.biz.score.CoinFlushRegistry;
import com.netease.nr.biz.score.ScoreListener;
import com.netease.nr.biz.score.ScoreRegistry;
import com.netease.nr.biz.score.bean.UserCoinResultBean;
import com.netease.nr.biz.setting.SettingFragment;
import com.netease.nr.biz.sns.util.SnsManager;
import com.netease.nr.biz.sns.util.base.OnSuccessListener;
import com.netease.nr.biz.sns.util.base.SnsTaskBase;
import com.netease.nr.biz.sns.util.sina.SinaAuthManager;
import com.netease.nr.biz.sns.util.weixin.WeixinManager;
import com.netease.nr.biz.update.UpdateHelper;
import com.netease.nr.biz.update.bean.VersionUpdateBean;
import com.netease.nr.biz.update.view.AppUpdateDialog;
import com.netease.util.common.DateUtils2;
import com.netease.util.common.VersionUtils;
import com.netease.util.config.SwitchConfig;
import com.netease.util.data.ResultUtils;
import com.netease.util.task.TaskExecutor;
import com.netease.util.fragment.FragmentIntentFactory;
import com.netease.util.permission.PermissionUtils;
import com.netease.util.annotation.OrderLevel;
import com.netease.util.system.SystemUtils;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;
import com.nt.topline.debug.DebugSwitches;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainPersonCenterExplorerFragment extends BaseFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener,
        EventCenter.EventListener,
        FeedBackDateUtils.StateCallback, NotifyLoadTask.Callback, TasksLoader.TasksCallback, FavoriteManager.EditModeListener, OnSuccessListener {

    /**
     * Log tag built from the simple class name, used by the lifecycle, page-selection and
     * pager-adapter log lines below.
     */
    public static final String TAG4 = MainPersonCenterExplorerFragment.class.getSimpleName();
    /**
     * Set in onCreate from the cached charity JSON, and only while its promo_end has not expired.
     * openRewardEntry opens it when it is non-empty and otherwise falls back to the achievement
     * page, so null simply means there is no running promotion.
     */
    private String promoUrl = null;
    /**
     * Replaced on every login and logout, and each time the previous task is cancelled first, so
     * this field tracks at most one notify load started here. onDestroy cancels it and clears the
     * reference.
     */
    private NotifyLoadTask unreadNotifyTask;
    private TextView statusTextView;
    /**
     * Code of the last third-party button tapped: 0 for the sina button, 1 for weixin, 2 for qq.
     * handleLogin persists it through ConfigDefault.setKeyLastLoginStyle. resetToLoggedOut reloads
     * it from config with -1 as the default, and -1 matches none of the branches in handleLogin.
     */
    private int lastLoginStyle;
    /**
     * The version title, version text and red dot are filled in onViewCreated with the installed
     * version. showVersionUpdate then rewrites them when the server answers, and the dot stays
     * visible only while the remote version parses greater than the local one.
     */
    private TextView versionTitleText;
    private TextView versionText;
    private ImageView updateDot;

    /**
     * Only cancelled and cleared, by cancelProfileTask from onDestroyView.
     */
    private TasksLoader profileTask;
    /**
     * Recreated on every onResume so the feedback unread dot is checked again each time the tab
     * comes back; the previous task is cancelled before the new one starts.
     */
    private FeedBackDateUtils.LoadStateTask feedCountTask;
    /**
     * Written by the coin response parser, which then returns it. On a JSONException the parser
     * returns whatever this held from an earlier response, or null on the first call, and
     * showCoinInfo ignores null.
     */
    private UserCoinResultBean coinResult;
    /**
     * cashCountView holds the coin count, cashCountView2 the cash amount with two decimals, and
     * apprenticeCountView the apprentice count. resetToLoggedOut sets them to 0, 0.00 and 0.
     */
    private TextView cashCountView;
    private TextView cashCountView2;
    private TextView apprenticeCountView;

    /**
     * Restarted on create, on login and whenever the tab is shown again; startCalendarTask cancels
     * the running one before starting a new one.
     */
    private CalendarLoadTask calendarTask;
    /**
     * Kept only for the sina handler created by shareToWeibo. onActivityResult casts it to
     * SinaAuthManager, forwards the result and clears it. The qq and weixin paths use a local
     * variable of the same name, so they never touch this field.
     */
    private SnsTaskBase shareTask; // 第三方登录

    /**
     * The promotional image and text on the logged-out panel; onViewCreated gives the image a
     * placeholder and the text a fixed string.
     */
    private NTESImageView2 cashAdImage;
    private TextView cashAdText;

    /**
     * plistWrapper is the outer block, hidden when the list is empty; plistItemsLayout holds one
     * inflated row per visible entry and is emptied on each showPlistEntries call.
     */
    private LinearLayout plistWrapper;
    private LinearLayout plistItemsLayout;

    /**
     * Holds the banner indicator dots; createIndicatorDots clears it and adds one dot per picture.
     */
    private LinearLayout bannerIndicatorLayout;

    /**
     * The three badges start INVISIBLE in onViewCreated and are set back to INVISIBLE on logout.
     */
    private View coinBadge;
    private View cashBadge;
    private View apprenticeBadge;

    /**
     * The logged-in profile row; clicks on it and on the head view (aj3) both open the profile
     * settings screen.
     */
    private View profileEntry;

    //datas
    private boolean signInPending = false;
    private boolean pendingFlag = false;

    //views
    private CommonScrollViewPager bannerPager;
    /**
     * Replaced by showBanner with one dot per real picture. onPageSelected highlights dot index
     * position - 1 and resets the others.
     */
    List<View> bannerDots = new ArrayList<>();

    //广告
    private BannerPagerAdapter bannerAdapter;
    private View bannerContainer;
    /**
     * Used instead of the pager when the banner config has exactly one picture.
     */
    private RatioByWidthImageView singleBannerImage;

    /**
     * Shared by every profile request made here. onProfileLoaded reapplies the theme so the head
     * view's vip and auth decorations follow the freshly loaded profile. onFinished shows the
     * reportOpen dialog, whose positive button launches login.
     */
    private final ProfileLoader.ProfileCallback profileListener = new ProfileLoader.ProfileCallback() {
        @Override
        public void onFinished() {
            reportOpen();
        }

        @Override
        public void onProfileLoaded(BeanProfile profile) {
            super.onProfileLoaded(profile);

            applyTheme(true);
        }
    };

    /**
     * Registered in onCreate and removed in onDestroy, so it also fires while the view is gone.
     * handleLogin, resetToLoggedOut and loadAvatar each check getView themselves, and
     * onProfileChanged relies on the check at the top of showProfile.
     */
    private final AccountModel.AccountListener accountListener = new AccountModel.AccountListener() {

        /**
         * 登录成功
         *
         * @param account 账号
         */
        @Override
        public void onLogin(String account) {
            handleLogin(account);
        }

        /**
         * 退出登录
         */
        @Override
        public void onLogout() {
            resetToLoggedOut();
        }

        /**
         * 昵称改变
         *
         * @param nickName 昵称
         */
        @Override
        public void onNickNameChanged(String nickName) {
            View v = getView();
            if (v != null) {
            }
        }

        /**
         * 头像改变
         *
         * @param headImg 头像
         */
        @Override
        public void onHeadImgChanged(String headImg) {
            loadAvatar(headImg);
        }

        /**
         * 个人信息改变
         *
         * @param profile 个人信息
         */
        @Override
        public void onProfileChanged(BeanProfile profile) {
            showProfile(profile);
        }
    };

    /**
     * Any score change asks ExploreConfigManager to refresh the invite-code entry, the same
     * refresh onResume triggers after a successful invite.
     */
    private final ScoreListener scoreListener = new ScoreListener() {
        @Override
        public void onScoreChanged() {
            ExploreConfigManager.refreshInviteCodeEntry();
        }
    };

    /**
     * Both handlers post to the main looper so the view updates run on the UI thread whatever
     * thread delivers the callback. A null or empty plist is dropped here and leaves the current
     * rows in place, while a null banner does reach showBanner and hides the banner area.
     */
    private final ExploreConfigManager.ExploreConfigListener exploreConfigListener = new ExploreConfigManager.ExploreConfigListener() {
        @Override
        public void onPlistChanged(final List<ExploreConfigBannerPList> plist) {
            Logger.debug("ExploreServerConfig", "OnConfigDataListener onConfigPlistDataSuccess ");
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (plist != null && plist.size() > 0) {
                        showPlistEntries(plist);
                    }
                }
            });
        }

        @Override
        public void onBannerChanged(final ExploreConfigBanner banner) {
            Logger.debug("ExploreServerConfig", "OnConfigDataListener onConfigBannerDataSuccess ");
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showBanner(banner);
                }
            });
        }

        @Override
        public void onTimingDrawCoinTaskChanged(int taskid) {
        }
    };

    /**
     * Refetches the coin, cash and apprentice counts on each flush, but only while logged in,
     * because the coin request is keyed by the main account.
     */
    private final CoinFlushRegistry.CoinFlushListener coinFlushListener = new CoinFlushRegistry.CoinFlushListener() {
        @Override
        public void onCoinFlush() {
            if (AccountModel.isLoggedIn()) {
                Logger.debug("Explore_Login", "FlushCoinListener  requestCoin");
                Log.d("TIMER_SCORE_LOG", "FlushCoinListener  requestCoin");
                requestCoinInfo();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("MainTabFragment", "====== MainPersonCenterExplorerFragment =====");
        enableThemeTracking();

        Logger.debug("ExploreServerConfig", "====== 个人中心 注册监听 mAccountChangedListener、 mWriteInvitecodeListener、mConfigDataListener====");
        AccountModel.addAccountListener(accountListener);
        ScoreRegistry.addListener(scoreListener);
        ExploreConfigManager.addListener(exploreConfigListener);
        CoinFlushRegistry.addCoinFlushListener(coinFlushListener);

        // Does nothing when logged out; a logged-out start relies on the account listener's
        // onLogin to request the profile later.
        requestAccountProfile();

        // Needs getActivity to be non-null, because CalendarLoadTask takes the application context
        // from it in its constructor.
        startCalendarTask();

        // The charity text is a JSON object. A malformed string is caught and only leaves promoUrl
        // null, and promo_url is read only when DateUtils2 reports that promo_end has not expired.
        String promoJson = ServerConfigCache.getInstance().getCharityText();
        if (!TextUtils.isEmpty(promoJson)) {
            try {
                Map<String, Object> map = com.netease.util.data.JsonUtils.toMap(new JSONObject(promoJson));
                String end = com.netease.util.data.JsonUtils.getString(map, "promo_end");
                if (DateUtils2.isNotExpired(end)) {
                    promoUrl = com.netease.util.data.JsonUtils.getString(map, "promo_url");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // These three event keys are unregistered in onDestroy; their shared onEvent handler takes
        // no action for any of them.
        EventCenter.getInstance().register("key_subscribe_bubble", this);
        EventCenter.getInstance().register("key_subscribe_changed", this);
        EventCenter.getInstance().register("key_skin_changed", this);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.gl, container, false);
        return v;
    }

    /**
     * Inflates the debug ViewStub only when the debug switch is enabled. A ViewStub can be
     * inflated only once, so this must run a single time per view, which is why onViewCreated is
     * its only caller.
     */
    private void initDebugEntry() {
        // -- 调试入口
        if (DebugSwitches.debugEnabled) {
            ViewStub stub = (ViewStub) getView().findViewById(R.id.zb);
            View entryView = stub.inflate();
            entryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DebugSwitches.openDebugActivity(getContext());
                }
            });
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initDebugEntry();
        // -- 登录前
        final VipHeadView headView = (VipHeadView) (view.findViewById(R.id.aj3));
        // The border is 4 dp converted to pixels with the activity's resources; loadAvatar applies
        // the same border again on every avatar load.
        headView.setBorder(R.color.b8, (int) SystemUtils.dipToPx(getActivity().getResources(), 4));
        // The placeholder is set only in day mode, so in night mode the head view keeps whatever
        // placeholder it already has.
        if (!ThemeManager.getInstance().isNightMode()) {
            headView.setPlaceholderSrc(R.drawable.zs);
        }
        headView.setRoundAsCircle(true);
        // a1d is the logged-out panel and aj0 the logged-in one. Exactly one is visible, and
        // handleLogin and resetToLoggedOut flip them the same way after this initial choice.
        if (AccountModel.isLoggedIn()) {
            view.findViewById(R.id.a1d).setVisibility(View.GONE);
            view.findViewById(R.id.aj0).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.a1d).setVisibility(View.VISIBLE);
            view.findViewById(R.id.aj0).setVisibility(View.GONE);
        }
        headView.setOnClickListener(this);

        // 登入后
        view.findViewById(R.id.ys).setOnClickListener(this); // 阅读日历
        view.findViewById(R.id.yb).setOnClickListener(this); // 我的收藏
        view.findViewById(R.id.z9).setOnClickListener(this); // 应用设置
        view.findViewById(R.id.a1e).setOnClickListener(this);//登录按钮id
        view.findViewById(R.id.a1h).setOnClickListener(this);//微信登录按钮
        view.findViewById(R.id.a1k).setOnClickListener(this);//微博登录按钮
        view.findViewById(R.id.a1n).setOnClickListener(this);//qq登录按钮

        //拦截该控件的touch件
        view.findViewById(R.id.lx).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Loads the stored head image right away so the avatar shows before the profile request
        // returns; an empty URL leaves the placeholder.
        if (AccountModel.isLoggedIn()) {
            String url = AccountModel.getHeadImg();
            if (!TextUtils.isEmpty(url)) {
                headView.loadImage(url);
            }
        }

        // Resets the ScrollView to the top each time the view is created.
        ScrollView root = (ScrollView) view.findViewById(R.id.yi);
        root.smoothScrollTo(0, 0);

        view.findViewById(R.id.z0).setOnClickListener(this);//意见反馈
        view.findViewById(R.id.yx).setOnClickListener(this); // 我的离线

        refreshLoginEntry(view);

        // Paired with the removal in onDestroyView, because onEditModeChanged writes into this
        // view.
        FavoriteManager.addEditModeListener(this);

        view.findViewById(R.id.z5).setOnClickListener(this);//检测新版本
        versionTitleText = (TextView) view.findViewById(R.id.z6);
        versionText = (TextView) view.findViewById(R.id.lv);
        updateDot = (ImageView) view.findViewById(R.id.z8);
        // Starts with the installed version parsed to a float by VersionUtils and the update dot
        // hidden; checkVersionUpdate may replace both once the server answers.
        versionTitleText.setText(R.string.vq);
        versionText.setText(String.format(getString(R.string.a4y), String.valueOf(VersionUtils.parseVersion(SystemUtils.getAppVersionName()))));
        updateDot.setVisibility(View.GONE);
        //检查更新
        checkVersionUpdate();

        // Leaves the banner area GONE until showBanner decides to show it.
        initBannerViews(view);
        // The badges start hidden whatever the login state.
        coinBadge = view.findViewById(R.id.a1i);
        coinBadge.setVisibility(View.INVISIBLE);
        cashBadge = view.findViewById(R.id.a1l);
        cashBadge.setVisibility(View.INVISIBLE);
        apprenticeBadge = view.findViewById(R.id.a1o);
        apprenticeBadge.setVisibility(View.INVISIBLE);

        //用户个人信息
        profileEntry = view.findViewById(R.id.aj1);
        profileEntry.setOnClickListener(this);
        //我的金币
        view.findViewById(R.id.aj4).setOnClickListener(this);
        //我的现金
        view.findViewById(R.id.aj6).setOnClickListener(this);
        //我的徒弟
        view.findViewById(R.id.aj8).setOnClickListener(this);
        view.findViewById(R.id.a0b).setOnClickListener(this); // 明星榜单
        view.findViewById(R.id.zu).setOnClickListener(this); // 我的消息
        view.findViewById(R.id.a01).setOnClickListener(this); // 最新动态
        view.findViewById(R.id.a0n).setOnClickListener(this); // 我的任务
        view.findViewById(R.id.zg).setOnClickListener(this); // 阅读成就
        view.findViewById(R.id.a0t).setOnClickListener(this); // 我的钱包
        view.findViewById(R.id.a10).setOnClickListener(this); // 帐号状态
        view.findViewById(R.id.a7c).setOnClickListener(this); // 关注
        view.findViewById(R.id.a7g).setOnClickListener(this); // 粉丝
        // Shows the we-media entry only when the user is logged in and the config holds its JSON.
        bindWeMediaEntry(view);
        // 活动广场: shown, and opening its link, only while the server config gives one
        String promoLink = ConfigDefault.getPCPromoURL("");
        if (TextUtils.isEmpty(promoLink)) {
            view.findViewById(R.id.a18).setVisibility(View.GONE);
        } else {
            // The link travels on the view's tag, and the a18 branch of onClick reads it back with
            // String.valueOf.
            view.findViewById(R.id.a18).setOnClickListener(this);
            view.findViewById(R.id.a18).setTag(promoLink);
        }

        // The cash ad image gets a placeholder and the text a fixed string; nothing in this
        // fragment loads a remote image into it.
        cashAdImage = (NTESImageView2) view.findViewById(R.id.a1f);
        cashAdText = (TextView) view.findViewById(R.id.a1g);
        cashAdImage.setPlaceholderSrc(R.drawable.uz);
        cashAdText.setText("注册即随机送1-99元现金");

        //我的金币值
        cashCountView = (TextView) view.findViewById(R.id.aj5);
        //我的现金值
        cashCountView2 = (TextView) view.findViewById(R.id.aj7);
        //我的徒弟值
        apprenticeCountView = (TextView) view.findViewById(R.id.aj9);
        // All three counters use the same bundled font; if it cannot be loaded they keep their
        // current typeface.
        applyBrandFont(cashCountView2);
        applyBrandFont(cashCountView);
        applyBrandFont(apprenticeCountView);

        plistWrapper = (LinearLayout) view.findViewById(R.id.yl);
        plistItemsLayout = (LinearLayout) view.findViewById(R.id.ym);

        // Uses the cached server plist when there is one and the bundled default otherwise, so the
        // rows show something before the server answers. Later changes arrive through
        // exploreConfigListener.
        List<ExploreConfigBannerPList> pList = ExploreConfigManager.getCachedExplorePlist();
        if (pList == null) {
            Logger.debug("ExploreServerConfig", "====== 探索相关全局配置FilterPlist 未返回， 取本地Plist====");
            pList = ExploreConfigManager.loadDefaultExploreConfig();
        } else {
            Logger.debug("ExploreServerConfig", "====== 探索相关全局配置FilterPlist 返回 ====");
        }
        showPlistEntries(pList);

        // With no cached banner the container stays GONE, as initBannerViews left it, until
        // onBannerChanged delivers one.
        ExploreConfigBanner exploreBanner = ExploreConfigManager.getExploreBanner();
        if (exploreBanner != null) {
            Logger.debug("ExploreServerConfig", "====== 探索相关全局配置Banner 返回 ====");
            showBanner(exploreBanner);
        }
    }

    /**
     * Loads the typeface through FontManager.TypefaceCache; a null result leaves the view's
     * typeface unchanged.
     */
    private void applyBrandFont(TextView textView) {
        Typeface tf = FontManager.TypefaceCache.loadCachedTypeface(getContext(), Typeface.NORMAL, "fonts/AlternateGothicEF-NoTwo.otf");
        if (tf != null) {
            textView.setTypeface(tf);
        }
    }

    /**
     * Finds the banner views, binds the existing adapter to the new pager and hides the whole
     * banner block until showBanner decides.
     */
    private void initBannerViews(View view) {
        bannerContainer = view.findViewById(R.id.yk);
        singleBannerImage = (RatioByWidthImageView) view.findViewById(R.id.yj);
        bannerPager = (CommonScrollViewPager) view.findViewById(R.id.h2);
        if (bannerAdapter == null) {
            bannerAdapter = new BannerPagerAdapter();
        }
        bannerPager.setAdapter(bannerAdapter);
        bannerIndicatorLayout = (LinearLayout) view.findViewById(R.id.a4k);
        bannerContainer.setVisibility(View.GONE);
    }

    /**
     * Builds n + 2 pages for n pictures, with a copy of the last picture in front and a copy of
     * the first at the end so the pager can loop. For 3 pictures the pages hold pictures 2, 0, 1,
     * 2, 0. An empty list yields an empty list.
     */
    private List<View> createBannerViews(List<ExploreConfigBannerPics> pics) {
        List<View> views = new ArrayList<View>();
        if (pics.size() > 0) {
            // Two extra pages for the wrap-around copies.
            int length = pics.size() + 2;
            for (int i = 0; i < length; i++) {
                View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.gj, null, false);
                views.add(itemView);

                ExploreConfigBannerPics pic = null;
                // Page 0 mirrors the last picture, page n + 1 mirrors the first, and page i in
                // between shows picture i - 1.
                if (i == 0) {
                    pic = pics.get(pics.size() - 1);
                } else if (i == pics.size() + 1) {
                    pic = pics.get(0);
                } else {
                    pic = pics.get(i - 1);
                }
                // The click target is the admin base URL followed by the picture's act_url, plus a
                // timestamp from SystemUtils.appendTimestamp.
                String picUrl = String.format(ApiUrls.exploreAdminBase + "%s", pic.getAct_url());
                picUrl = SystemUtils.appendTimestamp(picUrl);

                // The listener gets the page index, not the picture index, so the two wrap copies
                // report 0 and n + 1 in click events.
                itemView.setOnClickListener(new BannerPicClickListener(i, picUrl));
            }
        }
        return views;
    }

    /**
     * Clears the container and adds count dots, all unselected except the first. Returns null when
     * the container is null. showBanner calls it only with two or more pictures, so the first
     * child read at the end always exists.
     */
    private List<View> createIndicatorDots(int count, LinearLayout container) {
        List<View> dots = new ArrayList<View>();
        if (container == null) {
            return null;
        }
        container.removeAllViews();
        for (int i = 0; i < count; i++) {
            // 生成一个点对应一个banner
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    (int) SystemUtils.dipToPx(getResources(), getResources()
                            .getDimension(R.dimen.eo)),
                    (int) SystemUtils.dipToPx(getResources(), getResources()
                            .getDimension(R.dimen.eo)));
            // These margins are raw pixels, unlike the dot size, which goes through dipToPx.
            layoutParams.setMargins(8, 0, 8, 0);
            View dotView = new View(getActivity());
            dotView.setBackgroundResource(R.drawable.az);
            dotView.setLayoutParams(layoutParams);
            container.addView(dotView);
            dots.add(dotView);
        }
        // Marks the first dot selected, matching the real first picture that showBanner selects
        // with setCurrentItem(1).
        container.getChildAt(0).setBackgroundResource(R.drawable.b0);

        return dots;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Shows the a06 entry only when the user is logged in and ConfigDefault holds we-media JSON
     * that parses into a WeMediaBean; otherwise it hides the entry. Each call that shows it
     * reports an exposure event, so the rebind in onWeMediaClick reports another one.
     */
    private void bindWeMediaEntry(View parent) {
        if (parent == null) {
            return;
        }
        View content = parent.findViewById(R.id.a06);
        if (content == null) {
            return;
        }
        BeanProfile.WeMediaBean beanWeMedia = JsonUtils.fromJson(
                ConfigDefault.getKeyPcMainWeMediaInfo(""), BeanProfile.WeMediaBean.class);
        if (!AccountModel.isLoggedIn() || beanWeMedia == null) {
            content.setVisibility(View.GONE);
            return;
        }

        content.setOnClickListener(this);
        content.setVisibility(View.VISIBLE);
        GalaxyEventReporter.reportUcx("管理云帆号_曝光");
        // 设置小红点
        content.findViewById(R.id.a09).setVisibility(ConfigDefault.getKeyPcMainShouldShowWeMediaRedDot() ? View.VISIBLE : View.GONE);

        // 设置文案
        String title = beanWeMedia.getName();
        String content0 = beanWeMedia.getDigest();
        TextView tvTitle = (TextView) content.findViewById(R.id.a07);
        tvTitle.setText(title);
        TextView tvContent = (TextView) content.findViewById(R.id.a0_);
        tvContent.setText(content0);
    }

    @Override
    public void onDestroyView() {
        cancelProfileTask();
        FavoriteManager.removeEditModeListener(this);
        super.onDestroyView();
    }

    private void refreshLoginEntry(View view) {
        if (view != null && getContext() != null) {
            View loginView = null;
            if (view.findViewById(R.id.a1d) != null
                    && view.findViewById(R.id.a1d).getVisibility() == View.VISIBLE
                    && !AccountModel.isLoggedIn()) {
                loginView = view.findViewById(R.id.a1d);
            } else if (view.findViewById(R.id.aj0) != null
                    && view.findViewById(R.id.aj0).getVisibility() == View.VISIBLE
                    && AccountModel.isLoggedIn()) {
                loginView = view.findViewById(R.id.aj0);
            }
            if (loginView == null) {
                return;
            }
            ImageView lastLogin = (ImageView) loginView.findViewById(R.id.a4h);
            if (lastLogin == null) {
                return;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG4, "onResume()");
        //检查意见反馈的未读
        startFeedCountTask();

        if (getView() != null) {
            // The switch is set to the current mode before the listener is attached, so on the
            // first resume this programmatic change does not reach onCheckedChanged. On later
            // resumes the listener is already attached, and the guard in onCheckedChanged keeps a
            // matching value from toggling the theme.
            CompoundButton nightSwitch = (CompoundButton) getView().findViewById(R.id.a16);
            if (getThemeHelper() != null && nightSwitch != null) {
                nightSwitch.setChecked(getThemeHelper().isNightMode());
                nightSwitch.setOnCheckedChangeListener(this);
            }
        }

        if (AccountModel.isLoggedIn()) {
            onLoggedIn();
            refreshProfileState();
        }

        // Consumes the flag set by onSignInClick so the profile is reloaded once after the sign-in
        // page, and only when the user is still logged in.
        if (signInPending) {
            signInPending = false;
            if (AccountModel.isLoggedIn()) {
                String account = AccountModel.getMainAccount();
                addTask(ProfileLoader.requestProfile(account, profileListener, true));
            }
        }

        // The pending column id is acted on only when it equals the l9 string, which is then
        // stored as the default column name and reported; any other id is left untouched.
        String pendingColumnId = NewsColumnModel.getPendingColumnId();
        if (getString(R.string.l9).equals(pendingColumnId)) {
            NewsColumnModel.setDefaultColumnName(pendingColumnId);
            GalaxyEventReporter.reportDu(pendingColumnId);
        }

        // Coins refresh on every resume while logged in, in addition to refreshes from the
        // coin-flush listener.
        if (AccountModel.isLoggedIn()) {
            Logger.debug("Explore_Login", "onResume  requestCoin");
            requestCoinInfo();
        }

        // After a successful invite, the invite-code entry is refreshed so showPlistEntries can
        // hide it.
        if (UserInviteTask.getInstance().isInviteSuccess()) {
            ExploreConfigManager.refreshInviteCodeEntry();
        }
    }

    @Override
    public void onDestroy() {
        Logger.debug("ExploreServerConfig", "====== 个人中心 解注册监听 mAccountChangedListener、 mWriteInvitecodeListener、mConfigDataListener====");
        ExploreConfigManager.removeListener(exploreConfigListener);
        ScoreRegistry.removeListener(scoreListener);
        AccountModel.removeAccountListener(accountListener);
        CoinFlushRegistry.removeCoinFlushListener(coinFlushListener);

        if (calendarTask != null) {
            calendarTask.cancel(true);
            calendarTask = null;
        }

        if (unreadNotifyTask != null) {
            unreadNotifyTask.cancel(true);
            unreadNotifyTask = null;
        }

        if (feedCountTask != null) {
            feedCountTask.cancel(true);
            feedCountTask = null;
        }

        EventCenter.getInstance().unregister("key_subscribe_bubble", this);
        EventCenter.getInstance().unregister("key_subscribe_changed", this);
        EventCenter.getInstance().unregister("key_skin_changed", this);

        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yb://我的收藏
                // Logged out, login opens with a hint type that names the favorites position.
                if (AccountModel.isLoggedIn()) {
                    startActivity(FragmentIntentFactory.createIntent(getActivity(), FavoriteFragment.class.getName(), "FavoriteFragment", null));
                    GalaxyEventReporter.reportUcx("我的收藏");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("param_login_hint_type", "param_login_hint_type_collect");
                    AccountModel.launchLoginWithPosition(getContext(), "我的收藏", bundle);
                }
                break;
            case R.id.ys: //阅读日历
                startActivity(FragmentIntentFactory.createIntent(getActivity(), CalendarFragment.class.getName(), "CalendarFragment", null));
                GalaxyEventReporter.reportUcx("阅读日历");
                break;
            case R.id.z9:
                Intent i = FragmentIntentFactory.createIntent(getActivity(), SettingFragment.class.getName(), "SettingFragment", null);
                getActivity().startActivity(i);
                GalaxyEventReporter.reportUcx("应用设置");
                break;
            case R.id.zg: // 公益活动
                openRewardEntry();
                break;
            // Opening subscriptions hides its badge and clears the guide flag only if it was set.
            case R.id.zn: // 我的订阅
                if (getView() != null) {
                    View badge = getView().findViewById(R.id.zq);
                    badge.setVisibility(View.INVISIBLE);
                }
                if (ConfigDefault.getGuideSubscribeShowFlag(false)) {
                    ConfigDefault.setGuideSubscribeShowFlag(false);
                }
                GalaxyEventReporter.reportUcx("我的订阅");
                break;
            case R.id.zr: // 我的跟贴
                if (AccountModel.isLoggedIn()) {
                    Bundle localBundle = new Bundle();
                    localBundle.putString("from_where", "PersonCenterMainFragment");
                    localBundle.putBoolean("isShowNickname", true);
                    localBundle.putBoolean("isUserComments", true);
                    localBundle.putBoolean("independent", true);
                    localBundle.putString("profile_user_id_key", AccountModel.getUserId());
                    localBundle.putString("replyType", "我");
                    localBundle.putString("commentType", "person");
                    String fragmentName = CommentFragmentRouter.getMineCommentFragmentName();
                    Intent localIntent = FragmentIntentFactory.createIntent(getActivity(), fragmentName, "MyCommentFragment", localBundle);
                    getActivity().startActivity(localIntent);

                    GalaxyEventReporter.reportUcx("我的跟贴");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("param_login_hint_type", "param_login_hint_type_comment");
                    AccountModel.launchLoginWithPosition(getContext(), "我的跟贴", bundle);
                }
                break;
            case R.id.zu: // 我的消息
                startActivity(FragmentIntentFactory.createIntent(getActivity(), MyMessageFragment.class.getName(), "MyMessageFragment", null));
                GalaxyEventReporter.reportUcx("我的消息");
                break;
            case R.id.a01: // 最新动态
                openFeedComments();
                break;
            case R.id.a06:
                GalaxyEventReporter.reportUcx("管理云帆号_点击");
                onWeMediaClick();
                break;
            case R.id.a0b: // 明星榜单
                GalaxyEventReporter.reportUcx("明星榜单");
                ProfileManager.openWebPage(getContext(), "ucx");
                break;
            case R.id.a0n: // 我的任务
                NewsRouter.openGoldTask(getActivity());
                GalaxyEventReporter.reportUcx("我的任务");
                break;
            case R.id.a0t: // 我的钱包
                if (AccountModel.isLoggedIn()) {
                    NewsRouter.openWallet(getContext());
                    // The wallet's red dot and its stored flag are cleared only when the view and
                    // the a0x dot exist.
                    if(getView() != null && getView().findViewById(R.id.a0x) != null){
                        ConfigDefault.setPCWalletListFlag(false);
                        getView().findViewById(R.id.a0x).setVisibility(View.INVISIBLE);
                    }
                } else {
                    AccountModel.launchLogin(getContext(), "我的钱包");
                }
                GalaxyEventReporter.reportUcx("我的钱包");
                break;
            case R.id.a10:
                // Attaches the account-state helper to the activity and releases it right after.
                AccountStateHelper.attach(getActivity());
                AccountStateHelper.release();
                break;
            case R.id.a18: // 活动广场
                // The tag holds the promo link set in onViewCreated. After opening it, the
                // promo-new flag is cleared and the a1a badge hidden.
                if (v.getTag() != null) {
                    String url = String.valueOf(v.getTag());
                    if (!TextUtils.isEmpty(url)) {
                        Bundle b = new Bundle();
                        b.putBoolean("menu_browser", false);
                        NewsRouter.openWebFull(getContext(), url, getActivity().getString(R.string.p0), b);

                        ConfigDefault.setProfilePromoNew(false);
                        View promoView = getView();
                        if (promoView != null) {
                            promoView.findViewById(R.id.a1a).setVisibility(View.INVISIBLE);
                        }
                    }
                }
                GalaxyEventReporter.reportUcx("活动广场");
                break;
            case R.id.a1e:// 登录按钮
                // The login screen opens with the keyboard forced and a position label for this
                // button.
                Bundle b = new Bundle();
                b.putString("params_login_from_click_position", "我按钮");
                b.putBoolean("show_keyboard_force", true);
                AccountModel.launchLoginWithBundle(getContext(), b);
                break;
            case R.id.a1h://微信登录按钮
                // The style code is stored right after the login call; handleLogin reads it when
                // the login completes.
                shareToWeixin();
                lastLoginStyle = 1;
                break;
            case R.id.a1k://点击微博登录
                shareToWeibo();
                lastLoginStyle = 0;
                break;
            case R.id.a1n:
                shareToQQ();
                lastLoginStyle = 2;
                break;
            case R.id.a4i:
                onSignInClick();
                break;
            case R.id.a7c:
                openFollowList(0);
                GalaxyEventReporter.reportUcx("关注");
                break;
            case R.id.a7g:
                openFollowList(1);
                GalaxyEventReporter.reportUcx("粉丝");
                break;
            case R.id.aj1:
            case R.id.aj3:
                // A negative request code means no result comes back for this launch.
                startActivityForResult(FragmentIntentFactory.createIntent(getActivity(), MyProfileSettingFragment.class.getName(), "MyProfileSettingFragment", null), -1);
                break;
            case R.id.aj4: // 我的金币
                GalaxyEventReporter.reportUcx("我的金币_点击");
                if (!AccountModel.isLoggedIn()) {
                    AccountModel.launchLogin(getActivity(), "个人中心");
                } else {
                    NewsRouter.openWeb(getActivity(), SystemUtils.appendTimestamp(ApiUrls.profitUrl));
                }
                break;
            case R.id.aj6://我的现金
                GalaxyEventReporter.reportUcx("我的现金_点击");
                if (!AccountModel.isLoggedIn()) {
                    AccountModel.launchLogin(getActivity(), "个人中心");
                } else {
                    NewsRouter.openWeb(getActivity(), SystemUtils.appendTimestamp(ApiUrls.profitUrl));
                }
                break;
            case R.id.aj8://我的徒弟
                GalaxyEventReporter.reportUcx("我的徒弟_点击");
                if (!AccountModel.isLoggedIn()) {
                    AccountModel.launchLogin(getActivity(), "个人中心");
                } else {
                    NewsRouter.openWeb(getActivity(), SystemUtils.appendTimestamp(ApiUrls.apprenticeUrl));
                }
                break;
            case R.id.yx:
                startActivity(FragmentIntentFactory.createIntent(getActivity(), OfflineFragment.class.getName(), "OfflineFragment", null));
                GalaxyEventReporter.reportUcx("离线阅读");
                break;
            case R.id.z0:
                startActivity(new Intent(getActivity(), FeedBackProblemList.class));
                GalaxyEventReporter.reportUcx("意见反馈");
                break;
            case R.id.z5://手动检测新版本
                // With no network the click shows a toast and stops. Otherwise it only requests
                // storage permission, and the update check runs from grantedStoragePermission.
                if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
                    ToastHelper.showToast(getContext(), R.string.w3);
                    return;
                }
                PermissionUtils.requestStoragePermission(this);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the config again instead of reusing the bean from bindWeMediaEntry. It opens the url
     * with the digest as title, clears the red-dot flag and rebinds the entry so the dot
     * disappears at once.
     */
    private void onWeMediaClick() {
        if (getContext() != null) {
            BeanProfile.WeMediaBean beanWeMedia = JsonUtils.fromJson(ConfigDefault.getKeyPcMainWeMediaInfo(""), BeanProfile.WeMediaBean.class);
            if (beanWeMedia != null) {
                String title = beanWeMedia.getDigest();
                String url = beanWeMedia.getUrl();
                NewsRouter.openWebWithTitle(getContext(), url, title);
                ConfigDefault.setKeyPcMainShouldShowWeMediaRedDot(false);
                bindWeMediaEntry(getView());
            }
        }
    }

    /**
     * Opens the sign-in page and sets signInPending so the next onResume reloads the profile.
     */
    private void onSignInClick() {
        String url = ApiUrls.signUrl;
        NewsRouter.openWebWithTitle(getContext(), url, "签到");
        signInPending = true;
        GalaxyEventReporter.reportUcx("签到");
    }

    /**
     * 打开关注、粉丝列表
     *
     * @param type
     */
    private void openFollowList(int type) {
        if (!AccountModel.isLoggedIn()) {
            String where = type == 0 ? "我的关注" : "我的粉丝";
            AccountModel.launchLogin(getContext(), where);
        } else {
            CommentFollowHelper.openFollowTab(getContext(), type);
        }
    }

    /**
     * Shows a toast when the qq package is missing; otherwise reports the attempt and starts login
     * on a handler whose result comes back through onSuccess.
     */
    private void shareToQQ() {
        boolean isInstalled = SystemUtils.isPackageInstalled("com.tencent.mobileqq");
        if (!isInstalled) {
            ToastHelper.showToast(getContext(), R.string.fj);
        } else {
            GalaxyEventReporter.reportThirdLogin("QQ", "我快捷");
            SnsTaskBase shareTask = SnsManager.createHandler(getActivity(), "qq", this);
            shareTask.login();
        }
    }

    /**
     * 微信登录
     */
    private void shareToWeixin() {
        // Casts the handler to WeixinManager to check the app install before logging in, so this
        // relies on SnsManager returning that type for "weixin".
        SnsTaskBase shareTask = SnsManager.createHandler(getActivity(), "weixin", this);
        boolean isWxAppInstalled = ((WeixinManager) shareTask).getApi().isWXAppInstalled();
        if (!isWxAppInstalled) {
            ToastHelper.showToast(getContext(), R.string.fr);
        } else {
            GalaxyEventReporter.reportThirdLogin("微信", "我快捷");
            shareTask.login();
        }

    }

    /**
     * 微博登录
     */
    private void shareToWeibo() {
        // No install check on this path. The handler is kept in shareTask because its
        // authorization result comes back through onActivityResult.
        GalaxyEventReporter.reportThirdLogin("微博", "我快捷");
        shareTask = SnsManager.createHandler(getActivity(), "sina", this).login();
    }

    /**
     * A live promotion takes over this entry; without one it opens reading achievements, and each
     * branch reports its own event name.
     */
    private void openRewardEntry() {
        if (!TextUtils.isEmpty(promoUrl)) {
            GalaxyEventReporter.reportUcx("公益活动入口");
            ProfileManager.openLink(promoUrl, getContext());
        } else {
            GalaxyEventReporter.reportUcx("阅读成就");
            ProfileManager.openAchievement(getContext());
        }

    }

    /**
     * 打开跟贴页面
     */
    private void openFeedComments() {
        // Opening the feed clears its unread badge (a04), empties the count text (a05) and sets
        // the stored feed count to 0, all only when the view exists.
        if (AccountModel.isLoggedIn()) {
            Bundle localBundle = new Bundle();
            localBundle.putBoolean("independent", true);
            localBundle.putString("profile_user_id_key", AccountModel.getUserId());
            localBundle.putString("replyType", "我");
            localBundle.putString("commentType", "feedList");
            String fragmentName = CommentFragmentRouter.getMineCommentFragmentName();
            Intent localIntent = FragmentIntentFactory.createIntent(getActivity(), fragmentName, fragmentName, localBundle);
            getActivity().startActivity(localIntent);
            if (this.getView() != null) {
                this.getView().findViewById(R.id.a04).setVisibility(View.INVISIBLE);
                ((TextView) getView().findViewById(R.id.a05)).setText("");
                ConfigCommentFollow.setFeedCount(0);
            }
        } else {
            AccountModel.launchLogin(getContext(), "最新动态");
        }
        GalaxyEventReporter.reportUcx("最新动态");
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ThemeManager uiHelper = getThemeHelper();
        if (uiHelper != null && isChecked != uiHelper.isNightMode()) {// 保证无改变的情况下，不进行夜间模式切换
            GalaxyEventReporter.reportEntrance("夜间");
            ThemeManager.getInstance().toggleTheme();
        }
    }

    @Override
    public void onStateLoaded(FeedBackDateUtils.FeedBackState state) {
        if (getView() != null) {
            if (state != null && state.hasUnread) {
                getView().findViewById(R.id.z3).setVisibility(View.VISIBLE);
            } else {
                getView().findViewById(R.id.z3).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onTasksLoaded(List<BeanProfile.TasksBean> tasksBeans) {
        final View root = getView();
        if (root == null) {
            return;
        }
        final TextView taskText = (TextView) root.findViewById(R.id.a0r);
        if (taskText == null) {
            return;
        }
        int[] totalAndScore = TaskHelper.sumCoins(tasksBeans);
        if (totalAndScore == null || totalAndScore.length < 2) {
            taskText.setVisibility(View.GONE);
            return;
        }
        boolean refreshed = TaskHelper.isProfileComplete();
        BeanProfile profile = ProfileManager.getCachedProfile();
        int profileCoin = profile == null ? 0 : profile.getFulfill();
        int doneCoin = totalAndScore[0] + (refreshed ? profileCoin : 0);
        int totalCoin = totalAndScore[1] + profileCoin;
        String str = doneCoin + "/" + totalCoin;
        taskText.setText(getString(R.string.pp, str));
    }

    /**
     * Called by the account listener on login. It shows the logged-in panel, reapplies the theme
     * for vip and auth decorations, requests the profile with refresh on, restarts the calendar
     * and notify tasks and stores the last login style.
     */
    private void handleLogin(String account) {
        View v = getView();
        if (v != null) {
            v.findViewById(R.id.a1d).setVisibility(View.GONE);
            v.findViewById(R.id.aj0).setVisibility(View.VISIBLE);
            applyTheme(true);
        }
        final Bundle args = new Bundle();
        args.putString("account", account);
        // Goes through addTask, the same way other requests here are added; the bundle built just
        // above is not passed to it.
        addTask(ProfileLoader.requestProfile(account, profileListener, true));
        startCalendarTask();

        // Lets the hosting MainActivity recount its feed; other hosts are skipped.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).refreshFeedCount();
        }

        // The previous notify task is cancelled before a new one is created, so only one stays
        // tracked.
        if (unreadNotifyTask != null) {
            unreadNotifyTask.cancel(true);
        }
        unreadNotifyTask = new NotifyLoadTask(this);
        TaskExecutor.getInstance().execute(unreadNotifyTask);

        // Writes the style only for codes 0, 1 or 2; any other value leaves the stored style as it
        // was.
        if (0 == lastLoginStyle) {
            ConfigDefault.setKeyLastLoginStyle(0);
        } else if (1 == lastLoginStyle) {
            ConfigDefault.setKeyLastLoginStyle(1);
        } else if (2 == lastLoginStyle) {
            ConfigDefault.setKeyLastLoginStyle(2);
        }

    }

    /**
     * Called by the account listener on logout. View changes run only while a view exists, but the
     * notify task is restarted either way.
     */
    private void resetToLoggedOut() {
        View v = getView();
        if (v != null) {

            final VipHeadView headView = (VipHeadView) (v.findViewById(R.id.aj3));
            if (!ThemeManager.getInstance().isNightMode()) {
                headView.setPlaceholderSrc(R.drawable.zs);
            }
            headView.setRoundAsCircle(true);
            v.findViewById(R.id.a1d).setVisibility(View.VISIBLE);
            v.findViewById(R.id.aj0).setVisibility(View.GONE);
            // Drops the old avatar bitmap so the placeholder shows again.
            headView.setImageBitmap(null);

            ThemeManager.getInstance();
            ((TextView) v.findViewById(R.id.yo)).setText(R.string.eo);
            // The favorite and read count views are hidden and their labels reset to the
            // logged-out strings.
            v.findViewById(R.id.yr).setVisibility(View.GONE);
            ((TextView) v.findViewById(R.id.yt)).setText(R.string.en);
            v.findViewById(R.id.yw).setVisibility(View.GONE);

            applyTheme(true);

            // Reloads the stored style, with -1 when none was saved.
            lastLoginStyle = ConfigDefault.getKeyLastLoginStyle(-1);

            // The badge and counter fields are non-null here because a non-null view means
            // onViewCreated has assigned them.
            cashBadge.setVisibility(View.INVISIBLE);
            coinBadge.setVisibility(View.INVISIBLE);
            apprenticeBadge.setVisibility(View.INVISIBLE);
            cashCountView.setText("0");
            cashCountView2.setText("0.00");
            apprenticeCountView.setText("0");
        }
        if (unreadNotifyTask != null) {
            unreadNotifyTask.cancel(true);
        }
        // Starts a fresh notify load after cancelling the old one, even when there is no view.
        unreadNotifyTask = new NotifyLoadTask(this);
        TaskExecutor.getInstance().execute(unreadNotifyTask);

    }

    @Override
    public void onNotifyLoaded(boolean result, PCMyNotifyBean bean) {
    }

    // 加载头像
    private void loadAvatar(String url) {
        final View v = getView();
        if (!TextUtils.isEmpty(url) && v != null) {
            final VipHeadView headView = (VipHeadView) (v.findViewById(R.id.aj3));
            headView.setBorder(R.color.b8, (int) SystemUtils.dipToPx(getActivity().getResources(), 4));
            if (!ThemeManager.getInstance().isNightMode()) {
                headView.setPlaceholderSrc(R.drawable.zs);
            }
            headView.setRoundAsCircle(true);
            headView.loadImage(url);
        }
    }

    /**
     * 展示个人信息
     *
     * @param profile
     */
    private void showProfile(BeanProfile profile) {
        // Returns at once without an activity or view. It stores the follow count, loads the
        // avatar and writes the formatted read and favorite counts, where -1 from either getter
        // skips that view.
        View v = getView();
        if (getActivity() == null || v == null) {
            return;
        }

        String head = profile.getHead();
        profile.getPostCount();
        int readCount = profile.getReadCount();
        int favCount = profile.getFavCount();
        profile.getWritePostTotal();
        profile.getSubsCount();
        profile.getSubsUpdate();
        profile.getGender();
        profile.getTitle();
        profile.getBirthday();
        // 关注数
        int followCount = profile.getFollowCount();
        // 粉丝数
        profile.getFollowerCount();
        // 金币数，不再展示
        profile.getGoldcoin();
        // Stored in ConfigCommentFollow even when the view parts below are skipped.
        ConfigCommentFollow.setFollowCount(followCount);

        loadAvatar(head);

        // The text comes from ConfigDefault.getPCReadCount, not from the profile; readCount serves
        // only as the -1 check.
        if (readCount != -1) {
            String pcReadCount = formatCount(ConfigDefault.getPCReadCount(0));
            TextView viewCount = (TextView) v.findViewById(R.id.yw);
            TextView viewCountDesc = (TextView) v.findViewById(R.id.yt);
            viewCount.setVisibility(View.INVISIBLE);
            viewCount.setText(pcReadCount);
        }

        // favCount is formatted with formatCount, so large values get the short suffix form.
        if (favCount != -1) {
            String favCountText = formatCount(favCount);
            TextView textCount = (TextView) v.findViewById(R.id.yr);
            TextView textCountDesc = (TextView) v.findViewById(R.id.yo);
            textCount.setVisibility(View.INVISIBLE);
            textCount.setText(favCountText);
        }

        String level = String.valueOf(profile.getLevel());
        String point = String.valueOf(profile.getPoint());
        String margin = String.valueOf(profile.getMargin());

        refreshProfileState();
        refreshEntries();
    }

    private void refreshProfileState() {
    }

    /**
     * Cancels with interruption and clears the field so a later cancel does nothing.
     */
    private void cancelProfileTask() {
        if (profileTask != null) {
            profileTask.cancel(true);
            profileTask = null;
        }
    }

    private void onLoggedIn() {
    }

    private void refreshEntries() {
    }

    @Override
    @SuppressLint("ResourceAsColor")
    protected void onApplyTheme(ThemeManager uiHelper, View v) {
        super.onApplyTheme(uiHelper, v);
        uiHelper.applyBackgroundColor(v, R.color.ar);

        // vip头像个人中心标志
        final VipHeadView headView = (VipHeadView) v.findViewById(R.id.aj3);
        final Drawable bgAuthDrawable = uiHelper.getDrawable(getActivity(), R.drawable.a0_);
        headView.setVipCommonBg(bgAuthDrawable);
        headView.setBgWidthRatio(0.9065934f);
        headView.setFgWidthRatio(0.7417582f);
        headView.setVip(false);
        headView.setAuth(false);
        // Clearing the decorations and padding undoes whatever an earlier vip or auth state set.
        if (!AccountModel.isLoggedIn()) {
            headView.setVipBg(null);
            headView.setVipFg(null);
            headView.setAuthIcon(null);
            headView.setPadding(0, 0, 0, 0);
        } else if (AccountModel.hasAuthInfo()) {
            Drawable authDrawable = uiHelper.getDrawable(getActivity(), R.drawable.a08);
            headView.setAuth(true);
            headView.setAuthIcon(authDrawable);
        } else if (AccountModel.isVip()) {
            Drawable vipBgDrawable = uiHelper.getDrawable(getActivity(), R.drawable.a0a);
            Drawable vipFgDrawable = uiHelper.getDrawable(getActivity(), R.drawable.a0b);
            headView.setVip(true);
            headView.setVipBg(vipBgDrawable);
            headView.setVipFg(vipFgDrawable);
            // Converts 2 dp to pixels through the display metrics.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
            headView.setPadding(padding, padding, padding, padding);
        }
        // Redraws the head view after its decoration fields change.
        headView.invalidate();

        uiHelper.applyBackgroundColor(v.findViewById(R.id.lx), R.color.mx);
        // With no main account, the read and favorite count views are hidden.
        if (TextUtils.isEmpty(AccountModel.getMainAccount())) {
            v.findViewById(R.id.yw).setVisibility(View.GONE);
            v.findViewById(R.id.yr).setVisibility(View.GONE);
        }

        uiHelper.applyBackgroundColor(v.findViewById(R.id.zc), R.color.ni);
        uiHelper.applyBackgroundColor(v.findViewById(R.id.ze), R.color.ni);
        uiHelper.applyBackgroundColor(v.findViewById(R.id.zf), R.color.ni);
        uiHelper.applyBackgroundColor(v.findViewById(R.id.a1s), R.color.n6);
        uiHelper.applyBackgroundColor(v.findViewById(R.id.a1u), R.color.n6);

        // 夜间模式
        uiHelper.applyBackground(v.findViewById(R.id.yb), R.drawable.b6);
        uiHelper.applyTextColor((TextView) v.findViewById(R.id.yy), R.color.n3);
        uiHelper.applyBackground(v.findViewById(R.id.yx), R.drawable.b6);
        uiHelper.applyTextColor((TextView) v.findViewById(R.id.z1), R.color.n3);
        uiHelper.applyBackground(v.findViewById(R.id.z0), R.drawable.b6);
        uiHelper.applyTextColor((TextView) v.findViewById(R.id.z6), R.color.n3);
        uiHelper.applyBackground(v.findViewById(R.id.z5), R.drawable.b6);
        uiHelper.applyTextColor((TextView) v.findViewById(R.id.z_), R.color.n3);
        uiHelper.applyBackground(v.findViewById(R.id.z9), R.drawable.b6);

        uiHelper.applyImageDrawable((ImageView) v.findViewById(R.id.z3), R.drawable.fz);
        uiHelper.applyImageDrawable((ImageView) v.findViewById(R.id.zq), R.drawable.fz);
        uiHelper.applyImageDrawable((ImageView) v.findViewById(R.id.zw), R.drawable.a01);
        uiHelper.applyImageDrawable((ImageView) v.findViewById(R.id.a0p), R.drawable.a01);
        uiHelper.applyImageDrawable((ImageView) v.findViewById(R.id.a0j), R.drawable.a01);
        uiHelper.applyImageDrawable((ImageView) v.findViewById(R.id.a0d), R.drawable.a01);
        uiHelper.applyImageDrawable((ImageView) v.findViewById(R.id.a1_), R.drawable.a01);
        uiHelper.applyImageDrawable((ImageView) v.findViewById(R.id.yz), R.drawable.a01);
        uiHelper.applyImageDrawable((ImageView) v.findViewById(R.id.a12), R.drawable.a01);
        uiHelper.applyImageDrawable((ImageView) v.findViewById(R.id.a0w), R.drawable.a01);
        uiHelper.applyImageDrawable((ImageView) v.findViewById(R.id.a0x), R.drawable.fz);
        uiHelper.applyImageDrawable((ImageView) v.findViewById(R.id.a03), R.drawable.a01);
        uiHelper.applyImageDrawable((ImageView) v.findViewById(R.id.z2), R.drawable.a01);
        uiHelper.applyImageDrawable((ImageView) v.findViewById(R.id.a08), R.drawable.a01);

        // 我的关注
        uiHelper.applyBackground(v.findViewById(R.id.a7c), R.drawable.b6);
        uiHelper.applyBackground(v.findViewById(R.id.a7g), R.drawable.b6);

        // 我的消息
        uiHelper.applyBackground(v.findViewById(R.id.zu), R.drawable.b6);

        // 我的任务
        uiHelper.applyBackground(v.findViewById(R.id.a0n), R.drawable.b6);
        uiHelper.applyBackground(v.findViewById(R.id.zg), R.drawable.b6);
        uiHelper.applyBackground(v.findViewById(R.id.a0t), R.drawable.b6); // 我的钱包
        uiHelper.applyBackground(v.findViewById(R.id.a10), R.drawable.b6);
        uiHelper.applyBackground(v.findViewById(R.id.a0b), R.drawable.b6); // 明星榜单
        uiHelper.applyBackground(v.findViewById(R.id.a01), R.drawable.b6); // 最新动态

        uiHelper.applyTextColor((TextView) v.findViewById(R.id.zz), R.color.mz);
        uiHelper.applyTextColor((TextView) v.findViewById(R.id.a05), R.color.mz);
        uiHelper.applyTextColor((TextView) v.findViewById(R.id.a0f), R.color.od);
        // A tagged status text gets the od color and an untagged one mz.
        if (statusTextView != null) {
            if (statusTextView.getTag() == null) {
                uiHelper.applyTextColor(statusTextView, R.color.mz);
            } else {
                uiHelper.applyTextColor(statusTextView, R.color.od);
            }
        }
        uiHelper.applyTextColor((TextView) v.findViewById(R.id.a0r), R.color.mz);
        uiHelper.applyTextColor((TextView) v.findViewById(R.id.a0y), R.color.mz);
        uiHelper.applyTextColor((TextView) v.findViewById(R.id.a13), R.color.mz);
        uiHelper.applyTextColor((TextView) v.findViewById(R.id.a0_), R.color.mz);
        uiHelper.applyTextColor((TextView) v.findViewById(R.id.a1b), R.color.mz);
        uiHelper.applyTextColor((TextView) v.findViewById(R.id.z4), R.color.mz);

        uiHelper.applyCardBackground((CardView) v.findViewById(R.id.zm), R.color.mw);
        uiHelper.applyCardBackground((CardView) v.findViewById(R.id.zt), R.color.mw);
        uiHelper.applyCardBackground((CardView) v.findViewById(R.id.a0a), R.color.mw);
        uiHelper.applyCardBackground((CardView) v.findViewById(R.id.zd), R.color.mw);
        uiHelper.applyCardBackground((CardView) v.findViewById(R.id.a7b), R.color.mw);
        uiHelper.applyCardBackground((CardView) v.findViewById(R.id.a06), R.color.mw);

        uiHelper.applyBackground(v.findViewById(R.id.a18), R.drawable.b6); // 活动广场

        uiHelper.applyBackgroundColor(v.findViewById(R.id.lx), R.color.ob);

        //新版登录按钮
        uiHelper.applyTextColor((TextView) v.findViewById(R.id.a1e), R.color.n1);
        uiHelper.applyBackground(v.findViewById(R.id.a1e), R.drawable.g2);
        //登录方式
        uiHelper.applyTextColor((TextView) v.findViewById(R.id.a1r), R.color.a0f);
        uiHelper.applyTextColor((TextView) v.findViewById(R.id.a1t), R.color.a0f);
        uiHelper.applyTextColor((TextView) v.findViewById(R.id.a1v), R.color.a0f);

        //登录方式的三个按钮
        uiHelper.applyCompoundDrawables((TextView) v.findViewById(R.id.a1r), R.drawable.g7, 0, 0, 0);
        uiHelper.applyCompoundDrawables((TextView) v.findViewById(R.id.a1t), R.drawable.g6, 0, 0, 0);
        uiHelper.applyCompoundDrawables((TextView) v.findViewById(R.id.a1v), R.drawable.g4, 0, 0, 0);
    }

    /**
     * Values above 100000 turn into tens of thousands with one decimal plus the rt suffix, for
     * example 123456 becomes 12.3 followed by that suffix. Exactly 100000 and below stay plain
     * digits, such as 100000 itself.
     */
    private String formatCount(int count) {
        String result = String.valueOf(count);

        if (count > 100000) {
            // The count is cast to float before dividing, then rounded half up to one decimal by
            // BigDecimal.
            result = new BigDecimal(((float) count) / 10000).setScale(1,
                    BigDecimal.ROUND_HALF_UP)
                    + getString(R.string.rt);
        }
        return result;
    }

    /**
     * Shows a two-button dialog. The positive button launches login with the token-invalid label,
     * and both buttons return false.
     */
    public void reportOpen() {
        DialogFactory.simple()
                .setTitle((CharSequence) getString(R.string.g6))
                .setContent(getString(R.string.g5))
                .setListener(new ButtonClickListener() {
                    @Override
                    public boolean onPositiveClick(SimpleDialogHelper helper) {
                        AccountModel.launchLogin(MainPersonCenterExplorerFragment.this.getContext(), "登陆Token失效");
                        return false;
                    }

                    @Override
                    public boolean onNegativeClick(SimpleDialogHelper helper) {
                        return false;
                    }
                }).show(getActivity());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            startCalendarTask();
            refreshEntries();
            refreshLoginEntry(getView());
            loadTopStar();
        }
    }

    /**
     * Reads the cached top-star bean on a pool thread and applies it on completion, skipping the
     * update once the activity is finishing or the view is gone.
     */
    private void loadTopStar() {
        ThreadPool.execute(new ThreadTask() {
            @Override
            public Object doInBackground() {
                return loadCachedStar();
            }

            @Override
            public void onPostExecute(Object o) {
                applyStar((TopStarBean) o);
            }

            public TopStarBean loadCachedStar() {
                // Reads the bean persisted under the top_star key with the application context,
                // which outlives this fragment.
                return PersistentCache.load(BaseApplication.getInstance(), "top_star", TopStarBean.class);
            }

            public void applyStar(TopStarBean bean) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (getView() == null) {
                    return;
                }
                if (bean == null || bean.getStarList() == null || bean.getStarList().isEmpty()) {
                    return;
                }
                // Only the first star is shown; a missing list, an empty list or an entry with no
                // name leaves the text as it was.
                TopStarBean.StarListEntity starListEntity = bean.getStarList().get(0);
                if (starListEntity == null || TextUtils.isEmpty(starListEntity.getName())) {
                    return;
                }
                final TextView excellentInfo = (TextView) getView().findViewById(R.id.a0f);
                int beanType = bean.getListType();
                // List type 1 selects the rr format and any other type the s6 format, each taking
                // the star's name.
                String resultStr = String.format(getResources().getString(beanType == 1 ? R.string.rr : R.string.s6), starListEntity.getName());
                excellentInfo.setText(resultStr);
            }
        });
    }

    /**
     * Cancels the running task before starting a new one dated now, so results from a stale
     * request are not applied.
     */
    private void startCalendarTask() {
        if (calendarTask != null) {
            calendarTask.cancel(true);
        }
        final Date date = new Date();
        calendarTask = new CalendarLoadTask(getActivity(), date, this);
        TaskExecutor.getInstance().execute(calendarTask);
    }

    @Override
    public void onEditModeChanged(boolean loggedIn) {
        if (AccountModel.isLoggedIn() && getView() != null) {
            TextView countView = (TextView) getView().findViewById(R.id.yr);
            int count = CollectionUtils.parseIntOrDefault(countView.getText().toString(), -1);
            if (count != -1) {
                if (loggedIn) {
                    count = count + 1;
                    countView.setText(String.valueOf(count));
                } else {
                    count = count - 1;
                    countView.setText(String.valueOf(count));
                }
            }
        }
    }

    private void setCalendarCount(int count) {
    }

    /**
     * Rewrites the read count from ConfigDefault, formatted by formatCount; the calendar task
     * calls it on completion.
     */
    private void refreshReadCount() {
        final View root = getView();
        if (root != null) {
            final TextView readCountText = (TextView) root.findViewById(R.id.yw);
            if (readCountText != null) {
                readCountText.setText(formatCount(ConfigDefault.getPCReadCount(0)));
            }
        }
    }

    /**
     * Requests the profile without the refresh flag that handleLogin and onResume pass, and only
     * while logged in.
     */
    private void requestAccountProfile() {
        // 在有token的情况下，主动请求一次
        if (AccountModel.isLoggedIn()) {
            final String account = AccountModel.getMainAccount();
            final Bundle args = new Bundle();
            args.putString("account", account);
            addTask(ProfileLoader.requestProfile(account, profileListener, false));
            if (unreadNotifyTask != null) {
                unreadNotifyTask.cancel(true);
            }
        }
    }

    /**
     * Drops any running feedback check and starts a new one; the result comes back to
     * onStateLoaded.
     */
    private void startFeedCountTask() {
        if (feedCountTask != null) {
            feedCountTask.cancel(true);
            feedCountTask = null;
        }

        feedCountTask = new FeedBackDateUtils.LoadStateTask(getContext(), MainPersonCenterExplorerFragment.this);
        TaskExecutor.getInstance().execute(feedCountTask);
    }

    /**
     * 收藏数变化时更新显示
     */
    public void onEventMainThread(DeprecatedHolder.IntHolder holder) {
        if (holder != null && AccountModel.isLoggedIn() && getView() != null) {
            TextView tv = (TextView) getView().findViewById(R.id.yr);
            int count = 0;
            try {
                count = Integer.parseInt(tv.getText().toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Any other holder count leaves the text untouched.
            switch (holder.count) {
                case 1:
                    count += 1;
                    tv.setText("" + count);
                    break;
                case 2:
                    if (count > 0) {
                        count -= 1;
                        tv.setText("" + count);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * feedcount 改变
     *
     * @param feedCount
     */
    private void onFeedCountChanged(int feedCount) {
    }

    /**
     * Runs after a third-party sdk succeeds. The first task starts the third-party login, and its
     * result starts a token exchange for the given type. The outcome is turned into a result map
     * and passed to loginWithAccount. The whole chain is skipped when there is no view.
     */
    private void loginWithThirdParty(final int type) {
        View v = getView();
        if (v == null) {
            return;
        }

        addTask(AccountModel.startThirdLogin(new ObjectCallback() {
            @Override
            public void onResult(Object o) {
                addTask(AccountModel.exchangeToken(getContext(), type, new BeanCallback<ThirdLoginInfoBean>() {
                    @Override
                    public void onResult(ThirdLoginInfoBean bean) {
                        if (getActivity() != null) {
                            Map<String, Object> rst = null;
                            // A bean with a username becomes a success result holding the bind
                            // parameters for this type name; anything else becomes a result of
                            // type 3.
                            if (bean != null && bean.getUsername() != null) {
                                rst = ResultUtils.makeResult(0, AccountModel.buildBindParams(bean, SnsManager.getTypeName(type)));
                            } else {
                                rst = ResultUtils.makeResult(3, null);
                            }

                            String err = "";
                            String account = "";
                            String token = "";
                            String bindLoginType = "";
                            // On success the account, token and bind login type come from the
                            // result data. Otherwise a type-1 result carries its error text and
                            // every other type becomes no_network.
                            if (ResultUtils.isSuccess(rst)) {
                                Map data = (Map) ResultUtils.getResultData(rst);
                                account = com.netease.util.data.JsonUtils.getString(data, "account");
                                token = com.netease.util.data.JsonUtils.getString(data, "token");
                                bindLoginType = com.netease.util.data.JsonUtils.getString(data, "bindlogintype");
                            } else {
                                if (ResultUtils.getResultType(rst) == 1) {
                                    err = (String) ResultUtils.getResultData(rst);
                                } else {
                                    err = "no_network"; //显示 "请检查网络连接"
                                }
                            }

                            // 第三方登陆后处理
                            loginWithAccount(err, account, token, bindLoginType);

                        }
                    }
                }));
            }
        }));
    }

    /**
     * 第三方登录结果处理
     */
    private void loginWithAccount(final String err, final String account, final String token, final String bindLoginType) {
        // Passes the fragment's arguments and the outcome to AccountModel, which handles the login
        // result.
        AccountModel.onLoginResult(getActivity(), getArguments(), err, account, token, bindLoginType, false);
    }

    @Override
    protected boolean onActivityResultEvent(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
        return true;
    }

    @Override
    public boolean onEvent(int id, IEventData data) {
        if (id == 102 && data instanceof FeedCountBean) {
            onFeedCountChanged(((FeedCountBean) data).getFeedcount());
        }
        return super.onEvent(id, data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (shareTask != null) {
            ((SinaAuthManager) shareTask).onActivityResult(requestCode, resultCode, data);
            if (((SinaAuthManager) shareTask).isAuthorized()) {
            }
            shareTask = null;
        }

        // Request code 1 with result code 1 starts the token exchange for type 3.
        if (requestCode == 1 && resultCode == 1) {
            loginWithThirdParty(3);
        }
    }

    @Override
    public void onSuccess(String type) {
        loginWithThirdParty(SnsManager.getTypeCode(type));
    }

    @Override
    public void onEvent(String eventName, int arg1, int arg2, Object data) {
        switch (eventName) {
            case "key_subscribe_bubble":
                break;
            case "key_subscribe_changed":
                break;
            default:
                break;
        }
    }

    /**
     * Silent check run on view creation; errors are ignored and only an update-type answer changes
     * the version row.
     */
    private void checkVersionUpdate() {
        requestVersion(new ResponseListener<VersionUpdateBean>() {
            @Override
            public void onSuccess(int code, VersionUpdateBean versionUpdateBean) {
                if (getContext() == null) {
                    return;
                }
                // Needs a non-null bean with an up block whose upgrade type UpdateHelper accepts
                // as an update.
                if (versionUpdateBean != null && versionUpdateBean.getUp() != null && UpdateHelper.isUpdateType(versionUpdateBean.getUp().getUpgradeType())) {
                    showVersionUpdate(versionUpdateBean.getUp());
                }
            }

            @Override
            public void onError(int i, VolleyError e) {
            }
        });
    }

    /**
     * Shared by the silent and the manual check; the response JSON is parsed straight into
     * VersionUpdateBean.
     */
    private void requestVersion(ResponseListener<VersionUpdateBean> listener) {
        final ApiRequest<VersionUpdateBean> versionInfoRequest = new ApiRequest<>(
                RequestFactory2.createSecondaryConfigRequest(),
                new ResponseParser<VersionUpdateBean>() {
                    @Override
                    public VersionUpdateBean parse(String result) {
                        return JsonUtils.fromJson(result, VersionUpdateBean.class);
                    }
                }
        );
        versionInfoRequest.setResponseListener(listener);
        // Goes through addTask rather than VolleyManager directly.
        addTask(versionInfoRequest);
    }

    // 显示本地版本与更新版本
    private void showVersionUpdate(@NonNull VersionUpdateBean.UpBean data) {
        float remoteVersion = VersionUtils.parseVersion(data.getVersion());
        float localVersion = VersionUtils.parseVersion(SystemUtils.getAppVersionName());
        boolean hasDownloaded = UpdateHelper.isApkDownloaded(data.getFileUrl(), remoteVersion);
        if (remoteVersion > localVersion && hasDownloaded) { // 已下载完成新版本等待安装
            versionTitleText.setText(R.string.vs);
        } else {
            versionTitleText.setText(R.string.vq);
        }
        // The greater of the two versions is displayed.
        String version = remoteVersion > localVersion ? String.valueOf(remoteVersion) : String.valueOf(localVersion);
        if (remoteVersion > localVersion) {
            updateDot.setVisibility(View.VISIBLE);
        } else {
            updateDot.setVisibility(View.GONE);
        }
        if (version.startsWith("V")) {
            versionText.setText(version);
        } else {
            versionText.setText(getString(R.string.vt, version));
        }
    }

    @OrderLevel(value = 3)
    protected void grantedStoragePermission(String... permission) {
        checkUpdateAndInstall();
    }

    /**
     * With the store-verification switch on, it opens the store page and skips the server check.
     * Otherwise it asks the server and shows a toast when no update is available or on error.
     */
    private void checkUpdateAndInstall() {
        if (SwitchConfig.isGooglePlayVerifyEnabled(getActivity())) {
            String url = "https://play.google.com/store/apps/details?id=com.nt.topline";
            NewsRouter.openWeb(getActivity(), url);
            return;
        }
        requestVersion(new ResponseListener<VersionUpdateBean>() {
            @Override
            public void onSuccess(int i, VersionUpdateBean versionUpdateBean) {
                if (getContext() == null) {
                    return;
                }
                if (versionUpdateBean != null && versionUpdateBean.getUp() != null && UpdateHelper.isUpdateType(versionUpdateBean.getUp().getUpgradeType())) {
                    handleManualUpdate(versionUpdateBean.getUp());
                } else {
                    ToastHelper.showToast(getContext(), R.string.w0);
                }
            }

            @Override
            public void onError(int i, VolleyError e) {
                ToastHelper.showToast(getContext(), R.string.w2);
            }
        });
    }

    /**
     * Installed at or above the update version shows the no-update toast. A downloaded apk starts
     * the update service. Otherwise the version info is saved as JSON and the update dialog shown
     * with the bean.
     */
    private void handleManualUpdate(@NonNull VersionUpdateBean.UpBean data) {
        if (getView() == null) {
            return;
        }
        float updateVersion = VersionUtils.parseVersion(data.getVersion());
        float installedVersion = VersionUtils.parseVersion(SystemUtils.getAppVersionName());
        boolean hasDownloaded = UpdateHelper.isApkDownloaded(data.getFileUrl(), updateVersion);
        Logger.info("SettingFragment", "updateVersion=" + updateVersion + " installedVersion=" + installedVersion);
        // Uses >=, so the same version counts as up to date.
        if (installedVersion >= updateVersion) {
            ToastHelper.showToast(getContext(), R.string.w0);
        } else if (hasDownloaded) {
            UpdateHelper.startUpdateService(getActivity(), data, false);
        } else {
            String newVersionInfo = JsonUtils.toJson(data);
            // If the bean cannot be serialized, nothing is saved and no dialog appears.
            if (newVersionInfo != null) {
                ConfigDefault.setNewVersionInfo(newVersionInfo);
                NRSimpleDialog.SimpleDialogBuilder builder = AppUpdateDialog.newInstance();
                builder.getArguments().putSerializable("update_info", data);
                builder.show(getActivity());
            }
        }
    }

    /**
     * Requests coin info for the main account. The parser unwraps the info field of the response
     * JSON, and success goes to showCoinInfo. The request goes to VolleyManager directly, unlike
     * the addTask calls elsewhere.
     */
    private void requestCoinInfo() {
        ApiRequest<UserCoinResultBean> request = new ApiRequest<>(
                RequestFactory2.createCoinInfoRequest(AccountModel.getMainAccount()),
                new ResponseParser<UserCoinResultBean>() {
            @Override
            public UserCoinResultBean parse(String result) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    // The info field holds a JSON string, which is parsed again into
                    // UserCoinResultBean.
                    String infoBean = jsonObject.getString("info");
                    coinResult = JsonUtils.fromJson(infoBean, UserCoinResultBean.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return coinResult;
            }
        }
        );
        request.setResponseListener(new ResponseListener<UserCoinResultBean>() {
            @Override
            public void onSuccess(int i, UserCoinResultBean bean) {
                showCoinInfo(bean);
            }

            @Override
            public void onError(int i, VolleyError volleyError) {
            }
        });
        VolleyManager.addRequest(request);
    }

    /**
     * The cash value arrives in hundredths and is shown with two decimals, for example 1234 gives
     * 12.34 and 5 gives 0.05. Coin and apprentice counts are set as given, and a null bean changes
     * nothing.
     */
    private void showCoinInfo(UserCoinResultBean resultBean) {
        if (resultBean != null) {
            if (cashCountView != null) {
                cashCountView.setText(resultBean.getCoinCount());
            }
            // Expects getCashCount to be a numeric string.
            double cashCountInt = Double.valueOf(resultBean.getCashCount()) / 100;
            DecimalFormat format = new DecimalFormat("0.00");
            String cashCount = format.format(cashCountInt);
            if (cashCountView2 != null) {
                cashCountView2.setText(cashCount);
            }
            if (apprenticeCountView != null) {
                apprenticeCountView.setText(resultBean.getApprenticeCount());
            }
        }
    }

    /**
     * Hides the block without a target, without show 1 or without pictures. One picture uses the
     * single image and no pager. Two or more fill the looping pager, rebuild the dots and start
     * auto-scroll. It returns early before initBannerViews has run.
     */
    private void showBanner(final ExploreConfigBanner target) {
        if (bannerContainer == null) {
            return;
        }

        if (null == target) {
            bannerContainer.setVisibility(View.GONE);
            return;
        }

        final List<ExploreConfigBannerPics> pics = target.getPics();

        // Only the literal string 1 turns the banner on.
        if ("1".equals(target.getShow()) && pics != null && pics.size() > 0) {
            bannerContainer.setVisibility(View.VISIBLE);

            // The single image gets page index 0 and reports its own exposure, since no
            // page-change events fire for it.
            if (pics.size() == 1) {// 只有一张banner
                bannerPager.setVisibility(View.GONE);
                bannerIndicatorLayout.setVisibility(View.GONE);
                singleBannerImage.setVisibility(View.VISIBLE);
                singleBannerImage.loadImage(pics.get(0).getImg_url());

                String picUrl = String.format(ApiUrls.exploreAdminBase + "%s", pics.get(0).getAct_url());
                picUrl = SystemUtils.appendTimestamp(picUrl);
                singleBannerImage.setOnClickListener(new BannerPicClickListener(0, picUrl));
                GalaxyEventReporter.reportMainPersonBannerShow(String.valueOf(0), picUrl);
            } else {
                bannerPager.setVisibility(View.VISIBLE);
                bannerPager.setCurrentItem(0, true);
                bannerIndicatorLayout.setVisibility(View.VISIBLE);
                singleBannerImage.setVisibility(View.GONE);

                // Pages and pictures are replaced together so the adapter's index mapping matches
                // the new page list.
                List<View> bannerViews = createBannerViews(pics);
                bannerAdapter.setBannerData(bannerViews, pics);
                bannerAdapter.notifyDataSetChanged();

                // One dot per real picture, not per page.
                bannerDots = createIndicatorDots(pics.size(), bannerIndicatorLayout); // 轮播图指示点

                bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset,
                                               int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        Log.d(TAG4, "onPageSelect" + "--" + "position:" + position);
                        // Maps wrap pages to real ones. With 3 pictures, page 0 maps to 3 and page
                        // 4 to 1, and pages 1 to 3 stay as they are, so dot and picture index is
                        // position - 1.
                        position = position == 0 ? pics.size() : position;
                        position = position == pics.size() + 1 ? 1 : position;
                        for (int i = 0; i < bannerDots.size(); i++) {
                            if (i == position - 1) {
                                bannerDots.get(i).setBackgroundResource(R.drawable.b0);
                            } else {
                                bannerDots.get(i).setBackgroundResource(R.drawable.az);
                            }
                        }

                        // Reads from target's list, the same list the pages were built from, so
                        // the index matches the dot.
                        String picUrl = target.getPics().get(position - 1).getAct_url();
                        picUrl = String.format(ApiUrls.exploreAdminBase + "%s", picUrl);
                        picUrl = SystemUtils.appendTimestamp(picUrl);
                        GalaxyEventReporter.reportMainPersonBannerShow(String.valueOf(position - 1), picUrl);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        switch (state) {
                            // Once the pager is idle on a wrap copy, it jumps to the real page
                            // with the same picture: page 0 to n, page n + 1 to 1.
                            case ViewPager.SCROLL_STATE_IDLE:
                                if (bannerPager.getCurrentItem() == 0) {
                                    bannerPager.setCurrentItem(pics.size(), true);
                                } else if (bannerPager.getCurrentItem() == pics.size() + 1) {
                                    bannerPager.setCurrentItem(1, true);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });

                // Starts on page 1, the first real picture, which matches the first dot being
                // selected.
                bannerPager.setCurrentItem(1, true);
                // Auto-scrolls every 3000 ms.
                bannerPager.startAutoScroll(3000);
                bannerPager.setSlideBorderMode(AutoScrollViewPager.SLIDE_BORDER_MODE_TO_PARENT);
            }
        } else {
            bannerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Skipped while plistWrapper is unset, the fragment detached or the activity finishing.
     * Otherwise it rebuilds a row for each non-null entry, with icon, description and a click
     * target, and hides the whole block for a null or empty list.
     */
    private void showPlistEntries(List<ExploreConfigBannerPList> data) {
        if (plistWrapper == null || isDetached() || getActivity() == null
                || getActivity().isFinishing()) {
            return;
        }
        if (data != null && data.size() > 0) {
            plistWrapper.setVisibility(View.VISIBLE);
            plistItemsLayout.removeAllViews();
            for (int i = 0; i < data.size(); i++) {
                ExploreConfigBannerPList item = data.get(i);
                if (item == null) {
                    continue;
                }
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                View itemView = inflater.inflate(R.layout.gk, null);

                TextView title = (TextView) itemView.findViewById(R.id.yc);
                title.setText(item.getName());
                title.setCompoundDrawablesWithIntrinsicBounds(
                        getPlistIconRes(item.getName()), 0, 0, 0);

                TextView desc = (TextView) itemView.findViewById(R.id.yf);
                boolean visible = true;
                // The a3i entry gets a highlighted description and drawable, and is left out once
                // the invite has succeeded.
                if (getString(R.string.a3i).equals(item.getName())) {
                    desc.setTextColor(getActivity().getResources().getColor(R.color.b1));
                    desc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.wk, 0, 0, 0);
                    // This only decides whether the row is added; the row is still built and given
                    // its listener first.
                    visible = !UserInviteTask.getInstance().isInviteSuccess();
                } else {
                    desc.setTextColor(getActivity().getResources().getColor(R.color.ov));
                }
                desc.setText(item.getDesc());
                View devider = itemView.findViewById(R.id.yg);
                // The divider test uses the index in data, so the last entry in the data hides its
                // divider whether or not it is added.
                if (i == data.size() - 1) {
                    devider.setVisibility(View.INVISIBLE);
                } else {
                    devider.setVisibility(View.VISIBLE);
                }

                // The row opens the admin base URL plus the entry's url, with a timestamp
                // appended.
                String url = String.format(ApiUrls.exploreAdminBase + "%s", item.getUrl());
                url = SystemUtils.appendTimestamp(url);
                itemView.setOnClickListener(new PlistItemClickListener(String.valueOf(i), item.getName(), url));
                if (!visible) {
                    continue;
                }
                plistItemsLayout.addView(itemView);
            }
        } else {
            plistWrapper.setVisibility(View.GONE);
        }
    }

    /**
     * Loads today's reading records off the main thread. It holds the fragment weakly and keeps
     * only the application context, so a pending task does not keep a destroyed fragment alive. On
     * completion it refreshes the fragment's read count.
     */
    private static class CalendarLoadTask extends AsyncTask {

        private final WeakReference<MainPersonCenterExplorerFragment> fragmentRef;
        private final Context appContext;
        private final Date date;

        public CalendarLoadTask(Context context, Date date, MainPersonCenterExplorerFragment fragment) {
            // The application context is taken from the given context, so the constructor needs a
            // non-null one.
            appContext = context.getApplicationContext();
            this.date = date;
            fragmentRef = new WeakReference<MainPersonCenterExplorerFragment>(fragment);
        }

        protected List<BeanNewsReaderCalendar> loadCalendarEntries(Void... params) {
            return ReadHistory.getRecordsByDate(date);
        }

        protected void onCalendarLoaded(List<BeanNewsReaderCalendar> result) {
            // A null result counts as 0; nothing happens if the fragment has been collected.
            final int size = result == null ? 0 : result.size();
            final MainPersonCenterExplorerFragment f = getFragment();
            if (f != null) {
                f.setCalendarCount(size);
                f.refreshReadCount();
            }
        }

        private MainPersonCenterExplorerFragment getFragment() {
            return fragmentRef != null ? fragmentRef.get() : null;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadCalendarEntries();
        }

        @Override
        protected void onPostExecute(Object o) {
            onCalendarLoaded((List<BeanNewsReaderCalendar>) o);
        }

    }

    /**
     * Pages are the views from createBannerViews, n + 2 of them for n pictures. Images load when a
     * page is instantiated, and destroyed pages are removed from the container.
     */
    class BannerPagerAdapter extends PagerAdapter {

        private List<View> views = new ArrayList<View>();
        List<ExploreConfigBannerPics> pics = new ArrayList<ExploreConfigBannerPics>();

        public void setBannerData(List<View> bannerViews,
                                  List<ExploreConfigBannerPics> pics) {
            this.views = bannerViews;
            this.pics = pics;
        }

        @Override
        public int getCount() {
            // The page count is the number of views, so the two wrap copies are counted.
            return this.views != null && this.views.size() > 0 ? views.size()
                    : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are views returned as their own key objects.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof View) {
                ((ViewPager) container).removeView((View) object);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Log.d(TAG4, "instantiateItem---> position: " + position + ",  pics.size() = " + pics.size());
            if (position < 0) {
                return null;
            }
            // With one picture the view is added without loading an image.
            if (pics != null && pics.size() == 1) {
                container.addView(views.get(position));
            } else {
                container.addView(views.get(position));
                ExploreConfigBannerPics pic = null;
                // Same mapping as createBannerViews: page 0 is the last picture, the final page
                // the first, and page i picture i - 1.
                if (position == 0) {
                    pic = pics.get(pics.size() - 1);
                } else if (position == views.size() - 1) {
                    pic = pics.get(0);
                } else {
                    pic = pics.get(position - 1);
                }
                RatioByWidthImageView iv = (RatioByWidthImageView) views.get(position).findViewById(R.id.ch);
                iv.loadImage(pic.getImg_url());
            }

            return views.get(position);
        }
    }

    /**
     * Opens a plist row's url with its name as title and reports the click with its index.
     */
    private class PlistItemClickListener implements View.OnClickListener {
        private String itemIndex;
        private String itemName;
        private String itemUrl;

        public PlistItemClickListener(String index, String name, String url) {
            this.itemIndex = index;
            this.itemName = name;
            this.itemUrl = url;
        }

        @Override
        public void onClick(View v) {
            // Logged-out users can open only urls that start with the task or question page base;
            // any other or empty url leads to login labelled with the item's name.
            if (!AccountModel.isLoggedIn() && (TextUtils.isEmpty(itemUrl) || !(itemUrl.startsWith(ApiUrls.taskHtmlUrl) || itemUrl.startsWith(ApiUrls.questionHtmlUrl)))) {
                AccountModel.launchLogin(getActivity(), itemName);
            } else {
                NewsRouter.openWebWithTitle(getActivity(), itemUrl, itemName);
                GalaxyEventReporter.reportMainPersonTaskClick(itemIndex, itemName, itemUrl);
            }
        }
    }

    /**
     * Returns 0, no icon, for unknown or empty names. The result is passed as the left drawable of
     * the title.
     */
    private int getPlistIconRes(String name) {
        int resourceId = 0;
        if (!TextUtils.isEmpty(name)) {
            // Compares against strings from the current resources, so names match only in the
            // current locale.
            if (getString(R.string.la).equals(name)) {
                resourceId = R.drawable.a60;
            } else if (getString(R.string.a3i).equals(name)) {
                resourceId = R.drawable.a5y;
            } else if (getString(R.string.a3h).equals(name)) {
                resourceId = R.drawable.a5x;
            } else if (getString(R.string.a3k).equals(name)) {
                resourceId = R.drawable.a61;
            } else if (getString(R.string.a3j).equals(name)) {
                resourceId = R.drawable.a5z;
            }
        }
        return resourceId;
    }

    /**
     * Opens a banner url for logged-in users and asks logged-out users to log in with an empty
     * position label.
     */
    private class BannerPicClickListener implements View.OnClickListener {
        private int picIndex;
        private String picUrl;

        public BannerPicClickListener(int index, String url) {
            this.picIndex = index;
            this.picUrl = url;
        }

        @Override
        public void onClick(View v) {
            if (!AccountModel.isLoggedIn()) {
                AccountModel.launchLogin(getActivity(), "");
            } else {
                // 每次点击都从原始地址追加参数，避免重复追加
                String url = picUrl;
                // Only urls containing redpacket.html get the fr parameter, set to 3.
                if (!TextUtils.isEmpty(url) && url.contains("redpacket.html")) {
                    url = appendTrackingParam(url, "3");
                }
                NewsRouter.openWebWithTitle(getActivity(), url, "");
                GalaxyEventReporter.reportMainPersonBannerClick(String.valueOf(picIndex), url);
            }
        }

        /**
         * Adds fr with & when the url already has a query, otherwise with ?: a.html?x=1 becomes
         * a.html?x=1&fr=3 and a.html becomes a.html?fr=3.
         */
        public String appendTrackingParam(String url, String param) {
            StringBuffer sb = new StringBuffer(url);
            if (url.contains("?")) {
                sb.append("&fr=");
            } else {
                sb.append("?fr=");
            }
            sb.append(param);
            return sb.toString();
        }

    }

}
