/*
 * Event payload that carries the room's vote list; the list is stored and returned by reference,
 * with no copying or null check.
 */
package com.netease.newsreader.newarch.live.studio.sub.room;

import com.netease.newsreader.newarch.base.event.IEventData;
import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.newsreader.newarch.live.studio.data.bean.LiveRoomData;

import java.util.List;

public class RoomVoteData implements IEventData, IPatchBean {

    /**
     * 投票列表
     */
    private List<LiveRoomData.Vote> votes;

    public List<LiveRoomData.Vote> getVotes() {
        return votes;
    }

    public void setVotes(List<LiveRoomData.Vote> votes) {
        this.votes = votes;
    }
}
