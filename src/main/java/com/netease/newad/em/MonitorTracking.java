/*
 * Gives each monitoring provider one bit flag, so that several providers can be combined into one
 * int mask and tested against it.
 */
package com.netease.newad.em;

public enum MonitorTracking {
    YP(0x00000001, "yp"),
    MMA(0x00000002, "mma"),
    ADMASTER(0x00000004, "admaster"),
    MZ(0x00000008, "mz"),
    NETEASY(0X00000010, "neteasy"),
    YITOU(0X00000020, "yitou"),
    ALL(0x000000ff, "all");


    private MonitorTracking(int type, String name) {
        this.type = type;
        this.name = name;
    }

    int type;
    String name;

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    /**
     * True when this constant's bits overlap the given mask. For example, MMA (0x2) against 0x6 is
     * true and against 0x1 is false; ALL matches any mask with a bit set in the low byte.
     */
    public boolean checkTracking(int type){
        if((getType() & type) != 0){
            return true;
        }
        return false;
    }


}
