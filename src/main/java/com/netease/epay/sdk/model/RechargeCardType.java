/*
 * Builds top-up card kinds from JSON, each with its face values parsed into CardFaceValue objects.
 */
package com.netease.epay.sdk.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A kind of top-up card (phone or oil card) with the face values it comes in.
 */
public class RechargeCardType {

    public String name;
    public String typeCode;
    /**
     * Raw list holding CardFaceValue items; it stays empty when the JSON has no faceValues array.
     */
    public ArrayList faceValues = new ArrayList();

    public RechargeCardType(JSONObject json) {
        name = json.optString("name");
        typeCode = json.optString("typeCode");
        JSONArray values = json.optJSONArray("faceValues");
        for (int i = 0; values != null && i < values.length(); i++) {
            JSONObject value = values.optJSONObject(i);
            if (value != null) {
                faceValues.add(new CardFaceValue(value));
            }
        }
    }

    /**
     * An empty list for a missing array.
     */
    public static ArrayList getList(JSONArray array) {
        ArrayList list = new ArrayList();
        // Entries that are not objects are skipped, so the list may be shorter than the array; it
        // holds RechargeCardType items.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                list.add(new RechargeCardType(item));
            }
        }
        return list;
    }
}
