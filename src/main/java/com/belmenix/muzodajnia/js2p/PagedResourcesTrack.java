/*
 * Pairs a count with a list named part that holds Track entries, read and written by Gson under
 * the keys "count" and "part". part defaults to an empty list, so it is null only when null is
 * assigned or passed in. equals and hashCode use both fields, and nothing here ties count to
 * part.size().
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class PagedResourcesTrack {

    @Expose
    @SerializedName("count")
    public long count;
    @Expose
    @SerializedName("part")
    public List<Track> part = new ArrayList<Track>();

    /**
     * No args constructor for use in serialization
     * 
     */
    public PagedResourcesTrack() {
    }

    public PagedResourcesTrack(long count, List<Track> part) {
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
        if ((other instanceof PagedResourcesTrack) == false) {
            return false;
        }
        PagedResourcesTrack rhs = ((PagedResourcesTrack) other);
        // Compares count first and then the lists with List.equals, so track order matters.
        return new EqualsBuilder().append(count, rhs.count).append(part, rhs.part).isEquals();
    }

}
