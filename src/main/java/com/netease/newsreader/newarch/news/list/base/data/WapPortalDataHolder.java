/*
 * Entry-array holder that starts with the given default value instead of anything loaded from
 * storage; nothing here changes it later.
 */
package com.netease.newsreader.newarch.news.list.base.data;

import com.netease.newsreader.newarch.bean.NewsItemBean;

/**
 * 入口数据持有者，以默认值初始化
 */
public class WapPortalDataHolder extends ListDataHolder<NewsItemBean.WapPortalEntity[]> {
    public WapPortalDataHolder(String key, NewsItemBean.WapPortalEntity[] defaultValue) {
        super(key);
        setData(defaultValue);
    }
}
