/*
 * Renders a two-choice vote card: names, counts, choice icons, and two bars whose layout weights
 * show the split. bindData takes the first two vote items, picks icons from the choice stored by
 * VoteHelper, and wires each icon to cast a vote unless one is already recorded. On success,
 * VoteActionCallback calls applyVote, which bumps the chosen count, recomputes the weights with
 * setWeights and plays animateVotes. The bound-bean pair lets that late callback tell whether the
 * holder has since been rebound.
 */
package com.netease.newsreader.newarch.news.special.card;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.newsreader.newarch.base.holder.BaseItemHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.special.bean.SpecialDocBean;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.vote.VoteCallback;
import com.netease.nr.biz.vote.VoteHelper;
import com.netease.util.theme.ThemeManager;
import com.nineoldandroids.animation.Keyframe;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.view.ViewHelper;
import com.nt.topline.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class SpecialVoteHolder extends BaseItemHolder<SpecialDocBean> {

    /**
     * These views are stored in fields so that the async vote callback can update them while this
     * holder is still bound to the voted item.
     */
    private SpecialDocBean.VoteitemBean boundFirstBean;
    /**
     * Together with boundFirstBean, this holds the identity of the beans from the latest bind;
     * applyVote compares with == to decide whether to touch the views.
     */
    private SpecialDocBean.VoteitemBean boundSecondBean;
    private ImageView firstChoiceIcon;
    private ImageView secondChoiceIcon;
    private View firstBarView;
    private View secondBarView;
    private TextView firstCountView;
    private TextView secondCountView;

    public SpecialVoteHolder(GlideRequestManager glideRequests, ViewGroup parent) {
        super(glideRequests, parent, R.layout.bu);
    }

    @Override
    public void bindData(SpecialDocBean data) {
        super.bindData(data);
        // Cleared first so that, if this bind returns early or finds fewer than two items, any
        // pending callback from an earlier bind fails the identity check and touches only its own
        // beans.
        boundFirstBean = null;
        boundSecondBean = null;
        ThemeManager.getInstance().applyBackground(itemView, R.drawable.b6);

        TextView titleView = findCachedView(R.id.iq);
        TextView digestView = findCachedView(R.id.ir);
        TextView choiceOneNameView = findCachedView(R.id.it);
        TextView choiceTwoNameView = findCachedView(R.id.iu);
        firstChoiceIcon = findCachedView(R.id.iv);
        secondChoiceIcon = findCachedView(R.id.iw);
        SpecialDocBean.VoteitemBean firstChoiceBean = null;
        SpecialDocBean.VoteitemBean secondChoiceBean = null;

        firstBarView = findCachedView(R.id.iy);
        secondBarView = findCachedView(R.id.iz);

        firstCountView = findCachedView(R.id.j0);
        secondCountView = findCachedView(R.id.j1);

        ThemeManager themeManager = ThemeManager.getInstance();
        final SpecialDocBean specialDocBean = data;
        if (specialDocBean != null) {
            List<SpecialDocBean.VoteitemBean> voteItems = specialDocBean.getVoteitem();
            // Only the first two vote items are used and extra items are ignored; with fewer than
            // two, no texts, icons or new listeners are set in this bind.
            if (voteItems != null && voteItems.size() >= 2) {
                firstChoiceBean = voteItems.get(0);
                secondChoiceBean = voteItems.get(1);

                // A null item ends the bind here, before the theme calls at the end of the method.
                if (firstChoiceBean == null || secondChoiceBean == null) {
                    return;
                }
                final SpecialDocBean.VoteitemBean item1 = firstChoiceBean;
                final SpecialDocBean.VoteitemBean item2 = secondChoiceBean;
                boundFirstBean = item1;
                boundSecondBean = item2;

                final String id1 = firstChoiceBean.getId();
                final String id2 = secondChoiceBean.getId();

                String name1 = firstChoiceBean.getName();
                String name2 = secondChoiceBean.getName();

                int count1 = firstChoiceBean.getNum();
                int count2 = secondChoiceBean.getNum();

                choiceOneNameView.setText(name1);
                choiceTwoNameView.setText(name2);
                firstCountView.setText(count1 + "");
                secondCountView.setText(count2 + "");
                final String voteId = specialDocBean.getVoteid();
                // A stored choice equal to the first id, ignoring case, shows the first option as
                // picked. Any other stored value is shown as the second pick, and no stored value
                // shows the neutral icon pair.
                String choice = VoteHelper.getChoice(voteId);
                if (!TextUtils.isEmpty(choice)) {
                    if (choice.equalsIgnoreCase(id1)) {
                        themeManager.applyImageDrawable(firstChoiceIcon, R.drawable.z1);
                        themeManager.applyImageDrawable(secondChoiceIcon, R.drawable.z4);
                    } else {
                        themeManager.applyImageDrawable(firstChoiceIcon, R.drawable.z3);
                        themeManager.applyImageDrawable(secondChoiceIcon, R.drawable.z2);
                    }
                } else {
                    themeManager.applyImageDrawable(firstChoiceIcon, R.drawable.yz);
                    themeManager.applyImageDrawable(secondChoiceIcon, R.drawable.z0);
                }

                firstChoiceIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isVoted is checked at tap time, not bind time, so a vote recorded after
                        // binding still blocks a second vote and shows the toast.
                        if (VoteHelper.isVoted(voteId)) {
                            ToastHelper.makeToast(getContext(), getContext().getResources().getString(R.string.a1e), Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            // The callback holds the bean objects from this bind. If the holder is
                            // rebound before success, applyVote updates only these old beans and
                            // leaves the current views alone.
                            VoteHelper.vote(getContext(), id1, voteId, new VoteActionCallback(SpecialVoteHolder.this, item1, item2, 1));
                        }
                    }
                });

                secondChoiceIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (VoteHelper.isVoted(voteId)) {
                            ToastHelper.makeToast(getContext(), getContext().getResources().getString(R.string.a1e), Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            // Same callback as the first icon but with choice 2, so applyVote
                            // increments the second bean.
                            VoteHelper.vote(getContext(), id2, voteId, new VoteActionCallback(SpecialVoteHolder.this, item1, item2, 2));
                        }
                    }
                });
                // Weights are set from the bean counts on each bind that has two items, so a
                // recycled holder does not keep the previous item's split.
                setWeights(count1, count2, firstBarView, secondBarView);
            }
        }
        // Theming runs after the vote section and is reached whenever the bind does not return
        // early, including when there are fewer than two items.
        themeManager.applyTextColor(titleView, R.color.kn);
        themeManager.applyCompoundDrawables(titleView, R.drawable.a43, 0, 0, 0);
        themeManager.applyTextColor(digestView, R.color.km);
        themeManager.applyCompoundDrawables(digestView, R.drawable.a42, 0, 0, 0);

        themeManager.applyTextColor(choiceOneNameView, R.color.ko);
        themeManager.applyTextColor(choiceTwoNameView, R.color.ko);

        themeManager.applyBackground(firstBarView, R.drawable.f6);
        themeManager.applyBackground(secondBarView, R.drawable.f7);

        themeManager.applyTextColor(firstCountView, R.color.kn);
        themeManager.applyTextColor(secondCountView, R.color.km);

        themeManager.applyBackground(findCachedView(R.id.ee), R.drawable.b5);
        themeManager.applyBackground(findCachedView(R.id.is), R.drawable.b5);
    }

    /**
     * 设置barView的权重
     **/
    private void setWeights(int count1, int count2, View barView1, View barView2) {

        if (barView1 == null || barView2 == null) {
            return;
        }
        // voteRate is the first bar's share out of 100, and the second bar gets the rest. Both
        // counts zero keeps 50/50, and one side zero gives 90/10 or 10/90. Otherwise the share
        // uses integer division: 3 and 1 give 300/4 = 75 and 25, while 1 and 99 give 1, raised to
        // the floor of 10.
        int voteRate = 50; //投票的权重
        if (count1 > 0 && count2 == 0) {
            voteRate = 90;
        } else if (count1 == 0 && count2 > 0) {
            voteRate = 10;
        } else if (count1 > 0 && count2 > 0) {
            voteRate = 100 * count1 / (count1 + count2);
            if (voteRate < 10) {
                voteRate = 10;
            } else if (voteRate > 90) {
                voteRate = 90;
            }
        }

        int bgndRate = 100 - voteRate;

        // Only the weight is written into the existing params; the cast holds only while both bars
        // sit in a LinearLayout.
        LinearLayout.LayoutParams ly1 = (LinearLayout.LayoutParams) barView1.getLayoutParams();
        if (ly1 != null) {
            ly1.weight = voteRate;
        }
        LinearLayout.LayoutParams ly2 = (LinearLayout.LayoutParams) barView2.getLayoutParams();
        if (ly2 != null) {
            ly2.weight = bgndRate;
        }
    }

    /**
     * 动画显示结果
     **/
    private void animateVotes(boolean choice1,
                              ImageView choice1IV,
                              ImageView choice2IV,
                              View barView1,
                              View barView2) {

        if (choice1IV == null || choice2IV == null || barView1 == null || barView2 == null) {
            return;
        }

        // Widths are the bars' current laid-out sizes. The stretch is 10% of their total, capped
        // at 40 px: 300 and 100 give min(40, 40) = 40, with intermediate steps of 20 and about
        // 26.7 px.
        final float width1 = barView1.getWidth();
        final float width2 = barView2.getWidth();

        final float distance = Math.min((width1 + width2) * 10 / 100, 40);
        final float distance0 = distance / 2;
        final float distance1 = 2 * distance / 3;

        // The picked side's icon pulses and bar one stretches while bar two shrinks by the same
        // distance; every animated scale returns to 1 at the end.
        if (choice1) {
            ThemeManager.getInstance().applyImageDrawable(choice1IV, R.drawable.z1);
            ThemeManager.getInstance().applyImageDrawable(choice2IV, R.drawable.z4);

            // The icon's scale is set back to 1 so the pulse starts from normal size.
            ViewHelper.setScaleX(choice1IV, 1.0f);
            ViewHelper.setScaleY(choice1IV, 1.0f);

            // Icon scale keyframes: 0.88 at 40%, 1.0 at 60%, 1.2 at 80%, and back to 1.0 at the
            // end of the 400 ms run.
            Keyframe firstValuesInHolder1 = Keyframe.ofFloat(0.4f, 0.88f);
            Keyframe firstValuesInHolder = Keyframe.ofFloat(0.6f, 1.0f);
            Keyframe secondValuesInHolder = Keyframe.ofFloat(0.8f, 1.2f);
            Keyframe secondValuesInHolder1 = Keyframe.ofFloat(1.0f, 1.0f);

            ObjectAnimator l1 = ObjectAnimator.ofPropertyValuesHolder(choice1IV, new PropertyValuesHolder[]{
                    PropertyValuesHolder.ofKeyframe("scaleX", new Keyframe[]{firstValuesInHolder1, firstValuesInHolder,
                            secondValuesInHolder, secondValuesInHolder1}),
                    PropertyValuesHolder.ofKeyframe("scaleY", new Keyframe[]{firstValuesInHolder1, firstValuesInHolder,
                            secondValuesInHolder, secondValuesInHolder1})});
            l1.setDuration(400);

            // With the pivot at its left edge, bar one grows rightward, while bar two is pivoted
            // at its right edge and shrinks toward it. Example: width1 300 and distance 40 peak at
            // 340/300, about 1.13.
            ViewHelper.setPivotX(barView1, 0.0f);
            ObjectAnimator l2 = ObjectAnimator.ofPropertyValuesHolder(barView1, new PropertyValuesHolder[]{
                    PropertyValuesHolder.ofKeyframe("scaleX", new Keyframe[]{Keyframe.ofFloat(0.4f, (width1 + distance0) / width1),
                            Keyframe.ofFloat(0.6f, (width1 + distance1) / width1), Keyframe.ofFloat(0.8f, (width1 + distance) / width1),
                            Keyframe.ofFloat(1.0f, 1.0f)})});
            l2.setDuration(400);

            ViewHelper.setPivotX(barView2, width2);
            ObjectAnimator l3 = ObjectAnimator.ofPropertyValuesHolder(barView2, new PropertyValuesHolder[]{
                    PropertyValuesHolder.ofKeyframe("scaleX", new Keyframe[]{Keyframe.ofFloat(0.4f, (width2 - distance0) / width2),
                            Keyframe.ofFloat(0.6f, (width2 - distance1) / width2), Keyframe.ofFloat(0.8f, (width2 - distance) / width2),
                            Keyframe.ofFloat(1.0f, 1.0f)})});
            l3.setDuration(400);

            l1.start();
            l2.start();
            l3.start();

        } else {
            // Mirror of the branch above: the second icon pulses, bar one shrinks from its left
            // pivot, and bar two grows from its right pivot.
            ThemeManager.getInstance().applyImageDrawable(choice1IV, R.drawable.z3);
            ThemeManager.getInstance().applyImageDrawable(choice2IV, R.drawable.z2);

            ViewHelper.setScaleX(choice2IV, 1.0f);
            ViewHelper.setScaleY(choice2IV, 1.0f);

            Keyframe firstValuesInHolder1 = Keyframe.ofFloat(0.4f, 0.88f);
            Keyframe firstValuesInHolder = Keyframe.ofFloat(0.6f, 1.0f);
            Keyframe secondValuesInHolder = Keyframe.ofFloat(0.8f, 1.2f);
            Keyframe secondValuesInHolder1 = Keyframe.ofFloat(1.0f, 1.0f);

            ObjectAnimator l1 = ObjectAnimator.ofPropertyValuesHolder(choice2IV, new PropertyValuesHolder[]{
                    PropertyValuesHolder.ofKeyframe("scaleX", new Keyframe[]{firstValuesInHolder1, firstValuesInHolder,
                            secondValuesInHolder, secondValuesInHolder1}),
                    PropertyValuesHolder.ofKeyframe("scaleY", new Keyframe[]{firstValuesInHolder1, firstValuesInHolder,
                            secondValuesInHolder, secondValuesInHolder1})});
            l1.setDuration(400);

            ViewHelper.setPivotX(barView1, 0.0f);
            ObjectAnimator l2 = ObjectAnimator.ofPropertyValuesHolder(barView1, new PropertyValuesHolder[]{
                    PropertyValuesHolder.ofKeyframe("scaleX", new Keyframe[]{Keyframe.ofFloat(0.4f, (width1 - distance0) / width1),
                            Keyframe.ofFloat(0.6f, (width1 - distance1) / width1), Keyframe.ofFloat(0.8f, (width1 - distance) / width1),
                            Keyframe.ofFloat(1.0f, 1.0f)})});
            l2.setDuration(400);

            ViewHelper.setPivotX(barView2, width2);
            ObjectAnimator l3 = ObjectAnimator.ofPropertyValuesHolder(barView2, new PropertyValuesHolder[]{
                    PropertyValuesHolder.ofKeyframe("scaleX", new Keyframe[]{Keyframe.ofFloat(0.4f, (width2 + distance0) / width2),
                            Keyframe.ofFloat(0.6f, (width2 + distance1) / width2), Keyframe.ofFloat(0.8f, (width2 + distance) / width2),
                            Keyframe.ofFloat(1.0f, 1.0f)})});
            l3.setDuration(400);

            l1.start();
            l2.start();
            l3.start();
        }
    }

    /**
     * 进行投票
     **/
    private void applyVote(int choice, SpecialDocBean.VoteitemBean voteBean1, SpecialDocBean.VoteitemBean voteBean2) {

        // Returns without changing any count when a view or either bean is missing.
        if (firstBarView == null || secondBarView == null ||
                firstChoiceIcon == null || secondChoiceIcon == null || secondCountView == null
                || voteBean1 == null || voteBean2 == null) {
            return;
        }
        int count1 = voteBean1.getNum();
        int count2 = voteBean2.getNum();
        // Identity check against the latest bind. A stale callback still adds its vote to its own
        // bean, so the new count shows if that bean is bound again, but the current views stay
        // untouched.
        if (voteBean1 != boundFirstBean || voteBean2 != boundSecondBean) {
            if (choice == 1) {
                voteBean1.setNum(count1 + 1);
            } else if (choice == 2) {
                voteBean2.setNum(count2 + 1);
            }
            return;
        }
        // Counts are read before the increment, so count + 1 feeds both the text and the weights;
        // for example, 3 and 1 with choice 1 become 4 and 1, with weights 80 and 20.
        if (choice == 1) {
            voteBean1.setNum(count1 + 1);
            firstCountView.setText((count1 + 1) + "");
            setWeights(count1 + 1, count2, firstBarView, secondBarView);
            animateVotes(true, firstChoiceIcon, secondChoiceIcon, firstBarView, secondBarView);
        } else if (choice == 2) {
            voteBean2.setNum(count2 + 1);
            secondCountView.setText((count2 + 1) + "");
            setWeights(count1, count2 + 1, firstBarView, secondBarView);
            animateVotes(false, firstChoiceIcon, secondChoiceIcon, firstBarView, secondBarView);
        }
    }

    static class VoteActionCallback implements VoteCallback {

        /**
         * Held weakly so a pending vote does not keep the holder alive; once the holder is
         * collected, success is ignored.
         */
        private WeakReference<SpecialVoteHolder> ownerRef;
        private int choice;
        /**
         * Beans from the bind that created this callback, passed back to applyVote for its
         * identity check.
         */
        private SpecialDocBean.VoteitemBean item1;
        private SpecialDocBean.VoteitemBean item2;

        public VoteActionCallback(SpecialVoteHolder holder, SpecialDocBean.VoteitemBean item1, SpecialDocBean.VoteitemBean item2, int choice) {
            this.ownerRef = new WeakReference<>(holder);
            this.item1 = item1;
            this.item2 = item2;
            this.choice = choice;
        }

        @Override
        public void onVoteSuccess() {
            if (getOwner() != null) {
                getOwner().applyVote(choice, item1, item2);
            }
        }

        /**
         * Failure changes no count and no view.
         */
        @Override
        public void onVoteFailure() {
        }

        private SpecialVoteHolder getOwner() {
            return ownerRef != null ? ownerRef.get() : null;
        }
    }
}
