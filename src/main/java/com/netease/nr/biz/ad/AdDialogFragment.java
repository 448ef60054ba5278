/*
 * Shows a floating ad in two forms that share one parsed ad item. One form is a small GIF or
 * bitmap icon attached to a host fragment's FrameLayout or RelativeLayout; the other is a centered
 * dialog that plays frames built from a directory of numbered images. parseArguments reads the
 * item and resource beans from the arguments and fills the paths, click URL and flags both forms
 * use; loadAdView and onCreateDialog call it when no data is loaded yet. An icon click opens the
 * dialog for animation ads, otherwise starts login or opens the click URL, unless the callback
 * consumes it.
 */
package com.netease.nr.biz.ad;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.util.fragment.DialogFragment;
import com.netease.util.gif.GifDetector;
import com.netease.util.system.SystemUtils;
import com.nt.topline.R;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

public class AdDialogFragment extends DialogFragment {
    private static final String TAG = AdDialogFragment.class.getName();
    /**
     * Static, so it is shared by every instance and outlives any one fragment. It is set by
     * setHostActivity, attachToFragment, and by onCreateView or showDelayed when still null.
     */
    static FragmentActivity hostActivity;
    /**
     * Static click target filled by parseArguments. The icon click may rewrite it with a source
     * marker, and the rewritten value stays for later clicks.
     */
    static String clickUrl = "";
    ImageView smallAdImage;
    AdDialogFragEvtCallback callback;
    private FloatAdBean.AdItemBean adItem;
    private FloatAdBean.AdResBean adRes;
    private AdDialogContent content;
    private ViewGroup smallAdContainer;//小图容器
    private String iconPath;//本地icon路径
    private String imageDir;//广告资源图片存放目录
    /**
     * True only after parseArguments found both beans. It gates icon loading and the dialog
     * content, which self-dismisses without it.
     */
    private boolean hasAdData = false; //标记是否已获得广告数据
    private String dialogId = "";//标记弹窗的唯一标示
    /**
     * parseArguments sets this to false on each successful parse. loadAdView shows the icon's
     * close button only when it is true.
     */
    private boolean closable = false;//是否能关闭
    boolean isAnimationAd = false;
    /**
     * Bound to the looper of the thread that constructs the fragment. It runs dismissTask, and all
     * its callbacks are cleared by showDelayed and onDismiss.
     */
    private Handler handler = new Handler();
    /**
     * The dialog's animation, kept so the next show reuses it instead of decoding the frames
     * again, and stopped on dismiss.
     */
    private AnimationDrawable animation;

