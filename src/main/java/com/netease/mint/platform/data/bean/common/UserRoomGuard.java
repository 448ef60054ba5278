/*
 * Serializable guard status for a user in a room: a flag plus guard days and remaining days,
 * stored without validation.
 */
package com.netease.mint.platform.data.bean.common;

import java.io.Serializable;

public class UserRoomGuard extends BaseBean implements Serializable {
    private boolean isGuard;
    private int guardDays;
    private int remainingDays;

    public boolean isGuard() {
        return isGuard;
    }

    /**
     * The setter is named setIsGuard while the getter is isGuard; both use the isGuard field.
     */
    public void setIsGuard(boolean isGuard) {
        this.isGuard = isGuard;
    }

    public int getGuardDays() {
        return guardDays;
    }

    public void setGuardDays(int guardDays) {
        this.guardDays = guardDays;
    }

    public int getRemainingDays() {
        return remainingDays;
    }

    public void setRemainingDays(int remainingDays) {
        this.remainingDays = remainingDays;
    }
}
