/*
 * Describes one item with title, description, duration, id, image and a LatestChildsId. Gson binds
 * each field by its @SerializedName key. Equality and hashing descend into Image and
 * LatestChildsId, so two items are equal only when those nested objects are equal too. Primitive
 * duration and id default to 0 when missing.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class LatestItems {

    @SerializedName("description")
    @Expose
    public String description;
    /**
     * A long with no unit stated in this code. An absent key yields 0.
     */
    @SerializedName("duration")
    @Expose
    public long duration;
    @SerializedName("id")
    @Expose
    public long id;
    @SerializedName("image")
    @Expose
    public Image image;
    /**
     * May be null when the JSON lacks the key. equals and hashCode accept null, and two nulls
     * count as equal.
     */
    @SerializedName("latestChildsId")
    @Expose
    public LatestChildsId latestChildsId;
    @SerializedName("title")
    @Expose
    public String title;

    public LatestItems() {
    }

    /**
     * Stores every reference as given. Nested Image and LatestChildsId objects stay shared with
     * the caller.
     */
    public LatestItems(String description, long duration, long id, Image image, LatestChildsId latestChildsId, String title) {
        this.description = description;
        this.duration = duration;
        this.id = id;
        this.image = image;
        this.latestChildsId = latestChildsId;
        this.title = title;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("description", description).append("duration", duration).append("id", id).append("image", image).append("latestChildsId", latestChildsId).append("title", title).toString();
    }

    @Override
    public int hashCode() {
        // Covers the same six fields as equals, in a different order, so equal items hash alike.
        return new HashCodeBuilder().append(duration).append(image).append(description).append(id).append(title).append(latestChildsId).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof LatestItems) == false) {
            return false;
        }
        LatestItems rhs = ((LatestItems) other);
        return new EqualsBuilder().append(duration, rhs.duration).append(image, rhs.image).append(description, rhs.description).append(id, rhs.id).append(title, rhs.title).append(latestChildsId, rhs.latestChildsId).isEquals();
    }

}
