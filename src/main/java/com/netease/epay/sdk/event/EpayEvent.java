/*
 * Plain public-field result of one business flow, named by a BizType code. ForAppEvent extends it
 * with fingerprint and password-setting flags.
 */
package com.netease.epay.sdk.event;

public class EpayEvent {
    /**
     * 业务类型，可在BizType中查看所有支持的业务
     */
    public int biztype;

    /**
     * 业务是否成功
     */
    public boolean isSucc;

    /**
     * 快捷支付的id
     */
    public String quickPayId;

    /**
     * 支付额度，单位：分
     */
    public String amount;


    /*** 错误码 **/
    public String code;

    /*** 错误描述 **/
    public String desp;

    /**
     * 是否展示过支付结果页
     */
    public boolean showedPayResultPage;

}
