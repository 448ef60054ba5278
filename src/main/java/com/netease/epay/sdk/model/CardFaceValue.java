/*
 * Reads a face value's amount and description from JSON; missing fields become empty strings.
 */
package com.netease.epay.sdk.model;

import org.json.JSONObject;

/**
 * A face value of a top-up card, amount in yuan.
 */
public class CardFaceValue {

    public String amount;
    public String desc;

    public CardFaceValue(JSONObject json) {
        amount = json.optString("amount");
        desc = json.optString("desc");
    }
}
