/*
 * VoteHelper.vote reports through one of these. Empty ids or an already recorded vote also end in
 * onVoteFailure.
 */
package com.netease.nr.biz.vote;

/**
 * Result of a vote sent through VoteHelper.
 */
public interface VoteCallback {

    void onVoteSuccess();

    void onVoteFailure();
}
