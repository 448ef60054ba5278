/*
 * Pairs each rank tab with the integer code sent as the rank type in rank requests.
 */
package com.netease.mint.platform.mvp.rankinfo;

public enum RankType {
    TOTAL_RANK(1),
    DAY_RANK(2);

    private int code;
    RankType(int code){
        this.code=code;
    }
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
