/*
 * Lists the share channels, each with a display name, a numeric index, a drawable resource id for
 * its icon and a selected flag.
 */
package com.netease.mint.platform.mvp.share;

/**
 *  分享的渠道
 */
public enum ShareItem{

    WX_Friend("微信好友",1,com.netease.mint.platform.R.drawable.mint_preview_share_wx_circle_normal),
    WX_Circle("朋友圈",2,com.netease.mint.platform.R.drawable.mint_preview_share_wx_circle_normal),
    QQ_Friend("QQ",3,com.netease.mint.platform.R.drawable.mint_preview_share_qq_friend_normal),
    Share_Weibo("微博",4,com.netease.mint.platform.R.drawable.mint_preview_share_wb_normal),
    QQ_Zone("QQ空间",5,com.netease.mint.platform.R.drawable.mint_preview_share_qq_zone_normal),
    Share_Url("复制",6,com.netease.mint.platform.R.drawable.mint_preview_location);
    /**
     * These fields can be changed through the setters, and each constant exists once per process,
     * so a change is seen everywhere that constant is used.
     */
    private String name;
    private int index;
    private Integer sourceId;
    /**
     * Starts false for every channel.
     */
    private boolean selected;

    ShareItem(String name,int index,Integer id){
        sourceId=id;
        this.name=name;
        this.index=index;

    }
    public String getName() {
        return name;
    }

    /**
     * Returns the constant so calls can be chained, for example
     * QQ_Friend.setSelected(true).getName(); setIndex returns void and cannot be chained.
     */
    public ShareItem setName(String name) {
        this.name = name;
        return this;
    }

    public Integer getSourceId() {
        return sourceId;
    }

    public ShareItem setSourceId(Integer sourceId) {
        this.sourceId = sourceId;
        return this;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isSelected() {
        return selected;
    }

    public ShareItem setSelected(boolean selected) {
        this.selected = selected;
        return this;
    }


}
