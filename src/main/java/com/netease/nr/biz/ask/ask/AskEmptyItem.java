/*
 * Builds a click-action item whose content is an inflated layout holding one text view, colored
 * through the shared theme manager; the constructor hands its arguments to ClickActionProvider
 * unchanged.
 */
package com.netease.nr.biz.ask.ask;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.netease.util.fragment.ClickActionProvider;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class AskEmptyItem extends ClickActionProvider {

    public AskEmptyItem(Context context, int actionType, ClickActionProvider.ActionCallback actionCallback) {
        super(context, actionType, actionCallback);
    }

    @Override
    public View createContentView() {
        // With a null parent and attach set to false, the inflated root comes back unattached for
        // the caller to place.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fl, null, false);
        TextView textView = (TextView) view.findViewById(R.id.le);
        textView.setText("");
        // The text color is taken from the shared ThemeManager instance.
        ThemeManager.getInstance().applyTextColor(textView, R.color.iu);
        return view;
    }
}
