/*
 * Shows the app's About screen: version text, a photo and message from the server, a feedback mail
 * entry and a hidden debug tap counter. onCreate calls loadFirstPage on the base fragment. That
 * load uses createRequest for its request, and its result arrives in onFirstPageResult, where
 * showAboutInfo fills the views once the AboutBean is parsed. View fields are looked up in
 * onViewCreated, read by the version toggle and the theme code, and cleared in onDestroyView.
 * Long-pressing one image opens AppInfoFragment. Tapping the version line swaps between the build
 * details and the A/B test summary.
 */
package com.netease.nr.biz.about;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.glide.GlideDownloadTask;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.newsreader.newarch.request.BaseNetRequest;
import com.netease.nr.base.fragment.NewBaseFragment;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.util.FilePathProvider;
import com.netease.nr.base.view.FitImageView;
import com.netease.nr.base.view.MyTextView;
import com.netease.nr.biz.abtest.ABTestConfig;
import com.netease.nr.biz.about.info.AppInfoFragment;
import com.netease.nr.biz.fb.FeedBackHelper;
import com.netease.util.bitmap.FileUtils;
import com.netease.util.config.SwitchConfig;
import com.netease.util.fragment.FragmentIntentFactory;
import com.netease.util.system.DateUtils2;
import com.netease.util.system.StatusBarTint;
import com.netease.util.system.SystemUtils;
import com.netease.util.theme.ThemeManager;
import com.netease.util.view.ViewVisibilityHelper;
import com.nt.topline.R;
import com.nt.topline.debug.DebugSwitches;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AboutFragment extends NewBaseFragment<AboutBean> implements View.OnClickListener {
    static final String className = AboutFragment.class.getName();
    /**
     * Time of the previous debug-entry tap in milliseconds; it starts at 0, so the first tap is
     * always outside the 2-second window.
     */
    private long lastClickTime;
    /**
     * Toggle state for the version line: while false the next tap shows the A/B summary, and while
     * true the next tap restores the build text.
     */
    private boolean showingVersion = false;
    private int clickCount = 0;
    /**
     * Set once the tap sequence completes; after that, taps on the debug entry return at once.
     */
    private boolean debugEnabled = false;
    /**
     * Guard that is set for the length of sendFeedback, so a nested call returns without doing
     * anything.
     */
    private boolean feedbackSending = false;
    private ImageView logoView;
    private TextView subtitleView;
    private View debugView;
    private Button privacyButton;
    private TextView versionView;

    @Override
    protected BaseRequest createRequest(boolean refresh) {
        return buildAboutRequest(refresh);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts the first-page load at creation, before any view exists, which is why
        // showAboutInfo checks getView() for null.
        enableStateListener();
        loadFirstPage();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so layout params from the container are not applied at this
        // point.
        return inflater.inflate(R.layout.d7, null);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        // These views are cached for the version toggle and for theming; they stay set until
        // onDestroyView nulls them.
        versionView = (TextView) v.findViewById(R.id.lv);
        logoView = (ImageView) v.findViewById(R.id.lp);
        subtitleView = (TextView) v.findViewById(R.id.lr);
        debugView = v.findViewById(R.id.ln);
        privacyButton = (Button) v.findViewById(R.id.lw);
        privacyButton.setOnClickListener(this);
        debugView.setOnClickListener(this);
        v.findViewById(R.id.li).setOnClickListener(this);

        ((FitImageView)v.findViewById(R.id.lj)).setRatio(0.7f);

        // 长按打开系统信息页
        v.findViewById(R.id.lt).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent;
                Context context = getContext();
                // Opens the system information list in its own activity; returning true consumes
                // the long press.
                intent = FragmentIntentFactory.createIntent(context, AppInfoFragment.class.getName(), null, null);
                startActivity(intent);
                return true;
            }
        });

        // Visibility is fixed here: two sections are removed, two are shown, and four more are
        // hidden, including the subtitle and the privacy button registered above.
        v.findViewById(R.id.lo).setVisibility(View.GONE);
        v.findViewById(R.id.ll).setVisibility(View.GONE);

        v.findViewById(R.id.ls).setVisibility(View.VISIBLE);
        v.findViewById(R.id.lm).setVisibility(View.VISIBLE);

        ViewVisibilityHelper.hideView(v, R.id.lq);
        ViewVisibilityHelper.hideView(v, R.id.lr);
        ViewVisibilityHelper.hideView(v, R.id.lu);
        ViewVisibilityHelper.hideView(v, R.id.lw);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        versionView.setText(buildVersionText());
        View.OnClickListener versionClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ABTestConfig abTestConfig = ABTestConfig.getInstance();
                String testInfo = abTestConfig != null ? abTestConfig.getSummary() : "";
                // With no A/B configuration, or with an empty summary, the tap does nothing and
                // the version text stays in place.
                if (TextUtils.isEmpty(testInfo)) {
                    return;
                }
                String versionText = buildVersionText();
                // versionView is nulled in onDestroyView. Example: with showingVersion false, the
                // first tap shows the summary and flips the flag to true; the second tap rebuilds
                // the version text, shows it and flips the flag back.
                if (versionView != null) {
                    versionView.setText(showingVersion ? versionText : testInfo);
                    showingVersion = !showingVersion;
                }
            }
        };
        versionView.setOnClickListener(versionClickListener);
    }

    private String buildVersionText(){
        // Result shape: formatted version name, a space, the release string holding the version
        // code, then an optional space and channel, then an optional _beta suffix with no space.
        String versionStr = String.format(getString(R.string.a4y), SystemUtils.getAppVersionName());
        String versionBetaStr = "";
        try {
            PackageInfo pInfo;
            // If the versionCode lookup throws, versionBetaStr stays empty and the release string
            // is still formatted, just without a code.
            pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            versionBetaStr = String.valueOf(pInfo.versionCode);
        } catch (Exception e) {
        }
        String releaseStr = getString(R.string.e3, versionBetaStr);
        String channelName = SystemUtils.getChannel();
        String versionString = versionStr + " " + releaseStr;
        // The channel is appended only when it is non-empty and differs from the default channel
        // literal.
        if (!TextUtils.isEmpty(channelName) && !channelName.equals("netease")) {
            versionString += " " + channelName;
        }
        if (SwitchConfig.isBetaBuild(getActivity())) {
            versionString += "_beta";
        }
        return versionString;
    }

    @Override
    protected void onApplyTheme(ThemeManager tm, View container) {
        super.onApplyTheme(tm, container);
        // Re-applies themed drawables and colours to the cached views and to views found in the
        // container, then tints the status bar when a tint manager exists.
        tm.applyImageDrawable(logoView, R.drawable.r7);
        tm.applyBackground(debugView, R.drawable.bm);
        tm.applyBackground(privacyButton, R.drawable.bn);

        tm.applyBackgroundColor(container.findViewById(R.id.li), R.color.ar);
        tm.applyTextColor((TextView) container.findViewById(R.id.lk), R.color.t);
        tm.applyBackground(container.findViewById(R.id.lk), R.drawable.bm);
        tm.applyImageDrawable((ImageView)container.findViewById(R.id.lt), R.drawable.r7);

        StatusBarTint tint = getStateManager();
        if (tint != null) {
            tint.setTintColor(tm.getColorStateList(getActivity(), R.color.b1).getDefaultColor());
        }

        // Action bar styling and the bar message run only when an action bar is present.
        if (getActionBar() != null) {
            getActionBar().setBackgroundDrawable(tm.getDrawable(getContext(), R.drawable.an));
            getActionBar().setHomeAsUpIndicator(tm.getDrawable(getContext(), R.drawable.q7));
            showMessageWithBar(getActivity().getString(R.string.fd), getThemeManager().getColorStateList(getContext(), R.color.x8).getDefaultColor(), getActionBar());
        }
    }

    @Override
    public void onDestroyView() {
        // Releases the view references once the hierarchy is gone; the version tap handler checks
        // versionView for null for this reason.
        debugView = null;
        logoView = null;
        versionView = null;
        privacyButton = null;
        subtitleView = null;
        super.onDestroyView();
    }

    protected BaseNetRequest<AboutBean> buildAboutRequest(boolean refresh) {
        // Pairs the about API request with a parser that maps the response JSON onto AboutBean
        // through JsonUtils.
        return new ApiRequest<>(RequestFactory2.createAboutRequest(), new ResponseParser() {

            public AboutBean parseBean(String code) {
                return JsonUtils.fromJson(code, AboutBean.class);
            }
            @Override
            public Object parse(String string) {
                return parseBean(string);
            }
        });
    }

    @Override
    protected void onFirstPageResult(AboutBean data) {
        // The loaded bean goes straight to the views; showAboutInfo ignores a null bean.
        showAboutInfo(data);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id to the privacy web page, the feedback mail or the debug tap
        // counter.
        switch (v.getId()) {
            case R.id.lw:
                NewsRouter.openWebWithTitle(getActivity(),
                        "http://www.app.example/special/newsclient/privacy.html", "隐私策略");
                break;
            case R.id.li:
                sendFeedback();
                break;
            case R.id.ln:
                if (debugEnabled) {
                    return;
                }
                // 2 秒内连续点击 8 次后隐藏该入口
                if (System.currentTimeMillis() - lastClickTime < 2000) {
                    clickCount++;
                    if (clickCount == 8) {
                        debugEnabled = true;
                        hideDebugEntry();
                    }
                } else {
                    clickCount = 0;
                }
                // Updated after every tap, counted or reset, so each gap is measured from the
                // previous tap and not from the first tap of the burst.
                lastClickTime = System.currentTimeMillis();
                break;
        }
    }

    /**
     * Collects file paths, zips them into the temp directory and hands the archive path plus
     * device info to the mail router, all in sequence within this call.
     */
    private void sendFeedback() {
        if (feedbackSending) {
            return;
        }
        feedbackSending = true;

        List<String> fileList = new ArrayList<String>();
        //添加数据库文件
        if (DebugSwitches.debugEnabled) {
            String filePath = FilePathProvider.getDatabasesDir();
            fileList.add(filePath);
        }
        //添加Log文件，
        String logPath = com.netease.newsreader.framework.log.Logger.getLogFilePath();
        fileList.add(logPath);

        //Zip压缩文件提交
        File zipFile = new File(FileUtils.getTempDir(), DateUtils2.getTimeString() + ".zip");
        FileUtils.zipFiles(fileList, zipFile);
        String zipStr = zipFile.getPath();

        NewsRouter.sendEmail(getContext(), "feedback@mail.example",
                "用户反馈", FeedBackHelper.buildDeviceInfo(), zipStr);

        // Cleared as soon as the mail hand-off returns, so the next tap can send again.
        feedbackSending = false;
    }

    private void hideDebugEntry() {
        // Finds the entry again from the root view; nothing happens if the view is already
        // destroyed.
        View v = getView();
        if (v != null) {
            v.findViewById(R.id.ln).setVisibility(View.GONE);
        }
    }

    public void showAboutInfo(AboutBean aboutInfo) {
        View v = getView();
        // Returns early when the result arrives before the view exists or after it is destroyed,
        // or when the bean is null.
        if (v == null || aboutInfo == null) {
            return;
        }

        FitImageView imageView = (FitImageView) v.findViewById(R.id.lj);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The photo loads asynchronously through the image loader into the centre-cropped image,
        // while the message text is set right away.
        new GlideDownloadTask(getImageLoader(), aboutInfo.getPhoto()).into(imageView);
        ((MyTextView) v.findViewById(R.id.lk)).setText(aboutInfo.getMessage());
    }

}
