/*
 * Hosts a web page and links it to the app in both directions. The page reaches native code
 * through a JavascriptInterface object named "extra" and through custom-scheme navigations that
 * shouldOverrideUrlLoading routes to handlers. The app answers by loading javascript: URLs that
 * call page functions named __newsapp_*. Per-page state such as the title, share fields, comment
 * ids and the shake flag is cleared in onPageFinished, then refilled when an injected script reads
 * marked DOM elements and calls back __newsapp_init. An options-menu item and a bottom dialog,
 * WebViewMenuDialogFragment, offer navigation, reload, share, report and image saving; button
 * visibility travels in the arguments Bundle that putArgument broadcasts. Listeners registered in
 * onCreate are removed in onDestroy, and view-bound work (comment bar, decibel polling, image
 * task) ends in onDestroyView.
 */
package com.netease.nr.base.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.netease.galaxy.Analytics;
import com.netease.newsreader.framework.event.EventCenter;
import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.framework.net.param.RequestParam;
import com.netease.newsreader.framework.net.request.parser.PassThroughParser;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.framework.util.codec.TextCodec;
import com.netease.newsreader.newarch.api.ApiUrls;
import com.netease.newsreader.newarch.base.SessionProvider;
import com.netease.newsreader.newarch.base.dialog.DialogFactory;
import com.netease.newsreader.newarch.base.dialog.base.BaseDialogFragment2;
import com.netease.newsreader.newarch.base.dialog.simple.ButtonClickListener;
import com.netease.newsreader.newarch.base.dialog.simple.NRSimpleDialog;
import com.netease.newsreader.newarch.base.dialog.simple.SimpleDialogHelper;
import com.netease.newsreader.newarch.base.event.BooleanEventData;
import com.netease.newsreader.newarch.base.event.IEventData;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.glide.GlideDownloadTask;
import com.netease.newsreader.newarch.glide.GlideHelper;
import com.netease.newsreader.newarch.news.column.NewsColumnModel;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.newsreader.newarch.request.CommonRequest;
import com.netease.newsreader.newarch.request.StringBodyRequest;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.config.ConfigAlarm;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.config.serverconfig.ServerConfigCache;
import com.netease.nr.base.db.tableManager.BeanCity;
import com.netease.nr.base.db.tableManager.BeanSNS;
import com.netease.nr.base.util.FileNameUtils;
import com.netease.nr.base.util.FilePathProvider;
import com.netease.nr.base.misc.JsLoader;
import com.netease.nr.base.misc.ShareImageTask;
import com.netease.nr.base.misc.location.LocationCallback;
import com.netease.nr.base.misc.location.LocationHelper;
import com.netease.nr.base.misc.location.LocationInfo;
import com.netease.nr.base.request.RequestFactory;
import com.netease.nr.base.view.MenuActionProvider;
import com.netease.nr.base.view.MenuIconHelper;
import com.netease.nr.base.view.MyButton;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.city.CityManager;
import com.netease.nr.biz.city.NewarchSelectCityFragment;
import com.netease.nr.biz.fb.CreateNewFeedBack;
import com.netease.nr.biz.fb.ReportFragment;
import com.netease.nr.biz.font.FontListFragment;
import com.netease.nr.biz.invite.FaceToFaceInviteLauncher;
import com.netease.nr.biz.main.MainActivity;
import com.netease.nr.biz.news.bean.NetRequestBean;
import com.netease.nr.biz.news.bean.NetResponseBean;
import com.netease.nr.biz.news.detailpage.NewsPageActivity;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.pc.account.MyProfileSettingFragment;
import com.netease.nr.biz.pc.account.bean.TokenToTicketBean;
import com.netease.nr.biz.pc.account.task.ListenerRegistry;
import com.netease.nr.biz.pc.main.ProfileLoader;
import com.netease.nr.biz.pc.score.OpenBoxManager;
import com.netease.nr.biz.pc.sync.Encrypt;
import com.netease.nr.biz.pc.wallet.coupon.CouponListFragment;
import com.netease.nr.biz.pc.wallet.epay.EpayBean;
import com.netease.nr.biz.pc.wallet.epay.EpayHelper;
import com.netease.nr.biz.pics.bean.PhotoState;
import com.netease.nr.biz.push.timed.AlarmUtils;
import com.netease.nr.biz.push.timed.JsAlertScriptBuilder;
import com.netease.nr.biz.push.timed.bean.JsRepeatAlarmPushBean;
import com.netease.nr.biz.score.BackEventManager;
import com.netease.nr.biz.score.InviteCodeLauncher;
import com.netease.nr.biz.setting.SettingFragment;
import com.netease.nr.biz.sns.ui.select.SnsSelectFragment;
import com.netease.nr.biz.sns.util.SnsManager;
import com.netease.nr.biz.sns.util.SnsShareHelper;
import com.netease.nr.biz.sns.util.base.OnSuccessListener;
import com.netease.nr.biz.sns.util.base.SnsTaskBase;
import com.netease.nr.biz.sns.util.qq.QqShareHelper;
import com.netease.nr.biz.sns.util.weixin.WeixinManager;
import com.netease.nr.biz.tie.comment.common.CommentInputBar;
import com.netease.nr.biz.tie.commentbean.CommentBean;
import com.netease.nr.biz.tie.commentbean.CommentSingleBean;
import com.netease.util.bitmap.FileUtils;
import com.netease.util.fragment.ClickActionProvider;
import com.netease.util.fragment.DialogFragment;
import com.netease.util.fragment.FragmentActivity;
import com.netease.util.fragment.FragmentIntentFactory;
import com.netease.util.fragment.ProgressAsyncTask;
import com.netease.util.clipboard.UrlUtils;
import com.netease.util.sensor.AudioLevelMeter;
import com.netease.util.sensor.GyroscopeDetector;
import com.netease.util.sensor.ShakeDetector;
import com.netease.util.system.SystemUtils;
import com.netease.util.task.TaskExecutor;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the page bridge, the fragment receives several device and app callbacks: shake,
 * gyroscope rotation, location, share success, a settings switch and menu action clicks. Each one
 * is turned into a javascript: call back into the loaded page.
 */
