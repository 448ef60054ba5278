/*
 * Holds one comment entry whose fields have short names, each reached through an accessor pair
 * that is often named differently from the field. Every string field starts as an empty string and
 * the support flag starts false. It is both an IGsonBean and an IPatchBean. toString lists every
 * field under its short field name.
 */
package com.netease.newsreader.newarch.bean;

public class CommentColumnSubItemBean implements IGsonBean,IPatchBean {

    public static final int EMPTY_KEY = 3;
    public static final String EMPTY_NUM = "-1";

    // 用户全名
    private String f = "";

    /**
     * Defaults to an empty string, like every string field here, so getters return "" rather than
     * null unless a setter stores null.
     */
    private String rp = "";

    // 评论内容
    private String b = "";

    // 踩的次数
    private String a = "";

    private String link = "";

    // 评论人的昵称
    private String n = "";

    // 评论人的IP
    private String ip = "";

    // 点赞的次数
    private String v = "";

    // 评论人ID
    private String u = "";

    private String title = "";

    // 跟帖时间
    private String t = "";

    // 标记
    private String fi = "";

    // 短id
    private String p = "";

    private String bi = "";

    // 长id
    private String pi = "";

    private String tid = "";

    /**
     * Stored as a String, like EMPTY_NUM above, so compare the two with equals, not ==.
     */
    private String num = "";

    //是否已经点赞，默认没点赞
    private boolean isSupport;

    /**
     * Accessor names differ from field names: getFullName and setFullName read and write f.
     * Several setters keep the raw field name (setU, setT, setFi, setP, setBi, setPi) while their
     * getters are descriptive, so search by field when tracing writes.
     */
    public String getFullName() {
        return f;
    }

    public void setFullName(String fullName) {
        this.f = fullName;
    }

    public String getRp() {
        return rp;
    }

    public void setRp(String rp) {
        this.rp = rp;
    }

    public String getComment() {
        return b;
    }

    public void setComment(String comment) {
        this.b = comment;
    }

    /**
     * Counts are stored and returned as Strings, so callers must parse them. The default is an
     * empty string, not "0", and parsing it fails.
     */
    public String getTreadCount() {
        return a;
    }

    public void setTreadCount(String treadCount) {
        this.a = treadCount;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getNickName() {
        return n;
    }

    public void setNickName(String nickName) {
        this.n = nickName;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getSupportCount() {
        return v;
    }

    public void setSupportCount(String supportCount) {
        this.v = supportCount;
    }

    public String getUserId() {
        return u;
    }

    public void setU(String userId) {
        this.u = userId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPostTime() {
        return t;
    }

    public void setT(String postTime) {
        this.t = postTime;
    }

    public String getFlag() {
        return fi;
    }

    public void setFi(String flag) {
        this.fi = flag;
    }

    public String getShortAddrId() {
        return p;
    }

    public void setP(String shortAddrId) {
        this.p = shortAddrId;
    }

    public String getBoradId() {
        return bi;
    }

    public void setBi(String boradId) {
        this.bi = boradId;
    }

    public String getLongAddrId() {
        return pi;
    }

    public void setPi(String longAddrId) {
        this.pi = longAddrId;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    /**
     * A flag kept on its own; setting it does not change the value returned by getSupportCount.
     */
    public boolean isSupport() {
        return isSupport;
    }

    public void setSupport(boolean support) {
        isSupport = support;
    }

    /**
     * Prints the short field names rather than the accessor names, with string values in single
     * quotes and no escaping.
     */
    @Override
    public String toString() {
        return "CommentColumnSubItemBean{" +
                "f='" + f + '\'' +
                ", rp='" + rp + '\'' +
                ", b='" + b + '\'' +
                ", a='" + a + '\'' +
                ", link='" + link + '\'' +
                ", n='" + n + '\'' +
                ", ip='" + ip + '\'' +
                ", v='" + v + '\'' +
                ", u='" + u + '\'' +
                ", title='" + title + '\'' +
                ", t='" + t + '\'' +
                ", fi='" + fi + '\'' +
                ", p='" + p + '\'' +
                ", bi='" + bi + '\'' +
                ", pi='" + pi + '\'' +
                ", num='" + num + '\'' +
                ", isSupport=" + isSupport +
                '}';
    }
}
