/*
 * Gson-mapped server payload for the city picker: a list of maps, each read by CityListHelper
 * through its first key as a group letter with that group's city items.
 */
package com.netease.nr.biz.city.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

import java.util.List;
import java.util.Map;

/**
 * 城市信息实体
 */
public class CityListBean implements IGsonBean, IPatchBean {

    private List<Map<String, List<CityItemBean>>> cities;

    public List<Map<String, List<CityItemBean>>> getCities() {
        return cities;
    }

    public void setCities(List<Map<String, List<CityItemBean>>> cities) {
        this.cities = cities;
    }

}
