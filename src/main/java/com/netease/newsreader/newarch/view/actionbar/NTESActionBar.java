/*
 * A RelativeLayout title bar styled through ThemeManager. initBackStyle finds the back view by id
 * or inflates and adds one, sends its taps to the hosting Activity's onBackPressed, then calls
 * applyTheme. applyTheme colours the bar background, the title (R.id.cc, when it is a TextView)
 * and the back icon (R.id.aif, when it is an ImageView), and can be called again on every theme
 * change.
 */
package com.netease.newsreader.newarch.view.actionbar;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

/**
 * The app's own title bar. Layouts put their title (R.id.cc) and buttons in it; initBackStyle
 * adds a back button that closes the page. applyTheme recolours it for day or night.
 */
public class NTESActionBar extends RelativeLayout {

    public NTESActionBar(Context context) {
        this(context, null);
    }

    public NTESActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds the back button (R.id.aif) unless the layout has one; a tap on it acts as the back key.
     */
    public void initBackStyle() {
        View back = findViewById(R.id.aif);
        if (back == null) {
            // Inflated with attachToRoot false so the RelativeLayout builds its layout params,
            // then attached once by addView.
            back = LayoutInflater.from(getContext()).inflate(R.layout.action_bar_back, this, false);
            addView(back);
        }
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an Activity context can go back; with any other context the tap does
                // nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });
        // Runs after the back view exists so that its icon is themed too.
        applyTheme();
    }

    public void applyTheme() {
        ThemeManager themeManager = ThemeManager.getInstance();
        themeManager.applyBackground(this, R.color.action_bar_background);
        View title = findViewById(R.id.cc);
        // The instanceof checks make both views optional: a title or back view that is missing, or
        // of another type, is skipped without error.
        if (title instanceof android.widget.TextView) {
            themeManager.applyTextColor((android.widget.TextView) title, R.color.s);
        }
        View back = findViewById(R.id.aif);
        if (back instanceof android.widget.ImageView) {
            themeManager.applyImageDrawable((android.widget.ImageView) back, R.drawable.action_bar_back_icon);
        }
    }
}
