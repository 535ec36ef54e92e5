/*
 * Describes one banner, with its title, description and image, as Gson maps it to and from JSON,
 * with value equality over all three fields.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class BannerItem {

    @SerializedName("description")
    @Expose
    public String description;
    @SerializedName("image")
    @Expose
    public Image image;
    @SerializedName("title")
    @Expose
    public String title;

    /**
     * No args constructor for use in serialization
     *
     */
    public BannerItem() {
    }

    /**
     * Stores the arguments as given; any of them may be null, and a null then prints as <null> in
     * toString and counts as equal to another null in equals.
     */
    public BannerItem(String description, Image image, String title) {
        this.description = description;
        this.image = image;
        this.title = title;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("description", description).append("image", image).append("title", title).toString();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(description).append(image).append(title).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof BannerItem) == false) {
            return false;
        }
        BannerItem rhs = ((BannerItem) other);
        // Stops at the first field that differs, comparing image through its own equals.
        return new EqualsBuilder().append(description, rhs.description).append(image, rhs.image).append(title, rhs.title).isEquals();
    }

}
