/*
 * Builds and drives the settings screen: onViewCreated wires each row's click listener, loads
 * stored preferences into four toggle switches and then hides rows through fixed visibility flags,
 * while onResume refreshes labels that other screens may change. A row click opens another
 * fragment, toggles a switch (push toggles may first show a one-time prompt), or opens a simple
 * dialog whose positive button returns to onPositiveClick keyed by its callback tag. Two
 * background jobs report back to the UI: CacheSizeTask fills the cache size label and
 * CacheClearThread posts its outcome to cacheHandler. A silent version check runs when the view is
 * built, and a manual check asks for storage permission before fetching version info again. Push
 * switch changes set pushChanged, which onStop consumes to send device info once.
 */
package com.netease.nr.biz.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.netease.newsreader.framework.cache.NewsCacheManager;
import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.framework.util.NetworkUtils;
import com.netease.newsreader.newarch.ad.AdUtils;
import com.netease.newsreader.newarch.base.dialog.DialogCallbacks;
import com.netease.newsreader.newarch.base.dialog.DialogFactory;
import com.netease.newsreader.newarch.base.dialog.base.BaseDialogFragment2;
import com.netease.newsreader.newarch.base.dialog.simple.ButtonClickListener;
import com.netease.newsreader.newarch.base.dialog.simple.NRSimpleDialog;
import com.netease.newsreader.newarch.base.dialog.simple.SimpleDialogHelper;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.glide.GlideCacheUtils;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.config.serverconfig.ServerConfigCache;
import com.netease.nr.base.fragment.BaseFragment;
import com.netease.nr.base.misc.LoginGuardClickListener;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.about.AboutFragment;
import com.netease.nr.biz.comment.common.CommentHelper;
import com.netease.nr.biz.fb.FeedBackProblemList;
import com.netease.nr.biz.font.FontListFragment;
import com.netease.nr.biz.news.list.plugin.ColumnPluginFragment;
import com.netease.nr.biz.offline.newarch.repo.OfflineLocalDataSource;
import com.netease.nr.biz.offline.newarch.repo.OfflineNewsDao;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.pc.account.MyProfileSettingFragment;
import com.netease.nr.biz.pc.defriend.DefriendListFragment;
import com.netease.nr.biz.pc.skin.SkinListFragment;
import com.netease.nr.biz.push.newpush.PushManager;
import com.netease.nr.biz.reward.RewardHelper;
import com.netease.nr.biz.sns.ui.manage.SnsManageFragment;
import com.netease.nr.biz.update.UpdateHelper;
import com.netease.nr.biz.update.bean.VersionUpdateBean;
import com.netease.nr.biz.update.view.AppUpdateDialog;
import com.netease.util.bitmap.FileUtils;
import com.netease.util.config.SwitchConfig;
import com.netease.util.task.TaskExecutor;
import com.netease.util.fragment.FragmentActivity;
import com.netease.util.fragment.FragmentIntentFactory;
import com.netease.util.permission.PermissionUtils;
import com.netease.util.annotation.GroupLevel;
import com.netease.util.annotation.OrderLevel;
import com.netease.util.system.AppUtils;
import com.netease.util.system.StatusBarTint;
import com.netease.util.system.SystemUtils;
import com.netease.util.theme.ThemeManager;
import com.netease.util.common.VersionUtils;
import com.nt.topline.R;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Acts as click, long click, switch and dialog button listener for its rows, so each callback
 * dispatches on view id or dialog callback tag.
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener, View.OnLongClickListener
        , CompoundButton.OnCheckedChangeListener, ButtonClickListener {
    /**
     * The four switches are bound in initViews, set from stored values by initSwitchStates before
     * their listener is attached, and routed by id in onCheckedChanged.
     */
    private CompoundButton pushSwitch;
    private CompoundButton commentPushSwitch;
    private CompoundButton collectCardSwitch;
    private CompoundButton noPictureSwitch;
    /**
     * Version row widgets; initViews gives them default text and applyVersionInfo overwrites the
     * status once a response with an update type arrives.
     */
    private TextView versionTitle;
    private TextView versionStatus;
    private ImageView versionIcon;

    /**
     * Holds the abi row, whose click in onClick toggles the push switch; the notification row
     * (abf) forwards its clicks here with performClick.
     */
    private View cacheClearItem;
    /**
     * Holds the rp row; the local of the same name in initViews holds rm instead and forwards its
     * click to this one.
     */
    private View commentPushItem;

    /**
     * Created in initViews and set to null in onDestroyView, so it is only valid while the view
     * exists; onPositiveClick uses it to update the font size label.
     */
    private FontSizeHolder fontSizeHolder = null;
    private TextView cacheSizeText; // 缓存大小文本
    /**
     * Kept so onDestroyView can cancel the size computation started in initViews.
     */
    private CacheSizeTask cacheSizeTask;
    /**
     * Progress dialog shown by onPositiveClick when a cache clear starts; cacheHandler dismisses
     * it when the worker reports back.
     */
    private BaseDialogFragment2 loadingDialog;
    /**
     * 是否修改了推送设置
     */
    private boolean pushChanged;

    /**
     * Created on the thread that constructs the fragment, so its messages are handled on that
     * thread's looper; CacheClearThread posts 0 for a finished clear and 1 when a step threw.
     */
    private final Handler cacheHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The clear can finish after the user leaves; this guard keeps getString and the
            // nulled cacheSizeText from being used on a detached fragment or destroyed view.
            if (null == getActivity() || null == getView()) {
                return;
            }
            switch (msg.what) {
                case 0:
                    // The label is reset to zero directly instead of re-running CacheSizeTask.
                    cacheSizeText.setText("0K");
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    ToastHelper.makeToast(getActivity(), getString(R.string.vc),
                            Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    if (null != loadingDialog) {
                        loadingDialog.dismiss();
                    }
                    ToastHelper.makeToast(getActivity(), getString(R.string.vb), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs the disk-side clearing off the UI thread; memory caches are cleared on the UI thread in
     * onPositiveClick before this thread starts. It keeps only the application context, so the
     * activity is not held while it runs.
     */
    private static class CacheClearThread extends Thread {

        private final Context appContext;
        private final Handler resultHandler;

        CacheClearThread(Context context, Handler resultHandler) {
            this.appContext = context.getApplicationContext();
            this.resultHandler = resultHandler;
        }

        @Override
        public void run() {
            // Steps run in order and the first exception skips the rest; e.g. if the news cache
            // clear throws, the offline data and the offline database are left as they were.
            try {

                //图片缓存
                GlideCacheUtils.clearDiskCache();

                //新闻缓存
                NewsCacheManager.clear(BaseApplication.getInstance());

                //离线新闻缓存
                OfflineLocalDataSource.getInstance().clearAll();

                //离线新闻数据库
                OfflineNewsDao.clearAll();

            } catch (Exception e) {
                // Message 1 makes cacheHandler dismiss the progress dialog and show the failure
                // toast.
                resultHandler.sendEmptyMessage(1);
            }
            resultHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Shows the current font size label on the font size row; the label is taken from a string
     * array at the index stored in settings, so index and array must stay in step.
     */
    class FontSizeHolder {
        private final TextView fontSizeText;
        private String[] fontSizeLabels;

        public FontSizeHolder(View fontSizeItem) {
            fontSizeText = (TextView) fontSizeItem.findViewById(R.id.sf);
            loadFontSizeLabels();
        }

        /**
         * Reads the stored index with 2 as the default when none is saved, so with no saved value
         * the third label of the array is shown.
         */
        private void loadFontSizeLabels() {
            fontSizeLabels = getResources().getStringArray(R.array.w);
            int selectedIndex = ConfigDefault.getSettingTextSize(2);
            setFontSize(selectedIndex);
        }

        /**
         * Precondition: index must lie within the labels array, otherwise an
         * ArrayIndexOutOfBoundsException is thrown; showTextSizeDialog offers items from the same
         * array, so its positions fit.
         */
        public void setFontSize(int index) {
            fontSizeText.setText(fontSizeLabels[index]);
        }
    }

    /**
     * Sums internal and external cache directory sizes in the background and writes the formatted
     * total into the label. The label is held through a WeakReference and the context is the
     * application context, so a pending task keeps neither the view nor the activity alive.
     */
    private static class CacheSizeTask extends AsyncTask<Void, Void, Long> {
        private final Context appContext;
        private final WeakReference<TextView> cacheSizeTextRef;

        public CacheSizeTask(Context context, TextView cacheSizeTextView) {
            appContext = context.getApplicationContext();
            cacheSizeTextRef = new WeakReference<>(cacheSizeTextView);
        }

        @Override
        protected Long doInBackground(Void... params) {
            long cacheSize = 0;

            // Any exception from either directory makes the whole result 0, so a partial sum is
            // never shown; e.g. 3 MB internal followed by a failure on the external directory
            // reports 0, not 3 MB.
            try {
                File pathFile = appContext.getCacheDir();
                cacheSize += FileUtils.getFolderSize(pathFile);
                File externalPathFile = appContext.getExternalCacheDir();
                cacheSize += FileUtils.getFolderSize(externalPathFile);
            } catch (Exception e) {
                e.printStackTrace();
                return 0L;
            }

            return cacheSize;
        }

        @Override
        protected void onPostExecute(Long currentCache) {
            // AsyncTask runs onPostExecute on the UI thread and skips it after cancel, which
            // onDestroyView calls; the null check covers a label that has already been collected.
            String cacheSizeStr = FileUtils.formatFileSize(appContext, currentCache);
            TextView textView = this.cacheSizeTextRef != null ? this.cacheSizeTextRef.get() : null;
            if (textView != null) {
                textView.setText(cacheSizeStr);
            }
        }
    }

    /**
     * The cast requires the host activity to be the app's FragmentActivity; the action bar is
     * shown before any view is built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((FragmentActivity) getActivity()).showActionBar();
        enableThemeTracking();
    }

    /**
     * Refreshes labels that the skin and font screens opened from onClick can change, then the
     * blocked-user count, each time the screen comes back to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getView() != null) {
            // Logged-in users see the stored skin title, falling back to the default string when
            // it is empty; logged-out users always see the default.
            if (AccountModel.isLoggedIn()) {
                String staticSkinTitle = ConfigDefault.getKeySkinTitle(getString(R.string.vw));
                ((TextView) getView().findViewById(R.id.ab9)).setText(TextUtils.isEmpty(staticSkinTitle) ? getString(R.string.vw) : staticSkinTitle);
            } else {
                ((TextView) getView().findViewById(R.id.ab9)).setText(getString(R.string.vw));
            }
        }

        if (getView() != null) {
            ((TextView) getView().findViewById(R.id.abb)).setText(ConfigDefault.getFontUsing(getActivity().getString(R.string.i_)));
        }

        updateDefriendCount();
    }

    /**
     * attachToRoot is false, so inflating leaves attaching the layout to the caller.
     */
    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        return inflater.inflate(R.layout.j8, container, false);
    }

    /**
     * initVisibility must run after initViews: it hides several rows that initViews may have made
     * visible, such as the blocked-user row shown when comments are allowed, so the fixed flags
     * have the final say.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initVisibility(view);
    }

    /**
     * Binds each row to its handler, loads switch states, starts the cache size task and the
     * silent version check. Most rows route through onClick by view id.
     */
    private void initViews(View view) {
        // The profile row checks login first: a logged-in user gets the profile settings screen
        // with request code 1 and an event report; otherwise the login screen is launched.
        view.findViewById(R.id.aay).setOnClickListener(new LoginGuardClickListener() {
            @Override
            public void onLoggedInClick(View view) {
                Intent intent = FragmentIntentFactory.createIntent(getActivity(),
                        MyProfileSettingFragment.class.getName(), "MyProfileSettingFragment", null);
                startActivityForResult(intent, 1);

                GalaxyEventReporter.reportUcx("个人设置");
            }

            @Override
            public void onNotLoggedIn(View v) {
                if (null != v.getContext()) {
                    AccountModel.launchLogin(v.getContext(), "个人设置");
                }
            }
        });
        view.findViewById(R.id.ab1).setOnClickListener(this);
        View defriendItem = view.findViewById(R.id.rf);
        defriendItem.setVisibility(CommentHelper.isCommentAllowed() ? View.VISIBLE : View.GONE);
        defriendItem.setOnClickListener(this);

        updateDefriendCount();

        view.findViewById(R.id.ab6).setOnClickListener(this);
        // The skin row is shown and made clickable only when the server config flag is set;
        // otherwise it is hidden and gets no listener.
        if(!ServerConfigCache.getInstance().isStubFeature()){
            view.findViewById(R.id.ab7).setVisibility(View.GONE);
        }else {
            view.findViewById(R.id.ab7).setVisibility(View.VISIBLE);
            view.findViewById(R.id.ab7).setOnClickListener(this);
        }
        View mFontContorlView = view.findViewById(R.id.ab_);
        mFontContorlView.setOnClickListener(this);
        ((TextView) view.findViewById(R.id.abb)).setText(ConfigDefault.getFontUsing(getActivity().getString(R.string.i_)));
        // The font row is hidden unless the stored ad font flag is true; initVisibility hides it
        // in every case afterwards.
        if (!ConfigDefault.getAdFont(false)) {
            mFontContorlView.setVisibility(View.GONE);
        }
        View notificationItem = view.findViewById(R.id.abf);
        // The notification row is shown only when push is enabled; its click forwards to the abi
        // row.
        notificationItem.setVisibility(SwitchConfig.isPushEnabled(getActivity()) ? View.VISIBLE : View.GONE);
        notificationItem.setOnClickListener(this);

        View collectCarditem = view.findViewById(R.id.r9);
        collectCarditem.setOnClickListener(this);

        // This local holds rm and shadows the field, which holds rp; rm's click forwards to rp.
        View commentPushItem = view.findViewById(R.id.rm);
        commentPushItem.setOnClickListener(this);
        view.findViewById(R.id.abj).setOnClickListener(this);
        view.findViewById(R.id.abm).setOnClickListener(this);

        cacheSizeText = (TextView) view.findViewById(R.id.abo);
        // Starts the size computation at once; its result lands in cacheSizeText unless the view
        // is destroyed first.
        cacheSizeTask = new CacheSizeTask(getActivity(),cacheSizeText);
        TaskExecutor.getInstance().execute(cacheSizeTask);

        view.findViewById(R.id.z5).setOnClickListener(this);

        //版本更新
        versionTitle = (TextView) view.findViewById(R.id.z6);
        // Defaults stay shown until checkVersionUpdate's response arrives, and remain if the
        // request fails or no update type comes back.
        versionStatus = (TextView) view.findViewById(R.id.lv);
        versionIcon = (ImageView) view.findViewById(R.id.z8);
        versionTitle.setText(R.string.vq);
        versionStatus.setText(R.string.w1);
        versionStatus.setTextColor(0xFFF61726);
        versionIcon.setVisibility(View.GONE);
        checkVersionUpdate();

        //意见反馈
        view.findViewById(R.id.abr).setOnClickListener(this);
        View clearCacheItem = view.findViewById(R.id.abs);
        clearCacheItem.setOnClickListener(this);
        // The clear cache row is hidden below API level 14; initVisibility hides it regardless.
        if (android.os.Build.VERSION.SDK_INT < 14) {
            clearCacheItem.setVisibility(View.GONE);
        }

        //赞助广告
        view.findViewById(R.id.abt).setOnClickListener(this);
        //关于
        View aboutApp = view.findViewById(R.id.abu);
        // About takes both a click (about screen) and a long click, handled in onLongClick.
        aboutApp.setOnClickListener(this);
        aboutApp.setOnLongClickListener(this);
        //字体大小
        View fontSize = view.findViewById(R.id.abd);
        // Built from the row so its label shows the stored size right away.
        fontSizeHolder = new FontSizeHolder(fontSize);
        fontSize.setOnClickListener(this);

        pushSwitch = (CompoundButton) view.findViewById(R.id.abh);
        collectCardSwitch = (CompoundButton) view.findViewById(R.id.ra);
        commentPushSwitch = (CompoundButton) view.findViewById(R.id.ro);
        noPictureSwitch = (CompoundButton) view.findViewById(R.id.abl);

        // States are set before the listeners below are attached; in the other order each
        // setChecked would call onCheckedChanged, apply push settings and set pushChanged on every
        // opening of the screen.
        initSwitchStates();

        pushSwitch.setOnCheckedChangeListener(this);
        collectCardSwitch.setOnCheckedChangeListener(this);
        commentPushSwitch.setOnCheckedChangeListener(this);
        noPictureSwitch.setOnCheckedChangeListener(this);

        View view_test_read = view.findViewById(R.id.abc);
        // The test row may be absent from the layout, hence the null check.
        if (view_test_read != null)
            view_test_read.setOnClickListener(this);

        cacheClearItem = view.findViewById(R.id.abi);
        cacheClearItem.setOnClickListener(this);

        this.commentPushItem = view.findViewById(R.id.rp);
        this.commentPushItem.setOnClickListener(this);
    }

    /**
     * Applies fixed visibility flags after initViews; setViewVisible tolerates a missing view. The
     * version row is forced visible and the other listed rows are forced gone.
     */
    private void initVisibility(View view) {
        boolean view_sns_manage_visible = false;
        setViewVisible(view.findViewById(R.id.ab1), view_sns_manage_visible);
        setViewVisible(view.findViewById(R.id.ab_), view_sns_manage_visible);

        boolean view_test_read_visible = false;
        setViewVisible(view.findViewById(R.id.abc), view_test_read_visible);
        setViewVisible(view.findViewById(R.id.rm), view_test_read_visible);
        setViewVisible(view.findViewById(R.id.r9), view_test_read_visible);

        boolean show_version_update = true;
        setViewVisible(view.findViewById(R.id.z5), show_version_update);

        setViewVisible(view.findViewById(R.id.abs), false);
        setViewVisible(view.findViewById(R.id.abt), false);
        setViewVisible(view.findViewById(R.id.rf), false);
        setViewVisible(view.findViewById(R.id.ab6), false);
    }

    private void setViewVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ?  View.VISIBLE : View.GONE);
        }
    }

    /** 显示被屏蔽用户数量 */
    private void  updateDefriendCount(){
        // Shows the stored blocked-user count only when it is positive; zero or a negative value
        // clears the label. Does nothing when the view is gone.
        if(getView() != null){
            TextView defriendTextView = (TextView)getView().findViewById(R.id.ab3);
            int defriendCount = ConfigDefault.getDefriendCount();
            if(defriendCount >0){
                defriendTextView.setText(String.valueOf(defriendCount));
            }else {
                defriendTextView.setText("");
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cancels a running size task and drops view-bound references; cacheHandler checks getView
        // before it would touch them.
        if (null != cacheSizeTask) {
            cacheSizeTask.cancel(true);
        }
        fontSizeHolder = null;
        cacheSizeText = null;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 显示推送提示框
     *
     * @param type 类型 0-要闻   1-跟贴
     */
    private void showPushAlertDialog(final int type) {
        // Type 0 uses the first message, type 1 the second; any other type shows an empty message.
        // The dialog is not cancelable.
        if (null != getActivity()) {
            String messageStr = "";
            if (0 == type) {
                messageStr = getActivity().getString(R.string.so);
            } else if (1 == type) {
                messageStr = getActivity().getString(R.string.sm);
            }

            DialogFactory.standard()
                    .setMessage(messageStr)
                    .setCancelable(false)
                    .setIcon(R.drawable.n)
                    .setPositiveButton(getActivity().getString(R.string.sl), new DialogCallbacks.TouchCallback() {
                        @Override
                        public boolean onOutsideTouch(View buttonView) {
                            // Confirming turns the matching switch off, which fires
                            // onCheckedChanged and applies the change through PushManager, then
                            // turns off both prompts.
                            if (0 == type) {
                                pushSwitch.setChecked(false);
                            } else if (1 == type) {
                                commentPushSwitch.setChecked(false);
                            }
                            //两类推送提示框都不再显示
                            ConfigDefault.setShowPushAlterDialogGenTie(false);
                            ConfigDefault.setShowPushAlterDialogYaoWen(false);
                            return false;
                        }
                    })
                    .setNegativeButton(getActivity().getString(R.string.sn), new DialogCallbacks.TouchCallback() {
                        @Override
                        public boolean onOutsideTouch(View buttonView) {
                            // Declining leaves the switch on; the caller has already cleared this
                            // type's prompt flag, so the next tap toggles directly.
                            return false;
                        }
                    })
                    .show(getActivity());
        }
    }

    /**
     * Dispatches row clicks by view id. Toggle rows forward to their switch through performClick
     * or setChecked, so the setting change itself happens in onCheckedChanged.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_:
                GalaxyEventReporter.reportUcx("字体设置");
                startActivity(FragmentIntentFactory.createIntent(getActivity(),
                        FontListFragment.class.getName(), "FontListFragment", null));
                break;
            //客户端跟贴屏蔽列表
            case R.id.rf:
                GalaxyEventReporter.reportUcx("查看被屏蔽的用户");
                if(AccountModel.isLoggedIn()) {
                    startActivity(FragmentIntentFactory.createIntent(getActivity(),
                            DefriendListFragment.class.getName(), "DefriendListFragment", null));
                }else{
                    AccountModel.launchLogin(getContext(),"跟贴屏蔽");
                }
                break;
            case R.id.ab1:
                startActivity(FragmentIntentFactory.createIntent(getActivity(), SnsManageFragment.class.getName(), "SnsManageFragment", null));
                break;
            case R.id.ab6:
                startActivity(FragmentIntentFactory.createIntent(getActivity(), ColumnPluginFragment.class.getName(), "ColumnPluginFragment", null));
                break;
            //背景设置
            case R.id.ab7:
                GalaxyEventReporter.reportUcx("设置_背景");
                startActivity(FragmentIntentFactory.createIntent(getActivity(), SkinListFragment.class.getName(), "StarListFragment", null));
                break;
            case R.id.abc:
                GalaxyEventReporter.reportUcx("测试阅读口味");
                break;
            case R.id.abd:
                showTextSizeDialog();
                break;
            case R.id.abf:
                // The notification row reuses the abi handler below, which owns the push prompt
                // logic.
                cacheClearItem.performClick();
                break;
            case R.id.r9:
                collectCardSwitch.performClick();
                break;
            case R.id.rm:
                this.commentPushItem.performClick();
                break;
            case R.id.abi:
                if (null != pushSwitch) {
                    // Worked case: push on and prompt flag true means the flag is cleared and the
                    // dialog shown with the switch unchanged; push off, or the flag already false,
                    // means the switch simply flips. So the prompt appears at most once for this
                    // type.
                    if (pushSwitch.isChecked() && ConfigDefault.getShowPushAlterDialogYaoWen()) {
                        ConfigDefault.setShowPushAlterDialogYaoWen(false);
                        showPushAlertDialog(0);
                    } else {
                        pushSwitch.setChecked(pushSwitch.isChecked() ? false : true);
                    }
                }
                break;
            case R.id.abj:
                noPictureSwitch.performClick();
                break;
            case R.id.abm:
                showClearCacheDialog();
                break;
            case R.id.rp:
                if (null != this.commentPushSwitch) {
                    // Same scheme as the push row, with the comment push switch and its own prompt
                    // flag.
                    if (this.commentPushSwitch.isChecked() && ConfigDefault.getShowPushAlterDialogGenTie()) {
                        ConfigDefault.setShowPushAlterDialogGenTie(false);
                        this.showPushAlertDialog(1);
                    } else {
                        commentPushSwitch.setChecked(commentPushSwitch.isChecked() ? false : true);
                    }
                }
                break;
            case R.id.abr:
                //opinion
                startActivity(new Intent(getActivity(), FeedBackProblemList.class));
                break;
            case R.id.abs:
                // The abs row's click has no effect.
                doNothing();
                break;
            case R.id.abt:
                AdUtils.openAdShowPage(getActivity(), true);
                break;
            case R.id.abu:
                Intent intent = FragmentIntentFactory.createIntent(getActivity(), AboutFragment.class.getName(), "AboutFragment", null);
                startActivity(intent);
                break;
            case R.id.z5:
                // A manual version check needs a network; without one a toast is shown, with one
                // storage permission is requested before going further.
                if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
                    ToastHelper.showToast(getContext(), R.string.w3);
                } else {
                    PermissionUtils.requestStoragePermission(this);
                }
                break;
            default:
                break;
        }
    }

    private void doNothing() {
    }

    /**
     * Silent check run when the view is built: only a response with an update type changes the
     * version row, while errors and other responses leave the defaults. The getContext check skips
     * the update if the fragment is detached when the reply comes.
     */
    private void checkVersionUpdate() {
        requestVersionInfo(new ResponseListener<VersionUpdateBean>() {
            @Override
            public void onSuccess(int requestid, VersionUpdateBean result) {
                if (getContext() != null && result != null && result.getUp() != null) {
                    if (UpdateHelper.isUpdateType(result.getUp().getUpgradeType())) {
                        applyVersionInfo(result.getUp());
                    }
                }
            }

            @Override
            public void onError(int requestid, VolleyError error) {
            }
        });
    }

    /**
     * Compares versions as floats from VersionUtils.parseVersion; e.g. if the offered version
     * parses to 5.2 and the installed one to 5.1 the status shows the new-version text, while an
     * equal or lower value shows the up-to-date text in a different colour.
     */
    private void applyVersionInfo(@NonNull VersionUpdateBean.UpBean info) {
        float installedVersion = VersionUtils.parseVersion(SystemUtils.getAppVersionName());
        float updateVersion = VersionUtils.parseVersion(info.getVersion());
        UpdateHelper.isApkDownloaded(info.getFileUrl(), updateVersion);
        versionTitle.setText(R.string.vq);
        if (updateVersion > installedVersion) {
            versionStatus.setText(R.string.vn);
            versionStatus.setTextColor(0xFFF61726);
        } else {
            versionStatus.setText(R.string.w1);
            versionStatus.setTextColor(0xFF999999);
        }
    }

    @OrderLevel(3)
    @SuppressWarnings("unused")
    protected void grantedStoragePermission(String... permission) {
        openStoreOrCheckUpdate();
    }

    @GroupLevel(3)
    @SuppressWarnings("unused")
    protected void deniedStoragePermission(String... permission) {
        PermissionUtils.showPermissionDialog(getActivity(), this, null, getActivity().getString(R.string.gl), "storage_permission");
    }

    /**
     * When the store verify switch is on, the store's web page for the app opens and no request is
     * made; otherwise version info is fetched and the outcome decides between the update dialog
     * and a toast.
     */
    private void openStoreOrCheckUpdate() {
        if (SwitchConfig.isGooglePlayVerifyEnabled(getActivity())) {
            final String goodStoreLink = "https://play.google.com/store/apps/details?id=com.nt.topline";
            NewsRouter.openWeb(getActivity(), goodStoreLink);
        } else {
            requestVersionInfo(new ResponseListener<VersionUpdateBean>() {
                @Override
                public void onSuccess(int requestid, VersionUpdateBean result) {
                    if (getContext() != null) {
                        // A missing bean or up entry, or a type UpdateHelper does not count as an
                        // update, falls to the up-to-date toast; a request error shows the failure
                        // toast instead.
                        if (result != null && result.getUp() != null && UpdateHelper.isUpdateType(result.getUp().getUpgradeType())) {
                            showUpdateDialog(result.getUp());
                        } else {
                            ToastHelper.showToast(getContext(), R.string.w0);
                        }
                    }
                }

                @Override
                public void onError(int requestid, VolleyError error) {
                    ToastHelper.showToast(getContext(), R.string.w2);
                }
            });
        }
    }

    /**
     * Shared by the silent and manual checks: wraps the secondary config request with a parser
     * that maps the JSON body to VersionUpdateBean, attaches the caller's listener and sends it
     * through the fragment's sendRequest.
     */
    private void requestVersionInfo(ResponseListener<VersionUpdateBean> responseListener) {
        ApiRequest<VersionUpdateBean> apiRequest = new ApiRequest<>(RequestFactory2.createSecondaryConfigRequest(), new ResponseParser<VersionUpdateBean>() {
            @Override
            public VersionUpdateBean parse(String json) {
                return parseVersionUpdate(json);
            }

            public VersionUpdateBean parseVersionUpdate(String data) {
                return JsonUtils.fromJson(data, VersionUpdateBean.class);
            }
        });
        apiRequest.setResponseListener(responseListener);
        sendRequest(apiRequest);
    }

    /**
     * Does nothing once the view is gone. An installed version at least as new gets the up-to-date
     * toast; otherwise a downloaded package goes straight to the update service, and a missing one
     * stores the info as JSON and opens the update dialog with the bean as the update_info
     * argument.
     */
    private void showUpdateDialog(@NonNull VersionUpdateBean.UpBean info) {
        if (getView() != null) {
            float updateVersion = VersionUtils.parseVersion(info.getVersion());
            float installedVersion = VersionUtils.parseVersion(SystemUtils.getAppVersionName());
            boolean downloaded = UpdateHelper.isApkDownloaded(info.getFileUrl(), updateVersion);
            Logger.d("SettingFragment" , "updateVersion=" + updateVersion + " installedVersion=" + installedVersion);
            //本地的安装版本大于等于该版本时，认为已是最新的版本。
            if (installedVersion >= updateVersion) {
                ToastHelper.showToast(getContext(), R.string.w0);
            }
            //版本提示弹出框
            else {
                // E.g. offered 5.2 over installed 5.1 with the package already downloaded: no
                // dialog appears and the update service starts with the bean.
                if (downloaded) {
                    UpdateHelper.startUpdateService(getActivity(), info, false);
                } else {
                    String text = JsonUtils.toJson(info);
                    // If serialization yields null, nothing is stored or shown.
                    if (null != text) {
                        ConfigDefault.setNewVersionInfo(text);
                        NRSimpleDialog.SimpleDialogBuilder builder = AppUpdateDialog.newInstance();
                        builder.getArguments().putSerializable("update_info", info);
                        builder.show(getActivity());
                    }
                }
            }
        }
    }

    /**
     * The empty-titled confirm dialog returns to onPositiveClick with tag clear_cache; its target
     * request code 0 is shared with the text size dialog, so the tag is what tells them apart.
     */
    private void showClearCacheDialog() {
        DialogFactory.simple().setTitle("").setContent(getString(R.string.vz))
                .setCallbackTag("clear_cache")
                .setTarget(SettingFragment.this, 0)
                .show(getActivity());
    }

    /**
     * Offers the same string array as FontSizeHolder with the stored size index preselected; the
     * chosen position comes back to onPositiveClick under tag text_change.
     */
    private void showTextSizeDialog() {
        String[] items = getResources().getStringArray(R.array.w);
        DialogFactory.simple().setTitle(getString(R.string.vo)).setTarget(this, 0).setItems(items)
                .setSelectedPosition(com.netease.nr.biz.news.detailpage.CommentHelper.getSettingTextSize())
                .setCallbackTag("text_change").show(getActivity());
    }

    /**
     * Defaults when nothing is stored: both push switches follow SwitchConfig.isPushSwitchEnabled,
     * collect card starts on and no-picture starts off.
     */
    private void initSwitchStates() {
        boolean pushState = ConfigDefault.getSettingPush(SwitchConfig.isPushSwitchEnabled(getActivity()));
        pushSwitch.setChecked(pushState);
        collectCardSwitch.setChecked(ConfigDefault.getSettingCollectCard(true));
        commentPushSwitch.setChecked(ConfigDefault.getSettingCommentPush(SwitchConfig.isPushSwitchEnabled(getActivity())));
        noPictureSwitch.setChecked(ConfigDefault.getSettingNoPicture(false));
    }

    /**
     * Persists each switch change. The two push switches go through PushManager with false as
     * second argument and set pushChanged, so onStop sends device info once per visit rather than
     * on each toggle; collect card and no-picture only write the setting, collect card also
     * reporting an event.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.abh:
                PushManager.applySettingPush(isChecked, false);
                GalaxyEventReporter.trackPushSwitch(isChecked ? "open" : "close");
                pushChanged = true;
                break;
            case R.id.ro:
                PushManager.applySettingCommentPush(isChecked, false);
                pushChanged = true;
                break;
            case R.id.ra:
                ConfigDefault.setSettingCollectCard(isChecked);
                GalaxyEventReporter.reportCollectCard(isChecked ? "开集卡" : "关集卡");
                break;
            case R.id.abl:
                ConfigDefault.setSettingNoPicture(isChecked);
                break;
            default:
                break;
        }
    }

    /**
     * Re-applies theme colours, backgrounds and drawables to the rows, switches, status bar and
     * action bar. The four switch ids are cast to CheckBox here, so the layout must declare them
     * as CheckBox or the casts throw.
     */
    @Override
    @SuppressLint("ResourceAsColor")
    protected void onApplyTheme(ThemeManager manager, View rootView) {
        super.onApplyTheme(manager, rootView);

        manager.applyBackgroundColor(rootView.findViewById(R.id.aaw), R.color.ar);
        manager.applyTextColor((TextView) rootView.findViewById(R.id.aax), R.color.rj);
        manager.applyTextColor((TextView) rootView.findViewById(R.id.ab5), R.color.rj);
        manager.applyTextColor((TextView) rootView.findViewById(R.id.abq), R.color.rj);
        manager.applyTextColor((TextView) rootView.findViewById(R.id.aaz), R.color.rm);
        manager.applyTextColor((TextView) rootView.findViewById(R.id.ab1), R.color.rm);
        manager.applyTextColor((TextView) rootView.findViewById(R.id.ab6), R.color.rm);
        manager.applyTextColor((TextView) rootView.findViewById(R.id.ab8), R.color.rm);
        manager.applyTextColor((TextView) rootView.findViewById(R.id.ab9), R.color.rm);
        manager.applyTextColor((TextView) rootView.findViewById(R.id.ab2), R.color.rm);
        manager.applyTextColor((TextView) rootView.findViewById(R.id.ab3), R.color.rm);
        manager.applyTextColor((TextView) rootView.findViewById(R.id.aba), R.color.rm);
        manager.applyTextColor((TextView) rootView.findViewById(R.id.abb), R.color.rm);
        manager.applyTextColor((TextView) rootView.findViewById(R.id.abe), R.color.rm);
        manager.applyTextColor((TextView) rootView.findViewById(R.id.sf), R.color.ri);
        manager.applyTextColor((TextView) rootView.findViewById(R.id.abg), R.color.rm);
        manager.applyTextColor((TextView) rootView.findViewById(R.id.r_), R.color.rm);
        manager.applyTextColor((TextView) rootView.findViewById(R.id.rn), R.color.rm);
        manager.applyTextColor((TextView) rootView.findViewById(R.id.abk), R.color.rm);
        manager.applyTextColor((TextView) rootView.findViewById(R.id.abn), R.color.rm);

        manager.applyTextColor((TextView) rootView.findViewById(R.id.abo), R.color.ri);
        manager.applyTextColor((TextView) rootView.findViewById(R.id.z6), R.color.rm);
        manager.applyTextColor((TextView) rootView.findViewById(R.id.lv), R.color.ri);
        manager.applyImageDrawable((ImageView) rootView.findViewById(R.id.z8), R.drawable.fz);
        manager.applyTextColor((TextView) rootView.findViewById(R.id.abr), R.color.rm);
        manager.applyTextColor((TextView) rootView.findViewById(R.id.abs), R.color.rm);
        manager.applyTextColor((TextView) rootView.findViewById(R.id.abt), R.color.rm);
        manager.applyTextColor((TextView) rootView.findViewById(R.id.abv), R.color.rm);
        manager.applyTextColor((TextView) rootView.findViewById(R.id.yt), R.color.rm);

        manager.applyBackground(rootView.findViewById(R.id.ab1), R.drawable.b6);
        manager.applyBackground(rootView.findViewById(R.id.ab6), R.drawable.b6);
        manager.applyBackground(rootView.findViewById(R.id.ab7), R.drawable.b6);
        manager.applyBackground(rootView.findViewById(R.id.rf), R.drawable.b6);
        manager.applyBackground(rootView.findViewById(R.id.ab_), R.drawable.b6);
        manager.applyBackground(rootView.findViewById(R.id.abd), R.drawable.b6);
        manager.applyBackground(rootView.findViewById(R.id.abf), R.drawable.b6);
        manager.applyBackground(rootView.findViewById(R.id.rm), R.drawable.b6);
        manager.applyBackground(rootView.findViewById(R.id.abj), R.drawable.b6);
        manager.applyBackground(rootView.findViewById(R.id.abm), R.drawable.b6);
        manager.applyBackground(rootView.findViewById(R.id.z5), R.drawable.b6);
        manager.applyBackground(rootView.findViewById(R.id.abr), R.drawable.b6);
        manager.applyBackground(rootView.findViewById(R.id.abs), R.drawable.b6);
        manager.applyBackground(rootView.findViewById(R.id.abt), R.drawable.b6);
        manager.applyBackground(rootView.findViewById(R.id.abu), R.drawable.b6);
        manager.applyBackground(rootView.findViewById(R.id.abc), R.drawable.b6);

        ((CheckBox)rootView.findViewById(R.id.abh)).setButtonDrawable(manager.getDrawable(rootView.getContext(), R.drawable.ar));
        ((CheckBox)rootView.findViewById(R.id.ro)).setButtonDrawable(manager.getDrawable(rootView.getContext(), R.drawable.ar));
        ((CheckBox)rootView.findViewById(R.id.ra)).setButtonDrawable(manager.getDrawable(rootView.getContext(), R.drawable.ar));
        ((CheckBox)rootView.findViewById(R.id.abl)).setButtonDrawable(manager.getDrawable(rootView.getContext(), R.drawable.ar));

        manager.applyBackgroundColor(rootView.findViewById(R.id.ab4), R.color.rk);
        manager.applyBackgroundColor(rootView.findViewById(R.id.abp), R.color.rk);
        manager.applyCompoundDrawables((TextView) rootView.findViewById(R.id.ab9), 0, 0, R.drawable.a3o, 0);
        manager.applyCompoundDrawables((TextView) rootView.findViewById(R.id.ab3), 0, 0, R.drawable.a3o, 0);
        manager.applyCompoundDrawables((TextView) rootView.findViewById(R.id.abb), 0, 0, R.drawable.a3o, 0);
        manager.applyCompoundDrawables((TextView) rootView.findViewById(R.id.sf), 0, 0, R.drawable.a3o, 0);
        manager.applyCompoundDrawables((TextView) rootView.findViewById(R.id.abo), 0, 0, R.drawable.a3o, 0);
        manager.applyCompoundDrawables((TextView) rootView.findViewById(R.id.lv), 0, 0, R.drawable.a3o, 0);
        manager.applyCompoundDrawables((TextView) rootView.findViewById(R.id.abw), 0, 0, R.drawable.a3o, 0);
        manager.applyCompoundDrawables((TextView) rootView.findViewById(R.id.ab0), 0, 0, R.drawable.a3o, 0);

        manager.applyImageDrawable((ImageView) rootView.findViewById(R.id.yu), R.drawable.a3o);
        // The status bar tint and the action bar may be absent, so each is checked before use.
        StatusBarTint tint = getStatusBarTint();

        if (tint != null) {
            tint.setTintColor(manager.getColorStateList(getActivity(), R.color.b1).getDefaultColor());
        }

        if (getActionBar() != null) {
            getActionBar().setBackgroundDrawable(manager.getDrawable(getContext(), R.drawable.an));
            getActionBar().setHomeAsUpIndicator(manager.getDrawable(getContext(), R.drawable.q7));
            showMessage(getActivity().getString(R.string.p1), getThemeManager().getColorStateList(getContext(), R.color.x8).getDefaultColor(), getActionBar());
        }
    }

    /**
     * Routes the positive button of each dialog this fragment targets by callback tag; every path
     * returns false.
     */
    @Override
    public boolean onPositiveClick(SimpleDialogHelper dialogBuilder) {
        String tag = dialogBuilder.getCallbackTag();
        if ("clear_cache".equals(tag)) {
            // The dialog is stored so cacheHandler can dismiss it when the worker reports; the
            // memory cache is cleared here on the UI thread before the worker takes the disk side.
            loadingDialog = DialogFactory.progress().setContentRes(R.string.va).show(getActivity());

            // 清空图片缓存
            GlideCacheUtils.clearMemory();

            final Thread cacheClearThread = new CacheClearThread(getActivity(),cacheHandler);
            cacheClearThread.start();
        } else if ("text_change".equals(tag)) {
            int selected = dialogBuilder.getSelectedPosition();
            // -1 means no item was chosen, and picking the current size is ignored, so nothing is
            // written in either case.
            if (selected != -1 && selected != com.netease.nr.biz.news.detailpage.CommentHelper.getSettingTextSize()) {
                com.netease.nr.biz.news.detailpage.CommentHelper.setSettingTextSize(selected);
                // The holder label uses the same array index as the text size setting, so both stay in
                // step.
                fontSizeHolder.setFontSize(selected);
            }
        } else if ("storage_permission".equalsIgnoreCase(dialogBuilder.getCallbackTag())) {
            // Both permission tags, compared ignoring case, lead to the app's system settings
            // page.
            AppUtils.openAppSettings(getActivity());
        } else if ("camera_permission".equalsIgnoreCase(dialogBuilder.getCallbackTag())) {
            AppUtils.openAppSettings(getActivity());
        }
        return false;
    }

    @Override
    public boolean onNegativeClick(SimpleDialogHelper dialogBuilder) {
        return false;
    }

    /**
     * A long press on the about row opens the reward news page and returns true, which consumes
     * the press so no click follows; other views are not consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        boolean consume = false;
        switch (v.getId()) {
            case R.id.abu:
                RewardHelper.startNewsPage(getActivity());
                consume = true;
                break;
            default:
                break;
        }
        return consume;
    }

    //处理推送刷新
    @Override
    public void onStop() {
        // Sends device info once if either push switch changed since the last stop, then resets
        // the flag so later stops don't resend it.
        super.onStop();
        if (pushChanged) {
            PushManager.sendDevicesInfo();
            pushChanged = false;
        }
    }
}
