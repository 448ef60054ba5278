/*
 * Holds four page links and their titles, read from one server object; fromJson is the only
 * builder shown and copies each field with optString.
 */
package com.netease.epay.sdk.net;

import org.json.JSONObject;

/**
 * Help and agreement pages the server names for a service.
 */
public class HelpLinks {

    public String agreementUrl;
    public String agreementTitle;
    public String helpUrl;
    public String helpTitle;

    /**
     * Null for a missing object.
     */
    public static HelpLinks fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        HelpLinks links = new HelpLinks();
        // optString fills an absent key with its default instead of null, so no field of a built
        // object is null.
        links.agreementUrl = json.optString("agreementUrl");
        links.agreementTitle = json.optString("agreementTitle");
        links.helpUrl = json.optString("helpUrl");
        links.helpTitle = json.optString("helpTitle");
        return links;
    }
}
