/*
 * Event that tags a source object with two enum values: a flash type (RESTART or NOW) and an
 * update type naming the account change, such as login, phone binding, cancelled login, user state
 * change or charge.
 */
package com.netease.mint.platform.data.event;

public class MintUpdateEvent extends BaseEvent {

    MintFlashType flashType;
    MintUpdateType updateType;

    /**
     * Both enum arguments are stored as given, so either may be null.
     */
    public MintUpdateEvent(Object source, MintFlashType flashType, MintUpdateType updateType) {
        super(source);
        this.flashType = flashType;
        this.updateType = updateType;
    }

    public MintFlashType getFlashType() {
        return flashType;
    }

    public MintUpdateType getUpdateType() {
        return updateType;
    }

    public enum MintFlashType {
        RESTART,
        NOW
    }

    public enum MintUpdateType {
        Login,
        BindPhone,          // 绑定手机号登录
        Sesame,
        CancelLogin,        // 取消登录
        UserStateChange,
        Charge
    }
}
