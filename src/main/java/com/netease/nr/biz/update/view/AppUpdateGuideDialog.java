/*
 * Deprecated activity that only displays a fixed layout and recolours it when the theme is
 * applied. It has no click handling or data of its own.
 */
package com.netease.nr.biz.update.view;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nr.base.activity.BaseActivity;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

@Deprecated
public class AppUpdateGuideDialog extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lr);

    }

    @Override
    protected void applyTheme(ThemeManager tm) {
        super.applyTheme(tm);
        // Clearing the window background leaves the themed background of the root view as the only
        // backdrop. getWindow can return null, hence the check.
        Window mWindow = getWindow();
        if (mWindow != null) {
            mWindow.setBackgroundDrawable(null);
        }
        tm.applyBackground(findViewById(R.id.ka), R.drawable.ii);

        tm.applyBackground(findViewById(R.id.aix), R.drawable.ij);
        tm.applyBackground(findViewById(R.id.aiy), R.drawable.a5v);
        // This view receives both a background and an image drawable, so it is cast to ImageView.
        // Each cast here requires the layout to declare that id with a matching type.
        tm.applyImageDrawable(((ImageView) findViewById(R.id.aiy)), R.drawable.a5w);

        tm.applyTextColor((TextView) findViewById(R.id.l8), R.color.v8);
        tm.applyTextColor((TextView) findViewById(R.id.l_), R.color.v5);
        tm.applyBackground(findViewById(R.id.ej), R.drawable.aw);

        tm.applyDividerDrawable(((LinearLayoutCompat) findViewById(R.id.aiz)), R.drawable.ax);
        // These two ids each get both a text colour and the same background drawable.
        tm.applyTextColor((TextView) findViewById(R.id.la), R.color.v4);
        tm.applyTextColor((TextView) findViewById(R.id.lb), R.color.v7);
        tm.applyBackground(findViewById(R.id.lb), R.drawable.b4);
        tm.applyBackground(findViewById(R.id.la), R.drawable.b4);


    }
}
