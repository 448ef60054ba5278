/*
 * Describes the info card for a target user: the User, whether they are an anchor, their Anchor
 * record and SimpleUser view, and boolean pairs for manager and shut-up state along with a
 * permission flag. All fields are package-private with accessors, and toString gives a dump for
 * logging.
 */
package com.netease.mint.platform.data.bean.bussiness;

import com.netease.mint.platform.data.bean.common.Anchor;
import com.netease.mint.platform.data.bean.common.BaseBean;
import com.netease.mint.platform.data.bean.common.SimpleUser;
import com.netease.mint.platform.data.bean.common.User;

public class UserInfoCard extends BaseBean {
    User targetUser;
    /**
     * Nothing links this flag to targetAnchor or targetAnchorUser, so either reference may be null
     * whatever the flag says.
     */
    boolean ifTargetAnchor;
    Anchor targetAnchor;
    SimpleUser targetAnchorUser;
    /**
     * ifShowPermission, ifShowManager and ifShowShutup sit beside the state flags ifManager and
     * ifShutup; all five default to false, and no combination is enforced.
     */
    boolean ifShowPermission;
    boolean ifShowManager;
    boolean ifManager;
    boolean ifShowShutup;
    boolean ifShutup;

    public User getTargetUser() {
        return targetUser;
    }

    public void setTargetUser(User targetUser) {
        this.targetUser = targetUser;
    }

    public boolean isIfTargetAnchor() {
        return ifTargetAnchor;
    }

    public void setIfTargetAnchor(boolean ifTargetAnchor) {
        this.ifTargetAnchor = ifTargetAnchor;
    }

    public Anchor getTargetAnchor() {
        return targetAnchor;
    }

    public void setTargetAnchor(Anchor targetAnchor) {
        this.targetAnchor = targetAnchor;
    }

    public SimpleUser getTargetAnchorUser() {
        return targetAnchorUser;
    }

    public void setTargetAnchorUser(SimpleUser targetAnchorUser) {
        this.targetAnchorUser = targetAnchorUser;
    }

    public boolean isIfShowPermission() {
        return ifShowPermission;
    }

    public void setIfShowPermission(boolean ifShowPermission) {
        this.ifShowPermission = ifShowPermission;
    }

    public boolean isIfShowManager() {
        return ifShowManager;
    }

    public void setIfShowManager(boolean ifShowManager) {
        this.ifShowManager = ifShowManager;
    }

    public boolean isIfManager() {
        return ifManager;
    }

    public void setIfManager(boolean ifManager) {
        this.ifManager = ifManager;
    }

    public boolean isIfShowShutup() {
        return ifShowShutup;
    }

    public void setIfShowShutup(boolean ifShowShutup) {
        this.ifShowShutup = ifShowShutup;
    }

    public boolean isIfShutup() {
        return ifShutup;
    }

    public void setIfShutup(boolean ifShutup) {
        this.ifShutup = ifShutup;
    }

    @Override
    public String toString() {
        // targetAnchorUser is left out of this output; the object fields print through their own
        // toString, or as null.
        return "UserInfoCard{" +
                "targetUser=" + targetUser +
                ", ifTargetAnchor=" + ifTargetAnchor +
                ", targetAnchor=" + targetAnchor +
                ", ifShowPermission=" + ifShowPermission +
                ", ifShowManager=" + ifShowManager +
                ", ifManager=" + ifManager +
                ", ifShowShutup=" + ifShowShutup +
                ", ifShutup=" + ifShutup +
                '}';
    }
}
