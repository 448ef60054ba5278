/*
 * Holds the data for a category screen: a left-hand list and, per string key, a right-hand list of
 * items, read and written as a Gson bean. The right-hand map is built lazily through
 * addRightListBean, which keeps only non-empty lists under non-empty keys. setRightList therefore
 * merges entries into any existing map, and hasRightData reports whether any stored list has
 * items.
 */
package com.netease.nr.biz.subscribe.base.fragment.category.bean;

import android.text.TextUtils;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 分类左侧列表与右侧各分类列表的数据包装
 * <p/>
 */
public class CategoryWrapper<RD extends CategoryRightListBean> implements IGsonBean, IPatchBean {

    private List<CategoryLeftListBean> leftList;
    /**
     * Null until the first accepted entry; each value was a non-empty list when it was added.
     */
    private Map<String, List<RD>> rightList;

    public List<CategoryLeftListBean> getLeftList() {
        return leftList;
    }

    public void setLeftList(List<CategoryLeftListBean> leftList) {
        this.leftList = leftList;
    }

    public Map<String, List<RD>> getRightList() {
        return rightList;
    }

    public void setRightList(Map<String, List<RD>> rightList) {
        // A null argument empties the current map but keeps its instance; a non-null one
        // overwrites equal keys and leaves other existing keys in place.
        if (rightList == null) {
            if (this.rightList != null) {
                this.rightList.clear();
            }
            return;
        }
        for (String key : rightList.keySet()) {
            addRightListBean(key, rightList.get(key));
        }
    }

    public void addRightListBean(String key, List<RD> rightListBean) {
        if (!TextUtils.isEmpty(key) && rightListBean != null && rightListBean.size() > 0) {
            if (null == this.rightList) {
                this.rightList = new HashMap<>();
            }
            this.rightList.put(key, rightListBean);
        }
    }

    /**
     * 右侧是否有数据
     */
    public boolean hasRightData() {
        if (rightList != null) {
            Iterator<String> iterator = rightList.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (rightList.get(key) != null && rightList.get(key).size() > 0) {
                    return true;
                }
            }
        }
        return false;
    }
}
