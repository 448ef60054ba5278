/*
 * Runs a two-stage taste test screen: new users first pick a gender, then everyone picks interest
 * bubbles that are saved when the screen closes. onViewCreated picks the entry path from the
 * new-user argument: a new user starts a chain of view animations for the gender hint and waits
 * for a button, while an existing user goes straight to the interest stage. Each animation starts
 * the next from its end callback or from a delayed handler post, ending in startLoadingAnim, which
 * flies loading elements onto six TasteBubble views and then shows the submit button. The step
 * field, the TasteState object and the bubble list are shared across these stages and read again
 * when the user submits, closes or presses back.
 */
package com.netease.newsreader.newarch.taste;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.DimenRes;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.BaseFragment2;
import com.netease.newsreader.newarch.live.ListItemHelper;
import com.netease.newsreader.newarch.live.ListUtils;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.util.system.SystemUtils;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 口味测试Fragment
 */
public class TasteTestFragment extends BaseFragment2 implements View.OnClickListener, TasteBubble.OnStateChangeListener {

    private NTESImageView2 userAvatar;

    /**
     * Created in onViewCreated and used by nearly every stage: it holds the gender and the
     * new-user flag, supplies categories for the bubbles and takes the uploaded selection.
     */
    private TasteState state;
    private TasteStats stats;

    /**
     * Every delayed step is posted here, so onDestroyView can cancel all of them with a single
     * call.
     */
    private Handler handler;

    // 当前进行到第几步
    private int step;
    // 标题文字需要上移的偏移量
    private int titleOffset;

    // 记录title是否已显示
    private boolean hasShownTitle;

    /**
     * titleView, titleBackground and genderHintView are animated to fixed offsets on entry, and
     * the dismiss animators later start from those same offsets.
     */
    private View titleView;
    private TextView titleText;
    private View titleBackground;

    private View genderHintView;

    private View maleButton;
    private View femaleButton;

    /**
     * Eye images: selecting gender 1 animates the left one and any other gender animates the right
     * one.
     */
    private ImageView leftAnimImage;
    private ImageView rightAnimImage;

    private View interestTitle;
    private View interestSubtitle;
    private View interestHint;

    private View avatarIconOne;
    private View avatarIconTwo;
    private View avatarIconThree;

    private TasteLoadingView loadingView;

    private HorizontalScrollView bubbleScrollView;

    private View avatarRing;
    private View maleOption;
    private View femaleOption;

    private View bottomView;

    private TasteBubble bubbleOne;
    private TasteBubble bubbleTwo;
    private TasteBubble bubbleThree;

    private TasteBubble bubbleFour;
    private TasteBubble bubbleFive;
    private TasteBubble bubbleSix;

    /**
     * Filled in onViewCreated in the order one to six; that position is the bubble number minus
     * one, and setTasteData relies on the same order.
     */
    private List<TasteBubble> bubbleList;

    private View saveButton;

    private TextView headerText;

    private ImageView submitImage;

