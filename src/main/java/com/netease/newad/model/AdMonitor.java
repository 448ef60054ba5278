/*
 * Stores the tracking entries of one ad and fires them when an action happens. parseMonitors turns
 * a JSON array into MonitorItem objects and keeps all of them in a flat list. It also files each
 * item that has a type, a URL and a known action into a bucket indexed by that action's number.
 * Later, expose picks the bucket for one action, and doEvents walks it, sending each entry through
 * the tracker chosen by its type string. isEmpty counts only the buckets, so entries with an
 * unknown action or a blank type or URL do not make the monitor non-empty.
 */
package com.netease.newad.model;

import com.netease.newad.em.MonitorAction;
import com.netease.newad.track.AdMasterTracker;
import com.netease.newad.track.MmaTrackManager;
import com.netease.newad.track.MzTracker;
import com.netease.newad.track.NetEasyTracker;
import com.netease.newad.track.YiTouEvent;
import com.netease.newad.track.YpEvent;
import com.netease.newad.util.AdLogger;
import com.netease.newad.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收集和管理所有曝光监控相关数据
 */

public class AdMonitor {
    private List<MonitorItem> monitorItems;

    /**
     * Holds one list per MonitorAction value, indexed by MonitorAction.getAction(). Those numbers
     * must therefore run from 0 to values().length - 1 for get to stay in range.
     */
    private List<List<MonitorItem>> monitorsByAction;

    public AdMonitor() {
        monitorItems = new ArrayList<MonitorItem>();
        monitorsByAction = new ArrayList<List<MonitorItem>>();
        // Creates one empty bucket per action up front, so classifyMonitor and expose can call
        // get(index) without a size check.
        for (int i = 0; i < MonitorAction.values().length; i++) {
            monitorsByAction.add(new ArrayList<MonitorItem>());
        }
    }

