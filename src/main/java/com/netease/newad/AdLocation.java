/*
 * Holds one ad item together with the category and location it was served for, and writes them in
 * the JSON form kept in the ad cache. setFromCache marks the item as preloaded.
 */
package com.netease.newad;

import com.netease.newad.model.AdItem;
import com.netease.newad.util.AdLogger;

import org.json.JSONObject;

public class AdLocation {

    private AdItem adItem;
    private String category;
    private String location;

    public AdLocation(AdItem adItem, String category, String location) {
        this.adItem = adItem;
        this.category = category;
        this.location = location;
    }

    public AdItem getAdItem() {
        return adItem;
    }

    public String getCategory() {
        return category;
    }

    public String getLocation() {
        return location;
    }

    /**
     * Produces an object with "category", "location" and "adItem", where the item's raw data is
     * parsed as a JSON object. If that raw data is not valid JSON, the error is logged and null is
     * returned.
     */
    public String toJson() {
        String jsonStr = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("category", category);
            jsonObject.put("location", location);
            JSONObject itemObject = new JSONObject(adItem.getRawData());
            jsonObject.put("adItem", itemObject);
            jsonStr = jsonObject.toString();
        } catch (Exception e) {
            AdLogger.logError("mergeAdLocation exception:", e);
        }
        return jsonStr;
    }

    public void setFromCache(boolean fromCache) {
        adItem.setPreloaded(fromCache);
    }

}