    /**
     * Posted 2000 ms after state.loadData() in startLoadingAnim; it fills the bubbles with the
     * current categories, then gives each loading element the center and size of the bubble at the
     * same position.
     */
    private Runnable loadingRunnable = new Runnable() {
        @Override
        public void run() {
            setTasteData(state.getCategories());
            int i = 0;
            for (TasteLoadingView.ElementView elementView : loadingView.getElements()) {
                // Elements and bubbles are paired by position; an element past the end of the
                // bubble list gets a null here and keeps whatever target it had before.
                TasteBubble bubble = ListUtils.getItem(bubbleList, i);
                i += 1;
                if (bubble != null) {
                    float[] targetCenter = bubble.getLoadingAniTargetCenter();
                    int[] targetSize = bubble.getLoadingAniTargetViewSize();
                    // The target is the bubble center moved 80 dp left and 87 dp down; for
                    // example, with a center of (300, 400) at density 2 this gives (300 - 160, 400
                    // + 174) = (140, 574).
                    elementView.setTargetPoint((int) (targetCenter[0] - SystemUtils.dipToPx(getResources(), 80.0F)),
                            (int) (targetCenter[1] + SystemUtils.dipToPx(getResources(), 87.0F)));
                    elementView.setTargetSize(targetSize[0], targetSize[1]);
                }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.u6;
    }

    /**
     * Finds every view, wires the click and bubble listeners, reads the fragment arguments and
     * picks the new-user or existing-user path; getArguments() must not be null or this throws.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundResource(R.color.a4r);
        bubbleList = new ArrayList<>();
        submitImage = (ImageView) view.findViewById(R.id.be8);
        titleView = view.findViewById(R.id.bdm);
        userAvatar = (NTESImageView2) view.findViewById(R.id.bdp);
        titleText = (TextView) view.findViewById(R.id.bdo);
        titleBackground = view.findViewById(R.id.bdn);
        genderHintView = view.findViewById(R.id.bdq);
        maleButton = view.findViewById(R.id.bdr);
        femaleButton = view.findViewById(R.id.bdt);
        leftAnimImage = (ImageView) view.findViewById(R.id.bds);
        rightAnimImage = (ImageView) view.findViewById(R.id.bdu);
        interestTitle = view.findViewById(R.id.bdv);
        interestSubtitle = view.findViewById(R.id.bdx);
        interestHint = view.findViewById(R.id.bdz);
        avatarIconOne = view.findViewById(R.id.bdw);
        avatarIconTwo = view.findViewById(R.id.bdy);
        avatarIconThree = view.findViewById(R.id.be0);
        loadingView = (TasteLoadingView) view.findViewById(R.id.be1);
        avatarRing = view.findViewById(R.id.be_);
        maleOption = view.findViewById(R.id.be9);
        bottomView = view.findViewById(R.id.beb);
        femaleOption = view.findViewById(R.id.bea);

        submitImage.setOnClickListener(this);
        maleButton.setOnClickListener(this);
        femaleButton.setOnClickListener(this);
        maleOption.setOnClickListener(this);
        femaleOption.setOnClickListener(this);
        // The gender option views stay disabled until their show animation in
        // startGenderAvatarAnim finishes.
        maleOption.setEnabled(false);
        femaleOption.setEnabled(false);

        bubbleScrollView = (HorizontalScrollView) view.findViewById(com.kevin.crop.R.id.scrollView);
        // Returning true consumes every touch, so the user cannot drag the strip; it moves only
        // through scrollTo in startLoadingAnim and smoothScrollTo in onStateChanged.
        bubbleScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        bubbleOne = (TasteBubble) view.findViewById(R.id.be3);
        bubbleThree = (TasteBubble) view.findViewById(R.id.be5);
        bubbleTwo = (TasteBubble) view.findViewById(R.id.be2);
        bubbleFour = (TasteBubble) view.findViewById(R.id.be4);
        bubbleFive = (TasteBubble) view.findViewById(R.id.be7);
        bubbleSix = (TasteBubble) view.findViewById(R.id.be6);
        // The list order sets the bubble numbers 1 to 6 and the category index each bubble gets,
        // whatever order the views were found in.
        bubbleList.add(bubbleOne);
        bubbleList.add(bubbleTwo);
        bubbleList.add(bubbleThree);
        bubbleList.add(bubbleFour);
        bubbleList.add(bubbleFive);
        bubbleList.add(bubbleSix);
        int size = bubbleList.size();
        for (int i = 0; i < size; ++i) {
            TasteBubble bubble = bubbleList.get(i);
            bubble.setEnabled(false);
            // Bubbles start disabled; they are enabled when their show animation ends or by the
            // 4400 ms post in startLoadingAnim, whichever comes first.
            bubble.setBubbleNum(i + 1);
            bubble.setOnStateChangeListener(this);
        }

        saveButton = view.findViewById(R.id.bec);
        saveButton.setOnClickListener(this);
        headerText = (TextView) view.findViewById(R.id.bed);

        handler = new Handler();

        // A missing key gives false or 0 from Bundle, so a bare bundle is treated as an existing
        // user with source 0.
        state = new TasteState(getArguments().getBoolean("ARGS_KEY_NEW_USER"));

        stats = new TasteStats(getArguments().getInt("ARGS_KEY_FROM"));
        stats.reportEnter();

        // Default upward shift for the title; an existing user with a valid avatar URL gets the pr
        // dimension instead, making room for the avatar.
        titleOffset = (int) -getDpValue(R.dimen.ps);

        // New users start at step 1 (gender choice), and step is what reportClose receives if they
        // leave before choosing.
        if (state.isNewUser()) {
            step = 1;
            startGenderSelectAnim();
            submitImage.setImageResource(R.drawable.apb);
            headerText.setText(R.string.a_2);
            titleText.setText(R.string.a_0);
        } else {
            submitImage.setImageResource(R.drawable.ap3);
            headerText.setText(R.string.a_3);
            titleText.setText(R.string.a_1);
            // Existing users skip gender selection, so the close button is shown at once and the
            // interest texts are replaced by the avatar icons without animation.
            showCloseButton();
            interestTitle.setVisibility(View.GONE);
            interestSubtitle.setVisibility(View.GONE);
            interestHint.setVisibility(View.GONE);
            avatarIconOne.setAlpha(1f);
            avatarIconTwo.setAlpha(1f);
            avatarIconThree.setAlpha(1f);
            if (ListItemHelper.isValid(AccountModel.getAvatarUrl())) {
                userAvatar.loadImage(getRequestManager(), AccountModel.getAvatarUrl());
                titleOffset = (int) -getDpValue(R.dimen.pr);
            }
            // Step 2 means the interest stage; startInterestSelectAnim sets it again, so both
            // paths agree.
            step = 2;
            startInterestSelectAnim(false);
        }
    }

    /**
     * Tears down in the order listeners, then state, then pending posts, before super, so no
     * delayed step or bubble callback runs against this destroyed view hierarchy.
     */
    @Override
    public void onDestroyView() {
        loadingView.clearAnimation();
        interestTitle.clearAnimation();
        interestSubtitle.clearAnimation();
        interestHint.clearAnimation();
        avatarIconOne.clearAnimation();
        avatarIconTwo.clearAnimation();
        avatarIconThree.clearAnimation();
        saveButton.clearAnimation();
        avatarRing.clearAnimation();
        maleOption.clearAnimation();
        bottomView.clearAnimation();
        femaleOption.clearAnimation();
        userAvatar.clearAnimation();
        titleText.clearAnimation();
        submitImage.clearAnimation();
        titleView.clearAnimation();
        genderHintView.clearAnimation();
        titleBackground.clearAnimation();
        leftAnimImage.clearAnimation();
        rightAnimImage.clearAnimation();
        maleButton.clearAnimation();
        femaleButton.clearAnimation();
        for (TasteBubble bubble: bubbleList) {
            bubble.clearAnimation();
            bubble.setOnStateChangeListener(null);
        }
        state.release();
        // A null token removes every runnable and message on this handler, including
        // loadingRunnable and the 600 ms and 4400 ms posts.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * 显示选择性别提示
     */
    private void startGenderSelectAnim() {
        // First link of the new-user entry chain: hint (700 ms), then titleBackground (500 ms),
        // then titleView (800 ms), then the eye animation; ViewPropertyAnimator starts by itself,
        // so no start() is needed.
        genderHintView.animate().translationY(-getDpValue(R.dimen.pn)).alpha(1.0f).setDuration(700).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                showGenderSelectHint();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * 进入到选择口味阶段
     * @param newUser 是否是新用户
     */
    private void startInterestSelectAnim(final boolean newUser) {
        // Sets step to 2 again because the new-user path reaches here from selectGender.
        step = 2;
        // Slides the title by titleOffset (negative, so upward) while fading it in; the avatar or
        // loading stage starts only when this 700 ms run ends.
        titleText.animate().translationY(titleOffset).alpha(1.0f).setDuration(700).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                startUserAvatarAnim(newUser);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
    }

    /**
     * Chooses what leads into startLoadingAnim: new users see the gender options appear, existing
     * users with an avatar URL wait for the 700 ms avatar animation, and existing users without
     * one start loading at once.
     */
    private void startUserAvatarAnim(boolean newUser) {
        Animator.AnimatorListener listener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                bubbleScrollView.setVisibility(View.VISIBLE);
                startLoadingAnim();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        };
        // The scroll view becomes visible first and loading is posted to its queue, so
        // startLoadingAnim runs after the current pass rather than inside it.
        if (newUser) {
            bubbleScrollView.setVisibility(View.VISIBLE);
            bubbleScrollView.post(new Runnable() {
                @Override
                public void run() {
                    startLoadingAnim();
                }
            });
            // Gender options animate in parallel with loading, using the gender already stored by
            // selectGender.
            startGenderAvatarAnim(state.isMale());
        } else {
            // Only this branch routes through the listener above, which makes the strip visible
            // and starts loading when the avatar animation ends.
            if (ListItemHelper.isValid(AccountModel.getAvatarUrl())) {
                userAvatar.animate().translationY(-getDpValue(R.dimen.pv)).alpha(1.0f).setDuration(700).setListener(listener);
            } else {
                bubbleScrollView.setVisibility(View.VISIBLE);
                bubbleScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        startLoadingAnim();
                    }
                });
            }
        }
    }

