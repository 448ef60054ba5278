/*
 * Walks every declared field of a ServerConfigData object by reflection and handles each field
 * that holds a BaseCfgItem. For each such item it parses the raw value, adds it to the data's
 * upload-feedback map when flagged, and records and possibly reports its prog value when flagged.
 * After the walk, the collected prog map is cached for comparison on the next run. That map is
 * also merged with the stored news-list and video-recommend prog values into one JSON array handed
 * to GalaxyUtils. The per-item comparison reads the cached map before saveGalaxyProg overwrites
 * it, so the walk must finish first.
 */
package com.netease.nr.base.config.serverconfig.handler;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.netease.newsreader.framework.cache.ObjectCache;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.galaxy.GalaxyUtils;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.config.serverconfig.ServerConfigData;
import com.netease.nr.base.config.serverconfig.item.BaseCfgItem;
import com.netease.patch.ReflectUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;

/**
 * Desc: 通用配置数据parser<br>
 */
public class ConfigItemHandler implements ServerConfigHandler {

    @Override
    public void apply(ServerConfigData data) {
        applyItems(data, true);
    }

    /**
     * 使用Reflect<br>
     * 针对每一个item执行特定操作。
     *
     * @param data         服务端配置数据
     * @param isNeedReport 是否需要统计prog信息
     */
    private void applyItems(ServerConfigData data, boolean isNeedReport) {
        if (null != data) {
            // getDeclaredFields returns only the fields declared on the data object's own runtime
            // class, not inherited ones; setAccessible lets private fields be read.
            Field[] fields = data.getClass().getDeclaredFields();
            if (fields != null) {
                for (int i = 0; i < fields.length; ++i) {
                    Field f = fields[i];
                    f.setAccessible(true);
                    String attr = f.getName();
                    if (!TextUtils.isEmpty(attr)) {
                        Object value = null;
                        try {
                            value = ReflectUtils.getFieldValue(data, attr);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // 基本上只支持BaseCfgItem和其子类
                        if (value != null && value instanceof BaseCfgItem) {
                            BaseCfgItem cfgItem = (BaseCfgItem) value;
                            cfgItem.parseValueStr();//解析数据
                            if (isNeedReport) {//如果需要统计
                                reportGalaxyProg(data, attr, cfgItem);
                            }
                            uploadFeedback(data, attr,cfgItem);
                        }
                    }
                }
            }
        }
        // Runs even when data is null; saveGalaxyProg returns at once in that case.
        if (isNeedReport) {
            saveGalaxyProg(data);
        }
    }

    private void uploadFeedback(ServerConfigData data, String attr, BaseCfgItem value) {
        // Feedback entries are keyed by the field name; an item whose isUpfeed is false is left
        // out entirely.
        if(null != data && null != value && value.isUpfeed()){
            data.getUploadFeedbackData().put(attr,value.getValueBean());
        }
    }

    private void reportGalaxyProg(ServerConfigData data, String attr, BaseCfgItem value) {
        // An item counts only when isUpdata is true and its raw value is non-empty; it is then
        // added to the prog map whatever the comparison below decides.
        if (data != null && value != null && value.isUpdata()) {
            String prog = value.getValue();
            if (!TextUtils.isEmpty(prog)) {
                data.getGalaxyProgData().put(attr, prog);
                //与上次保存的prog不同时上报
                Object savedProgs = ObjectCache.readObject(BaseApplication.getInstance(), "halei_prog_save_key");
                if (savedProgs instanceof Map) {
                    Map lastMap = (Map) savedProgs;
                    if (lastMap != null && lastMap.size() > 0) {
                        if (!prog.equals((String) lastMap.get(attr))) {
                            GalaxyEventReporter.reportProg(attr + ":" + prog);
                        }
                    }
                }
            }
        }
    }

    private void saveGalaxyProg(ServerConfigData data) {
        if (data == null) return;
        // Saving here, after every item was compared, makes this run's map the baseline for the
        // next run.
        ObjectCache.saveObject(BaseApplication.getInstance(), "halei_prog_save_key", data.getGalaxyProgData());
        JSONArray programInfoArray = new JSONArray();
        // 解析已经保存了的prog信息
        String lastNewsListProg = ConfigDefault.getNewsListProgValue();
        if (!TextUtils.isEmpty(lastNewsListProg)) {
            // The stored news-list value is parsed as a JSON object of string pairs; entries with
            // an empty key or value are dropped.
            HashMap<String, String> lastReportInfo = JsonUtils.fromJson(lastNewsListProg, new TypeToken<HashMap<String, String>>() {
            });
            if (null != lastReportInfo && !lastReportInfo.isEmpty()) {
                Iterator<Map.Entry<String, String>> iterator = lastReportInfo.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        programInfoArray.put(key + ":" + value);
                    }
                }
            }
        }
        // Current entries are appended after the stored news-list entries, so the same key can
        // appear twice in the array.
        Iterator iterator = data.getGalaxyProgData().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            programInfoArray.put(key + ":" + value);
        }
        // 加入视频推荐列表prog信息
        String videoLastInfo = ConfigDefault.getVideoRecommendListProgValue();
        if (!TextUtils.isEmpty(videoLastInfo)) {
            programInfoArray.put("video_program:" + videoLastInfo);
        }
        // GalaxyUtils is updated only when at least one entry was collected, for example
        // ["abc:2","video_program:x"].
        if (programInfoArray.length() > 0) {
            GalaxyUtils.updateProgInfo(programInfoArray.toString());
        }
    }
}
