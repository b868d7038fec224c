/*
 * Holds one place record that Gson fills from JSON, matching each @SerializedName key to its
 * field; callers can also build one by hand. The constructor sets only the numeric id, place id,
 * the two English names, country code and image source. Coordinates, info and credit texts, set id
 * and tag keep their defaults (0.0, null or 0) until a setter runs. Every field has a plain getter
 * and setter with no checks, so null strings pass through unchanged.
 */
package net.garritec.beentheredidthat.model;

import com.google.gson.annotations.SerializedName;

public class Place {
    private int id;

    @SerializedName("place_id")
    private String placeId;

    @SerializedName("place_name_en")
    private String placeNameEN;

    @SerializedName("location_name_en")
    private String locationNameEN;

    @SerializedName("country_code")
    private String countryCode;

    /**
     * Unlike the other fields, lat and lng are package-private, so code in this package can read
     * them without the getters; both stay 0.0 when the JSON omits them or the constructor builds
     * the object.
     */
    @SerializedName("lat")
    double lat;

    @SerializedName("lng")
    double lng;

    @SerializedName("info_url")
    private String infoURL;

    @SerializedName("info_en")
    private String infoEN;

    @SerializedName("credits_url")
    private String creditsURL;

    @SerializedName("credits_text")
    private String creditsText;

    /**
     * Uses the same JSON key, set_id, as the setId field of Set.
     */
    @SerializedName("set_id")
    private String setId;

    @SerializedName("image_src")
    private String imageSrc;

    /**
     * Defaults to 0, the value of Tag.SKIPPED, when the JSON has no tag key or the constructor
     * builds the object.
     */
    @SerializedName("tag")
    private int tag;

    public Place(int id, String placeId, String placeNameEN, String locationNameEN, String countryCode, String imageSrc) {
        this.id = id;
        this.placeId = placeId;
        this.placeNameEN = placeNameEN;
        this.locationNameEN = locationNameEN;
        this.countryCode = countryCode;
        this.imageSrc = imageSrc;
    }

    public int getId() {
        return id;
    }

    /**
     * Sets the numeric id; the string set id is changed through setSetId.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public String getPlaceNameEN() {
        return placeNameEN;
    }

    public void setPlaceNameEN(String placeNameEN) {
        this.placeNameEN = placeNameEN;
    }

    public String getLocationNameEN() {
        return locationNameEN;
    }

    public void setLocationNameEN(String locationNameEN) {
        this.locationNameEN = locationNameEN;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getInfoURL() {
        return infoURL;
    }

    public void setInfoURL(String infoURL) {
        this.infoURL = infoURL;
    }

    public String getInfoEN() {
        return infoEN;
    }

    public void setInfoEN(String infoEN) {
        this.infoEN = infoEN;
    }

    public String getCreditsURL() {
        return creditsURL;
    }

    public void setCreditsURL(String creditsURL) {
        this.creditsURL = creditsURL;
    }

    public String getCreditsText() {
        return creditsText;
    }

    public void setCreditsText(String creditsText) {
        this.creditsText = creditsText;
    }

    public String getSetId() {
        return setId;
    }

    public void setSetId(String setId) {
        this.setId = setId;
    }

    public String getImageSrc() {
        return imageSrc;
    }

    public void setImageSrc(String imageSrc) {
        this.imageSrc = imageSrc;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
}
