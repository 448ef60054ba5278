/*
 * Swaps home and away team names and scores in place in each live message. A null or empty list
 * returns at once, and null items are skipped.
 */
package com.netease.nr.biz.live;

import android.text.TextUtils;

import com.netease.nr.biz.live.bean.LiveMessageBean;

import java.util.List;

public class LiveMessageSwapper {

    public static void swapHomeAndAway(List<LiveMessageBean> messages) {
        if (messages == null || messages.size() == 0) {
            return;
        }

        for (LiveMessageBean item : messages) {
            if (item == null) {
                continue;
            }

            String homeTeam = item.getHomeTeam();
            String awayTeam = item.getAwayTeam();
            String homeScore = item.getHomeScore();
            String awayScore = item.getAwayScore();

            // A pair is swapped only when both sides are non-empty; home "A" with an empty away
            // stays as it is.
            if (!TextUtils.isEmpty(homeTeam) && !TextUtils.isEmpty(awayTeam)) {
                item.setHomeTeam(awayTeam);
                item.setAwayTeam(homeTeam);
            }

            if (!TextUtils.isEmpty(homeScore) && !TextUtils.isEmpty(awayScore)) {
                item.setHomeScore(awayScore);
                item.setAwayScore(homeScore);
            }
        }
    }
}
