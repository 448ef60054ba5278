/*
 * A mutable value object with public fields for one location: latitude, longitude and altitude as
 * doubles, administrative names and codes as strings, and updateTime. The copy constructor copies
 * every field one by one, and given null it leaves a default object of zeros and nulls. toString
 * lists the fields for logging but leaves lac out.
 */
package com.netease.nr.base.misc.location;

/**
 * One location fix: coordinates and the address the location service resolved for them.
 */
public class LocationInfo {

    public double latitude;
    public double longitude;
    public double altitude;
    public String country;
    public String province;
    public String city;
    public String district;
    public String town;
    public String adCode;
    public String cityCode;
    public String description;
    /**
     * Location area code of the cell the fix came from; null when unknown.
     */
    public String lac;
    /**
     * Local time the fix was received, in milliseconds.
     */
    public long updateTime;

    public LocationInfo() {
    }

    /**
     * Strings are shared rather than duplicated, but since String is immutable the copy still
     * cannot change the original's text.
     */
    public LocationInfo(LocationInfo other) {
        if (other != null) {
            latitude = other.latitude;
            longitude = other.longitude;
            altitude = other.altitude;
            country = other.country;
            province = other.province;
            city = other.city;
            district = other.district;
            town = other.town;
            adCode = other.adCode;
            cityCode = other.cityCode;
            description = other.description;
            lac = other.lac;
            updateTime = other.updateTime;
        }
    }

    @Override
    public String toString() {
        return "LocationInfo{latitude=" + latitude + ", longitude=" + longitude + ", altitude=" + altitude
                + ", country=" + country + ", province=" + province + ", city=" + city + ", district=" + district
                + ", town=" + town + ", adCode=" + adCode + ", cityCode=" + cityCode + ", description=" + description
                + ", updateTime=" + updateTime + "}";
    }
}
