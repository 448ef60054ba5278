/*
 * Builds the short "home VS away" label for a CSLRaceBean, trimming each team name to four
 * characters, and returns null when either name is unusable.
 */
package com.netease.newsreader.newarch.news.list.csl;

import android.text.TextUtils;

import com.netease.newsreader.newarch.bean.CSLRaceBean;

public class CSLMatchTitle {

    /**
     * Callers must handle a null result. Example: home "Shanghai" and away "Tianjin" give "Shan VS
     * Tian".
     */
    public static String buildMatchTitle(CSLRaceBean bean){
        if (bean != null && isValidTeamName(bean.getHome()) && isValidTeamName(bean.getAway())) {
            // 主客队名
            String hostTeamNmae = abbreviateTeamName(bean.getHome());
            String guestTeamName = abbreviateTeamName(bean.getAway());
            return hostTeamNmae + " VS " + guestTeamName;
        }else {
            return null;
        }
    }

    /**
     * 截取队名的前4个字符
     *
     * @return 截断后的队名
     */
    private static String abbreviateTeamName(String teamName) {
        return TextUtils.isEmpty(teamName) ? "" :
                ((teamName.length() > 4) ? teamName.substring(0, 4) : teamName);
    }

    /**
     * Rejects null, empty, and the literal text "null" in any letter case.
     */
    private static boolean isValidTeamName(String teamName) {
        return !TextUtils.isEmpty(teamName) && !"null".equalsIgnoreCase(teamName);
    }
}
