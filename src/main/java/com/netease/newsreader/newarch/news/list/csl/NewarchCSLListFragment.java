/*
 * Shows a news list headed by two fixed entrance tiles: a race tile and a notice tile. onCreate
 * sends one request for the recent schedule. On success, a non-empty title from CSLMatchTitle is
 * stored in raceSchedule, the tile array is rebuilt and pushed into the extra data source, and ads
 * reload once that finishes. While raceSchedule is empty, the race tile shows a fallback subtitle
 * string. A tap is routed by comparing the tile's URL with the marker constants, and both tiles
 * open CSLRaceActivity with a "param_csl" extra that selects the race or standings view.
 */
package com.netease.newsreader.newarch.news.list.csl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.framework.net.request.parser.ObjectParser;
import com.netease.newsreader.newarch.bean.CSLRaceBean;
import com.netease.newsreader.newarch.bean.IEntranceBean;
import com.netease.newsreader.newarch.bean.NewsItemBean;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.news.list.base.CommonNewsListExtraFragment;
import com.netease.newsreader.newarch.news.list.base.EntranceListener;
import com.netease.newsreader.newarch.news.list.base.data.ListDataHolder;
import com.netease.newsreader.newarch.news.list.base.data.OnCompleteCallback;
import com.netease.newsreader.newarch.news.list.base.data.WapPortalDataHolder;
import com.netease.newsreader.newarch.request.BaseNetRequest;
import com.netease.nr.biz.news.list.other.csl.CSLRaceActivity;
import com.nt.topline.R;

public class NewarchCSLListFragment extends CommonNewsListExtraFragment {

    /**
     * Title from the last successful response. It stays null until then and is only replaced by a
     * non-empty value, so an empty response keeps the previous title.
     */
    private String raceSchedule;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sent once per fragment creation. onError does nothing, so the tiles keep whatever
        // subtitle they already had.
        sendRequest(new BaseNetRequest<CSLRaceBean>("https://sports-api.example/csl/newsapp/recent_schedule.json")
                .setParser(new ObjectParser(CSLRaceBean.class))
                .setListener(new ResponseListener<CSLRaceBean>() {
                    @Override
                    public void onSuccess(int reqId, CSLRaceBean data) {
                        String matchSchedule = CSLMatchTitle.buildMatchTitle(data);
                        // Missing or "null" team names make buildMatchTitle return null, and then
                        // nothing is updated.
                        if (!TextUtils.isEmpty(matchSchedule)) {
                            // Must be assigned before getPortalEntities() below, which reads it
                            // through buildRacePortal.
                            raceSchedule = matchSchedule;
                            // If the extra data source does not exist yet, only the field changes,
                            // and the stored title is used when createExtraDataSource builds the
                            // tiles.
                            if (getExtraDataSource() != null) {
                                getExtraDataSource().setDataAndCallback(getPortalEntities(), new OnCompleteCallback() {
                                    @Override
                                    public void onComplete() {
                                        // Ads reload only after the new tiles have been applied.
                                        NewarchCSLListFragment.this.reloadAds();
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onError(int reqId, VolleyError error) {
                    }
                }));
    }

    @Override
    protected ListDataHolder<NewsItemBean.WapPortalEntity[]> createExtraDataSource() {
        return new WapPortalDataHolder(getColumnId(), getPortalEntities());
    }


    /**
     * Order is fixed: the race tile at index 0 and the notice tile at index 1. Each call builds a
     * new array with new entities.
     */
    private NewsItemBean.WapPortalEntity[] getPortalEntities() {
        return new NewsItemBean.WapPortalEntity[]{buildRacePortal(), buildNoticePortal()};
    }

    private NewsItemBean.WapPortalEntity buildRacePortal() {
        NewsItemBean.WapPortalEntity entity = new NewsItemBean.WapPortalEntity();
        entity.setTitle(getString(R.string.mm));
        // Uses a static string while no schedule title is known.
        entity.setSubtitle(TextUtils.isEmpty(raceSchedule) ? getString(R.string.mv) : raceSchedule);
        entity.setImgResId(R.drawable.xd);
        // The URL is a marker, not a web address; createEntranceListener compares against it to
        // route the tap.
        entity.setUrl(URL_RACE);
        return entity;
    }

    private NewsItemBean.WapPortalEntity buildNoticePortal() {
        NewsItemBean.WapPortalEntity entity = new NewsItemBean.WapPortalEntity();
        entity.setTitle(getString(R.string.mw));
        entity.setSubtitle(getString(R.string.ml));
        entity.setImgResId(R.drawable.xe);
        entity.setUrl(URL_NOTICE);
        return entity;
    }

    @Override
    protected EntranceListener createEntranceListener() {
        return new EntranceListener() {
            @Override
            public void openEntrance(Context context, int position, IEntranceBean bean) {
                if (bean != null) {
                    Intent intent = null;
                    // A bean with any other URL leaves intent null, so no activity starts.
                    if (URL_RACE.equals(bean.getEntranceUrl())) {
                        GalaxyEventReporter.reportEntrance("中超赛程榜");
                        intent = new Intent(getActivity(), CSLRaceActivity.class);
                        // Both tiles open the same activity, and only this extra value decides
                        // which view it shows.
                        intent.putExtra("param_csl", "param_race");

                    } else if (URL_NOTICE.equals(bean.getEntranceUrl())) {
                        intent = new Intent(getActivity(), CSLRaceActivity.class);
                        intent.putExtra("param_csl", "param_standings");

                    }
                    if (intent != null)
                        startActivity(intent);
                }
            }
        };
    }

    /**
     * The two markers must stay distinct, because routing compares entrance URLs against them with
     * equals.
     */
    private static final String URL_RACE = "url_race";
    private static final String URL_NOTICE = "url_notice";
}
