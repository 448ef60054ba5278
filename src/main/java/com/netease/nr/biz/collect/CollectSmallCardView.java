/*
 * Drives a small collect-card image through three stages. It bounces in, shrinks after five
 * seconds, then flies toward the view passed to showCard while rotating and fading, and posts an
 * end event. cardReady is true only between the end of the enter animation and the start of
 * shrinking, and it gates setInterrupt and startShrink. The stages are chained through two
 * Runnables posted on the view's Handler, so each stage's end schedules the next. cancelAnimations
 * stops the whole chain and hides the card. showCard needs onFinishInflate to have found the card
 * image first.
 */
package com.netease.nr.biz.collect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.netease.newsreader.framework.event.EventCenter;
import com.netease.nr.biz.collect.bean.RequestCardData;
import com.netease.util.system.SystemUtils;
import com.nt.topline.R;

import java.io.File;

public class CollectSmallCardView extends FrameLayout {

    private CollectSmallCradImageView cardImage;

    /**
     * Snapshot of the card image's transform taken at inflate, restored at each enter so leftovers
     * from an earlier shrink or fly-away do not carry over.
     */
    private float originTranslationX;
    private float originTranslationY;
    private float originRotation;
    private float originRotationX;
    private float originRotationY;
    private float originScaleX;
    private float originScaleY;

    private float flyOffsetY; // 卡片飞出时，目标位置的纵向偏移

    private float bounceHeight; // 弹入动画的停留位置
    private float bounceDepth; // 弹入动画的反弹位置

    private int[] sourceLocation = new int[2]; // 本 View 在屏幕上的位置
    private int[] targetLocation = new int[2]; // 卡片飞向的 View 在屏幕上的位置

    private AnimatorSet showAnimator;
    private AnimatorSet hideAnimator;
    private ObjectAnimator shrinkAnimator;

    private boolean cardReady; // 卡片是否已显示完成
    private RequestCardData cardData;
    private View sourceView;
    private float shrinkScale = 0.4f; // 当卡片显示后，一段时间自动缩小时的缩小比例，基于卡片宽高
    private float rotateAngle = -40; // 当卡片自动飞出时的旋转角度
    /**
     * Delay between the end of the shrink and the fly-away. It starts at 200 ms; startShrink sets
     * it to 0 and no shown code sets it back.
     */
    private long autoHideDelay = 200;

    /**
     * Clears cardReady before shrinking so setInterrupt and startShrink ignore the card while it
     * is leaving.
     */
    private Runnable scaleDownTask = new Runnable() {

        @Override
        public void run() {

            cardReady = false;

            playShrinkAnimation();

        }
    };
    private Runnable flyAwayTask = new Runnable() {

        @Override
        public void run() {

            cardReady = false;

            playFlyAwayAnimation();

        }
    };

    public CollectSmallCardView(Context context) {
        this(context, null);
    }

