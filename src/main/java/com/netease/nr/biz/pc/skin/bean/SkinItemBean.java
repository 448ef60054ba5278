/*
 * Child bean for one skin-list row. It holds the skin entities shown side by side (the adapter
 * reads indexes 0 and 1) and the ChildInfo set through IChildBean.
 */
package com.netease.nr.biz.pc.skin.bean;

import com.netease.newsreader.newarch.base.list.group.IChildBean;

public class SkinItemBean implements IChildBean {

    SkinBean.SkinDataEntity[] skinDataEntities;

    public SkinBean.SkinDataEntity[] getSkinDataEntities() {
        return skinDataEntities;
    }

    public void setSkinDataEntities(SkinBean.SkinDataEntity[] skinDataEntities) {
        this.skinDataEntities = skinDataEntities;
    }
    
    private ChildInfo childInfo;
    
    @Override
    public ChildInfo getChildInfo() {
        return childInfo;
    }

    @Override
    public void setChildInfo(ChildInfo childInfo) {
        this.childInfo = childInfo;
    }
}
