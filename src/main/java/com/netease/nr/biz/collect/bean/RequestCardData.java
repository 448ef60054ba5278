/*
 * A plain data holder: two boolean flags, an int type and ten string fields, each read and written
 * only through its own getter and setter. The one derived value is getCardType, which gives the
 * int type as a string.
 */
package com.netease.nr.biz.collect.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

import java.io.Serializable;

/**
 * Being Serializable, any field added here must also be serializable; the current fields are all
 * primitives or String, so the whole object can travel as a serialized value.
 */
public class RequestCardData implements IGsonBean, IPatchBean, Serializable {

    private boolean lottery;
    private boolean collectionAll;
    private String text;
    private String cardImage;
    private String androidBigBg;
    private String androidSmallBg;
    private String iosSmallBg;
    private String iosBigBg;

    private String cardSmallImage;
    private String cardName;

    public boolean isCollectionAll() {
        return collectionAll;
    }

    public void setCollectionAll(boolean collectionAll) {
        this.collectionAll = collectionAll;
    }

    public String getAndroidBigBg() {
        return androidBigBg;
    }

    public void setAndroidBigBg(String androidBigBg) {
        this.androidBigBg = androidBigBg;
    }

    public String getCardImage() {
        return cardImage;
    }

    public void setCardImage(String cardImage) {
        this.cardImage = cardImage;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * The type field keeps the Java default 0 until setType or deserialization assigns it.
     */
    private int type;
    private String prizeImage;

    private String shareUrl;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Gives the decimal text of type rather than a stored string: type 3 gives "3", and an unset
     * type gives "0".
     */
    public String getCardType() {
        return String.valueOf(type);
    }

    public boolean isLottery() {
        return lottery;
    }

    public void setLottery(boolean lottery) {
        this.lottery = lottery;
    }

    public String getPrizeImage() {
        return prizeImage;
    }

    public void setPrizeImage(String prizeImage) {
        this.prizeImage = prizeImage;
    }

    public String getAndroidSmallBg() {
        return androidSmallBg;
    }

    public void setAndroidSmallBg(String androidSmallBg) {
        this.androidSmallBg = androidSmallBg;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getCardSmallImage() {
        return cardSmallImage;
    }

    public void setCardSmallImage(String cardSmallImage) {
        this.cardSmallImage = cardSmallImage;
    }

    public String getIosSmallBg() {
        return iosSmallBg;
    }

    public void setIosSmallBg(String iosSmallBg) {
        this.iosSmallBg = iosSmallBg;
    }

    public String getIosBigBg() {
        return iosBigBg;
    }

    public void setIosBigBg(String iosBigBg) {
        this.iosBigBg = iosBigBg;
    }

}
