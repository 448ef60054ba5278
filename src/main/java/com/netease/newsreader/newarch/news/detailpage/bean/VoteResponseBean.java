/*
 * Result of a vote request: the id of the voted item and whether the vote counted.
 */
package com.netease.newsreader.newarch.news.detailpage.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

public class VoteResponseBean implements IGsonBean, IPatchBean {

    /**
     * voteItemId : 4170499014168578022_33
     * voted : true
     */

    private String voteItemId;
    /**
     * Its getter is named getVoted, not isVoted, so callers must use that name.
     */
    private boolean voted;

    public String getVoteItemId() {
        return voteItemId;
    }

    public void setVoteItemId(String voteItemId) {
        this.voteItemId = voteItemId;
    }

    public boolean getVoted() {
        return voted;
    }

    public void setVoted(boolean voted) {
        this.voted = voted;
    }
}
