/*
 * Listens for channel city changes and, only for one fixed channel type id, reads the stored house
 * city and passes its province and city name to the ad manager as that channel's region.
 */
package com.netease.nr.biz.city;

import android.text.TextUtils;

import com.netease.newsreader.framework.channel.ChannelManager;
import com.netease.newsreader.newarch.ad.AdManager;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.db.tableManager.BeanCity;

/**
 * 城市改变时的回调
 */
public class CityLocationCallback implements ChannelManager.ChannelListener {

    @Override
    public void onChannelCityChanged(String typeId, String name) {
        if (TextUtils.equals("T1348654085632", typeId)) {
            BeanCity cityBean = CityManager.getHouseCity(BaseApplication.getInstance());
            if (cityBean != null) {
                String provinceName = cityBean.getProvince();
                // An empty city name falls back to the literal 全国, so the ad region never gets an
                // empty city.
                String cityName = TextUtils.isEmpty(cityBean.getName()) ? "全国" : cityBean.getName();
                AdManager adManager = BaseApplication.getInstance().getAdManager();
                if (adManager != null) {
                    adManager.setRegion(typeId, name, provinceName, cityName);
                }
            }
        }
    }
}
