/*
 * Describes a column plugin from the plugin API. Gson fills it, and only the tid can be changed
 * afterwards.
 */
package com.netease.nr.biz.news.list.plugin;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

/**
 * A column plugin as the plugin api sends it (gson) and as PluginManager caches it: the column's
 * tid and name and a line that describes it.
 */
public class ColumnPluginModel implements IGsonBean, IPatchBean {

    private String tid;
    private String tname;
    private String description;

    public String getTid() {
        return tid;
    }

    /**
     * The only setter, so a cached model can be pointed at another column id while its name and
     * description stay the same.
     */
    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getTname() {
        return tname;
    }

    public String getDescription() {
        return description;
    }
}
