/*
 * Lists the account login sources, each tied to a numeric code from 100 to 103.
 */
package com.netease.nr.biz.pc.account;

public interface LoginContract {
    enum AccountLoginSourceType {
        /**
         * 手机普通登录
         */
        DEFAULT_MOBILE_TYPE(100),
        /**
         * 邮箱普通登录
         */
        DEFAULT_EMILE_TYPE(101),
        /**
         * 手机绑定邮箱登录
         */
        BIND_MOBILE_MAIL_TYPE(102),
        /**
         * 邮箱绑定手机登录
         */
        BIND_MAIL_MOBILE_TYPE(103);

        AccountLoginSourceType(int code) {
            this.code = code;
        }

        /**
         * Package-private, so only code in this package reads the code.
         */
        int code;
    }
}
