/*
 * Shows a full-screen startup campaign, either a local video or a swipeable set of local images
 * described by the ExtraAdBean in the launching intent, and closes when the user skips, taps an
 * entry button or nothing can be shown. For video, onResume prepares playback and onStop saves the
 * position and stops. The player listener seeks back once prepared and runs the ending animation.
 * For images, a pager adapter prebuilds one view per file with entry buttons on the last page, and
 * a page listener fades the corner buttons as that page slides in. Sharing pauses the video and
 * fills the share picker from buildSnsArgs.
 */
package com.netease.nr.biz.ad;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.glide.GlideHelper;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.media.NTESVideoView;
import com.netease.newsreader.newarch.media.model.VideoConfig;
import com.netease.newsreader.newarch.media.listener.NoOpPlayerListener;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.newsreader.newarch.view.ImgIconIndicator;
import com.netease.nr.base.activity.BaseActivity;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.biz.sns.ui.select.SnsSelectFragment;
import com.netease.nr.biz.sns.util.SnsManager;
import com.netease.nr.biz.sns.util.qq.QqShareHelper;
import com.netease.striker2.StrikerException;
import com.netease.util.fragment.DialogFragment;
import com.nt.topline.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎页广告页面
 *
 */
public class ExtraAdActivity extends BaseActivity implements SnsSelectFragment.SnsArgsBuilder {

    /**
     * Intent extra key under which onCreate reads the serialized ExtraAdBean; a missing or wrongly
     * keyed extra makes onCreate finish at once.
     */
    private static String argBeanKey = "ARG_BEAN";
    private NTESVideoView videoView;
    private ViewPager viewPager;
    private ImgIconIndicator indicator;
    private View imageContainer;
    private View skipView;
    private View shareView;
    private ImageView voiceView;
    private ImageView enterNewsView;
    private ImageView enterActivityView;
    private View adContainer;
    private LinearLayout buttonLayout;
    /**
     * Current mute state. It starts true and is overwritten by startVideo from the bean's default
     * voice flag. onPrepared and resumeVideo reapply it, so a re-prepared or resumed player keeps
     * the user's last choice.
     */
    private boolean muted = true;
    /**
     * Position to seek to once the player is prepared. It starts at 1, so the first prepare seeks
     * to 1. releasePlayer replaces it with the stop position, so playback continues from there
     * after the activity comes back from the background.
     */
    private long playPosition = 1;
    private ExtraAdBean adBean;
    private SnsSelectFragment shareFragment;
    private boolean isVideoAd = false;
    /**
     * Set once animateOut runs. After that, onResume no longer restarts the video, resumeVideo
     * does nothing, and onStop finishes a video ad instead of only stopping it.
     */
    private boolean introShown = false;
    /**
     * True only between pauseVideo and resumeVideo, so a dismissed share dialog resumes the video
     * only if the share button actually paused it.
     */
    private boolean pausedByShare = false;

