/*
 * Action provider whose content view is a themed title with an icon; the icon is shown or hidden
 * by a flag that is read when the view is built.
 */
package com.netease.nr.biz.fb;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.util.fragment.ClickActionProvider;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class FeedBackDialog extends ClickActionProvider {

    private final ThemeManager themeHelper;
    private boolean iconVisible;

    public FeedBackDialog(Context context, int id, ActionCallback callback) {
        super(context, id, callback);
        themeHelper = ThemeManager.getInstance();
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View createContentView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View contentView = inflater.inflate(R.layout.ek, null, false);
        TextView title = (TextView) contentView.findViewById(R.id.sj);
        ImageView icon = (ImageView) contentView.findViewById(R.id.sk);
        // INVISIBLE rather than GONE keeps the icon's space in the layout while it is hidden.
        icon.setVisibility(iconVisible ? View.VISIBLE : View.INVISIBLE);
        themeHelper.applyTextColor(title, R.color.f3);
        themeHelper.applyImageDrawable(icon, R.drawable.a15);
        return contentView;
    }

    /**
     * Affects only views built by later createContentView calls; a view that is already built
     * keeps its icon state.
     */
    public void setIconVisible(boolean iconVisible) {
        this.iconVisible = iconVisible;
    }

}
