/*
 * Shows a full-screen activity styled as a dialog, either for one collected card or, when handed a
 * user id string, an introduction prompt, and animates it in and out. A static flag lets only one
 * instance launch at a time, and finish clears it. readIntent sets cardState, and setupButtons,
 * onClick and applyButtonTheme all switch on it. Closing with animation runs a shrink, then a
 * delayed fly-away toward the launch position, then finish and an event post. Sharing uploads the
 * card through a request and hands the returned image URL to a share screen.
 */
package com.netease.nr.biz.collect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.netease.newsreader.framework.event.EventCenter;
import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.framework.net.request.parser.PassThroughParser;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.base.dialog.DialogFactory;
import com.netease.newsreader.newarch.base.dialog.base.NRDialogFragment;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.newsreader.newarch.request.CommonRequest;
import com.netease.nr.base.activity.BaseActivity;
import com.netease.nr.base.config.ConfigCollectCard;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.request.core.RequestInfo;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.collect.bean.RequestCardData;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.sns.ui.ShareActivity;
import com.netease.nr.biz.sns.ui.select.SnsSelectFragment;
import com.netease.nr.biz.sns.util.SnsManager;
import com.netease.nr.biz.sns.util.qq.QqShareHelper;
import com.netease.util.bitmap.BitmapUtils;
import com.netease.util.cache.ntescache.bitmap.NTESImageView;
import com.netease.util.fragment.DialogFragment;
import com.netease.util.system.SystemUtils;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;
import com.nt.topline.debug.DebugSwitches;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;

/**
 * 采集卡专用弹窗
 */
public class CollectCardDialog extends BaseActivity implements View.OnClickListener, SnsSelectFragment.DismissListener, SnsSelectFragment.SnsArgsBuilder {
    /**
     * Intent extra keys: the card data or user id, the entry animation type, and the fly-away
     * target position.
     */
    private static final String ARG_PARAM_DATA = "intent_key_data";
    private static final String ARG_PARAM_TYPE = "intent_key_type";
    private static final String ARG_START_LOCATION = "intent_key_position";

    /**
     * Posted through EventCenter with a null payload once the fly-away animation has ended and the
     * activity has finished.
     */
    private static final String CARD_FLY_ANIMATION_END_EVENT = "key_collect_card_anim_end";
    /**
     * Static, so it is shared by every launch: start sets it false and only finish sets it back to
     * true.
     */
    private static boolean canLaunch = true;

    private View contentView;

    private NRDialogFragment progressDialog;
    private int dataType;
    private RequestCardData cardData;
    private String userKey;
    //未登录介绍、大卡、普通卡、已集齐时的按钮状态
    private static final int STATUS_NOT_LOGIN = 0, STATUS_CARD = 1, STATUS_GETTING = 2, STATUS_OVER = 3;
    /**
     * Only showCard changes this, so the introduction path keeps STATUS_NOT_LOGIN for the whole
     * lifetime.
     */
    private int cardState = STATUS_NOT_LOGIN;
    /**
     * Guards close against running twice, and is also held false while an entry animation plays,
     * so close requests during entry are dropped.
     */
    private boolean canClose = true;
    /**
     * onClick ignores every click while this is false; the entry animations clear it on start and
     * set it again on end.
     */
    private boolean touchEnabled = true;

    /**
     * Kept as fields so resetAnimations can strip their listeners and cancel them.
     */
    private AnimatorSet showAnimator, enterAnimator, exitAnimator;
    /**
     * Scale the content reaches at the end of the shrink step, before it flies away.
     */
    private float shrinkScale = 0.1F;
    /**
     * Degrees of rotation applied during the fly-away.
     */
    private float rotationAngle = -40;

    private View LoadTask;
    private NTESImageView cardImageView, collectImageView;
    private ImageView LoadHelper;
    //position
    private int[] startLocation;

