/*
 * Pairs a count with a list named part that holds LatestItems entries, bound for Gson to the JSON
 * keys "count" and "part". The list starts empty, so a missing "part" key leaves an empty list
 * rather than null. equals, hashCode and toString all cover both fields. Nothing here checks count
 * against part.size().
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class PagedResourcesLatestItems {

    @Expose
    @SerializedName("count")
    public long count;
    @Expose
    @SerializedName("part")
    public List<LatestItems> part = new ArrayList<LatestItems>();

    /**
     * No args constructor for use in serialization
     * 
     */
    public PagedResourcesLatestItems() {
    }

    public PagedResourcesLatestItems(long count, List<LatestItems> part) {
        this.count = count;
        this.part = part;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("count", count).append("part", part).toString();
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, keeping the two methods consistent.
        return new HashCodeBuilder().append(count).append(part).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof PagedResourcesLatestItems) == false) {
            return false;
        }
        PagedResourcesLatestItems rhs = ((PagedResourcesLatestItems) other);
        // A null part equals only another null part; otherwise the lists must hold equal entries
        // in the same order.
        return new EqualsBuilder().append(count, rhs.count).append(part, rhs.part).isEquals();
    }

}
