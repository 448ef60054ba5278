/*
 * Footer row that picks its text from an int state. State 1 shows one string and hides the f9
 * view. Any other state, including 0 for null data, shows the other string and makes f9 visible.
 */
package com.netease.newsreader.newarch.base.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class FooterHolder extends IntValueHolder {
    public FooterHolder(ViewGroup parent) {
        super(parent, R.layout.al);
    }

    @Override
    protected void bindValue(int state) {

        ThemeManager.getInstance().applyTextColor((TextView) findCachedView(R.id.f_), R.color.an);
        switch (state) {
            case 1:
                ((TextView) findCachedView(R.id.f_)).setText(R.string.ei);
                findCachedView(R.id.f9).setVisibility(View.GONE);
                break;
            default:
                ((TextView) findCachedView(R.id.f_)).setText(R.string.el);
                findCachedView(R.id.f9).setVisibility(View.VISIBLE);
                break;

        }
    }
}
