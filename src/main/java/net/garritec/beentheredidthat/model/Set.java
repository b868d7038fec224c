/*
 * Holds one set record that Gson fills from JSON by the @SerializedName keys: a name, description,
 * image and icon sources, status, price group, and four int counters keyed visited, bucket_list,
 * unvisited and total. The short constructor sets only the set id, name and description, leaving
 * the counters at 0 and the other strings null. The copy constructor duplicates every field of
 * another instance. Getters and setters pass values through unchecked, and nothing here keeps
 * total equal to the sum of the other counters.
 */
package net.garritec.beentheredidthat.model;

import com.google.gson.annotations.SerializedName;

/**
 * Because this class is named Set, a file that also uses java.util.Set must qualify one of the two
 * names.
 */
public class Set {
    private int id;

    @SerializedName("set_id")
    private String setId;

    @SerializedName("set_name_en")
    private String setNameEN;

    @SerializedName("description_en")
    private String descriptionEN;

    /**
     * Each counter is read from its own JSON key and defaults to 0 when that key is missing.
     */
    @SerializedName("visited")
    private int visited;

    @SerializedName("bucket_list")
    private int bucketList;

    @SerializedName("unvisited")
    private int unvisited;

    @SerializedName("total")
    private int total;

    @SerializedName("image_src")
    private String imageSrc;

    @SerializedName("icon_src")
    private String iconSrc;

    @SerializedName("status")
    private String status;

    @SerializedName("pricegroup")
    private String pricegroup;

    public Set(String setId, String setNameEN, String descriptionEN) {
        this.setId = setId;
        this.setNameEN = setNameEN;
        this.descriptionEN = descriptionEN;
    }

    /**
     * Copies all twelve fields. Each is a primitive or an immutable String, so later setter calls
     * on the copy leave the source unchanged.
     */
    public Set(Set set) {
        this.id = set.id;
        this.setId = set.setId;
        this.setNameEN = set.setNameEN;
        this.descriptionEN = set.descriptionEN;
        this.visited = set.visited;
        this.bucketList = set.bucketList;
        this.unvisited = set.unvisited;
        this.total = set.total;
        this.imageSrc = set.imageSrc;
        this.iconSrc = set.iconSrc;
        this.status = set.status;
        this.pricegroup = set.pricegroup;
    }

    public int getId() {
        return id;
    }

    /**
     * Changes the numeric id, not the string set id, which setSetId handles.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getSetId() {
        return setId;
    }

    public void setSetId(String setId) {
        this.setId = setId;
    }

    public String getSetNameEN() {
        return setNameEN;
    }

    public void setSetNameEN(String setNameEN) {
        this.setNameEN = setNameEN;
    }

    public int getVisited() {
        return visited;
    }

    public void setVisited(int visited) {
        this.visited = visited;
    }

    public int getBucketList() {
        return bucketList;
    }

    public void setBucketList(int bucketList) {
        this.bucketList = bucketList;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getDescriptionEN() {
        return descriptionEN;
    }

    public void setDescriptionEN(String descriptionEN) {
        this.descriptionEN = descriptionEN;
    }

    public String getImageSrc() {
        return imageSrc;
    }

    public void setImageSrc(String imageSrc) {
        this.imageSrc = imageSrc;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPricegroup() {
        return pricegroup;
    }

    public void setPricegroup(String pricegroup) {
        this.pricegroup = pricegroup;
    }

    public String getIconSrc() {
        return iconSrc;
    }

    public void setIconSrc(String iconSrc) {
        this.iconSrc = iconSrc;
    }

    public int getUnvisited() {
        return unvisited;
    }

    public void setUnvisited(int unvisited) {
        this.unvisited = unvisited;
    }
}
