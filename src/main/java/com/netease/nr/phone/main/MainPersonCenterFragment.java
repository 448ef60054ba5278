/*
 * Builds and refreshes a personal-center screen that switches between a logged-out and a logged-in
 * layout. onCreate registers the account listener and EventCenter keys, starts the profile and
 * read-calendar loads, and reads a promo URL from server config. onViewCreated wires every entry,
 * and onResume refreshes counts and the night-mode switch. Loaders, event buses and login handlers
 * report back through the interfaces this class implements; each handler looks views up by id, so
 * it must cope with a null view. Shared state lives in ConfigDefault, ConfigCommentFollow and a
 * few fields; the task handles among them are cancelled on reload and on teardown.
 */
package com.netease.nr.phone.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.netease.newsreader.framework.cache.CacheManager;
import com.netease.newsreader.framework.event.EventCenter;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.threadpool.ThreadPool;
import com.netease.newsreader.framework.threadpool.ThreadTask;
import com.netease.newsreader.framework.util.GsonUtils;
import com.netease.newsreader.newarch.api.ApiUrls;
import com.netease.newsreader.newarch.base.dialog.DialogFactory;
import com.netease.newsreader.newarch.base.dialog.base.BaseDialogFragment2;
import com.netease.newsreader.newarch.base.dialog.simple.ButtonClickListener;
import com.netease.newsreader.newarch.base.dialog.simple.SimpleDialogHelper;
import com.netease.newsreader.newarch.base.event.IEventData;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.news.column.NewsColumnModel;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.util.number.NumberUtils;
import com.netease.newsreader.newarch.callback.CallbackHelper.BeanCallback;
import com.netease.newsreader.newarch.callback.CallbackHelper.ObjectCallback;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.config.ConfigCommentFollow;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.config.PluginNotifyConfig;
import com.netease.nr.base.config.serverconfig.ServerConfigCache;
import com.netease.nr.base.misc.ReadHistory;
import com.netease.nr.base.misc.DeprecatedHolder.IntHolder;
import com.netease.nr.base.db.tableManager.BeanNewsReaderCalendar;
import com.netease.nr.base.fragment.BaseFragment;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.request.core.RequestInfo;
import com.netease.nr.base.view.MyTextView;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.comment.common.CommentFragmentRouter;
import com.netease.nr.biz.fb.FeedBackDateUtils;
import com.netease.nr.biz.fb.FeedBackProblemList;
import com.netease.nr.biz.offline.newarch.home.OfflineFragment;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.pc.account.AccountRegisterFrament;
import com.netease.nr.biz.pc.account.VipHeadView;
import com.netease.nr.biz.pc.account.bean.ThirdLoginInfoBean;
import com.netease.nr.biz.pc.account.msg.MyMessageFragment;
import com.netease.nr.biz.pc.account.msg.NotifyLoadTask;
import com.netease.nr.biz.pc.account.msg.bean.PCMyNotifyBean;
import com.netease.nr.biz.pc.account.task.TaskHelper;
import com.netease.nr.biz.pc.account.task.TasksLoader;
import com.netease.nr.biz.pc.card.CardEntryHelper;
import com.netease.nr.biz.pc.commentfollow.CommentFollowHelper;
import com.netease.nr.biz.pc.commentfollow.bean.FeedCountBean;
import com.netease.nr.biz.pc.favorit.newarch.FavoriteFragment;
import com.netease.nr.biz.pc.favorit.newarch.FavoriteManager;
import com.netease.nr.biz.pc.main.ProfileLoader;
import com.netease.nr.biz.pc.main.ProfileManager;
import com.netease.nr.biz.pc.main.bean.BeanProfile;
import com.netease.nr.biz.pc.main.bean.ReadPercentBean;
import com.netease.nr.biz.pc.readachievement.calendar.CalendarFragment;
import com.netease.nr.biz.pc.skin.bean.TopStarBean;
import com.netease.nr.biz.setting.SettingFragment;
import com.netease.nr.biz.sns.util.SnsManager;
import com.netease.nr.biz.sns.util.base.OnSuccessListener;
import com.netease.nr.biz.sns.util.base.SnsTaskBase;
import com.netease.nr.biz.sns.util.sina.SinaAuthManager;
import com.netease.nr.biz.sns.util.weixin.WeixinManager;
import com.netease.util.data.JsonUtils;
import com.netease.util.data.ResultUtils;
import com.netease.util.task.TaskExecutor;
import com.netease.util.fragment.FragmentIntentFactory;
import com.netease.util.system.SystemUtils;
import com.netease.util.theme.ThemeManager;
import com.netease.util.common.DateUtils2;
import com.nineoldandroids.animation.ValueAnimator;
import com.nt.topline.R;
import com.nt.topline.debug.DebugSwitches;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is itself the listener for clicks, the night-mode switch, EventCenter, feedback
 * state, notify loading, task loading, favorite edit mode and third-party login success. Any of
 * these callbacks can fire when no view exists, so each one either checks getView() or calls a
 * method that does.
 */
