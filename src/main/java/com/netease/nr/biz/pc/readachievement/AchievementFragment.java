/*
 * Shows the user's reading achievement. A bean is loaded in onCreate, its statistics are written
 * into the layout when the result arrives, and a timed entrance animation is played after the next
 * layout pass. A count of 100 or less shows a separate view instead. Two lower cards animate once
 * each when scrolling, or the end of the entrance scale sequence, brings two thirds of the card
 * into view. The share button passes a view to ShareImageTask; when that task reports back, a
 * platform picker opens whose arguments come from buildSnsArgs.
 */
package com.netease.nr.biz.pc.readachievement;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.base.dialog.simple.ButtonClickListener;
import com.netease.newsreader.newarch.base.dialog.simple.SimpleDialogHelper;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.newsreader.newarch.request.BaseNetRequest;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.nr.base.fragment.NewBaseLoaderContentFragment;
import com.netease.nr.base.misc.ShareImageTask;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.request.core.RequestInfo;
import com.netease.nr.base.view.MyImageView;
import com.netease.nr.base.view.ObservableScrollView;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.pc.readachievement.AchievementAnimators.ConditionalScaleAnimator;
import com.netease.nr.biz.pc.readachievement.AchievementAnimators.CountUpAnimator;
import com.netease.nr.biz.pc.readachievement.AchievementAnimators.ScaleRevealAnimator;
import com.netease.nr.biz.pc.readachievement.AchievementAnimators.TranslationXAnimator;
import com.netease.nr.biz.pc.readachievement.AchievementAnimators.TranslationYAnimator;
import com.netease.nr.biz.pc.readachievement.bean.AchievementBean;
import com.netease.nr.biz.sns.ui.select.SnsSelectFragment;
import com.netease.nr.biz.sns.util.SnsManager;
import com.netease.nr.biz.sns.util.qq.QqShareHelper;
import com.netease.util.fragment.DialogFragment;
import com.netease.util.fragment.FragmentActivity;
import com.netease.util.permission.PermissionUtils;
import com.netease.util.annotation.PriorityLevel;
import com.netease.util.system.AppUtils;
import com.netease.util.theme.ThemeManager;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 「我的阅读 - 阅读成就」首页
 */

public class AchievementFragment extends NewBaseLoaderContentFragment<AchievementBean> implements View.OnClickListener, ViewTreeObserver.OnPreDrawListener, ButtonClickListener, ShareImageTask.ShareResultCallback, ObservableScrollView.ScrollViewListener, SnsSelectFragment.SnsArgsBuilder {
    /**
     * Null until the first page arrives; shouldLoadOnStart and the animation methods read it.
     */
    private AchievementBean achievementBean;
    private ShareImageTask shareTask;
    /**
     * Height of a2_ measured in onPreDraw and used as the distance a2_ slides down.
     */
    private int contentHeight;

    /**
     * Set when the card's animation starts and never reset, so each card animates at most once per
     * fragment instance.
     */
    private boolean statsAnimated = false;
    private boolean interestsAnimated = false;

    @Override
    protected BaseRequest createRequest(boolean refresh) {
        // The refresh flag is passed on, but createLoader builds the same request either way.
        return createLoader(refresh);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableStateListener();
        // Starts loading in onCreate, before a view exists; onFirstPageResult therefore relies on the
        // view being created by the time results arrive.
        loadFirstPage();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.gs;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleRes(R.string.a4d);
    }

    private void setTitleRes(int resId) {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(resId);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A click on a37 starts sharing, and scroll events on a25 arrive in onScrolled.
        view.findViewById(R.id.a37).setOnClickListener(this);
        ObservableScrollView scrollView = view.findViewById(R.id.a25);
        scrollView.setScrollViewListener(this);
        NTESImageView2 avatar = (NTESImageView2) getView().findViewById(R.id.a2a);
        avatar.setRoundAsCircle(true);
        avatar.loadImage(AccountModel.getHeadImg());
        // These image views are the four stat lines and the stats card, which also scale in later.
        setHighLightStyle(view.findViewById(R.id.a2d));
        setHighLightStyle(view.findViewById(R.id.a2i));
        setHighLightStyle(view.findViewById(R.id.a2t));
        setHighLightStyle(view.findViewById(R.id.a2l));
        setHighLightStyle(view.findViewById(R.id.a2q));
    }

