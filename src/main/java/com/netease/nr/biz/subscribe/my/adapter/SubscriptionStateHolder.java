/*
 * Footer view driven by an int from the adapter: 3 shows an add button, 4 a guide card, 1 an
 * empty-state text, and any other value a default text plus view f9. Theme colors, the two-color
 * guide text and click listeners are applied only on the first bind, or when night mode has
 * changed since the last theme pass. The add button and the guide card both lead to the
 * subscription category page through onClick.
 */
package com.netease.nr.biz.subscribe.my.adapter;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.holder.IntValueHolder;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

/**
 * 我的订阅底部View
 */
public class SubscriptionStateHolder extends IntValueHolder implements View.OnClickListener {

    /**
     * Night mode as of the last theme pass; each bind compares it with the current mode.
     */
    private boolean nightModel = ThemeManager.getInstance().isNightMode();
    /**
     * False until the first bind, which forces that bind to apply the theme.
     */
    private boolean bindValue = false;
    
    public SubscriptionStateHolder(ViewGroup parent) {
        super(parent, R.layout.i_);
    }

    @Override
    protected void bindValue(int value) {
        // Re-themes when the holder was never bound or night mode has flipped since. For example,
        // binding in day mode and rebinding in night mode makes the second check true, so colors
        // and listeners are reapplied once.
        if (!bindValue || nightModel != ThemeManager.getInstance().isNightMode()) {
            applyTheme();
            bindValue = true;
            nightModel = ThemeManager.getInstance().isNightMode();
        }
        switch (value) {
            case 3:
                showAddButton();
                break;
            case 4:
                showGuideCard();
                break;
            case 1:
                showEmptyState();
                break;
            default:
                showDefaultState();
                break;
        }
    }

    private void applyTheme() {
        ThemeManager.getInstance().applyTextColor((TextView) findCachedView(R.id.f_), R.color.an);
        ThemeManager.getInstance().applyTextColor((TextView) findCachedView(R.id.a95), R.color.kh);
        ThemeManager.getInstance().applyBackground(findCachedView(R.id.a95), R.drawable.bl);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(getContext().getString(R.string.t6));
        // Ranges 0-7 and 7-10 color two parts of string t6, so the string needs at least 10
        // characters or setSpan throws. Night mode picks the night color variants.
        spannableStringBuilder.setSpan(
                new ForegroundColorSpan(getContext().getResources().getColor(ThemeManager.getInstance().isNightMode() ? R.color.night_pk : R.color.pk)),
                0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(
                new ForegroundColorSpan(getContext().getResources().getColor(ThemeManager.getInstance().isNightMode() ? R.color.night_pl : R.color.pl)),
                7, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView guideTextView = (TextView) findCachedView(R.id.rk);
        guideTextView.setText(spannableStringBuilder);
        // Only the right compound drawable is set; the zeros leave left, top and bottom empty.
        ThemeManager.getInstance().applyCompoundDrawables(guideTextView, 0, 0, R.drawable.a34, 0);

        CardView cardView = (CardView) findCachedView(R.id.a96);
        ThemeManager.getInstance().applyCardBackground(cardView, R.color.u);
        // Click listeners are attached here, on the first theme pass, and onClick tells the two
        // views apart by id.
        cardView.setOnClickListener(this);

        findCachedView(R.id.a95).setOnClickListener(this);
    }

    /**
     * Shows fa with the el string and keeps f9 visible, hiding button a95 and card a96.
     */
    private void showDefaultState() {
        findCachedView(R.id.fa).setVisibility(View.VISIBLE);
        findCachedView(R.id.a95).setVisibility(View.GONE);
        findCachedView(R.id.a96).setVisibility(View.GONE);
        ((TextView) findCachedView(R.id.f_)).setText(R.string.el);
        findCachedView(R.id.f9).setVisibility(View.VISIBLE);
    }

    /**
     * Same as the default state, but with the ei string and f9 hidden.
     */
    private void showEmptyState() {
        findCachedView(R.id.fa).setVisibility(View.VISIBLE);
        findCachedView(R.id.a95).setVisibility(View.GONE);
        findCachedView(R.id.a96).setVisibility(View.GONE);
        ((TextView) findCachedView(R.id.f_)).setText(R.string.ei);
        findCachedView(R.id.f9).setVisibility(View.GONE);
    }

    /**
     * Each of these two states shows just one of fa, a95 and a96.
     */
    private void showAddButton() {
        findCachedView(R.id.fa).setVisibility(View.GONE);
        findCachedView(R.id.a96).setVisibility(View.GONE);
        findCachedView(R.id.a95).setVisibility(View.VISIBLE);
    }

    private void showGuideCard() {
        findCachedView(R.id.fa).setVisibility(View.GONE);
        findCachedView(R.id.a96).setVisibility(View.VISIBLE);
        findCachedView(R.id.a95).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The button and the card open the same category page, and any other id is ignored.
        switch (v.getId()) {
            case R.id.a95:
            case R.id.a96:
                GalaxyEventReporter.reportEntrance("添加订阅");
                NewsRouter.openNtesSubsCategory(getContext(), (Bundle) null);
                break;
            default:
                break;
        }
    }
}