public class MainPersonCenterFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        EventCenter.EventListener, FeedBackDateUtils.StateCallback, NotifyLoadTask.Callback,
        TasksLoader.TasksCallback, FavoriteManager.EditModeListener, OnSuccessListener {
    public static final String TAG5 = MainPersonCenterFragment.class.getSimpleName();
    /**
     * Set in onCreate only while the server charity config's promo_end has not expired. When it is
     * non-null, onViewCreated shows R.id.zh and hides R.id.zi, clicks on R.id.zg open this link
     * instead of the achievement page, and loadReadRank does nothing. When it is null, all three
     * take the opposite path.
     */
    private String promoUrl = null;
    /**
     * Raised by doSignIn right after the sign-in web page is opened, and consumed by the next
     * onResume. That onResume clears it and re-requests the profile once, provided the user is
     * still logged in.
     */
    private boolean signInPending = false;
    /**
     * The tag on this view records where its text came from: -1 when onViewCreated filled it from
     * server mall text while logged out, and null after showLoggedOut or showProfile reset it.
     * onApplyTheme reads the tag to choose R.color.od (tag set) or R.color.mz (null).
     */
    private TextView mallPrizeView;
    /**
     * Handles for the background loads. Each loader cancels the previous handle before creating a
     * new one, so a stale run's result is not wanted. onDestroy cancels the read, notify and
     * feedback tasks; onDestroyView cancels the task list.
     */
    private ReadCountTask readCountTask;
    private NotifyLoadTask pcNotifyTask;
    private FeedBackDateUtils.LoadStateTask feedbackCountTask;
    private TasksLoader taskListTask;
    /**
     * Set only by shareToWeibo, to whatever login() on the "sina" handler returns.
     * onActivityResult casts it to SinaAuthManager, forwards the result and then clears it, so it
     * is held for exactly one activity result.
     */
    private SnsTaskBase shareTask;
    /**
     * Progress dialog shown while a third-party login exchanges its token. showLoadingDialog
     * creates a new one only when none is showing, and loginWithAccount dismisses it once the
     * exchange has an outcome.
     */
    private BaseDialogFragment2 loadingDialog;
    /**
     * Shared by every profile request this fragment sends: from onCreate, after a login, and after
     * returning from sign-in.
     */
    private ProfileLoader.ProfileCallback profileListener = new ProfileLoader.ProfileCallback() {
        @Override
        public void onFinished() {
            // Whenever the loader reports onFinished, this callback shows a dialog whose positive
            // button starts a login.
            MainPersonCenterFragment.this.reportOpen();
        }

        @Override
        public void onProfileLoaded(BeanProfile profile) {
            // Keeps the base handling, then calls applyTheme(true), just as showLoggedIn and
            // showLoggedOut do after the account state changes.
            super.onProfileLoaded(profile);
            MainPersonCenterFragment.this.applyTheme(true);
        }
    };
    /**
     * Registered in onCreate and removed in onDestroy, so it outlives the view between
     * onDestroyView and onDestroy. Handlers that touch views go through getView() checks.
     * showLoggedIn still sends its profile request and restarts its tasks when the view is gone.
     */
    private AccountModel.AccountListener accountListener = new AccountModel.AccountListener() {
        @Override
        public void onLogin(String account) {
            MainPersonCenterFragment.this.showLoggedIn(account);
        }

        @Override
        public void onLogout() {
            MainPersonCenterFragment.this.showLoggedOut();
        }

        @Override
        public void onNickNameChanged(String nickname) {
            // Account events can arrive while the view is destroyed; in that case the nickname is
            // simply not shown, and the next onViewCreated reads it again from AccountModel.
            View view = MainPersonCenterFragment.this.getView();
            if (view != null) {
                TextView nameView = (TextView) view.findViewById(R.id.aj_);
                nameView.setText(nickname);
                nameView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onHeadImgChanged(String url) {
            MainPersonCenterFragment.this.loadHeadImage(url);
        }

        @Override
        public void onProfileChanged(BeanProfile profile) {
            MainPersonCenterFragment.this.showProfile(profile);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The account listener is registered before the loads start, so a login or logout that
        // happens while they run is still seen.
        enableThemeTracking();
        AccountModel.addAccountListener(accountListener);
        // Both loads start before any view exists. Their results arrive later through callbacks on
        // the main thread, which run only after onCreate returns, so promoUrl is already decided
        // by the time loadReadRank checks it.
        loadProfileIfLoggedIn();
        loadReadCalendar();
        // The charity config is a JSON object string. An empty string skips parsing and leaves
        // promoUrl null.
        String json = ServerConfigCache.getInstance().getCharityText();
        if (!TextUtils.isEmpty(json)) {
            try {
                Map<String, Object> map = JsonUtils.toMap(new JSONObject(json));
                String endTime = JsonUtils.getString(map, "promo_end");
                // promo_url is kept only while promo_end is not expired. An expired date leaves
                // promoUrl null, exactly as if the config were missing.
                if (DateUtils2.isNotExpired(endTime)) {
                    promoUrl = JsonUtils.getString(map, "promo_url");
                }
            } catch (JSONException e) {
                // Malformed JSON is only logged. promoUrl stays null and the screen takes its
                // non-promo paths.
                e.printStackTrace();
            }
        }
        // These keys must be unregistered under the same strings in onDestroy. Otherwise
        // EventCenter keeps calling this fragment after it is destroyed.
        EventCenter.getInstance().register("key_subscribe_bubble", this);
        EventCenter.getInstance().register("key_subscribe_changed", this);
        EventCenter.getInstance().register("key_skin_changed", this);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with attachToRoot false, so the caller decides where it is
        // attached.
        return inflater.inflate(R.layout.gn, container, false);
    }

    /**
     * The R.id.zb stub is inflated only when DebugSwitches.isDebug is set. A ViewStub can be
     * inflated only once, so this must run once per created view, which onViewCreated ensures.
     */
    private void setupDebugEntry() {
        if (!DebugSwitches.isDebug) {
            return;
        }
        ViewStub vs = (ViewStub) getView().findViewById(R.id.zb);
        View debug = vs.inflate();
        debug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DebugSwitches.openDebugTool(getContext());
            }
        });
    }

    @Override
    public void onViewCreated(final View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        // Runs first so the debug entry exists before the rest of the layout is bound.
        setupDebugEntry();

        VipHeadView headView = (VipHeadView) rootView.findViewById(R.id.aj3);

        // The placeholder is set in day mode only; in night mode the head view keeps whatever
        // placeholder it already has.
        if (!ThemeManager.getInstance().isNightMode()) {
            headView.setPlaceholderSrc(R.drawable.a0_);
        }
        headView.setRoundAsCircle(true);
        // Sets the same visibility split that showLoggedIn and showLoggedOut apply later: R.id.a1d
        // for logged out, R.id.aj0 together with R.id.a7e and R.id.a7i for logged in. Change them
        // together.
        if (AccountModel.isLoggedIn()) {
            rootView.findViewById(R.id.a1d).setVisibility(View.GONE);
            rootView.findViewById(R.id.aj0).setVisibility(View.VISIBLE);
            // R.id.zg appears only when logged in and outside the promotion period, the same rule
            // showLoggedIn applies.
            if (!ProfileManager.isInPromotionPeriod()) {
                rootView.findViewById(R.id.zg).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(R.id.zg).setVisibility(View.GONE);
            }
            rootView.findViewById(R.id.a7e).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.a7i).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.a1d).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.aj0).setVisibility(View.GONE);
            rootView.findViewById(R.id.zg).setVisibility(View.GONE);
            rootView.findViewById(R.id.a7e).setVisibility(View.GONE);
            rootView.findViewById(R.id.a7i).setVisibility(View.GONE);
        }

        headView.setOnClickListener(this);
        rootView.findViewById(R.id.ajb).setOnClickListener(this);
        rootView.findViewById(R.id.ys).setOnClickListener(this);
        rootView.findViewById(R.id.yb).setOnClickListener(this);
        rootView.findViewById(R.id.zr).setOnClickListener(this);
        rootView.findViewById(R.id.zn).setOnClickListener(this);
        rootView.findViewById(R.id.z_).setOnClickListener(this);
        rootView.findViewById(R.id.zg).setOnClickListener(this);
        rootView.findViewById(R.id.ajd).setOnClickListener(this);
        rootView.findViewById(R.id.a1e).setOnClickListener(this);
        rootView.findViewById(R.id.a1q).setOnClickListener(this);
        rootView.findViewById(R.id.a1h).setOnClickListener(this);
        rootView.findViewById(R.id.a1k).setOnClickListener(this);
        rootView.findViewById(R.id.a1n).setOnClickListener(this);
        // Returning true consumes every touch on R.id.lx, so no touch falls through to its parent.
        rootView.findViewById(R.id.lx).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // This text view shares the header's click case in onClick with R.id.aj3, so tapping
        // either one opens the profile page.
        TextView textView = (TextView) rootView.findViewById(R.id.aj_);
        textView.setOnClickListener(this);

        // Nickname and head image come straight from AccountModel's cached values, so the header
        // is filled before any profile response arrives. An empty head URL leaves the placeholder
        // in place.
        if (AccountModel.isLoggedIn()) {
            textView.setText(AccountModel.getNickName(getActivity()));
            String url = AccountModel.getHeadImg();
            if (!TextUtils.isEmpty(url)) {
                headView.loadImage(url);
            }
        }

        // The marker is INVISIBLE rather than GONE, so it keeps its layout space. Clicks on
        // R.id.zn and an empty subscription update clear it again.
        rootView.findViewById(R.id.zq).setVisibility(ConfigDefault.getGuideSubscribeShowFlag(false) ? View.VISIBLE : View.INVISIBLE);
        // Does the same as the R.id.ajb case in onClick: opens the mall, clears the mall flag and
        // hides R.id.a0k. Keep the two in step.
        rootView.findViewById(R.id.a0h).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProfileManager.openGoldMall(getActivity());
                ConfigDefault.setPCMallFlag(false);
                rootView.findViewById(R.id.a0k).setVisibility(View.INVISIBLE);
                GalaxyEventReporter.reportUcx("金币商城");
            }
        });

        // Brings a reused scroll view back to the top each time a view is created.
        ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.yi);
        scrollView.smoothScrollTo(0, 0);

        rootView.findViewById(R.id.a0n).setOnClickListener(this);
        rootView.findViewById(R.id.a0t).setOnClickListener(this);
        rootView.findViewById(R.id.zu).setOnClickListener(this);
        rootView.findViewById(R.id.a01).setOnClickListener(this);
        rootView.findViewById(R.id.aja).setOnClickListener(this);
        rootView.findViewById(R.id.z0).setOnClickListener(this);
        rootView.findViewById(R.id.a7c).setOnClickListener(this);
        rootView.findViewById(R.id.a7g).setOnClickListener(this);
        rootView.findViewById(R.id.yx).setOnClickListener(this);
        // Each binder reads its own config values and decides visibility itself. bindWeMediaEntry
        // depends on the login state, so it is called again from showLoggedIn, showLoggedOut and
        // openWeMedia.
        bindPromoView(rootView);
        bindWalletEntry(rootView);
        bindCardEntry(rootView);
        bindWeMediaEntry(rootView);
        // Exactly one of R.id.zh and R.id.zi is visible, chosen by whether onCreate found a live
        // promo URL.
        rootView.findViewById(R.id.zh).setVisibility(promoUrl == null ? View.GONE : View.VISIBLE);
        rootView.findViewById(R.id.zi).setVisibility(promoUrl != null ? View.GONE : View.VISIBLE);
        // Both login containers hold their own R.id.a4i sign entry. Both route to the same case in
        // onClick, and applySignEntryTheme styles each one.
        rootView.findViewById(R.id.a1d).findViewById(R.id.a4i).setOnClickListener(this);
        rootView.findViewById(R.id.aj0).findViewById(R.id.a4i).setOnClickListener(this);
        // Starts hidden. showProfile and onApplyTheme make it visible again only for accounts with
        // auth info.
        rootView.findViewById(R.id.ajc).setVisibility(View.GONE);
        findSignEntry(rootView);
        // Paired with removeEditModeListener in onDestroyView, because onEditModeChanged writes
        // into this view.
        FavoriteManager.addEditModeListener(this);

        initTitleBar();
        mallPrizeView = (TextView) rootView.findViewById(R.id.a0l);
        // Only for logged-out users: non-empty server mall text replaces the default text, and tag
        // -1 tells onApplyTheme to colour it with R.color.od.
        if (!AccountModel.isLoggedIn()) {
            String text = ServerConfigCache.getInstance().getMallText();
            if (!TextUtils.isEmpty(text)) {
                mallPrizeView.setText(text);
                mallPrizeView.setTag(-1);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Shows the promo entry only when a promo URL is configured. It stores the URL as the view's
     * tag, and the R.id.a18 click case reads it back from there.
     */
    private void bindPromoView(View rootView) {
        String url = ConfigDefault.getPCPromoURL("");
        if (TextUtils.isEmpty(url)) {
            rootView.findViewById(R.id.a18).setVisibility(View.GONE);
            rootView.findViewById(R.id.a1c).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.a18).setOnClickListener(this);
            rootView.findViewById(R.id.a18).setTag(url);
            rootView.findViewById(R.id.a18).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.a1c).setVisibility(View.VISIBLE);
        }

        String promo = ConfigDefault.getPCPromo("");
        // Keeps at most 10 characters: a 12-character promo becomes its first 10 characters plus
        // "...", and a 10-character one is shown whole.
        promo = promo.length() > 10 ? promo.substring(0, 10) + "..." : promo;
        ((TextView) rootView.findViewById(R.id.a1b)).setText(promo);

        // The new-promo marker R.id.a1a and the promo text R.id.a1b are shown only before the
        // configured end date. The marker also needs the profile-promo-new flag, which the
        // R.id.a18 click clears.
        if (DateUtils2.isNotExpired(ConfigDefault.getPCPromoEnd(""))) {
            if (ConfigDefault.getProfilePromoNew(false)) {
                rootView.findViewById(R.id.a1a).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(R.id.a1a).setVisibility(View.GONE);
            }
            rootView.findViewById(R.id.a1b).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.a1a).setVisibility(View.GONE);
            rootView.findViewById(R.id.a1b).setVisibility(View.GONE);
        }
    }

    /**
     * When enabled, the card entry gets its title and description from CardEntryHelper. When
     * disabled, the entry and R.id.a0z are hidden together.
     */
    private void bindCardEntry(View rootView) {
        if (CardEntryHelper.isEnabled()) {
            rootView.findViewById(R.id.a10).setOnClickListener(this);
            rootView.findViewById(R.id.a10).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.a0z).setVisibility(View.VISIBLE);
            ((TextView)rootView.findViewById(R.id.a11)).setText(CardEntryHelper.getTitle());
            ((TextView)rootView.findViewById(R.id.a13)).setText(CardEntryHelper.getDescription());
        } else {
            rootView.findViewById(R.id.a10).setVisibility(View.GONE);
            rootView.findViewById(R.id.a0z).setVisibility(View.GONE);
        }
    }

    /**
     * Parses the stored entry JSON on every call, so a change written to ConfigDefault shows up on
     * the next bind. The entry needs both a login and a non-null parsed bean. Each bind that shows
     * it also sends an exposure report.
     */
    private void bindWeMediaEntry(View rootView) {
        if (rootView != null) {
            View weMediaEntryView = rootView.findViewById(R.id.a06);
            if (weMediaEntryView != null) {
                BeanProfile.WeMediaBean weMediaBean = GsonUtils.fromJson(ConfigDefault.getKeyPcMainWeMediaInfo(""), BeanProfile.WeMediaBean.class);
                if (AccountModel.isLoggedIn() && weMediaBean != null) {
                    weMediaEntryView.setOnClickListener(this);
                    weMediaEntryView.setVisibility(View.VISIBLE);
                    GalaxyEventReporter.reportUcx("管理网易号_曝光");
                    // The red dot follows the stored flag; openWeMedia clears that flag and calls
                    // this binder again to hide the dot.
                    weMediaEntryView.findViewById(R.id.a09).setVisibility(ConfigDefault.getKeyPcMainShouldShowWeMediaRedDot() ?
                            View.VISIBLE : View.GONE);
                    String title = weMediaBean.getName();
                    String intro = weMediaBean.getDigest();
                    ((TextView) weMediaEntryView.findViewById(R.id.a07)).setText(title);
                    ((TextView) weMediaEntryView.findViewById(R.id.a0_)).setText(intro);
                } else {
                    weMediaEntryView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The task list and the favorite listener both write into the view, so they are released here.
     * The remaining tasks and listeners live until onDestroy.
     */
    @Override
    public void onDestroyView() {
        cancelTaskList();
        FavoriteManager.removeEditModeListener(this);
        super.onDestroyView();
    }

    /**
     * Does nothing without a view. It starts the top-star load and wires the star billboard entry
     * R.id.a0b, which is shown only when server config enables it.
     */
    private void initTitleBar() {
        if (getView() != null) {
            loadTopStar();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // On KITKAT and later, R.id.yh is given top padding equal to the status bar
                // height, so its content starts below the status bar.
                getView().findViewById(R.id.yh).setPadding(0, SystemUtils.getStatusBarHeight(getActivity()), 0, 0);
            }
            getView().findViewById(R.id.a0b).setOnClickListener(this);
            boolean shouldShowStarBillboard = ServerConfigCache.getInstance().isStarBillboardEnabled();
            if (shouldShowStarBillboard) {
                getView().findViewById(R.id.a0b).setVisibility(View.VISIBLE);
            } else {
                getView().findViewById(R.id.a0b).setVisibility(View.GONE);
            }
        }
    }

    private void findSignEntry(View view) {
        if(view!=null&&getContext()!=null){
            View loginView=null;
            if(view.findViewById(R.id.a1d)!=null&&view.findViewById(R.id.a1d).getVisibility()==View.VISIBLE
                    &&!AccountModel.isLoggedIn()){
                loginView=view.findViewById(R.id.a1d);
            }else if(view.findViewById(R.id.aj0)!=null&&view.findViewById(R.id.aj0).getVisibility()== View.VISIBLE
                    &&AccountModel.isLoggedIn()){
                loginView=view.findViewById(R.id.aj0);
            }
            if(loginView!=null){
                ImageView imageView=((ImageView)loginView.findViewById(R.id.a4h));
                if(imageView==null){
                }
            }
        }
    }

    /**
     * Server wallet text replaces the label only when non-empty. R.id.a0x is made visible when the
     * wallet flag is set but is never hidden here; the R.id.a0t click hides it.
     */
    private void bindWalletEntry(View rootView) {
        if (rootView != null) {
            TextView walletView = (TextView) rootView.findViewById(R.id.a0y);
            if (walletView != null) {
                String text = ServerConfigCache.getInstance().getWalletText();
                if (!TextUtils.isEmpty(text)) {
                    walletView.setText(text);
                }

                View walletEntryView = rootView.findViewById(R.id.a0x);
                if (walletEntryView != null) {
                    boolean isVisible = ConfigDefault.getPCWalletListFlag(false);
                    if (isVisible) {
                        walletEntryView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Notify and feedback counts are refreshed on every resume, because other screens can
        // change them while this one is paused.
        refreshNotifyCount();
        loadFeedbackCount();
        if (getView() != null) {
            // setChecked runs before the listener is attached, so syncing with the current theme
            // does not toggle it. On later resumes the listener is already attached, but
            // onCheckedChanged ignores a state equal to the current night mode.
            CompoundButton btn = (CompoundButton) getView().findViewById(R.id.a16);
            if (getThemeHelper() != null && btn != null) {
                btn.setChecked(getThemeHelper().isNightMode());
                btn.setOnCheckedChangeListener(this);
            }
        }
        // Feed and follow counts are shown from the values stored in ConfigCommentFollow; nothing
        // is fetched here.
        if (AccountModel.isLoggedIn()) {
            refreshFeedCount();
            refreshFollowCount();
        }

        // The flag is cleared before the request is sent, so a second resume does not re-request.
        // The last argument is true here, while onCreate's load passes false.
        if (signInPending) {
            signInPending = false;
            if (AccountModel.isLoggedIn()) {
                sendRequest(ProfileLoader.requestProfile(AccountModel.getMainAccount(), profileListener, true));
            }
        }

        // When the pending column id equals R.string.l9, that column becomes the default column
        // and a column report is sent.
        String columnName = NewsColumnModel.getPendingColumnId();
        if (getString(R.string.l9).equals(columnName)){
            NewsColumnModel.setDefaultColumnName(columnName);
            GalaxyEventReporter.reportColumn(columnName);
        }
    }

    @Override
    public void onDestroy() {
        // Teardown mirrors onCreate: the account listener and the three EventCenter keys are
        // removed here, and the remaining tasks are cancelled and their handles cleared.
        AccountModel.removeAccountListener(accountListener);
        if (readCountTask != null) {
            readCountTask.cancel(true);
            readCountTask = null;
        }
        if (pcNotifyTask != null) {
            pcNotifyTask.cancel(true);
            pcNotifyTask = null;
        }
        if (feedbackCountTask != null) {
            feedbackCountTask.cancel(true);
            feedbackCountTask = null;
        }

        EventCenter.getInstance().unregister("key_subscribe_bubble", this);
        EventCenter.getInstance().unregister("key_subscribe_changed", this);
        EventCenter.getInstance().unregister("key_skin_changed", this);

        super.onDestroy();
    }

    /**
     * A single handler serves every view registered with setOnClickListener(this); ids without a
     * case are ignored. Entries that need an account either open their page or start a login
     * labelled for that entry. Most cases send a reportUcx label, directly or through the helper
     * they call.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yb:
                // A logged-out click starts a login with a collect-type hint instead of opening
                // favorites.
                if (AccountModel.isLoggedIn()){
                    startActivity(FragmentIntentFactory.createIntent(getActivity(), FavoriteFragment.class.getName(), "FavoriteFragment", null));
                    GalaxyEventReporter.reportUcx("我的收藏");
                }else {
                    Bundle extra = new Bundle();
                    extra.putString("param_login_hint_type", "param_login_hint_type_collect");
                    AccountModel.loginWithHint(this.getContext(), "我的收藏", extra);
                }
                break;
            case R.id.ys:
                // The calendar, offline and feedback entries open without a login check.
                startActivity(FragmentIntentFactory.createIntent(getActivity(), CalendarFragment.class.getName(), "CalendarFragment", null));
                GalaxyEventReporter.reportUcx("阅读日历");
                break;
            case R.id.yx:
                startActivity(FragmentIntentFactory.createIntent(getActivity(), OfflineFragment.class.getName(), "OfflineFragment", null));
                GalaxyEventReporter.reportUcx("离线阅读");
                break;
            case R.id.z0:
                startActivity(new Intent(getActivity(), FeedBackProblemList.class));
                GalaxyEventReporter.reportUcx("意见反馈");
                break;
            case R.id.z_:
                Intent intent = FragmentIntentFactory.createIntent(getActivity(), SettingFragment.class.getName(), "SettingFragment", null);
                getActivity().startActivity(intent);
                GalaxyEventReporter.reportUcx("应用设置");
                break;
            case R.id.zg:
                openRewardEntry();
                break;
            case R.id.zn:
                // Hides R.id.zq and clears the guide flag that onViewCreated reads, so the marker
                // stays hidden on later views too.
                if (getView() != null) {
                    getView().findViewById(R.id.zq).setVisibility(View.INVISIBLE);
                }
                if (ConfigDefault.getGuideSubscribeShowFlag(false)) {
                    ConfigDefault.setGuideSubscribeShowFlag(false);
                }
                GalaxyEventReporter.reportUcx("我的订阅");
                break;
            case R.id.zr:
                if (AccountModel.isLoggedIn()){
                    // The user id and display flags go to whichever fragment CommentFragmentRouter
                    // names, with commentType "person". openFeedComments opens the same fragment
                    // with commentType "feedList".
                    Bundle extra = new Bundle();
                    extra.putString("from_where", "PersonCenterMainFragment");
                    extra.putBoolean("isShowNickname", true);
                    extra.putBoolean("isUserComments", true);
                    extra.putBoolean("independent", true);
                    extra.putString("profile_user_id_key", AccountModel.getUserId());
                    extra.putString("replyType", "我");
                    extra.putString("commentType", "person");
                    String fragmentName = CommentFragmentRouter.getMineCommentFragmentName();
                    Intent commentIntent = FragmentIntentFactory.createIntent(getActivity(), fragmentName, "MyCommentFragment", extra);
                    getActivity().startActivity(commentIntent);
                    GalaxyEventReporter.reportUcx("我的跟贴");
                }else {
                    Bundle extra = new Bundle();
                    extra.putString("param_login_hint_type", "param_login_hint_type_comment");
                    AccountModel.loginWithHint(this.getContext(), "我的跟贴", extra);
                }
                break;
            case R.id.zu:
                startActivity(FragmentIntentFactory.createIntent(getActivity(), MyMessageFragment.class.getName(), "MyMessageFragment", null));
                GalaxyEventReporter.reportUcx("我的消息");
                break;
            case R.id.a01:
                openFeedComments();
                break;
            case R.id.a06:
                GalaxyEventReporter.reportUcx("管理网易号_点击");
                openWeMedia();
                break;
            case R.id.a0b:
                GalaxyEventReporter.reportUcx("明星榜单");
                ProfileManager.openWebPage(getContext(), "ucx");
                break;
            case R.id.a0n:
                NewsRouter.openGoldTask(getActivity());
                GalaxyEventReporter.reportUcx("我的任务");
                break;
            case R.id.a0t:
                // The wallet flag is cleared only when the view and R.id.a0x exist. The report is
                // sent whether or not the user was logged in.
                if (AccountModel.isLoggedIn()) {
                    NewsRouter.openWallet(getContext());
                    if (getView() != null && getView().findViewById(R.id.a0x) != null) {
                        ConfigDefault.setPCWalletListFlag(false);
                        getView().findViewById(R.id.a0x).setVisibility(View.INVISIBLE);
                    }
                } else {
                    AccountModel.login(getContext(), "我的钱包");
                }
                GalaxyEventReporter.reportUcx("我的钱包");
                break;
            // CardEntryHelper is told about the click after the card page has been opened.
            case R.id.a10:
                CardEntryHelper.open(getActivity());
                CardEntryHelper.onEntryClicked();
                break;
            case R.id.a18:
                // The URL is the tag bindPromoView stored. With no tag or an empty URL nothing
                // opens, but the report is still sent. A successful open clears the promo-new flag
                // and hides R.id.a1a.
                if (v.getTag() != null) {
                    String url = String.valueOf(v.getTag());
                    if (!TextUtils.isEmpty(url)) {
                        Bundle extras = new Bundle();
                        extras.putBoolean("menu_browser", false);
                        NewsRouter.openWebFull(getContext(), url, getActivity().getString(R.string.p0), extras);
                        ConfigDefault.setProfilePromoNew(false);
                        if (getView() != null) {
                            getView().findViewById(R.id.a1a).setVisibility(View.INVISIBLE);
                        }
                    }
                }
                GalaxyEventReporter.reportUcx("活动广场");
                break;
            // Login from this button asks for the keyboard to be shown at once and records where
            // the click came from.
            case R.id.a1e:
                Bundle args = new Bundle();
                args.putString("params_login_from_click_position", "我按钮");
                args.putBoolean("show_keyboard_force", true);
                AccountModel.loginWithArgs(getContext(), args);
                break;
            // These three cases start third-party logins; any success comes back through onSuccess
            // and then loginThirdParty.
            case R.id.a1h:
                shareToWeixin();
                break;
            case R.id.a1k:
                shareToWeibo();
                break;
            case R.id.a1n:
                shareToQq();
                break;
            case R.id.a1q:
                openRegister();
                GalaxyEventReporter.reportRegister("我");
                break;
            // Both R.id.a4i views, in the logged-in and logged-out containers, land here.
            case R.id.a4i:
                doSignIn();
                break;
            case R.id.a7c:
                openFollowOrFans(0);
                GalaxyEventReporter.reportUcx("关注");
                break;
            case R.id.a7g:
                openFollowOrFans(1);
                GalaxyEventReporter.reportUcx("粉丝");
                break;
            // Both ids open the current user's profile page.
            case R.id.aj3:
            case R.id.aj_:
                AccountModel.openProfilePage(getActivity(), AccountModel.getUserId(), "", false);
                GalaxyEventReporter.reportUcx("我的主页");
                break;
            case R.id.aja:
                ProfileManager.openAccountPage(getContext());
                GalaxyEventReporter.reportUcx("我的等级");
                break;
            case R.id.ajb:
                ProfileManager.openGoldMall(getActivity());
                ConfigDefault.setPCMallFlag(false);
                GalaxyEventReporter.reportUcx("金币商城");
                if (getView() != null) {
                    getView().findViewById(R.id.a0k).setVisibility(View.INVISIBLE);
                }
                break;
            // Opens a fixed web page with no login check and no report.
            case R.id.ajd:
                NewsRouter.openWeb(getContext(), "http://comments.example/gt/special/v_intro/");
                break;
        }
    }

    /**
     * 打开自媒体号管理入口
     */
    private void openWeMedia() {
        // Parses the stored entry JSON again rather than caching it. The bean's digest becomes the
        // page title and its url the target. The red-dot flag is cleared before the rebind so the
        // rebind hides the dot.
        if (getContext() != null) {
            BeanProfile.WeMediaBean weMediaBean = GsonUtils.fromJson(ConfigDefault.getKeyPcMainWeMediaInfo(""),
                    BeanProfile.WeMediaBean.class);
            if (weMediaBean != null) {
                String title = weMediaBean.getDigest();
                String url = weMediaBean.getUrl();
                NewsRouter.openWebWithTitle(getContext(), url, title);
                ConfigDefault.setKeyPcMainShouldShowWeMediaRedDot(false);
                bindWeMediaEntry(getView());
            }
        }
    }

    /**
     * The flag is set after the page opens, so the next onResume re-requests the profile.
     */
    private void doSignIn() {
        String url = ApiUrls.signUrl;
        NewsRouter.openWebWithTitle(getContext(), url, "签到");
        signInPending = true;
        GalaxyEventReporter.reportUcx("签到");
    }

    /**
     * Type 0 opens the follow tab and type 1 the fans tab. A logged-out user is sent to login with
     * a label chosen by the same type.
     */
    private void openFollowOrFans(int type) {
        if (!AccountModel.isLoggedIn()) {
            AccountModel.login(getContext(), type == 0 ? "我的关注" : "我的粉丝");
        } else {
            CommentFollowHelper.openFollowTab(getContext(), type);
        }
    }

    /**
     * Starts a login, not a share, on the "qq" handler, with this fragment as the success
     * listener; it first checks that the package is installed. A missing package shows the
     * R.string.fj toast instead.
     */
    private void shareToQq() {
        if (!SystemUtils.isPackageInstalled("com.tencent.mobileqq")) {
            ToastHelper.show(getContext(), R.string.fj);
        } else {
            GalaxyEventReporter.reportThirdLogin("QQ", "我快捷");
            SnsManager.createHandler(getActivity(), "qq", this).login();
        }
    }

    private void shareToWeixin() {
        // The handler is cast to WeixinManager only to ask whether the app is installed. It is
        // kept in a local variable, because this flow does not use onActivityResult.
        SnsTaskBase mShareTask = SnsManager.createHandler(getActivity(), "weixin", this);
        if (!((WeixinManager) mShareTask).getApi().isWXAppInstalled()) {
            ToastHelper.show(getContext(), R.string.fr);
        } else {
            GalaxyEventReporter.reportThirdLogin("微信", "我快捷");
            mShareTask.login();
        }
    }

    private void shareToWeibo() {
        GalaxyEventReporter.reportThirdLogin("微博", "我快捷");
        // Unlike the other two, this handler is kept in shareTask, because its authorization
        // result comes back through onActivityResult.
        shareTask = SnsManager.createHandler(getActivity(), "sina", this).login();
    }

    private void openRegister() {
        startActivity(FragmentIntentFactory.createIntent(getActivity(), AccountRegisterFrament.class.getName(), "AccountRegisterFragment", null));
    }

    /**
     * With a live promo URL, R.id.zg opens that link; otherwise it opens the achievement page.
     * Each path sends its own report label.
     */
    private void openRewardEntry() {
        if (!TextUtils.isEmpty(promoUrl)) {
            GalaxyEventReporter.reportUcx("公益活动入口");
            ProfileManager.openLink(promoUrl, getContext());
        }else {
            GalaxyEventReporter.reportUcx("阅读成就");
            ProfileManager.openAchievement(getContext());
        }
    }

    private void openFeedComments() {
        // After opening the list, the unread marker and text are cleared and the stored feed count
        // is reset to 0, but only when a view exists. A logged-out user gets a login prompt, and
        // the report is sent in both cases.
        if (AccountModel.isLoggedIn()) {
            Bundle extra = new Bundle();
            extra.putBoolean("independent", true);
            extra.putString("profile_user_id_key", AccountModel.getUserId());
            extra.putString("replyType", "我");
            extra.putString("commentType", "feedList");
            String fragmentName = CommentFragmentRouter.getMineCommentFragmentName();
            Intent intent = FragmentIntentFactory.createIntent(getActivity(), fragmentName, fragmentName, extra);
            getActivity().startActivity(intent);
            if (getView() != null) {
                getView().findViewById(R.id.a04).setVisibility(View.INVISIBLE);
                ((TextView) getView().findViewById(R.id.a05)).setText("");
                ConfigCommentFollow.setFeedCount(0);
            }
        } else {
            AccountModel.login(getContext(), "最新动态");
        }
        GalaxyEventReporter.reportUcx("最新动态");
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Toggles only when the new state differs from the current mode. This keeps programmatic
        // setChecked calls in onResume from toggling the theme a second time.
        ThemeManager helper = getThemeHelper();
        if (helper != null && isChecked != helper.isNightMode()) {
            GalaxyEventReporter.reportEntrance("夜间");
            ThemeManager.getInstance().toggleTheme();
        }
    }

    @Override
    public void onStateLoaded(FeedBackDateUtils.FeedBackState state) {
        // R.id.z3 is shown only for a non-null state with unread feedback; a null state hides it.
        if (getView() != null) {
            if (state != null && state.hasUnread) {
                getView().findViewById(R.id.z3).setVisibility(View.VISIBLE);
            } else {
                getView().findViewById(R.id.z3).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called when the task list loads. It writes "earned/total" into R.id.a0r through the
     * R.string.pp format and hides the view when TaskHelper returns fewer than two sums.
     */
    @Override
    public void onTasksLoaded(List<BeanProfile.TasksBean> tasks) {
        View view = getView();
        if (view != null) {
            TextView txtView = (TextView) view.findViewById(R.id.a0r);
            if (txtView != null) {
                // Worked example: sums {20, 50} with a cached profile fulfill of 10 give "20/60"
                // while the profile is incomplete and "30/60" once it is complete. The fulfill
                // value always goes into the total, and a missing cached profile counts as 0.
                int[] sum = TaskHelper.sumCoins(tasks);
                if (sum != null && sum.length >= 2) {
                    boolean includeProInfoTask = TaskHelper.isProfileComplete();
                    int profileTaskCoinsTotal = ProfileManager.getCachedProfile() == null ? 0 : ProfileManager.getCachedProfile().getFulfill();
                    int yield = (includeProInfoTask ? profileTaskCoinsTotal : 0) + sum[0];
                    int deploy = sum[1] + profileTaskCoinsTotal;
                    String taskNumerator = getString(R.string.pp, yield + "/" + deploy);
                    txtView.setText(taskNumerator);
                } else {
                    txtView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Switches the view to the logged-in layout if there is one. It then always requests the
     * profile for the given account, reloads the read calendar, asks MainActivity to refresh its
     * feed count and restarts the notify load.
     */
    private void showLoggedIn(String nick) {
        View view = getView();
        if (view != null) {
            view.findViewById(R.id.a1d).setVisibility(View.GONE);
            view.findViewById(R.id.aj0).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.aj_)).setText(AccountModel.getNickName(getActivity()));
            if (!ProfileManager.isInPromotionPeriod()) {
                view.findViewById(R.id.zg).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.zg).setVisibility(View.GONE);
            }
            // R.id.a0r is shown again here because showLoggedOut hides it.
            view.findViewById(R.id.a0r).setVisibility(View.VISIBLE);
            view.findViewById(R.id.a7e).setVisibility(View.VISIBLE);
            view.findViewById(R.id.a7i).setVisibility(View.VISIBLE);
            applyTheme(true);
            bindWeMediaEntry(view);
        }
        Bundle args = new Bundle();
        args.putString("account", nick);
        // The request uses the account name passed to onLogin, not AccountModel.getMainAccount()
        // as the other profile loads do.
        sendRequest(ProfileLoader.requestProfile(nick, profileListener, true));
        loadReadCalendar();
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).refreshFeedCount();
        }
        // The old notify task is cancelled before a new one starts, so only the latest run's
        // result is wanted.
        if (pcNotifyTask != null) {
            pcNotifyTask.cancel(true);
        }
        pcNotifyTask = new NotifyLoadTask(this);
        TaskExecutor.getInstance().execute(pcNotifyTask);
    }

    /**
     * Restores every count, label and icon the profile had filled to its logged-out default, then
     * restarts the notify load so the message badge reflects the new state.
     */
    private void showLoggedOut() {
        View view = getView();
        if (view != null) {

            VipHeadView headView = (VipHeadView) view.findViewById(R.id.aj3);
            if (!ThemeManager.getInstance().isNightMode()) {
                headView.setPlaceholderSrc(R.drawable.a0_);
            }
            headView.setRoundAsCircle(true);
            view.findViewById(R.id.a1d).setVisibility(View.VISIBLE);
            view.findViewById(R.id.aj0).setVisibility(View.GONE);

            // Clearing the bitmap drops the previous user's picture.
            headView.setImageBitmap(null);
            view.findViewById(R.id.zx).setVisibility(View.INVISIBLE);
            if (mallPrizeView != null) {
                mallPrizeView.setText(R.string.ph);
                mallPrizeView.setVisibility(View.VISIBLE);
                mallPrizeView.setTag (null);
            }
            // The level and gold views are hidden here; showProfile shows them again when the
            // profile carries values.
            view.findViewById(R.id.aja).setVisibility(View.GONE);
            view.findViewById(R.id.ajb).setVisibility(View.GONE);

            ThemeManager themeManager = ThemeManager.getInstance();
            TextView txtView = (TextView) view.findViewById(R.id.yo);
            txtView.setText(R.string.eo);
            themeManager.applyCompoundDrawables(txtView, 0, R.drawable.a03, 0, 0);
            view.findViewById(R.id.yr).setVisibility(View.GONE);

            txtView = (TextView) view.findViewById(R.id.yt);
            txtView.setText(R.string.eq);
            themeManager.applyCompoundDrawables(txtView, 0, R.drawable.a0u, 0, 0);
            view.findViewById(R.id.yw).setVisibility(View.GONE);

            txtView = (TextView) view.findViewById(R.id.zs);
            txtView.setText(R.string.ep);
            themeManager.applyCompoundDrawables(txtView, 0, R.drawable.a11, 0, 0);
            view.findViewById(R.id.gm).setVisibility(View.GONE);

            txtView = (TextView) view.findViewById(R.id.jy);
            txtView.setText(R.string.er);
            themeManager.applyCompoundDrawables(txtView, 0, R.drawable.a06, 0, 0);
            view.findViewById(R.id.zp).setVisibility(View.GONE);
            view.findViewById(R.id.zq).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.zg).setVisibility(View.GONE);
            view.findViewById(R.id.a0r).setVisibility(View.GONE);
            view.findViewById(R.id.a04).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.a05)).setText("");
            view.findViewById(R.id.a7e).setVisibility(View.GONE);
            view.findViewById(R.id.a7i).setVisibility(View.GONE);
            bindWeMediaEntry(view);
            applyTheme(true);
        }

        // The stored gold value is removed even when no view exists, so the next user does not
        // inherit it.
        ConfigDefault.removeGold();
        if (pcNotifyTask != null) {
            pcNotifyTask.cancel(true);
        }
        pcNotifyTask = new NotifyLoadTask(this);
        TaskExecutor.getInstance().execute(pcNotifyTask);
    }

    private void loadHeadImage(String url) {
        View v = getView();
        if (!TextUtils.isEmpty(url) && v != null) {
            VipHeadView headView = (VipHeadView) v.findViewById(R.id.aj3);
            if (!ThemeManager.getInstance().isNightMode()) {
                headView.setPlaceholderSrc(R.drawable.a0_);
            }
            headView.setRoundAsCircle(true);
            headView.loadImage(url);
        }
    }

    /**
     * Fills the counts, gold, level, mall prize and auth line from a loaded profile. For each
     * count, -1 means "not provided" and leaves its view as it was. It returns early when the
     * activity or the view is gone.
     */
    private void showProfile(BeanProfile p) {
        View view = getView();
        if (getActivity() == null || view == null) return;
        TextView txtTitle = (TextView) view.findViewById(R.id.aj_);
        txtTitle.setText(AccountModel.getNickName(getActivity()));
        String url = p.getHead();
        p.getPostCount();
        int readCount = p.getReadCount();
        int favCount = p.getFavCount();
        int comCount = p.getWritePostTotal();
        int subCount = p.getSubsCount();
        int subNewCount = p.getSubsUpdate();
        p.getGender();
        String levelTitle = p.getTitle();
        p.getBirthday();
        int concernCount = p.getFollowCount();
        int fansCount = p.getFollowerCount();
        int goldCoin = p.getGoldcoin();

        // The follow count is stored first, because refreshFollowCount near the end of this method
        // reads it back from ConfigCommentFollow.
        ConfigCommentFollow.setFollowCount(concernCount);

        loadHeadImage(url);
        String numStr;
        TextView txtView;
        TextView titleView;
        // The profile's value only decides whether the count is shown; the number displayed is the
        // locally stored read count, the same one refreshReadCount uses.
        if (readCount != -1) {
            numStr = formatCount(ConfigDefault.getPCReadCount(0));
            txtView = (TextView) view.findViewById(R.id.yw);
            titleView = (TextView) view.findViewById(R.id.yt);
            txtView.setVisibility(View.VISIBLE);
            txtView.setText(numStr);
            // Removing the title's compound drawables swaps the logged-out icon for the number
            // shown beside it.
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        if (favCount != -1) {
            numStr = formatCount(favCount);
            txtView = (TextView) view.findViewById(R.id.yr);
            titleView = (TextView) view.findViewById(R.id.yo);
            txtView.setVisibility(View.VISIBLE);
            txtView.setText(numStr);
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        if (comCount != -1) {
            numStr = formatCount(comCount);
            txtView = (TextView) view.findViewById(R.id.gm);
            titleView = (TextView) view.findViewById(R.id.zs);
            txtView.setVisibility(View.VISIBLE);
            txtView.setText(numStr);
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        if (subCount != -1) {
            numStr = formatCount(subCount);
            txtView = (TextView) view.findViewById(R.id.zp);
            titleView = (TextView) view.findViewById(R.id.jy);
            txtView.setVisibility(View.VISIBLE);
            txtView.setText(numStr);
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // Zero new subscription updates hides the marker; any other value, including -1, shows it.
        if (subNewCount == 0) {
            view.findViewById(R.id.zq).setVisibility(View.INVISIBLE);
        } else {
            view.findViewById(R.id.zq).setVisibility(View.VISIBLE);
        }

        TextView txtGoldCoin = (TextView) view.findViewById(R.id.ajb);
        // A gold value of -1 hides the gold view. Otherwise the formatted number is placed into
        // R.string.r4.
        if (goldCoin != -1) {
            numStr = formatCount(goldCoin);
            txtGoldCoin.setVisibility(View.VISIBLE);
            txtGoldCoin.setText(getString(R.string.r4, numStr));
        } else {
            txtGoldCoin.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(levelTitle)) {
            view.findViewById(R.id.aja).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.aja)).setText(levelTitle);
        } else {
            view.findViewById(R.id.aja).setVisibility(View.GONE);
        }

        String ad = ConfigDefault.getPCMallRecommendPrize("");

        if (mallPrizeView != null) {
            if (!TextUtils.isEmpty(ad)) {
                // Keeps at most 13 characters: a 20-character prize shows its first 13 characters
                // plus "...". R.id.a0k is shown only when the mall flag is also set, and the click
                // cases clear that flag.
                String recommendPrize = ad.length() > 13 ? ad.substring(0, 13) + "..." : ad;
                mallPrizeView.setText(recommendPrize);
                if (ConfigDefault.getPCMallFlag(false)) {
                    view.findViewById(R.id.a0k).setVisibility(View.VISIBLE);
                }
            } else {
                mallPrizeView.setText(R.string.ph);
            }

            // Resetting the tag makes onApplyTheme colour this text with R.color.mz from now on.
            mallPrizeView.setTag (null);
        }

        String.valueOf(p.getLevel());
        String.valueOf(p.getPoint());
        String.valueOf(p.getMargin());

        boolean hasAuthInfo = AccountModel.hasAuthInfo();
        TextView authInfoView = (TextView) view.findViewById(R.id.ajd);
        String authInfo = ConfigDefault.getAccountAuthinfo("");
        // For accounts with auth info and a stored auth text, that text replaces both the gold and
        // the level views, which are hidden again here.
        if (hasAuthInfo && !TextUtils.isEmpty(authInfo)) {
            authInfoView.setVisibility(View.VISIBLE);
            authInfoView.setText(authInfo);
            txtGoldCoin.setVisibility(View.GONE);
            view.findViewById(R.id.aja).setVisibility(View.GONE);
        } else {
            authInfoView.setVisibility(View.GONE);
        }
        // Uses the follow count stored at the top of this method. Fans are shown from the profile
        // directly without being stored.
        refreshFollowCount();
        ((TextView) view.findViewById(R.id.a7i)).setText(String.valueOf(fansCount));

        // The task list is reloaded on every profile update, so the task totals include the fresh
        // cached profile.
        loadTaskList();
    }

    /**
     * Shows the stored follow count, defaulting to 0 when nothing has been stored yet.
     */
    private void refreshFollowCount() {
        View view = getView();
        if (view != null) {
            int count = ConfigCommentFollow.getFollowCount(0);
            ((TextView) view.findViewById(R.id.a7e)).setText(String.valueOf(count));
        }
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onApplyTheme(ThemeManager helper, View rootView) {
        super.onApplyTheme(helper, rootView);
        helper.applyBackgroundColor(rootView, R.color.ar);

        VipHeadView headView = (VipHeadView) rootView.findViewById(R.id.aj3);
        headView.setVipCommonBg(helper.getDrawable(getActivity(), R.drawable.a0_));
        // The ratios size the background and foreground rings against the head image width.
        headView.setBgWidthRatio(0.9065934f);
        headView.setFgWidthRatio(0.7417582f);
        // Both flags and R.id.ajd are reset first; the branches below turn back on only what
        // applies.
        headView.setVip(false);
        headView.setAuth(false);
        rootView.findViewById(R.id.ajd).setVisibility(View.GONE);
        if (!AccountModel.isLoggedIn()) {
            headView.setVipBg(null);
            headView.setVipFg(null);
            headView.setAuthIcon(null);
            headView.setPadding(0, 0, 0, 0);
        } else if (AccountModel.hasAuthInfo()) {
            headView.setAuth(true);
            headView.setAuthIcon(helper.getDrawable(getActivity(), R.drawable.a08));
            rootView.findViewById(R.id.ajd).setVisibility(View.VISIBLE);
        } else if (AccountModel.isVip()) {
            headView.setVip(true);
            headView.setVipBg(helper.getDrawable(getActivity(), R.drawable.a0a));
            headView.setVipFg(helper.getDrawable(getActivity(), R.drawable.a0b));
            // A 2dp padding is converted to pixels with the display density: at density 3.0 it
            // becomes 6 px on each side.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
            headView.setPadding(padding, padding, padding, padding);
        }
        headView.invalidate();
        helper.applyTextColor((TextView) rootView.findViewById(R.id.aj_), R.color.bd);
        helper.applyTextColor((TextView) rootView.findViewById(R.id.ajd), R.color.bd);
        helper.applyBackgroundColor(rootView.findViewById(R.id.lx), R.color.mx);

        // Without a main account, the four count titles get their icons back and their numbers are
        // hidden, matching showLoggedOut.
        if (TextUtils.isEmpty(AccountModel.getMainAccount())) {
            helper.applyCompoundDrawables((TextView) rootView.findViewById(R.id.yt), 0, R.drawable.a0u, 0, 0);
            helper.applyCompoundDrawables((TextView) rootView.findViewById(R.id.yo), 0, R.drawable.a03, 0, 0);
            helper.applyCompoundDrawables((TextView) rootView.findViewById(R.id.zs), 0, R.drawable.a11, 0, 0);
            helper.applyCompoundDrawables((TextView) rootView.findViewById(R.id.jy), 0, R.drawable.a0z, 0, 0);
            rootView.findViewById(R.id.yw).setVisibility(View.GONE);
            rootView.findViewById(R.id.yr).setVisibility(View.GONE);
            rootView.findViewById(R.id.gm).setVisibility(View.GONE);
            rootView.findViewById(R.id.zp).setVisibility(View.GONE);
        }

        helper.applyBackgroundColor(rootView.findViewById(R.id.zc), R.color.ni);
        helper.applyBackgroundColor(rootView.findViewById(R.id.ze), R.color.ni);
        helper.applyBackgroundColor(rootView.findViewById(R.id.zf), R.color.ni);
        helper.applyBackgroundColor(rootView.findViewById(R.id.a0s), R.color.ni);
        helper.applyBackgroundColor(rootView.findViewById(R.id.a17), R.color.ni);
        helper.applyBackgroundColor(rootView.findViewById(R.id.a14), R.color.ni);
        helper.applyBackgroundColor(rootView.findViewById(R.id.a0g), R.color.ni);
        helper.applyBackgroundColor(rootView.findViewById(R.id.a1c), R.color.ni);

        helper.applyBackgroundColor(rootView.findViewById(R.id.a0m), R.color.ni);
        helper.applyBackgroundColor(rootView.findViewById(R.id.a00), R.color.ni);
        helper.applyBackgroundColor(rootView.findViewById(R.id.a0z), R.color.ni);

        helper.applyBackgroundColor(rootView.findViewById(R.id.a7f), R.color.ni);
        helper.applyBackgroundColor(rootView.findViewById(R.id.a1s), R.color.n6);
        helper.applyBackgroundColor(rootView.findViewById(R.id.a1u), R.color.n6);

        helper.applyTextColor((TextView) rootView.findViewById(R.id.yw), R.color.m9);
        helper.applyTextColor((TextView) rootView.findViewById(R.id.yr), R.color.m9);
        helper.applyTextColor((TextView) rootView.findViewById(R.id.gm), R.color.m9);
        helper.applyTextColor((TextView) rootView.findViewById(R.id.zp), R.color.m9);

        helper.applyTextColor((TextView) rootView.findViewById(R.id.yt), R.color.m_);
        helper.applyTextColor((TextView) rootView.findViewById(R.id.yo), R.color.m_);
        helper.applyTextColor((TextView) rootView.findViewById(R.id.zs), R.color.m_);
        helper.applyTextColor((TextView) rootView.findViewById(R.id.jy), R.color.m_);

        helper.applyBackground(rootView.findViewById(R.id.ys), R.drawable.b6);
        helper.applyBackground(rootView.findViewById(R.id.yb), R.drawable.b6);
        helper.applyBackground(rootView.findViewById(R.id.zr), R.drawable.b6);
        helper.applyBackground(rootView.findViewById(R.id.zn), R.drawable.b6);
        helper.applyTextColor((TextView) rootView.findViewById(R.id.z_), R.color.n4);
        helper.applyCompoundDrawables((TextView) rootView.findViewById(R.id.z_), R.drawable.a0x, 0, 0, 0);

        helper.applyTextColor((TextView) rootView.findViewById(R.id.aja), R.color.be);
        helper.applyBackground(rootView.findViewById(R.id.aja), R.drawable.g3);

        helper.applyTextColor((TextView) rootView.findViewById(R.id.ajb), R.color.be);
        helper.applyBackground(rootView.findViewById(R.id.ajb), R.drawable.g3);

        helper.applyTextColor((TextView) rootView.findViewById(R.id.zj), R.color.o4);
        helper.applyTextColor((TextView) rootView.findViewById(R.id.zk), R.color.o4);
        helper.applyTextColor((TextView) rootView.findViewById(R.id.zl), R.color.o4);
        helper.applyTextColor((TextView) rootView.findViewById(R.id.zh), R.color.o4);

        helper.applyTextColor((TextView) rootView.findViewById(R.id.zv), R.color.n3);
        helper.applyCompoundDrawables((TextView) rootView.findViewById(R.id.zv), R.drawable.a0o, 0, 0, 0);
        helper.applyTextColor((TextView) rootView.findViewById(R.id.a02), R.color.n3);
        helper.applyCompoundDrawables((TextView) rootView.findViewById(R.id.a02), R.drawable.a05, 0, 0, 0);
        helper.applyTextColor((TextView) rootView.findViewById(R.id.a07), R.color.n3);
        helper.applyCompoundDrawables((TextView) rootView.findViewById(R.id.a07), R.drawable.a14, 0, 0, 0);
        helper.applyTextColor((TextView) rootView.findViewById(R.id.a0c), R.color.n3);
        helper.applyCompoundDrawables((TextView) rootView.findViewById(R.id.a0c), R.drawable.a0y, 0, 0, 0);
        helper.applyTextColor((TextView) rootView.findViewById(R.id.a0i), R.color.n3);
        helper.applyCompoundDrawables((TextView) rootView.findViewById(R.id.a0i), R.drawable.a07, 0, 0, 0);
        helper.applyTextColor((TextView) rootView.findViewById(R.id.a0o), R.color.n3);
        helper.applyCompoundDrawables((TextView) rootView.findViewById(R.id.a0o), R.drawable.a10, 0, 0, 0);
        helper.applyTextColor((TextView) rootView.findViewById(R.id.a11), R.color.n3);
        helper.applyCompoundDrawables((TextView) rootView.findViewById(R.id.a11), R.drawable.a12, 0, 0, 0);
        helper.applyTextColor((TextView) rootView.findViewById(R.id.a0v), R.color.n3);
        helper.applyBackground(rootView.findViewById(R.id.a0u), R.drawable.a13);
        helper.applyTextColor((TextView) rootView.findViewById(R.id.a19), R.color.n3);
        helper.applyCompoundDrawables((TextView) rootView.findViewById(R.id.a19), R.drawable.a0t, 0, 0, 0);
        helper.applyTextColor((TextView) rootView.findViewById(R.id.a15), R.color.n3);
        helper.applyCompoundDrawables((TextView) rootView.findViewById(R.id.a15), R.drawable.a0p, 0, 0, 0);
        helper.applyTextColor((TextView) rootView.findViewById(R.id.yy), R.color.n3);
        helper.applyCompoundDrawables((TextView) rootView.findViewById(R.id.yy), R.drawable.a0r, 0, 0, 0);
        helper.applyTextColor((TextView) rootView.findViewById(R.id.z1), R.color.n3);
        helper.applyCompoundDrawables((TextView) rootView.findViewById(R.id.z1), R.drawable.a04, 0, 0, 0);
        helper.applyBackground(rootView.findViewById(R.id.z0), R.drawable.b6);

        helper.applyBackground(rootView.findViewById(R.id.zx), R.drawable.qn);
        helper.applyTextColor((TextView) rootView.findViewById(R.id.zx), R.color.n2);
        helper.applyImageDrawable((ImageView) rootView.findViewById(R.id.zy), R.drawable.fz);
        helper.applyImageDrawable((ImageView) rootView.findViewById(R.id.a0q), R.drawable.fz);
        helper.applyImageDrawable((ImageView) rootView.findViewById(R.id.a0k), R.drawable.fz);
        helper.applyImageDrawable((ImageView) rootView.findViewById(R.id.a09), R.drawable.fz);
        helper.applyImageDrawable((ImageView) rootView.findViewById(R.id.a1a), R.drawable.fz);
        helper.applyImageDrawable((ImageView) rootView.findViewById(R.id.z3), R.drawable.fz);
        helper.applyImageDrawable((ImageView) rootView.findViewById(R.id.zq), R.drawable.fz);

        helper.applyImageDrawable((ImageView) rootView.findViewById(R.id.zw), R.drawable.a01);
        helper.applyImageDrawable((ImageView) rootView.findViewById(R.id.a0p), R.drawable.a01);
        helper.applyImageDrawable((ImageView) rootView.findViewById(R.id.a0j), R.drawable.a01);
        helper.applyImageDrawable((ImageView) rootView.findViewById(R.id.a0d), R.drawable.a01);
        helper.applyImageDrawable((ImageView) rootView.findViewById(R.id.a1_), R.drawable.a01);
        helper.applyImageDrawable((ImageView) rootView.findViewById(R.id.yz), R.drawable.a01);
        helper.applyImageDrawable((ImageView) rootView.findViewById(R.id.a12), R.drawable.a01);
        helper.applyImageDrawable((ImageView) rootView.findViewById(R.id.a0w), R.drawable.a01);
        helper.applyImageDrawable((ImageView) rootView.findViewById(R.id.a0x), R.drawable.fz);
        helper.applyImageDrawable((ImageView) rootView.findViewById(R.id.a03), R.drawable.a01);
        helper.applyImageDrawable((ImageView) rootView.findViewById(R.id.z2), R.drawable.a01);
        helper.applyImageDrawable((ImageView) rootView.findViewById(R.id.a08), R.drawable.a01);

        helper.applyBackground(rootView.findViewById(R.id.a7c), R.drawable.b6);
        helper.applyBackground(rootView.findViewById(R.id.a7g), R.drawable.b6);

        helper.applyBackground(rootView.findViewById(R.id.zu), R.drawable.b6);
        helper.applyBackground(rootView.findViewById(R.id.a0n), R.drawable.b6);
        helper.applyBackground(rootView.findViewById(R.id.a0h), R.drawable.b6);
        helper.applyBackground(rootView.findViewById(R.id.a0t), R.drawable.b6);
        helper.applyBackground(rootView.findViewById(R.id.a10), R.drawable.b6);
        helper.applyBackground(rootView.findViewById(R.id.a0b), R.drawable.b6);
        helper.applyBackground(rootView.findViewById(R.id.a01), R.drawable.b6);

        helper.applyTextColor((TextView) rootView.findViewById(R.id.zz), R.color.mz);
        helper.applyTextColor((TextView) rootView.findViewById(R.id.a05), R.color.mz);
        helper.applyTextColor((TextView) rootView.findViewById(R.id.a0f), R.color.od);

        // The colour follows the tag rules described on mallPrizeView.
        if (mallPrizeView != null) {
            if (mallPrizeView.getTag () == null) {
                helper.applyTextColor(mallPrizeView, R.color.mz);
            } else {
                helper.applyTextColor(mallPrizeView, R.color.od);
            }
        }
        helper.applyTextColor((TextView) rootView.findViewById(R.id.a0r), R.color.mz);
        helper.applyTextColor((TextView) rootView.findViewById(R.id.a0y), R.color.mz);
        helper.applyTextColor((TextView) rootView.findViewById(R.id.a13), R.color.mz);
        helper.applyTextColor((TextView) rootView.findViewById(R.id.a0_), R.color.mz);
        helper.applyTextColor((TextView) rootView.findViewById(R.id.a1b), R.color.mz);
        helper.applyTextColor((TextView) rootView.findViewById(R.id.z4), R.color.mz);

        helper.applyCardBackground((CardView) rootView.findViewById(R.id.zm), R.color.mw);
        helper.applyCardBackground((CardView) rootView.findViewById(R.id.zt), R.color.mw);
        helper.applyCardBackground((CardView) rootView.findViewById(R.id.a0a), R.color.mw);
        helper.applyCardBackground((CardView) rootView.findViewById(R.id.zd), R.color.mw);
        helper.applyCardBackground((CardView) rootView.findViewById(R.id.a7b), R.color.mw);
        helper.applyCardBackground((CardView) rootView.findViewById(R.id.a06), R.color.mw);



        helper.applyBackground(rootView.findViewById(R.id.a18), R.drawable.b6);
        helper.applyBackground(rootView.findViewById(R.id.yx), R.drawable.b6);

        helper.applyBackgroundColor(rootView.findViewById(R.id.lx), R.color.ob);

        ((CheckBox) rootView.findViewById(R.id.a16)).setButtonDrawable(helper.getDrawable(rootView.getContext(), R.drawable.ar));
        helper.applyTextColor((TextView) rootView.findViewById(R.id.a7d), R.color.mb);
        helper.applyTextColor((TextView) rootView.findViewById(R.id.a7h), R.color.mb);
        helper.applyTextColor((TextView) rootView.findViewById(R.id.a7e), R.color.ma);
        helper.applyTextColor((TextView) rootView.findViewById(R.id.a7i), R.color.ma);

        helper.applyTextColor((TextView) rootView.findViewById(R.id.a1e), R.color.n1);
        helper.applyBackground(rootView.findViewById(R.id.a1e), R.drawable.g2);
        helper.applyTextColor((TextView) rootView.findViewById(R.id.a1q), R.color.a0f);
        helper.applyTextColor((TextView) rootView.findViewById(R.id.a1r), R.color.a0f);
        helper.applyTextColor((TextView) rootView.findViewById(R.id.a1t), R.color.a0f);
        helper.applyTextColor((TextView) rootView.findViewById(R.id.a1v), R.color.a0f);
        helper.applyCompoundDrawables((TextView) rootView.findViewById(R.id.a1r), R.drawable.g7, 0, 0, 0);
        helper.applyCompoundDrawables((TextView) rootView.findViewById(R.id.a1t), R.drawable.g6, 0, 0, 0);
        helper.applyCompoundDrawables((TextView) rootView.findViewById(R.id.a1v), R.drawable.g4, 0, 0, 0);
        helper.applyCompoundDrawables((TextView) rootView.findViewById(R.id.a1q), 0, 0, R.drawable.g5, 0);
        helper.applyCompoundDrawables((TextView) rootView.findViewById(R.id.zh), 0, 0, R.drawable.a0v, 0);

        helper.applyImageDrawable((ImageView) rootView.findViewById(R.id.a04), R.drawable.fz);

        // Both sign entries are styled, whichever login container is currently visible.
        applySignEntryTheme(rootView.findViewById(R.id.a1d), helper);
        applySignEntryTheme(rootView.findViewById(R.id.aj0), helper);
    }

    /**
     * Makes the container's R.id.a4i visible and styles it. The signed look and R.string.ra are
     * used only when logged in and ConfigDefault records a sign-in; otherwise it uses R.string.r_.
     */
    private void applySignEntryTheme(View appView, ThemeManager themeManager) {
        View signEntryView = appView.findViewById(R.id.a4i);
        signEntryView.setVisibility(View.VISIBLE);
        themeManager.applyBackground(signEntryView, R.drawable.a1d);
        boolean isSignedBoolean = ConfigDefault.getAccountSign();
        TextView signTextView = (TextView) signEntryView.findViewById(R.id.a4j);
        if (AccountModel.isLoggedIn() && isSignedBoolean) {
            themeManager.applyCompoundDrawables(signTextView, R.drawable.a1f, 0, 0, 0);
            themeManager.applyTextColor(signTextView, R.color.oa);
            signTextView.setText(getContext().getString(R.string.ra));
        } else {
            themeManager.applyCompoundDrawables(signTextView, R.drawable.a1e, 0, 0, 0);
            themeManager.applyTextColor(signTextView, R.color.o_);
            signTextView.setText(getContext().getString(R.string.r_));
        }
    }

    /**
     * Numbers up to and including 100000 are printed as-is. Larger ones are divided by 10000 and
     * rounded half-up to one decimal, followed by R.string.rt. For example, 123456 becomes 12.3
     * plus the suffix, and 150000 becomes 15.0 plus the suffix.
     */
    private String formatCount(int count) {
        String result = String.valueOf(count);
        if (count > 100000) {
            BigDecimal bigDecimal = new BigDecimal(count / 10000.0F);
            result = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP) + getString(R.string.rt);
        }
        return result;
    }

    /**
     * Shows a simple dialog built from R.string.g6 and R.string.g5. The positive button starts a
     * login with its own label; the negative one does nothing else.
     */
    public void reportOpen() {
        DialogFactory.simple().setTitle((CharSequence) getString(R.string.g6)).setContent(getString(R.string.g5))
                .setListener(new ButtonClickListener() {
                    @Override
                    public boolean onPositiveClick(SimpleDialogHelper helper) {
                        AccountModel.login(MainPersonCenterFragment.this.getContext(), "登陆Token失效");
                        return false;
                    }

                    @Override
                    public boolean onNegativeClick(SimpleDialogHelper helper) {
                        return false;
                    }
                }).show(getActivity());
    }

    /**
     * Each time the fragment is shown again, it reloads the read calendar, the task list and the
     * top-star line, because these may have changed while it was hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadReadCalendar();
            loadTaskList();
            findSignEntry(getView());
            loadTopStar();
        }
    }

    private void loadTopStar() {
        // The cached "top_star" entry is read on a pool thread. The result is applied only if the
        // activity is alive and not finishing and the view still exists.
        ThreadPool.execute(new ThreadTask<TopStarBean>() {

            @Override
            public TopStarBean doInBackground() {
                return CacheManager.read(BaseApplication.getInstance(),
                        "top_star", TopStarBean.class);
            }

            @Override
            public void onPostExecute(TopStarBean result) {
                if (getActivity() != null && !getActivity().isFinishing() && getView() != null) {
                    if (result != null && result.getStarList() != null && !result.getStarList().isEmpty()) {
                        // Only the first star is shown. List type 1 selects R.string.rr and any
                        // other type R.string.s6, with the star's name filled in.
                        TopStarBean.StarListEntity entity = result.getStarList().get(0);
                        if (entity != null && !TextUtils.isEmpty(entity.getName())) {
                            ((TextView)getView().findViewById(R.id.a0f))
                                    .setText(String.format(getResources().getString(result.getListType() == 1 ? R.string.rr : R.string.s6), entity.getName()));
                        }
                    }
                }
            }
        });
    }

    /**
     * Counts today's reading records on a background task. onPostExecute feeds the count to
     * loadReadRank and refreshReadCount.
     */
    private void loadReadCalendar() {
        if (readCountTask != null) {
            readCountTask.cancel(true);
        }
        Date currDate = new Date();
        readCountTask = new ReadCountTask(getActivity(), currDate, this);
        TaskExecutor.getInstance().execute(readCountTask);
    }

    @Override
    public void onNotifyLoaded(boolean success, PCMyNotifyBean bean) {
        // Both arguments are ignored; the badge is redrawn from PluginNotifyConfig's stored unread
        // count.
        refreshNotifyCount();
    }

    /**
     * Adjusts the shown favorite count by one in either direction. A text that does not parse as
     * an integer, such as formatCount's shortened form, leaves it unchanged. Logged-out users are
     * ignored.
     */
    @Override
    public void onEditModeChanged(boolean refreshing) {
        if (AccountModel.isLoggedIn() && getView() != null) {
            TextView txtFav = (TextView) getView().findViewById(R.id.yr);
            String str = txtFav.getText().toString();
            int cnt = NumberUtils.parseInt(str, -1);
            if (cnt != -1) {
                if (refreshing) {
                    cnt++;
                    txtFav.setText(String.valueOf(cnt));
                } else {
                    cnt--;
                    txtFav.setText(String.valueOf(cnt));
                }
            }
        }
    }

    /**
     * Counts a text view up from begin to end with a linear interpolator, writing each animated
     * integer as text.
     */
    private static class CountAnimator {
        private final ValueAnimator animator;

        public CountAnimator(final TextView txtView, int begin, int end, long delay) {
            animator = ValueAnimator.ofInt(begin, end);
            // Each step takes 30 ms: counting 40 to 75 runs 35 * 3000 / 100 = 1050 ms.
            // animateReadPercent creates it only when end is greater than begin, so the duration
            // is positive.
            animator.setDuration((end - begin) * 3000 / 100);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    txtView.setText(animation.getAnimatedValue().toString());
                }
            });
            animator.setInterpolator(new LinearInterpolator());
            animator.setStartDelay(delay);
        }

        public ValueAnimator getAnimator() {
            return animator;
        }
    }

    /**
     * Keeps only an application context and a weak reference to the fragment, so a task finishing
     * after the fragment is gone neither holds it nor touches it.
     */
    private static class ReadCountTask extends AsyncTask<Void, Void, List<BeanNewsReaderCalendar>> {
        private final WeakReference<MainPersonCenterFragment> fragmentRef;
        private final Context mContext;
        private final Date date;

        public ReadCountTask(Context context, Date _date, MainPersonCenterFragment fragment) {
            // The application context is taken at construction, so the activity passed in must be
            // non-null when loadReadCalendar runs.
            mContext = context.getApplicationContext();
            this.date = _date;
            fragmentRef = new WeakReference<>(fragment);
        }

        protected List<BeanNewsReaderCalendar> queryCalendar(Void... params) {
            return ReadHistory.getRecordsByDate(date);
        }

        protected void updateReadCount(List<BeanNewsReaderCalendar> result) {
            // A null query result counts as 0 records, which sends loadReadRank down its zero
            // path.
            int cnt = result == null ? 0 : result.size();
            MainPersonCenterFragment fragment = getFragment();
            if (fragment != null) {
                fragment.loadReadRank(cnt);
                fragment.refreshReadCount();
            }
        }

        private MainPersonCenterFragment getFragment() {
            return fragmentRef != null ? fragmentRef.get() : null;
        }

        @Override
        protected List<BeanNewsReaderCalendar> doInBackground(Void... params) {
            return queryCalendar(params);
        }

        @Override
        protected void onPostExecute(List<BeanNewsReaderCalendar> result) {
            updateReadCount(result);
        }
    }

    /**
     * Does nothing while a charity promo is live. A count of 0 sets the zero label and resets the
     * percent locally. Any other count is sent to the server, and the returned rank is animated.
     */
    private void loadReadRank(int count) {
        if (promoUrl == null) {
            final View view = getView();
            if (view != null) {
                final MyTextView label = (MyTextView) view.findViewById(R.id.zj);
                if (count == 0) {
                    view.findViewById(R.id.zk).setVisibility(View.GONE);
                    view.findViewById(R.id.zl).setVisibility(View.GONE);
                    label.setText(getString(R.string.r7));
                    animateReadPercent(0, 0);
                } else {
                    // The count is copied into a final local so the response listener can pass it
                    // to animateReadPercent.
                    final int tmp = count;
                    RequestInfo requestInfo =
                            RequestFactory2.createCountRequest(count);
                    ApiRequest<ReadPercentBean> request = new ApiRequest<>(requestInfo, new ResponseParser<ReadPercentBean>() {
                        @Override
                        public ReadPercentBean parse(String data) {
                            return parseReadPercent(data);
                        }

                        public ReadPercentBean parseReadPercent(String responseString) {
                            return GsonUtils.fromJson(responseString, ReadPercentBean.class);
                        }
                    });
                    request.setListener(new ResponseListener<ReadPercentBean>() {
                        @Override
                        public void onSuccess(int requestId, ReadPercentBean result) {
                            // A null parse result leaves the previous rank display untouched.
                            if (result != null) {
                                MainPersonCenterFragment.this.animateReadPercent(result.getRank(), tmp);
                            }
                        }

                        @Override
                        public void onError(int requestId, VolleyError error) {

                        }
                    });
                    sendRequest(request);
                }
            }
        }
    }

    /**
     * Shows the stored read count through formatCount, defaulting to 0 when nothing has been
     * stored.
     */
    private void refreshReadCount() {
        View view = getView();
        if (view != null) {
            TextView txtReadCount = (TextView) view.findViewById(R.id.yw);
            if (txtReadCount != null) {
                txtReadCount.setText(formatCount(ConfigDefault.getPCReadCount(0)));
            }
        }
    }

    /**
     * Shows a rank percentage p; values outside 0 to 100 are ignored. A positive count also shows
     * the rank views and fills the count into R.string.r6.
     */
    private void animateReadPercent(int p, int count) {
        View view = getView();

        if (view != null) {
            if (p >= 0 && p <= 100) {
                if (count > 0) {
                    view.findViewById(R.id.zk).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.zl).setVisibility(View.VISIBLE);
                    MyTextView label = (MyTextView) view.findViewById(R.id.zj);
                    label.setText(String.format(getString(R.string.r6), count));
                }
                ConfigDefault.getKeySkinTitle("默认");
                MyTextView text = (MyTextView) view.findViewById(R.id.zk);
                // The current text is parsed with 0 as the fallback. A lower or equal new value is
                // set at once, and a higher one animates upward. For example, "40" to 75 animates,
                // while "80" to 75 jumps.
                int oldValue = JsonUtils.parseInt(text.getText().toString(), 0);
                if (p <= oldValue) {
                    text.setText(String.valueOf(p));
                } else {
                    CountAnimator animator = new CountAnimator(text, oldValue, p, 0);
                    animator.getAnimator().start();
                }
            }
        }
    }

    /**
     * Logged-out users with unread messages see only the dot R.id.zy. Logged-in users see the
     * number in R.id.zx, where counts above 99 are replaced by R.string.pj. Zero hides both.
     */
    private void refreshNotifyCount() {
        View view = getView();
        if (view != null) {
            String baseText = getString(R.string.pl);
            ((TextView) view.findViewById(R.id.zz)).setText(baseText);
            TextView numView;

            int num = PluginNotifyConfig.getMyNotifyUnreadNum(0);
            if (num == 0) {
                view.findViewById(R.id.zy).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.zx).setVisibility(View.INVISIBLE);
            } else {
                numView = (TextView) view.findViewById(R.id.zx);
                if (!AccountModel.isLoggedIn()) {
                    view.findViewById(R.id.zy).setVisibility(View.VISIBLE);
                    numView.setVisibility(View.INVISIBLE);
                } else {
                    view.findViewById(R.id.zy).setVisibility(View.INVISIBLE);
                    numView.setVisibility(View.VISIBLE);
                    String numStr = num > 99 ? getString(R.string.pj) : String.valueOf(num);
                    numView.setText(numStr);
                }
            }
        }
    }

    /**
     * Sent only for a logged-in main account. The last argument false differs from the sign-in and
     * login requests, which pass true.
     */
    private void loadProfileIfLoggedIn() {
        if (AccountModel.isLoggedIn()) {
            String account = AccountModel.getMainAccount();
            Bundle extras = new Bundle();
            extras.putString("account", account);
            sendRequest(ProfileLoader.requestProfile(account, profileListener, false));
            if (pcNotifyTask != null) {
                pcNotifyTask.cancel(true);
            }
        }
    }

    /**
     * Replaces any previous feedback-state task. onStateLoaded receives its result.
     */
    private void loadFeedbackCount() {
        if (feedbackCountTask != null) {
            feedbackCountTask.cancel(true);
            feedbackCountTask = null;
        }
        feedbackCountTask = new FeedBackDateUtils.LoadStateTask(getContext(), this);
        TaskExecutor.getInstance().execute(feedbackCountTask);
    }

    /**
     * Applies the holder's count as a change to the shown favorite number: 1 adds one, and 2
     * subtracts one only when above zero. Other values are ignored. Unparseable text is treated as
     * 0, so 1 then shows "1".
     */
    public void onEventMainThread(IntHolder holder) {
        if (holder != null && AccountModel.isLoggedIn() && getView() != null) {
            TextView txtFav = (TextView) getView().findViewById(R.id.yr);
            String str = txtFav.getText().toString();
            int cnt = 0;
            try {
                cnt = Integer.parseInt(str);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            switch (holder.count) {
                case 1:
                    txtFav.setText(cnt + 1 + "");
                    break;
                case 2:
                    if (cnt > 0) {
                        txtFav.setText(cnt - 1 + "");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Starts a fresh task load after cancelling any running one. onTasksLoaded receives the
     * result.
     */
    private void loadTaskList() {
        if (taskListTask != null) {
            taskListTask.cancel(true);
            taskListTask = null;
        }
        taskListTask = new TasksLoader(getContext(), this);
        TaskExecutor.getInstance().execute(taskListTask);
    }

    private void cancelTaskList() {
        if (taskListTask != null) {
            taskListTask.cancel(true);
            taskListTask = null;
        }
    }

    /**
     * Shows the stored feed count, defaulting to 0.
     */
    private void refreshFeedCount() {
        showFeedCount(ConfigCommentFollow.getFeedCount(0));
    }

    /**
     * Always rewrites the follow count. The feed marker is shown only for a positive count, with
     * counts above 99 shortened to "99+" before the R.string.qy suffix. A count of 0 does not hide
     * an already visible marker.
     */
    private void showFeedCount(int count) {
        if (getView() != null) {
            int followed = ConfigCommentFollow.getFollowCount(0);
            ((TextView) getView().findViewById(R.id.a7e)).setText(String.valueOf(followed));
            if (count > 0) {
                getView().findViewById(R.id.a04).setVisibility(View.VISIBLE);
                String str = count > 99 ? "99+" : String.valueOf(count);
                ((TextView) getView().findViewById(R.id.a05)).setText(str + getContext().getString(R.string.qy));
            }
        }
    }

    /**
     * Chains two requests: startThirdLogin, then exchangeToken for the given type, with the
     * loading dialog shown throughout. Nothing starts without a view, and the final step runs only
     * while the activity exists.
     */
    private void loginThirdParty(final int snstype) {
        if (getView() != null) {
            showLoadingDialog();
            MainPersonCenterFragment.this.sendRequest(AccountModel.startThirdLogin(new ObjectCallback() {
                @Override
                public void onResult(Object s) {
                    MainPersonCenterFragment.this.sendRequest(AccountModel.exchangeToken(MainPersonCenterFragment.this.getContext(), snstype, new BeanCallback<ThirdLoginInfoBean>() {

                        @Override
                        public void onResult(ThirdLoginInfoBean bean) {
                            if (getActivity() != null) {
                                Map<String, Object> result = null;
                                // A missing bean or username builds a type-3 result. A usable bean
                                // builds a type-0 result carrying bind parameters that include the
                                // type's name.
                                if (bean == null || bean.getUsername() == null) {
                                    result = ResultUtils.makeResult(3, null);
                                } else {
                                    result = ResultUtils.makeResult(0, AccountModel.buildBindParams(bean, SnsManager.getTypeName(snstype)));
                                }
                                String account = "";
                                String token = "";
                                String bindName = "";
                                String error = "";
                                if (ResultUtils.isSuccess(result)) {
                                    Map<String, Object> dataMap = (Map<String, Object>)ResultUtils.getResultData(result);
                                    account = JsonUtils.getString(dataMap, "account");
                                    token = JsonUtils.getString(dataMap, "token");
                                    bindName = JsonUtils.getString(dataMap, "bindlogintype");
                                } else {
                                    // On failure, error type 1 supplies its own message, and any
                                    // other type, including the 3 built above, becomes
                                    // "no_network".
                                    int errorCode = ResultUtils.getResultType(result);
                                    if (errorCode == 1) {
                                        error = (String)ResultUtils.getResultData(result);
                                    } else {
                                        error = "no_network";
                                    }
                                }
                                // Account, token and bind name stay empty on failure, so
                                // onLoginResult receives either an error or credentials.
                                loginWithAccount(error, account, token, bindName);
                            }

                        }
                    }));
                }
            }));
        }
    }

    /**
     * Needs a view. A dialog that is already showing is kept rather than stacked, and the dialog
     * can be cancelled by the user.
     */
    private void showLoadingDialog() {
        if (getView() != null) {
            if (loadingDialog == null || !loadingDialog.isShowing()) {
                loadingDialog = DialogFactory.progress().setContentRes(R.string.ft).setCancelable(true).show(getActivity());
            }
        }
    }

    /**
     * Dismisses the loading dialog first, then hands the outcome, together with this fragment's
     * arguments, to AccountModel.onLoginResult.
     */
    private void loginWithAccount(String error, String account, String token, String bindName) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        AccountModel.onLoginResult(getActivity(), getArguments(), error, account, token, bindName, false);
    }

    /**
     * Routes activity results delivered as events into onActivityResult and reports them handled.
     */
    @Override
    protected boolean onActivityResultEvent(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
        return true;
    }

    @Override
    public boolean onEvent(int callbackId, IEventData data) {
        if (callbackId == 102 && data instanceof FeedCountBean) {
            FeedCountBean feedCountBean = (FeedCountBean) data;
            showFeedCount(feedCountBean.getFeedcount());
        }
        return super.onEvent(callbackId, data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A pending "sina" handler receives the result first and is then dropped. If it reports
        // authorization, the loading dialog appears before the login continues through onSuccess.
        if (shareTask != null) {
            ((SinaAuthManager) shareTask).onActivityResult(requestCode, resultCode, data);
            if (((SinaAuthManager)shareTask).isAuthorized()) {
                showLoadingDialog();
            }
            shareTask = null;
        }
        // Request code 1 with result code 1 starts the third-party login for type 3.
        if (requestCode == 1 && resultCode == 1) {
            loginThirdParty(3);
        }
    }

    @Override
    public void onSuccess(String type) {
        // Maps the handler's type name to its numeric code and continues the login with the token
        // exchange.
        loginThirdParty(SnsManager.getTypeCode(type));
    }

    @Override
    public void onEvent(String eventId, int index, int nimId, Object param) {
        // The bubble event shows the subscription marker. The changed event adds its Integer delta
        // to the shown subscription count.
        if ("key_subscribe_bubble".equals(eventId)) {
            if (getView() != null) {
                getView().findViewById(R.id.zq).setVisibility(View.VISIBLE);
            }
        }
        if ("key_subscribe_changed".equals(eventId)) {
            if (param instanceof Integer) {
                Integer change = (Integer) param;
                if (getView() != null) {
                    TextView txtView = (TextView) getView().findViewById(R.id.zp);
                    try {
                        // Text that does not parse, such as empty text or formatCount's shortened
                        // form, is skipped silently. A parsed sum is shown through formatCount.
                        int num = Integer.parseInt(txtView.getText().toString());
                        txtView.setText(formatCount(num + change));
                    } catch (NumberFormatException e) {
                    }
                }
            }
        }
    }

}
