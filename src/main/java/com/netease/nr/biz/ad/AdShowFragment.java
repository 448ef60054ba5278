/*
 * Shows the ad for the slot given by getSlotName and getSlotId, either as a launch screen or as a
 * transition page that finishes its activity on a timer. onCreate registers with the ad manager
 * and loads the ad. onAdLoaded fetches the item, reports its arrival, and either posts the finish
 * runnable or binds the image. The image view's load callback drives the rest: on success it shows
 * the share or skip controls, restarts the finish timer, starts a 250 ms progress loop, shows the
 * tag, and for style 13 plays a cached video placed from the item's relative size and centre.
 * onDestroyView cancels the timers, the share task, the video and the listener.
 */
package com.netease.nr.biz.ad;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.util.NetworkUtils;
import com.netease.newsreader.newarch.ad.AdHelper;
import com.netease.newsreader.newarch.ad.AdManager;
import com.netease.newsreader.newarch.ad.AdProvider;
import com.netease.newsreader.newarch.ad.AdUtils;
import com.netease.newsreader.newarch.bean.AdItemBean;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.media.NTESVideoView;
import com.netease.newsreader.newarch.media.model.VideoConfig;
import com.netease.newsreader.newarch.media.listener.NoOpPlayerListener;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.fragment.BaseFragment;
import com.netease.nr.base.misc.ShareImageTask;
import com.netease.nr.base.view.RoundProgressBar;
import com.netease.nr.biz.downloader.FileDownloadChecker;
import com.netease.nr.biz.sns.ui.select.SnsSelectFragment;
import com.netease.nr.biz.sns.util.SnsManager;
import com.netease.striker2.StrikerException;
import com.netease.util.bitmap.FileUtils;
import com.netease.util.fragment.DialogFragment;
import com.netease.util.fragment.FragmentActivity;
import com.netease.util.system.SystemUtils;
import com.nt.topline.R;

/**
 * 处理启动页广告展示
 */
