/*
 * Holds one radio entry that Gson maps to and from JSON, with each field bound to the key named in
 * its @SerializedName and value equality over all six fields. Unlike Radio_, it carries a
 * createdAt string and a tracksCount number instead of a list of tracks.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class Radio {

    @Expose
    @SerializedName("createdAt")
    public String createdAt;
    @Expose
    @SerializedName("id")
    public long id;
    @Expose
    @SerializedName("image")
    public Image image;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("tracksCount")
    public long tracksCount;
    @Expose
    @SerializedName("url")
    public String url;

    /**
     * Gson uses this no-arg constructor when one is present. Keys missing from the JSON leave id
     * and tracksCount at 0 and the other fields null.
     */
    public Radio() {
    }

    public Radio(String createdAt, long id, Image image, String name, long tracksCount, String url) {
        this.createdAt = createdAt;
        this.id = id;
        this.image = image;
        this.name = name;
        this.tracksCount = tracksCount;
        this.url = url;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("createdAt", createdAt).append("id", id).append("image", image).append("name", name).append("tracksCount", tracksCount).append("url", url).toString();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(createdAt).append(image).append(tracksCount).append(name).append(id).append(url).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof Radio) == false) {
            return false;
        }
        Radio rhs = ((Radio) other);
        return new EqualsBuilder().append(createdAt, rhs.createdAt).append(image, rhs.image).append(tracksCount, rhs.tracksCount).append(name, rhs.name).append(id, rhs.id).append(url, rhs.url).isEquals();
    }

}
