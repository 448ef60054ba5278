/*
 * Holds one city entry as plain mutable fields and is serializable, so it can be passed or stored
 * as a whole object. The three-argument constructor fills only province, name and adCode and
 * leaves every other field null or 0 until its setter runs. The empty constructor leaves all of
 * them unset.
 */
package com.netease.nr.base.db.tableManager;

import java.io.Serializable;

public class BeanCity implements Serializable {

    private long ID;
    private String name;
    private String province;
    private String pinyin;
    private String selectCount;
    private String selectDate;
    /**
     * houseUse and overSea are ints that read 0 when unset, while selectCount and selectDate stay
     * text with no number or format enforced.
     */
    private int houseUse;
    private String adCode;
    private int overSea;
    private String enName;

    public BeanCity() {
    }

    /**
     * The parameter order is province, then name, then adCode, and all three are strings, so
     * swapping them still compiles and only shows up as wrong data.
     */
    public BeanCity(String province, String name, String adCode) {
        this.province = province;
        this.name = name;
        this.adCode = adCode;
    }

    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getSelectCount() {
        return selectCount;
    }

    public void setSelectCount(String selectCount) {
        this.selectCount = selectCount;
    }

    public String getSelectDate() {
        return selectDate;
    }

    public void setSelectDate(String selectDate) {
        this.selectDate = selectDate;
    }

    public int getHouseUse() {
        return houseUse;
    }

    public void setHouseUse(int houseUse) {
        this.houseUse = houseUse;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public int getOverSea() {
        return overSea;
    }

    public void setOverSea(int overSea) {
        this.overSea = overSea;
    }

    public String getEnName() {
        return enName;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }
}
