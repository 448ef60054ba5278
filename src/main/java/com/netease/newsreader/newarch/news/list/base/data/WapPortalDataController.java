/*
 * Keeps wap portal entries for a key. It starts from the entries saved in HeaderEntranceStore.
 * Whenever a news list loads, it asks its provider for entries taken from the list's first item,
 * holds them as an array and saves them back under the same key.
 */
package com.netease.newsreader.newarch.news.list.base.data;

import com.netease.newsreader.framework.util.CollectionUtils;
import com.netease.newsreader.newarch.bean.NewsItemBean;
import com.netease.newsreader.newarch.news.list.base.HeaderEntranceStore;

import java.util.List;

/**
 * 入口数据持有者，在新闻列表加载后更新并保存入口数据
 */
public class WapPortalDataController extends ListDataHolder<NewsItemBean.WapPortalEntity[]> implements OnNewsListLoadedListener {

    private WapPortalEntityProvider provider;

    public WapPortalDataController(String key) {
        // The default provider returns null for every item.
        this(key, new WapPortalEntityProvider() {
            @Override
            public List<NewsItemBean.WapPortalEntity> provideEntities(NewsItemBean newsItemData) {
                return null;
            }
        });//默认提供null，表示不加载任何domain
    }

    public WapPortalDataController(String key, WapPortalEntityProvider listener) {
        // super must set the key first, because getKey is then used to read the saved entries.
        super(key);
        this.provider = listener;

        //初始化，读取已保存的数据
        setData(HeaderEntranceStore.loadHeaderEntries(getKey(), NewsItemBean.WapPortalEntity[].class));
    }

    @Override
    public void onNewsListLoaded(List<NewsItemBean> allList) {
        // A null or empty list, or a null provider, leaves both the held data and the saved copy
        // unchanged.
        if(allList != null && !allList.isEmpty() && provider != null) {
            // Only the first item of the loaded list is passed to the provider.
            List<NewsItemBean.WapPortalEntity> wapPortalEntities = provider.provideEntities(allList.get(0));
            List<NewsItemBean.WapPortalEntity> actualEntities = wapPortalEntities;
            setData(CollectionUtils.toArray(actualEntities, NewsItemBean.WapPortalEntity.class));

            //保存数据
            HeaderEntranceStore.saveHeaderEntries(getKey(), getData());
        }
    }

    public interface WapPortalEntityProvider {
        /**
         * 提供新闻列表中的入口数据
         * @param newsItemData 新闻列表第一条数据
         */
        public List<NewsItemBean.WapPortalEntity> provideEntities(NewsItemBean newsItemData);
    }
}
