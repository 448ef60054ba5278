/*
 * Integer codes for each business flow the SDK runs. OnlyForApp writes them into BizState before
 * it starts a flow, BaseRequest turns BizState.bizType into the bizType string of a request, and
 * EpayEvent.biztype carries one back.
 */
package com.netease.epay.sdk.core;

public class BizType {

    /**
     * 支付bizType
     **/

    public final static int Epay = 1;//普通支付流程
    public final static int DEPOSIT = 2;//充值
    public final static int WITHDRAW = 3;//提现

    /**
     * Codes from 901 up are account, balance and fingerprint operations, and some of them have no
     * request string in BaseRequest.
     */
    public final static int MODIFY_PWD = 901;//修改支付密码
    public final static int SET_PWD = 902;//设置支付密码
    public final static int FORGET_PWD = 903;//忘记密码

    public final static int GET_BALANCE = 904;//获取余额

    public final static int CLOSE_GENERAL = 905;

    public final static int OPEN_FINGERPRINT = 906;//开启指纹支付
    public final static int CLOSE_FINGERPRINT = 907;//关闭指纹支付
    public final static int QUERY_FINGERPRINT = 908;//查询指纹支付开通情况
    public final static int UPGRADE_IDENTITY = 909;//升级 轻量->完全
    public final static int IDENTIFY = 910;//实名认证

    //用户添加新卡
    public final static int ADD_CARD = 803;

    //添加新卡并支付
    public final static int ADD_CARD_PAY = 802;

}
