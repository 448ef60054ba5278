/*
 * Fills a TextView with a user's wealth level text and picks its background from the level band.
 */
package com.netease.mint.platform.utils;

import android.widget.TextView;

import com.netease.mint.platform.R;
import com.netease.mint.platform.data.bean.common.User;

/**
 * 财富等级标识：文字为等级，底色按等级段区分
 */
public class WealthLevelUtils {

    public static void bind(TextView view, User user) {
        if (view == null || user == null) {
            return;
        }
        int level = user.getWealthLevel();
        view.setText(String.format(view.getContext().getString(R.string.mint_wealth_level), level));
        int background;
        // Bands: 30 and up is high, 10 to 29 is middle, and anything lower, including 0 or
        // negatives, is low. Level 10 takes the middle background.
        if (level >= 30) {
            background = R.drawable.mint_bg_wealth_level_high;
        } else if (level >= 10) {
            background = R.drawable.mint_bg_wealth_level_middle;
        } else {
            background = R.drawable.mint_bg_wealth_level_low;
        }
        view.setBackgroundResource(background);
    }
}