public class AdShowFragment extends BaseFragment implements View.OnClickListener,
        AdProvider.Listener, ShareImageTask.ShareResultCallback, AdImageView.OnAdImageLoadListener,
        SnsSelectFragment.SnsArgsBuilder, FragmentActivity.DestroyListener {

    private static final String TAG = "AdShowFragment";

    /**
     * Set in onAdLoaded and null until then; every later step checks it or passes it straight to
     * the report helpers.
     */
    private AdItemBean adItem;
    /**
     * Set when the image loads on a transition page; updateProgress measures elapsed time from
     * this moment.
     */
    private long shownTime = 0;

    // 刷新过渡页进度条
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_PROGRESS:
                    updateProgress(false);
                    // The message reposts itself every 250 ms, so the ring keeps advancing until
                    // onDestroyView removes REFRESH_PROGRESS.
                    sendMessageDelayed(obtainMessage(REFRESH_PROGRESS), 250);
                    break;
                default:
                    break;
            }
        }
    };

    // 视频广告
    private NTESVideoView videoView;

    // startup为true即为启动广告，否则是过渡页广告
    private boolean fromWhere;

    // 分享
    private ShareImageTask shareTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments at all this is false, which means transition page; with arguments but
        // no key it defaults to true, which means launch screen.
        fromWhere = getArguments() != null && getArguments().getBoolean("param_from_where", true);

        AdManager manager = BaseApplication.getInstance().getAdManager();
        // The listener is registered before loadAd so onAdLoaded has a target; both calls are
        // skipped when getSlotId returns null.
        if (manager != null && getSlotId() != null) {
            manager.setListener(getSlotName(), getSlotId(), this, 0);
            manager.loadAd(getSlotName(), getSlotId(), 0);
        }
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActionBar() != null) {
            getActionBar().hide();
        }
    }


    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dn,
                container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The player comes from the layout, so it exists before any ad arrives; playAdVideo only
        // positions and starts it.
        videoView = (NTESVideoView) view.findViewById(R.id.ob);
    }

    private void setupAdView() {
        // Stays 1 ms when no image is bound, so a transition page without a usable image is
        // finished almost at once.
        int duration = 1;
        AdImageView adIv = (getView() == null) ? null : (AdImageView) getView().findViewById(R.id.oa);
        if (adIv != null) {
            adIv.setOnClickListener(this);

            if (adItem != null) {
                // Style 13 needs both URLs; the image is bound first, and the video starts only
                // after the image has loaded.
                if (adItem.getStyle() == 13) {
                    String imgUrl = adItem.getImgUrl();
                    String videoUrl = adItem.getVideoUrl();
                    Logger.info(TAG, "style video imgUrl:" + imgUrl + " ,videoUrl:" + videoUrl);
                    if (!TextUtils.isEmpty(imgUrl) && !TextUtils.isEmpty(videoUrl)) {
                        duration = bindImage(adIv, imgUrl);
                    }
                } else {
                    // 普通图片
                    String imgUrl = adItem.getImgUrl();
                    if (!TextUtils.isEmpty(imgUrl)) {
                        Logger.info(TAG, "style image imgUrl:" + imgUrl);
                        duration = bindImage(adIv, imgUrl);
                    }
                }
            }
        }
        // Back and share buttons respond only on the launch screen.
        if (fromWhere && getView() != null) {
            getView().findViewById(R.id.oh).setOnClickListener(this);
            getView().findViewById(R.id.oi).setOnClickListener(this);
        }

        if (!fromWhere) {
            // This first timer counts from binding; onImageLoaded replaces it with one counted
            // from a successful load.
            handler.postDelayed(finishRunnable, duration);
        }
    }

    /**
     * Registers this fragment for the load result before clearing and loading the image, reports
     * the exposure right away, and returns the ad's show duration, which callers use as a delay in
     * milliseconds.
     */
    private int bindImage(AdImageView ai, String src) {
        int duration = AdHelper.getShowDuration(adItem);
        ai.setOnAdImageLoadListener(AdShowFragment.this);
        ai.resetImage();
        ai.loadImage(src);
        // 上报曝光
        AdHelper.reportShow(adItem, "setting");
        return duration;
    }

    @Override
    public void onDestroyView() {
        // 停止视频播放
        releaseVideo();
        // Teardown stops the video, cancels sharing, drops the progress loop and finish timer,
        // then unregisters, so no callback reaches a fragment without a view.
        if (shareTask != null) {
            shareTask.cancel(true);
        }
        if (handler != null) {
            handler.removeMessages(REFRESH_PROGRESS);
            handler.removeCallbacks(finishRunnable);
        }
        // 移除广告监听器
        AdManager manager = BaseApplication.getInstance().getAdManager();
        if (manager != null) {
            manager.removeListener(getSlotName(), getSlotId(), this);
        }
        super.onDestroyView();
    }

    /**
     * 点击回调
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.oa:
                // 广告点击
                if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) {
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        if (adItem != null) {
                            String url = adItem.getActionUrl();
                            if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                                if (fromWhere) {
                                    AdHelper.doAdAction(this.getActivity(), adItem,
                                            new AdHelper.AdActionConfig().setTag("setting"));
                                } else {
                                    AdHelper.doAdAction(this.getActivity(), adItem,
                                            new AdHelper.AdActionConfig());
                                }
                            }
                        }
                    }
                }
                break;
            case R.id.oc:
                // 过渡页广告跳过
                handler.post(finishRunnable);
                break;
            case R.id.oh:
                // 开屏广告返回
                goBack();
                break;
            case R.id.oi:
                // 开屏广告分享
                if (shareTask != null) {
                    shareTask.cancel(true);
                }
                if (getView() != null) {
                    // The share button's visibility is recorded and set to GONE while the task is
                    // created and started with the fragment view, then restored to the recorded
                    // value.
                    boolean visibility = v.getVisibility() == View.VISIBLE;
                    v.setVisibility(View.GONE);
                    shareTask = new ShareImageTask(getActivity(), getView(), "ad_share_img", this);
                    shareTask.runTask();
                    v.setVisibility(visibility ? View.VISIBLE : View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 开屏广告分享
     */
    @Override
    public void onResult(ShareImageTask req, String type, String imgpath) {
        // Opens the share picker once the image task finishes; the picker gets its arguments from
        // this fragment's buildSnsArgs.
        if (getActivity() != null) {
            SnsSelectFragment.Builder builder = new SnsSelectFragment.Builder() {
                @Override
                public Bundle buildSnsArgs(DialogFragment dialog, String type) {
                    // 提供分享的参数
                    return AdShowFragment.this.buildSnsArgs(dialog, type);
                }
            };
            builder.withMinimalTypes().setTitle(getActivity().getString(R.string.wj))
                    .setTargetFragment(this).show((FragmentActivity) getActivity());
        }
    }

    @Override
    public Bundle buildSnsArgs(DialogFragment dialog, String type) {
        // Every type gets the share text and the ad_share_img picture key; Weixin types also get a
        // nested bundle, and more forces image sharing.
        Bundle data = new Bundle();
        data.putString("share_content", getString(R.string.g_));
        data.putString("share_pic", "ad_share_img");
        if (SnsManager.isWeixinType(type)) {
            Bundle other = new Bundle();
            other.putString("weixin_img_url", "ad_share_img");
            data.putBundle("share_other", other);
        }
        if ("more".equals(type)) {
            data.putBoolean("force_img", true);
        }
        return data;
    }

    /**
     * 过渡页广告 销毁的时候 设置退出动画
     */
    @Override
    public void onActivityDestroy(FragmentActivity act) {
        // Only transition pages set the exit animation when the activity is destroyed.
        if (!fromWhere) {
            act.overridePendingTransition(0, R.anim.p);
        }
    }

    // 广告图片加载完成
    @Override
    public void onImageLoaded(AdImageView iv, boolean success) {
        // The load can finish after the view is gone, in which case nothing is shown.
        if (getView() == null) {
            return;
        }
        // 加载成功才显示跳过按钮
        if (adItem != null && success) {

            if (!fromWhere) {
                // 强行结束
                handler.removeCallbacks(finishRunnable);
                // The timer is restarted from the load time; for example, if getShowDuration
                // returns 3000, the page finishes 3 s after the image appeared, not 3 s after
                // binding.
                int duration = AdHelper.getShowDuration(adItem);
                handler.postDelayed(finishRunnable, duration);
            }

            if (fromWhere) {
                View share = getView().findViewById(R.id.oi);
                share.setVisibility(View.VISIBLE);
            }

            if (!fromWhere) {
                View cancel = getView().findViewById(R.id.oc);
                cancel.setVisibility(View.VISIBLE);
                cancel.setOnClickListener(AdShowFragment.this);

                if (handler != null) {
                    // shownTime is stamped before the first progress message so the percentage
                    // starts near 0.
                    shownTime = System.currentTimeMillis();
                    handler.sendEmptyMessage(REFRESH_PROGRESS);
                }
            }

            bindTag();

            // The style 13 video starts only after the image loaded successfully, so the image
            // stays as its backdrop or fallback.
            if (adItem.getStyle() == 13) {
                String path = playAdVideo();
                if (!TextUtils.isEmpty(path)) {
                    Logger.info(TAG, "playAdVideo:" + path);
                }
            }
        }
    }

    private void bindTag() {
        View v = getView();
        if (null == v) return;
        // The tag view is shown only when the item has a non-empty tag; otherwise it is hidden.
        TextView tvTag = (TextView) v.findViewById(R.id.fi);
        if (null == tvTag) return;
        String tag = adItem == null ? "" : adItem.getTag();
        if (TextUtils.isEmpty(tag)) {
            tvTag.setVisibility(View.GONE);
            return;
        }
        tvTag.setVisibility(View.VISIBLE);
        tvTag.setText(tag);
    }

    // 播放视频广告
    private String playAdVideo() {
        if (getView() == null || videoView == null) {
            return null;
        }
        // Width and height are fractions of screen width, and the centre point is a fraction of
        // screen width and main height; playback is skipped when the product of the four is zero
        // or negative.
        float scale = adItem.getVideoWidth();
        float videoHeight = adItem.getVideoHeight();
        float centerX = adItem.getVideoPointX();
        float centerY = adItem.getVideoPointY();
        if (scale * videoHeight * centerX * centerY <= 0) {
            Logger.error(TAG, "playAdVideo server params error");
            return null;
        }

        // An empty cache path for the video URL means there is nowhere to play from, so nothing
        // starts.
        final String path = AdUtils.getVideoCachePath(adItem.getVideoUrl());
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        // Only a video already downloaded is played; otherwise the cache file is deleted and null
        // is returned.
        if (FileDownloadChecker.isDownloaded(adItem.getVideoUrl())){
            Logger.info(TAG, "style video preload fileDownloadSuccess");
            // 显示视频
            View mask = getView().findViewById(R.id.oe);
            if (mask != null) {
                mask.setVisibility(View.VISIBLE);
            }
            // 显示视频播放器
            int screenWidth = SystemUtils.getScreenWidth();
            // Example with a 1080x1920 screen, size 0.5 by 0.3 and centre 0.5, 0.5: mainHeight is
            // 1593, the video is 540x324, left is 540 - 270 = 270, and top is (int)(796.5 - 162) =
            // 634.
            int mainHeight = (int) (SystemUtils.getScreenHeight() * 0.83);
            int videoWidth = (int) (scale * screenWidth);
            int videoHeight1 = (int) (videoHeight * screenWidth);
            int left = (int) (screenWidth * centerX - videoWidth / 2);
            int top = (int) (mainHeight * centerY - videoHeight1 / 2);
            layoutVideo(left, top, videoWidth, videoHeight1);
            videoView.setVisibility(View.VISIBLE);
            videoView.getUIStateComp().setEnabledButtons(0, 1, 2, 4, 3);

            videoView.addListener(new NoOpPlayerListener() {
                @Override
                public void onPrepared(long duration, long startPos) {
                    // Mute is applied once the player is prepared.
                    videoView.setMute(true);
                }

                @Override
                public void onError(StrikerException e, Uri uri) {
                    Logger.info(TAG, "playAdVideo onError");
                    hideVideo();
                    if (!TextUtils.isEmpty(path)) {
                        FileUtils.deleteFile(path);
                    }
                }

                @Override
                public void onStateChanged(int state) {
                    switch (state) {
                        // State 4 forces the ring to 99 percent.
                        case 4:
                            // 播放完成，进度条走满
                            updateProgress(true);
                            break;
                        default:
                            break;
                    }
                }
            });
            // Plays from the local cache path, not the remote URL.
            videoView.prepare(new VideoConfig(Uri.parse(path)));
            videoView.setPlayWhenReady(true);

        } else {
            Logger.info(TAG, "style video preload error");
            String cachePath = AdUtils.getVideoCachePath(adItem.getVideoUrl());
            if (!TextUtils.isEmpty(cachePath)) {
                FileUtils.deleteFile(cachePath);
            }
            return null;
        }
        return path;
    }

    private void releaseVideo() {
        if (videoView != null) {
            videoView.release();
        }
    }

    private void hideVideo() {
        if (videoView != null) {
            videoView.setVisibility(View.GONE);
        }
    }

    /**
     * On transition pages only, progress is elapsed time over show duration; for example, 1250 ms
     * of 5000 gives 25. force gives 99, and a zero duration or negative result gives 0.
     */
    private void updateProgress(boolean force) {
        if (!fromWhere && getView() != null) {
            RoundProgressBar progressBar = (RoundProgressBar) getView().findViewById(R.id.od);
            if (progressBar != null) {
                long pass = System.currentTimeMillis() - shownTime;
                long duration = getDuration();
                int percent = 0;
                if (force) {
                    percent = 99;
                } else {
                    if (duration > 0) {
                        percent = (int) (100 * pass / duration);
                    }
                }
                if (percent <= 0) {
                    percent = 0;
                }
                progressBar.setProgress(percent);
            }
        }
    }

    // 设置视频位置
    private void layoutVideo(int left, int top, int width, int height) {

        if (videoView != null) {

            // Copies the current size into margin params, puts the left and top offsets into
            // margins, then builds RelativeLayout params whose width and height are set
            // explicitly.
            ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(videoView.getLayoutParams());

            margin.setMargins(left, top, margin.width + left, margin.height + top);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
            layoutParams.width = width;
            layoutParams.height = height;

            videoView.setLayoutParams(layoutParams);
        }

    }


    private int getDuration() {
        // With no item this returns 0, which keeps updateProgress at 0 percent.
        return (adItem == null) ? 0 : AdHelper.getShowDuration(adItem);
    }


    /**
     * Together with getSlotId, this names the slot used to register, load, match callbacks and
     * unregister; subclasses may override both.
     */
    protected String getSlotName() {
        return "STARTUP";
    }

    protected String getSlotId() {
        return "1";
    }

    // 加载广告
    @Override
    public void onAdLoaded(AdProvider mgr) {
        // Only a provider whose slot id equals getSlotName is accepted; any other callback posts
        // the finish runnable.
        if (mgr != null && !TextUtils.isEmpty(getSlotName())
                && getSlotName().equals(mgr.getSlotId())) {
            if (getSlotId() != null){
                adItem = mgr.fetchAd(getSlotId());
            }

            // 立即上报收到开屏页数据
            GalaxyEventReporter.reportLv(adItem == null ? "启动_空白" : "启动");
            if (adItem == null) {
                handler.post(finishRunnable);
            } else {
                setupAdView();
            }
        } else {
            handler.post(finishRunnable);
        }
    }

    private static final int REFRESH_PROGRESS = 1;

    //  广告结束
    private final Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            // Only transition pages finish the activity; on the launch screen this runnable does
            // nothing.
            if (!fromWhere & (getActivity() != null)) {
                getActivity().finish();
            }
        }
    };
}