public class BaseWebFragment2 extends BaseWebFragment1 implements View.OnClickListener,
        EventCenter.EventListener<Boolean>, LocationCallback, SnsSelectFragment.SnsArgsBuilder,
        SnsShareHelper.SharedSuccessListener, ClickActionProvider.ActionCallback,
        GyroscopeDetector.Listener, ShakeDetector.Listener {
    private static final String TAG = BaseWebFragment2.class.getSimpleName();
    /**
     * Application-wide location helper fetched in onCreate. It may be null, and then
     * __newsapp_request_location does nothing and no location reaches the page.
     */
    private LocationHelper locationHelper;
    /**
     * The single image-save task in flight. startSaveImageTask cancels the previous one before
     * starting another, and onDestroyView cancels it so it does not outlive the view.
     */
    private SaveImageTask saveImageTask;

    /**
     * Title used for sharing. onPageFinished sets it from the "param_title" argument or the
     * WebView title, and __newsapp_init replaces it with the page's shareWxTitle when one is
     * passed. requestShare does nothing while it is empty, and the menu's share flag follows
     * whether it is set.
     */
    private String pageTitle;
    /**
     * Volatile because the page callbacks write it on the main thread while the bridge's thread
     * reads it. isOwnPage reads it during _newsapp_request_param, and __newsapp_nepay_param reads
     * it for the cookie lookup.
     */
    private volatile String currentUrl;
    /**
     * The share fields below form one set. requestShare fills them with page-wide defaults,
     * _newsapp_show_snsselectfragment overwrites them with what the page supplies, and
     * buildSnsArgs reads them once a platform is chosen.
     */
    private String shareText;
    private String shareImageUrl;
    private String shareUrl;
    private String shareThumbUrl;
    private String shareTitle;
    private String shareDigest;
    /**
     * Present only when the layout has a comment container (see findCommentContainer). Every use
     * checks for null, and onDestroyView drops it.
     */
    private CommentInputBar commentBar;


    /**
     * 评论板块ID
     */
    private String commentBoardId;
    /**
     * 回复评论ID
     */
    private String commentReplyId;
    /**
     * 文章ID
     */
    private String commentDocId;

    /**
     * Created in onCreate but started only by the page through __newsapp_shake_start. onShake
     * stops it after a shake, so the page must start it again to get another __newsapp_shake call.
     */
    private ShakeDetector shakeDetector;
    /**
     * Cleared on every page finish and set only when the page's __newsapp_shake element carries
     * shake="true". A page that does not opt in cannot start the detector.
     */
    private boolean shakeEnabled;
    /**
     * Marks that the page asked for its location. The location helper is shared, so onLocation
     * forwards a result only while this is set and then clears it, giving one __newsapp_location
     * call per request.
     */
    private boolean pendingLocationRequest;
    /**
     * Created lazily by startGyro. stopGyro and onDestroy release it (listener removed, stopped,
     * nulled), and onRotation drops readings once it is null.
     */
    private GyroscopeDetector gyroMeter;
    /**
     * Non-null only between startDecibel and stopDecibel. updateDecibel returns early when it is
     * null, and that is what ends the polling loop.
     */
    private AudioLevelMeter decibelMeter;

    private String weixinScheme = "weixin://";
    /**
     * True when the fragment was opened from the news page screen. In that case no options menu is
     * inflated, the action item is not restyled, and event 3 does not open the web menu.
     */
    public boolean fromNewsPageActivity = false;


    /**
     * 判断是否允许js调用接口
     */
    private boolean jsBridgeEnabled = true;
    /**
     * Read from the "memu_visiable" argument (key spelled as in the code), default true.
     * onPrepareOptionsMenu uses it through isMenuButtonVisible to show or hide the action item.
     */
    private boolean menuVisible = true;
    /**
     * Never null after onCreate: it holds the fragment's arguments or an empty Bundle. putArgument
     * writes the menu flags here and broadcasts this object, and showWebMenu copies it into the
     * dialog's arguments.
     */
    private Bundle arguments;
    private String menuActionTitle;
    /**
     * setActionButton sets it when a title is given and clears it when the title is empty. While
     * it is false the item shows the default icon and opens the web menu.
     */
    private boolean actionButtonEnabled = false;
    /**
     * 当前页面为任务页（task.html）时为true，下次按返回直接退出
     */
    private boolean taskPageBackPending = false;

    /**
     * Applies what __newsapp_init delivered. It is posted to the UI handler because bridge methods
     * run off the main thread, while the menu Bundle and the comment bar belong to the UI.
     */
    private final Runnable commentInitRunnable = new Runnable() {

        @Override
        public void run() {
            // The page may report in after the view is gone; onDestroyView also removes any
            // pending post.
            if (getView() == null) {
                return;
            }

            // Broadcasting this flag updates the share button of an open menu dialog through
            // onBundle.
            putArgument("menu_share", !TextUtils.isEmpty(pageTitle));

            // The comment bar gets a target only when both the board and document ids are known.
            // The reply id is used later by submitComment.
            if (!TextUtils.isEmpty(commentBoardId) && !TextUtils.isEmpty(commentDocId)) {
                if (commentBar != null) {
                    commentBar.setTarget(commentBoardId, commentDocId);
                    commentBar.setKeepOpen(true);
                }
            }
        }
    };

    /**
     * Each run calls updateDecibel, which posts this runnable again, so together they form the
     * repeating decibel loop.
     */
    private final Runnable decibelRunnable = new Runnable() {

        @Override
        public void run() {
            updateDecibel();
        }
    };

    /**
     * After a login finishes elsewhere, this asks for an open-box check and calls login(null).
     * login now finds the user logged in and goes on to fetch a login ticket for the page.
     */
    private AccountModel.AccountListener accountListener = new AccountModel.AccountListener() {
        @Override
        public void onLogin(String source) {
            Log.d("OPEN_BOX_LOG", "  BaseWebFragment2 AccountChangedListener login: requestOpenBox, doLogin   ");
            openBoxCheck();
            login(null);
        }
    };

    /**
     * Reacts to a weixin authorization notice only when the initial page URL contains
     * "weixin=true"; other web screens ignore it. It is registered in onCreate and unregistered in
     * onDestroy.
     */
    ListenerRegistry.Listener weixinAuthListener = new ListenerRegistry.Listener() {
        @Override
        public void onNotify() {
            Log.d("BingWeixin", "onWeiXinAuth  showBindWxAlertDialog\uff1a " + getInitUrl());
            String argument = getInitUrl();
            if (!TextUtils.isEmpty(argument) && argument.contains("weixin=true")) {
                showWeixinBindDialog();
            }
        }
    };

    /**
     * Starts an ACTION_VIEW activity for the URL and reports whether it did. It returns false when
     * no activity resolves the intent or the start throws SecurityException. It is used for
     * non-http links and for opening the page in a browser.
     */
    public static boolean openViewIntent(Activity activity, String url) {
        Log.d("BingWeixin", "startViewIntent");
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (SystemUtils.isIntentResolvable(intent)) {
                activity.startActivity(intent);
                return true;
            }
        } catch (SecurityException e) {
            Logger.debug("BaseWebFragment2 startViewIntent SecurityException:", e.toString());
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Falling back to an empty Bundle keeps putArgument and the flag reads working for
        // fragments created without arguments.
        arguments = getArguments();
        if (arguments == null) {
            arguments = new Bundle();
        }
        shakeDetector = new ShakeDetector(getActivity());
        shakeDetector.addListener(this);
        // The cast assumes the application class; a null helper leaves location support off.
        locationHelper = ((BaseApplication) getActivity().getApplication()).getLocationHelper();
        if (locationHelper != null) {
            locationHelper.addCallback(this);
        }
        SnsShareHelper.addSharedSuccessListener(this);
        AccountModel.addAccountListener(accountListener);
        EventCenter.getInstance().register("key_seeting_collect_card", this);
        Log.d("BingWeixin", "onCreate  registAuthListener" + getInitUrl());
        ListenerRegistry.register(weixinAuthListener);
    }

    /**
     * Takes effect only if called before initWebView, because the "extra" interface is added
     * there.
     */
    protected void setJsBridgeEnabled(boolean enable) {
        jsBridgeEnabled = enable;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("BingWeixin", "onViewCreated");
        // The flags are read here rather than in onCreate. The menu is invalidated right after, so
        // onCreateOptionsMenu and onPrepareOptionsMenu see them.
        if (arguments != null) {
            menuVisible = arguments.getBoolean("memu_visiable", true);
            fromNewsPageActivity = arguments.getBoolean("param_from_newspage_activity", false);
        }
        getActivity().supportInvalidateOptionsMenu();

        View commentView = findCommentContainer(view);
        if (commentView != null) {
            commentBar = new CommentInputBar((FragmentActivity) getActivity(), (ViewGroup) commentView, "文章");
            commentBar.setKeepOpen(true);
            commentBar.setCallback(new CommentInputBar.InputCallback() {
                @Override
                public void onSendResult(boolean success, String data) {
                    // The send result is placed between single quotes in the script as given, so
                    // __newsapp_comment_done receives it as a string argument.
                    JsLoader.load(getWebView(), "javascript:__newsapp_comment_done('" + data + "')");
                }
            });
        }
    }

    /**
     * Hook for subclasses with another layout; returning null leaves the fragment without a native
     * comment bar.
     */
    protected View findCommentContainer(View view) {
        return view.findViewById(R.id.lf);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Nothing is inflated when the menu is disabled or the screen came from the news page, so
        // onPrepareOptionsMenu then finds no action item.
        if (isMenuEnabled() && !fromNewsPageActivity) {
            menuInflater.inflate(R.menu.b, menu);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem actionItem = menu.findItem(R.id.awt);
        if (actionItem != null) {
            actionItem.setVisible(isMenuButtonVisible());
        }
        // Icon and title change only outside the news page screen; visibility was already set
        // above in either case.
        if (actionItem != null && !fromNewsPageActivity) {
            // With a custom button, the three known titles map to fixed icons. Any other title
            // becomes an action provider, whose clicks come back through onActionSelected rather
            // than onOptionsItemSelected.
            if (actionButtonEnabled) {
                if (getString(R.string.a1n).equals(menuActionTitle)) {
                    actionItem.setTitle(R.string.a1n);
                    MenuIconHelper.setMenuIcon(getActivity(), getThemeManager(), menu, R.id.awt, R.drawable.n_);
                } else if (getString(R.string.a1o).equals(menuActionTitle)) {
                    actionItem.setTitle(R.string.a1o);
                    MenuIconHelper.setMenuIcon(getActivity(), getThemeManager(), menu, R.id.awt, R.drawable.na);
                } else if (getString(R.string.a1q).equals(menuActionTitle)) {
                    actionItem.setTitle(R.string.a1q);
                    MenuIconHelper.setMenuIcon(getActivity(), getThemeManager(), menu, R.id.awt, R.drawable.nb);
                } else {
                    MenuItemCompat.setActionProvider(actionItem, new MenuActionProvider(getActivity(), null,
                            menuActionTitle, R.id.awt, this));
                }
            } else {
                // Without a custom button, the item is the plain menu entry that opens the web
                // menu dialog.
                actionItem.setTitle(R.string.em);
                MenuIconHelper.setMenuIcon(getActivity(), getThemeManager(), menu, R.id.awt, R.drawable.a74);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean result;
        // The same item does one of four things, chosen by the same title checks as in
        // onPrepareOptionsMenu. It reloads, asks the page to run __newsapp_browser_actionbutton,
        // shares, or, with no matching custom button, opens the web menu with the current
        // arguments.
        switch (menuItem.getItemId()) {
            case R.id.awt:
                if (actionButtonEnabled && getString(R.string.a1n).equals(menuActionTitle)) {
                    reloadWeb();
                } else if (actionButtonEnabled && getString(R.string.a1o).equals(menuActionTitle)) {
                    JsLoader.load(getWebView(), "javascript:(function(){__newsapp_browser_actionbutton();})()");
                } else if (actionButtonEnabled && getString(R.string.a1q).equals(menuActionTitle)) {
                    requestShare(null);
                } else {
                    showWebMenu(arguments);
                }
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(menuItem);
                break;
        }
        return result;
    }

    /**
     * Called by the MenuActionProvider used for custom titles. For those titles the page's action
     * function runs; the reload title is excluded here.
     */
    @Override
    public void onActionSelected(int itemId) {
        switch (itemId) {
            case R.id.awt:
                if (actionButtonEnabled) {
                    if (!getString(R.string.a1n).equals(menuActionTitle)) {
                        JsLoader.load(getWebView(), "javascript:(function(){__newsapp_browser_actionbutton();})()");
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        Log.d("BingWeixin", "onDestroyView");
        // A post from __newsapp_init could otherwise run against a destroyed view.
        getUiHandler().removeCallbacks(commentInitRunnable);
        // Stops the meter and removes the pending decibel runnable, which would otherwise keep
        // reposting itself.
        stopDecibel();
        commentBar = null;
        if (saveImageTask != null) {
            saveImageTask.cancel(true);
            saveImageTask = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Each listener added in onCreate is removed here, so the shared helpers and registries
        // hold no reference to this fragment after destruction.
        if (shakeDetector != null) {
            shakeDetector.removeListener(this);
            shakeDetector.stop();
        }
        if (locationHelper != null) {
            locationHelper.removeCallback(this);
        }
        Log.d("BingWeixin", "onDestroy  unregistAuthListener" + getInitUrl());
        ListenerRegistry.unregister(weixinAuthListener);
        SnsShareHelper.removeSharedSuccessListener(this);
        AccountModel.removeAccountListener(accountListener);
        if (gyroMeter != null) {
            gyroMeter.removeListener(this);
            gyroMeter.stop();
            gyroMeter = null;
        }
        EventCenter.getInstance().unregister("key_seeting_collect_card", this);
        super.onDestroy();
    }

    @Override
    public void onLeave() {
        if (commentBar != null) {
            commentBar.tryClose();
        }
        super.onLeave();
    }

    @Override
    protected boolean handleBackPressed() {
        // A pending task-page exit wins first. Next, an open comment editor is closed. Only after
        // that does the base class handle back.
        boolean isMainTaskTab = BackEventManager.getInstance().isMainTaskTab();
        boolean ret;
        if (taskPageBackPending) {
            // On the main screen's task tab the activity handles back itself; elsewhere the
            // hosting activity is finished.
            if (isMainTaskTab && getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).onBackPressed();
            } else {
                getActivity().finish();
            }
            // Cleared so the next back press is handled normally; onPageStarted also recomputes it
            // on each navigation.
            taskPageBackPending = false;
            ret = true;
        } else {
            if (commentBar != null) {
                // Back first closes an active comment editor instead of leaving the page.
                if (commentBar.isActive() && commentBar.isEditing()) {
                    commentBar.tryClose();
                    ret = true;
                } else {
                    ret = super.handleBackPressed();
                }
            } else {
                ret = super.handleBackPressed();
            }
        }
        return ret;
    }

    @Override
    protected void initWebView(WebView webView) {
        super.initWebView(webView);
        Log.d("BingWeixin", "  initWebView " + getInitUrl());
        // With the bridge disabled, the page finds no window.extra. The injected scripts test for
        // it and then skip their callbacks.
        if (jsBridgeEnabled) {
            webView.addJavascriptInterface(new Js(), "extra");
        }
    }

    /**
     * Methods the page sees as window.extra. The WebView calls them on its own background thread,
     * so view work is posted to the UI handler or the WebView. Their arguments are whatever the
     * loaded page passes.
     */
    public class Js {

        /**
         * Called by the probe script injected in onPageFinished with the text of marked DOM
         * elements. Empty values leave the fields unchanged; the comment ids and the shake flag
         * were cleared in onPageFinished.
         */
        @JavascriptInterface
        public void __newsapp_init(final String shareWxTitle, final String sharePhotoUrl, final String commentBoardId,
                                   final String commentReplyId, final String commentDocId, final String shake) {
            if (!TextUtils.isEmpty(shareWxTitle)) {
                BaseWebFragment2.this.pageTitle = shareWxTitle;
            }
            if (!TextUtils.isEmpty(commentBoardId)) {
                BaseWebFragment2.this.commentBoardId = commentBoardId;
            }
            if (!TextUtils.isEmpty(commentReplyId)) {
                BaseWebFragment2.this.commentReplyId = commentReplyId;
            }
            if (!TextUtils.isEmpty(commentDocId)) {
                BaseWebFragment2.this.commentDocId = commentDocId;
            }
            // Shake is enabled only by the exact string "true". The page is then told it may call
            // __newsapp_shake_start.
            if ("true".equals(shake)) {
                BaseWebFragment2.this.shakeEnabled = true;
                JsLoader.load(getWebView(), "javascript:(function(){__newsapp_shake_ready();})()");
            }
            // Removing before posting means repeated init calls produce a single UI update with
            // the latest values.
            getUiHandler().removeCallbacks(commentInitRunnable);
            getUiHandler().post(commentInitRunnable);
        }

        /**
         * Returns "" when the activity is gone or params is empty. If params is a JSON object with
         * "userid", that id must equal the logged-in account, or "" is returned; for example
         * {"userid":"a"} gives "" while account "b" is signed in. Params that are not JSON skip
         * this check and are encrypted.
         */
        @JavascriptInterface
        public String __newsapp_encrypt(final String params) {
            String result;
            if (getActivity() == null || TextUtils.isEmpty(params)) {
                result = "";
            } else {
                try {
                    JSONObject json = new JSONObject(params);
                    if (json.has("userid")) {
                        String userId = json.getString("userid");
                        String curAccount = AccountModel.getAccount();
                        if (TextUtils.isEmpty(curAccount) || !curAccount.equals(userId)) {
                            return "";
                        }
                    }
                } catch (Exception e) {
                }
                Encrypt.getEncryptedParams(params);
                result = Encrypt.getEncryptedParams(params);
            }
            return result;
        }

        /**
         * Same account check as __newsapp_encrypt, without the activity test. The type string
         * selects the variant passed to Encrypt: "finance" gives 2, "underpants" gives 3, anything
         * else 0.
         */
        @JavascriptInterface
        public String __newsapp_encrypt_type(final String params, final String type) {
            String result;
            if (TextUtils.isEmpty(params)) {
                result = "";
            } else {
                try {
                    JSONObject json = new JSONObject(params);
                    if (json.has("userid")) {
                        String userId = json.getString("userid");
                        String curAccount = AccountModel.getAccount();
                        if (TextUtils.isEmpty(curAccount) || !curAccount.equals(userId)) {
                            return "";
                        }
                    }
                } catch (Exception e) {
                }
                int encryptType = 0;
                if ("finance".equals(type)) {
                    encryptType = 2;
                } else if ("underpants".equals(type)) {
                    encryptType = 3;
                }
                result = Encrypt.getEncryptedParams(params, encryptType);
            }
            return result;
        }

        /**
         * Returns "" once the fragment is no longer attached to an activity.
         */
        @JavascriptInterface
        public String __newsapp_deviceid() {
            return BaseWebFragment2.this.getActivity() == null ? "" : SystemUtils.getDeviceId();
        }

        /**
         * The detector starts only if the current page enabled shake through __newsapp_init.
         */
        @JavascriptInterface
        public void __newsapp_shake_start() {
            if (shakeEnabled && BaseWebFragment2.this.shakeDetector != null) {
                BaseWebFragment2.this.shakeDetector.start();
            }
        }

        /**
         * Stopping works whatever shakeEnabled says.
         */
        @JavascriptInterface
        public void __newsapp_shake_stop() {
            if (BaseWebFragment2.this.shakeDetector != null) {
                BaseWebFragment2.this.shakeDetector.stop();
            }
        }

        @JavascriptInterface
        public void __newsapp_request_location() {
            if (BaseWebFragment2.this.locationHelper != null) {
                // The flag is set before the request, so onLocation forwards even a callback
                // delivered at once.
                pendingLocationRequest = true;
                BaseWebFragment2.this.locationHelper.requestLocation();
            }
        }

        /**
         * Callback from the script built in requestShare. It overrides the defaults requestShare
         * stored with the page's values, then shares on the UI thread through the WebView's queue.
         */
        @JavascriptInterface
        public void _newsapp_show_snsselectfragment(final String shareTag, String shareText, final String sharePhotoUrl,
                                                    String shareUrl, String shareThumbUrl, String shareTitle, String shareDigest) {
            try {
                // Text, image and URLs arrive encoded and go through TextCodec.decode. An
                // exception in any decode skips the remaining decodes, but title and digest below
                // are still applied.
                if (!TextUtils.isEmpty(shareText)) {
                    BaseWebFragment2.this.shareText = TextCodec.decode(shareText);
                }
                if (!TextUtils.isEmpty(sharePhotoUrl)) {
                    BaseWebFragment2.this.shareImageUrl = TextCodec.decode(sharePhotoUrl);
                }
                // With a page URL, the share links to it and the URL is checked for a box id. With
                // only an image, the URL is cleared so the share is image-based (see the QQ branch
                // of buildShareArgs). With neither, requestShare's default of the current URL
                // stays.
                if (!TextUtils.isEmpty(shareUrl)) {
                    BaseWebFragment2.this.shareUrl = TextCodec.decode(shareUrl);
                    reportWechatBox(BaseWebFragment2.this.shareUrl);
                } else if (!TextUtils.isEmpty(sharePhotoUrl)) {
                    BaseWebFragment2.this.shareUrl = "";
                }
                // Unlike the other fields, the thumbnail is assigned even when the page passed
                // nothing.
                BaseWebFragment2.this.shareThumbUrl = TextCodec.decode(shareThumbUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Title and digest are stored as given, without decoding.
            if (!TextUtils.isEmpty(shareTitle)) {
                BaseWebFragment2.this.shareTitle = shareTitle;
            }
            if (!TextUtils.isEmpty(shareDigest)) {
                BaseWebFragment2.this.shareDigest = shareDigest;
            }
            if (getWebView() != null) {
                getWebView().post(new Runnable() {
                    @Override
                    public void run() {
                        BaseWebFragment2.this.shareToPlatform(shareTag);
                    }
                });
            }
        }

        /**
         * 添加提醒
         */
        @JavascriptInterface
        public void _newsapp_alarm_dialog(String startTime, String title, final String message, final String url, final boolean isAdd) {
            // Both the start time and the target URL are required; otherwise nothing happens.
            if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(url)) {
                int type = 1;
                String docId = url;
                if (url.contains("topline://live/")) {
                    type = 0;
                    docId = url.replace("topline://live/", "");
                }
                if (url.contains("topline://luobo/")) {
                    type = 2;
                    docId = url.replace("topline://luobo/", "");
                    if (docId.contains("/")) {
                        String[] arg = docId.split("/");
                        docId = arg[0];
                    }
                }

                if (!TextUtils.isEmpty(docId)) {
                    // The page is answered before the alarm is switched: add_done when isAdd,
                    // remove_done otherwise. The toast shows only for adds.
                    notifyAlarmResult(isAdd, 0);
                    AlarmUtils.switchAlarm(getContext(), docId, startTime, title, message, type);
                    if (isAdd) {
                        ToastHelper.show(getContext(), R.string.k6);
                    }
                }
            }
        }

        /**
         * 根据跳转url检测是否要修改提醒按钮的状态
         */
        @JavascriptInterface
        public void _newsapp_alarm_check(final String url) {
            // Derives docId the same way as _newsapp_alarm_dialog, then sends the stored alarm
            // flag back through __newsapp_alarm_check_done.
            String docId = url;
            if (url.contains("topline://live/")) {
                docId = url.replace("topline://live/", "");
            }
            if (url.contains("topline://luobo/")) {
                docId = url.replace("topline://luobo/", "");
                if (docId.contains("/")) {
                    String[] arg = docId.split("/");
                    docId = arg[0];
                }
            }
            boolean alarm = ConfigAlarm.getAlarm(docId);
            notifyAlarmResult(alarm, 1);
        }

        @JavascriptInterface
        public void _newsapp_alert_update(String newsId, String startTime, String endTime, String pattern, String title, String message, String url, int type) {
            // Copies the page's values into a bean and loads the script that JsAlertScriptBuilder
            // builds for the given type back into the page.
            JsRepeatAlarmPushBean bean = new JsRepeatAlarmPushBean(newsId);
            bean.setStart(startTime);
            bean.setEnd(endTime);
            bean.setPattern(pattern);
            bean.setTitle(title);
            bean.setMessage(message);
            bean.setUrl(url);
            JsLoader.load(getWebView(), JsAlertScriptBuilder.buildScript(type, bean));
        }

        @JavascriptInterface
        public void _newsapp_alert_remove(String newsId) {
            // Builds the removal script with the fixed type 3 and only the news id.
            JsLoader.load(getWebView(), JsAlertScriptBuilder.buildScript(3, new JsRepeatAlarmPushBean(newsId)));
        }

        /**
         * 支付参数回调
         */
        @JavascriptInterface
        public void __newsapp_nepay_param(String id, String json) {
            // The payment gets the page's cookies for currentUrl, so it runs in the page's
            // session. The cookie stays "" when the WebView is gone.
            if (!TextUtils.isEmpty(json)) {
                EpayBean bean = JsonUtils.fromJson(json, EpayBean.class);
                String cookie = "";
                if (getWebView() != null) {
                    cookie = CookieManager.getInstance().getCookie(currentUrl);
                }
                EpayHelper.pay(getActivity(), cookie, id, bean);
            }
        }

        /**
         * 发送网络请求
         */
        @JavascriptInterface
        public void _newsapp_request_param(final String id, String json) {
            // Runs the HTTP request the page describes and reports {id, name, code, response} to
            // __newsapp_netrequest_checkresult. Only pages passing isOwnPage are served; other
            // pages and a null bean get no reply at all.
            if (!TextUtils.isEmpty(json) && isOwnPage()) {
                final NetRequestBean bean = JsonUtils.fromJson(json, NetRequestBean.class);
                if (bean != null) {
                    final NetResponseBean responseBean = new NetResponseBean();
                    // Method matching is exact and lower case. Only "get" and "post" are sent;
                    // anything else, even "GET", is answered at once with code -1.
                    if ("get".equals(bean.getMethod())) {
                        String reqUrl = bean.getUrl();
                        if (!TextUtils.isEmpty(reqUrl)) {
                            // The GET response body is passed through unchanged as a string.
                            CommonRequest<String> request = new CommonRequest<String>(RequestFactory.createGetRequest(reqUrl, (List<RequestParam>) null),
                                    new ResponseParser<String>() {
                                        @Override
                                        public String parse(String response) {
                                            return response;
                                        }
                                    }
                            );
                            request.setResponseListener(new ResponseListener<String>() {
                                @Override
                                public void onSuccess(int tag, String result) {
                                    if (responseBean != null) {
                                        responseBean.setId(id);
                                        responseBean.setName(bean.getName());
                                        responseBean.setCode(200);
                                        responseBean.setResponse(result);
                                        notifyNetRequestResult(JsonUtils.toJson(responseBean));
                                    }
                                }

                                @Override
                                public void onError(int tag, VolleyError error) {
                                    if (responseBean != null) {
                                        responseBean.setId(id);
                                        responseBean.setName(bean.getName());
                                        // When a network response exists, the reply carries its
                                        // HTTP status and the error message. Without one (no
                                        // connection, timeout), the code is -1 and the response
                                        // empty.
                                        if (error != null && error.networkResponse != null) {
                                            responseBean.setCode(error.networkResponse.statusCode);
                                            responseBean.setResponse(!TextUtils.isEmpty(error.getMessage()) ? error.getMessage() : "");
                                        } else {
                                            responseBean.setCode(-1);
                                            responseBean.setResponse("");
                                        }
                                        notifyNetRequestResult(JsonUtils.toJson(responseBean));
                                    }
                                }
                            });
                            VolleyManager.addRequest((Request) request);
                        }
                    } else if ("post".equals(bean.getMethod())) {
                        String reqUrl = bean.getUrl();
                        String param = bean.getParam();
                        // The param JSON is flattened into form fields, dropping entries with an
                        // empty key or a null value; for example {"a":1,"b":null} sends a=1.
                        List<RequestParam> params = new ArrayList<>();
                        try {
                            Map<String, Object> map = com.netease.util.data.JsonUtils.toMap(new JSONObject(param));
                            if (map != null) {
                                for (Map.Entry<String, Object> entry : map.entrySet()) {
                                    if (entry != null && !TextUtils.isEmpty(entry.getKey()) && entry.getValue() != null) {
                                        params.add(new RequestParam(entry.getKey(), String.valueOf(entry.getValue())));
                                    }
                                }
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        CommonRequest<String> request;
                        // When the param is not a JSON object, or leaves no fields, it is sent
                        // unchanged as the request body. For example "x=1" fails to parse and goes
                        // out as the raw body "x=1".
                        if (!params.isEmpty()) {
                            request = new CommonRequest<String>(RequestFactory.createPostRequest(reqUrl, params),
                                    new PassThroughParser()
                            );
                        } else {
                            request = new StringBodyRequest<String>(RequestFactory.createStringPostRequest(reqUrl, param),
                                    new PassThroughParser()
                            );
                        }
                        request.setResponseListener(new ResponseListener<String>() {
                            @Override
                            public void onSuccess(int tag, String result) {
                                if (responseBean != null) {
                                    responseBean.setId(id);
                                    responseBean.setName(bean.getName());
                                    responseBean.setCode(200);
                                    responseBean.setResponse(result);
                                    notifyNetRequestResult(JsonUtils.toJson(responseBean));
                                }
                            }

                            @Override
                            public void onError(int tag, VolleyError error) {
                                if (responseBean != null) {
                                    responseBean.setId(id);
                                    responseBean.setName(bean.getName());
                                    if (error != null && error.networkResponse != null) {
                                        responseBean.setCode(error.networkResponse.statusCode);
                                        responseBean.setResponse(!TextUtils.isEmpty(error.getMessage()) ? error.getMessage() : "");
                                    } else {
                                        responseBean.setCode(-1);
                                        responseBean.setResponse("");
                                    }
                                    notifyNetRequestResult(JsonUtils.toJson(responseBean));
                                }
                            }
                        });
                        VolleyManager.addRequest((Request) request);
                    } else {
                        // Unknown methods are answered with code -1 and an empty response, so the
                        // page is not left waiting.
                        responseBean.setId(id);
                        responseBean.setName(bean.getName());
                        responseBean.setCode(-1);
                        responseBean.setResponse("");
                        notifyNetRequestResult(JsonUtils.toJson(responseBean));
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1001 is the login screen started by login(); a cancel is reported to the
        // page.
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_CANCELED) {
                onLoginCanceled();
            }
        } else if (requestCode == 1002) {
            // Request code 1002 is the city picker started by handleLocation. The city is sent
            // whatever the result code is.
            sendLocation();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Hook for subclasses; by default it returns the "memu_visiable" argument.
     */
    protected boolean isMenuButtonVisible() {
        return menuVisible;
    }


    @Override
    protected void applyTheme(ThemeManager themeSettingsHelper, View view) {
        super.applyTheme(themeSettingsHelper, view);
        if (commentBar != null) {
            commentBar.applyTheme(themeSettingsHelper);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // the page now loading is the one whose scripts reach the bridge
        currentUrl = url;
        // The task-page flag is recomputed on each navigation. A URL ending in "task.html" sets
        // it, but one ending in "task.html?x=1" does not, since the check looks at the end of the
        // string.
        taskPageBackPending = false;
        if (url.endsWith("task.html")) {
            taskPageBackPending = true;
        }
        // Runs on every page start, so while the arguments name an installed app the dialog can
        // appear again on each navigation.
        showAppCallDialog();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Logger.verbose(TAG, "webview onPagefinished.start url: " + url);
        super.onPageFinished(view, url);

        // Title precedence is the "param_title" argument, then the WebView title, then "".
        pageTitle = getArguments() != null ? getArguments().getString("param_title") : null;
        if (TextUtils.isEmpty(pageTitle)) {
            pageTitle = (view != null) ? view.getTitle() : "";
        }
        currentUrl = url;

        // Per-page state is cleared before the probe script runs. Values from the previous page
        // therefore cannot carry over to a page that lacks the marker elements.
        commentBoardId = null;
        commentReplyId = null;
        commentDocId = null;
        shakeEnabled = false;

        if (view != null) {
            // The probe reads the share title and photo, the comment element's boardid, replyid
            // and docid attributes, and the shake attribute. It calls __newsapp_init only if
            // window.extra exists.
            view.loadUrl("javascript:(function(){"
                    + "var shareText='';"
                    + "var shareImg='';"
                    + "var boardid='';"
                    + "var replyid='';"
                    + "var docid='';"
                    + "var shake='';"
                    + "var ele=document.getElementById('__newsapp_sharewxtitle');"
                    + "if(ele){shareText=ele.innerHTML;}"
                    + "ele=document.getElementById('__newsapp_sharephotourl');"
                    + "if(ele){shareImg=ele.innerHTML;}"
                    + "ele=document.getElementById('__newsapp_comment');"
                    + "if(ele){boardid=ele.getAttribute('boardid');replyid=ele.getAttribute('replyid');docid=ele.getAttribute('docid');}"
                    + "ele=document.getElementById('__newsapp_shake');"
                    + "if(ele){shake=ele.getAttribute('shake');}"
                    + "if (window.extra){"
                    + "window.extra.__newsapp_init(shareText, shareImg, boardid, replyid, docid, shake);"
                    + "}"
                    + "})()");
            // Back and forward availability go into the arguments and are broadcast, so an open
            // menu dialog updates its prev and next buttons.
            putArgument("menu_prev", view.canGoBack());
            putArgument("menu_next", view.canGoForward());
        }
        // Any decibel polling started by the previous page stops here.
        stopDecibel();
        Logger.verbose(TAG, "webview onPagefinished.finish url: " + currentUrl);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returns true when the app consumed the URL and false to let the WebView load it. Schemes
        // are tested in order by prefix, so a more specific prefix must come before a shorter one
        // that also matches.
        boolean handled = true;
        Log.d("WebView_Loading", "shouldOverrideUrlLoading url: " + url);
        // Without an activity nothing can be opened, so the WebView is left to load the URL.
        if (getActivity() == null) {
            return false;
        }

        if (startsWithScheme(url, "share://")) {
            requestShare(url.replaceFirst("share://", ""));
        } else if (startsWithScheme(url, "comment://")) {
            submitComment();
        } else if (startsWithScheme(url, "userinfo://")) {
            sendUserInfo();
        } else if (startsWithScheme(url, "exploreuserinfo://")) {
            sendExploreUserInfo();
        } else if (startsWithScheme(url, "accountinfo://")) {
            sendAccountInfo();
        } else if (startsWithScheme(url, "login://")) {
            String param = url.replaceFirst("login://", "");
            Log.d("OPEN_BOX_LOG", "  BaseWebFragment2 login://  doLogin()   ");
            login(param);
        } else if (startsWithScheme(url, "loginredirectdone://")) {
            syncCookies();
        } else if (startsWithScheme(url, "device://")) {
            sendDeviceInfo();
        } else if (startsWithScheme(url, "updateprofile://")) {
            openProfileUpdate();
        } else if (startsWithScheme(url, "pushview://")) {
            if (!handlePushView(url)) {
                handled = handleUrl(view, url);
            }
        } else if (startsWithScheme(url, "otherappinfo://")) {
            checkOtherApp(url);
        } else if (startsWithScheme(url, "openapp://")) {
            openApp(url);
        } else if (startsWithScheme(url, "topline://startup")) {
            openMainTab();
        } else if (startsWithScheme(url, "huatian://profile/")) {
            openHuatianProfile(view, url);
        } else if (startsWithScheme(url, "uploadimage://")) {
            uploadImage(url);
        } else if (startsWithScheme(url, "downloadimage://")) {
            downloadImage(url);
        } else if (startsWithScheme(url, "startdecibel://")) {
            startDecibel();
        } else if (startsWithScheme(url, "stopdecibel://")) {
            stopDecibel();
        } else if (startsWithScheme(url, "docmode://")) {
            if (!handleDocMode(url)) {
                handled = handleUrl(view, url);
            }
        } else if (startsWithScheme(url, "copy://")) {
            copyToClipboard(url.replaceFirst("copy://", ""));
        } else if (startsWithScheme(url, "location://")) {
            handleLocation(url.replaceFirst("location://", ""));
        } else if (startsWithScheme(url, "startgyro://")) {
            startGyro();
        } else if (startsWithScheme(url, "stopgyro://")) {
            stopGyro();
        } else if (startsWithScheme(url, "newspay://nepay/")) {
            // Always consumed, even when the WebView is gone.
            callNepayParam(view, url.replaceFirst("newspay://nepay/", ""));
            return true;
        } else if (startsWithScheme(url, "alarm://")) {
            if (!handleAlarm(url)) {
                handled = handleUrl(view, url);
            }
        } else if (startsWithScheme(url, "alert://")) {
            handled = loadJavascript(JsAlertScriptBuilder.buildAlertScript(url));
        } else if (startsWithScheme(url, "trashid://")) {
            handleTrashId();
        } else if (startsWithScheme(url, "settings://")) {
            notifySettings();
        } else if (startsWithScheme(url, "ntesnetrequest://")) {
            callNetRequestParam(view, url.replace("ntesnetrequest://", ""));
        } else if (startsWithScheme(url, "topline://doc/")) {
            openNewsPage(url.replace("topline://doc/", ""));
        } else if (startsWithScheme(url, "invitecode://")) {
            openInviteCode();
        } else if (startsWithScheme(url, "openbox://")) {
            openBoxCheck();
        } else if (equalsScheme(url, "weixin://")) {
            weixinScheme = url;
            Log.d("BingWeixin", "onWeiXinAuth  showBindWxAlertDialog" + getInitUrl());
            showWeixinBindDialog();
        } else if (startsWithScheme(url, "logout://")) {
            // Logout runs on the UI thread and only when someone is logged in.
            if (AccountModel.isLogin() && getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AccountModel.logout(false);
                    }
                });
            }
        } else if (startsWithScheme(url, "authreq://")) {
            weixinScheme = url;
            String platformType = url.replaceFirst("authreq://", "");
            if (!TextUtils.isEmpty(platformType) && platformType.startsWith("weixin")) {
                bindWeixin();
            }
        } else {
            handled = handleUrl(view, url);
        }

        return handled;
    }

    /**
     * The positive button binds weixin through bindWeixin; the negative button only closes the
     * dialog.
     */
    private void showWeixinBindDialog() {
        DialogFactory.simple().setContent(getString(R.string.f9))
                .setTitle(getString(R.string.f6)).setPositiveTitle(getString(R.string.f8)).setNegativeTitle(getString(R.string.f7))
                .setListener(new ButtonClickListener() {
                    @Override
                    public boolean onPositiveClick(SimpleDialogHelper helper) {
                        bindWeixin();
                        return false;
                    }

                    @Override
                    public boolean onNegativeClick(SimpleDialogHelper helper) {
                        return false;
                    }
                }).show(getActivity());
    }

    /**
     * Proceeds only when the created handler is a WeixinManager whose API exists. If the app is
     * not installed, a toast shows and the page gets no reply.
     */
    private void bindWeixin() {
        SnsTaskBase task = SnsManager.createHandler((Activity) getActivity(), "weixin", (OnSuccessListener) null);

        if (task instanceof WeixinManager && ((WeixinManager) task).getApi() != null) {
            if (!((WeixinManager) task).getApi().isWXAppInstalled()) {
                ToastHelper.show(getContext(), R.string.fr);
            } else {
                ((WeixinManager) task).setCallback(new WeixinManager.ShareCallback() {

                    @Override
                    public void onSuccess(BeanSNS beanSNS) {
                        // A result without a unionid counts as a failure and is reported as error
                        // -1.
                        if (beanSNS != null && !TextUtils.isEmpty(beanSNS.getUnionid())) {
                            notifyWeixinAuthSuccess("weixin", beanSNS);
                        } else {
                            notifyWeixinAuthError("weixin", -1, getString(R.string.a4v));
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errMsg) {
                        notifyWeixinAuthError("weixin", errorCode, errMsg);
                    }
                });
                task.login();
            }
        }
    }

    /**
     * Builds {openid, nickname, avatar, unionid} for the page. The nickname is URL-encoded, so
     * quotes and non-ASCII characters travel as percent escapes; if encoding throws it stays "".
     * The other values are inserted as they are.
     */
    private void notifyWeixinAuthSuccess(String platform, BeanSNS snsInfo) {
        if (getActivity() != null && snsInfo != null) {
            String name = "";
            try {
                name = URLEncoder.encode(snsInfo.getName(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            StringBuilder authResultBuilder = new StringBuilder();
            authResultBuilder.append("{")
                    .append("\"openid\":\"").append(snsInfo.getUserId()).append("\",")
                    .append("\"nickname\":\"").append(name).append("\",")
                    .append("\"avatar\":\"").append(snsInfo.getProfileImg()).append("\",")
                    .append("\"unionid\":\"").append(snsInfo.getUnionid()).append("\"}");

            if ("weixin://".equals(weixinScheme)) {
                JsLoader.load(getWebView(), "javascript:(function(){window.__newsapp_weixin_auth(" + authResultBuilder.toString() + ");})()");
            } else if ("authreq://weixin".equals(weixinScheme)) {
                JsLoader.load(getWebView(), "javascript:(function(){window.__newsapp_authreq_done(\"" + platform + "\", " + authResultBuilder.toString() + ");})()");
            }
        }
    }

    /**
     * Errors always go to __newsapp_authreq_done, whichever scheme started the authorization.
     * errorCode is a bare number and errorMessage a quoted string.
     */
    private void notifyWeixinAuthError(String platform, int errorCode, String errorMsg) {
        if (getActivity() != null) {
            StringBuilder authResultBuilder = new StringBuilder();
            authResultBuilder.append("{")
                    .append("\"errorCode\":").append(errorCode).append(",")
                    .append("\"errorMessage\":\"").append(errorMsg).append("\"}");
            JsLoader.load(getWebView(), "javascript:(function(){window.__newsapp_authreq_done(\"" + platform + "\", " + authResultBuilder.toString() + ");})()");
        }
    }


    private void openNewsPage(String url) {
        Intent intent = NewsPageActivity.createIntent(this.getActivity(), url);
        this.getActivity().startActivity(intent);
    }

    private boolean handleDocMode(String url) {
        boolean ret = true;
        if (startsWithScheme(url, "docmode://toolbar/")) {
            handleToolbar(url.replaceFirst("docmode://toolbar/", ""));
        } else if (startsWithScheme(url, "docmode://modifytitle/")) {
            modifyDocTitle(url.replaceFirst("docmode://modifytitle/", ""));
        } else if (startsWithScheme(url, "docmode://actionbutton/")) {
            setActionButton(url.replaceFirst("docmode://actionbutton/", ""));
        } else if (startsWithScheme(url, "docmode://close")) {
            closeActivity();
        } else {
            if (ServerConfigCache.getInstance().isWebGestureEnabled()) {
                if (startsWithScheme(url, "docmode://rightgesture/")) {
                    setRightGestureEnabled("true".equals(url.replaceFirst("docmode://rightgesture/", "")));
                    return ret;
                }
                if (startsWithScheme(url, "docmode://leftgesture/")) {
                    String param = url.replaceFirst("docmode://leftgesture/", "");
                    dispatchEvent(10006, new BooleanEventData("true".equals(param)));
                    return ret;
                }
            }
            ret = false;
        }
        return ret;
    }

    private void closeActivity() {
        getActivity().finish();
    }

    /**
     * The host activity is cast to the app's FragmentActivity to reach its gesture switches.
     */
    private void setRightGestureEnabled(boolean enable) {
        FragmentActivity activity = (FragmentActivity) getActivity();
        if (activity != null) {
            if (enable) {
                activity.enableRightGesture();
            } else {
                activity.disableRightGesture();
            }
        }
    }

    private boolean handlePushView(final String url) {
        boolean consumed;
        if (startsWithScheme(url, "pushview://feedback")) {
            openFeedback(url.length() > "pushview://feedback".length() + 1
                    ? url.substring("pushview://feedback".length() + 1) : "");
            consumed = true;
        } else if (startsWithScheme(url, "pushview://font")) {
            openFontList();
            consumed = true;
        } else if (startsWithScheme(url, "pushview://personalcenter")) {
            openPersonalCenter();
            consumed = true;
        } else if (startsWithScheme(url, "pushview://personalsetting")) {
            openProfileSetting();
            consumed = true;
        } else if (startsWithScheme(url, "pushview://mytask")) {
            openMyTask();
            consumed = true;
        } else if (startsWithScheme(url, "pushview://wallet/coupon")) {
            openCouponList();
            consumed = true;
        } else if (startsWithScheme(url, "pushview://wallet")) {
            openWallet();
            consumed = true;
        } else if (startsWithScheme(url, "pushview://settings")) {
            openSettings();
            consumed = true;
        } else if (startsWithScheme(url, "pushview://mainpersonalcenter")) {
            openPersonalCenterTab();
            consumed = true;
        } else {
            consumed = false;
        }
        return consumed;
    }

    private boolean handleAlarm(String url) {
        boolean ret = true;
        if (startsWithScheme(url, "alarm://add")) {
            addAlarm();
        } else if (startsWithScheme(url, "alarm://remove")) {
            removeAlarm();
        } else if (startsWithScheme(url, "alarm://check")) {
            checkAlarm();
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * Null or empty URLs never match; the comparison is a plain, case-sensitive prefix test.
     */
    private boolean startsWithScheme(String url, String scheme) {
        return !TextUtils.isEmpty(url) && url.startsWith(scheme);
    }

    private boolean equalsScheme(String url, String scheme) {
        return !TextUtils.isEmpty(url) && url.equals(scheme);
    }

    /**
     * Round trip: the script asks the page's __newsapp_netrequest_getparam for the request
     * description under this id. It then passes that back to _newsapp_request_param, which replies
     * with the same id.
     */
    private void callNetRequestParam(WebView webView, String id) {
        JsLoader.load(webView, "javascript:(function(){"
                + "var param=__newsapp_netrequest_getparam('" + id + "');"
                + "if(window.extra){"
                + "window.extra._newsapp_request_param('" + id + "', param);"
                + "}"
                + "})()");
    }

    /**
     * Same round trip for payments: __newsapp_nepay_getparam supplies the JSON and
     * __newsapp_nepay_param receives it.
     */
    private void callNepayParam(WebView webView, String id) {
        JsLoader.load(webView, "javascript:(function(){var param=__newsapp_nepay_getparam('" + id + "');if(window.extra){window.extra.__newsapp_nepay_param('" + id + "', param);}})()");
    }

    private void openSettings() {
        startActivity(FragmentIntentFactory.createIntent(getActivity(), SettingFragment.class.getName(), SettingFragment.class.getName(), null));
    }

    private void notifySettings() {
        android.support.v4.app.FragmentActivity activity = getActivity();
        if (activity != null) {
            String settings = buildSettingsJson(activity);
            JsLoader.load(getWebView(), "javascript:(function(){__newsapp_settings_done(" + settings + ");})()");
        }
    }

    /**
     * Returns a JavaScript object literal, not strict JSON, for example
     * {font:'A',fontSize:'M',night:false,downloadImageOnlyWifi:false,headlineCard:true}. The
     * stored text size (default 2) indexes the font-size name array.
     */
    private String buildSettingsJson(Context context) {
        StringBuilder builder = new StringBuilder();

        String font = ConfigDefault.getFontUsing(getActivity().getString(R.string.i_));
        String[] fontSizes = getResources().getStringArray(R.array.w);
        int fontSize = ConfigDefault.getSettingTextSize(2);
        boolean night = getThemeManager() != null && getThemeManager().isNightMode();
        boolean noPicture = ConfigDefault.getSettingNoPicture(false);
        boolean collectCard = ConfigDefault.getSettingCollectCard(true);

        builder.append("{font:'").append(font)
                .append("',fontSize:'").append(fontSizes[fontSize])
                .append("',night:").append(night)
                .append(",downloadImageOnlyWifi:").append(noPicture)
                .append(",headlineCard:").append(collectCard)
                .append("}");

        return builder.toString();
    }

    private void openCouponList() {
        // Like the other pushview targets, nothing opens once the view is gone.
        if (getView() == null) {
            return;
        }
        startActivity(FragmentIntentFactory.createIntent(getActivity(), CouponListFragment.class.getName(), CouponListFragment.class.getSimpleName(), null));
    }

    private void openWallet() {
        if (getView() == null) {
            return;
        }
        // Without a login nothing happens and the page gets no reply.
        if (AccountModel.isLogin()) {
            NewsRouter.openWallet(getContext());
        }
    }

    private void handleTrashId() {
    }

    /**
     * Returns true when the app dealt with the URL and false to let the WebView load it in place.
     * With no activity, view or URL it returns false.
     */
    protected boolean handleUrl(WebView view, String url) {
        boolean handled = true;
        if (getActivity() != null && view != null && !TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            Log.d("WebView_Loading", "handleUrl():URI:  " + uri);
            try {
                // A link marked with __newsapp_target=_blank opens in a new web screen with that
                // text removed; "p?x=1&__newsapp_target=_blank" becomes "p?x=1&".
                // getQueryParameter throws for opaque URIs such as mailto:, and the catch absorbs
                // that.
                if ("_blank".equals(uri.getQueryParameter("__newsapp_target"))) {
                    url = url.replaceFirst("__newsapp_target=_blank", "");
                    NewsRouter.openWeb(getActivity(), url);
                    return handled;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // about:blank is reported as consumed, so the WebView does not load it.
            if ("about:blank".equals(url)) {
                Log.d("WebView_Loading", "handleUrl(): URL: " + url);
            } else if (url.equals("close://")) {
                closeActivity();
            } else if (url.startsWith("mailto:")) {
                // The page is reloaded after the mail app is opened.
                NewsRouter.sendMail(getActivity(), url);
                view.reload();
            } else if (!UrlUtils.openUrl(getActivity(), url)) {
                // UrlUtils.openUrl gets the first chance. A link it declines that does not start
                // with http goes to the system, and counts as consumed even if no app opens it.
                if (!url.startsWith("http") && !url.startsWith("https")) {
                    openViewIntent(getActivity(), url);
                } else if (isDifferentQueryUrl(url)) {
                    // An http link whose n_tm=ff marker differs from the current page opens in a
                    // new web screen. Otherwise handled becomes false and the WebView loads it in
                    // place.
                    NewsRouter.openWeb(getActivity(), url);
                } else {
                    handled = false;
                }
            }
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * 新旧链接的query中是否只有一个含有n_tm=ff
     */
    private boolean isDifferentQueryUrl(String url) {
        // False when either URL lacks a query or fails to parse; a null current URL throws and is
        // caught. For example, current "?a=1" and new "?a=1&n_tm=ff" give true; both with the
        // marker, or both without, give false.
        boolean ret = false;
        try {
            WebView view = getWebView();
            if (view != null) {
                URL url2 = new URL(url);
                URL oldUrl2 = new URL(view.getUrl());
                String query = url2.getQuery();
                String oldQuery = oldUrl2.getQuery();
                if (!TextUtils.isEmpty(query) && !TextUtils.isEmpty(oldQuery)) {
                    boolean query_ff = query.contains("n_tm=ff");
                    boolean oldQuery_ff = oldQuery.contains("n_tm=ff");
                    ret = query_ff != oldQuery_ff;
                }
            }
        } catch (Exception e) {
            Logger.info(TAG, e.toString());
        }
        return ret;
    }

    protected void uploadImage(final String url) {
    }

    protected void downloadImage(final String url) {
        if (!TextUtils.isEmpty(url)) {
            // The file name is the current time plus the name taken from the URL. ".jpg" is added
            // unless it already ends in .jpg, .png or .gif.
            String fileName = System.currentTimeMillis() + "_" + FileNameUtils.getFileNameFromUrl(url);
            if (!fileName.endsWith(".jpg") && !fileName.endsWith(".png") && !fileName.endsWith(".gif")) {
                fileName = fileName + ".jpg";
            }
            String imgUrl = url.replace("downloadimage://", "");
            try {
                imgUrl = URLDecoder.decode(imgUrl, "UTF-8");
                ShareImageTask task = new ShareImageTask(getActivity(), imgUrl, fileName, new ShareImageTask.ShareResultCallback() {

                    @Override
                    public void onResult(ShareImageTask sender, String imageUrl, String storePath) {
                        // The reply is skipped when the activity is gone or finishing; success
                        // means a non-empty store path.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        JsLoader.load(getWebView(), "javascript:(function(){__newsapp_download_image_done(" + (!TextUtils.isEmpty(storePath)) + ", '" + url + "');})()");
                    }
                });
                Bundle bundle = new Bundle();
                // No progress dialog is shown for page-driven downloads.
                bundle.putBoolean(ProgressAsyncTask.KEY_SHOW_PROGRESS, false);
                task.setProgressArgs(bundle);
                task.setSaveToAlbum(true);
                PhotoState state = new PhotoState();
                // the image size travels in PhotoState: index the width, total the height, checked a GIF
                state.setIndex(SystemUtils.getScreenWidth());
                state.setTotal(Integer.MAX_VALUE);
                state.setChecked(imgUrl.endsWith(".gif"));
                task.setPhotoState(state);
                task.runTask();
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while setting up the task is reported to the page as false.
                JsLoader.load(getWebView(), "javascript:(function(){__newsapp_download_image_done(false, '" + url + "');})()");
            }
        }
    }


    @Override
    public boolean onEvent(int action, IEventData data) {
        // Event 3 opens the web menu (not from the news page), 201 shares, 202 reloads, and 203
        // reloads the task page. The base class still receives every event and decides the return
        // value.
        if (action == 3 && !fromNewsPageActivity) {
            showWebMenu(getArguments());
        } else if (action == 201) {
            requestShare(null);
        } else if (action == 202) {
            Log.d("WebView_Loading", "onEvent: ACTION_MENU_REFRESH: doRefresh()");
            reloadWeb();
        } else if (action == 203) {
            Log.d("WebView_Loading", "onEvent: ACTION_LOAD_TASK: doRefresh()");
            refreshWeb();
        }
        return super.onEvent(action, data);
    }

    /**
     * Opens the main screen on tab index 0 and passes the scheme along.
     */
    private void openMainTab() {
        Intent intent = new Intent(getActivity(), com.netease.nr.phone.main.MainActivity.class);
        intent.putExtra("main_tab_index", 0);
        intent.putExtra("scheme_value", "topline://startup");
        startActivity(intent);
    }

    /**
     * Opens the main screen on tab index 2 and passes the scheme along.
     */
    private void openPersonalCenterTab() {
        Intent intent = new Intent(getActivity(), com.netease.nr.phone.main.MainActivity.class);
        intent.putExtra("main_tab_index", 2);
        intent.putExtra("scheme_value", "pushview://mainpersonalcenter");
        startActivity(intent);
    }

    private void openApp(String url) {
        Activity activity = getActivity();
        if (!TextUtils.isEmpty(url) && activity != null) {
            boolean isInstall = false;
            try {
                Uri uri = Uri.parse(url);
                String path = uri.getHost();
                if (!TextUtils.isEmpty(path)) {
                    Intent intent = activity.getPackageManager().getLaunchIntentForPackage(path);
                    if (intent != null) {
                        startActivity(intent);
                        isInstall = true;
                    }
                }
            } catch (Exception e) {

            }
            if (isInstall) {
                JsLoader.load(getWebView(), "javascript:(function(){__newsapp_openapp_done();})()");
            } else {
                JsLoader.load(getWebView(), "javascript:(function(){__newsapp_openapp_failed();})()");
            }
        }
    }

    /**
     * 检测应用安装情况
     *
     * @param url
     */
    private void checkOtherApp(String url) {
        // Also uses the host as the package name. An installed package is reported with
        // isinstall:true. Otherwise the reply is isinstall:false with an empty name, unless
        // loading the installed reply threw, in which case the name is filled in.
        android.support.v4.app.FragmentActivity activity = getActivity();
        if (!TextUtils.isEmpty(url) && activity != null) {
            String otherApp = "";
            try {
                Uri uri = Uri.parse(url);
                String urlString = uri.getHost();
                if (SystemUtils.getPackageInfo(urlString) != null) {
                    try {
                        String installedInfo = "{name:'" + urlString + "',isinstall:true}";
                        JsLoader.load(getWebView(), "javascript:(function(){__newsapp_otherappinfo_done(" + installedInfo + ");})()");
                        return;
                    } catch (Exception e) {
                        otherApp = urlString;
                    }
                }
            } catch (Exception e) {

            }
            String notInstalledInfo = "{name:'" + otherApp + "',isinstall:false}";
            JsLoader.load(getWebView(), "javascript:(function(){__newsapp_otherappinfo_done(" + notInstalledInfo + ");})()");
        }
    }

    /**
     * The parameter is "content/tag": "bug%20x/t7" gives content "bug x", sent as "#bug x#", and
     * tag "t7". Only the content is URL-decoded.
     */
    private void openFeedback(final String param) {
        if (getView() == null) {
            return;
        }
        String content = "";
        String tag = "";
        if (!TextUtils.isEmpty(param)) {
            String[] tokens = param.split("/");
            if (tokens != null) {
                if (tokens.length > 0) {
                    content = tokens[0];
                }
                if (tokens.length > 1) {
                    tag = tokens[1];
                }
            }
            try {
                content = URLDecoder.decode(content, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        Intent intent = new Intent(getActivity(), CreateNewFeedBack.class);
        if (!TextUtils.isEmpty(content)) {
            intent.putExtra("fb_content", "#" + content + "#");
        }
        if (!TextUtils.isEmpty(tag)) {
            intent.putExtra("tagCode", tag);
        }

        startActivity(intent);
    }


    private void openPersonalCenter() {
        if (getView() == null) {
            return;
        }

        // Logged-in users see their own profile; others are sent to login.
        if (AccountModel.isLogin()) {
            AccountModel.openProfile(getActivity(), AccountModel.getProfileId(), "", false);
        } else {
            AccountModel.login(getContext(), "WEB页面");
        }
    }

    private void openProfileSetting() {
        if (getView() == null) {
            return;
        }

        if (AccountModel.isLogin()) {
            // A request code of -1 asks for no result, so this behaves like startActivity.
            startActivityForResult(FragmentIntentFactory.createIntent(getActivity(), MyProfileSettingFragment.class.getName(), "MyProfileSettingFragment", null), -1);
        } else {
            AccountModel.login(getContext(), "WEB页面");
        }
    }

    private void openMyTask() {
        if (getView() == null) {
            return;
        }

        NewsRouter.openGoldTask(getContext());
    }

    private void openProfileUpdate() {
        if (getView() == null) {
            return;
        }

        // Builds the profile page URL for the current account and opens it through the base
        // class's openUrl.
        String webUrl = ProfileLoader.buildProfileUrl(AccountModel.getAccount(), null, false);
        openUrl(webUrl);
    }

    private void openFontList() {
        if (getView() == null) {
            return;
        }

        Bundle args = new Bundle();
        args.putBoolean("param_refresh", true);
        startActivity(FragmentIntentFactory.createIntent(getActivity(), FontListFragment.class.getName(), "FontListFragment", args));
    }

    /**
     * The URL's path minus its leading slash is the user id; path "/42" gives "42". If the other
     * app is missing, a fallback page loads in this WebView. If it is installed but nothing
     * handles the profile action, its main screen opens. Exceptions are ignored.
     */
    private void openHuatianProfile(WebView view, String url) {
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Uri uri = Uri.parse(url);
            String path = uri.getPath();
            if (!TextUtils.isEmpty(path)) {
                Intent aIntent = getActivity().getPackageManager().getLaunchIntentForPackage("com.netease.huatian");
                if (aIntent != null) {
                    Intent intent = new Intent("com.netease.huatian.action.VIEW_PROFILE");
                    if (SystemUtils.isIntentResolvable(intent)) {
                        intent.putExtra("user_id", path.substring(1, path.length()));
                        startActivity(intent);
                    } else {
                        startActivity(aIntent);
                    }
                } else {
                    view.loadUrl(ApiUrls.BASE_URL + "links/4377");
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns true once the gathering script is queued, not when sharing happens. It returns false
     * when no title is known or the WebView is gone.
     */
    public boolean requestShare(String shareTag) {
        boolean ret = false;
        if (!TextUtils.isEmpty(pageTitle)) {
            WebView webView = getWebView();
            if (webView != null) {
                // Defaults first: the title serves as text, title and digest, the link is the
                // current URL, and a fixed image is used. The callback then replaces whatever the
                // page marks.
                shareText = pageTitle;
                shareImageUrl = "http://static.example/utf8/explore/img/share72_72.png";
                shareUrl = currentUrl;
                shareThumbUrl = null;
                shareTitle = pageTitle;
                shareDigest = pageTitle;
                // Thumb, title and digest are read only inside the block that found a
                // __newsapp_sharewxurl element. shareTag is written in as quoted text, so a null
                // tag reaches the page as 'null'.
                webView.loadUrl("javascript:(function(){"
                        + "shareTag='" + shareTag + "';"
                        + "shareText='';"
                        + "shareImg='';"
                        + "shareUrl='';"
                        + "shareThumbUrl='';"
                        + "shareTitle='';"
                        + "shareDigest='';"
                        + "var ele=document.getElementById('__newsapp_sharewxtext');"
                        + "if(ele){shareText=ele.innerHTML;}"
                        + "ele=document.getElementById('__newsapp_sharephotourl');"
                        + "if(ele){shareImg=ele.innerHTML;}"
                        + "ele=document.getElementById('__newsapp_sharewxurl');"
                        + "if(ele){shareUrl=ele.innerHTML;"
                        + "ele=document.getElementById('__newsapp_sharewxthumburl');"
                        + "if(ele){shareThumbUrl=ele.innerHTML;}"
                        + "ele=document.getElementById('__newsapp_sharewxtitle');"
                        + "if(ele){shareTitle=ele.innerHTML;}"
                        + "ele=document.getElementById('__newsapp_sharewxtext');"
                        + "if(ele){shareDigest=ele.innerHTML;}"
                        + "}"
                        + "if (window.extra){"
                        + "window.extra._newsapp_show_snsselectfragment(shareTag, shareText, shareImg, shareUrl, shareThumbUrl, shareTitle, shareDigest);"
                        + "}"
                        + "})()");
                ret = true;
            }
        }

        return ret;
    }

    /**
     * Maps the page's numeric tag to a platform key: "201" sina, "204" qzone, "205" yixin, "206"
     * yixin_timeline, "207" qq, "208" weixin, "209" weixin_timeline; "211" opens the face-to-face
     * invite. Any other tag, such as the 'null' from requestShare(null), shows the platform
     * picker.
     */
    private void shareToPlatform(final String type) {
        android.support.v4.app.FragmentActivity activity = getActivity();
        if (activity == null || getWebView() == null) {
            return;
        }
        // Without share text nothing is shared; requestShare's defaults normally provide it.
        if (TextUtils.isEmpty(shareText)) {
            return;
        }
        String platformName = null;
        if ("201".equals(type)) {
            platformName = "sina";
        } else if ("204".equals(type)) {
            platformName = "qzone";
        } else if ("205".equals(type)) {
            platformName = "yixin";
        } else if ("206".equals(type)) {
            platformName = "yixin_timeline";
        } else if ("207".equals(type)) {
            platformName = "qq";
        } else if ("208".equals(type)) {
            platformName = "weixin";
        } else if ("209".equals(type)) {
            platformName = "weixin_timeline";
        } else if ("211".equals(type)) {
            FaceToFaceInviteLauncher.showFaceToFaceInvite("");
            return;
        }
        if (!TextUtils.isEmpty(platformName)) {
            SnsManager.doShare(activity, platformName, null, this, null);
        } else {
            // The picker calls back buildSnsArgs for the chosen platform, so the stored share
            // fields decide the content.
            new SnsSelectFragment.Builder() {
                @Override
                public Bundle buildSnsArgs(DialogFragment dialogFragment, String platform) {
                    return BaseWebFragment2.this.buildSnsArgs(dialogFragment, platform);
                }
            }.setTitle(getActivity().getString(R.string.wj)).setTargetFragment(this).show((FragmentActivity) getActivity());
        }
    }

    /**
     * Needs both board and doc ids from the page and an active comment bar. A reply id turns the
     * input into a reply to that comment.
     */
    private void submitComment() {
        if (TextUtils.isEmpty(commentBoardId) || TextUtils.isEmpty(commentDocId)) {
            return;
        }
        if (getActivity() != null && commentBar != null && commentBar.isActive()) {
            CommentBean replyBean = null;
            if (!TextUtils.isEmpty(commentReplyId)) {
                replyBean = new CommentBean();
                CommentSingleBean singleBean = new CommentSingleBean();
                singleBean.setCommentId(commentReplyId);
                List<CommentSingleBean> singleBeanList = new ArrayList<CommentSingleBean>();
                singleBeanList.add(singleBean);
                replyBean.setCommentList(singleBeanList);
                // The reply target is described as a one-comment list at level 1.
                replyBean.setLevelNum(1);
            }
            // the bar keeps the typed text: only the comment replied to is set
            commentBar.showReplyTo(replyBean);
            commentBar.setKeepOpen(true);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ef:
                requestShare(null);
                break;
            default:
                break;
        }
    }


    /**
     * Being static, it keeps no implicit reference to the fragment. Its progress dialog shows a
     * saving message.
     */
    private static class SaveImageTask extends ProgressAsyncTask<Void, Void, File> {
        private final String imageUrl;

        private SaveImageTask(android.support.v4.app.FragmentActivity activity, String imageUrl) {
            super(activity);
            Bundle bundle = new Bundle();
            bundle.putString(ProgressAsyncTask.KEY_MESSAGE, activity.getString(R.string.a4z));
            setProgressArgs(bundle);
            this.imageUrl = imageUrl;
        }

        /**
         * Only .jpg and .png count. Anything else, including .gif, yields null, which hides the
         * menu's save button and skips the copy.
         */
        public static String getImageSuffix(String imageUrl) {
            String suffix = null;
            if (!TextUtils.isEmpty(imageUrl)) {
                if (imageUrl.endsWith(".jpg")) {
                    suffix = ".jpg";
                } else if (imageUrl.endsWith(".png")) {
                    suffix = ".png";
                }
            }
            return suffix;
        }

        @Override
        protected File doInBackground(Void... voids) {
            File file = null;
            if (!TextUtils.isEmpty(imageUrl)) {
                File imageFile = null;
                try {
                    // Fetches the image through GlideDownloadTask into a local file, then copies
                    // it into the app's image folder under the URL's file name.
                    String filePath = new GlideDownloadTask(GlideHelper.getDefault(), imageUrl).getFilePath();
                    if (!TextUtils.isEmpty(filePath)) {
                        imageFile = new File(filePath);
                    }
                    if (imageFile != null && imageFile.exists() && !TextUtils.isEmpty(getImageSuffix(imageUrl))) {
                        file = new File(FilePathProvider.getImageDir() + FileNameUtils.getFileNameFromUrl(imageUrl));
                        FileUtils.copyFile(imageFile.toString(), file.toString());
                    }
                } catch (Exception e) {
                    // On any exception the downloaded file itself is returned, so the result toast
                    // depends on whether that file exists.
                    file = imageFile;
                }
            }
            return file;
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            try {
                if (file != null && file.exists()) {
                    Uri uri = FileUtils.getFileUri(file);
                    if (uri != null) {
                        // A media scan broadcast makes the saved file show up in gallery apps.
                        getContext().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
                    }
                    ToastHelper.show(getContext(), R.string.s_);
                } else {
                    ToastHelper.show(getContext(), R.string.s7);
                }

            } catch (Exception e) {
            }
        }
    }

    /**
     * The URL comes from the menu's save button tag, which is the page URL. Saving therefore
     * applies when the WebView shows a .jpg or .png directly.
     */
    private void startSaveImageTask(String imageUrl) {
        WebView webView = getWebView();
        if (webView != null) {
            if (saveImageTask != null) {
                saveImageTask.cancel(true);
                saveImageTask = null;
            }
            saveImageTask = new SaveImageTask(getActivity(), imageUrl);
            TaskExecutor.getInstance().execute(saveImageTask);
        }
    }

    private void goBackWeb() {
        WebView webView = getWebView();
        if (webView != null) {
            webView.goBack();
        }
    }

    private void goForwardWeb() {
        WebView webView = getWebView();
        if (webView != null) {
            webView.goForward();
        }
    }

    /**
     * Stopping first keeps the reload from overlapping a load still in progress.
     */
    private void reloadWeb() {
        WebView webView = getWebView();
        if (webView != null) {
            webView.stopLoading();
            webView.reload();
        }
    }

    /**
     * For event 203, waits 300 ms on the main looper, then resets web state and loads the task URL
     * with a timestamp appended, so each refresh requests a distinct address.
     */
    private void refreshWeb() {
        WebView webView = getWebView();
        if (webView != null) {
            webView.stopLoading();
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String url = SystemUtils.appendTimestamp(ApiUrls.TASK_URL);
                    Log.d("WebView_Loading", " doRefresh(), loadurl: " + url);
                    resetWebState();
                    loadPageUrl(url);
                }
            }, 300);
        }
    }

    /**
     * Hands the current URL to the system through openViewIntent.
     */
    private void openInBrowser() {
        WebView webView = getWebView();
        if (webView != null) {
            String url = webView.getUrl();
            if (!TextUtils.isEmpty(url)) {
                openViewIntent(getActivity(), url);
            }
        }
    }

    /**
     * The page URL is passed as both the reported link and its source.
     */
    private void reportPage() {
        WebView webView = getWebView();
        if (webView != null) {
            String url = webView.getUrl();
            ReportFragment.startReport(getContext(), null, webView.getTitle(), "网页", url, url, null, false, false, false);
        }
    }

    private void addAlarm() {
        showAlarmDialog(true);
    }

    private void removeAlarm() {
        showAlarmDialog(false);
    }

    /**
     * The script reads the alarm elements and calls _newsapp_alarm_dialog with isAdd written in as
     * a literal true or false.
     */
    private void showAlarmDialog(boolean isAdd) {
        loadJavascript("javascript:(function(){"
                + "addPrompt='';"
                + "date='';"
                + "title='';"
                + "message='';"
                + "url='';"
                + "isAdd='';"
                + "var ele = document.getElementById('__newsapp_alarm_addprompt');"
                + "if(ele){addPrompt=ele.innerHTML;}"
                + "ele = document.getElementById('__newsapp_alarm_date');"
                + "if(ele){date=ele.innerHTML;}"
                + "ele = document.getElementById('__newsapp_alarm_title');"
                + "if(ele){title=ele.innerHTML;}"
                + "ele = document.getElementById('__newsapp_alarm_message');"
                + "if(ele){message=ele.innerHTML;}"
                + "ele = document.getElementById('__newsapp_alarm_url');"
                + "if(ele){url=ele.innerHTML;}"
                + "isAdd=" + isAdd + ";"
                + "if(window.extra){"
                + "window.extra._newsapp_alarm_dialog(date, title, message, url, isAdd);"
                + "}"
                + "})()");
    }

    private boolean loadJavascript(String javascriptUrl) {
        boolean ret = false;
        if (!TextUtils.isEmpty(javascriptUrl)) {
            WebView webView = getWebView();
            if (webView != null) {
                webView.loadUrl(javascriptUrl);
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Sends the alarm URL read from the page back to _newsapp_alarm_check.
     */
    private void checkAlarm() {
        loadJavascript("javascript:(function(){"
                + "url='';"
                + "var ele = document.getElementById('__newsapp_alarm_url');"
                + "if(ele){url=ele.innerHTML;}"
                + "if(window.extra){"
                + "window.extra._newsapp_alarm_check(url);"
                + "}"
                + "})()");
    }


    private void openInviteCode() {
        InviteCodeLauncher.launch();
    }

    @Override
    public Bundle buildSnsArgs(DialogFragment dialog, String platform) {
        if (!TextUtils.isEmpty(currentUrl)) {
            // Reports the share with at most the last 37 characters of the page URL; a
            // 50-character URL is reported from index 13.
            GalaxyEventReporter.reportShare("web", currentUrl.length() > 37 ? currentUrl.substring(currentUrl.length() - 37) : currentUrl, platform);
        }
        return buildShareArgs(dialog, platform, shareText, shareImageUrl, shareUrl, shareThumbUrl, shareTitle, shareDigest);
    }

    /**
     * Returns null when the WebView is gone or there is neither text nor digest. Otherwise it
     * returns a Bundle whose keys depend on the platform family.
     */
    public Bundle buildShareArgs(DialogFragment dialog, String platform, String shareText, String shareImageUrl, String shareUrl, String shareThumbUrl, String shareTitle, String shareDigest) {
        WebView webView = getWebView();
        if (webView == null) {
            return null;
        }
        if (TextUtils.isEmpty(shareText) && TextUtils.isEmpty(shareDigest)) {
            return null;
        }
        Bundle bundle = new Bundle();
        // Without a share title, the page title is used.
        bundle.putString("share_title", TextUtils.isEmpty(shareTitle) ? webView.getTitle() : shareTitle);
        // Content is set only when the share text is not just the page title, and the digest is
        // preferred.
        if (webView.getTitle() != null && !webView.getTitle().equals(shareText)) {
            bundle.putString("share_content", TextUtils.isEmpty(shareDigest) ? shareText : shareDigest);
        }
        // The main image wins over the thumbnail.
        String imageUrl = TextUtils.isEmpty(shareImageUrl) ? shareThumbUrl : shareImageUrl;
        if (!TextUtils.isEmpty(imageUrl)) {
            bundle.putString("share_pic", imageUrl);
        }
        // For weixin and yixin, content prefers the digest unless it equals the page title. The
        // link goes into a nested "share_other" bundle, except for yixin types.
        if (SnsManager.isWeixinType(platform) || SnsManager.isYixinType(platform)) {
            if (webView.getTitle() != null && !webView.getTitle().equals(shareDigest)) {
                bundle.putString("share_content", !TextUtils.isEmpty(shareDigest) ? shareDigest : shareText);
            }
            Bundle otherBundle = new Bundle();
            if (!TextUtils.isEmpty(shareUrl) && !SnsManager.isYixinType(platform)) {
                otherBundle.putString("weixin_web_url", shareUrl);
            }
            bundle.putBundle("share_other", otherBundle);
        } else if (SnsManager.isQqType(platform)) {
            // QQ types get a fixed fallback link when none is set, and content is left out when
            // the share text equals the page title.
            if (!TextUtils.isEmpty(webView.getTitle()) && webView.getTitle().equals(shareText)) {
                bundle = QqShareHelper.shareByPlatform(getActivity(), platform, shareTitle, null, imageUrl, TextUtils.isEmpty(shareUrl) ? "http://m.example/newsapp/" : shareUrl, bundle);
            } else {
                String shareContent = bundle.getString("share_content");
                bundle = QqShareHelper.shareByPlatform(getActivity(), platform, shareTitle, TextUtils.isEmpty(shareContent) ? shareText : shareContent, imageUrl, TextUtils.isEmpty(shareUrl) ? "http://m.example/newsapp/" : shareUrl, bundle);
            }
            // With an image and no link, the share becomes image-only, and qzone also uses the
            // image as its target.
            if (TextUtils.isEmpty(shareUrl) && !TextUtils.isEmpty(imageUrl)) {
                bundle.putInt("req_type", 5);
                bundle.putString("imageUrl", imageUrl);
                bundle.putBoolean("force_img", true);
                if ("qzone".equals(platform)) {
                    bundle.putString("targetUrl", imageUrl);
                }
            }
        } else if (SnsManager.isSinaType(platform)) {
            // For sina, the text replaces the digest and the link is appended if the result fits
            // in 140 characters. For example, 130 characters of text plus a space and a
            // 20-character link make 151, so the text alone is used.
            if (!TextUtils.isEmpty(shareText)) {
                shareDigest = shareText;
            }
            StringBuilder contentBuilder = new StringBuilder(shareDigest);
            contentBuilder.append(" ").append(shareUrl);
            if (contentBuilder.toString().length() <= 140) {
                bundle.putString("share_content", contentBuilder.toString());
            } else {
                bundle.putString("share_content", shareDigest);
            }
        } else if ("ydnote".equals(platform)) {
            bundle.putString("share_wap_url", shareUrl);
            bundle.putBoolean("sns_share_url_use_original", true);
        } else if ("more".equals(platform)) {
            bundle.putString("share_content", SnsShareHelper.buildWapShareText(getContext(), R.string.x0, shareText));
            bundle.putString("share_wap_url", shareUrl);
            bundle.putBoolean("sns_share_url_use_original", true);
        }
        // Any share with a link also records it as the content key, with content type 6.
        if (!TextUtils.isEmpty(shareUrl)) {
            bundle.putInt("share_content_type", 6);
            bundle.putString("share_content_key", shareUrl);
        }
        return bundle;
    }

    /**
     * Type 1 answers a check with the stored flag. Any other type answers an add or remove,
     * choosing the callback by the flag and always passing true.
     */
    private void notifyAlarmResult(boolean alarm, int type) {
        if (type == 1) {
            JsLoader.load(getWebView(), "javascript:(function(){__newsapp_alarm_check_done(" + alarm + ");})()");
        } else {
            if (alarm) {
                JsLoader.load(getWebView(), "javascript:(function(){__newsapp_alarm_add_done(true);})()");
            } else {
                JsLoader.load(getWebView(), "javascript:(function(){__newsapp_alarm_remove_done(true);})()");
            }
        }
    }

    /**
     * The result is inserted as a literal argument, so it must be valid JSON text.
     */
    private void notifyNetRequestResult(String result) {
        JsLoader.load(getWebView(), "javascript:(function(){__newsapp_netrequest_checkresult(" + result + ");})()");
    }

    @Override
    public void onResume() {
        super.onResume();
        WebView webView = getWebView();
        if (webView != null) {
            String url = webView.getUrl();
            // Only the page at RESUME_RELOAD_URL is reloaded on return; other pages keep their
            // state.
            if (ApiUrls.RESUME_RELOAD_URL.equals(url)) {
                webView.reload();
            }
        }
    }

    @Override
    public void onShake() {
        if (shakeEnabled) {
            JsLoader.load(getWebView(), "javascript:__newsapp_shake()");
        }
        // The detector stops after each shake; see __newsapp_shake_start.
        if (shakeDetector != null) {
            shakeDetector.stop();
        }
    }

    @Override
    public void onLocation(LocationInfo locationInfo) {
        if (pendingLocationRequest) {
            pendingLocationRequest = false;
            StringBuilder builder = new StringBuilder();
            builder.append("javascript:__newsapp_location(");
            // Without a location the page gets __newsapp_location() with no argument; with one it
            // gets, for example, {latitude:30.1,longitude:120.2}.
            if (locationInfo != null) {
                builder.append("{latitude:").append(locationInfo.latitude).append(",longitude:").append(locationInfo.longitude).append("}");
            }
            builder.append(")");
            JsLoader.load(getWebView(), builder.toString());
        }
    }

    /**
     * Share success is delivered to every registered instance. On the main screen, the page is
     * told only when the pending column id equals the l_ string; elsewhere it is told whenever the
     * WebView exists.
     */
    @Override
    public void onSnsSharedSuccess() {
        String curTabName = NewsColumnModel.getPendingColumnId();
        Log.d(TAG, "*** onSnsSharedSuccess currentTab: " + curTabName + ", getActivity: " + getActivity());
        if (getActivity() instanceof com.netease.nr.phone.main.MainActivity) {
            String tabName = getString(R.string.l_);
            if (!tabName.equals(curTabName)) {
                return;
            }
        }
        WebView webView = getWebView();
        if (webView != null) {
            Logger.info("onSnsSharedSuccess", "BaseWebFragment2");
            webView.loadUrl("javascript:if(__newsapp_share_done)__newsapp_share_done()");
        }
    }

    /**
     * Writes the flag into the shared arguments and broadcasts the whole Bundle through
     * BundleListenerRegistry, so an open menu dialog re-reads its buttons from it. Empty keys are
     * ignored.
     */
    public void putArgument(String key, boolean value) {
        if (arguments != null && !TextUtils.isEmpty(key)) {
            arguments.putBoolean(key, value);
            BundleListenerRegistry.notifyBundleChanged(arguments);
        }
    }

    /**
     * Returns the "param_url" argument, or null. The ticket request receives it as the page to log
     * in to.
     */
    protected String getLoginUrlParam() {
        Bundle args = getArguments();
        if (args != null) {
            String url = args.getString("param_url");
            if (!TextUtils.isEmpty(url)) {
                return url;
            }
        }
        return null;
    }


    /**
     * Tells the page a login was abandoned; onActivityResult calls it on a cancelled login screen.
     */
    public void onLoginCanceled() {
        JsLoader.load(getWebView(), "javascript:(function(){__newsapp_login_canceled();})()");
    }

    private void sendExploreUserInfo() {
        android.support.v4.app.FragmentActivity activity = getActivity();
        if (activity != null) {
            // When nobody is logged in, buildUserInfoJson returns "", so the page gets the
            // callback with no argument.
            String userInfo = buildUserInfoJson(activity);
            JsLoader.load(getWebView(), "javascript:(function(){window.__newsapp_explore_userinfo_done(" + userInfo + ");})()");
        }
    }

    private void sendAccountInfo() {
        if (getActivity() != null) {
            String accountSession = getAccountSession();
            JsLoader.load(getWebView(), "javascript:(function(){window.__newsapp_accountinfo_done(" + accountSession + ");})()");
        }
    }

    private String getAccountSession() {
        String accountSessionJson = "";
        try {
            // The session JSON goes only to a logged-in user on an own page. Otherwise, or on any
            // exception, the result is "" and the callback has no argument.
            accountSessionJson = !AccountModel.isLogin() || !isOwnPage() ? "" : JsonUtils.toJson(SessionProvider.getSession());
        } catch (Exception e) {
        }
        return accountSessionJson;
    }

    /**
     * Whether the page shown is one of the app's own: its host is portal.example or one under it, as for the links
     * the app opens from the clipboard. Only such a page gets the user's session or has the app send its requests.
     */
    private boolean isOwnPage() {
        String host = TextUtils.isEmpty(currentUrl) ? null : Uri.parse(currentUrl).getHost();
        // The leading dot forces a label boundary: for a suffix S, host "S" and "a.S" pass but
        // "aS" fails. Lower-casing makes the test case-insensitive, and a URL without a host gives
        // null and fails.
        return host != null && ("." + host.toLowerCase(Locale.ROOT)).endsWith(".portal.example");
    }

    private void sendUserInfo() {
        android.support.v4.app.FragmentActivity activity = getActivity();
        if (activity != null) {
            // Same user JSON as the explore variant, sent to __newsapp_userinfo_done.
            String userInfo = buildUserInfoJson(activity);
            JsLoader.load(getWebView(), "javascript:(function(){window.__newsapp_userinfo_done(" + userInfo + ");})()");
        }
    }

    private void sendDeviceInfo() {
        if (getActivity() != null) {
            String version = SystemUtils.getAppVersionName();
            StringBuilder builder = new StringBuilder();
            // Device fields are all sent as quoted strings, including the SDK level; "id" and "n"
            // are always empty.
            builder.append("{").append("\"id\":\"").append("\",\"m\":\"").append(Build.MODEL).append("\",\"mid\":\"")
                    .append(SystemUtils.getGalaxyId()).append("\",\"n\":\"").append("\",\"o\":\"")
                    .append(Build.VERSION.SDK_INT).append("\",\"u\":\"").append(SystemUtils.getDeviceId())
                    .append("\",\"udid\":\"").append(SystemUtils.getUnionUdid()).append("\",\"v\":\"").append(version)
                    .append("\",\"mac\":\"").append(Analytics.getMacAddress(BaseApplication.getInstance())).append("\",\"udevice\":\"")
                    .append(SystemUtils.getManufacturer()).append("\",\"userial\":\"").append(SystemUtils.getSimSerialNumber())
                    .append("\",\"uaid\":\"").append(SystemUtils.getAndroidId()).append("\"}");
            JsLoader.load(getWebView(), "javascript:(function(){window.__newsapp_device_done(" + builder.toString() + ");})()");
        }
    }

    private void syncCookies() {
        WebView webView = getWebView();
        if (webView != null && !TextUtils.isEmpty(webView.getUrl())) {
            try {
                CookieSyncManager.createInstance(BaseApplication.getInstance());
                CookieSyncManager.getInstance().sync();
            } catch (Exception e) {

            }
            notifyLoginDone();
        }
    }

    private void notifyLoginDone() {
        android.support.v4.app.FragmentActivity activity = getActivity();
        if (activity != null) {
            // Sends the user JSON after cookies are synced; it is "" when no login happened.
            String userInfo = buildUserInfoJson(activity);
            JsLoader.load(getWebView(), "javascript:(function(){__newsapp_login_done(" + userInfo + ");})()");
        }
    }

    /**
     * Returns "" when no account is logged in. Each optional string field closes the previous
     * quote itself, so the order matters. For example, name "u", points "10", margin "5", login
     * type qq and nothing else give {"name":"u","point":10,"margin":5,"loginType":"qq"}, with
     * point and margin as unquoted numbers.
     */
    private String buildUserInfoJson(Context context) {
        String userName = AccountModel.getAccount();
        if (TextUtils.isEmpty(userName)) {
            return "";
        }
        String nickName = AccountModel.getNickname(context);
        String headImg = AccountModel.getHeadImg();
        String loginType = AccountModel.getLoginType();
        String vip = AccountModel.getLevel();
        // 用户积分
        String points = AccountModel.getPoint();
        // 用户余额
        String margin = AccountModel.getMargin();
        // 用户称号
        String title = AccountModel.getTitle();
        // Every branch of this mapping leaves loginType non-empty, so the "loginType" key is
        // always present.
        if (TextUtils.isEmpty(loginType)) {
            loginType = "netease";
        } else if (SnsManager.isQqType(loginType)) {
            loginType = "qq";
        } else if (SnsManager.isSinaType(loginType)) {
            loginType = "sina";
        } else if (SnsManager.isWeixinType(loginType)) {
            loginType = "wechat";
        } else {
            loginType = "other";
        }

        return "{\"name\":\"" + userName + (TextUtils.isEmpty(nickName) ? "" : ("\",\"nickname\":\"" + nickName)) + (TextUtils.isEmpty(headImg) ? "" : ("\",\"head\":\"" + headImg)) +
                (TextUtils.isEmpty(vip) ? "" : ("\",\"level\":\"" + vip)) + (TextUtils.isEmpty(points) ? "\"" : ("\",\"point\":" + points)) + (TextUtils.isEmpty(margin) ? "" : (",\"margin\":" + margin)) +
                (TextUtils.isEmpty(loginType) ? "" : (",\"loginType\":\"" + loginType)) + (TextUtils.isEmpty(title) ? "" : ("\",\"title\":\"" + title)) + "\"}";
    }

    /**
     * Hook: a subclass returning true takes over the ticket URL, and redirectLogin stops there.
     */
    protected boolean interceptLoginRedirect(String url) {
        return false;
    }

    /**
     * Hook passed to the ticket request; false here.
     */
    protected boolean needsTokenRefresh() {
        return false;
    }

    public void login(String param) {
        if (getActivity() == null) {
            return;
        }
        // When not logged in, opens the login screen for result 1001 (a cancel is reported in
        // onActivityResult); accountListener calls login again after success. When logged in,
        // fetches a ticket.
        if (!AccountModel.isLogin()) {
            String title;
            if (getArguments() != null) {
                title = getArguments().getString("param_title");
            } else {
                title = "";
            }
            Bundle bundle = new Bundle();
            bundle.putString("params_login_from_click_position", "浏览器_" + title);
            bundle.putBoolean("params_login_from_only_netease", "onlynetease".equals(param));
            // A page titled with the rn string gets a different login hint type.
            if (getString(R.string.rn).equals(title)) {
                bundle.putString("param_login_hint_type", "param_login_hint_type_gold_mall");
            }
            Intent loginIntent = AccountModel.getLoginIntent(getContext(), bundle);
            startActivityForResult(loginIntent, 1001);
        } else {
            requestLoginTicket();
        }
    }

    private void openBoxCheck() {
        OpenBoxManager.getInstance().requestOpenBox();
    }

    /**
     * Every outcome ends in redirectLogin. Success passes the token ("" if the result is null); an
     * error, or a request that could not be built, passes "".
     */
    private void requestLoginTicket() {
        CommonRequest<TokenToTicketBean> request = AccountModel.requestTicket(getLoginUrlParam(), needsTokenRefresh(), new ResponseListener<TokenToTicketBean>() {
            @Override
            public void onSuccess(int tag, TokenToTicketBean result) {
                String theToken = result != null ? result.getToken() : "";
                redirectLogin(theToken);
            }

            @Override
            public void onError(int tag, VolleyError error) {
                redirectLogin("");
            }
        });
        if (request == null) {
            redirectLogin("");
        } else {
            sendRequest(request);
        }
    }

    private void redirectLogin(String url) {
        if (interceptLoginRedirect(url)) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            syncCookies();
        } else {
            String redirectScript = String.format("var iframe = document.createElement('iframe');" +
                    " iframe.id='__newsapp_loginredirect';" +
                    "iframe.style.display = 'none'; " +
                    "iframe.src = '%s';" +
                    " document.body.appendChild(iframe);" +
                    "iframe.onload = iframe.onreadystatechange =function(){" +
                    "document.body.removeChild(iframe);" +
                    "location.href='loginredirectdone://';" +
                    "};", url);
            JsLoader.load(getWebView(), "javascript:(function(){" + redirectScript + "})()");
        }
    }


    protected void handleToolbar(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
    }

    /**
     * The title arrives URL-encoded. If decoding fails, the raw text is used for both the title
     * bar and the document title view.
     */
    private void modifyDocTitle(String title) {
        if (getView() == null) {
            return;
        }
        try {
            title = URLDecoder.decode(title, "utf-8");
        } catch (UnsupportedEncodingException e) {

        }

        updateTitleBar(title);
        setDocTitleView(title);
    }

    /**
     * An empty title turns the custom button off (default icon, web menu); otherwise the decoded
     * title turns it on. Invalidating the menu re-runs onPrepareOptionsMenu with the new state.
     */
    private void setActionButton(String actionTitle) {
        if (getView() == null) {
            return;
        }
        if (TextUtils.isEmpty(actionTitle)) {
            actionButtonEnabled = false;
            menuActionTitle = null;
        } else {
            try {
                actionTitle = URLDecoder.decode(actionTitle, "utf-8");
            } catch (UnsupportedEncodingException e) {

            }
            actionButtonEnabled = true;
            menuActionTitle = actionTitle;
        }

        getActivity().supportInvalidateOptionsMenu();
    }

    private void copyToClipboard(String text) {
        if (getView() == null) {
            return;
        }
        if (!TextUtils.isEmpty(text)) {
            try {
                try {
                    // If decoding fails, the raw text is kept.
                    text = URLDecoder.decode(text, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // HONEYCOMB brought the content ClipboardManager; older systems use the text one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText(null, text);
                    clipboard.setPrimaryClip(clip);
                } else {
                    android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(text);
                }
                Logger.info(TAG, "copy: " + text);
                // JSONObject.quote turns the text into a JavaScript string literal, so quotes and
                // newlines reach __newsapp_copy_done intact.
                JsLoader.load(getWebView(), "javascript:(function(){window.__newsapp_copy_done(" + JSONObject.quote(text) + ");})()");
            } catch (NoClassDefFoundError error) {
            }
        }
    }

    private void handleLocation(String param) {
        if (getView() == null) {
            return;
        }
        if (TextUtils.isEmpty(param)) {
            return;
        }
        // "current" sends the local city now. "switch" opens the city picker, whose result (code
        // 1002) sends it later. Other values are ignored.
        if ("current".equals(param)) {
            sendLocation();
        } else if ("switch".equals(param)) {
            startActivityForResult(FragmentIntentFactory.createIntent(getActivity(),
                    NewarchSelectCityFragment.class.getName(), "NewarchSelectCityFragment", null), 1002);
        }
    }

    private void sendLocation() {
        if (getView() == null) {
            return;
        }

        StringBuilder builder = new StringBuilder();
        BeanCity myCity = CityManager.resolveLocalCity(getActivity(), false, false);
        // Without a valid city, the page gets an empty string literal; otherwise it gets
        // {"province":...,"city":...}.
        if (!CityManager.isValidCity(myCity)) {
            builder.append("\"\"");
        } else {
            builder.append("{")
                    .append("\"province\":\"").append(myCity.getProvince()).append("\",")
                    .append("\"city\":\"").append(myCity.getName()).append("\"}");
        }
        JsLoader.load(getWebView(), "javascript:(function(){__newsapp_location_done(" + builder.toString() + ");})()");
    }

    private void startGyro() {
        if (getView() == null) {
            return;
        }
        if (gyroMeter == null) {
            gyroMeter = new GyroscopeDetector(getActivity());
        }
        gyroMeter.addListener(this);
        gyroMeter.start();
        if (!gyroMeter.isAvailable()) {
            JsLoader.load(getWebView(), "javascript:(function(){__newsapp_gyro_not_available();})()");
        }
    }

    private void stopGyro() {
        if (gyroMeter != null) {
            gyroMeter.removeListener(this);
            gyroMeter.stop();
            gyroMeter = null;
        }
    }

    /**
     * Readings after stopGyro or view destruction are dropped. The values are written in Java's
     * float text form.
     */
    @Override
    public void onRotation(float rx, float ry, float rz) {
        if (getView() == null || gyroMeter == null) {
            return;
        }
        JsLoader.load(getWebView(), "javascript:(function(){__newsapp_update_gyro(" + rx + "," + ry + "," + rz + ");})()");
    }

    /**
     * Starts the meter and sends the first reading at once; updateDecibel then schedules the rest.
     */
    private void startDecibel() {
        if (getView() == null) {
            return;
        }
        if (decibelMeter == null) {
            decibelMeter = new AudioLevelMeter();
        }
        decibelMeter.start();
        updateDecibel();
    }

    /**
     * 每70毫秒向页面推送一次当前分贝值
     */
    private void updateDecibel() {
        if (getView() == null || decibelMeter == null) {
            return;
        }
        // Removing first keeps a single pending runnable even if startDecibel runs while the loop
        // is already going.
        getUiHandler().removeCallbacks(decibelRunnable);
        decibelMeter.update();
        float decibel = decibelMeter.getDecibel();
        JsLoader.load(getWebView(), "javascript:(function(){__newsapp_update_decibel(" + decibel + ");})()");
        getUiHandler().postDelayed(decibelRunnable, 70);
    }


    private void stopDecibel() {
        if (decibelMeter != null) {
            decibelMeter.stop();
            decibelMeter = null;
        }
        getUiHandler().removeCallbacks(decibelRunnable);
    }

    /**
     * The dialog gets a copy of the arguments plus the WebView's current URL as "param_url", which
     * decides whether the save-image button shows. The target fragment lets clicks come back to
     * handleMenuClick.
     */
    private void showWebMenu(Bundle extra) {
        WebView webView = getWebView();
        if (webView != null) {
            WebViewMenuDialogFragment dialog = new WebViewMenuDialogFragment();
            Bundle args = new Bundle();
            if (extra != null) {
                args.putAll(extra);
            }
            args.putString("param_url", webView.getUrl());
            dialog.setArguments(args);
            dialog.setTargetFragment(this, 0);
            dialog.addToActivity(getActivity());
        }
    }

    private void handleMenuClick(int id, Object extra) {
        switch (id) {
            // The save-image id passes the button's tag (the page URL) on; the other ids map
            // straight to WebView navigation, share and report.
            case R.id.a5l:
                startSaveImageTask(null != extra ? extra.toString() : null);
                break;
            case R.id.a5m:
                goBackWeb();
                break;
            case R.id.a5n:
                goForwardWeb();
                break;
            case R.id.a5o:
                reloadWeb();
                break;
            case R.id.a5p:
                openInBrowser();
                break;
            case R.id.a5q:
                requestShare(null);
                break;
            case R.id.a5r:
                reportPage();
                break;
            default:
                break;
        }
    }


    /**
     * Bottom menu for the web page. Buttons are set from the arguments at creation and updated by
     * onBundle while the dialog is registered, from onCreate until dismissal.
     */
    public static class WebViewMenuDialogFragment extends BaseDialogFragment2 implements View.OnClickListener,
            BundleListenerRegistry.OnBundleListener {
        MyButton saveImageButton;
        MyButton prevButton;
        MyButton nextButton;
        MyButton refreshButton;
        MyButton browserButton;
        MyButton shareButton;
        MyButton reportButton;
        MyButton cancelButton;


        @Override
        public void onCreate(Bundle savedInstanceState) {

            super.onCreate(savedInstanceState);

            BundleListenerRegistry.register(this);

        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = super.onCreateDialog(savedInstanceState);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    boolean handled = false;
                    // The menu key dismisses the dialog on key down and is consumed on both down
                    // and up.
                    if (keyCode == KeyEvent.KEYCODE_MENU) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            dismissDialog();
                        }
                        handled = true;
                    }
                    return handled;
                }
            });
            return dialog;
        }

        @Override
        protected void applyWindowLayout(@NonNull Window window) {
            super.applyWindowLayout(window);
            // Full width, wrapped height, pinned to the bottom of the screen.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            window.setWindowAnimations(R.style.k3);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.hc, container,
                    false);
            return view;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            Bundle bundle = getArguments();

            // Opened through showWebMenu, the bundle is never null; the null defaults matter only
            // for other callers.
            prevButton = (MyButton) view.findViewById(R.id.a5m);
            prevButton.setOnClickListener(this);
            setVisible(prevButton, bundle == null || bundle.getBoolean("menu_prev", false));

            nextButton = (MyButton) view.findViewById(R.id.a5n);
            nextButton.setOnClickListener(this);
            setVisible(nextButton, bundle != null && bundle.getBoolean("menu_next", false));

            refreshButton = (MyButton) view.findViewById(R.id.a5o);
            refreshButton.setOnClickListener(this);
            setVisible(refreshButton, bundle == null || bundle.getBoolean("menu_refresh", true));

            browserButton = (MyButton) view.findViewById(R.id.a5p);
            browserButton.setOnClickListener(this);
            setVisible(browserButton, bundle == null || bundle.getBoolean("menu_browser", true));

            shareButton = (MyButton) view.findViewById(R.id.a5q);
            shareButton.setOnClickListener(this);
            // At creation, share and report show whenever arguments exist. Later updates in
            // onBundle set share from "menu_share" and leave report as it is.
            setVisible(shareButton, bundle != null);

            reportButton = (MyButton) view.findViewById(R.id.a5r);
            reportButton.setOnClickListener(this);
            setVisible(reportButton, bundle != null);

            cancelButton = (MyButton) view.findViewById(R.id.a5k);
            cancelButton.setOnClickListener(this);
            setVisible(cancelButton, bundle == null || bundle.getBoolean("menu_cancel", true));

            String url = null;
            if (null != bundle) {
                url = bundle.getString("param_url");
            }
            // The tag carries the page URL to handleMenuClick; the button shows only when that URL
            // ends in .jpg or .png.
            saveImageButton = (MyButton) view.findViewById(R.id.a5l);
            saveImageButton.setTag(url);
            saveImageButton.setOnClickListener(this);
            setVisible(saveImageButton, !TextUtils.isEmpty(SaveImageTask.getImageSuffix(url)));
        }

        public void setVisible(View view, boolean show) {
            if (view != null) {
                view.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * The click is forwarded to the target web fragment, and the dialog closes in every case.
         */
        @Override
        public void onClick(View view) {
            Fragment fragment = getTargetFragment();
            if (fragment != null && fragment instanceof BaseWebFragment) {
                ((BaseWebFragment2) fragment).handleMenuClick(view.getId(), view.getTag());
            }
            dismissDialog();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            // Pairs with the register call in onCreate.
            BundleListenerRegistry.unregister(this);
        }

        @Override
        protected void onApplyTheme(ThemeManager themeSettingsHelper, View view) {
            super.onApplyTheme(themeSettingsHelper, view);
            // Backgrounds and text colours come from the current theme; the save-image button gets
            // the background but not the text colour.
            Drawable content = themeSettingsHelper.getDrawable(getActivity(), R.drawable.nc);
            view.findViewById(R.id.a5f).setBackgroundDrawable(content);


            Drawable saveImage = themeSettingsHelper.getDrawable(getActivity(), R.drawable.ap);
            view.findViewById(R.id.a5l).setBackgroundDrawable(saveImage);
            Drawable prev = themeSettingsHelper.getDrawable(getActivity(), R.drawable.ap);
            view.findViewById(R.id.a5m).setBackgroundDrawable(prev);
            Drawable next = themeSettingsHelper.getDrawable(getActivity(), R.drawable.ap);
            view.findViewById(R.id.a5n).setBackgroundDrawable(next);
            Drawable oInBrowser = themeSettingsHelper.getDrawable(getActivity(), R.drawable.ap);
            view.findViewById(R.id.a5p).setBackgroundDrawable(oInBrowser);
            Drawable lReload = themeSettingsHelper.getDrawable(getActivity(), R.drawable.ap);
            view.findViewById(R.id.a5o).setBackgroundDrawable(lReload);
            Drawable share = themeSettingsHelper.getDrawable(getActivity(), R.drawable.ap);
            view.findViewById(R.id.a5q).setBackgroundDrawable(share);
            Drawable reportPage = themeSettingsHelper.getDrawable(getActivity(), R.drawable.ap);
            view.findViewById(R.id.a5r).setBackgroundDrawable(reportPage);
            Drawable dCancel = themeSettingsHelper.getDrawable(getActivity(), R.drawable.ap);
            view.findViewById(R.id.a5k).setBackgroundDrawable(dCancel);
            int color = themeSettingsHelper.getColorStateList(getActivity(), R.color.b7).getDefaultColor();
            ((Button) view.findViewById(R.id.a5m)).setTextColor(color);
            ((Button) view.findViewById(R.id.a5n)).setTextColor(color);
            ((Button) view.findViewById(R.id.a5o)).setTextColor(color);
            ((Button) view.findViewById(R.id.a5p)).setTextColor(color);
            ((Button) view.findViewById(R.id.a5q)).setTextColor(color);
            ((Button) view.findViewById(R.id.a5r)).setTextColor(color);
            ((Button) view.findViewById(R.id.a5k)).setTextColor(color);
        }

        /**
         * putArgument passes the host's own arguments Bundle here, not this dialog's copy.
         * Save-image visibility therefore follows the host's "param_url" argument rather than the
         * WebView URL added in showWebMenu.
         */
        @Override
        public void onBundle(Bundle changedBundle) {
            if (prevButton != null) {
                setVisible(prevButton, changedBundle == null || changedBundle.getBoolean("menu_prev", false));
            }
            if (nextButton != null) {
                setVisible(nextButton, changedBundle != null && changedBundle.getBoolean("menu_next", false));
            }
            if (refreshButton != null) {
                setVisible(refreshButton, changedBundle == null || changedBundle.getBoolean("menu_refresh", true));
            }
            if (browserButton != null) {
                setVisible(browserButton, changedBundle == null || changedBundle.getBoolean("menu_browser", true));
            }
            if (shareButton != null) {
                setVisible(shareButton, changedBundle != null && changedBundle.getBoolean("menu_share", false));
            }
            if (cancelButton != null) {
                setVisible(cancelButton, changedBundle == null || changedBundle.getBoolean("menu_cancel", true));
            }
            if (saveImageButton != null) {
                String url = null;
                if (null != changedBundle) {
                    url = changedBundle.getString("param_url");
                }
                setVisible(saveImageButton, !TextUtils.isEmpty(SaveImageTask.getImageSuffix(url)));
            }
        }
    }

    // 设置开关状态改变时通知页面
    @Override
    public void onEvent(String key, int lastState, int state, Boolean data) {

        // Only the collect-card switch is forwarded, as __headlineCard_open(true or false); null
        // data is ignored. The key is spelled as in the code.
        if ("key_seeting_collect_card".equals(key)) {

            if (data != null) {
                JsLoader.load(getWebView(), "javascript:(function(){__headlineCard_open(" + data + ");})()");
            }
        }
    }

    private void showAppCallDialog() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            final String appPackageName = bundle.getString("app_package_name");
            final String appCallUrl = bundle.getString("app_call_url");
            // Needs both the "app_package_name" and "app_call_url" arguments and the package to be
            // installed. Custom texts are set for one package only; others show the builder
            // defaults.
            if (!TextUtils.isEmpty(appPackageName) && !TextUtils.isEmpty(appCallUrl)) {
                boolean isPackageInstalled = SystemUtils.isPackageInstalled(appPackageName);
                if (isPackageInstalled) {
                    NRSimpleDialog.SimpleDialogBuilder builder = DialogFactory.simple();
                    if ("com.jingdong.app.mall".equals(appPackageName)) {
                        builder.setContent(getString(R.string.ga))
                                .setPositiveTitle(getString(R.string.a21))
                                .setNegativeTitle(getString(R.string.a1w));
                    }
                    builder.setTarget(this, 0)
                            .setListener(new ButtonClickListener() {
                                @Override
                                public boolean onPositiveClick(SimpleDialogHelper helper) {
                                    // The positive button opens the call URL as a view intent when
                                    // something resolves it.
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appCallUrl));
                                    if (!SystemUtils.isIntentResolvable(intent)) {
                                        // 打不开应用内部link，还得靠标准intent打开
                                        intent = BaseApplication.getInstance().getPackageManager().getLaunchIntentForPackage(appPackageName);
                                    }
                                    startActivity(intent);
                                    return false;
                                }

                                @Override
                                public boolean onNegativeClick(SimpleDialogHelper helper) {
                                    return false;
                                }
                            }).show(getActivity());
                }
            }
        }
    }

    /**
     * Reports the text after "wechatbox.html?boxId=" as the box id, and the marker must not sit at
     * index 0. The rest of the URL is kept, so "...wechatbox.html?boxId=7&s=1" reports "7&s=1".
     */
    private void reportWechatBox(String url) {
        if (!TextUtils.isEmpty(url)) {
            String boxId = "";
            int index = url.indexOf("wechatbox.html?boxId=");
            if (index > 0) {
                boxId = url.substring(index, url.length());
                boxId = boxId.replace("wechatbox.html?boxId=", "");
                if (!TextUtils.isEmpty(boxId)) {
                    GalaxyEventReporter.reportWechatBox(boxId);
                }
            }
        }
    }
}
