/*
 * Reads a card-number lookup answer from JSON; a missing field becomes an empty string rather than
 * null.
 */
package com.netease.epay.sdk.net;

import org.json.JSONObject;

/**
 * Answer about a card number: its bank and the hint shown under the number.
 */
public class CardInfoResponse {

    public String bankCode;
    public String bankName;
    public String cardType;
    public String hint;

    public CardInfoResponse(JSONObject json) {
        bankCode = json.optString("bankCode");
        bankName = json.optString("bankName");
        cardType = json.optString("cardType");
        hint = json.optString("hint");
    }
}
