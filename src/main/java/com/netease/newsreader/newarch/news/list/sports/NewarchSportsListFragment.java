/*
 * Sports news list that puts a header above the feed, built from match, league and followed-team
 * data fetched after the list loads. The inner callback serves as request parser, response
 * listener, account listener and event listener at once, and writes extraData and needsRefresh,
 * which buildListBean reads when it builds the header bean. The flow runs as follows: list data
 * loads, onDataLoaded sends the user request, parseExtraData turns the reply into SportsExtraData,
 * and onSuccess stores it and calls reloadAds. Login, logout and the follow-task event set
 * needsRefresh, so the next build keeps the current followed flag.
 */
package com.netease.newsreader.newarch.news.list.sports;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.netease.newsreader.framework.event.EventCenter;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.base.holder.StubListHolder;
import com.netease.newsreader.newarch.bean.ColumnDataBean;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.live.LiveValueUtils;
import com.netease.newsreader.newarch.news.list.base.BaseNewsListLoadExtraFragment;
import com.netease.newsreader.newarch.news.list.base.NewsListItemInfoProvider;
import com.netease.newsreader.newarch.news.list.sports.data.SportsExtraData;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.nr.base.misc.RefreshTimer;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.pc.account.AccountModel.AccountListener;
import com.netease.nr.biz.sports.SportsHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewarchSportsListFragment extends BaseNewsListLoadExtraFragment {
    /**
     * Last parsed header data. It is null until the first successful reply, and it becomes null
     * again after a reply that parsed to null.
     */
    private SportsExtraData extraData;
    private SportsListCallback callback;
    private boolean needsRefresh;

    @Override
    protected ColumnDataBean createHeaderBean() {
        return buildListBean();
    }

    @Override
    protected void onResponse(boolean isReq, boolean hasHead, Object data) {
        afterLoad(isReq, hasHead, (List) data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One callback instance serves every registration, so onDestroy can remove that same
        // object.
        callback = new SportsListCallback();
        EventCenter.getInstance().addListener("key_sports_follow_task_finish", callback);
        AccountModel.addAccountListener(callback);
    }

    @Override
    public void onDestroy() {
        EventCenter.getInstance().removeListener("key_sports_follow_task_finish", callback);
        AccountModel.removeAccountListener(callback);
        super.onDestroy();
    }

    @Override
    protected void afterLoad(boolean isReq, boolean hasHead, List data) {
        super.afterLoad(isReq, hasHead, data);
    }

    @Override
    protected void onDataLoaded() {
        // The callback is passed twice: once as the parser of the raw reply and once as the
        // listener for the parsed result. Login and logout also call this to refetch.
        sendRequest(new ApiRequest<>(RequestFactory2.createUserIdRequest(), callback, callback));
    }

    protected SportsListBean buildListBean() {
        SportsExtraData.Match[] matches = null;

        // The match array is filled only when there are at least two matches. With zero or one
        // match it stays null.
        if (LiveValueUtils.isNotNull(extraData) && LiveValueUtils.sizeOf(extraData.getMatches()) >= 2) {
            List<SportsExtraData.Match> matchList = extraData.getMatches();
            matches = matchList.toArray(new SportsExtraData.Match[matchList.size()]);
        }

        // Example: on a column whose refresh count is 1 the flag starts false. With any other
        // count it starts true, unless the column is special.
        boolean isFollowed = RefreshTimer.getRefreshCount(getColumnId()) != 1 && !isSpecialColumn();

        // After login, logout or a follow-task event, the flag is copied from the bean currently
        // held instead, so the previous header's state carries over. The cast assumes that bean is
        // a SportsListBean.
        if(needsRefresh && getCurrentAdData() != null) {
            isFollowed = ((SportsListBean) getCurrentAdData()).isFollowed();
        }

        // Cleared on every build, so a later reload with no new trigger falls back to the
        // refresh-count rule.
        needsRefresh = false;

        return new SportsListBean(buildListWithAds(), matches, extraData, isFollowed);
    }

    @Override
    protected StubListHolder<SportsExtraData.Match[], SportsListBean> createLoader(GlideRequestManager glide, ViewGroup container) {
        return new SportsListHolder(glide, container, new NewsListItemInfoProvider(), new SportsClickHandler() {
            @Override
            public void onAddTeamClick(Context context) {
                // Adding a team needs an account. Logged-in users get the base routing, and others
                // are sent to login with a source label.
                if(AccountModel.isLoggedIn()) {
                    super.onAddTeamClick(context);
                } else {
                    AccountModel.launchLogin(NewarchSportsListFragment.this.getContext(), "体育首页_添加主队");
                }
            }
        });
    }

    private class SportsListCallback extends AccountListener implements EventCenter.EventListener, ResponseParser, ResponseListener<SportsExtraData> {

        @Override
        public Object parse(String response) {
            return parseExtraData(response);
        }

        @Override
        public void onLogin(String token) {
            needsRefresh = true;
            onDataLoaded();
        }

        @Override
        public void onLogout() {
            needsRefresh = true;
            onDataLoaded();
        }

        public SportsExtraData parseExtraData(String response) {
            SportsExtraData bean = null;
            try {
                JSONObject jsonObject = new JSONObject(response);
                // getInt throws JSONException when code is missing or not numeric, and the catch
                // turns that into a null result. A negative code also yields null.
                int code = jsonObject.getInt("code");

                if (code >= 0) {
                    bean = JsonUtils.fromJson(jsonObject.getString("data"), SportsExtraData.class);
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

            return bean;
        }

        @Override
        public void onSuccess(int requestTag, SportsExtraData response) {
            if (LiveValueUtils.isNotNull(response)) {
                SportsHelper.saveFollowTeams(response.getSubsTeams());
            }

            // Stored even when null, so a failed parse clears the previous header data on the next
            // build.
            extraData = response;

            reloadAds();
        }

        @Override
        public void onError(int requestTag, VolleyError error) {

        }

        @Override
        public void onEvent(String event, int id, int what, Object object) {
            switch (event) {
                case "key_sports_follow_task_finish":
                    // Reloads from the stored extraData without sending a new request.
                    needsRefresh = true;
                    reloadAds();
                    break;
            }
        }
    }

}
