/*
 * Shows a state row chosen by an int. A value of 1 shows the loading text, 2 shows the empty
 * block, and any other value shows the retry text along with its extra view. bindValue re-applies
 * the theme colours first on every bind. One show method then sets the visibility of the fa and fb
 * blocks.
 */
package com.netease.newsreader.newarch.base.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class LoadingStateHolder extends IntValueHolder {

    public LoadingStateHolder(ViewGroup parent) {
        super(parent, R.layout.am);
    }

    @Override
    protected void bindValue(int state) {
        applyTheme();
        switch (state) {
            case 1:
                showLoadingState();
                break;
            case 2:
                showEmptyState();
                break;
            default:
                showRetryState();
                break;
        }
    }

    /**
     * Uses the same block as loading, but with the retry string and the f9 view made visible.
     * Loading hides f9 again, so switching states never leaves it showing.
     */
    private void showRetryState() {
        findCachedView(R.id.fa).setVisibility(View.VISIBLE);
        findCachedView(R.id.fb).setVisibility(View.GONE);

        ((TextView) findCachedView(R.id.f_)).setText(R.string.el);
        findCachedView(R.id.f9).setVisibility(View.VISIBLE);
    }

    private void showLoadingState() {
        findCachedView(R.id.fa).setVisibility(View.VISIBLE);
        findCachedView(R.id.fb).setVisibility(View.GONE);

        ((TextView) findCachedView(R.id.f_)).setText(R.string.ei);
        findCachedView(R.id.f9).setVisibility(View.GONE);
    }

    /**
     * Only swaps the two blocks and leaves the f_ text as it was.
     */
    protected void showEmptyState() {
        findCachedView(R.id.fa).setVisibility(View.GONE);
        findCachedView(R.id.fb).setVisibility(View.VISIBLE);
    }

    private void applyTheme() {
        ThemeManager.getInstance().applyTextColor(((TextView) findCachedView(R.id.f_)), R.color.an);
        TextView baseStateView = (TextView) findCachedView(R.id.fc);
        ThemeManager.getInstance().applyTextColor(baseStateView, R.color.aq);
        ThemeManager.getInstance().applyBackground(findCachedView(R.id.fc), R.drawable.b9);
        ThemeManager.getInstance().applyBackground(findCachedView(R.id.fd), R.drawable.b8);
    }
}