    private void setHighLightStyle(MyImageView imageView) {
        imageView.setNightStyle(2);
    }

    @Override
    public void onDestroy() {
        if (shareTask != null) {
            // Cancels a share task that is still running when the fragment goes away.
            shareTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    protected boolean shouldLoadOnStart() {
        // Once data is held, for example after the view is recreated, the load on start is
        // skipped.
        return achievementBean == null;
    }

    protected BaseNetRequest<AchievementBean> createLoader(boolean refresh) {
        // Asks for the phone permission each time a request is built, before the request itself is
        // created.
        PermissionUtils.requestPhonePermission(this);
        RequestInfo requestInfo = RequestFactory2.createDevPassportRequest();
        // The parser returns the bean or null; null counts as a failed load and leaves the
        // screen unchanged.
        return new ApiRequest<>(requestInfo, new com.netease.newsreader.framework.net.request.parser.ResponseParser() {
            @Override
            public Object parse(String content) {
                return parseBean(content);
            }

            public AchievementBean parseBean(String content) {
                AchievementBean achievementBean = JsonUtils.fromJson(content, AchievementBean.class);
                if (achievementBean != null) {
                    // formatData runs once per parse, before the bean reaches onFirstPageResult,
                    // so the getters used for display can be read directly.
                    achievementBean.formatData();
                }
                return achievementBean;
            }
        });
    }

    @Override
    protected void onFirstPageResult(AchievementBean myReadAchievementBean) {
        // Stored even when null, so shouldLoadOnStart will still ask for a load later.
        this.achievementBean = myReadAchievementBean;

        if (achievementBean != null) {
            // Threshold: a count of 100 shows a24 and hides the scroll view, while 101 takes the
            // filled and animated path.
            if (achievementBean.getBrowsing_count() <= 100) {
                getView().findViewById(R.id.a24).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.a25).setVisibility(View.GONE);
            } else {
                fillBrowsingStats();
                // The animation waits for the next pre-draw so that a2_ and the cards have their
                // measured sizes.
                getView().getViewTreeObserver().addOnPreDrawListener(this);
                refreshEmptyState();
            }
        }
    }

    @PriorityLevel(1)
    protected void deniedPhonePermission(String... permissions) {
        // The tag string links this dialog to the check in onPositiveClick.
        PermissionUtils.showPermissionDialog(getActivity(), this, null, getActivity().getString(R.string.gi), "phone_permission");
    }

    @Override
    public boolean onPositiveClick(SimpleDialogHelper helper) {
        if (getView() != null && helper != null) {
            // Only the permission dialog's positive button opens the app settings; other dialogs
            // routed here do nothing.
            if ("phone_permission".equalsIgnoreCase(helper.getCallbackTag())) {
                AppUtils.openAppSettings(getActivity());
            }
        }
        return false;
    }

    @Override
    public boolean onNegativeClick(SimpleDialogHelper helper) {
        return false;
    }

    @Override
    protected void applyEmptyTheme(ThemeManager tm, View emptyView) {
        super.applyEmptyTheme(tm, emptyView);
    }

    /**
     * 填充阅读数据
     */
    private void fillBrowsingStats() {
        View view = getView();
        // Writes the unit and description texts before the animation runs; the counter text views
        // are not set here because CountUpAnimator writes them frame by frame.
        if (view != null) {
            ((TextView) view.findViewById(R.id.a2p)).setText(achievementBean.getBrowsing_time_unit());
            ((TextView) view.findViewById(R.id.a2r)).setText(achievementBean.getBrowsing_time_as_unit());
            ((TextView) view.findViewById(R.id.a2h)).setText(achievementBean.getBrowsing_count_unit());
            ((TextView) view.findViewById(R.id.a2j)).setText(achievementBean.getBrowsing_count_as_unit());
            ((TextView) getView().findViewById(R.id.a2v)).setText(achievementBean.getBrowsing_interval().get(0).getTime());
            ((TextView) getView().findViewById(R.id.a2w)).setText(achievementBean.getBrowsing_interval().get(0).getDesc());
            ((TextView) getView().findViewById(R.id.a38)).setText(getString(R.string.a4u, achievementBean.getUpdate_time()));
            // Interest names fill seven slots in the fixed order a30, a33, a35, a34, a31, a32, a36
            // for indices 0 to 6. A slot with no entry gets an empty string, and entries after
            // index 6 are not shown. With three interests, for example, a34, a31, a32 and a36 stay
            // empty.
            if (achievementBean.getBrowsing_interest() != null && achievementBean.getBrowsing_interest().size() >= 1) {
                ((TextView) getView().findViewById(R.id.a30)).setText(achievementBean.getBrowsing_interest().size() > 0 ? achievementBean.getBrowsing_interest().get(0).getName() : "");
                ((TextView) getView().findViewById(R.id.a33)).setText(achievementBean.getBrowsing_interest().size() > 1 ? achievementBean.getBrowsing_interest().get(1).getName() : "");
                ((TextView) getView().findViewById(R.id.a35)).setText(achievementBean.getBrowsing_interest().size() > 2 ? achievementBean.getBrowsing_interest().get(2).getName() : "");
                ((TextView) getView().findViewById(R.id.a34)).setText(achievementBean.getBrowsing_interest().size() > 3 ? achievementBean.getBrowsing_interest().get(3).getName() : "");
                ((TextView) getView().findViewById(R.id.a31)).setText(achievementBean.getBrowsing_interest().size() > 4 ? achievementBean.getBrowsing_interest().get(4).getName() : "");
                ((TextView) getView().findViewById(R.id.a32)).setText(achievementBean.getBrowsing_interest().size() > 5 ? achievementBean.getBrowsing_interest().get(5).getName() : "");
                ((TextView) getView().findViewById(R.id.a36)).setText(achievementBean.getBrowsing_interest().size() > 6 ? achievementBean.getBrowsing_interest().get(6).getName() : "");
            }
            ((TextView) getView().findViewById(R.id.a2b)).setText(AccountModel.getNickName(getContext()));
        }
    }

    private void playEntranceAnimation() {
        View view = getView();
        // Timeline: counters wait 300, 1000, 1700 and 2400 ms and the slides wait 400 and 1600 ms,
        // all counted after the outer set's 600 ms delay. So the first counter starts near 900 ms
        // and the last one ends near 600 + 2400 + 3000 = 6000 ms.
        if (achievementBean != null && view != null) {
            //开始动画
            CountUpAnimator countUpAnimator1 = new CountUpAnimator((TextView) view.findViewById(R.id.a2g), (TextView) view.findViewById(R.id.a2h), achievementBean.getBrowsing_count(), 300);
            CountUpAnimator countUpAnimator2 = new CountUpAnimator((TextView) view.findViewById(R.id.a2k), (TextView) view.findViewById(R.id.a2j), achievementBean.getBrowsing_count_as(), 1000);

            CountUpAnimator countUpAnimator3 = new CountUpAnimator((TextView) view.findViewById(R.id.a2o), (TextView) view.findViewById(R.id.a2p), achievementBean.getBrowsing_time(), 1700);
            CountUpAnimator countUpAnimator4 = new CountUpAnimator((TextView) view.findViewById(R.id.a2s), (TextView) view.findViewById(R.id.a2r), achievementBean.getBrowsing_time_as(), 2400);

            ScaleRevealAnimator readLineScaleAnimator = new ScaleRevealAnimator(view.findViewById(R.id.a2d));
            ScaleRevealAnimator averageLineScaleAnimator = new ScaleRevealAnimator(view.findViewById(R.id.a2i));
            ScaleRevealAnimator readTimeScaleAnimator = new ScaleRevealAnimator(view.findViewById(R.id.a2l));
            ScaleRevealAnimator averageTimeScaleAnimator = new ScaleRevealAnimator(view.findViewById(R.id.a2q));

            TranslationXAnimator translationX1 = new TranslationXAnimator(view.findViewById(R.id.a2f), view.findViewById(R.id.a2e), 400);
            TranslationXAnimator translationX2 = new TranslationXAnimator(view.findViewById(R.id.a2n), view.findViewById(R.id.a2m), 1600);
            AnimatorSet scaleAnimatorSet = new AnimatorSet();
            // Each scale set takes a 400 ms delay plus 300 ms, so the four played in sequence take
            // about 2800 ms.
            scaleAnimatorSet.playSequentially(readLineScaleAnimator.createAnimatorSet(), averageLineScaleAnimator.createAnimatorSet(), readTimeScaleAnimator.createAnimatorSet(), averageTimeScaleAnimator.createAnimatorSet());
            scaleAnimatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (getView() != null) {
                        //检查是否显示阅读兴趣区域
                        ObservableScrollView scrollView = getView().findViewById(R.id.a25);
                        // When the scale sequence ends, cards already inside the viewport are
                        // checked without waiting for a scroll event.
                        checkScrollAnimations(scrollView, scrollView.getScrollY());
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });

            // contentHeight must already be measured; onPreDraw does this just before calling
            // here.
            TranslationYAnimator translationYAnimator = new TranslationYAnimator(view.findViewById(R.id.a2_), contentHeight);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(scaleAnimatorSet, countUpAnimator1.getAnimator(), countUpAnimator2.getAnimator(), countUpAnimator3.getAnimator(), countUpAnimator4.getAnimator(), translationX1.getAnimator(), translationX2.getAnimator());
            animatorSet.setStartDelay(600);
            animatorSet.start();
            // The slide-down runs on its own, outside the set and without its 600 ms delay, and
            // lasts 5000 ms.
            translationYAnimator.getAnimator().start();
            // This listener is added after start(), but the set runs for seconds, so its end still
            // arrives here and reveals a37, whose click starts sharing.
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (getView() != null) {
                        getView().findViewById(R.id.a37).setVisibility(View.VISIBLE);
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
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.a37:
                // A previous task is cancelled, and any result it still reports is ignored by
                // onResult because shareTask no longer points to it.
                if (shareTask != null) {
                    shareTask.cancel(true);
                }
                // a39 and a27 are shown and a37 hidden only while the ShareImageTask is built over
                // a26, then all three are restored before runTask. The whole swap happens inside
                // one click call on the UI thread.
                getView().findViewById(R.id.a39).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.a37).setVisibility(View.INVISIBLE);
                getView().findViewById(R.id.a27).setVisibility(View.VISIBLE);
                shareTask = new ShareImageTask(getActivity(), getView().findViewById(R.id.a26), "achievement_share_img", this);
                getView().findViewById(R.id.a39).setVisibility(View.INVISIBLE);
                getView().findViewById(R.id.a37).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.a27).setVisibility(View.INVISIBLE);
                shareTask.runTask();
                break;
        }
    }

    @Override
    public void onResult(ShareImageTask task, String path, String mark) {
        // Results from tasks that have since been replaced are dropped.
        if (shareTask == task) {
            showSharePicker();
        }
    }

    private void showSharePicker() {
        // Skipped when the fragment is detached, since the picker is shown on the activity.
        if (getActivity() != null) {
            new SnsSelectFragment.Builder() {
                @Override
                public Bundle buildSnsArgs(DialogFragment dialog, String type) {
                    return AchievementFragment.this.buildSnsArgs(dialog, type);
                }
            }.withMinimalTypes().setTitle(getActivity().getString(R.string.wj))
                    .setTargetFragment(this)
                    .show((FragmentActivity) getActivity());
        }
    }

    @Override
    public Bundle buildSnsArgs(DialogFragment dialog, String type) {
        // Stays null when the view is gone, so no share arguments are produced.
        Bundle result = null;
        if (getView() != null) {
            result = new Bundle();
            result.putString("share_content", getString(R.string.a4s));
            result.putString("share_pic", "achievement_share_img");
            if (SnsManager.isWeixinType(type)) {
                Bundle other = new Bundle();
                other.putString("weixin_img_url", "achievement_share_img");
                result.putBundle("share_other", other);
            } else if (SnsManager.isQqType(type)) {
                // For QQ types the prepared bundle is replaced by the helper's own, so
                // share_content and share_pic set above do not apply.
                result = QqShareHelper.shareByPlatform(
                        getActivity(),
                        type,
                        getString(R.string.a4d),
                        getString(R.string.a4s),
                        "achievement_share_img",
                        "http://m.portal.example/newsapp/",
                        null);
            } else if ("more".equals(type)) {
                result.putBoolean("force_img", true);
            }
        }
        return result;
    }

    @Override
    public void onScrolled(ObservableScrollView scrollView, int x, int y, int oldX, int oldY) {
        // Every scroll rechecks both cards; the flags limit this to one animation per card.
        checkScrollAnimations(scrollView, y);
    }

    private void checkScrollAnimations(final ObservableScrollView scrollView, final int scrollY) {
        if (getView() != null) {
            //如果是一张可以显示，就播放该区域的动画
            final View statsCard = scrollView.findViewById(R.id.a2t);
            final View interestCard = scrollView.findViewById(R.id.a2z);
            // A card starts once the viewport bottom passes two thirds of the card. With top 1500,
            // viewport height 1000 and card height 300, the line is 1500 - 1000 + 200 = 700, and
            // at scrollY 700 the viewport bottom sits at 1700, two thirds into the card.
            final int statsLine = statsCard.getTop() - scrollView.getHeight() + (statsCard.getHeight() * 2 / 3);
            final int interestLine = interestCard.getTop() - scrollView.getHeight() + (interestCard.getHeight() * 2 / 3);
            if (scrollY >= statsLine && !statsAnimated) {
                // The flag is set before starting, so a scroll during the animation cannot start
                // it again.
                statsAnimated = true;
                // a2t scales in, and a2u, a2v and a2w appear when the scaling ends.
                ScaleRevealAnimator statsCardAnimator = new ScaleRevealAnimator(getView().findViewById(R.id.a2t), getView().findViewById(R.id.a2u), getView().findViewById(R.id.a2v), getView().findViewById(R.id.a2w));
                statsCardAnimator.createAnimatorSet().start();
            }
            if (scrollY >= interestLine && !interestsAnimated) {
                interestsAnimated = true;
                animateInterestTags();
            }
        }
    }

    private void animateInterestTags() {
        // A null or empty list animates nothing; interestsAnimated is already set, so the card is
        // not checked again.
        if (achievementBean.getBrowsing_interest() != null && achievementBean.getBrowsing_interest().size() >= 1) {
            // With a single interest, a2z gets wrap-content size and zero margins, and a35 is
            // taken out of the layout.
            if (achievementBean.getBrowsing_interest().size() == 1) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, 0, 0);
                getView().findViewById(R.id.a2z).setLayoutParams(layoutParams);
                getView().findViewById(R.id.a35).setVisibility(View.GONE);
            }

            // Slot views use the same index order as fillBrowsingStats, so a tag scales in only if
            // its slot received a name.
            ConditionalScaleAnimator scaleAnimator1 = new ConditionalScaleAnimator(getView().findViewById(R.id.a30), achievementBean.getBrowsing_interest().size() > 0);
            ConditionalScaleAnimator scaleAnimator2 = new ConditionalScaleAnimator(getView().findViewById(R.id.a33), achievementBean.getBrowsing_interest().size() > 1);
            ConditionalScaleAnimator scaleAnimator3 = new ConditionalScaleAnimator(getView().findViewById(R.id.a35), achievementBean.getBrowsing_interest().size() > 2);
            ConditionalScaleAnimator scaleAnimator4 = new ConditionalScaleAnimator(getView().findViewById(R.id.a34), achievementBean.getBrowsing_interest().size() > 3);
            ConditionalScaleAnimator scaleAnimator5 = new ConditionalScaleAnimator(getView().findViewById(R.id.a31), achievementBean.getBrowsing_interest().size() > 4);
            ConditionalScaleAnimator scaleAnimator6 = new ConditionalScaleAnimator(getView().findViewById(R.id.a32), achievementBean.getBrowsing_interest().size() > 5);
            ConditionalScaleAnimator scaleAnimator7 = new ConditionalScaleAnimator(getView().findViewById(R.id.a36), achievementBean.getBrowsing_interest().size() > 6);

            List<Animator> animators = new ArrayList<>();
            if (scaleAnimator1.shouldShow) {
                animators.add(scaleAnimator1.createAnimatorSet());
            }
            if (scaleAnimator2.shouldShow) {
                animators.add(scaleAnimator2.createAnimatorSet());
            }
            if (scaleAnimator3.shouldShow) {
                animators.add(scaleAnimator3.createAnimatorSet());
            }
            if (scaleAnimator4.shouldShow) {
                animators.add(scaleAnimator4.createAnimatorSet());
            }
            if (scaleAnimator5.shouldShow) {
                animators.add(scaleAnimator5.createAnimatorSet());
            }
            if (scaleAnimator6.shouldShow) {
                animators.add(scaleAnimator6.createAnimatorSet());
            }
            if (scaleAnimator7.shouldShow) {
                animators.add(scaleAnimator7.createAnimatorSet());
            }
            AnimatorSet animatorSet = new AnimatorSet();
            // All tags that have a name start together, each taking about 105 ms.
            animatorSet.playTogether(animators);
            animatorSet.start();
        }
    }

    @Override
    public boolean onPreDraw() {
        if (getView() != null) {
            // Removed first so that measuring and animating happen only once; returning true lets
            // this frame draw.
            getView().getViewTreeObserver().removeOnPreDrawListener(this);
            // Read here because by pre-draw the layout pass has already given a2_ its height.
            contentHeight = getView().findViewById(R.id.a2_).getHeight();
            playEntranceAnimation();
        }
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Covers a view torn down before its first pre-draw, when the listener is still
        // registered.
        if (getView().getViewTreeObserver() != null) {
            getView().getViewTreeObserver().removeOnPreDrawListener(this);
        }
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onApplyTheme(ThemeManager tm, View v) {
        super.onApplyTheme(tm, v);
        // Backgrounds and text colors of the cards, counters, units and interest tags go through
        // ThemeManager each time a theme is applied.
        tm.applyBackgroundColor(v.findViewById(R.id.a25), R.color.ar);
        tm.applyBackgroundColor(v.findViewById(R.id.a26), R.color.ar);
        tm.applyBackgroundColor(v.findViewById(R.id.a2_), R.color.ar);
        tm.applyBackground(v.findViewById(R.id.a2d), R.drawable.ol);
        tm.applyBackground(v.findViewById(R.id.a2i), R.drawable.om);
        tm.applyBackground(v.findViewById(R.id.a2l), R.drawable.oq);
        tm.applyBackground(v.findViewById(R.id.a2q), R.drawable.or);
        tm.applyBackground(v.findViewById(R.id.a2t), R.drawable.og);
        tm.applyBackground(v.findViewById(R.id.a37), R.drawable.oo);
        tm.applyBackground(v.findViewById(R.id.a2x), R.drawable.oh);
        tm.applyBackground(v.findViewById(R.id.a2y), R.drawable.oj);
        tm.applyBackground(v.findViewById(R.id.a29), R.drawable.ok);
        tm.applyBackground(v.findViewById(R.id.a24), R.drawable.zr);
        // This second call for a37 comes after the one above, so this drawable is the one that
        // stays.
        tm.applyBackground(v.findViewById(R.id.a37), R.drawable.ft);
        tm.applyBackground(v.findViewById(R.id.a2c), R.drawable.of);

        tm.applyTextColor((TextView) v.findViewById(R.id.a2b), R.color.lt);
        tm.applyTextColor((TextView) v.findViewById(R.id.a2g), R.color.lt);
        tm.applyTextColor((TextView) v.findViewById(R.id.a2k), R.color.lt);
        tm.applyTextColor((TextView) v.findViewById(R.id.a2o), R.color.lt);
        tm.applyTextColor((TextView) v.findViewById(R.id.a2s), R.color.lt);

        tm.applyTextColor((TextView) v.findViewById(R.id.a2u), R.color.lt);
        tm.applyTextColor((TextView) v.findViewById(R.id.a2v), R.color.lt);

        tm.applyTextColor((TextView) v.findViewById(R.id.a2f), R.color.ls);
        tm.applyTextColor((TextView) v.findViewById(R.id.a2h), R.color.ls);
        tm.applyTextColor((TextView) v.findViewById(R.id.a2j), R.color.ls);
        tm.applyTextColor((TextView) v.findViewById(R.id.a2p), R.color.ls);

        tm.applyTextColor((TextView) v.findViewById(R.id.a2r), R.color.ls);

        tm.applyTextColor((TextView) v.findViewById(R.id.a2w), R.color.ls);
        tm.applyTextColor((TextView) v.findViewById(R.id.a38), R.color.ls);

        tm.applyTextColor((TextView) v.findViewById(R.id.a2h), R.color.ls);
        tm.applyTextColor((TextView) v.findViewById(R.id.a2j), R.color.ls);
        tm.applyTextColor((TextView) v.findViewById(R.id.a2p), R.color.ls);
        tm.applyTextColor((TextView) v.findViewById(R.id.a2r), R.color.ls);
        tm.applyTextColor((TextView) v.findViewById(R.id.a2w), R.color.ls);
        tm.applyTextColor((TextView) v.findViewById(R.id.a38), R.color.ls);


        // Each interest tag slot gets its own background drawable, in the same slot order used for
        // the names.
        tm.applyBackground(v.findViewById(R.id.a30), R.drawable.fm);
        tm.applyBackground(v.findViewById(R.id.a33), R.drawable.fn);
        tm.applyBackground(v.findViewById(R.id.a35), R.drawable.fo);
        tm.applyBackground(v.findViewById(R.id.a34), R.drawable.fp);

        tm.applyBackground(v.findViewById(R.id.a31), R.drawable.fq);
        tm.applyBackground(v.findViewById(R.id.a32), R.drawable.fr);
        tm.applyBackground(v.findViewById(R.id.a36), R.drawable.fs);

        tm.applyTextColor((TextView) v.findViewById(R.id.a30), R.color.lr);
        tm.applyTextColor((TextView) v.findViewById(R.id.a33), R.color.lr);
        tm.applyTextColor((TextView) v.findViewById(R.id.a35), R.color.lr);
        tm.applyTextColor((TextView) v.findViewById(R.id.a34), R.color.lr);

        tm.applyTextColor((TextView) v.findViewById(R.id.a31), R.color.lr);
        tm.applyTextColor((TextView) v.findViewById(R.id.a32), R.color.lr);
        tm.applyTextColor((TextView) v.findViewById(R.id.a36), R.color.lr);
    }

}
