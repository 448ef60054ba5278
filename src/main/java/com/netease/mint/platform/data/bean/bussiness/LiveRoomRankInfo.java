/*
 * A room's contribution ranking: the anchor's score plus the ranked list, with the server's code
 * and msg from BaseBean; it is read-only once Gson fills it.
 */
package com.netease.mint.platform.data.bean.bussiness;

import com.netease.mint.platform.data.bean.common.BaseBean;
import com.netease.mint.platform.data.bean.common.Rank;

import java.util.List;

/**
 * 直播间贡献榜
 */
public class LiveRoomRankInfo extends BaseBean {
    private long anchorScore;
    private List<Rank> rankList;

    public long getAnchorScore() {
        return anchorScore;
    }

    public List<Rank> getRankList() {
        return rankList;
    }
}