    /**
     * Both options grow from half scale and fade in over 700 ms; the chosen gender gets the oi
     * (male) or o9 (female) background and the other gets ob. Either end callback enables both
     * options, so one finished animation is enough.
     */
    private void startGenderAvatarAnim(boolean male) {
        if (male) {
            femaleOption.setBackgroundResource(R.drawable.ob);
            femaleOption.setScaleX(0.5f);
            femaleOption.setScaleY(0.5f);
            femaleOption.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(700).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Both listeners in this branch enable both options; the calls do no harm if
                    // repeated.
                    maleOption.setEnabled(true);
                    femaleOption.setEnabled(true);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).start();
            maleOption.setBackgroundResource(R.drawable.oi);
            maleOption.setScaleX(0.5f);
            maleOption.setScaleY(0.5f);
            maleOption.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(700).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    maleOption.setEnabled(true);
                    femaleOption.setEnabled(true);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).start();
        } else {
            // Mirror of the male branch with the backgrounds swapped, so the selected female
            // option gets o9.
            maleOption.setBackgroundResource(R.drawable.ob);
            maleOption.setScaleX(0.5f);
            maleOption.setScaleY(0.5f);
            maleOption.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(700).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    maleOption.setEnabled(true);
                    femaleOption.setEnabled(true);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).start();
            femaleOption.setBackgroundResource(R.drawable.o9);
            femaleOption.setScaleX(0.5f);
            femaleOption.setScaleY(0.5f);
            femaleOption.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(700).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    maleOption.setEnabled(true);
                    femaleOption.setEnabled(true);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).start();
        }
    }

    /**
     * 显示选择性别提示操作
     */
    private void showGenderSelectHint() {
        // Moves titleBackground up by the pn dimension, the same offset the hint uses, which
        // getSelectGenderHintDismissAnimator later takes as its start.
        titleBackground.animate().translationY(-getDpValue(R.dimen.pn)).alpha(1.0f).setDuration(500).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                showTitleView();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * 显示标题布局
     */
    private void showTitleView() {
        // Leaves titleView at -pu, where getTitleDismissAnimator starts from.
        titleView.animate().translationY(-getDpValue(R.dimen.pu)).alpha(1.0f).setDuration(800).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The flag makes the eyes start only on the first completed title animation, even
                // if this end callback fires again.
                if (!hasShownTitle) {
                    hasShownTitle = true;
                    startEyesAnim();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * 开启眼睛动画
     */
    private void startEyesAnim() {
        // Both images must hold an AnimationDrawable or nothing; any other drawable type makes the
        // cast throw.
        AnimationDrawable drawable1 = (AnimationDrawable) rightAnimImage.getDrawable();
        if (drawable1 != null) {
            drawable1.start();
        }
        AnimationDrawable drawable = (AnimationDrawable) leftAnimImage.getDrawable();
        if (drawable != null) {
            drawable.start();
        }
    }

    /**
     * 显示提交按钮
     */
    public void showSubmitButton() {
        // Starts at half scale so the button grows to full size as it fades in over 300 ms; the
        // close button is shown only after it ends.
        saveButton.setScaleX(0.5f);
        saveButton.setScaleY(0.5f);
        saveButton.animate().alpha(1.0f).scaleX(1f).scaleY(1f).setDuration(300).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                showCloseButton();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Fades the close image to full opacity over 1000 ms; for an existing user this also runs at
     * create, and running it again from showSubmitButton leaves it opaque.
     */
    public void showCloseButton() {
        submitImage.animate().alpha(1.0f).setDuration(1000);
    }

    /**
     * 选择性别操作
     * @param gender 1男
     */
    public void selectGender(int gender) {
        // Stores the gender before anything else, because the set's end callback and the later
        // avatar stage read it back from state.
        state.setGender(gender);
        AnimatorSet set = new AnimatorSet();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setTasteData(state.getCategories());
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Step 1 (800 ms) then step 2 (400 ms) run back to back, so the categories are applied
        // about 1200 ms after the tap.
        set.playSequentially(getStep1Animator(gender), getStep2Animator(gender));
        set.start();
        // The interest stage starts 600 ms after the tap, during step 1, so the title rise
        // overlaps the dismiss animations.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startInterestSelectAnim(true);
            }
        }, 600);
    }

    /**
     * Final stage: scrolls the strip, asks state to load, creates one loading element per bubble,
     * and schedules the category fill at 2000 ms and the submit button at 4400 ms.
     */
    private void startLoadingAnim() {
        // Guards the getResources() calls below; a call that arrives after the fragment is
        // detached does nothing.
        if (!isAdded() || getActivity() == null || getResources() == null) {
            return;
        }
        // 85 dp as pixels, for example 255 px at density 3; the strip starts at that horizontal
        // offset.
        int offset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 85, getResources().getDisplayMetrics());
        bubbleScrollView.scrollTo(offset, 0);
        state.loadData();
        // Gives the load 2000 ms before loadingRunnable reads state.getCategories() and sets the
        // element targets.
        handler.postDelayed(loadingRunnable, 2000);
        List<TasteLoadingView.ElementView> filteredList = new ArrayList<>();
        // Element ids copy the bubble numbers 1 to 6, which onElementReady turns back into list
        // positions.
        for (TasteBubble bubble: bubbleList) {
            TasteLoadingView.ElementView elemView = new TasteLoadingView.ElementView(getContext());
            elemView.setElementId(bubble.getBubbleNum());
            filteredList.add(elemView);
        }
        loadingView.startLoading(filteredList, new TasteLoadingView.Listener() {
            @Override
            public void onElementReady(final TasteLoadingView.ElementView elementView) {
                // Element ids are one based while the bubble list is zero based, so id 1 maps to
                // index 0. An id outside the list shows no bubble, and the element stays visible.
                final TasteBubble tasteBubble = ListItemHelper.getItem(bubbleList, elementView.getElementId() - 1);
                if (ListItemHelper.isValid(tasteBubble)) {
                    // Shows the bubble over 800 ms; at the end the bubble becomes active,
                    // clickable and starts its own animation, and the element is hidden for good.
                    tasteBubble.showWithAnimation(800L, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            tasteBubble.setBubbleActive(true);
                            tasteBubble.setEnabled(true);
                            tasteBubble.startBubbleAnimation();
                            elementView.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
        // After 4400 ms every bubble is enabled whether or not its show animation has ended, and
        // the submit button appears.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (TasteBubble bubble: bubbleList) {
                    bubble.setEnabled(true);
                }
                showSubmitButton();
            }
        }, 4400);
    }

    /**
     * 收集选中的标签并提交
     */
    private void upload() {
        // Collects what each bubble returns from getSelectData and keeps the entries
        // ListItemHelper.isValid accepts; the list can be empty and is still passed to
        // state.upload.
        if (ListItemHelper.isValid(bubbleList) && state != null) {
            List<TasteData.Category> selectedList = new ArrayList<>();
            for (TasteBubble bubble: bubbleList) {
                TasteData.Category selected = bubble.getSelectData();
                if (ListItemHelper.isValid(selected)) {
                    selectedList.add(selected);
                }
            }
            state.upload(selectedList);
        }
    }

    /**
     * 提交用户标签并关闭页面
     */
    private void uploadAndQuit() {
        // Upload runs before finish, so the selection is handed to state while the activity still
        // exists; without an activity it uploads but does not finish.
        upload();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * 气泡被点击展开时，滚动到该气泡
     */
    @Override
    public void onStateChanged(boolean isExpanded, final View view, boolean byClick) {
        // Only user clicks mark the state as changed; a change made from code keeps the flag as it
        // is.
        if (byClick && state != null) {
            state.setChanged(true);
        }
        // Runs 150 ms after the change, so the positions and sizes read then reflect whatever
        // layout has happened by that time.
        if (isExpanded && bubbleScrollView != null && byClick) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    final int[] loc = new int[2];
                    int[] p = new int[2];
                    // The reference view is the first child of the strip's content, or the content
                    // itself if it is not a ViewGroup; its window position is the baseline for the
                    // bubble's position.
                    final View mView = (bubbleScrollView.getChildAt(0) instanceof ViewGroup) ? ((ViewGroup) bubbleScrollView.getChildAt(0)).getChildAt(0) : bubbleScrollView.getChildAt(0);
                    mView.getLocationInWindow(p);
                    view.getLocationInWindow(loc);
                    int deltaX = loc[0] - p[0];
                    // Puts the bubble's center at the center of a span as wide as the reference
                    // view; for example, deltaX 600, reference width 1080 and bubble width 200
                    // give 600 - 880 / 2 = 160.
                    int targetOffsetX = deltaX - (mView.getMeasuredWidth() - view.getMeasuredWidth()) / 2;
                    bubbleScrollView.smoothScrollTo(targetOffsetX, 0);
                }
            }, 150);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.be8:
                // Disabled first so a second tap cannot report and finish twice; reportClose gets
                // the current step, 1 or 2.
                submitImage.setEnabled(false);
                stats.reportClose(step);
                uploadAndQuit();
                break;
            case R.id.bdr:
                // Both gender buttons are disabled so selectGender runs only once, since its
                // animations and delayed post cannot be undone.
                maleButton.setEnabled(false);
                femaleButton.setEnabled(false);
                selectGender(1);
                break;
            case R.id.bdt:
                maleButton.setEnabled(false);
                femaleButton.setEnabled(false);
                selectGender(2);
                break;
            case R.id.be9:
                // Later gender switch from the option views: the categories are reloaded for the
                // new gender, every bubble is reset with setState(0, true, false), and the
                // backgrounds are paired as in startGenderAvatarAnim.
                state.setGender(1);
                setTasteData(state.getCategories());
                for (TasteBubble bubble: bubbleList) {
                    bubble.setState(0, true, false);
                }
                femaleOption.setBackgroundResource(R.drawable.ob);
                maleOption.setBackgroundResource(R.drawable.oi);
                break;
            case R.id.bea:
                state.setGender(2);
                setTasteData(state.getCategories());
                for (TasteBubble bubble: bubbleList) {
                    bubble.setState(0, true, false);
                }
                maleOption.setBackgroundResource(R.drawable.ob);
                femaleOption.setBackgroundResource(R.drawable.o9);
                break;
            case R.id.bec:
                // The toast appears only for existing users; submit is reported and the selection
                // uploaded for everyone.
                if (!state.isNewUser()) {
                    ToastHelper.show(getContext(), "修改成功");
                }
                stats.reportSubmit();
                uploadAndQuit();
                break;
        }
    }

    @Override
    protected boolean onBackPressed() {
        // Back press also reports close with the current step and uploads the selection before the
        // base class decides the result.
        stats.reportClose(step);
        upload();
        return super.onBackPressed();
    }

    /**
     * Returns pixels, not dp, since Resources.getDimension scales the dimension; when detached it
     * returns 0, so animations built then move by zero.
     */
    @SuppressWarnings("ResourceType")
    private float getDpValue(@DimenRes int resId) {
        if (!isAdded() || getActivity() == null || getResources() == null) {
            return 0;
        }
        return getResources().getDimension(resId);
    }

    /**
     * 给气泡设置标签数据
     */
    private void setTasteData(List<TasteData.Category> data) {
        // Category i goes to the bubble at list position i; categories beyond the sixth are
        // ignored, and with fewer than six the remaining bubbles keep their earlier data.
        if (ListItemHelper.isValid(data)) {
            int size = data.size();
            for (int i = 0; i < size; ++i) {
                TasteData.Category category = data.get(i);
                if (i == 0) {
                    bubbleOne.setData(category);
                } else if (i == 1) {
                    bubbleTwo.setData(category);
                } else if (i == 2) {
                    bubbleThree.setData(category);
                } else if (i == 3) {
                    bubbleFour.setData(category);
                } else if (i == 4) {
                    bubbleFive.setData(category);
                } else if (i == 5) {
                    bubbleSix.setData(category);
                }
            }
        }
    }

    /**
     * Builds the 800 ms first half of the gender choice: the chosen eye image rises and falls
     * while fading, the other gender's button fades, and the title and hint are dismissed;
     * setDuration on the set overrides every child's duration.
     */
    public AnimatorSet getStep1Animator(int gender) {
        View animView;
        if (isMan(gender)) {
            animView = leftAnimImage;
        } else {
            animView = rightAnimImage;
        }
        View button = isMan(gender) ? femaleButton : maleButton;
        // The eye image goes from 0 up to -offset and then down to offset plus its height, read at
        // build time; with offset 30 and height 100 the keyframes are 0, -30 and 130.
        float offset = getDpValue(R.dimen.pq);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(animView, "translationY", 0f, -offset
                , offset + animView.getHeight());
        translationY.setInterpolator(new AccelerateDecelerateInterpolator());
        ObjectAnimator alpha1 = getAlphaAnimator(animView, 0);
        ObjectAnimator alpha2 = getAlphaAnimator(button, 0);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(800);
        set.playTogether(translationY, alpha1, alpha2, getTitleDismissAnimator()
                , getSelectGenderHintDismissAnimator());
        return set;
    }

    /**
     * Second half, 400 ms: the interest texts fade out while the three avatar icons fade in from 0
     * to 1, the end state existing users get at once in onViewCreated.
     */
    public AnimatorSet getStep2Animator(int gender) {
        ObjectAnimator alpha1 = getAlphaAnimator(interestTitle, 0);
        ObjectAnimator alpha2 = getAlphaAnimator(interestSubtitle, 0);
        ObjectAnimator alpha3 = getAlphaAnimator(interestHint, 0);
        ObjectAnimator alpha4 = ObjectAnimator.ofFloat(avatarIconOne, "alpha", 0, 1);
        ObjectAnimator alpha5 = ObjectAnimator.ofFloat(avatarIconTwo, "alpha", 0, 1);
        ObjectAnimator alpha6 = ObjectAnimator.ofFloat(avatarIconThree, "alpha", 0, 1);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(400);
        set.playTogether(alpha1, alpha2, alpha3,
                alpha4, alpha5, alpha6);
        return set;
    }

    /**
     * Duration comes from the parent set in getStep1Animator, 800 ms.
     */
    public AnimatorSet getTitleDismissAnimator() {
        // Starts at -pu, where showTitleView left titleView, and moves a further pt upward.
        float offset = -getDpValue(R.dimen.pu);
        ObjectAnimator translation = ObjectAnimator.ofFloat(titleView, "translationY", offset, offset - getDpValue(R.dimen.pt));
        ObjectAnimator alpha = getAlphaAnimator(titleView, 0);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(alpha, translation);
        return set;
    }

    /**
     * Starts titleBackground at -pn, where showGenderSelectHint left it, and doubles the offset;
     * for example, -40 px goes to -80 px while it fades out.
     */
    public AnimatorSet getSelectGenderHintDismissAnimator() {
        float offset = -getDpValue(R.dimen.pn);
        ObjectAnimator translation = ObjectAnimator.ofFloat(titleBackground, "translationY", offset, offset * 2);
        ObjectAnimator alpha = getAlphaAnimator(titleBackground, 0);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(alpha, translation);
        return set;
    }

    /**
     * Always starts from alpha 1, so a view that is partly transparent jumps to fully opaque when
     * this begins.
     */
    public ObjectAnimator getAlphaAnimator(View target, float alpha) {
        return ObjectAnimator.ofFloat(target, "alpha", 1, alpha);
    }

    /**
     * Only 1 counts as male; every other value, 2 included, takes the female branch.
     */
    private boolean isMan(int gender) {
        return gender == 1;
    }
}
