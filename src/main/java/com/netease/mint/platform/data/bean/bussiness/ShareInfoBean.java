/*
 * Groups the share settings for each channel, one ShareFromNetInfo per target: copy link, WeChat
 * friend, WeChat moments, QQ zone, QQ friend and Weibo. Field names are spelled exactly as the
 * server keys listed beside them, which is why they use snake_case rather than Java camel case.
 * Any channel left unset stays null, so callers should check before use.
 */
package com.netease.mint.platform.data.bean.bussiness;

import com.netease.mint.platform.data.bean.common.BaseBean;

public class ShareInfoBean extends BaseBean {
    //复制链接分享（对应服务端字段是copy）：
    private ShareFromNetInfo copy;
    //微信分享（对应服务端字段是wechat_friend）：
    private ShareFromNetInfo wechat_friend;
    //朋友圈（对应服务端字段是wechat_timeline）
    private ShareFromNetInfo wechat_timeline;
    //QQ空间分享（对应服务端字段是qq_zone）
    private ShareFromNetInfo qq_zone;
    //QQ好友分享（对应服务端字段是qq）
    private ShareFromNetInfo qq;
    //微博分享（对应服务端字段是weibo）：
    private ShareFromNetInfo weibo;


    public ShareFromNetInfo getCopy() {
        return copy;
    }

    public void setCopy(ShareFromNetInfo copy) {
        this.copy = copy;
    }

    public ShareFromNetInfo getWechat_friend() {
        return wechat_friend;
    }

    public void setWechat_friend(ShareFromNetInfo wechat_friend) {
        this.wechat_friend = wechat_friend;
    }

    public ShareFromNetInfo getWechat_timeline() {
        return wechat_timeline;
    }

    public void setWechat_timeline(ShareFromNetInfo wechat_timeline) {
        this.wechat_timeline = wechat_timeline;
    }

    public ShareFromNetInfo getQq_zone() {
        return qq_zone;
    }

    public void setQq_zone(ShareFromNetInfo qq_zone) {
        this.qq_zone = qq_zone;
    }

    public ShareFromNetInfo getQq() {
        return qq;
    }

    public void setQq(ShareFromNetInfo qq) {
        this.qq = qq;
    }

    public ShareFromNetInfo getWeibo() {
        return weibo;
    }

    public void setWeibo(ShareFromNetInfo weibo) {
        this.weibo = weibo;
    }

}
