/*
 * Exposure event for a batch of list items. At build time prepare flattens the ExposureRecord list
 * into comma-joined ids, types, durations and offsets, and resets each record right after reading
 * it. A second build therefore reads the records after their reset. isSend requires a non-empty
 * list plus an id or a column.
 */
package com.netease.newsreader.newarch.galaxy.bean.list;

import android.text.TextUtils;

import com.netease.newsreader.framework.util.CollectionUtils;
import com.netease.newsreader.newarch.base.exposure.ExposureRecord;
import com.netease.newsreader.newarch.galaxy.support.GalaxyListField;
import com.netease.newsreader.newarch.galaxy.bean.base.BaseColumnEvent;

import java.util.List;

/**
 * 列表内容曝光事件
 */
public class NewsListItemShowEvent extends BaseColumnEvent {

    private String id;

    private String city;

    //曝光的新闻id
    private String ids;

    //曝光的新闻里面对应的类型
    private String types;

    //曝光的新闻有效时长集合
    private String dus;

    //曝光的新闻对应的位置
    private String offsets;

    @GalaxyListField
    private List<ExposureRecord> list;

    public NewsListItemShowEvent(String id, String column, String city, List<ExposureRecord> list) {
        this.id = id;
        this.column = column;
        this.city = city;
        this.list = list;
    }

    @Override
    protected String getEventType() {
        return "EV";
    }

    @Override
    public boolean isSend() {
        // Both id and column must be empty to block sending; for example, an empty id with a
        // column set still passes.
        return !CollectionUtils.isEmpty(list) && !(TextUtils.isEmpty(id) && TextUtils.isEmpty(column));
    }

    @Override
    protected void prepare() {
        super.prepare();
        StringBuilder idBuilder = new StringBuilder();
        StringBuilder typeBuilder = new StringBuilder();
        StringBuilder durationBuilder = new StringBuilder();
        StringBuilder offsetBuilder = new StringBuilder();
        // send calls buildParams before isSend, so a null list throws here; buildParams catches it
        // and returns null, and nothing is sent.
        for (ExposureRecord exposeInfo : list) {
            // Null entries are skipped in all four builders at once, keeping the strings aligned
            // by index.
            if (exposeInfo != null) {
                idBuilder.append(exposeInfo.getId()).append(",");
                typeBuilder.append(exposeInfo.getTag()).append(",");
                durationBuilder.append(exposeInfo.getDuration()).append(",");
                offsetBuilder.append(exposeInfo.getPosition()).append(",");
                exposeInfo.reset();
            }
        }
        // Each append leaves a trailing comma, dropped here; for example, a,b, becomes a,b, and a
        // list with no usable records gives an empty string.
        ids = idBuilder.length() > 0 ? idBuilder.substring(0, idBuilder.length() - 1) : "";
        types = typeBuilder.length() > 0 ? typeBuilder.substring(0, typeBuilder.length() - 1) : "";
        dus = durationBuilder.length() > 0 ? durationBuilder.substring(0, durationBuilder.length() - 1) : "";
        offsets = offsetBuilder.length() > 0 ? offsetBuilder.substring(0, offsetBuilder.length() - 1) : "";
    }
}
