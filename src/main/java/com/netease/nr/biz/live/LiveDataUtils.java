/*
 * Prepares live match data for display by changing the bean in place and returning it. For
 * NBA-sourced data, it swaps home and away name, score, flag and id in the match header. It then
 * sorts the messages by ascending id and, for NBA, swaps team and score in each message through
 * LiveMessageSwapper.
 */
package com.netease.nr.biz.live;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.netease.nr.biz.live.bean.LiveDataBean;
import com.netease.nr.biz.live.bean.LiveMessageBean;
import com.netease.nr.biz.live.bean.LiveSportsBean;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LiveDataUtils {

    /**
     * Sorts in place, so the list must be modifiable. Null entries count as id -1 and so sort
     * before ids of 0 or more.
     */
    public static void sortMessagesById(@NonNull List<LiveMessageBean> messages) {
        Collections.sort(messages, new Comparator<LiveMessageBean>() {
            int compareById(LiveMessageBean b1, LiveMessageBean b2) {
                int id1 = b1 == null ? -1 : b1.getId();
                int id2 = b2 == null ? -1 : b2.getId();
                return id1 - id2;
            }

            @Override
            public int compare(LiveMessageBean b1, LiveMessageBean b2) {
                return compareById(b1, b2);
            }
        });
    }

    /**
     * isNbaRaw only matters when sports is null; otherwise the sports source decides. For example,
     * isNbaRaw true with source "cba" swaps nothing. A null data is returned as null.
     */
    public static LiveDataBean processLiveData(boolean isNbaRaw, LiveDataBean data) {
        boolean isNba = isNbaRaw;

        // swap home and away name, scores

        if (data != null) {
            LiveSportsBean sports = data.getSports();

            if (sports != null) {
                isNba = isNbaSource(sports);
                if (isNba) {
                    String homeTeam = sports.getHomeName();
                    String awayTeam = sports.getAwayName();
                    String homeScore = sports.getHomeScore();
                    String awayScore = sports.getAwayScore();
                    String homePics = sports.getHomeFlag();
                    String awayPics = sports.getAwayFlag();
                    String homeTeamId = sports.getHomeId();
                    String awayTeamId = sports.getAwayId();

                    // Each pair is swapped only when both sides are non-empty, so a half-filled
                    // pair keeps its sides.
                    if (!TextUtils.isEmpty(homeTeam) && !TextUtils.isEmpty(awayTeam)) {
                        sports.setHomeName(awayTeam);
                        sports.setAwayName(homeTeam);
                    }

                    if (!TextUtils.isEmpty(homeScore) && !TextUtils.isEmpty(awayScore)) {
                        sports.setHomeScore(awayScore);
                        sports.setAwayScore(homeScore);
                    }

                    if (!TextUtils.isEmpty(homePics) && !TextUtils.isEmpty(awayPics)) {
                        sports.setHomeFlag(awayPics);
                        sports.setAwayFlag(homePics);
                    }

                    if (!TextUtils.isEmpty(homeTeamId) && !TextUtils.isEmpty(awayTeamId)) {
                        sports.setHomeId(awayTeamId);
                        sports.setAwayId(homeTeamId);
                    }
                }
            }

            List<LiveMessageBean> messages = data.getMessages();

            if (messages != null && !messages.isEmpty()) {
                // sort by id asc
                LiveDataUtils.sortMessagesById(messages);

                // swap
                if (isNba) {
                    LiveMessageSwapper.swapHomeAndAway(messages);
                }

                data.setMessages(messages);
            }
        }

        return data;
    }

    /**
     * Exact, case-sensitive match on the source "nba".
     */
    public static boolean isNbaSource(@NonNull LiveSportsBean sports) {
        return "nba".equals(sports.getSource());
    }
}
