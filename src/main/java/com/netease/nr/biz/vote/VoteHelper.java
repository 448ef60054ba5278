/*
 * Sends a vote as a POST of voteId and itemId to ApiUrls.voteMobileUrl through Volley, and stores
 * the chosen item in ConfigVote on success. That stored item is what getVotedItemId reads back, so
 * storing it also marks the vote as done and makes later vote calls fail at once without a
 * request. submitVote, hasVoted and getChoice only forward to vote, isVoted and getVotedItemId.
 */
package com.netease.nr.biz.vote;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.param.RequestParam;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.framework.net.request.parser.PassThroughParser;
import com.netease.newsreader.newarch.api.ApiUrls;
import com.netease.newsreader.newarch.request.CommonRequest;
import com.netease.nr.base.config.ConfigVote;
import com.netease.nr.base.request.RequestFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 投票：把选中的选项提交给投票服务，成功后记住这次投票的选项（每个投票只投一次）
 */
public class VoteHelper {

    private static final String TAG = "VoteHelper";

    /**
     * Static helpers only, so no instances are made.
     */
    private VoteHelper() {
    }

    /**
     * 为投票 voteId 投选项 itemId；已投过的投票不再提交
     */
    public static void vote(Context context, final String itemId, final String voteId, final VoteCallback callback) {
        // Bad input or a repeat vote fails synchronously, before any request, and a null callback
        // is allowed on every path.
        if (TextUtils.isEmpty(itemId) || TextUtils.isEmpty(voteId) || isVoted(voteId)) {
            if (callback != null) {
                callback.onVoteFailure();
            }
            return;
        }
        List<RequestParam> params = new ArrayList<>();
        params.add(new RequestParam("voteId", voteId));
        params.add(new RequestParam("itemId", itemId));
        // onSuccess ignores the parsed body, so any successful response counts as an accepted
        // vote.
        CommonRequest<String> request = new CommonRequest<>(RequestFactory.post(ApiUrls.voteMobileUrl, params),
                new PassThroughParser(), new ResponseListener<String>() {
            @Override
            public void onSuccess(int sequence, String data) {
                // The item is stored before the callback runs, so code in onVoteSuccess already
                // sees isVoted as true.
                ConfigVote.setVoteStatus(voteId, itemId);
                if (callback != null) {
                    callback.onVoteSuccess();
                }
            }

            @Override
            public void onError(int sequence, VolleyError error) {
                // Nothing is stored on error, so the same vote can be sent again later.
                Logger.error(TAG, "vote " + voteId + " failed: " + error);
                if (callback != null) {
                    callback.onVoteFailure();
                }
            }
        });
        VolleyManager.addRequest(request);
    }

    public static void submitVote(Context context, String itemId, String voteId, VoteCallback callback) {
        vote(context, itemId, voteId, callback);
    }

    public static boolean isVoted(String voteId) {
        // Any non-empty stored item counts as voted, whichever item it is.
        return !TextUtils.isEmpty(getVotedItemId(voteId));
    }

    public static boolean hasVoted(String voteId) {
        return isVoted(voteId);
    }

    /**
     * 这次投票选中的选项，未投过时为 null
     */
    public static String getVotedItemId(String voteId) {
        // A null or empty voteId returns null without reading storage. Otherwise ConfigVote
        // supplies the stored item, or null if none.
        return TextUtils.isEmpty(voteId) ? null : ConfigVote.getVoteStatusById(voteId, null);
    }

    public static String getChoice(String voteId) {
        return getVotedItemId(voteId);
    }
}
