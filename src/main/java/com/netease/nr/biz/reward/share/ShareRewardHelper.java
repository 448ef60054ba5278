/*
 * Turns a finished share into rewards by one of two routes. The onShareSuccess(Context, String)
 * route checks whether local sharing is on; if so it sends a lottery-enable request built from the
 * pending share source, and on success clears that source, may start ShareRewardDialog, and then
 * requests the share score; otherwise it requests the score at once. The onShareSuccess(Context)
 * route instead loads the logged-in account's "share_article" coin task and posts a coin-add only
 * while the task is shown and under its post limit. The static shareTask links that call to its
 * completion callback.
 */
package com.netease.nr.biz.reward.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.framework.net.request.parser.ObjectParser;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.nr.base.config.explorerconfig.ExploreConfigData;
import com.netease.nr.base.db.tableManager.CoinTaskTable;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.request.core.RequestInfo;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.pc.score.ScoreTaskHelper;
import com.netease.nr.biz.reward.bean.LotteryEnableBean;
import com.netease.nr.biz.score.CoinFlushRegistry;
import com.netease.nr.biz.score.ScoreCallback;
import com.netease.nr.biz.sns.util.SnsShareHelper;
import com.nt.topline.R;

public class ShareRewardHelper {
    /**
     * Cached so the completion callback in onShareSuccess(Context) can bump the post count on the same task
     * object; it is reloaded on every call.
     */
    static ExploreConfigData.CoinTask shareTask;
    /**
     * 分享完成后调用：可本地分享时先请求抽奖接口，否则直接领取分享积分
     *
     * @param context  Context
     * @param from     分享抽奖来源
     */
    public static void onShareSuccess(final Context context, String from) {
        // This flag alone picks the route: lottery first, or a direct score request with no
        // lottery step.
        if(SnsShareHelper.isLocalShareEnabled()) {
            try {
                // Any exception from building or queuing the request is printed and dropped, so
                // neither the lottery nor the score request happens for that share.
                requestLottery(context, from, SnsShareHelper.getShareSourceId(), SnsShareHelper.getShareSourceName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            // Uses the two-argument constructor, while the lottery route passes a third flag
            // telling whether a lottery response was parsed.
            new ScoreTaskHelper.ScoreAwardTask(context, "score_sharenews_key").requestScore();
        }
    }

    /**
     * 请求抽奖接口，成功后按结果弹出抽奖弹窗并执行积分领取ScoreAwardTask任务
     *
     * @param source   分享抽奖来源
     * @param sourceId  分享来源 id
     * @param title  分享来源名称
     */
    private static void requestLottery(final Context context, String source, int sourceId, String title) throws Exception{

        RequestInfo requestInfo = RequestFactory2.createLotteryEnableRequest(context, source, sourceId, title);
        // ObjectParser maps the JSON body onto LotteryEnableBean, and the listener below gets the
        // result.
        ApiRequest<LotteryEnableBean> request = new ApiRequest<>(requestInfo, new ObjectParser<>(LotteryEnableBean.class));
        request.setListener(new ResponseListener<LotteryEnableBean>() {
            @Override
            public void onSuccess(int code, LotteryEnableBean response) {
                // The share source is cleared on every success before any other check, so the next
                // share does not reuse this id and name.
                SnsShareHelper.resetShareSource();
                if (context != null) {
                    if (response != null) {
                        showRewardDialog(response, context);
                    }

                    // The score is requested even when the response is null; the third argument is
                    // true only when a bean was parsed.
                    new ScoreTaskHelper.ScoreAwardTask(context, "score_sharenews_key", response != null).requestScore();
                }
            }

            @Override
            public void onError(int code, VolleyError error) {
                if (context != null) {
                    // On error only a toast is shown: no score is requested and the share source
                    // is not cleared.
                    ToastHelper.makeToast(context, R.string.eh, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Queued for later, so the listener runs after this method has returned.
        VolleyManager.addRequest(request);
    }

    /**
     * 分享的response response.data.isLottery 为true启动弹窗
     *
     * @param lotteryEnableBean 分享response
     */
    private static void showRewardDialog(LotteryEnableBean lotteryEnableBean, Context context) {
        if (null != lotteryEnableBean) {
            LotteryEnableBean.DataBean lotteryEnableDataBean = lotteryEnableBean.getData();
            boolean isRet = lotteryEnableBean.isRet();
            boolean isLottery = null != lotteryEnableDataBean && lotteryEnableDataBean.isLottery();
            // A missing data object counts as no lottery, so the dialog opens only when both ret
            // and data.isLottery are true.
            if (isRet && isLottery) {
                Bundle bundle = new Bundle();
                bundle.putString("ad_text", lotteryEnableDataBean.getAd_text());
                bundle.putString("ad_image", lotteryEnableDataBean.getAd_image());
                bundle.putString("adsize", lotteryEnableDataBean.getAdsize());
                Intent intent = new Intent(context, ShareRewardDialog.class);
                // Starting an activity from a Context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The three ad fields are nested in a Bundle under "params", so ShareRewardDialog
                // must read them from that extra.
                intent.putExtra("params", bundle);
                context.startActivity(intent);
            }
        }
    }

    public static void onShareSuccess(final Context context){
        if (AccountModel.isLoggedIn()) {
            // Reloaded on each call from the table and kept in the static field for the callback
            // below.
            shareTask = CoinTaskTable.loadCoinTask(AccountModel.getMainAccount(), "share_article");
            if(shareTask != null){
                boolean show = "1".equals(shareTask.getShow());
                // getTime is a string parsed to int, the number of posts allowed for this task.
                int time = Integer.valueOf(shareTask.getTime());
                boolean delivered = shareTask.getHasPostTime() >= time;
                // Example: show "1", time "3", hasPostTime 2 → not delivered, so it posts; once
                // the callback raises the count to 3, later shares are skipped.
                if(show&&!delivered){
                    Log.d("ExploreShareTask", "PostScoreTask");
                    // pushMode false means the request goes out under "share_article" with an
                    // empty value.
                    new CoinFlushRegistry.ScorePostTask(context, "share_article", "", false
                    ).post(new ScoreCallback() {
                        @Override
                        public void onComplete() {
                            // Runs only after a code 200 reply. It raises the count on this cached
                            // object; ScorePostTask separately raises and stores the count on its
                            // own freshly loaded copy.
                            shareTask.setHasPostTime(shareTask.getHasPostTime() + 1);
                        }
                    });
                }
            }
        }
    }
}