    /**
     * Without a bean the activity finishes before any layout is set. Otherwise the window goes
     * full-screen, the layout and click handlers are wired, and the bean is marked as shown. The
     * share, voice and skip buttons follow the bean's flags, and then either the video or the
     * image layout is chosen. Video playback itself starts later, in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adBean = (ExtraAdBean) getIntent().getSerializableExtra(argBeanKey);
        if (adBean == null) {
            finish();
            return;
        }
        beforeSetContentView();
        this.setContentView(R.layout.ef);
        afterSetContentView();
        videoView = (NTESVideoView) findViewById(R.id.s6);
        buttonLayout = (LinearLayout) findViewById(R.id.s8);
        adContainer = findViewById(R.id.gj);
        enterNewsView = (ImageView) findViewById(R.id.sa);
        enterActivityView = (ImageView) findViewById(R.id.sb);
        imageContainer = findViewById(R.id.s7);
        viewPager = (ViewPager) findViewById(R.id.kf);
        indicator = (ImgIconIndicator) findViewById(R.id.h3);
        voiceView = (ImageView) findViewById(R.id.s9);
        // The event suffix names the new state: sound on or muted. The event is reported for
        // either ad type, but setMuted ignores the call for image ads, so the toggle only has an
        // effect on video.
        voiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (muted) {
                    GalaxyEventReporter.reportStartPage(adBean.getActivityTitle() + "_开启声音");
                    setMuted(false);
                } else {
                    GalaxyEventReporter.reportStartPage(adBean.getActivityTitle() + "_静音");
                    setMuted(true);
                }
            }
        });
        skipView = findViewById(R.id.s_);
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GalaxyEventReporter.reportStartPage(adBean.getActivityTitle() + "_跳过");
                finish();
            }
        });
        shareView = findViewById(R.id.ef);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GalaxyEventReporter.reportStartPage(adBean.getActivityTitle() + "_分享");
                pauseVideo();
                showShareDialog();
            }
        });
        // The bean is flagged as shown before either ad type is chosen, so it stays flagged even
        // if showImageAd later finishes for lack of images.
        adBean.setShowed(true);// 0.显示过了
        GalaxyEventReporter.reportStartPage(adBean.getActivityTitle() + "_播放");
        shareView.setVisibility(adBean.showShare() ? View.VISIBLE : View.GONE);
        voiceView.setVisibility(adBean.showVoice() ? View.VISIBLE : View.GONE);
        skipView.setVisibility(adBean.showSkip() ? View.VISIBLE : View.GONE);

        // For video ads this activity-level button decides the ending: animateOut fades its
        // container in only when the button is visible, and otherwise closes the page.
        Bitmap enterNewsBitmap = adBean.getEnterNewsBitmap();
        // 进入应用的按钮
        if (enterNewsBitmap != null) {
            enterNewsView.setImageBitmap(enterNewsBitmap);
            enterNewsView.setVisibility(View.VISIBLE);
            enterNewsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GalaxyEventReporter.reportStartPage(adBean.getActivityTitle() + "_进入示例应用");
                    finish();
                }
            });
        } else {
            enterNewsView.setVisibility(View.GONE);
        }
        // 进入活动的按钮
        Bitmap enterActivityBitmap = adBean.getEnterActivityBitmap();
        // The activity button appears only when both its bitmap and a non-empty target URL exist.
        // Tapping it opens the URL through NewsRouter.openWeb and then closes this page.
        if (enterActivityBitmap != null && !TextUtils.isEmpty(adBean.getEnter_activity_url())) {
            enterActivityView.setImageBitmap(enterActivityBitmap);
            enterActivityView.setVisibility(View.VISIBLE);
            enterActivityView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GalaxyEventReporter.reportStartPage(adBean.getActivityTitle() + "_进入活动");
                    NewsRouter.openWeb(ExtraAdActivity.this, adBean.getEnter_activity_url());
                    finish();
                }
            });
        } else {
            enterActivityView.setVisibility(View.GONE);
        }
        // Cached because setMuted, pauseVideo, resumeVideo, releasePlayer and onStop all branch on
        // it.
        isVideoAd = adBean.isVideoAd();
        if (isVideoAd) {
            showVideoLayout();
        } else {
            showImageAd();
        }
    }

    /**
     * Only the default back handling, which finishes the activity; onDestroy then releases the
     * player.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 播放完视频后右侧按钮的动画
     * 使用ViewPropertyAnimator
     */
    private void animateOut() {
        // introShown is set first so later lifecycle callbacks treat the video as over, and sound
        // is muted. When the bean exists and the entry button is visible, the entry container
        // fades in over 650 ms and the right-side buttons slide away. Otherwise nothing follows
        // the video and the activity closes.
        introShown = true;
        this.setMuted(true);
        if (adBean != null && enterNewsView.getVisibility() == View.VISIBLE) {
            adContainer.setVisibility(View.VISIBLE);
            adContainer.setAlpha(0);
            adContainer.animate().alpha(1).setDuration(650).start();
            LinearInterpolator linearInterpolator = new LinearInterpolator();
            if (skipView.getVisibility() == View.VISIBLE) {
                // The distance is the fj dimension plus the skip button's measured width. For
                // example, 24 px plus 120 px moves the button column 144 px right and the skip
                // button 144 px left while it fades. Clickability is turned off so the fading
                // button cannot be tapped.
                int translation = getResources().getDimensionPixelSize(R.dimen.fj) + skipView.getMeasuredWidth();
                buttonLayout.animate().translationX(translation).setInterpolator(linearInterpolator).setDuration(500).start();
                // 跳过按钮淡出
                skipView.setClickable(false);
                skipView.animate().alpha(0).setDuration(300).setInterpolator(linearInterpolator).start();
                skipView.animate().translationX(-translation).setInterpolator(linearInterpolator).setDuration(500).start();

            }
            // The voice button slides by the fj dimension plus the share button's measured width
            // and fades out. It is made unclickable so a tap during or after the fade does not
            // toggle sound.
            int translation = getResources().getDimensionPixelSize(R.dimen.fj) + shareView.getMeasuredWidth();
            voiceView.setClickable(false);
            voiceView.animate().alpha(0).setDuration(300).setInterpolator(linearInterpolator).start();
            voiceView.animate().translationX(translation).setInterpolator(linearInterpolator).setDuration(500).start();
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A share dialog still showing when the activity returns is removed, so the ad is not left
        // covered by it.
        if (shareFragment != null && shareFragment.getDialog() != null && shareFragment.getDialog().isShowing()){
            shareFragment.removeFromActivity();
        }
        // Each resume re-prepares the video from the local file until the ending animation has
        // run. The saved playPosition lets playback continue where onStop stopped it.
        if (!introShown) {
            startVideo();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 视频播放完毕在后台的话，直接退出
        if (isVideoAd && introShown) {
            finish();
        } else {
            // 在后台停止画面
            releasePlayer(false);
        }
    }

    @Override
    protected void onDestroy() {
        // The player is released before super.onDestroy. releasePlayer catches any exception from
        // the player, so destruction still proceeds.
        releasePlayer(true);
        super.onDestroy();
    }

    /**
     * 分享
     */
    private void showShareDialog() {
        // The builder hands every argument request back to this activity's buildSnsArgs, so the
        // picker always uses the bean's share fields.
        shareFragment = new SnsSelectFragment.Builder() {

            @Override
            public Bundle buildSnsArgs(DialogFragment fragment, String type) {
                return ExtraAdActivity.this.buildSnsArgs(fragment, type);
            }
        }.withDefaultTypes().setTitle(getString(R.string.wj)).setDismissListener(
                new SnsSelectFragment.DismissListener() {
                    @Override
                    public void onDismissed() {
                        // A negative selected index counts as a cancelled share, and only then
                        // does the video resume. After a chosen share the video stays paused.
                        if (shareFragment != null && shareFragment.getSelectedIndex() < 0) {
                            // 取消分享
                            resumeVideo();
                        }

                    }
                }).show(this);
    }

    /**
     * Builds the share arguments from the bean's title, digest, URL and image. The URL goes under
     * both the wap URL key and the spare link key. For sina the content is replaced by the title
     * and URL joined with no separator, so title "Sale" and URL "u" give "Saleu". QQ types switch
     * to the bundle returned by QqShareHelper, and the remaining keys are written into that
     * returned bundle.
     */
    @Override
    public Bundle buildSnsArgs(DialogFragment fragment, String type) {

        String share_title = adBean.getShare_title();
        String share_content = adBean.getShare_digest();
        String share_url = adBean.getShare_url();
        String share_file_url = adBean.getShare_img();

        Bundle bundle = new Bundle();
        bundle.putString("share_title", share_title);
        bundle.putString("share_content", share_content);
        bundle.putString("share_wap_url", share_url);
        bundle.putString("sns_spare_sharelink", share_url);

        if ("sina".equals(type)) {
            StringBuilder builder = new StringBuilder();
            builder.append(share_title).append(share_url);
            bundle.putString("share_content", builder.toString());
        }
        if (SnsManager.isQqType(type)) {
            // 如果是QQ的平台，设置QQ分享的bundle
            bundle = QqShareHelper.shareByPlatform(this, type, share_title, share_content, share_file_url, share_url, bundle);
        }

        Bundle weixinBundle = new Bundle();
        // Every type except the two yixin ones gets the URL under weixin_web_url in the nested
        // share_other bundle. Yixin types get an empty nested bundle.
        if (!"yixin".equals(type) && !"yixin_timeline".equals(type)) {
            weixinBundle.putString("weixin_web_url", share_url);
        }
        bundle.putBundle("share_other", weixinBundle);

        bundle.putString("share_pic", share_file_url);

        // statistic
        if (!TextUtils.isEmpty(share_url)) {
            // A URL longer than 37 characters is reported by its last 37 characters, so a
            // 50-character URL is reported from index 13 on. An empty or null URL is not reported
            // at all.
            GalaxyEventReporter.reportShare("web", share_url.length() > 37 ? share_url.substring(share_url.length() - 37) : share_url, type);
        }
        return bundle;
    }

    /**
     * Does nothing for image ads or without a video view, so for image ads the muted field and the
     * voice icon never change. Otherwise the icon, the player and the field are updated together.
     */
    private void setMuted(boolean mute) {
        if (!isVideoAd || videoView == null) {
            return;
        }
        if (voiceView != null) {
            voiceView.setImageResource(mute ? R.drawable.q : R.drawable.h);
        }
        videoView.setMute(mute);
        this.muted = mute;
    }

    // //////////////////////////////////////////////////////
    // 以下为视频播放播放控制功能
    // //////////////////////////////////////////////////////

    private void releasePlayer(boolean needRelease) {
        try {
            if (isVideoAd && videoView != null) {
                // Saves the position before stopping. onPrepared seeks back to it when playback
                // is prepared again.
                playPosition = videoView.getCurrentPosition();
                videoView.stop();
                // onStop only stops the player, so the same view can be prepared again on resume;
                // release is requested only from onDestroy.
                if (needRelease) {
                    videoView.release();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a video ad is paused. pausedByShare records that this pause came from the share button,
     * so resumeVideo undoes exactly this pause.
     */
    private void pauseVideo() {
        if (isVideoAd && videoView != null) {
            videoView.setPlayWhenReady(false);
            pausedByShare = true;
        }
    }

    private void resumeVideo() {
        // Resumes only a video that pauseVideo paused and that has not reached its ending
        // animation. The mute state is reapplied so the player keeps the user's choice.
        if (videoView != null && isVideoAd && !introShown && pausedByShare) {
            videoView.setPlayWhenReady(true);
            setMuted(muted);
            pausedByShare = false;
        }
    }

    /**
     * The campaign covers the whole screen, status bar included.
     */
    private void beforeSetContentView() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void afterSetContentView() {
        // The action bar is hidden only when the activity has one.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    private void startVideo() {
        // Needs a video ad, a video view and a local source file; without the file nothing is
        // prepared. The listener is registered before prepare, so the prepare and error callbacks
        // reach it. Each call registers another listener.
        if (isVideoAd && videoView != null && adBean.getSourceFileLocal() != null) {
            setupVideoListener();
            VideoConfig config = new VideoConfig(Uri.fromFile(adBean.getSourceFileLocal()));
            videoView.prepare(config);
            videoView.setPlayWhenReady(true);
            // The initial sound comes from the bean: defaultVoice true starts with sound and false
            // starts muted. This also resets the muted field, which onPrepared then reapplies.
            setMuted(adBean.defaultVoice() ? false : true);
        }
    }

    /**
     * Only swaps visibility, hiding the image container and showing the video view; onResume
     * starts playback separately.
     */
    private void showVideoLayout() {
        if (imageContainer != null) {
            imageContainer.setVisibility(View.GONE);
        }
        if (videoView != null) {
            videoView.setVisibility(View.VISIBLE);
        }
    }

    private void setupVideoListener() {
        if (videoView != null) {
            VideoPlaybackListener listener = new VideoPlaybackListener();
            videoView.getUIStateComp().setEnabledButtons(2, 3, 4);
            videoView.addListener(listener);
        }
    }

    /**
     * 显示图片广告的逻辑
     */
    private void showImageAd() {
        if (imageContainer != null) {
            imageContainer.setVisibility(View.VISIBLE);
        }
        if (videoView != null) {
            videoView.setVisibility(View.GONE);
        }
        List<File> list = null;
        if (adBean != null) {
            list = adBean.getImageList();
        }
        // With no image files there is nothing to show, so the page closes before any adapter is
        // created. This also means the adapter below always gets a non-null bean and a non-empty
        // list.
        if (list == null || list.isEmpty()) {
            finish();
            return;
        }
        // The last pager page carries its own entry buttons. Their clicks report the same events
        // as the activity-level buttons and also close the page; the activity button opens its URL
        // first.
        viewPager.setAdapter(new ExtraAdPagerAdapter(GlideHelper.with(this), adBean, new ExtraAdPagerAdapter.EntryClickListener() {

            @Override
            public void onEnterNewsClick() {
                GalaxyEventReporter.reportStartPage(adBean.getActivityTitle() + "_进入示例应用");
                finish();
            }

            @Override
            public void onEnterActivityClick() {
                GalaxyEventReporter.reportStartPage(adBean.getActivityTitle() + "_进入活动");
                if (adBean != null) {
                    NewsRouter.openWeb(ExtraAdActivity.this, adBean.getEnter_activity_url());
                }
                finish();
            }
        }));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                // With N pages, any position before N-2, or N-2 at rest, restores full alpha,
                // clickability and zero translation for the visible buttons. While page N-2 slides
                // toward the last page, the buttons fade and slide out with the swipe. Position
                // N-1 matches neither branch, so the last state stays. With one page, N-2 is -1
                // and neither branch runs.
                if (position < viewPager.getAdapter().getCount() - 2 || (position == viewPager.getAdapter().getCount() - 2 && offset == 0)) {
                    if (skipView.getVisibility() == View.VISIBLE) {
                        skipView.setAlpha(1);
                        skipView.setClickable(true);
                    }
                    if (voiceView.getVisibility() == View.VISIBLE) {
                        voiceView.setAlpha(1);
                        voiceView.setClickable(true);
                    }
                    voiceView.setTranslationX(0);
                    skipView.setTranslationX(0);
                    buttonLayout.setTranslationX(0);
                } else if (position == viewPager.getAdapter().getCount() - 2 && offset != 0) {
                    // The fade runs 1.5 times faster than the swipe and is clamped to 0..1. An
                    // offset of 0.4 gives alpha 0.4, and any offset above about 0.67 gives 0, so
                    // the buttons are gone before the last page settles.
                    float scale = 1 - offset * 1.5f;// 让按钮提前消失
                    scale = scale > 1 ? 1 : scale < 0 ? 0 : scale;
                    if (skipView.getVisibility() == View.VISIBLE) {
                        skipView.setAlpha(scale);
                        int translation = getResources().getDimensionPixelSize(R.dimen.fj) + skipView.getMeasuredWidth();
                        // The button column moves right and the skip button moves left in
                        // proportion to the offset. With a 144 px distance and an offset of 0.5,
                        // each moves 72 px.
                        buttonLayout.setTranslationX(translation * offset);
                        skipView.setTranslationX(translation * -offset);
                        skipView.setClickable(false);
                    }
                    if (voiceView.getVisibility() == View.VISIBLE) {
                        voiceView.setAlpha(scale);
                        int translation = getResources().getDimensionPixelSize(R.dimen.fj) + shareView.getMeasuredWidth();
                        voiceView.setTranslationX(translation * offset);
                        voiceView.setClickable(false);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        indicator.setViewPager(viewPager);
        indicator.setMinLimitToShow(1);
        indicator.refreshIndicators();

    }

    /**
     * Player callbacks for the video ad. Once prepared, the player seeks to the saved position and
     * mute is reapplied, and any playback error closes the page. State code 4 runs the ending
     * animation, guarded by introShown so it runs once. Size changes are only logged.
     */
    private final class VideoPlaybackListener extends NoOpPlayerListener {

        @Override
        public void onPrepared(long duration, long estimateTs) {
            if (videoView != null) {
                videoView.seekTo(playPosition);
            }
            setMuted(muted);
        }

        @Override
        public void onError(StrikerException ex, Uri uri) {
            finish();
        }

        @Override
        public void onStateChanged(int stateCode) {
            switch (stateCode) {
                case 4:
                    if (!introShown) {
                        animateOut();
                    }
                    break;
            }
        }

        @Override
        public void onVideoSizeChanged(int width, int height, int sar_num, float sar_den) {
            Logger.debug(logTag, "video width-height " + width + "-" + height);
        }
    }

    /**
     * Builds all page views once in the constructor and keeps them in pageViews. instantiateItem
     * and destroyItem then add and remove those same view objects, and the image is loaded again
     * each time a page is instantiated.
     */
    private static class ExtraAdPagerAdapter extends PagerAdapter {
        private ArrayList<View> pageViews;
        private List<File> imageFiles;
        private GlideRequestManager imageLoader;
        private ExtraAdBean adBean;
        private EntryClickListener listener;

        public ExtraAdPagerAdapter(GlideRequestManager imageLoader, ExtraAdBean adBean, EntryClickListener listener) {
            this.adBean = adBean;
            imageFiles = adBean.getImageList();
            this.imageLoader = imageLoader;
            this.listener = listener;
            pageViews = new ArrayList<View>();
            if (imageFiles == null) {
                return;
            }
            // Each file except the last gets a bare ImageView, and the last gets the inflated
            // entry layout. With 3 files, pages 0 and 1 are ImageViews and page 2 is the entry
            // layout.
            for (int i = 0; i < imageFiles.size(); i++) {
                if (i == imageFiles.size() - 1) {// 最后一页
                    View pageView = View.inflate(BaseApplication.getInstance(), R.layout.eh, null);
                    View adContainer = pageView.findViewById(R.id.gj);
                    final ImageView enterNewsView = (ImageView) pageView.findViewById(R.id.sa);
                    if (adBean != null) {
                        Bitmap enterNewsBitmap = adBean.getEnterNewsBitmap();
                        if (enterNewsBitmap != null) {
                            enterNewsView.setVisibility(View.VISIBLE);
                            enterNewsView.setImageBitmap(enterNewsBitmap);
                            enterNewsView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (ExtraAdPagerAdapter.this.listener != null)
                                        ExtraAdPagerAdapter.this.listener.onEnterNewsClick();
                                }
                            });
                        } else {
                            enterNewsView.setVisibility(View.GONE);
                        }
                    }

                    final ImageView enterActivityView = (ImageView) pageView.findViewById(R.id.sb);
                    Bitmap enterActivityBitmap = adBean.getEnterActivityBitmap();
                    if (enterActivityBitmap != null && !TextUtils.isEmpty(adBean.getEnter_activity_url())) {
                        enterActivityView.setVisibility(View.VISIBLE);
                        enterActivityView.setImageBitmap(enterActivityBitmap);
                        enterActivityView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (ExtraAdPagerAdapter.this.listener != null)
                                    ExtraAdPagerAdapter.this.listener.onEnterActivityClick();
                            }
                        });
                    } else {
                        enterActivityView.setVisibility(View.GONE);
                    }

                    // The entry container is hidden whenever the news button is not visible, even
                    // if the activity button is, so the activity button shows only next to the
                    // news button.
                    if (enterNewsView.getVisibility() != View.VISIBLE) {
                        adContainer.setVisibility(View.GONE);
                    }
                    pageViews.add(pageView);
                } else {
                    pageViews.add(new ImageView(BaseApplication.getInstance()));
                }
            }
        }

        @Override
        public int getCount() {
            // The count comes from the file list, and the constructor made one view per file, so
            // positions line up with pageViews.
            return imageFiles.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Only detaches the view for this position from the pager; the view stays in pageViews and
         * is added again later.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pageViews.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {

            // The page kind is told apart by type. A bare ImageView gets the image directly, while
            // the entry layout gets it in its hc child view.
            if (pageViews.get(position) instanceof ImageView) {
                GlideHelper.loadImage(imageLoader, (ImageView) pageViews.get(position), imageFiles.get(position));
            } else {
                View pageView = pageViews.get(position);
                ImageView loadingView = (ImageView) pageView.findViewById(R.id.hc);
                GlideHelper.loadImage(imageLoader, loadingView, imageFiles.get(position));
            }
            ((ViewPager) container).addView(pageViews.get(position), 0);
            return pageViews.get(position);
        }

        /**
         * showImageAd implements this interface. The adapter forwards last-page button clicks
         * through it and skips the call when no listener is set.
         */
        private interface EntryClickListener {
            void onEnterNewsClick();
            void onEnterActivityClick();
        }
    }

}