    /**
     * 解析"监控"数据
     *
     * @param monitorList "监控"数组
     */
    public void parseMonitors(JSONArray monitorList) {
        // Clears the earlier flat list and the action buckets, so a second call replaces them.
        try {
            if (monitorItems != null) {
                monitorItems.clear();
            } else {
                monitorItems = new ArrayList<MonitorItem>();
            }
            for (List<MonitorItem> bucket : monitorsByAction) {
                bucket.clear();
            }

            if (monitorList != null && monitorList.length() > 0) {
                JSONObject monitorJO = null;
                String type = "";
                String url = "";
                int action;
                Map<String, String> extParams = null;
                for (int i = 0; i < monitorList.length(); i++) {
                    // Missing fields fall back to defaults: url and type become "", which keeps
                    // the entry out of the buckets, and action becomes -1.
                    monitorJO = monitorList.optJSONObject(i);
                    url = monitorJO.optString("url", "");

                    type = monitorJO.optString("type", "");

                    action = monitorJO.optInt("action", -1);

                    // A fresh map is made per entry so items never share parameters. Each value is
                    // stored as the string optString returns.
                    extParams = new HashMap<String, String>();
                    JSONObject jsonObject = monitorJO.optJSONObject("monitor_ext_param");
                    if (jsonObject != null) {
                        Iterator<String> iterator = jsonObject.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            extParams.put(key, jsonObject.optString(key));
                        }
                    }

                    // The item joins the flat list even when classifyMonitor leaves it out of
                    // every bucket.
                    MonitorItem item = new MonitorItem(url, type, action, extParams);
                    classifyMonitor(item);
                    monitorItems.add(item);
                }
            }
        } catch (Exception e) {
            // Any exception stops the loop, and entries parsed before it stay in both lists.
            AdLogger.logError("setMonitorList exception:", e);
        }
    }

    /**
     * Records one tracking entry with no setters. extParams has no getter and appears only in
     * toString.
     */
    public class MonitorItem {

        private String url;
        private String type;
        private int action;
        private Map<String, String> extParams;

        public MonitorItem(String url, String type, int action, Map<String, String> extParams) {
            this.url = url;
            this.type = type;
            this.action = action;
            this.extParams = extParams;
        }

        public String getUrl() {
            return url;
        }

        public String getType() {
            return type;
        }

        public int getAction() {
            return action;
        }

        @Override
        public String toString() {
            return "MonitorItem{" +
                    "url='" + url + '\'' +
                    ", type='" + type + '\'' +
                    ", action=" + action +
                    ", monitor_ext_param=" + extParams +
                    '}';
        }
    }

    /**
     * Files an item into the bucket at its action's index. An item with an empty type or URL, or
     * whose code maps to MonitorAction.NONE, stays only in the flat list. For example, an item
     * with type "mz", url "u" and CLICK's code goes into bucket CLICK.getAction().
     */
    private void classifyMonitor(MonitorItem item) {
        try {
            if (item == null || StringUtil.isEmpty(item.getType()) || StringUtil.isEmpty(item.getUrl())) {
                return;
            }

            MonitorAction monitorAction = MonitorAction.getMonitorAction(item.getAction());
            if (MonitorAction.NONE != monitorAction) {
                monitorsByAction.get(monitorAction.getAction()).add(item);
            }
        } catch (Exception e) {
            AdLogger.logError("splitMonitorData exception:", e);
        }
    }

    /**
     * @param adItem "上报"的广告数据实体类
     * @param action 曝光监控动作
     * @param tag    屏位标识符Tag
     * @param time   系统当前时间
     */
    public void expose(AdItem adItem, MonitorAction action, String tag, long time) {
        try {
            // NONE is rejected before indexing, so it never reaches monitorsByAction.get. Any
            // other action fires every entry in its bucket, in parse order.
            if (MonitorAction.NONE != action) {
                doEvents(monitorsByAction.get(action.getAction()), adItem, action, tag, time);
            }
        } catch (Exception e) {
            AdLogger.logError("expose:", e);
        }
    }

    public void doEvents(List<MonitorItem> monitorItems, AdItem adItem, MonitorAction action, String tag, long time) {
        try {
            // This method is public and accepts any list, so it guards against null or empty lists
            // itself.
            if (monitorItems == null || monitorItems.isEmpty()) {
                return;
            }

            for (MonitorItem item : monitorItems) {
                // Logs each send at warn level, with action, tag, time, type and URL, before
                // dispatching it.
                AdLogger.logWarn(String.format("doEvent:action=%s,tag=%s,time=%d, type=%s, url=%s",
                        action.getName(), tag, time, item.getType(), item.getUrl()));
                this.doEvent(item, adItem, action, tag, time);
            }

        } catch (Exception e) {
            AdLogger.logError("doEvents:", e);
        }
    }

    /**
     * Picks the sender by exact, case-sensitive type string. "yp" and "yitou" receive the full
     * context (action, ad, item, tag, time). "mma" treats a click differently from every other
     * action. "mz", "admaster" and "neteasy" receive only the URL. An unrecognised type sends
     * nothing, and tracker objects are created anew for each event.
     */
    private void doEvent(MonitorItem monitorItem, AdItem adItem, MonitorAction action, String tag, long time) {
        try {
            if ("yp".equals(monitorItem.getType())) {
                new YpEvent().sendEvent(monitorItem.getUrl(), action, adItem, monitorItem, tag, time);
            } else if ("mma".equals(monitorItem.getType())) {
                if (action == MonitorAction.CLICK) {
                    MmaTrackManager.onClick(monitorItem.getUrl());
                } else {
                    MmaTrackManager.onExpose(monitorItem.getUrl());
                }
            } else if ("mz".equals(monitorItem.getType())) {
                new MzTracker().track(monitorItem.getUrl());
            } else if ("admaster".equals(monitorItem.getType())) {
                new AdMasterTracker().track(monitorItem.getUrl());
            } else if ("neteasy".equals(monitorItem.getType())) {
                new NetEasyTracker().track(monitorItem.getUrl());
            } else if ("yitou".equals(monitorItem.getType())) {
                new YiTouEvent().sendEvent(monitorItem.getUrl(), action, adItem, monitorItem, tag, time);
            }
        } catch (Exception e) {
            AdLogger.logError("Monitor doEvent exception:", e);
        }
    }

    /**
     * Returns true when no bucket holds an entry; the flat list is not consulted. An ad whose
     * entries all lacked a known action, a type or a URL counts as empty and fails
     * AdItemValidator.validate.
     */
    public boolean isEmpty() {
        int count = 0;
        for (List<MonitorItem> monitorItems : monitorsByAction) {
            count += monitorItems.size();
        }
        return count == 0;
    }

    @Override
    public String toString() {
        return "AdMonitor{" +
                "actionMonitorList=" + monitorsByAction +
                '}';
    }
}