    private int topInset; //状态栏高度
    private int pivotStartY; //入场动画开始时的 Y 轴支点
    private int pivotStartX, pivotCenterX; //入场动画开始与结束时的 X 轴支点
    private int pivotCenterY; //屏幕中间的 Y 轴位置
    /**
     * Set in onCreate to 21dp converted to pixels and added to the target Y of the fly-away.
     */
    private float translateYOffset; //fly away动画，Y轴额外偏移

    /**
     * 不指定 type 直接进入
     */
    public static void start(Activity activity, Serializable data, int[] position) {
        // Type -1 is not 2, so startEntryAnimation uses the flip-in animation for this overload.
        start(activity, data, -1, position);
    }

    /**
     * @param data     卡片时为{@link RequestCardData}，自述介绍时为 userId
     * @param position fly away动画的目标位置
     */
    public static void start(Activity activity, Serializable data, int type, int[] position) {
        // A second call made before the current dialog finishes is silently ignored, so a double
        // tap opens only one dialog.
        if (canLaunch) {
            canLaunch = false;
            Intent i = new Intent(activity, CollectCardDialog.class);
            i.putExtra(ARG_PARAM_TYPE, type);
            i.putExtra(ARG_PARAM_DATA, data);
            i.putExtra(ARG_START_LOCATION, position);
            activity.startActivity(i);
        }
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e3);
        topInset = SystemUtils.getStatusBarHeight(this);
        // Start pivot Y is the status bar height plus two dimension resources, giving a point near
        // the top of the content instead of the screen center.
        pivotStartY = topInset + getResources().getDimensionPixelSize(R.dimen.bt) + getResources().getDimensionPixelSize(R.dimen.ab);
        pivotStartX = pivotCenterX = SystemUtils.getScreenWidth() / 2;
        pivotCenterY = SystemUtils.getScreenHeight() / 2;
        translateYOffset = SystemUtils.dipToPx(getResources(), 21);
        // The window excludes the status bar, e.g. a 1920px screen with a 60px status bar gives a
        // 1860px tall window.
        int dialogHeight = SystemUtils.getScreenHeight() - topInset;
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, dialogHeight);
        getWindow().setGravity(Gravity.CENTER);
        setFinishOnTouchOutside(false);
        // The framework content container is the single view that every animation here moves,
        // scales and fades.
        contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        initViews();
        readIntent();
        startEntryAnimation();
        setupButtons();
    }

    @Override
    public int getBackgroundColorRes() {
        return android.R.color.transparent;
    }

    private void initViews() {
        LoadTask = findViewById(R.id.qz);
        cardImageView = (NTESImageView) findViewById(R.id.r4);
        cardImageView.setRoundR(6);
        LoadHelper = (ImageView) findViewById(R.id.r3);
        collectImageView = (NTESImageView) findViewById(R.id.r1);
        collectImageView.setRoundR(6);
    }

    /**
     * A String extra leads to the introduction and RequestCardData to a card; any other value,
     * including null, loads nothing and leaves cardState at STATUS_NOT_LOGIN.
     */
    private void readIntent() {
        Intent intent = getIntent();

        /**
         * 卡片时 intent 中传递 {@link RequestCardData}
         * 自述介绍时 intent 中传递 userId
         */
        Serializable data = intent.getSerializableExtra(ARG_PARAM_DATA);

        dataType = intent.getIntExtra(ARG_PARAM_TYPE, -1);
        startLocation = intent.getIntArrayExtra(ARG_START_LOCATION);
        // The fallback keeps playFlyAwayAnimation from indexing a null array; the card then flies
        // toward translation (0, translateYOffset).
        if (startLocation == null) {
            startLocation = new int[2];
        }
        if (data instanceof String) {
            showIntroduction(data.toString());
        } else if (data instanceof RequestCardData) {
            showCard((RequestCardData) data);
        }
    }

    private void startEntryAnimation() {
        // Type 2 plays the scale-from-small open animation; every other value, including the
        // default -1, plays the flip-in.
        if (dataType == 2) {
            playOpenAnimation();
        } else {
            playEntryAnimation();
        }
    }

    /**
     * userKey is stored so close can later mark the introduction as seen for this user.
     */
    private void showIntroduction(final String userId) {
        GalaxyEventReporter.reportCollectCard("未登录弹窗");
        userKey = userId;
        String url = ConfigCollectCard.getIntroductionImgUrl(userId);
        loadImageInto(LoadTask, url);
    }

    private void showCard(RequestCardData data) {
        GalaxyEventReporter.reportCollectCard("卡片");
        cardData = data;
        // The state starts as STATUS_GETTING, card type "2" moves it to STATUS_CARD with the big
        // background, and a full collection overrides either to STATUS_OVER. For example, a type
        // "2" card that completes the collection ends as STATUS_OVER but keeps the big background,
        // since cardBgUrl has already been switched.
        cardState = STATUS_GETTING;
        //默认为小卡
        String cardBgUrl = cardData.getAndroidSmallBg();
        String cardImageUrl = cardData.getCardImage();
        //判断大卡 and 集齐
        if ("2".equals(cardData.getCardType())) {
            cardState = STATUS_CARD;
            cardBgUrl = cardData.getAndroidBigBg();
        }
        if (cardData.isCollectionAll()) {
            cardState = STATUS_OVER;
        }
        loadImageInto(LoadTask, cardBgUrl);
        // STATUS_CARD shows the layout with the card and prize images; the other two card states
        // show the collect layout and wire its share button to onClick.
        switch (cardState) {
            case STATUS_CARD:
                View luckyLayout = findViewById(R.id.r2);
                if (luckyLayout != null) {
                    luckyLayout.setVisibility(View.VISIBLE);
                }
                loadImageInto(cardImageView, cardImageUrl);
                loadImageInto(LoadHelper, cardData.getPrizeImage());
                break;
            case STATUS_GETTING:
            case STATUS_OVER:
                View collectLayout = findViewById(R.id.r0);
                if (collectLayout != null) {
                    collectLayout.setVisibility(View.VISIBLE);
                }
                View share = findViewById(R.id.ef);
                if (share != null) {
                    share.setOnClickListener(this);
                }
                loadImageInto(collectImageView, cardImageUrl);
                break;
        }
        // The description text is shown and filled for every card state.
        TextView desc = (TextView) findViewById(R.id.r5);
        if (desc != null) {
            desc.setVisibility(View.VISIBLE);
            desc.setText(cardData.getText());
        }
    }

    /**
     * 等视图测量完成后，按视图尺寸解码本地图片
     */
    private void loadImageInto(@Nullable final View view, @Nullable String imgUrl) {
        try {
            final File file = CollectCardManager.getImageFile(imgUrl);
            if (file == null || !file.exists() || view == null) {
                finish();
                return;
            }
            // Decoding waits for the first pre-draw, when the view has measured sizes, so the
            // bitmap is sampled down to those sizes.
            view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself at once, so each call decodes only once.
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                    int height = view.getMeasuredHeight();
                    int width = view.getMeasuredWidth();
                    Bitmap bitmap = BitmapUtils.decodeSampledBitmap(file.getPath(), width, height);
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                    // ImageViews get the drawable as their image and any other view gets it as
                    // background; onDestroy later reads the bitmaps back from those same places.
                    if (view instanceof ImageView) {
                        ((ImageView) view).setImageDrawable(drawable);
                    } else {
                        view.setBackgroundDrawable(drawable);
                    }
                    // Returning false skips drawing this frame, so the next frame is drawn with
                    // the new image.
                    return false;
                }
            });


        } catch (OutOfMemoryError error) {
            // The catch covers only the file lookup and listener registration; the decode inside
            // onPreDraw runs later, outside this try.
            error.printStackTrace();
            Logger.d("CollectCardDialog", error.toString());
        }

    }

    /**
     * Sets button text and visibility from cardState; if any of the three buttons is absent the
     * activity finishes.
     */
    private void setupButtons() {
        TextView closeButton = (TextView) findViewById(R.id.r6);
        TextView rightButton = (TextView) findViewById(R.id.r7);
        TextView leftButton = (TextView) findViewById(R.id.r8);
        if (closeButton == null || rightButton == null || leftButton == null) {
            finish();
            return;
        }
        // Underlines the close link; of the four states, only STATUS_CARD shows it.
        closeButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        closeButton.getPaint().setAntiAlias(true);
        closeButton.setOnClickListener(this);
        switch (cardState) {
            // In STATUS_NOT_LOGIN the left and right buttons keep the text from the layout.
            case STATUS_NOT_LOGIN:
                closeButton.setVisibility(View.GONE);
                break;
            case STATUS_CARD:
                closeButton.setVisibility(View.VISIBLE);
                rightButton.setText(R.string.hq);
                leftButton.setText(R.string.hm);
                break;
            case STATUS_GETTING:
                closeButton.setVisibility(View.GONE);
                rightButton.setText(R.string.hq);
                leftButton.setText(R.string.hm);
                break;
            case STATUS_OVER:
                closeButton.setVisibility(View.GONE);
                rightButton.setText(R.string.hr);
                leftButton.setText(R.string.ho);
                break;
            default:
                break;
        }
        rightButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (!touchEnabled) {
            return;
        }
        boolean needAnimation = true;
        switch (view.getId()) {
            case R.id.ef: //分享
                GalaxyEventReporter.reportCollectCard("晒卡");
                shareCard();
                return;
            case R.id.r6:   //关闭
                if (cardState == STATUS_NOT_LOGIN) {
                    GalaxyEventReporter.reportCollectCard("未登录关闭");
                } else {
                    GalaxyEventReporter.reportCollectCard("卡片关闭");
                }
                // Closing through this link also switches the collect-card setting off.
                ConfigDefault.setSettingCollectCard(false);
                break;
            case R.id.r7:   //右按钮
                // Viewing in STATUS_CARD or STATUS_GETTING opens the web page and then finishes
                // without animation; the other states close with the animation.
                if (cardState == STATUS_CARD || cardState == STATUS_GETTING) {
                    //查看
                    GalaxyEventReporter.reportCollectCard("卡片查看");
                    openQaPage();
                    needAnimation = false;
                } else if (cardState == STATUS_OVER) {
                    //暂不领取
                    GalaxyEventReporter.reportCollectCard("卡片暂不领取");
                } else if (cardState == STATUS_NOT_LOGIN) {
                    //不感兴趣
                    GalaxyEventReporter.reportCollectCard("未登录不感兴趣");
                }
                break;
            case R.id.r8:  //左按钮
                // When not logged in, tapping this button starts the login flow and finishes
                // without animation; because of the break here, close still marks the introduction
                // as seen.
                if (cardState == STATUS_NOT_LOGIN) {
                    //参与
                    GalaxyEventReporter.reportCollectCard("未登录参与");
                    AccountModel.launchLogin(this, "刷新集卡");
                    needAnimation = false;
                    break;
                } else if (cardState == STATUS_OVER) {
                    //领奖
                    GalaxyEventReporter.reportCollectCard("卡片领奖");
                    openQaPage();
                    needAnimation = false;
                } else {
                    //继续
                    GalaxyEventReporter.reportCollectCard("卡片继续");
                }
                break;
            // Clicks from any other view finish the activity with no animation.
            default:
                needAnimation = false;
                break;
        }
        close(needAnimation);
    }

    private void showShareProgress() {
        // Skips showing another progress dialog while one is already visible.
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        progressDialog = DialogFactory.progress()
                .setContent("正在分享...")
                .setCancelable(true)
                .show(this);
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Has no effect on the introduction path, since only showCard sets cardData; the server gets
     * the card image, name and share URL.
     */
    private void shareCard() {
        if (cardData == null) {
            return;
        }
        showShareProgress();
        RequestInfo request = RequestFactory2.buildShareCardRequest(cardData.getCardImage(), cardData.getCardName(), cardData.getShareUrl());
        if (request == null) {
            return;
        }
        // PassThroughParser hands the raw response string through, and errors are mapped to "" so
        // both outcomes go through onShareResult.
        CommonRequest<String> requestApi = new CommonRequest<String>(request, new PassThroughParser());
        requestApi.setResponseListener(new ResponseListener<String>() {
            @Override
            public void onSuccess(int actionId, String s) {
                onShareResult(s);
            }

            @Override
            public void onError(int errorCode, VolleyError error) {
                onShareResult("");
            }
        });
        VolleyManager.addRequest(requestApi);
    }

    /**
     * Succeeds only for JSON whose code is "1" and whose imgUrl is non-empty; an empty body, a
     * parse that yields null, or any other code shows the same failure toast.
     */
    private void onShareResult(String json) {
        dismissProgress();
        if (TextUtils.isEmpty(json)) {
            ToastHelper.showToast(getApplicationContext(), R.string.wt);
            return;
        }
        HashMap<String, String> map = JsonUtils.fromJson(json, new TypeToken<HashMap<String, String>>() {
        });
        //code 为 1 代表成功，imgUrl 为分享图片的地址
        String imgUrl = "";
        if (map != null && "1".equals(map.get("code")) && !TextUtils.isEmpty(map.get("imgUrl"))) {
            imgUrl = map.get("imgUrl");
        }
        if (TextUtils.isEmpty(imgUrl)) {
            ToastHelper.showToast(getApplicationContext(), R.string.wt);
            return;
        }
        // The background view is hidden before the share screen starts and this activity finishes.
        if (LoadTask != null) {
            LoadTask.setVisibility(View.GONE);
        }
        ShareActivity.start(buildShareBundle(imgUrl), getString(R.string.xe), 1407, null);
        finish();

    }

    /**
     * Builds the share bundle around the uploaded image URL, with per-platform extras placed
     * through SnsManager in a map keyed by type constants. Returns null when there is no card or
     * no URL.
     */
    public Bundle buildShareBundle(String url) {
        if (cardData == null || TextUtils.isEmpty(url)) {
            return null;
        }
        // The title is built from the card name and card text around fixed wording, and both share
        // builders use it.
        String shareTiltle = "我得到了" + cardData.getCardName() + "，" + cardData.getText() + "，一般人我不告诉TA";
        String shareContent = getString(R.string.hu);
        cardData.getCardSmallImage();
        String shareUrl = cardData.getShareUrl();

        Bundle shareItem = new Bundle();
        shareItem.putString("share_title", shareTiltle);
        shareItem.putString("share_content", shareContent);
        shareItem.putString("share_pic", url);

        //按分享平台分别填充参数
        HashMap<String, Bundle> shareTypeRelated = new HashMap<>();
        Bundle basicBundle = new Bundle();
        SnsManager.putOtherBundle(basicBundle, shareTypeRelated, 99);

        HashMap<String, Object> args = new HashMap<>();
        args.put("req_type", 5);
        args.put("imageUrl", url);
        args.put("force_img", true);
        SnsManager.putArgsToTypes(args, shareTypeRelated, 4);
        args.put("title", shareTiltle);
        args.put("targetUrl", url);
        SnsManager.putArgsToTypes(args, shareTypeRelated, 8);

        //内容过长时不带链接
        Bundle sinaBundle = new Bundle();
        // The link is kept only if the whole text stays within 140 characters. For example, a
        // 60-char title, separator, 50-char content, space and 40-char URL gives 152, so the URL
        // is dropped.
        StringBuilder sb = new StringBuilder(shareTiltle).append("：").append(shareContent);
        sb.append(" ").append(shareUrl);
        if (sb.toString().length() <= 140) {
            sinaBundle.putString("share_content", sb.toString());
        } else {
            sinaBundle.putString("share_content", shareTiltle + "：" + shareContent);
        }
        SnsManager.copyArgsToTypes(sinaBundle, shareTypeRelated, 16);

        HashMap<String, Object> qqBundle = new HashMap<>();
        qqBundle.put("share_content", shareTiltle + "：" + shareContent);
        qqBundle.put("share_wap_url", url);
        qqBundle.put("sns_share_url_use_original", true);
        qqBundle.put("%%img%%", url);
        qqBundle.put("force_img", true);

        SnsManager.putArgsToTypes(qqBundle, shareTypeRelated, 1024);

        shareItem.putSerializable("share_type_related", shareTypeRelated);

        // When a share URL exists it is also recorded as the content key, with content type 0.
        if (!TextUtils.isEmpty(shareUrl)) {
            shareItem.putInt("share_content_type", 0);
            shareItem.putString("share_content_key", shareUrl);
        }
        return shareItem;
    }

    @Override
    public Bundle buildSnsArgs(DialogFragment f, String share2WhichSns) {
        if (cardData == null) {
            return null;
        }
        String shareTiltle = "我得到了" + cardData.getCardName() + "，" + cardData.getText() + "，一般人我不告诉TA";
        String shareContent = getString(R.string.hu);
        String shareImage = cardData.getCardSmallImage();
        String shareUrl = cardData.getShareUrl();

        Bundle shareItem = new Bundle();
        shareItem.putString("share_title", shareTiltle);
        shareItem.putString("share_content", shareContent);
        shareItem.putString("share_pic", shareImage);

        if (SnsManager.isWeixinType(share2WhichSns) || SnsManager.isYixinType(share2WhichSns)) {
            Bundle weixin = new Bundle();
            // Inside this shared branch the web URL is attached only when isYixinType is false and
            // the URL is non-empty.
            if (!TextUtils.isEmpty(shareUrl) && !SnsManager.isYixinType(share2WhichSns)) {
                weixin.putString("weixin_web_url", shareUrl);
            }
            shareItem.putBundle("share_other", weixin);
        } else if (SnsManager.isQqType(share2WhichSns)) {
            // The QQ helper returns the bundle that replaces shareItem, so the extras it adds go
            // on the bundle that is returned.
            shareItem = QqShareHelper.shareByPlatform(this, share2WhichSns, shareTiltle, shareContent, shareImage, shareUrl, shareItem);
        } else if (SnsManager.isSinaType(share2WhichSns)) {
            // Applies the same 140-character rule as buildShareBundle, dropping the link when the
            // text would be longer.
            StringBuilder sb = new StringBuilder(shareTiltle).append("：").append(shareContent);
            sb.append(" ").append(shareUrl);
            if (sb.toString().length() <= 140) {
                shareItem.putString("share_content", sb.toString());
            } else {
                shareItem.putString("share_content", shareTiltle + "：" + shareContent);
            }
        } else if ("more".equals(share2WhichSns)) {
            //更多
            shareItem.putString("share_content", shareTiltle + "：" + shareContent);
            shareItem.putString("share_wap_url", shareUrl);
            shareItem.putBoolean("sns_share_url_use_original", true);
        }

        if (!TextUtils.isEmpty(shareUrl)) {
            shareItem.putInt("share_content_type", 0);
            shareItem.putString("share_content_key", shareUrl);
        }

        return shareItem;
    }

    @Override
    public void onDismissed() {
        finish();
    }

    /**
     * Opens the question page in the in-app browser, switching to a test address when the debug
     * switch is on.
     */
    private void openQaPage() {
        String url = "http://collect.example/nc/qa/uncharted/index.html";
        if (DebugSwitches.isCollectCardTest()) {
            url = "http://test.collect.example/uncharted/index.html#/?_k=amz78u";
        }
        NewsRouter.openWeb(this, url);
    }

    /**
     * canClose is set false here and reset only in finish, so a second back press or click during
     * the exit is ignored.
     */
    public void close(boolean playExitAnimation) {
        if (!canClose) {
            return;
        }
        canClose = false;
        // Marks the introduction as seen for userKey on every close path from the not-logged-in
        // state, animated or not.
        if (cardState == STATUS_NOT_LOGIN) {
            ConfigCollectCard.changeIntroductionStatus(userKey, true);
        }
        if (playExitAnimation) {
            playShrinkAnimation();
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        canLaunch = true;
        canClose = true;
        super.finish();
    }

    /**
     * Flips the content in over 800ms: rotationX from 90 to 0, scale from 0 to 1 and alpha from 0
     * to 1, all decelerating together.
     */
    private void playEntryAnimation() {
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(contentView, "alpha", 0, 1);

        PropertyValuesHolder pvhRotationX = PropertyValuesHolder.ofFloat("rotationX", 90, 0);
        // A camera distance of five screen heights keeps the 3D flip from looking heavily
        // distorted.
        contentView.setCameraDistance(SystemUtils.getScreenHeight() * 5);
        ObjectAnimator rotateAnim = ObjectAnimator.ofPropertyValuesHolder(contentView, pvhRotationX);

        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", 0.0f, 1.0f);
        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", 0.0f, 1.0f);
        ObjectAnimator scaleAnim = ObjectAnimator.ofPropertyValuesHolder(contentView, pvhScaleX, pvhScaleY);

        showAnimator = new AnimatorSet();
        showAnimator.setDuration(800);
        showAnimator.setInterpolator(new DecelerateInterpolator());
        showAnimator.playTogether(alphaAnim, scaleAnim, rotateAnim);
        showAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                touchEnabled = false;
                canClose = false;
                // The flip pivots on the point near the top of the content while it plays.
                contentView.setPivotX(pivotStartX);
                contentView.setPivotY(pivotStartY);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                touchEnabled = true;
                canClose = true;
                // The pivot moves to the screen center afterward, so the later shrink scales
                // around the middle.
                contentView.setPivotX(pivotCenterX);
                contentView.setPivotY(pivotCenterY);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        showAnimator.start();

    }

    /**
     * Scales the content to shrinkScale over 300ms, then posts the fly-away with a 200ms delay.
     */
    private void playShrinkAnimation() {

        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", 1, shrinkScale);
        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", 1, shrinkScale);
        ObjectAnimator scaleAnim = ObjectAnimator.ofPropertyValuesHolder(contentView, pvhScaleX, pvhScaleY);

        scaleAnim.setDuration(300);
        scaleAnim.setInterpolator(new DecelerateInterpolator());
        scaleAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                handler.postDelayed(exitRunnable, 200);
            }
        });
        scaleAnim.start();
    }

    private Handler handler = new Handler();
    private Runnable exitRunnable = new Runnable() {
        @Override
        public void run() {
            playFlyAwayAnimation();
        }
    };

    /**
     * Fades out over 300ms, moves over 600ms and rotates to rotationAngle at the animator's
     * default duration, all at once.
     */
    private void playFlyAwayAnimation() {
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(contentView, "alpha", 1, 0);
        alphaAnim.setDuration(300);

        // Translation is relative to the view's layout position, e.g. startLocation (500, 100)
        // with a 63px offset gives translationX 500 and translationY 163.
        float targetX = startLocation[0];
        float targetY = startLocation[1] + translateYOffset;

        PropertyValuesHolder pvhTranslateX = PropertyValuesHolder.ofFloat("translationX", targetX);
        PropertyValuesHolder pvhTranslateY = PropertyValuesHolder.ofFloat("translationY", targetY);
        ObjectAnimator translateAnim = ObjectAnimator.ofPropertyValuesHolder(contentView, pvhTranslateX, pvhTranslateY);
        translateAnim.setDuration(600);

        PropertyValuesHolder pvhRotation = PropertyValuesHolder.ofFloat("rotation", 0, rotationAngle);
        ObjectAnimator rotationAnim = ObjectAnimator.ofPropertyValuesHolder(contentView, pvhRotation);

        exitAnimator = new AnimatorSet();
        exitAnimator.setInterpolator(new DecelerateInterpolator());
        exitAnimator.playTogether(alphaAnim, translateAnim, rotationAnim);
        exitAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Listeners are stripped before finish, so cancelling this set inside
                // resetAnimations cannot run this end handler a second time.
                resetAnimations();
                finish();
                EventCenter.getInstance().post(CARD_FLY_ANIMATION_END_EVENT, (Object) null);
            }
        });
        exitAnimator.start();

    }

    /**
     * Grows the content from about 0.27 by 0.21 to full size while fading in over 1000ms; the
     * pivot is not set here, so scaling uses the view's current pivot.
     */
    private void playOpenAnimation() {
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0.2694f, 1.0f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0.2078f, 1.0f);
        ObjectAnimator scaleAnim = ObjectAnimator.ofPropertyValuesHolder(contentView, scaleX, scaleY);

        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(contentView, "alpha", 0, 1);

        enterAnimator = new AnimatorSet();
        enterAnimator.setInterpolator(new DecelerateInterpolator());
        enterAnimator.playTogether(scaleAnim, alphaAnim);
        enterAnimator.setDuration(1000);
        enterAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                touchEnabled = false;
                canClose = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                touchEnabled = true;
                canClose = true;
            }
        });
        enterAnimator.start();
    }

    /**
     * 取消所有动画并隐藏内容
     */
    public void resetAnimations() {
        contentView.clearAnimation();
        if (showAnimator != null) {
            showAnimator.removeAllListeners();
            showAnimator.cancel();
        }
        if (enterAnimator != null) {
            enterAnimator.removeAllListeners();
            enterAnimator.cancel();
        }
        if (exitAnimator != null) {
            exitAnimator.removeAllListeners();
            exitAnimator.cancel();
        }
        contentView.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        close(true);
    }

    @Override
    protected void onDestroy() {
        resetAnimations();
        dismissProgress();
        if (LoadTask != null) {
            Bitmap bitmap = null;
            if (LoadTask.getBackground() != null) {
                bitmap = ((BitmapDrawable) LoadTask.getBackground()).getBitmap();
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        if (cardImageView != null) {
            Bitmap bitmap = null;
            if (cardImageView.getDrawable() != null) {
                bitmap = ((BitmapDrawable) cardImageView.getDrawable()).getBitmap();
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        if (LoadHelper != null) {
            Bitmap bitmap = null;
            if (LoadHelper.getDrawable() != null) {
                bitmap = ((BitmapDrawable) LoadHelper.getDrawable()).getBitmap();
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        if (collectImageView != null) {
            Bitmap bitmap = null;
            if (collectImageView.getDrawable() != null) {
                bitmap = ((BitmapDrawable) collectImageView.getDrawable()).getBitmap();
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        super.onDestroy();
    }

    @Override
    protected void applyTheme(ThemeManager manager) {
        super.applyTheme(manager);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(null);
        }
        TextView shareButton = (TextView) findViewById(R.id.ef);
        manager.applyTextColor(shareButton, R.color.cv);
        manager.applyBackground((View) shareButton, R.drawable.cn);
        TextView titleButton = (TextView) findViewById(R.id.r5);
        manager.applyTextColor(titleButton, R.color.cv);
        TextView closeButton = (TextView) findViewById(R.id.r6);
        manager.applyTextColor(closeButton, R.color.cr);
        applyButtonTheme(manager);
    }

    /**
     * In STATUS_NOT_LOGIN the two button drawables are swapped between right and left compared
     * with every card state.
     */
    private void applyButtonTheme(ThemeManager manager) {
        TextView rightButton = (TextView) findViewById(R.id.r7);
        TextView leftButton = (TextView) findViewById(R.id.r8);
        switch (cardState) {
            case STATUS_NOT_LOGIN:
                manager.applyBackground((View) rightButton, R.drawable.cl);
                manager.applyBackground((View) leftButton, R.drawable.cm);
                break;
            default:
                manager.applyBackground((View) leftButton, R.drawable.cl);
                manager.applyBackground((View) rightButton, R.drawable.cm);
                break;
        }
    }
}
