/*
 * Thin front that a list page uses for exposure tracking: it builds an ExposureHelper over the
 * same host and forwards lifecycle, attach/detach, flush and visibility calls to it.
 * reportTabEvent reads the host on its own, working out a column label from the list fragment type
 * and tab ids and sending column, list and refresh events through GalaxyEventReporter.
 */
package com.netease.newsreader.newarch.base.exposure;

import android.text.TextUtils;
import android.view.View;

import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.galaxy.GalaxyUtils;
import com.netease.newsreader.newarch.news.list.base.NewarchNewsListFragment;
import com.netease.newsreader.newarch.news.list.comment.NewarchCommentColumnListFragment;
import com.netease.newsreader.newarch.news.list.pics.NewarchPhotoSetFragment;

public class ExposureFacade {
    private ExposureHelper.ExposureHost host;

    private ExposureHelper helper;

    public ExposureFacade(ExposureHelper.ExposureHost host){
        this.host = host;
        helper = new ExposureHelper(host);
    }

    public void createCache() {
        helper.createCache();
    }

    public void onPause() {
        helper.onPause();
    }

    public void onResume() {
        helper.onResume();
    }

    public void releaseCache() {
        helper.releaseCache();
    }

    public String getColumnId() {
        return helper.getColumnId();
    }

    /**
     * Returns the helper's column key, which is the host's column tag, not the host's tab id.
     */
    public String getTabId() {
        return helper.getColumnKey();
    }

    /**
     * refreshExposure true first adds the records of the visible items to the cache; id is the key
     * the pending records are reported under.
     */
    public void flushExposure(boolean refreshExposure, String id) {
        helper.flushExposure(refreshExposure, id);
    }

    public void onViewAttached(View view) {
        helper.onViewAttached(view);
    }

    public void onViewDetached(View view) {
        helper.onViewDetached(view);
    }

    /**
     * 刷新曝光
     */
    public void refreshExposure() {
        helper.refreshExposure();
    }

    public void onVisibilityChanged(boolean fromTabChanged) {
        helper.onVisibilityChanged(fromTabChanged);
    }

    /**
     * Without refresh, a list event for the current column is sent if the host has an activity;
     * with refresh, an automatic-refresh event is sent only when the adapter is empty. A column
     * label is then resolved and reported.
     */
    public void reportTabEvent(boolean refresh) {
        if (!refresh) {
            if (host.getHostActivity() != null) {
                GalaxyEventReporter.reportListRu(GalaxyUtils.getCurrentColumn());
            }
        } else if (host.getListAdapter() != null && host.getListAdapter().isEmpty()) {
            GalaxyEventReporter.reportNewsListRefresh("自动");
        }

        // Stays empty for fragment types not matched below, in which case no column or
        // list-refresh event is sent.
        String tabId = "";

        if (host.getListFragment() instanceof NewarchNewsListFragment) {
            String parentId = host.getTabId();

            tabId = host.getSubTabId();

            // Two fixed parent tab ids override the sub tab id: one maps to the label "本地", the
            // other to the current column name.
            if ("T1351840906470".equals(parentId)) {
                tabId = "本地";
            } else if ("T1467284926140".equals(parentId)) {
                tabId = GalaxyUtils.getCurrentColumn();
            }
        } else if (host.getListFragment() instanceof NewarchPhotoSetFragment) {
            tabId = "图片";
        } else if (host.getListFragment() instanceof NewarchCommentColumnListFragment) {
            tabId = "跟贴";
        } else if ("T1457068979049".equals(host.getTabId()) || "T1488432474929".equals(host.getTabId())
                || "T1488432440430".equals(host.getTabId())) {
            // These three fixed host tab ids, reached only when the fragment matched none of the
            // types above, report under the current column name.
            tabId = GalaxyUtils.getCurrentColumn();
        }

        if (!TextUtils.isEmpty(tabId)) {
            GalaxyEventReporter.reportColumn(tabId);
            // The list-refresh event follows the column event and is sent only on refresh.
            if (refresh) {
                GalaxyEventReporter.reportListR(tabId);
            }
        }
    }
}
