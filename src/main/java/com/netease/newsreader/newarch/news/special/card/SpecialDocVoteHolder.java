/*
 * Fills a vote card with the question, date, total vote count, an option-type label and a list of
 * options. The list is either result bars, when VoteHelper reports this vote id as already voted,
 * or checkbox rows to vote with. bindData picks one of three builders that all rebuild the same
 * shared container: bindResultBars, bindMultiChoice when the option type is "1", and
 * bindSingleChoice otherwise. The submit click turns the checked rows into option ids and calls
 * VoteHelper.vote, or shows a toast when nothing is checked. A successful vote reaches requestVote
 * through HolderVoteCallback, which notifies the primary pager with code 1018.
 */
package com.netease.newsreader.newarch.news.special.card;

import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.newsreader.framework.util.NetworkUtils;
import com.netease.newsreader.newarch.base.holder.BaseItemHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.NewsItemViewBinder;
import com.netease.newsreader.newarch.news.special.SpecialListHelper;
import com.netease.newsreader.newarch.news.special.bean.SpecialDocBean;
import com.netease.newsreader.newarch.news.special.bean.SpecialDocBean.VoteitemBean;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.vote.VoteHelper;
import com.netease.util.number.NumberUtils;
import com.netease.util.system.SystemUtils;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class SpecialDocVoteHolder extends BaseItemHolder<SpecialDocBean> {
    public SpecialDocVoteHolder(GlideRequestManager glideRequestManager, ViewGroup parent) {
        super(glideRequestManager, parent, R.layout.c3);
    }

    @Override
    public void bindData(final SpecialDocBean data) {
        super.bindData(data);
        itemView.setEnabled(false);

        final TextView textQuestion = (TextView) findCachedView(R.id.jf);
        final TextView textDate = (TextView) findCachedView(R.id.jg);
        TextView textVoted = (TextView) findCachedView(R.id.jh);
        final TextView textOptionType = (TextView) findCachedView(R.id.ji);
        TextView textVotedCount = (TextView) findCachedView(R.id.jj);
        TextView textSubmit = (TextView) findCachedView(R.id.jl);
        View divider = findCachedView(R.id.ee);
        final LinearLayout itemLayout = (LinearLayout) findCachedView(R.id.jk);
        final String optionType;

        if (textQuestion != null) {
            textQuestion.setText(data != null ? data.getQuestion() : null);
        }
        if (textDate != null) {
            textDate.setText(data != null ? data.getDate() : null);
        }

        // Computed once per bind, this flag controls the voted label, the submit button, the
        // divider and which builder fills the option list.
        final boolean isVoted = VoteHelper.isVoted(data != null ? data.getVoteid() : null);
        if (textVoted != null) {
            textVoted.setVisibility(isVoted ? View.VISIBLE : View.GONE);
        }
        if (textVotedCount != null) {
            // The number is the sum from SpecialListHelper.countVotes, followed by a suffix taken
            // from a string resource.
            textVotedCount.setText(SpecialListHelper.countVotes(data) + getContext().getString(R.string.a1i));
        }
        // Holds the string form of the option type, and is null only when data is null; it is
        // compared against "0" and "1" below.
        optionType = data != null ? String.valueOf(data.getOption_type()) : null;

        if (textOptionType != null) {
            // "0" and "1" each get their own label text. Any other value, and null data, hide the
            // label.
            if (!TextUtils.isEmpty(optionType) && "0".equals(optionType)) {
                textOptionType.setText(R.string.a1j);
                textOptionType.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(optionType) && "1".equals(optionType)) {
                textOptionType.setText(R.string.a1h);
                textOptionType.setVisibility(View.VISIBLE);
            } else {
                textOptionType.setVisibility(View.GONE);
            }

        }
        if (textSubmit != null) {
            textSubmit.setVisibility(isVoted ? View.GONE : View.VISIBLE);
        }
        if (divider != null) {
            divider.setVisibility(isVoted ? View.GONE : View.VISIBLE);
        }
        if (itemLayout != null) {
            if (isVoted) {
                bindResultBars(itemLayout, data);
            } else {
                // Only "1" gives multi-choice rows. "0", any other value and null all fall through
                // to single choice.
                if (!TextUtils.isEmpty(optionType) && "1".equals(optionType)) {

                    bindMultiChoice(itemLayout, textSubmit, data);
                } else {
                    bindSingleChoice(itemLayout, textSubmit, data);
                }
            }
        }

        NewsItemViewBinder.applyCardBackground((CardView) itemView);
        // R.id.ee is the same view as divider above, so the divider gets the theme's default
        // background.
        NewsItemViewBinder.applyDefaultBackground(findCachedView(R.id.ee));

        // Theme colours and backgrounds are applied again on every bind, after the content is set.
        ThemeManager tm = ThemeManager.getInstance();
        tm.applyTextColor(textQuestion, R.color.uv);
        tm.applyTextColor(textDate, R.color.uu);
        tm.applyTextColor(textVoted, R.color.uu);
        tm.applyTextColor(textOptionType, R.color.ux);
        tm.applyBackground(textOptionType, R.drawable.q0);
        tm.applyTextColor(textVotedCount, R.color.uu);
        tm.applyTextColor(textSubmit, R.color.uw);
        tm.applyBackground(textSubmit, R.drawable.b6);
    }

    /**
     * Builds one checkbox row per option and wires submit to send a single option id. It returns
     * before removeAllViews when the layout, the data or the option list is null or empty, so any
     * rows from an earlier bind stay in place and submit gets no new listener.
     */
    private void bindSingleChoice(ViewGroup itemLayout, View textSubmit, final SpecialDocBean data) {
        if (itemLayout == null || data == null) {
            return;
        }

        final List<VoteitemBean> voteitemBeen = data.getVoteitem();
        if (voteitemBeen == null || voteitemBeen.isEmpty()) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());
        ThemeManager tm = ThemeManager.getInstance();
        final int size = voteitemBeen.size();
        itemLayout.removeAllViews();
        // Shared by every row's listener and by the submit handler. Index i of this array matches
        // index i of voteitemBeen, and getSingleCheckedId depends on that.
        final CheckBox[] checkBoxes = new CheckBox[size];

        for (int i = 0; i < size; i++) {
            final VoteitemBean voteitemBean = voteitemBeen.get(i);
            View itemView = inflater.inflate(R.layout.c6, null, false);
            checkBoxes[i] = (CheckBox) itemView.findViewById(R.id.jm);
            checkBoxes[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Checking a box unchecks all the others, so the boxes behave like a radio
                    // group. Unchecking does nothing, so the user can clear every box, and submit
                    // then shows the toast. The setChecked(false) calls reach this listener with b
                    // false, so they do not loop.
                    if (b) {
                        for (CheckBox item : checkBoxes) {
                            if (item != null && item != compoundButton) {
                                item.setChecked(false);
                            }
                        }
                    }
                }
            });
            String content = voteitemBean != null ? voteitemBean.getName() : null;
            // The label reads "1.Name" for the first option. A null name is concatenated as
            // "1.null".
            checkBoxes[i].setText((i + 1) + "." + content);
            tm.applyTextColor(checkBoxes[i], R.color.q);
            // Before Lollipop the checkbox gets a themed button drawable. On later versions the
            // layout's own button is kept.
            if (!SystemUtils.isLollipopOrLater()) {
                tm.applyButtonDrawable(checkBoxes[i], R.drawable.ba);
            }
            // The row was inflated with a null root, so the layout_* attributes on the row
            // layout's root are not applied.
            itemLayout.addView(itemView);
        }

        if (textSubmit != null) {
            textSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The checkbox states are read when the button is clicked, not when the rows
                    // are bound.
                    String voteCode = getSingleCheckedId(checkBoxes, voteitemBeen);
                    if (TextUtils.isEmpty(voteCode)) {
                        ToastHelper.makeToast(getContext(), R.string.a1f, Toast.LENGTH_SHORT).show();
                    } else {
                        VoteHelper.vote(getContext(), voteCode, data.getVoteid(), new HolderVoteCallback(SpecialDocVoteHolder.this));
                    }
                }
            });
        }
    }

    /**
     * Returns the id of the option behind the first checked box, or "" when no box is checked or
     * an input is null or empty. For example, if only box 1 of three is checked, the result is
     * data.get(1).getId(). The size check returns null for a box whose index lies past the end of
     * the list.
     */
    private String getSingleCheckedId(CheckBox[] checkBoxes, List<VoteitemBean> data) {
        if (checkBoxes == null || checkBoxes.length <= 0 || data == null || data.isEmpty()) {
            return "";
        }

        final int length = checkBoxes.length;
        VoteitemBean voteitemBean = null;
        for (int i = 0; i < length; i++) {
            if (checkBoxes[i] != null && checkBoxes[i].isChecked()) {
                voteitemBean = i >= 0 && i < data.size() ? data.get(i) : null;
                break;
            }
        }
        return voteitemBean != null ? voteitemBean.getId() : "";
    }

    /**
     * Works like bindSingleChoice but with a different row layout and drawable and no listener
     * that unchecks the other boxes, so any number of options can be checked together. The same
     * early returns leave the earlier rows and the submit listener untouched.
     */
    private void bindMultiChoice(ViewGroup itemLayout, View textSubmit, final SpecialDocBean data) {
        if (itemLayout == null || data == null) {
            return;
        }

        final List<VoteitemBean> voteitemBeen = data.getVoteitem();
        if (voteitemBeen == null || voteitemBeen.isEmpty()) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());
        ThemeManager tm = ThemeManager.getInstance();
        final int size = voteitemBeen.size();
        itemLayout.removeAllViews();
        final CheckBox[] checkBoxes = new CheckBox[size];

        for (int i = 0; i < size; i++) {
            final VoteitemBean voteitemBean = voteitemBeen.get(i);
            View itemView = inflater.inflate(R.layout.c4, null, false);
            checkBoxes[i] = (CheckBox) itemView.findViewById(R.id.jm);
            String content = voteitemBean != null ? voteitemBean.getName() : null;
            checkBoxes[i].setText((i + 1) + "." + content);
            tm.applyTextColor(checkBoxes[i], R.color.q);
            if (!SystemUtils.isLollipopOrLater()) {
                tm.applyButtonDrawable(checkBoxes[i], R.drawable.aq);
            }
            itemLayout.addView(itemView);
        }

        if (textSubmit != null) {
            textSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String voteCode = getMultiCheckedIds(checkBoxes, voteitemBeen);
                    if (TextUtils.isEmpty(voteCode)) {
                        ToastHelper.makeToast(getContext(), R.string.a1f, Toast.LENGTH_SHORT).show();
                    } else {
                        VoteHelper.vote(getContext(), voteCode, data.getVoteid(), new HolderVoteCallback(SpecialDocVoteHolder.this));
                    }
                }
            });
        }
    }

    /**
     * Each checked option with a non-null bean adds ",id" to the string, and the leading comma is
     * then cut off. For example, boxes 0 and 2 checked with ids "a" and "c" give ",a", then
     * ",a,c", then "a,c". With nothing checked the string stays "" and the caller shows the toast.
     */
    private String getMultiCheckedIds(CheckBox[] checkBoxes, List<VoteitemBean> data) {
        String codes = "";
        if (checkBoxes == null || checkBoxes.length <= 0 || data == null || data.isEmpty()) {
            return codes;
        }

        final int length = checkBoxes.length;
        VoteitemBean voteitemBean = null;
        for (int i = 0; i < length; i++) {
            if (checkBoxes[i] != null && checkBoxes[i].isChecked()) {
                voteitemBean = i >= 0 && i < data.size() ? data.get(i) : null;
                if (voteitemBean != null) {
                    codes = codes + "," + voteitemBean.getId();
                }
            }
        }
        if (!TextUtils.isEmpty(codes)) {
            codes = codes.substring(1);
        }
        return codes;
    }

    /**
     * Builds one row per option, with a bar whose width scales with that option's share of all
     * votes and a percentage label.
     */
    private void bindResultBars(ViewGroup itemLayout, final SpecialDocBean data) {
        if (itemLayout == null || data == null) {
            return;
        }

        final List<SpecialDocBean.VoteitemBean> voteitemBeen = data.getVoteitem();
        if (voteitemBeen == null || voteitemBeen.isEmpty()) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());
        ThemeManager tm = ThemeManager.getInstance();
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // The bar reaches at most 70% of the screen width, or of the screen height when
        // SystemUtils.isDisabled() and landscape are both true. The cast truncates, so 1080 px
        // gives 756.
        final int maxWidth = (int) ((SystemUtils.isDisabled() && SystemUtils.isLandscape() ? dm.heightPixels : dm.widthPixels) * 0.7);

        final int sum = SpecialListHelper.countVotes(data);
        // Read once before the loop. The first animated row clears the bean's flag, but this local
        // stays true, so every row animates in this bind and later binds of the same bean do not.
        boolean isAnim = data.isShowAnimation();

        final int size = voteitemBeen.size();
        itemLayout.removeAllViews();
        int totalPercent = 0;

        for (int i = 0; i < size; i++) {
            SpecialDocBean.VoteitemBean voteitemBean = voteitemBeen.get(i);
            View itemView = inflater.inflate(R.layout.c5, null, false);
            TextView textOption = (TextView) itemView.findViewById(R.id.jn);
            TextView textBar = (TextView) itemView.findViewById(R.id.jo);
            TextView textPercent = (TextView) itemView.findViewById(R.id.jp);

            final String optionContent = voteitemBean != null ? voteitemBean.getName() : null;
            textOption.setText((i + 1) + "." + optionContent);

            final int optionNum = voteitemBean != null ? voteitemBean.getNum() : 0;
            final float ratio = NumberUtils.ratio(optionNum, sum);
            // For example, a ratio of 0.25 with a maxWidth of 756 gives (int) 189 px.
            final int width = (int) (ratio * maxWidth);
            textBar.setWidth(width);

            Animation barAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.ah);
            if (isAnim) {
                textBar.startAnimation(barAnimation);
                data.setShowAnimation(false);
            }

            // Each percentage is truncated, and the last row takes whatever remains so the shown
            // values add up to 100. For example, three ratios of 1/3 give 33, 33, and then 33 +
            // (100 - 99) = 34. If every ratio comes back 0, the last row shows 100%.
            int percent = (int) (ratio * 100);
            totalPercent += percent;
            if (i == size - 1) {
                percent += 100 - totalPercent;
            }
            textPercent.setText(percent + "%");

            //主题色
            tm.applyTextColor(textOption, R.color.uw);
            tm.applyBackground(textBar, getOptionDrawable(i));
            tm.applyTextColor(textPercent, getOptionColor(i));
            itemLayout.addView(itemView);
        }

    }

    /**
     * Cycles through four text colours by position modulo 4, so position 5 gives case 1 and w2.
     * The index matches getOptionDrawable, so each percentage has the same colour slot as its bar.
     */
    private int getOptionColor(int position) {
        int color = 0;
        switch (position % 4) {
            case 0:
                color = R.color.w1;
                break;
            case 1:
                color = R.color.w2;
                break;
            case 2:
                color = R.color.w3;
                break;
            case 3:
                color = R.color.w4;
                break;
        }
        return color;
    }

    /**
     * Picks one of four bar backgrounds with the same modulo-4 cycle as getOptionColor.
     */
    private int getOptionDrawable(int position) {
        int color = 0;
        switch (position % 4) {
            case 0:
                color = R.drawable.ip;
                break;
            case 1:
                color = R.drawable.iq;
                break;
            case 2:
                color = R.drawable.ir;
                break;
            case 3:
                color = R.drawable.is;
                break;
        }
        return color;
    }

    /**
     * Reached only through HolderVoteCallback.onVoteSuccess. It does nothing when there is no
     * network or no primary pager. Otherwise it passes this holder to the pager with code 1018.
     */
    private void requestVote() {
        if (!NetworkUtils.isNetworkAvailable(getContext())
                || getPrimaryPager() == null) {
            return;
        }
        getPrimaryPager().onItemBind(SpecialDocVoteHolder.this, 1018);
    }

    /**
     * Holds the holder through a WeakReference, so a pending vote does not keep the holder and its
     * views alive. If the holder has already been collected, a success is ignored.
     */
    static class HolderVoteCallback implements com.netease.nr.biz.vote.VoteCallback {
        private WeakReference<SpecialDocVoteHolder> holder;

        public HolderVoteCallback(SpecialDocVoteHolder holder) {
            this.holder = new WeakReference<>(holder);
        }

        @Override
        public void onVoteSuccess() {
            if (getHolder() != null) {
                getHolder().requestVote();
            }
        }

        @Override
        public void onVoteFailure() {

        }

        private SpecialDocVoteHolder getHolder() {
            return holder != null ? holder.get() : null;
        }
    }
}
