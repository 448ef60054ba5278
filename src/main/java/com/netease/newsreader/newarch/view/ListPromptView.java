/*
 * A single-line, centered text strip that spans its parent's width, with minimum height and text
 * size taken from dimension resources; applyTheme recolors its background and text through the
 * given ThemeManager.
 */
package com.netease.newsreader.newarch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nr.base.view.MyTextView;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class ListPromptView extends MyTextView {


    public ListPromptView(Context context) {
        this(context,null);
    }

    public ListPromptView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.mi));
        setGravity(Gravity.CENTER);
        // COMPLEX_UNIT_PX is needed because getDimensionPixelSize already returns pixels; the
        // default sp unit would scale the size a second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.mj));
        setSingleLine();
    }

    public void applyTheme(ThemeManager manager){
        manager.applyBackground((View) this, R.color.ab);
        manager.applyTextColor(this, R.color.ac);
    }
}
