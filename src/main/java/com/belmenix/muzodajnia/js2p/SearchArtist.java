/*
 * Holds an artist's id, image and name as read by Gson; equality and hashing compare all three,
 * the id by value and the other two through their own equals.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Gson model of an artist search hit.
 */
public class SearchArtist {

    @SerializedName("id")
    @Expose
    public long id;
    @SerializedName("image")
    @Expose
    public Image image;
    @SerializedName("name")
    @Expose
    public String name;

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("id", id).append("image", image).append("name", name).toString();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(id).append(image).append(name).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof SearchArtist)) {
            return false;
        }
        SearchArtist rhs = ((SearchArtist) other);
        // Two hits are equal only if their images are equal too, which depends on Image's own
        // equals.
        return new EqualsBuilder().append(id, rhs.id).append(image, rhs.image).append(name, rhs.name).isEquals();
    }

}
