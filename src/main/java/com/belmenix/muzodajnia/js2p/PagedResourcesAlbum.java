/*
 * Pairs a count with a list named part that holds Album entries, bound to the JSON keys "count"
 * and "part" for Gson. part starts empty, so it is null only if null is set or passed in. equals
 * and hashCode both use count and part. count is stored apart from part.size(), and nothing here
 * keeps the two in step.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class PagedResourcesAlbum {

    @Expose
    @SerializedName("count")
    public long count;
    @Expose
    @SerializedName("part")
    public List<Album> part = new ArrayList<Album>();

    /**
     * No args constructor for use in serialization
     * 
     */
    public PagedResourcesAlbum() {
    }

    public PagedResourcesAlbum(long count, List<Album> part) {
        this.count = count;
        this.part = part;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("count", count).append("part", part).toString();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(count).append(part).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof PagedResourcesAlbum) == false) {
            return false;
        }
        PagedResourcesAlbum rhs = ((PagedResourcesAlbum) other);
        // The list is compared with List.equals, so the same albums in another order make the
        // objects unequal.
        return new EqualsBuilder().append(count, rhs.count).append(part, rhs.part).isEquals();
    }

}
