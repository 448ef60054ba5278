/*
 * Header bean for the skin list. It carries an optional rank entity, whose presence makes the
 * adapter show the rank link, and a hasChild flag that starts true.
 */
package com.netease.nr.biz.pc.skin.bean;

import com.netease.newsreader.newarch.base.list.group.SimpleHeaderBean;

public class SkinHeaderBean extends SimpleHeaderBean {

    SkinBean.RankDataEntity rankDataEntity;

    public SkinBean.RankDataEntity getRankDataEntity() {
        return rankDataEntity;
    }

    public void setRankDataEntity(SkinBean.RankDataEntity rankDataEntity) {
        this.rankDataEntity = rankDataEntity;
    }
    
    private boolean hasChild = true;

    public boolean isHasChild() {
        return hasChild;
    }

    public void setHasChild(boolean hasChild) {
        this.hasChild = hasChild;
    }
}
