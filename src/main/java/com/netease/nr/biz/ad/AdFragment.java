/*
 * Runs the splash screen's ad flow and then hands over to the main screen. After the view is
 * created it either shows a mobile-data reminder dialog or goes straight to continueStartup, which
 * requests the ad under a timeout. onAdLoaded loads the ad image, and onImageLoaded shows it with
 * a skip button and restarts the timer for the ad's show time. Every path ends in openMain:
 * timeout, skip, ad click, missing ad or failed image. The mainOpened flag makes that happen once,
 * and one Handler holds the pending runnable that onDestroyView clears.
 */
package com.netease.nr.biz.ad;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.util.NetworkUtils;
import com.netease.newsreader.newarch.ad.AdHelper;
import com.netease.newsreader.newarch.ad.AdManager;
import com.netease.newsreader.newarch.ad.AdProvider;
import com.netease.newsreader.newarch.bean.AdItemBean;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.fragment.BaseFragment;
import com.netease.nr.base.fragment.FragmentHelper;
import com.netease.nr.biz.main.MainActivity;
import com.netease.util.common.DateUtils2;
import com.netease.util.net.NetUtils;
import com.nt.topline.R;

/**
 * 启动页：首次在移动网络下提醒流量，展示广告 SDK 的开屏广告（没有则跳过），然后进入首页。
 * 启动时的后台工作（服务端配置、启动任务、打开次数、版本检查）由 AdStartupPresenter 完成。
 */
