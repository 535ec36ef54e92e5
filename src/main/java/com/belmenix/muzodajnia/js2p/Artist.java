/*
 * An artist as the server sends it, with id, image and name; it can also be built in Java, and it
 * has value equality over all three fields.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Java-serializable with no declared serialVersionUID, like Album and Track, which hold it;
 * image must then be Serializable too. Not final: MergedArtist extends it.
 */
public class Artist implements Serializable {

    @SerializedName("id")
    @Expose
    public long id;
    @SerializedName("image")
    @Expose
    public Image image;
    @SerializedName("name")
    @Expose
    public String name;

    /**
     * Leaves id at 0 and image and name null.
     */
    public Artist() {
    }

    /**
     * Sets the three fields as given; image and name may be null.
     */
    public Artist(long id, Image image, String name) {
        this.id = id;
        this.image = image;
        this.name = name;
    }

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
        // Uses instanceof rather than a class check, so an instance of any subclass with the same
        // id, image and name also compares equal to a plain Artist.
        if (!(other instanceof Artist)) {
            return false;
        }
        Artist rhs = ((Artist) other);
        // image is compared through its own equals.
        return new EqualsBuilder().append(id, rhs.id).append(image, rhs.image).append(name, rhs.name).isEquals();
    }

}
