/*
 * Holds the large, medium and small URL strings of one picture, bound by Gson to their JSON keys
 * and marked Serializable for Java serialization. Equality and hashing cover all three strings, so
 * two images are equal only when each size matches.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Java serialization needs every non-transient field to be serializable, and all three here are
 * Strings.
 */
public class Image
    implements Serializable
{

    @SerializedName("largeUrl")
    @Expose
    public String largeUrl;
    @SerializedName("mediumUrl")
    @Expose
    public String mediumUrl;
    @SerializedName("smallUrl")
    @Expose
    public String smallUrl;

    public Image() {
    }

    /**
     * Stores the strings as given. No URL format is checked, and null is accepted for any size.
     */
    public Image(String largeUrl, String mediumUrl, String smallUrl) {
        this.largeUrl = largeUrl;
        this.mediumUrl = mediumUrl;
        this.smallUrl = smallUrl;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("largeUrl", largeUrl).append("mediumUrl", mediumUrl).append("smallUrl", smallUrl).toString();
    }

    @Override
    public int hashCode() {
        // Order differs from toString, but the field set matches equals, so equal images share a
        // hash.
        return new HashCodeBuilder().append(smallUrl).append(largeUrl).append(mediumUrl).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof Image) == false) {
            return false;
        }
        Image rhs = ((Image) other);
        return new EqualsBuilder().append(smallUrl, rhs.smallUrl).append(largeUrl, rhs.largeUrl).append(mediumUrl, rhs.mediumUrl).isEquals();
    }

}