    public CollectSmallCardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        loadDimens();

    }

    private void loadDimens() {

        bounceDepth = getResources().getDimensionPixelSize(R.dimen.er);
        bounceHeight = getResources().getDimensionPixelSize(R.dimen.eq);
        flyOffsetY = SystemUtils.dipToPx(getResources(), 21);

    }

    private void applyOriginState() {

        cardImage.setTranslationX(originTranslationX);
        cardImage.setTranslationY(originTranslationY);
        cardImage.setRotation(originRotation);
        cardImage.setRotationX(originRotationX);
        cardImage.setRotationY(originRotationY);

        cardImage.setScaleX(originScaleX);
        cardImage.setScaleY(originScaleY);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Stays null if the layout lacks this id. Only applyOriginState, cancelAnimations and the
        // animations dereference it unguarded, so showCard would then fail.
        cardImage = (CollectSmallCradImageView) findViewById(R.id.an3);

        if (cardImage != null) {

            originTranslationX = cardImage.getTranslationX();
            originTranslationY = cardImage.getTranslationY();
            originRotation = cardImage.getRotation();
            originRotationX = cardImage.getRotationX();
            originRotationY = cardImage.getRotationY();

            originScaleX = cardImage.getScaleX();
            originScaleY = cardImage.getScaleY();

        }

    }

    public View getCardView() {
        return cardImage;
    }

    /**
     * Acts only while the card is ready. It opens the card dialog with the target location, then
     * cancels the animations 200 ms later, or at once when no Handler is available because the
     * view is not attached.
     */
    public void setInterrupt(final Activity activity) {

        if (cardReady) {

            if (cardData != null) {

                cardReady = false;

                CollectCardDialog.start(activity, cardData, 2, targetLocation);

            }

            Handler handler = getHandler();
            if (handler != null) {
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        cancelAnimations();

                    }
                }, 200);
            } else {
                cancelAnimations();
            }

        }

    }

    /**
     * Listeners are removed before each cancel because Animator.cancel also calls onAnimationEnd.
     * Without this, cancelling would reschedule the next stage or post the end event. Pending
     * stage Runnables are removed for the same reason.
     */
    public void cancelAnimations() {

        if (cardImage != null) {
            cardImage.clearAnimation();
        }

        Handler handler = getHandler();
        if (handler != null) {
            handler.removeCallbacks(scaleDownTask);
            handler.removeCallbacks(flyAwayTask);
        }

        if (showAnimator != null) {
            showAnimator.removeAllListeners();
            showAnimator.cancel();
        }
        if (hideAnimator != null) {
            hideAnimator.removeAllListeners();
            hideAnimator.cancel();
        }
        if (shrinkAnimator != null) {
            shrinkAnimator.removeAllListeners();
            shrinkAnimator.cancel();
        }

        setOnTouchListener(null);

        if (cardImage != null) {

            cardImage.setVisibility(View.GONE);

        }

    }

    /**
     * Skips the 5-second wait. It refreshes this view's screen position, then runs the shrink at
     * once with the fly-away delay set to 0. Nothing happens if the view has no Handler.
     */
    public void startShrink() {

        if (cardReady) {

            getLocationOnScreen(sourceLocation);

            cardReady = false;

            Handler handler = getHandler();
            if (handler != null) {
                handler.removeCallbacks(scaleDownTask);
                handler.removeCallbacks(flyAwayTask);

                autoHideDelay = 0;
                handler.post(scaleDownTask);
            }

        }

    }

    /**
     * Cancels any running sequence first. If the small image file is missing, the card stays
     * hidden and nothing plays. cardData is dereferenced, so it must be non-null. The screen
     * position of sourceView becomes the fly-away target.
     */
    public void showCard(View sourceView, RequestCardData cardData) {

        cancelAnimations();

        this.cardData = cardData;
        File smallImage = CollectCardManager.getImageFile(cardData.getCardSmallImage());
        if (smallImage != null && smallImage.exists()) {

            // The badge shows "奖" when the whole collection is complete, otherwise "+1".
            cardImage.setInfoText(cardData.isCollectionAll() ? "奖" : "+1");
            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), smallImage.getPath());
            cardImage.setImageDrawable(bitmapDrawable);

            this.sourceView = sourceView;
            sourceView.getLocationOnScreen(targetLocation);

            playEnterAnimation();
        }

    }

    private void playEnterAnimation() {

        // Over 1000 ms, alpha goes from 0.8 to 1 while translationY drops from -200 through
        // bounceHeight, overshoots to bounceDepth and settles back at bounceHeight.
        ObjectAnimator tempAnim = ObjectAnimator.ofFloat(cardImage, "alpha", 0.8f, 1); // 透明度

        PropertyValuesHolder holderTransY = PropertyValuesHolder.ofFloat("translationY", -200f, bounceHeight, bounceDepth, bounceHeight);
        ObjectAnimator outAnim = ObjectAnimator.ofPropertyValuesHolder(cardImage, holderTransY);

        showAnimator = new AnimatorSet();
        showAnimator.setDuration(1000);
        showAnimator.setInterpolator(new DecelerateInterpolator());
        showAnimator.playTogether(tempAnim, outAnim);
        showAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {

                applyOriginState();

                cardImage.setVisibility(View.VISIBLE);

                cardReady = false;

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // Records this view's screen position as the fly-away start, marks the card ready
                // and schedules the shrink 5000 ms later, replacing any pending stage.
                getLocationOnScreen(sourceLocation);

                cardReady = true;

                Handler handler = getHandler();
                if (handler != null) {
                    handler.removeCallbacks(scaleDownTask);
                    handler.removeCallbacks(flyAwayTask);

                    handler.postDelayed(scaleDownTask, 5000);
                }

            }
        });
        showAnimator.start();

    }

    /**
     * Scales the card from 1 to shrinkScale (0.4) over 300 ms. On end it schedules the fly-away
     * after autoHideDelay: 200 ms normally, 0 after startShrink.
     */
    private void playShrinkAnimation() {

        PropertyValuesHolder holderScaleX = PropertyValuesHolder.ofFloat("scaleX", 1, shrinkScale);
        PropertyValuesHolder holderScaleY = PropertyValuesHolder.ofFloat("scaleY", 1, shrinkScale);
        ObjectAnimator outAnim = ObjectAnimator.ofPropertyValuesHolder(cardImage, holderScaleX, holderScaleY);
        shrinkAnimator = outAnim;
        outAnim.setDuration(300);
        outAnim.setInterpolator(new DecelerateInterpolator());
        outAnim.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                Handler handler = getHandler();
                if (handler != null) {
                    handler.removeCallbacks(scaleDownTask);
                    handler.removeCallbacks(flyAwayTask);

                    handler.postDelayed(flyAwayTask, autoHideDelay);
                }

            }
        });
        outAnim.start();

    }

    private void playFlyAwayAnimation() {

        ObjectAnimator tempAnim = ObjectAnimator.ofFloat(cardImage, "alpha", 1, 0); // 透明度
        tempAnim.setDuration(300);

        // Example: target x 900 and source x 100 give translationX 800. At density 2, target y 300
        // and source y 1200 give 300 - 1200 + 42 = -858.
        float destX = targetLocation[0] - sourceLocation[0];
        // Destination is taken relative to this view's screen position; flyOffsetY, 21 dp, lowers
        // the target.
        float destY = targetLocation[1] - sourceLocation[1] + flyOffsetY;

        PropertyValuesHolder holderTranslationX = PropertyValuesHolder.ofFloat("translationX", destX);
        PropertyValuesHolder holderTranslationY = PropertyValuesHolder.ofFloat("translationY", destY);
        ObjectAnimator outAnim = ObjectAnimator.ofPropertyValuesHolder(cardImage, holderTranslationX, holderTranslationY);
        outAnim.setDuration(600);

        // Rotates from 0 to rotateAngle (-40). No duration is set here or on the set, so it uses
        // the animator default while alpha runs 300 ms and the move 600 ms.
        PropertyValuesHolder holderRotation = PropertyValuesHolder.ofFloat("rotation", 0, rotateAngle);
        ObjectAnimator rotateAnim = ObjectAnimator.ofPropertyValuesHolder(cardImage, holderRotation);

        // The original pivot is saved so it can be restored after the flight, which pivots around
        // half the screen width and height in the card's own coordinates.
        final float pivotX = cardImage.getPivotX();
        final float pivotY = cardImage.getPivotY();

        hideAnimator = new AnimatorSet();
        hideAnimator.setInterpolator(new DecelerateInterpolator());
        hideAnimator.playTogether(tempAnim, outAnim, rotateAnim);
        hideAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                cardImage.setPivotX(SystemUtils.getScreenWidth() / 2);
                cardImage.setPivotY(SystemUtils.getScreenHeight() / 2);

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                cardImage.setPivotX(pivotX);
                cardImage.setPivotY(pivotY);

                // Hides the card and clears the stage state, then posts the end event with a null
                // payload. Removing listeners here does not stop this callback, which is already
                // running.
                cancelAnimations();

                EventCenter.getInstance().post("key_collect_card_anim_end", (Object) null);

            }
        });
        hideAnimator.start();
    }

}