public class AdFragment extends BaseFragment implements AdProvider.Listener, AdImageView.OnAdImageLoadListener,
        View.OnClickListener {

    private static final String TAG = "AdFragment";

    static final String SLOT = "STARTUP";
    static final String POSITION = "1";

    /**
     * 等待开屏广告的最长时间，超时直接进入首页
     */
    private static final long AD_WAIT_MILLIS = 3000;

    /**
     * 开屏广告，没有广告时为 null
     */
    AdItemBean adBean;

    private final Handler handler = new Handler();
    /**
     * Set on the first continueStartup so the ad is requested once, and read in onDestroyView to
     * decide whether a listener needs removing.
     */
    private boolean adRequested;
    /**
     * Set on the first openMain; every later callback checks it and does nothing once the main
     * screen is on its way.
     */
    private boolean mainOpened;

    private final Runnable openMainRunnable = new Runnable() {
        @Override
        public void run() {
            openMain();
        }
    };

    @Override
    public FragmentHelper createFragmentHelper() {
        return new AdStartupPresenter(this);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dn, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // In this branch nothing more starts here; the flow waits for continueStartup to be
        // called.
        if (needsFlowRemind()) {
            FlowRemindDialog.createBuilder()
                    .setTitleRes(R.string.p17_flow_remind_title)
                    .setPositiveTitle(getString(R.string.p17_flow_remind_go_on))
                    .setNegativeTitle(getString(R.string.p17_flow_remind_quit))
                    .setCancelable(false)
                    .setTarget(this, 0)
                    .show(getActivity());
        } else {
            continueStartup();
        }
    }

    /**
     * 移动网络下，用户未选择不再提醒时提醒流量
     */
    private boolean needsFlowRemind() {
        // Needs a network that is up and not Wi-Fi, and the stored remind flag read as false.
        return NetworkUtils.isNetworkAvailable(getActivity()) && !NetUtils.isWifiConnected(getActivity())
                && !ConfigDefault.getAdFlowRemind(false);
    }

    /**
     * 继续启动：请求开屏广告，没有广告管理器时直接进入首页
     */
    public void continueStartup() {
        if (adRequested) {
            return;
        }
        adRequested = true;
        prepareExtraAd();
        AdManager manager = AdManager.getInstance(false);
        if (manager == null) {
            Logger.info(TAG, "no ad manager, skip startup ad");
            openMain();
            return;
        }
        // The timeout is posted before the request, so a listener that never answers still ends in
        // openMain; e.g. with no image loaded by 3000 ms the runnable opens the main screen.
        handler.postDelayed(openMainRunnable, AD_WAIT_MILLIS);
        manager.setListener(SLOT, POSITION, this, 0);
        manager.loadAd(SLOT, POSITION, 0);
    }

    @Override
    public void onAdLoaded(AdProvider provider) {
        // Callbacks for another slot, after the main screen opened, or after the view is gone are
        // ignored.
        if (provider == null || !SLOT.equals(provider.getSlotId()) || mainOpened || getView() == null) {
            return;
        }
        adBean = provider.fetchAd(POSITION);
        // An ad without an image URL counts as no ad, and adBean is reset so the click handler
        // sees none.
        if (adBean == null || TextUtils.isEmpty(adBean.getImgUrl())) {
            Logger.info(TAG, "no startup ad");
            adBean = null;
            openMain();
            return;
        }
        AdImageView imageView = (AdImageView) getView().findViewById(R.id.oa);
        imageView.setOnAdImageLoadListener(this);
        imageView.setOnClickListener(this);
        imageView.loadImage(adBean.getImgUrl());
    }

    @Override
    public void onImageLoaded(AdImageView view, boolean success) {
        if (mainOpened || getView() == null) {
            return;
        }
        // The load timeout stops counting once the image has either loaded or failed.
        handler.removeCallbacks(openMainRunnable);
        if (!success) {
            openMain();
            return;
        }
        AdHelper.reportShow(adBean);
        View skip = getView().findViewById(R.id.oc);
        skip.setVisibility(View.VISIBLE);
        skip.setOnClickListener(this);
        String tag = adBean.getTag();
        if (!TextUtils.isEmpty(tag)) {
            android.widget.TextView tagView = (android.widget.TextView) getView().findViewById(R.id.fi);
            tagView.setText(tag);
            tagView.setVisibility(View.VISIBLE);
        }
        // The same runnable now ends the ad display after the ad's own show duration.
        handler.postDelayed(openMainRunnable, AdHelper.getShowDuration(adBean));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.oc:
                // 跳过广告
                openMain();
                break;
            case R.id.oa:
                // 广告点击：先进入首页，广告页开在首页之上
                if (adBean != null && !TextUtils.isEmpty(adBean.getActionUrl())) {
                    // The activity is taken before openMain, which finishes it, and the ad action
                    // is then started from it.
                    FragmentActivity activity = getActivity();
                    openMain();
                    if (activity != null) {
                        AdHelper.doAdAction(activity, adBean, new AdHelper.AdActionConfig());
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 进入首页并关闭启动页，只执行一次
     */
    void openMain() {
        if (mainOpened) {
            return;
        }
        // Set before the activity check, so a detached fragment still counts as opened and no
        // later timer or callback tries again.
        mainOpened = true;
        handler.removeCallbacks(openMainRunnable);
        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent = MainActivity.createIntent(activity);
        activity.startActivity(intent);
        ExtraAdBean extraAd = getShowableExtraAd();
        if (extraAd != null) {
            // 欢迎页活动开在首页之上，关闭后回到首页
            Intent extra = new Intent(activity, ExtraAdActivity.class);
            extra.putExtra("ARG_BEAN", extraAd);
            activity.startActivity(extra);
        }
        // Finishing after both starts takes the splash screen off the back stack, so back from the
        // main screen does not return here.
        activity.finish();
    }

    /**
     * 服务端配置的欢迎页活动：资源尚未下载完成时开始下载，下次启动时展示
     */
    private void prepareExtraAd() {
        ExtraAdBean extraAd = ConfigDefault.getExtraADInfo();
        if (extraAd != null && !extraAd.isShowed() && !extraAd.isSourceFilesReady()) {
            extraAd.processResource();
        }
    }

    /**
     * 未展示过、仍在有效期内且资源已就绪的欢迎页活动，没有则为 null
     */
    private ExtraAdBean getShowableExtraAd() {
        ExtraAdBean extraAd = ConfigDefault.getExtraADInfo();
        // All four checks must pass; e.g. a ready, unshown activity past its end time is skipped.
        if (extraAd != null && !extraAd.isShowed() && DateUtils2.isNotExpired(extraAd.getEnd())
                && extraAd.isSourceFilesReady()) {
            return extraAd;
        }
        return null;
    }

    @Override
    public void onDestroyView() {
        // Passing null clears every pending runnable and message, so no timer opens the main
        // screen after the view is gone.
        handler.removeCallbacksAndMessages(null);
        AdManager manager = AdManager.getInstance(false);
        // The listener was registered only when a request went out, hence the adRequested check.
        if (manager != null && adRequested) {
            manager.removeListener(SLOT, POSITION, this);
        }
        super.onDestroyView();
    }
}
