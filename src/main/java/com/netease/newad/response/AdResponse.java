/*
 * Holds the outcome of an ad request: the store string and the AdLocation list filled by
 * AdRequester, tagged with type 1.
 */
package com.netease.newad.response;

import com.netease.newad.AdLocation;

import java.util.List;

public class AdResponse extends Response2 {
    private String store;
    private List<AdLocation> ads;
    public AdResponse() {
        super(1);
    }

    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public List<AdLocation> getAds() {
        return ads;
    }

    public void setAds(List<AdLocation> ads) {
        this.ads = ads;
    }
}