    /**
     * Posted by showDelayed. It dismisses only if the dialog exists and is still showing, so a
     * dialog the user already closed is left alone.
     */
    private Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            if (getDialog() != null && getDialog().isShowing()) {
                dismiss();
            }
        }
    };


    public static void setHostActivity(FragmentActivity activity) {
        AdDialogFragment.hostActivity = activity;
    }


    /**
     * 隐藏小图
     */
    public void hideSmallAd() {
        Log.d("AdDialogFragment", "********** hideSmallAD **********");
        // The hidden state goes to the shared AdDialogState first. The views may be null if
        // nothing was attached yet.
        AdDialogState.getInstance(hostActivity).setVisible(false);
        if (smallAdContainer != null) {
            smallAdContainer.setVisibility(View.GONE);
        }
        if (smallAdImage != null) {
            smallAdImage.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新小图状态
     */
    public void refreshSmallAd() {
        //如果没有添加过小图动画效果，则不显示
        if (smallAdImage != null && smallAdImage.getDrawable() != null
                && (!(smallAdImage.getDrawable() instanceof BitmapDrawable) || ((BitmapDrawable) smallAdImage.getDrawable()).getBitmap() != null)) {
            //添加悬浮按钮
            if (smallAdContainer != null) {
                // Reached only when the icon has a drawable and, if that drawable is a bitmap
                // drawable, its bitmap is non-null. A GIF drawable passes on the first test alone.
                smallAdContainer.setVisibility(View.VISIBLE);
            }
            if (smallAdImage != null) {
                smallAdImage.setVisibility(View.VISIBLE);
            }
            // An exposure is reported on every refresh that shows the icon.
            GalaxyEventReporter.reportFloatButtonShow("悬浮按钮的曝光");
            AdDialogState.getInstance(hostActivity).setVisible(true);
        } else {
            // With no usable image the icon is hidden and marked invisible.
            hideSmallAd();
            AdDialogState.getInstance(hostActivity).setVisible(false);
        }
    }

    /** 将该fragment的小图容器绑定到fragment上
     * fragment.getView()必须非空，否则绑定小图容器不会成功
     */
    public boolean attachToFragment(Fragment fragment, int rightMarginPixel, int bottomMarginPixel) {
        // Sets the static host activity from the fragment, then picks layout params by the root
        // view's type: a square of R.dimen.j6 pixels at bottom-right, with the given right and
        // bottom margins. A null root view, or one that is neither FrameLayout nor RelativeLayout,
        // returns false.
        boolean success = false;
        hostActivity = fragment.getActivity();
        if (fragment.getView() != null) {
            int dim = hostActivity.getResources().getDimensionPixelSize(R.dimen.j6);
            if (fragment.getView() instanceof FrameLayout) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dim,dim);
                params.gravity = Gravity.BOTTOM;
                params.setMargins(0,0,rightMarginPixel,bottomMarginPixel);
                // The final gravity is BOTTOM | RIGHT.
                params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                success = attachToFrameLayout((FrameLayout) fragment.getView(), params);
            } else if (fragment.getView() instanceof RelativeLayout) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dim,dim);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.setMargins(0,0,rightMarginPixel,bottomMarginPixel);
                success = attachToRelativeLayout((RelativeLayout) fragment.getView(), params);
            }
        }
        return success;
    }


    /** 将小图容器添加到指定的RelativeLayout，
     * params为空时默认显示在右下角
     */
    private boolean attachToRelativeLayout(RelativeLayout parent, RelativeLayout.LayoutParams params) {
        // The container gets its params and is added to the parent only after loadAdView succeeds.
        // Null params fall back to bottom-right, with the right margin from R.dimen.eh and the
        // bottom margin from R.dimen.eg.
        boolean success = false;
        if ((parent != null) && (hostActivity != null)) {
            if (loadAdView(parent)) {
                if (smallAdContainer != null) {
                    if (params == null){
                        int dim = hostActivity.getResources().getDimensionPixelSize(R.dimen.j6);
                        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(dim,dim);
                        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        int bottomMargin = hostActivity.getResources().getDimensionPixelSize(R.dimen.eg);
                        int rightMargin = hostActivity.getResources().getDimensionPixelSize(R.dimen.eh);
                        rlp.setMargins(0, 0, rightMargin, bottomMargin);
                        smallAdContainer.setLayoutParams(rlp);
                    }else {
                        smallAdContainer.setLayoutParams(params);
                    }
                    // loadAdView has already removed any view with id R.id.h from this parent, so
                    // attaching again does not stack copies.
                    parent.addView(smallAdContainer);
                    success = true;
                }
            }
        }
        return success;
    }

    /**
     * Same flow as attachToRelativeLayout, with gravity in place of layout rules.
     */
    private boolean attachToFrameLayout(FrameLayout parent, FrameLayout.LayoutParams params) {
        boolean success = false;
        if ((parent != null) && (hostActivity != null)) {
            if (loadAdView(parent)) {
                if (smallAdContainer != null) {
                    if (params == null){
                        int dim = hostActivity.getResources().getDimensionPixelSize(R.dimen.j6);
                        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(dim,dim);
                        flp.gravity = Gravity.BOTTOM;
                        int bottomMargin = hostActivity.getResources().getDimensionPixelSize(R.dimen.eg);
                        int rightMargin = hostActivity.getResources().getDimensionPixelSize(R.dimen.eh);
                        flp.setMargins(0, 0, rightMargin, bottomMargin);
                        flp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                        smallAdContainer.setLayoutParams(flp);
                    }else {
                        smallAdContainer.setLayoutParams(params);
                    }
                    parent.addView(smallAdContainer);
                    success = true;
                }
            }
        }
        return success;
    }


    /**
     * Builds the small icon view. It drops any child with id R.id.h from the container, inflates a
     * fresh container, parses the arguments if no data is loaded, decodes the icon at iconPath,
     * and wires the close and click handlers. It returns false when there is no ad data or the
     * icon can't be decoded. In that case the caller adds nothing, though smallAdContainer may
     * hold the new, unattached view.
     */
    private boolean loadAdView(final ViewGroup container) {
        boolean success = false;
        if (container != null && hostActivity != null) {
            View oldAdContainer = container.findViewById(R.id.h);
            if (oldAdContainer != null) {
                container.removeView(oldAdContainer);
                // Clearing the field forces a fresh inflate, since the removed view may be the one
                // this field pointed to.
                smallAdContainer = null;
            }
            if (smallAdContainer == null) {
                smallAdContainer = (ViewGroup) View.inflate(hostActivity, R.layout.jc, null);
                smallAdContainer.setId(R.id.h);
            }
            smallAdImage = (ImageView) smallAdContainer.findViewById(R.id.hc);
            boolean loadLocalAdSuccess = true;
            if (!hasAdData) {
                loadLocalAdSuccess = parseArguments();
            }
            if (loadLocalAdSuccess) {
                // A GIF icon becomes an animated GifDrawable; anything else is decoded as a
                // bitmap, and a null bitmap ends loading with false.
                boolean isGif = GifDetector.isGifFile(iconPath);
                GifDrawable gifDrawable = null;
                Bitmap bitmap = null;
                try {
                    if (isGif) {
                        gifDrawable = new GifDrawable(iconPath);
                        if (gifDrawable == null) {
                            return false;
                        }
                    } else {
                        bitmap = BitmapFactory.decodeFile(iconPath);
                        if (bitmap == null) {
                            return false;
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    return false;
                }
                if (isGif) {
                    smallAdImage.setImageDrawable(gifDrawable);
                } else {
                    smallAdImage.setImageBitmap(bitmap);
                }
                smallAdImage.setScaleType(ImageView.ScaleType.FIT_XY);
                final ImageView closeButton = (ImageView) smallAdContainer.findViewById(R.id.ace);
                if (closable) {
                    closeButton.setVisibility(View.VISIBLE);
                    closeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The callback takes over closing by returning true. Otherwise the
                            // close is counted on the ad item with its date, and the icon is
                            // hidden.
                            if (callback == null || !callback.onAdClose(closeButton)) {
                                if (adItem != null) {
                                    adItem.setCloseTimes(adItem.getCloseTimes() + 1);
                                    adItem.setLastCloseDate();
                                }
                                hideSmallAd();
                                GalaxyEventReporter.reportFloatButtonClose("悬浮按钮的关闭");
                            }
                        }
                    });
                } else {
                    closeButton.setVisibility(View.GONE);
                }
                // Debounced, so taps closer than 600 ms to the last accepted one are dropped.
                smallAdImage.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        GalaxyEventReporter.reportFloatButtonClick("悬浮按钮的点击");
                        if (callback == null || !callback.onAdClick(smallAdImage)) {
                            //动画广告：弹出动画对话框
                            if (isAnimationAd) {
                                if (hostActivity != null && !hostActivity.isFinishing()) {
                                    addToActivity(hostActivity);
                                }
                            } else {//登录
                                // A logged-out user is sent to login, with AdDialogState's
                                // auto-close flag set first.
                                if (!AccountModel.isLoggedIn()) {
                                    AdDialogState.getInstance(hostActivity).setAutoClose(true);
                                    AccountModel.launchLogin(hostActivity, "悬浮按钮");
                                } else {
                                    //红包页面，附加来源标记
                                    if (!TextUtils.isEmpty(clickUrl) && clickUrl.endsWith("redpacket.html")) {
                                        clickUrl = SystemUtils.appendFrom(clickUrl, "2");
                                    }
                                    NewsRouter.openWeb(hostActivity, clickUrl);
                                }
                            }
                        }
                    }
                });
                success = true;
            }
        }
        return success;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the static host if set, otherwise this fragment's activity. createDialogView
        // returns null when both are null.
        if (hostActivity == null) {
            hostActivity = getActivity();
        }
        return createDialogView(hostActivity);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is cancelled by an outside touch and has no title, no dim behind, a
        // transparent background and a centered wrap-content size.
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Parsing here makes hasAdData ready before the show listener checks it.
        if (!hasAdData) {
            parseArguments();
        }
        Window window = dialog.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setGravity(Gravity.CENTER);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // With no content view or no ad data, the dialog dismisses itself as soon as it
                // shows.
                if (content != null && hasAdData) {
                    //加载显示的图片、动画
                    try {
                        // A previously built animation is reused. Otherwise the frames come from
                        // imageDir, which may give a single static image or null.
                        if (animation != null) {
                            content.setImage(animation);
                        } else {
                            content.setImage(buildAnimation(hostActivity));
                        }
                        content.setClickUrl(clickUrl);
                        content.setAdDialogFragEvtCallback(callback);
                        //播放动画
                        Drawable drawable = content.getImageDrawable();
                        // Only an AnimationDrawable is started; a single static image is shown as
                        // is.
                        if (drawable instanceof AnimationDrawable) {
                            animation = (AnimationDrawable) drawable;
                            startAnimation(animation);
                        }

                    } catch (OutOfMemoryError error) {
                        error.printStackTrace();
                    }
                    content.setDialog(dialog);
                } else {
                    AdDialogFragment.this.dismiss();
                }
            }
        });
        return dialog;
    }

    /**
     * @return 是否从本地数据加载数据成功
     */
    public boolean parseArguments() {
        // Reads the item and resource beans from the arguments under keys ending with a space, so
        // callers must store them under exactly those keys. On success it fills iconPath,
        // imageDir, the static clickUrl (also handed to AdDialogState), dialogId and
        // isAnimationAd, and sets hasAdData. Missing arguments, or either bean missing, leave
        // those fields as they were and only clear hasAdData.
        boolean success = false;
        if (getArguments() != null) {// 从本地加载
            adItem = (FloatAdBean.AdItemBean) getArguments().getSerializable("ARG_AD_ITEM_BEAN ");
            adRes = (FloatAdBean.AdResBean) getArguments().getSerializable("ARG_RES_BEAN ");
            if (adItem != null && adRes != null) {
                iconPath = adRes.getIcon_local_file_with_name();//本地icon路径
                imageDir = adRes.getImg_pkg_local_dir_path();//图片路径
                clickUrl = adRes.getAction_url();
                AdDialogState.getInstance(hostActivity).setActionUrl(clickUrl);//设在可点击url到广告弹窗状态中
                closable = false;
                dialogId = adItem.getAdItemUniqueID();
                Log.d("AdDialogFragment", "******  mDialogId: " + dialogId);
                // The animation type is decided by comparing the resource's action string with the
                // ANIMATION value.
                if (FloatAdBean.AdResBean.ACTION.ANIMATION.value.equals(adRes.getAction())) {//动画类型
                    isAnimationAd = true;
                } else {
                    isAnimationAd = false;
                }

                hasAdData = true;
                success = true;
            } else {
                hasAdData = false;
            }
        } else {
            hasAdData = false;
        }
        return success;
    }

    /**
     * @param delayTimeMilliseconds 延迟关闭时间
     */
    public void showDelayed(long delayTimeMilliseconds) {
        // Adds the fragment, then schedules dismissTask after the delay, clearing earlier pending
        // dismisses first so only the latest timer runs. For example, calls with 5000 and then
        // 3000 dismiss 3 s after the second call. With neither a static host nor a fragment
        // activity, nothing happens.
        try {
            if (hostActivity == null) {
                hostActivity = getActivity();
            }
            if (hostActivity != null) {
                addToActivity(hostActivity);
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(dismissTask, delayTimeMilliseconds);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void addToActivity(FragmentActivity activity) {
        try {
            // Pending transactions are run first so the checks below see committed state, and a
            // fragment already added or being removed is not added again.
            activity.getFragmentManager().executePendingTransactions();
            if (!isAdded() && !isVisible() && !isRemoving()) {
                super.addToActivity(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据图片路径构建动画资源
     */
    private Drawable buildAnimation(Context context) {
        // Turns imageDir into the dialog image. One file gives a static BitmapDrawable; two or
        // more give a one-shot AnimationDrawable whose frames each last adRes.getInterval() ms, in
        // numeric file-name order. An empty or missing directory, a null context or any throwable
        // inside the try returns null.
        if (context == null) {
            return null;
        }
        File dir = new File(imageDir);
        try {
            if (dir != null && dir.isDirectory()) {
                File[] files = dir.listFiles();
                //只有一张图片时直接返回静态图
                if (files != null && files.length == 1) {
                    Bitmap bitmap = BitmapFactory.decodeFile(files[0].getAbsolutePath());
                    return new BitmapDrawable(context.getResources(), bitmap);
                }
                if (files != null && files.length >= 1) {
                    AnimationDrawable animationDrawable = new AnimationDrawable();
                    List<File> fileList = Arrays.asList(files);
                    Collections.sort(fileList, new Comparator<File>() {
                        @Override
                        public int compare(File lhs, File rhs) {
                            return compareFiles(lhs, rhs);
                        }

                        //按文件名字 从小到大排序
                        public int compareFiles(File file1, File file2) {
                            // Strips the last extension and compares the rest as integers, so
                            // "2.png" sorts before "10.png". If either stripped name is empty, the
                            // plain names are compared; if either is not a number, parseInt throws
                            // and the plain names are compared too, where "10.png" precedes
                            // "2.png". Equal numbers give 0.
                            int result = 0;
                            try {
                                String file1Name = file1.getName();
                                String file2Name = file2.getName();
                                //去掉文件后缀
                                if (file1Name.contains(".")) {
                                    file1Name = file1.getName().substring(0, file1.getName().lastIndexOf("."));
                                }
                                if (file2Name.contains(".")) {
                                    file2Name = file2.getName().substring(0, file2.getName().lastIndexOf("."));
                                }
                                if (!TextUtils.isEmpty(file1Name) && !TextUtils.isEmpty(file2Name)) {
                                    if (Integer.parseInt(file1Name) > Integer.parseInt(file2Name)) {
                                        result = 1;
                                    } else if (Integer.parseInt(file1Name) < Integer.parseInt(file2Name)) {
                                        result = -1;
                                    }
                                } else {
                                    result = file1.getName().compareTo(file2.getName());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                result = file1.getName().compareTo(file2.getName());
                            }
                            return result;
                        }
                    });
                    for (File file : fileList) {
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        animationDrawable.addFrame(new BitmapDrawable(context.getResources(), bitmap), adRes.getInterval());
                    }
                    // One-shot, so the animation stops on its last frame instead of looping.
                    animationDrawable.setOneShot(true);
                    return animationDrawable;
                }

            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Empty until parseArguments succeeds, then the ad item's unique id.
     */
    public String getDialogId() {
        return dialogId;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clears any pending timed dismiss and stops the animation. The animation object is kept,
        // so the next show reuses it.
        handler.removeCallbacksAndMessages(null);
        stopAnimation(animation);
    }

    @Override
    public void dismiss() {
        // Any exception from dismissing is printed and swallowed.
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Contract for the dialog's content view. The show listener in onCreateDialog binds the image,
     * click URL, callback and dialog through it.
     */
    public interface AdDialogContent {
        void setDialog(Dialog dialog);

        Drawable getImageDrawable();

        void setAdDialogFragEvtCallback(AdDialogFragEvtCallback callback);

        void setClickUrl(String url);

        void setImage(Drawable drawable);
    }

    /**
     * Each method returns true to consume the event and skip the default handling: an icon click,
     * a dialog image click with its URL, and an icon close.
     */
    public interface AdDialogFragEvtCallback {
        boolean onAdClick(View view);

        boolean onAdUrlClick(View view, String clickUrl);

        boolean onAdClose(View view);
    }

    /**
     * The view is kept in content for the show listener to bind. A null context yields a null
     * view.
     */
    private View createDialogView(Context context) {
        Object dialogView = null;
        if(context != null) {
            AdDialogView view =  new AdDialogView(context);
            if(view instanceof AdDialogContent) {
                content = (AdDialogContent)view;
            }

            dialogView = view;
        }

        return (View)dialogView;
    }

    private void startAnimation(AnimationDrawable animationDrawable) {
        if (animationDrawable != null && !animationDrawable.isRunning()) {
            animationDrawable.start();
        }
    }

    private void stopAnimation(AnimationDrawable animationDrawable) {
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
    }

    /**
     * Per-listener debounce: a click within 600 ms of the last accepted one is logged and dropped.
     * For example, taps at 0, 400 and 700 ms run at 0 and 700, because the dropped tap does not
     * reset the clock.
     */
    public abstract class DebouncedClickListener implements View.OnClickListener {
        private long lastClickTime = 0;

        @Override
        public void onClick(View v) {
            long currClickTime = System.currentTimeMillis();
            if (currClickTime - lastClickTime > 600) {
                lastClickTime = currClickTime;
                onDebouncedClick(v);
            } else {
                Logger.log(TAG, "点击太快了");
            }
        }

        public abstract void onDebouncedClick(View v);
    }

    /**
     * Auto-shows the dialog once per ad item, and only for animation resources. Dismissal is
     * scheduled one second after the animation's length: 20 frames at 100 ms give 2000 + 1000 =
     * 3000 ms. A product of zero or less skips showing and leaves the item unmarked. adItem and
     * adRes are only set by parseArguments, so this does nothing before a successful parse.
     */
    public void autoShowIfNeeded() {
        if (adItem != null && adItem.isAutoShow()
                && !adItem.isAutoShowed()
                && adRes != null && adRes.isAnimationRes()) {
            int interval = adRes.getInterval();
            int frames = adRes.getFrame();
            int duration = interval * frames;
            if (duration > 0) {
                duration = duration + 1 * 1000;
                showDelayed(duration);
                adItem.setAutoShowed(true);
            }
        }
    }
}
